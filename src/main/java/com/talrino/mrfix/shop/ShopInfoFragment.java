/*
 * Shows a shop's profile and lets the user edit it: text fields, six image slots and a delivery
 * address prefixed with region names. onCreateView builds a TimedFileCache, fills shopInfo from it
 * and calls bindViews, then asks the getShop endpoint for fresh data only when the cache reports
 * an update is due. Each tapped field opens an editor through FragmentContainerActivity with its
 * own request code. onActivityResult copies the returned value into both the view and shopInfo,
 * then rewrites the cache. Image slots either go to an image picker, whose file uploadImage sends
 * as a base64 data URI, or to ShopImageFragment; both paths store the final URL into ShopInfo by
 * reflection on a field named image plus the slot tag. The shared state is shopInfo, the cache and
 * selectedImageView, which onClick must set before a picker or image-page result arrives.
 */
package com.talrino.mrfix.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrino.mrfix.CustomApplication;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.businessmanagement.TimedFileCache;
import com.talrino.mrfix.image.BitmapDecoder;
import com.talrino.mrfix.image.BitmapUtils;
import com.talrino.mrfix.intent.ImagePicker;
import com.talrino.mrfix.model.ConfigInfo;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.model.RegionInfoItem;
import com.talrino.mrfix.model.ShopInfo;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.JsonHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The fragment is the click listener for every text view and image slot it binds, so one onClick
 * dispatches on the view id.
 */
public final class ShopInfoFragment extends BaseDialogFragment implements View.OnClickListener{


    private TextView shopNameText; //店铺名称
    private TextView introduceText;  //店铺介绍
    TextView addressText; //地址
    private TextView bankAccountText; //银行账号
    private TextView accountNameText; //账号户名
    private TextView openAccountBankText; //开户银行
    private TextView shopManagerPhoneText; //店长手机
    private TextView staffOnePhoneText;//店员A
    private TextView staffTwoPhoneText; //店员B
    private TextView businessTimeText; //营业时间
    private TextView shopPositionText;  //店铺定位
    private TextView shopQqText; //店铺qq
    private TextView shopNotesText; //购买须知

    /**
     * Maps each image slot tag (1, 2, 4, 5, 6, 7) to the text of its label view. bindViews fills
     * it, and onClick reads it to title the image page.
     */
    private Map<Integer,String> imageTitles; //图片的标题
    /**
     * Holds the image view last tapped in onClick. onActivityResult case 15 draws into it, and
     * uploadImage reads its tag to name the upload, so it must be set before either runs.
     */
    private ImageView selectedImageView;

    /**
     * Created once in onCreateView and kept when the view is recreated. Each successful fetch,
     * edit or upload writes shopInfo back through it.
     */
    TimedFileCache shopInfoCache;
    /**
     * Holds the in-memory shop record. It stays null when the cache read returns null and no fetch
     * has succeeded yet, and in that case bindViews does nothing.
     */
    ShopInfo shopInfo;


    /**
     * Looks up every view under the given root, registers this fragment as their listener, fills
     * them from shopInfo and starts the region lookup that completes the address line. It runs
     * after each inflate and again after a successful fetch, and a repeated call simply resets the
     * listeners and overwrites the texts.
     */
    private void bindViews(final View view) {
        // With no shop data nothing is bound, not even click listeners, so taps do nothing until a
        // fetch succeeds and calls this again.
        if (shopInfo == null) return;
        shopNameText = (TextView) view.findViewById(R.id.shop_name_txt);
        bankAccountText = (TextView) view.findViewById(R.id.bank_accounts_txt);
        accountNameText = (TextView) view.findViewById(R.id.accounts_name_txt);
        openAccountBankText = (TextView) view.findViewById(R.id.open_account_bank_txt);
        shopManagerPhoneText = (TextView) view.findViewById(R.id.shop_manage_phone_txt);
        staffOnePhoneText = (TextView) view.findViewById(R.id.staff_one_phone_txt);
        staffTwoPhoneText = (TextView) view.findViewById(R.id.staff_two_phone_txt);
        businessTimeText = (TextView) view.findViewById(R.id.business_time_txt);
        shopQqText = (TextView) view.findViewById(R.id.shop_qq_txt);
        shopPositionText = (TextView) view.findViewById(R.id.shop_position_txt);
        addressText = (TextView) view.findViewById(R.id.address_txt);
        introduceText = (TextView) view.findViewById(R.id.introduce_txt);
        shopNotesText = (TextView) view.findViewById(R.id.shop_notes);

        // Every editable text view routes to onClick, where its id picks the editor and request
        // code.
        shopNameText.setOnClickListener(this);
        introduceText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        shopPositionText.setOnClickListener(this);
        bankAccountText.setOnClickListener(this);
        accountNameText.setOnClickListener(this);
        openAccountBankText.setOnClickListener(this);
        shopManagerPhoneText.setOnClickListener(this);
        shopQqText.setOnClickListener(this);
        businessTimeText.setOnClickListener(this);
        staffOnePhoneText.setOnClickListener(this);
        staffTwoPhoneText.setOnClickListener(this);
        shopNotesText.setOnClickListener(this);


        // Views image1..image6 and labels txt_label1..txt_label6 are found by building their id
        // names at run time, so the layout must define all twelve ids.
        ImageView[] imgArray = new ImageView[6];
        imageTitles = new HashMap<>();
        for (int index = 0; index < 6; index++) {
            // getIdentifier resolves a resource name in the activity's package to its id, e.g.
            // "image1" to R.id.image1, so the view ids stay in order 1 to 6 while the tags skip 3.
            int resId = getResources().getIdentifier("image" + (index + 1), "id", getActivity().getPackageName());
            int titleId = getResources().getIdentifier("txt_label" + (index + 1), "id", getActivity().getPackageName());
            imgArray[index] = (ImageView) view.findViewById(resId);
            // Image tags skip 3, so the views map to image1, image2, image4 ... image7.
            int tag = index + 1;
            if(tag >= 3){
                ++tag;
            }
            TextView txt = (TextView) view.findViewById(titleId);

            // The label text is stored under the shifted tag, so onClick can pass it as the image
            // page title for that same slot.
            imageTitles.put(tag, txt.getText().toString());
            // The tag, not the view id, selects the ShopInfo field. The third view (index 2)
            // carries tag 4, so it reads and writes image4.
            imgArray[index].setTag(tag);
            imgArray[index].setOnClickListener(this);
            String url = null;
            try {
                // The URL is read by reflection from the field named image plus the tag. Any
                // exception in this block is swallowed, and that slot then shows no loaded
                // picture.
                Field field = shopInfo.getClass().getDeclaredField("image" + tag);
                field.setAccessible(true);
                url = (String) field.get(shopInfo);
                Log.e("url",url);
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.getInstance().displayImage(url, imgArray[index]);
                }
            } catch (Exception e) {
                // Ignore
            }
            // url still holds the value read for tag 1, or null if that read threw before
            // assigning it.
            if (index == 0) {
                try {
                    // The first image is used as the shop image.
                    ShopManagementFragment.updateShopImage(getActivity(), url);
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
        // Fields guarded by isEmpty keep the view's existing text when the shop value is blank.
        // Unguarded fields such as the bank ones are always overwritten.
        if (!TextUtils.isEmpty(shopInfo.getName())) {
            shopNameText.setText(shopInfo.getName());
        }
        bankAccountText.setText(shopInfo.getBank_account());
        accountNameText.setText(shopInfo.getBank_name());
        openAccountBankText.setText(shopInfo.getBank());
        if (!TextUtils.isEmpty(shopInfo.getContact())) {
            shopManagerPhoneText.setText(shopInfo.getContact());
        }
        staffOnePhoneText.setText(shopInfo.getPhone1());
        staffTwoPhoneText.setText(shopInfo.getPhone2());
        // Hours are shown only when both ends exist, joined by an em dash, e.g. 08:00 and 22:00
        // give 08:00—22:00.
        if (!TextUtils.isEmpty(shopInfo.getOpen_time()) && !TextUtils.isEmpty(shopInfo.getClose_time())) {
            StringBuilder builder = new StringBuilder();
            builder.append(shopInfo.getOpen_time()).append("—").append(shopInfo.getClose_time());
            businessTimeText.setText(builder.toString());
        }
        if (!TextUtils.isEmpty(shopInfo.getAddress())) {
            shopPositionText.setText(shopInfo.getAddress());
        }

        if (!TextUtils.isEmpty(shopInfo.getQq())) {
            shopQqText.setText(shopInfo.getQq());
        }
        // The introduction is set unconditionally, so a blank value empties the view.
        introduceText.setText(shopInfo.getIntroduction());
        if (!TextUtils.isEmpty(shopInfo.getNotes())) {
            shopNotesText.setText(shopInfo.getNotes());
        }
        // Get province, city and district of shop location.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // Reads the locally saved region tree off the main thread. A null result means
                // there is no saved copy and sends onPostExecute to the network branch.
                return ShopAddressFragment.loadRegions(getActivity());
            }
            @Override
            protected void onPostExecute(Object data) {
                // The loading indicator is dismissed first. The network branch shows it again as
                // cancelable.
                dismissLoading();
                if (data != null) {
                    // Process regions data caching results.
                    List<RegionInfoItem> provinceList = (List<RegionInfoItem>) data;
                    String province = "";
                    String city = "";
                    String district = "";
                    String regionPrefix = null;

                    // Walks provinces, their cities and each city's districts, comparing ids with
                    // shopInfo. Each level breaks at its own match, so district is set by a match
                    // in any city visited before the loops stop, and a name that is never matched
                    // stays empty.
                    for (int i = 0; i < provinceList.size(); i++) {
                        List<RegionInfoItem> cityList = provinceList.get(i).getSub();
                        if (cityList != null) {
                            for (int j = 0; j < cityList.size(); j++) {
                                List<RegionInfoItem> districtList = cityList.get(j).getSub();
                                if (districtList != null) {
                                    for (int k = 0; k < districtList.size(); k++) {
                                        if (districtList.get(k).getId() == shopInfo.getDistrict()) {
                                            district = districtList.get(k).getName();
                                            break;
                                        }
                                    }
                                }
                                // The city check comes after its district scan, so the matching
                                // city's districts are searched before the city loop breaks.
                                if (cityList.get(j).getId() == shopInfo.getCity()) {
                                    city = cityList.get(j).getName();
                                    break;
                                }
                            }
                        }
                        // The province check follows its city scan in the same way; without a
                        // province match the walk continues through all provinces.
                        if (provinceList.get(i).getId() == shopInfo.getProvince()) {
                            province = provinceList.get(i).getName();
                            break;
                        }
                    }
                    // The three names are joined without separators, e.g. province A, city B and
                    // district C give ABC, which is then placed before the delivery address.
                    regionPrefix = province + city + district;
                    // addressText is checked because onDestroyView may have nulled it before this
                    // background task finished.
                    if (addressText != null  && !TextUtils.isEmpty(shopInfo.getDelivery_address())) {
                        addressText.setText(regionPrefix + shopInfo.getDelivery_address());
                    }
                } else {
                    // No saved regions, so the full tree is fetched from getRegion, names are
                    // resolved the same way, and the list is saved so the next bind can use the
                    // local copy.
                    showLoadingCancelable(true);
                    HttpHelper.get("/Api/Index/getRegion", new RequestParams(), new TextHttpResponseHandler() {
                        @Override
                        public final void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                            dismissLoading();
                            showToast(response, true);
                        }

                        @Override
                        public final void onSuccess(int statusCode, Header[] headers, String response) {
                            dismissLoading();
                            try {
                                JsonNode jsonRoot = JsonHelper.parseTree(response);
                                // The provinces come from the "list" array of the response; a null
                                // list skips the walk and the save.
                                List<RegionInfoItem> provinceList = JsonHelper.getList(jsonRoot, RegionInfoItem.class, "list");
                                String province = "";
                                String city = "";
                                String district = "";
                                // Starts empty, so when the list is missing the address line shows
                                // the delivery address with no prefix.
                                String regionPrefix = "";
                                if (provinceList != null) {
                                    for (int i = 0; i < provinceList.size(); i++) {
                                        List<RegionInfoItem> cityList = provinceList.get(i).getSub();
                                        if (cityList != null) {
                                            for (int j = 0; j < cityList.size(); j++) {
                                                List<RegionInfoItem> districtList = cityList.get(j).getSub();
                                                if (districtList != null) {
                                                    for (int k = 0; k < districtList.size(); k++) {
                                                        if (districtList.get(k).getId() == shopInfo.getDistrict()) {
                                                            district = districtList.get(k).getName();
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (cityList.get(j).getId() == shopInfo.getCity()) {
                                                    city = cityList.get(j).getName();
                                                    break;
                                                }
                                            }
                                        }
                                        if (provinceList.get(i).getId() == shopInfo.getProvince()) {
                                            province = provinceList.get(i).getName();
                                            break;
                                        }
                                    }
                                    regionPrefix = province + city + district;
                                    // Saved only after a parsed list, so a failed parse means the
                                    // next bind fetches again.
                                    ShopAddressFragment.saveRegions(getActivity(), provinceList);
                                }
                                // Any parse or lookup error jumps to the catch below and leaves
                                // the address line as it was.
                                if (!TextUtils.isEmpty(shopInfo.getDelivery_address())) {
                                    addressText.setText(regionPrefix + shopInfo.getDelivery_address());
                                }
                            } catch (Exception e) {
                                // Ignore
                            }
                        }
                    });
                }
            }
        }.execute();

        System.out.println("============"+shopInfo.getDelivery_address()+"======");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached. This same view instance is captured by the fetch callback, so a
        // late response rebinds it.
        View view = inflater.inflate(R.layout.shop_info_fragment, container, false);

        // Built once per fragment instance, so onCreateView after onDestroyView reuses both the
        // cache and the in-memory shopInfo.
        if (shopInfoCache == null) {
            String cachePath = ((CustomApplication) getActivity().getApplication()).getFilesDirPath() + "shop_info_obj";
            // Get interval time of shop data caching updating.
            final ConfigInfo info = (ConfigInfo)Registry.get("app_value_config_info");
            // The configured update time is in minutes and is converted to milliseconds, e.g. 30
            // gives 30*60*1000 = 1,800,000 ms. Registry must already hold app_value_config_info.
            shopInfoCache = new TimedFileCache(cachePath, info.getShopDataUpdateTime() * 60 * 1000);
        }
        // Get shop information from local storage as soon as possible.
        if (shopInfo == null) {
            // Cached data is read before any network call, so the screen can show it at once. A
            // null read leaves bindViews with nothing to bind.
            shopInfo = (ShopInfo) shopInfoCache.read();
        }
        // Initialize views
        bindViews(view);
        // If the cached data reaches the deadline to update, call related interface.
        if (shopInfoCache.shouldUpdateCache()) {
            // The request is authenticated with user_id, token and shop_id from the login info
            // that Registry must hold.
            final LoginInfo loginInfo = (LoginInfo)Registry.get("app_value_login_info");
            RequestParams params = new RequestParams();
            params.put("user_id", loginInfo.getUser_id());
            params.put("token", loginInfo.getToken());
            params.put("shop_id", loginInfo.getShop_id());
            // The response handler runs after onCreateView has returned, so the view passed to
            // bindViews is the one inflated above.
            HttpHelper.post("/Api/ShopAccount/getShop", params, new TextHttpResponseHandler() {
                @Override
                public final void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    // On failure only a toast appears, and the cached data stays on screen.
                    showToast(response, true);
                }

                @Override
                public final void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        JsonNode jsonRoot = JsonHelper.parseTree(response);
                        // A body that does not parse ends the handler quietly. An errcode of 0
                        // means success, and any other value shows errmsg.
                        if (jsonRoot == null) return;
                        int errcode = JsonHelper.getValue(jsonRoot, Integer.class, "errcode");
                        String errmsg = JsonHelper.getValue(jsonRoot, String.class, "errmsg");
                        if (errcode == 0) {
                            // The whole ShopInfo is read from the response root, replacing the
                            // in-memory record, and is persisted before the rebind.
                            shopInfo = JsonHelper.getValue(jsonRoot, ShopInfo.class);
                            shopInfoCache.write(shopInfo);
                            // Rebinding also reloads the images and reruns the region lookup for
                            // the fresh data.
                            bindViews(view);
                        } else {
                            showToast(errmsg, true);
                        }
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            });
        }
        return view;
    }
    @Override
    public final void onDestroyView() {
        // Only view references and the title map are dropped. shopInfo and shopInfoCache survive
        // for the next onCreateView.
        super.onDestroyView();
        shopNameText = null;
        introduceText = null;
        addressText = null;
        accountNameText = null;
        selectedImageView = null;
        openAccountBankText = null;
        shopManagerPhoneText = null;
        staffOnePhoneText = null;
        staffTwoPhoneText = null;
        businessTimeText = null;
        shopPositionText = null;
        bankAccountText = null;
        shopQqText = null;
        imageTitles = null;
    }

    /**
     * Each editable field opens an editor with its own request code, and onActivityResult matches
     * on that code. ShopFieldEditFragment is a shared editor driven by title, toast_prompt,
     * paramName and oldValue. Its edited value comes back in the "result" extra.
     */
    @Override
    public final void onClick(View view) {
        // Request codes chosen here must match the cases in onActivityResult. Codes 4 and 5 belong
        // to the image picker and 15 to the image page.
        switch (view.getId()){
            case R.id.shop_name_txt:
            {
                Bundle bundle = new Bundle();
                // The shop name goes to ShopNameEditFragment and comes back in the "shopName"
                // extra, not in "result".
                bundle.putString("shopName", shopInfo != null ? shopInfo.getName() : "");
                // Without shop data every editor still opens, with empty strings or zeros as its
                // starting values.
                FragmentContainerActivity.startFragmentForResult(this, ShopNameEditFragment.class, bundle, 1);
                break;
            }
            case R.id.bank_accounts_txt:
            {// 银行账号  子页面 编辑
                Bundle bundle = new Bundle();
                bundle.putString("title", "银行账号");
                bundle.putString("toast_prompt", "银行账号不能为空！");
                bundle.putString("paramName", "bank_account");
                bundle.putString("oldValue", shopInfo != null ? shopInfo.getBank_account() : "");
                // input_number_flag is passed for the bank account, manager phone, QQ and both
                // staff phone editors only.
                bundle.putBoolean("input_number_flag",true);
                FragmentContainerActivity.startFragmentForResult(this, ShopFieldEditFragment.class, bundle, 7);
                break;
            }
            case R.id.accounts_name_txt:
            {
                Bundle bundle = new Bundle();
                bundle.putString("title", "账号户名");
                bundle.putString("toast_prompt", "账号户名不能为空！");
                bundle.putString("paramName", "bank_name");
                bundle.putString("oldValue", shopInfo != null ? shopInfo.getBank_name() : "");
                FragmentContainerActivity.startFragmentForResult(this, ShopFieldEditFragment.class, bundle, 8);
                break;
            }
            case R.id.open_account_bank_txt:
            {
                Bundle bundle = new Bundle();
                bundle.putString("title", "开户银行");
                bundle.putString("toast_prompt", "开户银行不能为空！");
                bundle.putString("paramName", "bank");
                bundle.putString("oldValue", shopInfo != null ? shopInfo.getBank() : "");
                FragmentContainerActivity.startFragmentForResult(this, ShopFieldEditFragment.class, bundle, 9);
                break;
            }
            case R.id.shop_manage_phone_txt:
            {
               //店长手机
                Bundle bundle = new Bundle();
                bundle.putString("title", "店长手机");
                bundle.putString("toast_prompt", "店长手机不能为空！");
                bundle.putString("paramName", "contact");
                bundle.putBoolean("input_number_flag",true);
                bundle.putString("oldValue", shopInfo != null ? shopInfo.getContact() : "");
                FragmentContainerActivity.startFragmentForResult(this, ShopFieldEditFragment.class, bundle, 10);
                break;
            }
            case R.id.shop_qq_txt:
            {
                Bundle bundle = new Bundle();
                bundle.putString("title", "QQ号码");
                bundle.putString("toast_prompt", "QQ号码不能为空！");
                bundle.putString("paramName", "qq");
                bundle.putString("oldValue", shopInfo != null ? shopInfo.getQq() : "");
                bundle.putBoolean("input_number_flag", true);
                FragmentContainerActivity.startFragmentForResult(this, ShopFieldEditFragment.class, bundle, 14);
                break;
            }
            case R.id.staff_one_phone_txt:
            {
                Bundle bundle = new Bundle();
                bundle.putString("title", "店员A手机");
                bundle.putString("toast_prompt", "店员A手机不能为空！");
                bundle.putString("paramName", "phone1");
                bundle.putBoolean("input_number_flag",true);
                bundle.putString("oldValue", shopInfo != null ? shopInfo.getPhone1() : "");
                FragmentContainerActivity.startFragmentForResult(this, ShopFieldEditFragment.class, bundle, 11);
                break;
            }
            case R.id.staff_two_phone_txt:
            {
                Bundle bundle = new Bundle();
                bundle.putString("title", "店员B手机");
                bundle.putString("toast_prompt", "店员B手机不能为空！");
                bundle.putString("paramName", "phone2");
                bundle.putBoolean("input_number_flag",true);
                bundle.putString("oldValue", shopInfo != null ? shopInfo.getPhone2() : "");
                FragmentContainerActivity.startFragmentForResult(this, ShopFieldEditFragment.class, bundle, 12);
                break;
            }
            case R.id.business_time_txt:
            {
                Bundle bundle = new Bundle();
                // Both times are passed separately. ShopTimeFragment returns them as open_time and
                // close_time under request 13.
                bundle.putString("open_time", shopInfo != null ? shopInfo.getOpen_time() : "");
                bundle.putString("close_time", shopInfo != null ? shopInfo.getClose_time() : "");
                FragmentContainerActivity.startFragmentForResult(this, ShopTimeFragment.class, bundle, 13);
                break;
            }
            case R.id.shop_position_txt:
            {
                Bundle bundle = new Bundle();
                bundle.putString("position", shopInfo != null ? shopInfo.getAddress() : "");
                // Coordinates default to 0 when there is no shop data, and the result comes back
                // under request 3.
                bundle.putDouble("longitude", shopInfo != null ? shopInfo.getLongitude() : 0);
                bundle.putDouble("latitude", shopInfo != null ? shopInfo.getLatitude() : 0);
                FragmentContainerActivity.startFragmentForResult(this, ShopPositionFragment.class, bundle, 3);
                break;
            }
            case R.id.address_txt:
            {
                Bundle bundle = new Bundle();
                bundle.putString("position", shopInfo != null ? shopInfo.getAddress() : "");
                // Region ids default to 0 without shop data. Request 6 returns the ids, the names
                // and the address.
                bundle.putInt("provinceId", shopInfo != null ? shopInfo.getProvince() : 0);
                bundle.putInt("cityId", shopInfo != null ? shopInfo.getCity() : 0);
                bundle.putInt("districtId", shopInfo != null ? shopInfo.getDistrict() : 0);
                bundle.putString("address", shopInfo != null ? shopInfo.getDelivery_address() : "");
                FragmentContainerActivity.startFragmentForResult(this, ShopAddressFragment.class, bundle, 6);
                break;
            }
            case R.id.shop_notes:
            {
                Bundle bundle = new Bundle();
                bundle.putString("title","购买须知");
                bundle.putString("toast_prompt","购买须知不能为空！");
                bundle.putString("paramName","notes");
                bundle.putString("oldValue",shopInfo != null ? shopInfo.getNotes() :"");
                // not_single_line_flag is set only for the notes editor.
                bundle.putBoolean("not_single_line_flag", true);
                FragmentContainerActivity.startFragmentForResult(this, ShopFieldEditFragment.class,bundle,16);
                break;
            }
            case R.id.introduce_txt:
            {
                Bundle bundle = new Bundle();
                // The shop name travels with the introduction, but only the introduce extra is
                // read back under request 2.
                bundle.putString("shopName", shopInfo != null ? shopInfo.getName() : "");
                bundle.putString("introduce", shopInfo != null ? shopInfo.getIntroduction() : "");

                FragmentContainerActivity.startFragmentForResult(this, ShopIntroduceEditFragment.class, bundle,2);
                break;
            }
            case R.id.image1:
            case R.id.image2:
            case R.id.image3:
            case R.id.image4:
            case R.id.image5:
            case R.id.image6:
            {
                // Stored in the field so the later picker or image-page result knows which slot to
                // update.
                selectedImageView = (view instanceof ImageView) ?
                        (ImageView) view : null;
                if (selectedImageView != null) {
                    try {
                        // The tag is the shifted slot number from bindViews, so it keys both
                        // imageTitles and the image field name, e.g. the image3 view has tag 4.
                        int tag = (Integer) selectedImageView.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", imageTitles.get(tag));
                        bundle.putInt("index", tag);
                        // With no shopInfo this line throws and the catch swallows it, so the tap
                        // does nothing.
                        Field field = shopInfo.getClass().getDeclaredField("image" + tag);
                        field.setAccessible(true);
                        String url = (String) field.get(shopInfo);
                        bundle.putString("img_url", url);
                        // An empty slot goes straight to the picker, with request 4 for capture
                        // and 5 for picking from the gallery. A filled slot opens
                        // ShopImageFragment with request 15 and passes the current URL and slot
                        // tag.
                        if (url == null || url.equals("") ) {// 还没有图片时直接选取图片，否则打开图片页面
                            // Request 4 is for capture and 5 for gallery picking; the capture file
                            // path is the same one onActivityResult later uploads.
                            ImagePicker.showPickerDialog(this, ShopImageFragment.captureFilePath(getActivity()), 4, 5);
                            return;
                        }else{
                            FragmentContainerActivity.startFragmentForResult(this, ShopImageFragment.class, bundle, 15);
                        }

                    } catch (Exception e) {
                        // Ignore

                    }
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results whose code is not RESULT_OK are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            // No request in this fragment uses 24681. A result with that code closes the host
            // activity, and handling then continues below.
            if (requestCode == 24681) {
                finishActivity();
            }
            // For a capture, the photo is at the path given to the picker, so it is uploaded from
            // that path whether or not an intent came back.
            if ( requestCode == 4) {
                uploadImage(new File(ShopImageFragment.captureFilePath(getActivity())));
            }
            // All remaining handling, including the cache write at the end, needs a result intent.
            if (data != null) {
                // Read once for the generic editors (7 to 12, 14 and 16); the other cases use
                // their own extras.
                String result = data.getStringExtra("result");
                switch (requestCode) {

                    case 1:// 修改店铺名称
                    {
                        if (data.getStringExtra("shopName") != null) {
                            String shopName = data.getStringExtra("shopName");
                            // The name and introduction are applied only when their extra is
                            // present, so a result without it leaves them unchanged.
                            shopNameText.setText(shopName);
                            shopInfo.setName(shopName);
                        }
                        break;

                    }
                    case 2:// 修改店铺介绍
                    {   if(data.getStringExtra("introduce") != null){
                        String introduce = data.getStringExtra("introduce");
                        introduceText.setText(introduce);
                        shopInfo.setIntroduction(introduce);
                    }
                        break;
                    }
                    case 3:// 修改店铺位置
                    {
                        if(data.getStringExtra("position") != null){
                            String position = data.getStringExtra("position");
                            shopPositionText.setText(position);
                            shopInfo.setAddress(position);
                            // The coordinates fall back to the current values if the result omits
                            // them.
                            shopInfo.setLongitude(data.getDoubleExtra("longitude", shopInfo.getLongitude()));
                            shopInfo.setLatitude(data.getDoubleExtra("latitude", shopInfo.getLatitude()));

                        }
                        break;
                    }
                    case 5:
                    {
                        // A picked image is resolved to a file path through ImagePicker and
                        // uploaded the same way as a capture.
                        uploadImage(new File(ImagePicker.getPickedPath(getActivity(), data)));
                        break;
                    }
                    case 6:// 配送地址修改
                    {
                        // The address line is rebuilt only when the result holds a delivery address.
                        // The province, city and district ids are then copied from the result.
                        // The names and the address are appended only when present.
                        if(data.getStringExtra("address") != null){
                            // The text is cleared, then rebuilt by appending each part. Names P, C
                            // and D with address X give PCDX, and a missing name is skipped.
                            addressText.setText(null);
                            String provinceName = data.getStringExtra("provinceName");
                            String cityName = data.getStringExtra("cityName");
                            String districtName = data.getStringExtra("districtName");
                            String address = data.getStringExtra("address");
                            int provinceId = data.getIntExtra("provinceId",0);
                            int cityId = data.getIntExtra("cityId",0);
                            int districtId = data.getIntExtra("districtId",0);

                            // Ids missing from the result become 0 through the getIntExtra
                            // default.
                            shopInfo.setProvince(provinceId);
                            shopInfo.setDistrict(districtId);
                            shopInfo.setCity(cityId);

                            if(provinceName!=null)
                                addressText.append(provinceName);
                            if(cityName != null)
                                addressText.append(cityName);
                            if(districtName != null)
                                addressText.append(districtName);
                            if(address != null){
                                addressText.append(address);
                                // The delivery address in shopInfo changes only when the address
                                // extra is present, which the outer check already ensures.
                                shopInfo.setDelivery_address(address);
                            }
                        }
                        break;
                    }
                    case 7: {
                        // These cases copy result as is into both the record and the view, with no
                        // extra check.
                        shopInfo.setBank_account(result);
                        bankAccountText.setText(result);
                        break;
                    }
                    case 8: {
                        shopInfo.setBank_name(result);
                        accountNameText.setText(result);
                        break;
                    }
                    case 9:{
                        shopInfo.setBank(result);
                        openAccountBankText.setText(result);
                        break;
                    }
                    case 10:{
                        shopInfo.setContact(result);
                        shopManagerPhoneText.setText(result);
                        break;
                    }
                    case 11:{
                       shopInfo.setPhone1(result);
                        staffOnePhoneText.setText(result);
                        break;
                    }
                    case 12:{
                        shopInfo.setPhone2(result);
                        staffTwoPhoneText.setText(result);
                        break;
                    }
                    case 13:{
                       // 营业时间
                        String open_time = data.getStringExtra("open_time");
                        String close_time = data.getStringExtra("close_time");
                        StringBuilder timeBuilder = new StringBuilder();
                        // Joined with the same em dash that bindViews uses, so the text matches
                        // what a later rebind would show.
                        timeBuilder.append(open_time).append("—").append(close_time);
                        businessTimeText.setText(timeBuilder.toString());
                        shopInfo.setOpen_time(open_time);
                        shopInfo.setClose_time(close_time);
                        break;
                    }
                    case 14:
                    { // 实质是商店QQ号码
                        shopInfo.setQq(result);
                        shopQqText.setText(result);
                        break;
                    }
                    case 15:
                    {    // 这里处在  已经传了图片的地址回来了   最后的就是将它set进去
                        // The image page returns the URL and the slot tag as index. The view is
                        // redrawn only for a non-empty URL, but the field below is set either way.
                        String img_url =data.getStringExtra("img_url");
                        int index = data.getIntExtra("index",0);
                        if(!TextUtils.isEmpty(img_url)){
                            ImageLoader.getInstance().displayImage(img_url, selectedImageView);
                        }
                        try {
                            // 通过反射设置对应的图片字段
                            Field field = shopInfo.getClass().getDeclaredField("image" + index);
                            field.setAccessible(true);
                            field.set(shopInfo, img_url);
                            // Slot 1 doubles as the shop image, so the login info and the
                            // management screen follow it.
                            if (index == 1) {
                                // Update the shop image if the first image is changed.
                                LoginInfo loginInfo = (LoginInfo) Registry.get("app_value_login_info");
                                loginInfo.setShop_image(img_url);
                                ShopManagementFragment.updateShopImage(getActivity(), img_url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 16:
                    {
                        shopInfo.setNotes(result);
                        shopNotesText.setText(result);
                        break;
                    }

                    default:
                        break;
                }
                // The edit is kept in the cache file too, so a reopened screen shows it.
                shopInfoCache.write(shopInfo);
            }
        }
    }

    /**
     * Decodes, rotates and re-encodes the image, previews it in selectedImageView, then posts it
     * to saveImage. The slot's field and the cache change only once the server returns a URL.
     */
    private void uploadImage(File file) {
        // A null or missing file is skipped without any message.
        if (file != null && file.exists()) {
            ByteArrayOutputStream stream = null;
            try {
                // Decoding goes through BitmapDecoder with this fragment's resources, and
                // correctOrientation then adjusts the result using the same file path.
                Bitmap bm = BitmapDecoder.decodeFile(file.getPath(),getResources(),false);
                bm = BitmapUtils.correctOrientation(file.getPath(),bm);
                stream = new ByteArrayOutputStream();
                // The bitmap is encoded as JPEG at quality 100, and the whole byte array is held
                // in memory before the base64 step.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                StringBuffer buf = new StringBuffer();
                byte[] data = stream.toByteArray();
                // Base64.DEFAULT wraps lines. The string is prefixed so the
                // server receives a complete data URI.
                final String dataStr = buf.append("data:image/jpeg;base64,").append(Base64.encodeToString(data, Base64.DEFAULT)).toString();
                // Captured as final so the callback updates the slot that was tapped even if
                // selectedImageView changes before the response. The third view, tag 4, uploads
                // under the name shop4.
                final int imageOrder = (Integer) selectedImageView.getTag();
                String name = "shop" + imageOrder;

                // The local bitmap is shown before the upload finishes and is left in place
                // whatever the result.
                selectedImageView.setImageBitmap(bm);

                showLoadingMessage("正在上传…");
                // The loading indicator cannot be cancelled while the upload runs.
                showLoadingCancelable(false);

                final LoginInfo loginInfo = (LoginInfo)Registry.get("app_value_login_info");
                RequestParams params = new RequestParams();
                params.put("user_id", loginInfo.getUser_id());
                params.put("token", loginInfo.getToken());
                params.put("shop_id", loginInfo.getShop_id());
                // The server receives the slot as name and the data URI string as file, alongside
                // the same login fields as getShop.
                params.put("name", name);
                params.put("file", dataStr);
                HttpHelper.post("/Api/ShopAccount/saveImage", params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        dismissLoading();
                        showToast(response, true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        dismissLoading();
                        try {
                            JsonNode jsonRoot = JsonHelper.parseTree(response);
                            // An errcode of 0 means the upload succeeded and a url is returned.
                            // Any other value shows errmsg, and the slot field stays as it was.
                            int errcode = JsonHelper.getValue(jsonRoot, Integer.class, "errcode");
                            String errmsg = JsonHelper.getValue(jsonRoot, String.class, "errmsg");
                            if (errcode == 0) {
                                // The server URL, not the local file, goes into the image field
                                // named by the slot tag.
                                String url = JsonHelper.getValue(jsonRoot, String.class, "url");
                                showToast("上传成功！", true);
                                if (shopInfo != null) {
                                    Field field = shopInfo.getClass().getDeclaredField("image" + imageOrder);
                                    field.setAccessible(true);
                                    field.set(shopInfo, url);
                                    // Slot 1 also updates the shared login info and the management
                                    // screen, matching the handling of request 15.
                                    if (imageOrder == 1) {
                                        // The first image is used as the shop image.
                                        loginInfo.setShop_image(url);
                                        ShopManagementFragment.updateShopImage(getActivity(), url);
                                    }
                                    // Written here because onActivityResult wrote the cache before
                                    // this upload completed, so the new URL would otherwise not be
                                    // stored.
                                    shopInfoCache.write(shopInfo);
                                }
                            } else {
                                showToast(errmsg, true);
                            }
                        }  catch (Exception e) {
                            // Any parse or reflection error in the response handling is reported
                            // with the same upload-failed toast.
                            e.printStackTrace();
                            showToast("上传失败", true);
                        }
                    }
                });
                // The post is queued by the asynchronous client, and the payload already sits in
                // dataStr, so flushing and closing the stream does not affect it.
                stream.flush();

            } catch (Exception e) {
                e.printStackTrace();
                showToast("上传失败", true);
            } finally {
                // The stream is closed in finally on every path, and a failure to close is
                // ignored.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            }
        }
    }
}
