/*
 * Caches one list row's views; titleView and tipsButton stay null on row layouts that lack them.
 */
package com.talrino.mrfix.myorder;

import android.widget.Button;
import android.widget.TextView;

final class ViewHolder {
    TextView titleView;
    TextView nameView;
    TextView plateView;
    TextView timeView;
    TextView caseView;
    TextView costView;
    Button tipsButton;
}
