/*
 * Implements swipe-left-to-reveal on a list row that has one child tagged contentTag and one
 * tagged editTag. A negative left margin on the content slides it over to expose the edit panel.
 * On DOWN the listener first looks through the parent's rows for one whose edit panel is visible;
 * if it finds one, that gesture only closes it on UP or CANCEL. Otherwise a leftward drag past the
 * paging touch slop starts a swipe and stops the parent intercepting. The content then tracks the
 * finger up to editWidth, and on UP it snaps fully open or closed.
 */
package com.talrino.mrfix.businessmanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AlphaAnimation;

/**
 * slide to edit/delete.
 * 
 */
public final class SwipeDeleteTouchListener implements OnTouchListener {

	/**
	 * downX, swiping and openedView last for one gesture only and are reset on ACTION_DOWN.
	 */
	private float			downX;
	private boolean			swiping;
	private final int		touchSlop;
	private boolean			swipeEnabled;	// 是否允许侧滑显示操作按钮
	private final int		contentWidth;
	private final int		editWidth;
	private final String	contentTag;
	private final String	editTag;
	private View			openedView;

	/**
	 * @param contentTag item主体布局
	 * @param editTag 需要横向滑动显示的布局
	 */
	public SwipeDeleteTouchListener(Context context, String contentTag, int contentWidth, String editTag, int editWidth) {
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
		this.contentTag = contentTag;
		this.contentWidth = contentWidth;
		this.editTag = editTag;
		this.editWidth = editWidth;
	}

	@SuppressLint("NewApi")
	public static void setViewAlpha(View view, float alpha) {
		// Below Honeycomb View.setAlpha is unavailable. Alpha then goes to the background drawable
		// on a 0 to 255 scale (0.5f becomes 127), or to a zero-length AlphaAnimation kept with
		// fillAfter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setAlpha(alpha);
		} else {
			if (view.getBackground() != null) {
				view.getBackground().setAlpha((int) (255 * alpha));
			} else {
				AlphaAnimation aa = new AlphaAnimation(alpha, alpha);
				aa.setDuration(0);
				aa.setFillAfter(true);
				view.startAnimation(aa);
			}
		}
	}

	/**
	 * 设置item主体布局的左边距偏移，可以用来模拟侧滑出现/隐藏【操作按钮】的效果。偏移为0时隐藏操作按钮。
	 */
	private static void setContentOffset(View contentView, float val, String contentTag, String editTag) {
		// Precondition: the tagged content view must have MarginLayoutParams, or the cast throws.
		View content = contentView.findViewWithTag(contentTag);
		MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
		lp.leftMargin = (int) val;
		content.setLayoutParams(lp);
		// Only a zero offset hides the edit panel; partial offsets leave its visibility alone,
		// because it was made visible when the swipe began.
		if (val == 0)
			contentView.findViewWithTag(editTag).setVisibility(View.GONE);
	}

	/**
	 * 重置view的侧滑偏移
	 */
	public static void resetOffset(View contentView, String contentTag, String editTag) {
		setContentOffset(contentView, 0, contentTag, editTag);
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			swiping = false;
			openedView = null;
			System.out.println("==== touch down === : " + downX);

			// 如果出现了openedView，那么第一个DOWN事件就是用来取消侧滑效果。
			ViewGroup parent = (ViewGroup) v.getParent();
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				View editView = child.findViewWithTag(editTag);
				if (editView != null && editView.getVisibility() == View.VISIBLE) {
					openedView = child;
					break;
				}
			}

			if (openedView != null)
				return true;

			// 设置主体布局和编辑面板的宽度
			{
				// The widths are fixed here so the content keeps contentWidth while its margin
				// goes negative, and the edit panel has editWidth to appear in.
				View content = v.findViewWithTag(contentTag);
				MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
				lp.width = contentWidth;
				content.setLayoutParams(lp);

				View edit = v.findViewWithTag(editTag);
				lp = (MarginLayoutParams) edit.getLayoutParams();
				lp.width = editWidth;
				edit.setLayoutParams(lp);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (openedView == null) {
				float moveX = event.getX();
				// deltaX is positive for a leftward drag: down at 300 and a move to 250 gives 50.
				float deltaX = downX - moveX;
				// A swipe starts at most once per gesture, when the leftward drag exceeds
				// touchSlop and swiping is enabled.
				if (swiping == false && deltaX > touchSlop && swipeEnabled) {
					System.out.println("==== touch move -- swipe ===");
					swiping = true;
					// 父布局不要处理 MOVE/UP 事件，拦截 listview 的 ontouch.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					View editView = v.findViewWithTag(editTag);
					editView.setVisibility(View.VISIBLE);
				}
				// The offset follows the finger only for deltaX in (0, editWidth]. Outside that
				// range the last offset stays.
				if (swiping && deltaX > 0 && deltaX <= editWidth && swipeEnabled) {
					setContentOffset(v, -deltaX, contentTag, editTag);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("==== touch up === : " + event.getX());
			if (openedView != null) {
				setContentOffset(openedView, 0f, contentTag, editTag);
				return true;
			}
			if (swiping && swipeEnabled) {
				float deltaX = downX - event.getX();
				// Integer division: with editWidth 150 the threshold is 150/3*2 = 100, so
				// releasing 100px or more to the left opens the panel fully at -editWidth, and
				// anything less closes it.
				if (deltaX > 0f && deltaX >= (editWidth / 3 * 2)) {
					setContentOffset(v, -editWidth, contentTag, editTag);
				} else {
					setContentOffset(v, 0f, contentTag, editTag);
				}
				// Consuming UP after a swipe keeps the row's click listener from firing.
				return true;
			}
			break;
		// CANCEL always ends at offset 0, applied to the open row if one was found on DOWN,
		// otherwise to this row.
		case MotionEvent.ACTION_CANCEL:
			System.out.println("==== touch cancel === : " + event.getX());
			if (openedView != null) {
				setContentOffset(openedView, 0f, contentTag, editTag);
				break;
			}
			setContentOffset(v, 0f, contentTag, editTag);
			break;
		default:
			break;
		}
		return false;
	}
}
