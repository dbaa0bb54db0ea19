package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

/**
 * Helpers of the binary word-processing store for property lists (FieldValue entries keyed by
 * their header): the 16-colour palette index of a colour, a char property of a list, and the
 * table properties of a row's end mark.
 */
class PropertyUtils {

    /** The 16 palette colours, as 0xRRGGBBAA, in index order 1..16. */
    private static final int[] PALETTE = {
        0x000000FF, 0x0000FFFF, 0x00FFFFFF, 0x00FF00FF, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF,
        0x000080FF, 0x008080FF, 0x008000FF, 0x800080FF, 0x800000FF, 0x808000FF, 0x808080FF, 0xC0C0C0FF,
    };

    /**
     * The palette index (1..16) of an RGBA colour; 0 for the automatic colour and for colours
     * outside the palette (the caller then stores the full colour).
     */
    public static byte colorToIndex(int color, int automatic) {
        if (color == automatic) {
            return 0;
        }
        for (int i = 0; i < PALETTE.length; i++) {
            if (PALETTE[i] == color) {
                return (byte) (i + 1);
            }
        }
        return 0;
    }

    /** The RGBA colour of a palette index (1..16); the automatic colour for 0 and for indexes outside the palette. */
    public static int indexToColor(byte index, int automatic) {
        return index >= 1 && index <= PALETTE.length ? PALETTE[index - 1] : automatic;
    }

    /** Sets the char property of the list, appending it when the list has none with that header. */
    public static void setItemChar(ObjectVector items, char header, char value) {
        for (int i = 0, n = BinaryIo.countOf((ObjectList) items); i < n; i++) {
            FieldValue item = (FieldValue) BinaryIo.itemAt2(items, i);
            if (item.header == header) {
                item.setChar(header, value);
                return;
            }
        }
        BinaryIo.insertItem(items, new FieldValue().setChar(header, value), false);
    }

    /**
     * Marks a paragraph as the end of a table row at the given nesting depth and gives the row
     * cells definitions: cells it already defines keep their bounds and widths, new cells are
     * automatic-width.
     */
    public static void writeTableProperties(ConditionSet row, int depth, int cells) {
        ChunkValidator.setByteValue(row, '\u2416', (byte) 1);
        ChunkValidator.setIntValue(row, '\u6649', depth);
        if (depth > 1) {
            ChunkValidator.setByteValue(row, '\u244b', (byte) 1);
            ChunkValidator.setByteValue(row, '\u244c', (byte) 1);
        } else {
            ChunkValidator.setByteValue(row, '\u2417', (byte) 1);
        }
        DataTable old = new DataTable();
        FieldValue definition = row.findCriterion('\ud608');
        if (definition != null) {
            old.readFrom(definition.toBytes(), definition.valueKind);
        }
        DataTable table = new DataTable();
        int oldCount = BinaryIo.countOf((ObjectList) old.entries);
        short end = 0;
        for (int i = 0; i < cells; i++) {
            LinkedSegmentRecord cell;
            short start = end;
            if (i < oldCount) {
                cell = (LinkedSegmentRecord) BinaryIo.itemAt2(old.entries, i);
                cell.retain();
                start = old.offsets[i];
                end = old.offsets[i + 1];
            } else {
                cell = new LinkedSegmentRecord();
                cell.header.borderStyle = BorderEnums.WidthType.ftsAuto;
                cell.segmentCount = '\u0000';
            }
            table.addEntry(start, end, cell);
        }
        if (cells == 0) {
            table.offsets = new short[] { 0 };
        }
        char length = table.sizeInBytes();
        byte[] buffer = new byte[length];
        table.writeTo(buffer);
        ChunkValidator.setRawValue(row, '\ud608', buffer, length);
        table.release();
        old.release();
    }
}
