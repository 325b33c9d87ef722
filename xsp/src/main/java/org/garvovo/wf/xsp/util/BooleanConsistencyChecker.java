/*
 * Singleton checker that reports whether a value is a Boolean and names Boolean.class as the type
 * it checks for.
 */
package org.garvovo.wf.xsp.util;

public class BooleanConsistencyChecker implements TypeConsistyChecker {

	/**
	 * Created eagerly and returned by getInstance; the class holds no state, so one instance is
	 * shared.
	 */
	private static BooleanConsistencyChecker checker=new BooleanConsistencyChecker();
	
	public static BooleanConsistencyChecker getInstance(){
		return checker;
	}
	
	public boolean isCurrentType(Object object) {
		// Like the other checkers, null returns false.
		if(!(object instanceof Boolean) && (object == null || ! object.getClass().equals(Boolean.TYPE))){
			return false;
		}
		return true;
	}

	public Class<?> checkForClass() {
		return Boolean.class;
	}

}
