/*
 * Robolectric tests cover the business tab of MainActivity. The tab has a goods list with detail,
 * editor and full-screen image screens, and a services list whose per-shop prices are set in a
 * detail screen. Each test logs in through AppTestBase, opens the tab, and waits on the text that
 * list rows show, read through titles and rows, which both run advance(0) first so posted UI work
 * has finished. The mock server's JSON data is changed under its monitor to seed, break or restore
 * collections, then read back to check what the app sent. Child screens are taken with next and,
 * once they finish, close passes their result to the parent before the parent is checked.
 */
package com.talrino.mrfix.businessmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talrino.mrfix.AppTestBase;
import com.talrino.mrfix.MainActivity;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.model.ServiceInfoItem;
import com.talrino.mrfix.model.SpecialGoods;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A 1000dp-tall screen lets the ListView lay out every row the tests read, since getChildAt only
 * reaches rows that have been laid out.
 */
@Config(qualifiers = "h1000dp")
public class BusinessManagementTest extends AppTestBase {

	/**
	 * Used to compare the posted info JSON as trees, so key order and spacing in the sent text do
	 * not matter.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Titles of the three goods the test server holds, in the order the list first shows them.
	 */
	private static final String[] SEEDED = { "\u6253\u8721\u7279\u4ef7", "\u7cbe\u81f4\u6d17\u8f66\u7279\u4ef7", "\u7a7a\u8c03\u6e05\u6d17\u7279\u4ef7" };
	/**
	 * Expected start of the services list as rows joins it: a section row, then two item rows,
	 * each ending with '|'. Name, price and average-price texts run together because rowText adds
	 * no separator inside a row.
	 */
	private static final String SERVICES = "\u6c7d\u8f66\u4fdd\u517b|\u5c0f\u4fdd\u517b: 180\u5e73\u5747\u4ef7\u683c\uff1a\u00a5 200|"
			+ "\u5927\u4fdd\u517b: \u672a\u9009\u62e9\u5e73\u5747\u4ef7\u683c\uff1a\u00a5 600|";

	/**
	 * Logs in and taps the business tab; it does not wait for any list to load.
	 */
	private MainActivity openTab() throws Exception {
		final MainActivity main = logIn();
		main.findViewById(R.id.main_activity_tab_bar_order_management).performClick();
		advance(0);
		return main;
	}

	/** The business tab with the seeded goods listed. */
	private MainActivity goodsTab() throws Exception {
		final MainActivity main = openTab();
		// Waiting for the exact seeded titles also rules out a cached list still being shown.
		waitForTitles(main, SEEDED);
		return main;
	}

	/** The business tab switched to services. */
	private MainActivity servicesTab() throws Exception {
		final MainActivity main = openTab();
		// The services radio button switches the same ListView to services; callers still have to
		// wait for its rows.
		main.findViewById(R.id.business_fragment_service).performClick();
		advance(0);
		return main;
	}

	/**
	 * Looked up on every call rather than kept, so callers always read the view the activity holds
	 * now.
	 */
	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.business_special_listview);
	}

	/**
	 * Builds the exact expected string, each title followed by '|', and polls until titles returns
	 * the same. Both the order and the number of rows are checked; for SEEDED the target is the
	 * three titles each followed by '|'.
	 */
	private void waitForTitles(Activity activity, String... titles) throws Exception {
		final StringBuilder want = new StringBuilder();
		for (String t : titles) {
			want.append(t).append('|');
		}
		waitFor(() -> want.toString().equals(titles(list(activity))));
	}

	/**
	 * advance(0) runs first so pending adapter updates reach the rows. A row without a
	 * special_goods_name view adds the text null, so service rows never match a goods title; a
	 * missing list gives "", which keeps waitFor polling.
	 */
	private String titles(ListView list) {
		advance(0);
		final StringBuilder out = new StringBuilder();
		if (list == null) {
			return "";
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			final View name = list.getChildAt(i).findViewById(R.id.special_goods_name);
			out.append(name == null ? null : ((TextView) name).getText()).append('|');
		}
		return out.toString();
	}

	/** The texts of each row of the list, rows joined by '|'. */
	private String rows(ListView list) {
		advance(0);
		final StringBuilder out = new StringBuilder();
		if (list == null) {
			return "";
		}
		// Segment i of the result belongs to child i of the list; tapRow relies on this when it
		// maps a split index back to a view.
		for (int i = 0; i < list.getChildCount(); i++) {
			rowText(list.getChildAt(i), out);
			out.append('|');
		}
		return out.toString();
	}

	/**
	 * Depth-first walk that appends the text of every TextView, including EditText and Button,
	 * with no separator; other leaf views add nothing.
	 */
	private static void rowText(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rowText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Taps the list row whose texts start with the given text. */
	private void tapRow(ListView list, String start) {
		// Splitting on '|' gives one string per laid-out row, indexed like getChildAt (trailing
		// empty strings are dropped). The first match's index serves as the view, position and id
		// for performItemClick, so a start matching the third row taps child 2.
		final String[] all = rows(list).split("\\|");
		for (int i = 0; i < all.length; i++) {
			if (all[i].startsWith(start)) {
				list.performItemClick(list.getChildAt(i), i, i);
				advance(0);
				return;
			}
		}
		throw new AssertionError(start + " not in " + rows(list));
	}

	/**
	 * True once any on-screen text contains the load-failure message, after pending work has run;
	 * used to poll until a load has failed.
	 */
	private boolean failed(Activity activity) {
		advance(0);
		return texts(activity).contains("\u52a0\u8f7d\u5931\u8d25");
	}

	/** Opens the detail of the listed row and waits until its goods is shown. */
	private FragmentContainerActivity detail(MainActivity main, int row) throws Exception {
		// The title is read before the click so the wait can tell when the detail shows this
		// goods. advance(100) then runs work posted with short delays before the caller inspects
		// the screen.
		final String title = text(list(main).getChildAt(row), R.id.special_goods_name);
		list(main).getChildAt(row).performClick();
		final FragmentContainerActivity detail = next(FragmentContainerActivity.class);
		waitFor(() -> title.equals(text(detail.findViewById(android.R.id.content), R.id.special_goods_detail_title)));
		advance(100);
		return detail;
	}

	/** Hands a finished screen's result to the screen that started it, as the host does. */
	private void close(Activity parent, Activity child) {
		// The child must already be finishing. Its own start intent, result code and result intent
		// are passed to receiveResult, which calls the parent's onActivityResult the way a real
		// result would arrive.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		advance(0);
	}

	/**
	 * Sends a down at x 300, two moves and an up ending at 300 minus distance, all at y 10 and 10
	 * ms apart, so the row sees a leftward drag of exactly the given width. The swipe test passes
	 * listview_edit_width.
	 */
	private void swipeLeft(View row, float distance) {
		final long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 - distance / 2, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 - distance, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 300 - distance, 10, 0));
	}

	/** Types name, number and price into the item row at index. */
	private static void row(Activity editor, int index, String name, String number, String price) {
		// Item rows are children of the first child of vertical_views_container; index counts rows
		// from the top.
		final ViewGroup rows = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.vertical_views_container)).getChildAt(0);
		final View row = rows.getChildAt(index);
		((EditText) row.findViewById(R.id.special_goods_detail_name)).setText(name);
		((EditText) row.findViewById(R.id.special_goods_detail_num)).setText(number);
		((EditText) row.findViewById(R.id.special_goods_detail_price)).setText(price);
	}

	/** Taps an image slot, chooses the dialog's item (0 camera, 1 gallery) and answers with a picture. */
	private void pick(Activity editor, int slot, int item) throws Exception {
		// Item 0 expects a capture intent with EXTRA_OUTPUT and writes the picture to that path,
		// answering with no data intent. Item 1 writes a PNG in the cache dir and answers with its
		// file Uri as data. A 40×30 bitmap is enough to decode into a drawable.
		editor.findViewById(slot).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		advance(0);
		final Intent asked = shadowOf(editor).getNextStartedActivity();
		final File file = item == 0 ? new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: new File(editor.getCacheDir(), "gallery.png");
		file.getParentFile().mkdirs();
		final FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, item == 0 ? null : new Intent().setData(Uri.fromFile(file)));
		advance(0);
	}

	private void pickDate(Activity editor, int id, int year, int month, int day) {
		editor.findViewById(id).performClick();
		final DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based as DatePickerDialog takes it, so 4 means May; the editor shows
		// 2030, 4, 10 as 2030-05-10.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0);
	}

	@Test
	public void goodsListShowsTheCacheThenTheServersList() throws Exception {
		// A cached list of one goods is written first, so the tab shows it while the server is
		// held. After release the three seeded goods replace it and are written back to the same
		// file, which then holds 3 entries.
		final SpecialGoods cached = new SpecialGoods();
		cached.setId("9");
		cached.setTitle("cached");
		cached.setStatus("2");
		final List<SpecialGoods> old = new ArrayList<SpecialGoods>();
		old.add(cached);
		final String file = app().getFilesDirPath() + "special_goods_obj";
		FileStore.writeSilently(old, file);
		final MainActivity main = logIn();
		synchronized (server) {
			main.findViewById(R.id.main_activity_tab_bar_order_management).performClick();
			advance(0);
			assertEquals("cached|", titles(list(main)));
		}
		waitForTitles(main, SEEDED);
		// Child 1 is on sale with its down marker hidden; child 2 shows the marker and is drawn at
		// half alpha.
		final View first = list(main).getChildAt(1);
		assertEquals("\u6bcf\u5929 09:00-18:00", text(first, R.id.special_goods_openning_time));
		assertEquals("\u00a5 39", text(first, R.id.special_goods_price));
		assertEquals("\u00a5 80", text(first, R.id.special_goods_original_price));
		assertEquals("\u5df2\u552e\u51fa12\u4ef6", text(first, R.id.special_goods_sold_count));
		assertEquals(View.GONE, first.findViewById(R.id.special_goods_down).getVisibility());
		final View down = list(main).getChildAt(2);
		assertEquals(View.VISIBLE, down.findViewById(R.id.special_goods_down).getVisibility());
		assertEquals(0.5f, down.getAlpha(), 0f);
		assertEquals(3, ((List<?>) FileStore.readSilently(file)).size());
	}

	@Test
	public void goodsPastTheTenthAreListedToo() throws Exception {
		synchronized (server) {
			final ArrayNode goods = server.data().withArray("goods");
			for (int i = 0; i < 10; i++) {
				// Ten copies of the first goods, with ids 100 to 109 and status 4, take the total
				// to 13, so the list must load past the tenth item.
				goods.add(((ObjectNode) goods.get(0).deepCopy()).put("id", String.valueOf(100 + i)).put("status", "4"));
			}
		}
		final MainActivity main = openTab();
		waitFor(() -> list(main).getCount() == 13);
	}

	@Test
	public void failedGoodsListRetriesOnATap() throws Exception {
		final MainActivity main = logIn();
		final JsonNode goods;
		synchronized (server) {
			goods = server.data().get("goods");
			// Replacing the goods array with a string makes the list load fail. The original node
			// is kept and put back before the retry tap on LoadingView.
			server.data().put("goods", "broken");
		}
		main.findViewById(R.id.main_activity_tab_bar_order_management).performClick();
		waitFor(() -> failed(main));
		synchronized (server) {
			server.data().set("goods", goods);
		}
		main.getWindow().getDecorView().findViewWithTag("LoadingView").performClick();
		waitForTitles(main, SEEDED);
	}

	@Test
	public void swipingARowTakesItsGoodsOffSale() throws Exception {
		final MainActivity main = openTab();
		final ListView list = list(main);
		waitForTitles(main, SEEDED);
		final View row = list.getChildAt(0);
		// Swiping by the edit width reveals the row's edit panel. Tapping it takes the first goods
		// off sale; afterwards the list moves that goods last and dims it, and the server's
		// element at index 1 has status 4.
		swipeLeft(row, main.getResources().getDimension(R.dimen.listview_edit_width));
		final View panel = row.findViewWithTag("edit");
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.performClick();
		waitFor(() -> "\u4e0b\u67b6\u6210\u529f".equals(ShadowToast.getTextOfLatestToast()));
		waitForTitles(main, SEEDED[1], SEEDED[2], SEEDED[0]);
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.special_goods_down).getVisibility());
		assertEquals(0.5f, list.getChildAt(2).getAlpha(), 0f);
		synchronized (server) {
			assertEquals("4", server.data().withArray("goods").get(1).path("status").asText());
		}
	}

	@Test
	public void detailShowsTheGoodsAndItsImagesFullScreen() throws Exception {
		final MainActivity main = goodsTab();
		// Row 1 is opened. Its texts, images and paging dots are checked, then a tap on an image
		// opens the full-screen viewer at the same page.
		final FragmentContainerActivity detail = detail(main, 1);
		final String texts = texts(detail);
		assertTrue(texts, texts.contains("\u5728\u552e\u7279\u4ef7\u5546\u54c1\u8be6\u60c5\n"));
		assertTrue(texts, texts.contains("\u00a5 80\n"));
		assertTrue(texts, texts.contains("\u00a5 39\n"));
		assertTrue(texts, texts.contains("\u5df2\u552e12\u4ef6 \u5269\u4f5950\u4ef6\n"));
		assertTrue(texts, texts.contains("\u7cbe\u81f4\u6d17\u8f66\n1\u6b21\n\u00a5 60\n\u8f6e\u6bc2\u6e05\u6d01\n1\u6b21\n\u00a5 20\n"));
		synchronized (server) {
			assertTrue(texts, texts.contains(server.data().withArray("goods").get(0).path("starttime").asText() + "\n"));
		}
		assertTrue(texts, texts.contains("\u6bcf\u5929 09:00-18:00\n"));
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		final PageIndexer dots = (PageIndexer) detail.findViewById(R.id.page_indexer);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		dots.getChildAt(1).performClick();
		advance(1000);
		assertEquals(1, pager.getCurrentItem());
		// The dot of the current page is the disabled one; the others stay enabled.
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		// Pager pages are tagged with their index, so tag 1 finds the second page's ImageView. Its
		// image must load before the tap can open the viewer.
		final ImageView image = (ImageView) pager.findViewWithTag(1);
		waitFor(() -> image.getDrawable() != null);
		image.performClick();
		final FragmentContainerActivity viewer = next(FragmentContainerActivity.class);
		advance(100);
		assertTrue(texts(viewer).startsWith("\u8fd4\u56de\n\u5546\u54c1\u56fe\u7247\n"));
		final ViewPager pages = (ViewPager) viewer.findViewById(R.id.viewPager);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());
		viewer.findViewById(R.id.detail_page_title_bar_back).performClick();
		assertTrue(viewer.isFinishing());
		detail.findViewById(R.id.detail_page_title_bar_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void failedDetailRetriesOnATap() throws Exception {
		final MainActivity main = goodsTab();
		final JsonNode goods;
		synchronized (server) {
			// Removing goods after the list has loaded makes the detail's own load fail. Restoring
			// it and tapping LoadingView retries, and the first seeded title appears.
			goods = server.data().remove("goods");
		}
		list(main).getChildAt(0).performClick();
		final FragmentContainerActivity detail = next(FragmentContainerActivity.class);
		waitFor(() -> failed(detail));
		synchronized (server) {
			server.data().set("goods", goods);
		}
		detail.getWindow().getDecorView().findViewWithTag("LoadingView").performClick();
		waitFor(() -> SEEDED[0].equals(text(detail.findViewById(android.R.id.content), R.id.special_goods_detail_title)));
	}

	@Test
	public void detailTakesTheGoodsOffSaleAndTheListReloads() throws Exception {
		final MainActivity main = goodsTab();
		final FragmentContainerActivity detail = detail(main, 0);
		detail.findViewById(R.id.special_goods_detail_down).performClick();
		waitFor(() -> "\u4e0b\u67b6\u6210\u529f".equals(ShadowToast.getTextOfLatestToast()));
		// By the time the success toast shows, the progress dialog must be closed.
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.detail_page_title_bar_back).performClick();
		// Delivering the detail's result makes the list reload with that goods moved to the end
		// and marked off sale.
		close(main, detail);
		waitForTitles(main, SEEDED[1], SEEDED[2], SEEDED[0]);
		assertEquals(View.VISIBLE, list(main).getChildAt(2).findViewById(R.id.special_goods_down).getVisibility());
	}

	@Test
	public void createdGoodsShowsWithItsImagesUntilTheLimit() throws Exception {
		final MainActivity main = goodsTab();
		main.findViewById(R.id.add_special_goods).performClick();
		final FragmentContainerActivity editor = next(FragmentContainerActivity.class);
		assertTrue(texts(editor).startsWith("\u8fd4\u56de\n\u53d1\u5e03\u7279\u4ef7\u5546\u54c1\n"));
		// Slot 1 is filled from the camera and slot 2 from the gallery; both must show a drawable
		// before the form is typed.
		pick(editor, R.id.specail_goods_detail_img1, 0);
		pick(editor, R.id.specail_goods_detail_img2, 1);
		assertNotNull(((ImageView) editor.findViewById(R.id.specail_goods_detail_img1)).getDrawable());
		assertNotNull(((ImageView) editor.findViewById(R.id.specail_goods_detail_img2)).getDrawable());
		type(editor, R.id.special_goods_detail_title, "new");
		row(editor, 0, "wash", "2", "30");
		type(editor, R.id.special_goods_detail_sale_price, "45");
		type(editor, R.id.special_goods_detail_number, "20");
		type(editor, R.id.special_goods_detail_special_sessions, "daily");
		// With title, one item row, sale price, number and sessions filled, the commit succeeds.
		// The new goods is listed first and its image loads.
		editor.findViewById(R.id.add_special_goods_commit).performClick();
		waitFor(() -> editor.isFinishing());
		assertEquals("\u53d1\u5e03\u6210\u529f", ShadowToast.getTextOfLatestToast());
		close(main, editor);
		waitForTitles(main, "new", SEEDED[0], SEEDED[1], SEEDED[2]);
		final ImageView image = (ImageView) list(main).getChildAt(0).findViewById(R.id.special_goods_img);
		waitFor(() -> image.getDrawable() != null);
		synchronized (server) {
			// The new goods is the server's fourth element. Its image1 is an uploaded address, its
			// info is the row as JSON, and total_price is number times price: 2 × 30 = 60.
			final JsonNode goods = server.data().withArray("goods").get(3);
			assertTrue(goods.path("image1").asText().startsWith("http://app.service.example/uploads/"));
			assertEquals(MAPPER.readTree("[{\"goods_name\":\"wash\",\"goods_price\":30,\"number\":2}]"), MAPPER.readTree(goods.path("info").asText()));
			assertEquals("60", goods.path("total_price").asText());
		}
		// Adding again now shows a short toast.
		main.findViewById(R.id.add_special_goods).performClick();
		assertEquals("\u7279\u4ef7\u5546\u54c1\u4e0d\u80fd\u8d85\u8fc73\u4e2a", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		final FragmentContainerActivity detail = detail(main, 0);
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		final ImageView page = (ImageView) pager.findViewWithTag(0);
		waitFor(() -> page.getDrawable() != null);
		// The detail's option button opens the editor already filled with this goods.
		detail.findViewById(R.id.detail_page_title_bar_opt).performClick();
		final FragmentContainerActivity edit = next(FragmentContainerActivity.class);
		assertEquals("new", ((TextView) edit.findViewById(R.id.special_goods_detail_title)).getText().toString());
	}

	@Test
	public void editorChecksEachFieldAndKeepsRowsTotalAndDates() throws Exception {
		final MainActivity main = goodsTab();
		main.findViewById(R.id.add_special_goods).performClick();
		final FragmentContainerActivity editor = next(FragmentContainerActivity.class);
		final View commit = editor.findViewById(R.id.add_special_goods_commit);
		final String[] toasts = { "\u5957\u9910\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01", "\u6298\u540e\u4ef7\u4e0d\u80fd\u4e3a\u7a7a\uff01",
				"\u9650\u552e\u6570\u91cf\u4e0d\u80fd\u4e3a\u7a7a\uff01", "\u7279\u4ef7\u65f6\u6bb5\u4e0d\u80fd\u4e3a\u7a7a\uff01", "\u5305\u542b\u4ea7\u54c1\u4e0d\u80fd\u4e3a\u7a7a\uff01" };
		final int[] fields = { R.id.special_goods_detail_title, R.id.special_goods_detail_sale_price, R.id.special_goods_detail_number,
				R.id.special_goods_detail_special_sessions };
		// Commit is pressed five times, and each press shows the next empty-field toast. After
		// each of the first four, "1" is typed into that field. The fifth toast concerns the item
		// rows, which stay empty, so the editor stays open.
		for (int i = 0; i < toasts.length; i++) {
			commit.performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				type(editor, fields[i], "1");
			}
		}
		assertFalse(editor.isFinishing());
		// Twelve taps on add row leave ten rows, so the row count stops at ten.
		for (int i = 0; i < 12; i++) {
			editor.findViewById(R.id.add_special_goods).performClick();
		}
		assertEquals(10, ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.vertical_views_container)).getChildAt(0)).getChildCount());
		row(editor, 0, "a", "2", "30");
		row(editor, 9, "b", "3", "5");
		// The total sums number times price over the rows: 2 × 30 + 3 × 5 = 75; the eight empty
		// rows add nothing.
		assertEquals("75", ((TextView) editor.findViewById(R.id.special_goods_detail_total_price)).getText().toString());
		pickDate(editor, R.id.special_goods_detail_starttime, 2030, 4, 10);
		// An end date before the start is refused with a toast and the end field stays empty; a
		// later end date is kept.
		pickDate(editor, R.id.special_goods_detail_endtime, 2030, 4, 1);
		assertEquals("\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u5f00\u59cb\u65f6\u95f4", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) editor.findViewById(R.id.special_goods_detail_endtime)).getText().toString());
		pickDate(editor, R.id.special_goods_detail_endtime, 2030, 4, 20);
		assertEquals("2030-05-10", ((TextView) editor.findViewById(R.id.special_goods_detail_starttime)).getText().toString());
		assertEquals("2030-05-20", ((TextView) editor.findViewById(R.id.special_goods_detail_endtime)).getText().toString());
		editor.findViewById(R.id.detail_page_title_bar_back).performClick();
		assertTrue(editor.isFinishing());
		// After back, the title field reads empty even though "1" was typed into it during the
		// checks.
		assertEquals("", ((TextView) editor.findViewById(R.id.special_goods_detail_title)).getText().toString());
	}

	@Test
	public void editFromTheDetailRefreshesTheDetailAndTheList() throws Exception {
		final MainActivity main = goodsTab();
		final FragmentContainerActivity detail = detail(main, 1);
		detail.findViewById(R.id.detail_page_title_bar_opt).performClick();
		final FragmentContainerActivity editor = next(FragmentContainerActivity.class);
		assertEquals(SEEDED[1], ((TextView) editor.findViewById(R.id.special_goods_detail_title)).getText().toString());
		// Editing from the detail, the editor shows the goods with total 80 and hides commit;
		// saving goes through the title bar's option button instead.
		assertEquals("80", ((TextView) editor.findViewById(R.id.special_goods_detail_total_price)).getText().toString());
		assertEquals(View.GONE, editor.findViewById(R.id.add_special_goods_commit).getVisibility());
		type(editor, R.id.special_goods_detail_title, "renamed");
		pick(editor, R.id.specail_goods_detail_img3, 1);
		editor.findViewById(R.id.detail_page_title_bar_opt).performClick();
		waitFor(() -> editor.isFinishing());
		assertEquals("\u7f16\u8f91\u6210\u529f", ShadowToast.getTextOfLatestToast());
		// After close, the detail shows the new title and a third pager page for the image picked
		// into slot 3, which the server stores as an uploaded image3 on its first element.
		close(detail, editor);
		assertEquals("renamed", ((TextView) detail.findViewById(R.id.special_goods_detail_title)).getText().toString());
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		advance(100);
		final ImageView picked = (ImageView) pager.findViewWithTag(2);
		waitFor(() -> picked.getDrawable() != null);
		synchronized (server) {
			assertTrue(server.data().withArray("goods").get(0).path("image3").asText().startsWith("http://app.service.example/uploads/"));
		}
		detail.findViewById(R.id.detail_page_title_bar_back).performClick();
		// Closing the detail reloads the list with the renamed goods in the same place.
		close(main, detail);
		waitForTitles(main, SEEDED[0], "renamed", SEEDED[2]);
	}

	@Test
	public void servicesShowTheCacheThenTheShopsPrices() throws Exception {
		// A cached section is written as an array of the item list and a map keyed by section id.
		// It is shown while the server is held, then replaced by the server's list, which is
		// written back with 11 items.
		final ServiceInfoItem section = new ServiceInfoItem();
		section.setId(1);
		section.setTitle("cached");
		final ArrayList<ServiceInfoItem> items = new ArrayList<ServiceInfoItem>();
		items.add(section);
		final LinkedHashMap<Integer, List<ServiceInfoItem>> bySection = new LinkedHashMap<Integer, List<ServiceInfoItem>>();
		bySection.put(1, items);
		final String file = app().getFilesDirPath() + "product_service_obj";
		FileStore.writeSilently(new Object[] { items, bySection }, file);
		final MainActivity main = openTab();
		synchronized (server) {
			main.findViewById(R.id.business_fragment_service).performClick();
			advance(0);
			assertEquals("cached|", rows(list(main)));
		}
		waitFor(() -> rows(list(main)).startsWith(SERVICES));
		final String all = rows(list(main));
		assertTrue(all, all.contains("|\u6c7d\u8f66\u7f8e\u5bb9|\u666e\u901a\u6d17\u8f66: 25"));
		assertTrue(all, all.contains("|\u8f6e\u80ce\u670d\u52a1|\u8865\u80ce: \u672a\u9009\u62e9"));
		assertEquals(11, ((List<?>) ((Object[]) FileStore.readSilently(file))[0]).size());
		// Row 1 has a shop price and row 2 has none, and the two use different text colors.
		final TextView chosen = (TextView) list(main).getChildAt(1).findViewById(R.id.product_service_cell_product_price);
		final TextView free = (TextView) list(main).getChildAt(2).findViewById(R.id.product_service_cell_product_price);
		assertEquals(0xFFC20001, chosen.getCurrentTextColor());
		assertEquals(Color.LTGRAY, free.getCurrentTextColor());
		// Leaving for another tab and coming back keeps services selected; switching to goods then
		// shows the seeded goods.
		main.findViewById(R.id.main_activity_tab_bar_my_order).performClick();
		advance(0);
		main.findViewById(R.id.main_activity_tab_bar_order_management).performClick();
		waitFor(() -> rows(list(main)).startsWith(SERVICES));
		assertTrue(((RadioButton) main.findViewById(R.id.business_fragment_service)).isChecked());
		main.findViewById(R.id.business_fragment_special).performClick();
		waitForTitles(main, SEEDED);
	}

	@Test
	public void aServicesPriceIsSetAndCleared() throws Exception {
		final MainActivity main = servicesTab();
		waitFor(() -> rows(list(main)).startsWith(SERVICES));
		// Tapping a section row starts nothing. Tapping an item opens its price detail, with no
		// dialog left showing.
		tapRow(list(main), "\u6c7d\u8f66\u4fdd\u517b");
		assertNull(shadowOf(app()).peekNextStartedActivity());
		tapRow(list(main), "\u5927\u4fdd\u517b");
		final FragmentContainerActivity detail = next(FragmentContainerActivity.class);
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(detail).startsWith("\u53d6\u6d88\n\u6c7d\u8f66\u4fdd\u517b\n\u4fdd\u5b58\n\u5927\u4fdd\u517b\n"));
		assertTrue(texts(detail).contains("\u00a5 600\n"));
		// A typed price of 550 is saved and appears in the list once the result is delivered.
		type(detail, R.id.product_service_cell_product_price, "550");
		detail.findViewById(R.id.detail_page_title_bar_opt).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals("\u4fdd\u5b58\u6210\u529f", ShadowToast.getTextOfLatestToast());
		close(main, detail);
		waitFor(() -> rows(list(main)).contains("|\u5927\u4fdd\u517b: 550"));
		tapRow(list(main), "\u5c0f\u4fdd\u517b");
		final FragmentContainerActivity second = next(FragmentContainerActivity.class);
		final EditText price = (EditText) second.findViewById(R.id.product_service_cell_product_price);
		// The existing price is prefilled with the cursor at its end: position 3 for 180.
		assertEquals("180", price.getText().toString());
		assertEquals(3, price.getSelectionStart());
		((CheckBox) second.findViewById(R.id.product_service_detail_checkbox)).setChecked(false);
		second.findViewById(R.id.detail_page_title_bar_opt).performClick();
		waitFor(() -> second.isFinishing());
		close(main, second);
		waitFor(() -> rows(list(main)).contains("|\u5c0f\u4fdd\u517b: \u672a\u9009\u62e9"));
		synchronized (server) {
			assertEquals(3, server.data().withArray("shopServices").size());
		}
	}

	@Test
	public void failedServicesRetryAndAFailedSaveSaysSo() throws Exception {
		final MainActivity main = openTab();
		final JsonNode services;
		synchronized (server) {
			// Removing services makes the load fail. The LoadingView inside fragment_container
			// belongs to the services list and retries it once the data is back.
			services = server.data().remove("services");
		}
		main.findViewById(R.id.business_fragment_service).performClick();
		waitFor(() -> failed(main));
		synchronized (server) {
			server.data().set("services", services);
		}
		main.getWindow().getDecorView().findViewById(R.id.fragment_container).findViewWithTag("LoadingView").performClick();
		waitFor(() -> rows(list(main)).startsWith(SERVICES));
		tapRow(list(main), "\u5927\u4fdd\u517b");
		final FragmentContainerActivity detail = next(FragmentContainerActivity.class);
		synchronized (server) {
			// A string in place of shopServices makes the save fail. The failure toast shows, the
			// progress dialog is closed, and the detail stays open until back is pressed.
			server.data().put("shopServices", "broken");
		}
		type(detail, R.id.product_service_cell_product_price, "550");
		detail.findViewById(R.id.detail_page_title_bar_opt).performClick();
		waitFor(() -> "\u4fdd\u5b58\u5931\u8d25".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		assertFalse(detail.isFinishing());
		detail.findViewById(R.id.detail_page_title_bar_back).performClick();
		assertTrue(detail.isFinishing());
	}
}
