/*
 * Adapter for an ExpandableListView built from two parallel arrays: groupData[i] is the title of
 * group i and childData[i] holds its child titles. It also keeps its own expanded flag for each
 * group, set through setIndicatorState, and getGroupView draws an up or down arrow from that flag
 * rather than from the isExpanded value the list passes in.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * Two-level list of group titles and their child titles; each group row shows an arrow telling
 * whether it is open.
 */
public class IndicatorExpandableListAdapter extends BaseExpandableListAdapter {
    private final String[] groupData;
    private final String[][] childData;
    /**
     * One flag per group, all false at first, so every arrow points down until setIndicatorState
     * is called; the array length is fixed at construction.
     */
    private final boolean[] expanded;

    public IndicatorExpandableListAdapter(String[] groupData, String[][] childData) {
        this.groupData = groupData;
        this.childData = childData;
        // childData needs at least groupData.length rows, or getChildrenCount throws for the later
        // groups.
        this.expanded = new boolean[groupData.length];
    }

    /**
     * Called from the group click, before the list toggles the group: isExpanded is the state
     * before the click, so the arrow shows the opposite.
     */
    public void setIndicatorState(int groupPosition, boolean isExpanded) {
        // Example: clicking a closed group passes isExpanded false, the flag becomes true and the
        // up arrow is drawn; notifyDataSetChanged makes the list rebind the group views so the
        // arrow actually changes.
        expanded[groupPosition] = !isExpanded;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupData.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childData[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions; returning true from hasStableIds holds only because the adapter never
        // changes its arrays after construction.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since each group's first child is 0, so they are unique
        // only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; group and child rows both use the platform
        // one-line layout, whose root is a TextView, so the cast holds.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(groupData[groupPosition]);
        // The arrow goes in the right-hand slot of the text; 0 in the other slots means no
        // drawable there.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                expanded[groupPosition] ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float, 0);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(childData[groupPosition][childPosition]);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
