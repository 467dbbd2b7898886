package com.talrino.mrfix.intent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

final class ImagePickerClickListener implements DialogInterface.OnClickListener {
	private final String url;
	private final Fragment fragment;
	private final int requestCode;
	private final Context context;
	private final int otherRequestCode;

	ImagePickerClickListener(final String url, final Fragment fragment, final int requestCode, final Context context, int otherRequestCode) {
		super();
		this.url = url;
		this.fragment = fragment;
		this.requestCode = requestCode;
		this.context = context;
		this.otherRequestCode = otherRequestCode;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case 0:
			Intent intent;
			if (url == null) {
				intent = ImagePicker.createCaptureIntent();
			} else {
				intent = ImagePicker.createCaptureIntent(url);
			}
			if (fragment != null) {
				ImagePicker.startForResult(fragment, intent, requestCode);
			} else {
				ImagePicker.launch(context, intent);
			}
			break;
		case 1:
			if (fragment != null) {
				ImagePicker.startForResult(fragment, ImagePicker.createPickIntent(), otherRequestCode);
			} else {
				ImagePicker.launch(context, ImagePicker.createPickIntent());
			}
			break;
		default:
			break;
		}
	}

}
