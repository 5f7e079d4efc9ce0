// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.cloud.entity;

/**
 * A service's answer: state 200 and the data, or another state and its cause.
 */
public class APIResult<T> {

	public static final int SUCCESS = 200;

	private final int state;
	private final String cause;
	private final T data;

	public APIResult(int state, String cause, T data) {
		this.state = state;
		this.cause = cause;
		this.data = data;
	}

	public int getState() {
		return state;
	}

	public String getCause() {
		return cause;
	}

	public T getData() {
		return data;
	}

	public boolean isSuccess() {
		return state == SUCCESS;
	}

	public boolean isFailed() {
		return !isSuccess();
	}
}
