/*
 * Property record preset to instance 1960 and type 61471; instance 1961 adds the complex block.
 */
package com.valroro.o2.formula;

class GradientShapeProperties extends ShapeProperties2 {
    public GradientShapeProperties() {
        this.header.instance = (char) 1960;
        this.header.recordType = (char) 61471;
    }

    @Override
    public boolean isComplex() {
        return this.header.instance == 1961;
    }
}
