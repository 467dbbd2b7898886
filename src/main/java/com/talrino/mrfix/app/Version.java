/*
 * Parses a dotted version string into integer parts and compares two versions part by part.
 */
package com.talrino.mrfix.app;

/**
 * A dotted version name such as "1.2.3"; missing parts count as 0.
 */
public final class Version {
	private final int[] parts;

	public Version(String name) {
		// A part that is not numeric makes parseInt throw NumberFormatException. Surrounding
		// whitespace is trimmed first.
		final String[] items = name.trim().split("\\.");
		parts = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			parts[i] = Integer.parseInt(items[i]);
		}
	}

	public int getMajor() {
		return parts[0];
	}

	public int compareVersions(Version other) {
		final int count = Math.max(parts.length, other.parts.length);
		for (int i = 0; i < count; i++) {
			// Example: "1.2" against "1.2.0" pads the shorter one with 0, so they compare equal.
			// "1.10" against "1.9" returns 1, because 10 > 9.
			final int a = i < parts.length ? parts[i] : 0;
			final int b = i < other.parts.length ? other.parts[i] : 0;
			if (a != b) {
				return a > b ? 1 : -1;
			}
		}
		return 0;
	}
}
