/*
 * Asks for an extra verification code after a scan whose flag called for one, then completes the
 * order with both codes through the inherited completeOrder. onAttach copies the scan text and
 * scanned order id from the arguments, so a null order id later falls back to that scanned id.
 */
package com.talrino.mrfix.myorder;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrino.mrfix.R;
import com.talrino.mrfix.app.FragmentContainerActivity;

public class TaobaoVerifyFragment extends MyOrderFragment {

  EditText verifyInput;
  String verifyCode;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    verifyCode = getArguments().getString("EXTRA_ORDER_VERIFY");
    scannedOrderId = getArguments().getString("EXTRA_MY_ORDER_ID");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.myorder_taobao_verify, container, false);

    ((TextView) view.findViewById(R.id.detail_page_title_bar_title)).setText("输入验证码");
    TextView backView = (TextView) view.findViewById(R.id.detail_page_title_bar_back);
    backView.setText("返回");
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Pops this fragment when the container has one to pop and otherwise closes the activity,
        // which covers both ways the fragment may have been opened.
        if (!FragmentContainerActivity.popFragment(getActivity())) {
          finishActivity();
        }
      }
    });

    verifyInput = (EditText) view.findViewById(R.id.tao_bao_verify);

    View submit = view.findViewById(R.id.tao_bao_verify_submit);
    submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Empty input only shows a warning. Otherwise the order's id as a string (null when there
        // is no order), the full scan text and the typed code are sent.
        if (TextUtils.isEmpty(verifyInput.getText().toString())) {
          showToast("请输入客户的淘宝验证码", true);
        } else {
          completeOrder(getOrder() == null ? null : getOrder().getId() + "", verifyCode, verifyInput
              .getText().toString());
        }
      }
    });

    return view;
  }

}
