/*
 * A bean that RunPlugin fills from a request's define map through its setters and hands to the
 * chosen-users plug-in; keys must match the property names, so source, account, executorVar and
 * nodeId are the only ones accepted.
 */
package com.lc.ibps.bpmn.plugin.usercalc.cusers.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;

/**
 * Definition of the chosen-users plug-in.
 */
public class CusersPluginDefine implements IBpmPluginDefine {

	private String source;
	/**
	 * Comma-separated accounts, as in the test's "cid,dan,ann" with source "spec".
	 */
	private String account;
	private ExecutorVar executorVar;
	/**
	 * The node whose approvals are read when the test passes source "node".
	 */
	private String nodeId;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public ExecutorVar getExecutorVar() {
		return executorVar;
	}

	public void setExecutorVar(ExecutorVar executorVar) {
		this.executorVar = executorVar;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
}
