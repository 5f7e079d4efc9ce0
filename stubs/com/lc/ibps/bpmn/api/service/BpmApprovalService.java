// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;

import java.util.List;

public interface BpmApprovalService {

	/**
	 * The approvals of a node in a process instance, oldest first.
	 */
	List<IBpmTaskApproval> findByInstNodeId(String instanceId, String nodeId, boolean flag);
}
