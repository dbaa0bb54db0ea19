/*
 * Reads and writes a notes container: a notes atom followed by a mix of child records dispatched
 * by record type. Reading matches the atom and then loops over headers until the bytes consumed
 * reach the container's declared length. Drawing and color-scheme records go into the
 * preconstructed children, CString and program tags into new objects, three round-trip types into
 * roundTripRecords, and anything else into generic byte-string records in the inherited items
 * list. Writing emits the children in a fixed order, whatever order they were read in, with the
 * generic child records last through writeChildRecords; acceptEmpty visits in that same order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Notes container
 */
class NotesContainer2  extends RepeatNode {
    /**
     * Notes atom
     */
    public Notes documentAtom;
    /**
     * Drawing
     */
    public DrawingRecordHolder drawingContainer;
    /**
     * Color schema
     */
    public ColorSchemeAtom colorSchemeAtom;
    /**
     * C-style string
     */
    public SlideNoopRecord cString;
    /**
     * Program tags
     */
    public ProgTagsList progTags;
    /**
     * Round-trip records
     */
    public ObjectVector roundTripRecords;

    /**
     * Starts with a fresh notes atom, drawing and color scheme, because writeRecordBody and
     * acceptEmpty call all three without null checks; cString and progTags stay null until a
     * matching record is read.
     */
    public NotesContainer2() {
        super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_Notes.getValue());
        documentAtom = null;
        drawingContainer = null;
        colorSchemeAtom = null;
        cString = null;
        progTags = null;
        roundTripRecords = null;
        documentAtom = new Notes();
        drawingContainer = new DrawingRecordHolder();
        colorSchemeAtom = new ColorSchemeAtom();
        cString = null;
        progTags = null;
        roundTripRecords = BinaryIo.createCleared();
    }

    @Override
    public void acceptEmpty(ShapeGroup2 target) {
        // Visits in the same order writeRecordBody writes: required atoms first, then the optional
        // string and tags, then the round-trip records.
        documentAtom.accept(target);
        drawingContainer.accept(target);
        colorSchemeAtom.accept(target);
        if (cString != null) {
            cString.accept(target);
        }
        if (progTags != null) {
            progTags.accept(target);
        }
        int i = BinaryIo.countOf((ObjectList) roundTripRecords);
        for (int j = 0; j < i; j++) {
            ((RoundTripContainer) BinaryIo.itemAt(roundTripRecords, j)).accept(target);
        }
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
        ParseContext context = (ParseContext) counter;
        // The start is taken before the notes atom is matched, so the atom's bytes count against
        // head.length; for example, with a length of 100 and a 40-byte atom, 60 bytes remain for
        // the loop.
        int i = reader.position();
        boolean flag = documentAtom.matchesEntry(reader, context);
        TypedRecordHeader typedrecordheader = new TypedRecordHeader();
        // a failed record leaves the reader where it is, so stop there
        while (flag && reader.position() - i < head.length)  {
            // _tmp is always true; assigning it only keeps flag true after a step that succeeded.
            boolean _tmp = true;
            if (flag && typedrecordheader.readFrom(reader))
                flag = _tmp;
            else
                flag = false;
            RepeatNode obj = null;
            // Drawing and color-scheme records are read into the objects built by the constructor
            // rather than new ones, so those two fields stay non-null after a read.
            if (typedrecordheader.recordType == (char) TextEnums.RecordType.RT_Drawing.getValue()) {
                obj = drawingContainer;
            } else
            if (typedrecordheader.recordType == (char) TextEnums.RecordType.RT_ColorSchemeAtom.getValue()) {
                obj = colorSchemeAtom;
            } else
            if (typedrecordheader.recordType == (char) TextEnums.RecordType.RT_CString.getValue()) {
                // CString and program tags are created only when their record appears, which is
                // why the write and visit paths check them for null.
                obj = cString = new SlideNoopRecord();
            } else
            if (typedrecordheader.recordType == (char) TextEnums.RecordType.RT_ProgTags.getValue()) {
                obj = progTags = new ProgTagsList();
            } else
            if (typedrecordheader.recordType == (char) TextEnums.RecordType.RT_RoundTripTheme12Atom.getValue() || typedrecordheader.recordType == (char) TextEnums.RecordType.RT_RoundTripColorMapping12Atom.getValue() || typedrecordheader.recordType == (char) TextEnums.RecordType.RT_RoundTripNotesMasterTextStyles12Atom.getValue()) {
                obj = new RoundTripContainer();
                BinaryIo.insertItem(roundTripRecords, obj, false);
            } else {
                // Unrecognised records keep their version, instance and type in a ByteStringRecord
                // and are held in the inherited items list, which is created on first use, rather
                // than dropped.
                obj = new ByteStringRecord(typedrecordheader.version, typedrecordheader.instance, typedrecordheader.recordType);
                items = items == null ? new ObjectVector() : items;
                BinaryIo.insertItem(items, obj, false);
            }
            // The child needs the header before readRecordBody so it knows its own type and length.
            obj.onRecord(typedrecordheader);
            if (flag && obj.readRecordBody(reader, context))
                flag = _tmp;
            else
                flag = false;
        }
        typedrecordheader.release();
        return flag;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
        // The write order is fixed: notes atom, drawing, color scheme, optional string, optional
        // tags, round-trip records, then other child records; a body that stored these in another
        // order is rewritten in this one.
        boolean flag = documentAtom.writeFullRecord(writer, counter);
        if (flag && drawingContainer.writeFullRecord(writer, counter))
            flag = true;
        else
            flag = false;
        if (flag && colorSchemeAtom.writeFullRecord(writer, counter))
            flag = true;
        else
            flag = false;
        if (cString != null)
            if (flag && cString.writeFullRecord(writer, counter))
                flag = true;
            else
                flag = false;
        if (progTags != null)
            if (flag && progTags.writeFullRecord(writer, counter))
                flag = true;
            else
                flag = false;
        int i = BinaryIo.countOf((ObjectList) roundTripRecords);
        int j = 0;
        int k = i;
        // The loop breaks at the first failed round-trip record, leaving later ones unwritten.
        do {
            if (!flag)
                break;
            if (j >= k)
                break;
            RoundTripContainer roundtripcontainer = (RoundTripContainer) BinaryIo.itemAt(roundTripRecords, j);
            if (flag && roundtripcontainer.writeFullRecord(writer, counter))
                flag = true;
            else
                flag = false;
            j++;
        } while (true);
        // writeChildRecords runs only if everything before it succeeded, because of the !flag
        // short-circuit.
        if (!flag || !writeChildRecords(writer, counter))
            flag = false;
        return flag;
    }

    @Override
    public void onDealloc() {
        // Each owned child is released and nulled; the round-trip list is emptied through
        // BinaryIo.clearAll before the list itself is released.
        if (documentAtom != null) {
            documentAtom.release();
            documentAtom = null;
        }
        if (drawingContainer != null) {
            drawingContainer.release();
            drawingContainer = null;
        }
        if (colorSchemeAtom != null) {
            colorSchemeAtom.release();
            colorSchemeAtom = null;
        }
        if (cString != null) {
            cString.release();
            cString = null;
        }
        if (progTags != null) {
            progTags.release();
            progTags = null;
        }
        BinaryIo.clearAll(roundTripRecords);
        if (roundTripRecords != null) {
            roundTripRecords.release();
            roundTripRecords = null;
        }
    }
}
