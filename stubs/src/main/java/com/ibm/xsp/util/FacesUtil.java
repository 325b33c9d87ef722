package com.ibm.xsp.util;

import java.util.Iterator;

import javax.faces.component.UIComponent;

/**
 * Stand-in for the XPages runtime's FacesUtil, which the Domino host provides: finds a component
 * by its id below a start component.
 */
public class FacesUtil {

	private FacesUtil() {
	}

	/**
	 * The first component below start, depth first, whose id is the given one; null if none.
	 */
	public static UIComponent getComponentFor(UIComponent start, String id) {
		for (Iterator<?> it = start.getFacetsAndChildren(); it.hasNext();) {
			UIComponent child = (UIComponent) it.next();
			UIComponent found = id.equals(child.getId()) ? child : getComponentFor(child, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

}
