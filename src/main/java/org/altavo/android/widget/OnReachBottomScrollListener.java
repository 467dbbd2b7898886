package org.altavo.android.widget;

import android.view.View;
import android.widget.AbsListView;

/**
 * Calls onReachBottom when a scroll settles with the last item on screen. It can fire again each
 * time the list comes to rest at the bottom.
 */
public abstract class OnReachBottomScrollListener implements AbsListView.OnScrollListener {

    private static final String TAG = OnReachBottomScrollListener.class.getSimpleName();

    private boolean bottomReached;
    private boolean checkChildBottom = true;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list never counts as having reached the bottom.
        bottomReached = ((totalItemCount > 0) && (firstVisibleItem + visibleItemCount == totalItemCount));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (bottomReached && scrollState == SCROLL_STATE_IDLE) {
            boolean reached = true;
            if (checkChildBottom) {
                View lastItem = view.getChildAt(view.getChildCount() - 1);
                if (lastItem != null) {
                    // The last child's bottom may sit up to 12 pixels below the list. For example,
                    // a list height of 800 and a bottom of 810 give an overhang of 10, which counts
                    // as reached.
                    int overhang = lastItem.getBottom() - view.getHeight();
                    reached = overhang <= 12;
                } else {
                    reached = false;
                }
            }

            if (reached) {
                System.out.println(TAG + " onReachBottom()");
                onReachBottom();
            }
        }
    }

    public abstract void onReachBottom();
}
