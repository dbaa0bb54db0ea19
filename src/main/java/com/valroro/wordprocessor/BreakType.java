/*
 * Kinds of break: tab, tab stop, page, column, and two kinds of section break.
 */
package com.valroro.wordprocessor;

public enum BreakType {
    _bt_tab,
    _bt_tab_stop,
    _bt_page_break,
    _bt_column_break,
    _bt_section_break_continuous,
    _bt_section_break_next_page
}
