/*
 * Stores four corner values and four further values as plain doubles, with a setter for each and
 * getters only for valueE and valueF. readFrom and writeTo return true without touching the
 * stream, so none of these values survive serialization. getTypeId reports 0, and onDealloc has
 * nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class ShapeBounds extends DrawObject {

    public double cornerA = 0.0D;

    public double cornerB = 0.0D;

    public double cornerC = 0.0D;

    public double cornerD = 0.0D;

    public double valueE = 0.0D;

    public double valueF = 0.0D;

    public double valueG = 0.0D;

    public double valueH = 0.0D;

    public ShapeBounds(RefCounted parent) {
        super(parent);

        cornerA = 0.0D;
        cornerB = 0.0D;
        cornerC = 0.0D;
        cornerD = 0.0D;
        valueE = 0.0D;
        valueF = 0.0D;
        valueG = 0.0D;
        valueH = 0.0D;
    }

    public double getE() {
        return valueE;
    }

    public void setCornerA(double value) {
        this.cornerA = value;
    }

    @Override
    public boolean readFrom(LittleEndianReader src, DocumentState readContext) {
        // Reports success without consuming any bytes, so the reader's position stays where it
        // was.
        return true;
    }

    @Override
    public boolean writeTo(PaddingWriter dst, DocumentState writeTrace) {
        // Writes nothing but reports success, which lets an enclosing writer carry on.
        return true;
    }

    public double getF() {
        return valueF;
    }

    public void setCornerB(double value) {
        this.cornerB = value;
    }

    public void setCornerC(double value) {
        this.cornerC = value;
    }

    public void setCornerD(double value) {
        this.cornerD = value;
    }

    public void setValueE(double value) {
        this.valueE = value;
    }

    public void setValueF(double value) {
        this.valueF = value;
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    public void setValueG(double value) {
        valueG = value;
    }

    public void setValueH(double value) {
        valueH = value;
    }

    @Override
    public void onDealloc() {

    }
}
