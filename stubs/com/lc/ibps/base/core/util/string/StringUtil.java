// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.base.core.util.string;

import org.apache.commons.lang3.StringUtils;

/**
 * isEmpty, isNotEmpty, isBlank, isNotBlank and join come from commons-lang3.
 */
public class StringUtil extends StringUtils {

	/**
	 * Joins the values' text with nothing between them.
	 */
	public static String build(Object... values) {
		return join(values);
	}
}
