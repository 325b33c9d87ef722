package com.ibm.xsp;

import javax.faces.FacesException;

/**
 * Stand-in for the XPages runtime's FacesExceptionEx, which the Domino host provides.
 */
public class FacesExceptionEx extends FacesException {

	private static final long serialVersionUID = 1L;

	public FacesExceptionEx(String message, Throwable cause) {
		super(message, cause);
	}

}
