package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;

/**
 * Inverse of inserting a shape with size. execute deletes it, and undo re-creates it from the
 * saved type, data and size.
 */
class InsertImageWithSizeCommand extends BaseAction {
    public TextCursor range = null;
    public PresentationTypes.LegacyShapeType shapeType = PresentationTypes.LegacyShapeType.st_unknown;
    public TextString imageData = null;
    public double width = 0.0;
    public double height = 0.0;

    /**
     * d and d2 are stored as width and height.
     */
    public InsertImageWithSizeCommand(TextDocument textDocument, TextCursor textCursor, PresentationTypes.LegacyShapeType legacyShapeType, TextString textString, double d, double d2) {
        super(textDocument, ByteArrays.localize(new TextString("Insert Image"), null));
        this.range = textCursor.duplicateOnTerminal();
        this.shapeType = legacyShapeType;
        this.imageData = textString != null ? (TextString)textString.retain() : null;
        this.width = d;
        this.height = d2;
    }

    @Override
    public boolean execute(ObjectFormatHolder objectFormatHolder) {
        // Deletes the one position holding the inserted shape.
        TextCursor textCursor_2 = this.range.cloneWithFlag(1, FormatConstants.TriState._invalid_bool);
        this.host.store.removeRangeIn(this.range, textCursor_2, null);
        if (textCursor_2 != null) {
            textCursor_2.release();
        }
        if (objectFormatHolder != null) {
            objectFormatHolder.setFillFormat(new CursorRange(this.range, this.range));
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder objectFormatHolder) {
        TextCursor textCursor_ = this.range.duplicate();
        // width and height go in the argument positions that DeleteImageCommand fills with x and
        // y.
        this.host.insertShape(textCursor_, this.shapeType, this.imageData, this.width, this.height);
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
        TextString textString_;
        TextCursor textCursor_;
        if ((textCursor_ = this.range) != null) {
            textCursor_.release();
            this.range = null;
        }
        if ((textString_ = this.imageData) != null) {
            textString_.release();
            this.imageData = null;
        }
    }
}
