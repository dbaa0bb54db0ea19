package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * Base of the visitors that fill one shape (or group) while a slide's drawing records are walked
 * (ShapeHandler, TextParagraphRenderer). It holds the writer context the handler was made for, the
 * shape or group being filled, and turns each property-table entry that names a blip of the
 * context's blip store into an attachChild call.
 */
abstract class StyleHandler extends ShapeGroup2 {
    /** The writer this handler was made for (a MasterSlideHandler or a PropertyApplier). */
    public ShapeWriter2 context;
    /** The record this handler was started on; null for a handler nested in a group. */
    public RefCounted rootNode = null;
    /** The shape being filled, or null while a group is being filled. */
    public Shape shape = null;
    /** The group being filled, or null. */
    public Group group = null;

    public StyleHandler(ShapeWriter2 context) {
        this.context = context;
    }

    public Shape getShape() {
        return shape;
    }

    public Group getGroup() {
        return group;
    }

    /** Installs the group that the shapes visited next are built in (held by this handler). */
    public void setGroup(Group value) {
        if (group != value) {
            if (group != null) {
                group.release();
            }
            group = value != null ? (Group) value.retain() : null;
        }
    }

    /** A colour as the handler stores it (RGBA in one int). */
    public abstract int encodeColor(ArgbColor color);

    /** Hands the text of a text box on to the shape's text body. */
    public abstract void applyText(PaddedNode node, TextString text);

    /** Sets adjust handle index of the shape to offset. */
    public abstract void applyAdjustment(Shape shape, int index, double offset);

    /** Each entry of a property table goes through readRecordValue. */
    @Override
    public boolean hitTest(RefCounted entry, byte[] data, IntHolder range) {
        return readRecordValue(entry, data, range);
    }

    /** This base reads no property of its own and answers false. */
    public boolean readRecordValue(RefCounted entry, byte[] data, IntHolder range) {
        return false;
    }

    /**
     * An entry flagged as a blip id holds the blip's store index plus one; the blip found in
     * store is attached to the shape being filled.
     */
    public boolean readRecordValue(RefCounted entry, byte[] data, IntHolder range, ShapeIndex store) {
        if (!(entry instanceof TextRecord2) || store == null) {
            return false;
        }
        TextRecord2 property = (TextRecord2) entry;
        if (property.flags == null || !property.flags.flagBit14 || property.dataLength <= 0
                || property.dataLength > store.getShapeCount()) {
            return false;
        }
        ShapeProperties2 blip = store.getShape(property.dataLength - 1);
        return blip != null && attachChild(getShape(), blip);
    }

    /**
     * A shape's property table (OPT record): each of its entries is read into the shape being
     * filled, as hitTest does when the walk visits the table.
     */
    public void setAnchor(EndRecord table) {
        if (table != null) {
            table.accept(this);
        }
    }

    /** This base has no place for a picture and answers false, leaving it to subclasses. */
    public boolean attachChild(ShapeNode3 target, ShapeProperties2 blip) {
        return false;
    }

    @Override
    public void onDealloc() {
        setGroup(null);
    }
}
