/*
 * Password entry screen shared by merchant registration and password reset. onViewCreated reads
 * the type and username from the arguments, sets the title, progress strip and button for that
 * mode, and hands taps to NextClickListener. That listener reads the two password fields,
 * registerType and username directly. Arguments must be set before the view is created, and a
 * missing type reads as 0, which means registration.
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

import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;

public final class RegisterSecondFragment extends BaseDialogFragment {
    // 注册类型 0代表商户注册 1代表重置密码
    int registerType;
    private ViewGroup progressContainer;
    EditText passwordEditText;
    EditText confirmPasswordEditText;
    private Button nextButton;
    private LinearLayout groupLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_second_fragment, container, false);
    }

    /**
     * Read from the arguments and sent as the account name in the reset request.
     */
    String username;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned in onViewCreated, so registerType and username hold their values only once the
        // view exists.
        registerType = getArguments().getInt("type");
        username = getArguments().getString("EXTRA_USERNAME");
        progressContainer = (ViewGroup) view.findViewById(R.id.progress);
        passwordEditText = (EditText) view.findViewById(R.id.password_et);
        confirmPasswordEditText = (EditText) view.findViewById(R.id.confirm_password_et);
        nextButton = (Button) view.findViewById(R.id.progress_two_next_button);
        groupLayout = (LinearLayout) view.findViewById(R.id.register_second_fragment_groupLayout);
        groupLayout.setOnTouchListener(new SecondFragmentTouchListener(this));

        if (registerType == 0) {
            ((TextView) view.findViewById(R.id.login_activity_titleTv)).setText(R.string.store_register);
        } else {
            ((TextView) view.findViewById(R.id.login_activity_titleTv)).setText(R.string.find_password);
        }

        // Registration shows the progress strip with its first steps marked. Reset hides the strip
        // and turns the button into a finish button with its own background.
        if (registerType == 0) {
            progressContainer.setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.progress_one)).setImageResource(R.drawable.progress_wu);
            ((ImageView) view.findViewById(R.id.progress_two)).setImageResource(R.drawable.progress_wu);
            ((ImageView) view.findViewById(R.id.line_one)).setBackgroundResource(R.drawable.xiantiao_wu);
            nextButton.setText("下一步");
        } else {
            progressContainer.setVisibility(View.GONE);
            nextButton.setText("完成");
            nextButton.setBackgroundResource(R.drawable.button08_wu);
        }

        nextButton.setOnClickListener(new NextClickListener(this));
    }

}
