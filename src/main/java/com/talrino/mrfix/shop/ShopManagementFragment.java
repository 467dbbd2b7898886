/*
 * Hosts the shop management screen: a header with the account and shop name, and three child tabs
 * switched by a radio group through TabCheckListener and FragmentSwitcher. The listener stores the
 * chosen tab index in selectedTab, which onActivityResult uses to find the shown child and pass
 * successful results on to it. LoginInfo is read from Registry on each view creation and dropped
 * in onDestroyView. updateShopImage lets other screens store a new shop image URL and redisplay it
 * in this activity.
 */
package com.talrino.mrfix.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrino.mrfix.CustomApplication;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.FragmentSwitcher;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;

public final class ShopManagementFragment extends BaseDialogFragment implements
        View.OnClickListener {
    /**
     * Created once per fragment instance and kept when the view is recreated.
     */
    FragmentSwitcher tabPager;
    private LoginInfo loginInfo;

    private TextView shopNameText;
    int selectedTab;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled or forwarded; all others are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request 1 carries the edited name under "shopName"; a missing extra leaves
                    // the header and LoginInfo unchanged.
                    if (data != null && data.getStringExtra("shopName") != null) {
                        String shopName = data.getStringExtra("shopName");
                        shopNameText.setText(shopName);
                        loginInfo.setShop_name(shopName);
                    }

                    break;
                case 24681:
                    finishActivity();
                    break;

            }
            // Child tags are this prefix plus the tab index, e.g. selectedTab 2 gives
            // "2131165629-2"; if no child has that tag the result is dropped.
            String fragmentName = "2131165629-" + selectedTab;
            Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentName);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_management_fragment, container, false);

        loginInfo = (LoginInfo) Registry.get("app_value_login_info");
        RadioGroup radioGroup = (RadioGroup) view
                .findViewById(R.id.shop_fragment_radiogroup);
        // The listener is attached before the default button is checked below, so that check
        // already switches to tab 1.
        radioGroup.setOnCheckedChangeListener(new TabCheckListener(this));

        shopNameText = (TextView) view.findViewById(R.id.shop_name_txt);
        TextView usernameText = (TextView) view.findViewById(R.id.user_name_txt);
        usernameText.setText("登录账号：" + loginInfo.getUsername());
        shopNameText.setText(loginInfo.getShop_name());

        // The default tab is checked only when the switcher is first built.
        if (tabPager == null) {
            tabPager = new FragmentSwitcher(R.id.shop_fragment_container, new OperateDataFragment(),
                    new ShopInfoFragment(), new FeedbackFragment());

            // 初始化默认选择的选项卡
            RadioButton btn = (RadioButton) view
                    .findViewById(R.id.shop_info_rbtn);
            btn.setChecked(true);
        }

        return view;
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static void updateShopImage(Activity activity, String imageUrl) {

        // Does nothing if the activity is null or has no user_head_iv view.
        if (activity != null && activity.findViewById(R.id.user_head_iv) != null) {
            ImageView imageView = (ImageView) activity
                    .findViewById(R.id.user_head_iv);
            LoginInfo loginInfo = (LoginInfo) Registry
                    .get("app_value_login_info");
            // The URL is stored in LoginInfo and saved through the application before the image
            // load starts.
            loginInfo.setShop_image(imageUrl);
            ((CustomApplication) activity.getApplication()).saveLoginInfo(loginInfo);



            ImageLoader.getInstance().displayImage(imageUrl, imageView,
                    new ShopHeadImageListener(activity, imageView));

        }
    }

@Override
public final void onDestroyView() {
    super.onDestroyView();

    shopNameText = null;
    loginInfo = null;
}

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
