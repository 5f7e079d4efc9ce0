/*
 * A bean that RunPlugin fills from a define map through its setters and hands to the group
 * plug-in; the test sets only source, with "start".
 */
package com.lc.ibps.bpmn.plugin.usercalc.group.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;

/**
 * Definition of the group plug-in.
 */
public class GroupPluginDefine implements IBpmPluginDefine {

	private String source;
	/**
	 * Its JSON key is "var", not "executorVar" as in CusersPluginDefine, because Jackson goes by
	 * the setter name.
	 */
	private ExecutorVar var;
	private String groupKey;
	private String nodeId;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public ExecutorVar getVar() {
		return var;
	}

	public void setVar(ExecutorVar var) {
		this.var = var;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
}
