/*
 * Checked exception thrown by step validation that keeps its own copy of the given messages;
 * passing a null list throws at construction.
 */
package org.garvovo.wf.kernel;

import java.util.ArrayList;
import java.util.List;

public class WorkfowValidationException extends Exception {
	private static final long serialVersionUID = 1L;
	private final List<String> validationMessages = new ArrayList<String>();
	public WorkfowValidationException(List<String> validationMessages)
	{
		this.validationMessages.addAll(validationMessages);
	}
	public List<String> getValidationMessages() {
		return validationMessages;
	}

}
