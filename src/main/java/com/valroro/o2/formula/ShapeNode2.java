/*
 * A ShapeGeometry subclass that adds no fields or stream data of its own. createInstance produces
 * a ShapeNode2, and the read, validate, size and copy overrides delegate to ShapeGeometry. copyTo
 * and copyPropertiesMirrored cast their argument to ShapeNode2, so passing any other ShapeNode3
 * throws ClassCastException.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ShapeNode2 extends ShapeGeometry {

    public ShapeNode2(RefCounted parent) {
        super(parent);
    }

    @Override
    public ShapeNode3 createInstance() {
        return new ShapeNode2(parent);
    }

    @Override
    public void onDealloc() {

    }

    @Override
    public void copyFrom(Shape node,int flags) {
        super.copyFrom(node,flags);
        if ((node instanceof ShapeNode2)) {
            final ShapeNode2 shapeNode2 = (ShapeNode2) node;
        }
    }

    @Override
    public void copyTo(ShapeNode3 node) {
        super.copyTo((ShapeNode2) node);
    }

    @Override
    public boolean read(LittleEndianReader src, DocumentState readContext) {
        return super.read(src,readContext);
    }

    @Override
    public boolean validate(PaddingWriter dst, DocumentState writeTrace) {
        return super.validate(dst,writeTrace);
    }

    @Override
    public int getSerializedSize() {
        return super.getSerializedSize();
    }

    @Override
    public void copyPropertiesMirrored(ShapeNode3 node) {
        super.copyPropertiesMirrored((ShapeNode2) node);
    }
}
