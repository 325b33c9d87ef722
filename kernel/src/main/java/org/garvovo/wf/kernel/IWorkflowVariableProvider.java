/*
 * Supplies the global variables and those of one workflow; WorkflowProcessor.applyVariables
 * substitutes both into notification texts.
 */
package org.garvovo.wf.kernel;

import java.io.Serializable;
import java.util.List;

public interface IWorkflowVariableProvider extends Serializable {
	public List<WorkflowVariable> getGlobalVariables();
	public List<WorkflowVariable> getAllByWorkflowId(String workflowId);

}
