/*
 * Walks the app from the splash to the first screen it opens and prints each screen's visible
 * texts. The second screen is hosted by FragmentContainerActivity, so its heading uses the
 * fragment class name from the intent extra.
 */
package com.talrino.mrfix;

import com.talrino.mrfix.app.FragmentContainerActivity;

import org.junit.Test;

/**
 * The start: the app from its manifest against the stand-in server, printing each screen that it
 * reaches. Run by the README's start command; not part of the test run.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		final SplashActivity splash = startApp();
		System.out.println("== Screen: SplashActivity\n" + texts(splash));
		final FragmentContainerActivity login = next(FragmentContainerActivity.class);
		// next asserts that the started activity is FragmentContainerActivity before this line
		// prints.
		System.out.println("== Screen: " + login.getIntent().getStringExtra("EXTRA_FRAGMENT_CLASSNAME") + "\n" + texts(login));
	}
}
