package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * The document's text environment (the RT_Environment container DocumentContainer reads): its
 * font collection, the document-wide default character format (TextCharFormatAtom), default paragraph format
 * (TextParagraphFormatAtom) and default master text style (TextMasterStyleAtom) that slide text
 * falls back to. Every child record is kept in read order, those without a class of their own as
 * ByteStringRecord, and written back in that order.
 */
class DocumentPropertyGroup extends RepeatNode {
    /** The fonts that character formats name by index, or null when the document has none. */
    public FontCollectionContainer fontCollection = null;
    /** Default character format, or null when the document has none. */
    public TextCharFormatAtom charDefaults = null;
    /** Default paragraph format, or null when the document has none. */
    public TextParagraphFormatAtom paragraphDefaults = null;
    /** Default master text style; an empty one (no levels) until the document's is read. */
    public TextMasterStyleAtom masterStyle = new TextMasterStyleAtom();
    /** All child records in read order. */
    public ObjectVector children = BinaryIo.createCleared();

    public DocumentPropertyGroup() {
        super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_Environment.getValue());
    }

    @Override
    public int getDepth() {
        int size = super.getDepth();
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; i++) {
            size += ((RepeatNode) BinaryIo.itemAt2(children, i)).getDepth();
        }
        return size;
    }

    /** Reads child records until head.length bytes past the start are consumed. */
    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
        final int start = reader.position();
        final ParseContext ctx = (ParseContext) counter;
        boolean ok = true;
        final TypedRecordHeader rec = new TypedRecordHeader();
        while (ok && reader.position() - start < this.head.length) {
            ok = rec.readFrom(reader);
            if (!ok) {
                break;
            }
            RepeatNode child;
            if (rec.recordType == (char) TextEnums.RecordType.RT_FontCollection.getValue()) {
                fontCollection = new FontCollectionContainer();
                child = fontCollection;
            } else if (rec.recordType == (char) TextEnums.RecordType.RT_TextCharFormatExceptionAtom.getValue()) {
                charDefaults = new TextCharFormatAtom();
                child = charDefaults;
            } else if (rec.recordType == (char) TextEnums.RecordType.RT_TextParagraphFormatExceptionAtom.getValue()) {
                paragraphDefaults = new TextParagraphFormatAtom();
                child = paragraphDefaults;
            } else if (rec.recordType == (char) TextEnums.RecordType.RT_TextMasterStyleAtom.getValue()) {
                masterStyle.release();
                masterStyle = new TextMasterStyleAtom();
                child = (RepeatNode) masterStyle.retain();
            } else {
                child = new ByteStringRecord(rec.version, rec.instance, rec.recordType);
            }
            child.onRecord(rec);
            ok = child.readRecordBody(reader, ctx);
            BinaryIo.insertItem(children, child, false);
        }
        rec.release();
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
        boolean ok = true;
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; ok && i < count; i++) {
            ok = ((RepeatNode) BinaryIo.itemAt2(children, i)).writeFullRecord(writer, counter);
        }
        return ok;
    }

    @Override
    public void acceptEmpty(ShapeGroup2 visitor) {
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; i++) {
            ((RepeatNode) BinaryIo.itemAt2(children, i)).accept(visitor);
        }
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(children);
        if (children != null) {
            children.release();
            children = null;
        }
        if (masterStyle != null) {
            masterStyle.release();
            masterStyle = null;
        }
        fontCollection = null;
        charDefaults = null;
        paragraphDefaults = null;
    }
}
