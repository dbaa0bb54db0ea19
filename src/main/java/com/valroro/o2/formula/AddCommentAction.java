package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/**
 * Undo record for adding a comment (LayoutNode.insertRun), the counterpart of DeleteCommentAction:
 * execute removes the added comment, and undo adds it again over the same range with the same
 * text. It is made before the comment exists; setContext hands it the comment once added.
 */
class AddCommentAction extends IndexedTargetAction {
    public CursorRange range = null;
    public TextString text = null;

    public AddCommentAction(TextDocument document, CursorRange range, TextString text) {
        super(document, ByteArrays.localize(new TextString("Add Comment"), null));
        this.range = range != null ? (CursorRange) range.retain() : null;
        this.text = text != null ? (TextString) text.retain() : null;
    }

    public void setContext(RangeContext context) {
        setTarget(context);
    }

    @Override
    public boolean execute(ObjectFormatHolder holder) {
        ((LayoutNode) getDocument()).deleteRun(this.target);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder holder) {
        // The re-added comment replaces the target, so a later execute removes the new object.
        setTarget(((LayoutNode) getDocument()).insertRun(this.range, this.text));
        return true;
    }

    @Override
    public void onDealloc() {
        super.onDealloc();
        if (range != null) {
            range.release();
            range = null;
        }
        if (text != null) {
            text.release();
            text = null;
        }
    }
}
