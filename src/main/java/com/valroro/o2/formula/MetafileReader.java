package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.ValueSlot;

/**
 * Reads enhanced metafile records from a little-endian source into a MetafileContents. Each record
 * is identified by a 32-bit type, then re-read from its start by its own record class.
 */
public class MetafileReader
        extends RefCounted {

    /**
     * Returns contents holding the header and every record it recognised. Returns null when a
     * record header fails to read or an unknown record has a size that cannot advance the cursor.
     * An exception thrown partway ends the loop and yields the records read so far.
     */
    public static MetafileContents readMetafile(LittleEndianReader src, ValueSlot remaining) {
        MetafileContents contents = new MetafileContents();
        try {
            // Without a readable header no records are read, and the contents come back with a
            // null header and an empty list.
            contents.header = MetafileRecords.ExtendedRecord.read(src);
            if (contents.header != null) {
                boolean readNext = true;
                do {
                    MetafileRecords.MetaRecord record = null;
                    // The start of each record is remembered so every branch can seek back to it
                    // after peeking at the type or the comment fields.
                    int pos = src.position();
                    int topLevelType = BinaryIo.cursorLength(src);

                    // Several record types share one class: begin/end path and the other path
                    // operations use PathRecord, and save/realize use ParamRecord. Types with no
                    // case leave record null and are skipped by size below.
                    switch (GdiConstants.EmrRecordType.fromValue(topLevelType)) {
                        case _emr_eof:
                            // The EOF record is the last one in the metafile.
                            record = new MetafileRecords.EofRecord();
                            // Ends the loop after this record, so any bytes after the EOF record
                            // are never read.
                            readNext = false;
                            break;
                        case _emr_polybezier:
                            record = new MetafileRecords.PolyBezierRecord();
                            break;
                        case _emr_polygon:
                            record = new MetafileRecords.PolygonRecord();
                            break;
                        case _emr_polyline:
                            record = new MetafileRecords.PolylineRecord();
                            break;
                        case _emr_polybezierto:
                            record = new MetafileRecords.PolyBezierToRecord();
                            break;
                        case _emr_polylineto:
                            record = new MetafileRecords.PolylineToRecord();
                            break;
                        case _emr_polypolyline:
                            record = new MetafileRecords.PolyPolylineRecord();
                            break;
                        case _emr_polypolygon:
                            record = new MetafileRecords.PolyPolygonRecord();
                            break;
                        case _emr_excludecliprect:
                            record = new MetafileRecords.ExcludeClipRectRecord();
                            break;
                        case _emr_intersectcliprect:
                            record = new MetafileRecords.IntersectClipRectRecord();
                            break;
                        case _emr_seticmmode:
                            record = new MetafileRecords.SetIcmModeRecord();
                            break;
                        case _emr_setmetargn:
                            record = new MetafileRecords.SimpleRecord();
                            break;
                        case _emr_gradientfill:
                            record = new MetafileRecords.GradientFillRecord();
                            break;
                        case _emr_setcoloradjustment:
                            record = new MetafileRecords.SetColorAdjustmentRecord();
                            break;
                        case _emr_selectclippath:
                            record = new MetafileRecords.SelectClipPathRecord();
                            break;
                        case _emr_setbkmode:
                            record = new MetafileRecords.SetBkModeRecord();
                            break;
                        case _emr_setmapmode:
                            record = new MetafileRecords.SetMapModeRecord();
                            break;
                        case _emr_setwindoworgex:
                            record = new MetafileRecords.SetWindowOrgExRecord();
                            break;
                        case _emr_setwindowextex:
                            record = new MetafileRecords.SetWindowExtExRecord();
                            break;
                        case _emr_setviewportorgex:
                            record = new MetafileRecords.SetViewportOrgExRecord();
                            break;
                        case _emr_setviewportextex:
                            record = new MetafileRecords.SetViewportExtExRecord();
                            break;
                        case _emr_offsetcliprgn:
                            record = new MetafileRecords.OffsetClipRgnRecord();
                            break;
                        case _emr_scaleviewportextex:
                            record = new MetafileRecords.ScaleViewportExtExRecord();
                            break;
                        case _emr_scalewindowextex:
                            record = new MetafileRecords.RectangleRecord();
                            break;
                        case _emr_setworldtransform:
                            record = new MetafileRecords.SetWorldTransformRecord();
                            break;
                        case _emr_modifyworldtransform:
                            record = new MetafileRecords.ModifyWorldTransformRecord();
                            break;
                        case _emr_selectobject:
                            record = new MetafileRecords.SelectObjectRecord();
                            break;
                        case _emr_createpen:
                            record = new MetafileRecords.CreatePenRecord();
                            break;
                        case _emr_extcreatepen:
                            record = new MetafileRecords.ExtCreatePenRecord();
                            break;
                        case _emr_createbrushindirect:
                            record = new MetafileRecords.CreateBrushIndirectRecord();
                            break;
                        case _emr_createmonobrush:
                            record = new MetafileRecords.CreateMonoBrushRecord();
                            break;
                        case _emr_createdibpatternbrushpt:
                            record = new MetafileRecords.CreateDibPatternBrushPtRecord();
                            break;
                        case _emr_deleteobject:
                            record = new MetafileRecords.DeleteObjectRecord();
                            break;
                        case _emr_fillpath:
                            record = new MetafileRecords.FillPathRecord();
                            break;
                        case _emr_strokeandfillpath:
                            record = new MetafileRecords.StrokeAndFillPathRecord();
                            break;
                        case _emr_strokepath:
                            record = new MetafileRecords.StrokePathRecord();
                            break;
                        case _emr_beginpath:
                        case _emr_endpath:
                            record = new MetafileRecords.PathRecord();
                            break;
                        case _emr_savedc:
                            record = new MetafileRecords.ParamRecord();
                            break;
                        case _emr_restoredc:
                            record = new MetafileRecords.RestoreDcRecord();
                            break;
                        case _emr_selectpalette:
                            record = new MetafileRecords.SelectPaletteRecord();
                            break;
                        case _emr_createpalette:
                            record = new MetafileRecords.CreatePaletteRecord();
                            break;
                        case _emr_resizepalette:
                            record = new MetafileRecords.ResizePaletteRecord();
                            break;
                        case _emr_setarcdirection:
                            record = new MetafileRecords.SetArcDirectionRecord();
                            break;
                        case _emr_setmiterlimit:
                            record = new MetafileRecords.SetMiterLimitRecord();
                            break;
                        case _emr_seticmprofilea:
                            record = new MetafileRecords.SetIcmProfileARecord();
                            break;
                        case _emr_seticmprofilew:
                            record = new MetafileRecords.SetIcmProfileWRecord();
                            break;
                        case _emr_createcolorspace:
                            record = new MetafileRecords.CreateColorSpaceRecord();
                            break;
                        case _emr_createcolorspacew:
                            record = new MetafileRecords.CreateColorSpaceWRecord();
                            break;
                        case _emr_setcolorspace:
                            record = new MetafileRecords.SetColorSpaceRecord();
                            break;
                        case _emr_deletecolorspace:
                            record = new MetafileRecords.DeleteColorSpaceRecord();
                            break;
                        case _emr_glsrecord:
                            record = new MetafileRecords.GlsRecord();
                            break;
                        case _emr_glsboundedrecord:
                            record = new MetafileRecords.GlsBoundedRecord();
                            break;
                        case _emr_exttextouta:
                            record = new MetafileRecords.ExtTextOutARecord();
                            break;
                        case _emr_exttextoutw:
                            record = new MetafileRecords.ExtTextOutWRecord();
                            break;
                        case _emr_polytextouta:
                            record = new MetafileRecords.PolyTextOutARecord();
                            break;
                        case _emr_polytextoutw:
                            record = new MetafileRecords.PolyTextOutWRecord();
                            break;
                        case _emr_comment:
                            // The value read here is compared with 16. A smaller value means there
                            // is no room for the comment identifier at offset 12, so the comment
                            // is kept as a generic record without reading further.
                            if (BinaryIo.cursorPosition(src) < 16) {
                                record = new MetafileRecords.GenericCommentRecord();
                                break;
                            }

                            // Reads the comment identifier that follows the record size and data size.
                            src.seek(pos + 12);
                            // A zero identifier marks an empty comment. The two constants below
                            // pick the private comment and the public comment families.
                            int cmtId = BinaryIo.cursorPosition(src);
                            if (0 == cmtId) {
                                record = new MetafileRecords.EmptyCommentRecord();
                                break;
                            }

                            if (726027589 == cmtId) {
                                record = new MetafileRecords.PrivateCommentRecord();
                                break;
                            }

                            if (1128875079 == cmtId) {
                                // The next four bytes select the public comment subtype. An
                                // unmatched value leaves record null, so the record is skipped by
                                // size like an unknown type.
                                switch (BinaryIo.cursorPosition(src)) {
                                    case 3:
                                        record = new MetafileRecords.MultiFormatsBeginRecord();
                                        break;
                                    case 1073741828:
                                        record = new MetafileRecords.MultiFormatsEndRecord();
                                        break;
                                    case 2:
                                        record = new MetafileRecords.EndGroupRecord();
                                        break;
                                    case -2147483647:
                                        record = new MetafileRecords.BeginGroupRecord();
                                        break;
                                }

                            } else {
                                record = new MetafileRecords.GenericCommentRecord();
                            }
                            break;
                        case _emr_fillrgn:
                            record = new MetafileRecords.FillRgnRecord();
                            break;
                        case _emr_framergn:
                            record = new MetafileRecords.FrameRgnRecord();
                            break;
                        case _emr_invertrgn:
                            record = new MetafileRecords.InvertRgnRecord();
                            break;
                        case _emr_paintrgn:
                            record = new MetafileRecords.PaintRgnRecord();
                            break;
                        case _emr_extselectcliprgn:
                            record = new MetafileRecords.ExtSelectClipRgnRecord();
                            break;
                        case _emr_bitblt:
                            record = new MetafileRecords.BitBltRecord();
                            break;
                        case _emr_stretchblt:
                            record = new MetafileRecords.StretchBltRecord();
                            break;
                        case _emr_maskblt:
                            record = new MetafileRecords.MaskBltRecord();
                            break;
                        case _emr_plgblt:
                            record = new MetafileRecords.PlgBltRecord();
                            break;
                        case _emr_setdibitstodevice:
                            record = new MetafileRecords.SetDiBitsToDeviceRecord();
                            break;
                        case _emr_stretchdibits:
                            record = new MetafileRecords.StretchDiBitsRecord();
                            break;
                        case _emr_colormatchtotargetw:
                            record = new MetafileRecords.ColorMatchToTargetWRecord();
                            break;
                        case _emr_alphablend:
                            record = new MetafileRecords.AlphaBlendRecord();
                            break;
                        case _emr_setpaletteentries:
                            record = new MetafileRecords.SetPaletteEntriesRecord();
                            break;
                        case _emr_setpixelv:
                            record = new MetafileRecords.SetPixelVRecord();
                            break;
                        case _emr_setmapperflags:
                            record = new MetafileRecords.SetMapperFlagsRecord();
                            break;
                        case _emr_setlinkedufis:
                            record = new MetafileRecords.SetLinkedUfisRecord();
                            break;
                        case _emr_setlayout:
                            record = new MetafileRecords.SetLayoutRecord();
                            break;
                        case _emr_transparentblt:
                            record = new MetafileRecords.TransparentBltRecord();
                            break;
                        case _emr_smalltextout:
                            record = new MetafileRecords.SmallTextOutRecord();
                            break;
                        case _emr_forceufimapping:
                            record = new MetafileRecords.ForceUfiMappingRecord();
                            break;
                        case _emr_setpolyfillmode:
                            record = new MetafileRecords.SetPolyFillModeRecord();
                            break;
                        case _emr_setrop2:
                            record = new MetafileRecords.SetRop2Record();
                            break;
                        case _emr_setstretchbltmode:
                            record = new MetafileRecords.SetStretchBltModeRecord();
                            break;
                        case _emr_setbrushorgex:
                            record = new MetafileRecords.SetBrushOrgExRecord();
                            break;
                        case _emr_setbkcolor:
                            record = new MetafileRecords.SetBkColorRecord();
                            break;
                        case _emr_settextalign:
                            record = new MetafileRecords.SetTextAlignRecord();
                            break;
                        case _emr_settextcolor:
                            record = new MetafileRecords.SetTextColorRecord();
                            break;
                        case _emr_settextjustification:
                            record = new MetafileRecords.RectRecord();
                            break;
                        case _emr_extcreatefontindirectw:
                            record = new MetafileRecords.ExtCreateFontIndirectWRecord();
                            break;
                        case _emr_movetoex:
                            record = new MetafileRecords.MoveToExRecord();
                            break;
                        case _emr_lineto:
                            record = new MetafileRecords.LineToRecord();
                            break;
                        case _emr_polydraw:
                            record = new MetafileRecords.PolyDrawRecord();
                            break;
                        case _emr_polydraw16:
                            record = new MetafileRecords.PolyDraw16Record();
                            break;
                        case _emr_polypolyline16:
                            record = new MetafileRecords.PolyPolyline16Record();
                            break;
                        case _emr_polybezierto16:
                            record = new MetafileRecords.PolyBezierTo16Record();
                            break;
                        case _emr_rectangle:
                            record = new MetafileRecords.RectangleDrawRecord();
                            break;
                        case _emr_anglearc:
                            record = new MetafileRecords.AngleArcRecord();
                            break;
                        case _emr_ellipse:
                            record = new MetafileRecords.EllipseRecord();
                            break;
                        case _emr_abortpath:
                        case _emr_closefigure:
                        case _emr_flattenpath:
                        case _emr_widenpath:
                            record = new MetafileRecords.PathRecord();
                            break;
                        case _emr_roundrect:
                            record = new MetafileRecords.RoundRectRecord();
                            break;
                        case _emr_arc:
                            record = new MetafileRecords.ArcRecord();
                            break;
                        case _emr_arcto:
                            record = new MetafileRecords.ArcToRecord();
                            break;
                        case _emr_chord:
                            record = new MetafileRecords.ChordRecord();
                            break;
                        case _emr_pie:
                            record = new MetafileRecords.PieRecord();
                            break;
                        case _emr_realizepalette:
                            record = new MetafileRecords.ParamRecord();
                            break;
                        case _emr_pixelformat:
                            record = new MetafileRecords.PixelFormatRecord();
                            break;
                        case _emr_polybezier16:
                            record = new MetafileRecords.PolyBezier16Record();
                            break;
                        case _emr_polygon16:
                            record = new MetafileRecords.Polygon16Record();
                            break;
                        case _emr_polyline16:
                            record = new MetafileRecords.Polyline16Record();
                            break;
                        case _emr_polylineto16:
                            record = new MetafileRecords.PolylineTo16Record();
                            break;
                        case _emr_polypolygon16:
                            record = new MetafileRecords.PolyPolygon16Record();
                            break;
                        case _emr_drawescape:
                            record = new MetafileRecords.DrawEscapeRecord();
                            break;
                        case _emr_extescape:
                            record = new MetafileRecords.ExtEscapeRecord();
                            break;
                        case _emr_namedescape:
                            record = new MetafileRecords.NamedEscapeRecord();
                            break;
                        case _emr_colorcorrectpalette:
                            record = new MetafileRecords.ColorCorrectPaletteRecord();
                            break;
                        case _emr_extfloodfill:
                            record = new MetafileRecords.ExtFloodFillRecord();
                            break;
                    }

                    // Rewinds to the record start because type detection has already moved the
                    // cursor. Every record class then reads its full header from offset 0.
                    if (null != record) {
                        src.seek(pos);
                        if (!record.readHeader(src)) {
                            // A record that fails to parse discards everything read so far, not
                            // just that record.
                            contents.release();
                            return null;
                        }

                        // The list takes the record in file order. Records are released through
                        // MetafileContents.dispose together with the list.
                        BinaryIo.insertItem(contents.records, record, false);

                    } else {
                        // Skips an unsupported record by its size.
                        int size = BinaryIo.cursorPosition(src);
                        // A non-positive size would loop forever on the same record, and pos +
                        // size past Integer.MAX_VALUE would wrap to a negative offset. Either case
                        // abandons the whole read.
                        if (size <= 0 || pos > Integer.MAX_VALUE - size) {
                            contents.release();
                            return null;
                        }
                        src.seek(pos + size);
                    }
                } while (readNext);
            }
        } catch (Exception e) {
        }

        return contents;
    }

    /**
     * Wraps the first length bytes of src in a reader, and releases the reader once parsing ends,
     * whether or not the result is null.
     */
    public static MetafileContents readMetafileFromBytes(byte[] src, int length, ValueSlot remaining) {
        ByteArrayReader rd = new ByteArrayReader(src, length);
        MetafileContents result = readMetafile(rd, remaining);
        rd.release();
        return result;
    }
}
