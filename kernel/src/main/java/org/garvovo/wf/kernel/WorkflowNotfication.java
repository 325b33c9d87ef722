package org.garvovo.wf.kernel;

import java.io.Serializable;
import java.util.List;

/**
 * Message sent when a routing rule fires. WorkflowProcessor.notify takes the recipients from the
 * fixed list or, when recipientCalculated is set, from recipientExpression, and replaces
 * <wfvar:NAME/> in subject and message.
 */
public class WorkflowNotfication implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * All fields start empty: no recipients, no expression, and recipientCalculated false.
     */
    public WorkflowNotfication()
    {

    }
    /**
     * When true, the fixed recipients list is not used.
     */
    private boolean recipientCalculated;
    private String recipientExpression;
    private List<String> recipients;
    /**
     * Subject and message may both carry <wfvar:NAME/> placeholders; e.g. "<wfvar:title/>" becomes
     * "Laptops".
     */
    private String subject;
    private String message;

    public boolean isRecipientCalculated() {
        return recipientCalculated;
    }
    public void setRecipientCalculated(boolean recipientCalculated) {
        this.recipientCalculated = recipientCalculated;
    }
    public String getRecipientExpression() {
        return recipientExpression;
    }
    public void setRecipientExpression(String recipientExpression) {
        this.recipientExpression = recipientExpression;
    }
    public List<String> getRecipients() {
        return recipients;
    }
    public void setRecipients(List<String> recipients) {
        this.recipients = recipients;
    }
    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }


}
