/*
 * Wraps one shared Jackson ObjectMapper that ignores unknown properties and escapes non-ASCII
 * characters on output. The parsing methods strip a leading byte order mark, then either map the
 * whole text or walk a key path through the tree with getValue. getValue reads an array as a List
 * of the given element type and anything else as that type. Every method catches failures, prints
 * them and returns null, so callers must check for null instead of catching.
 */
package com.talrino.mrfix.net;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.List;

public final class JsonHelper {

	private static ObjectMapper mapper;

	static {
		mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true);
	}

	public static JsonNode parseTree(String json) {
		try {
			// A leading U+FEFF would otherwise make Jackson reject the text.
			json = stripBom(json);
			return mapper.readTree(json);
		} catch (Exception e) {
			System.err.println("create json node failed : " + e);
		}
		return null;
	}

	public static String getString(JsonNode node, String... path) {
		return getValue(node, String.class, path);
	}

	public static Integer getInt(JsonNode node, String... path) {
		return getValue(node, Integer.class, path);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getList(JsonNode node, Class<T> genericClass, String... path) {
		// Precondition: the node at the path must be an array, since only then does getValue build
		// a List.
		return (List<T>) getValue(node, genericClass, path);
	}

	public static <T> T getValue(JsonNode node, Class<T> genericClass, String... path) {
		try {
			// 使用path()取值，key不存在时返回MissingNode，连续取值不会抛出异常。
			for (String key : path) {
				node = node.path(key);
			}
			// The subtree is written back to text and read again through databinding. Example:
			// path ("data","items") on {"data":{"items":[1,2]}} reaches [1,2], which is read as a
			// List of Integer.
			String json = node.toString();
			JsonNodeType type = node.getNodeType();
			T result = null;
			if (type == JsonNodeType.ARRAY) {
				// The element type comes from genericClass, so the array becomes a List of
				// genericClass.
				JavaType jt = TypeFactory.defaultInstance().constructParametricType(List.class, genericClass);
				result = mapper.readValue(json, jt);
			} else {
				result = mapper.readValue(json, genericClass);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("read json failed : " + e);
		}
		return null;
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			json = stripBom(json);
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			System.err.println("read json failed : " + e);
		}
		return null;
	}

	public static <T> T fromJsonPath(String json, Class<T> clazz, String... path) {
		try {
			json = stripBom(json);
			JsonNode node = mapper.readTree(json);
			return getValue(node, clazz, path);
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("read json failed : " + e);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> List<T> fromJsonList(String json, Class<T> clazz, String... path) {
		return (List<T>) fromJsonPath(json, clazz, path);
	}
	
	public static String toJson(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			System.err.println("write json failed : " + e);
		}
		return null;
	}


	/**
	 * Only one leading BOM is removed, and null passes through unchanged.
	 */
	private static String stripBom(String s) {
		String BOM = "\ufeff";
		if (s != null && s.startsWith(BOM)) {
			s = s.substring(1);
		}
		return s;
	}
}
