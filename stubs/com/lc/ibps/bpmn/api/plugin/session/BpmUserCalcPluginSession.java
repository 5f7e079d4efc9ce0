// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.bpmn.api.plugin.session;

import java.util.Map;

/**
 * What a task-assignee plug-in is run with.
 */
public interface BpmUserCalcPluginSession {

	/**
	 * The process variables, such as startUser, prevUser, curUser and instanceId_.
	 */
	Map<String, Object> getVariables();
}
