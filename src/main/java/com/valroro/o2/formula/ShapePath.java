/*
 * Stores five flags, an optional Line and a Layer reference. read and validate handle a fixed
 * layout: flagA, then a flag saying whether a Line follows, then the Line if there is one. Only
 * flagA of the five flags goes through the stream, so flagB to flagE survive copyTo but not a
 * write followed by a read. size reports 2 bytes for the two flags, plus whatever value the Line's
 * getFormatId returns.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ShapePath extends RefCounted {
    public boolean flagA = false;

    public boolean flagB = false;

    public boolean flagC = false;

    public boolean flagD = false;

    public boolean flagE = false;
    public Line path = null;

    public Layer layer = null;

    public ShapePath() {
        flagA = false;
        flagB = false;
        flagC = false;
        flagD = false;
        flagE = false;
        path = null;
        layer = null;
    }

    @Override
    public void onDealloc() {
        if (path != null) {
            path.release();
            path = null;
        }
    }

    /**
     * The value must match the bytes validate writes, because ShapeGeometry.getSerializedSize adds
     * it for each path that is present.
     */
    public int size() {
        int size = 2;

        if (path != null) {
            size = size + path.getFormatId();
        }

        return size;
    }

    /**
     * Creates the Line if none exists yet. The start point is (left, top) and the end point is
     * (right, bottom).
     */
    public void setBounds(double left, double top, double right, double bottom) {
        path = (path != null) ? path : new Line();
        path.setStart(left, top);
        path.setEnd(right, bottom);
    }

    public void copyTo(ShapePath dst) {
        dst.flagA = flagA;
        dst.flagB = flagB;
        dst.flagC = flagC;
        dst.flagD = flagD;
        dst.flagE = flagE;

        if (path != null) {
            // The target's existing Line is reused and overwritten. When this path has no Line,
            // the target's Line is released so both sides agree.
            dst.path = (dst.path != null) ? dst.path : new Line();
            path.copyTo(dst.path);
        } else if (dst.path != null) {
            dst.path.release();
            dst.path = null;
        }
    }

    public boolean read(LittleEndianReader src, DocumentState content1) {
        // The first stored flag goes straight into flagA, matching the first writeBoolean in
        // validate.
        flagA = BinaryIo.hasCursorData(src);

        boolean ok = true;
        // second flag tells whether a line follows
        if (BinaryIo.hasCursorData(src)) {
            path = new Line();
            // If the Line fails to read, `path` still holds the partly read Line and the method
            // returns false.
            if ((ok && path.readFrom(src, content1))) {
                ok = true;
            } else {
                ok = false;
            }
        }

        return ok;
    }

    public boolean validate(PaddingWriter dst, DocumentState content1) {
        boolean ok = true;

        // Writes flagA and then the Line-present flag. If the first write fails, `&&` skips the
        // second, and the Line is then not written either.
        if (BinaryIo.writeBoolean(dst, flagA) && BinaryIo.writeBoolean(dst, (path != null))) {
            ok = true;
        } else {
            ok = false;
        }
        if (path != null) {
            if (ok && path.writeTo(dst, content1)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        return ok;
    }
}
