package com.valroro.o2.formula;

import com.valroro.collect.ByteBuilder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

/**
 * Holds the per-document record factories, tables and builders used when this document's records
 * are produced. Every reference field starts out null and is set from outside this class. Each
 * method below dereferences some of these fields without checking them, so callers must assign
 * those fields first. The helpers named for drawing and fonts then fill in the rest.
 */
public class WordDocument extends RefCounted {
    public ShapeIdAllocator shapeIds = null;
    public PointRecordFactory pointRecords = null;
    public ExtendedEntryList extendedEntries = null;
    public EmptyEntryList emptyEntries = null;
    public IntArrayNineHandler intArrayHandler = null;
    public TabListBlock tabList = null;
    public SlotTableA slotTable = null;
    public ByteBuilder byteBuilder = null;
    public SampleTableBox sampleTable = null;
    public int firstIndex = 0;
    public int secondIndex = 0;
    public ListHandler listHandler = null;
    public AuxRecordFactory auxRecords = null;
    public DerivedByteArrayRecordFactory derivedRecords = null;
    public RecordList recordList = null;
    public ByteArrayRecordFactory firstByteArrayFactory = null;
    public ByteArrayRecordFactory secondByteArrayFactory = null;
    public ByteArrayRecordFactory thirdByteArrayFactory = null;
    public TextRecordFactory textRecords = null;

    /**
     * Returns the drawing header block, first building whatever part of the drawing tree is still
     * missing. Repeat calls add no second point and no second patriarch, because each insert is
     * guarded by an empty or null check. The only work repeated on every call is refreshing
     * bounds.left. shapeIds must be set before the first call; sampleTable is created here when
     * null.
     */
    public FlagsRecord5 getDrawingHolder() {        if (sampleTable == null) {            sampleTable = new SampleTableBox();        }        if (sampleTable.header.polyline == null) {            sampleTable.header.polyline = new PolylineRecord();            sampleTable.header.polyline.bounds.top = 1;            sampleTable.header.polyline.bounds.right = 0;            sampleTable.header.polyline.bounds.bottom = 0;        }        sampleTable.header.polyline.bounds.left = shapeIds.lastId();        if (BinaryIo.isEmptyCount((ObjectList) sampleTable.header.polyline.points)) {            PointRecord point = new PointRecord();            point.x = 1;            point.y = 2;            BinaryIo.insertItem(sampleTable.header.polyline.points, point, false);            sampleTable.header.polyline.bounds.top++;        }        FlagsRecord5 block = getOrCreateHeader();        if (block.colorInfo.group == null) {            block.colorInfo.group = block.colorInfo.getShapeContainer();            FlagsRecord3 entry = new ShapeEntryRecord();            ShapeRecord2 shapeRecord = new ShapeRecord2();            entry.setProps(shapeRecord);            shapeRecord.bounds = new RectangleRecord();            shapeRecord.bounds.left = 0;            shapeRecord.bounds.top = 0;            shapeRecord.bounds.right = 0;            shapeRecord.bounds.bottom = 0;            shapeRecord.flags = new FlagsRecord4(ShapeTypes.MsoShapeType.msosptNotPrimitive);            shapeRecord.flags.shapeId = shapeIds.nextId();            shapeRecord.flags.isGroup = true;            shapeRecord.flags.isPatriarch = true;            BinaryIo.insertItem(block.colorInfo.group.children, entry, false);            sampleTable.header.polyline.bounds.right++;        }        return block;    } 

    /**
     * Returns an index one past the largest width found in textRecords.filters. This gives the
     * next unused value when widths are used as indexes. An empty list returns 0. For widths 3, 7
     * and 5 the result is 8. The comparison uses >=, so a width equal to the current maximum still
     * moves the result past it: widths 0 and 0 give 1, not 0. A width of Integer.MAX_VALUE would
     * overflow max + 1 to Integer.MIN_VALUE. textRecords must not be null.
     */
    public int nextFontIndex() {
        // countOf is taken once before the loop. The loop therefore sees only the entries present
        // at this point, and appending to filters while iterating would not extend it.
        int count = BinaryIo.countOf((ObjectList) textRecords.filters);
        int max = 0;
        for (int i = 0; i < count; i++) {
            // The cast assumes every entry in filters is a BorderSpec. Any other element type
            // fails here with a ClassCastException.
            BorderSpec spec = (BorderSpec) BinaryIo.itemAt2(textRecords.filters, i);
            if (spec.width >= max) {
                max = spec.width + 1;
            }
        }
        return max;
    }

    /**
     * Builds a font record for "Times New Roman" and appends it to the font table, returning
     * that call's result. This method does not look for an existing entry, so each call writes
     * another record. The same holds for every add...Font method below. extendedEntries must be
     * set before any of them is called.
     */
    public int addTimesNewRomanFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 1;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 2;
        fontRef.headerBlock.weight = 6;
        fontRef.headerBlock.proportion = 3;
        fontRef.headerBlock.contrast = 5;
        fontRef.headerBlock.strokeVariation = 4;
        fontRef.headerBlock.armStyle = 5;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 3;
        fontRef.headerBlock.xHeight = 4;
        // The payload is always 24 bytes, and every byte is set explicitly. The font helpers
        // differ only in the values they write, so keep the length at 24 when editing any of them.
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -121;
        fontRef.payload[1] = 122;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 32;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = -128;
        fontRef.payload[8] = 8;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -1;
        fontRef.payload[17] = 1;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        // The name goes through the same toOperand conversion in every font helper, with the same
        // flag arguments.
        fontRef.value = BinaryIo.toOperand(new TextString("Times New Roman"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(extendedEntries.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Symbol" font record. Unlike the Times New Roman and Arial helpers,
     * it sets version to 2. It shares that value and its payload bytes with the Wingdings helper.
     */
    public int addSymbolFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 1;
        fontRef.count = 400;
        fontRef.version = 2;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 5;
        fontRef.headerBlock.serifStyle = 5;
        fontRef.headerBlock.weight = 1;
        fontRef.headerBlock.proportion = 2;
        fontRef.headerBlock.contrast = 1;
        fontRef.headerBlock.strokeVariation = 7;
        fontRef.headerBlock.armStyle = 6;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 5;
        fontRef.headerBlock.xHeight = 7;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = 0;
        fontRef.payload[1] = 0;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 0;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 16;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = 0;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = -128;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Symbol"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(extendedEntries.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Arial" font record. Its header and payload values match the
     * Helvetica helper except for the compressed flag and the payload. Its payload bytes are the
     * same as in the Times New Roman helper.
     */
    public int addArialFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 2;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 11;
        fontRef.headerBlock.weight = 6;
        fontRef.headerBlock.proportion = 4;
        fontRef.headerBlock.contrast = 2;
        fontRef.headerBlock.strokeVariation = 2;
        fontRef.headerBlock.armStyle = 2;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -121;
        fontRef.payload[1] = 122;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 32;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = -128;
        fontRef.payload[8] = 8;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -1;
        fontRef.payload[17] = 1;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Arial"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(extendedEntries.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Cambria" font record. Its payload bytes differ from the Calibri
     * helper only at index 4 and index 5.
     */
    public int addCambriaFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 1;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 4;
        fontRef.headerBlock.weight = 5;
        fontRef.headerBlock.proportion = 3;
        fontRef.headerBlock.contrast = 5;
        fontRef.headerBlock.strokeVariation = 4;
        fontRef.headerBlock.armStyle = 6;
        fontRef.headerBlock.letterform = 3;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -17;
        fontRef.payload[1] = 2;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = -96;
        fontRef.payload[4] = 75;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 64;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -97;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Cambria"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(extendedEntries.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Courier New" font record. This is the only helper that sets typeCode
     * to 1; all the others use 2.
     */
    public int addCourierNewFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 1;
        fontRef.compressed = true;
        fontRef.reserved = 3;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 7;
        fontRef.headerBlock.weight = 3;
        fontRef.headerBlock.proportion = 9;
        fontRef.headerBlock.contrast = 2;
        fontRef.headerBlock.strokeVariation = 2;
        fontRef.headerBlock.armStyle = 5;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 4;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -1;
        fontRef.payload[1] = 42;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = -32;
        fontRef.payload[4] = 67;
        fontRef.payload[5] = 120;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = -64;
        fontRef.payload[8] = 9;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -1;
        fontRef.payload[17] = 1;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Courier New"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(extendedEntries.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Tahoma" font record. Its header values match the Verdana helper, but
     * its reserved field and payload bytes differ.
     */
    public int addTahomaFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 2;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 11;
        fontRef.headerBlock.weight = 6;
        fontRef.headerBlock.proportion = 4;
        fontRef.headerBlock.contrast = 3;
        fontRef.headerBlock.strokeVariation = 5;
        fontRef.headerBlock.armStyle = 4;
        fontRef.headerBlock.letterform = 4;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -1;
        fontRef.payload[1] = 42;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = -31;
        fontRef.payload[4] = 91;
        fontRef.payload[5] = 96;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = -64;
        fontRef.payload[8] = 41;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -1;
        fontRef.payload[17] = 1;
        fontRef.payload[18] = 1;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Tahoma"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(extendedEntries.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Wingdings" font record. This is the only helper that sets reserved
     * to 0 and leaves every header value after family at 0.
     */
    public int addWingdingsFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 0;
        fontRef.count = 400;
        fontRef.version = 2;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 5;
        fontRef.headerBlock.serifStyle = 0;
        fontRef.headerBlock.weight = 0;
        fontRef.headerBlock.proportion = 0;
        fontRef.headerBlock.contrast = 0;
        fontRef.headerBlock.strokeVariation = 0;
        fontRef.headerBlock.armStyle = 0;
        fontRef.headerBlock.letterform = 0;
        fontRef.headerBlock.midline = 0;
        fontRef.headerBlock.xHeight = 0;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = 0;
        fontRef.payload[1] = 0;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 0;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 16;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = 0;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = -128;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Wingdings"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(extendedEntries.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Georgia" font record. Its payload bytes are the same as in the
     * Trebuchet MS helper.
     */
    public int addGeorgiaFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 1;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 4;
        fontRef.headerBlock.weight = 5;
        fontRef.headerBlock.proportion = 2;
        fontRef.headerBlock.contrast = 5;
        fontRef.headerBlock.strokeVariation = 4;
        fontRef.headerBlock.armStyle = 5;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 3;
        fontRef.headerBlock.xHeight = 3;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -121;
        fontRef.payload[1] = 2;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 0;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 0;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -97;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Georgia"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(extendedEntries.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Trebuchet MS" font record.
     */
    public int addTrebuchetMsFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 2;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 11;
        fontRef.headerBlock.weight = 6;
        fontRef.headerBlock.proportion = 3;
        fontRef.headerBlock.contrast = 2;
        fontRef.headerBlock.strokeVariation = 2;
        fontRef.headerBlock.armStyle = 2;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -121;
        fontRef.payload[1] = 2;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 0;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 0;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -97;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Trebuchet MS"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(extendedEntries.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Verdana" font record.
     */
    public int addVerdanaFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 2;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 11;
        fontRef.headerBlock.weight = 6;
        fontRef.headerBlock.proportion = 4;
        fontRef.headerBlock.contrast = 3;
        fontRef.headerBlock.strokeVariation = 5;
        fontRef.headerBlock.armStyle = 4;
        fontRef.headerBlock.letterform = 4;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -1;
        fontRef.payload[1] = 6;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = -95;
        fontRef.payload[4] = 91;
        fontRef.payload[5] = 32;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 64;
        fontRef.payload[8] = 16;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -97;
        fontRef.payload[17] = 1;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Verdana"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(extendedEntries.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Calibri" font record.
     */
    public int addCalibriFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 2;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 15;
        fontRef.headerBlock.weight = 5;
        fontRef.headerBlock.proportion = 2;
        fontRef.headerBlock.contrast = 2;
        fontRef.headerBlock.strokeVariation = 2;
        fontRef.headerBlock.armStyle = 4;
        fontRef.headerBlock.letterform = 3;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -17;
        fontRef.payload[1] = 2;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = -96;
        fontRef.payload[4] = 123;
        fontRef.payload[5] = 32;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 64;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -97;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Calibri"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(extendedEntries.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Helvetica" font record. This is the only helper that sets compressed
     * to false; every other helper sets it to true. Changing that flag changes how writeFontRef
     * receives this record.
     */
    public int addHelveticaFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = false;
        fontRef.reserved = 2;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 11;
        fontRef.headerBlock.weight = 6;
        fontRef.headerBlock.proportion = 4;
        fontRef.headerBlock.contrast = 2;
        fontRef.headerBlock.strokeVariation = 2;
        fontRef.headerBlock.armStyle = 2;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = 3;
        fontRef.payload[1] = 0;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 0;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 0;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = 1;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Helvetica"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(extendedEntries.entries, fontRef, false);
    }

}
