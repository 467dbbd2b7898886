/*
 * Completes an order by scanning. startScan opens a scanner, and onActivityResult splits the
 * scanned text, then either routes to a screen that asks for an extra code or calls completeOrder
 * directly. completeOrder sends the codes to the server and hands the outcome to showResult. The
 * order comes from the fragment arguments in onAttach, and scannedOrderId is filled from the scan
 * so later steps can fall back to it. Subclasses reuse these steps for the result and extra-code
 * screens.
 */
package com.talrino.mrfix.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.AppBaseFragment;
import com.talrino.mrfix.MainActivity;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.model.MyOrderInfo;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

public class MyOrderFragment extends AppBaseFragment {

  /**
   * The order passed in the arguments; null when no order extra was given.
   */
  MyOrderInfo order;
  /**
   * Order id taken from the scan, used by completeOrder when it is given a null order id.
   */
  String scannedOrderId;

  /**
   * Requires login info in the Registry, since a missing entry throws on getUser_id. Empty order
   * ids and empty extra codes are left out of the request, while verifyCode is always sent.
   */
  public final void completeOrder(final String orderId, String verifyCode, String taobaoVerify) {

    showLoading("加载中...");

    progressController.showProgressDialog();

    LoginInfo loginInfo = (LoginInfo) Registry.get("app_value_login_info");
    String userId = loginInfo.getUser_id();
    String token = loginInfo.getToken();

    RequestParams params = new RequestParams();
    params.put("user_id", userId);
    params.put("token", token);
    if (!TextUtils.isEmpty(orderId)) {
      params.put("order_id", orderId);
    }
    params.put("order_verify", verifyCode);
    if (!TextUtils.isEmpty(taobaoVerify)) {
      params.put("order_taobao_verify", taobaoVerify);
    }

    // The reply is JSON with errcode and errmsg. errcode 0 leads to a success result; any other
    // code passes errmsg on as the failure reason.
    HttpHelper.get("/Api/Order/setComplete", params, new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
        // Network or HTTP failures only show a toast; no result screen opens.
        dismissLoading();
        showToast("设置订单状态失败！请检查网络后再试！", true);
      } // End onFailure.

      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {

        dismissLoading();

        try {

          JsonNode result = JsonHelper.parseTree(responseString);
          int errorCode = JsonHelper.getInt(result, "errcode");
          String errorMsg = JsonHelper.getString(result, "errmsg");

          // 未传入订单 ID 时使用扫码得到的订单 ID
          showResult(orderId == null ? scannedOrderId : orderId, errorCode == 0 ? null : errorMsg);

        } catch (Exception e) {

          // A body that fails to parse also ends in a toast rather than a result screen.
          Log.e("DEBUG", "设置订单状态失败 : " + responseString, e);
          showToast("设置订单状态失败！请检查网络后再试！", true);
        }

      } // End onSuccess.
    });
  }

  public final MyOrderInfo getOrder() {
    return order;
  }

  public final void startScan() {
    startActivityForResult(new Intent(getActivity(), ZXingActivity.class), 1000);
  }

  /**
   * A null failedReason marks success for the result screen. From MainActivity the screen is
   * started for request 1001 so its result comes back here; other hosts just open it.
   */
  public final void showResult(String orderId, String failedReason) {
    Bundle args = new Bundle();
    args.putString("EXTRA_MY_ORDER_ID", orderId);
    args.putSerializable("EXTRA_MY_ORDER_INFO", order);

    if (failedReason != null) {
      args.putString("EXTRA_FAILED_REASON", failedReason);
    }

    if (getActivity() instanceof MainActivity) {
      FragmentContainerActivity.startFragmentForResult(this, ScanResultFragment.class, args, 1001);
    } else {
      FragmentContainerActivity.startFragmentWithArgs(getActivity(), ScanResultFragment.class, args);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {

      case 1000:
        if (resultCode != Activity.RESULT_OK) {
          return;
        }

        // Scan text is expected as three underscore-separated parts: an order id, a flag and a
        // verification code.
        String scanCode = data.getExtras().getString("result");

        System.out.println("scan code : " + scanCode);

        final String[] scanCodeData = scanCode.split("_");

        if (scanCodeData.length == 3) {

          System.out.println("check result case 1.");

          scannedOrderId = scanCodeData[0];
          
          // Flag 1 needs an extra code, so the whole scan text goes along as the verification
          // value together with the scanned id. Any other flag completes at once using the third
          // part.
          if ("1".equals(scanCodeData[1].trim())) {
            Bundle args = new Bundle();
            args.putSerializable("EXTRA_MY_ORDER_INFO", order);
            args.putString("EXTRA_ORDER_VERIFY", scanCode);
            args.putString("EXTRA_MY_ORDER_ID", scannedOrderId);
            if (getActivity() instanceof MainActivity) {
              FragmentContainerActivity.startFragmentForResult(this, TaobaoVerifyFragment.class, args, 1001);
            } else {
              FragmentContainerActivity.replaceFragmentByClass(getActivity(),
                  TaobaoVerifyFragment.class, args);
            }
            
          } else {
            completeOrder(order == null ? null : order.getId(), scanCodeData[2], null);
          }

        } else {
          System.out.println("check result case 2.");
          // Any other number of parts is shown as a failure, with the raw scan text as the reason.
          showResult(null, scanCode);
        }

        break;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (getArguments() != null) {
      // Read on attach, so subclasses see the order before their views are built.
      order = (MyOrderInfo) getArguments().getSerializable("EXTRA_MY_ORDER_INFO");
    }
  }
}
