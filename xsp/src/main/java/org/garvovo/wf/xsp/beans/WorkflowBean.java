/*
 * Wraps a WorkflowProcessor for XPages code and resolves it by the variable name wfBean. The
 * constructor first caches the current database's replica id and title. It then looks up the four
 * provider services and builds the processor only when each kind has at least one registration.
 * Otherwise isRunning stays false, and every method that calls checkIsRunning throws a
 * FacesException. Delegating methods add the application id or the current user's effective name
 * and rewrap failures as FacesException. executeProceed, reached through WFProceedExecutor, chains
 * these calls to start, advance or finish a business object's workflow.
 */
package org.garvovo.wf.xsp.beans;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.extlib.util.ExtLibUtil;
import com.ibm.xsp.util.FacesUtil;

import java.io.Serializable;
import java.util.List;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import lotus.domino.NotesException;

import org.garvovo.wf.kernel.IWorkflowNotificationProvider;
import org.garvovo.wf.kernel.IWorkflowProtocolStore;
import org.garvovo.wf.kernel.IWorkflowStep;
import org.garvovo.wf.kernel.IWorkflowStepProvider;
import org.garvovo.wf.kernel.IWorkflowVariableProvider;
import org.garvovo.wf.kernel.WorkflowObject;
import org.garvovo.wf.kernel.WorkflowProcessor;
import org.garvovo.wf.kernel.WorkflowProtocolEntry;
import org.garvovo.wf.kernel.WorkflowVariable;
import org.garvovo.wf.kernel.WorkfowValidationException;
import org.garvovo.wf.kernel.rules.IRuleEvaluator;
import org.garvovo.wf.kernel.rules.RuleEvaluatorProcessor;
import org.garvovo.wf.xsp.providers.ELRuleEvaluator;

public class WorkflowBean implements Serializable {
	
	
	
	
	private static final long serialVersionUID = 1L;

	/**
	 * get resolves the bean by this variable name, so the bean has to be registered under it.
	 */
	public static final String BEAN_NAME = "wfBean";
	
	/**
	 * These service ids go to ApplicationEx.findServices, one for each provider kind the processor
	 * needs.
	 */
	private static String PROTOCOLSTORAGE =  "org.garvovo.wf.xsp.protocolstorageprovider";
	
	private static String STEPSTORAGE =  "org.garvovo.wf.xsp.stepstorageprovider";

	private static String VARIABLESTORAGE =  "org.garvovo.wf.xsp.variablestorageprovider";
	
	private static String NOTIFICATIONSTORAGE =  "org.garvovo.wf.xsp.notificationstorageprovider";
	
	
	
	
	private String applicationId;
	
	private WorkflowProcessor  processor;
	
	private String applicationTitle;
	
	/**
	 * True only after initProcessor has built the processor; while false, processor is null.
	 */
	private boolean isRunning;
	
	
	
		
	/**
	 * The order matters: processApplicationInfos throws FacesExceptionEx on a NotesException, and
	 * then no processor is built at all.
	 */
	public WorkflowBean() {
		processApplicationInfos();
		initProcessor();
		
	}

	public static WorkflowBean get() {
		
		return get(FacesContext.getCurrentInstance());
		
	}
	
	public static WorkflowBean get(final FacesContext context) {
		
		return (WorkflowBean) context.getApplication().getVariableResolver().resolveVariable(context, BEAN_NAME);
		
	}
	
	
	/**
	 * Uses the default not-responsible message and no target component; buildProceedExecutor lets
	 * callers change both before execute.
	 */
	public boolean proceed(final String workflowId, final String boId, final Serializable businessObject) {
		
		return new WFProceedExecutor(this, workflowId, boId, businessObject).execute();
				
		
	}
	
	public WFProceedExecutor buildProceedExecutor(final String workflowId, final String boId, final Serializable businessObject) {
		
		return new WFProceedExecutor(this, workflowId, boId, businessObject);
		
	}
	
	
	private void initProcessor() {
				
		
		List<IWorkflowProtocolStore> protocolStores = ApplicationEx.getInstance().findServices(PROTOCOLSTORAGE);
		List<IWorkflowStepProvider> stepStores = ApplicationEx.getInstance().findServices(STEPSTORAGE);
		List<IWorkflowVariableProvider> varStores = ApplicationEx.getInstance().findServices(VARIABLESTORAGE);
		List<IWorkflowNotificationProvider> notificationStores = ApplicationEx.getInstance().findServices(NOTIFICATIONSTORAGE);
		
		
		// the engine only runs when every provider type is registered
		if(!protocolStores.isEmpty() && !stepStores.isEmpty() && !varStores.isEmpty() && !notificationStores.isEmpty()) {
			
			// The rule evaluator is always a new ELRuleEvaluator, not a looked-up service.
			processor = new WorkflowProcessor(protocolStores.get(0), stepStores.get(0), getRuleEvaluatorImpl(), notificationStores.get(0), varStores.get(0));
			
			this.isRunning = true;
			
		}

				
		
		
		
	}
	
	private void checkIsRunning() {
		if(!isRunning) {
			throw new FacesException("WF Engine not initialized! Please check configuration.");
		}
	}
	
	
	private IRuleEvaluator getRuleEvaluatorImpl() {
		return  new ELRuleEvaluator();
	}

	
	public boolean isBusinessObjectInWorkflow(final String boId, final String workflowId) {
		checkIsRunning();
		return processor.isBusinessObjectInWorkflow(getApplicationId(), boId, workflowId);
	}
	
	
	public boolean canICompleteThisStep(final WorkflowObject wfObject) {
		checkIsRunning();
		try {
			// Failures, including a NotesException from reading the user name, come back as
			// FacesException.
			return processor.canICompleteThisStep(wfObject, getEffectiveUserNameOfCurrentUser());
		}catch(final Exception ex) {
			throw new FacesException(ex);
		}
	}
	
	private String getEffectiveUserNameOfCurrentUser() throws NotesException {
		return ExtLibUtil.getCurrentSession().getEffectiveUserName();
	}
	
	public WorkflowObject createWorkflowObjectFromBusinessObject(final String boId, final Serializable businessObject, final String wfId) {
		checkIsRunning();
		
		// The builder gets the ids and object first; application id and title are added next, so
		// that their failures carry a database-specific message.
		final WorkflowProcessor.WorkflowObjectBuilder builder = WorkflowProcessor.getBuilder()
				.boId(boId).businessObject(businessObject).wfId(wfId);
		
		try {
			builder.appId(getApplicationId());
			builder.applicationName(getApplicationTitle());
		}catch(final Exception  ex) {
			throw new FacesException("Error getting Database Informations", ex);
		}
		
		
		
		
		
		try {
			// The processor builds the new object from the filled builder; it is not saved here,
			// and executeProceed saves it right after.
			return processor.createWorkflowObjectFromBusinessObject(builder);
		}catch(final Exception ex) {
			throw new FacesException(ex);
		}

	}
	
	public IWorkflowStep getWorkflowStep(final WorkflowObject wfObject) {
		checkIsRunning();
		return processor.getWorkflowStep(wfObject);
	}
	
	public IWorkflowStep getWorkflowStepById(String wfId, String stepId) {
		
		return processor.getWfStepProvider().getStepByID(wfId, stepId);
		
	}

	
	public WorkflowObject loadWorkflowObjectFromBusinessObject(final String boId, final Serializable businessObject, final String workflowId) {
		checkIsRunning();
		return processor.loadWorkflowObjectFromBusinessObject(getApplicationId(), boId, workflowId, businessObject);
	}
	
	
	public void process2NextStep(final WorkflowObject wfObject) {
		checkIsRunning();
		try {
			processor.process2NextStep(wfObject, getEffectiveUserNameOfCurrentUser());
		}catch(final Exception ex) {
			throw new FacesException(ex);
		}
	}
	
	
	
	public List<WorkflowProtocolEntry> getAllProtocolEntries(final String boId, final String workflowId) {
		checkIsRunning();
		return processor.getAllProtocolEntries(getApplicationId(), boId, workflowId);
	}
	
	
	public void saveWorkflowObject(final WorkflowObject wfObject) {
		checkIsRunning();
		processor.saveWorkflowObject(wfObject);
	}
	
	
	public boolean validateThisStep(final WorkflowObject wfObject) {
		return validateThisStep(wfObject, null);
	}
	
	/**
	 * A WorkfowValidationException becomes one error FacesMessage per validation message, plus a
	 * false return. Any other exception from the processor is not caught here.
	 */
	public boolean validateThisStep(final WorkflowObject wfObject, final String targetComponent) {
		checkIsRunning();
		try {
			processor.validateThisStep(wfObject);
		}
		catch(final WorkfowValidationException ex) {
			processMessagesAsError(targetComponent, ex.getValidationMessages().toArray(new String[]{}));
			return false;
			
		}
		
		return true;
		
	}
	
	
	
	
	
	public List<WorkflowVariable> getGlobalVariables() {
		checkIsRunning();
		return processor.getGlobalVariables();
	}
	
	
	
	public String getApplicationId() {
		checkIsRunning();
		return this.applicationId;
	}
	
	
	public String getApplicationTitle() {
		checkIsRunning();
		return this.applicationTitle;
	}
	
	/**
	 * Runs once from the constructor, so the replica id and title stay cached for the bean's
	 * lifetime even if the current database later differs.
	 */
	private synchronized void processApplicationInfos() {
		
		try {
			
			this.applicationId = ExtLibUtil.getCurrentDatabase().getReplicaID();
			this.applicationTitle = ExtLibUtil.getCurrentDatabase().getTitle();
			
		}catch(final lotus.domino.NotesException ex) {
			throw new FacesExceptionEx("Error during evaluation of Application Infos", ex);
		}
	}
	
	
	/**
	 * The target id is looked up from the view root. If it is empty or not found, c stays null,
	 * and every message is added with a null client id, which JSF shows as a global message.
	 * Example: two validation messages and target "fld1" give two error messages bound to fld1's
	 * client id.
	 */
	private void processMessagesAsError(final String targetComponent,final String... messages) {
	       FacesContext ctx = FacesContext.getCurrentInstance();
	        UIComponent c = null;
	        if(!StringUtil.isEmpty(targetComponent)) {
	            UIComponent start = ctx.getViewRoot();
	            c = FacesUtil.getComponentFor(start, targetComponent);
	        }
	        for(String msg : messages) {
	            // The same text serves as both summary and detail.
	            FacesMessage m = new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg);
	            ctx.addMessage(c!=null?c.getClientId(ctx):null, m);
	        }
	        
	        
	}

	
	public boolean isLastStep(WorkflowObject wfObject) {
		
		return processor.isLastStep(wfObject);
	}

	/**
	 * regularEnd goes to the processor unchanged; executeProceed passes true when the last step
	 * completes.
	 */
	public void finishWofklow(WorkflowObject wfObject, boolean regularEnd) {
		checkIsRunning();
		try {
			processor.finishWorkflow(wfObject, getEffectiveUserNameOfCurrentUser(), regularEnd);
		}catch(final Exception ex) {
			throw new FacesException(ex);
		}
	}

	
	/**
	 * The flow runs in two ways. A business object not yet in the workflow gets a new workflow
	 * object, which is saved, and the result is true. Otherwise the stored object is loaded. If
	 * the user may not complete its step, the not-responsible message is added and false is
	 * returned. If validation fails, validateThisStep has already added messages and control falls
	 * through to false. Otherwise the step is either finished or advanced.
	 */
	protected boolean executeProceed(final WFProceedExecutor proceedExecutor) {
		
		if(isBusinessObjectInWorkflow(proceedExecutor.getBoId(), proceedExecutor.getWorkflowId())) {
			final WorkflowObject wfObject = loadWorkflowObjectFromBusinessObject(proceedExecutor.getBoId(), proceedExecutor.getBusinessObject(), proceedExecutor.getWorkflowId());
			if(canICompleteThisStep(wfObject)) {
				if(validateThisStep(wfObject, proceedExecutor.getTargetComponent())) {
					final IWorkflowStep step = getWorkflowStep(wfObject);
					// The step is the current one, before moving on; if it is the last step, the
					// workflow is finished rather than advanced.
					if(step.isLastStep()) {
						finishWofklow(wfObject, true);
					}else {
						process2NextStep(wfObject);
					}
					return true;
				}
				
			}else {
				processMessagesAsError(proceedExecutor.getTargetComponent(), proceedExecutor.getNotResponsibleMessage());
				return false;
			}
			
			

		}else {
			// not yet in the workflow: start it
			final WorkflowObject wfObject = createWorkflowObjectFromBusinessObject(proceedExecutor.getBoId(), proceedExecutor.getBusinessObject(),proceedExecutor.getWorkflowId());
			// Saving right after creation persists the start of the workflow; no step check or
			// validation is done for this first call.
			saveWorkflowObject(wfObject);
			return true;
			
		}
		
		// Reached only when validation failed in the branch above.
		return false;
	}


	/**
	 * Moves the workflow object to the given step id, recording the current user's effective name;
	 * failures come back as FacesException.
	 */
	public void enforce2WorkflowStep(WorkflowObject wfObject, String stepId) {
		checkIsRunning();
		try {
			processor.enforce2WorkflowStep(wfObject, stepId, getEffectiveUserNameOfCurrentUser());
		}catch(final Exception ex) {
			throw new FacesException(ex);
		}
	}
	
	
	/**
	 * These accessors return the providers held by the processor, as chosen in initProcessor.
	 */
	public IWorkflowNotificationProvider getWfNotficationProvider() {
		return processor.getWfNotficationProvider();
	}

	public IWorkflowProtocolStore getWfProtocolStore() {
		return processor.getWfProtocolStore();
	}

	public RuleEvaluatorProcessor getWfRuleEvaluatorProcessor() {
		return processor.getWfRuleEvaluatorProcessor();
	}

	public IWorkflowStepProvider getWfStepProvider() {
		return processor.getWfStepProvider();
	}

	public IWorkflowVariableProvider getWfVariableProvider() {
		return processor.getWfVariableProvider();
	}
	
	
	
}
