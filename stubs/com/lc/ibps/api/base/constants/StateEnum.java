// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.api.base.constants;

/**
 * State codes and their texts.
 */
public enum StateEnum {

	ERROR_BPMN_NO_SUPPORTS_PARTY_TYPE(60010, "This party type is not supported.");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
