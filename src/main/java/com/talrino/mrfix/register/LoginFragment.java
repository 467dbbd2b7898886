/*
 * Signs a shop account in; if Registry already holds a login record on creation, the fragment
 * opens MainActivity and finishes its activity instead. Otherwise it inflates the form and leaves
 * touch and click handling to separate listener classes. login() opens a loading dialog and needs
 * the push client id kept in default shared preferences. While that id is absent, login() polls
 * through handler messages with what 100 before calling doLogin(). doLogin() checks for empty
 * fields and posts the sign-in request, and SignInResponseHandler receives the result.
 */
package com.talrino.mrfix.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.talrino.mrfix.MainActivity;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BackPressedListener;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.app.Triple;
import com.talrino.mrfix.net.HttpHelper;

public class LoginFragment extends BaseDialogFragment implements BackPressedListener {

	static final String TAG = LoginFragment.class.getSimpleName();
	/**
	 * Handler from the base class; messages posted on it with what 100 carry a Triple of attempt
	 * number, account and password.
	 */
	private Handler handler = getHandler();
	private TextView findPasswordView;
	private Button loginButton;
	/**
	 * Package-private, like passwordEdit and requestId, so the listener and response-handler
	 * classes in this package can reach it.
	 */
	EditText accountEdit;
	private RelativeLayout groupLayout;
	private Button registerButton;
	int requestId;
	EditText passwordEdit;

	private void doLogin(String account, String password, String clientId) {
		// The account is checked before the password, so with both empty only the account toast
		// appears; neither case sends a request.
		if ("".equals(account)) {
			showToast("\u8bf7\u8f93\u5165\u8d26\u53f7", true);
		} else if ("".equals(password)) {
			showToast("\u8bf7\u8f93\u5165\u5bc6\u7801", true);
		} else {
			RequestParams params = new RequestParams();
			params.put("username", account);
			params.put("password", password);
			params.put("clientid", clientId);
			// The response handler receives the credentials and client id as well as this
			// fragment.
			HttpHelper.post("/Api/ShopAccount/signin", params, new SignInResponseHandler(this, account, password, clientId));
		}
	}

	/**
	 * Static and package-private, so it takes the fragment explicitly; it dismisses the loading
	 * dialog that login() opened before showing the error toast.
	 */
	static void showLoginFailed(LoginFragment fragment) {
		fragment.dialogManager.dismiss();
		fragment.showToast("\u767b\u5f55\u5931\u8d25\uff01\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u518d\u8bd5\uff01", true);
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 100:
				// Wait for the push client id, retrying every 500 ms before logging in without it
				Triple triple = (Triple) message.obj;
				int attempt = ((Integer) triple.first).intValue();
				String account = (String) triple.second;
				String password = (String) triple.third;
				String clientId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
						"app_value_getui_id", null);
				if (clientId != null) {
					doLogin(account, password, clientId);
				} else if (attempt <= 10) {
					triple.first = Integer.valueOf(attempt + 1);
					handler.sendMessageDelayed(handler.obtainMessage(100, triple), 500L);
				} else {
					doLogin(account, password, null);
				}
				break;
		}
	}

	public final void login(String account, String password) {
		requestId = showLoading(getActivity());
		String clientId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("app_value_getui_id",
				null);
		// The id is checked once right away; polling starts only when it is missing, and the first
		// delayed message is numbered 1.
		if (clientId == null) {
			Triple triple = new Triple();
			triple.first = Integer.valueOf(1);
			triple.second = account;
			triple.third = password;
			handler.sendMessageDelayed(handler.obtainMessage(100, triple), 500L);
		} else {
			doLogin(account, password, clientId);
		}
	}

	@Override
	public final boolean handleBackPressed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored login record skips the form entirely.
		if (Registry.get("app_value_login_info") != null) {
			startActivity(new Intent(getActivity(), MainActivity.class));
			finishActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pan mode shifts the window so the focused field stays above the keyboard instead of
		// resizing the layout.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		registerButton = (Button) view.findViewById(R.id.register_button);
		loginButton = (Button) view.findViewById(R.id.login_button);
		accountEdit = (EditText) view.findViewById(R.id.login_fragment_account);
		passwordEdit = (EditText) view.findViewById(R.id.login_fragment_password);
		findPasswordView = (TextView) view.findViewById(R.id.login_fragment_find_password);
		groupLayout = (RelativeLayout) view.findViewById(R.id.login_fragment_group_layout);
		groupLayout.setOnTouchListener(new LoginFormTouchListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
		registerButton.setOnClickListener(new RegisterClickListener(this));
		findPasswordView.setOnClickListener(new FindPasswordClickListener(this));
		showLoadingMessage("\u767b\u5f55\u4e2d...");
	}
}
