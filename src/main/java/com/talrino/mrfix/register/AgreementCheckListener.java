/*
 * Flips the fragment's shared agreed flag on each tap and swaps the checkbox image to match.
 * FinishClickListener will not register while the flag is false.
 */
package com.talrino.mrfix.register;

import android.view.View;

import com.talrino.mrfix.R;

final class AgreementCheckListener implements View.OnClickListener {
    final RegisterEighthFragment fragment;

    AgreementCheckListener(RegisterEighthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // agreed starts false, so the first tap shows box_wu and sets it true.
        if (!fragment.agreed) {
            fragment.agreementCheck.setImageResource(R.drawable.box_wu);
            fragment.agreed = true;
        } else {
            fragment.agreementCheck.setImageResource(R.drawable.box_hover_wu);
            fragment.agreed = false;
        }
    }
}
