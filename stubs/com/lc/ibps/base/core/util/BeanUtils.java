// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.base.core.util;

import org.apache.commons.lang3.ObjectUtils;

public class BeanUtils {

	/**
	 * Null, an empty string, an empty collection or map and an empty array are empty (commons-lang3).
	 */
	public static boolean isEmpty(Object o) {
		return ObjectUtils.isEmpty(o);
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}
}
