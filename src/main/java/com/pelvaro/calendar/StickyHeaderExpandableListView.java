package com.pelvaro.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose header view, kept above the list, shows the group of the first visible
 * row; the adapter binds it through {@link HeaderBinder}.
 */
public class StickyHeaderExpandableListView extends ExpandableListView {

    /** Binds the sticky header to the group (and child) at the top of the list. */
    public interface HeaderBinder {
        void updateStickyHeader(View view, int groupPosition, int childPosition);
    }

    private View stickyHeader;

    public StickyHeaderExpandableListView(Context context) {
        super(context);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStickyHeaderView(View header) {
        stickyHeader = header;
    }

    public void updateStickyHeaderPosition(int firstVisibleItem) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (stickyHeader == null || !(adapter instanceof HeaderBinder)) {
            return;
        }
        long packed = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(packed);
        if (group < 0 || group >= adapter.getGroupCount()) {
            stickyHeader.setVisibility(View.GONE);
            return;
        }
        int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : -1;
        stickyHeader.setVisibility(View.VISIBLE);
        ((HeaderBinder) adapter).updateStickyHeader(stickyHeader, group, child);
    }
}
