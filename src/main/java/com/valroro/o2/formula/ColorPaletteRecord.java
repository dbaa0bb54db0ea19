/*
 * Palette record that keeps ColorRecord entries in a list after the base body. addColor appends
 * one entry built from three component bytes and a flag. writeBody writes every entry in list
 * order, and getBodySize counts them at the fixed ColorRecord size.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ColorPaletteRecord extends OfficeArtRecord {
    public ObjectVector colors = null;

    public ColorPaletteRecord() {
        colors = BinaryIo.createCleared();
    }

    @Override
    public int getBodySize() {
        // With four entries, the body is the base body plus 4 × ColorRecord.getSize().
        return super.getBodySize() + (BinaryIo.sizeOf((ObjectList) colors) * ColorRecord.getSize());
    }

    public void addColor(byte red, byte green, byte blue, boolean flagged) {
        ColorRecord color = new ColorRecord();
        color.red = red;
        color.green = green;
        color.blue = blue;
        color.flagged = flagged;
        BinaryIo.insertItem(colors, color, false);
    }

    @Override
    public boolean readBody(ByteArrayReader reader) {
        boolean success = super.readBody(reader);

        // Exactly four entries are read, whatever the header length says. Each entry is inserted
        // before it is read, so after a failed read the remaining entries are still created and
        // listed but, through the short-circuit, never read.
        for (int i = 0; i < 4; i++) {
            ColorRecord color = new ColorRecord();
            BinaryIo.insertItem(colors, color, false);
            success = success && color.readRecord(reader);
        }
        return success;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer) {
        boolean success = super.writeBody(writer);

        int length = BinaryIo.countOf((ObjectList) colors);
        for (int i = 0; i < length; ++i) {
            ColorRecord color = (ColorRecord) BinaryIo.itemAt(colors, i);
            success = success && color.writeRecord(writer);
        }
        return success;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(colors);
        if (this.colors != null) {
            colors.release();
            this.colors = null;
        }
    }

}//end of class ColorPaletteRecord
