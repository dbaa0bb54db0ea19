/*
 * Property record preset to instance 1764 and type 61481; instance 1765 adds the complex block.
 */
package com.valroro.o2.formula;

class TextShapeProperties extends ShapeProperties2 {
    public TextShapeProperties() {
        this.header.instance = (char) 1764;
        this.header.recordType = (char) 61481;
    }

    @Override
    public boolean isComplex() {
        return this.header.instance == 1765;
    }
}
