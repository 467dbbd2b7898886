/*
 * Backs an ExpandableListView with groups and children gathered through addItem, keyed by a string
 * so items sharing a key land under one group in first-seen order. Two maps find a key's existing
 * entries, while two parallel lists give positional access for the adapter callbacks; subclasses
 * supply the views through bindGroupView and bindChildView. With auto-expand enabled, groups
 * expand as they are drawn and child ids are packed into a fixed 64-bit form.
 */
package org.altavo.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class GroupedListAdapter<G, C> extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final float density;

    /**
     * Key lookups used by addItem to find a key's existing group and child list; groups and
     * childLists hold the same objects by position.
     */
    private final LinkedHashMap<String, G> groupMap;
    private final LinkedHashMap<String, List<C>> childMap;

    private final List<G> groups;
    private final List<List<C>> childLists;

    /**
     * Set by enableAutoExpand and read by getGroupView and getCombinedChildId; nothing here turns
     * it off.
     */
    private boolean expandGroups;

    public GroupedListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;

        groupMap = new LinkedHashMap<String, G>();
        childMap = new LinkedHashMap<String, List<C>>();
        groups = new ArrayList<G>();
        childLists = new ArrayList<List<C>>();
    }

    public static void hideGroupIndicator(ExpandableListView expandableListView) {
        expandableListView.setGroupIndicator(null);
    }

    public abstract View bindChildView(View convertView, ViewGroup parent, C child);

    public final View inflate(int resourceId, ViewGroup parent) {
        return inflater.inflate(resourceId, parent, false);
    }

    public abstract View bindGroupView(View convertView, ViewGroup parent, G group);

    public final void clear() {
        groupMap.clear();
        groups.clear();
        childMap.clear();
        childLists.clear();
    }

    /**
     * Returning true consumes the click, so tapping a group never toggles its expansion.
     */
    public final void disableGroupClick(ExpandableListView expandableListView) {
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * The group item passed with a key's first call is kept; later group items for that key are
     * ignored and only the child is appended. For a non-null group item both lists grow on that
     * same first call, so a group's index in groups matches its child list's index in childLists.
     */
    public final void addItem(String groupKey, G groupItem, C childItem) {
        if (groupMap.get(groupKey) == null) {
            groupMap.put(groupKey, groupItem);
            groups.add(groupItem);
        }

        List<C> childList = childMap.get(groupKey);
        if (childList == null) {
            childList = new ArrayList<C>();
            childMap.put(groupKey, childList);
            childLists.add(childList);
        }
        childList.add(childItem);
    }

    /**
     * Counts each group row plus every child; for example, two groups with three and one children
     * give 6.
     */
    public final int getItemCount() {
        int count = groups.size();
        for (List<C> childList : childLists) {
            if (childList != null) {
                count += childList.size();
            }
        }
        return count;
    }

    public final void enableAutoExpand() {
        expandGroups = true;
    }

    @Override
    public final C getChild(int groupPosition, int childPosition) {
        return childLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return super.getChildType(groupPosition, childPosition);
    }

    @Override
    public int getChildTypeCount() {
        return super.getChildTypeCount();
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return bindChildView(convertView, parent, getChild(groupPosition, childPosition));
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        List<C> childList = childLists.get(groupPosition);

        return childList == null ? 0 : childList.size();
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Example: groupId 2 and childId 5 give 0x7000000200000005, the group shifted up 32 bits
        // and ORed with the 0x7 prefix, and the child in the low 32 bits.
        if (expandGroups) {
            // the int mask 0xFFFFFFFF widens to all 64 bits, so childId is kept whole
            return 0x7000000000000000L | ((groupId & 0x7FFFFFFFL) << 32) | (0xFFFFFFFF & childId);
        } else {
            return super.getCombinedChildId(groupId, childId);
        }
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return super.getCombinedGroupId(groupId);
    }

    @Override
    public final G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    @Override
    public int getGroupTypeCount() {
        return super.getGroupTypeCount();
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A collapsed group is expanded as soon as its row is drawn, which relies on parent being
        // the ExpandableListView.
        if (expandGroups && !isExpanded) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }

        return bindGroupView(convertView, parent, getGroup(groupPosition));
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

}
