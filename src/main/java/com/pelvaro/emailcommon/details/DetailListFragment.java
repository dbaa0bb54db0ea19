/*
 * Shows sections of detail rows as one flat list. replace flattens each section into its title
 * followed by its items in mRows, and showRows turns each entry into a line of text in the
 * adapter. A tap looks its position up in mRows, so mRows and the adapter must stay index-aligned.
 * Rows given to replace before the view exists are kept and shown once onMAMCreateView builds the
 * adapter.
 */
package com.pelvaro.emailcommon.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.microsoft.intune.mam.client.app.MAMFragment;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of titled sections of header/value rows under an action bar line; a tapped row is handed
 * to the activity when it is a {@link ChildClickListener}.
 */
public class DetailListFragment extends MAMFragment {

    public static final String TAG = "DetailListFragment";

    /** Told of a tapped row: its header and its value. */
    public interface ChildClickListener {
        void onChildClickListener(String itemId, String itemType);
    }

    /**
     * Read only when the view is built, so it must be set before onMAMCreateView.
     */
    protected String mActionBarTitle;
    /**
     * Holds DetailSection and DetailItem entries in display order. List position n is entry n
     * here.
     */
    private final List<Object> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView actionBar = new TextView(inflater.getContext());
        actionBar.setId(R.id.group_list_action_bar);
        actionBar.setText(mActionBarTitle);
        layout.addView(actionBar);
        ListView list = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Taps on section title rows are ignored; only item rows reach the listener.
            Object row = mRows.get(position);
            if (row instanceof DetailItem && getActivity() instanceof ChildClickListener) {
                ((ChildClickListener) getActivity()).onChildClickListener(((DetailItem) row).getHeader(),
                        ((DetailItem) row).getValue());
            }
        });
        // A height of 0 with weight 1 makes the list fill the space left under the action bar
        // line.
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Shows any rows that replace stored before the view existed.
        showRows();
        return layout;
    }

    /** Shows these sections in place of the ones shown. */
    public void replace(ArrayList<DetailSection> sections) {
        mRows.clear();
        for (DetailSection section : sections) {
            mRows.add(section);
            // A section with no items still gets its title row.
            mRows.addAll(section.getItems());
        }
        showRows();
    }

    private void showRows() {
        // Before onMAMCreateView there is no adapter, so the rows wait in mRows.
        if (mAdapter == null) {
            return;
        }
        mAdapter.clear();
        for (Object row : mRows) {
            // An item shows as its header, a newline, then its value. For example, header "From"
            // with value "a@b" shows as two lines.
            mAdapter.add(row instanceof DetailSection ? ((DetailSection) row).getTitle()
                    : ((DetailItem) row).getHeader() + "\n" + ((DetailItem) row).getValue());
        }
        mAdapter.notifyDataSetChanged();
    }
}
