/*
 * Unchecked exception that carries the workflow object and step involved, when they are known,
 * besides its message and cause. Four constructors cover each combination and leave any part not
 * given as null.
 */
package org.garvovo.wf.kernel;

public class WorkflowRuntimeException extends RuntimeException{

    private static final long serialVersionUID = 1L;

    private final WorkflowObject workflowObject;
    private final IWorkflowStep workflowStep;


    public WorkflowRuntimeException(String message,WorkflowObject wfObject,IWorkflowStep step,Throwable ex)
    {
        super(message, ex);
        this.workflowObject = wfObject;
        this.workflowStep = step;
    }
    public WorkflowRuntimeException(String message,IWorkflowStep step,Throwable ex)
    {
        super(message, ex);
        this.workflowObject = null;
        this.workflowStep = step;
    }
    public WorkflowRuntimeException(String message,WorkflowObject wfObject,Throwable ex)
    {
        super(message, ex);
        this.workflowObject = wfObject;
        this.workflowStep = null;
    }
    public WorkflowRuntimeException(String message,Throwable ex)
    {
        super(message, ex);
        this.workflowObject = null;
        this.workflowStep = null;
    }
    /**
     * Null when the exception was built without an object, so callers should check before using
     * it.
     */
    public WorkflowObject getWorkflowObject() {
        return workflowObject;
    }
    public IWorkflowStep getWorkflowStep() {
        return workflowStep;
    }

}
