// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.base.core.exception;

/**
 * An error whose message is shown as it is, without translation.
 */
public class NotRequiredI18nException extends BaseException {

	public NotRequiredI18nException(int state, String message) {
		super(state, message);
	}
}
