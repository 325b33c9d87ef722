/*
 * Evaluates workflow rule expressions written in the Unified EL against a business object, for
 * rule checks, responsible and recipient names, variable text and side-effect operations. Every
 * public method goes through evaluate, which builds a fresh context that binds the inputs as
 * variables. Results then pass through a type checker, which throws WorkflowRuntimeException
 * naming the expected class when the value has the wrong type.
 */
package org.garvovo.wf.xsp.providers;

import java.util.Collections;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.el.StandardELContext;

import org.garvovo.wf.kernel.WorkflowObject;
import org.garvovo.wf.kernel.WorkflowRuntimeException;
import org.garvovo.wf.kernel.rules.IRuleEvaluator;
import org.garvovo.wf.xsp.util.BooleanConsistencyChecker;
import org.garvovo.wf.xsp.util.ListConsistencyChecker;
import org.garvovo.wf.xsp.util.StringConsistencyChecker;
import org.garvovo.wf.xsp.util.TypeConsistyChecker;

/**
 * Evaluates expressions in the Unified EL, e.g. #{businessObject.amount > 1000}. The business
 * object is the variable businessObject; where a WorkflowObject is passed it is also wfObject.
 */
public class ELRuleEvaluator implements IRuleEvaluator {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every call; per-call state lives only in the context that evaluate builds.
	 */
	private static final ExpressionFactory factory = ExpressionFactory.newInstance();

	public boolean isValid(String expression, Object businessObject) {
		// Evaluated as Object so EL does no Boolean coercion; a non-Boolean result fails the check
		// instead of being converted.
		return (Boolean) check(evaluate(expression, businessObject, null, Object.class), BooleanConsistencyChecker.getInstance());
	}

	public List<String> getStepResponsible(String expression, Object businessObject) {
		return toNames(evaluate(expression, businessObject, null, Object.class));
	}

	public List<String> getNotificationRecipient(String expression, Object businessObject) {
		return toNames(evaluate(expression, businessObject, null, Object.class));
	}

	// The result coerced to text by the EL rules, so null becomes ""
	public String getVariableValue(String expression, Object businessObject, WorkflowObject wfObject) {
		return (String) evaluate(expression, businessObject, wfObject, String.class);
	}

	// Evaluated for its effect only, e.g. #{businessObject.put('payoutDate', null)}
	public void executeOperation(String operation, Object businessObject, WorkflowObject wfObject) {
		evaluate(operation, businessObject, wfObject, Object.class);
	}

	/**
	 * One name as a String, or a List of names.
	 */
	@SuppressWarnings("unchecked")
	private List<String> toNames(Object result) {
		// A lone String is wrapped in an immutable one-element list; anything else must already be
		// a List.
		if (StringConsistencyChecker.getInstance().isCurrentType(result)) {
			return Collections.singletonList((String) result);
		}
		return (List<String>) check(result, ListConsistencyChecker.getInstance());
	}

	private Object check(Object result, TypeConsistyChecker checker) {
		if (!checker.isCurrentType(result)) {
			// The message ends with the expected class name, and callers' tests match on that
			// ending.
			throw new WorkflowRuntimeException("Expression result " + result + " is not of the expected class " + checker.checkForClass().getName(), null);
		}
		return result;
	}

	private Object evaluate(String expression, Object businessObject, WorkflowObject wfObject, Class<?> expectedType) {
		StandardELContext context = new StandardELContext(factory);
		context.getVariableMapper().setVariable("businessObject", factory.createValueExpression(businessObject, Object.class));
		if (wfObject != null) {
			// Bound only when supplied, so rule and name expressions get no wfObject variable.
			context.getVariableMapper().setVariable("wfObject", factory.createValueExpression(wfObject, WorkflowObject.class));
		}
		// The expected type drives coercion: String.class turns a composite such as "#{a} in #{b}"
		// into one concatenated text, while Object.class returns the raw value.
		return factory.createValueExpression(context, expression, expectedType).getValue(context);
	}

}
