/*
 * Activity base that ties each screen into LocaleHelper and owns one progress dialog: it registers
 * with LocaleHelper at creation, checks for a locale change on each resume, and tears the dialog
 * down on destroy.
 */
package org.altavo.android.locale;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class BaseDialogActivity extends BaseActivity {

    private static final String TAG = BaseDialogActivity.class.getSimpleName();

    /**
     * Built during construction, so getClass() already names the runtime subclass, which becomes
     * the dialog's log tag.
     */
    private ProgressDialogController progressController = new ProgressDialogController(getClass()
            .getSimpleName()) {

        @Override
        public FragmentActivity getActivity() {
            return BaseDialogActivity.this;
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.registerActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            progressController.destroyProgressDialog();
        } catch (final Exception e) {
            Log.e(TAG, "destroy dialog failed : " + e, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.isActivityLocaleChanged(this);
    }
}
