/*
 * Dialog fragment for replacing one numbered shop image. It shows the current image from the
 * img_url argument and lets the user take a photo (request 4) or pick one (request 5). It then
 * decodes the result, corrects its orientation, encodes it as JPEG and posts it as a base64 data
 * URI to the image save API. The slot number, stored as photoView's tag from the index argument,
 * names the upload and comes back in the result through ImageUploadResponseHandler.
 */
package com.talrino.mrfix.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.image.BitmapDecoder;
import com.talrino.mrfix.image.BitmapUtils;
import com.talrino.mrfix.intent.ImagePicker;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ShopImageFragment extends BaseDialogFragment implements
		OnClickListener {

	/**
	 * Its tag holds the slot index as an Integer, set in onCreateView and unboxed by uploadImage.
	 */
	ImageView photoView;

	/**
	 * A null or missing file returns at once, with no message and no request.
	 */
	private void uploadImage(File file) {
		if (file == null || !file.exists())
			return;
		
		ByteArrayOutputStream baos = null;
		Bitmap correctBitmap;
		
        try {
        	Bitmap bitmap = BitmapDecoder.decodeFile(file.getPath(), getResources(), false);
			correctBitmap = BitmapUtils.correctOrientation(file.getPath(), bitmap);

			baos = new ByteArrayOutputStream();
			// Quality 100 keeps the full JPEG quality. The same corrected bitmap is handed to the
			// response handler to show after a successful upload.
			correctBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			
			// Builds a data URI: the "data:image/jpeg;base64," prefix followed by the encoded
			// bytes. Base64.DEFAULT adds line breaks to the encoded text.
			StringBuffer buffer = new StringBuffer();
            byte[] byteBuffer = baos.toByteArray();
            buffer.append("data:image/jpeg");
            buffer.append(";base64,");
            buffer.append(Base64.encodeToString(byteBuffer, Base64.DEFAULT));
            
            // The tag gives the upload name, so tag 2 gives "shop2". If no arguments were set the
            // tag is null, and the unboxing exception is only printed by the catch below.
            int tag = (Integer) photoView.getTag();
            String name = "shop" + tag;
            String data = buffer.toString();
            showLoadingMessage("正在上传…");
			showLoadingCancelable(false);
			
			LoginInfo info = (LoginInfo) Registry.get("app_value_login_info");
			RequestParams params = new RequestParams();
			params.put("user_id", info.getUser_id());
			params.put("token", info.getToken());
			params.put("shop_id", info.getShop_id());
			params.put("name", name);
			params.put("file", data);
			HttpHelper.post("/Api/ShopAccount/saveImage", params,
					new ImageUploadResponseHandler(this, correctBitmap, tag));
			baos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Fixed capture path in the external cache directory. The camera writes here and request 4
	 * reads the same path, so both must come from this method.
	 */
	public static String captureFilePath(Context context) {
		return context.getExternalCacheDir() + File.separator
				+ "capture_temp.png";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent args) {
		// Results other than RESULT_OK, including a cancelled picker, are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 4 and 5 match the request codes passed to ImagePicker.showPickerDialog in onClick.
			case 4:
				File captureFile = new File(captureFilePath(getActivity()));
				uploadImage(captureFile);
				break;
			case 5:
				File file = new File(
						ImagePicker.getPickedPath(getActivity(), args));
				uploadImage(file);
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.shop_image_update_fragment,
				container, false);
		view.findViewById(R.id.canel).setOnClickListener(this);
		view.findViewById(R.id.save).setOnClickListener(this);
		TextView mTitle = (TextView) view.findViewById(R.id.title);
		photoView = (ImageView) view.findViewById(R.id.img);
		// 设置参数
		if (getArguments() != null) {
			String title = getArguments().getString("title");
			String imgUrl = getArguments().getString("img_url");
			// getInt returns 0 when index is absent, so once arguments exist the tag is always an
			// Integer.
			int tag = getArguments().getInt("index");
			photoView.setTag(tag);
			if (title != null)
				mTitle.setText(title);
			if (imgUrl != null)
				ImageLoader.getInstance().displayImage(imgUrl, photoView);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canel:
			finishActivity();
			break;

		case R.id.save:
			 // The capture path and the two request codes tie the picker's result back to
			 // onActivityResult.
			 ImagePicker.showPickerDialog(this, captureFilePath(getActivity()),
			 4, 5);
			break;
		}
	}
}
