/*
 * Applies an IRuleEvaluator to workflow rules and expressions: it picks a routing rule, collects
 * validation messages, computes responsibles and recipients, resolves variable values and runs
 * operations. Most methods hand the evaluator the business object held by the workflow object.
 */
package org.garvovo.wf.kernel.rules;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.garvovo.wf.kernel.WorkflowObject;

public class RuleEvaluatorProcessor implements Serializable {

	private static final long serialVersionUID = 1L;
	private final IRuleEvaluator evaluator;

	public RuleEvaluatorProcessor(IRuleEvaluator evaluator) {
		this.evaluator = evaluator;
	}

	public WorkflowRoutingRule getNextStep(WorkflowObject wfObject, List<WorkflowRoutingRule> rules) {
		// Collections.sort is stable and works on the caller's list. For example, testOrders 2, 1,
		// 1 become 1, 1, 2, with the two 1s kept in their original order. The first rule whose
		// expression holds is returned, or null if none does.
		Collections.sort(rules);

		for (WorkflowRoutingRule rule : rules) {
			if (evaluator.isValid(rule.getExpression(), wfObject.getBusinessObject())) {
				return rule;
			}
		}

		return null;
	}

	public List<String> getValidationMessages(WorkflowObject wfObject, List<WorkflowValidationRule> rules) {
		List<String> messages = new ArrayList<String>();

		Collections.sort(rules);

		for (WorkflowValidationRule rule : rules) {
			if (!evaluator.isValid(rule.getExpression(), wfObject.getBusinessObject()))
				messages.add(rule.getMessage());
		}

		return messages;
	}

	public List<String> getResponsibles(String expression, WorkflowObject wfObject) {
		return evaluator.getStepResponsible(expression, wfObject.getBusinessObject());
	}

	public List<String> getNotificationRecipient(String expression, WorkflowObject wfObject) {
		return evaluator.getNotificationRecipient(expression, wfObject.getBusinessObject());
	}

	public String getVaribleValue(String expression, Object businessObject, WorkflowObject wfObject) {
		return evaluator.getVariableValue(expression, businessObject, wfObject);
	}

	public void executeOperation(String operation, Object businessObject, WorkflowObject wfObject) {
		evaluator.executeOperation(operation, businessObject, wfObject);
	}

}
