/*
 * Base fragment whose lifecycle callbacks all pass straight to the support Fragment. The only
 * added behaviour is a warning log after view state is restored, labelled with a tag built from
 * the class name and the fragment's manager tag.
 */
package org.altavo.android.locale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Cached log label; once set it is not recomputed, so a tag assigned later does not change it.
     */
    private String fragmentTag;

    /**
     * Derives the label once. With no manager tag it is the class simple name, and a tag that
     * already contains that name is used as is. Any other tag is prefixed: for example, class
     * HomeFragment with tag main gives HomeFragment-main.
     */
    private String getFragmentTag() {
        if (fragmentTag != null)
            return fragmentTag;
        if (getTag() == null)
            fragmentTag = getClass().getSimpleName();
        else {
            if (getTag().contains(getClass().getSimpleName())) {
                fragmentTag = getTag();
            } else {
                fragmentTag = getClass().getSimpleName() + "-" + getTag();
            }
        }
        return fragmentTag;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Uses getFragmentTag rather than TAG in the message, so instances of different
        // subclasses, or two copies of one subclass with different tags, can be told apart.
        Log.w(TAG, getFragmentTag() + " onViewStateRestored()");
    }

}
