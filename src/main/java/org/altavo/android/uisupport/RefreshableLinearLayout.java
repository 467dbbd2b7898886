/*
 * A vertical layout that adds pull-down-to-refresh and pull-up-to-load-more around one list or
 * scroll view child. init places a header above the visible area, and onFinishInflate appends a
 * footer and finds the scrollable child, so these steps only happen when the view is inflated from
 * XML. onInterceptTouchEvent takes over a drag only when the child is at its top or bottom.
 * onTouchEvent then scrolls this layout by half the finger travel, and a release past headerHeight
 * enters a loading state and calls the RefreshListener. closeHeader or closeFooter end loading,
 * reset the state and store the refresh time in the default shared preferences.
 */
package org.altavo.android.uisupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.altavo.android.locale.LocaleHelper;
import org.altavo.android.widget.LayoutResolver;
import org.altavo.android.widget.OnReachBottomScrollListener;
import org.altavo.android.widget.ScrollableLinearLayout;

// 上拉加载 下拉刷新 功能
public class RefreshableLinearLayout extends ScrollableLinearLayout {

	/**
	 * init also sets this as the view's tag when none is given.
	 */
	static final String TAG = RefreshableLinearLayout.class.getSimpleName();

	private AbsListView listView;
	/**
	 * Checked only by the reach-bottom scroll listener, not by the pull-up gesture.
	 */
	boolean bottomDisabled;
	/**
	 * True while the header arrow shows the rotated release pose, so each flip animation runs once
	 * per threshold crossing.
	 */
	private boolean headerFlipped;
	private boolean footerFlipped;

	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	/**
	 * Shared by the header and footer progress images.
	 */
	private RotateAnimation circleAnimation;

	private String pullDownHint;
	private String releaseDownHint;
	private String loadingDownHint;

	private String pullUpHint;
	private String releaseUpHint;
	private String loadingUpHint;
	private String lastUpdatedPrefix;
	private String lastUpdatedTime;

	private ImageView headerArrow;
	private ImageView headerProgress;
	private TextView headerHintText;
	private TextView headerTimeText;

	private ImageView footerArrow;
	private ImageView footerProgress;
	private TextView footerHintText;

	private ScrollView scrollView;
	private boolean pullDownDisabled;
	private boolean pullUpDisabled;

	/**
	 * Y of ACTION_DOWN; both touch handlers record it, because the down event may reach either
	 * one.
	 */
	private int touchStartY;
	private boolean interceptTouchDisabled;

	private SimpleDateFormat dateFormat;

	private SharedPreferences prefs;
	/**
	 * INIT, then PULL_* while dragging, then LOADING_* after a release past headerHeight.
	 * closeHeader and closeFooter return to INIT.
	 */
	private static final int STATE_INIT = 0;
	private static final int STATE_PULL_DOWN = 1;
	private static final int STATE_PULL_UP = 2;
	private static final int STATE_LOADING_DOWN = 3;
	private static final int STATE_LOADING_UP = 4;
	private int state = STATE_INIT;

	/**
	 * 60 dp in pixels, used as the release threshold in both directions and as the header's
	 * negative top margin.
	 */
	int headerHeight;

	RefreshListener refreshListener;

	public RefreshableLinearLayout(Context context) {
		super(context);
		init();
	}

	public RefreshableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshableLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflates without a parent, so callers pass their own layout params to addView.
	 */
	private static View createView(Context context, String baseName) {
		int layoutId = LayoutResolver.getLayoutId(context, baseName);
		if (layoutId != 0) {
			return LayoutInflater.from(context).inflate(layoutId, null);
		} else {
			return ResourceUtil.inflateLayout(LayoutInflater.from(context),
					baseName + ".xml");
		}
	}

	/**
	 * Clearing first drops any running or fill-after animation, so the new one starts from its own
	 * start angle.
	 */
	private static void restartAnimation(View view, Animation animation) {
		view.clearAnimation();
		view.startAnimation(animation);
	}

	/**
	 * On init this reads the stored time, falling back to now when none is saved; otherwise it
	 * stores now, so every setState(STATE_INIT) counts as a refresh.
	 */
	private void updateRefreshTime(boolean onInit) {
		long refreshTime;
		if(onInit) {
			refreshTime = prefs.getLong("header_last_refresh_time",
					System.currentTimeMillis());
		}else {
			refreshTime = System.currentTimeMillis();
			prefs.edit().putLong("header_last_refresh_time",
					refreshTime).commit();		
		}

		lastUpdatedTime = dateFormat.format(new Date(refreshTime));
		headerTimeText.setText(lastUpdatedPrefix + lastUpdatedTime);
	}

	/**
	 * reverse false turns 0 to -180 degrees into the release pose, and reverse true turns it back;
	 * fillAfter keeps the end angle after the 250 ms run.
	 */
	private static RotateAnimation createFlipAnimation(boolean reverse) {
		float from = reverse ? -180f : 0;
		float to = reverse ? 0 : -180f;
		RotateAnimation animation = new RotateAnimation(from, to,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250l);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * Changes only the views tied to the new state; STATE_INIT just updates the time label and
	 * leaves the arrows and progress images as they were.
	 */
	private void setState(int state) {
		this.state = state;
		switch (this.state) {
		case STATE_INIT:
			updateRefreshTime(false);
			break;
		case STATE_PULL_DOWN:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.INVISIBLE);
			headerProgress.clearAnimation();
			break;
		case STATE_PULL_UP:
			footerArrow.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.INVISIBLE);
			footerProgress.clearAnimation();
			break;
		case STATE_LOADING_DOWN:
			headerArrow.setVisibility(View.INVISIBLE);
			headerArrow.clearAnimation();
			// Reset along with the cleared arrow animation, so the next pull starts unflipped.
			headerFlipped = false;
			headerProgress.setVisibility(View.VISIBLE);
			restartAnimation(headerProgress, circleAnimation);
			headerHintText.setText(loadingDownHint);
			break;
		case STATE_LOADING_UP:
			footerArrow.setVisibility(View.INVISIBLE);
			footerArrow.clearAnimation();
			footerFlipped = false;
			footerProgress.setVisibility(View.VISIBLE);
			restartAnimation(footerProgress, circleAnimation);
			footerHintText.setText(loadingUpHint);
			break;
		}
	}

	private void init() {
		// A tag given in XML is kept.
		if (getTag() == null) {
			setTag(TAG);
		}
		setOrientation(VERTICAL);
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

		flipUpAnimation = createFlipAnimation(false);
		flipDownAnimation = createFlipAnimation(true);
		circleAnimation = getCircleRotateAnimation();

		final Context context = getContext();

		final View headerView = createView(context, "refresh_header");

		headerArrow = (ImageView) headerView
				.findViewWithTag("refresh_header_arrow_down");
		headerArrow.setImageBitmap(ResourceUtil
				.loadBitmap("refresh_header_arrow_down.png"));

		headerProgress = (ImageView) headerView
				.findViewWithTag("refresh_header_progress");
		headerProgress.setImageBitmap(ResourceUtil
				.loadBitmap("refresh_loading.png"));

		headerHintText = (TextView) headerView
				.findViewWithTag("refresh_header_refresh_hint");
		headerTimeText = (TextView) headerView
				.findViewWithTag("refresh_header_refresh_time");

		// 60 dp, e.g. 120 px on a screen with density 2.0.
		headerHeight = (int) (60 * getContext().getResources()
				.getDisplayMetrics().density);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
		// The negative margin lifts the header above the top edge, so it shows only once this
		// layout is scrolled to a negative Y.
		params.topMargin = -headerHeight;
		params.gravity = Gravity.CENTER;
		addView(headerView, params);

		pullDownHint = LocaleHelper.pickLocalizedString(context, "下拉刷新", "下拉刷新",
				"Pull down to refresh");
		releaseDownHint = LocaleHelper.pickLocalizedString(context, "释放刷新", "釋放刷新",
				"Release to refresh");
		loadingDownHint = LocaleHelper.pickLocalizedString(context, "正在加载中...",
				"正在加載中...", "Loading...");

		lastUpdatedPrefix = LocaleHelper.pickLocalizedString(context, "最后更新: ",
				"最後更新: ", "Last updated : ");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

		// Needs prefs, dateFormat and headerTimeText, all set above.
		updateRefreshTime(true);
	}

	/**
	 * Expects header, content and footer, hence at least 3 children; the loop skips the last
	 * child, the footer, and takes the first AdapterView or ScrollView.
	 */
	private void findScrollableChild() {
		final int childCount = getChildCount();
		if (getChildCount() < 3) {
			throw new IllegalArgumentException("This layout should contains at"
					+ " least 3 child view.");
		}

		for (int i = 0; i < childCount - 1; i++) {
			final View view = getChildAt(i);
			if (view instanceof AdapterView) {
				listView = (AbsListView) view;
				break;
			} else if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
				break;
			}
		}

		if (listView == null && scrollView == null) {
			throw new IllegalArgumentException("This layout must contain"
					+ " a AdapterView or ScrollView.");
		}
	}

	/**
	 * An empty list counts as at top; otherwise item 0 must be first visible with its top at 0 or
	 * within 3 px of the list's top padding, e.g. padding 10 and top 8 passes.
	 */
	private boolean isAbsListViewScrollOnTop() {
		final View firstChild = listView.getChildAt(0);
		if (firstChild == null) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0) {
			final int top = firstChild.getTop();
			return top == 0 || Math.abs(top - listView.getPaddingTop()) <= 3;
		}
		return false;
	}

	private boolean isScrollViewScrollOnTop() {
		return scrollView.getScrollY() == 0;
	}

	/**
	 * The last shown child must be the adapter's last item, and its bottom must equal this
	 * layout's height.
	 */
	private boolean isAbsListViewScrollOnBottom() {
		final View lastChild = listView.getChildAt(listView.getChildCount() - 1);
		return lastChild != null && lastChild.getBottom() == getHeight()
				&& listView.getLastVisiblePosition() == listView.getCount() - 1;
	}

	/**
	 * At bottom when the content height fits within this layout's height plus the scroll offset,
	 * e.g. content 1500, height 1000 and scrollY 500 qualify.
	 */
	private boolean isScrollViewScrollOnBottom() {
		return scrollView.getChildAt(0).getMeasuredHeight() <= getHeight()
				+ scrollView.getScrollY();
	}

	private static RotateAnimation getCircleRotateAnimation() {
		RotateAnimation animation = new RotateAnimation(0f, 360f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		// One turn per 1.5 s, repeating until cleared.
		animation.setDuration(1500l);
		animation.setRepeatCount(Animation.INFINITE);
		return animation;
	}

	/**
	 * Starts a refresh from code unless one is running; the work is posted to the view's queue, so
	 * it happens after this call returns, and unlike a released pull it does not call the
	 * RefreshListener.
	 */
	public final void openHeader() {
		final boolean refreshing = isRefreshing();
		System.out.println(TAG + " openHeader(), isRefreshing : " + refreshing);
		if (!refreshing) {
			Runnable openHeaderRunnable = new Runnable(){

				@Override
				public final void run() {
					setState(STATE_LOADING_DOWN);
					smoothScrollDown(-headerHeight);
					System.out
							.println(TAG + " openHeader(), openHeaderRunnable start.");
				}
			};
			int delayMs = 0;
			if (delayMs > 0) {
				postDelayed(openHeaderRunnable, delayMs);
			} else {
				post(openHeaderRunnable);
			}
		}
	}

	/**
	 * Used by the reach-bottom listener, which calls onLoadMore itself right after.
	 */
	private void openFooter() {
		final boolean refreshing = isRefreshing();
		System.out.println(TAG + " openFooter(), isRefreshing : " + refreshing);
		if (!refreshing) {
			setState(STATE_LOADING_UP);
			smoothScrollDown(headerHeight);
		}
	}

	/**
	 * setState(STATE_INIT) stores the refresh time; the header is open at a negative Y, so the
	 * amount is its size, e.g. scrollY -120 gives scrollFromBy(-120, 120).
	 */
	public final void closeHeader() {
		final int scrollY = getScrollY();
		System.out.println(TAG + " closeHeader(), scrollY : " + scrollY);
		setState(STATE_INIT);
		scrollFromBy(scrollY, Math.abs(scrollY));
	}

	/**
	 * Mirror of closeHeader with a negative amount, e.g. scrollY 120 gives scrollFromBy(120,
	 * -120).
	 */
	public final void closeFooter() {
		final int scrollY = getScrollY();
		System.out.println(TAG + " closeFooter(), scrollY : " + scrollY);
		setState(STATE_INIT);
		scrollFromBy(scrollY, -Math.abs(scrollY));
	}

	/**
	 * While this is true, new pulls, openHeader and openFooter are ignored until a close call
	 * resets the state.
	 */
	public final boolean isRefreshing() {
		return state == STATE_LOADING_DOWN || state == STATE_LOADING_UP;
	}

	/**
	 * Runs after the XML children are added, so the footer becomes the last child, which
	 * findScrollableChild relies on.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		final Context context = getContext();
		final View footerView = createView(context, "refresh_footer");

		footerArrow = (ImageView) footerView
				.findViewWithTag("refresh_footer_arrow_up");
		footerArrow.setImageBitmap(ResourceUtil
				.loadBitmap("refresh_footer_arrow_up.png"));
		footerProgress = (ImageView) footerView
				.findViewWithTag("refresh_footer_progress");
		footerProgress.setImageBitmap(ResourceUtil
				.loadBitmap("refresh_loading.png"));

		footerHintText = (TextView) footerView
				.findViewWithTag("refresh_footer_refresh_hint");

		final int footerHeight = (int) (60 * getContext().getResources()
				.getDisplayMetrics().density);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, footerHeight);
		params.topMargin = 0;
		params.gravity = Gravity.CENTER;
		addView(footerView, params);

		pullUpHint = LocaleHelper.pickLocalizedString(context, "上拉加载更多", "上拉加載更多",
				"Pull up to load more");
		releaseUpHint = LocaleHelper.pickLocalizedString(context, "释放加载更多", "釋放加載更多",
				"Release to load more");
		loadingUpHint = LocaleHelper.pickLocalizedString(context, "正在加载中...",
				"正在加載中...", "Loading...");

		findScrollableChild();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, children keep every gesture and no pull can begin.
		if (interceptTouchDisabled) {
			return false;
		}

		boolean intercepted = false;
		final int actionId = ev.getAction();
		final int y = (int) ev.getY();
		switch (actionId) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			final int deltaY;

			// A drag must exceed 6 px either way, e.g. start 100 and current 110 gives deltaY 10,
			// a pull down if the child is at its top.
			if (!isRefreshing()) {
				// pull down
				deltaY = y - touchStartY;
				if (deltaY > 6) {
					boolean downAllowed = !pullDownDisabled
							&& (listView != null ? isAbsListViewScrollOnTop()
									: scrollView != null ? isScrollViewScrollOnTop()
											: false);

					// Returning true sends the rest of this gesture to onTouchEvent; the break
					// skips the pull-up check.
					if (downAllowed) {
						setState(STATE_PULL_DOWN);
						intercepted = true;
						break;
					}
				}

				// pull up
				if (deltaY < -6) {
					boolean upAllowed = !pullUpDisabled
							&& (listView != null ? isAbsListViewScrollOnBottom()
									: scrollView != null ? isScrollViewScrollOnBottom()
											: false);

					if (upAllowed) {
						setState(STATE_PULL_UP);
						intercepted = true;
					}
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			System.err.println(TAG + " onInterceptTouchEvent() "
					+ "ACTION_CANCEL " + y);
			break;
		}

		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		final int actionId = ev.getAction();
		switch (actionId) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// deltaY is start minus current, so it is negative while dragging down; a 300 px drag
			// down gives scrollTo(0, -150), past a 120 px headerHeight, so the release hint shows.
			final int deltaY = touchStartY - y;
			if (!isRefreshing()) {
				if (state == STATE_PULL_DOWN) {
					// Clamped at 0, so dragging back past the start cannot scroll the other way.
					y = Math.min(deltaY, 0);
					y = Math.round(y / 2.0F);
					scrollTo(0, y);
					if (Math.abs(headerHeight) < Math.abs(y)) {
						headerHintText.setText(releaseDownHint);
						if (!headerFlipped) {
							headerFlipped = true;
							restartAnimation(headerArrow, flipUpAnimation);
						}
					} else {
						headerHintText.setText(pullDownHint);
						if (headerFlipped) {
							headerFlipped = false;
							restartAnimation(headerArrow, flipDownAnimation);
						}
					}
				} else if (state == STATE_PULL_UP) {
					// Pull up clamps to non-negative values and also uses headerHeight as its
					// threshold.
					y = Math.max(deltaY, 0);
					y = Math.round(y / 2.0F);
					scrollTo(0, y);
					if (Math.abs(headerHeight) < Math.abs(y)) {
						footerHintText.setText(releaseUpHint);
						if (!footerFlipped) {
							footerFlipped = true;
							// The footer arrow reuses the header's flip animations.
							restartAnimation(footerArrow, flipUpAnimation);
						}
					} else {
						footerHintText.setText(pullUpHint);
						if (footerFlipped) {
							footerFlipped = false;
							restartAnimation(footerArrow, flipDownAnimation);
						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (!isRefreshing()) {
				final int scrollY = getScrollY();
				if (state == STATE_PULL_DOWN) {
					// Released short of the threshold: scroll back to 0 and set the state
					// directly, bypassing setState, so no refresh time is stored.
					if (Math.abs(headerHeight) > Math.abs(scrollY)) {
						scrollFromBy(scrollY, Math.abs(scrollY));
						state = STATE_INIT;
					}
					else {
						setState(STATE_LOADING_DOWN);
						// Past the threshold, only the overshoot is scrolled back so the header
						// stays fully shown, e.g. scrollY -150 with headerHeight 120 scrolls by 30
						// to -120.
						scrollFromBy(scrollY, Math.abs(scrollY) - Math.abs(headerHeight));
						System.out.println(TAG + " onPullDownToRefresh()");
						if(refreshListener != null) {
							refreshListener.onRefresh();
						}
					}
				} 
				else if (state == STATE_PULL_UP) {
					if(Math.abs(headerHeight) > Math.abs(scrollY)) {
						scrollFromBy(scrollY, -scrollY);
						state = STATE_INIT;
					}
					else {
						setState(STATE_LOADING_UP);
						// For example, scrollY 150 with headerHeight 120 scrolls by -30, leaving
						// the 120 px footer in view.
						scrollFromBy(scrollY, -(Math.abs(scrollY) - Math.abs(headerHeight)));
						System.out.println(TAG + " onPullUpToLoadMore()");
						if(refreshListener != null) {
							refreshListener.onLoadMore();
						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			System.err.println(TAG + " onTouchEvent() " + "ACTION_CANCEL " + y);
			// A pull taken away mid-drag goes back like one released short of the threshold.
			if (state == STATE_PULL_DOWN || state == STATE_PULL_UP) {
				// The amount -scrollY returns to 0 from either side; the state is set directly, as
				// for a short release.
				scrollFromBy(getScrollY(), -getScrollY());
				state = STATE_INIT;
			}
			break;
		}

		// Always consumed, so the rest of the gesture keeps arriving here.
		return true;
	}

	public void setBottomEnabled(boolean enabled) {
		this.bottomDisabled = !enabled;
	}

	public void setInterceptTouchEventEnabled(boolean enabled) {
		this.interceptTouchDisabled = !enabled;
	}

	public void setPullDownEnabled(boolean enabled) {
		this.pullDownDisabled = !enabled;
	}

	public void setPullUpEnabled(boolean enabled) {
		this.pullUpDisabled = !enabled;
	}

	/**
	 * Only list children get reach-bottom loading, and the scroll listener is installed here, so
	 * this must be called after inflation found the list; it replaces any scroll listener already
	 * set, and a null listener removes it.
	 */
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		if (this.refreshListener != null) {
			if (listView != null) {
				listView.setOnScrollListener(new OnReachBottomScrollListener() {

					@Override
					public final void onReachBottom() {
						// Skipped while loading or after setBottomEnabled(false); it opens the
						// footer and loads more without any drag.
						if (!isRefreshing() && !bottomDisabled) {
							System.out.println(TAG
									+ " onAbsListViewReachBottom()");
							openFooter();
							RefreshableLinearLayout.this.refreshListener.onLoadMore();
						}
					}
				});
			}
		} else {
			if (listView != null) {
				listView.setOnScrollListener(null);
			}
		}
	}
}
