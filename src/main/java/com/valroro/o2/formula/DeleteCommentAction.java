package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/**
 * Undo record for deleting a comment: execute adds it back, and undo removes it.
 */
class DeleteCommentAction extends IndexedTargetAction {
    public DeleteCommentAction(TextDocument document, RangeContext rangeContext) {
        super(document, ByteArrays.localize(new TextString("Delete Comment"), null), rangeContext);
    }

    @Override
    public boolean execute(ObjectFormatHolder holder) {
        // Switches to the target's index to rebuild the comment there, then restores the previous
        // index.
        int savedIndex = getIndex();
        selectIndex(this.target.index);
        CursorRange range = this.target.getRange();
        TextString text = this.target.getArgument(Integer.MAX_VALUE);
        // The recreated comment replaces the target, so a later undo removes the new object.
        setTarget(((LayoutNode) getDocument()).insertRun(range, text));
        selectIndex(savedIndex);
        if (range != null) {
            range.release();
        }
        if (text != null) {
            text.release();
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder holder) {
        ((LayoutNode) getDocument()).deleteRun(this.target);
        return true;
    }

    @Override
    public void onDealloc() {
    }
}
