/*
 * Holds the state of a formula reference: a sheet grid, whether the reference is anchored to it, a
 * column and row, which of the two are absolute, and whether the reference is relative. Subclasses
 * read positions through rowOffset and columnOffset. These shift a stored value by the evaluating
 * cell's address only when that part is not absolute, the reference is relative and the address
 * reaches an edit session.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class FormulaReference extends CellContent {
 
    protected boolean valid = false;
    protected CellGrid area = null;
    protected boolean anchored = false;
 
    protected int row = 0;
    protected int column = 0;
    protected boolean rowAbsolute = false;
    protected boolean columnAbsolute = false;
 
    protected boolean relative = false;
 
    public FormulaReference(RefCounted owner, CellGrid area, boolean anchored, int column, int row, boolean columnAbsolute, boolean rowAbsolute, boolean relative) {
        super(owner);
        // A column or row of -1 marks the reference invalid at construction.
        valid = row!=-1 && column!=-1;
        this.area = area;
        this.anchored = anchored;
        this.row = row;
        this.column = column;
        this.columnAbsolute = columnAbsolute;
        this.rowAbsolute = rowAbsolute;
        this.relative = relative;
    }
 
    public FormulaReference(RefCounted owner, FormulaReference other) {
        super(owner, other);
        valid = other != null ? other.valid : true;
        area = other != null ? other.area : null;
        anchored = other != null ? other.anchored : false;
        row = other != null ? other.row : -1;
        column = other != null ? other.column : -1;
        columnAbsolute = other != null ? other.columnAbsolute : false;
        rowAbsolute = other != null ? other.rowAbsolute : false;
        relative = other != null ? other.relative : false;
    }
 
    public void setArea(CellGrid area, boolean anchored) {
        this.area = area;
        this.anchored = anchored;
    }
 
    public void setPosition(int column, int row, boolean columnAbsolute, boolean rowAbsolute) {
        this.column = column;
        this.row = row;
        this.columnAbsolute = columnAbsolute;
        this.rowAbsolute = rowAbsolute;
    }
 
    public void setValid(boolean valid) {
        this.valid = valid;
    }
 
    /**
     * The four resolve methods simply return the matching offset method's result.
     */
    public int resolveRow(CellAddress address) {
        return rowOffset(address);
    }

    public int resolveRowRef(CellAddress address) {
        return rowOffset(address);
    }

    public int resolveColumn(CellAddress address) {
        return columnOffset(address);
    }

    public int resolveColumnRef(CellAddress address) {
        return columnOffset(address);
    }

    // Relative references are shifted by the address and wrap at the sheet size of the file format.
    public int rowOffset(CellAddress address) {
        int startRow = row;
        if(!rowAbsolute && relative && (address!=null && address.owner!=null && address.owner.editSession!=null)) {
            // Format version 6 has 65536 rows and any other version 1048576, and the sum wraps.
            // For example, row 65535 with address startCol 2 in version 6 gives (65535+2) % 65536
            // = 1.
            int cellCount = (address.owner.editSession.getFormatVersion()==6) ? 65536 : 1048576;
            startRow = (row + address.startCol) % cellCount;
        }
        return startRow;
    }

    public int columnOffset(CellAddress address) {
        int startCol = column;
        if(!columnAbsolute && relative && (address!=null && address.owner!=null && address.owner.editSession!=null)) {
            // Columns wrap the same way, at 256 in format version 6 and at 16384 otherwise: column
            // 250 with startRow 10 in version 6 gives 260 % 256 = 4.
            int cellCount = (address.owner.editSession.getFormatVersion()==6) ? 256 : 16384;
            startCol = (column + address.startRow) % cellCount;
        }
        return startCol;
    }

    /**
     * Always true, so every reference reports itself as volatile.
     */
    @Override
    public boolean isVolatile() {
        return true;
    }

    public boolean isValid() {
        return valid;
    }

    public CellGrid getArea() {
        return area;
    }

    public boolean isAnchored() {
        return anchored;
    }

    public boolean isRowAbsolute() {
        return rowAbsolute;
    }

    public boolean isColumnAbsolute() {
        return columnAbsolute;
    }
};
