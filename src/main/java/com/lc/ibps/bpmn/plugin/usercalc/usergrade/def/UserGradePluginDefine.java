/*
 * A bean that RunPlugin fills from a define map through its setters and hands to the user-grade
 * plug-in; settings arrives as a JSON array of objects, and Jackson keeps their string values as
 * they are.
 */
package com.lc.ibps.bpmn.plugin.usercalc.usergrade.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import java.util.List;
import java.util.Map;

/**
 * Definition of the user-grade plug-in: each setting holds a grade, a relation (graderel) and
 * whether only main memberships count (principal).
 */
public class UserGradePluginDefine implements IBpmPluginDefine {

	/**
	 * These are the keys inside each settings map; the test sends grade as text ("0", "1"),
	 * graderel as one letter and principal as Y or N.
	 */
	public static final String SETTING_GRADE = "grade";
	public static final String SETTING_GRADEREL = "graderel";
	public static final String SETTING_PRINCIPAL = "principal";

	private String source;
	private String nodeId;
	/**
	 * Each map is one setting; with two settings, the test expects their users merged with each
	 * user listed once.
	 */
	private List<Map<String, String>> settings;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public List<Map<String, String>> getSettings() {
		return settings;
	}

	public void setSettings(List<Map<String, String>> settings) {
		this.settings = settings;
	}
}
