/*
 * Runs the phone-verification step, for account registration when the "type" argument is 0 and for
 * password reset otherwise. The phone watcher enables the get-code button at 11 characters unless
 * a countdown is running. A get-code tap stores the number in lastPhone and requests a code. The
 * next button posts the number and code for checking only when both are filled and the number has
 * 11 characters and still matches lastPhone.
 */
package com.talrino.mrfix.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BackPressedListener;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.net.HttpHelper;

public final class RegisterFirstFragment extends BaseDialogFragment
	implements TextWatcher, android.view.View.OnClickListener, BackPressedListener
{

	private EditText codeEdit;
	Button getCodeButton;
	/**
	 * The number the last code was requested for; it stays null until get-code is tapped.
	 */
	private String lastPhone;
	Button nextButton;
	EditText phoneEdit;
	private ImageView progressImage;
	private ViewGroup progressLayout;
	private ScrollView scrollView;
	/**
	 * Mode read from the arguments: 0 registers, 1 sends act=resetpw, and any other value hides
	 * the progress strip without adding act.
	 */
	int type;
	CountDownTimer countDownTimer = new CodeCountDownTimer(this);
	boolean counting = false;

	@Override
	public final void afterTextChanged(Editable e)
	{
		// A changed phone number ends the running countdown so a new code can be requested
		if(counting && e.toString().length() == 11 && lastPhone != null && !phoneEdit.getText().toString().equals(lastPhone))
		{
			// cancel() alone does not call onFinish(), so it is invoked directly to apply the
			// timer's end-of-count handling at once.
			countDownTimer.cancel();
			countDownTimer.onFinish();
		}
		// While counting, neither branch runs, so the button keeps the state the countdown gave
		// it; otherwise any length other than 11 disables it.
		if(e.toString().length() == 11 && !counting)
		{
			getCodeButton.setFocusable(true);
			getCodeButton.setClickable(true);
			getCodeButton.setBackgroundResource(R.drawable.button07);
		} else if(!counting)
		{
			getCodeButton.setClickable(false);
			getCodeButton.setBackgroundResource(R.drawable.button06_wu);
		}
	}

	@Override
	public final boolean handleBackPressed()
	{
		return false;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onClick(View view)
	{
		switch(view.getId())
		{
		default:
			return;

		case R.id.register_progress_one_next_button:
			if(phoneEdit.getText() == null || phoneEdit.getText().toString().equals(""))
			{
				showToast("\u8BF7\u8F93\u5165\u624B\u673A\u53F7\u7801", true);
				return;
			}
			if(codeEdit.getText() == null || codeEdit.getText().toString().equals(""))
			{
				showToast("\u8BF7\u8F93\u5165\u9A8C\u8BC1\u7801", true);
				return;
			}
			// The loading dialog opens only after the empty-field checks, so the later failure
			// branches dismiss it themselves.
			showLoadingMessage("\u6B63\u5728\u9A8C\u8BC1");
			showLoadingCancelable(false);
			String phone = phoneEdit.getText().toString();
			String code = codeEdit.getText().toString();
			if(phone.length() != 11)
			{
				dialogManager.dismiss();
				showToast("\u624B\u673A\u53F7\u7801\u683C\u5F0F\u4E0D\u6B63\u786E", true);
				return;
			}
			// The code must come from the number now in the field; if get-code was never tapped,
			// lastPhone is null and this branch rejects the entry.
			if(!phone.equals(lastPhone))
			{
				showToast("\u624B\u673A\u53F7\u7801\u5DF2\u6539\u53D8\uFF0C\u8BF7\u91CD\u65B0\u83B7\u53D6\u9A8C\u8BC1\u7801", true);
				dialogManager.dismiss();
				return;
			}
			RequestParams params = new RequestParams();
			if(type == 1)
				params.put("act", "resetpw");
			params.put("phone", phone);
			params.put("code", code);
			HttpHelper.post("/Api/ShopAccount/checkCode", params, new CheckCodeResponseHandler(this));
			return;

		case R.id.register_first_fragment_get_code_button:
			break;
		}
		// No length check is made here; the button is made clickable only in afterTextChanged,
		// when the number has 11 characters.
		if(phoneEdit.getText() != null && !phoneEdit.getText().toString().equals(""))
		{
			showLoadingMessage("\u83b7\u53d6\u4e2d");
			showLoadingCancelable(false);
			// lastPhone is recorded when the request is sent, before any response arrives.
			String phone = lastPhone = phoneEdit.getText().toString();
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			HttpHelper.get("/Api/ShopAccount/getCode", params, new GetCodeResponseHandler(this));
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.register_first_fragment, container, false);
		// Resize mode lets the scroll view shrink above the keyboard, and the visible-state flag
		// shows the keyboard on entry.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return rootView;
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// Stops further ticks and the finish callback once the fragment is gone.
		countDownTimer.cancel();
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Arguments must be present; a missing "type" key reads as 0, the registration mode.
		type = getArguments().getInt("type");
		progressLayout = (ViewGroup)view.findViewById(R.id.progress);
		if(type == 0)
		{
			progressLayout.setVisibility(View.VISIBLE);
			progressImage = (ImageView)view.findViewById(R.id.progress_one);
			progressImage.setImageResource(R.drawable.progress_wu);
		} else
		{
			progressLayout.setVisibility(View.GONE);
		}
		scrollView = (ScrollView)view.findViewById(R.id.register_first_fragment_scrollview);
		nextButton = (Button)view.findViewById(R.id.register_progress_one_next_button);
		nextButton.setOnClickListener(this);
		// setOnClickListener() makes a view clickable, so setClickable(false) has to follow it to
		// leave the button disabled; getCodeButton below uses the same order.
		nextButton.setClickable(false);
		phoneEdit = (EditText)view.findViewById(R.id.register_first_fragment_phone_et);
		phoneEdit.addTextChangedListener(this);
		codeEdit = (EditText)view.findViewById(R.id.register_first_fragment_code_et);
		getCodeButton = (Button)view.findViewById(R.id.register_first_fragment_get_code_button);
		getCodeButton.setOnClickListener(this);
		getCodeButton.setClickable(false);
		scrollView.setOnTouchListener(new FirstFragmentTouchListener(this));
		if(type == 0)
			((TextView)view.findViewById(R.id.login_activity_titleTv)).setText(R.string.store_register);
		else
			((TextView)view.findViewById(R.id.login_activity_titleTv)).setText(R.string.find_password);
	}

}
