/*
 * A mutable holder of three untyped values, all null until they are set.
 */
package com.talrino.mrfix.app;

public final class Triple {
	public Object first;
	public Object second;
	public Object third;
}
