/*
 * Lists fonts in an expandable list under four groups: recent, built-in, embedded and an
 * information footer. onFinishInflate installs the adapter and setCurrentFont rebuilds the groups.
 * A tap on a font item tells the listener and records the font as recent. The groups can only be
 * filled once the adapter exists, so setCurrentFont has to follow inflation.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.valroro.layout.ResourceManager;
import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class FontFacePage extends LinearLayout {

    public interface FontSelectedListener {
        void onFontSelected(String font);
    }

    private String currentFont;
    private FontSelectedListener listener;

    private void refreshList() {
        HashSet<String> compatibleFonts = ResourceManager.getBuiltinFontNames();
        HashSet<String> otherFonts = ResourceManager.getEmbeddedFontNames();
        ArrayList<String> recentFonts = new ArrayList<>();
        Collections.addAll(recentFonts, O2Settings.getRecentFonts(getContext()));

        // A current font found in none of the three sources is appended to the recent list so it
        // still appears; null or empty names are left out.
        if (currentFont != null && !currentFont.isEmpty() &&
                !compatibleFonts.contains(currentFont) &&
                !otherFonts.contains(currentFont) &&
                !recentFonts.contains(currentFont)) {

            recentFonts.add(currentFont);
        }

        ExpandableListView list = findViewById(R.id.o2__font_face_list);
        GroupedListAdapter adapter = (GroupedListAdapter) list.getExpandableListAdapter();

        // Without an adapter, which is the case before onFinishInflate, the rebuild is skipped and
        // nothing is listed.
        if (adapter != null) {
            FontGroup recentFontGroup = new FontGroup(R.string.o2__font_group_recent);
            recentFontGroup.items.addAll(recentFonts);

            FontGroup compatibleFontGroup = new FontGroup(R.string.o2__font_group_compatible);
            compatibleFontGroup.addSorted(compatibleFonts);

            FontGroup otherFontGroup = new FontGroup(R.string.o2__font_group_other);
            otherFontGroup.addSorted(otherFonts);

            FontGroup infoFontGroup = new FontGroup(R.string.o2__font_group_info);
            infoFontGroup.isInfo = true;
            String s = citrix.android.content.Context.getString(getContext(), R.string.o2__font_page_footer);
            infoFontGroup.items.add(s);

            // The groups are replaced rather than merged, and the first one, recent fonts, is
            // expanded.
            adapter.groups.clear();
            adapter.addGroups(recentFontGroup, compatibleFontGroup, otherFontGroup, infoFontGroup);
            list.expandGroup(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        ExpandableListView list = findViewById(R.id.o2__font_face_list);
        GroupedListAdapter adapter = new GroupedListAdapter(getContext()) {
            @Override
            public void onItemClick(FontGroup group, int index, String item) {
                // Taps in the info group are ignored, and without a listener the font is neither
                // reported nor recorded as recent.
                if (!group.isInfo && FontFacePage.this.listener != null) {
                    FontFacePage.this.listener.onFontSelected(item);
                    O2Settings.addRecentFont(FontFacePage.this.getContext(), item);
                }
            }
        };
        list.setAdapter(adapter);

        super.onFinishInflate();
    }

    public FontFacePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentFont(String currentFont) {
        this.currentFont = currentFont;

        refreshList();
    }

    public void setOnFontSelectedListener(FontSelectedListener l) {
        this.listener = l;
    }
}
