package org.garvovo.wf.stubs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.garvovo.wf.kernel.IWorkflowProtocolStore;
import org.garvovo.wf.kernel.WorkflowObject;
import org.garvovo.wf.kernel.WorkflowProtocolEntry;

/**
 * Stand-in for the storage plug-in's protocol store: keeps workflow objects and protocol entries
 * in memory.
 */
public class MemoryProtocolStore implements IWorkflowProtocolStore {

	private static final long serialVersionUID = 1L;

	private final Map<String, WorkflowObject> objects = new LinkedHashMap<String, WorkflowObject>();

	private final List<WorkflowProtocolEntry> entries = new ArrayList<WorkflowProtocolEntry>();

	public boolean isInWorkflow(String appId, String boId, String wfId) {
		return find(appId, boId, wfId, true) != null;
	}

	public WorkflowObject create(String appId, String boId, String wfId, Serializable businessObject) {
		WorkflowObject wfObject = new WorkflowObject();
		wfObject.setAppId(appId);
		wfObject.setBoId(boId);
		wfObject.setWorkflowId(wfId);
		wfObject.setBusinessObject(businessObject);
		wfObject.setActive(true);
		return wfObject;
	}

	public WorkflowObject load(String appId, String boId, String wfId, Serializable businessObject) {
		WorkflowObject wfObject = find(appId, boId, wfId, true);
		wfObject.setBusinessObject(businessObject);
		return wfObject;
	}

	public WorkflowObject loadEnded(String appId, String boId, String wfId, Serializable businessObject) {
		WorkflowObject wfObject = find(appId, boId, wfId, false);
		if (wfObject != null)
			wfObject.setBusinessObject(businessObject);
		return wfObject;
	}

	public void save(WorkflowObject wfObject) {
		objects.put(wfObject.getId(), wfObject);
	}

	public void saveEntry(WorkflowProtocolEntry wfPEntry) {
		entries.add(wfPEntry);
	}

	public List<WorkflowProtocolEntry> getAllProtocolEntries(String appId, String boId, String wfId) {
		List<WorkflowProtocolEntry> result = new ArrayList<WorkflowProtocolEntry>();
		for (WorkflowProtocolEntry entry : entries) {
			if (appId.equals(entry.getAppId()) && boId.equals(entry.getBoId()) && wfId.equals(entry.getWorkflowId()))
				result.add(entry);
		}
		return result;
	}

	public List<WorkflowProtocolEntry> getAllProtocolEntriesByProtocolID(String protocolEntryId) {
		List<WorkflowProtocolEntry> result = new ArrayList<WorkflowProtocolEntry>();
		for (WorkflowProtocolEntry entry : entries) {
			if (protocolEntryId.equals(entry.getProtoclId()))
				result.add(entry);
		}
		return result;
	}

	public List<WorkflowObject> getAllWfObjectsForUserAsExecutor(String userId) {
		return getAllWfObjectsForUserAsExecutorByApplicationAndWorkflow(userId, null, null);
	}

	public List<WorkflowObject> getAllWfObjectsForUserAsExecutorByApplication(String userId, String appId) {
		return getAllWfObjectsForUserAsExecutorByApplicationAndWorkflow(userId, appId, null);
	}

	/**
	 * A null appId or wfId matches every application or workflow.
	 */
	public List<WorkflowObject> getAllWfObjectsForUserAsExecutorByApplicationAndWorkflow(String userId, String appId, String wfId) {
		List<WorkflowObject> result = new ArrayList<WorkflowObject>();
		for (WorkflowObject wfObject : objects.values()) {
			if (!wfObject.isActive() || (appId != null && !appId.equals(wfObject.getAppId()))
					|| (wfId != null && !wfId.equals(wfObject.getWorkflowId())))
				continue;
			for (String editor : wfObject.getStepEditors()) {
				if (editor.equalsIgnoreCase(userId)) {
					result.add(wfObject);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The last saved object of this application, business object and workflow that is active, or
	 * ended.
	 */
	private WorkflowObject find(String appId, String boId, String wfId, boolean active) {
		WorkflowObject found = null;
		for (WorkflowObject wfObject : objects.values()) {
			if (wfObject.isActive() == active && appId.equals(wfObject.getAppId()) && boId.equals(wfObject.getBoId())
					&& wfId.equals(wfObject.getWorkflowId()))
				found = wfObject;
		}
		return found;
	}

}
