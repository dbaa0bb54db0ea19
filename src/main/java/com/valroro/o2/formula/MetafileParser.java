/*
 * Parses a metafile stream into a MetafileResult. It reads a header first, then an optional fixed
 * header box, then records one at a time until an end record's nextChunk call returns false. Each
 * record's type code picks a box class. The reader is then rewound to the start of the record, so
 * the box parses the whole record, type code included. Parsed boxes are appended to the result in
 * stream order, and parseBytes wraps a byte array in a reader to take the same path.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.ValueSlot;

public class MetafileParser extends RefCounted
{
	/**
	 * Outcomes: a null header returns a result with only an empty records list; a failed fixed
	 * header or a failed record box returns null; an exception returns whatever was gathered. For
	 * example, a header, two records and an end record give three boxes in records, with the end
	 * box last.
	 */
	public static MetafileResult parse(LittleEndianReader reader, ValueSlot hostData)
	{
		MetafileResult meta = new MetafileResult();

		try
		{
			meta.header = BoxTypes.MetaHeader.read(reader);
			if (meta.header == null)
				return meta;

			// Only a TableEntryBox header is followed by a FixedHeaderBox, and that box becomes
			// the first entry in records.
			if (meta.header instanceof BoxTypes.TableEntryBox)
			{
				BoxTypes.Box hb = new BoxTypes.FixedHeaderBox();

				// If the fixed header does not parse, the box is still added to records, meta is
				// released and null is returned.
				if (!hb.parse(reader))
				{
					BinaryIo.insertItem(meta.records, hb, false);
					meta.release();
					return null;
				}

				BinaryIo.insertItem(meta.records, hb, false);
			}

			// Only the end record can set more to false; no other case changes it.
			boolean more = true;
			BooleanHolder eof = new BooleanHolder(false);

			do
			{
				// The position is taken before the type code is read, so the seek below can rewind
				// the reader to the start of the record.
				int startPos = reader.position();
				BinaryIo.cursorPosition(reader);

				MetafileConstants.MetafileRecordType recordType =
					MetafileConstants.MetafileRecordType.fromValue(BinaryIo.readChar2(reader));

				BoxTypes.Box box = null;

				switch (recordType)
				{
					case _meta_animatepalette:
						box = new BoxTypes.ChildBoxD();
						break;
					case _meta_arc:
						box = new BoxTypes.ShortOctetBoxB();
						break;
					case _meta_bitblt:
						box = new BoxTypes.OptionalBoxD();
						break;
					case _meta_chord:
						box = new BoxTypes.ExtendedHeaderBox();
						break;
					case _meta_createbrushindirect:
						box = new BoxTypes.ChildBoxF();
						break;
					case _meta_createfontindirect:
						box = new BoxTypes.ChildBoxG();
						break;
					case _meta_createpalette:
						box = new BoxTypes.PaletteBox();
						break;
					case _meta_createpatternbrush:
						box = new BoxTypes.ChildBoxI();
						break;
					case _meta_createpenindirect:
						box = new BoxTypes.ChildBoxH();
						break;
					case _meta_createregion:
						box = new BoxTypes.ChildBoxE();
						break;
					case _meta_deleteobject:
						box = new BoxTypes.CharBoxF();
						break;
					case _meta_dibbitblt:
						box = new BoxTypes.OptionalBoxC();
						break;
					case _meta_dibcreatepatternbrush:
						box = new BoxTypes.CharPairChildBox();
						break;
					case _meta_dibstretchblt:
						box = new BoxTypes.OptionalBoxB();
						break;
					case _meta_stretchdib:
						box = new BoxTypes.ColorBox();
						break;
					case _meta_ellipse:
						box = new BoxTypes.ShortQuadBoxF();
						break;
					case _meta_escape:
						box = new BoxTypes.BytesBox();
						break;
					case _meta_excludecliprect:
						box = new BoxTypes.ShortQuadBoxD();
						break;
					case _meta_exttextout:
						box = new BoxTypes.VariableStringBox();
						break;
					case _meta_extfloodfill:
						box = new BoxTypes.CharChildBox();
						break;
					case _meta_fillregion:
						box = new BoxTypes.CharPairBoxB();
						break;
					case _meta_floodfill:
						box = new BoxTypes.ChildShortPairBoxB();
						break;
					case _meta_frameregion:
						box = new BoxTypes.CharPairShortPairBox();
						break;
					case _meta_intersectcliprect:
						box = new BoxTypes.ShortQuadBoxC();
						break;
					case _meta_invertregion:
						box = new BoxTypes.CharBoxH();
						break;
					case _meta_lineto:
						box = new BoxTypes.ShortPairBoxI();
						break;
					case _meta_moveto:
						box = new BoxTypes.ShortPairBoxH();
						break;
					case _meta_offsetcliprgn:
						box = new BoxTypes.ShortPairBoxG();
						break;
					case _meta_offsetviewportorg:
						box = new BoxTypes.ShortPairBoxF();
						break;
					case _meta_offsetwindoworg:
						box = new BoxTypes.ShortPairBoxE();
						break;
					case _meta_paintregion:
						box = new BoxTypes.CharBoxG();
						break;
					case _meta_patblt:
						box = new BoxTypes.IntShortQuadBox();
						break;
					case _meta_pie:
						box = new BoxTypes.ShortOctetBox();
						break;
					case _meta_polygon:
						box = new BoxTypes.ArrayBox();
						break;
					case _meta_polyline:
						box = new BoxTypes.ArrayBoxB();
						break;
					case _meta_polypolygon:
						box = new BoxTypes.PolyPolygonBox();
						break;
					case _meta_realizepalette:
						box = new BoxTypes.EmptyBoxB();
						break;
					case _meta_rectangle:
						box = new BoxTypes.ShortQuadBoxE();
						break;
					case _meta_resizepalette:
						box = new BoxTypes.ShortBoxB();
						break;
					case _meta_restoredc:
						box = new BoxTypes.ShortBox();
						break;
					case _meta_roundrect:
						box = new BoxTypes.ShortSextBox();
						break;
					case _meta_savedc:
						box = new BoxTypes.EmptyBox();
						break;
					case _meta_scaleviewportext:
						box = new BoxTypes.ShortQuadBoxB();
						break;
					case _meta_scalewindowext:
						box = new BoxTypes.ShortQuadBox();
						break;
					case _meta_selectclipregion:
						box = new BoxTypes.CharBoxE();
						break;
					case _meta_selectobject:
						box = new BoxTypes.CharBoxD();
						break;
					case _meta_selectpalette:
						box = new BoxTypes.CharBoxC();
						break;
					case _meta_setbkcolor:
						box = new BoxTypes.ChildBoxC();
						break;
					case _meta_setbkmode:
						box = new BoxTypes.CharShortBoxC();
						break;
					case _meta_setdibtodev:
						box = new BoxTypes.CharNineBox();
						break;
					case _meta_setlayout:
						box = new BoxTypes.CharShortValueBox();
						break;
					case _meta_setmapmode:
						box = new BoxTypes.CharBoxB();
						break;
					case _meta_setmapperflags:
						box = new BoxTypes.IntBox();
						break;
					case _meta_setpalentries:
						box = new BoxTypes.ChildBoxB();
						break;
					case _meta_setpixel:
						box = new BoxTypes.ChildShortPairBox();
						break;
					case _meta_setpolyfillmode:
						box = new BoxTypes.CharShortPairBox();
						break;
					case _meta_setrelabs:
						box = new BoxTypes.SkipBox();
						break;
					case _meta_setrop2:
						box = new BoxTypes.CharShortBoxB();
						break;
					case _meta_setstretchbltmode:
						box = new BoxTypes.CharShortBox();
						break;
					case _meta_settextalign:
						box = new BoxTypes.CharFlagBox();
						break;
					case _meta_settextcharextra:
						box = new BoxTypes.CharBox();
						break;
					case _meta_settextcolor:
						box = new BoxTypes.ChildBox();
						break;
					case _meta_settextjustification:
						box = new BoxTypes.CharPairBox();
						break;
					case _meta_setviewportext:
						box = new BoxTypes.ShortPairBoxD();
						break;
					case _meta_setviewportorg:
						box = new BoxTypes.ShortPairBoxC();
						break;
					case _meta_setwindowext:
						box = new BoxTypes.ShortPairBoxB();
						break;
					case _meta_setwindoworg:
						box = new BoxTypes.ShortPairBox();
						break;
					case _meta_stretchblt:
						box = new BoxTypes.OptionalBox();
						break;
					case _meta_textout:
						box = new BoxTypes.StringBox();
						break;
					// The end record still gets a box, which is parsed and stored. If nextChunk
					// returns true, the loop goes on reading records.
					case _meta_eof:
						box = new BoxTypes.EmptyBoxC();
						more = reader.nextChunk(eof);
						break;
					default:
						box = null;
						break;
				}

				// In a do-while, continue jumps to the while (more) test. An unrecognised type
				// therefore adds nothing, and reading resumes just after its type code.
				if (box == null)
					continue;

				// Rewinding makes each box read its record from the start, including the type code
				// read above.
				reader.seek(startPos);

				// A record that fails to parse throws away everything: meta is released and null
				// is returned. An exception, by contrast, keeps the records read so far.
				if (!box.parse(reader))
				{
					if (meta != null)
					{
						meta.release();
						meta = null;
					}

					return meta;
				}

				// Appending keeps the boxes in stream order.
				BinaryIo.insertItem(meta.records, box, false);
			}
			while (more);
		}
		catch (Exception ex)
		{
			// A malformed record ends parsing; what was read so far is returned.
		}

		return meta;
	}

	/**
	 * Builds a reader over the array, runs parse, and releases the reader before returning. As
	 * with parse, the result may be null.
	 */
	public static MetafileResult parseBytes(byte[] bytes, int length, ValueSlot hostData)
	{
		ByteArrayReader reader = new ByteArrayReader(bytes, length);
		MetafileResult result = parse(reader, hostData);
		reader.release();
		return result;
	}
}
