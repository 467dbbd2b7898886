/*
 * Fragment base that adds a progress dialog, toasts and locale tracking on top of BaseFragment. It
 * records its hidden state in saved state and re-hides itself when recreated. It registers with
 * LocaleHelper when created and checks for a locale change on resume. When its view is destroyed
 * it drops the progress dialog, dismisses any dialogs held in its registry and detaches the
 * content view from its parent.
 */
package org.altavo.android.locale;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

public class BaseDialogFragment extends BaseFragment {

    private static final String TAG = BaseDialogFragment.class.getSimpleName();

    private View contentView;

    /**
     * Resolves the activity through the fragment on each call, so after detach getActivity returns
     * null and showProgressDialog returns -1 instead of showing.
     */
    public ProgressDialogController progressController = new ProgressDialogController(getClass()
            .getSimpleName()) {

        @Override
        public FragmentActivity getActivity() {
            return BaseDialogFragment.this.getActivity();
        }
    };

    /**
     * Its dialogs array starts null, and onDestroyView treats null as nothing to clean up.
     */
    private DialogRegistry dialogRegistry = new DialogRegistry() {};

    public final void setProgressMessage(final CharSequence message) {
        progressController.setMessage(message);
    }

    public final void showToast(final String text, final boolean isShortDuration) {
        // Toasts need a context, so nothing is shown while the fragment is not attached to an
        // activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, isShortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }

    public final void dismissProgress() {
        progressController.dismissProgressDialog();
    }

    public final void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.registerFragment(this);

        // Runs only when the saved state marks the fragment hidden. A nested fragment uses its
        // parent's child fragment manager, and a top-level one uses its own.
        if ((savedInstanceState != null) && savedInstanceState.getBoolean("isFragmentHidden", false)) {
            if (getParentFragment() == null) {
                getFragmentManager().beginTransaction().hide(this).commit();
            } else {
                getParentFragment().getChildFragmentManager().beginTransaction().hide(this).commit();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            progressController.destroyProgressDialog();
            // Visible dialogs are dismissed before the array is cleared and set to null, so a
            // repeated onDestroyView skips this block.
            final DialogRegistry registry = dialogRegistry;
            if (registry.dialogs != null) {
                for (int i = 0, N = registry.dialogs.size(); i < N; i++) {
                    final DialogHolder dialogHolder = registry.dialogs.valueAt(i);
                    if (dialogHolder.dialog.isShowing()) {
                        dialogHolder.dialog.dismiss();
                    }
                }
                registry.dialogs.clear();
                registry.dialogs = null;
            }
        } catch (final Exception e) {
            Log.e(TAG, "destroy dialog failed : " + e, e);
        }

        // Kept in a separate try so that a failure while closing dialogs still lets the content
        // view be detached from its old parent.
        try {
            if (contentView != null) {
                final ViewParent contentParent = contentView.getParent();
                if (contentParent instanceof ViewGroup) {
                    final ViewGroup contentGroup = (ViewGroup) contentParent;
                    contentGroup.removeView(contentView);
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, "unbind Fragment view from parent failed : " + e, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocaleHelper.isFragmentLocaleChanged(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Written before super so the flag is in the bundle that onCreate reads back on
        // recreation.
        outState.putBoolean("isFragmentHidden", isHidden());
        super.onSaveInstanceState(outState);
    }
}
