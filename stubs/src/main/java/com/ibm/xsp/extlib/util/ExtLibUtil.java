package com.ibm.xsp.extlib.util;

import java.util.Map;

import javax.faces.context.FacesContext;

import lotus.domino.Database;
import lotus.domino.Session;

/**
 * Stand-in for the XPages Extension Library's ExtLibUtil, which the Domino host provides: the
 * global variables session and database, which the host puts in each request's scope.
 */
public class ExtLibUtil {

	private ExtLibUtil() {
	}

	public static Session getCurrentSession() {
		return (Session) requestScope().get("session");
	}

	public static Database getCurrentDatabase() {
		return (Database) requestScope().get("database");
	}

	@SuppressWarnings("rawtypes")
	private static Map requestScope() {
		return FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
	}

}
