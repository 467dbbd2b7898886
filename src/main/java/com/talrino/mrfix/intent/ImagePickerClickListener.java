/*
 * Handles a two-item choice dialog: item 0 launches camera capture, item 1 a gallery pick. With a
 * fragment, the intent is started for a result using the matching request code; without one, it is
 * launched from the context and returns no result.
 */
package com.talrino.mrfix.intent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

final class ImagePickerClickListener implements DialogInterface.OnClickListener {
	private final String capturePath;
	private final Fragment fragment;
	private final int cameraRequest;
	private final Context context;
	private final int galleryRequest;

	ImagePickerClickListener(final String capturePath, final Fragment fragment, final int cameraRequest, final Context context, int galleryRequest) {
		super();
		this.capturePath = capturePath;
		this.fragment = fragment;
		this.cameraRequest = cameraRequest;
		this.context = context;
		this.galleryRequest = galleryRequest;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case 0:
			Intent intent;
			// A null path falls back to the capture intent that takes no target path.
			if (capturePath == null) {
				intent = ImagePicker.createCaptureIntent();
			} else {
				intent = ImagePicker.createCaptureIntent(capturePath);
			}
			if (fragment != null) {
				ImagePicker.startForResult(fragment, intent, cameraRequest);
			} else {
				ImagePicker.launch(context, intent);
			}
			break;
		case 1:
			if (fragment != null) {
				ImagePicker.startForResult(fragment, ImagePicker.createPickIntent(), galleryRequest);
			} else {
				ImagePicker.launch(context, ImagePicker.createPickIntent());
			}
			break;
		// Any other item, such as a negative button, does nothing.
		default:
			break;
		}
	}

}
