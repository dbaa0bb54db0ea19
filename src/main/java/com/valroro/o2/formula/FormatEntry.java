package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * A cell position with two values: in a grid's clipboard list a merged block (column and row of
 * its top-left cell, with how many columns and rows it reaches beyond it), in its cellFlags list a
 * cell's format index and format flags.
 */
class FormatEntry extends RefCounted {
    public int column;
    public int row;
    public int columnSpan;
    public int rowSpan;
    public int formatIndex;
    public int formatFlags;

    public FormatEntry(int column, int row, int columnSpan, int rowSpan) {
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }
}
