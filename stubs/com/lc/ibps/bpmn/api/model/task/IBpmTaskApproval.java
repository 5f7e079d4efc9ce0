// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.bpmn.api.model.task;

/**
 * One approval of a task node.
 */
public interface IBpmTaskApproval {

	/**
	 * The id of the user who approved.
	 */
	String getAuditor();
}
