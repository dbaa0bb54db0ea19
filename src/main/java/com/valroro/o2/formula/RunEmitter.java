/*
 * Walks a shape tree and appends one BoolCellRule run per emitted item to the output vector,
 * keeping a character cursor and an element counter. Selectable cells get a bare one-unit run.
 * Text bodies get a run as long as their text, carrying formatting records read from the body's
 * marker. Shape objects and picture sequences get a one-unit run carrying anchor records, and
 * pictures are also registered with the document. Every run length doubles when wide is set.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.PresentationTypes.PictureFormat;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayData;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;

/**
 * Shape-tree visitor that emits run records into an ObjectVector.
 */
class RunEmitter extends SelectionFilter {

    /**
     * The cursor starts at the given position and count starts at zero; the registry is appended
     * to, not cleared.
     */
    public RunEmitter(DocumentText document, ObjectVector registry, int cursor, boolean includeLevels, ExtendedEntryList entries) {
        this.context = document;
        this.output = registry;
        this.count = 0;
        this.cursor = cursor;
        this.wide = includeLevels;
        this.table = entries;
    }

    /** Adds a run of the given length (doubled for wide text) at the cursor and advances the cursor. */
    public BoolCellRule reserve(int runLen) {
        // For example, cursor 10 and runLen 3 with wide set give a run from 10 to 16 and leave the
        // cursor at 16.
        runLen *= (wide ? 2 : 1);
        BoolCellRule run = new BoolCellRule(cursor, cursor + runLen);
        BinaryIo.insertItem(output, run, false);
        cursor += runLen;
        return run;
    }

    @Override
    public void onCell(ScoreItem site, int level, int row, int col) {
        // Works like reserve(1) without returning the run, and also adds one to count for each
        // accepted cell.
        if (isSelectable(site, row, col)) {
            int runLen = (wide ? 2 : 1);
            BoolCellRule run = new BoolCellRule(cursor, cursor + runLen);
            BinaryIo.insertItem(output, run, false);
            cursor += runLen;
            count++;
        }
    }

    @Override
    public void onLevel(OutlinedShape element, int level) {
        if (element instanceof TextBody6) {
            TextBody6 body = (TextBody6) element;
            int runLen = BinaryIo.lengthOf2(body.getText());
            // Empty text reserves nothing, but count still advances by the element's height below.
            if (runLen > 0) {
                CharacterProperties2 chr = body.findMarker();
                // Every formatting record goes into the reserved run's criteria vector, in the
                // order tested below. A null marker leaves the run with none.
                ObjectVector content = reserve(runLen).criteria;
                if (chr != null) {
                    // Each boolean attribute adds a one-byte record set to 1, only when the read
                    // succeeds and the value is true.
                    BooleanHolder italic = new BooleanHolder(false);
                    if (chr.readItalicInto(italic) && italic.getValue()) {
                        BinaryIo.insertItem(content, new FieldValue().setByte('\u0836', (byte) 0x01), false);
                    }
                    BooleanHolder bold = new BooleanHolder(false);
                    if (chr.readBoldInto(bold) && bold.getValue()) {
                        BinaryIo.insertItem(content, new FieldValue().setByte('\u0835', (byte) 0x01), false);
                    }
                    BooleanHolder underline = new BooleanHolder(false);
                    if (chr.readUnderlineInto(underline) && underline.getValue()) {
                        BinaryIo.insertItem(content, new FieldValue().setByte('\u2a3e', (byte) 0x01), false);
                    }
                    BooleanHolder strike = new BooleanHolder(false);
                    if (chr.readStrikeFlagInto(strike) && strike.getValue()) {
                        BinaryIo.insertItem(content, new FieldValue().setByte('\u0837', (byte) 0x01), false);
                    }
                    // 0xFF is the starting value and counts as unset, so the color records appear
                    // only when the marker supplies another value.
                    IntHolder color = new IntHolder(0xFF);
                    if (chr.readFillColorInto(color) && color.getValue() != 0xFF) {
                        byte index = PropertyUtils.colorToIndex(color.getValue(), 0xFF);
                        // An index of zero adds no index record, but the full color record below
                        // is still added.
                        if (index != 0x00) {
                            BinaryIo.insertItem(content, new FieldValue().setByte('\u2a42', index), false);
                        }
                        FieldValue rec = new FieldValue();
                        // Reverses the top three bytes and drops the lowest one, so 0xAABBCCDD
                        // becomes 0x00CCBBAA.
                        int low = (char) (color.getValue() >>> 24 & 0xFF) | (char) (color.getValue() >>> 16 & 0xFF) << 8;
                        BinaryIo.insertItem(content, rec.setInt('\u6870', (char) (color.getValue() >>> 8 & 0xFF) << 16 | low), false);
                    }
                    // Same scheme as the fill color, with 0xFFFFFF00 as the unset value.
                    IntHolder lineColor = new IntHolder(0xFFFFFF00);
                    if (chr.readUnderlineColorInto(lineColor) && lineColor.getValue() != 0xFFFFFF00) {
                        byte index = PropertyUtils.colorToIndex(lineColor.getValue(), 0xFFFFFF00);
                        if (index != 0x00) {
                            BinaryIo.insertItem(content, new FieldValue().setByte('\u2a0c', index), false);
                        }
                        PayloadHolder payload = new PayloadHolder();
                        // The payload carries the reordered underline color in both its line and
                        // fill fields. Its bytes, sized by PayloadHolder.getMarker(), become one
                        // raw record after the holder is released.
                        payload.buffer.alphaFlags = (char) 0x01;
                        int low = (char) (lineColor.getValue() >>> 24 & 0xFF) | (char) (lineColor.getValue() >>> 16 & 0xFF) << 8;
                        payload.buffer.lineColor = payload.buffer.fillColor = (char) (lineColor.getValue() >>> 8 & 0xFF) << 16 | low;
                        char length = PayloadHolder.getMarker();
                        byte[] mem = new byte[length];
                        payload.writePayload(mem);
                        payload.release();
                        BinaryIo.insertItem(content, new FieldValue().setRaw('\uca71', mem, length), false);
                    }
                    DoubleHolder size = new DoubleHolder(0.0);
                    if (chr.readCharWidthInto(size, false)) {
                        // Both records take twice the value read, truncated; 11.7 gives 23.
                        BinaryIo.insertItem(content, new FieldValue().setChar('\u4a43', (char) (int) (size.getValue() * 2.0)), false);
                        BinaryIo.insertItem(content, new FieldValue().setChar('\u4a61', (char) (int) (size.getValue() * 2.0)), false);
                    }
                    RecordRef text = new RecordRef();
                    if (chr.readHighlightInto(text, false)) {
                        TextString run = text.detachText();
                        if (!BinaryIo.isBlank(run)) {
                            // A return of -1 means the text is not in the entry table, and then no
                            // record is added.
                            int ix = table.entryIndexOf(run);
                            if (ix != -1) {
                                char entry = (char) ix;
                                BinaryIo.insertItem(content, new FieldValue().setChar('\u4a4f', entry), false);
                                BinaryIo.insertItem(content, new FieldValue().setChar('\u4a51', entry), false);
                            }
                        }
                    }
                    // Released whether or not a highlight was read.
                    text.release();
                }
            }
        } else if (element instanceof ShapeObject) {
            // Shape objects reserve a one-unit run holding two one-byte flags around an int record
            // that carries the counter's id.
            int fid = ((CounterHolder) element.getCounter()).id;
            ObjectVector content = reserve(1).criteria;
            BinaryIo.insertItem(content, new FieldValue().setByte('\u0855', (byte) 0x01), false);
            BinaryIo.insertItem(content, new FieldValue().setInt('\u6a03', fid), false);
            BinaryIo.insertItem(content, new FieldValue().setByte('\u0875', (byte) 0x01), false);
        } else if (element instanceof SequenceField) {
            ShapeNode3 dobj = ((SequenceField) element).sequence.getShape();
            // Only picture shapes are handled here; any other shape in a sequence emits nothing
            // but still advances count.
            if (dobj instanceof PictureShape) {
                PictureShape fobj = (PictureShape) dobj;
                ByteArrayData ibstr = fobj.image.getData();
                ObjectVector content = reserve(1).criteria;
                BinaryIo.insertItem(content, new FieldValue().setByte('\u0855', (byte) 0x01), false);
                // Uses the same three records as a shape object, with 0 in place of an id.
                BinaryIo.insertItem(content, new FieldValue().setInt('\u6a03', 0), false);
                BinaryIo.insertItem(content, new FieldValue().setByte('\u0875', (byte) 0x01), false);
                DoubleHolder l = new DoubleHolder(0.0);
                DoubleHolder t = new DoubleHolder(0.0);
                DoubleHolder r = new DoubleHolder(0.0);
                DoubleHolder b = new DoubleHolder(0.0);
                fobj.getBoundsWithOffset(l, t, r, b);
                // bounds scaled by 1440 and rounded half away from zero
                short left = (short) (int) (l.getValue() * 1440.0 < 0.0 ? l.getValue() * 1440.0 - 0.5 : l.getValue() * 1440.0 + 0.5);
                // For any of the four values, 1.2345 gives 1777.68, which rounds to 1778, and
                // -1.2345 gives -1778. Results must fit in a short, since the cast keeps only the
                // low 16 bits.
                short top = (short) (int) (t.getValue() * 1440.0 < 0.0 ? t.getValue() * 1440.0 - 0.5 : t.getValue() * 1440.0 + 0.5);
                // Width and height are the right-minus-left and bottom-minus-top spans, rounded
                // the same way.
                short width = (short) (int) ((r.getValue() - l.getValue()) * 1440.0 < 0.0 ? (r.getValue() - l.getValue()) * 1440.0 - 0.5
                        : (r.getValue() - l.getValue()) * 1440.0 + 0.5);
                short height = (short) (int) ((b.getValue() - t.getValue()) * 1440.0 < 0.0 ? (b.getValue() - t.getValue()) * 1440.0 - 0.5
                        : (b.getValue() - t.getValue()) * 1440.0 + 0.5);
                FormatConstants.ImageType format = fobj.image.itemType;
                byte[] abstr = (byte[]) ibstr.getBytes();
                int abytes = BinaryIo.countEntries(ibstr);
                RecordRef op = new RecordRef();
                // The current count is the first argument. The returned object goes to extraData,
                // and the record handed back through op goes to linkMap.
                fobj.extraData = context.createPictureShape(count, left, top, width, height, format, abstr, abytes, null, op);
                fobj.linkMap = (BlipRecord) op.takeRecord();
            }
        } else if (!(element instanceof ComplexField) && !(element instanceof RefRecord)
                && !(element instanceof ContainerProxyRecord)) {
            boolean isResult = element instanceof ResultSink;
        }
        // Every element, whatever its kind, advances count by its height.
        count += element.getHeight();
    }

    public DocumentText context = null;
    public ObjectVector output = null;
    public int cursor = 0;
    public boolean wide = false;
    public ExtendedEntryList table = null;
    /**
     * Sum of accepted cells and element heights seen so far.
     */
    public int count = 0;

}
