package com.ibm.xsp.application;

import java.util.List;

import com.ibm.commons.extension.ExtensionManager;

/**
 * Stand-in for the XPages runtime's ApplicationEx, which the Domino host provides: only the
 * service lookup, handed on to the extension registry, which creates the classes named in
 * META-INF/services/&lt;serviceName&gt;.
 */
public class ApplicationEx {

	private static final ApplicationEx instance = new ApplicationEx();

	public static ApplicationEx getInstance() {
		return instance;
	}

	@SuppressWarnings("rawtypes")
	public List findServices(String serviceName) {
		return ExtensionManager.findServices(null, ApplicationEx.class.getClassLoader(), serviceName);
	}

}
