/*
 * Holds a flat set of formatting and state properties that are filled in from a list of coded
 * field records and shared as a reference-counted object. applyState is the entry point: it takes
 * the category from a ParagraphRun, passes it to the applyChar hook, and then hands the run's
 * criteria list to parseRecords. parseRecords walks the records in order and switches on each
 * header code. Scalar codes set fields. Object codes replace owned blocks, releasing the previous
 * instance and any sibling block that the new one excludes. Record order matters: the inverted
 * flag set by one record changes how later records are read in the same pass, and onDealloc
 * releases every owned block.
 */
package com.valroro.o2.formula;


import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

/**
 * A field is only as current as the last record that wrote it. A second parseRecords call
 * overwrites on top of the previous values and never resets fields to their constructor defaults.
 */
class PacketState extends RefCounted {
    /**
     * Taken from ParagraphRun.flags6 in applyState and passed to applyChar before any record is
     * parsed.
     */
    public char category;
    public boolean locked;
    /**
     * Each has/value pair works the same way. The has flag becomes true once its record is seen
     * and never goes back to false. The value is true when the record's byte is nonzero, so a byte
     * of 0 gives hasPrimary true and primaryValue false.
     */
    public boolean hasPrimary;
    public boolean primaryValue;
    public boolean hasSecondary;
    public boolean secondaryValue;
    public boolean hasTertiary;
    public boolean tertiaryValue;
    public boolean snapped;
    public boolean repeatable;
    public int startTime;
    public int endTime;
    public int retryCount;
    public boolean paused;
    public boolean closed;
    public short originX;
    public short originY;
    public byte alpha;
    public boolean bold;
    public boolean italic;
    public char fontChar;
    public char underlineChar;
    public boolean underline;
    public int colorA;
    public int colorB;
    public byte weight;

    public short width;
    public short height;
    public short depth;
    /**
     * Set together with enabledState by record 0x2431. hidden becomes true whatever the byte is,
     * while enabledState follows the byte. enabledState starts out true in the constructor.
     */
    public boolean hidden;
    public boolean enabledState;
    public boolean selected;
    public boolean pending;
    public boolean dirty;
    public boolean ready;
    public boolean active;
    public boolean loaded;
    public char marker;
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    public byte layer;
    public boolean inverted;
    public boolean clipped;
    public boolean animated;
    public boolean bordered;
    public boolean scaled;
    /**
     * Can be set two ways: to 1 by record 0x2416, or to an explicit intValue by 0x6649, which also
     * sets hasMarker. The explicit value wins in either order. If 0x6649 with 3 comes first, a
     * later 0x2416 sees hasMarker and leaves 3. If 0x2416 comes first, mode is 1 and is then
     * overwritten with 3.
     */
    public int mode;
    public boolean hasMarker;
    public boolean tiled;
    public short padLeft;
    public short padTop;
    public short padRight;
    public short padBottom;
    public short margin;
    public boolean strict;
    public boolean guarded;
    /**
     * extraValue is filled from a char cast to short before widening to int, so it is
     * sign-extended. A charValue of 0xFFFF is stored as -1, not 65535.
     */
    public boolean hasExtra;
    public int extraValue;
    /**
     * Both flags are set by 0x840e or 0x840f, depending on inverted. 0x845e sets only flagAt.
     */
    public boolean flagAt;
    public boolean flagAu;
    /**
     * Written only at the bottom of the parse loop, for records whose case ends in break rather
     * than continue.
     */
    public int tag;
    /**
     * Records 0x8411 and 0x8460 both feed this pair. Like extraValue, limit is sign-extended from
     * a short cast.
     */
    public boolean hasLimit;
    public int limit;
    /**
     * state is filled by either 0x2403 or 0x2461. toggles records which of the two came last, and
     * getState reads it.
     */
    public boolean hasState;
    public short state;
    public boolean toggles;
    public boolean muted;
    public char separator;
    public boolean expanded;
    public boolean collapsed;
    public int indexA;
    public int indexB;
    public int indexC;
    public short level;

    /**
     * Allocated by the constructor and released only in onDealloc. parseRecords writes into it
     * without a null check, so records that touch style must not be parsed after onDealloc.
     */
    public ChartFormatOptions style;

    public int counter;
    public int frame;
    public char delim;
    public boolean ignoreCase;
    public boolean preserved;

    /**
     * bufferA and bufferB exclude each other. Records 0x442d and 0xc64d each release both before
     * setting their own, so at most one is non-null.
     */
    public PayloadHolder bufferA;
    public ColorBits bufferB;
    /**
     * listA, listB and listC can coexist, but listD excludes all three. 0xd609 releases every list
     * before creating listD, and each of the A, B and C records releases listD.
     */
    public IntCharTripleList listA;
    public IntCharTripleList listB;
    public IntCharTripleList listC;
    public ByteTripleList listD;
    /**
     * Each blob is kept only when its read reports success. Otherwise it stays null after the
     * record.
     */
    public CompositeBlock headerBlob;
    public ShortSymbolBlock footerBlob;

    /**
     * Each letter pairs one header node with one payload tree, and loading either one releases
     * both. A is 0x6424 or 0xc64e, B is 0x6426 or 0xc650, C is 0x6425 or 0xc64f, and D is 0x6427
     * or 0xc651.
     */
    public RecordHeader3 nodeA;
    public RecordHeader3 nodeB;
    public RecordHeader3 nodeC;
    public RecordHeader3 nodeD;
    public PayloadHolder2 treeA;
    public PayloadHolder2 treeB;
    public PayloadHolder2 treeC;
    public PayloadHolder2 treeD;

    /**
     * Owned block. It is replaced, never mutated, when another 0x6412 record arrives.
     */
    public PackedInt pages;
    public boolean visibleFlag;
    public boolean wrapFlag;
    /**
     * offset and length take charValue widened straight to int, with no short cast. So 0xFFFF
     * stays 65535 here, unlike extraValue or limit.
     */
    public int offset;
    public boolean hasOffset;
    public int length;
    public boolean hasLength;
    public char symbol;
    public boolean hasQuaternary;
    public boolean quaternaryValue;
    public short stride;
    
    /**
     * Empty hook, called by applyState with the new category before any record is parsed. It is
     * public and non-final, so a subclass can react to the category ahead of the records.
     */
    public void applyChar(ParseContext target, char value) {}

    // When inverted and toggling is enabled, states 0 and 2 swap.
    public short getState() {
        short state = this.state;
        // toggles is true only when the last state record was 0x2403. Any value other than 0 or 2,
        // such as 1, passes through unchanged, and the stored field itself is never modified.
        if (inverted && toggles) {
            if (state == 0) {
                state = 2;
            } else if (state == 2) {
                state = 0;
            }
        }
        return state;
    }

    /**
     * Applies each record in list order to this object's fields. Most cases finish with continue.
     * The few that break fall through to the shared tag assignment after the switch. An empty list
     * changes nothing.
     */
    public void parseRecords(ObjectList items) {
        int count = BinaryIo.countOf(items);
        for (int i = 0; i < count; i++) {
            // Every item must be a FieldValue; any other type fails the cast with a
            // ClassCastException and stops parsing midway, leaving earlier records applied.
            FieldValue field = (FieldValue) BinaryIo.itemAt2(items, i);
            char code = field.header;
            // Records that "continue" are done; those that "break" also record their value as the tag.
            switch (code) {
                // Differs from 0x2461 only in setting toggles. Because both write state, whichever
                // arrives last decides both the value and whether getState may swap it.
                case '\u2403':
                    hasState = true;
                    state = (short) field.byteValue;
                    toggles = true;
                    continue;
                // These codes are recognised and skipped outright. Catching them here keeps them
                // out of the default branch, so no bytes are extracted for them and tag is
                // untouched.
                case '\u2404':
                case '\u2408':
                case '\u2409':
                case '\u2423':
                case '\u2602':
                case '\u261b':
                case '\u4428':
                case '\u4455':
                case '\u4456':
                case '\u4457':
                case '\u4458':
                case '\u4459':
                case '\u4600':
                case '\u4610':
                case '\u461c':
                case '\u461d':
                case '\u461e':
                case '\u461f':
                case '\u4620':
                case '\u4621':
                case '\u4622':
                case '\u4629':
                case '\u465f':
                case '\u6428':
                case '\u6629':
                case '\u8418':
                case '\u8419':
                case '\u841a':
                case '\uc601':
                case '\uc652':
                case '\uc653':
                    continue;
                // This and the next three cases set the four has/value pairs.
                case '\u2405':
                    hasPrimary = true;
                    primaryValue = field.byteValue != 0;
                    continue;
                case '\u2406':
                    hasSecondary = true;
                    secondaryValue = field.byteValue != 0;
                    continue;
                case '\u2407':
                    hasTertiary = true;
                    tertiaryValue = field.byteValue != 0;
                    continue;
                case '\u240c':
                    hasQuaternary = true;
                    quaternaryValue = field.byteValue != 0;
                    continue;
                // Sets mode to 1 only if no explicit 0x6649 mode has been seen yet.
                case '\u2416':
                    visibleFlag = field.byteValue != 0;
                    if (!hasMarker) {
                        mode = 1;
                    }
                    continue;
                case '\u2417':
                    wrapFlag = field.byteValue != 0;
                    continue;
                case '\u245b':
                    strict = field.byteValue != 0;
                    continue;
                case '\u245c':
                    guarded = field.byteValue != 0;
                    continue;
                case '\u2461':
                    hasState = true;
                    state = (short) field.byteValue;
                    toggles = false;
                    continue;
                case '\u260a':
                    depth = (short) field.byteValue;
                    continue;
                // Stores the raw char with no sign handling.
                case '\u460b':
                    symbol = field.charValue;
                    continue;
                // Any earlier line spacing is released before it is replaced, so repeated 0x6412
                // records do not keep the old instance.
                case '\u6412':
                    if (pages != null) {
                        pages.release();
                        pages = null;
                    }
                    pages = new PackedInt();
                    pages.setValue(field.intValue);
                    continue;
                // The meaning depends on inverted, which record 0x2441 sets in this same loop, so
                // only a 0x2441 that comes earlier affects this record. Uninverted, it stores
                // extraValue. Inverted, it sets both flags and breaks so that tag is also written.
                // 0x840f does the same with the two roles swapped.
                case '\u840e':
                    if (!inverted) {
                        hasExtra = true;
                        extraValue = (short) field.charValue;
                        continue;
                    }
                    flagAt = true;
                    flagAu = true;
                    break;
                case '\u840f':
                    if (!inverted) {
                        flagAt = true;
                        flagAu = true;
                        break;
                    }
                    hasExtra = true;
                    extraValue = (short) field.charValue;
                    continue;
                // Two codes with identical handling.
                case '\u8411':
                case '\u8460':
                    hasLimit = true;
                    limit = (short) field.charValue;
                    continue;
                // Stores extraValue with no dependence on inverted.
                case '\u845d':
                    hasExtra = true;
                    extraValue = (short) field.charValue;
                    continue;
                // Unlike the inverted pair, it sets only flagAt before breaking to the tag
                // assignment.
                case '\u845e':
                    flagAt = true;
                    break;
                case '\ua413':
                    hasOffset = true;
                    offset = field.charValue;
                    continue;
                case '\ua414':
                    hasLength = true;
                    length = field.charValue;
                    continue;
                // The block is kept only if read succeeds; on failure it is released and the field
                // is left null. As in the footer case, a previous headerBlob is released
                // before the new one is assigned.
                case '\uc615': {
                    byte[] bytes = field.toBytes();
                    char kind = field.valueKind;
                    if (headerBlob != null) {
                        headerBlob.release();
                        headerBlob = null;
                    }
                    headerBlob = new CompositeBlock();
                    if (!headerBlob.read(bytes, kind)) {
                        if (headerBlob != null) {
                            headerBlob.release();
                            headerBlob = null;
                        }
                    }
                    continue;
                }
                // Every code not listed above extracts its bytes and kind before the inner switch,
                // including codes that then ignore them.
                default: {
                    byte[] bytes = field.toBytes();
                    char kind = field.valueKind;
                    // Every inner case ends in continue, so nothing reached through the default
                    // branch ever updates tag.
                    switch (code) {
                        // hidden becomes true for any byte; the byte only chooses enabledState.
                        case '\u2431':
                            hidden = true;
                            enabledState = field.byteValue != 0;
                            continue;
                        case '\u244b':
                            snapped = field.byteValue != 0;
                            continue;
                        case '\u244c':
                            repeatable = field.byteValue != 0;
                            continue;
                        case '\u246d':
                            ignoreCase = field.byteValue != 0;
                            continue;
                        // Writes straight into the shared style object created by the constructor.
                        case '\u3403':
                            style.autoScale = field.byteValue != 0;
                            continue;
                        // Releases both buffers first, so bufferA cannot survive alongside the new
                        // bufferB, then packs charValue into a fresh ColorBits.
                        case '\u442d':
                            if (bufferB != null) {
                                bufferB.release();
                                bufferB = null;
                            }
                            if (bufferA != null) {
                                bufferA.release();
                                bufferA = null;
                            }
                            bufferB = new ColorBits();
                            bufferB.setPacked(field.charValue);
                            continue;
                        // A node record releases its paired tree as well as the old node, then
                        // reads a fresh header from offset 0 of the record bytes.
                        case '\u6424':
                            if (treeA != null) {
                                treeA.release();
                                treeA = null;
                            }
                            if (nodeA != null) {
                                nodeA.release();
                                nodeA = null;
                            }
                            nodeA = new RecordHeader3();
                            nodeA.readHeader(bytes, 0);
                            continue;
                        case '\u6425':
                            if (treeC != null) {
                                treeC.release();
                                treeC = null;
                            }
                            if (nodeC != null) {
                                nodeC.release();
                                nodeC = null;
                            }
                            nodeC = new RecordHeader3();
                            nodeC.readHeader(bytes, 0);
                            continue;
                        case '\u6426':
                            if (treeB != null) {
                                treeB.release();
                                treeB = null;
                            }
                            if (nodeB != null) {
                                nodeB.release();
                                nodeB = null;
                            }
                            nodeB = new RecordHeader3();
                            nodeB.readHeader(bytes, 0);
                            continue;
                        case '\u6427':
                            if (treeD != null) {
                                treeD.release();
                                treeD = null;
                            }
                            if (nodeD != null) {
                                nodeD.release();
                                nodeD = null;
                            }
                            nodeD = new RecordHeader3();
                            nodeD.readHeader(bytes, 0);
                            continue;
                        // Sets hasMarker so that a later 0x2416 record no longer forces mode to 1.
                        case '\u6649':
                            mode = field.intValue;
                            hasMarker = true;
                            continue;
                        case '\u9602':
                            style.xOffset = (short) field.charValue;
                            continue;
                        // The mirror of 0x442d. Both buffers are released before a new
                        // PayloadHolder takes the record bytes.
                        case '\uc64d':
                            if (bufferB != null) {
                                bufferB.release();
                                bufferB = null;
                            }
                            if (bufferA != null) {
                                bufferA.release();
                                bufferA = null;
                            }
                            bufferA = new PayloadHolder();
                            bufferA.setPayload(bytes);
                            continue;
                        // A tree record releases its paired node and the old tree, then wraps the
                        // bytes in a new PayloadHolder2. The following three cases do the same for
                        // C, B and D.
                        case '\uc64e':
                            if (treeA != null) {
                                treeA.release();
                                treeA = null;
                            }
                            if (nodeA != null) {
                                nodeA.release();
                                nodeA = null;
                            }
                            treeA = new PayloadHolder2();
                            treeA.setPayload(bytes);
                            continue;
                        case '\uc64f':
                            if (treeC != null) {
                                treeC.release();
                                treeC = null;
                            }
                            if (nodeC != null) {
                                nodeC.release();
                                nodeC = null;
                            }
                            treeC = new PayloadHolder2();
                            treeC.setPayload(bytes);
                            continue;
                        case '\uc650':
                            if (treeB != null) {
                                treeB.release();
                                treeB = null;
                            }
                            if (nodeB != null) {
                                nodeB.release();
                                nodeB = null;
                            }
                            treeB = new PayloadHolder2();
                            treeB.setPayload(bytes);
                            continue;
                        case '\uc651':
                            if (treeD != null) {
                                treeD.release();
                                treeD = null;
                            }
                            if (nodeD != null) {
                                nodeD.release();
                                nodeD = null;
                            }
                            treeD = new PayloadHolder2();
                            treeD.setPayload(bytes);
                            continue;
                        // A new DataTable is read from the bytes using the record's kind and
                        // assigned on every such record.
                        case '\ud608':
                            style.seriesOptions = new DataTable();
                            style.seriesOptions.readFrom(bytes, kind);
                            continue;
                        // Clears all four lists, so after this record only listD is set until an
                        // A, B or C list record arrives.
                        case '\ud609':
                            if (listA != null) {
                                listA.release();
                                listA = null;
                            }
                            if (listB != null) {
                                listB.release();
                                listB = null;
                            }
                            if (listC != null) {
                                listC.release();
                                listC = null;
                            }
                            if (listD != null) {
                                listD.release();
                                listD = null;
                            }
                            listD = new ByteTripleList();
                            listD.readFrom(bytes, kind);
                            continue;
                        // Two codes load listA. Only listA and listD are released, so listB and
                        // listC survive.
                        case '\ud612':
                        case '\ud670':
                            if (listA != null) {
                                listA.release();
                                listA = null;
                            }
                            if (listD != null) {
                                listD.release();
                                listD = null;
                            }
                            listA = new IntCharTripleList();
                            listA.readFrom(bytes, kind);
                            continue;
                        // Two codes load listB; listA and listC are left alone.
                        case '\ud616':
                        case '\ud671':
                            if (listB != null) {
                                listB.release();
                                listB = null;
                            }
                            if (listD != null) {
                                listD.release();
                                listD = null;
                            }
                            listB = new IntCharTripleList();
                            listB.readFrom(bytes, kind);
                            continue;
                        // Two codes load listC; listA and listB are left alone.
                        case '\ud60c':
                        case '\ud672':
                            if (listC != null) {
                                listC.release();
                                listC = null;
                            }
                            if (listD != null) {
                                listD.release();
                                listD = null;
                            }
                            listC = new IntCharTripleList();
                            listC.readFrom(bytes, kind);
                            continue;
                        // bold becomes true whatever the byte is; italic follows the byte.
                        case '\u242a':
                            bold = true;
                            italic = field.byteValue != 0;
                            continue;
                        // Changes how later 0x840e and 0x840f records in this pass are read, and
                        // lets getState swap states 0 and 2.
                        case '\u2441':
                            inverted = field.byteValue != 0;
                            continue;
                        // True only for a byte of exactly 1, so a byte of 2 leaves hasLegend
                        // false.
                        case '\u3615':
                            style.hasLegend = field.byteValue == 1;
                            continue;
                        // Two codes with identical handling. Any nonzero char turns logScale on.
                        case '\u560b':
                        case '\u5664':
                            style.logScale = field.charValue != '\0';
                            continue;
                        case '\u6467':
                            frame = field.intValue;
                            continue;
                        case '\u740a': {
                            RawBlock block = new RawBlock();
                            ByteArrayReader reader = new ByteArrayReader(bytes, bytes.length);
                            block.readFrom(reader);
                            reader.release();
                            block.release();
                            continue;
                        }
                        case '\u9407':
                            style.yOffset = (short) field.charValue;
                            continue;
                        // The previous footerBlob is released before the new one reads. If the
                        // read fails the field ends up null, so an old footer is never restored.
                        case '\uc60d':
                            if (footerBlob != null) {
                                footerBlob.release();
                                footerBlob = null;
                            }
                            footerBlob = new ShortSymbolBlock();
                            if (!footerBlob.read(bytes, kind)) {
                                if (footerBlob != null) {
                                    footerBlob.release();
                                    footerBlob = null;
                                }
                            }
                            continue;
                        case '\ud660': {
                            PayloadHolder holder = new PayloadHolder();
                            holder.setPayload(bytes);
                            holder.release();
                            continue;
                        }
                        default:
                            continue;
                    }
                }
            }
            // Reached only from the break cases: 0x840e when inverted, 0x840f when not inverted,
            // and 0x845e. The char is cast to short and sign-extended, so a charValue of 0x8001
            // stores -32767.
            tag = (short) field.charValue;
        }
    }

    /**
     * Sets the category first so that applyChar runs before any record is applied, then parses the
     * run's criteria list into the fields.
     */
    public void applyState(ParseContext target, ParagraphRun state) {
        category = state.flags6;
        applyChar(target, category);
        parseRecords(state.criteria);
    }

    @Override
    public void onDealloc() {
        if (pages != null) {
            pages.release();
            pages = null;
        }

        // After this, style is null, and parsing records that write to style would throw.
        if (style != null) {
            style.release();
            style = null;
        }

        if (listA != null) {
            listA.release();
            listA = null;
        }

        if (listB != null) {
            listB.release();
            listB = null;
        }

        if (listC != null) {
            listC.release();
            listC = null;
        }

        if (listD != null) {
            listD.release();
            listD = null;
        }

        if (headerBlob != null) {
            headerBlob.release();
            headerBlob = null;
        }

        if (footerBlob != null) {
            footerBlob.release();
            footerBlob = null;
        }

        if (bufferA != null) {
            bufferA.release();
            bufferA = null;
        }

        if (bufferB != null) {
            bufferB.release();
            bufferB = null;
        }

        if (nodeA != null) {
            nodeA.release();
            nodeA = null;
        }

        if (nodeB != null) {
            nodeB.release();
            nodeB = null;
        }

        if (nodeC != null) {
            nodeC.release();
            nodeC = null;
        }

        if (nodeD != null) {
            nodeD.release();
            nodeD = null;
        }

        if (treeA != null) {
            treeA.release();
            treeA = null;
        }

        if (treeB != null) {
            treeB.release();
            treeB = null;
        }

        if (treeC != null) {
            treeC.release();
            treeC = null;
        }

        if (treeD != null) {
            treeD.release();
            treeD = null;
        }
    }

    /**
     * Gives every scalar field its zero value except enabledState, which starts true, and layer,
     * which starts at 9. style is the only reference allocated up front; every other owned block
     * starts null and is created lazily by parseRecords.
     */
    public PacketState() {
        this.category = '\0';
        this.locked = false;
        this.hasPrimary = false;
        this.primaryValue = false;
        this.hasSecondary = false;
        this.secondaryValue = false;
        this.hasTertiary = false;
        this.tertiaryValue = false;
        this.width = 0;
        this.height = 0;
        this.depth = 0;
        this.symbol = '\0';
        this.hasQuaternary = false;
        this.quaternaryValue = false;
        this.stride = 0;
        this.pages = null;
        this.hasOffset = false;
        this.offset = 0;
        this.hasLength = false;
        this.length = 0;
        this.visibleFlag = false;
        this.wrapFlag = false;
        this.repeatable = false;
        this.startTime = 0;
        this.endTime = 0;
        this.retryCount = 0;
        this.paused = false;
        this.closed = false;
        this.originX = 0;
        this.originY = 0;
        this.alpha = 0;
        this.bold = false;
        this.italic = false;
        this.fontChar = '\0';
        this.underlineChar = '\0';
        this.underline = false;
        this.colorA = 0;
        this.colorB = 0;
        this.weight = 0;
        this.hidden = false;
        this.enabledState = true;
        this.selected = false;
        this.pending = false;
        this.dirty = false;
        this.ready = false;
        this.active = false;
        this.loaded = false;
        this.marker = '\0';
        this.minX = 0;
        this.minY = 0;
        this.maxX = 0;
        this.maxY = 0;
        this.layer = 9;
        this.inverted = false;
        this.clipped = false;
        this.animated = false;
        this.bordered = false;
        this.scaled = false;
        this.mode = 0;
        this.hasMarker = false;
        this.snapped = false;
        this.tiled = false;
        this.padLeft = 0;
        this.padTop = 0;
        this.padRight = 0;
        this.padBottom = 0;
        this.margin = 0;
        this.strict = false;
        this.guarded = false;
        this.hasExtra = false;
        this.extraValue = 0;
        this.flagAt = false;
        this.flagAu = false;
        this.tag = 0;
        this.hasLimit = false;
        this.limit = 0;
        this.hasState = false;
        this.state = 0;
        this.toggles = false;
        this.muted = false;
        this.separator = '\0';
        this.expanded = false;
        this.collapsed = false;
        this.indexA = 0;
        this.indexB = 0;
        this.indexC = 0;
        this.level = 0;
        // Allocated here so that parseRecords can write style options without checking for null.
        this.style = new ChartFormatOptions();
        this.counter = 0;
        this.frame = 0;
        this.delim = '\0';
        this.ignoreCase = false;
        this.preserved = false;
        this.bufferA = null;
        this.bufferB = null;
        this.listA = null;
        this.listB = null;
        this.listC = null;
        this.listD = null;
        this.headerBlob = null;
        this.footerBlob = null;
        this.nodeA = null;
        this.nodeB = null;
        this.nodeC = null;
        this.nodeD = null;
        this.treeA = null;
        this.treeB = null;
        this.treeC = null;
        this.treeD = null;
    }
}
