/*
 * Flattens a visited text tree into a caller-supplied byte buffer as a stream of characters.
 * onLevel writes run text and one control character for each special node, and onCell writes
 * paragraph, row and cell terminators. Each character takes one byte, or two bytes, low byte
 * first, when unicode is set. position is the shared write cursor, and the buffer must be big
 * enough because an overrun throws ArrayIndexOutOfBoundsException.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class TextOutputWriter extends SelectionFilter {

    public TextOutputWriter(boolean unicode, byte[] data) {
        this.unicode = unicode;
        buffer = data;
        position = 0;
        pendingNewline = false;
    }

    /**
     * Example: 'é' (0x00E9) writes E9 then 00 in unicode mode, but only E9 otherwise. Without
     * unicode, characters above 0xFF lose their high byte.
     */
    public void writeChar(char ch) {
        buffer[position++] = (byte) (ch & 0xFF);
        if (unicode) {
            buffer[position++] = (byte) ((ch & 0xFF00) >>> 8);
        }
    }

    @Override
    public void onLevel(OutlinedShape om, int budget) {
        if (om instanceof TextBody6) {
            TextBody6 para = (TextBody6) om;
            TextString text = para.getText();
            int length = BinaryIo.lengthOf2(text);
            if (length > 0) {
                for (int index = 0; index < length; ++index) {
                    char value = BinaryIo.charAt2(text, index);
                    writeChar(value);
                }
            }
        } else if (om instanceof ShapeObject) {
            char value = 0x01;
            writeChar(value);
        } else if (om instanceof SequenceField) {
            char value = 0x08;
            writeChar(value);
        } else if (om instanceof ComplexField) {
            // A complex field is written as 0x13, its code nodes, 0x14, its result nodes, then
            // 0x15. Both subtrees are visited by this same writer at budget + 1, so their text
            // lands between the markers.
            ComplexField fld = (ComplexField) om;
            char value = 0x13;
            writeChar(value);

            if (fld.codeNodes != null) {
                fld.codeNodes.visitTree(budget + 1, 0, 1, this);
            }

            value = 0x14;
            writeChar(value);

            if (fld.resultNodes != null) {
                fld.resultNodes.visitTree(budget + 1, 0, 1, this);
            }

            value = 0x15;
            writeChar(value);
        } else if (om instanceof RefRecord) {
            char value = 0x0E;
            writeChar(value);
        } else if (om instanceof ResultSink) {
            char value = 0x0C;
            writeChar(value);
        } else if (om instanceof ContainerProxyRecord) {
            // Sin salida
        } else if (om instanceof DefaultRecord) {
            // Sin salida
        }
    }

    @Override
    public void onCell(ScoreItem sheet, int reason, int row, int count) {
        // A value left at 0 means this call writes nothing.
        char value = 0x0000;
        if (sheet instanceof TableRow3) {
            // For TableRow3, reason 3 gives 0x07 unless pendingNewline is set. For TimedCell,
            // reason 4 or pendingNewline gives 0x07. The two tests treat pendingNewline in
            // opposite ways.
            if (reason == 3 && !pendingNewline) {
                value = 0x07;
            } else {
                value = 0x0D;
            }
        } else if (sheet instanceof TimedCell) {
            if (reason == 4 || pendingNewline) {
                value = 0x07;
            } else {
                value = 0x0D;
            }
        } else if (((sheet instanceof Paragraph) && row < count - 1)
                || ((sheet instanceof PageLayout) && row < count - 1)
                || (sheet instanceof DocumentEditor2)) {
            // Paragraph and PageLayout get 0x0D only when row < count - 1, so the last item gets
            // none. With count 3, rows 0 and 1 get one and row 2 does not. DocumentEditor2 always
            // gets one.
            value = 0x0D;
        }
        if (value != 0) {
            writeChar(value);
            // With pendingNewline set, each 0x0D is followed by '\n', forming a CR LF pair.
            if (pendingNewline && value == 0x0D) {
                value = '\n';
                writeChar(value);
            }
        }
    }

    public boolean unicode = false;
    public byte[] buffer = null;
    public int position = 0;
    public boolean pendingNewline = false;
}
