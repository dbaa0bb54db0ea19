/*
 * Feeds the action-bar pull-down menu with one row per contact view label. In two-pane layouts it
 * reports three extra header rows before the labels, so positions shift by three: with six rows,
 * positions 3 to 5 show the three labels and 0 to 2 get no label text. Rows reuse a recycled view
 * only when its tag matches the row layout.
 */
package com.pelvaro.contacts.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;

/**
 * Adapter to show the pull down menu.
 */
public class PulldownMenuAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private boolean accountEnabled;
    Context context;
    private int[] menuLabelIds = new int[] {
            R.string.contactsAllLabel,
            R.string.contactsGroupsLabel,
            R.string.contactsFavoritesLabel
    };

    public PulldownMenuAdapter(Context context) {
        super();
        this.context = context;
        accountEnabled = ViewUtils.isTwoPane(context);
        inflater = (LayoutInflater)citrix.android.content.Context.getSystemService(context,
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Three labels, plus three header rows in two-pane layouts.
        return menuLabelIds.length + (accountEnabled ? 3 : 0);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it carries this layout's id as its tag; otherwise a
        // new one is inflated and tagged.
        if (convertView == null ||
                ((Integer)convertView.getTag()).intValue() !=
                        R.layout.actionbar_pulldown_menu_top_button) {
            convertView = inflater.inflate(R.layout.actionbar_pulldown_menu_top_button, parent,
                    false);
            convertView.setTag(R.layout.actionbar_pulldown_menu_top_button);
        }
        TextView line1 = (TextView)citrix.android.view.View.findViewById(convertView, R.id.spinner_line_1);

        if (accountEnabled) {
            // 3 header items
            position -= 3;
        }

        // Header rows end up with a negative position here and get no label text.
        if (position >= 0 && position < menuLabelIds.length) {
            line1.setText(menuLabelIds[position]);
        }

        return convertView;
    }
}
