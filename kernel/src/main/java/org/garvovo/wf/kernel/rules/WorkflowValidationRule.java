/*
 * A validation rule whose message is reported when its expression does not hold; rules are checked
 * in ascending testOrder and identified by ruleId.
 */
package org.garvovo.wf.kernel.rules;

import java.io.Serializable;

public class WorkflowValidationRule implements Serializable, Comparable<WorkflowValidationRule> {

	private static final long	serialVersionUID	= 1L;

	private String				ruleId				= "";

	private String				expression			= "";

	/**
	 * Has no default, so a rule with no message set contributes null to the validation message
	 * list.
	 */
	private String				message;

	private int				testOrder;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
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
	public int compareTo(WorkflowValidationRule o) {
		return Integer.compare(testOrder, o.getTestOrder());
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only by ruleId, independent of testOrder, which alone drives compareTo.
		return ((obj instanceof WorkflowValidationRule) && ruleId.equals(((WorkflowValidationRule) obj).getRuleId()));
	}

	@Override
	public int hashCode() {
		return ruleId.hashCode();
	}
}
