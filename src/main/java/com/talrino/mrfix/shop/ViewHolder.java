/*
 * Holds the row views OperateDataAdapter looks up once per inflated row.
 */
package com.talrino.mrfix.shop;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder{
    TextView monthText;
    TextView cityCountText;
    TextView allCountText;
    LinearLayout operationLayout;
}
