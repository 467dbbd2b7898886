// Stand-in for the Umeng analytics SDK's report Policy (no SDK is served here): the base policy sends every time.
package com.umeng.analytics;

public class Policy {

	public Policy() {
	}

	public boolean shouldSend(boolean hasFirstActivity) {
		return true;
	}
}
