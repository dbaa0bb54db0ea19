/*
 * Undoable command for a whole table held in child. prepare copies the table, places a cursor, and
 * records the first row's cell count and the row count. undo removes the table, and execute
 * inserts an empty table of that size at the cursor and appends the saved copy into it. undo runs
 * prepare first, so the saved state matches the table just before removal. execute replaces child
 * with the newly inserted table, so a later undo removes that new table.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

class DeleteTableCommand extends ChildReplaceAction {
    public Table table = null;
    public TextCursor range = null;
    public int cellCount = 0;
    public int rowCount = 0;

    public DeleteTableCommand(TextDocument textDocument, Table table) {
        super(textDocument, table, ByteArrays.localize(new TextString("Delete Table"), null));
        this.range = null;
        this.cellCount = 0;
        this.rowCount = 0;
        // The table argument goes to the base class as child; this field is filled only by
        // prepare.
        this.table = null;
    }

    @Override
    public boolean execute(ObjectFormatHolder objectFormatHolder) {
        // Drops cached run data so insertTable works from the cursor's current position.
        this.range.releaseCaches();
        Table table_ = host.store.insertTable(this.range, this.cellCount, this.rowCount);
        Table table_2;
        // The old child reference is released before child takes a retained reference to the new
        // table.
        if ((table_2 = this.child) != null) {
            table_2.release();
            this.child = null;
        }
        this.child = table_ != null ? (Table)table_.retain() : null;
        this.child.appendChild(this.table);
        if (objectFormatHolder != null) {
            objectFormatHolder.setFillFormat(new CursorRange(table_, 0, table_.getLength()));
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder objectFormatHolder) {
        this.prepare();
        host.store.removeTable(this.child);
        return true;
    }

    @Override
    public void onDealloc() {
        Table table_;
        if ((table_ = this.table) != null) {
            table_.release();
            this.table = null;
        }
        TextCursor textCursor_;
        if ((textCursor_ = this.range) != null) {
            textCursor_.release();
            this.range = null;
        }
    }

    // Keeps a copy of the table, its position and its size.
    @Override
    public void prepare() {
        Table table_;
        if ((table_ = this.table) != null) {
            table_.release();
            this.table = null;
        }
        TextCursor textCursor_;
        if ((textCursor_ = this.range) != null) {
            textCursor_.release();
            this.range = null;
        }
        this.table = (Table)this.child.copyNode((CopyableFlags)null);
        this.range = this.child.createCursor();
        // The cursor goes to the last marker slot, countMarkers minus 1, then to its start; e.g. 3
        // markers select slot 2.
        int n = this.child.countMarkers();
        this.range.setSlot(n - 1);
        this.range.moveToStart();
        TableRow3 tableRow3_ = (TableRow3)this.child.getRowAt(0);
        // A table with no first row records 0 cells.
        this.cellCount = tableRow3_ == null ? 0 : tableRow3_.cellCount();
        this.rowCount = this.child.getRowCount();
    }
}
