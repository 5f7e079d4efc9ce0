// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.api.org.constant;

public enum UserStatus {

	DELETED("deleted");

	private final String value;

	UserStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
