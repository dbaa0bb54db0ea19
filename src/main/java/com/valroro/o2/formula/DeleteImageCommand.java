/*
 * Undoable command for an image shape. prepare records the shape node and a cursor at its start.
 * execute inserts a shape again at that cursor, and onDealloc drops every reference the command
 * holds. Each field holds a retained reference, so each replacement releases the old value before
 * the new one is retained. prepare must run before execute, because execute duplicates range and
 * reads picture. A picture shape is rebuilt from its image data; any other Shape is rebuilt from
 * its type, default name and x and y.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.ScaledItem;

class DeleteImageCommand extends BaseAction {
    public ShapeObject image = null;
    public TextCursor range = null;
    public Shape picture = null;

    public DeleteImageCommand(TextDocument textDocument, ShapeObject shapeObject) {
        super(textDocument, ByteArrays.localize(new TextString("Delete Image"), null));
        // Retains the shape so the command keeps it alive; execute or onDealloc releases it.
        this.image = shapeObject == null ? null : (ShapeObject)shapeObject.retain();
        this.range = null;
        this.picture = null;
    }

    @Override
    public boolean execute(ObjectFormatHolder objectFormatHolder) {
        ShapeObject shapeObject_;
        // The reference to the old shape is dropped before image is pointed at the newly inserted
        // one.
        if ((shapeObject_ = this.image) != null) {
            shapeObject_.release();
            this.image = null;
        }
        // The copy goes to the insert call while range stays put; afterwards the two cursors bound
        // the span reported to the format holder.
        TextCursor textCursor_ = this.range.duplicate();
        Shape shape_ = this.picture;
        // Re-insert the removed shape, either from its picture data or from its shape type.
        if (shape_ instanceof PictureShape) {
            ScaledItem scaledItem_ = ((PictureShape) shape_).image;
            this.image = this.host.insertImage(textCursor_, scaledItem_);
        } else if (shape_ instanceof Shape) {
            PresentationTypes.LegacyShapeType legacyShapeType_ = shape_.getType();
            TextString textString_ = AnimationBase.defaultName(legacyShapeType_);
            double x = shape_.getX(), y = shape_.getY();
            this.image = this.host.store.insertInline(textCursor_, legacyShapeType_, textString_, x, y);
        }
        ShapeObject shapeObject_1 = this.image;
        // Nothing is inserted when picture is null or is neither kind, and the insert calls may
        // also yield null, so the retain is guarded.
        if (shapeObject_1 != null) {
            shapeObject_1.retain();
        }
        if (objectFormatHolder != null) {
            objectFormatHolder.setFillFormat(new CursorRange(this.range, textCursor_));
        }
        if (textCursor_ != null) {
            textCursor_.release();
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder objectFormatHolder) {
        this.image.notifyChanged();
        if (objectFormatHolder != null) {
            objectFormatHolder.setFillFormat(new CursorRange(this.range, this.range));
        }
        return true;
    }

    @Override
    public void onDealloc() {
        ShapeObject shapeObject_;
        if ((shapeObject_ = this.image) != null) {
            shapeObject_.release();
            this.image = null;
        }
        TextCursor textCursor_;
        if ((textCursor_ = this.range) != null) {
            textCursor_.release();
            this.range = null;
        }
        Shape shape_;
        if ((shape_ = this.picture) != null) {
            shape_.release();
            this.picture = null;
        }
    }

    @Override
    public void prepare() {
        ShapeNode3 shapeNode_ = this.image.getShape();
        // Only Shape nodes are recorded; for any other node range and picture are left as they
        // were.
        if (shapeNode_ != null && shapeNode_ instanceof Shape) {
            // Moving to the start puts the cursor where the shape begins, which is where execute
            // inserts the shape again.
            this.range = this.image.createCursor();
            this.range.moveToStart();
            this.picture = shapeNode_ == null ? null : (Shape)shapeNode_.retain();
        }
    }
}
