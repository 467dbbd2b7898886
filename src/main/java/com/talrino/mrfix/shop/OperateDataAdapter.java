/*
 * List adapter that renders one row per month of operating statistics. Each row is a list whose
 * Map element supplies the month label and the city and national rankings. Its OperateDataItem
 * elements fill numbered child slots in a fixed layout. setData swaps the backing list and
 * refreshes the view, and until it is given a list the adapter reports no rows. Row views are
 * recycled, with their looked-up children kept in a ViewHolder stored as the view's tag.
 */
package com.talrino.mrfix.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrino.mrfix.R;
import com.talrino.mrfix.model.OperateDataItem;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public final class OperateDataAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Each inner list holds a header Map with keys year, month, allCount and cityCount, followed
     * by its items. An item's index in the list decides which child slot it fills.
     */
    private List<List<Object>> rows;
    private int month;
    /**
     * Indexed by item type minus one, so type 1 shows titles[0] and type 3 shows titles[2].
     */
    private String[] titles = new String[] {"评价", "订单", "金额"};

    public OperateDataAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Calendar.MONTH is zero-based, hence the +1; the value stays fixed at the month in which
        // the adapter was constructed.
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Keeps the caller's list reference rather than a copy; passing null makes getCount return 0.
     */
    public final void setData(List<List<Object>> data) {
        rows = data;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.operate_data_item, null);
            holder.monthText = (TextView) convertView.findViewById(R.id.month_txt);
            holder.cityCountText = (TextView) convertView.findViewById(R.id.city_count_txt);
            holder.allCountText = (TextView) convertView.findViewById(R.id.all_count_txt);
            holder.operationLayout = (LinearLayout) convertView.findViewById(R.id.operation_data_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<Object> list = rows.get(position);
        LinearLayout layout = holder.operationLayout;
        // Hide every child after the first; the ones needed are shown again per item below.
        layout.getChildAt(1).setVisibility(View.GONE);
        layout.getChildAt(2).setVisibility(View.GONE);
        layout.getChildAt(3).setVisibility(View.GONE);
        layout.getChildAt(4).setVisibility(View.GONE);
        layout.getChildAt(5).setVisibility(View.GONE);
        layout.getChildAt(6).setVisibility(View.GONE);
        // Element i, for i of 1 or more, fills content child i*2 and shows the child before it at
        // i*2-1. So i=1 uses children 1 and 2, i=2 uses 3 and 4, and i=3 uses 5 and 6. Re-showing
        // only these after the blanket hide keeps a recycled view from showing slots left over
        // from another row.
        for(int i = 0; i < list.size(); i++) {
            if(list.get(i) instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) list.get(i);
                // Month 0 marks the year-to-date summary row, labelled with the year instead of a
                // month.
                if(((Integer) map.get("month")).intValue() == 0) {
                    String	month = map.get("year") + "年累计";
                    holder.monthText.setText(month);
                } else {
                    // A month equal to the current one, for example 5 in May, gets the this-month
                    // suffix. The year is not compared, so month 5 of any year is marked.
                    String	month = this.month == ((Integer) map.get("month")).intValue() ?
                            (map.get("month") + "月（本月）") :
                            (map.get("month") + "月");
                    holder.monthText.setText(month);
                }
                String cityCount = "当地排名\n(" + map.get("cityCount") + ")";
                holder.cityCountText.setText(cityCount);
                String allCount = "全国排名\n(" + map.get("allCount") + ")";
                holder.allCountText.setText(allCount);
            } else {
                OperateDataItem item = (OperateDataItem) list.get(i);
                View view = layout.getChildAt(i * 2);
                layout.getChildAt(i * 2 -1).setVisibility(View.VISIBLE);
                // The content slot is filled only if it exists and is a LinearLayout, but the
                // child before it is made visible either way.
                if (view != null && view instanceof LinearLayout) {
                    view.setVisibility(View.VISIBLE);
                    TextView typeTxt = (TextView) view.findViewById(R.id.type_name_txt);
                    TextView expText = (TextView) view.findViewById(R.id.exp_txt);
                    TextView cityText = (TextView) view.findViewById(R.id.seq_city_txt);
                    TextView seqText = (TextView) view.findViewById(R.id.seq_txt);
                    typeTxt.setText(titles[item.getType() - 1]);
                    expText.setText(String.valueOf(item.getExp()));
                    cityText.setText(String.valueOf(item.getSeq_city()));
                    seqText.setText(String.valueOf(item.getSeq()));
                }
            }
        }
        return convertView;
    }
}
