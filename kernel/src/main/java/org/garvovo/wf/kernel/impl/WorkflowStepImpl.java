/*
 * Models one workflow step: it moves a workflow object to the next step, checks whether a user may
 * complete the step, validates it and reports its responsibles. Routing, validation and
 * responsible lookup are delegated to the shared RuleEvaluatorProcessor. A move runs this step's
 * before-listeners, picks a routing rule, puts the object on the rule's target step, sends that
 * rule's notifications, runs the after-listeners and then initializes and enters the target step.
 * Pre, post and entering operations run only once initWFStep has built the operation listener.
 */
package org.garvovo.wf.kernel.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.garvovo.wf.kernel.IWorkflowStep;
import org.garvovo.wf.kernel.IWorkflowStepListener;
import org.garvovo.wf.kernel.WorkflowNotfication;
import org.garvovo.wf.kernel.WorkflowObject;
import org.garvovo.wf.kernel.WorkflowProcessor;
import org.garvovo.wf.kernel.WorkflowProtocolEntry;
import org.garvovo.wf.kernel.WorkflowRuntimeException;
import org.garvovo.wf.kernel.WorkfowValidationException;
import org.garvovo.wf.kernel.rules.RuleEvaluatorProcessor;
import org.garvovo.wf.kernel.rules.WorkflowRoutingRule;
import org.garvovo.wf.kernel.rules.WorkflowValidationRule;

public class WorkflowStepImpl implements IWorkflowStep, Serializable {

	private static final long			serialVersionUID		= 1L;

	private List<WorkflowValidationRule>	validationRules;

	/**
	 * Sorted in place by testOrder on every move, so it must be set before processToNextStep is
	 * called.
	 */
	private List<WorkflowRoutingRule>		nextStepRules;

	private String					workflowId;

	private String					stepId;

	private final RuleEvaluatorProcessor	processor;

	/**
	 * Listeners are called in the order they were added; initWFStep keeps one operation listener
	 * in this list.
	 */
	private List<IWorkflowStepListener>	listeners				= new ArrayList<IWorkflowStepListener>();

	/**
	 * Null until the first initWFStep call; kept so that the next call can remove the old
	 * operation listener before adding its replacement.
	 */
	private OperationExecutionStepListener	operationListener;

	/**
	 * Returned by getResponsibles unless responsibleCalculated is true; starts empty.
	 */
	private List<String>				responsibles			= new ArrayList<String>();

	private boolean					responsibleCalculated;

	private String					responsibleExpression;

	private String					stepName;

	private String					enteringStepOperation;

	private String					preStepOperation;

	private String					postStepOperation;

	private boolean					lastStep;

	public WorkflowStepImpl(RuleEvaluatorProcessor processor) {
		this.processor = processor;

	}

	public List<WorkflowValidationRule> getValidationRules() {
		return validationRules;
	}

	public void setValidationRules(List<WorkflowValidationRule> validationRule) {
		this.validationRules = validationRule;
	}

	public List<WorkflowRoutingRule> getNextStepRules() {
		return nextStepRules;
	}

	public void setNextStepRules(List<WorkflowRoutingRule> nextStepRule) {
		this.nextStepRules = nextStepRule;
	}

	@Override
	public String getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}

	@Override
	public String getStepId() {
		return stepId;
	}

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	@Override
	public WorkflowProtocolEntry processToNextStep(WorkflowObject wfObject, WorkflowProcessor wfProcessor) {

		WorkflowProtocolEntry wfPEntry = new WorkflowProtocolEntry();
		wfPEntry.setId(UUID.randomUUID().toString());

		// Before-listeners run ahead of routing, so a pre-step operation can change the business
		// object that the routing expressions then test.
		for (IWorkflowStepListener listener : listeners) {
			listener.beforeWorkflowStep(this, wfObject);
		}

		wfPEntry.applyWFObject(wfObject);

		// Rules are sorted in place by testOrder and the first one whose expression holds wins; if
		// none holds, the move fails before wfObject is put on another step.
		WorkflowRoutingRule rule = processor.getNextStep(wfObject, nextStepRules);
		if (rule == null)
			throw new WorkflowRuntimeException("No routing rule holds in step " + stepId, wfObject, this, null);

		wfPEntry.applyRule(rule);

		IWorkflowStep nextStep = rule.getNextStep();
		wfObject.applyStep(nextStep);

		wfPEntry.applyNextStep(nextStep);

		// get notification rules
		List<WorkflowNotfication> notifications = wfProcessor.getNotificationsByRuleId(rule.getRuleId());
		// ask the processor to do the real work
		for (WorkflowNotfication notification : notifications) {
			// By the time notify runs, applyStep has already put wfObject on the next step; the
			// notifications sent are those tied to the chosen rule's id.
			wfProcessor.notify(wfObject, notification);
		}

		for (IWorkflowStepListener listener : listeners) {
			listener.afterWorkflowStep(this, nextStep, wfObject);
		}

		// The target step first rebuilds its operation listener from its current settings;
		// otherwise its entering operation would fire only if initWFStep had already run on it.
		nextStep.initWFStep();

		nextStep.executeEnterStepListener(wfObject);

		return wfPEntry;

	}

	@Override
	public boolean canICompleteThisStep(WorkflowObject wfObject, String currentUserName) {
		checkValues4CanICompleteThisStep(wfObject, currentUserName);

		// Matching is case-insensitive against the editors stored on the workflow object, so ADMIN
		// matches admin; this step's responsibles play no part.
		for (String user : wfObject.getStepEditors()) {
			if (currentUserName.equalsIgnoreCase(user)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Rejects a null workflow object, a null or empty user name and a null editor list with
	 * IllegalArgumentException before the loop reads them.
	 */
	private void checkValues4CanICompleteThisStep(WorkflowObject wfObject, String currentUserName) {
		if (wfObject == null)
			throw new IllegalArgumentException("wfObject should not be null");

		if (currentUserName == null || "".equals(currentUserName))
			throw new IllegalArgumentException("currentUserName should not be null or empty");

		if (wfObject.getStepEditors() == null)
			throw new IllegalArgumentException("StepEditors should not be null");
	}

	@Override
	public void validateThisStep(WorkflowObject wfObject) throws WorkfowValidationException {
		// Each failing rule adds its message in testOrder, so one exception reports every failure;
		// an empty list means the step is valid.
		List<String> messages = processor.getValidationMessages(wfObject, validationRules);

		if (!messages.isEmpty())
			throw new WorkfowValidationException(messages);
	}

	@Override
	public List<String> getResponsibles(WorkflowObject wfObject) {
		// is the step responsible dynamic? means calculated by an expression
		if (responsibleCalculated)
			return processor.getResponsibles(responsibleExpression, wfObject);

		// The stored list itself is returned, so a caller that changes it changes this step's
		// responsibles.
		return responsibles;
	}

	public void setResponsibles(List<String> responsibles) {
		this.responsibles = responsibles;
	}

	@Override
	public void addWorkflowStepListener(IWorkflowStepListener listener) {
		listeners.add(listener);

	}

	@Override
	public void removeWorkflowStepListener(IWorkflowStepListener listener) {
		listeners.remove(listener);

	}

	public boolean isResponsibleCalculated() {
		return responsibleCalculated;
	}

	public void setResponsibleCalculated(boolean responsibleCalculated) {
		this.responsibleCalculated = responsibleCalculated;
	}

	public String getResponsibleExpression() {
		return responsibleExpression;
	}

	public void setResponsibleExpression(String responsibleExpression) {
		this.responsibleExpression = responsibleExpression;
	}

	@Override
	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	@Override
	public boolean isLastStep() {
		return lastStep;
	}

	public void setLastStep(boolean lastStep) {
		this.lastStep = lastStep;
	}

	public String getPreStepOperation() {
		return preStepOperation;
	}

	public void setPreStepOperation(String preStepOperation) {
		this.preStepOperation = preStepOperation;
	}

	public String getPostStepOperation() {
		return postStepOperation;
	}

	public void setPostStepOperation(String postStepOperation) {
		this.postStepOperation = postStepOperation;
	}

	/**
	 * The three operations are read now, so later setter calls reach only a listener added by a
	 * later call, which replaces this one.
	 */
	@Override
	public void initWFStep() {
		// On the first call operationListener is null and nothing is removed; later calls drop the
		// previous one, so this method leaves at most one operation listener.
		removeWorkflowStepListener(operationListener);
		operationListener = new OperationExecutionStepListener(processor, enteringStepOperation, preStepOperation,
				postStepOperation);
		// Appended last, so it runs after every listener added before this call.
		addWorkflowStepListener(operationListener);
	}

	@Override
	public void executeEnterStepListener(WorkflowObject wfObject) {
		for (IWorkflowStepListener thisListener : listeners) {
			thisListener.enteringWorkflowStep(this, wfObject);
		}
	}

	public String getEnteringStepOperation() {
		return enteringStepOperation;
	}

	public void setEnteringStepOperation(String enteringStepOperation) {
		this.enteringStepOperation = enteringStepOperation;
	}
}
