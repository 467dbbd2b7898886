/*
 * Checks that Robolectric loads CustomApplication from the manifest and that the splash screen
 * builds with one root view whose first child shows the app name.
 */
package com.talrino.mrfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

	@Test
	public void appComesUpFromItsManifest() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		// Reads the first child of the only content child, so it relies on the splash layout
		// keeping the title first.
		assertEquals(splash.getString(R.string.app_name), ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
	}
}
