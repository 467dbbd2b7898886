/*
 * Package-private box around one Dialog; the private constructor allows creation only inside this
 * class.
 */
package com.talrino.mrfix.app;

import android.app.Dialog;

final class DialogWrapper{
	Dialog dialog;

	private DialogWrapper() {
	}
}
