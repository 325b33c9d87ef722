/*
 * Declares an empty subclass of Eclipse's Plugin with no behaviour of its own.
 */
package org.garvovo.wf.xsp;

import org.eclipse.core.runtime.Plugin;

public class Activator extends Plugin {

}
