/*
 * Looks up a layout id by name in the app package, or 0 if absent.
 */
package org.altavo.android.widget;

import android.content.Context;

public final class LayoutResolver {

    public static int getLayoutId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

}
