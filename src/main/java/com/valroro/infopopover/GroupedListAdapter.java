/*
 * Feeds an expandable list from the public groups list. Group rows show the text of each
 * FontGroup's limit string resource, and child rows show its item strings. Tapping a child row
 * calls the subclass's onItemClick with that group, the row index and the row text. Groups from
 * addGroups are appended in order and the list is refreshed, while ids are plain positions and
 * reported as not stable.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Expandable list of font groups: each group's title is its string resource (FontGroup.limit),
 * its rows are its items. A tapped row is handed to onItemClick.
 */
public abstract class GroupedListAdapter extends BaseExpandableListAdapter {
    /**
     * Read directly by every getter below, so changing it other than through addGroups leaves the
     * list showing old rows until notifyDataSetChanged is called.
     */
    public final ArrayList<FontGroup> groups = new ArrayList<>();
    private final Context context;

    public GroupedListAdapter(Context context) {
        this.context = context;
    }

    public abstract void onItemClick(FontGroup group, int index, String item);

    public void addGroups(FontGroup... newGroups) {
        // Order and duplicates are kept, and an empty call still refreshes the list.
        Collections.addAll(groups, newGroups);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so child ids repeat across groups (each group's first row is 0), and
        // hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; the root of both platform row layouts is a TextView.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        // limit is a string resource id, looked up on every bind.
        view.setText(context.getString(groups.get(groupPosition).limit));
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        final FontGroup group = groups.get(groupPosition);
        final String item = group.items.get(childPosition);
        view.setText(item);
        // The listener is replaced on each bind, so a recycled row reports the group and index it
        // shows now, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(group, childPosition, item);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
