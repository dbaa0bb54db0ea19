/*
 * Reads, sizes, writes and frees a slide-level container whose typed children must come in a fixed
 * order, with repeated text-master and comment records first and the optional single children
 * after. readRecordBody reads one header ahead and tests it against each child type in turn. It
 * then steps back over the first header that matches none and leaves the rest of the body to the
 * base readChildRecords. acceptsAll writes the same children in the same order before
 * writeChildRecords, and getDepth sums the same parts plus headSize().
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideRecordContainer extends CriteriaFilter {
    public ObjectVector records = null; // 0 or more records
    public ObjectVector comments = null; // #(CommentContainer)
    public LinkedSlide10Atom linkedSlide = null; // 0 or 1
    /**
     * This list stays null unless a LinkedSlide10Atom with a positive slideId is read, whereas the
     * constructor creates records and comments as empty lists.
     */
    public ObjectVector linkedSlideItems = null; // #(LinkedShape10Atom)
    public SlideFlagsAtom slideFlags = null; // 0 or 1
    public SlideTime10Container slideTime = null; // 0 or 1
    public HashCodeAtom hashCode = null; // 0 or 1
    public TimeNode timeNodeContainer = null; // 0  or 1
    public BuildListContainer buildList = null; // 0 or 1

    public SlideRecordContainer() {
        records = BinaryIo.createCleared();
        comments = BinaryIo.createCleared();
        this.linkedSlide = null; // 0 or 1
        this.linkedSlideItems = null; // #(LinkedShape10Atom)
        this.slideFlags = null; // 0 or 1
        this.slideTime = null; // 0 or 1
        this.hashCode = null; // 0 or 1
        this.timeNodeContainer = null; // 0  or 1
        this.buildList = null; // 0 or 1
    }

    @Override
    public int getDepth() {
        int length = 0;
        int i = 0;
        int numRecords = BinaryIo.countOf(this.records);
        for (i = 0; i < numRecords; i++) {
            length += ((TextMasterStyle10Atom)BinaryIo.itemAt(this.records, i)).getDepth();
        }
        int numComments = BinaryIo.countOf(this.comments);
        for (i = 0; i < numComments; i++) {
            length += ((CommentContainer)BinaryIo.itemAt(this.comments, i)).getDepth();
        }
        if (this.linkedSlide != null) {
            length += this.linkedSlide.getDepth();
            if (this.linkedSlideItems != null) {
                int numItems = BinaryIo.countOf(this.linkedSlideItems);
                for (i=0; i<numItems; ++i) {
                    length += ((LinkedShape10Atom)BinaryIo.itemAt(this.linkedSlideItems, i)).getDepth();
                }
            }
        }
        if (this.slideFlags != null) {
            length += this.slideFlags.getDepth();
        }
        if (this.slideTime != null) {
            length += this.slideTime.getDepth();
        }
        if (this.hashCode != null) {
            length += this.hashCode.getDepth();
        }
        if (this.timeNodeContainer != null) {
            length += this.timeNodeContainer.getDepth();
        }
        if (this.buildList != null) {
            length += this.buildList.getDepth();
        }

        return length + this.headSize();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader entry, IdCounter context) {
        int _pos = entry.position();
        boolean isOk = super.readRecordBody(entry, (ParseContext)context);
        if (isOk) {
            isOk = bounds.readFrom(entry);
        }

        // Marks where the body starts, just after the bounds header; readChildRecords later
        // receives this position together with bounds.length.
        int containerStart = entry.position();
        TypedRecordHeader recordHeader = new TypedRecordHeader();
        // One header is always read ahead. Each branch below consumes it, reads its child's body,
        // then reads the next header for the following test.
        isOk = isOk && recordHeader.readFrom(entry);

        //RT_TextMasterStyle10Atom
        while (isOk && recordHeader.recordType == (char) TextEnums.RecordType.RT_TextMasterStyle10Atom.getValue()) {
            // Each loop pass handles one record of this type, so consecutive ones are collected
            // until a header of another type or a failed read ends the loop.
            TextMasterStyle10Atom textMaster10Atom = new TextMasterStyle10Atom();
            // The item joins the list before its body is read, so a record whose read fails is
            // still held and later freed by onDealloc.
            BinaryIo.insertItem(this.records, textMaster10Atom, false);
            textMaster10Atom.onRecord(recordHeader);
            isOk = isOk && textMaster10Atom.readRecordBody(entry, (ParseContext)context) && recordHeader.readFrom(entry);
        }

        //RT_Comment10
        while (isOk && recordHeader.recordType == (char) TextEnums.RecordType.RT_Comment10.getValue()) {
            // Repeated comment records are handled the same way: they are appended in file order,
            // and each is added before its body is read.
            CommentContainer _comment10 = new CommentContainer();
            BinaryIo.insertItem(this.comments, _comment10, false);
            _comment10.onRecord(recordHeader);
            isOk = isOk && _comment10.readRecordBody(entry, (ParseContext)context) && recordHeader.readFrom(entry);
        }

        // This branch and each later one test only the header type, not isOk. After an earlier
        // failure the child is still created and stored, but && skips reading its body.
        if (recordHeader.recordType == (char) TextEnums.RecordType.RT_LinkedSlide10Atom.getValue()) {
            this.linkedSlide = new LinkedSlide10Atom();
            this.linkedSlide.onRecord(recordHeader);
            isOk = isOk && this.linkedSlide.readRecordBody(entry, (ParseContext)context) && recordHeader.readFrom(entry); /* next item or *nothing* */
            // slideId serves as the count of LinkedShape10Atom records that follow. With slideId
            // 3, three items are created, each taking the header read just before it, and the
            // header after the third is left for the flag test below.
            if (this.linkedSlide.slideId > 0) {
                this.linkedSlideItems = BinaryIo.createCleared();
                for (int i=0; isOk && i<this.linkedSlide.slideId; i++) {
                    LinkedShape10Atom linkedShape10Atom = new LinkedShape10Atom();
                    BinaryIo.insertItem(this.linkedSlideItems, linkedShape10Atom, false);
                    // The header's type is not tested inside this loop, so the next record is read
                    // as a LinkedShape10Atom whatever its type.
                    linkedShape10Atom.onRecord(recordHeader);
                    isOk = isOk && linkedShape10Atom.readRecordBody(entry, (ParseContext)context) && recordHeader.readFrom(entry); /* next item or *nothing* */
                }
            }
        }

        if (recordHeader.recordType == (char) TextEnums.RecordType.RT_SlideFlags10Atom.getValue()) {
            this.slideFlags = new SlideFlagsAtom();
            this.slideFlags.onRecord(recordHeader);
            isOk = isOk && this.slideFlags.readRecordBody(entry, (ParseContext)context) && recordHeader.readFrom(entry);
        }

        if (recordHeader.recordType == (char) TextEnums.RecordType.RT_SlideTime10Atom.getValue()) {
            this.slideTime = new SlideTime10Container();
            this.slideTime.onRecord(recordHeader);
            isOk = isOk && this.slideTime.readRecordBody(entry, (ParseContext)context) && recordHeader.readFrom(entry);
        }

        if (recordHeader.recordType == (char) TextEnums.RecordType.RT_Unknown4125.getValue()) {
            // An RT_Unknown4125 record is not kept: the reader seeks length bytes past its header
            // to skip the body, then reads the next header.
            entry.seek(entry.position() + recordHeader.length);
            isOk = isOk && recordHeader.readFrom(entry);
        }

        if (recordHeader.recordType == (char) TextEnums.RecordType.RT_HashCodeAtom.getValue()) {
            this.hashCode = new HashCodeAtom();
            this.hashCode.onRecord(recordHeader);
            isOk = isOk && this.hashCode.readRecordBody(entry, (ParseContext)context) && recordHeader.readFrom(entry);
        }

        if (recordHeader.recordType == (char) TextEnums.RecordType.RT_TimeExtTimeNodeContainer.getValue()) {
            this.timeNodeContainer = new TimeNode();
            this.timeNodeContainer.onRecord(recordHeader);
            isOk = isOk && this.timeNodeContainer.readRecordBody(entry, (ParseContext)context) && recordHeader.readFrom(entry);
        }

        if (recordHeader.recordType == (char) TextEnums.RecordType.RT_BuildList.getValue()) {
            this.buildList = new BuildListContainer();
            this.buildList.onRecord(recordHeader);
            isOk = isOk && this.buildList.readRecordBody(entry, (ParseContext)context) && recordHeader.readFrom(entry);
        }

        // Steps back over the header that was read ahead but matched no branch, then clears it before
        // the remaining range is handled.
        entry.alignBack(TypedRecordHeader.headerSize());
        recordHeader.release();

        // Every record from the stepped-back header onward, including a known child that appears
        // out of the expected order, is left to the base readChildRecords with the body start and
        // length.
        isOk = isOk && readChildRecords(entry, (ParseContext)context, containerStart, this.bounds.length);

        return isOk;
    }

    @Override
    public void acceptEmpty(ShapeGroup2 group) {
        if (this.timeNodeContainer != null) {
            this.timeNodeContainer.accept(group);
        }
    }

    @Override
    public boolean acceptsAll(DataBlockWriter b, ParseContext context) {
        boolean isOk = true;
        int i = 0;
        int numRecords = BinaryIo.countOf(this.records);
        for (i = 0; i < numRecords; i++) {
            TextMasterStyle10Atom _rec = (TextMasterStyle10Atom)BinaryIo.itemAt(this.records, i);
            isOk = isOk && _rec.writeFullRecord(b, context);
        }
        int numComments = BinaryIo.countOf(this.comments);
        for (i = 0; i < numComments; i++) {
            CommentContainer _comment = (CommentContainer)BinaryIo.itemAt(this.comments, i);
            isOk = isOk && _comment.writeFullRecord(b, context);
        }

        if (this.linkedSlide != null) {
            // slideId is reset from the item count before the atom is written, so a later read
            // expects exactly that many LinkedShape10Atom records. For example, with two items it
            // becomes 2 and both follow the atom.
            this.linkedSlide.slideId = BinaryIo.countOf(this.linkedSlideItems);
            isOk = isOk && this.linkedSlide.writeFullRecord(b, context);
            if (this.linkedSlideItems != null) {
                int numSlides = BinaryIo.countOf(this.linkedSlideItems);
                for (i=0; i< numSlides; i++) {
                    LinkedShape10Atom linkedShape = (LinkedShape10Atom)BinaryIo.itemAt(this.linkedSlideItems, i);
                    isOk = isOk && linkedShape.writeFullRecord(b, context);
                }
            }
        }

        if (this.slideFlags != null) {
            isOk = isOk && this.slideFlags.writeFullRecord(b, context);
        }

        if (this.slideTime != null) {
            isOk = isOk && this.slideTime.writeFullRecord(b, context);
        }

        if (this.hashCode != null) {
            isOk = isOk && this.hashCode.writeFullRecord(b, context);
        }

        if (this.timeNodeContainer != null) {
            isOk = isOk && this.timeNodeContainer.writeFullRecord(b, context);
        }

        if (this.buildList != null) {
            isOk = isOk && this.buildList.writeFullRecord(b, context);
        }

        // Records held by the base class are written last, after all typed children, which matches
        // where readChildRecords picks them up when reading.
        return isOk && writeChildRecords(b, context);
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.records);
        if (this.records != null) {
            this.records.release();
            this.records = null;
        }
        BinaryIo.clearAll(this.comments);
        if (this.comments != null) {
            this.comments.release();
            this.comments = null;
        }
        if (this.linkedSlide != null) {
            this.linkedSlide.release();
            this.linkedSlide = null;
        }
        BinaryIo.clearAll(this.linkedSlideItems);
        if (this.linkedSlideItems != null) {
            this.linkedSlideItems.release();
            this.linkedSlideItems = null;
        }
        if (this.slideFlags != null) {
            this.slideFlags.release();
            this.slideFlags = null;
        }
        if (this.slideTime != null) {
            this.slideTime.release();
            this.slideTime = null;
        }
        if (this.hashCode != null) {
            this.hashCode.release();
            this.hashCode = null;
        }
        if (this.timeNodeContainer != null) {
            this.timeNodeContainer.release();
            this.timeNodeContainer = null;
        }
        if (this.buildList != null) {
            this.buildList.release();
            this.buildList = null;
        }
    }
}
