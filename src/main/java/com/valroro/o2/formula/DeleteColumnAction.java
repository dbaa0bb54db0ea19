/*
 * Removes and rebuilds a table column. reset saves table state through saveState and fills two
 * parallel lists, with one cell copy and one text snapshot per row position. execute recreates
 * each stored cell in its row and then calls restore. undo first snapshots again through reset and
 * then removes the column. The two lists stay the same length because a position with no cell gets
 * a null in both.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants.TriState;

class DeleteColumnAction extends StateSnapshotAction {
    public ObjectVector cellsBefore = null;
    public ObjectVector textBefore = null;

    public DeleteColumnAction(TextDocument doc, Table table, int index) {
        super(doc, table, index, ByteArrays.localize(new TextString("Delete Column"), null));
        this.cellsBefore = null;
        this.textBefore = null;
    }

    @Override
    public void reset() {
        saveState();
        // Snapshots from an earlier reset are dropped first, so calling reset again replaces them
        // instead of appending to them.
        BinaryIo.clearAll(this.cellsBefore);
        if (this.cellsBefore != null) {
            this.cellsBefore.release();
            this.cellsBefore = null;
        }
        BinaryIo.releaseList(this.textBefore);
        if (this.textBefore != null) {
            this.textBefore.release();
            this.textBefore = null;
        }
        this.cellsBefore = BinaryIo.createCleared();
        this.textBefore = BinaryIo.createCleared();

        int total = this.child.getColumnCount();
        // The loop runs getColumnCount() times, and execute walks the same bound looking up row r
        // with getChildAtIndex(r), so list positions line up with child rows.
        for (int r = 0; r < total; r++) {
            TimedCell existing = this.child.findCellAt(r, this.index);
            if (existing != null) {
                TimedCell clone = (TimedCell) existing.copyNode((CopyableFlags) null);
                BinaryIo.insertItem(this.cellsBefore, clone, false);
                TextCursor wholeCell = existing.createCursor();
                // As with a single cell, the text copy ends at getLength() - 1.
                TextCursor end = wholeCell.cloneWithFlag(existing.getLength() - 1, TriState._invalid_bool);
                ObjectVector snapshot = BinaryIo.createCleared();
                getDocument().store.copyRange(wholeCell, end, snapshot, null);
                BinaryIo.insertItem(this.textBefore, (RefCounted) snapshot, false);
                if (wholeCell != null) {
                    wholeCell.release();
                }
                if (end != null) {
                    end.release();
                }
            } else {
                // Null placeholders keep both lists aligned with r for rows that have no cell at
                // this index.
                BinaryIo.insertItem(this.cellsBefore, (RefCounted) null, false);
                BinaryIo.insertItem(this.textBefore, (RefCounted) null, false);
            }
        }
    }

    @Override
    public boolean execute(ObjectFormatHolder outHolder) {
        int total = this.child.getColumnCount();
        for (int r = 0; r < total; r++) {
            TimedCell oldCell = (TimedCell) BinaryIo.itemAt2(this.cellsBefore, r);
            // Null entries are skipped, so a row that had no cell gets none back.
            if (oldCell != null) {
                TableRow3 row = (TableRow3) this.child.getChildAtIndex(r);
                // The cell goes back at the column index it recorded. It then gets its repeat
                // count, format, timing and text, and its attributes are copied last.
                TimedCell newCell = row.insertCellAt(oldCell.getColumnIndex());
                newCell.updateRepeatCount(oldCell.getRepeatCount());
                newCell.setFormatAndPropagate(oldCell.getFormat(), true);
                newCell.updateTiming(oldCell.isLocked(), oldCell.isHidden(),
                        oldCell.getMinuteOfDay(), oldCell.getFractionalDay());
                TextCursor cur = newCell.createCursor();
                ObjectVector snap = (ObjectVector) BinaryIo.itemAt2(this.textBefore, r);
                getDocument().store.insertNodes(cur, snap);
                newCell.copyAttributesFrom(oldCell);
                if (cur != null) {
                    cur.release();
                }
            }
        }
        // The superclass restore runs only after every cell has been reinserted.
        super.restore(false);
        if (outHolder != null) {
            ColumnRange colRange = new ColumnRange(this.child, this.index, this.index);
            outHolder.setFillFormat(colRange);
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder outHolder) {
        // reset takes fresh snapshots before the removal, so a later execute rebuilds the column
        // as it was just before it went.
        reset();
        this.child.removeColumnAt(this.index);
        if (outHolder != null) {
            int newWidth = this.child.getWidthCount();
            int logicalCol;
            // The reported column is the one now at the removed index, or the new last column if
            // the removed one was last. For example, with width 3, removing index 2 leaves width
            // 2, so column 1 is reported.
            if (this.index < newWidth) {
                logicalCol = this.index;
            } else {
                logicalCol = this.index - 1;
            }
            ColumnRange colRange = new ColumnRange(this.child, logicalCol, logicalCol);
            outHolder.setFillFormat(colRange);
        }
        return true;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.cellsBefore);
        if (this.cellsBefore != null) {
            this.cellsBefore.release();
            this.cellsBefore = null;
        }
        BinaryIo.releaseList(this.textBefore);
        if (this.textBefore != null) {
            this.textBefore.release();
            this.textBefore = null;
        }
    }
}
