/*
 * onStart shows a cancelable saving message and each reply dismisses it. On success the body is
 * parsed: an errcode of 0 toasts success, puts the saved name in the result Intent under
 * "shopName", the same key ShopManagementFragment reads for request 1, and finishes; other codes
 * toast the server's errmsg.
 */
package com.talrino.mrfix.shop;

import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

/**
 * Handles the editShop reply for ShopNameEditFragment.
 */
final class ShopNameSaveHandler extends TextHttpResponseHandler {
    final ShopNameEditFragment fragment;
    private final String savedName;

    ShopNameSaveHandler(ShopNameEditFragment fragment, String savedName) {
        this.fragment = fragment;
        this.savedName = savedName;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers,
                                String responseString) {
        fragment.dismissLoading();
        try {
            JsonNode rootNode = JsonHelper.parseTree(responseString);
            int errcode = JsonHelper.getValue(rootNode, Integer.class, "errcode");
            String errmsg = JsonHelper.getValue(rootNode, String.class, "errmsg");
            // Unlike the introduction and position handlers, the toast comes before the result is
            // set and the screen is closed.
            if (errcode == 0) {
                fragment.showToast("修改成功！", true);

                Intent data = new Intent();
                data.putExtra("shopName", savedName);
                fragment.setActivityResult(data);
                fragment.finishActivity();

            } else {
                fragment.showToast(errmsg, true);
            }
        } catch (Exception ex) {
            fragment.showToast("修改失败", true);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers,
                                String responseString, Throwable throwable) {
        fragment.showToast(responseString, true);
        fragment.dismissLoading();
    }

    @Override
    public final void onStart() {
        fragment.showLoadingMessage("正在保存...");
        fragment.showLoadingCancelable(true);
    }
}
