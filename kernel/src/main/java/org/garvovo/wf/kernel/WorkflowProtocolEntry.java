/*
 * Audit record of one workflow transition: which object moved from which step to which, under
 * which rule, by whom and when. It is filled in stages. applyWFObject copies the state before the
 * move, applyNextStep sets the target, and applyRule sets the routing rule. WorkflowProcessor adds
 * the user name before the store saves it.
 */
package org.garvovo.wf.kernel;

import java.io.Serializable;
import java.util.Date;

import org.garvovo.wf.kernel.rules.WorkflowRoutingRule;

public class WorkflowProtocolEntry implements Serializable{

    
    private static final long serialVersionUID = 1L;

    private String appId;
    private String workflowId;
    private String boId;
    /**
     * Step being left, copied from the object before the object is moved.
     */
    private String stepIdFrom;
    private String stepIdTo;
    private String ruleId;
    private String ruleExpression;
    /**
     * Start of the step being left, so the span from startDate to date is the time spent in it.
     */
    private Date startDate;
    /**
     * Set to the current time by applyWFObject, or explicitly by the caller.
     */
    private Date date;
    private String userName;
    private String id;
    /**
     * Id of the WorkflowObject this entry belongs to, the key used by
     * getAllProtocolEntriesByProtocolID.
     */
    private String protoclId;
    
    
    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getWorkflowId() {
        return workflowId;
    }
    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }
    public String getBoId() {
        return boId;
    }
    public void setBoId(String boId) {
        this.boId = boId;
    }
    public String getStepIdFrom() {
        return stepIdFrom;
    }
    public void setStepIdFrom(String stepIdFrom) {
        this.stepIdFrom = stepIdFrom;
    }
    public String getStepIdTo() {
        return stepIdTo;
    }
    public void setStepIdTo(String stepIdTo) {
        this.stepIdTo = stepIdTo;
    }
    public String getRuleId() {
        return ruleId;
    }
    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }
    public String getRuleExpression() {
        return ruleExpression;
    }
    public void setRuleExpression(String ruleExpression) {
        this.ruleExpression = ruleExpression;
    }
    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * Call this before the object moves to its next step; after the move, the object's step id and
     * step start date would describe the new step instead of the one being left.
     */
    public void applyWFObject(WorkflowObject wfObject)
    {
        this.protoclId = wfObject.getId();
    	this.workflowId=wfObject.getWorkflowId();
    	this.appId=wfObject.getAppId();
    	this.stepIdFrom=wfObject.getStepId();
    	this.boId=wfObject.getBoId();
    	this.date = new Date();
    	this.startDate=wfObject.getStepStartDate();
    }
    /**
     * Records the routing rule that chose the transition; enforced moves use NOID and finishes use
     * WFFINISH in its place.
     */
    public void applyRule(WorkflowRoutingRule rule)
    {
    	this.ruleId=rule.getRuleId();
    	this.ruleExpression=rule.getExpression();
    }
    public void applyNextStep(IWorkflowStep nextStep)
    {
        this.stepIdTo=nextStep.getStepId();
    }
    public String getProtoclId() {
        return protoclId;
    }
    public void setProtoclId(String protoclId) {
        this.protoclId = protoclId;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public Date getStartDate() {
        return startDate;
    }
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

}
