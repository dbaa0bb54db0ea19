/*
 * Reads, writes and sizes a variable-length formatting record whose layout is driven by an
 * XfFlagsExt mask read first. An XfFlags block may follow it, then up to seven optional values in
 * a fixed order, each gated by its own mask flag. An absent optional value is kept as null.
 * writeRecord rebuilds those seven flags from which values are non-null before writing, and the
 * setters set a value together with its flag, so the mask and the fields agree.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CharFormatExceptionRecord extends RefCounted {

    public CharFormatExceptionRecord() {
        mask = new XfFlagsExt();
        extraData = null;
        charOne = null;
        charTwo = null;
        charThree = null;
        charFour = null;
        shortValues = null;
        extraInfo = null;
        shortValues2 = null;
    }

    public void applyTo(ShapeGroup2 g) {
    }

    public boolean readRecord(ByteArrayReader r, ParseContext ctx) {
        boolean ok = mask.read(r, ctx) ? true : false;
        // The XfFlags block is present when any of these seven style flags is set or textIndent is
        // nonzero.
        if (mask.textBold || mask.textItalic || mask.textUnderline || mask.textStrike
                || mask.textOutline || mask.textShadow || mask.textCondense || mask.textIndent != 0) {
            extraData = new XfFlags();
            // ok is tested first, so once ok is false the XfFlags block is allocated but not read.
            // The char and short values further down are still read from the cursor.
            if (ok && extraData.read(r, ctx)) {
                ok = true;
            } else {
                ok = false;
            }
        }
        // The order of the optional values is fixed: the alignment, protection, quotePrefix and
        // pivotButton chars, then the border short, the fill FourByteField and the font short.
        // Reading, writing and sizing must keep the same order. Each single value sits in a
        // one-element array so that null can mean absent.
        if (mask.applyAlignment) {
            charOne = new char[]{
                BinaryIo.cursorChar(r)
            };
        }
        if (mask.applyProtection) {
            charTwo = new char[]{
                BinaryIo.cursorChar(r)
            };
        }
        if (mask.quotePrefix) {
            charThree = new char[]{
                BinaryIo.cursorChar(r)
            };
        }
        if (mask.pivotButton) {
            charFour = new char[]{
                BinaryIo.cursorChar(r)
            };
        }
        if (mask.applyBorder) {
            shortValues = new short[]{
                BinaryIo.readShort(r)
            };
        }
        if (mask.applyFill) {
            extraInfo = new FourByteField();
            if (ok && extraInfo.read(r, ctx)) {
                ok = true;
            } else {
                ok = false;
            }
        }
        if (mask.applyFont) {
            shortValues2 = new short[]{
                BinaryIo.readShort(r)
            };
        }
        return ok;
    }

    public boolean writeRecord(DataBlockWriter w, ParseContext ctx) {
        boolean ok = true;
        // Recomputing these seven flags from field presence makes the bits written match the
        // values that follow. The style flags that decide whether extraData exists on read are not
        // recomputed here.
        mask.applyAlignment = (charOne != null);
        mask.applyProtection = (charTwo != null);
        mask.quotePrefix = (charThree != null);
        mask.pivotButton = (charFour != null);
        mask.applyBorder = (shortValues != null);
        mask.applyFill = (extraInfo != null);
        mask.applyFont = (shortValues2 != null);

        if (mask.write(w, ctx)) {
            ok = true;
        } else {
            ok = false;
        }

        // extraData is written whenever the object exists, regardless of the mask's style flags.
        if (extraData != null) {
            if (ok && extraData.write(w, ctx)) {
                ok = true;
            } else {
                ok = false;
            }
        }
        if (mask.applyAlignment) {
            if (ok && BinaryIo.writeCharAlt(w, charOne[0])) {
                ok = true;
            } else {
                ok = false;
            }
        }
        if (mask.applyProtection) {
            if (ok && BinaryIo.writeCharAlt(w, charTwo[0])) {
                ok = true;
            } else {
                ok = false;
            }
        }
        if (mask.quotePrefix) {
            if (ok && BinaryIo.writeCharAlt(w, charThree[0])) {
                ok = true;
            } else {
                ok = false;
            }
        }
        if (mask.pivotButton) {
            if (ok && BinaryIo.writeCharAlt(w, charFour[0])) {
                ok = true;
            } else {
                ok = false;
            }
        }
        if (mask.applyBorder) {
            if (ok && BinaryIo.writeShort(w, shortValues[0])) {
                ok = true;
            } else {
                ok = false;
            }
        }
        if (mask.applyFill) {
            if (ok && extraInfo.match(w, ctx)) {
                ok = true;
            } else {
                ok = false;
            }
        }
        if (mask.applyFont) {
            if (ok && BinaryIo.writeShort(w, shortValues2[0])) {
                ok = true;
            } else {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * The seven optional sizes follow the mask flags rather than the fields, so a field assigned
     * directly, without its setter, is not counted until writeRecord has reset the flags. Example:
     * a mask with only alignment and font set gives mask.getSize() + 2 + 2.
     */
    public int recordSize() {
        int size = 0;
        size += mask.getSize();
        if (extraData != null) {
            size += extraData.getSize();
        }
        if (mask.applyAlignment) {
            size += 2;
        }
        if (mask.applyProtection) {
            size += 2;
        }
        if (mask.quotePrefix) {
            size += 2;
        }
        if (mask.pivotButton) {
            size += 2;
        }
        if (mask.applyBorder) {
            size += 2;
        }
        if (mask.applyFill) {
            size += extraInfo.size();
        }
        if (mask.applyFont) {
            size += 2;
        }
        return size;
    }

    /**
     * Replaces any earlier fill value with a new FourByteField built from the four bytes in
     * argument order.
     */
    public void setExtraInfo(byte extra1, byte extra2, byte extra3, byte extra4) {
        mask.applyFill = true;
        extraInfo = new FourByteField();
        extraInfo.m_byte0 = extra1;
        extraInfo.m_byte1 = extra2;
        extraInfo.m_byte2 = extra3;
        extraInfo.m_byte3 = extra4;
    }

    public void setCharOne(char ch) {
        mask.applyAlignment = true;
        charOne = new char[]{
            ch
        };
    }

    public void setCharTwo(char ch) {
        mask.applyProtection = true;
        charTwo = new char[]{
            ch
        };
    }

    public void setCharThree(char ch) {
        mask.quotePrefix = true;
        charThree = new char[]{
            ch
        };
    }

    /**
     * Unlike the char setters, this reuses an existing array and changes only its single element.
     */
    public void setShortValue(short val) {
        mask.applyBorder = true;
        if (shortValues == null) {
            shortValues = new short[]{
                val
            };
        } else {
            shortValues[0] = val;
        }
    }

    @Override
    public void onDealloc() {
        if (mask != null) {
            mask.release();
            mask = null;
        }
        if (extraData != null) {
            extraData.release();
            extraData = null;
        }
        charOne = null;
        charTwo = null;
        charThree = null;
        charFour = null;
        shortValues = null;
        if (extraInfo != null) {
            extraInfo.release();
            extraInfo = null;
        }
        shortValues2 = null;
    }
    /**
     * The mask is read and written first, and its flags decide which of the fields below take part
     * in each operation.
     */
    public XfFlagsExt mask = null;
    public XfFlags extraData = null;
    public char[] charOne = null;
    public char[] charTwo = null;
    public char[] charThree = null;
    public char[] charFour = null;
    public short shortValues[] = null;
    public FourByteField extraInfo = null;
    public short shortValues2[] = null;
}
