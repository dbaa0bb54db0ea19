/*
 * Reads and writes a document container record as a fixed sequence of child records, some always
 * present and some optional. readRecordBody reads one header ahead, and each optional child is
 * taken only if that header's record type (and for some, instance) matches at its place in the
 * sequence. Any records between the custom table styles atom and the end-document atom are kept as
 * raw ByteStringRecord objects in childRecords, and writeOpaqueRecords writes them back in that
 * same place. writeRecordBody and acceptEmpty walk the children in the same order that
 * readRecordBody fills them, skipping optional children that are null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class DocumentContainer extends RepeatNode
    {
    /**
     * Five children are created by the constructor and used without null checks when visiting or
     * writing: documentAtom, environment, drawingGroup, documentExtras and programTags. The rest
     * stay null unless readRecordBody meets their record.
     */
    public DocumentAtom documentAtom;
    public ExternalObjectListContainer externalObjectList;
    public DocumentPropertyGroup environment;
    public SoundCollectionContainer soundCollection;
    public DrawingGroupHolder drawingGroup;
    public SlideListWithText documentExtras;
    public ParagraphRecordList slideList;
    public HeadersFootersContainer2 masterHeadersFooters;
    public HeadersFootersContainer notesHeadersFooters;
    public SlideListWithText2 slideTexts;
    public SlideListWithTextContainer notesTexts;
    public SlideShowDocInfoAtom slideShowInfo;
    public NamedShowList namedShows;
    public SummaryRecord summary;
    public DocRoutingSlipRecord docRoutingSlip;
    public PrintOptionsAtom printOptions;
    public RoundTripCustomTableStylesAtom customTableStyles;
    public EndDocumentRecord programTags;
    public RoundTripCustomTableStylesAtom customTableStylesExtra;
    /**
     * Raw records read by readOpaqueRecords. This stays null when the end-document atom directly
     * follows the known children.
     */
    public ObjectVector childRecords;

    public DocumentContainer()
        {
        // Gives the base node its starting header values, including the RT_Document record type.
        super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_Document.getValue());

        // Only the mandatory children are built here; optional ones are created on demand in
        // readRecordBody, so a fresh container writes just the five mandatory records.
        this.documentAtom = new DocumentAtom();
        this.externalObjectList = null;
        this.environment = new DocumentPropertyGroup();
        this.soundCollection = null;
        this.drawingGroup = new DrawingGroupHolder();
        this.documentExtras = new SlideListWithText();
        this.slideList = null;
        this.masterHeadersFooters = null;
        this.notesHeadersFooters = null;
        this.slideTexts = null;
        this.notesTexts = null;
        this.slideShowInfo = null;
        this.namedShows = null;
        this.summary = null;
        this.docRoutingSlip = null;
        this.printOptions = null;
        this.customTableStyles = null;
        this.programTags = new EndDocumentRecord();
        this.customTableStylesExtra = null;
        this.childRecords = null;
        }

    /**
     * Runs the base visit first, then visits each present child in write order, so a visitor sees
     * children in the same order they appear in the stream.
     */
    @Override
    public void acceptEmpty(ShapeGroup2 poiBinaryTags)
        {
        super.acceptEmpty(poiBinaryTags);

        this.documentAtom.accept(poiBinaryTags);

        if (this.externalObjectList != null)
            this.externalObjectList.accept(poiBinaryTags);

        this.environment.accept(poiBinaryTags);

        if (this.soundCollection != null)
            this.soundCollection.accept(poiBinaryTags);

        this.drawingGroup.accept(poiBinaryTags);

        this.documentExtras.accept(poiBinaryTags);

        if (this.slideList != null)
            this.slideList.accept(poiBinaryTags);

        if (this.masterHeadersFooters != null)
            this.masterHeadersFooters.accept(poiBinaryTags);

        if (this.notesHeadersFooters != null)
            this.notesHeadersFooters.accept(poiBinaryTags);

        if (this.slideTexts != null)
            this.slideTexts.accept(poiBinaryTags);

        if (this.notesTexts != null)
            this.notesTexts.accept(poiBinaryTags);

        if (this.slideShowInfo != null)
            this.slideShowInfo.accept(poiBinaryTags);

        if (this.namedShows != null)
            this.namedShows.accept(poiBinaryTags);

        if (this.summary != null)
            this.summary.accept(poiBinaryTags);

        if (this.docRoutingSlip != null)
            this.docRoutingSlip.accept(poiBinaryTags);

        if (this.printOptions != null)
            this.printOptions.accept(poiBinaryTags);

        if (this.customTableStyles != null)
            this.customTableStyles.accept(poiBinaryTags);

        this.programTags.accept(poiBinaryTags);

        if (this.customTableStylesExtra != null)
            this.customTableStylesExtra.accept(poiBinaryTags);
        }

    /**
     * Takes the header already read by readRecordBody and, until that header is the end-document
     * atom, wraps each record in a ByteStringRecord, reads its body and then reads the next header
     * into the same object. On return the header is left on the end-document atom, ready for
     * programTags.
     */
    public boolean readOpaqueRecords(ByteArrayReader reader, ParseContext parseContext, TypedRecordHeader typedRecordHeader)
        {
        // When the end-document atom comes straight after the known children, nothing is collected
        // and childRecords stays null.
        if (typedRecordHeader.recordType != (char) TextEnums.RecordType.RT_EndDocumentAtom.getValue())
            {
            // A new vector is assigned on each call with opaque records, so a second call replaces
            // what an earlier one held.
            this.childRecords = BinaryIo.createVector();

            boolean parseOK = true;

            // collect all records up to the end-document atom
            while (parseOK && (typedRecordHeader.recordType != (char) TextEnums.RecordType.RT_EndDocumentAtom.getValue()))
                {
                // Each raw record copies version, instance and type from the current header before
                // that header object is overwritten by the next readFrom.
                ByteStringRecord byteStringRecord = new ByteStringRecord(typedRecordHeader.version, typedRecordHeader.instance, typedRecordHeader.recordType);
                BinaryIo.insertItem(this.childRecords, byteStringRecord, false);

                byteStringRecord.onRecord(typedRecordHeader);
                parseOK = parseOK && (byteStringRecord.readRecordBody(reader, parseContext));

                // Reading the next header in place is what advances the loop; if a body or header
                // read fails, the loop stops with the records read so far left in childRecords.
                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            // False here means a body or header read failed before the end-document atom was
            // reached.
            return parseOK;
            }

        // No opaque records to read counts as success.
        return true;
        }

    /**
     * Reads the children in stream order using one shared header that always holds the next record
     * still to be consumed. Once parseOK is false, later reads are skipped by short-circuiting,
     * but onRecord calls and type checks still run against the last header read.
     */
    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter parseContextIf)
        {
        ParseContext parseContext = (ParseContext) parseContextIf;

        // Position of the start of the body, taken before any child is read and later passed to
        // readChildRecords.
        int startOffset = reader.position();

        // parse

        boolean parseOK = this.documentAtom.matchesEntry(reader, parseContext);

        if (parseOK)
            {
            // documentAtom is read through matchesEntry without this header, so the first header
            // read here belongs to whatever record follows the atom.
            TypedRecordHeader typedRecordHeader = new TypedRecordHeader();

            parseOK = parseOK && (typedRecordHeader.readFrom(reader));

            // Pattern used by every optional child: on a type match, build the child, give it the
            // header, read its body, then read the next header. Without a match the header is left
            // for the following checks.
            if (typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_ExternalObjectList.getValue())
                {
                this.externalObjectList = new ExternalObjectListContainer();
                this.externalObjectList.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.externalObjectList.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            // environment takes the current header without any type check, so the stream must have
            // this record here.
            this.environment.onRecord(typedRecordHeader);
            parseOK = parseOK && (this.environment.readRecordBody(reader, parseContext));

            parseOK = parseOK && (typedRecordHeader.readFrom(reader));

            if (typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_SoundCollection.getValue())
                {
                this.soundCollection = new SoundCollectionContainer();
                this.soundCollection.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.soundCollection.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            this.drawingGroup.onRecord(typedRecordHeader);
            parseOK = parseOK && (this.drawingGroup.readRecordBody(reader, parseContext));

            // Like documentAtom, documentExtras is read through matchesEntry rather than the
            // shared header, so a fresh header is read right after it.
            parseOK = parseOK && (this.documentExtras.matchesEntry(reader, parseContext));

            parseOK = parseOK && (typedRecordHeader.readFrom(reader));

            if (typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_List.getValue())
                {
                this.slideList = new ParagraphRecordList();
                this.slideList.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.slideList.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            // RT_HeadersFooters is split by instance: instance 3 fills masterHeadersFooters and
            // instance 4 fills notesHeadersFooters. Other instances fall through.
            if ((typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_HeadersFooters.getValue()) &&
                (typedRecordHeader.instance == 0x3))
                {
                this.masterHeadersFooters = new HeadersFootersContainer2();
                this.masterHeadersFooters.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.masterHeadersFooters.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            if ((typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_HeadersFooters.getValue()) &&
                (typedRecordHeader.instance == 0x4))
                {
                this.notesHeadersFooters = new HeadersFootersContainer();
                this.notesHeadersFooters.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.notesHeadersFooters.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            // RT_SlideListWithText with instance 0 fills slideTexts and instance 2 fills
            // notesTexts. A header with instance 1 matches neither, and since no later check tests
            // that type, it reaches readOpaqueRecords, which keeps it and every record after it up
            // to the end-document atom as raw records.
            if ((typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_SlideListWithText.getValue()) &&
                (typedRecordHeader.instance == 0))
                {
                this.slideTexts = new SlideListWithText2();
                this.slideTexts.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.slideTexts.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            if ((typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_SlideListWithText.getValue()) &&
                (typedRecordHeader.instance == 0x2))
                {
                this.notesTexts = new SlideListWithTextContainer();
                this.notesTexts.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.notesTexts.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            if (typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_SlideShowDocInfoAtom.getValue())
                {
                this.slideShowInfo = new SlideShowDocInfoAtom();
                this.slideShowInfo.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.slideShowInfo.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            if (typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_NamedShows.getValue())
                {
                this.namedShows = new NamedShowList();
                this.namedShows.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.namedShows.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            if (typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_Summary.getValue())
                {
                this.summary = new SummaryRecord();
                this.summary.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.summary.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            if (typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_DocRoutingSlipAtom.getValue())
                {
                this.docRoutingSlip = new DocRoutingSlipRecord();
                this.docRoutingSlip.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.docRoutingSlip.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            if (typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_PrintOptionsAtom.getValue())
                {
                this.printOptions = new PrintOptionsAtom();
                this.printOptions.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.printOptions.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            if (typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_RoundTripCustomTableStyles12Atom.getValue())
                {
                this.customTableStyles = new RoundTripCustomTableStylesAtom();
                this.customTableStyles.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.customTableStyles.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            // Every record that no check above matched, including known types found out of the
            // expected order, is collected here until the end-document atom.
            parseOK = parseOK && (this.readOpaqueRecords(reader, parseContext, typedRecordHeader));

            // If parsing succeeded, the header now holds the end-document atom, because
            // readOpaqueRecords only stops on that type.
            this.programTags.onRecord(typedRecordHeader);
            parseOK = parseOK && (this.programTags.readRecordBody(reader, parseContext));

            parseOK = parseOK && (typedRecordHeader.readFrom(reader));

            // A second custom table styles atom may follow the end-document atom. A first one
            // before it has already filled customTableStyles, so this one goes to the separate
            // field.
            if (typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_RoundTripCustomTableStyles12Atom.getValue())
                {
                this.customTableStylesExtra = new RoundTripCustomTableStylesAtom();
                this.customTableStylesExtra.onRecord(typedRecordHeader);
                parseOK = parseOK && (this.customTableStylesExtra.readRecordBody(reader, parseContext));

                parseOK = parseOK && (typedRecordHeader.readFrom(reader));
                }

            // end parse

            reader.alignBack(TypedRecordHeader.headerSize());
            // After the stream is stepped back by one header size (TypedRecordHeader.headerSize()), the
            // header that was read past the container's last child is released. The read position
            // then sits just after that child.
            typedRecordHeader.release();

            // Hands the rest of the body to readChildRecords, using the body start offset and
            // this.head.length.
            parseOK = parseOK && (this.readChildRecords(reader, parseContext,
                    startOffset, this.head.length));
            }

        return parseOK;
        }

    /**
     * Writes the raw records in the order they were read. Nothing is written when childRecords is
     * null. Writing stops at the first record that fails.
     */
    public boolean writeOpaqueRecords(DataBlockWriter binaryWriter, ParseContext parseContext)
        {
        boolean readOK = true;

        if (this.childRecords != null)
            {
            int count = BinaryIo.countOf((ObjectList) this.childRecords);
            for (int x = 0; x < count; x++)
                {
                ByteStringRecord byteStringRecord = (ByteStringRecord) BinaryIo.itemAt2(this.childRecords, x);
                // Each raw record is written with its header, mirroring how readOpaqueRecords read
                // a header and then a body for each.
                readOK = readOK && byteStringRecord.writeFullRecord(binaryWriter, parseContext);
                }
            }

        return readOK;
        }

    /**
     * Writes the children in the same order readRecordBody reads them, so written output can be
     * parsed back into the same fields. Short-circuiting means that after the first failed write,
     * no later child is written.
     */
    @Override
    public boolean writeRecordBody(DataBlockWriter binaryWriter, IdCounter parseContextIf)
        {
        ParseContext parseContext = (ParseContext) parseContextIf;

        // The starting true is replaced by the documentAtom result just below.
        boolean writeOK = true;

        // write

        writeOK = this.documentAtom.writeFullRecord(binaryWriter, parseContext);

        if (this.externalObjectList != null)
            writeOK = writeOK && this.externalObjectList.writeFullRecord(binaryWriter, parseContext);

        writeOK = writeOK && this.environment.writeFullRecord(binaryWriter, parseContext);

        if (this.soundCollection != null)
            writeOK = writeOK && this.soundCollection.writeFullRecord(binaryWriter, parseContext);

        writeOK = writeOK && this.drawingGroup.writeFullRecord(binaryWriter, parseContext);

        writeOK = writeOK && this.documentExtras.writeFullRecord(binaryWriter, parseContext);

        if (this.slideList != null)
            writeOK = writeOK && this.slideList.writeFullRecord(binaryWriter, parseContext);

        if (this.masterHeadersFooters != null)
            writeOK = writeOK && this.masterHeadersFooters.writeFullRecord(binaryWriter, parseContext);

        if (this.notesHeadersFooters != null)
            writeOK = writeOK && this.notesHeadersFooters.writeFullRecord(binaryWriter, parseContext);

        // slideTexts is left out when it has no children, so a slide list read with no entries is
        // not written back.
        if ((this.slideTexts != null) &&
            (BinaryIo.countOf((ObjectList) this.slideTexts.children) > 0))
            writeOK = writeOK && this.slideTexts.writeFullRecord(binaryWriter, parseContext);

        if (this.notesTexts != null)
            writeOK = writeOK && this.notesTexts.writeFullRecord(binaryWriter, parseContext);

        if (this.slideShowInfo != null)
            writeOK = writeOK && this.slideShowInfo.writeFullRecord(binaryWriter, parseContext);

        if (this.namedShows != null)
            writeOK = writeOK && this.namedShows.writeFullRecord(binaryWriter, parseContext);

        if (this.summary != null)
            writeOK = writeOK && this.summary.writeFullRecord(binaryWriter, parseContext);

        if (this.docRoutingSlip != null)
            writeOK = writeOK && this.docRoutingSlip.writeFullRecord(binaryWriter, parseContext);

        if (this.printOptions != null)
            writeOK = writeOK && this.printOptions.writeFullRecord(binaryWriter, parseContext);

        if (this.customTableStyles != null)
            writeOK = writeOK && this.customTableStyles.writeFullRecord(binaryWriter, parseContext);

        // Opaque records are placed after customTableStyles and before programTags, which is where
        // readOpaqueRecords found them in the stream.
        writeOK = writeOK && this.writeOpaqueRecords(binaryWriter, parseContext);

        writeOK = writeOK && this.programTags.writeFullRecord(binaryWriter, parseContext);

        if (this.customTableStylesExtra != null)
            writeOK = writeOK && this.customTableStylesExtra.writeFullRecord(binaryWriter, parseContext);

        // end write

        writeOK = writeOK && (this.writeChildRecords(binaryWriter, parseContext));

        // Includes the result of writeChildRecords, which runs only if every child above was
        // written.
        return writeOK;
        }

    /**
     * Drops every child reference. Because the five mandatory children are also set to null,
     * acceptEmpty and writeRecordBody must not be called on this container afterwards.
     */
    @Override
    public void onDealloc()
        {
        if (this.documentAtom != null)
            {
            this.documentAtom.getDepth();
            this.documentAtom = null;
            }

        if (this.externalObjectList != null)
            {
            this.externalObjectList.release();
            this.externalObjectList = null;
            }

        if (this.environment != null)
            {
            this.environment.release();
            this.environment = null;
            }

        if (this.soundCollection != null)
            {
            this.soundCollection.getDepth();
            this.soundCollection = null;
            }

        if (this.drawingGroup != null)
            {
            this.drawingGroup.getDepth();
            this.drawingGroup = null;
            }

        if (this.documentExtras != null)
            {
            this.documentExtras.getDepth();
            this.documentExtras = null;
            }

        if (this.slideList != null)
            {
            this.slideList.getDepth();
            this.slideList = null;
            }

        if (this.masterHeadersFooters != null)
            {
            this.masterHeadersFooters.getDepth();
            this.masterHeadersFooters = null;
            }

        if (this.notesHeadersFooters != null)
            {
            this.notesHeadersFooters.getDepth();
            this.notesHeadersFooters = null;
            }

        if (this.slideTexts != null)
            {
            this.slideTexts.getDepth();
            this.slideTexts = null;
            }

        if (this.notesTexts != null)
            {
            this.notesTexts.getDepth();
            this.notesTexts = null;
            }

        if (this.slideShowInfo != null)
            {
            this.slideShowInfo.getDepth();
            this.slideShowInfo = null;
            }

        if (this.namedShows != null)
            {
            this.namedShows.getDepth();
            this.namedShows = null;
            }

        if (this.summary != null)
            {
            this.summary.getDepth();
            this.summary = null;
            }

        if (this.docRoutingSlip != null)
            {
            this.docRoutingSlip.getDepth();
            this.docRoutingSlip = null;
            }

        if (this.printOptions != null)
            {
            this.printOptions.getDepth();
            this.printOptions = null;
            }

        if (this.customTableStyles != null)
            {
            this.customTableStyles.getDepth();
            this.customTableStyles = null;
            }

        if (this.programTags != null)
            {
            this.programTags.getDepth();
            this.programTags = null;
            }

        if (this.customTableStylesExtra != null)
            {
            this.customTableStylesExtra.getDepth();
            this.customTableStylesExtra = null;
            }

        // The vector's contents are cleared before the vector itself is released and its reference
        // dropped.
        BinaryIo.clearAll(this.childRecords);
        if (this.childRecords != null)
            {
            this.childRecords.release();
            this.childRecords = null;
            }
        }
    }
