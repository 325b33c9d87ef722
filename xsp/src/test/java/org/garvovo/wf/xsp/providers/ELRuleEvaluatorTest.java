/*
 * Exercises the EL evaluator against a HashMap business object, which EL reads by key as if the
 * keys were properties. One test walks every public method on the normal path. The other checks
 * that wrong result types raise WorkflowRuntimeException with the expected class name at the end
 * of its message.
 */
package org.garvovo.wf.xsp.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;

import org.garvovo.wf.kernel.WorkflowObject;
import org.garvovo.wf.kernel.WorkflowRuntimeException;
import org.junit.Test;

public class ELRuleEvaluatorTest {

	private final ELRuleEvaluator evaluator = new ELRuleEvaluator();

	private final HashMap<String, Object> businessObject = new HashMap<String, Object>();

	{
		// The initializer runs for each test instance, and JUnit builds a new instance per test,
		// so the payoutDate cleared in one test is present again in the other.
		businessObject.put("amount", 1500);
		businessObject.put("payoutDate", "2026-12-31");
	}

	@Test
	public void rulesNamesVariablesAndOperations() {
		assertTrue(evaluator.isValid("#{businessObject.amount > 1000}", businessObject));
		assertFalse(evaluator.isValid("#{businessObject.amount > 2000}", businessObject));
		// 1500 > 1000 picks 'carol', a String, so it comes back as a one-element list.
		assertEquals(Arrays.asList("carol"), evaluator.getStepResponsible("#{businessObject.amount > 1000 ? 'carol' : 'dave'}", businessObject));
		assertEquals(Arrays.asList("carol", "dave"), evaluator.getNotificationRecipient("#{['carol', 'dave']}", businessObject));

		WorkflowObject wfObject = new WorkflowObject();
		wfObject.setStepName("Approval");
		// Coerced to String: "1500" + " in " + "Approval".
		assertEquals("1500 in Approval", evaluator.getVariableValue("#{businessObject.amount} in #{wfObject.stepName}", businessObject, wfObject));
		evaluator.executeOperation("#{businessObject.put('payoutDate', null)}", businessObject, wfObject);
		// containsKey shows that put stored a null rather than removing the key.
		assertTrue(businessObject.containsKey("payoutDate"));
		assertNull(businessObject.get("payoutDate"));
	}

	@Test
	public void aResultOfAnotherTypeNamesTheExpectedClass() {
		// An Integer and the null from a missing key both fail the Boolean check.
		for (String expression : Arrays.asList("#{businessObject.amount}", "#{businessObject.missing}")) {
			try {
				evaluator.isValid(expression, businessObject);
				fail();
			} catch (WorkflowRuntimeException ex) {
				assertTrue(ex.getMessage(), ex.getMessage().endsWith("java.lang.Boolean"));
			}
		}
		try {
			// 1500 is neither a String nor a List, so the error names List.
			evaluator.getStepResponsible("#{businessObject.amount}", businessObject);
			fail();
		} catch (WorkflowRuntimeException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().endsWith("java.util.List"));
		}
	}

}
