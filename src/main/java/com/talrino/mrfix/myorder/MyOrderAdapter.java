/*
 * Supplies rows for an order list whose items mix String section titles with MyOrderInfo orders.
 * setItems swaps the backing list and refreshes it. getItemViewType maps titles to type 0 and
 * orders to their getType value, 1 to 5, and getView uses that type twice: once to pick one of
 * three row layouts when inflating, and again to decide how to fill the row. Each inflated row
 * keeps a ViewHolder in its tag, so recycled rows skip the view lookups. Rows that carry a tips
 * button open NavigationFragment for their order through the owning fragment.
 */
package com.talrino.mrfix.myorder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talrino.mrfix.R;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.businessmanagement.SwipeDeleteTouchListener;
import com.talrino.mrfix.model.MyOrderInfo;

import java.util.List;

final class MyOrderAdapter extends BaseAdapter {

    /**
     * Backing list, which may be null. getCount treats null as empty, but getItem, getItemViewType
     * and getView index it directly, so they need a non-null list.
     */
    List<Object> items;

    private LayoutInflater inflater;

    /**
     * Owning fragment; it supplies the inflater and is the starting point when the tips button
     * opens navigation.
     */
    final MyOrderUndoFragment fragment;

    public MyOrderAdapter(MyOrderUndoFragment fragment) {
        this.fragment = fragment;
        // The fragment must already be attached, since getActivity() supplies the inflater.
        inflater = fragment.getActivity().getLayoutInflater();
    }

    /**
     * Stores the given list reference and notifies the list view so every row is rebuilt from it.
     */
    public final void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setItems reorders the data.
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        // Six types: 0 for titles and 1 to 5 for the order types returned below.
        return 6;
    }

    @Override
    public final int getItemViewType(int position) {

        Object item = items.get(position);
        if (item instanceof String) {
            return 0;
        }

        // Anything that is not a String is cast to MyOrderInfo, so any other class here throws
        // ClassCastException.
        MyOrderInfo info = (MyOrderInfo) item;

        switch (info.getType()) {

            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
        }

        return -1;
    }

    @SuppressLint("NewApi")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        ViewHolder holder = null;

        // Only fresh rows are inflated; a recycled convertView already carries the holder set for
        // its own view type.
        if (convertView == null) {

            holder = new ViewHolder();

            // Types 1 and 5 share layout item2, and types 2 and 3 share item1, the one with the
            // tips button. Type 4 and any other type get item2 as well.
            switch (viewType) {

                case 0:
                    convertView =
                            inflater.inflate(R.layout.myorder_undo_fragment_item_title, parent, false);
                    holder.titleView = (TextView) convertView.findViewById(R.id.myorder_undo_fragment_tv);
                    convertView.setTag(holder);
                    break;
                case 1:
                case 5:
                default:
                    convertView =
                            inflater.inflate(R.layout.myorder_undo_fragment_lv_item2, parent, false);
                    holder.nameView = (TextView) convertView.findViewById(R.id.case_name);
                    holder.plateView = (TextView) convertView.findViewById(R.id.case_card);
                    holder.timeView = (TextView) convertView.findViewById(R.id.case_time);
                    holder.caseView = (TextView) convertView.findViewById(R.id.case_case);
                    holder.costView = (TextView) convertView.findViewById(R.id.case_cost);
                    convertView.setTag(holder);
                    break;
                case 2:
                case 3:
                    convertView =
                            inflater.inflate(R.layout.myorder_undo_fragment_lv_item1, parent, false);
                    holder.nameView = (TextView) convertView.findViewById(R.id.case_name);
                    holder.plateView = (TextView) convertView.findViewById(R.id.case_card);
                    holder.timeView = (TextView) convertView.findViewById(R.id.case_time);
                    holder.caseView = (TextView) convertView.findViewById(R.id.case_case);
                    holder.costView = (TextView) convertView.findViewById(R.id.case_cost);
                    holder.tipsButton = (Button) convertView.findViewById(R.id.case_tips);
                    convertView.setTag(holder);
                    break;
            }

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Binding: a title sets one text, and every other type, including type 4 through default,
        // is bound as an order.
        switch (viewType) {

            case 0:
                String title = (String) items.get(position);
                holder.titleView.setText(title);
                break;

            case 1:
            case 2:
            case 3:
            case 5:
            default:
                MyOrderInfo info = (MyOrderInfo) items.get(position);
                holder.nameView.setText(info.getBrand());
                holder.plateView.setText(info.getPlate_no());
                holder.caseView.setText(info.getOrder_name());
                // Type 3 puts a fixed prefix before the currency sign. For example, price 80 gives
                // the prefix plus ￥80, while other types show just ￥80.
                holder.costView.setText((viewType == 3 ? "起步价" : "") + "￥" + info.getPrice());

                // Type 3 shows a fixed label in place of a time; the other types work the time out
                // below.
                String time = viewType == 3 ? "立即" : "";

                if (viewType != 3) {

                    // Today's orders show a period label chosen by getReserve_time values 1 to 3;
                    // any other value leaves the time blank.
                    if (info.isToday()) {

                        time = "";
                        switch (info.getReserve_time()) {
                            case 1:
                                time = " 上午";
                                break;
                            case 2:
                                time = " 下午";
                                break;
                            case 3:
                                time = " 晚上";
                        }

                    } else {

                        time = info.getReserve_date();
                        // Later dates drop their first five characters, so a ten-character value
                        // such as abcdefghij shows fghij. Null values and values of five
                        // characters or fewer pass through unchanged.
                        if (time != null && time.length() > 5)
                            time = time.substring(5);
                    }
                }

                holder.timeView.setText(time);

                // Only item1 rows, types 2 and 3, bind a tipsButton; on other rows the field stays
                // null and this block is skipped.
                if (holder.tipsButton != null) {

                    // 子 View 不获取焦点
                    ((ViewGroup) convertView)
                            .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    // A new listener is set on each bind, so a recycled row opens the order now at
                    // its position, read from items at click time.
                    holder.tipsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            Bundle args = new Bundle();
                            args.putSerializable("EXTRA_MY_ORDER_INFO",
                                    (MyOrderInfo) items.get(position));
                            FragmentContainerActivity.startFragment(fragment, NavigationFragment.class,
                                    args);
                        }
                    });
                }

                // Status 0 dims the row to half opacity. The else branch restores full opacity,
                // because a recycled row may still be dimmed.
                if (info.getStatus() == 0)
                    SwipeDeleteTouchListener.setViewAlpha(convertView, 0.5F);
                else
                    SwipeDeleteTouchListener.setViewAlpha(convertView, 1F);
        }

        return convertView;
    }

}
