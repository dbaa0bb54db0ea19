package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * A merged block in a grid's clipboard list: column and row of its top-left cell, with how many
 * columns and rows it reaches beyond it.
 */
class FormatEntry extends RefCounted {
    public int column;
    public int row;
    public int columnSpan;
    public int rowSpan;

    public FormatEntry(int column, int row, int columnSpan, int rowSpan) {
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }
}
