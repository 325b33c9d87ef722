/*
 * Holds one proceed request for a WorkflowBean: the workflow id, business object id and business
 * object, plus two settings that can be changed. The change methods return this, so settings can
 * be chained before execute passes the whole object back to the bean's executeProceed.
 */
package org.garvovo.wf.xsp.beans;

import java.io.Serializable;

public class WFProceedExecutor {
	
	
	private final String workflowId;
	private final String boId;
	private final Serializable businessObject;
	private final WorkflowBean bean;
	
	/**
	 * Shown as an error message when the current user may not complete the current step.
	 */
	private String notResponsibleMessage = "Your are not allowed to complete this Workflow-Step!";
	/**
	 * The component id that error messages attach to; null makes them global page messages.
	 */
	private String targetComponent = null;
	
	
	public WFProceedExecutor(final WorkflowBean bean, final String workflowId, final String boId, final Serializable businessObject ) {
		this.workflowId = workflowId;
		this.boId = boId;
		this.bean = bean;
		this.businessObject = businessObject;
	}
	
	
	public String getWorkflowId() {
		return workflowId;
	}
	
	public String getBoId() {
		return boId;
	}
	
	public Serializable getBusinessObject() {
		return businessObject;
	}
	
	public WorkflowBean getBean() {
		return bean;
	}
	
	
	public String getNotResponsibleMessage() {
		return notResponsibleMessage;
	}
	
	public String getTargetComponent() {
		return targetComponent;
	}
	
	public WFProceedExecutor changeNotResponsibleMessage(final String message) {
		this.notResponsibleMessage = message;
		return this;
	}
	
	public WFProceedExecutor changeTargetComponent(final String targetId) {
		this.targetComponent = targetId;
		return this;
	}
	
	/**
	 * True if the workflow was started, advanced or finished; false if the user is not responsible
	 * or validation failed.
	 */
	public boolean execute() {
		return bean.executeProceed(this);
	}
	
	
	
	
	

}
