/*
 * Scrolls a ScrollView to its top, posted so it runs after pending layout passes.
 */
package org.altavo.android.widget;

import android.widget.ScrollView;

public final class ScrollViews {

    public static void scrollToTop(final ScrollView scrollView) {
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

}
