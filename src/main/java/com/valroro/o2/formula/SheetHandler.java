/*
 * Base sheet callback class holding a NullDrawing owner and a CellGrid view. Every method here is
 * a default. The protection queries return action allowed, findStyleIndex returns -256, getEditor
 * and getFormulaAt return null, and tryMerge and canPaste return false. The event and setter hooks
 * do nothing. Subclasses override the hooks they need, and SheetCellEntry reads view from whatever
 * handler it holds.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;

class SheetHandler extends RefCounted {
    public SheetHandler(NullDrawing render, CellGrid view) {
        this.owner = null;
        this.view = null;
        this.owner = render;
        this.view = view;
    }

    /**
     * By default there is no editor list.
     */
    public ObjectVector getEditor() {
        return null;
    }

    public void onBeginEdit(int row, int col) {
    }

    /**
     * Range checks take a start row and column plus row and column counts; the default allows
     * every range.
     */
    public SpreadsheetStyles.ProtectionResult getActionState(int row, int col, int numRows, int numCols) {
        return SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    }

    public void onEndEdit(int row, int col) {
    }

    public SpreadsheetStyles.ProtectionResult getRowActionState(int row, int col, int numRows, int numCols) {
        return SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    }

    public void onFocus(int row, int col) {
    }

    public void onSelect(int row, int col) {
    }

    public void onHover(int row, int col) {
    }

    /**
     * By default no formula record is reported for any cell.
     */
    public StyleRecord getFormulaAt(int row, int col) {
        return null;
    }

    public void onScroll(int row, int col) {
    }

    public void onResize(int row, int col) {
    }

    public SpreadsheetStyles.ProtectionResult getWriteState(int row, int col) {
        return SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    }

    public SpreadsheetStyles.ProtectionResult getReadState(int row, int col) {
        return SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    }

    /**
     * The default result is -256 for every style, whatever capture is.
     */
    public int findStyleIndex(CellStyle use, boolean capture) {
        return -256;
    }

    public void clearSelection() {
    }

    public void setActiveSheet(int entry) {
    }

    public void selectCell(int row, int col) {
    }

    public void setNumber(int row, int col, double value, FormatConstants.TriState unit) {
        FormatConstants.TriState u = FormatConstants.TriState._invalid_bool;
    }

    public void setCellIndex(int row, int col, int val) {
    }

    public void setCellRect(int row, int col, int val, int val2) {
    }

    public void setRangeBorder(int top, int left, int bot, int right, int val, int delta) {
    }

    public void setCellFormula(int row, int col, StyleRecord formula) {
    }

    public void setFormulaCell(int row, int col, Cell data) {
    }

    public void setCellFlag(int row, int col, boolean data) {
    }

    public void setTextValue(TextString row) {
    }

    public void setStyle(SelectionSet set) {
    }

    public void setCellArray(int[] row, int val, int col, int val2, int value) {
    }

    /**
     * The default refuses the merge and leaves the out holders unchanged.
     */
    public boolean tryMerge(int row, int col, int val, SpreadsheetStyles.FormatPropertyFlags nodesOut, int paramCount,
            IntHolder out, IntHolder disabledCount) {
        return false;
    }

    /**
     * The default refuses the paste and writes nothing to the holder or reference arguments.
     */
    public boolean canPaste(int row, RecordRef preferVertical, SpreadsheetStyles.RuleTypeHolder quoted, RecordRef itemX,
            BooleanHolder memoryMap) {
        return false;
    }

    public void flush() {
    }

    public void moveCell(int row, int col) {
    }

    public void setRatio(int row, int col, double value, FormatConstants.TriState unit) {
        FormatConstants.TriState u = FormatConstants.TriState._invalid_bool;
    }

    public void setFlagAt(int row, int col, boolean data) {
    }

    public void clearRect(int row, int col, int val, int code2) {
    }

    public void clearCellArray(int[] row, int val, int col, int val2, int value) {
    }

    public void scrollTo(int row, int col) {
    }

    public void copyRect(int row, int col, int val, int code2) {
    }

    @Override
    public void onDealloc() {
    }

    /**
     * Drawing owner given at construction; the defaults here do not read it.
     */
    public NullDrawing owner;
    /**
     * Grid that SheetCellEntry uses to create copies and parse formula cells in applyFormula.
     */
    public CellGrid view;
};
