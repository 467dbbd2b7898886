/*
 * Manages one reusable spinner ProgressDialog on an activity that the subclass supplies through
 * getActivity. showProgressDialog builds the dialog on first use with a locale-based default
 * message, shows it and returns an id from a counter. dismissProgressDialog only hides the dialog,
 * while destroyProgressDialog drops it so the next show builds a new one. The showId field tracks
 * the latest show and is set to -1 when showing is refused or the user cancels.
 */
package org.altavo.android.locale;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ProgressDialogController {

    static final String TAG = ProgressDialogController.class.getSimpleName();

    final String tag;

    /**
     * Latest value returned by showProgressDialog; -1 means the last show was refused or the
     * dialog was cancelled.
     */
    int showId = 0;

    /**
     * Supplies ids 0, 1, 2 and so on to successive shows that actually display the dialog.
     */
    private final AtomicInteger showCounter = new AtomicInteger(0);

    private ProgressDialog progressDialog;

    private CharSequence message;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    public ProgressDialogController() {
        this(null);
    }

    public ProgressDialogController(final String tag) {
        if ((tag == null) || tag.equals("")) {
            // A null or empty tag falls back to the runtime class's simple name for log messages.
            this.tag = getClass().getSimpleName();
        } else {
            this.tag = tag;
        }
    }

    public abstract FragmentActivity getActivity();

    public void onProgressCancelled() {}

    public void onProgressDismissed() {}

    public final int showProgressDialog() {
        return showProgressDialog(false);
    }

    public final int showProgressDialog(final boolean cancelable) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return -1;
        }

        // Listeners are created once and reused. Cancelling calls onProgressCancelled and marks
        // showId as -1; dismissing calls onProgressDismissed.
        if (cancelListener == null) {
            cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onProgressCancelled();
                    showId = -1;
                }
            };
        }
        if (dismissListener == null) {
            dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onProgressDismissed();
                }
            };
        }

        // Only one progress dialog is shown at a time
        if ((progressDialog != null) && progressDialog.isShowing()) {
            return showId;
        }

        final FragmentActivity current = getActivity();
        if ((current == null) || current.isFinishing()) {
            Log.w(TAG, tag + " show ProgressDialog on activity null or activity isFinishing.");
            showId = -1;
            return showId;
        }

        // The default message comes from Locale.getDefault, not the app locale that LocaleHelper
        // uses, and matching is exact. zh with TW or HK gets the traditional-script text, other zh
        // gets the simplified-script text, and everything else gets Loading....
        if (message == null) {
            final Locale locale = Locale.getDefault();
            final String language = locale.getLanguage();
            final String country = locale.getCountry();
            System.out.println("Default locale is " + language + "_" + country);
            if (language.equals("zh")) {
                if (country.equals("TW") || country.equals("HK")) {
                    message = "加載中...";
                } else {
                    message = "加载中...";
                }
            } else {
                message = "Loading...";
            }
        }

        // The message is applied only when the dialog is first built, so a later setMessage has no
        // effect until destroyProgressDialog drops the dialog.
        if (progressDialog == null) {
            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setTitle(null);
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            // Starts non-cancelable; the per-call cancelable flag is applied below on every show,
            // including when the dialog is reused.
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog = dialog;
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.setOnDismissListener(dismissListener);
        }

        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        // Each successful show takes a new counter value: the first show returns 0, the second 1.
        showId = showCounter.getAndIncrement();
        return showId;
    }

    public final int getShowId() {
        return showId;
    }

    public final void setMessage(final CharSequence message) {
        this.message = message;
    }

    public final void dismissProgressDialog() {
        final FragmentActivity activity = getActivity();
        // Does nothing while no activity is attached or the dialog is not showing; the dialog
        // object is kept for the next show.
        if ((progressDialog != null) && progressDialog.isShowing() && (activity != null)) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (final Exception e) {
                Log.w(TAG, tag + " dismissProgressDialog() failed : " + e);
            }
        }
    }

    public final void destroyProgressDialog() {
        try {
            if (progressDialog != null) {
                final ProgressDialog dialog = progressDialog;
                // Cleared before dismiss so the reference is dropped even if dismiss throws, for
                // example when the window is already gone.
                progressDialog = null;
                dialog.dismiss();
            }
        } catch (final Exception e) {
            Log.e(TAG, tag + " destroyProgressDialog() failed.", e);
        }
    }
}
