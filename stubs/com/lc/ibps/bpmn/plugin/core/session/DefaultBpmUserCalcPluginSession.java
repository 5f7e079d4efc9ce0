// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.bpmn.plugin.core.session;

import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;

import java.util.Map;

/**
 * The session of a task being assigned: the process variables and the task.
 */
public class DefaultBpmUserCalcPluginSession implements BpmUserCalcPluginSession {

	private final Map<String, Object> variables;
	private final BpmDelegateTask bpmDelegateTask;

	public DefaultBpmUserCalcPluginSession(Map<String, Object> variables, BpmDelegateTask bpmDelegateTask) {
		this.variables = variables;
		this.bpmDelegateTask = bpmDelegateTask;
	}

	@Override
	public Map<String, Object> getVariables() {
		return variables;
	}

	public BpmDelegateTask getBpmDelegateTask() {
		return bpmDelegateTask;
	}

	/**
	 * A task node: its key in the process definition and its name.
	 */
	public static class BpmDelegateTask {

		private final String taskDefinitionKey;
		private final String name;

		public BpmDelegateTask(String taskDefinitionKey, String name) {
			this.taskDefinitionKey = taskDefinitionKey;
			this.name = name;
		}

		public String getTaskDefinitionKey() {
			return taskDefinitionKey;
		}

		public String getName() {
			return name;
		}
	}
}
