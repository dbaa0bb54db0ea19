/*
 * Recreates a floating shape and can commit the current one. The constructor retains the target's
 * shape, and reset places a cursor at the start of the target's parent. execute inserts a picture
 * or shape at a copy of that cursor, using the target's absolute offsets and size, then makes the
 * result the new target. reset must run before execute, because execute reads range.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

class DeleteFloatingItemAction extends UpdateTargetCommand {
    public Shape floatingItem = null;
    public TextCursor range = null;

    public DeleteFloatingItemAction(TextDocument doc, FloatingShape target) {
        super(doc, target, ByteArrays.localize(new TextString("Delete Floating Item"), null));
        ShapeNode3 child = target.getShape();
        // The shape is retained here and released in onDealloc.
        this.floatingItem = (Shape) (child == null ? null : child.retain());
        this.range = null;
    }

    @Override
    public void reset() {
        this.range = this.target.getParent().createCursor();
        this.range.moveToStart(); 
    }

    @Override
    public boolean execute(ObjectFormatHolder outHolder) {
        TextCursor anchor = this.range.duplicate();
        double hOffset = this.target.getHOffsetAbsolute();
        double vOffset = this.target.getVOffsetAbsolute();
        double width = this.target.getWidthAbsolute();
        double height = this.target.getHeightAbsolute();
        SequenceField result;
        // A PictureShape is reinserted from its image; any other shape is passed in whole.
        if (this.floatingItem instanceof PictureShape) {
            result = this.host.store.insertPicture(anchor, hOffset, vOffset, width, height,
                    ((PictureShape) this.floatingItem).image);
        } else {
            result = this.host.store.insertShape(this.floatingItem,
                    anchor, hOffset, vOffset, width, height);
        }
        ((Shape) result.sequence.getShape()).copyFrom(this.floatingItem, -4);
        // The old id is read before the old target is released, because the dispatch maps that id
        // to the new target's id.
        int oldId = this.target.getShapeId();
        if (this.target != null) {
            this.target.release();
            this.target = null;
        }
        this.target = (FloatingShape) (result.sequence != null ? result.sequence.retain() : null);
        this.host.textBody.dispatchAll(oldId, this.target.getShapeId(), this.target, true);
        if (anchor != null) {
            anchor.release();
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder outHolder) {
        this.target.commitChanges();
        return true;
    }

    @Override
    public void onDealloc() {
        if (this.floatingItem != null) {
            this.floatingItem.release();
            this.floatingItem = null;
        }
        if (this.range != null) {
            this.range.release();
            this.range = null;
        }
    }
}
