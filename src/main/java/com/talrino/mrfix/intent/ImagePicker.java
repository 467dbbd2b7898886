/*
 * Static helpers that start system activities: the browser, the dialer, and a camera-or-gallery
 * chooser whose choice goes to ImagePickerClickListener with the capture path and both request
 * codes. Results come back to the fragment under those request codes. getPickedPath then turns a
 * gallery result into a file path that can be read.
 */
package com.talrino.mrfix.intent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Intents for the browser, the dialer, the camera and the gallery.
 */
public final class ImagePicker {

	private ImagePicker() {
	}

	public static void openUrl(Activity activity, String url) {
		// Throws ActivityNotFoundException when no app handles the URL.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void dial(Activity activity, String phone) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/**
	 * Asks for the camera (its photo goes to capturePath, answered with cameraRequest) or the
	 * gallery (answered with galleryRequest).
	 */
	public static void showPickerDialog(Fragment fragment, String capturePath, int cameraRequest, int galleryRequest) {
		final Context context = fragment.getActivity();
		// Item 0 is the camera and item 1 is the gallery. The listener receives everything it
		// needs to start either one.
		new AlertDialog.Builder(context).setItems(new String[] { "拍照", "从相册选择" },
				new ImagePickerClickListener(capturePath, fragment, cameraRequest, context, galleryRequest)).show();
	}

	static Intent createCaptureIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	static Intent createCaptureIntent(String path) {
		final Intent intent = createCaptureIntent();
		// EXTRA_OUTPUT makes the camera write the full photo to path instead of returning a small
		// bitmap in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		return intent;
	}

	static Intent createPickIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	static void startForResult(Fragment fragment, Intent intent, int requestCode) {
		fragment.startActivityForResult(intent, requestCode);
	}

	static void launch(Context context, Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * The picked image as a file path: a file URI as it is, other content copied to the cache
	 * dir. Null when it cannot be read.
	 */
	public static String getPickedPath(Context context, Intent data) {
		final Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// The name is fixed, so each pick overwrites the previous copy.
		final File file = new File(context.getCacheDir(), "picked_image");
		try {
			final InputStream in = context.getContentResolver().openInputStream(uri);
			final OutputStream out = new FileOutputStream(file);
			final byte[] buffer = new byte[8192];
			int n;
			// Stops at end of stream, where read returns -1.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			return null;
		}
		return file.getPath();
	}
}
