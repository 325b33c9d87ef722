package org.garvovo.wf.kernel.rules;

import java.io.Serializable;
import java.util.List;

import org.garvovo.wf.kernel.WorkflowObject;

/**
 * Every method gets an expression in the evaluator's own language plus the business object it is
 * tested against.
 */
public interface IRuleEvaluator extends Serializable {

	/**
	 * True means the expression holds; routing takes the first true rule, validation reports each
	 * false one.
	 */
	public boolean isValid(String expression, Object businessObject);

	public List<String> getStepResponsible(String expression, Object businessObject);

	public List<String> getNotificationRecipient(String expression, Object businessObject);

	/*
	 * The values to be placed inside a mail template could be calculated by a script. You could for instance use that in the way that one
	 * variable is filled with a person's email address, and another variable with its mobile number, and a third one with the date of
	 * birth.
	 */
	public String getVariableValue(String expression, Object businessObject, WorkflowObject wfObject);

	/*
	 * The operation could be for instance nulling the value "payout date" of the bankaccount if the payout was rejected because of an invalid
	 * bank account
	 */
	public void executeOperation(String operation, Object businessObject, WorkflowObject wfObject);

}
