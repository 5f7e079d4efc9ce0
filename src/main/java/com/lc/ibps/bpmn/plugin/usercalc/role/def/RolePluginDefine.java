/*
 * A bean that RunPlugin fills from a define map through its setters and hands to the role plug-in.
 */
package com.lc.ibps.bpmn.plugin.usercalc.role.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * Definition of the role plug-in.
 */
public class RolePluginDefine implements IBpmPluginDefine {

	private String source;
	/**
	 * Comma-separated role aliases used when source is "spec"; the test's "staff,manager" yields
	 * r1 and r2.
	 */
	private String roleKey;
	private String nodeId;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getRoleKey() {
		return roleKey;
	}

	public void setRoleKey(String roleKey) {
		this.roleKey = roleKey;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
}
