/*
 * Parses an enhanced metafile from a little-endian reader into a MetafileContents that holds the
 * header and a list of records. After the header, each loop pass notes where the record starts and
 * reads its type. It then constructs a matching empty record object; for comment records, fields
 * inside the record decide the class. It rewinds to the record's start and lets the record read
 * itself, and types without a class are skipped using the size field. Parsing stops at the EOF
 * record: a failed record read or an unusable size returns null, while an exception returns what
 * was collected so far. readMetafileFromBytes wraps a byte array in a reader and takes the same
 * path.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.ValueSlot;

/**
 * Keeps no instance state; both entry points are static.
 */
public class MetafileReader
        extends RefCounted {

    /**
     * Returns a new MetafileContents or null, and reads from the reader's current position onward.
     * An exception thrown anywhere in the try block is caught and ignored. In that case the partly
     * filled contents are returned, and the header may be null if the exception came from the
     * header read itself.
     */
    public static MetafileContents readMetafile(LittleEndianReader src, ValueSlot remaining) {
        // The contents are created before anything is read, so every failure path below can
        // release them.
        MetafileContents contents = new MetafileContents();
        try {
            // The header is read first. If it comes back null, the loop is skipped and the
            // contents are returned with no records.
            contents.header = MetafileRecords.ExtendedRecord.readRecord(src);
            if (contents.header != null) {
                // Only the EOF case clears this flag, so otherwise the loop ends only through a
                // return or an exception.
                boolean readNext = true;
                do {
                    MetafileRecords.EmfRecord record = null;
                    // Marks the start of the current record. Every later seek is relative to it,
                    // because the reads below advance the reader.
                    int pos = src.position();
                    // Reads the record's first field, its type; the skip branch reads the next
                    // field, at pos + 4, as the record size.
                    int topLevelType = BinaryIo.cursorLength(src);

                    // Several record types share one class: begin/end path and the other path
                    // operations use StateRecord, and save/realize use ParamRecord. Types with no
                    // case leave record null and are skipped by size below.
                    switch (GdiConstants.EmrRecordType.fromValue(topLevelType)) {
                        // The EOF record is still parsed and stored like any other record before
                        // the loop exits.
                        case _emr_eof:
                            // The EOF record is the last one in the metafile.
                            record = new MetafileRecords.HeaderRecordCounts();
                            readNext = false;
                            break;
                        // Each case only constructs an empty record object of the class for that
                        // type. The record's bytes are parsed after the switch, once the reader is
                        // back at pos.
                        case _emr_polybezier:
                            record = new MetafileRecords.ArrayRecordFalse();
                            break;
                        case _emr_polygon:
                            record = new MetafileRecords.ArrayRecordFalseB();
                            break;
                        case _emr_polyline:
                            record = new MetafileRecords.ArrayRecordFalseC();
                            break;
                        case _emr_polybezierto:
                            record = new MetafileRecords.ArrayRecordFalseD();
                            break;
                        case _emr_polylineto:
                            record = new MetafileRecords.ArrayRecordFalseE();
                            break;
                        // Records that carry several point lists go to the ListRecord classes, and
                        // single point lists go to the ArrayRecord classes.
                        case _emr_polypolyline:
                            record = new MetafileRecords.ListRecordEmpty();
                            break;
                        case _emr_polypolygon:
                            record = new MetafileRecords.ListRecordEmptyB();
                            break;
                        case _emr_excludecliprect:
                            record = new MetafileRecords.SimpleRecordBoxC();
                            break;
                        case _emr_intersectcliprect:
                            record = new MetafileRecords.SimpleRecordBoxD();
                            break;
                        case _emr_seticmmode:
                            record = new MetafileRecords.ParamRecordIntA();
                            break;
                        case _emr_setmetargn:
                            record = new MetafileRecords.SimpleRecord();
                            break;
                        case _emr_gradientfill:
                            record = new MetafileRecords.ObjectRecordBoxes();
                            break;
                        case _emr_setcoloradjustment:
                            record = new MetafileRecords.ParamRecordCharShort();
                            break;
                        case _emr_selectclippath:
                            record = new MetafileRecords.ParamRecordIntB();
                            break;
                        // Records that set a single mode or parameter, such as background mode and
                        // map mode, use ParamRecord classes.
                        case _emr_setbkmode:
                            record = new MetafileRecords.ParamRecordBackgroundMode();
                            break;
                        case _emr_setmapmode:
                            record = new MetafileRecords.ParamRecordMapMode();
                            break;
                        // The window and viewport origin and extent records each get their own
                        // ParamRecordBox class, as do offsetcliprgn and setbrushorgex.
                        case _emr_setwindoworgex:
                            record = new MetafileRecords.ParamRecordBoxB();
                            break;
                        case _emr_setwindowextex:
                            record = new MetafileRecords.ParamRecordBoxC();
                            break;
                        case _emr_setviewportorgex:
                            record = new MetafileRecords.ParamRecordBoxD();
                            break;
                        case _emr_setviewportextex:
                            record = new MetafileRecords.ParamRecordBoxE();
                            break;
                        case _emr_offsetcliprgn:
                            record = new MetafileRecords.ParamRecordBoxF();
                            break;
                        case _emr_scaleviewportextex:
                            record = new MetafileRecords.ParamRecordRectangle();
                            break;
                        case _emr_scalewindowextex:
                            record = new MetafileRecords.ParamRecordRectangleB();
                            break;
                        case _emr_setworldtransform:
                            record = new MetafileRecords.TransformPlainRecord();
                            break;
                        case _emr_modifyworldtransform:
                            record = new MetafileRecords.TransformModeRecord();
                            break;
                        case _emr_selectobject:
                            record = new MetafileRecords.ValueRecordIntA();
                            break;
                        // Records that create pens, brushes, palettes and color spaces map to the
                        // Bitmap record classes, while records that select or delete objects map
                        // to ValueRecord classes.
                        case _emr_createpen:
                            record = new MetafileRecords.BitmapListRecord();
                            break;
                        case _emr_extcreatepen:
                            record = new MetafileRecords.BitmapDataRecord();
                            break;
                        case _emr_createbrushindirect:
                            record = new MetafileRecords.BitmapInfoRecord();
                            break;
                        case _emr_createmonobrush:
                            record = new MetafileRecords.BitmapBlockRecord();
                            break;
                        case _emr_createdibpatternbrushpt:
                            record = new MetafileRecords.BitmapBlockRecordB();
                            break;
                        case _emr_deleteobject:
                            record = new MetafileRecords.ValueRecordIntB();
                            break;
                        case _emr_fillpath:
                            record = new MetafileRecords.ObjectRecordEmpty();
                            break;
                        case _emr_strokeandfillpath:
                            record = new MetafileRecords.ObjectRecordPlain();
                            break;
                        case _emr_strokepath:
                            record = new MetafileRecords.ObjectRecordEmptyB();
                            break;
                        case _emr_beginpath:
                        case _emr_endpath:
                            record = new MetafileRecords.StateRecord();
                            break;
                        case _emr_savedc:
                            record = new MetafileRecords.ParamRecord();
                            break;
                        case _emr_restoredc:
                            record = new MetafileRecords.ParamRecordIntI();
                            break;
                        case _emr_selectpalette:
                            record = new MetafileRecords.ValueRecordIntC();
                            break;
                        case _emr_createpalette:
                            record = new MetafileRecords.BitmapPaletteRecord();
                            break;
                        case _emr_resizepalette:
                            record = new MetafileRecords.ValueRecordIntPair();
                            break;
                        case _emr_setarcdirection:
                            record = new MetafileRecords.ParamRecordIntC();
                            break;
                        case _emr_setmiterlimit:
                            record = new MetafileRecords.ParamRecordIntE();
                            break;
                        case _emr_seticmprofilea:
                            record = new MetafileRecords.ParamRecordBytesA();
                            break;
                        case _emr_seticmprofilew:
                            record = new MetafileRecords.ParamRecordBytesB();
                            break;
                        case _emr_createcolorspace:
                            record = new MetafileRecords.BitmapIndexRecord();
                            break;
                        case _emr_createcolorspacew:
                            record = new MetafileRecords.BitmapRecordBox();
                            break;
                        case _emr_setcolorspace:
                            record = new MetafileRecords.ValueRecordIntD();
                            break;
                        case _emr_deletecolorspace:
                            record = new MetafileRecords.ValueRecordIntE();
                            break;
                        case _emr_glsrecord:
                            record = new MetafileRecords.DataRecordBytes();
                            break;
                        case _emr_glsboundedrecord:
                            record = new MetafileRecords.DataRecordBoxBytes();
                            break;
                        // Text output records use ObjectRecord classes, as do fillrgn, framergn,
                        // invertrgn, gradientfill and the fill and stroke path records.
                        case _emr_exttextouta:
                            record = new MetafileRecords.ObjectRecordEffects();
                            break;
                        case _emr_exttextoutw:
                            record = new MetafileRecords.ObjectRecordEffectsB();
                            break;
                        case _emr_polytextouta:
                            record = new MetafileRecords.ObjectRecordCollection();
                            break;
                        case _emr_polytextoutw:
                            record = new MetafileRecords.ObjectRecordCollectionB();
                            break;
                        // Comment records are told apart by fields inside the record, not by the
                        // type alone. This first read takes the field right after the type, the
                        // same field the skip branch uses as the record size.
                        case _emr_comment:
                            // A record under 16 bytes cannot hold the 4-byte identifier at offset
                            // 12 (12 + 4 = 16), so it goes to BoxRecordTail without reading
                            // further.
                            if (BinaryIo.cursorPosition(src) < 16) {
                                record = new MetafileRecords.BoxRecordTail();
                                break;
                            }

                            // Reads the comment identifier that follows the record size and data size.
                            src.seek(pos + 12);
                            // The seek jumps over the field at pos + 8, so this value is the one
                            // at pos + 12.
                            int cmtId = BinaryIo.cursorPosition(src);
                            if (0 == cmtId) {
                                record = new MetafileRecords.BoxRecordBytes();
                                break;
                            }

                            if (726027589 == cmtId) {
                                record = new MetafileRecords.BoxRecordBytesB();
                                break;
                            }

                            // For this identifier, a second value read straight after it, from pos
                            // + 16, picks one of four text record classes. Any other value leaves
                            // record null, so the record is skipped by its size like an
                            // unsupported type.
                            if (1128875079 == cmtId) {
                                switch (BinaryIo.cursorPosition(src)) {
                                    case 3:
                                        record = new MetafileRecords.TextEmptyRecord();
                                        break;
                                    case 1073741828:
                                        record = new MetafileRecords.TextBlockRecord();
                                        break;
                                    case 2:
                                        record = new MetafileRecords.TextCharsRecord();
                                        break;
                                    case -2147483647:
                                        record = new MetafileRecords.TextRecord();
                                        break;
                                }

                            } else {
                                // Identifiers other than 0 and the two constants above all use
                                // BoxRecordTail, the same class used for records too short to hold
                                // an identifier.
                                record = new MetafileRecords.BoxRecordTail();
                            }
                            break;
                        case _emr_fillrgn:
                            record = new MetafileRecords.ObjectRecordTextRuns();
                            break;
                        case _emr_framergn:
                            record = new MetafileRecords.ObjectRecordFlags();
                            break;
                        case _emr_invertrgn:
                            record = new MetafileRecords.ObjectRecordText();
                            break;
                        case _emr_paintrgn:
                            record = new MetafileRecords.ParamRecordQuadEx();
                            break;
                        case _emr_extselectcliprgn:
                            record = new MetafileRecords.SimpleRecordInts();
                            break;
                        // Bit-block transfer records use the FlagRecord classes, while the
                        // parallelogram transfer and the device-independent bitmap records use
                        // ComplexRecord classes.
                        case _emr_bitblt:
                            record = new MetafileRecords.FlagRecordC();
                            break;
                        case _emr_stretchblt:
                            record = new MetafileRecords.FlagRecordB();
                            break;
                        case _emr_maskblt:
                            record = new MetafileRecords.FlagRecordE();
                            break;
                        case _emr_plgblt:
                            record = new MetafileRecords.ComplexRecordD();
                            break;
                        case _emr_setdibitstodevice:
                            record = new MetafileRecords.ComplexRecordC();
                            break;
                        case _emr_stretchdibits:
                            record = new MetafileRecords.ComplexRecordA();
                            break;
                        case _emr_colormatchtotargetw:
                            record = new MetafileRecords.ParamRecordBytesC();
                            break;
                        case _emr_alphablend:
                            record = new MetafileRecords.FlagRecordD();
                            break;
                        case _emr_setpaletteentries:
                            record = new MetafileRecords.ValueRecordPalette();
                            break;
                        case _emr_setpixelv:
                            record = new MetafileRecords.StateRecordPair();
                            break;
                        case _emr_setmapperflags:
                            record = new MetafileRecords.ParamRecordIntD();
                            break;
                        case _emr_setlinkedufis:
                            record = new MetafileRecords.ParamRecordList();
                            break;
                        case _emr_setlayout:
                            record = new MetafileRecords.ParamRecordIntF();
                            break;
                        case _emr_transparentblt:
                            record = new MetafileRecords.FlagRecordA();
                            break;
                        case _emr_smalltextout:
                            record = new MetafileRecords.StateRecordFrame();
                            break;
                        case _emr_forceufimapping:
                            record = new MetafileRecords.ParamRecordIntPair();
                            break;
                        case _emr_setpolyfillmode:
                            record = new MetafileRecords.ParamRecordFillMode();
                            break;
                        case _emr_setrop2:
                            record = new MetafileRecords.ParamRecordIntG();
                            break;
                        case _emr_setstretchbltmode:
                            record = new MetafileRecords.ParamRecordIntH();
                            break;
                        case _emr_setbrushorgex:
                            record = new MetafileRecords.ParamRecordBoxG();
                            break;
                        case _emr_setbkcolor:
                            record = new MetafileRecords.ParamRecordOctet();
                            break;
                        case _emr_settextalign:
                            record = new MetafileRecords.SimpleRecordInt();
                            break;
                        case _emr_settextcolor:
                            record = new MetafileRecords.ParamRecordOctetB();
                            break;
                        case _emr_settextjustification:
                            record = new MetafileRecords.ParamRecordPoint();
                            break;
                        case _emr_extcreatefontindirectw:
                            record = new MetafileRecords.BitmapEntryRecord();
                            break;
                        case _emr_movetoex:
                            record = new MetafileRecords.SimpleRecordBoxB();
                            break;
                        case _emr_lineto:
                            record = new MetafileRecords.StateRecordBoxB();
                            break;
                        case _emr_polydraw:
                            record = new MetafileRecords.ArrayRecordBytesB();
                            break;
                        case _emr_polydraw16:
                            record = new MetafileRecords.ArrayRecordBytes();
                            break;
                        case _emr_polypolyline16:
                            record = new MetafileRecords.ListRecordPlain();
                            break;
                        case _emr_polybezierto16:
                            record = new MetafileRecords.ArrayRecordEmpty();
                            break;
                        // Rectangle, ellipse, round rectangle and the arc-based shapes use
                        // StateRecord classes, as do lineto, setpixelv, smalltextout and
                        // extfloodfill.
                        case _emr_rectangle:
                            record = new MetafileRecords.StateRecordBounds();
                            break;
                        case _emr_anglearc:
                            record = new MetafileRecords.StateRecordBoxCount();
                            break;
                        case _emr_ellipse:
                            record = new MetafileRecords.StateRecordBox();
                            break;
                        case _emr_abortpath:
                        case _emr_closefigure:
                        case _emr_flattenpath:
                        case _emr_widenpath:
                            record = new MetafileRecords.StateRecord();
                            break;
                        case _emr_roundrect:
                            record = new MetafileRecords.StateRecordBoxes();
                            break;
                        case _emr_arc:
                            record = new MetafileRecords.StateRecordTriple();
                            break;
                        case _emr_arcto:
                            record = new MetafileRecords.StateRecordTriple2();
                            break;
                        case _emr_chord:
                            record = new MetafileRecords.StateRecordTriple3();
                            break;
                        case _emr_pie:
                            record = new MetafileRecords.StateRecordTriple4();
                            break;
                        case _emr_realizepalette:
                            record = new MetafileRecords.ParamRecord();
                            break;
                        case _emr_pixelformat:
                            record = new MetafileRecords.ParamRecordFace();
                            break;
                        // The 16-bit point forms mirror the earlier point-list cases with the
                        // ArrayRecordTrue classes. The exceptions are polybezierto16 and
                        // polylineto16, which use ArrayRecordEmpty classes, and polydraw16, which
                        // uses ArrayRecordBytes.
                        case _emr_polybezier16:
                            record = new MetafileRecords.ArrayRecordTrue();
                            break;
                        case _emr_polygon16:
                            record = new MetafileRecords.ArrayRecordTrueB();
                            break;
                        case _emr_polyline16:
                            record = new MetafileRecords.ArrayRecordTrueC();
                            break;
                        case _emr_polylineto16:
                            record = new MetafileRecords.ArrayRecordEmptyB();
                            break;
                        case _emr_polypolygon16:
                            record = new MetafileRecords.ListRecordEmptyC();
                            break;
                        case _emr_drawescape:
                            record = new MetafileRecords.TaggedRecordBytes();
                            break;
                        case _emr_extescape:
                            record = new MetafileRecords.TaggedRecordBytesB();
                            break;
                        case _emr_namedescape:
                            record = new MetafileRecords.TaggedRecordText();
                            break;
                        case _emr_colorcorrectpalette:
                            record = new MetafileRecords.ValueRecordIntTriple();
                            break;
                        case _emr_extfloodfill:
                            record = new MetafileRecords.StateRecordFillEntries();
                            break;
                    }

                    // Only records that have a class are parsed and kept; the skip branch never
                    // adds to the list.
                    if (null != record) {
                        // Rewinds to the record's first byte before readHeader runs. The type
                        // read, and for comment records the reads up to pos + 16, have already
                        // moved the reader.
                        src.seek(pos);
                        // A failed record read abandons the whole parse: the contents are
                        // released, which also clears their record list, and the caller gets null
                        // rather than a partial result.
                        if (!record.readHeader(src)) {
                            contents.release();
                            return null;
                        }

                        // Records are appended in file order. The list belongs to the contents and
                        // is emptied by clearAll when the contents are deallocated.
                        BinaryIo.insertItem(contents.records, record, false);

                    } else {
                        // Skips an unsupported record by its size.
                        src.seek(pos + 4);
                        // The size field at pos + 4 gives the record's length measured from pos.
                        int size = BinaryIo.cursorPosition(src);
                        // A size of 0 would leave the reader at pos and read the same record
                        // forever, and a negative size would move it backward. The second test
                        // stops pos + size from overflowing. For example, with size 1,000 the
                        // limit is 2,147,483,647 - 1,000 = 2,147,482,647, so pos 2,147,483,000 is
                        // rejected.
                        if (size <= 0 || pos > Integer.MAX_VALUE - size) {
                            contents.release();
                            return null;
                        }
                        // Lands on the first byte of the next record for the next pass.
                        src.seek(pos + size);
                    }
                } while (readNext);
            }
        } catch (Exception e) {
        }

        // This line is reached after the EOF record, after a null header, or after a caught
        // exception. In the last case the contents hold whatever was read before the exception.
        return contents;
    }

    /**
     * Runs the same parse over a byte array. The reader is created here and released after
     * parsing, and the caller receives the contents, or null, and is responsible for releasing
     * them.
     */
    public static MetafileContents readMetafileFromBytes(byte[] src, int length, ValueSlot remaining) {
        ByteArrayReader rd = new ByteArrayReader(src, length);
        MetafileContents result = readMetafile(rd, remaining);
        rd.release();
        return result;
    }
}
