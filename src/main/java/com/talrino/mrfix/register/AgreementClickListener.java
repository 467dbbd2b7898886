/*
 * Opens RegisterCopyrightFragment with no arguments when the agreement text on the final
 * registration screen is tapped.
 */
package com.talrino.mrfix.register;

import android.view.View;

import com.talrino.mrfix.app.FragmentContainerActivity;

final class AgreementClickListener implements android.view.View.OnClickListener {
    final RegisterEighthFragment fragment;

    AgreementClickListener(RegisterEighthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FragmentContainerActivity.startFragment(fragment, RegisterCopyrightFragment.class, null);
    }
}
