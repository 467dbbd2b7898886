/*
 * Shows the outcome of completing a scanned order: success when the arguments hold no failure
 * reason, failure otherwise. It extends MyOrderFragment to reuse the order read on attach and
 * startScan, so a rescan started here is handled by the inherited onActivityResult.
 */
package com.talrino.mrfix.myorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BackPressedListener;
import com.talrino.mrfix.app.FragmentContainerActivity;

public class ScanResultFragment extends MyOrderFragment implements View.OnClickListener,
    BackPressedListener {

  /**
   * Set only on success, from the arguments.
   */
  private String orderId;
  private boolean failed;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.myorder_scan_result, container, false);
    view.findViewById(R.id.detail_page_title_bar_back).setVisibility(View.GONE);

    Button leftButton = (Button) view.findViewById(R.id.scan_result_btn_left);
    Button rightButton = (Button) view.findViewById(R.id.scan_result_btn_right);

    leftButton.setOnClickListener(this);
    rightButton.setOnClickListener(this);

    // No failure reason means completeOrder reported success. The activity result is set to OK so
    // a caller waiting on request 1001 sees it.
    if (getArguments().getString("EXTRA_FAILED_REASON") == null) {

      if (getActivity() != null) {
        getActivity().setResult(Activity.RESULT_OK);
      }

      orderId = getArguments().getString("EXTRA_MY_ORDER_ID");
      ((TextView) view.findViewById(R.id.detail_page_title_bar_title)).setText("扫描成功");

    } else {

      failed = true;
      ((TextView) view.findViewById(R.id.detail_page_title_bar_title)).setText("扫描失败");

      ((ImageView) view.findViewById(R.id.scan_result_icon)).setImageResource(R.drawable.failed);

      ((TextView) view.findViewById(R.id.scan_result_text)).setText("扫描失败");

      TextView failedReason = (TextView) view.findViewById(R.id.scan_result_failed_reason);
      failedReason.setVisibility(View.VISIBLE);
      failedReason.setText(getArguments().getString("EXTRA_FAILED_REASON"));

      ((TextView) view.findViewById(R.id.scan_result_hint))
          .setText("扫描失败，请重新扫描；如有问题请拨打示例客服\n24小时服务电话：4000000000");

      // On failure the left button starts a rescan instead of opening the order details.
      leftButton.setText("重新扫描");
    }

    return view;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.scan_result_btn_left:
        // On success this opens the service order detail with the order and its id; on failure it
        // starts a new scan.
        if (!failed) {
          Bundle args = new Bundle();
          args.putSerializable("EXTRA_MY_ORDER_INFO", order);
          args.putString("EXTRA_MY_ORDER_ID", orderId);
          FragmentContainerActivity.startFragmentWithArgs(getActivity(),
              ServiceOrderDetailFragment.class, args);
        } else {
          startScan();
        }
        break;

      case R.id.scan_result_btn_right:
        finishActivity();
        break;
    }
  }

  /**
   * Always returns true and does nothing else. With the title-bar back view hidden, the two
   * buttons are the only exits this fragment sets up.
   */
  @Override
  public final boolean handleBackPressed() {
    return true;
  }

}
