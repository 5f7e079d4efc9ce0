// Stand-in for the workflow platform's approval history and business-object data, which are not
// available here: answers from the data in OrgData.
package com.lc.ibps.stub;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.api.service.DataObjectHandler;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class PlatformRecords implements BpmApprovalService, DataObjectHandler {

	private final OrgData data = OrgData.get();

	@Override
	public List<IBpmTaskApproval> findByInstNodeId(String instanceId, String nodeId, boolean flag) {
		return data.approvals.stream().filter(a -> a.get("instanceId").equals(instanceId) && a.get("nodeId").equals(nodeId))
				.map(a -> (IBpmTaskApproval) () -> a.get("auditor")).collect(Collectors.toList());
	}

	@Override
	public DataObjectModel getModelByBoCodeFromContext(String instanceId, String boCode) {
		Map<String, Object> attributes = data.businessObjects.getOrDefault(instanceId, Map.of()).get(boCode);
		return attributes == null ? null : attributes::get;
	}
}
