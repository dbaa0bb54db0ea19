/*
 * A ShapeGeometry variant with no state of its own. Every override hands straight to the base
 * class, and createInstance builds a new PlainNode under the same parent.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class PlainNode extends ShapeGeometry {
    public PlainNode(RefCounted target) {
        super(target);
    }

    @Override
    public ShapeNode3 createInstance() {
        return new PlainNode(this.parent);
    }

    @Override
    public void copyFrom(Shape source, int flags) {
        super.copyFrom(source, flags);
        boolean sameType = source instanceof PlainNode;
    }

    @Override
    public void copyTo(ShapeNode3 target) {
        // The casts in copyTo and copyPropertiesMirrored reject any node that is not a PlainNode,
        // throwing ClassCastException before the base copy runs.
        PlainNode node = (PlainNode) target;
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
        PlainNode mirrored = (PlainNode) source;
        super.copyPropertiesMirrored(mirrored);
    }

    @Override
    public void onDealloc() {
    }
}
