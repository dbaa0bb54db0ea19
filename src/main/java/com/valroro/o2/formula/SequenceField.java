/*
 * Field node that wraps a floating shape and an integer number. The shape is written and read
 * after the base fields during serialization, copied along with the node, and released from this
 * node on deallocation. updateNumber pushes a new number into the shape's z-order and resets the
 * terminal node's layout, while setNumber only stores the number. insertCursorContent places the
 * wrapped shape into the document store as a picture or as a legacy shape, using the floating
 * shape's offsets and size.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

public class SequenceField extends OutlinedShape {
    public FloatingShape sequence;

    public int number;

    /**
     * Constructor for SequenceField.
     * 
     */
    public SequenceField() {

        sequence = null;
        number = (0);
    }

    /**
     * Creates a new instance of this ScoreItem.
     */
    @Override
    public ScoreItem newInstance() {
        return new SequenceField();
    }

    @Override
    public int getSerializedSize(DocumentState ds) {
        // Needs sequence to be set; the size is the base size plus the shape's size, matching the
        // order in which serialize writes them.
        return super.getSerializedSize(ds) + sequence.getSerializedSize(ds);
    }

    @Override
    public void insertCursorContent(TextCursor tc, RefCounted op) {
        // Nothing is inserted when the floating shape holds no shape; op is still released at the
        // end.
        ShapeNode3 value = sequence.getShape();
        if (value != null) {
            Shape n = (Shape) value;
            TextDocument sp = getStaff();
            double hOffset = sequence.getHOffset();
            double vOffset = sequence.getVOffset();

            double width = sequence.getWidth();
            double len = sequence.getHeight();
            if (n instanceof PictureShape) {
                sp.store.insertImage((PictureShape) n, tc, hOffset, vOffset, width, len, ((PictureShape) n).image);
            } else {
                PresentationTypes.LegacyShapeType type = ShapeNode3.typeOf(n);
                // Shapes whose legacy type is unknown are skipped.
                if (type != PresentationTypes.LegacyShapeType.st_unknown) {
                    sp.store.insertLegacyShape(n, type, tc, hOffset, vOffset, width, len);
                }
            }

            n.copyFrom(n, -516);
        }

        // Releases the op passed in, so the caller gives up its reference by calling this.
        if (op != null)
            op.release();
    }

    @Override
    public void copyTo(ScoreItem to, CopyableFlags flags) {
        super.copyTo(to, flags);

        SequenceField sp = (SequenceField) to;
        // The copy gets its own floating shape, reparented to the copy; this method does not copy
        // number.
        sp.sequence = sequence.copy();
        sp.sequence.setParent(sp);
    }

    @Override
    public void mergeFrom(ScoreItem sender, boolean undoing) {
        super.mergeFrom(sender, undoing);

        SequenceField sp = (SequenceField) sender;
        TextDocument doc = getStaff();
        // Dispatches with the sender's shape z-index together with this field's shape id and
        // floating shape.
        doc.textBody.dispatchAll(sp.sequence.getZIndex(), sequence.getShapeId(), sequence, undoing);
    }

    @Override
    public void deserialize(byte[] data, IntHolder offset, DocumentState state) {
        super.deserialize(data, offset, state);

        // Builds a new floating shape owned by this node, then reads it from the bytes that follow
        // the base fields.
        sequence = new FloatingShape(this);
        sequence.readFrom(data, offset, state);
    }

    public FloatingShape getSequence() {
        return sequence;
    }

    public int getNumber() {
        return number;
    }

    public boolean isValueSet() {
        // A value counts as set when the floating shape is locked; the comparator sorts on this.
        return sequence.isLocked();
    }

    @Override
    public void serialize(byte[] data, IntHolder offset, DocumentState state) {
        super.serialize(data, offset, state);
        sequence.writeTo(data, offset, state);
    }

    public void updateNumber(int value) {
        // Stores the number both as the shape's z-order and in this field, then resets the
        // terminal node's layout so it is laid out again.
        sequence.getShape().setZOrder(value);
        number = value;
        ScoreItem doc = findTerminal();
        doc.resetLayoutLite();
    }

    /**
     * Unlike updateNumber, this only stores the number and leaves the shape and the layout
     * untouched.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public void onDealloc() {
        // Detaches the floating shape from this owner through releaseFrom.
        if (sequence != null) {
            sequence.releaseFrom(this);
        }
    }
}
