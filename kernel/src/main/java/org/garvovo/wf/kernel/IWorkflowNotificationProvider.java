/*
 * Supplies the notifications attached to a step rule id and delivers one message with a subject to
 * a list of recipients.
 */
package org.garvovo.wf.kernel;

import java.io.Serializable;
import java.util.List;

public interface IWorkflowNotificationProvider extends Serializable {
    public List<WorkflowNotfication> getAllByStepRuleId(String wfRuleId);
    public void sendMessage(List<String> recipients,String subject,String message);
        
}
