/*
 * Holds the identifying data of a workflow definition (its id, name, owners and comment), fixed at
 * construction and exposed read-only through IWorkflowHeader.
 */
package org.garvovo.wf.kernel.impl;

import java.io.Serializable;
import java.util.List;

import org.garvovo.wf.kernel.IWorkflowHeader;

public class WorkflowHeaderImpl implements IWorkflowHeader, Serializable {

	private static final long	serialVersionUID	= 1L;

	private final String		workflowId;

	private final String		workflowName;

	private final List<String>	workflowOwner;

	private final String		workflowComment;

	public WorkflowHeaderImpl(String workflowId, String workflowName, List<String> workflowOwner, String workflowComment) {
		this.workflowId = workflowId;
		this.workflowName = workflowName;
		// The owner list is kept as the same reference that was passed in, so later changes to the
		// caller's list show through getWorkflowOwner.
		this.workflowOwner = workflowOwner;
		this.workflowComment = workflowComment;
	}

	@Override
	public String getWorkflowId() {
		return workflowId;
	}

	@Override
	public String getWorkflowName() {
		return workflowName;
	}

	@Override
	public List<String> getWorkflowOwner() {
		return workflowOwner;
	}

	@Override
	public String getWorkflowComment() {
		return workflowComment;
	}

}
