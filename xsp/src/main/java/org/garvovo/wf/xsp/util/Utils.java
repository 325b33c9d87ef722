package org.garvovo.wf.xsp.util;

import lotus.domino.Base;

/**
 * Utility class for some utils methods.
 * 
 */
public class Utils { //NOPMD Name is good 

	// static class
	private Utils() {
		// empty
	}

	/**
	 * Recycles each given Notes object, skipping nulls and printing any failure.
	 * 
	 * @param notesObject2Recycle the Notes objects to recycle
	 */
	public static void recyler(final Base... notesObject2Recycle) {
		// The array itself must not be null; passing no arguments does nothing.
		for (final Base obj : notesObject2Recycle) {
			// The try sits inside the loop so that one failed recycle does not stop the remaining
			// objects from being recycled.
			try {
				if (obj != null) {
					obj.recycle();
				}
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
