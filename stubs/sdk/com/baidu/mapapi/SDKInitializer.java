// Stand-in for the Baidu map SDK's SDKInitializer (no SDK is served here): there is no native engine to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
