/*
 * Holds an int-keyed SparseArray of DialogWrapper entries; the field starts null.
 */
package com.talrino.mrfix.app;

import android.util.SparseArray;

public abstract class DialogStore {

	SparseArray<DialogWrapper> dialogs;
}
