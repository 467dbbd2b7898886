package com.talrino.mrfix;

import org.altavo.android.locale.BaseDialogFragment;

public class AppBaseHelper extends BaseDialogFragment {

}
