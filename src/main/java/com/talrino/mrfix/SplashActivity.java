/*
 * Shows the splash screen while fetching the server config, then opens login or offers an update.
 * onCreate posts delayed messages at three and ten seconds and sends the config request. The
 * timers and the HTTP callbacks all funnel into applyConfig, which takes a config from the
 * response, the Registry or the application's saved copy. Fields such as startTime, configLoaded,
 * forceUpdate and appUrlPath are shared between these callbacks and the dialogs built in
 * onCreateDialog.
 */
package com.talrino.mrfix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.app.ActivityHandler;
import com.talrino.mrfix.app.BaseActivity;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.app.Version;
import com.talrino.mrfix.intent.ImagePicker;
import com.talrino.mrfix.model.ConfigInfo;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.JsonHelper;
import com.talrino.mrfix.net.LocationHelper;
import com.talrino.mrfix.register.LoginFragment;

import org.apache.http.Header;

public class SplashActivity extends BaseActivity {
	static final private String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Carries messages 10 (three seconds) and 11 (ten seconds), which bound how long the splash
	 * waits.
	 */
	private Handler timeoutHandler;
	long startTime;
	boolean configLoaded;
	/**
	 * True when the latest major number is higher; declining the update then closes the app
	 * instead of continuing to login.
	 */
	boolean forceUpdate;
	private boolean hasUpdate;
	String appUrlPath;

	/**
	 * Routes to one of three outcomes: the connection error dialog, the update dialog, or login.
	 */
	private void applyConfig(ConfigInfo configInfo) {
		// A reply that arrives after the user left the splash opens nothing.
		if (isFinishing()) {
			return;
		}
		// Null means no fresh response, so the earlier sources are tried in order: the Registry,
		// then the application's saved copy.
		if (configInfo == null) {
			configInfo = (ConfigInfo) Registry.get("app_value_config_info");
		}
		if (configInfo == null) {
			configInfo = ((CustomApplication) getApplication()).loadConfigInfo();
		}
		if (configInfo == null) {
			if (!isFinishing()) {
				showDialog(10);
			}
		} else {
			appUrlPath = configInfo.getAndroidAppUrlPath();
			// Example: latest 3.0.0 against installed 2.5.1 raises the major number and forces an
			// update; 2.6.0 against 2.5.1 keeps the major, so a positive compareVersions makes the
			// update optional.
			try {
				Version latestVersion = new Version(configInfo.getAndroidAppVersion());
				Version version = new Version(getVersionName());
				if (latestVersion.getMajor() > version.getMajor()) {
					forceUpdate = true;
					hasUpdate = true;
				} else {
					forceUpdate = false;
					if (latestVersion.compareVersions(version) > 0) {
						hasUpdate = true;
					} else {
						hasUpdate = false;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Check update failed : " + e, e);
			}
			PageConfig.pageSize = configInfo.getPageSize();
			if (forceUpdate || hasUpdate) {
				if (!isFinishing()) {
					showDialog(11);
				}
			} else {
				openLoginScreen();
			}
		}
	}

	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		String version = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
			version = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			// Ignore
		}
		return version;
	}

	final void openLoginScreen() {
		FragmentContainerActivity.startFragmentActivity(this, LoginFragment.class);
		// Finishing makes later isFinishing checks stop any second routing.
		finish();
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 11:// Wait 10 seconds config response
		case 10:// Wait 3 seconds for config response
			// Message 10 acts only if a reply arrived before three seconds, since onSuccess
			// skipped it, and then cancels the ten-second fallback; message 11 always applies
			// whatever config is available.
			if (msg.what == 10) {
				if (configLoaded) {
					timeoutHandler.removeMessages(11);
				} else {
					return;
				}
			}
			applyConfig(null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		PushManager.getInstance().initialize(this.getApplicationContext());
		LocationHelper.init(this);
		startTime = System.currentTimeMillis();
		// Reuses the inherited handler if present, otherwise makes an ActivityHandler.
		timeoutHandler = handler != null ? handler : new ActivityHandler(this);
		timeoutHandler.sendEmptyMessageDelayed(10, 3000L);
		timeoutHandler.sendEmptyMessageDelayed(11, 10000);

		System.out.println("Acme config: http://app.service.example/api/config/shop");
		RequestParams params = new RequestParams();
		LoginInfo loginInfo = (LoginInfo) Registry.get("app_value_login_info");
		if (loginInfo != null) {
			params.put("token", loginInfo.getToken());
		}
		params.put("version", getVersionName());
		HttpHelper.getClient().get("http://app.service.example/api/config/shop", params, new TextHttpResponseHandler() {
			@Override
			public final void onSuccess(int statusCode, Header[] headers, String responseText) {
				// Set before parsing, so even an unparsable reply lets message 10 go to the
				// fallback sources.
				configLoaded = true;
				ConfigInfo configInfo = JsonHelper.fromJson(responseText, ConfigInfo.class);
				if (configInfo != null) {
					((CustomApplication) getApplication()).saveConfigInfo(configInfo);
				}

				// Example: a reply at 5s is applied here; one at 1s is left for message 10 at 3s;
				// one after 10s is ignored because message 11 already ran.
				long time = System.currentTimeMillis() - startTime;
				if (time >= 3000L && time <= 10000) {
					applyConfig(configInfo);
				}
			}

			@Override
			public final void onFailure(int statusCode, Header[] headers, String responseText, Throwable error) {
				// A failed request applies the fallbacks at once instead of waiting for a timer.
				applyConfig(null);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 10:
			// Connect server failed !
			return new AlertDialog.Builder(this).setTitle("错误提示").setMessage("应用连接服务器失败，请稍后再试").setCancelable(false)
					.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

						@Override
						public final void onClick(DialogInterface dialog, int which) {
							finish();

						}
					}).create();
		case 11:// Check update
			return new AlertDialog.Builder(this).setTitle("更新提示").setMessage("应用有更新版本，是否更新？").setCancelable(false)
					.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

						@Override
						public final void onClick(DialogInterface dialog, int which) {
							ImagePicker.openUrl(SplashActivity.this, appUrlPath);
							finish();
						}
					}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

						@Override
						public final void onClick(DialogInterface dialog, int which) {
							// Declining a forced update exits; declining an optional one continues
							// to login.
							if (forceUpdate) {
								finish();
							} else {
								openLoginScreen();
							}
						}
					}).create();
		default:
			return null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending timers are dropped so they cannot reach applyConfig after destruction.
		timeoutHandler.removeMessages(10);
		timeoutHandler.removeMessages(11);
	}
}
