/*
 * Builds a mock JSF runtime for a workflow plug-in and drives it like a page would. The
 * constructor makes one WorkflowBean, stores it in the application scope of a shared
 * servletContext, and fills the bean's in-memory providers with a three-step payout workflow.
 * After that, each call to request makes a fresh FacesContext for one user, and proceed then runs
 * the proceed executor against that context. Because the bean is looked up through the current
 * FacesContext, request must come before proceed and before any WorkflowBean.get() call. main
 * reads request lines from standard input, runs each one, and prints the result, the faces
 * messages and the step that follows.
 */
package org.garvovo.wf.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIPanel;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import lotus.domino.Database;
import lotus.domino.Session;

import org.apache.shale.test.mock.MockApplication;
import org.apache.shale.test.mock.MockExternalContext;
import org.apache.shale.test.mock.MockFacesContext;
import org.apache.shale.test.mock.MockHttpServletRequest;
import org.apache.shale.test.mock.MockHttpServletResponse;
import org.apache.shale.test.mock.MockHttpSession;
import org.apache.shale.test.mock.MockServletContext;
import org.garvovo.wf.kernel.WorkflowNotfication;
import org.garvovo.wf.kernel.WorkflowObject;
import org.garvovo.wf.kernel.impl.WorkflowHeaderImpl;
import org.garvovo.wf.kernel.impl.WorkflowStepImpl;
import org.garvovo.wf.kernel.rules.WorkflowRoutingRule;
import org.garvovo.wf.kernel.rules.WorkflowValidationRule;
import org.garvovo.wf.stubs.MemoryNotificationProvider;
import org.garvovo.wf.stubs.MemoryStepProvider;
import org.garvovo.wf.stubs.MemoryVariableProvider;
import org.garvovo.wf.xsp.beans.WorkflowBean;

/**
 * Does the host's part for the plug-in on the mock JSF runtime: creates the managed bean, adds one
 * workflow definition through the stand-in providers and runs each request line
 * "&lt;user&gt; &lt;boId&gt; &lt;amount&gt; [&lt;title&gt;]" as a page's proceed button would.
 */
public class ExampleHost {

	public static final String WORKFLOW_ID = "payout";

	/**
	 * EL that gives a list when the amount is over 5000 and a single name otherwise. For example,
	 * 6000 gives carol and dave and 300 gives carol. The approval step uses it for its
	 * responsibles, and the notification for rule large uses it for its recipients.
	 */
	public static final String APPROVERS = "#{businessObject.amount > 5000 ? ['carol', 'dave'] : 'carol'}";

	private final MockServletContext servletContext = new MockServletContext();

	private final MockApplication application = new MockApplication();

	/**
	 * Fixed values that the tests compare against the bean's application id and title. recycle
	 * does nothing because nothing is held.
	 */
	private final Database database = new Database() {
		public String getReplicaID() {
			return "C1257F2A0045B1D3";
		}

		public String getTitle() {
			return "Purchases";
		}

		public void recycle() {
		}
	};

	public ExampleHost() {
		// Creates a current FacesContext before the bean is built and defined; the context it
		// returns is not used.
		request("admin");
		// what the managed-bean facility does for the application-scoped bean wfBean
		WorkflowBean bean = new WorkflowBean();
		// The application map of every context that request builds reads the attributes of this
		// one servletContext, so later requests with new sessions all find the same bean.
		servletContext.setAttribute(WorkflowBean.BEAN_NAME, bean);
		define(bean);
	}

	/**
	 * A new current FacesContext for one request of the given user, with the XPages globals
	 * database and session in the request scope and a view with the field "title".
	 */
	public FacesContext request(final String user) {
		// Each request gets a new session, so only application-scoped state carries over from one
		// request to the next.
		MockHttpServletRequest request = new MockHttpServletRequest(new MockHttpSession(servletContext));
		request.setAttribute("database", database);
		// ExtLibUtil reads the attributes database and session from the request map, so the user
		// the bean sees is the one passed to this call.
		request.setAttribute("session", new Session() {
			public String getEffectiveUserName() {
				return user;
			}

			public void recycle() {
			}
		});
		MockFacesContext context = new MockFacesContext(new MockExternalContext(servletContext, request, new MockHttpServletResponse()));
		context.setApplication(application);
		UIViewRoot root = new UIViewRoot();
		// UIViewRoot is not a naming container, so this panel's client id is simply title.
		// FacesUtil.getComponentFor finds it under the root by that id.
		UIPanel field = new UIPanel();
		field.setId("title");
		root.getChildren().add(field);
		context.setViewRoot(root);
		return context;
	}

	/**
	 * The proceed button of the page, with its messages on the field "title".
	 */
	public boolean proceed(String boId, Serializable businessObject) {
		// Messages are sent to the component title, not to the page. Needs a current FacesContext
		// from request.
		return WorkflowBean.get().buildProceedExecutor(WORKFLOW_ID, boId, businessObject).changeTargetComponent("title").execute();
	}

	/**
	 * A mutable HashMap, so the steps' EL operations can add keys such as submitted or status to
	 * it with put.
	 */
	public static HashMap<String, Object> businessObject(int amount, String title) {
		HashMap<String, Object> businessObject = new HashMap<String, Object>();
		businessObject.put("amount", amount);
		businessObject.put("title", title);
		return businessObject;
	}

	private void define(WorkflowBean bean) {
		// The routing rules further down need the approval and payout steps to exist first, so all
		// three steps are built before any rule is attached.
		WorkflowStepImpl request = step("request", "Request");
		request.setResponsibles(Arrays.asList("alice", "bob"));
		// Validation rules are listed title first, but test order puts amount (1) ahead of title
		// (2). WorkflowBeanTest expects the amount message to come first.
		request.setValidationRules(Arrays.asList(validation("title", 2, "#{not empty businessObject.title}", "A title is required."),
				validation("amount", 1, "#{businessObject.amount > 0}", "The amount must be positive.")));
		request.setPreStepOperation("#{businessObject.put('submitted', true)}");
		request.setPostStepOperation("#{businessObject.put('routedTo', wfObject.stepName)}");

		WorkflowStepImpl approval = step("approval", "Approval");
		approval.setResponsibleCalculated(true);
		approval.setResponsibleExpression(APPROVERS);
		approval.setEnteringStepOperation("#{businessObject.put('status', 'in approval')}");

		WorkflowStepImpl payout = step("payout", "Payout");
		payout.setResponsibles(Arrays.asList("erin"));
		payout.setLastStep(true);

		// large has test order 1 and small has 2 with an expression that always holds, so small
		// acts as the fallback. The tests expect 6000 to go to approval and 300 to go to payout.
		request.setNextStepRules(Arrays.asList(rule("small", 2, "#{true}", payout), rule("large", 1, "#{businessObject.amount > 1000}", approval)));
		approval.setNextStepRules(Arrays.asList(rule("approved", 1, "#{true}", payout)));
		((MemoryStepProvider) bean.getWfStepProvider()).addWorkflow(
				new WorkflowHeaderImpl(WORKFLOW_ID, "Payout request", Arrays.asList("alice"), "Large payouts need an approval"), request, approval, payout);

		MemoryVariableProvider variables = (MemoryVariableProvider) bean.getWfVariableProvider();
		// A variable is written into a notification as <wfvar:NAME/>, where NAME is the first
		// argument here.
		variables.addGlobalVariable("application", "#{wfObject.applicationName}");
		variables.addWorkflowVariable(WORKFLOW_ID, "title", "#{businessObject.title}");
		variables.addWorkflowVariable(WORKFLOW_ID, "amount", "#{businessObject.amount}");

		MemoryNotificationProvider notifications = (MemoryNotificationProvider) bean.getWfNotficationProvider();
		WorkflowNotfication approve = notification("<wfvar:application/>: please approve <wfvar:title/>", "Amount <wfvar:amount/> needs your approval.");
		approve.setRecipientCalculated(true);
		approve.setRecipientExpression(APPROVERS);
		// Notifications are keyed by routing rule id. The same pay object is registered under both
		// small and approved, so erin is mailed whichever way the request reaches payout.
		notifications.addNotification("large", approve);
		WorkflowNotfication pay = notification("<wfvar:application/>: please pay <wfvar:title/>", "Amount: <wfvar:amount/>");
		pay.setRecipients(Arrays.asList("erin"));
		notifications.addNotification("small", pay);
		notifications.addNotification("approved", pay);
	}

	private static WorkflowStepImpl step(String stepId, String stepName) {
		// Only a definition, with no rule processor. MemoryStepProvider copies it into a new step
		// that carries the processor it was given.
		WorkflowStepImpl step = new WorkflowStepImpl(null);
		step.setWorkflowId(WORKFLOW_ID);
		step.setStepId(stepId);
		step.setStepName(stepName);
		// Steps without rules, such as payout, still need empty lists, because
		// MemoryStepProvider.build loops over getNextStepRules and would throw
		// NullPointerException on null.
		step.setValidationRules(Collections.<WorkflowValidationRule> emptyList());
		step.setNextStepRules(Collections.<WorkflowRoutingRule> emptyList());
		return step;
	}

	private static WorkflowValidationRule validation(String ruleId, int testOrder, String expression, String message) {
		WorkflowValidationRule rule = new WorkflowValidationRule();
		rule.setRuleId(ruleId);
		rule.setTestOrder(testOrder);
		rule.setExpression(expression);
		rule.setMessage(message);
		return rule;
	}

	private static WorkflowRoutingRule rule(String ruleId, int testOrder, String expression, WorkflowStepImpl nextStep) {
		WorkflowRoutingRule rule = new WorkflowRoutingRule();
		rule.setRuleId(ruleId);
		rule.setTestOrder(testOrder);
		rule.setExpression(expression);
		rule.setNextStep(nextStep);
		return rule;
	}

	private static WorkflowNotfication notification(String subject, String message) {
		WorkflowNotfication notification = new WorkflowNotfication();
		notification.setSubject(subject);
		notification.setMessage(message);
		return notification;
	}

	public static void main(String[] args) throws IOException {
		ExampleHost host = new ExampleHost();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// A limit of 4 keeps spaces inside the title. For example, "bob PO-1 6000 New laptops"
			// gives bob, PO-1, 6000 and "New laptops".
			String[] words = line.trim().split("\\s+", 4);
			// A blank line splits to a single empty word, so it is skipped along with any line of
			// fewer than three words.
			if (words.length < 3)
				continue;
			System.out.println("> " + line);
			FacesContext context = host.request(words[0]);
			// A missing title becomes empty, which fails the title rule on the request step. An
			// amount that is not a number throws NumberFormatException and ends main.
			HashMap<String, Object> businessObject = businessObject(Integer.parseInt(words[2]), words.length > 3 ? words[3] : "");
			System.out.println("result: " + host.proceed(words[1], businessObject));
			// A null client id collects the messages that belong to no component.
			for (Iterator<?> ids = context.getClientIdsWithMessages(); ids.hasNext();) {
				String clientId = (String) ids.next();
				for (Iterator<?> messages = context.getMessages(clientId); messages.hasNext();) {
					System.out.println("message for " + (clientId == null ? "the page" : clientId) + ": " + ((FacesMessage) messages.next()).getSummary());
				}
			}
			WorkflowBean bean = WorkflowBean.get();
			// Once proceed has finished the last step, the object is no longer in the workflow, so
			// nothing is loaded for it.
			if (bean.isBusinessObjectInWorkflow(words[1], WORKFLOW_ID)) {
				WorkflowObject wfObject = bean.loadWorkflowObjectFromBusinessObject(words[1], businessObject, WORKFLOW_ID);
				System.out.println("step: " + wfObject.getStepName() + ", editors: " + wfObject.getStepEditors());
			} else {
				System.out.println("workflow ended");
			}
			// Releases this request's context before the next line makes a new one.
			context.release();
		}
	}

}
