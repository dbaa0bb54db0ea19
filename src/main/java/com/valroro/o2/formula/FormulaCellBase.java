/*
 * Base that pairs a SheetHandler with a target Cell and an integer position. Subclasses override
 * the copy, query and apply hooks; here they return null, false or 0, or do nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class FormulaCellBase extends RefCounted {
    public FormulaCellBase(SheetHandler view, Cell value) {
        this.sheetHandler = null;
        this.formula = null;
        this.position = 0;
        this.sheetHandler = view;
        this.formula = value;
        this.position = 0;
    }

    public FormulaCellBase copyWithFormula(Cell formula) {
        return null;
    }

    public boolean isFormulaCell() {
        return false;
    }

    public StyleRecord getSharedFormula() {
        return null;
    }

    public int getIndex() {
        return 0;
    }

    public void applyValue() {
    }

    public void applyFormula() {
    }

    @Override
    public void onDealloc() {
    }

    public SheetHandler sheetHandler;
    public Cell formula;
    /**
     * Starts at 0; SheetCellEntry sets it from getIndex in its constructor.
     */
    public int position;
};
