/*
 * Holds a fill flag, an origin, an extent and an enabled flag for a ref-counted target. It starts
 * unfilled, at zero origin and extent, and enabled. Its binary read and write succeed without
 * touching the stream, so none of these fields is serialized here and readFrom leaves them
 * unchanged.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class Rect2 extends DrawObject {
    public boolean filled;
    public double originX;
    public double originY;
    public double extentX;
    public double extentY;
    public boolean enabled;

    public Rect2(RefCounted target) {
        super(target);
        this.filled = false;
        this.originX = 0.0D;
        this.originY = 0.0D;
        this.extentX = 0.0D;
        this.extentY = 0.0D;
        // Enabled is the only field that starts true.
        this.enabled = true;
    }

    public void setOriginX(double originX) {
        this.originX = originX;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public boolean isFilled() {
        return this.filled;
    }

    /**
     * Returns true so callers treat the record as read, while the reader is never called and does
     * not move.
     */
    @Override
    public boolean readFrom(LittleEndianReader reader, DocumentState document) {
        return true;
    }

    @Override
    public boolean writeTo(PaddingWriter writer, DocumentState document) {
        return true;
    }

    public double getOriginX() {
        return this.originX;
    }

    public void setOriginY(double originY) {
        this.originY = originY;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExtentX(double extentX) {
        this.extentX = extentX;
    }

    public double getOriginY() {
        return this.originY;
    }

    public void setExtentY(double extentY) {
        this.extentY = extentY;
    }

    public double getExtentX() {
        return this.extentX;
    }

    /**
     * Uses the same id as the base class, 0.
     */
    @Override
    public int getTypeId() {
        return 0;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void onDealloc() {
    }
}
