/*
 * Robolectric tests that drive the shop management tab of the main screen against the fake server
 * and helpers from AppTestBase, then check what the screen, the server data and the cached files
 * hold. Each test logs in, opens the tab and waits for the shop info to load. It then finds the
 * tab's fragments by tag, clicks views, and lets posted work run with advance or waitFor. Editors
 * open as separate FragmentContainerActivity screens, and their results are fed back to the main
 * screen by hand, so save and returnFrom must follow every editor that saves. Direct reads of
 * server data hold the server's lock.
 */
package com.talrino.mrfix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talrino.mrfix.AppTestBase;
import com.talrino.mrfix.MainActivity;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.businessmanagement.FileStore;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.model.ShopInfo;
import com.talrino.mrfix.register.LoginFragment;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.util.Calendar;

import javax.imageio.ImageIO;

/**
 * The shared state is the main screen in main and the fake server's JSON data, which tests seed
 * before logging in and read back afterwards.
 */
public class ShopManagementTest extends AppTestBase {
	/**
	 * Set by logIn, and replaced in fieldEditorSavesEachShopField by a freshly built MainActivity;
	 * every helper below reads it.
	 */
	private MainActivity main;

	/** Opens the shop management tab of the main screen and waits for its shop info tab to load. */
	private void openShopTab() throws Exception {
		main.findViewById(R.id.main_activity_tab_bar_shop_management).performClick();
		// Runs the tab switch and its fragment transaction before the wait starts polling for the
		// loaded shop name.
		advance(0);
		// A non-empty shop name means the shop info request has answered and filled the inner info
		// tab.
		waitFor(() -> text(info().getView(), R.id.shop_name_txt).length() > 0);
	}

	private void logInToShopTab() throws Exception {
		main = logIn();
		openShopTab();
	}

	private ShopManagementFragment shop() {
		// The main screen tags its tab fragments as container id, a dash and the tab index, and
		// shop management sits at index 2; before the tab is opened this finds nothing and returns
		// null.
		return (ShopManagementFragment) main.getSupportFragmentManager().findFragmentByTag(R.id.main_activity_fragment_container + "-2");
	}

	private View innerTab(int index) {
		// Inner tab indexes used in these tests are 0 for operating data, 1 for shop info and 2
		// for feedback; a tab that was never shown has no fragment, so getView would fail here.
		return shop().getChildFragmentManager().findFragmentByTag(R.id.shop_fragment_container + "-" + index).getView();
	}

	private ShopInfoFragment info() {
		return (ShopInfoFragment) shop().getChildFragmentManager().findFragmentByTag(R.id.shop_fragment_container + "-1");
	}

	private void showInnerTab(int button) {
		shop().getView().findViewById(button).performClick();
		advance(0);
	}

	private JsonNode shopData(String field) {
		synchronized (server) {
			// Returns the named field of the first seeded shop, or null when the shop has no such
			// field.
			return server.data().withArray("shops").get(0).get(field);
		}
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps a line of the shop info tab and brings up the editor it starts. */
	private FragmentContainerActivity edit(int id) {
		info().getView().findViewById(id).performClick();
		// The click starts the editor, and next brings up the activity it started so the test can
		// work on its views.
		return next(FragmentContainerActivity.class);
	}

	/** Saves in the editor, waits for it to close and hands its result back as Android does. */
	private void save(FragmentContainerActivity editor) throws Exception {
		editor.findViewById(R.id.save).performClick();
		// Saving waits on a server reply, so the editor only finishes after that reply arrives,
		// and the poll covers the delay.
		waitFor(editor::isFinishing);
		// Without this the main screen never gets the editor's result, and the info tab would not
		// refresh.
		returnFrom(editor);
	}

	private void returnFrom(Activity screen) {
		// The editor's own starting intent lets Robolectric find the request code the main screen
		// used for it.
		shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		advance(0);
	}

	private void clickDialogItem(int item) {
		// Clicks an entry of a list dialog, such as the camera or gallery chooser, by its
		// position.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		advance(0);
	}

	private void clickDialogButton(int button) {
		// Takes a DialogInterface button constant such as BUTTON_POSITIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		advance(0);
	}

	private void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// The 100 ms advance lets the selection callback run and any dependent spinner reload its
		// list.
		advance(100);
	}

	/** A photo as the camera or the gallery leaves it: a small PNG file. */
	private static File photo(File file) throws Exception {
		// The camera's output path can point into a folder that does not exist yet, so it is
		// created first.
		file.getParentFile().mkdirs();
		// A 40 by 30 RGB image with all pixels at zero is enough for the app to decode and upload.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	@Test
	public void shopTabShowsTheHeaderAndTheShopInfo() throws Exception {
		logInToShopTab();
		assertEquals("登录账号：13800000000", text(shop().getView(), R.id.user_name_txt));
		assertEquals("示例汽车服务中心", text(shop().getView(), R.id.shop_name_txt));
		final ImageView head = (ImageView) main.findViewById(R.id.user_head_iv);
		// The header image loads in the background and is set as the view's background once
		// decoded.
		waitFor(() -> head.getBackground() instanceof BitmapDrawable);
		final View info = info().getView();
		waitFor(() -> text(info, R.id.address_txt).equals("浙江省杭州市西湖区文三路100号仓库"));
		assertEquals("08:30—18:30", text(info, R.id.business_time_txt));
		assertEquals("浙江省杭州市西湖区文三路100号", text(info, R.id.shop_position_txt));
		assertEquals("6222000000000000001", text(info, R.id.bank_accounts_txt));
		// Both caches are written once the shop info and the region list have loaded.
		assertTrue(new File(app().getFilesDirPath() + "shop_info_obj").exists());
		assertTrue(new File(app().getFilesDirPath() + "region_file").exists());
	}

	@Test
	public void innerTabsSwitchAndTheLastOneComesBackWhenTheTabIsReentered() throws Exception {
		logInToShopTab();
		showInnerTab(R.id.operate_data_rbtn);
		assertNotNull(innerTab(0).findViewById(R.id.operate_data_list));
		showInnerTab(R.id.problem_sugget_rbtn);
		assertNotNull(innerTab(2).findViewById(R.id.sugget_edit_txt));
		// Switching to the orders tab and back checks that the feedback inner tab (index 2) is
		// restored, not the default info tab.
		main.findViewById(R.id.main_activity_tab_bar_my_order).performClick();
		advance(0);
		main.findViewById(R.id.main_activity_tab_bar_shop_management).performClick();
		advance(0);
		assertNotNull(innerTab(2).findViewById(R.id.sugget_edit_txt));
		showInnerTab(R.id.shop_info_rbtn);
		assertEquals("示例汽车服务中心", text(innerTab(1), R.id.shop_name_txt));
	}

	@Test
	public void operatingDataRanksTheShopLocallyAndNationally() throws Exception {
		final ArrayNode orders = server.data().withArray("orders");
		orders.removeAll();
		final String today = LocalDate.now() + " 10:00:00";
		// Orders for today: shops 1 and 2 have status 3, with amounts 100 and 300 and ratings 5
		// and 4, and shop 4 has a status 2 order of 50.
		orders.addObject().put("shop_id", 1).put("status", 3).put("price", "100").put("install_assessment", "5").put("install_time", today);
		orders.addObject().put("shop_id", 2).put("status", 3).put("price", "300").put("install_assessment", "4").put("install_time", today);
		orders.addObject().put("shop_id", 4).put("status", 2).put("price", "50").put("install_assessment", "0").put("install_time", today);
		logInToShopTab();
		showInnerTab(R.id.operate_data_rbtn);
		final File cache = new File(app().getFilesDirPath() + "operate_data_obj");
		// The operating data cache file appears once the figures have loaded; the 100 ms advance
		// then lets the list draw them.
		waitFor(cache::exists);
		advance(100);
		// Shop 1 is first on rating (5 beats 4) and ties first on order count (1 each), but is
		// second on amount because 100 is below shop 2's 300, both locally and nationally.
		final String figures = "\n当地排名\n(3)\n全国排名\n(5)\n项目\n得分\n当地排名\n全国排名\n评价\n5.0\n1\n1\n订单\n1\n1\n1\n金额\n100\n2\n2\n";
		final Calendar now = Calendar.getInstance();
		// Calendar months start at zero, so one is added to get the month shown on screen; passing
		// texts(main) as the message shows the whole screen if the check fails.
		assertTrue(texts(main), texts(main).contains((now.get(Calendar.MONTH) + 1) + "月（本月）" + figures));
		((ListView) innerTab(0).findViewById(R.id.operate_data_list)).setSelection(1);
		advance(100);
		// The second list row repeats the same figures under the running total for the current
		// year.
		assertTrue(texts(main), texts(main).contains(now.get(Calendar.YEAR) + "年累计" + figures));
	}

	@Test
	public void operatingDataShowsTheServerError() throws Exception {
		logInToShopTab();
		synchronized (server) {
			((ArrayNode) server.data().withArray("users").get(0).get("tokens")).removeAll();
		}
		showInnerTab(R.id.operate_data_rbtn);
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
	}

	@Test
	public void shopNameEditorSavesAndTheHeaderFollows() throws Exception {
		logInToShopTab();
		FragmentContainerActivity editor = edit(R.id.shop_name_txt);
		assertEquals("示例汽车服务中心", text(editor, R.id.shop_name_edit));
		// An empty name is refused with a toast before any request, and the editor stays open,
		// which is why save is not used here.
		type(editor, R.id.shop_name_edit, "");
		editor.findViewById(R.id.save).performClick();
		assertEquals("店铺名不能为空", toast());
		type(editor, R.id.shop_name_edit, "示例汽车服务二店");
		save(editor);
		assertEquals("修改成功！", toast());
		// The new name must show up in four places: the info tab, the header, the server record
		// and the cached ShopInfo file.
		assertEquals("示例汽车服务二店", text(info().getView(), R.id.shop_name_txt));
		assertEquals("示例汽车服务二店", text(shop().getView(), R.id.shop_name_txt));
		assertEquals("示例汽车服务二店", shopData("name").asText());
		assertEquals("示例汽车服务二店", ((ShopInfo) FileStore.readSilently(app().getFilesDirPath() + "shop_info_obj")).getName());
		editor = edit(R.id.shop_name_txt);
		assertEquals("示例汽车服务二店", text(editor, R.id.shop_name_edit));
	}

	@Test
	public void fieldEditorSavesEachShopField() throws Exception {
		logInToShopTab();
		// Each row holds the line's view id, the editor title, the server field and the new value;
		// all these lines share one editor layout and its shop_name_edit field.
		final Object[][] fields = { { R.id.bank_accounts_txt, "银行账号", "bank_account", "6222000000000000009" },
				{ R.id.accounts_name_txt, "账号户名", "bank_name", "李四" }, { R.id.open_account_bank_txt, "开户银行", "bank", "示例银行西湖支行" },
				{ R.id.shop_manage_phone_txt, "店长手机", "contact", "13800000009" }, { R.id.staff_one_phone_txt, "店员A手机", "phone1", "13800000008" },
				{ R.id.staff_two_phone_txt, "店员B手机", "phone2", "13800000007" }, { R.id.shop_qq_txt, "QQ号码", "qq", "20002" },
				{ R.id.shop_notes, "购买须知", "notes", "周一店休，请错开预约。" } };
		for (Object[] field : fields) {
			final FragmentContainerActivity editor = edit((Integer) field[0]);
			assertEquals(field[1], text(editor, R.id.title));
			type(editor, R.id.shop_name_edit, "");
			editor.findViewById(R.id.save).performClick();
			// The empty-field toast is built from the editor title followed by the same suffix for
			// every field.
			assertEquals(field[1] + "不能为空！", toast());
			type(editor, R.id.shop_name_edit, (String) field[3]);
			save(editor);
			assertEquals(field[3], text(info().getView(), (Integer) field[0]));
			assertEquals(field[3], shopData((String) field[2]).asText());
		}
		// A freshly built main screen must show the saved values again, loaded from the server or
		// cache rather than left over from the old views.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		openShopTab();
		for (Object[] field : fields) {
			waitFor(() -> field[3].equals(text(info().getView(), (Integer) field[0])));
		}
	}

	@Test
	public void introductionEditorSaves() throws Exception {
		logInToShopTab();
		final FragmentContainerActivity editor = edit(R.id.introduce_txt);
		assertEquals("专业汽车保养、美容与维修，十年老店。", text(editor, R.id.shop_introduce_edit));
		type(editor, R.id.shop_introduce_edit, "");
		editor.findViewById(R.id.save).performClick();
		assertEquals("介绍内容不能为空！", toast());
		type(editor, R.id.shop_introduce_edit, "二十年老店，专注保养。");
		save(editor);
		assertEquals("二十年老店，专注保养。", text(info().getView(), R.id.introduce_txt));
		assertEquals("二十年老店，专注保养。", shopData("introduction").asText());
	}

	@Test
	public void openingHoursEditorSaves() throws Exception {
		logInToShopTab();
		final FragmentContainerActivity editor = edit(R.id.business_time_txt);
		final TimePicker open = (TimePicker) editor.findViewById(R.id.open_time);
		final TimePicker close = (TimePicker) editor.findViewById(R.id.close_time);
		// The pickers start from the seeded hours 08:30 to 18:30.
		assertEquals(8, (int) open.getCurrentHour());
		assertEquals(30, (int) close.getCurrentMinute());
		open.setCurrentHour(9);
		open.setCurrentMinute(0);
		close.setCurrentHour(21);
		close.setCurrentMinute(15);
		save(editor);
		assertEquals("保存成功", toast());
		// Hours and minutes are zero-padded, so 9:00 shows as 09:00.
		assertEquals("09:00—21:15", text(info().getView(), R.id.business_time_txt));
		assertEquals("09:00", shopData("open_time").asText());
		assertEquals("21:15", shopData("close_time").asText());
	}

	@Test
	public void positionEditorLocatesAndSaves() throws Exception {
		final ObjectNode seeded = (ObjectNode) server.data().withArray("shops").get(0);
		// With no stored coordinates the editor refuses to save until a location has been
		// obtained.
		seeded.remove("longitude");
		seeded.remove("latitude");
		logInToShopTab();
		FragmentContainerActivity editor = edit(R.id.shop_position_txt);
		assertEquals("浙江省杭州市西湖区文三路100号", text(editor, R.id.shop_position_txt));
		editor.findViewById(R.id.save).performClick();
		assertEquals("请先获取坐标位置再保存", toast());

		// The locate button reads the last known network location, which needs these permissions
		// and a preset fix.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		final Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.2741);
		fix.setLongitude(120.1551);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		editor.findViewById(R.id.posititon_btn_layout).performClick();
		advance(0);
		// Robolectric's geocoder knows no address for the fix, so the field is left empty.
		assertEquals("", text(editor, R.id.shop_position_txt));
		// The fix alone is not enough; an empty address is refused even with coordinates present.
		editor.findViewById(R.id.save).performClick();
		assertEquals("店铺地址不能为空", toast());
		type(editor, R.id.shop_position_txt, "浙江省杭州市上城区延安路1号");
		save(editor);
		assertEquals("浙江省杭州市上城区延安路1号", text(info().getView(), R.id.shop_position_txt));
		// The coordinates saved are the ones from the fix set above.
		assertEquals(120.1551, shopData("longitude").asDouble(), 1e-9);
		assertEquals(30.2741, shopData("latitude").asDouble(), 1e-9);

		editor = edit(R.id.shop_position_txt);
		type(editor, R.id.shop_position_txt, "浙江省杭州市上城区延安路2号");
		// Saving a new address without locating again keeps the stored coordinates, which the
		// following checks confirm.
		save(editor);
		assertEquals("浙江省杭州市上城区延安路2号", shopData("address").asText());
		assertEquals(120.1551, shopData("longitude").asDouble(), 1e-9);
	}

	/** Runs the body with spinners that tell their listener on layout, as on a device, not again on setSelection. */
	private static void withRealSpinnerSelection(ThrowingRunnable body) throws Throwable {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			body.run();
		} finally {
			// Clearing the property in finally keeps later tests on the default spinner behaviour
			// even when the body fails.
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	@Test
	public void deliveryAddressEditorChoosesTheRegionAndSaves() throws Throwable {
		withRealSpinnerSelection(this::chooseTheRegionAndSave);
	}

	private void chooseTheRegionAndSave() throws Exception {
		// A region with an empty sub list becomes the third province; choosing it leaves no city,
		// which the save check rejects.
		server.data().withArray("regions").addObject().put("id", 810000).put("name", "香港特别行政区").putArray("sub");
		logInToShopTab();
		waitFor(() -> text(info().getView(), R.id.address_txt).equals("浙江省杭州市西湖区文三路100号仓库"));
		final FragmentContainerActivity editor = edit(R.id.address_txt);
		final Spinner province = (Spinner) editor.findViewById(R.id.province_sp);
		final Spinner city = (Spinner) editor.findViewById(R.id.city_sp);
		final Spinner district = (Spinner) editor.findViewById(R.id.district_sp);
		// The province spinner gets its adapter once the region list has loaded; the advance then
		// lets the saved city and district be selected.
		waitFor(() -> province.getAdapter() != null);
		advance(100);
		assertEquals("浙江省", province.getSelectedItem().toString());
		assertEquals("杭州市", city.getSelectedItem().toString());
		assertEquals("西湖区", district.getSelectedItem().toString());
		assertEquals("文三路100号仓库", text(editor, R.id.shop_address_edit));

		// Position 2 is the region added above, which has no cities.
		select(province, 2);
		editor.findViewById(R.id.save).performClick();
		assertEquals("请选择省或市", toast());

		select(province, 1);
		// Province 1 is Guangdong, and its city 1 gives Shenzhen; the district list then reloads
		// and defaults to its first entry, code 440305.
		select(city, 1);
		assertEquals("南山区", district.getSelectedItem().toString());
		type(editor, R.id.shop_address_edit, "科技园路9号仓库");
		save(editor);
		assertEquals("修改成功", toast());
		assertEquals("广东省深圳市南山区科技园路9号仓库", text(info().getView(), R.id.address_txt));
		// The server stores the chosen city and district as region codes, not names.
		assertEquals(440300, shopData("city").asInt());
		assertEquals(440305, shopData("district").asInt());
		assertEquals("科技园路9号仓库", shopData("delivery_address").asText());
	}

	@Test
	public void firstDeliveryAddressIsShownOnceSaved() throws Throwable {
		withRealSpinnerSelection(() -> {
			((ObjectNode) server.data().withArray("shops").get(0)).put("delivery_address", "");
			logInToShopTab();
			final FragmentContainerActivity editor = edit(R.id.address_txt);
			waitFor(() -> ((Spinner) editor.findViewById(R.id.district_sp)).getSelectedItem() != null);
			type(editor, R.id.shop_address_edit, "文一路8号");
			save(editor);
			assertEquals("浙江省杭州市西湖区文一路8号", text(info().getView(), R.id.address_txt));

			final FragmentContainerActivity second = edit(R.id.address_txt);
			waitFor(() -> ((Spinner) second.findViewById(R.id.district_sp)).getSelectedItem() != null);
			// Province 1 with the default city and district and an empty street shows the region
			// names alone.
			select((Spinner) second.findViewById(R.id.province_sp), 1);
			type(second, R.id.shop_address_edit, "");
			save(second);
			assertEquals("广东省广州市天河区", text(info().getView(), R.id.address_txt));
		});
	}

	@Test
	public void emptyImageSlotTakesAPhotoOrPicksOne() throws Exception {
		logInToShopTab();
		// The fourth view shows slot 5, which the seeded shop has not filled.
		info().getView().findViewById(R.id.image4).performClick();
		// Item 0 of the chooser is the camera, which is started with an output file to write into.
		clickDialogItem(0);
		final Intent capture = shadowOf(app()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The photo is written where the camera would have put it, so the app can read and upload
		// it.
		photo(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The camera returns no data intent because the image is already in the output file.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		waitFor(() -> "上传成功！".equals(toast()));
		// The uploaded file's address is stored in the slot's server field.
		assertTrue(shopData("image5").asText().startsWith("http://app.service.example/uploads/"));

		info().getView().findViewById(R.id.image5).performClick();
		// Item 1 of the chooser is the gallery, which returns the picked file's address in its
		// result intent.
		clickDialogItem(1);
		final Intent pick = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		final File picked = photo(new File(app().getCacheDir(), "gallery.png"));
		// Resetting lets the wait below see the new upload toast rather than the identical one
		// from the first upload.
		ShadowToast.reset();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitFor(() -> "上传成功！".equals(toast()));
		assertTrue(shopData("image6").asText().startsWith("http://app.service.example/uploads/"));
	}

	@Test
	public void filledImageSlotIsReplacedAndImage1BecomesTheShopImage() throws Exception {
		logInToShopTab();
		final ImageView head = (ImageView) main.findViewById(R.id.user_head_iv);
		waitFor(() -> head.getBackground() instanceof BitmapDrawable);
		final Drawable before = head.getBackground();
		// A filled slot opens a page showing its photo instead of the chooser; saving on that page
		// brings up the chooser.
		info().getView().findViewById(R.id.image1).performClick();
		final FragmentContainerActivity page = next(FragmentContainerActivity.class);
		assertEquals("门头照片", text(page, R.id.title));
		page.findViewById(R.id.save).performClick();
		clickDialogItem(0);
		final Intent capture = shadowOf(app()).getNextStartedActivity();
		photo(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Here the page itself started the camera, so the result goes to the page and not to the
		// main screen.
		shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
		waitFor(page::isFinishing);
		assertEquals("上传成功！", toast());
		final String url = shopData("image1").asText();
		// The slot must hold a newly uploaded image, not the seeded one.
		assertNotEquals("http://app.service.example/uploads/shop1.png", url);
		returnFrom(page);
		// Slot 1 is also copied into the login info, both in the Registry and in the cached login
		// file, and the header image follows it.
		assertEquals(url, ((LoginInfo) Registry.get("app_value_login_info")).getShop_image());
		assertEquals(url, ((LoginInfo) FileStore.readSilently(app().getFilesDirPath() + "login_obj")).getShop_image());
		waitFor(() -> head.getBackground() != before);
	}

	@Test
	public void hotlineDialogCallsTheShownNumber() throws Exception {
		logInToShopTab();
		showInnerTab(R.id.problem_sugget_rbtn);
		innerTab(2).findViewById(R.id.phon_layout).performClick();
		assertEquals("是否拨打热线？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Confirming starts a call intent to the number shown on the feedback tab.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		final Intent call = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void feedbackIsSubmittedAtMostOnceAMinute() throws Exception {
		logInToShopTab();
		showInnerTab(R.id.problem_sugget_rbtn);
		final FeedbackFragment feedback = (FeedbackFragment) shop().getChildFragmentManager().findFragmentByTag(R.id.shop_fragment_container + "-2");
		final View submit = feedback.getView().findViewById(R.id.sugget_submit_btn);
		// Resetting makes the toast count start from zero for the empty-input checks.
		ShadowToast.reset();
		submit.performClick();
		feedback.contentEdit.setText("  ");
		// An empty and then a blank submission together give only one toast, and nothing is sent.
		submit.performClick();
		waitFor(() -> "反馈内容不能为空".equals(toast()));
		assertEquals(1, ShadowToast.shownToastCount());
		feedback.contentEdit.setText("希望增加夜间服务");
		submit.performClick();
		waitFor(() -> "提交成功！".equals(toast()));
		// A successful submission clears the input and stores the text as the first feedback
		// entry.
		assertEquals("", feedback.contentEdit.getText().toString());
		synchronized (server) {
			assertEquals("希望增加夜间服务", server.data().withArray("feedback").get(0).get("content").asText());
		}

		feedback.contentEdit.setText("再提一条");
		submit.performClick();
		// A second submission within a minute is refused; the seconds left can read 60 or 59,
		// depending on whether the clock ticks past a second.
		assertTrue(toast(), toast().matches("请在(60|59)秒后重新提交"));
		// Moving the last submit time back by 60000 ms ends the wait without sleeping.
		feedback.lastSubmitTime -= 60_000;
		submit.performClick();
		waitFor(() -> "提交成功！".equals(toast()));

		synchronized (server) {
			// Replacing the feedback list with a plain string makes the server fail to store the
			// next entry.
			server.data().put("feedback", "broken");
		}
		feedback.contentEdit.setText("第三条");
		feedback.lastSubmitTime -= 60_000;
		ShadowToast.reset();
		submit.performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		// On failure exactly one toast appears, and the progress dialog is closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsShowTheVersionAndChangeThePassword() throws Exception {
		logInToShopTab();
		main.findViewById(R.id.shop_management_fragment_setting).performClick();
		final FragmentContainerActivity settings = next(FragmentContainerActivity.class);
		assertEquals("1.0.0", text(settings, R.id.version_show));
		settings.findViewById(R.id.txt_modifpwd).performClick();
		final FragmentContainerActivity password = next(FragmentContainerActivity.class);
		// Each row gives the old, new and repeated password and the toast expected; the last row
		// passes the local checks and is refused by the server for a wrong old password.
		final String[][] checks = { { "", "", "", "请输入原密码" }, { "123456", "", "", "请输入新密码" }, { "123456", "654321", "", "请再次输入新密码" },
				{ "123456", "654321", "654320", "两次输入的密码不一致" }, { "000000", "654321", "654321", "原密码错误" } };
		for (String[] check : checks) {
			type(password, R.id.edit_old_pwd, check[0]);
			type(password, R.id.edit_new_pwd, check[1]);
			type(password, R.id.edit_new_twice_pwd, check[2]);
			password.findViewById(R.id.save).performClick();
			waitFor(() -> check[3].equals(toast()));
		}
		// The delete button next to the old password clears that field.
		password.findViewById(R.id.old_pwd_delete).performClick();
		assertEquals("", text(password, R.id.edit_old_pwd));
		type(password, R.id.edit_old_pwd, "123456");
		password.findViewById(R.id.save).performClick();
		waitFor(password::isFinishing);
		assertEquals("修改成功", toast());
		synchronized (server) {
			// The server now holds the new password from the last row.
			assertEquals("654321", server.data().withArray("users").get(0).get("password").asText());
		}
		settings.findViewById(R.id.cancel).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void logoutClearsTheLoginAndClosesTheMainScreenFromAnyTab() throws Exception {
		logInToShopTab();
		showInnerTab(R.id.operate_data_rbtn);
		waitFor(() -> new File(app().getFilesDirPath() + "operate_data_obj").exists());
		main.findViewById(R.id.shop_management_fragment_setting).performClick();
		// Robolectric keeps request codes by intent filter, which the login screen's intent shares.
		final int request = shadowOf(main).peekNextStartedActivityForResult().requestCode;
		final FragmentContainerActivity settings = next(FragmentContainerActivity.class);
		settings.findViewById(R.id.txt_exit).performClick();
		assertEquals("是否退出登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertNull(Registry.get("app_value_login_info"));
		for (String name : new String[] { "login_obj", "shop_info_obj", "operate_data_obj" }) {
			// Logging out removes the login, shop info and operating data caches, along with the
			// Registry entry.
			assertTrue(name, !new File(app().getFilesDirPath() + name).exists());
		}
		final Intent login = shadowOf(app()).getNextStartedActivity();
		// The login screen is started as a FragmentContainerActivity hosting LoginFragment.
		assertEquals(LoginFragment.class.getName(), login.getStringExtra("EXTRA_FRAGMENT_CLASSNAME"));
		assertTrue(settings.isFinishing());
		// Passing the result with the peeked request code makes the main screen close itself on
		// the logout result.
		shadowOf(main).callOnActivityResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertTrue(main.isFinishing());
	}
}
