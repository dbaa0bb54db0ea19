/*
 * Routes editing, structural and formatting requests for a selection to the current CellGrid
 * sheet, and reads that selection's formatting back. Each request picks its branch in a fixed
 * order: rowSelected, then colSelected, then a multi-cell rectangle or a single cell. Structural
 * methods share a perform-or-check pattern: a true flag runs the sheet operation and reports
 * allowed, while false only returns the sheet's permission verdict. Format readers seed a holder
 * with a default, let the sheet fill it, and may report through an optional BooleanHolder; the
 * matches* methods treat a false report as no match. setWorkbook must run before setSheet, and
 * most methods dereference sheet without a null check.
 */
package com.valroro.spreadsheet;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.CellExtent;
import com.valroro.o2.formula.CellGrid;
import com.valroro.o2.formula.ErrorValue;
import com.valroro.o2.formula.FormulaConstants;
import com.valroro.o2.formula.SpreadsheetStyles;
import com.valroro.o2.formula.TableModel;
import com.valroro.o2.xml.FormatConstants;

public class RangeActions {
    /**
     * Lower bound for getMaxColumns. It is also the column span given to a whole-row target in
     * moveRange, as 77 (this value minus one). The field is static and not final, so changing it
     * affects every instance.
     */
    public static int MAX_COLUMNS = 78;
    /**
     * Lower bound for getMaxRows. It also becomes 998 (this value minus one) as the row extent of
     * a whole-column target in moveRange. It is static and mutable, so it is shared by all
     * instances.
     */
    public static int MAX_ROWS = 999;
    /**
     * Column list read by setSheet, indexOfKind and countOfKind. It must be set through
     * setWorkbook before any of them runs, or they throw NullPointerException.
     */
    public TableModel workbook;
    /**
     * The grid that nearly every method reads or changes. Only getMaxColumns, getMaxRows, getText
     * and getFormattedText tolerate it being null.
     */
    public CellGrid sheet = null;

    /**
     * Leaves 200 columns of headroom past the sheet's column count, but never goes below
     * MAX_COLUMNS. Example: 50 columns gives max(78, 250) = 250, 10 columns gives 210, and a null
     * sheet gives 78.
     */
    public int getMaxColumns() {
        int i = MAX_COLUMNS;
        CellGrid cellGrid = this.sheet;
        return Math.max(i, cellGrid != null ? cellGrid.getColumnCount() + 200 : i);
    }

    /**
     * Same rule as getMaxColumns, but based on getUsedRowCount. Example: 900 used rows gives
     * max(999, 1100) = 1100; a null sheet gives 999.
     */
    public int getMaxRows() {
        int i = MAX_ROWS;
        CellGrid cellGrid = this.sheet;
        return Math.max(i, cellGrid != null ? cellGrid.getUsedRowCount() + 200 : i);
    }

    /**
     * For a whole-row selection this uses applyRowStyle (deleteRows or canDeleteRows); for a
     * whole-column selection it uses setRowDefault (deleteColumns or canDeleteColumns). A plain
     * cell range does nothing in either mode and returns the allowed value.
     */
    public SpreadsheetStyles.ProtectionResult setRowStyle(CellRange2 cellRange2, boolean z) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        return cellRange2.rowSelected ? applyRowStyle(z, cellRange2.row, cellRange2.rowExtent) : cellRange2.colSelected ? setRowDefault(z, cellRange2.col, cellRange2.colExtent) : protectionResult;
    }

    /**
     * Whole rows go to applyToLine and whole columns to setRowFlag. A cell range goes to
     * clearFormatting with inclusive end coordinates. Example: col 2, colExtent 3, row 5,
     * rowExtent 1 gives the rectangle (2,5)-(4,5).
     */
    public SpreadsheetStyles.ProtectionResult setFormatted(CellRange2 cellRange2, boolean z) {
        return cellRange2.rowSelected ? applyToLine(z, cellRange2.row, cellRange2.rowExtent) : cellRange2.colSelected ? setRowFlag(z, cellRange2.col, cellRange2.colExtent) : clearFormatting(z, cellRange2.col, cellRange2.row, cellRange2.col + cellRange2.colExtent + (-1), cellRange2.row + cellRange2.rowExtent + (-1));
    }

    /**
     * Same three-way split as setFormatted, but every branch passes _cct_leave_formatting to the
     * clearing call. The cell-range branch computes inclusive corners the same way.
     */
    public SpreadsheetStyles.ProtectionResult setLocked(CellRange2 cellRange2, boolean z) {
        return cellRange2.rowSelected ? applyFormatToLine(z, cellRange2.row, cellRange2.rowExtent, FormulaConstants.ClearFormatOption._cct_leave_formatting) : cellRange2.colSelected ? setAlignment(z, cellRange2.col, cellRange2.colExtent, FormulaConstants.ClearFormatOption._cct_leave_formatting) : applyFormat(z, cellRange2.col, cellRange2.row, cellRange2.col + cellRange2.colExtent + (-1), cellRange2.row + cellRange2.rowExtent + (-1), FormulaConstants.ClearFormatOption._cct_leave_formatting);
    }

    // True if any cell of the range other than its first one has text.
    public boolean hasContentBeyondFirstCell(CellRange2 cellRange2) {
        // Row i runs across the range's rows and i2 across its columns. getValue takes the column
        // first. A null sheet throws NullPointerException here. Example: row 2, rowExtent 2, col
        // 3, colExtent 1 skips the anchor (3,2) and tests only (3,3).
        for (int i = cellRange2.row; i < cellRange2.row + cellRange2.rowExtent; i++) {
            for (int i2 = cellRange2.col; i2 < cellRange2.col + cellRange2.colExtent; i2++) {
                if ((i != cellRange2.row || i2 != cellRange2.col) && !this.sheet.getValue(i2, i).toString().equals("")) {
                    return true;
                }
            }
        }
        return false;
    }

    public CellGrid getSheet() {
        return this.sheet;
    }

    /**
     * The parameter order is passed through unchanged to getValueCopy. Both a null sheet and a
     * null toString result come back as "", so callers never receive null. getFormattedText
     * differs only in reading getValue instead of getValueCopy.
     */
    public String getText(int i, int i2) {
        String obj;
        CellGrid cellGrid = this.sheet;
        if (cellGrid != null) {
            obj = cellGrid.getValueCopy(i, i2).toString();
        } else {
            obj = null;
        }
        return obj == null ? "" : obj;
    }

    public void setText(int i, int i2, String str) {
        // A null string takes the storing branch and is wrapped in a TextString. Only the exact
        // empty string clears the cell instead, and it uses _cct_leave_formatting. Each store
        // passes a fresh ErrorValue.
        if (str == null || str.length() != 0) {
            this.sheet.setCellValueSafe(i, i2, new TextString(str), new ErrorValue());
        } else {
            this.sheet.clearCellFormatting(i, i2, FormulaConstants.ClearFormatOption._cct_leave_formatting);
        }
    }

    public void setWorkbook(TableModel tableModel) {
        this.workbook = tableModel;
    }

    /**
     * The sheet is assigned before the workbook lookup, so it stays set even if that lookup
     * throws. The workbook's indexOf result for this grid is handed straight to
     * removeColumnIfPresent. A null workbook throws NullPointerException here.
     */
    public void setSheet(CellGrid cellGrid) {
        this.sheet = cellGrid;
        TableModel tableModel = this.workbook;
        tableModel.removeColumnIfPresent(tableModel.indexOf(cellGrid));
    }

    /**
     * Reads through getValue rather than getValueCopy. The result is "" when there is no sheet or
     * when the value's text is null.
     */
    public String getFormattedText(int i, int i2) {
        String obj;
        CellGrid cellGrid = this.sheet;
        if (cellGrid != null) {
            obj = cellGrid.getValue(i, i2).toString();
        } else {
            obj = null;
        }
        return obj == null ? "" : obj;
    }

    /**
     * For a whole-row selection the number goes to setZoom2. Every other case, including a plain
     * cell range, passes the starting column and column count to setColumnWidth with
     * TriState._false.
     */
    public void setRangeValueNumber(CellRange2 cellRange2, double d) {
        if (cellRange2.rowSelected) {
            this.sheet.setZoom2(d);
        } else {
            this.sheet.setColumnWidth(cellRange2.col, cellRange2.colExtent, d, FormatConstants.TriState._false);
        }
    }

    /**
     * Returns the workbook position of the i-th (zero-based) column whose visibility matches. If
     * fewer than i+1 columns match, it returns the column count. Example: visibilities [V,H,V,V]
     * with i=1 skips index 0 (first match), passes index 1 (no match), and returns 2.
     */
    public int indexOfKind(int i, SpreadsheetStyles.SheetVisibility visibility) {
        int columnCount = this.workbook.getColumnCount();
        int i2 = 0;
        int i3 = 0;
        for (int i4 = 0; i4 < columnCount; i4++) {
            if (this.workbook.getColumn(i4).getVisibility() == visibility) {
                if (i2 == i) {
                    return i3;
                }
                i2++;
            }
            i3++;
        }
        return i3;
    }

    /**
     * The arguments i and i2 are target positions: i pairs with columns and i2 with rows. Whole
     * rows go to insertCells (moveRows or checkDeleteAction), and whole columns go to deleteCells
     * (moveColumns or canInsertCellAction). A cell range goes to copyRangeShift with both targets
     * and both extents.
     */
    public SpreadsheetStyles.ProtectionResult runAction(CellRange2 cellRange2, int i, int i2, CellGrid cellGrid, boolean z) {
        return cellRange2.rowSelected ? insertCells(z, cellGrid, cellRange2.row, i2, cellRange2.rowExtent) : cellRange2.colSelected ? deleteCells(z, cellGrid, cellRange2.col, i, cellRange2.colExtent) : copyRangeShift(z, cellGrid, cellRange2.col, cellRange2.row, i, i2, cellRange2.colExtent, cellRange2.rowExtent);
    }

    /**
     * The first range is the source and the second the destination. Whole-row and whole-column
     * sources take the destination's extent as the count, while a multi-cell source keeps its own
     * extents.
     */
    public SpreadsheetStyles.ProtectionResult moveRange(CellRange2 cellRange2, CellRange2 cellRange22, CellGrid cellGrid, boolean z) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (cellRange2.rowSelected) {
            return applyShift(z, cellGrid, cellRange2.row, cellRange22.row, cellRange22.rowExtent);
        }
        if (cellRange2.colSelected) {
            return copyCells(z, cellGrid, cellRange2.col, cellRange22.col, cellRange22.colExtent);
        }
        // A range wider or taller than one cell is pasted as a block through applyShiftRange. Only
        // a single-cell source reaches the fill code below.
        if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            return applyShiftRange(z, cellGrid, cellRange2.col, cellRange2.row, cellRange22.col, cellRange22.row, cellRange2.colExtent, cellRange2.rowExtent);
        }
        // This writes into the caller's destination object, so its extent stays changed after the
        // call. Example: a whole-column destination gets rowExtent 998, taken from the static
        // MAX_ROWS rather than getMaxRows().
        if (cellRange22.colSelected) {
            cellRange22.rowExtent = MAX_ROWS - 1;
        } else if (cellRange22.rowSelected) {
            cellRange22.colExtent = MAX_COLUMNS - 1;
        }
        // Copies one source cell across the inclusive destination rectangle. Example: destination
        // col 2, row 0, colExtent 1, rowExtent 998 covers (2,0)-(2,997).
        this.sheet.copyCellToRange(cellGrid, cellRange2.col, cellRange2.row, cellRange22.col, cellRange22.row, (cellRange22.col + cellRange22.colExtent) - 1, (cellRange22.row + cellRange22.rowExtent) - 1, true);
        // On this single-cell path the flag is not consulted, and the result is always the allowed
        // value.
        return protectionResult;
    }

    /**
     * Perform-or-check pattern used by the private helpers below: true runs the sheet call and
     * returns _spreadsheet_action_allowed, and false returns only the check's verdict. Here the
     * check and the paste receive the same six coordinates.
     */
    SpreadsheetStyles.ProtectionResult copyRangeShift(boolean z, CellGrid cellGrid, int i, int i2, int i3, int i4, int i5, int i6) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.pasteRange(cellGrid, i, i2, i3, i4, i5, i6);
        } else {
            protectionResult = this.sheet.checkRangeAllowed(i, i2, i3, i4, i5, i6);
        }
        return protectionResult;
    }

    /**
     * With a true flag this copies i3 columns from i to i2 in the given source grid. Otherwise
     * checkInsertColumns judges the same three numbers.
     */
    SpreadsheetStyles.ProtectionResult copyCells(boolean z, CellGrid cellGrid, int i, int i2, int i3) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.copyColumns(cellGrid, i, i2, i3, true);
        } else {
            protectionResult = this.sheet.checkInsertColumns(i, i2, i3);
        }
        return protectionResult;
    }

    /**
     * With a true flag this deletes i2 rows starting at row i. Otherwise canDeleteRows gives the
     * verdict for the same span.
     */
    SpreadsheetStyles.ProtectionResult applyRowStyle(boolean z, int i, int i2) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.deleteRows(i, i2);
        } else {
            protectionResult = this.sheet.canDeleteRows(i, i2);
        }
        return protectionResult;
    }

    /**
     * With a true flag this moves i3 columns from i to i2 using the source grid. Check mode passes
     * the same three numbers to canInsertCellAction.
     */
    SpreadsheetStyles.ProtectionResult deleteCells(boolean z, CellGrid cellGrid, int i, int i2, int i3) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.moveColumns(cellGrid, i, i2, i3);
        } else {
            protectionResult = this.sheet.canInsertCellAction(i, i2, i3);
        }
        return protectionResult;
    }

    /**
     * With a true flag this moves i3 rows from i to i2. Check mode asks checkDeleteAction about
     * the same three numbers.
     */
    SpreadsheetStyles.ProtectionResult insertCells(boolean z, CellGrid cellGrid, int i, int i2, int i3) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.moveRows(cellGrid, i, i2, i3);
        } else {
            protectionResult = this.sheet.checkDeleteAction(i, i2, i3);
        }
        return protectionResult;
    }

    /**
     * With a true flag this pastes a block with an extra true option. Check mode asks
     * checkRangeAction with the same six coordinates. It is used by moveRange for multi-cell
     * sources.
     */
    SpreadsheetStyles.ProtectionResult applyShiftRange(boolean z, CellGrid cellGrid, int i, int i2, int i3, int i4, int i5, int i6) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.pasteRangeWithOptions(cellGrid, i, i2, i3, i4, i5, i6, true);
        } else {
            protectionResult = this.sheet.checkRangeAction(i, i2, i3, i4, i5, i6);
        }
        return protectionResult;
    }

    /**
     * With a true flag this copies i3 rows from i to i2, with a true option. Check mode defers to
     * canMergeCells with the same arguments.
     */
    SpreadsheetStyles.ProtectionResult applyShift(boolean z, CellGrid cellGrid, int i, int i2, int i3) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.copyRows(cellGrid, i, i2, i3, true);
        } else {
            protectionResult = this.sheet.canMergeCells(i, i2, i3);
        }
        return protectionResult;
    }

    /**
     * With a true flag this deletes i2 columns starting at column i. Check mode asks
     * canDeleteColumns.
     */
    SpreadsheetStyles.ProtectionResult setRowDefault(boolean z, int i, int i2) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.deleteColumns(i, i2);
        } else {
            protectionResult = this.sheet.canDeleteColumns(i, i2);
        }
        return protectionResult;
    }

    /**
     * i..i4 are inclusive corners (start column, start row, end column, end row). The clear option
     * is passed only when performing, because checkClearAction receives just the rectangle.
     */
    SpreadsheetStyles.ProtectionResult applyFormat(boolean z, int i, int i2, int i3, int i4, FormulaConstants.ClearFormatOption clearFormatOption) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.clearRange(i, i2, i3, i4, clearFormatOption);
        } else {
            protectionResult = this.sheet.checkClearAction(i, i2, i3, i4);
        }
        return protectionResult;
    }

    /**
     * Takes a start and a count rather than corners. With a true flag it calls applyRangeClear
     * with the option; check mode calls canEditColumns.
     */
    SpreadsheetStyles.ProtectionResult setAlignment(boolean z, int i, int i2, FormulaConstants.ClearFormatOption clearFormatOption) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.applyRangeClear(i, i2, clearFormatOption);
        } else {
            protectionResult = this.sheet.canEditColumns(i, i2);
        }
        return protectionResult;
    }

    /**
     * Performing clears the rectangle with _cct_clear_formatting. Checking calls canShiftCells
     * with a true fifth argument and the same corners.
     */
    SpreadsheetStyles.ProtectionResult clearFormatting(boolean z, int i, int i2, int i3, int i4) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.clearRange(i, i2, i3, i4, FormulaConstants.ClearFormatOption._cct_clear_formatting);
        } else {
            protectionResult = this.sheet.canShiftCells(i, i2, i3, i4, true);
        }
        return protectionResult;
    }

    /**
     * With a true flag this inserts i2 columns at column i. Check mode asks canInsertColumns.
     */
    SpreadsheetStyles.ProtectionResult setRowFlag(boolean z, int i, int i2) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.insertColumns(i, i2);
        } else {
            protectionResult = this.sheet.canInsertColumns(i, i2);
        }
        return protectionResult;
    }

    /**
     * Row counterpart of setAlignment: clearFormatRow with the option when performing, and
     * canEditColumns on the same start and count when checking.
     */
    SpreadsheetStyles.ProtectionResult applyFormatToLine(boolean z, int i, int i2, FormulaConstants.ClearFormatOption clearFormatOption) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.clearFormatRow(i, i2, clearFormatOption);
        } else {
            protectionResult = this.sheet.canEditColumns(i, i2);
        }
        return protectionResult;
    }

    /**
     * With a true flag this inserts i2 rows at row i. Check mode returns canDeleteColumns' verdict
     * for the same pair.
     */
    SpreadsheetStyles.ProtectionResult applyToLine(boolean z, int i, int i2) {
        SpreadsheetStyles.ProtectionResult protectionResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        if (z) {
            this.sheet.insertRows(i, i2);
        } else {
            protectionResult = this.sheet.canDeleteColumns(i, i2);
        }
        return protectionResult;
    }

    /**
     * Whole rows and plain cell ranges both call setCellNumber with the starting row and row count
     * and TriState._true. Only a whole-column selection differs, sending the value to setRowZoom.
     */
    public void setSize(CellRange2 cellRange2, double d) {
        if (cellRange2.rowSelected) {
            this.sheet.setCellNumber(cellRange2.row, cellRange2.rowExtent, d, FormatConstants.TriState._true);
        } else if (cellRange2.colSelected) {
            this.sheet.setRowZoom(d);
        } else {
            this.sheet.setCellNumber(cellRange2.row, cellRange2.rowExtent, d, FormatConstants.TriState._true);
        }
    }

    /**
     * Counts workbook columns whose visibility equals the argument. Together with indexOfKind it
     * lets callers map between a position among matching columns and a workbook position.
     */
    int countOfKind(SpreadsheetStyles.SheetVisibility visibility) {
        int columnCount = this.workbook.getColumnCount();
        int i = 0;
        for (int i2 = 0; i2 < columnCount; i2++) {
            if (this.workbook.getColumn(i2).getVisibility() == visibility) {
                i++;
            }
        }
        return i;
    }

    /**
     * The holder is read after whichever branch ran. No uniformity flag is exposed, unlike the
     * other readers. A single cell sets the holder directly from getCellDecimals.
     */
    int getColorValue(CellRange2 cellRange2) {
        IntHolder intHolder = new IntHolder();
        if (cellRange2.rowSelected) {
            this.sheet.getRowsDecimalPlaces(cellRange2.row, cellRange2.rowExtent, intHolder);
        } else if (cellRange2.colSelected) {
            this.sheet.getColumnsDecimalPlaces(cellRange2.col, cellRange2.colExtent, intHolder);
        } else if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            this.sheet.readDecimalPlacesRange(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, intHolder);
        } else {
            intHolder.setValue(this.sheet.getCellDecimals(cellRange2.col, cellRange2.row));
        }
        return intHolder.getValue();
    }

    int getColor(CellRange2 cellRange2, BooleanHolder booleanHolder) {
        // The holder starts at 16777215, and the flag defaults to true. The single-cell branch
        // never changes that flag, so only row, column and multi-cell reads can report false.
        // matchesText(int) relies on that flag.
        IntHolder intHolder = new IntHolder(16777215);
        boolean z = true;
        if (cellRange2.rowSelected) {
            z = this.sheet.getRowsBackground(cellRange2.row, cellRange2.rowExtent, intHolder);
        } else if (cellRange2.colSelected) {
            z = this.sheet.getColumnsBackground(cellRange2.col, cellRange2.colExtent, intHolder);
        } else if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            z = this.sheet.readFontColor(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, intHolder);
        } else {
            intHolder.setValue(this.sheet.getCellBackground(cellRange2.col, cellRange2.row));
        }
        if (booleanHolder != null) {
            booleanHolder.setValue(z);
        }
        return intHolder.getValue();
    }

    int getTextColor(CellRange2 cellRange2, BooleanHolder booleanHolder) {
        // Same shape as getColor, but the seed is -16777216 and the sheet's text-color readers are
        // used. The flag is copied only when a holder is given.
        IntHolder intHolder = new IntHolder(-16777216);
        boolean z = true;
        if (cellRange2.rowSelected) {
            z = this.sheet.getRowsTextColor(cellRange2.row, cellRange2.rowExtent, intHolder);
        } else if (cellRange2.colSelected) {
            z = this.sheet.getColumnsTextColor(cellRange2.col, cellRange2.colExtent, intHolder);
        } else if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            z = this.sheet.readRangeColor(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, intHolder);
        } else {
            intHolder.setValue(this.sheet.getCellTextColor(cellRange2.col, cellRange2.row));
        }
        if (booleanHolder != null) {
            booleanHolder.setValue(z);
        }
        return intHolder.getValue();
    }

    // Reads the range's state into the holder and reports whether the holder's value changed.
    boolean setCellFlagIfChanged(CellRange2 cellRange2, BooleanHolder booleanHolder) {
        // The holder's incoming value is the baseline for the comparison. Example: it enters true,
        // and isCellLocked returns false for a single cell, so the method returns true. A single
        // cell here means both extents are at most 1.
        boolean value = booleanHolder.getValue();
        if (cellRange2.rowSelected) {
            this.sheet.getRowsWrap(cellRange2.row, cellRange2.rowExtent, booleanHolder);
        } else if (cellRange2.colSelected) {
            this.sheet.getColumnsWrap(cellRange2.col, cellRange2.colExtent, booleanHolder);
        } else if (cellRange2.rowExtent <= 1 && cellRange2.colExtent <= 1) {
            booleanHolder.setValue(this.sheet.isCellLocked(cellRange2.col, cellRange2.row));
        } else {
            this.sheet.readWrap(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, booleanHolder);
        }
        return booleanHolder.getValue() != value;
    }

    /**
     * Row, column and rectangle readers fill a mutable string and report a flag. A single cell
     * copies getCellFontName into the string.
     */
    String getFontName(CellRange2 cellRange2, BooleanHolder booleanHolder) {
        EditableString editableString = new EditableString();
        boolean z = true;
        if (cellRange2.rowSelected) {
            z = this.sheet.getRowsFontName(cellRange2.row, cellRange2.rowExtent, editableString);
        } else if (cellRange2.colSelected) {
            z = this.sheet.getColumnsFontName(cellRange2.col, cellRange2.colExtent, editableString);
        } else if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            z = this.sheet.readFontName(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, editableString);
        } else {
            editableString.set(this.sheet.getCellFontName(cellRange2.col, cellRange2.row));
        }
        // An empty read falls back to "Helvetica", so callers never see "". This also affects
        // matchesText(String), which compares against the substituted name.
        if (editableString.length() == 0) {
            editableString.set("Helvetica");
        }
        if (booleanHolder != null) {
            booleanHolder.setValue(z);
        }
        return editableString.toString();
    }

    /**
     * The holder is seeded with 11.0. A single cell reads getCellNumber into it; the other
     * branches also return a flag.
     */
    int getFontSize(CellRange2 cellRange2, BooleanHolder booleanHolder) {
        DoubleHolder doubleHolder = new DoubleHolder(11.0d);
        boolean z = true;
        if (cellRange2.rowSelected) {
            z = this.sheet.getRowsFontSize(cellRange2.row, cellRange2.rowExtent, doubleHolder);
        } else if (cellRange2.colSelected) {
            z = this.sheet.getColumnsFontSize(cellRange2.col, cellRange2.colExtent, doubleHolder);
        } else if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            z = this.sheet.readFontSize(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, doubleHolder);
        } else {
            doubleHolder.setValue(this.sheet.getCellNumber(cellRange2.col, cellRange2.row));
        }
        if (booleanHolder != null) {
            booleanHolder.setValue(z);
        }
        // The cast truncates toward zero, so 10.5 becomes 10. matchesFontSize compares against
        // this truncated value.
        return (int) doubleHolder.getValue();
    }

    /**
     * The selection is converted to a CellExtent and the holder is seeded with _nfns_minus. The
     * boolean returned by hasNegativeStyle is ignored, so only the holder's value is returned.
     */
    SpreadsheetStyles.NegativeStyle getNumberFormat(CellRange2 cellRange2) {
        CellExtent cellExtent = cellRange2.toRange();
        SpreadsheetStyles.NegativeStyleHolder negativeStyleHolder = new SpreadsheetStyles.NegativeStyleHolder(SpreadsheetStyles.NegativeStyle._nfns_minus);
        this.sheet.hasNegativeStyle(cellExtent, negativeStyleHolder);
        return negativeStyleHolder.getStyle();
    }

    /**
     * Each of the setters below converts the selection with toRange() and passes it, with the
     * value, to one sheet method. They make no rowSelected or colSelected distinction of their
     * own.
     */
    void setStyleFlag(CellRange2 cellRange2, FormatConstants.TimeFormat timeFormat) {
        this.sheet.setFontSpec(cellRange2.toRange(), timeFormat);
    }

    void setStyleType(CellRange2 cellRange2, FormatConstants.LocaleId localeId) {
        this.sheet.setAlignmentSpec(cellRange2.toRange(), localeId);
    }

    void setStyleAlign(CellRange2 cellRange2, FormatConstants.DateFormat2 dateFormat2) {
        this.sheet.setBorderSpec(cellRange2.toRange(), dateFormat2);
    }

    /**
     * Passes both the date and the time value to setBorderAndFont in one call on the same extent.
     */
    void setStyleAlignWrap(CellRange2 cellRange2, FormatConstants.DateFormat2 dateFormat2, FormatConstants.TimeFormat timeFormat) {
        this.sheet.setBorderAndFont(cellRange2.toRange(), dateFormat2, timeFormat);
    }

    /**
     * Forwards the category to setFillSpec for the selection's extent.
     */
    void setStyleColor(CellRange2 cellRange2, SpreadsheetStyles.NumberFormatCategory numberFormatCategory) {
        this.sheet.setFillSpec(cellRange2.toRange(), numberFormatCategory);
    }

    /**
     * Forwards the negative-number style to setProtectionSpec. getNumberFormat reads the same
     * style kind back.
     */
    void setStyleNumber(CellRange2 cellRange2, SpreadsheetStyles.NegativeStyle negativeStyle) {
        CellExtent cellExtent = cellRange2.toRange();
        this.sheet.setProtectionSpec(cellExtent, negativeStyle);
    }

    /**
     * Forwards the integer to the sheet's setPalette for the selection's extent.
     */
    void setPalette(CellRange2 cellRange2, int i) {
        this.sheet.setPalette(cellRange2.toRange(), i);
    }

    /**
     * Writes only along the selection's last column. A whole-row selection is left untouched; a
     * whole-column selection uses setColumnRightBorder on that column with count 1; a cell range
     * uses setRangeAlignment on that column from row to lastRow().
     */
    void setIndent(CellRange2 cellRange2, int i) {
        if (!cellRange2.rowSelected) {
            if (cellRange2.colSelected) {
                this.sheet.setColumnRightBorder(cellRange2.lastCol(), 1, i);
            } else {
                this.sheet.setRangeAlignment(cellRange2.lastCol(), cellRange2.row, cellRange2.lastCol(), cellRange2.lastRow(), i);
            }
        }
    }

    /**
     * Reads the selection's first row into the holder. Whole rows read getRowTopBorder for one
     * row; whole columns read row 0 from col to lastCol(); a cell range reads its own first row.
     * setBorderIndex writes the same coordinates.
     */
    void setSpanInfo(CellRange2 cellRange2, IntHolder intHolder) {
        if (cellRange2.rowSelected) {
            this.sheet.getRowTopBorder(cellRange2.row, 1, intHolder);
        } else if (cellRange2.colSelected) {
            this.sheet.getTopBorder(cellRange2.col, 0, cellRange2.lastCol(), 0, intHolder);
        } else {
            this.sheet.getTopBorder(cellRange2.col, cellRange2.row, cellRange2.lastCol(), cellRange2.row, intHolder);
        }
    }

    /**
     * Reads the selection's bottom edge. Whole rows use lastRow() with count 1; whole columns use
     * getColumnBottomBorder over all colExtent columns; a cell range reads lastRow() from col to
     * lastCol().
     */
    void setSpanSize(CellRange2 cellRange2, IntHolder intHolder) {
        if (cellRange2.rowSelected) {
            this.sheet.getRowBottomBorder(cellRange2.lastRow(), 1, intHolder);
        } else if (cellRange2.colSelected) {
            this.sheet.getColumnBottomBorder(cellRange2.col, cellRange2.colExtent, intHolder);
        } else {
            this.sheet.getBottomBorder(cellRange2.col, cellRange2.lastRow(), cellRange2.lastCol(), cellRange2.lastRow(), intHolder);
        }
    }

    /**
     * Forwards the integer to setInteger for the selection's extent.
     */
    void setIntProperty(CellRange2 cellRange2, int i) {
        this.sheet.setInteger(cellRange2.toRange(), i);
    }

    /**
     * Forwards the flag to setRangeFlag for the selection's extent.
     */
    void setUpdatesSuspended(CellRange2 cellRange2, boolean z) {
        this.sheet.setRangeFlag(cellRange2.toRange(), z);
    }

    /**
     * Writes to the top edge that setSpanInfo reads. Whole rows write the first row with count 1;
     * whole columns write row 0 from col to lastCol(); a cell range writes its first row.
     */
    void setBorderIndex(CellRange2 cellRange2, int i) {
        if (cellRange2.rowSelected) {
            this.sheet.setCellIntProperty(cellRange2.row, 1, i);
        } else if (cellRange2.colSelected) {
            this.sheet.setRegionStyle(cellRange2.col, 0, cellRange2.lastCol(), 0, i);
        } else {
            this.sheet.setRegionStyle(cellRange2.col, cellRange2.row, cellRange2.lastCol(), cellRange2.row, i);
        }
    }

    /**
     * Writes the bottom edge: lastRow() for whole rows, or the last row across col..lastCol() for
     * a cell range. A whole-column selection falls through both tests and changes nothing.
     */
    void setLeftBorder(CellRange2 cellRange2, int i) {
        if (cellRange2.rowSelected) {
            this.sheet.setRowBottomBorder(cellRange2.lastRow(), 1, i);
        } else if (!cellRange2.colSelected) {
            this.sheet.setRangeDelta(cellRange2.col, cellRange2.lastRow(), cellRange2.lastCol(), cellRange2.lastRow(), i);
        }
    }

    /**
     * Forwards the horizontal alignment to setHorizontalAlignment for the selection's extent.
     */
    void setHAlign(CellRange2 cellRange2, FormulaConstants.HorizontalAlignment horizontalAlignment) {
        this.sheet.setHorizontalAlignment(cellRange2.toRange(), horizontalAlignment);
    }

    void setVAlign(CellRange2 cellRange2, FormulaConstants.VerticalAlignment verticalAlignment) {
        this.sheet.setVerticalAlignment(cellRange2.toRange(), verticalAlignment);
    }

    /**
     * Forwards the flag to toggleRangeAligned for the selection's extent.
     */
    void setWrapFlag(CellRange2 cellRange2, boolean z) {
        this.sheet.toggleRangeAligned(cellRange2.toRange(), z);
    }

    void setFlag(CellRange2 cellRange2, boolean z) {
        this.sheet.setFlag(cellRange2.toRange(), z);
    }

    void setUnderlineFlag(CellRange2 cellRange2, boolean z) {
        this.sheet.setUnderlineFlag(cellRange2.toRange(), z);
    }

    void setFlag2(CellRange2 cellRange2, boolean z) {
        this.sheet.setFlag2(cellRange2.toRange(), z);
    }

    /**
     * Applies one value through four setters to the whole selection: the full row count for rows,
     * the full column count for columns, or the shared CellExtent for a range. Unlike
     * setAllBorders, no call is narrowed to an edge.
     */
    void setAllBordersAlt(CellRange2 cellRange2, int i) {
        if (cellRange2.rowSelected) {
            this.sheet.setCellIntProperty(cellRange2.row, cellRange2.rowExtent, i);
            this.sheet.setRowBottomBorder(cellRange2.row, cellRange2.rowExtent, i);
            this.sheet.setCellDelta(cellRange2.row, cellRange2.rowExtent, i);
            this.sheet.setCellFlagValue(cellRange2.row, cellRange2.rowExtent, i);
        } else if (cellRange2.colSelected) {
            this.sheet.applyDecrementStep(cellRange2.col, cellRange2.colExtent, i);
            this.sheet.setColumnBottomBorder(cellRange2.col, cellRange2.colExtent, i);
            this.sheet.setColumnLeftBorder(cellRange2.col, cellRange2.colExtent, i);
            this.sheet.setColumnRightBorder(cellRange2.col, cellRange2.colExtent, i);
        } else {
            CellExtent range = cellRange2.toRange();
            this.sheet.applyRangeDecrement(range, i);
            this.sheet.applySelectionEffect(range, i);
            this.sheet.applyRangeFlagNum(range, i);
            this.sheet.applyRangeEffect(range, i);
        }
    }

    /**
     * Writes only the outline, as four edges. For a range, the top and bottom rows span
     * col..lastCol(), and the right and left columns span row..lastRow(). Whole rows use row 0 for
     * the left side; whole columns use row 0 for the top and count-1 calls for the side columns.
     */
    void setAllBorders(CellRange2 cellRange2, int i) {
        if (cellRange2.rowSelected) {
            this.sheet.setCellIntProperty(cellRange2.row, 1, i);
            this.sheet.setRowBottomBorder(cellRange2.lastRow(), 1, i);
            this.sheet.setRangeIncrement(0, cellRange2.row, 0, cellRange2.lastRow(), i);
        } else if (cellRange2.colSelected) {
            this.sheet.setRegionStyle(cellRange2.col, 0, cellRange2.lastCol(), 0, i);
            this.sheet.setColumnLeftBorder(cellRange2.col, 1, i);
            this.sheet.setColumnRightBorder(cellRange2.lastCol(), 1, i);
        } else {
            this.sheet.setRegionStyle(cellRange2.col, cellRange2.row, cellRange2.lastCol(), cellRange2.row, i);
            this.sheet.setRangeDelta(cellRange2.col, cellRange2.lastRow(), cellRange2.lastCol(), cellRange2.lastRow(), i);
            this.sheet.setRangeAlignment(cellRange2.lastCol(), cellRange2.row, cellRange2.lastCol(), cellRange2.lastRow(), i);
            this.sheet.setRangeIncrement(cellRange2.col, cellRange2.row, cellRange2.col, cellRange2.lastRow(), i);
        }
    }

    /**
     * Inner lines stop one short of the outer edge so the outline is not touched. Example:
     * rowExtent 3 gives setRowBottomBorder a count of 2, covering the first two rows. A single-row
     * selection passes a count of 0.
     */
    void setBorderInner(CellRange2 cellRange2, int i) {
        if (cellRange2.rowSelected) {
            this.sheet.setCellFlagValue(cellRange2.row, cellRange2.rowExtent, i);
            this.sheet.setRowBottomBorder(cellRange2.row, cellRange2.rowExtent - 1, i);
        } else if (cellRange2.colSelected) {
            this.sheet.setColumnRightBorder(cellRange2.col, cellRange2.colExtent - 1, i);
            this.sheet.setColumnBottomBorder(cellRange2.col, cellRange2.colExtent, i);
        } else {
            // The column bound ends at lastCol()-1 and the row bound at lastRow()-1. For a
            // one-column or one-row range, the corresponding end falls before its start.
            this.sheet.setRangeAlignment(cellRange2.col, cellRange2.row, cellRange2.lastCol() - 1, cellRange2.lastRow(), i);
            this.sheet.setRangeDelta(cellRange2.col, cellRange2.row, cellRange2.lastCol(), cellRange2.lastRow() - 1, i);
        }
    }

    /**
     * The flag picks between merging the selection and removing the span anchored at the
     * selection's top-left cell.
     */
    void setBorderFlag(CellRange2 cellRange2, boolean z) {
        if (z) {
            // The last two arguments are extra-cell counts, not end coordinates. Example: a 3×2
            // range passes 2 and 1. updateMergeState compares against exactly these counts.
            this.sheet.mergeCells(cellRange2.col, cellRange2.row, cellRange2.colExtent - 1, cellRange2.rowExtent - 1);
        } else {
            this.sheet.removeSpanAndRedraw(cellRange2.col, cellRange2.row);
        }
    }

    // Sets the holder to 0 (not merged), 1 (merged exactly over the range) or 2 (merged otherwise); returns whether it changed.
    boolean updateMergeState(CellRange2 cellRange2, IntHolder intHolder) {
        // Saves the incoming value so the return can report whether the recomputed state differs
        // from it.
        int previous = intHolder.getValue();
        BooleanHolder booleanHolder = new BooleanHolder(false);
        IntHolder extraCols = new IntHolder(0);
        IntHolder extraRows = new IntHolder(0);
        IntHolder anchorCol = new IntHolder(0);
        IntHolder anchorRow = new IntHolder(0);
        // Reset to 0 first, so an unmerged anchor always leaves 0 no matter what the holder held
        // before.
        intHolder.setValue(0);
        this.sheet.readCellStateInto(cellRange2.col, cellRange2.row, false, booleanHolder, extraCols, extraRows, anchorCol, anchorRow);
        // Example: a selection with colExtent 3 and rowExtent 2, where the sheet reports 2 extra
        // columns and 1 extra row, gives 1. One extra column gives 2, and none either way leaves
        // 0.
        if (extraCols.getValue() > 0 || extraRows.getValue() > 0) {
            if (extraCols.getValue() == cellRange2.colExtent - 1 && extraRows.getValue() == cellRange2.rowExtent - 1) {
                intHolder.setValue(1);
            } else {
                intHolder.setValue(2);
            }
        }
        return intHolder.getValue() != previous;
    }

    /**
     * Reads the left edge into the holder. Whole rows read column 0 over row..lastRow(); whole
     * columns read the first column with count 1; a cell range reads column col over its rows.
     * setCellIntValue writes the same coordinates.
     */
    void setRangeValueNumber(CellRange2 cellRange2, IntHolder intHolder) {
        if (cellRange2.rowSelected) {
            this.sheet.getLeftBorder(0, cellRange2.row, 0, cellRange2.lastRow(), intHolder);
        } else if (cellRange2.colSelected) {
            this.sheet.getColumnLeftBorder(cellRange2.col, 1, intHolder);
        } else {
            this.sheet.getLeftBorder(cellRange2.col, cellRange2.row, cellRange2.col, cellRange2.lastRow(), intHolder);
        }
    }

    /**
     * Writes the left edge at the same coordinates that setRangeValueNumber(CellRange2, IntHolder)
     * reads.
     */
    void setCellIntValue(CellRange2 cellRange2, int i) {
        if (cellRange2.rowSelected) {
            this.sheet.setRangeIncrement(0, cellRange2.row, 0, cellRange2.lastRow(), i);
        } else if (cellRange2.colSelected) {
            this.sheet.setColumnLeftBorder(cellRange2.col, 1, i);
        } else {
            this.sheet.setRangeIncrement(cellRange2.col, cellRange2.row, cellRange2.col, cellRange2.lastRow(), i);
        }
    }

    /**
     * The int is widened to double before it goes to the sheet's setNumber.
     */
    void setNumber(CellRange2 cellRange2, int i) {
        this.sheet.setNumber(cellRange2.toRange(), (double) i);
    }

    /**
     * Wraps the string in a TextString and passes it to setFormula for the selection's extent.
     */
    void setRangeText(CellRange2 cellRange2, String str) {
        this.sheet.setFormula(cellRange2.toRange(), new TextString(str));
    }

    /**
     * Reads the right edge. Whole rows use getRowRightBorder over all rowExtent rows; whole
     * columns read lastCol() with count 1; a cell range reads column lastCol() from row to
     * lastRow().
     */
    void readDecimals(CellRange2 cellRange2, IntHolder intHolder) {
        if (cellRange2.rowSelected) {
            this.sheet.getRowRightBorder(cellRange2.row, cellRange2.rowExtent, intHolder);
        } else if (cellRange2.colSelected) {
            this.sheet.getColumnRightBorder(cellRange2.lastCol(), 1, intHolder);
        } else {
            this.sheet.getRightBorder(cellRange2.lastCol(), cellRange2.row, cellRange2.lastCol(), cellRange2.lastRow(), intHolder);
        }
    }

    /**
     * Forwards the integer to the sheet method of the same name for the selection's extent.
     */
    void applyActionKeepingFlag(CellRange2 cellRange2, int i) {
        this.sheet.applyActionKeepingFlag(cellRange2.toRange(), i);
    }

    /**
     * Works like setCellFlagIfChanged but with a number-format category. The incoming category is
     * the baseline, and the return is true when the freshly read one differs.
     */
    boolean applyAndCheckChange(CellRange2 cellRange2, SpreadsheetStyles.NumberFormatCategoryHolder categoryHolder) {
        SpreadsheetStyles.NumberFormatCategory category = categoryHolder.getCategory();
        if (cellRange2.rowSelected) {
            this.sheet.getRowsNumberFormat(cellRange2.row, cellRange2.rowExtent, categoryHolder);
        } else if (cellRange2.colSelected) {
            this.sheet.getColumnsNumberFormat(cellRange2.col, cellRange2.colExtent, categoryHolder);
        } else if (cellRange2.rowExtent <= 1 && cellRange2.colExtent <= 1) {
            categoryHolder.setCategory(this.sheet.getCellNumberFormat(cellRange2.col, cellRange2.row));
        } else {
            this.sheet.readDisplayType(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, categoryHolder);
        }
        // equals is called on the category read back from the sheet, so that category must not be
        // null. A null baseline only makes the result true.
        return !categoryHolder.getCategory().equals(category);
    }

    /**
     * The holder is seeded with _cf_ha_general. A single cell takes getCellType2 directly and
     * keeps the flag at true; the other branches also report a flag.
     */
    FormulaConstants.HorizontalAlignment getHorizontalAlign(CellRange2 cellRange2, BooleanHolder booleanHolder) {
        FormulaConstants.HorizontalAlignHolder horizontalAlignHolder = new FormulaConstants.HorizontalAlignHolder(FormulaConstants.HorizontalAlignment._cf_ha_general);
        boolean z = true;
        if (cellRange2.rowSelected) {
            z = this.sheet.getRowsHorizontalAlignment(cellRange2.row, cellRange2.rowExtent, horizontalAlignHolder);
        } else if (cellRange2.colSelected) {
            z = this.sheet.getColumnsHorizontalAlignment(cellRange2.col, cellRange2.colExtent, horizontalAlignHolder);
        } else if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            z = this.sheet.readHAlign(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, horizontalAlignHolder);
        } else {
            horizontalAlignHolder.setHorizontalAlign(this.sheet.getCellType2(cellRange2.col, cellRange2.row));
        }
        if (booleanHolder != null) {
            booleanHolder.setValue(z);
        }
        return horizontalAlignHolder.getHorizontalAlign();
    }

    /**
     * Vertical counterpart of getHorizontalAlign, seeded with _cf_va_bottom. A single cell reads
     * getCellAlignment.
     */
    FormulaConstants.VerticalAlignment getVerticalAlign(CellRange2 cellRange2, BooleanHolder booleanHolder) {
        FormulaConstants.VerticalAlignHolder verticalAlignHolder = new FormulaConstants.VerticalAlignHolder(FormulaConstants.VerticalAlignment._cf_va_bottom);
        boolean z = true;
        if (cellRange2.rowSelected) {
            z = this.sheet.getRowsVerticalAlignment(cellRange2.row, cellRange2.rowExtent, verticalAlignHolder);
        } else if (cellRange2.colSelected) {
            z = this.sheet.getColumnsVerticalAlignment(cellRange2.col, cellRange2.colExtent, verticalAlignHolder);
        } else if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            z = this.sheet.readVAlign(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, verticalAlignHolder);
        } else {
            verticalAlignHolder.setVerticalAlign(this.sheet.getCellAlignment(cellRange2.col, cellRange2.row));
        }
        if (booleanHolder != null) {
            booleanHolder.setValue(z);
        }
        return verticalAlignHolder.getVerticalAlign();
    }

    /**
     * Two holders are in play: a fresh one receives the value, and the caller's optional holder
     * receives the flag. A single cell reads hasCellUnderline and keeps the flag at true; a range
     * calls allCellsEqual.
     */
    boolean checkFlag(CellRange2 cellRange2, BooleanHolder booleanHolder) {
        BooleanHolder booleanHolder2 = new BooleanHolder();
        boolean z = true;
        if (cellRange2.rowSelected) {
            z = this.sheet.getRowsUnderline(cellRange2.row, cellRange2.rowExtent, booleanHolder2);
        } else if (cellRange2.colSelected) {
            z = this.sheet.getColumnsUnderline(cellRange2.col, cellRange2.colExtent, booleanHolder2);
        } else if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            z = this.sheet.allCellsEqual(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, booleanHolder2);
        } else {
            booleanHolder2.setValue(this.sheet.hasCellUnderline(cellRange2.col, cellRange2.row));
        }
        if (booleanHolder != null) {
            booleanHolder.setValue(z);
        }
        return booleanHolder2.getValue();
    }

    /**
     * Same two-holder scheme as checkFlag, using the sheet's bold readers. matchesBold builds on
     * it.
     */
    boolean checkAllCells(CellRange2 cellRange2, BooleanHolder booleanHolder) {
        BooleanHolder booleanHolder2 = new BooleanHolder();
        boolean z = true;
        if (cellRange2.rowSelected) {
            z = this.sheet.getRowsBold(cellRange2.row, cellRange2.rowExtent, booleanHolder2);
        } else if (cellRange2.colSelected) {
            z = this.sheet.getColumnsBold(cellRange2.col, cellRange2.colExtent, booleanHolder2);
        } else if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            z = this.sheet.readBold(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, booleanHolder2);
        } else {
            booleanHolder2.setValue(this.sheet.isCellBold(cellRange2.col, cellRange2.row));
        }
        if (booleanHolder != null) {
            booleanHolder.setValue(z);
        }
        return booleanHolder2.getValue();
    }

    /**
     * The holder starts false, and no flag is reported. A single cell (both extents at most 1)
     * reads isCellWrapped, and a larger range calls allCellsEqualWide.
     */
    boolean isStrikeout(CellRange2 cellRange2) {
        BooleanHolder booleanHolder = new BooleanHolder(false);
        if (cellRange2.rowSelected) {
            this.sheet.getRowsThousandsSep(cellRange2.row, cellRange2.rowExtent, booleanHolder);
        } else if (cellRange2.colSelected) {
            this.sheet.getColumnsThousandsSep(cellRange2.col, cellRange2.colExtent, booleanHolder);
        } else if (cellRange2.rowExtent <= 1 && cellRange2.colExtent <= 1) {
            booleanHolder.setValue(this.sheet.isCellWrapped(cellRange2.col, cellRange2.row));
        } else {
            this.sheet.allCellsEqualWide(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, booleanHolder);
        }
        return booleanHolder.getValue();
    }

    /**
     * Returns the sheet's isUpdating result as it is. A null sheet throws NullPointerException.
     */
    boolean isSheetReady() {
        return this.sheet.isUpdating();
    }

    /**
     * The boolean argument is passed unchanged to whichever reader runs. The holder comes from its
     * no-argument constructor, so what an unset read returns depends on that holder.
     */
    FormatConstants.DateFormat2 readDateTime(CellRange2 cellRange2, boolean z) {
        FormatConstants.DateFormatHolder dateFormatHolder = new FormatConstants.DateFormatHolder();
        if (cellRange2.rowSelected) {
            this.sheet.getRowsDateFormat(cellRange2.row, cellRange2.rowExtent, dateFormatHolder, z);
        } else if (cellRange2.colSelected) {
            this.sheet.getColumnsDateFormat(cellRange2.col, cellRange2.colExtent, dateFormatHolder, z);
        } else if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            this.sheet.readDateTimeText(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, dateFormatHolder, z);
        } else {
            dateFormatHolder.setDateFormat(this.sheet.getFormatResult(cellRange2.col, cellRange2.row, z));
        }
        return dateFormatHolder.getDateFormat();
    }

    /**
     * Time-format counterpart of readDateTime, passing the same boolean through to every branch.
     */
    FormatConstants.TimeFormat readTimeFormat(CellRange2 cellRange2, boolean z) {
        FormatConstants.TimeFormatHolder timeFormatHolder = new FormatConstants.TimeFormatHolder();
        if (cellRange2.rowSelected) {
            this.sheet.getRowsTimeFormat(cellRange2.row, cellRange2.rowExtent, timeFormatHolder, z);
        } else if (cellRange2.colSelected) {
            this.sheet.getColumnsTimeFormat(cellRange2.col, cellRange2.colExtent, timeFormatHolder, z);
        } else if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            this.sheet.readDateTimeValue(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, timeFormatHolder, z);
        } else {
            timeFormatHolder.setTimeFormat(this.sheet.getFormat(cellRange2.col, cellRange2.row, z));
        }
        return timeFormatHolder.getTimeFormat();
    }

    /**
     * The holder is seeded with LocaleId.currency_invalid. A single cell takes getCellFormat
     * directly.
     */
    FormatConstants.LocaleId getStyleType(CellRange2 cellRange2) {
        FormatConstants.CurrencyHolder currencyHolder = new FormatConstants.CurrencyHolder(FormatConstants.LocaleId.currency_invalid);
        if (cellRange2.rowSelected) {
            this.sheet.getRowsCurrency(cellRange2.row, cellRange2.rowExtent, currencyHolder);
        } else if (cellRange2.colSelected) {
            this.sheet.getColumnsCurrency(cellRange2.col, cellRange2.colExtent, currencyHolder);
        } else if (cellRange2.rowExtent > 1 || cellRange2.colExtent > 1) {
            this.sheet.readCurrencyCode(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, currencyHolder);
        } else {
            currencyHolder.setCurrency(this.sheet.getCellFormat(cellRange2.col, cellRange2.row));
        }
        return currencyHolder.getCurrency();
    }

    /**
     * The matches methods call a reader with a fresh holder. They return true only when the
     * reader's flag is true and the value equals the argument. Here equals is called on the
     * argument, so it must not be null.
     */
    boolean matchesVAlign(CellRange2 cellRange2, FormulaConstants.VerticalAlignment verticalAlignment) {
        BooleanHolder booleanHolder = new BooleanHolder();
        FormulaConstants.VerticalAlignment verticalAlign = getVerticalAlign(cellRange2, booleanHolder);
        return booleanHolder.getValue() && verticalAlignment.equals(verticalAlign);
    }

    boolean matchesHAlign(CellRange2 cellRange2, FormulaConstants.HorizontalAlignment horizontalAlignment) {
        BooleanHolder booleanHolder = new BooleanHolder();
        FormulaConstants.HorizontalAlignment horizontalAlign = getHorizontalAlign(cellRange2, booleanHolder);
        return booleanHolder.getValue() && horizontalAlignment.equals(horizontalAlign);
    }

    /**
     * Compares against allCellsMatch, which reads italic state.
     */
    boolean matchesFlag(CellRange2 cellRange2, boolean z) {
        BooleanHolder booleanHolder = new BooleanHolder();
        boolean allCellsMatch = allCellsMatch(cellRange2, booleanHolder);
        return booleanHolder.getValue() && z == allCellsMatch;
    }

    boolean matchesFlagAlt(CellRange2 cellRange2, boolean z) {
        BooleanHolder booleanHolder = new BooleanHolder();
        boolean checkFlag = checkFlag(cellRange2, booleanHolder);
        return booleanHolder.getValue() && z == checkFlag;
    }

    /**
     * This overload takes an int and compares it with getTextColor. It is also false when the read
     * flag is false.
     */
    boolean matchesFlagAlt(CellRange2 cellRange2, int i) {
        BooleanHolder booleanHolder = new BooleanHolder();
        int textColor = getTextColor(cellRange2, booleanHolder);
        return booleanHolder.getValue() && i == textColor;
    }

    boolean matchesFontSize(CellRange2 cellRange2, int i) {
        BooleanHolder booleanHolder = new BooleanHolder();
        int fontSize = getFontSize(cellRange2, booleanHolder);
        return booleanHolder.getValue() && i == fontSize;
    }

    /**
     * Compares against the name after the "Helvetica" fallback, so passing "Helvetica" matches a
     * range whose read was empty. The argument must not be null.
     */
    boolean matchesText(CellRange2 cellRange2, String str) {
        BooleanHolder booleanHolder = new BooleanHolder();
        String fontName = getFontName(cellRange2, booleanHolder);
        return booleanHolder.getValue() && str.equals(fontName);
    }

    /**
     * The int overload compares against getColor, not getTextColor.
     */
    boolean matchesText(CellRange2 cellRange2, int i) {
        BooleanHolder booleanHolder = new BooleanHolder();
        int color = getColor(cellRange2, booleanHolder);
        return booleanHolder.getValue() && i == color;
    }

    /**
     * Italic reader with the same two-holder scheme as checkFlag. The single-cell test checks for
     * small extents first, but the split between cases is the same as in the other readers.
     */
    boolean allCellsMatch(CellRange2 cellRange2, BooleanHolder booleanHolder) {
        BooleanHolder booleanHolder2 = new BooleanHolder();
        boolean z = true;
        if (cellRange2.rowSelected) {
            z = this.sheet.getRowsItalic(cellRange2.row, cellRange2.rowExtent, booleanHolder2);
        } else if (cellRange2.colSelected) {
            z = this.sheet.getColumnsItalic(cellRange2.col, cellRange2.colExtent, booleanHolder2);
        } else if (cellRange2.rowExtent <= 1 && cellRange2.colExtent <= 1) {
            booleanHolder2.setValue(this.sheet.isCellItalic(cellRange2.col, cellRange2.row));
        } else {
            z = this.sheet.getRangeItalic(cellRange2.col, cellRange2.row, (cellRange2.col + cellRange2.colExtent) - 1, (cellRange2.row + cellRange2.rowExtent) - 1, booleanHolder2);
        }
        if (booleanHolder != null) {
            booleanHolder.setValue(z);
        }
        return booleanHolder2.getValue();
    }

    /**
     * True only when the bold read reports true through its flag and its value equals the
     * argument.
     */
    boolean matchesBold(CellRange2 cellRange2, boolean z) {
        BooleanHolder booleanHolder = new BooleanHolder();
        boolean checkAllCells = checkAllCells(cellRange2, booleanHolder);
        return booleanHolder.getValue() && z == checkAllCells;
    }
}
