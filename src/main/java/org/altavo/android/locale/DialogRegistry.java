/*
 * Holds integer-keyed dialog holders that BaseDialogFragment dismisses when its view is destroyed.
 */
package org.altavo.android.locale;

import android.util.SparseArray;

public abstract class DialogRegistry {

    SparseArray<DialogHolder> dialogs;

}
