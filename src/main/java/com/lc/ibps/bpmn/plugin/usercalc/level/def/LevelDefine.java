/*
 * A bean that RunPlugin fills from a define map through its setters and hands to the level
 * plug-in; all five properties are strings, so a level is sent as text such as "9".
 */
package com.lc.ibps.bpmn.plugin.usercalc.level.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * Definition of the level plug-in.
 */
public class LevelDefine implements IBpmPluginDefine {

	private String source;
	/**
	 * The test accepts "org" and expects a BaseException for "role".
	 */
	private String partyType;
	private String mainPost;
	/**
	 * For levelValue "9", which gives no parties, the test expects a UserCalcException that names
	 * the task.
	 */
	private String levelValue;
	private String nodeId;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}

	public String getMainPost() {
		return mainPost;
	}

	public void setMainPost(String mainPost) {
		this.mainPost = mainPost;
	}

	public String getLevelValue() {
		return levelValue;
	}

	public void setLevelValue(String levelValue) {
		this.levelValue = levelValue;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
}
