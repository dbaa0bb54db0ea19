package com.valroro.spreadsheet;

import com.valroro.o2.formula.CellGrid;

/**
 * One cell of a sheet, named by its column and row (both from 0).
 */
public class CellData {
    public final CellGrid sheet;
    public final int column;
    public final int row;

    private CellData(CellGrid sheet, int column, int row) {
        this.sheet = sheet;
        this.column = column;
        this.row = row;
    }

    public static CellData create(CellGrid sheet, int column, int row) {
        return new CellData(sheet, column, row);
    }
}
