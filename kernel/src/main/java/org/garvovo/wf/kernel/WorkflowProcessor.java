/*
 * Moves business objects through workflows by combining five collaborators: a protocol store for
 * state and audit entries, a step provider for definitions, a rule evaluator wrapped in a
 * RuleEvaluatorProcessor, a notification provider and a variable provider. A WorkflowObject is
 * first created or loaded. The permission, validation, last-step and routing methods then resolve
 * its current step from the object's workflow and step ids. process2NextStep, enforce2WorkflowStep
 * and finishWorkflow each save the object first and then their protocol entry, so the store sees
 * state and audit record in that order.
 */
package org.garvovo.wf.kernel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.garvovo.wf.kernel.rules.IRuleEvaluator;
import org.garvovo.wf.kernel.rules.RuleEvaluatorProcessor;

public class WorkflowProcessor implements Serializable {
	

	private final static long serialVersionUID = 1L;
	private final IWorkflowProtocolStore wfProtocolStore;
	private final IWorkflowStepProvider wfStepProvider;
	private final RuleEvaluatorProcessor wfRuleEvaluatorProcessor;
	private final IWorkflowVariableProvider wfVariableProvider;
	private final IWorkflowNotificationProvider wfNotficationProvider;

	
	/**
	 * Collects creation parameters: unset strings default to empty, the business object defaults
	 * to null, and each setter returns the builder so that calls can be chained.
	 */
	public static class WorkflowObjectBuilder {
	    private String appId = "";
	    private String applicationName = "";
	    private String boId = "";
	    private Serializable businessObject = null;
	    private String wfId = "";
	    public String getAppId() {
            return appId;
        }
        public String getApplicationName() {
            return applicationName;
        }
        public String getBoId() {
            return boId;
        }
        public Serializable getBusinessObject() {
            return businessObject;
        }
        public String getWfId() {
            return wfId;
        }
	    public WorkflowObjectBuilder appId(String appId)
	    {
	    	this.appId = appId;
	    	return this;
	    }
	    public WorkflowObjectBuilder applicationName(String appName)
	    {
	    	this.applicationName = appName;
	    	return this;
	    }
	    public WorkflowObjectBuilder boId(String boId)
	    {
	    	this.boId = boId;
	    	return this;
	    }
	    public WorkflowObjectBuilder businessObject(Serializable bo)
	    {
	    	this.businessObject = bo;
	    	return this;
	    }
	    public WorkflowObjectBuilder wfId(String wfId)
	    {
	    	this.wfId = wfId;
	    	return this;
	    }
	    
	}

	public WorkflowProcessor(IWorkflowProtocolStore wfProtocolStore,
			                   IWorkflowStepProvider wfStepProvider, 
			                   IRuleEvaluator ruleEvaluator, 
			                   IWorkflowNotificationProvider notificationProvider,
			                   IWorkflowVariableProvider variableProvider)
	{
		this.wfProtocolStore=wfProtocolStore;
		this.wfStepProvider=wfStepProvider;
		this.wfNotficationProvider=notificationProvider;
		this.wfVariableProvider=variableProvider;
		this.wfRuleEvaluatorProcessor = new RuleEvaluatorProcessor(ruleEvaluator);
		// Runs after the field assignment above, so the provider receives the wrapper and not
		// null; steps and this processor then share one wrapper instance.
		this.wfStepProvider.setRuleEvaluationProcessor(wfRuleEvaluatorProcessor);

	}

	public boolean isBusinessObjectInWorkflow(String appId, String boId, String wfId)
	{
		return this.wfProtocolStore.isInWorkflow(appId, boId, wfId);
	}
	/**
	 * Attaches the workflow's header after loading, so workflowName and the header come from the
	 * step provider's current definition.
	 */
	public WorkflowObject loadWorkflowObjectFromBusinessObject(String appId, String boId, String wfID,Serializable bo)
	{
		WorkflowObject wfObject = this.wfProtocolStore.load(appId, boId, wfID, bo);	
		IWorkflowHeader wfHeader = this.wfStepProvider.getHeader(wfID);
        wfObject.applyHeader(wfHeader);
		return wfObject;
	}
	/**
	 * The store creates the object, then the header and first step are applied, then the
	 * application name, id and both start dates are set. Nothing is saved here, so the caller has
	 * to call saveWorkflowObject to persist the new object.
	 */
	public WorkflowObject createWorkflowObjectFromBusinessObject(WorkflowObjectBuilder builder)
	{
		WorkflowObject wfObject = this.wfProtocolStore.create(builder.getAppId(), builder.getBoId(), builder.getWfId(), builder.getBusinessObject());
        IWorkflowHeader wfHeader = this.wfStepProvider.getHeader(builder.getWfId());
        IWorkflowStep step = this.wfStepProvider.getFirstStep(builder.getWfId());
		wfObject.applyHeader(wfHeader);
        wfObject.applyStep(step);
        wfObject.setApplicationName(builder.getApplicationName());
        // Overwrites any id the store assigned; this UUID becomes the protocol id of every later
        // entry for the object.
        wfObject.setId(UUID.randomUUID().toString());
        wfObject.setWorkflowStartDate(new Date());
        wfObject.setStepStartDate(new Date());
        return wfObject;
	}
	public void saveWorkflowObject(WorkflowObject wfObject)
	{
		this.wfProtocolStore.save(wfObject);	
	}
	public List<WorkflowProtocolEntry> getAllProtocolEntries(String appid,String boId,String workflowId)
	{
		return this.wfProtocolStore.getAllProtocolEntries(appid, boId, workflowId);

	}
	/**
	 * Runs initWFStep on each lookup, including the lookups behind isLastStep,
	 * canICompleteThisStep and validateThisStep.
	 */
	public IWorkflowStep getWorkflowStep(WorkflowObject wfObject)
	{
		IWorkflowStep step= this.wfStepProvider.getStepByID(wfObject.getWorkflowId(), wfObject.getStepId());
		step.initWFStep();
		return step;
	}
	/**
	 * The step's processToNextStep does the routing and returns the transition entry. The
	 * processor then adds the user name, restarts the step clock, and saves the object before the
	 * entry.
	 */
	public void process2NextStep(WorkflowObject wfObject,String username)
	{
		IWorkflowStep step = this.getWorkflowStep(wfObject);
		WorkflowProtocolEntry protocolEntry = step.processToNextStep(wfObject,this);
		protocolEntry.setUserName(username);
		// Reset after routing, so that the time in the new step counts from now.
		wfObject.setStepStartDate(new Date());
		this.saveWorkflowObject(wfObject);
		this.wfProtocolStore.saveEntry(protocolEntry);
	}
    /**
     * Jumps straight to targetStepId without evaluating any rule, and records the fixed rule id
     * NOID with an explanatory expression in the entry.
     */
    public void enforce2WorkflowStep(WorkflowObject wfObject,String targetStepId,String username)
    {
        WorkflowProtocolEntry wfPEntry = new WorkflowProtocolEntry();
        wfPEntry.setId(UUID.randomUUID().toString());
        // Must run before applyStep so that the entry records the step being left as stepIdFrom,
        // along with that step's start date.
        wfPEntry.applyWFObject(wfObject);
        IWorkflowStep nextStep = this.wfStepProvider.getStepByID(wfObject.getWorkflowId(), targetStepId);
        wfObject.applyStep(nextStep);
        wfPEntry.applyNextStep(nextStep);
        wfPEntry.setRuleExpression("enforce2WorkflowStep bypassing all rules");
        wfPEntry.setRuleId("NOID");   
        // The target step is initialised before its enter-step listener is fired with the moved
        // object.
        nextStep.initWFStep();
        nextStep.executeEnterStepListener(wfObject);
        wfPEntry.setUserName(username);
        wfObject.setStepStartDate(new Date());
        this.saveWorkflowObject(wfObject);
        this.wfProtocolStore.saveEntry(wfPEntry);
    }
	
	public boolean isLastStep(WorkflowObject wfObject)
	{
		IWorkflowStep step=this.getWorkflowStep(wfObject);
	    return	step.isLastStep();
	}
	/**
	 * Records the end with rule id WFFINISH, and with expression WF-ENDED for a regular end or
	 * USER-ENDED otherwise. No next step is applied, so the entry's stepIdTo stays null.
	 */
	public void finishWorkflow(WorkflowObject wfObject,String username,boolean regularEnd)
	{
		WorkflowProtocolEntry entry = new WorkflowProtocolEntry();
		entry.applyWFObject(wfObject);
		entry.setRuleId("WFFINISH");
		entry.setRuleExpression(regularEnd?"WF-ENDED":"USER-ENDED");
		entry.setDate(new Date());
		entry.setUserName(username);
		wfObject.setActive(false);
		this.saveWorkflowObject(wfObject);
		this.wfProtocolStore.saveEntry(entry);
	}

	public boolean canICompleteThisStep(WorkflowObject wfObject,String currentUserName)
	{
		IWorkflowStep step = this.getWorkflowStep(wfObject);
		return step.canICompleteThisStep(wfObject,currentUserName);
	}
	public void validateThisStep(WorkflowObject wfObject) throws WorkfowValidationException
	{
		IWorkflowStep step=this.getWorkflowStep(wfObject);
	    step.validateThisStep(wfObject);
	}
	
	/**
	 * Recipients come either from evaluating the notification's recipient expression against the
	 * object or from its fixed list. Subject and message both pass through applyVariables before
	 * sending.
	 */
	public void notify(WorkflowObject wfObject,WorkflowNotfication wfNotfication)
	{
		List<String> recipients;
		if (wfNotfication.isRecipientCalculated())
		{
			recipients = this.getWfRuleEvaluatorProcessor().getNotificationRecipient(wfNotfication.getRecipientExpression(), wfObject);
		} else
		{
			recipients = wfNotfication.getRecipients();
		}
		String subject = this.applyVariables(wfObject, wfNotfication.getSubject());
		String body= this.applyVariables(wfObject, wfNotfication.getMessage());
		this.wfNotficationProvider.sendMessage(recipients, subject, body);
	}
	// Replaces <wfvar:NAME/> placeholders with the evaluated global and workflow variables
	private String applyVariables(WorkflowObject wfObject, String text)
    {
	    String returnText = text;
	    // Global variables are added first, so a workflow variable with the same name finds its
	    // placeholder already replaced and has no effect.
	    List<WorkflowVariable> allVariables = new ArrayList<WorkflowVariable>();
	    allVariables.addAll(this.wfVariableProvider.getGlobalVariables());
	    allVariables.addAll(this.wfVariableProvider.getAllByWorkflowId(wfObject.getWorkflowId()));
        for (WorkflowVariable wfVariable: allVariables)
        {
            // Null entries in the list are skipped; every other variable is evaluated even if its
            // placeholder does not appear in the text.
            if (wfVariable!=null)
            {
                String value = this.getWfRuleEvaluatorProcessor().getVaribleValue(wfVariable.getExpression(), wfObject.getBusinessObject(), wfObject);
                // Example: a variable named amount whose value evaluates to 100 turns "Total
                // <wfvar:amount/>" into "Total 100"; replace is literal and covers every
                // occurrence.
                returnText = returnText.replace("<wfvar:"+wfVariable.getVariablName()+"/>", value);
            }
        }
	    return returnText;
    }
	public List<WorkflowNotfication> getNotificationsByRuleId(String ruleId)
	{
		return this.wfNotficationProvider.getAllByStepRuleId(ruleId);
	}
	/**
	 * Static factory, so a builder can be filled before any processor instance is at hand.
	 */
	public static WorkflowObjectBuilder getBuilder() {
		return new WorkflowObjectBuilder();
	}
	public List<WorkflowVariable> getGlobalVariables()
    {
    	return this.wfVariableProvider.getGlobalVariables();
    }
	public IWorkflowProtocolStore getWfProtocolStore() {
        return wfProtocolStore;
    }
    public IWorkflowStepProvider getWfStepProvider() {
        return wfStepProvider;
    }
    public RuleEvaluatorProcessor getWfRuleEvaluatorProcessor() {
        return wfRuleEvaluatorProcessor;
    }
    public IWorkflowVariableProvider getWfVariableProvider() {
        return wfVariableProvider;
    }
    public IWorkflowNotificationProvider getWfNotficationProvider() {
        return wfNotficationProvider;
    }
	
}
