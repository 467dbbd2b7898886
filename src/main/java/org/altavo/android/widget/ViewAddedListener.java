/*
 * Callback told about each view ItemContainer adds, with its child index.
 */
package org.altavo.android.widget;

import android.view.View;

public interface ViewAddedListener {
    void onViewAdded(View child, int index);
}
