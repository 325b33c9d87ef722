package org.garvovo.wf.stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garvovo.wf.kernel.IWorkflowHeader;
import org.garvovo.wf.kernel.IWorkflowStep;
import org.garvovo.wf.kernel.IWorkflowStepProvider;
import org.garvovo.wf.kernel.impl.WorkflowStepImpl;
import org.garvovo.wf.kernel.rules.RuleEvaluatorProcessor;
import org.garvovo.wf.kernel.rules.WorkflowRoutingRule;

/**
 * Stand-in for the storage plug-in's step provider: holds in memory the workflow definitions that
 * a caller adds. Like a store that reads its definitions, it builds a new step on every lookup,
 * with the processor that WorkflowProcessor injected.
 */
public class MemoryStepProvider implements IWorkflowStepProvider {

	private static final long serialVersionUID = 1L;

	private final Map<String, IWorkflowHeader> headers = new HashMap<String, IWorkflowHeader>();

	private final Map<String, List<WorkflowStepImpl>> definitions = new HashMap<String, List<WorkflowStepImpl>>();

	private RuleEvaluatorProcessor processor;

	/**
	 * The first definition is the first step; a routing rule's next step is another definition.
	 */
	public void addWorkflow(IWorkflowHeader header, WorkflowStepImpl... steps) {
		headers.put(header.getWorkflowId(), header);
		definitions.put(header.getWorkflowId(), Arrays.asList(steps));
	}

	public IWorkflowStep getStepByID(String workflowId, String stepId) {
		for (WorkflowStepImpl definition : definitions.get(workflowId)) {
			if (definition.getStepId().equals(stepId))
				return build(definition, true);
		}
		return null;
	}

	public IWorkflowStep getFirstStep(String workflowId) {
		return build(definitions.get(workflowId).get(0), true);
	}

	public IWorkflowHeader getHeader(String workflowId) {
		return headers.get(workflowId);
	}

	public void setRuleEvaluationProcessor(RuleEvaluatorProcessor aProcessor) {
		this.processor = aProcessor;
	}

	/**
	 * The next steps of the routing rules are built without rules of their own, since the move
	 * reads only their ids, responsibles and operations.
	 */
	private WorkflowStepImpl build(WorkflowStepImpl definition, boolean withRules) {
		WorkflowStepImpl step = new WorkflowStepImpl(processor);
		step.setWorkflowId(definition.getWorkflowId());
		step.setStepId(definition.getStepId());
		step.setStepName(definition.getStepName());
		step.setLastStep(definition.isLastStep());
		step.setResponsibleCalculated(definition.isResponsibleCalculated());
		step.setResponsibleExpression(definition.getResponsibleExpression());
		if (!definition.isResponsibleCalculated())
			step.setResponsibles(definition.getResponsibles(null));
		step.setEnteringStepOperation(definition.getEnteringStepOperation());
		step.setPreStepOperation(definition.getPreStepOperation());
		step.setPostStepOperation(definition.getPostStepOperation());
		step.setValidationRules(definition.getValidationRules());
		if (withRules) {
			List<WorkflowRoutingRule> rules = new ArrayList<WorkflowRoutingRule>();
			for (WorkflowRoutingRule ruleDefinition : definition.getNextStepRules()) {
				WorkflowRoutingRule rule = new WorkflowRoutingRule();
				rule.setRuleId(ruleDefinition.getRuleId());
				rule.setExpression(ruleDefinition.getExpression());
				rule.setTestOrder(ruleDefinition.getTestOrder());
				rule.setNextStep(build((WorkflowStepImpl) ruleDefinition.getNextStep(), false));
				rules.add(rule);
			}
			step.setNextStepRules(rules);
		}
		return step;
	}

}
