/*
 * Keeps one vertical LinearLayout, tagged with this class's simple name, as the sole child of a
 * parent view, and appends rows inflated from one layout id into it. The constructor either reuses
 * that tagged layout or creates it, so a second ItemContainer on the same parent adds rows to the
 * same container. addItem notifies an optional listener after each row is added.
 */
package org.altavo.android.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class ItemContainer {
    private static final String TAG = ItemContainer.class.getSimpleName();

    private LinearLayout container;
    private LayoutInflater inflater;
    private int layoutId;

    private ViewAddedListener listener;

    public ItemContainer(ViewGroup parent, int layoutId) {
        // The parent must hold nothing, or exactly the tagged LinearLayout from an earlier
        // instance; any other child layout throws IllegalStateException.
        switch (parent.getChildCount()) {
            case 1:
                View firstChild = parent.getChildAt(0);
                Object tag = firstChild.getTag();
                if (!(firstChild instanceof LinearLayout)
                        || !(tag instanceof String)
                        || !TAG.equals(tag)) {
                    throw new IllegalStateException(TAG + " container should not contains other child layout.");
                }
                container = (LinearLayout) firstChild;
                break;
            case 0:
                container = new LinearLayout(parent.getContext());
                container.setOrientation(LinearLayout.VERTICAL);
                container.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                container.setGravity(Gravity.CENTER_HORIZONTAL);
                container.setTag(TAG);
                parent.addView(container);
                break;
            default:
                throw new IllegalStateException(TAG + " container should not contains other child layout.");
        }

        inflater = LayoutInflater.from(parent.getContext());
        this.layoutId = layoutId;
    }

    public final void addItem() {
        // Passing the container as root with attach false gives the row the container's layout
        // params before it is added.
        View view = inflater.inflate(layoutId, container, false);

        // Read before addView, so the first row is reported with index 0.
        int index = container.getChildCount();
        container.addView(view);

        if (listener != null) {
            listener.onViewAdded(view, index);
        }
    }

    public final void setListener(ViewAddedListener listener) {
        this.listener = listener;
    }

    public final View getLastChild() {
        int childCount = container.getChildCount();
        if (childCount > 0) {
            return container.getChildAt(childCount - 1);
        } else {
            return null;
        }
    }

    public final LinearLayout getContainer() {
        return container;
    }
}
