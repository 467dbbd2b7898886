/*
 * A static HashMap behind class-level locks, so get and put can be called from any thread and each
 * sees the other's writes. Nothing is ever removed, and put returns the replaced value or null.
 */
package com.talrino.mrfix.app;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide values shared between screens, keyed by name.
 */
public final class Registry {
	private static final Map<String, Object> values = new HashMap<String, Object>();

	private Registry() {
	}

	public static synchronized Object get(String key) {
		return values.get(key);
	}

	public static synchronized Object put(String key, Object value) {
		return values.put(key, value);
	}
}
