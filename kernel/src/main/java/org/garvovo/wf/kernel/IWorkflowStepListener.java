/*
 * Receives step events for a workflow object: on entering a step, before a step, and after it,
 * when the step moved to is also passed.
 */
package org.garvovo.wf.kernel;

import java.io.Serializable;

public interface IWorkflowStepListener extends Serializable {
	public void enteringWorkflowStep(IWorkflowStep workflowStep, WorkflowObject wfObject);
	public void beforeWorkflowStep(IWorkflowStep workflowStep, WorkflowObject wfObject);
	public void afterWorkflowStep(IWorkflowStep workflowStep, IWorkflowStep toWorkflowStep, WorkflowObject wfObject);

}
