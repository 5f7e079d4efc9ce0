// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.bpmn.api.exception;

/**
 * The assignees of a task could not be worked out.
 */
public class UserCalcException extends RuntimeException {

	public UserCalcException(String message) {
		super(message);
	}
}
