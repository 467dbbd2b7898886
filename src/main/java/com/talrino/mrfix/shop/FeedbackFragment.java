/*
 * Dialog fragment that lets a user send written feedback or phone a hotline. Both actions go
 * through one click listener, which onCreateView wires to the submit button and the phone row.
 * Submitting posts the user id, token and text to the feedback endpoint, and a per-instance
 * timestamp limits accepted submissions to one a minute. The timestamp goes back to its sentinel
 * when the server reports an error or the reply cannot be parsed, so a rejected submission can be
 * retried at once.
 */
package com.talrino.mrfix.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.HttpHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public final class FeedbackFragment extends BaseDialogFragment implements
		View.OnClickListener {
	/**
	 * Bound in onCreateView and set to null in onDestroyView, so a network callback that runs
	 * after the view is gone must check it before use.
	 */
	EditText contentEdit;
	// 1 means no submission is currently throttled
	long lastSubmitTime = 1;
	private final int minIntervalSeconds = 60;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Reads the number from the tapped row's own text view and asks for confirmation before
		// any call is started.
		case R.id.phon_layout:
			final String phoneNumber = ((TextView) view
					.findViewById(R.id.phone_num_txt)).getText().toString();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("拨打提示");
			builder.setMessage("是否拨打热线？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL dials the number directly rather than opening the dialer with it
					// filled in.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phoneNumber));
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
			break;
		case R.id.sugget_submit_btn:
			// Empty text does nothing and shows no message.
			if (!TextUtils.isEmpty(contentEdit.getText())) {
				// Whole seconds since the last accepted submit; integer division truncates, so
				// 59.9 s counts as 59 and still blocks.
				long diffSeconds = (System.currentTimeMillis() - lastSubmitTime) / 1000;
				if (lastSubmitTime == 1 || diffSeconds >= minIntervalSeconds) {
					// Stamped before the request goes out, so a second tap while the post is still
					// pending is already throttled.
					lastSubmitTime = System.currentTimeMillis();
					RequestParams params = new RequestParams();
					LoginInfo loginInfo = (LoginInfo) Registry
							.get("app_value_login_info");
					params.put("user_id", loginInfo.getUser_id());
					params.put("token", loginInfo.getToken());
					params.put("content", contentEdit.getText().toString());
					HttpHelper.post("/Api/Index/feedback", params,
							new TextHttpResponseHandler() {
								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									FeedbackFragment.this.showToast(
											responseString, false);
									FeedbackFragment.this.dismissLoading();
								}

								@Override
								public void onStart() {
									FeedbackFragment.this.showLoadingMessage("正在提交。。");
									FeedbackFragment.this
											.showLoadingCancelable(true);
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {
									try {
										JSONObject jsonObject = new JSONObject(
												responseString);
										if (jsonObject.optInt("errcode") == 0) {
											FeedbackFragment.this.showToast(
													"提交成功！", false);
											// The reply can arrive after onDestroyView has cleared
											// the field, hence the null check.
											if (contentEdit != null)
												contentEdit.setText(null);
										} else {
											FeedbackFragment.this
													.showToast(
															jsonObject
																	.optString("errmsg"),
															false);
											// A server-side rejection clears the throttle so the
											// user can correct the text and resend at once;
											// onFailure does not reset it, so the minute still
											// applies after a network failure.
											lastSubmitTime = 1;
										}
									} catch (Exception e) {
										e.printStackTrace();
										FeedbackFragment.this.showToast("获取数据失败！",
												false);
										lastSubmitTime = 1;
									}
									FeedbackFragment.this.dismissLoading();
								}
							});
				} else {
					if (diffSeconds < minIntervalSeconds) {
						// Example: a submit accepted at t=0 and a tap at 25 s give diff 25, so the
						// toast asks to wait 35 seconds.
						showToast(
								"请在" + (minIntervalSeconds - diffSeconds) + "秒后重新提交",
								true);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.problem_sugget_fragment,
				container, false);
		contentEdit = (EditText) view.findViewById(R.id.sugget_edit_txt);
		view.findViewById(R.id.sugget_submit_btn).setOnClickListener(this);
		view.findViewById(R.id.phon_layout).setOnClickListener(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentEdit = null;
	}
}
