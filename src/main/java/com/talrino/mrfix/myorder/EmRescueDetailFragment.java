/*
 * Shows one emergency-rescue order. onCreateView inflates the footer layout, reads the order and a
 * title from the fragment arguments, and fills each text view from the order's getters. Tapping
 * the contact text dials the order's tel value, which is read separately from the contact text
 * shown. The distance runs from the shop coordinates to the order coordinates through GeoUtils and
 * is shown in whole metres. The back button calls goBack, and the scan and nav buttons share this
 * fragment's onClick, which tells them apart by view id.
 */
package com.talrino.mrfix.myorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrino.mrfix.R;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.util.GeoUtils;
import com.talrino.mrfix.intent.ImagePicker;
import com.talrino.mrfix.model.MyOrderInfo;

/**
 * 应急救援订单详情。
 */
public class EmRescueDetailFragment extends BaseLoadFragment implements View.OnClickListener {
    /**
     * Comes from the EXTRA_MY_ORDER_INFO argument. onCreateView reads its getters without a null
     * check.
     */
    MyOrderInfo rescueOrder;
    private String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        final View view = inflater.inflate(
                R.layout.myorder_emrescue_detail_footer, container, false);

        // The back listener is an anonymous class that only forwards to the inherited goBack.
        view.findViewById(R.id.myorder_em_rescue_detail_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // getArguments must be non-null here; there is no check, so opening this screen without
        // arguments throws before any view is filled.
        rescueOrder = (MyOrderInfo) getArguments().getSerializable(
                "EXTRA_MY_ORDER_INFO");
        // A missing "name" argument gives null, and a TextView shows setText(null) as empty text.
        name = getArguments().getString("name");
        ((TextView) view.findViewById(R.id.myorder_emrescue_detail_title)).setText(name);
        //订单编号
        ((TextView) view.findViewById(R.id.myorder_server_order_sn)).setText(rescueOrder.getSn());
        //产品名称
        ((TextView) view.findViewById(R.id.myorder_server_detail_pro)).setText(rescueOrder.getOrder_name());
        //应付账款
        ((TextView) view.findViewById(R.id.myorder_server_detail_price)).setText("￥"+rescueOrder.getPrice());
        //预约日期
        String reserve_date=rescueOrder.getReserve_date();
        // Keeps the last five characters, so a "yyyy-MM-dd" value shows as "MM-dd". Shorter values
        // leave the view as inflated.
        if(reserve_date.length()>=5){
            ((TextView) view.findViewById(R.id.myorder_server_detail_reservedate)).setText(reserve_date.substring(reserve_date.length()-5));
        }
        //预约时间
        String time="";
        // 1, 2 and 3 map to morning, afternoon and evening. Any other value shows an empty string.
        switch (rescueOrder.getReserve_time()){
            case 1:
                time="上午";
                break;
            case 2:
                time="下午";
                break;
            case 3:
                time="晚上";
                break;
        }

        ((TextView) view.findViewById(R.id.myorder_server_detail_reservetime)).setText(time);

        //车主电话
        TextView contactView=(TextView) view.findViewById(R.id.myorder_server_detail_client_contact);
        // The shown text comes from getClient_contact, while the tap below dials getTel, so the
        // two may differ.
        contactView.setText(rescueOrder.getClient_contact());
        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is read at tap time, so the dial uses whatever activity hosts the
                // fragment then.
                ImagePicker.dial(getActivity(), rescueOrder.getTel());
            }
        });
        //车型
        ((TextView) view.findViewById(R.id.myorder_server_detail_client_models)).setText(rescueOrder.getModels());
        //车牌号
        ((TextView) view.findViewById(R.id.myorder_server_detail_client_plate_no)).setText(rescueOrder.getPlate_no());
        //客户地址
        TextView addressView=(TextView) view.findViewById(R.id.myorder_server_detail_client_client_address);
        addressView.setText(rescueOrder.getClient_address());

        //距离多远
        double distance=GeoUtils.calculateDistance(Double.valueOf(rescueOrder.getShop_latitude()),Double.valueOf(rescueOrder.getShop_longitude()),Double.valueOf(rescueOrder.getLatitude()),Double.valueOf(rescueOrder.getLongitude()));
        // Shop and order coordinates must be numeric strings, or Double.valueOf throws. The cast
        // truncates the result, so 1234.9 shows as "1234米".
        TextView distanceView=(TextView) view.findViewById(R.id.myorder_server_detail_client_client_distance);
        // An int plus a String concatenates, so a distance of 87.6 shows as "87米".
        distanceView.setText((int) distance+"米");

        // Both buttons use this fragment as their listener, so their ids must match the cases in
        // onClick.
        view.findViewById(R.id.myorder_em_rescue_detail_nav).setOnClickListener(this);
        view.findViewById(R.id.myorder_em_rescue_detail_scan).setOnClickListener(this);
        // The inherited loading dialog opens each time the view is created, after every field has
        // been filled.
        showLoading("加载中...");
        return view;
    }
    /**
     * Scan starts recognition. Nav opens NavigationFragment with the same order passed under the same
     * key.
     */
    @Override
    public void onClick(View v) {
        // Ids other than scan and nav match no case and do nothing.
        switch (v.getId()) {
            case R.id.myorder_em_rescue_detail_scan://开始识别
                startScan();
                break;
            case R.id.myorder_em_rescue_detail_nav:
                Bundle bundle=new Bundle();
                // The same MyOrderInfo instance goes under the same key this screen read it from,
                // so NavigationFragment can read it the same way.
                bundle.putSerializable("EXTRA_MY_ORDER_INFO", rescueOrder);
                FragmentContainerActivity.startFragment(this, NavigationFragment.class, bundle);
                break;
        }
    }
}
