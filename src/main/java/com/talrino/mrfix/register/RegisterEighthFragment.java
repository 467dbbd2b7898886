/*
 * Final registration screen: it collects the key and the agreement, requests a location fix while
 * the view exists, and signs the new account in after a successful register call. The listener
 * classes in this package read and write its package-private fields directly, so keyEditText,
 * agreementCheck, agreed, latitude and longitude are shared state. Control runs
 * FinishClickListener, RegisterResponseHandler, login, then LoginResponseHandler.
 */
package com.talrino.mrfix.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.LocationHelper;

public final class RegisterEighthFragment extends BaseDialogFragment {

    EditText keyEditText;
    private Button finishButton;
    private LinearLayout groupLayout;
    private TextView copyrightText;
    ImageView agreementCheck;
    boolean agreed;
    /**
     * 0.0 in either coordinate means no fix yet, and both FinishClickListener and onCreateView
     * test for it. LocationReceiver writes these values.
     */
    double latitude;
    double longitude;
    /**
     * Kept so onDestroyView can unregister the same instance that was registered.
     */
    private LocationReceiver locationListener;

    public RegisterEighthFragment() {
        agreed = false;
    }

    // 注册成功后用账号密码登录
    void login(String username, String password, String clientId) {
        // An empty username or password stops with a toast and sends no request; null values pass
        // these checks.
        if ("".equals(username)) {
            showToast("请输入账号", true);
        } else if ("".equals(password)) {
            showToast("请输入密码", true);
        } else {
            RequestParams params = new RequestParams();
            params.put("username", username);
            params.put("password", password);
            // clientId may be null when nothing was stored under the preference key.
            params.put("clientid", clientId);
            HttpHelper.post("/Api/ShopAccount/signin", params, new LoginResponseHandler(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_eighth_fragment, container, false);
        ((TextView) view.findViewById(R.id.login_activity_titleTv)).setText(R.string.store_register);
        // Location is requested only while no fix is held, so a view recreated after a fix reuses
        // the stored coordinates.
        if (latitude == 0.0 || longitude == 0.0) {
            locationListener = new LocationReceiver(this);
            LocationHelper.init(getActivity()); // MainActivity.onDestroy (logout) calls destroy
            LocationHelper.registerListener(locationListener);
            LocationHelper.requestLocation(locationListener, 30000L);
        }
	    return view;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering stops LocationReceiver from writing into the fragment after its view is
		// gone. The field is cleared so the next onCreateView starts clean.
		if (locationListener != null) {
			LocationHelper.unregisterListener(locationListener);
		}
		locationListener = null;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((ImageView) view.findViewById(R.id.progress_one)).setImageResource(R.drawable.progress_wu);
        ((ImageView) view.findViewById(R.id.progress_two)).setImageResource(R.drawable.progress_wu);
        ((ImageView) view.findViewById(R.id.line_one)).setBackgroundResource(R.drawable.xiantiao_wu);
        ((ImageView) view.findViewById(R.id.line_two)).setBackgroundResource(R.drawable.xiantiao_wu);

        keyEditText = (EditText) view.findViewById(R.id.private_key);
        finishButton = (Button) view.findViewById(R.id.progress_eight_finish_button);
        copyrightText = (TextView) view.findViewById(R.id.service_copyright_tv);
        agreementCheck = (ImageView) view.findViewById(R.id.service_agreement_button);
        groupLayout = (LinearLayout) view.findViewById(R.id.register_eighth_fragment_groupLayout);
        // These listeners are wired only after inflation because they use the views found above.
        // keyEditText and agreementCheck must be assigned before FinishClickListener or
        // AgreementCheckListener runs.
        groupLayout.setOnTouchListener(new EighthFragmentTouchListener(this));
        copyrightText.setOnClickListener(new AgreementClickListener(this));
        agreementCheck.setOnClickListener(new AgreementCheckListener(this));
        finishButton.setOnClickListener(new FinishClickListener(this));
    }

}
