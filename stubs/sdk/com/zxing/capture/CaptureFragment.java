// Stand-in for the ZXing capture SDK's CaptureFragment (no camera here): the code the camera would read is typed, then returned as RESULT_OK with extra "result".
package com.zxing.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(getActivity());
		input.setTag("capture_input");
		input.setSingleLine(true);
		layout.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Button ok = new Button(getActivity());
		ok.setTag("capture_ok");
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				Intent data = new Intent();
				data.putExtra("result", input.getText().toString());
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
		});
		layout.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}
}
