package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the width of a column in a Table by saving and restoring its state.
 */

class SetColumnWidthAction extends StateSnapshotAction {
    public SetColumnWidthAction(TextDocument doc, Table target, int columnIndex) {
        super(doc, target, columnIndex,  ByteArrays.labelOf(new TextString("Set Column Width"), null));
    }

    @Override
    public void prepare() {
        // One snapshot serves both directions: execute() and undo() each call restore(true) on the
        // state saved here.
        saveState();
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        restore(true);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        restore(true);
        return true;
    }

    @Override
    public void onDealloc() {
    }
}
