/*
 * Static helpers for views: closing the soft keyboard from a view or from an activity, and
 * clearing every EditText in a view tree. The private constructor prevents instances.
 */
package com.talrino.mrfix.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ViewUtils {

	private ViewUtils() {
	}

	public static void hideKeyboard(View view) {
		final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 sets no restriction, so the keyboard hides however it was opened.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Does nothing while the activity is gone.
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity != null) {
			final View focus = activity.getCurrentFocus();
			// The decor view stands in for focus because it shares the window's token.
			hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
		}
	}

	/**
	 * Empties every text field under the view.
	 */
	public static void resetViews(View view) {
		if (view instanceof EditText) {
			((EditText) view).setText("");
		} else if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			// Recurses depth-first, so nested layouts are cleared too; views that are neither
			// EditText nor ViewGroup are left untouched.
			for (int i = 0; i < group.getChildCount(); i++) {
				resetViews(group.getChildAt(i));
			}
		}
	}
}
