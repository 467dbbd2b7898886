/*
 * Hides the soft keyboard whenever the password form's root layout is touched.
 */
package com.talrino.mrfix.register;

import android.view.MotionEvent;
import android.view.View;

import com.talrino.mrfix.util.ViewUtils;

final class SecondFragmentTouchListener implements View.OnTouchListener{
	final RegisterSecondFragment fragment;

	SecondFragmentTouchListener(RegisterSecondFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        ViewUtils.hideKeyboard(v); // 隐藏键盘
        // Returning false leaves the event unconsumed, so the layout's own touch handling still
        // runs.
        return false;
	}

}
