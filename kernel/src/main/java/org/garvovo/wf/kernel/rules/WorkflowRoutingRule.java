/*
 * A routing rule names the step a workflow object moves to when the rule's expression holds; rules
 * are tried in ascending testOrder and identified by ruleId.
 */
package org.garvovo.wf.kernel.rules;

import java.io.Serializable;

import org.garvovo.wf.kernel.IWorkflowStep;

public final class WorkflowRoutingRule implements Serializable, Comparable<WorkflowRoutingRule> {

	private static final long	serialVersionUID	= 1L;

	private String				ruleId				= "";

	private String				expression			= "";

	private IWorkflowStep		nextStep;

	private int				testOrder;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public IWorkflowStep getNextStep() {
		return nextStep;
	}

	public void setNextStep(IWorkflowStep nextStep) {
		this.nextStep = nextStep;
	}

	public int getTestOrder() {
		return testOrder;
	}

	public void setTestOrder(int testOrder) {
		this.testOrder = testOrder;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	@Override
	public int compareTo(WorkflowRoutingRule o) {
		// Integer.compare orders by testOrder without the overflow that subtracting two ints could
		// cause.
		return Integer.compare(testOrder, o.getTestOrder());
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode use only ruleId, while ordering uses only testOrder, so two rules
		// can compare as 0 without being equal.
		return ((obj instanceof WorkflowRoutingRule) && ruleId.equals(((WorkflowRoutingRule) obj).getRuleId()));
	}

	@Override
	public int hashCode() {
		return ruleId.hashCode();
	}

}
