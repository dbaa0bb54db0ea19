/*
 * Undoable command for an image at a cursor. execute removes the one position after range, and
 * undo inserts the stored image back there. range is a copy of the given cursor and image is a
 * retained reference; both are released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.ScaledItem;

class InsertImageCommand extends BaseAction {
    public TextCursor range = null;
    public ScaledItem image = null;

    public InsertImageCommand(TextDocument textDocument, TextCursor textCursor, ScaledItem scaledItem) {
        super(textDocument, ByteArrays.localize(new TextString("Insert Image"), null));
        this.range = textCursor.duplicateOnTerminal();
        // A null image is kept as null.
        this.image = scaledItem != null ? (ScaledItem)scaledItem.retain() : null;
    }

    @Override
    public boolean execute(ObjectFormatHolder objectFormatHolder) {
        // A clone one position past range marks the span to remove, e.g. range at 12 removes 12 up
        // to 13.
        TextCursor textCursor_ = this.range.cloneWithFlag(1, FormatConstants.TriState._invalid_bool);
        this.host.store.removeRangeIn(this.range, textCursor_, null);
        if (textCursor_ != null) {
            textCursor_.release();
        }
        if (objectFormatHolder != null) {
            // Collapses the selection to range, where the removed position was.
            objectFormatHolder.setFillFormat(new CursorRange(this.range, this.range));
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder objectFormatHolder) {
        // The copy goes to insertImage while range stays put; the two then bound the span passed
        // to the format holder.
        TextCursor textCursor_ = this.range.duplicate();
        this.host.insertImage(textCursor_, this.image);
        if (objectFormatHolder != null) {
            objectFormatHolder.setFillFormat(new CursorRange(this.range, textCursor_));
        }
        if (textCursor_ != null) {
            textCursor_.release();
        }
        return true;
    }

    @Override
    public void onDealloc() {
        ScaledItem scaledItem_;
        TextCursor textCursor_;
        if ((textCursor_ = this.range) != null) {
            textCursor_.release();
            this.range = null;
        }
        if ((scaledItem_ = this.image) != null) {
            scaledItem_.release();
            this.image = null;
        }
    }
}
