/*
 * Runs configured rule operations at three moments around a workflow step: when the step is
 * entered, before it routes onward, and after it has routed. Each hook passes its operation
 * string, the workflow object's business object and the workflow object itself to the
 * RuleEvaluatorProcessor given at construction. An operation that is null or empty is skipped, so
 * any of the three can be left unset.
 */
package org.garvovo.wf.kernel.impl;

import org.garvovo.wf.kernel.IWorkflowStep;
import org.garvovo.wf.kernel.IWorkflowStepListener;
import org.garvovo.wf.kernel.WorkflowObject;
import org.garvovo.wf.kernel.rules.RuleEvaluatorProcessor;

//A standard implementation for an workflow step listener using executeOperation to execute operations.
//Moreover you could implement again an IWorkflowStepListener to extend the abilities of listening
public class OperationExecutionStepListener implements IWorkflowStepListener {

	private static final long		serialVersionUID		= 1L;
	private final RuleEvaluatorProcessor	processor;
	private final String			enteringOperation;
	private final String			preNextStepOperation;
	private final String			postNextStepOperation;

	public OperationExecutionStepListener(RuleEvaluatorProcessor processor, String enteringOperation, String preNextStepOperation,
			String postNextStepOperation) {
		this.processor = processor;
		this.enteringOperation = enteringOperation;
		this.preNextStepOperation = preNextStepOperation;
		this.postNextStepOperation = postNextStepOperation;
	}

	/**
	 * The step argument is not used; the operation runs for whichever step this listener is
	 * attached to.
	 */
	@Override
	public void enteringWorkflowStep(IWorkflowStep step, WorkflowObject wfObject) {
		if (notEmpty(enteringOperation))
			processor.executeOperation(enteringOperation, wfObject.getBusinessObject(), wfObject);

	}

	@Override
	public void beforeWorkflowStep(IWorkflowStep step, WorkflowObject wfObject) {
		if (notEmpty(preNextStepOperation))
			processor.executeOperation(preNextStepOperation, wfObject.getBusinessObject(), wfObject);
	}

	@Override
	public void afterWorkflowStep(IWorkflowStep stepBefore, IWorkflowStep stepAfter, WorkflowObject wfObject) {
		if (notEmpty(postNextStepOperation))
			processor.executeOperation(postNextStepOperation, wfObject.getBusinessObject(), wfObject);
	}

	/**
	 * Only null and the empty string count as empty; a string of blanks is passed on to the
	 * processor.
	 */
	private boolean notEmpty(String operation) {
		return operation != null && !"".equals(operation);
	}

}
