/*
 * Runs the payout workflow from ExampleHost through WorkflowBean and checks each result. The
 * checks cover starting, routing by rule, editor checks, validation messages, finishing, forced
 * moves, notifications and the bean's readers. JUnit builds a new instance for each test, so every
 * test gets its own host, bean and in-memory stores. The helpers keep the context of the latest
 * request, and messages reads from that context.
 */
package org.garvovo.wf.example;

import static org.garvovo.wf.example.ExampleHost.WORKFLOW_ID;
import static org.garvovo.wf.example.ExampleHost.businessObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.garvovo.wf.kernel.WorkflowObject;
import org.garvovo.wf.kernel.WorkflowProtocolEntry;
import org.garvovo.wf.kernel.WorkflowRuntimeException;
import org.garvovo.wf.kernel.impl.WorkflowStepImpl;
import org.garvovo.wf.kernel.rules.RuleEvaluatorProcessor;
import org.garvovo.wf.stubs.MemoryNotificationProvider;
import org.garvovo.wf.stubs.MemoryStepProvider;
import org.garvovo.wf.xsp.beans.WorkflowBean;
import org.garvovo.wf.xsp.providers.ELRuleEvaluator;
import org.junit.Test;

/**
 * Runs the payout workflow through WorkflowBean as ExampleHost joins it.
 */
public class WorkflowBeanTest {

	private final ExampleHost host = new ExampleHost();

	/**
	 * Context of the latest request made by a helper or a test. messages reads it, so the request
	 * that produced the messages must be the latest one.
	 */
	private FacesContext context;

	private boolean proceed(String user, String boId, HashMap<String, Object> businessObject) {
		context = host.request(user);
		return host.proceed(boId, businessObject);
	}

	private WorkflowObject load(String boId) {
		// The business object here is a dummy. Assertions on what the operations wrote read the
		// map that was given to proceed instead.
		return WorkflowBean.get().loadWorkflowObjectFromBusinessObject(boId, businessObject(1, "x"), WORKFLOW_ID);
	}

	private List<WorkflowProtocolEntry> entries(String boId) {
		return WorkflowBean.get().getAllProtocolEntries(boId, WORKFLOW_ID);
	}

	/**
	 * A null clientId gives the messages that are not attached to any component.
	 */
	private List<String> messages(String clientId) {
		List<String> summaries = new ArrayList<String>();
		for (Iterator<?> messages = context.getMessages(clientId); messages.hasNext();)
			summaries.add(((FacesMessage) messages.next()).getSummary());
		return summaries;
	}

	private void assertEntry(WorkflowProtocolEntry entry, String user, String ruleId, String from, String to, String protocolId) {
		assertEquals(Arrays.asList(user, ruleId, from, to, protocolId),
				Arrays.asList(entry.getUserName(), entry.getRuleId(), entry.getStepIdFrom(), entry.getStepIdTo(), entry.getProtoclId()));
	}

	@Test
	public void proceedStartsTheWorkflowOnTheFirstStep() {
		assertTrue(proceed("alice", "PO-1", businessObject(2500, "Laptops")));
		WorkflowObject wfObject = load("PO-1");
		assertEquals("request", wfObject.getStepId());
		assertEquals(Arrays.asList("alice", "bob"), wfObject.getStepEditors());
		assertEquals("C1257F2A0045B1D3", wfObject.getAppId());
		assertEquals("Purchases", wfObject.getApplicationName());
		// The first proceed only starts the workflow, so the protocol is still empty.
		assertTrue(entries("PO-1").isEmpty());
	}

	@Test
	public void anEditorAdvancesByTheFirstRuleThatHoldsAndRunsTheOperations() {
		proceed("alice", "PO-1", businessObject(6000, "Laptops"));
		HashMap<String, Object> businessObject = businessObject(6000, "Laptops");
		// BOB in capitals checks that the editor match ignores case. With 6000, rule large (test
		// order 1) holds and the request moves to approval.
		assertTrue(proceed("BOB", "PO-1", businessObject));
		WorkflowObject wfObject = load("PO-1");
		assertEquals("approval", wfObject.getStepId());
		assertEquals(Arrays.asList("carol", "dave"), wfObject.getStepEditors());
		assertEquals(true, businessObject.get("submitted"));
		assertEquals("Approval", businessObject.get("routedTo"));
		assertEquals("in approval", businessObject.get("status"));
		assertEquals(1, entries("PO-1").size());
		assertEntry(entries("PO-1").get(0), "BOB", "large", "request", "approval", wfObject.getId());

		// A separate step with its own EL evaluator. Calling initWFStep twice and then entering
		// once must run the entering operation only once. EL treats the missing entered as 0, so
		// the result is 1 as a Long.
		WorkflowStepImpl step = new WorkflowStepImpl(new RuleEvaluatorProcessor(new ELRuleEvaluator()));
		step.setEnteringStepOperation("#{businessObject.put('entered', businessObject.entered + 1)}");
		step.initWFStep();
		step.initWFStep();
		step.executeEnterStepListener(wfObject);
		assertEquals(1L, ((HashMap<?, ?>) wfObject.getBusinessObject()).get("entered"));
	}

	@Test
	public void aUserWhoIsNoEditorIsRefused() {
		proceed("alice", "PO-1", businessObject(300, "Pens"));
		assertFalse(proceed("mallory", "PO-1", businessObject(300, "Pens")));
		assertEquals(Arrays.asList("Your are not allowed to complete this Workflow-Step!"), messages("title"));
		// Without changeTargetComponent, the replaced text goes to the page-level message list,
		// not to title.
		assertFalse(WorkflowBean.get().buildProceedExecutor(WORKFLOW_ID, "PO-1", businessObject(300, "Pens")).changeNotResponsibleMessage("Not yours").execute());
		assertEquals(Arrays.asList("Not yours"), messages(null));
		assertEquals("request", load("PO-1").getStepId());
	}

	@Test
	public void failedValidationRulesReportInTestOrderAndNothingMoves() {
		proceed("alice", "PO-1", businessObject(300, "Pens"));
		assertFalse(proceed("bob", "PO-1", businessObject(0, "")));
		// Both rules fail for amount 0 and an empty title. The amount message comes first, in test
		// order, even though the title rule is listed first.
		assertEquals(Arrays.asList("The amount must be positive.", "A title is required."), messages("title"));
		assertEquals("request", load("PO-1").getStepId());
		assertTrue(entries("PO-1").isEmpty());

		context = host.request("bob");
		// Amount 300 passes and the empty title fails. With no target component set, the one
		// message goes to the page level.
		WorkflowObject wfObject = WorkflowBean.get().loadWorkflowObjectFromBusinessObject("PO-1", businessObject(300, ""), WORKFLOW_ID);
		assertFalse(WorkflowBean.get().validateThisStep(wfObject));
		assertEquals(Arrays.asList("A title is required."), messages(null));
	}

	@Test
	public void proceedOnTheLastStepFinishesTheWorkflow() {
		proceed("alice", "PO-1", businessObject(300, "Pens"));
		proceed("bob", "PO-1", businessObject(300, "Pens"));
		try {
			// payout is the last step and has no routing rules, so moving on must fail with a
			// WorkflowRuntimeException wrapped in a FacesException and leave the step unchanged.
			WorkflowBean.get().process2NextStep(load("PO-1"));
			fail();
		} catch (FacesException ex) {
			assertTrue(ex.getCause() instanceof WorkflowRuntimeException);
		}
		assertEquals("payout", load("PO-1").getStepId());
		assertTrue(proceed("erin", "PO-1", businessObject(300, "Pens")));
		assertFalse(WorkflowBean.get().isBusinessObjectInWorkflow("PO-1", WORKFLOW_ID));
		WorkflowObject ended = WorkflowBean.get().getWfProtocolStore().loadEnded("C1257F2A0045B1D3", "PO-1", WORKFLOW_ID, null);
		assertFalse(ended.isActive());
		// Entry 0 is bob's move by small. Entry 1 is erin finishing the workflow.
		WorkflowProtocolEntry entry = entries("PO-1").get(1);
		assertEntry(entry, "erin", "WFFINISH", "payout", null, ended.getId());
		assertEquals("WF-ENDED", entry.getRuleExpression());

		proceed("alice", "PO-2", businessObject(300, "Pens"));
		// Ending with false records USER-ENDED, while finishing through proceed records WF-ENDED.
		WorkflowBean.get().finishWofklow(load("PO-2"), false);
		assertEquals("USER-ENDED", entries("PO-2").get(0).getRuleExpression());
	}

	@Test
	public void enforceMovesWithoutRulesAndEntersTheTarget() {
		proceed("alice", "PO-1", businessObject(300, ""));
		HashMap<String, Object> businessObject = businessObject(300, "");
		context = host.request("admin");
		WorkflowObject wfObject = WorkflowBean.get().loadWorkflowObjectFromBusinessObject("PO-1", businessObject, WORKFLOW_ID);
		// The forced move uses no rule and is recorded as NOID. APPROVERS gives carol alone for
		// 300, and the entering operation writes status into this map.
		WorkflowBean.get().enforce2WorkflowStep(wfObject, "approval");
		assertEquals("approval", load("PO-1").getStepId());
		assertEquals(Arrays.asList("carol"), load("PO-1").getStepEditors());
		assertEquals("in approval", businessObject.get("status"));
		assertEntry(entries("PO-1").get(0), "admin", "NOID", "request", "approval", wfObject.getId());
	}

	@Test
	public void notificationsGoToCalculatedOrFixedRecipientsWithVariables() {
		// Starting sends nothing. bob's move by large mails carol and dave, and carol's move by
		// approved mails erin. Purchases is the database title passed in through the global
		// variable application.
		proceed("alice", "PO-1", businessObject(6000, "Laptops"));
		proceed("bob", "PO-1", businessObject(6000, "Laptops"));
		proceed("carol", "PO-1", businessObject(6000, "Laptops"));
		assertEquals(Arrays.asList("To: [carol, dave]\nSubject: Purchases: please approve Laptops\nAmount 6000 needs your approval.",
				"To: [erin]\nSubject: Purchases: please pay Laptops\nAmount: 6000"),
				((MemoryNotificationProvider) WorkflowBean.get().getWfNotficationProvider()).getSentMessages());
	}

	@Test
	public void theBeanReadsTheWorkflow() {
		context = host.request("alice");
		WorkflowBean bean = WorkflowBean.get();
		assertSame(bean, WorkflowBean.get(context));
		assertEquals("C1257F2A0045B1D3", bean.getApplicationId());
		assertEquals("Purchases", bean.getApplicationTitle());
		assertTrue(bean.getWfStepProvider() instanceof MemoryStepProvider);
		assertEquals("application", bean.getGlobalVariables().get(0).getVariablName());
		assertFalse(bean.isBusinessObjectInWorkflow("PO-1", WORKFLOW_ID));
		// No new request is made here, so this runs in alice's context and alice starts the
		// workflow.
		host.proceed("PO-1", businessObject(300, "Pens"));
		assertTrue(bean.isBusinessObjectInWorkflow("PO-1", WORKFLOW_ID));
		WorkflowObject wfObject = load("PO-1");
		assertEquals("Payout request", wfObject.getWorkflowName());
		assertEquals("Request", bean.getWorkflowStep(wfObject).getStepName());
		assertFalse(bean.isLastStep(wfObject));
		assertTrue(bean.getWorkflowStepById(WORKFLOW_ID, "payout").isLastStep());
		assertTrue(bean.canICompleteThisStep(wfObject));
		proceed("bob", "PO-1", businessObject(300, "Pens"));
		// For 300, large does not hold, so bob's move is recorded under the fallback rule small.
		assertEquals("small", bean.getAllProtocolEntries("PO-1", WORKFLOW_ID).get(0).getRuleId());
	}

}
