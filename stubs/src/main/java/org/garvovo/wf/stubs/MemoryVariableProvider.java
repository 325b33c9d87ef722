package org.garvovo.wf.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garvovo.wf.kernel.IWorkflowVariableProvider;
import org.garvovo.wf.kernel.WorkflowVariable;

/**
 * Stand-in for the storage plug-in's variable provider: holds in memory the global and workflow
 * variables that a caller adds.
 */
public class MemoryVariableProvider implements IWorkflowVariableProvider {

	private static final long serialVersionUID = 1L;

	private final List<WorkflowVariable> globalVariables = new ArrayList<WorkflowVariable>();

	private final Map<String, List<WorkflowVariable>> workflowVariables = new HashMap<String, List<WorkflowVariable>>();

	public void addGlobalVariable(String name, String expression) {
		globalVariables.add(variable(name, expression));
	}

	public void addWorkflowVariable(String workflowId, String name, String expression) {
		if (!workflowVariables.containsKey(workflowId))
			workflowVariables.put(workflowId, new ArrayList<WorkflowVariable>());
		workflowVariables.get(workflowId).add(variable(name, expression));
	}

	public List<WorkflowVariable> getGlobalVariables() {
		return globalVariables;
	}

	public List<WorkflowVariable> getAllByWorkflowId(String workflowId) {
		return workflowVariables.containsKey(workflowId) ? workflowVariables.get(workflowId) : new ArrayList<WorkflowVariable>();
	}

	private WorkflowVariable variable(String name, String expression) {
		WorkflowVariable variable = new WorkflowVariable();
		variable.setVariablName(name);
		variable.setExpression(expression);
		return variable;
	}

}
