/*
 * Robolectric tests run SplashActivity against the shared test server from AppTestBase. Each test
 * seeds, changes or stops the server's config, starts the splash, and checks two things: what the
 * splash stores (the Registry entry, the config_obj file, PageConfig.pageSize) and which screen,
 * if any, it launches next. Dialog answers go through click. Started activities are read from the
 * application shadow's queue, which each read consumes. One test holds the server's monitor while
 * it starts and leaves the splash, then waits for the result only after releasing it.
 */
package com.talrino.mrfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.ConfigInfo;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.register.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class SplashTest extends AppTestBase {

	/**
	 * Requires that the splash is finishing and that the next started intent targets
	 * FragmentContainerActivity with LoginFragment named in EXTRA_FRAGMENT_CLASSNAME. Taking the
	 * intent removes it from the queue, so a later read sees the one after it.
	 */
	private void assertLoginScreenOpened(SplashActivity splash) {
		assertTrue(splash.isFinishing());
		final Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(FragmentContainerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(LoginFragment.class.getName(), intent.getStringExtra("EXTRA_FRAGMENT_CLASSNAME"));
	}

	/**
	 * Presses a button on whichever AlertDialog was shown last; advance(0) runs the work the click
	 * posts before the caller looks at started activities.
	 */
	private void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		advance(0);
	}

	@Test
	public void configIsSavedAndTheLoginScreenOpens() throws Exception {
		// A pageSize of 7 in the server config must reach three places: the Registry object, the
		// config_obj file in the files dir, and the static PageConfig.pageSize.
		server.data().with("config").put("pageSize", 7);
		final SplashActivity splash = startApp();
		assertEquals(7, ((ConfigInfo) Registry.get("app_value_config_info")).getPageSize());
		assertTrue(new File(app().getFilesDirPath() + "config_obj").exists());
		assertEquals(7, PageConfig.pageSize);
		assertLoginScreenOpened(splash);
	}

	@Test
	public void configArrivingAfterTheSplashWasLeftOpensNothing() throws Exception {
		final ActivityController<SplashActivity> controller;
		synchronized (server) {
			controller = Robolectric.buildActivity(SplashActivity.class).setup();
			// startTime is moved 4000 ms back and back is pressed while the test still holds the
			// server lock, so the activity is paused, stopped and destroyed inside the block,
			// before the test waits for configLoaded.
			controller.get().startTime -= 4000;
			controller.get().onBackPressed();
			controller.pause().stop().destroy();
		}
		// Once the late config is marked loaded, no activity may have been started by it.
		waitFor(() -> controller.get().configLoaded);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		server.data().with("config").put("androidAppVersion", "1.0.1");
		final SplashActivity splash = startApp();
		// A newer minor version shows a dialog; the positive button starts a VIEW intent on the
		// download address and finishes the splash, while a second start answered with the
		// negative button goes on to login.
		click(DialogInterface.BUTTON_POSITIVE);
		final Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://app.service.example/download/mrfix.apk", intent.getDataString());
		assertTrue(splash.isFinishing());

		final SplashActivity again = startApp();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertLoginScreenOpened(again);
	}

	@Test
	public void higherMajorVersionForcesTheUpdate() throws Exception {
		// With a higher major version even the negative button finishes the splash and opens
		// nothing.
		server.data().with("config").put("androidAppVersion", "2.0.0");
		final SplashActivity splash = startApp();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void noServerAndNoSavedConfigShowsTheFailure() {
		// With no server and no saved config, advance(10000) runs delayed work up to 10 s ahead,
		// after which a dialog is up; confirming it finishes the splash with nothing started.
		server.stop();
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		advance(10000);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void noServerUsesTheSavedConfig() throws Exception {
		// The first start writes config_obj; clearing the started queue and the Registry entry
		// leaves that file as the only config source for the second splash.
		startApp();
		shadowOf(app()).clearNextStartedActivities();
		server.stop();
		Registry.put("app_value_config_info", null);
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		advance(10000);
		assertNotNull(Registry.get("app_value_config_info"));
		assertLoginScreenOpened(splash);
	}

	@Test
	public void storedLoginSkipsTheLoginScreen() throws Exception {
		final LoginInfo login = new LoginInfo();
		// A saved token makes the login screen finish at once and start MainActivity.
		login.setToken("seed-token-1");
		app().saveLoginInfo(login);
		startApp();
		final FragmentContainerActivity loginScreen = next(FragmentContainerActivity.class);
		assertTrue(loginScreen.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushClientIdIsStoredForTheLogin() throws Exception {
		startApp();
		// The stored push client id must be "Android-" followed by 32 lowercase hex digits.
		final String id = PreferenceManager.getDefaultSharedPreferences(app()).getString("app_value_getui_id", "");
		assertTrue(id, id.matches("Android-[0-9a-f]{32}"));
	}
}
