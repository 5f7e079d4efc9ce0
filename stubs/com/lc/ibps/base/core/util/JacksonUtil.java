// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class JacksonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static boolean isJsonArray(String json) {
		try {
			return MAPPER.readTree(json).isArray();
		} catch (JsonProcessingException e) {
			return false;
		}
	}

	public static <T> List<T> getDTOList(String json, Class<T> type) {
		try {
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
