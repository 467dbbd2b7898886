/*
 * Shared Robolectric base for the app tests. Before each test it clears LocationHelper and starts
 * a StandInServer, routing both the loopj client and system HTTP through it as a proxy. After each
 * test it waits for loopj's thread pool to stay idle before stopping the server. Helpers run the
 * main looper, start the app, log in, take started activities and read texts from screens.
 */
package com.talrino.mrfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.LocationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import standin.server.StandInServer;

/**
 * Starts the stand-in server for each test, points the app at it with the proxy setting, and
 * launches screens as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandInServer server;

	/** LocationHelper is static: each test starts without the client an earlier test made, as a new process would. */
	@Before
	public void freshLocationHelper() {
		try {
			// destroy throws IllegalStateException when no client exists yet, as in the first
			// test.
			LocationHelper.destroy();
		} catch (IllegalStateException notInitialized) {
			// Ignore
		}
	}

	@Before
	public void startServer() {
		server = new StandInServer(null);
		// The returned port feeds both proxy settings below.
		final int port = server.start(0);
		// The loopj client uses its own proxy setting; the system properties cover java.net
		// connections.
		HttpHelper.getClient().setProxy("127.0.0.1", port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * A request still in flight would fail once the server stops, and its reply reach the next test's main looper.
	 * A request submitted just before the test ended counts as active only once its thread runs it, so the pool
	 * must stay idle for a while.
	 */
	@After
	public void stopServer() throws Exception {
		final ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpHelper.getClient().getThreadPool();
		// A 15 s cap keeps a stuck request from hanging teardown.
		final long end = System.nanoTime() + 15_000_000_000L;
		long idleSince = System.nanoTime();
		// Ends after 200 ms with no active request, or at the cap. A request still active at 50 ms
		// resets idleSince, so the earliest exit is about 250 ms.
		while (System.nanoTime() - idleSince < 200_000_000L && System.nanoTime() < end) {
			if (requests.getActiveCount() > 0) {
				idleSince = System.nanoTime();
			}
			Thread.sleep(10);
		}
		server.stop();
	}

	protected CustomApplication app() {
		return (CustomApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds; the replies come from loopj's threads. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		final long end = System.nanoTime() + 15_000_000_000L;
		while (!condition.call()) {
			if (System.nanoTime() > end) {
				// fail throws AssertionError, which ends the loop.
				fail("timed out");
			}
			// Idling the main looper runs the reply callbacks loopj has posted, so the condition
			// can change.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected void advance(long millis) {
		// Moves Robolectric's clock forward, so delayed posts such as the splash's 3 s wait run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The splash as the launcher starts it, once its config reply is in and its 3 s wait is over. */
	protected SplashActivity startApp() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Blocks until the splash's configLoaded flag turns true or the 15 s wait fails.
		waitFor(() -> splash.configLoaded);
		// A reply later than 3 s (wall clock) has already moved on.
		if (!splash.isFinishing()) {
			advance(3000);
		}
		return splash;
	}

	/** Starts the app, logs in on the login screen with the stand-in's seeded shop account and returns the main screen. */
	protected MainActivity logIn() throws Exception {
		startApp();
		final FragmentContainerActivity login = next(FragmentContainerActivity.class);
		((EditText) login.findViewById(R.id.login_fragment_account)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_fragment_password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		// Login counts as done once an activity start has been recorded.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return next(MainActivity.class);
	}

	/** Takes the next activity the app started, checks its class, and brings it up. */
	protected <T extends Activity> T next(Class<T> type) {
		// getNextStartedActivity consumes the intent, so each call takes the next start; if none
		// was recorded, intent is null and the next line throws.
		final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The activity is built from the recorded intent, so its extras reach it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	protected static String text(View root, int id) {
		// Throws when the id is missing or is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The visible texts of a screen, one per line. */
	protected static String texts(Activity activity) {
		final StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Views that are invisible or gone are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are left out; buttons and EditTexts count as TextViews here.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
