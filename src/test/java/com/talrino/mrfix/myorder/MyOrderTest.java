/*
 * Exercises the order screens end to end under Robolectric: each test edits the JSON in
 * `server.data()`, logs in, and then drives the pending list, the month-grouped finished list,
 * QR-scan completion, the detail, rescue, navigation and review screens. Screens started by the
 * app are brought up one at a time with `open`, which also keeps the starting intent in `request`.
 * `scan`, `result` and `returnTo` depend on that intent being read before the next `open` replaces
 * it. The tests take the server's monitor whenever they read or change its data, because the app's
 * requests reach it from other threads.
 */
package com.talrino.mrfix.myorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talrino.mrfix.AppTestBase;
import com.talrino.mrfix.MainActivity;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.businessmanagement.BusinessManagementFragment;
import com.talrino.mrfix.businessmanagement.ImageViewerFragment;
import com.talrino.mrfix.model.MyOrderInfo;
import com.talrino.mrfix.net.LocationHelper;
import com.talrino.mrfix.shop.ShopManagementFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyOrderTest extends AppTestBase {

	/**
	 * Set only by `start`. Every list, tab and label helper finds its views through it, so `start`
	 * must run first in each test.
	 */
	private MainActivity main;
	/** The intent of the last screen opened with open(). */
	private Intent request;

	/**
	 * The page size is written into the server config before logging in, so the first page and
	 * each page loaded by scrolling hold at most that many orders.
	 */
	private void start(int pageSize) throws Exception {
		server.data().with("config").put("pageSize", pageSize);
		main = logIn();
		// The count includes header rows, so this only waits for the first reply to be shown, not
		// for any particular order.
		waitFor(() -> pending().getCount() > 0);
	}

	private ListView pending() {
		return (ListView) main.findViewById(R.id.myorder_undo_fragment_lv);
	}

	private ExpandableListView done() {
		return (ExpandableListView) main.findViewById(R.id.myorder_done_fragment_lv);
	}

	/**
	 * Header rows are plain `String`s and order rows are `MyOrderInfo`, so both map to one flat
	 * list. With page size 2 this gives [today header, 101, 102]. An item of any other type fails
	 * with a ClassCastException.
	 */
	private List<String> pendingRows() {
		final List<String> out = new ArrayList<>();
		for (int i = 0; i < pending().getCount(); i++) {
			final Object o = pending().getItemAtPosition(i);
			out.add(o instanceof String ? (String) o : ((MyOrderInfo) o).getId());
		}
		return out;
	}

	/** Group title -> order ids, as the finished list shows them. */
	private Map<String, List<String>> doneGroups() {
		final MyOrderDoneAdapter adapter = (MyOrderDoneAdapter) done().getExpandableListAdapter();
		// Comparing maps ignores the order of groups, but each group's id list is compared in
		// order.
		final Map<String, List<String>> out = new LinkedHashMap<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			final List<String> ids = new ArrayList<>();
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				ids.add(((MyOrderInfo) adapter.getChild(g, c)).getId());
			}
			out.put((String) adapter.getGroup(g), ids);
		}
		return out;
	}

	private String tabLabels() {
		return ((TextView) main.findViewById(R.id.myorder_fragment_undo)).getText() + " "
				+ ((TextView) main.findViewById(R.id.myorder_fragment_done)).getText();
	}

	/**
	 * Walks the tree depth-first and skips any view that is not `VISIBLE`, together with
	 * everything under it. Empty `TextView`s are also skipped. Buttons and edit fields are
	 * `TextView`s, so their labels and input count too.
	 */
	private static List<String> texts(View view) {
		final List<String> out = new ArrayList<>();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out;
	}

	private List<String> pendingRow(int position) {
		// The row is built fresh with no recycled view, so its texts come from the adapter's data
		// at that position, even if that row is not on screen.
		return texts(pending().getAdapter().getView(position, null, pending()));
	}

	/** Scrolls the list to its last row and lets it come to rest there. */
	private void scrollToBottom(AbsListView list) {
		// groups shown on the way open themselves, so the list grows while it scrolls
		for (int i = 0; i < 3; i++) {
			// Moving the selection to the last row reaches the list's bottom; repeating it three
			// times follows rows that appear while scrolling.
			list.setSelection(list.getCount() - 1);
			advance(100);
		}
		// The scroll listener is called directly with the idle state once the list rests at the
		// bottom. The paging tests wait on what this call starts.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list's refresh layout down past its header and ends with the action: lets go (UP) or loses the drag (CANCEL). */
	private void pullDown(AbsListView list, int end) {
		// Touches go to the refresh layout that wraps the list, not to the list, because the
		// layout is what reacts to the drag.
		final View layout = (View) list.getParent();
		final long t = SystemClock.uptimeMillis();
		// All four events share one timestamp. The finger goes down at y 10, moves to 60 and then
		// to 600, and ends with the given action at 600.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 60, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, end, 100, 600, 0));
	}

	/** Brings up the next started screen and keeps its intent in request. */
	private <T extends Activity> T open(Class<T> type) {
		// Taking the intent removes it from the started queue, so each started screen can be
		// opened only once. A different screen fails the assertion, and no screen at all fails on
		// the null intent.
		request = shadowOf(app()).getNextStartedActivity();
		assertEquals(type.getName(), request.getComponent().getClassName());
		// `setup()` takes the activity through create, start and resume and makes it visible, so
		// its views can be found and clicked.
		return Robolectric.buildActivity(type, request).setup().get();
	}

	private static Fragment shown(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** The finished screen's result goes back to the screen that started it with startIntent. */
	private void returnTo(Activity caller, Intent startIntent, Activity finished) {
		assertTrue(finished.isFinishing());
		// Matches `startIntent` to the caller's earlier `startActivityForResult` and delivers the
		// finished screen's result code and data to the caller.
		shadowOf(caller).receiveResult(startIntent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		advance(0);
	}

	/** In the capture screen that the caller just opened, the camera reads the code. */
	private void scan(Activity caller, String code) {
		final ZXingActivity capture = open(ZXingActivity.class);
		// Kept now because `request` holds the capture screen's intent only until the next `open`.
		final Intent startIntent = request;
		assertTrue(texts(capture).contains("扫描二维码"));
		((EditText) capture.getWindow().getDecorView().findViewWithTag("capture_input")).setText(code);
		capture.getWindow().getDecorView().findViewWithTag("capture_ok").performClick();
		returnTo(caller, startIntent, capture);
	}

	/** Opens the result screen once the completion request has answered. */
	private FragmentContainerActivity result() throws Exception {
		// The completion request answers asynchronously. Peeking does not take the intent from the
		// queue, so `open` can still read it once it is there.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		final FragmentContainerActivity result = open(FragmentContainerActivity.class);
		assertTrue(shown(result) instanceof ScanResultFragment);
		return result;
	}

	/** The stand-in's order with that id. */
	private JsonNode order(String orderId) {
		// The server's array is read under its lock. `deepCopy` returns a snapshot, so later
		// changes by the server do not show through the returned node.
		synchronized (server) {
			for (JsonNode o : server.data().withArray("orders")) {
				if (orderId.equals(o.path("id").asText())) {
					return o.deepCopy();
				}
			}
		}
		// An id that is not in the server's orders fails the test instead of returning null.
		throw new AssertionError("no order " + orderId);
	}

	private int status(String orderId) {
		return order(orderId).path("status").asInt();
	}

	/**
	 * Gives ISO year-month-day text. The tests cut it with `substring(5)` to leave only month-day,
	 * as the rows show it.
	 */
	private static String day(int days) {
		return LocalDate.now().plusDays(days).toString();
	}

	private static String monthTitle(int days) {
		final LocalDate d = LocalDate.now().plusDays(days);
		// Only the month number is compared. A date in the current month gets the fixed
		// current-month title; any other gets its month number in front, so month 2 gives "2月订单".
		// The expected groups are built with this same rule, so they follow the day the tests run.
		return d.getMonthValue() == LocalDate.now().getMonthValue() ? "本月订单" : d.getMonthValue() + "月订单";
	}

	/** Taps the finished order's row. */
	private void openDone(String id) {
		final MyOrderDoneAdapter adapter = (MyOrderDoneAdapter) done().getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (id.equals(((MyOrderInfo) adapter.getChild(g, c)).getId())) {
					// The packed child position is turned into the row's flat position, which is
					// what `performItemClick` expects. The clicked view is passed as null.
					done().performItemClick(null, done().getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					return;
				}
			}
		}
		throw new AssertionError("no finished order " + id);
	}

	private void tab(int id) {
		main.findViewById(id).performClick();
		// Lets the work posted by the tab click run before the caller checks the new tab.
		advance(0);
	}

	private Fragment currentTab() {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
	}

	@Test
	public void tabsSwitchTheirScreenAndBackExitsOnTheSecondPress() throws Exception {
		// Page size 10 loads all five pending orders at once.
		start(10);
		final TextView title = (TextView) main.findViewById(R.id.main_activity_title_layout_title);
		// Found once, so the checks after each tab switch read the same view objects.
		final View scanButton = main.findViewById(R.id.myorder_fragment_scan);
		final View settings = main.findViewById(R.id.shop_management_fragment_setting);
		assertEquals("我的订单", title.getText().toString());
		assertTrue(currentTab() instanceof MyOrderTabFragment);

		tab(R.id.main_activity_tab_bar_order_management);
		assertEquals("业务管理", title.getText().toString());
		assertTrue(currentTab() instanceof BusinessManagementFragment);
		assertEquals(View.GONE, scanButton.getVisibility());
		assertEquals(View.GONE, settings.getVisibility());

		tab(R.id.main_activity_tab_bar_shop_management);
		assertEquals("店铺管理", title.getText().toString());
		assertTrue(currentTab() instanceof ShopManagementFragment);
		assertEquals(View.GONE, scanButton.getVisibility());
		assertEquals(View.VISIBLE, settings.getVisibility());

		// back on the first tab, its pending list is there again
		tab(R.id.main_activity_tab_bar_my_order);
		assertEquals("我的订单", title.getText().toString());
		assertTrue(currentTab() instanceof MyOrderTabFragment);
		assertEquals(View.VISIBLE, scanButton.getVisibility());
		assertEquals(View.GONE, settings.getVisibility());
		// Coming back to the first tab shows the full list again: both headers and all five
		// orders.
		assertEquals(Arrays.asList("今日订单", "101", "102", "103", "未来订单", "104", "105"), pendingRows());
		assertTrue(texts(main).contains("小保养套餐"));

		// The first press only shows the warning toast and does not finish the activity.
		main.onBackPressed();
		assertEquals("再按一次退出示例应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Real wall-clock time passes beyond two seconds, so the next press is treated as a first
		// press again. Only the third press, right after it, finishes the activity.
		Thread.sleep(2100);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void pendingListShowsTodayAndFutureOrdersPagesAndRefreshes() throws Exception {
		// With page size 2 the first page holds only 101 and 102 under today's header.
		start(2);
		assertEquals(Arrays.asList("今日订单", "101", "102"), pendingRows());
		// The tab labels show totals (five pending, seven finished) even though only two rows are
		// loaded.
		assertEquals("待处理（5） 已完成（7）", tabLabels());
		assertEquals(Arrays.asList("大众", "浙A12345", " 上午", "小保养套餐", "￥180"), pendingRow(1));

		scrollToBottom(pending());
		// The second page brings 103 and 104 and adds the future header: 3 + 1 + 2 = 6 rows.
		waitFor(() -> pending().getCount() == 6);
		assertEquals(Arrays.asList("今日订单", "101", "102", "103", "未来订单", "104"), pendingRows());
		// Row 3 is order 103, a rescue order, which shows "立即" and a navigation label in place of
		// an appointment time.
		assertEquals(Arrays.asList("本田", "浙A24680", "立即", "紧急救援：搭电", "起步价￥80", "导航"), pendingRow(3));
		assertEquals(Arrays.asList("别克", "浙A13579", day(2).substring(5), "大保养套餐", "￥560"), pendingRow(5));

		scrollToBottom(pending());
		// The third page adds only 105, making 7 rows.
		waitFor(() -> pending().getCount() == 7);
		assertEquals("105", pendingRows().get(6));
		// all five are listed: the bottom loads no more
		scrollToBottom(pending());
		assertFalse(((org.altavo.android.uisupport.RefreshableLinearLayout) pending().getParent()).isRefreshing());

		synchronized (server) {
			((ObjectNode) server.data().withArray("orders").get(0)).put("status", 2);
		}
		// The list is moved back to the top so the pull-down starts from the first row.
		pending().setSelection(0);
		advance(100);
		// each frame that draws the layout moves it as its scroller says
		final org.altavo.android.uisupport.RefreshableLinearLayout layout = (org.altavo.android.uisupport.RefreshableLinearLayout) pending().getParent();
		layout.computeScroll();
		// A cancelled drag must spring back without refreshing: after 1000 ms the scroll offset is
		// 0 again.
		pullDown(pending(), MotionEvent.ACTION_CANCEL);
		advance(1000);
		layout.computeScroll();
		assertEquals(0, layout.getScrollY());
		pullDown(pending(), MotionEvent.ACTION_UP);
		// Releasing the drag reloads from the first page: today's header, 102 and 103. The counts
		// move one order from pending to finished.
		waitFor(() -> !pendingRows().contains("101"));
		assertEquals(Arrays.asList("今日订单", "102", "103"), pendingRows());
		assertEquals("待处理（4） 已完成（8）", tabLabels());
	}

	@Test
	public void pendingListOfFutureOrdersOnlyPagesToTheLast() throws Exception {
		// The three orders for today (101 to 103) are finished before logging in, which leaves
		// only the two future orders pending.
		for (int i = 0; i < 3; i++) {
			((ObjectNode) server.data().withArray("orders").get(i)).put("status", 2);
		}
		start(1);
		// Today's header stays with no rows under it, then the future header and 104. With page
		// size 1 the next page brings only 105, making 4 rows.
		assertEquals(Arrays.asList("今日订单", "未来订单", "104"), pendingRows());
		scrollToBottom(pending());
		waitFor(() -> pending().getCount() == 4);
		assertEquals("105", pendingRows().get(3));
	}

	@Test
	public void finishedListGroupsByMonthAndPages() throws Exception {
		start(3);
		tab(R.id.myorder_fragment_done);
		waitFor(() -> done() != null && done().getExpandableListAdapter().getGroupCount() > 0);
		final Map<String, List<String>> expected = new LinkedHashMap<>();
		// `ids[i]` and `days[i]` pair each finished order with its day offset. The list order is
		// 201, 203, 202, matching the offsets -1, -2, -3.
		final String[] ids = { "201", "203", "202", "204", "205", "206", "207" };
		final int[] days = { -1, -2, -3, -35, -40, -50, -60 };
		// The first page of three holds the orders from 1 to 3 days ago, grouped under whatever
		// month titles those days give.
		for (int i = 0; i < 3; i++) {
			expected.computeIfAbsent(monthTitle(days[i]), k -> new ArrayList<>()).add(ids[i]);
		}
		assertEquals(expected, doneGroups());
		assertEquals("待处理（5） 已完成（7）", tabLabels());
		final MyOrderDoneAdapter adapter = (MyOrderDoneAdapter) done().getExpandableListAdapter();
		final View row = adapter.getChildView(0, 0, false, null, done());
		// A finished row shows the package, the price, the rating as text, and the month-day with
		// the finishing time.
		assertEquals(Arrays.asList("小保养套餐", "￥180", "4.5", day(-1).substring(5) + " 10:20:00"), texts(row));
		assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.myorder_done_fragment_item_lv_item_rating)).getRating(), 0.01);
		assertTrue(done().isGroupExpanded(0));

		for (int page = 1; page < 3; page++) {
			scrollToBottom(done());
			// The counts of orders expected after pages 1 and 2 are min(7, 6) = 6 and min(7, 9) =
			// 7. The adapter's item count minus its group count is read as the number of loaded
			// orders.
			final int loaded = Math.min(7, 3 * (page + 1));
			waitFor(() -> adapter.getItemCount() - adapter.getGroupCount() == loaded);
		}
		for (int i = 3; i < 7; i++) {
			expected.computeIfAbsent(monthTitle(days[i]), k -> new ArrayList<>()).add(ids[i]);
		}
		assertEquals(expected, doneGroups());
		scrollToBottom(done());
		// Once all seven are loaded, reaching the bottom must not start another load.
		assertFalse(((org.altavo.android.uisupport.RefreshableLinearLayout) done().getParent()).isRefreshing());
	}

	@Test
	public void pendingOrdersOpenByTheirType() throws Exception {
		((ObjectNode) server.data().withArray("orders").get(3)).put("type", 4);
		start(10);
		// Rows 1 to 3 are orders 101 to 103, each opened by its own type. Rows 0 and 4 are
		// headers, and row 5 is 104.
		shadowOf(pending()).performItemClick(1);
		FragmentContainerActivity detail = open(FragmentContainerActivity.class);
		assertTrue(shown(detail) instanceof OrderDetailFragment);
		List<String> shownTexts = texts(detail.getWindow().getDecorView());
		assertTrue(shownTexts.toString(), shownTexts.containsAll(Arrays.asList("服务预约详情", "总价：￥ 180", "小保养", "1",
				"订单号: ", "SN20240001", "预约时间: ", day(0) + " 上午", "车型: ", "大众 朗逸 1.6L", "车牌号: ", "浙A12345",
				"付款状态: ", "已线上付款")));

		shadowOf(pending()).performItemClick(2);
		detail = open(FragmentContainerActivity.class);
		assertTrue(shown(detail) instanceof OrderDetailFragment);
		shownTexts = texts(detail.getWindow().getDecorView());
		assertTrue(shownTexts.toString(), shownTexts.containsAll(Arrays.asList("特价服务预约详情", "精致洗车特价", "总价：￥ 39")));

		shadowOf(pending()).performItemClick(3);
		detail = open(FragmentContainerActivity.class);
		assertTrue(shown(detail) instanceof EmRescueDetailFragment);
		shownTexts = texts(detail.getWindow().getDecorView());
		assertTrue(shownTexts.toString(), shownTexts.containsAll(Arrays.asList("紧急救援详情", "SN20240003", "紧急救援：搭电", "￥80",
				"杭州市西湖区西溪路200号")));

		// a type without a screen of its own shows and opens as a service order
		assertEquals(Arrays.asList("别克", "浙A13579", day(2).substring(5), "大保养套餐", "￥560"), pendingRow(5));
		shadowOf(pending()).performItemClick(5);
		assertTrue(shown(open(FragmentContainerActivity.class)) instanceof OrderDetailFragment);

		// a header row opens nothing
		shadowOf(pending()).performItemClick(0);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void scanOnTheListCompletesTheOrderAndRefreshesIt() throws Exception {
		start(10);
		// A scanned code has three underscore-separated parts: the order id, a flag (0 here), and
		// a number the server checks.
		main.getOrderScanButton().performClick();
		scan(main, "101_0_583920");
		final FragmentContainerActivity result = result();
		// The result screen's intent is kept before anything else can be opened, since `returnTo`
		// needs it.
		final Intent resultIntent = request;
		assertTrue(texts(result).contains("扫描成功"));
		assertEquals(2, status("101"));

		// The right button finishes the result screen. Handing its result back to `main` makes the
		// pending list reload without 101.
		result.findViewById(R.id.scan_result_btn_right).performClick();
		returnTo(main, resultIntent, result);
		waitFor(() -> !pendingRows().contains("101"));
		assertEquals("待处理（4） 已完成（8）", tabLabels());
	}

	@Test
	public void scanOnTheFinishedTabCompletesTheOrder() throws Exception {
		start(10);
		tab(R.id.myorder_fragment_done);
		waitFor(() -> done() != null && done().getExpandableListAdapter().getGroupCount() > 0);
		main.getOrderScanButton().performClick();
		scan(main, "105_0_908611");
		final FragmentContainerActivity result = result();
		final Intent resultIntent = request;
		assertTrue(texts(result).contains("扫描成功"));
		assertEquals(2, status("105"));

		result.findViewById(R.id.scan_result_btn_right).performClick();
		returnTo(main, resultIntent, result);
		waitFor(() -> tabLabels().equals("待处理（4） 已完成（8）"));
		// Completing an order while the finished tab is shown reloads that tab too, and 105
		// appears in the current month's group.
		assertTrue(doneGroups().get("本月订单").contains("105"));
	}

	@Test
	public void scanFailuresShowTheReason() throws Exception {
		start(10);
		main.getOrderScanButton().performClick();
		// The number part is wrong, so the server refuses the code and 101 keeps status 1.
		scan(main, "101_0_000000");
		FragmentContainerActivity result = result();
		assertTrue(texts(result), texts(result).contains("扫描失败"));
		assertTrue(texts(result), texts(result).contains("订单不存在"));
		assertTrue(texts(result), texts(result).contains("重新扫描"));
		assertEquals(1, status("101"));
		// the back key stays on the result screen
		result.onBackPressed();
		assertFalse(result.isFinishing());

		// not a three-part code: failed at once, without a request
		main.getOrderScanButton().performClick();
		// A code that does not have three parts fails on the device. No request is sent, so the
		// result screen is opened directly, without waiting, and shows the raw code.
		scan(main, "hello");
		result = open(FragmentContainerActivity.class);
		assertTrue(texts(result), texts(result).contains("扫描失败"));
		assertTrue(texts(result), texts(result).contains("hello"));
	}

	@Test
	public void taobaoCodeComesFirstWhenTheScanAsksForIt() throws Exception {
		start(10);
		main.getOrderScanButton().performClick();
		// A middle part of 1 makes the app ask for the customer's Taobao code before completing
		// the order.
		scan(main, "102_1_771204");
		final FragmentContainerActivity taobao = open(FragmentContainerActivity.class);
		final Intent taobaoIntent = request;
		assertTrue(shown(taobao) instanceof TaobaoVerifyFragment);
		assertTrue(texts(taobao).contains("输入验证码"));
		taobao.findViewById(R.id.tao_bao_verify_submit).performClick();
		// Submitting an empty code is refused with a toast and sends nothing.
		assertEquals("请输入客户的淘宝验证码", ShadowToast.getTextOfLatestToast());

		((EditText) taobao.findViewById(R.id.tao_bao_verify)).setText("TB8899");
		taobao.findViewById(R.id.tao_bao_verify_submit).performClick();
		// The result replaces the verify fragment inside the same activity instead of starting a
		// new screen.
		waitFor(() -> shown(taobao) instanceof ScanResultFragment);
		assertTrue(texts(taobao).contains("扫描成功"));
		assertEquals(2, status("102"));

		// the result's detail is the scanned order's
		taobao.findViewById(R.id.scan_result_btn_left).performClick();
		// The left button loads and shows the scanned order's detail, which contains its serial
		// number.
		waitFor(() -> texts(taobao).contains("SN20240002"));
		taobao.findViewById(R.id.back).performClick();
		returnTo(main, taobaoIntent, taobao);
		waitFor(() -> !pendingRows().contains("102"));
	}

	@Test
	public void detailRedButtonScansThatOrder() throws Exception {
		start(10);
		// Row 5 is order 104, whose detail total is 560.
		shadowOf(pending()).performItemClick(5);
		final FragmentContainerActivity detail = open(FragmentContainerActivity.class);
		final Intent detailIntent = request;
		assertTrue(texts(detail).contains("总价：￥ 560"));

		// another order's code is refused for this order
		detail.findViewById(R.id.myorder_done_service_red_btn).performClick();
		// The number 583920 is the one that completes 101 in the list scan test. Paired with id
		// 104 from this order's screen, it is refused, and 104 stays unfinished.
		scan(detail, "104_0_583920");
		waitFor(() -> shown(detail) instanceof ScanResultFragment);
		assertTrue(texts(detail), texts(detail).contains("验证码错误"));
		assertEquals(1, status("104"));

		// The left button on the failed result starts a new scan from the same detail screen.
		detail.findViewById(R.id.scan_result_btn_left).performClick();
		scan(detail, "104_0_219475");
		waitFor(() -> texts(detail).contains("扫描成功"));
		assertEquals(2, status("104"));
		// Completing 104 must not change any other order, so 101 still has status 1.
		assertEquals(1, status("101"));

		detail.findViewById(R.id.scan_result_btn_right).performClick();
		returnTo(main, detailIntent, detail);
		waitFor(() -> !pendingRows().contains("104"));
	}

	@Test
	public void rescueScreenShowsDistanceDialsNavigatesAndScans() throws Exception {
		start(10);
		shadowOf(pending()).performItemClick(3);
		final FragmentContainerActivity rescue = open(FragmentContainerActivity.class);
		// The distance is computed by the app and shown in metres.
		assertEquals("2221米", ((TextView) rescue.findViewById(R.id.myorder_server_detail_client_client_distance)).getText().toString());

		rescue.findViewById(R.id.myorder_server_detail_client_contact).performClick();
		final Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000003", dial.getDataString());

		rescue.findViewById(R.id.myorder_em_rescue_detail_nav).performClick();
		final FragmentContainerActivity nav = open(FragmentContainerActivity.class);
		assertTrue(shown(nav) instanceof NavigationFragment);
		// The navigation screen gets the whole order object as a serializable argument, not only
		// its id.
		assertEquals("103", ((MyOrderInfo) shown(nav).getArguments().getSerializable("EXTRA_MY_ORDER_INFO")).getId());

		rescue.findViewById(R.id.myorder_em_rescue_detail_scan).performClick();
		scan(rescue, "103_0_640318");
		waitFor(() -> texts(rescue).contains("扫描成功"));
		assertEquals(2, status("103"));
	}

	@Test
	public void navigationShowsTheRouteFromTheFixAndHandsItToAMapApp() throws Exception {
		final Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2);
		fix.setLongitude(120.0);
		fix.setTime(System.currentTimeMillis());
		// The last GPS fix is set before logging in, so the app's location lookup can find it.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		start(10);

		// Order 103's row has a navigation tip; clicking it on a freshly built row view opens the
		// navigation screen.
		pending().getAdapter().getView(3, null, pending()).findViewById(R.id.case_tips).performClick();
		final FragmentContainerActivity nav = open(FragmentContainerActivity.class);
		assertTrue(shown(nav) instanceof NavigationFragment);
		assertTrue(texts(nav).contains("距离 杭州市西湖区西溪路200号"));
		// Lets the pending location fix arrive, so the distance and the map are shown.
		advance(100);
		assertEquals("13.14公里", ((TextView) nav.findViewById(R.id.my_order_navigation_distance)).getText().toString());
		final MapView map = (MapView) ((FrameLayout) nav.findViewById(R.id.my_order_navigation_map)).getChildAt(0);
		// The map is centred on the device fix, not on the destination.
		assertEquals(30.2, map.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(120.0, map.getMap().getMapStatus().target.longitude, 1e-9);

		nav.findViewById(R.id.my_order_navigation_start).performClick();
		// With no app that can open a geo intent, only a toast is shown and nothing is started.
		assertEquals("没有发现本机地图应用，请安装后再试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());

		final ResolveInfo mapApp = new ResolveInfo();
		mapApp.activityInfo = new ActivityInfo();
		mapApp.activityInfo.packageName = "com.example.maps";
		mapApp.activityInfo.name = "com.example.maps.MapActivity";
		// A fake map activity is registered for exactly this geo intent. After that the same
		// button starts it.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:30.27,120.11")), mapApp);
		nav.findViewById(R.id.my_order_navigation_start).performClick();
		final Intent geo = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:30.27,120.11", geo.getDataString());
	}

	@Test
	public void navigationLeftBeforeTheFirstFixIgnoresIt() throws Exception {
		start(10);
		pending().getAdapter().getView(3, null, pending()).findViewById(R.id.case_tips).performClick();
		// the stand-in's fix comes at the next idle: the screen is left before that
		Robolectric.buildActivity(FragmentContainerActivity.class, shadowOf(app()).getNextStartedActivity()).create().start().stop().destroy();
		advance(100);
	}

	/** Each listener hears a fix once, also when one unregisters itself while the fix goes round. */
	@Test
	public void aFixReachesEveryListenerWhileOneLeaves() {
		LocationHelper.init(app());
		final List<Integer> heard = new ArrayList<>();
		for (int key = 1; key <= 3; key++) {
			final int id = key;
			// Each listener's hash code is its id, so the three are told apart wherever the helper
			// keys on hashing.
			LocationHelper.registerListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					heard.add(id);
					if (id == 1) {
						// Listener 1 removes itself while the fix is being dispatched, which must
						// not stop 2 and 3 from hearing the same fix.
						LocationHelper.unregisterListener(this);
					}
				}

				@Override
				public int hashCode() {
					return id;
				}
			});
		}
		// The no-op listener passed with 0 asks for a fix, which reaches the three registered
		// listeners at the next `advance`.
		LocationHelper.requestLocation(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
			}
		}, 0);
		advance(0);
		// Sorted because the delivery order is not what is being tested; the list must still hold
		// each id exactly once.
		heard.sort(null);
		assertEquals(Arrays.asList(1, 2, 3), heard);
	}

	@Test
	public void finishedOrderDetailLoadsByIdAndOpensItsReviewImages() throws Exception {
		start(10);
		tab(R.id.myorder_fragment_done);
		waitFor(() -> done() != null && done().getExpandableListAdapter().getGroupCount() > 0);
		openDone("201");
		final FragmentContainerActivity detail = open(FragmentContainerActivity.class);
		assertTrue(shown(detail) instanceof ServiceOrderDetailFragment);
		// A finished order's detail is started with only its id, not the order object, and loads
		// the rest from the server.
		assertEquals("201", request.getStringExtra("EXTRA_MY_ORDER_ID"));
		assertNull(request.getSerializableExtra("EXTRA_MY_ORDER_INFO"));
		waitFor(() -> texts(detail).contains("SN20230101"));
		final List<String> shownTexts = texts(detail.getWindow().getDecorView());
		assertTrue(shownTexts.toString(), shownTexts.containsAll(Arrays.asList("总价：￥ 180", "小保养", "完成时间: ",
				day(-1) + " 10:20:00", "车型: ", "大众 速腾 1.4T", "付款方式: ", "线上支付", "4.5", "师傅很专业，保养做得很仔细。")));
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.rating)).getRating(), 0.01);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imgs).getVisibility());

		// Tapping the second image opens the viewer on index 1 of the full URL array, not on a
		// single URL.
		detail.findViewById(R.id.img2).performClick();
		final FragmentContainerActivity viewer = open(FragmentContainerActivity.class);
		assertTrue(shown(viewer) instanceof ImageViewerFragment);
		assertEquals("评价图片", ((TextView) viewer.findViewById(R.id.detail_page_title_bar_title)).getText().toString());
		assertEquals("http://app.service.example/uploads/review2.png", request.getStringArrayExtra("EXTRA_URL_ARRAY")[1]);
		assertEquals(1, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem());
	}

	@Test
	public void shopRepliesToAReviewOnce() throws Exception {
		start(10);
		tab(R.id.myorder_fragment_done);
		waitFor(() -> done() != null && done().getExpandableListAdapter().getGroupCount() > 0);
		openDone("201");
		final FragmentContainerActivity detail = open(FragmentContainerActivity.class);
		waitFor(() -> texts(detail).contains("SN20230101"));

		detail.findViewById(R.id.submit).performClick();
		// An empty reply is refused with a toast before any request is sent.
		assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.reply)).setText("感谢评价");
		final JsonNode orders;
		synchronized (server) {
			orders = server.data().get("orders");
			// Replacing the orders array with a string makes the reply request fail. The submit
			// button must stay enabled so it can be retried.
			server.data().put("orders", "broken");
		}
		detail.findViewById(R.id.submit).performClick();
		waitFor(() -> "提交出错！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(detail.findViewById(R.id.submit).isEnabled());
		synchronized (server) {
			// The saved array is put back under the same lock, so the retry succeeds.
			server.data().set("orders", orders);
		}
		detail.findViewById(R.id.submit).performClick();
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("感谢评价", ((TextView) detail.findViewById(R.id.reply_text)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.reply_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.submit).getVisibility());
		// The reply is shown in place of the form, and the server stores it on the order.
		assertEquals("感谢评价", order("201").path("reply").asText());

		// an order already replied to shows its reply only
		openDone("202");
		final FragmentContainerActivity replied = open(FragmentContainerActivity.class);
		waitFor(() -> texts(replied).contains("SN20230102"));
		assertTrue(texts(replied).contains("感谢您的好评，欢迎再次光临！"));
		assertEquals(View.GONE, replied.findViewById(R.id.submit).getVisibility());
	}
}
