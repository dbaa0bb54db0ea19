/*
 * Adapts a TableModel-backed drawing to sheet operations on a SpreadsheetWorkbook. Visibility,
 * hiding, reordering and formatting calls become sheet-index lookups and calls on model, and
 * findElement appends a new active worksheet and returns a ForwardingSheetWriter over it. Both
 * state and model start null and are set from outside, and onDealloc releases whichever of them is
 * set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

public class ConditionalFormatView extends NullDrawing {
    public ConditionalFormatView(TableModel state) {
        super(state);
        // Field initializers have already run once super returns, so these assignments only
        // restate the null start.
        this.state = null;
        model = null;
    }
    @Override
    public void onDealloc() {
        if (state != null) {
            state.release();
            state = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public boolean isEmpty() {
        return state.enabled;
    }

    @Override
    public boolean isVisible(int total) {
        // Stays false when there is no model, so nothing is removed then.
        boolean removed = false;
        if (model != null) {
            int idx = model.sheetIndexAt(total);
            removed = model.removeSheetAt(idx);
        }
        return removed;
    }

    @Override
    public boolean isHidden(int total) {
        int idx = model.sheetIndexAt(total);
        WorksheetFormat sheet = model.getSheet(idx);
        sheet.setActive(false);
        return true;
    }

    @Override
    public boolean isInside(int total, int row) {
        int idx = model.sheetIndexAt(total);
        int target = model.sheetIndexAt(row);
        return model.moveSheet(idx, target);
    }

    @Override
    public int getOrder(Style sid) {
        return model.applyCellFormat(sid);
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public SheetHandler findElement(CellGrid book) {
        TextString wsStorage = book.getName();
        // Using the current sheet count as the index appends the new sheet after all existing
        // ones.
        int addIdx = model.getSheetCount();
        Worksheet attachedSheet = model.addWorksheet(wsStorage, addIdx);
        attachedSheet.setActive(true);
        ForwardingSheetWriter wrapper = new ForwardingSheetWriter(this, book, attachedSheet);
        if (wsStorage != null) {
            wsStorage.release();
        }
        return wrapper;
    }

    public SheetStyles state = null;
    public SpreadsheetWorkbook model = null;
}
