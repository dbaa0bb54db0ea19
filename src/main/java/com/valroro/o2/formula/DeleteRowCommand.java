/*
 * Undoable command for the row at rowIndex of the table held in child. prepare copies the row node
 * and the content of each of its cells. undo removes the row, and execute rebuilds it from those
 * copies. undo runs prepare first, so the saved copy reflects the row just before removal.
 * savedRows holds one vector per cell, in cell order, each with that cell's copied nodes, and both
 * saved values are released before replacement and in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;

class DeleteRowCommand extends ChildReplaceAction {
    public int rowIndex = 0;
    public TableRow3 rowTable = null;
    public ObjectVector savedRows = null;

    public DeleteRowCommand(TextDocument textDocument, Table table, int rowIndex) {
        super(textDocument, table, ByteArrays.localize(new TextString("Delete Row"), null));
        this.rowIndex = rowIndex;
        this.rowTable = null;
        this.savedRows = null;
    }

    @Override
    public boolean execute(ObjectFormatHolder objectFormatHolder) {
        // The cell count comes from the saved copy, so the rebuilt row has as many cells as the
        // removed one.
        int n, n1 = this.rowTable.childCount();
        // Creates a row of n1 cells at the original index.
        TableRow3 tableRow = this.child.createCell(this.rowIndex, n1);
        // Each new cell takes its width, span and shading from the matching saved cell (Table.copyRow).
        // The shading is copied only when the saved cell has one.
        this.child.copyRow(tableRow, this.rowTable);
        for (n = 0; n < n1; ++n) {
            TimedCell fillBase_ = (TimedCell)tableRow.getChildAtIndex(n);
            TextCursor textCursor = fillBase_.createCursor();
            // Cell n receives the nodes saved for cell n, inserted at the cursor from
            // createCursor.
            ObjectVector objectVector_ = (ObjectVector)BinaryIo.itemAt(this.savedRows, n);
            getDocument().store.insertNodes(textCursor, objectVector_);
            if (textCursor == null) continue;
            textCursor.release();
        }
        // Row-level properties are copied after the cells are filled.
        tableRow.copyPropertiesFrom(this.rowTable);
        if (objectFormatHolder != null) {
            // Selects the whole rebuilt row, from 0 to its length.
            objectFormatHolder.setFillFormat(new CursorRange(tableRow, 0, tableRow.getLength()));
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder objectFormatHolder) {
        CursorRange cursorRange;
        this.prepare();
        this.child.removeRow(this.rowIndex);
        if (objectFormatHolder != null) {
            int n = this.child.getRowCount();
            // With 3 rows, removing row 1 leaves 2, so 1 < 2 and the caret goes to the start of
            // the row now at index 1. Removing row 2 leaves 2, so 2 < 2 fails and the caret goes
            // to the end of the table.
            if (this.rowIndex < n) {
                TableRow3 tableRow_ = (TableRow3)this.child.getRowAt(this.rowIndex);
                cursorRange = new CursorRange(tableRow_, 0, 0);
            } else {
                int n2 = this.child.getLength();
                cursorRange = new CursorRange(this.child, n2, n2);
            }
            objectFormatHolder.setFillFormat(cursorRange);
        }
        return true;
    }

    @Override
    public void onDealloc() {
        TableRow3 tableRow3_;
        if ((tableRow3_ = this.rowTable) != null) {
            tableRow3_.release();
            this.rowTable = null;
        }
        // releaseList is applied to the inner list before the outer vector is released and
        // cleared.
        BinaryIo.releaseList(this.savedRows);
        ObjectVector objectVector_;
        if ((objectVector_ = this.savedRows) != null) {
            objectVector_.release();
            this.savedRows = null;
        }
    }

    // Keeps a copy of the row and the content of each of its cells.
    @Override
    public void prepare() {
        TableRow3 tableRow3_;
        if ((tableRow3_ = this.rowTable) != null) {
            tableRow3_.release();
            this.rowTable = null;
        }
        BinaryIo.releaseList(this.savedRows);
        ObjectVector objectVector_;
        if ((objectVector_ = this.savedRows) != null) {
            objectVector_.release();
            this.savedRows = null;
        }
        // rowTable is a detached copy, while the cell content below is read from the live row.
        TableRow3 tableRow3_1 = (TableRow3)this.child.getRowAt(this.rowIndex);
        this.rowTable = (TableRow3)tableRow3_1.copyNode((CopyableFlags)null);
        int n, n1 = this.rowTable.childCount();
        this.savedRows = BinaryIo.createCleared();
        for (n = 0; n < n1; ++n) {
            TimedCell fillBase_ = (TimedCell)tableRow3_1.getChildAtIndex(n);
            TextCursor textCursor_ = fillBase_.createCursor();
            // cellEnd is placed at offset length - 1 within the cell, e.g. 5 for a cell of length
            // 6, and the range from the cell start to it is copied into a new vector.
            TextCursor cellEnd = textCursor_.cloneWithFlag(fillBase_.getLength() - 1, FormatConstants.TriState._invalid_bool);
            objectVector_ = BinaryIo.createCleared();
            getDocument().store.copyRange(textCursor_, cellEnd, objectVector_, null);
            // Vectors are appended in cell order, so index n in execute matches cell n here.
            BinaryIo.insertItem(this.savedRows, (RefCounted)objectVector_, false);
            if (textCursor_ != null) {
                textCursor_.release();
            }
            if (cellEnd == null) continue;
            cellEnd.release();
        }
    }
}
