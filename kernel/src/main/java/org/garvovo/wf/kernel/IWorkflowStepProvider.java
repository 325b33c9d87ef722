/*
 * Looks up workflow steps and headers by workflow id. WorkflowProcessor's constructor passes in
 * its RuleEvaluatorProcessor, which is the same instance it uses for notification recipients and
 * variable values.
 */
package org.garvovo.wf.kernel;

import java.io.Serializable;

import org.garvovo.wf.kernel.rules.RuleEvaluatorProcessor;

public interface IWorkflowStepProvider extends Serializable {

	public IWorkflowStep getStepByID(String workflowId, String stepId);
	public IWorkflowStep getFirstStep(String workflowId);
	public IWorkflowHeader getHeader(String workflowId);
	public void setRuleEvaluationProcessor(RuleEvaluatorProcessor aProcessor);
    
}
