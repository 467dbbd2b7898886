/*
 * Animates the layout's own content scroll with a Scroller. The start methods set up the animation
 * and invalidate, and each computeScroll during drawing moves scrollY to the Scroller's current
 * value and requests another frame until the animation finishes.
 */
package org.altavo.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollableLinearLayout extends LinearLayout {
    private Scroller scroller;

    public ScrollableLinearLayout(Context context) {
        super(context);
        initScroller(context);
    }

    public ScrollableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    @SuppressLint("NewApi")
    public ScrollableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context);
    }

    private void initScroller(Context context) {
        scroller = new Scroller(context);
    }

    public final void smoothScrollDown(int pixels) {
        // Always starts from y 0, not the current scroll position, and runs for 250 ms.
        scroller.startScroll(0, 0, 0, pixels, 250);
        invalidate();
    }

    public final void scrollFromBy(int startY, int deltaY) {
        // deltaY is a distance from startY, and the Scroller's default duration is used.
        scroller.startScroll(0, startY, 0, deltaY);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            // postInvalidate keeps frames coming so computeScroll is called again until
            // computeScrollOffset returns false.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public Scroller getScroller() {
        return scroller;
    }
}
