/*
 * Persistence contract for workflow state and its audit trail, keyed by application id,
 * business-object id and workflow id. WorkflowProcessor calls create or load to obtain a
 * WorkflowObject, calls save after each state change and calls saveEntry straight after it to
 * record the matching protocol entry. The executor queries list the workflow objects that a user
 * is to act on, optionally narrowed by application and workflow.
 */
package org.garvovo.wf.kernel;

import java.io.Serializable;
import java.util.List;

public interface IWorkflowProtocolStore extends Serializable {
    public boolean isInWorkflow(String appId, String boId, String wfId);
    public WorkflowObject create(String appId, String boId, String wfId, Serializable businessObject);
    public WorkflowObject load(String appId, String boId, String wfId, Serializable businessObject);
    public void save(WorkflowObject wfObject);
    public void saveEntry(WorkflowProtocolEntry wfPEntry);
    public List<WorkflowProtocolEntry> getAllProtocolEntries(String appId, String boId, String wfId);
    /**
     * The protocol id is the one WorkflowProtocolEntry.applyWFObject copies from the workflow
     * object's id, so this returns every entry of one workflow object.
     */
    public List<WorkflowProtocolEntry> getAllProtocolEntriesByProtocolID(String protocolEntryId);
    public WorkflowObject loadEnded(String appId, String boId, String wfId, Serializable businessObject);
    public List<WorkflowObject> getAllWfObjectsForUserAsExecutor(String userId);
    public List<WorkflowObject> getAllWfObjectsForUserAsExecutorByApplication(String userId,String appId);
    public List<WorkflowObject> getAllWfObjectsForUserAsExecutorByApplicationAndWorkflow(String userId,String appId, String wfId);
}
