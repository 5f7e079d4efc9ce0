// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.api.org.constant;

public enum PartyType {

	ORG("org"), EMPLOYEE("employee"), POSITION("position"), ROLE("role");

	private final String value;

	PartyType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
