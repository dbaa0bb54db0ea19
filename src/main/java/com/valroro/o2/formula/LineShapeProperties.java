/*
 * Property record preset to instance 534 and type 61467, with no count byte but an extra block;
 * instance 535 adds the complex block.
 */
package com.valroro.o2.formula;

class LineShapeProperties extends ShapeProperties2 {
    public LineShapeProperties() {
        this.header.instance = (char) 534;
        this.header.recordType = (char) 61467;
        this.hasPropertyCount = false;
        this.hasExtraProperties = true;
    }

    @Override
    public boolean isComplex() {
        return this.header.instance == 535;
    }
}
