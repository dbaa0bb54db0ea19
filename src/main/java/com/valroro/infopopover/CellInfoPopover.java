/*
 * Cell popover with three tabs (text font, cell type and cell format) in the order added here; the
 * base class opens the first one.
 */
package com.valroro.infopopover;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class CellInfoPopover extends InfoPopover {

    @Override
    protected void setupTabs(
            ArrayList<TabItem> tabs) {
        tabs.add(new TabItem(R.string.o2__info_tab_text, R.layout.o2__info_cell_font_page));
        tabs.add(new TabItem(R.string.o2__info_tab_cell_type, R.layout.o2__info_cell_type_page));
        tabs.add(new TabItem(R.string.o2__info_tab_cell_format, R.layout.o2__info_cell_format_page));
    }

}
