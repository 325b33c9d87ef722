/*
 * One step of a workflow definition, resolved by workflow id and step id. WorkflowProcessor runs
 * initWFStep on each step it resolves before asking it to route, validate or check permission.
 * processToNextStep returns the protocol entry that the processor stamps with the user and stores,
 * and getResponsibles supplies the object's step editors.
 */
package org.garvovo.wf.kernel;

import java.io.Serializable;
import java.util.List;

public interface IWorkflowStep extends Serializable{
	

	public WorkflowProtocolEntry processToNextStep(WorkflowObject wfObject, WorkflowProcessor aProcessor);
	public boolean canICompleteThisStep(WorkflowObject wfObject,String currentUser);
	public void validateThisStep(WorkflowObject wfObject) throws WorkfowValidationException;
	public String getStepName();
	public String getStepId();
	public String getWorkflowId();
	public List<String> getResponsibles(WorkflowObject wfObject);
	public void addWorkflowStepListener(IWorkflowStepListener aListener);
	public void removeWorkflowStepListener(IWorkflowStepListener aListener);
	public boolean isLastStep();
	public void initWFStep();
	public void executeEnterStepListener(WorkflowObject wfObject);

    

}
