/*
 * Deletes a span of document content between two cursors and can put it back. prepare splits runs
 * at both cursors and copies the span into savedItems. execute reinserts those items at the start
 * cursor. undo removes the span, dispatches serial changes for linked runs and registers the
 * removal with the store. While the action lives, handleEvent repoints the cursors and saved items
 * at a replacement body whenever a run with a given serial is swapped out.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants.TriState;

class DeleteContentAction extends BaseAction {
    public TextCursor startRange = null;
    public TextCursor endRange = null;
    public ObjectVector savedItems = null;
    public ObjectVector savedFloatingItems = null;


    /**
     * Walks items depth first: every TextRun whose linked item carries the given serial is
     * relinked to hf, and any other item is searched through its children.
     */
    public void removeContentFor(int serial, int position, RefCounted hf, ObjectVector items) {
        int count = BinaryIo.countOf((ObjectList) items);

        for (int i = 0; i < count; i++) {
            ScoreItem item = (ScoreItem) BinaryIo.itemAt2(items, i);
            if (item instanceof TextRun) {
                TextRun run = (TextRun) item;
                ScoreItem pinned = run.getLinked();
                if (pinned != null && pinned.serialOrZero() == serial) {
                    run.setLinked((HeaderFooterTextBody) hf);
                }
            } else {
                this.removeContentFor(serial, position, hf, item.getChildren());
            }
        }
    }

    
    @Override
    public void handleEvent(int serial, int position, RefCounted txt, boolean markEdited) {
        this.startRange.onRunReplaced(serial, position, txt);
        this.endRange.onRunReplaced(serial, position, txt);
        // The cursors are updated first, then runs nested anywhere in savedItems, then the flat
        // list of floating bodies.
        this.removeContentFor(serial, position, txt, this.savedItems);
        int count = BinaryIo.sizeOf((ObjectList) this.savedFloatingItems);
        // count is taken once before the loop, and each entry whose serial matches gets txt put at
        // its position i.
        for (int i = 0; i < count; i++) {
            HeaderFooterTextBody hf = (HeaderFooterTextBody) BinaryIo.itemAt2(this.savedFloatingItems, i);
            if (hf.serialOrZero() == serial) {
                BinaryIo.insertItemAt(this.savedFloatingItems, txt, i);
            }
        }

    }

    public void attachItem(ScoreItem item) {
        attachItemTo(item, this.savedItems);
    }

    /**
     * Returns true at the first match. Pinned children are searched recursively, and the first
     * unpinned child with the same group index is linked to item. A run that already has a
     * secondaryBody keeps it; only an empty one takes the item's secondaryBody, retained.
     */
    public boolean attachItemTo(ScoreItem item, ObjectList items) {
        int count = BinaryIo.countOf(items);

        for (int i = 0; i < count; i++) {
            ScoreItem child = (ScoreItem) BinaryIo.itemAt2(items, i);
            TextRun run;
            if (child.isPinned()) {
                if (this.attachItemTo(item, child.getChildren())) {
                    return true;
                }
            } else if (child.getGroupIndex() == item.getGroupIndex()) {
                run = (TextRun) child;
                child.setLinked(item);
                if (run.secondaryBody == null) {
                    run.secondaryBody = (ListLevelState) (((HeaderFooterTextBody) item).secondaryBody == null ? null : ((HeaderFooterTextBody) item).secondaryBody.retain());
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public boolean execute(ObjectFormatHolder fAttrs) {
        // Cached state on the start cursor is dropped before the cursor is used as the insert
        // point.
        this.startRange.releaseCaches();
        // The node count returned by insertNodes becomes the length of the reported range, which
        // starts at the start cursor's absolute position.
        int count = getDocument().store.insertNodes(this.startRange, this.savedItems);
        if (fAttrs != null) {
            int ofs = this.startRange.getAbsolutePosition();
            CursorRange range = new CursorRange(getDocument().store, ofs, count);
            fAttrs.setFillFormat(range);
        }

        return true;
    }

    public void restoreAssociations(ObjectList items, ObjectList floatingItems) {
        if (!BinaryIo.isEmpty(floatingItems)) {
            int linkedCount = BinaryIo.countOf(items);
            int floatingIndex = 0;

            // Floating entries pair with linked runs by position: the k-th TextRun that has a
            // linked item uses entry k, and the dispatch maps that entry's serial to the linked
            // item's serial.
            for (int i = 0; i < linkedCount; i++) {
                ScoreItem item = (ScoreItem) BinaryIo.itemAt2(items, i);
                if (item instanceof TextRun) {
                    ScoreItem pinned = ((TextRun) item).getLinked();
                    if (pinned != null) {
                        int newSerial = pinned.serialOrZero();
                        int oldSerial = ((HeaderFooterTextBody) BinaryIo.itemAt2(floatingItems, floatingIndex)).serialOrZero();
                        getDocument().textBody.dispatchAll(oldSerial, newSerial, pinned, true);
                        ++floatingIndex;
                    }
                }
            }
        }

    }

    @Override
    public void prepare() {
        BinaryIo.clearAll(this.savedItems);
        // Boundaries are made at both cursors before the copy, and the copy marks its items with
        // the protected flag.
        getDocument().store.ensureRunBoundary(this.startRange, TriState._invalid_bool, true, true);
        getDocument().store.ensureRunBoundary(this.endRange, TriState._invalid_bool, true, false);
        CopyableFlags copyFlags = new CopyableFlags();
        copyFlags.protectedFlag = true;
        getDocument().store.copyRange(this.startRange, this.endRange, this.savedItems, copyFlags);
        copyFlags.release();
    }

    @Override
    public boolean undo(ObjectFormatHolder fAttrs) {
        this.startRange.releaseCaches();
        // The end cursor is duplicated before reset. That copy bounds the removal and supplies the
        // node and offset of the empty range reported afterwards.
        TextCursor savedEnd = this.endRange.duplicate();
        this.reset(); 
        ObjectVector pinnedItems = BinaryIo.createCleared();
        getDocument().store.removeRangeIn(this.startRange, savedEnd, pinnedItems);
        this.restoreAssociations(pinnedItems, this.savedFloatingItems);
        // The removed items are handed to the store for registration, then cleared and released
        // here.
        getDocument().store.registerDeletion(this, pinnedItems);
        BinaryIo.clearAll(pinnedItems);
        if (pinnedItems != null) {
            pinnedItems.release();
        }

        if (fAttrs != null) {
            CursorRange range = new CursorRange(savedEnd.getNode(), savedEnd.getOffset(), savedEnd.getOffset());
            fAttrs.setFillFormat(range);
        }

        if (savedEnd != null) {
            savedEnd.release();
        }

        return true;
    }

    @Override
    public void onDealloc() {
        if (this.startRange != null) {
            this.startRange.release();
            this.startRange = null;
        }

        if (this.endRange != null) {
            this.endRange.release();
            this.endRange = null;
        }

        BinaryIo.clearAll(this.savedItems);
        if (this.savedItems != null) {
            this.savedItems.release();
            this.savedItems = null;
        }

        BinaryIo.clearAll(this.savedFloatingItems);
        if (this.savedFloatingItems != null) {
            this.savedFloatingItems.release();
            this.savedFloatingItems = null;
        }

    }

    public DeleteContentAction(TextDocument doc, TextCursor fromCursor, TextCursor toCursor) {
        super(doc, ByteArrays.localize(new TextString("Delete Content"), null));
        // The cursors are duplicated, so the caller keeps ownership of the ones it passed.
        this.startRange = fromCursor.duplicateOnTerminal();
        this.endRange = toCursor.duplicateOnTerminal();
        this.savedItems = BinaryIo.createCleared();
        this.savedFloatingItems = BinaryIo.createCleared();
    }
}
