/*
 * Fixed record of a row index, a column index, a width, a height and four flag bytes. readFrom
 * reads it from a LittleEndianReader in one pass, and matches writes it to a PaddingWriter in the
 * same field order. newInstance supplies a blank record for FormatRule, and estimateSize reports
 * its length.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class RecordFields extends FormatRule {
    protected int rowIndex = 0;
    protected int colIndex = 0;
    protected short width = 0;
    protected short height = 0;
    protected byte flagsA = 0;
    protected byte flagsB = 0;
    protected byte flagsC = 0;
    protected byte flagsD = 0;


    /**
     * Only rowIndex and two of the flag bytes are reset here; the other fields already start at
     * zero from their initializers.
     */
    public RecordFields() {
        rowIndex = 0;
        flagsC = 0;
        flagsD = 0;
    }


    @Override
    public FormatRule newInstance() {
        return new RecordFields();
    }


    @Override
    public int estimateSize() {
        // 16 is the sum of the field widths: two ints of 4 bytes, two shorts of 2 bytes and four
        // single bytes.
        return 16;
    }


    public boolean readFrom(LittleEndianReader source) {
        boolean success = false;

        // Fields are read in exactly the order matches writes them: row, column, width, height,
        // then flags A to D. Reordering either side shifts every later field.
        setRowIndex(BinaryIo.readInt(source));
        setColIndex(BinaryIo.cursorLength(source));
        setWidth(BinaryIo.readShort(source));
        setHeight(BinaryIo.readShort(source));
        setFlagsA(BinaryIo.readByte(source));
        setFlagsB(BinaryIo.readByte(source));
        setFlagsC(BinaryIo.readByte(source));
        setFlagsD(BinaryIo.readByte(source));
        // No read result is checked, so the method reports success whatever the source held.
        success = true;

        return success;
    }


    public boolean matches(PaddingWriter destination) {
        boolean success = false;

        // Each write runs only if the previous one succeeded, so on failure the destination holds
        // only the first part of the record and false is returned.
        success = BinaryIo.writeIntAlt(destination, getRowIndex());
        if (success) {
            success = BinaryIo.writeInt(destination, getColIndex());
            if (success) {
                // Width
                success = BinaryIo.writeShort(destination, getWidth());
                if (success) {
                    // Height
                    success = BinaryIo.writeShort(destination, getHeight());
                    if (success) {
                        // Flags A
                        success = BinaryIo.writeByte(destination, getFlagsA());
                        if (success) {
                            // Flags B
                            success = BinaryIo.writeByte(destination, getFlagsB());
                            if (success) {
                                // Flags C
                                success = BinaryIo.writeByte(destination, getFlagsC());
                                if (success) {
                                    // Flags D
                                    success = BinaryIo.writeByte(destination, getFlagsD());
                                }
                            }
                        }
                    }
                }
            }
        }

        return success;
    }

    //---------------- Accessor Methods

    public void setWidth(short newValue) {
        width = newValue;
    }


    public void setFlagsB(byte newValue) {
        flagsB = newValue;
    }


    public int getRowIndex() {
        return rowIndex;
    }


    public void setFlagsD(byte newValue) {
        flagsD = newValue;
    }


    public void setFlagsA(byte newValue) {
        flagsA = newValue;
    }


    public void setFlagsC(byte newValue) {
        flagsC = newValue;
    }


    public void setColIndex(int newValue) {
        colIndex = newValue;
    }


    public byte getFlagsB() {
        return flagsB;
    }


    public byte getFlagsA() {
        return flagsA;
    }


    public byte getFlagsD() {
        return flagsD;
    }


    public byte getFlagsC() {
        return flagsC;
    }


    public void setRowIndex(int newValue) {
        rowIndex = newValue;
    }


    public int getColIndex() {
        return colIndex;
    }


    public short getWidth() {
        return width;
    }


    public void setHeight(short newValue) {
        height = newValue;
    }


    public short getHeight() {
        return height;
    }
}
