/*
 * Property record preset to instance 980 and type 61466, with no count byte but an extra block;
 * instance 981 adds the complex block.
 */
package com.valroro.o2.formula;

class ConnectorShapeProperties extends ShapeProperties2 {
    public ConnectorShapeProperties() {
        this.header.instance = (char) 980;
        this.header.recordType = (char) 61466;
        this.hasPropertyCount = false;
        this.hasExtraProperties = true;
    }

    @Override
    public boolean isComplex() {
        return this.header.instance == 981;
    }
}
