/*
 * A ShapeGeometry variant with a single visibility flag that starts false. Reading, validation and
 * size come unchanged from the base class, so the flag is not part of its binary form.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class VisibleNode extends ShapeGeometry {
    public boolean visible;

    public VisibleNode(RefCounted target) {
        super(target);
        this.visible = false;
    }

    @Override
    public ShapeNode3 createInstance() {
        return new VisibleNode(this.parent);
    }

    @Override
    public void copyFrom(Shape source, int flags) {
        super.copyFrom(source, flags);
        boolean sameType = source instanceof VisibleNode;
    }

    @Override
    public void copyTo(ShapeNode3 target) {
        // Only the base copy runs here; copyPropertiesMirrored is the method that carries over the
        // visibility flag.
        VisibleNode node = (VisibleNode) target;
        super.copyTo(node);
    }

    @Override
    public boolean read(LittleEndianReader reader, DocumentState documentState) {
        return super.read(reader, documentState);
    }

    @Override
    public boolean validate(PaddingWriter writer, DocumentState state) {
        return super.validate(writer, state);
    }

    @Override
    public int getSerializedSize() {
        return super.getSerializedSize();
    }

    @Override
    public void copyPropertiesMirrored(ShapeNode3 source) {
        // Writes this node's flag into the argument. The argument must be a VisibleNode, or the
        // cast throws ClassCastException.
        VisibleNode mirrored = (VisibleNode) source;
        super.copyPropertiesMirrored(mirrored);
        mirrored.visible = this.visible;
    }

    @Override
    public void onDealloc() {
    }
}
