package org.garvovo.wf.xsp.util;

public class BooleanConsistencyChecker implements TypeConsistyChecker {

	private static BooleanConsistencyChecker checker=new BooleanConsistencyChecker();
	
	public static BooleanConsistencyChecker getInstance(){
		return checker;
	}
	
	public boolean isCurrentType(Object object) {
		// A null argument throws NullPointerException here, because instanceof fails first and
		// then getClass is called on null.
		if(!(object instanceof Boolean) && ! object.getClass().equals(Boolean.TYPE)){
			return false;
		}
		return true;
	}

	public Class<?> checkForClass() {
		return Boolean.class;
	}

}
