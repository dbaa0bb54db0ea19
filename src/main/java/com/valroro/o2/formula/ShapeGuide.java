/*
 * A record type stored in ShapeGeometry.guidesK; every method here passes straight through to
 * SegmentBase, and onDealloc releases nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ShapeGuide extends SegmentBase {
    public ShapeGuide() {
    }

    @Override
    public int getSize() {
        return super.getSize();
    }

    @Override
    public boolean read(LittleEndianReader src) {
        return super.read(src);
    }

    @Override
    public boolean write(PaddingWriter dst) {
        return super.write(dst);
    }

    @Override
    public void onDealloc() {

    }
}
