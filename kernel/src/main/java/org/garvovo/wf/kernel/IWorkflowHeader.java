/*
 * Read-only description of a workflow: its id, name, owners and comment.
 */
package org.garvovo.wf.kernel;

import java.util.List;

public interface IWorkflowHeader {
    public String getWorkflowId();
    public String getWorkflowName();
    public List<String> getWorkflowOwner();
    public String getWorkflowComment();
}
