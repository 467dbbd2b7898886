/*
 * Handles push broadcasts by switching on the integer "action" extra, and ignores any other value.
 * One case turns the payload bytes into a string. The other prefixes the client id, then stores it
 * both in the Registry for in-process reads and in default SharedPreferences under the same key,
 * so it survives a restart.
 */
package com.talrino.mrfix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.talrino.mrfix.app.Registry;

public class GetuiPushReceiver extends BroadcastReceiver {
	private static final String TAG = GetuiPushReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final Bundle extras = intent.getExtras();
		switch (extras.getInt("action")) {
		case 10001:
			final byte[] byteArray = extras.getByteArray("payload");
			if (byteArray != null) {
				// Decodes with the platform default charset.
				final String payload = new String(byteArray);
				final String payloadMessage = "Got Payload:" + payload;
			}
			break;
		case 10002:
			final String clientId = extras.getString("clientid");
			final String tag = GetuiPushReceiver.TAG;
			final String clientIdMessage = "Got ClientID : " + clientId;
			final String getuiId = "Android-" + clientId;
			Registry.put("app_value_getui_id", getuiId);
			// commit writes synchronously, so the id is on disk before onReceive returns.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_value_getui_id", getuiId).commit();
			break;
		}
	}
}
