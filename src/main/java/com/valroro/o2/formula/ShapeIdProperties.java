/*
 * Property record preset to instance 1760 and type 61470, with the first 16 bytes of its fixed
 * block filled with a constant pattern; instance 1761 adds the complex block.
 */
package com.valroro.o2.formula;

class ShapeIdProperties extends ShapeProperties2 {
    public ShapeIdProperties() {
        this.header.instance = (char) 1760;
        this.header.recordType = (char) 61470;
        // The fixed block's byte array must hold at least 16 entries, or these assignments throw
        // ArrayIndexOutOfBoundsException.
        this.fixedProperties.bytes[0] = (byte) -72;
        this.fixedProperties.bytes[1] = (byte) -99;
        this.fixedProperties.bytes[2] = (byte) 65;
        this.fixedProperties.bytes[3] = (byte) 41;
        this.fixedProperties.bytes[4] = (byte) -119;
        this.fixedProperties.bytes[5] = (byte) -115;
        this.fixedProperties.bytes[6] = (byte) -93;
        this.fixedProperties.bytes[7] = (byte) -17;
        this.fixedProperties.bytes[8] = (byte) 119;
        this.fixedProperties.bytes[9] = (byte) -34;
        this.fixedProperties.bytes[10] = (byte) 59;
        this.fixedProperties.bytes[11] = (byte) 17;
        this.fixedProperties.bytes[12] = (byte) 47;
        this.fixedProperties.bytes[13] = (byte) -71;
        this.fixedProperties.bytes[14] = (byte) 96;
        this.fixedProperties.bytes[15] = (byte) 110;
    }

    @Override
    public boolean isComplex() {
        return this.header.instance == 1761;
    }
}
