/*
 * Shows a screen that hosts a CaptureFragment: onCreate sets the layout, adds the fragment under
 * the tag "CaptureFragment", and relabels the title bar with a cancel text and a scan-QR-code
 * title.
 */
package com.talrino.mrfix.myorder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrino.mrfix.AppBaseActivity;
import com.talrino.mrfix.R;
import com.zxing.capture.CaptureFragment;

import org.altavo.android.locale.FragmentHelper;

public class ZXingActivity extends AppBaseActivity implements View.OnClickListener {

	/**
	 * Only the title bar back view is handled, and it closes the activity; clicks from any other
	 * view fall through to the default case and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_page_title_bar_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zxing_activity);

		FragmentHelper.addFragment(this, new CaptureFragment(), "CaptureFragment");

		TextView backView = (TextView) findViewById(R.id.detail_page_title_bar_back);
		backView.setText("取消");
		// The activity is its own click listener, so this registration routes the cancel tap to
		// onClick above.
		backView.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.detail_page_title_bar_title);
		titleView.setText("扫描二维码");

	}

}
