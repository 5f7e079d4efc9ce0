// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.bpmn.api.model.identity;

/**
 * Who may work on a task: a user, or a party (org, position, role) or group whose members may.
 */
public class BpmIdentity {

	private final String id;
	private final String name;
	private final String type;
	private final String partyType;

	public BpmIdentity(String id, String name, String type, String partyType) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.partyType = partyType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getPartyType() {
		return partyType;
	}
}
