/*
 * Mutable runtime state of one business object moving through a workflow: the application, object,
 * workflow and current step it belongs to, who may edit that step, its start and end dates, and an
 * active flag. WorkflowProcessor gets it from the protocol store and fills it from a header and a
 * step. It saves the object after each change. WorkflowProtocolEntry copies its ids and step start
 * date to record each transition.
 */
package org.garvovo.wf.kernel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class WorkflowObject implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Instance id; WorkflowProcessor gives a created object a random UUID, and protocol entries
     * store it as their protocol id.
     */
    private String id;
    private String boId;
    private String workflowId;
    private String stepId;
    private String appId;
    /**
     * Payload the workflow runs over; WorkflowProcessor evaluates variable expressions against it
     * when building notification texts.
     */
    private Serializable businessObject;
    private IWorkflowHeader workflowHeader;
    /**
     * Users responsible for the current step, recomputed by applyStep from the step each time the
     * object moves.
     */
    private List<String> stepEditors;
    private Date stepStartDate;
    private Date workflowStartDate;
    private Date workflowEndDate;
    /**
     * Cleared by WorkflowProcessor.finishWorkflow when the workflow is ended.
     */
    private boolean active;
    private String workflowName;
    private String stepName;
    private String applicationName;

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public Serializable getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(Serializable businessObject) {
        this.businessObject = businessObject;
    }

    public List<String> getStepEditors() {
        return stepEditors;
    }

    public void setStepEditors(List<String> stepEditors) {
        this.stepEditors = stepEditors;
    }

    public Date getStepStartDate() {
        return stepStartDate;
    }

    public void setStepStartDate(Date stepStartDate) {
        this.stepStartDate = stepStartDate;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBoId() {
        return boId;
    }

    public void setBoId(String boId) {
        this.boId = boId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }
    /**
     * Moves the object onto the given step, taking even the workflow id from the step. The step
     * computes its responsibles from this object, so any fields it reads there should already be
     * set.
     */
    public void applyStep(IWorkflowStep step)
    {
        this.workflowId = step.getWorkflowId();
        this.stepId = step.getStepId();
        this.stepEditors = step.getResponsibles(this);
        this.stepName = step.getStepName();
    }
    /**
     * Copies only the name into its own field and keeps the header itself for its other fields.
     */
    public void applyHeader(IWorkflowHeader wfHeader)
    {
        this.workflowName = wfHeader.getWorkflowName();
        this.workflowHeader = wfHeader;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getWorkflowStartDate() {
        return workflowStartDate;
    }

    public void setWorkflowStartDate(Date workflowStartDate) {
        this.workflowStartDate = workflowStartDate;
    }

    public Date getWorkflowEndDate() {
        return workflowEndDate;
    }

    public void setWorkflowEndDate(Date workflowEndDate) {
        this.workflowEndDate = workflowEndDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public IWorkflowHeader getWorkflowHeader() {
        return workflowHeader;
    }

    public void setWorkflowHeader(IWorkflowHeader workflowHeader) {
        this.workflowHeader = workflowHeader;
    }
    
}
