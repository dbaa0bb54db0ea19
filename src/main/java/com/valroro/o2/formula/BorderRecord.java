package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * The sheet's used-range record (id 0x200, CellRecord3 makes it for that id): first row and row
 * past the last as 32-bit values, first column and column past the last as 16-bit values, then a
 * reserved 16-bit zero; 14 bytes. Worksheet sets the four bounds from the sheet's extent.
 */
class BorderRecord extends FormatRule {
    protected int rowIndex = 0;
    protected int columnIndex = 0;
    protected char leftBorder = 0;
    protected char rightBorder = 0;

    public BorderRecord() {
    }

    /** First used row. */
    public void setRowIndex(int row) {
        this.rowIndex = row;
    }

    /** Row past the last used one. */
    public void setColumnIndex(int rowEnd) {
        this.columnIndex = rowEnd;
    }

    /** First used column. */
    public void setLeftBorder(char column) {
        this.leftBorder = column;
    }

    /** Column past the last used one. */
    public void setRightBorder(char columnEnd) {
        this.rightBorder = columnEnd;
    }

    /** An empty sheet: all four bounds zero. */
    public void reset() {
        this.rowIndex = 0;
        this.columnIndex = 0;
        this.leftBorder = 0;
        this.rightBorder = 0;
    }

    @Override
    public boolean parseBytes(FormatChar options, LittleEndianReader reader, int payloadLength) {
        this.rowIndex = BinaryIo.cursorPosition(reader);
        this.columnIndex = BinaryIo.cursorPosition(reader);
        this.leftBorder = BinaryIo.readChar2(reader);
        this.rightBorder = BinaryIo.readChar2(reader);
        // Reserved word, and anything a longer record carries, is skipped.
        if (payloadLength > 12) {
            reader.advance(payloadLength - 12);
        }
        return true;
    }

    @Override
    public boolean writeBytes(FormatChar options, PaddingWriter writer) {
        return BinaryIo.writeInt(writer, this.rowIndex)
                && BinaryIo.writeInt(writer, this.columnIndex)
                && BinaryIo.writeChar2(writer, this.leftBorder)
                && BinaryIo.writeChar2(writer, this.rightBorder)
                && BinaryIo.writeChar2(writer, (char) 0);
    }

    @Override
    public int length(FormatChar options) {
        return 14;
    }

    @Override
    public void onDealloc() {
    }
}
