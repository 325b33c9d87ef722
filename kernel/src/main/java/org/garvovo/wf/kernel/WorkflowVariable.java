/*
 * Named expression whose evaluated value replaces the placeholder <wfvar:NAME/> in notification
 * subjects and messages. The name is matched verbatim, so it must equal the placeholder text
 * exactly, case included.
 */
package org.garvovo.wf.kernel;

import java.io.Serializable;

public class WorkflowVariable implements Serializable {
    

    private static final long serialVersionUID = 1L;
    
    public WorkflowVariable()
    {
        
    }
    private String variablName;
    private String expression;
    
    public String getVariablName() {
        return variablName;
    }
    public void setVariablName(String variablName) {
        this.variablName = variablName;
    }
    public String getExpression() {
        return expression;
    }
    public void setExpression(String expression) {
        this.expression = expression;
    }
    

}
