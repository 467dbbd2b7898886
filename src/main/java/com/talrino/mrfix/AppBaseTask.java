package com.talrino.mrfix;

import org.altavo.android.locale.BaseDialogActivity;

public class AppBaseTask extends BaseDialogActivity {
}
