/*
 * Static helper that swaps a fragment into the activity's fragment_container view and applies the
 * change at once.
 */
package org.altavo.android.locale;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrino.mrfix.R;

public class FragmentHelper {

    private static final String TAG = FragmentHelper.class.getSimpleName();

    private FragmentHelper() {
    }

    public static void addFragment(final FragmentActivity activity, final Fragment fragment,
            final String tag) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        fragmentTransaction.commit();
        // Runs the just-committed replace synchronously, so the fragment is attached and can be
        // found by its tag when addFragment returns.
        fragmentManager.executePendingTransactions();
    }
}
