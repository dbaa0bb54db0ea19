/*
 * Keeps one table cell so it can be removed and recreated. reset copies the cell at the stored
 * offset together with its text, execute inserts a new cell at that offset and refills it from
 * those copies, and undo takes a fresh copy of the current cell before removing it. execute reads
 * both savedCell and capturedText, so reset has to run before the first execute.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants.TriState;

class DeleteCellAction extends ShapeReplaceEdit {
    public int index = 0;
    public TimedCell savedCell = null;
    public ObjectVector capturedText = null;

    public DeleteCellAction(TextDocument doc, TableRow3 row, int index) {
        super(doc, row, ByteArrays.localize(new TextString("Delete Cell"), null));
        this.index = index;
        this.savedCell = null;
        this.capturedText = null;
    }

    @Override
    public void reset() {
        TimedCell cell = (TimedCell) this.shape.getChildAtOffset(this.index);
        this.savedCell = (TimedCell) cell.copyNode((CopyableFlags) null);
        TextCursor wholeRange = cell.createCursor();
        // The end cursor sits at getLength() - 1, so for a cell of length 5 the copied range ends
        // at offset 4.
        TextCursor endCursor = wholeRange.cloneWithFlag(cell.getLength() - 1, TriState._invalid_bool);
        this.capturedText = BinaryIo.createCleared();
        getDocument().store.copyRange(wholeRange, endCursor, this.capturedText, null);
        // Both cursors serve only the copy and are released once it is done.
        if (wholeRange != null) {
            wholeRange.release();
        }
        if (endCursor != null) {
            endCursor.release();
        }
    }

    @Override
    public boolean execute(ObjectFormatHolder outHolder) {
        TimedCell cell = this.shape.insertCellInternal(this.index);
        // The format goes on the new cell before the saved text is inserted, and the saved
        // attributes are copied after the text.
        cell.setFormatAndPropagate(this.savedCell.getFormat(), true);
        this.savedCell.isLocked();
        TextCursor cursor = cell.createCursor();
        getDocument().store.insertNodes(cursor, this.capturedText);
        cell.copyAttributesFrom(this.savedCell);
        if (outHolder != null) {
            int count = cell.getLength();
            outHolder.setFillFormat(new CursorRange(cell, 0, count));
        }
        if (cursor != null) {
            cursor.release();
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder outHolder) {
        // The previous copy is released before a new one replaces it, so each undo holds only one
        // snapshot.
        if (this.savedCell != null) {
            this.savedCell.release();
            this.savedCell = null;
        }
        TimedCell existing = (TimedCell) this.shape.getChildAtOffset(this.index);
        this.savedCell = (TimedCell) existing.copyNode((CopyableFlags) null);
        this.shape.removeCellInternal(this.index);
        return true;
    }

    @Override
    public void onDealloc() {
        if (this.savedCell != null) {
            this.savedCell.release();
            this.savedCell = null;
        }
        BinaryIo.clearAll(this.capturedText);
        if (this.capturedText != null) {
            this.capturedText.release();
            this.capturedText = null;
        }
    }
}
