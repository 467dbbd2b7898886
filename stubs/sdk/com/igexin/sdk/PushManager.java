// Stand-in for the Getui push SDK's PushManager (no SDK is served here): initialize hands the app's receiver a generated client id, as the SDK's broadcast does.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	public static final String		ACTION_PUSH	= "com.igexin.sdk.action.PUSH";
	public static final int			GET_CLIENTID	= 10002;

	private static PushManager		instance;
	/**
	 * New on each run, unlike the SDK's client id, which persists per install.
	 */
	private final String			clientId	= UUID.randomUUID().toString().replace("-", "");

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null)
			instance = new PushManager();
		return instance;
	}

	public void initialize(Context context) {
		Intent intent = new Intent(ACTION_PUSH);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}
}
