/*
 * Exercises logging in, registering a shop and resetting a password; each step is a fragment
 * inside one `FragmentContainerActivity` started by the app. The helpers chain `codeStep` into
 * `passwordStep` into `lastStep`, so each test starts from whichever step it needs. Results are
 * checked through toasts and dialogs, and through the user and shop records in `server.data()`,
 * which are read under the server's monitor. The device's location comes from shadowed
 * `LocationManager` and `Geocoder` objects. Several tests race the registration or sign-in reply
 * against leaving the screen, either by holding that monitor or by waiting in real time.
 */
package com.talrino.mrfix.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talrino.mrfix.AppTestBase;
import com.talrino.mrfix.MainActivity;
import com.talrino.mrfix.R;
import com.talrino.mrfix.ShopLinks;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.LocationHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

public class RegisterTest extends AppTestBase {

	/**
	 * Not registered at the start of a test, unlike 13800000000, which logs in with 123456.
	 */
	private static final String NEW_PHONE = "13900000001";

	private FragmentContainerActivity loginScreen() throws Exception {
		startApp();
		return next(FragmentContainerActivity.class);
	}

	private static Fragment current(FragmentContainerActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		advance(0);
	}

	/**
	 * True for any showing dialog, not only the progress dialog; `ShadowDialog` keeps just the
	 * latest one created.
	 */
	private static boolean loading() {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	/** Clicks and waits for the reply that ends in a toast other than the one showing now. */
	private void clickForToast(Activity activity, int id) throws Exception {
		// Clearing the toasts first makes the wait end only on a toast shown after this click; the
		// extra `advance` then runs any work posted after it.
		ShadowToast.reset();
		click(activity, id);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		advance(0);
	}

	private static void assertToast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private void assertTouchHidesKeyboard(Activity activity, int layoutId, int editId) {
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.findViewById(editId), 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// A single down touch at (1, 1) on the layout must be enough to hide the soft keyboard.
		activity.findViewById(layoutId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	/** Opens step one (type 0 register, 1 find password), gets the SMS code for the phone and enters it. */
	private void codeStep(FragmentContainerActivity login, int type, String phone) throws Exception {
		// Type 0 takes the register button and any other type takes the find-password link; both
		// open the same first-step fragment.
		click(login, type == 0 ? R.id.register_button : R.id.login_fragment_find_password);
		type(login, R.id.register_first_fragment_phone_et, phone);
		clickForToast(login, R.id.register_first_fragment_get_code_button);
		assertToast("\u9a8c\u8bc1\u7801\u83b7\u53d6\u6210\u529f");
		// The code typed in is the one the server recorded for this phone, so the check passes
		// only if the request reached it.
		type(login, R.id.register_first_fragment_code_et, server.lastSmsCode(phone));
	}

	/** From the login screen to the password step of the flow with a checked code. */
	private void passwordStep(FragmentContainerActivity login, int type, String phone) throws Exception {
		codeStep(login, type, phone);
		click(login, R.id.register_progress_one_next_button);
		// The code check answers asynchronously. Its success replaces the fragment, and the phone
		// is handed on as the new fragment's username argument.
		waitFor(() -> current(login) instanceof RegisterSecondFragment);
		assertEquals(phone, current(login).getArguments().getString("EXTRA_USERNAME"));
	}

	/** From the login screen to the last register step, with the new phone and password 654321. */
	private void lastStep(FragmentContainerActivity login) throws Exception {
		passwordStep(login, 0, NEW_PHONE);
		type(login, R.id.password_et, "654321");
		type(login, R.id.confirm_password_et, "654321");
		click(login, R.id.progress_two_next_button);
		// The password step moves on without a server call, so the last fragment is already shown
		// when the click returns.
		assertTrue(current(login) instanceof RegisterEighthFragment);
	}

	/** The device's last fix and the address its geocoder gives for it; the Baidu stand-in reads both. */
	private void deviceLocation(double latitude, double longitude) {
		// The fine-location permission is granted so the app may read the shadowed last fix.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		final Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		final Address address = new Address(Locale.CHINA);
		address.setLocality("\u676d\u5dde\u5e02");
		// The geocoder is reached through `LocationHelper`'s static `client` field and that
		// object's `geocoder` field. Renaming either field breaks this reflection.
		final Object client = ReflectionHelpers.getStaticField(LocationHelper.class, "client");
		shadowOf((Geocoder) ReflectionHelpers.getField(client, "geocoder")).setFromLocation(Collections.singletonList(address));
	}

	private ObjectNode user(String username) {
		synchronized (server) {
			for (JsonNode u : server.data().withArray("users")) {
				if (username.equals(u.path("username").asText())) {
					// Returns the live node, not a copy, so a caller's `put` changes the server's
					// data. Callers that change it hold the lock too.
					return (ObjectNode) u;
				}
			}
			// Null when no user has this name; several tests use it to assert that no account was
			// created.
			return null;
		}
	}

	@Test
	public void logInSavesTheLoginAndOpensTheMainScreen() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		// The push client id saved before login is the one the server must later store on the
		// user.
		final String clientId = PreferenceManager.getDefaultSharedPreferences(app()).getString("app_value_getui_id", null);
		type(login, R.id.login_fragment_account, "13800000000");
		type(login, R.id.login_fragment_password, "123456");
		click(login, R.id.login_button);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		next(MainActivity.class);
		assertTrue(login.isFinishing());
		final LoginInfo info = (LoginInfo) Registry.get("app_value_login_info");
		assertEquals("13800000000", info.getUsername());
		assertEquals("1", info.getShop_id());
		assertNotNull(info.getToken());
		// The login object is saved both in `Registry` and as the file `login_obj` in the files
		// directory.
		assertTrue(new File(app().getFilesDirPath() + "login_obj").exists());
		assertEquals(clientId, user("13800000000").path("clientid").asText());
	}

	@Test
	public void logInChecksItsFieldsAndShowsTheServerError() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		click(login, R.id.login_button);
		// An empty account is refused before any request, as is an empty password next, and no
		// dialog is ever created.
		assertToast("\u8BF7\u8F93\u5165\u8D26\u53F7");
		type(login, R.id.login_fragment_account, "13800000000");
		click(login, R.id.login_button);
		assertToast("\u8BF7\u8F93\u5165\u5BC6\u7801");
		assertNull(ShadowDialog.getLatestDialog());

		type(login, R.id.login_fragment_password, "wrong1");
		clickForToast(login, R.id.login_button);
		// A wrong password reaches the server, which rejects it. The loading dialog is closed and
		// nothing is saved.
		assertToast("用户名或密码错误");
		assertFalse(loading());
		assertNull(Registry.get("app_value_login_info"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void logInWaitsForThePushClientId() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		// Without a push client id, login must wait: after 5000 ms its loading dialog is still
		// showing.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().remove("app_value_getui_id").commit();
		type(login, R.id.login_fragment_account, "13800000000");
		type(login, R.id.login_fragment_password, "123456");
		click(login, R.id.login_button);
		advance(5000);
		assertTrue(loading());
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("app_value_getui_id", "Android-late").commit();
		// The id written late is picked up within 500 ms, and the login goes on with it.
		advance(500);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		next(MainActivity.class);
		assertEquals("Android-late", user("13800000000").path("clientid").asText());
	}

	@Test
	public void loginScreenOpensRegistrationAndFindPassword() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		assertTouchHidesKeyboard(login, R.id.login_fragment_group_layout, R.id.login_fragment_account);

		click(login, R.id.register_button);
		// The first-step fragment gets type 0 from the register button and type 1 from find
		// password. Only registration shows the progress bar.
		assertEquals(0, current(login).getArguments().getInt("type"));
		assertEquals("商户注册", text(login, R.id.login_activity_titleTv));
		assertEquals(View.VISIBLE, login.findViewById(R.id.progress).getVisibility());
		assertTouchHidesKeyboard(login, R.id.register_first_fragment_scrollview, R.id.register_first_fragment_phone_et);

		login.onBackPressed();
		advance(0);
		click(login, R.id.login_fragment_find_password);
		assertEquals(1, current(login).getArguments().getInt("type"));
		assertEquals("找回密码", text(login, R.id.login_activity_titleTv));
		assertEquals(View.GONE, login.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void backKeyReachesTheLoginAndRegisterScreens() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		click(login, R.id.register_button);
		login.onBackPressed();
		advance(0);
		assertTrue(current(login) instanceof LoginFragment);
		assertFalse(login.isFinishing());
		// Back from the login fragment finishes the activity, while back from the first register
		// step only returns to login.
		login.onBackPressed();
		assertTrue(login.isFinishing());
	}

	@Test
	public void smsCodeIsSentAndTheButtonCountsDown() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		click(login, R.id.register_button);
		// A number that does not start with 1 is refused on the device: no code is recorded for it
		// and no dialog opens.
		type(login, R.id.register_first_fragment_phone_et, "23800000000");
		clickForToast(login, R.id.register_first_fragment_get_code_button);
		assertToast("手机号码格式不正确");
		assertNull(server.lastSmsCode("23800000000"));
		assertFalse(loading());

		type(login, R.id.register_first_fragment_phone_et, NEW_PHONE);
		clickForToast(login, R.id.register_first_fragment_get_code_button);
		assertToast("\u9a8c\u8bc1\u7801\u83b7\u53d6\u6210\u529f");
		assertTrue(server.lastSmsCode(NEW_PHONE).matches("\\d{6}"));
		final Button button = (Button) login.findViewById(R.id.register_first_fragment_get_code_button);
		// Right after sending, the button is disabled and counts down from the fifties. After
		// 60000 ms it is enabled again with its retry label.
		assertTrue(button.getText().toString(), button.getText().toString().matches("5\\d\u79d2\u540e\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801"));
		assertFalse(button.isEnabled());
		advance(60000);
		assertEquals("\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801", button.getText().toString());
		assertTrue(button.isEnabled());
	}

	@Test
	public void codeCheckRefusesWhatTheScreenOrTheServerRejects() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		click(login, R.id.register_button);
		click(login, R.id.register_progress_one_next_button);
		// The checks run in this order: empty phone, then empty code, then the phone format. The
		// 10-digit number passes the first two and fails the third.
		assertToast("\u8BF7\u8F93\u5165\u624B\u673A\u53F7\u7801");
		type(login, R.id.register_first_fragment_phone_et, "1390000000");
		click(login, R.id.register_progress_one_next_button);
		assertToast("\u8BF7\u8F93\u5165\u9A8C\u8BC1\u7801");
		type(login, R.id.register_first_fragment_code_et, "123456");
		click(login, R.id.register_progress_one_next_button);
		assertToast("\u624B\u673A\u53F7\u7801\u683C\u5F0F\u4E0D\u6B63\u786E");
		assertFalse(loading());

		type(login, R.id.register_first_fragment_phone_et, NEW_PHONE);
		clickForToast(login, R.id.register_first_fragment_get_code_button);
		// Changing the phone after a code was sent resets the button at once, and the next check
		// is refused on the device without a request.
		type(login, R.id.register_first_fragment_phone_et, "13900000002");
		assertEquals("\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801", text(login, R.id.register_first_fragment_get_code_button));
		click(login, R.id.register_progress_one_next_button);
		assertToast("\u624B\u673A\u53F7\u7801\u5DF2\u6539\u53D8\uFF0C\u8BF7\u91CD\u65B0\u83B7\u53D6\u9A8C\u8BC1\u7801");
		assertFalse(loading());

		type(login, R.id.register_first_fragment_phone_et, NEW_PHONE);
		// A wrong code goes to the server, which rejects it, and the loading dialog is closed
		// again.
		type(login, R.id.register_first_fragment_code_et, "x");
		clickForToast(login, R.id.register_progress_one_next_button);
		assertToast("验证码错误");
		assertFalse(loading());

		login.onBackPressed();
		advance(0);
		codeStep(login, 0, "13800000000");
		// Registering a number that already has an account is refused after the code checks out.
		clickForToast(login, R.id.register_progress_one_next_button);
		assertToast("该手机号已注册");

		login.onBackPressed();
		advance(0);
		codeStep(login, 1, "13900000009");
		clickForToast(login, R.id.register_progress_one_next_button);
		// Resetting the password of an unknown number is refused, and the first step stays shown.
		assertToast("该手机号尚未注册");
		assertTrue(current(login) instanceof RegisterFirstFragment);
	}

	@Test
	public void codeCheckShowsItsOwnLoadingTextAfterGettingTheCode() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		codeStep(login, 0, NEW_PHONE);
		click(login, R.id.register_progress_one_next_button);
		// The code check's progress dialog has its own message, not the one used while sending the
		// code.
		assertEquals("\u6B63\u5728\u9A8C\u8BC1", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void passwordStepChecksBothFields() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		passwordStep(login, 0, NEW_PHONE);
		assertEquals("商户注册", text(login, R.id.login_activity_titleTv));
		assertTouchHidesKeyboard(login, R.id.register_second_fragment_groupLayout, R.id.password_et);
		// The checks run in this order: empty password, empty confirmation, mismatch, then a
		// length under 6 (65432 has five digits).
		click(login, R.id.progress_two_next_button);
		assertToast("请输入密码");
		type(login, R.id.password_et, "654321");
		click(login, R.id.progress_two_next_button);
		assertToast("请确认密码");
		type(login, R.id.confirm_password_et, "654322");
		click(login, R.id.progress_two_next_button);
		assertToast("密码不一致，请再次确认密码");
		type(login, R.id.password_et, "65432");
		type(login, R.id.confirm_password_et, "65432");
		click(login, R.id.progress_two_next_button);
		assertToast("密码不能少于6位，请重新输入");
		assertTrue(current(login) instanceof RegisterSecondFragment);
	}

	@Test
	public void resetPasswordChangesItAndTheNewOneLogsIn() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		passwordStep(login, 1, "13800000000");
		assertEquals("找回密码", text(login, R.id.login_activity_titleTv));
		// In the reset flow the second step's button reads "完成", and it finishes the flow instead
		// of moving to the last step.
		assertEquals("完成", text(login, R.id.progress_two_next_button));
		type(login, R.id.password_et, "654321");
		type(login, R.id.confirm_password_et, "654321");
		clickForToast(login, R.id.progress_two_next_button);
		assertToast("修改密码成功");
		advance(0);
		// After the success toast the flow returns to the login fragment, where the new password
		// must work.
		assertTrue(current(login) instanceof LoginFragment);
		assertFalse(loading());

		type(login, R.id.login_fragment_account, "13800000000");
		type(login, R.id.login_fragment_password, "654321");
		click(login, R.id.login_button);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		next(MainActivity.class);
	}

	@Test
	public void registrationLocatesTheShopCreatesItAndLogsIn() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		deviceLocation(30.25, 120.16);
		lastStep(login);
		assertTouchHidesKeyboard(login, R.id.register_eighth_fragment_groupLayout, R.id.private_key);
		type(login, R.id.private_key, "PK9999");
		click(login, R.id.service_agreement_button);
		clickForToast(login, R.id.progress_eight_finish_button);
		// A wrong promoter key is refused by the server, the dialog closes, and the user stays on
		// the last step.
		assertToast("地推密钥不正确");
		assertFalse(loading());

		type(login, R.id.private_key, "PK1001");
		click(login, R.id.progress_eight_finish_button);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		next(MainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals(NEW_PHONE, ((LoginInfo) Registry.get("app_value_login_info")).getUsername());
		final ObjectNode user = user(NEW_PHONE);
		assertEquals("654321", user.path("password").asText());
		synchronized (server) {
			for (JsonNode shop : server.data().withArray("shops")) {
				// The new shop is found through the user's `shop_id` and must hold the device's
				// coordinates and the accepted key.
				if (shop.path("id").asInt() == user.path("shop_id").asInt()) {
					assertEquals(30.25, shop.path("latitude").asDouble(), 1e-9);
					assertEquals(120.16, shop.path("longitude").asDouble(), 1e-9);
					assertEquals("PK1001", shop.path("promoter_key").asText());
				}
			}
		}
	}

	@Test
	public void finishChecksKeyAgreementAndLocation() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		// With the helper destroyed, the last step's location lookup fails, which shows the
		// load-failure toast.
		LocationHelper.destroy(); // as MainActivity.onDestroy leaves it after a logout
		lastStep(login);
		advance(0);
		assertToast("数据加载失败");
		// The finish checks run in this order: key, agreement, then location. Without a fix it
		// only asks the user to wait, and no account is created.
		click(login, R.id.progress_eight_finish_button);
		assertToast("请输入地推密钥");
		type(login, R.id.private_key, "PK1001");
		click(login, R.id.progress_eight_finish_button);
		assertToast("请阅读并同意协议");
		click(login, R.id.service_agreement_button);
		click(login, R.id.progress_eight_finish_button);
		assertToast("定位中，请稍等");
		assertNull(user(NEW_PHONE));
	}

	/** The last register step, filled in, on a device that knows where it is. */
	private FragmentContainerActivity readyToFinish() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		deviceLocation(30.25, 120.16);
		lastStep(login);
		type(login, R.id.private_key, "PK1001");
		click(login, R.id.service_agreement_button);
		return login;
	}

	/** Taps finish; the looper stays still until the stand-in has made the account, so its reply is not read yet. */
	private void finishUntilTheAccountExists(FragmentContainerActivity login) throws Exception {
		login.findViewById(R.id.progress_eight_finish_button).performClick();
		// The looper is not advanced, so the reply cannot be read yet. The wait is real time, up
		// to 15 s (15 000 000 000 ns), polling every 10 ms.
		final long end = System.nanoTime() + 15_000_000_000L;
		while (user(NEW_PHONE) == null && System.nanoTime() < end) {
			Thread.sleep(10);
		}
	}

	/** Lets every request in flight answer and its reply be read. */
	private void replies() throws Exception {
		// Waits until `HttpHelper`'s thread pool has no running task, then lets the posted reply
		// callbacks run.
		final ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpHelper.getClient().getThreadPool();
		waitFor(() -> requests.getActiveCount() == 0);
		advance(0);
	}

	@Test
	public void failedAutoLoginReturnsToTheLoginScreen() throws Exception {
		final FragmentContainerActivity login = readyToFinish();
		// its password changes before the app reads the reply and signs in
		finishUntilTheAccountExists(login);
		synchronized (server) {
			// The password changes after the account exists but before the app reads the reply, so
			// the automatic sign-in with 654321 fails.
			user(NEW_PHONE).put("password", "changed");
		}
		waitFor(() -> current(login) instanceof LoginFragment);
		assertFalse(loading());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}

	@Test
	public void registrationReplyAfterLeavingTheScreenOpensNothing() throws Exception {
		final FragmentContainerActivity login = readyToFinish();
		synchronized (server) {
			// The click and the back press both happen while this thread holds the server's
			// monitor, the lock taken around its data in these tests, so the registration reply
			// comes only after the screen has been left.
			login.findViewById(R.id.progress_eight_finish_button).performClick();
			login.onBackPressed();
			advance(0);
		}
		waitFor(() -> user(NEW_PHONE) != null);
		replies();
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}

	@Test
	public void failedAutoLoginAfterLeavingTheScreenOpensNothing() throws Exception {
		final FragmentContainerActivity login = readyToFinish();
		finishUntilTheAccountExists(login);
		synchronized (server) {
			// the reply is read and the sign-in sent; it fails once the user has left
			advance(0);
			server.data().put("users", "broken");
			login.onBackPressed();
			advance(0);
		}
		replies();
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}

	@Test
	public void agreementBoxTogglesAndThePageOpensAndCloses() throws Exception {
		final FragmentContainerActivity login = loginScreen();
		lastStep(login);
		final ImageView box = (ImageView) login.findViewById(R.id.service_agreement_button);
		click(login, R.id.service_agreement_button);
		// The first click changes the box to `box_wu` and the second changes it back to
		// `box_hover_wu`.
		assertEquals(R.drawable.box_wu, shadowOf(box.getDrawable()).getCreatedFromResId());
		click(login, R.id.service_agreement_button);
		assertEquals(R.drawable.box_hover_wu, shadowOf(box.getDrawable()).getCreatedFromResId());

		click(login, R.id.service_copyright_tv);
		final FragmentContainerActivity page = next(FragmentContainerActivity.class);
		assertTrue(current(page) instanceof RegisterCopyrightFragment);
		final WebView web = (WebView) page.findViewById(R.id.copyright_webView);
		assertEquals(ShopLinks.copyrightUrl, shadowOf(web).getLastLoadedUrl());
		// The web client's callbacks are called by hand: the loading dialog shows between page
		// start and page finish.
		shadowOf(web).getWebViewClient().onPageStarted(web, ShopLinks.copyrightUrl, null);
		assertTrue(loading());
		shadowOf(web).getWebViewClient().onPageFinished(web, ShopLinks.copyrightUrl);
		assertFalse(loading());
		click(page, R.id.copyright_activity_back_tv);
		assertTrue(page.isFinishing());
		// The back link finishes only the agreement page; the login activity stays open.
		assertFalse(login.isFinishing());
	}
}
