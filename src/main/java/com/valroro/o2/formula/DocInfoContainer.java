/*
 * Parses and rebuilds a container whose body is a fixed sequence of child records. The sequence is
 * up to twelve optional RT_CString records tagged by instance 1 through 12, seven records that are
 * always present, one more optional RT_CString record with instance 0x0014, and a final flags
 * atom. readRecordBody walks this sequence with one shared header and reads each next header only
 * after the previous record's body. writeRecordBody emits the same children in the same order.
 * Optional children stay null unless read finds them or a caller sets them, and onDealloc releases
 * whatever is held.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class DocInfoContainer extends RepeatNode {

    /**
     * The seven always-present children and the flags atom are created here so read can fill them
     * in place and write can emit them without null checks; the other thirteen fields start null.
     */
    public DocInfoContainer() {
        super((byte)0x0F, (char)0x00,
              (char)TextEnums.RecordType.RT_BroadcastDocInfo9.getValue());
        this.emptyRecord = null;
        this.defaultRecordA = null;
        this.shapeRecord3 = null;
        this.slideNumberRecord = null;
        this.paintTag = null;
        this.slideListContainer = null;
        this.binaryRecord2 = null;
        this.defaultCell = null;
        this.tabDelimitedFormat = null;
        this.lineBreakAtom = null;
        this.tabCharToken = null;
        this.slideRecordDefaults = null;
        this.carriageReturnRecord = new CarriageReturnRecord();
        this.defaultShape = new DefaultShape();
        this.emptyContainer = new EmptyContainer();
        this.typedRecord = new TypedRecord();
        this.defaultFormatRecord = new DefaultFormatRecord();
        this.defaultSetup = new DefaultSetup();
        this.clientRecord = new ClientRecord();
        this.defaultCjfItem = null;
        this.docInfoFlags = new DocInfoFlagsAtom();
    }

    /**
     * Each optional field from here through slideRecordDefaults is set only when readRecordBody
     * finds the RT_CString record with the matching instance, from 1 for emptyRecord up to 12 for
     * slideRecordDefaults.
     */
    public EmptyRecord emptyRecord;
    public DefaultRecordA defaultRecordA;
    public ShapeRecord3 shapeRecord3;
    public SlideNumberRecord slideNumberRecord;
    public PaintTag paintTag;
    public SlideListContainer slideListContainer;
    public IndexedCStringAtom binaryRecord2;
    public DefaultCell defaultCell;
    public TabDelimitedFormat tabDelimitedFormat;
    public LineBreakAtom lineBreakAtom;
    public TabCharToken tabCharToken;
    public SlideRecordDefaults slideRecordDefaults;
    public CarriageReturnRecord carriageReturnRecord;
    public DefaultShape defaultShape;
    public EmptyContainer emptyContainer;
    public TypedRecord typedRecord;
    public DefaultFormatRecord defaultFormatRecord;
    public DefaultSetup defaultSetup;
    public ClientRecord clientRecord;
    /**
     * Set only for an RT_CString record with instance 0x0014 that follows clientRecord.
     */
    public DefaultCjfItem defaultCjfItem;
    public DocInfoFlagsAtom docInfoFlags;

    @Override
    public boolean readRecordBody(ByteArrayReader r, IdCounter cb) {
        // cb must be a ParseContext, otherwise this cast throws ClassCastException; the children
        // are read with the cast value.
        ParseContext flow = (ParseContext)cb;

        // One header object is reused for the whole walk: after each record body it is refilled
        // with the next record's header, and each check below tests whatever it holds at that
        // moment.
        TypedRecordHeader header = new TypedRecordHeader();
        boolean ok = header.readFrom(r);

        // Each optional slot is tried only once, in increasing instance order, so these records
        // must arrive sorted by instance; a record whose instance was already passed matches no
        // later check and is handed to carriageReturnRecord.
        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x0001) {
            // The record takes the header that was already read through onRecord, then reads only
            // its body.
            this.emptyRecord = new EmptyRecord();
            this.emptyRecord.onRecord(header);
            ok = ok && this.emptyRecord.readRecordBody(r, flow);
            // The next header is read only if everything so far succeeded. Once ok is false the
            // header keeps its current instance, so none of the later, higher instance checks
            // match it.
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x0002) {
            this.defaultRecordA = new DefaultRecordA();
            this.defaultRecordA.onRecord(header);
            ok = ok && this.defaultRecordA.readRecordBody(r, flow);
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x0003) {
            this.shapeRecord3 = new ShapeRecord3();
            this.shapeRecord3.onRecord(header);
            ok = ok && this.shapeRecord3.readRecordBody(r, flow);
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x0004) {
            this.slideNumberRecord = new SlideNumberRecord();
            this.slideNumberRecord.onRecord(header);
            ok = ok && this.slideNumberRecord.readRecordBody(r, flow);
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x0005) {
            this.paintTag = new PaintTag();
            this.paintTag.onRecord(header);
            ok = ok && this.paintTag.readRecordBody(r, flow);
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x0006) {
            this.slideListContainer = new SlideListContainer();
            this.slideListContainer.onRecord(header);
            ok = ok && this.slideListContainer.readRecordBody(r, flow);
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x0007) {
            this.binaryRecord2 = new IndexedCStringAtom();
            this.binaryRecord2.onRecord(header);
            ok = ok && this.binaryRecord2.readRecordBody(r, flow);
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x0008) {
            this.defaultCell = new DefaultCell();
            this.defaultCell.onRecord(header);
            ok = ok && this.defaultCell.readRecordBody(r, flow);
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x0009) {
            this.tabDelimitedFormat = new TabDelimitedFormat();
            this.tabDelimitedFormat.onRecord(header);
            ok = ok && this.tabDelimitedFormat.readRecordBody(r, flow);
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x000A) {
            this.lineBreakAtom = new LineBreakAtom();
            this.lineBreakAtom.onRecord(header);
            ok = ok && this.lineBreakAtom.readRecordBody(r, flow);
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x000B) {
            this.tabCharToken = new TabCharToken();
            this.tabCharToken.onRecord(header);
            ok = ok && this.tabCharToken.readRecordBody(r, flow);
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x000C) {
            this.slideRecordDefaults = new SlideRecordDefaults();
            this.slideRecordDefaults.onRecord(header);
            ok = ok && this.slideRecordDefaults.readRecordBody(r, flow);
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        // The header after the last optional record, or the first header if none was present, goes
        // to carriageReturnRecord, which reads only its body. onRecord runs even when ok is
        // already false, but the body read is then skipped.
        this.carriageReturnRecord.onRecord(header);
        ok = ok && this.carriageReturnRecord.readRecordBody(r, flow);
        // These six read through matchesEntry and do not use the shared header, which is why the
        // header is refilled only after clientRecord.
        ok = ok && this.defaultShape.matchesEntry(r, flow);
        ok = ok && this.emptyContainer.matchesEntry(r, flow);
        ok = ok && this.typedRecord.matchesEntry(r, flow);
        ok = ok && this.defaultFormatRecord.matchesEntry(r, flow);
        ok = ok && this.defaultSetup.matchesEntry(r, flow);
        ok = ok && this.clientRecord.matchesEntry(r, flow);
        // The header loaded here is checked next for the optional instance 0x0014 record and
        // otherwise handed to docInfoFlags.
        if (ok && header.readFrom(r)) {
            ok = true;
        } else {
            ok = false;
        }

        // Same pattern as the earlier optional slots; when this record is present, its body is
        // followed by one more header read for docInfoFlags.
        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue()
                && header.instance == (char)0x0014) {
            this.defaultCjfItem = new DefaultCjfItem();
            this.defaultCjfItem.onRecord(header);
            ok = ok && this.defaultCjfItem.readRecordBody(r, flow);
            if (ok && header.readFrom(r)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        // docInfoFlags takes whatever header was read last and then reads its body; no header is
        // read after it.
        this.docInfoFlags.onRecord(header);
        ok = ok && this.docInfoFlags.readRecordBody(r, flow);

        // The header is owned by this method, and because the method has no early return it is
        // released whether or not parsing succeeded.
        header.release();

        return ok;
    }

    /**
     * Emits the children through writeFullRecord in the order readRecordBody expects them. Null
     * optional slots are left out, and the short-circuit skips every write after the first
     * failure.
     */
    @Override
    public boolean writeRecordBody(DataBlockWriter w, IdCounter cb) {
        boolean ok = true;

        // ok is still true here, so the plain assignment behaves the same as the && form used
        // below.
        if (this.emptyRecord != null) {
            ok = this.emptyRecord.writeFullRecord(w, cb);
        }
        if (this.defaultRecordA != null) {
            ok = ok && this.defaultRecordA.writeFullRecord(w, cb);
        }
        if (this.shapeRecord3 != null) {
            ok = ok && this.shapeRecord3.writeFullRecord(w, cb);
        }
        if (this.slideNumberRecord != null) {
            ok = ok && this.slideNumberRecord.writeFullRecord(w, cb);
        }
        if (this.paintTag != null) {
            ok = ok && this.paintTag.writeFullRecord(w, cb);
        }
        if (this.slideListContainer != null) {
            ok = ok && this.slideListContainer.writeFullRecord(w, cb);
        }
        if (this.binaryRecord2 != null) {
            ok = ok && this.binaryRecord2.writeFullRecord(w, cb);
        }
        if (this.defaultCell != null) {
            ok = ok && this.defaultCell.writeFullRecord(w, cb);
        }
        if (this.tabDelimitedFormat != null) {
            ok = ok && this.tabDelimitedFormat.writeFullRecord(w, cb);
        }
        if (this.lineBreakAtom != null) {
            ok = ok && this.lineBreakAtom.writeFullRecord(w, cb);
        }
        if (this.tabCharToken != null) {
            ok = ok && this.tabCharToken.writeFullRecord(w, cb);
        }
        if (this.slideRecordDefaults != null) {
            ok = ok && this.slideRecordDefaults.writeFullRecord(w, cb);
        }

        // These seven are written without null checks, so this method must not run after onDealloc
        // has cleared them.
        ok = ok && this.carriageReturnRecord.writeFullRecord(w, cb);
        ok = ok && this.defaultShape.writeFullRecord(w, cb);
        ok = ok && this.emptyContainer.writeFullRecord(w, cb);
        ok = ok && this.typedRecord.writeFullRecord(w, cb);
        ok = ok && this.defaultFormatRecord.writeFullRecord(w, cb);
        ok = ok && this.defaultSetup.writeFullRecord(w, cb);
        ok = ok && this.clientRecord.writeFullRecord(w, cb);

        // Written between clientRecord and the flags atom, matching where read looks for instance
        // 0x0014.
        if (this.defaultCjfItem != null) {
            ok = ok && this.defaultCjfItem.writeFullRecord(w, cb);
        }

        ok = ok && this.docInfoFlags.writeFullRecord(w, cb);

        return ok;
    }

    /**
     * Releases every child that is held, the always-present ones included, and nulls each field so
     * a second call does nothing more.
     */
    @Override
    public void onDealloc() {
        if (this.emptyRecord != null) {
            this.emptyRecord.release();
            this.emptyRecord = null;
        }
        if (this.defaultRecordA != null) {
            this.defaultRecordA.release();
            this.defaultRecordA = null;
        }
        if (this.shapeRecord3 != null) {
            this.shapeRecord3.release();
            this.shapeRecord3 = null;
        }
        if (this.slideNumberRecord != null) {
            this.slideNumberRecord.release();
            this.slideNumberRecord = null;
        }
        if (this.paintTag != null) {
            this.paintTag.release();
            this.paintTag = null;
        }
        if (this.slideListContainer != null) {
            this.slideListContainer.release();
            this.slideListContainer = null;
        }
        if (this.binaryRecord2 != null) {
            this.binaryRecord2.release();
            this.binaryRecord2 = null;
        }
        if (this.defaultCell != null) {
            this.defaultCell.release();
            this.defaultCell = null;
        }
        if (this.tabDelimitedFormat != null) {
            this.tabDelimitedFormat.release();
            this.tabDelimitedFormat = null;
        }
        if (this.lineBreakAtom != null) {
            this.lineBreakAtom.release();
            this.lineBreakAtom = null;
        }
        if (this.tabCharToken != null) {
            this.tabCharToken.release();
            this.tabCharToken = null;
        }
        if (this.slideRecordDefaults != null) {
            this.slideRecordDefaults.release();
            this.slideRecordDefaults = null;
        }
        if (this.carriageReturnRecord != null) {
            this.carriageReturnRecord.release();
            this.carriageReturnRecord = null;
        }
        if (this.defaultShape != null) {
            this.defaultShape.release();
            this.defaultShape = null;
        }
        if (this.emptyContainer != null) {
            this.emptyContainer.release();
            this.emptyContainer = null;
        }
        if (this.typedRecord != null) {
            this.typedRecord.release();
            this.typedRecord = null;
        }
        if (this.defaultFormatRecord != null) {
            this.defaultFormatRecord.release();
            this.defaultFormatRecord = null;
        }
        if (this.defaultSetup != null) {
            this.defaultSetup.release();
            this.defaultSetup = null;
        }
        if (this.clientRecord != null) {
            this.clientRecord.release();
            this.clientRecord = null;
        }
        if (this.defaultCjfItem != null) {
            this.defaultCjfItem.release();
            this.defaultCjfItem = null;
        }
        if (this.docInfoFlags != null) {
            this.docInfoFlags.release();
            this.docInfoFlags = null;
        }
    }
}
