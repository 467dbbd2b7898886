/*
 * Wraps one Dialog so DialogRegistry can store it under an integer key.
 */
package org.altavo.android.locale;

import android.app.Dialog;

final class DialogHolder {

    Dialog dialog;

    private DialogHolder() {}

}
