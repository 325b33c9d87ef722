/*
 * Singleton checker that accepts any List implementation, such as an ArrayList, and reports
 * List.class as its type.
 */
package org.garvovo.wf.xsp.util;

import java.util.List;

public class ListConsistencyChecker implements TypeConsistyChecker {

	private static ListConsistencyChecker checker=new ListConsistencyChecker();
	
	public static ListConsistencyChecker getInstance(){
		return checker;
	}
	
	public boolean isCurrentType(Object object) {
		// instanceof is false for null, so a null value returns false.
		if(object instanceof List){
			return true;
		}
		return false;
	}

	public Class<?> checkForClass() {
		return List.class;
	}

}
