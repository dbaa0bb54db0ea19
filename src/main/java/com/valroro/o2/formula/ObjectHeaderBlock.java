package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * The ten PANOSE classification bytes of a font record (ExternalObjectRef.headerBlock), in
 * their stored order: family type, serif style, weight, proportion, contrast, stroke variation,
 * arm style, letterform, midline and x-height.
 */
class ObjectHeaderBlock extends RefCounted {
    public byte familyType;
    public byte serifStyle;
    public byte weight;
    public byte proportion;
    public byte contrast;
    public byte strokeVariation;
    public byte armStyle;
    public byte letterform;
    public byte midline;
    public byte xHeight;

    /** Reads the ten bytes in order; always succeeds once the bytes are there. */
    public boolean readFrom(LittleEndianReader source) {
        familyType = BinaryIo.readByte(source);
        serifStyle = BinaryIo.readByte(source);
        weight = BinaryIo.readByte(source);
        proportion = BinaryIo.readByte(source);
        contrast = BinaryIo.readByte(source);
        strokeVariation = BinaryIo.readByte(source);
        armStyle = BinaryIo.readByte(source);
        letterform = BinaryIo.readByte(source);
        midline = BinaryIo.readByte(source);
        xHeight = BinaryIo.readByte(source);
        return true;
    }

    /** Writes the ten bytes in order, as the entry list writes the rest of the record. */
    public boolean equalsStream(PaddingWriter out) {
        boolean ok = BinaryIo.writeByte(out, familyType);
        ok = ok && BinaryIo.writeByte(out, serifStyle);
        ok = ok && BinaryIo.writeByte(out, weight);
        ok = ok && BinaryIo.writeByte(out, proportion);
        ok = ok && BinaryIo.writeByte(out, contrast);
        ok = ok && BinaryIo.writeByte(out, strokeVariation);
        ok = ok && BinaryIo.writeByte(out, armStyle);
        ok = ok && BinaryIo.writeByte(out, letterform);
        ok = ok && BinaryIo.writeByte(out, midline);
        ok = ok && BinaryIo.writeByte(out, xHeight);
        return ok;
    }
}
