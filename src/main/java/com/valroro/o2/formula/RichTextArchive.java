/*
 * Holds a sequence of document items (paragraphs, tables, rows and cells) tied to a source
 * document, along with a kind value and a trailing newline flag. An archive is built either from
 * plain UTF-16 text, one paragraph per line, or from the binary layout that serialize writes. In
 * both directions, format 0 selects the text form and any other value selects the binary form.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ByteBuilder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.Guid;

public class RichTextArchive extends RefCounted {
    public TextDocument source = null;
    public char kind = 0;
    public ObjectVector items = null;
    public boolean endsWithNewline = false;

    public RichTextArchive(TextDocument source, char kind) {
        this.source = (TextDocument) (source != null ? source.retain() : null);
        this.kind = kind;
        this.items = BinaryIo.createCleared();
        this.endsWithNewline = false;
    }


    /**
     * Splits the text at the earliest carriage return or line feed and puts each piece in its own
     * paragraph with a single run. For ab, a line feed, then cd, the cut is at 2 and ab fills the
     * first run. The rest, cd, is not blank, so a second paragraph is made; no break remains, so
     * the loop ends and cd is set after it.
     */
    public static RichTextArchive fromText(TextDocument source, ByteArrayData rawBytes) {
        RichTextArchive archive = new RichTextArchive(source, (char) 0);
        Paragraph paragraph = new Paragraph(true);
        BinaryIo.insertItem(archive.items, paragraph, false);
        TextRun run = paragraph.insertTextRun(Integer.MAX_VALUE);

        int length = BinaryIo.countEntries(rawBytes);
        TextString decoded = BinaryIo.decodeBytes((byte[]) rawBytes.getBytes(), 0, length, StringEncoding.NSUnicodeStringEncoding);
        TextString operand = BinaryIo.toOperand(decoded, false, TriState._invalid_bool);

        int nextBreak = BinaryIo.indexOfChar(operand, '\r');
        int altBreak = BinaryIo.indexOfChar(operand, '\n');
        int cutIndex;
        if (nextBreak == -1) {
            cutIndex = altBreak;
        } else {
            cutIndex = altBreak == -1 ? nextBreak : MathUtil.min(nextBreak, altBreak);
        }

        TextString remainder = operand;
        while (cutIndex != -1) {
            TextString segment = BinaryIo.leftPart(remainder, cutIndex);
            ((TextBody6) run).setText(segment);
            if (segment != null) segment.release();

            // The break character itself is skipped. remainder starts as operand, so the first
            // pass releases operand.
            int startIndex = cutIndex + 1;
            TextString rest = BinaryIo.substringFrom(remainder, startIndex);
            if (remainder != null) remainder.release();

            remainder = rest;
            // A blank rest adds no new paragraph, so text ending in a line break gives no trailing
            // empty paragraph.
            if (BinaryIo.isBlank(remainder)) {
                break;
            }
            paragraph = new Paragraph(true);
            BinaryIo.insertItem(archive.items, paragraph, false);
            run = paragraph.insertTextRun(Integer.MAX_VALUE);

            nextBreak = BinaryIo.indexOfChar(remainder, '\r');
            altBreak = BinaryIo.indexOfChar(remainder, '\n');
            if (nextBreak == -1) {
                cutIndex = altBreak;
            } else if (altBreak == -1) {
                cutIndex = nextBreak;
            } else {
                cutIndex = MathUtil.min(nextBreak, altBreak);
            }
        }

        if (!BinaryIo.isBlank(remainder)) {
            ((TextBody6) run).setText(remainder);
        }

        if (remainder != null) remainder.release();
        if (decoded != null) decoded.release();
        return archive;
    }


    public static RichTextArchive fromData(TextDocument source, ByteArrayData data, int format) {
        return format == 0 ? fromText(source, data) : fromArchive(source, data);
    }


    /**
     * Reads the layout written by serialize. Any failed length check before the kind is read
     * returns an empty archive with kind 0.
     */
    public static RichTextArchive fromArchive(TextDocument source, ByteArrayData rawBytes) {
        DocumentState state = new DocumentState(source, true);
        byte[] data = (byte[]) rawBytes.getBytes();
        IntHolder offset = new IntHolder(0);
        if (!hasBytes(data, offset, 2)) {
            state.release();
            return new RichTextArchive(source, (char) 0);
        }
        // leading header bytes
        byte lo = data[offset.getValue()];
        byte hi = data[offset.getValue() + 1];
        offset.setValue(offset.getValue() + 2);

        Guid uid = new Guid();
        if (!hasBytes(data, offset, uid.getSize())) {
            uid.release();
            state.release();
            return new RichTextArchive(source, (char) 0);
        }
        uid.readFrom(data, offset);
        // The changed flag on state records whether the stored guid matches the source document's
        // guid.
        state.setChanged(uid.matchesGuid(source.getGuid()));
        uid.release();

        if (!hasBytes(data, offset, 2 + 4)) {
            state.release();
            return new RichTextArchive(source, (char) 0);
        }
        // Kind and count are little-endian: bytes 0x34 then 0x12 give kind 0x1234.
        char marker = (char) ((data[offset.getValue()] & 0xFF) + ((data[offset.getValue() + 1] & 0xFF) << 8));
        offset.setValue(offset.getValue() + 2);
        RichTextArchive archive = new RichTextArchive(source, marker);

        int count = (data[offset.getValue()] & 0xFF) + ((data[offset.getValue() + 1] & 0xFF) << 8)
                + ((data[offset.getValue() + 2] & 0xFF) << 16) + ((data[offset.getValue() + 3] & 0xFF) << 24);
        offset.setValue(offset.getValue() + 4);

        // Reading stops after count items, at the end of the data, or at the first tag outside 0
        // to 3.
        for (int i = 0; i < count && hasBytes(data, offset, 1); i++) {
            byte typeTag = data[offset.getValue()];
            offset.setValue(offset.getValue() + 1);
            ScoreItem item = null;
            switch (typeTag) {
            case 0:
                item = new Paragraph(true);
                break;
            case 1:
                item = new Table();
                break;
            case 2:
                item = new TableRow3();
                break;
            case 3:
                item = new TimedCell();
                break;
            }
            if (item == null) {
                break;
            }
            item.deserialize(data, offset, state);
            BinaryIo.insertItem(archive.items, item, false);
        }

        // The trailing newline flag is read only if a byte is left; otherwise it stays false.
        if (hasBytes(data, offset, 1)) {
            archive.endsWithNewline = data[offset.getValue()] != 0;
            offset.setValue(offset.getValue() + 1);
        }

        state.release();
        return archive;
    }

    private static boolean hasBytes(byte[] data, IntHolder offset, int needed) {
        int pos = offset.getValue();
        // Null data, a negative offset or a negative length fails the check. Comparing data.length
        // - pos with needed avoids overflowing pos + needed.
        return data != null && pos >= 0 && needed >= 0 && data.length - pos >= needed;
    }

    public ObjectList getItems() {
        return this.items;
    }

    public ByteArrayData exportAs(int format) {
        // The source is locked for the export and then set back to its earlier lock state.
        boolean wasLocked = this.source.setLocked(true);
        ByteArrayData result = (format == 0) ? toUtf16Bytes() : serialize();
        this.source.setLocked(wasLocked);
        return result;
    }

    public void appendItem(RefCounted item) {
        BinaryIo.insertItem(this.items, item, false);
    }

    public void setEndsWithNewline(boolean value) {
        this.endsWithNewline = value;
    }

    public boolean getEndsWithNewline() {
        return this.endsWithNewline;
    }

    /**
     * Each item's output is followed by CR LF, the last item included; with no items, the builder
     * is returned with nothing appended.
     */
    public TextString buildPlainText() {
        EditableString acc = BinaryIo.newTextBuilder();
        int count = BinaryIo.countOf(this.items);
        
        for (int i = 0; i < count; i++) {
            ScoreItem item = (ScoreItem) BinaryIo.itemAt2(this.items, i);
            TextString line = item.createOutput(false);
            if (acc == null) {
                acc = new EditableString();
            }
            BinaryIo.appendIfPresent(acc, line);
            if (acc == null) {
                acc = new EditableString();
            }
            BinaryIo.appendIfPresent(acc, new TextString("\r\n"));
            if (line != null) line.release();
        }
        return acc;
    }

    public ByteArrayData toUtf16Bytes() {
        TextString text = buildPlainText();
        // Each UTF-16 unit takes two bytes, so three characters give a six-byte result.
        int byteLen = BinaryIo.lengthOf(text) * 2;
        byte[] raw = BinaryIo.toBytes(text);
        if (text != null) text.release();
        return BinaryIo.sliceBytes(raw, 0, byteLen);
    }

    // Layout: two header bytes, document guid, kind, item count, then a type tag and
    // payload per item, then the trailing newline flag.
    public ByteArrayData serialize() {
        DocumentState state = new DocumentState(this.source, false);
        Guid uid = this.source.getGuid();
        // The fixed part is the guid plus two header bytes, two kind bytes and four count bytes.
        // Each item adds one tag byte and its payload, and one more byte holds the newline flag.
        int total = uid.getSize() + 2 + 2 + 4;
        int count = BinaryIo.countOf(this.items);

        for (int i = 0; i < count; i++) {
            ScoreItem item = (ScoreItem) BinaryIo.itemAt2(this.items, i);
            total += 1;
            total += item.getSerializedSize(state);
        }

        total += 1;
        byte[] buffer = new byte[total];
        IntHolder offset = new IntHolder(0);

        buffer[offset.getValue()] = 1;
        buffer[offset.getValue() + 1] = 0;
        offset.setValue(offset.getValue() + 2);

        uid.writeTo(buffer, offset);

        // Kind is written low byte first, so kind 0x1234 becomes 0x34, 0x12, which is the order
        // fromArchive reads back.
        buffer[offset.getValue()] = (byte) (this.kind & 255);
        buffer[offset.getValue() + 1] = (byte) (((char) (this.kind & 65280)) >>> 8);
        offset.setValue(offset.getValue() + 2);

        // The item count takes four bytes, low byte first, with each byte masked out and shifted
        // down.
        buffer[offset.getValue()] = (byte) (BinaryIo.sizeOf(this.items) & 255);
        buffer[offset.getValue() + 1] = (byte) ((BinaryIo.sizeOf(this.items) & 65280) >>> 8);
        buffer[offset.getValue() + 2] = (byte) ((BinaryIo.sizeOf(this.items) & 16711680) >>> 16);
        buffer[offset.getValue() + 3] = (byte) ((BinaryIo.sizeOf(this.items) & -16777216) >>> 24);
        offset.setValue(offset.getValue() + 4);

        count = BinaryIo.countOf(this.items);

        // These tags match the switch in fromArchive: 0 for paragraph, 1 for table, 2 for row and
        // 3 for cell.
        for (int i = 0; i < count; i++) {
            ScoreItem item = (ScoreItem) BinaryIo.itemAt2(this.items, i);
            int typeTag = 0;
            if (item instanceof Paragraph) {
                typeTag = 0;
            } else if (item instanceof Table) {
                typeTag = 1;
            } else if (item instanceof TableRow3) {
                typeTag = 2;
            } else if (item instanceof TimedCell) {
                typeTag = 3;
            }

            buffer[offset.getValue()] = (byte) typeTag;
            offset.setValue(offset.getValue() + 1);
            item.serialize(buffer, offset, state);
        }

        buffer[offset.getValue()] = (byte) (this.endsWithNewline ? 1 : 0);
        offset.setValue(offset.getValue() + 1);

        // The result is cut to total, the size summed before writing.
        ByteBuilder out = BinaryIo.sliceBytes(buffer, 0, total);
        state.release();
        return out;
    }



    @Override
    public void onDealloc() {
        // The retained source document is released along with the item list.
        if (this.source != null) {
            this.source.release();
            this.source = null;
        }
        BinaryIo.clearAll(this.items);
        if (this.items != null) {
            this.items.release();
            this.items = null;
        }
    }
}
