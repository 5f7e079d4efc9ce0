// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.base.core.util;

import java.util.Map;

public class MapUtil {

	/**
	 * The value under the key as a string, or null when there is none.
	 */
	public static String getString(Map<?, ?> map, String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}
}
