/*
 * A plain bean for where ids are read from, filled by Jackson through its setters from a map such
 * as {source: "flowVar", name: "orgs", executorType: "org", valType: "orgId"}, or set by hand in
 * the tests; it has no defaults, so an unset field stays null.
 */
package com.lc.ibps.bpmn.plugin.usercalc;

/**
 * Where a plug-in reads user or org ids: the source (boVar, flowVar, consVar), the variable's
 * name, the executor type (fixed, user, org) and the value type (userId, account, orgId, orgKey).
 */
public class ExecutorVar {

	private String source;
	private String name;
	private String executorType;
	private String valType;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExecutorType() {
		return executorType;
	}

	public void setExecutorType(String executorType) {
		this.executorType = executorType;
	}

	public String getValType() {
		return valType;
	}

	public void setValType(String valType) {
		this.valType = valType;
	}
}
