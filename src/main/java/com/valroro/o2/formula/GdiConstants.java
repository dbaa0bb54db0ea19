package com.valroro.o2.formula;

// =======================================================================
// Constant Class
// =======================================================================

public class GdiConstants {

  // =======================================================================
  // Enum Type
  // =======================================================================

  // =======================================================================
  // passed to SetPolyFillMode, GetPolyFillMode
  // =======================================================================
  public enum FillMode{
      /**
       * Values follow the GDI polygon fill mode codes; getValue() and fromValue() rely on these
       * exact numbers, so they must not be renumbered.
       */
      _alternate(1),
      _winding(2),
      ;

    private final int value;

    FillMode(int value) {
            this.value = value;
        }

    /**
     * Unknown codes fall back to _alternate instead of failing, so a caller cannot tell a stored 1
     * from an unrecognised value. The loop is linear over two entries.
     */
    public static FillMode fromValue(int value) {
            FillMode result = _alternate;
            for (FillMode state : values()) {
                if (state.getValue() == value) {
                    result = state;
                    break;
                }
            }
            return result;
    }

    public int getValue() {
        return value;
    }
  }

  // =======================================================================
  // MapMode values
  // =======================================================================
  public enum MapMode{
    /**
     * The numbers are the GDI mapping mode codes read from and written to metafile records;
     * fromValue() matches on them, so reordering constants is harmless but changing a number is
     * not.
     */
    _mm_text(1), // Each unit is mapped to one device pixel. Positive x is to the right; positive y is down.
    _mm_lometric(2), // Each unit is mapped to 0.1 millimeter. Positive x is to the right; positive y is up.
    _mm_himetric(3), // Each unit is mapped to 0.01 millimeter. Positive x is to the right; positive y is up.
    _mm_loenglish(4), // Each unit is mapped to 0.01 inch. Positive x is to the right; positive y is up.
    _mm_hienglish(5), // Each unit is mapped to 0.001 inch. Positive x is to the right; positive y is up.
    _mm_twips(6), // Each unit is mapped to one twentieth of a printer's point (1/1440 inch, also called a
									// twip). Positive x is to the right; positive y is up.
    _mm_isotropic(7), // Logical units are mapped to arbitrary units with equally scaled axes; one unit along
									  // the x-axis is equal to one unit along the y-axis. Use the SetWindowExtEx and
									  // SetViewportExtEx functions to specify the units and the orientation of the axes.
									  // GDI makes adjustments as necessary to ensure the x and y units remain the same size
									  // (When the window extent is set, the viewport will be adjusted to keep the units
									  // isotropic.)
	_mm_anisotropic(8), // Logical units are mapped to arbitrary units with arbitrarily scaled axes. Use the
										// SetWindowExtEx and SetViewportExtEx functions to specify the units, orientation,
										// and scaling.
    ;

    private final int value;

    MapMode(int value) {
            this.value = value;
        }

    /**
     * Any code outside 1..8 returns _mm_text, so a corrupt or unknown mapping mode is treated as
     * pixel units with y pointing down.
     */
    public static MapMode fromValue(int value) {
            MapMode result = _mm_text;
            for (MapMode state : values()) {
                if (state.getValue() == value) {
                    result = state;
                    break;
                }
            }
            return result;
    }

    public int getValue() {
        return value;
    }
  }

  // =======================================================================
  // GradientFill modes
  // =======================================================================
  public enum GradientFillMode{
    /**
     * Only constants with a matching wire value are listed; this enum has no fromValue(), so
     * callers decoding a mode must compare getValue() themselves.
     */
    _gradient_fill_rect_h(0x00000000), // The second triplet of vertices MUST be the end of the left edge and right edge of the rectangle (that is, the bottom-right corner). The gradient is created along a horizontal axis.
    _gradient_fill_rect_v(0x00000001), // The second triplet of vertices MUST be the end of the left edge and right edge of the rectangle (that is, the bottom-right corner). The gradient is created along a vertical axis.
    _gradient_fill_triangle(0x00000002), // In this mode, color blending occurs in a pre-defined triangular pattern specified by the three triplets of vertices.
    ;

    private final int value;

    GradientFillMode(int value) {
            this.value = value;
        }

    public int getValue() {
      return value;
    }

  }

  // =======================================================================
  // ExtTextOut options
  // =======================================================================
  public enum EtoOptions{
    /**
     * These are bit flags meant to be OR-ed together in one options word, so each value is a
     * single distinct bit; for example opaque plus clipped gives 0x0006. There is no fromValue()
     * because a combined word does not map to one constant.
     */
    _eto_opaque(0x0002), // The current background color should be used to fill the rectangle.
    _eto_clipped(0x0004), // The text will be clipped to the rectangle.
    _eto_glyph_index(0x0010), // The array pointed to by lpString does not consist of code points. Instead,
							// it consists of an array of 16-bit glyph indexes. Note that the glyphs and their
							// corresponding widths depend on the particular font that is selected throughout this call.
	_eto_rtlreading(0x0080), // If the font is Hebrew or Arabic, and this option is enabled, the string SHOULD
								// be output in right-to-left reading order, as opposed to the standard left-to-reading order.
								// This reversal is done after any directionality and shaping specified by nontext processing
								// output options are performed.
	_eto_no_rect(0x0100), // The rectangle is not opaqued. Only the text is drawn.
	_eto_small_chars(0x0200), // The EMR_EXTTEXTOUTA and EMR_EXTTEXTOUTW text values all have eight bits per character.
								// The EMR_SMALLTEXTOUT variant of the text-drawing record can have either eight or 16
								// bits per character.
	_eto_numericslocal(0x0400), // Numbers are displayed with the digits appropriate to the locale.
	_eto_numericslatin(0x0800), // Use only the Latin digits 0 to 9 in this text segment.
	_eto_ignorelanguage(0x1000), // Omit the portion of the text used for script linguistic handling.
	_eto_pdy(0x2000), // The string MUST be output simultaneously with a corresponding arbitrary array pointed to
							   // by lpDx. One element contains the horizontal and next one contains the vertical
							   // displacement between the origins of two neighboring elements.
	_eto_reverse_index_map(0x10000), // Specifies that the directionality of the string SHOULD flip. I.e. if the string
								  // is inherently LTR, it should be rendered RTL, and vice versa.
    ;

    private final int value;

    EtoOptions(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  // =======================================================================
  // DIBColors Mode values
  // =======================================================================
  public enum DibColorUsage{
    /**
     * fromValue() returns _dib_rgb_colors for any unrecognised code, so an unknown usage is read
     * as literal RGB entries.
     */
    _dib_rgb_colors(0x00000000), // The colorTable array contains literal RGB values.
    _dib_pal_colors(0x00000001), // The colorTable array contains IDs of colors in the destination logical palette.
    _dib_pal_indices(0x00000002), // The colorTable array is not present and the image pixels are indices into the
									  // destination logical palette.
    ;

    private final int value;

    DibColorUsage(int value) {
            this.value = value;
        }

    public static DibColorUsage fromValue(int value) {
            DibColorUsage result = _dib_rgb_colors;
            for (DibColorUsage state : values()) {
                if (state.getValue() == value) {
                    result = state;
                    break;
                }
            }
            return result;
    }

    public int getValue() {
        return value;
    }
  }

  // =======================================================================
  // Background Modes
  // =======================================================================
  public enum BackgroundMode{
    /**
     * The valid codes are 1 and 2; there is no constant for 0.
     */
    _transparent(0x00000001), // Background remains untouched.
    _opaque(0x00000002), // Background is filled with the current background color before
								   // the text, hatched brush, or pen is drawn.
    ;

    private final int value;

    BackgroundMode(int value) {
            this.value = value;
        }

    /**
     * Unknown codes, including 0, fall back to _transparent.
     */
    public static BackgroundMode fromValue(int value) {
            BackgroundMode result = _transparent;
            for (BackgroundMode state : values()) {
                if (state.getValue() == value) {
                    result = state;
                    break;
                }
            }
            return result;
    }

    public int getValue() {
        return value;
    }
  }

  // =======================================================================
  // Enhanced Metafiles Record Types
  // =======================================================================
  public enum EmrRecordType{
  	/**
  	 * Each value is the record type number found at the start of an enhanced metafile record. The
  	 * numbering has gaps, for example 0x45, 0x6B and 0x75 have no constant, so the ordinal must
  	 * never be used in place of getValue().
  	 */
  	_emr_header(0x00000001),
    _emr_polybezier(0x00000002),
    _emr_polygon(0x00000003),
    _emr_polyline(0x00000004),
    _emr_polybezierto(0x00000005),
    _emr_polylineto(0x00000006),
    _emr_polypolyline(0x00000007),
    _emr_polypolygon(0x00000008),
    _emr_setwindowextex(0x00000009),
    _emr_setwindoworgex(0x0000000A),
    _emr_setviewportextex(0x0000000B),
    _emr_setviewportorgex(0x0000000C),
    _emr_setbrushorgex(0x0000000D),
    _emr_eof(0x0000000E),
    _emr_setpixelv(0x0000000F),
    _emr_setmapperflags(0x00000010),
    _emr_setmapmode(0x00000011),
    _emr_setbkmode(0x00000012),
    _emr_setpolyfillmode(0x00000013),
    _emr_setrop2(0x00000014),
    _emr_setstretchbltmode(0x00000015),
    _emr_settextalign(0x00000016),
    _emr_setcoloradjustment(0x00000017),
    _emr_settextcolor(0x00000018),
    _emr_setbkcolor(0x00000019),
    _emr_offsetcliprgn(0x0000001A),
    _emr_movetoex(0x0000001B),
    _emr_setmetargn(0x0000001C),
    _emr_excludecliprect(0x0000001D),
    _emr_intersectcliprect(0x0000001E),
    _emr_scaleviewportextex(0x0000001F),
    _emr_scalewindowextex(0x00000020),
    _emr_savedc(0x00000021),
    _emr_restoredc(0x00000022),
    _emr_setworldtransform(0x00000023),
    _emr_modifyworldtransform(0x00000024),
    _emr_selectobject(0x00000025),
    _emr_createpen(0x00000026),
    _emr_createbrushindirect(0x00000027),
    _emr_deleteobject(0x00000028),
    _emr_anglearc(0x00000029),
    _emr_ellipse(0x0000002A),
    _emr_rectangle(0x0000002B),
    _emr_roundrect(0x0000002C),
    _emr_arc(0x0000002D),
    _emr_chord(0x0000002E),
    _emr_pie(0x0000002F),
    _emr_selectpalette(0x00000030),
    _emr_createpalette(0x00000031),
    _emr_setpaletteentries(0x00000032),
    _emr_resizepalette(0x00000033),
    _emr_realizepalette(0x00000034),
    _emr_extfloodfill(0x00000035),
    _emr_lineto(0x00000036),
    _emr_arcto(0x00000037),
    _emr_polydraw(0x00000038),
    _emr_setarcdirection(0x00000039),
    _emr_setmiterlimit(0x0000003A),
    _emr_beginpath(0x0000003B),
    _emr_endpath(0x0000003C),
    _emr_closefigure(0x0000003D),
    _emr_fillpath(0x0000003E),
    _emr_strokeandfillpath(0x0000003F),
    _emr_strokepath(0x00000040),
    _emr_flattenpath(0x00000041),
    _emr_widenpath(0x00000042),
    _emr_selectclippath(0x00000043),
    _emr_abortpath(0x00000044),
    _emr_comment(0x00000046),
    _emr_fillrgn(0x00000047),
    _emr_framergn(0x00000048),
    _emr_invertrgn(0x00000049),
    _emr_paintrgn(0x0000004A),
    _emr_extselectcliprgn(0x0000004B),
    _emr_bitblt(0x0000004C),
    _emr_stretchblt(0x0000004D),
    _emr_maskblt(0x0000004E),
    _emr_plgblt(0x0000004F),
    _emr_setdibitstodevice(0x00000050),
    _emr_stretchdibits(0x00000051),
    _emr_extcreatefontindirectw(0x00000052),
    _emr_exttextouta(0x00000053),
    _emr_exttextoutw(0x00000054),
    _emr_polybezier16(0x00000055),
    _emr_polygon16(0x00000056),
    _emr_polyline16(0x00000057),
    _emr_polybezierto16(0x00000058),
    _emr_polylineto16(0x00000059),
    _emr_polypolyline16(0x0000005A),
    _emr_polypolygon16(0x0000005B),
    _emr_polydraw16(0x0000005C),
    _emr_createmonobrush(0x0000005D),
    _emr_createdibpatternbrushpt(0x0000005E),
    _emr_extcreatepen(0x0000005F),
    _emr_polytextouta(0x00000060),
    _emr_polytextoutw(0x00000061),
    _emr_seticmmode(0x00000062),
    _emr_createcolorspace(0x00000063),
    _emr_setcolorspace(0x00000064),
    _emr_deletecolorspace(0x00000065),
    _emr_glsrecord(0x00000066),
    _emr_glsboundedrecord(0x00000067),
    _emr_pixelformat(0x00000068),
    _emr_drawescape(0x00000069),
    _emr_extescape(0x0000006A),
    _emr_smalltextout(0x0000006C),
    _emr_forceufimapping(0x0000006D),
    _emr_namedescape(0x0000006E),
    _emr_colorcorrectpalette(0x0000006F),
    _emr_seticmprofilea(0x00000070),
    _emr_seticmprofilew(0x00000071),
    _emr_alphablend(0x00000072),
    _emr_setlayout(0x00000073),
    _emr_transparentblt(0x00000074),
    _emr_gradientfill(0x00000076),
    _emr_setlinkedufis(0x00000077),
    _emr_settextjustification(0x00000078),
    _emr_colormatchtotargetw(0x00000079),
    _emr_createcolorspacew(0x0000007A),
    ;

    private final int value;

    EmrRecordType(int value) {
            this.value = value;
        }

    /**
     * An unmatched type number returns _emr_header rather than null. A caller that meets an
     * unknown record therefore sees it as a header, so any record-specific handling should also
     * check the record's own size.
     */
    public static EmrRecordType fromValue(int value) {
            EmrRecordType result = _emr_header;
            for (EmrRecordType state : values()) {
                if (state.getValue() == value) {
                    result = state;
                    break;
                }
            }
            return result;
    }

    public int getValue() {
        return value;
    }
  }
}
