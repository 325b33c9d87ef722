package org.garvovo.wf.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garvovo.wf.kernel.IWorkflowNotificationProvider;
import org.garvovo.wf.kernel.WorkflowNotfication;

/**
 * Stand-in for the storage plug-in's notification provider: holds in memory the notifications
 * that a caller adds to a routing rule. sendMessage stands in for the mail server: it prints each
 * message and keeps it for its caller to read back.
 */
public class MemoryNotificationProvider implements IWorkflowNotificationProvider {

	private static final long serialVersionUID = 1L;

	private final Map<String, List<WorkflowNotfication>> notifications = new HashMap<String, List<WorkflowNotfication>>();

	private final List<String> sentMessages = new ArrayList<String>();

	public void addNotification(String wfRuleId, WorkflowNotfication notification) {
		if (!notifications.containsKey(wfRuleId))
			notifications.put(wfRuleId, new ArrayList<WorkflowNotfication>());
		notifications.get(wfRuleId).add(notification);
	}

	public List<WorkflowNotfication> getAllByStepRuleId(String wfRuleId) {
		return notifications.containsKey(wfRuleId) ? notifications.get(wfRuleId) : new ArrayList<WorkflowNotfication>();
	}

	public void sendMessage(List<String> recipients, String subject, String message) {
		String mail = "To: " + recipients + "\nSubject: " + subject + "\n" + message;
		System.out.println(mail);
		sentMessages.add(mail);
	}

	public List<String> getSentMessages() {
		return sentMessages;
	}

}
