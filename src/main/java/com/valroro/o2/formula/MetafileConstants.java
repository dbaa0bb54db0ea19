/*
 * Names metafile record types by their numeric function codes and maps a raw code back to its
 * name.
 */
package com.valroro.o2.formula;

public class MetafileConstants {

	/**
	 * Each constant carries the code it is read and written as; the constants are not listed in
	 * numeric order.
	 */
	public enum MetafileRecordType {
		_meta_eof(0x0000),
		_meta_realizepalette(0x0035),
		_meta_setpalentries(0x0037),
		_meta_setbkmode(0x0102),
		_meta_setmapmode(0x0103),
		_meta_setrop2(0x0104),
		_meta_setrelabs(0x0105),
		_meta_setpolyfillmode(0x0106),
		_meta_setstretchbltmode(0x0107),
		_meta_settextcharextra(0x0108),
		_meta_restoredc(0x0127),
		_meta_resizepalette(0x0139),
		_meta_dibcreatepatternbrush(0x0142),
		_meta_setlayout(0x0149),
		_meta_setbkcolor(0x0201),
		_meta_settextcolor(0x0209),
		_meta_offsetviewportorg(0x0211),
		_meta_lineto(0x0213),
		_meta_moveto(0x0214),
		_meta_offsetcliprgn(0x0220),
		_meta_fillregion(0x0228),
		_meta_setmapperflags(0x0231),
		_meta_selectpalette(0x0234),
		_meta_polygon(0x0324),
		_meta_polyline(0x0325),
		_meta_settextjustification(0x020a),
		_meta_setwindoworg(0x020b),
		_meta_setwindowext(0x020c),
		_meta_setviewportorg(0x020d),
		_meta_setviewportext(0x020e),
		_meta_offsetwindoworg(0x020f),
		_meta_scalewindowext(0x0410),
		_meta_scaleviewportext(0x0412),
		_meta_excludecliprect(0x0415),
		_meta_intersectcliprect(0x0416),
		_meta_ellipse(0x0418),
		_meta_floodfill(0x0419),
		_meta_frameregion(0x0429),
		_meta_animatepalette(0x0436),
		_meta_textout(0x0521),
		_meta_polypolygon(0x0538),
		_meta_extfloodfill(0x0548),
		_meta_rectangle(0x041b),
		_meta_setpixel(0x041f),
		_meta_roundrect(0x061c),
		_meta_patblt(0x061d),
		_meta_savedc(0x001e),
		_meta_pie(0x081a),
		_meta_stretchblt(0x0b23),
		_meta_escape(0x0626),
		_meta_invertregion(0x012a),
		_meta_paintregion(0x012b),
		_meta_selectclipregion(0x012c),
		_meta_selectobject(0x012d),
		_meta_settextalign(0x012e),
		_meta_arc(0x0817),
		_meta_chord(0x0830),
		_meta_bitblt(0x0922),
		_meta_exttextout(0x0a32),
		_meta_setdibtodev(0x0d33),
		_meta_dibbitblt(0x0940),
		_meta_dibstretchblt(0x0b41),
		_meta_stretchdib(0x0f43),
		_meta_deleteobject(0x01f0),
		_meta_createpalette(0x00f7),
		_meta_createpatternbrush(0x01f9),
		_meta_createpenindirect(0x02fa),
		_meta_createfontindirect(0x02fb),
		_meta_createbrushindirect(0x02fc),
		_meta_createregion(0x06ff);

		private final int value;

		/**
		 * Scans the constants in declaration order and returns the first one whose code equals the
		 * argument. An unmatched code falls back to _meta_eof, so fromValue(0x9999) and
		 * fromValue(0) both give _meta_eof and callers cannot tell an unknown code from a real end
		 * record.
		 */
		public static MetafileRecordType fromValue(int value) {
			MetafileRecordType type = _meta_eof;
			for (final MetafileRecordType cur : MetafileRecordType.values()) {
				if (cur.getValue() == value) {
					type = cur;
					break;
				}
			}
			return type;
		}

		MetafileRecordType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
