/*
 * Property record preset to instance 1346 and type 61468; instance 1347 adds the complex block.
 */
package com.valroro.o2.formula;

class PolygonShapeProperties extends ShapeProperties2 {
    public PolygonShapeProperties() {
        this.header.instance = (char) 1346;
        this.header.recordType = (char) 61468;
    }

    @Override
    public boolean isComplex() {
        return this.header.instance == 1347;
    }
}
