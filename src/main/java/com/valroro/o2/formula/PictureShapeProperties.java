/*
 * Property record preset to instance 1130 and type 61469; instance 1131 or 1763 adds the complex
 * block.
 */
package com.valroro.o2.formula;

class PictureShapeProperties extends ShapeProperties2 {
    public PictureShapeProperties() {
        this.header.instance = (char) 1130;
        this.header.recordType = (char) 61469;
    }

    @Override
    public boolean isComplex() {
        return this.header.instance == 1131 || this.header.instance == 1763;
    }
}
