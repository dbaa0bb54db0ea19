/*
 * Holds a list of ThreeByteField entries and moves exactly eight of them between a record body and
 * the stream. Reading adds eight new entries and reads each in turn, and writing sends the first
 * eight back in order. addColor appends one entry built from three bytes, and onDealloc empties
 * and releases the list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ColorSchemeAtom extends RepeatNode {
    public ObjectVector colors = null;
    public ColorSchemeAtom() {
        super((byte)0, (char) 1, (char) TextEnums.RecordType.RT_ColorSchemeAtom.getValue());
        colors = BinaryIo.createVector();
    }

    public void addColor(byte r, byte g, byte b) {
        ThreeByteField color = new ThreeByteField();
        BinaryIo.insertItem(colors, color, false);
        color.m_byte0 = r;
        color.m_byte1 = g;
        color.m_byte2 = b;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader input, IdCounter context) {
        ParseContext readState = (ParseContext) context;
        boolean result = true;
        // Eight entries are appended on every call, even after a failure: once result is false,
        // the remaining entries are added without being read.
        for (int i = 0; i < 8; ++i) {
            ThreeByteField child = new ThreeByteField();
            BinaryIo.insertItem(colors, child, false);
            if (!result || !child.read(input, readState)) result = false;
        }
        return result;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter output, IdCounter context) {
        boolean result = true;
        ParseContext readState = (ParseContext) context;
        for (int i = 0; i < 8; ++i) {
            // Only indices 0 to 7 are used, so the list must hold at least eight entries, and any
            // later entries are never written.
            ThreeByteField child = (ThreeByteField) BinaryIo.itemAt(colors, i);
            if (!result || !child.match(output, readState)) result = false;
        }
        return result;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(colors);
        if (colors != null) { colors.release(); colors = null; }
    }
}
