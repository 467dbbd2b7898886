/*
 * Common base for the app's activities. It adds nothing of its own to BaseDialogActivity.
 */
package com.talrino.mrfix;

import org.altavo.android.locale.BaseDialogActivity;

public class AppBaseActivity extends BaseDialogActivity {
}
