/*
 * Drives RegisterFirstFragment's get-code button through a resend countdown. Each tick disables
 * the button and shows the seconds left; finishing enables it again with the retry text. It also
 * writes the fragment's counting flag.
 */
package com.talrino.mrfix.register;

import android.os.CountDownTimer;

import com.talrino.mrfix.R;

/**
 * 60-second resend countdown ticking once per second. counting becomes true on the first tick, not
 * at start().
 */
final class CodeCountDownTimer extends CountDownTimer
{

	CodeCountDownTimer(RegisterFirstFragment registerFirstFragment)
	{
		// 60000 ms in total with 1000 ms ticks, so the first tick shows 59 and the labels count
		// down from there.
		super(60000L, 1000L);
		fragment = registerFirstFragment;
	}

	@Override
	public final void onFinish()
	{
		// counting goes false both at the natural end and when onFinish is called directly.
		fragment.counting = false;
		fragment.getCodeButton.setEnabled(true);
		fragment.getCodeButton.setClickable(true);
		fragment.getCodeButton.setBackgroundResource(R.drawable.button07);
		// onFinish is also called directly from afterTextChanged when the phone number changes.
		fragment.getCodeButton.setText("\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
	}

	@Override
	public final void onTick(long millisUntilFinished)
	{
		// Set on every tick, so it stays true until onFinish clears it.
		fragment.counting = true;
		fragment.getCodeButton.setEnabled(false);
		fragment.getCodeButton.setClickable(false);
		fragment.getCodeButton.setBackgroundResource(R.drawable.button06_wu);
		// Whole seconds left, rounded down. For example millisUntilFinished = 59987 shows 59.
		fragment.getCodeButton.setText(millisUntilFinished / 1000L + "\u79d2\u540e\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
	}

	final RegisterFirstFragment fragment;
}
