/*
 * Wraps one shared Jackson ObjectMapper. toBean and toBeanByJavaType build a JavaType and go
 * through read, while getJsonByFieldName parses a tree to pull one field out as JSON text.
 */
package com.dorvenia.util;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;
import org.codehaus.jackson.type.TypeReference;

/**
 * JSON与对象互转。解析失败抛出RuntimeException；空文本转为null。
 */
public class JsonUtils {

	private static ObjectMapper mapper = new ObjectMapper();

	public static String toJson(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			throw new RuntimeException("对象转JSON失败：" + obj, e);
		}
	}

	public static <T> T toBean(Class<T> clazz, String json) {
		return read(json, mapper.getTypeFactory().constructType(clazz));
	}

	public static <T> T toBeanByJavaType(TypeReference<T> type, String json) {
		return read(json, mapper.getTypeFactory().constructType(type));
	}

	private static <T> T read(String json, JavaType type) {
		// Blank or null input returns null before Jackson is reached, so callers must check for
		// null rather than catch an exception.
		if (json == null || json.trim().isEmpty()) {
			return null;
		}
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			throw new RuntimeException("JSON解析失败：" + json, e);
		}
	}

	/**
	 * 取字段的原始JSON文本，字符串保留引号；字段不存在时返回null
	 */
	public static String getJsonByFieldName(String json, String field) {
		JsonNode node;
		try {
			node = mapper.readTree(json);
		} catch (Exception e) {
			throw new RuntimeException("JSON解析失败：" + json, e);
		}
		if (node == null || node.get(field) == null) {
			return null;
		}
		// A field present with a JSON null value yields the text null, not a Java null.
		return node.get(field).toString();
	}
}
