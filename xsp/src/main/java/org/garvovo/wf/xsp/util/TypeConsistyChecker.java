package org.garvovo.wf.xsp.util;

/**
 * Checks whether an object is of the type this checker stands for.
 */
public interface TypeConsistyChecker {

	/**
	 * True when the given object is of the type this checker stands for.
	 */
	boolean isCurrentType(Object requestedObject);

	/**
	 * The class that isCurrentType tests against.
	 */
	Class<?> checkForClass();

}
