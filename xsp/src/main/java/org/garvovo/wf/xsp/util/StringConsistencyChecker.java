/*
 * Singleton checker that accepts String values and reports String.class as its type.
 */
package org.garvovo.wf.xsp.util;

public class StringConsistencyChecker implements TypeConsistyChecker {

	private static StringConsistencyChecker checker=new StringConsistencyChecker();
	
	public static StringConsistencyChecker getInstance(){
		return checker;
	}
	
	public boolean isCurrentType(Object object) {
		// A null value fails instanceof and returns false.
		if(object instanceof String){
			return true;
		}
		return false;
	}

	public Class<?> checkForClass() {
		return String.class;
	}

}
