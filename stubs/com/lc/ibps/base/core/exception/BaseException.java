// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.base.core.exception;

/**
 * An error that keeps the state code it was raised with.
 */
public class BaseException extends RuntimeException {

	private final int state;

	public BaseException(int state, String message) {
		super(message);
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
