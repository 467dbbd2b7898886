/*
 * Holds one mutable, shared page size, which the splash screen overwrites from config.
 */
package com.talrino.mrfix;

public final class PageConfig {
	/**
	 * page size, updated from the server config
	 */
	public static int pageSize = 10;
}
