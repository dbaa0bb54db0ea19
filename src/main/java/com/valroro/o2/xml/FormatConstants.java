/*
 * Gathers the format layer's constants as nested enums, plus small mutable holder classes that
 * each wrap one enum value. Most enums tie each constant to a fixed int code set by a private
 * constructor. NodeColor and StorageType expose that code through getCode. VerticalAnchor,
 * ArrowheadType, PatternType, LineStyle and ImageType also add a static fromCode that turns an int
 * back into a constant and falls back to a fixed default when nothing matches. Enums declared
 * without codes have only their identity and ordinal(), and the holders keep no state beyond their
 * single field.
 */
package com.valroro.o2.xml;

/**
 * Has no fields or methods of its own; every member is a nested type, referred to from outside as
 * FormatConstants.Name, and no nested type depends on another except that each holder stores one
 * enum's constants.
 */
public class FormatConstants {
	/**
	 * Two constants with no explicit code, so their only number is ordinal(): 0 for
	 * _new_tag_at_start and 1 for _new_tag_at_end, which would swap if the two lines were
	 * reordered.
	 */
	public enum TagInsertPosition{
		 _new_tag_at_start
		 ,_new_tag_at_end
	};

	/**
	 * Nine constants without codes; declaration order fixes ordinal() from 0 for _xps_pre_tag to 8
	 * for _xps_ctext, and values() returns them in that same order, so inserting a constant in the
	 * middle renumbers every one after it.
	 */
	public enum XpsTokenType{
		_xps_pre_tag
		,_xps_pre_tag_name
		,_xps_tag_name
		,_xps_post_tag_name
		,_xps_attribute_name
		,_xps_post_attribute_name
		,_xps_pre_attribute_value
		,_xps_attribute_value
		,_xps_ctext
	};

	/**
	 * Four constants without codes, told apart only by identity and by ordinal(), which runs 0 to
	 * 3 in the order listed.
	 */
	public enum BnfRepetition{
		_bnf_one,
		_bnf_zero_or_one,
		_bnf_zero_or_more,
		_bnf_one_or_more
	};

	/**
	 * Three constants without codes; _bnf_alternatives has ordinal 0, _bnf_list 1 and _bnf_single
	 * 2.
	 */
	public enum BnfKind{
	    _bnf_alternatives,
	    _bnf_list,
	    _bnf_single
	};

	/**
	 * Codes are 0 for de_red and 1 for de_black; here getCode() equals ordinal(), but only because
	 * the constants are declared in code order.
	 */
	public enum NodeColor {
		de_red(0),
		de_black(1);

		/**
		 * Assigned once by the private constructor and final, so a constant's code is fixed for
		 * the life of the program; the same pattern repeats in every coded enum below.
		 */
		private final int code;

		private NodeColor( int code ) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	};

	/**
	 * Codes 0 to 5 follow declaration order, and the invalid kind holds 0, unlike VerticalAnchor,
	 * PatternType and TriState, whose invalid or custom constant holds -1.
	 */
	public enum StorageType {
		_stgty_invalid(0),
		_stgty_storage(1),
		_stgty_stream(2),
		_stgty_lockbytes(3),
		_stgty_property(4),
		_stgty_root(5);

		private final int code;

		private StorageType( int code ) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	};

	/**
	 * _etat_invalid is declared first with -1, so for each constant ordinal() is exactly one more
	 * than getCode(); for example _etat_bottom has ordinal 3 and code 2.
	 */
	public enum VerticalAnchor {
		_etat_invalid(-1),
	    _etat_top(0),
	    _etat_middle(1),
	    _etat_bottom(2),
	    _etat_top_centered(3),
	    _etat_middle_centered(4),
	    _etat_bottom_centered(5);

		private final int code;

		private VerticalAnchor( int code ) {
			this.code = code;
		}

		/**
		 *	Returns the VerticalAnchor with the given code constant.
		 * 
		 * @param code : Code constant
		 * @return VerticalAnchor object, _etat_top when no value matches.
		 */
		public static VerticalAnchor fromCode( int code ) {
	    	// The fallback is _etat_top, not _etat_invalid, so an unmatched code such as 9 yields
	    	// _etat_top, while an explicit -1 matches and yields _etat_invalid.
	    	VerticalAnchor result = _etat_top;

    		// Linear scan of values() in declaration order, where the break keeps the first
    		// constant with an equal code; fromCode(4) compares against -1, 0, 1, 2 and 3 before
    		// returning _etat_middle_centered.
    		for( VerticalAnchor value : values() ) {
    			if( value.getCode() == code ) {
    				result = value;
    				break;
    			}
    		}

	    	return result;
	    }

		public int getCode() {
			return code;
		}
	};

	/**
	 * Codes 0 to 2 follow declaration order, so each code equals its constant's ordinal().
	 */
	public enum TextAnimation {
		_tat_none(0),
	    _tat_resize_text(1),
	    _tat_resize_shape(2);

		private final int code;

		private TextAnimation( int code ) {
			this.code = code;
		}
	};

	/**
	 * Seven constants with codes 0 to 6 in declaration order, starting from _tdt_horizontal at 0.
	 */
	public enum TextDirection {
		_tdt_horizontal(0),
	    _tdt_90_counterclockwise(1),
	    _tdt_90_clockwise(2),
	    _tdt_stacked(3),
	    _tdt_stacked_rtl(4),
	    _tdt_east_asian_vertical(5),
	    _tdt_mongolian_vertical(6);

		private final int code;

		private TextDirection( int code ) {
			this.code = code;
		}
	};

	/**
	 * Three constants with codes 0 to 2; unlike VerticalAnchor there is no invalid constant, so
	 * _tvat_top at 0 is the lowest code.
	 */
	public enum TextVerticalAnchor {
		_tvat_top(0),
	    _tvat_middle(1),
	    _tvat_bottom(2);

		private final int code;

		private TextVerticalAnchor( int code ) {
			this.code = code;
		}
	};

	/**
	 * Twenty-three constants whose codes run 0 to 22 in declaration order, with _aft_none at 0, so
	 * each code equals ordinal().
	 */
	public enum ArtisticEffectType {
		_aft_none(0),
		_aft_marker(1),
		_aft_pencil_greyscale(2),
		_aft_pencil_sketch(3),
		_aft_line_drawing(4),
		_aft_chalk_sketch(5),
		_aft_paint_strokes(6),
		_aft_paint_brush(7),
		_aft_glow_diffused(8),
		_aft_blur(9),
		_aft_light_screen(10),
		_aft_watercolor_sponge(11),
		_aft_film_grain(12),
		_aft_mosaic_bubbles(13),
		_aft_glass(14),
		_aft_cement(15),
		_aft_texturizer(16),
		_aft_crisscross_etching(17),
		_aft_pastels_smooth(18),
		_aft_plastic_wrap(19),
		_aft_cutout(20),
		_aft_photocopy(21),
		_aft_glow_edges(22);

		private final int code;

		private ArtisticEffectType( int code ) {
			this.code = code;
		}
	};

	/**
	 * Six constants with codes 0 to 5 in declaration order, _rt_no_recolor holding 0.
	 */
	public enum RecolorType {
		_rt_no_recolor(0),
		_rt_greyscale(1),
		_rt_bw_25_pct(2),
		_rt_bw_50_pct(3),
		_rt_bw_75_pct(4),
		_rt_duotone(5);

		private final int code;

		private RecolorType( int code ) {
			this.code = code;
		}
	};

	/**
	 * Nine constants but only eight distinct codes, because the last two both carry 7.
	 */
	public enum RotationType {
		_rt_no_rotation(0),
		_rt_free_rotation_parallel(1),
		_rt_free_rotation_perspective(2),
		_rt_oblique_top_left(3),
		_rt_oblique_top_right(4),
		_rt_oblique_bottom_left(5),
		_rt_oblique_bottom_right(6),
		/**
		 * This constant and _rt_perspective_relaxed share code 7, so the code alone cannot tell
		 * them apart; == and ordinal() (7 and 8) still can, and a code lookup that scans values()
		 * and stops at the first match, like the fromCode methods in this class, would always land
		 * on this constant.
		 */
		_rt_heroic_extreme_right_facing_perspective(7),
		_rt_perspective_relaxed(7); /* Same as _rt_heroic_extreme_right_facing_perspective*/

		private final int code;

		private RotationType( int code ) {
			this.code = code;
		}
	};

	/**
	 * Fifteen constants with codes 0 to 14 in declaration order.
	 */
	public enum LightingType {
		_lt_three_point(0),
	    _lt_balance(1),
	    _lt_soft(2),
	    _lt_harsh(3),
	    _lt_flood(4),
	    _lt_contrasting(5),
	    _lt_morning(6),
	    _lt_sunrise(7),
	    _lt_sunset(8),
	    _lt_chilly(9),
	    _lt_freezing(10),
	    _lt_flat(11),
	    _lt_two_point(12),
	    _lt_glow(13),
	    _lt_bright_room(14);

		private final int code;

		private LightingType( int code ) {
			this.code = code;
		}
	};

	/**
	 * Eleven constants with codes 0 to 10 in declaration order, starting at _mt_matte.
	 */
	public enum MaterialType {
		_mt_matte(0),
	    _mt_warm_matte(1),
	    _mt_plastic(2),
	    _mt_metal(3),
	    _mt_dark_edge(4),
	    _mt_soft_edge(5),
	    _mt_flat(6),
	    _mt_wireframe(7),
	    _mt_powder(8),
	    _mt_translucent_powder(9),
	    _mt_clear(10);

		private final int code;

		private MaterialType( int code ) {
			this.code = code;
		}
	};

	/**
	 * Thirteen constants with codes 0 to 12 in declaration order, _bs_none holding 0.
	 */
	public enum BevelType {
		_bs_none(0),
	    _bs_circle(1),
	    _bs_relaxed_inset(2),
	    _bs_cross(3),
	    _bs_cool_slant(4),
	    _bs_angle(5),
	    _bs_soft_round(6),
	    _bs_convex(7),
	    _bs_slope(8),
	    _bs_divot(9),
	    _bs_riblet(10),
	    _bs_hard_edge(11),
	    _bs_art_deco(12);

		private final int code;

		private BevelType( int code ) {
			this.code = code;
		}
	};

	/**
	 * Three constants with codes 0 to 2 in declaration order.
	 */
	public enum ShadowStyle {
		_ss_inner(0),
	    _ss_outer(1),
	    _ss_perspective(2);

		private final int code;

		private ShadowStyle( int code ) {
			this.code = code;
		}
	};

	/**
	 * Seven constants with codes 0 to 6 in declaration order, so each code equals ordinal().
	 */
	public enum ArrowheadType {
		_as_none(0),
	    _as_arrow(1),
	    _as_stealth(2),
	    _as_diamond(3),
	    _as_oval(4),
	    _as_line(5),
	    _as_triangle(6);

		private final int code;

		private ArrowheadType( int code ) {
			this.code = code;
		}

		/**
		 *	Returns the ArrowheadType with the given code constant.
		 * 
		 * @param code : Code constant
		 * @return ArrowheadType object, _as_none when no value matches.
		 */
		public static ArrowheadType fromCode( int code ) {
			// The fallback _as_none also owns code 0, so fromCode(0) and fromCode(99) both return
			// _as_none and a caller cannot tell an explicit none from an unknown code.
			ArrowheadType result = _as_none;

			// Scans values() in declaration order and stops at the first equal code; fromCode(3)
			// passes 0, 1 and 2 and returns _as_diamond.
			for( ArrowheadType value : values() ) {
				if( value.getCode() == code ) {
					result = value;
					break;
				}
			}

			return result;
		}

		public int getCode() {
			return code;
		}
	};

	/**
	 * Fifty-five constants, where _pt_custom is declared first with -1 and the rest run 0 to 53,
	 * so ordinal() is always code plus one; _pt_pct50, for example, has code 33 and ordinal 34.
	 */
	public enum PatternType {
		_pt_custom(-1),
		_pt_cross(0),
	    _pt_dashDnDiag(1),
	    _pt_dashHorz(2),
	    _pt_dashUpDiag(3),
	    _pt_dashVert(4),
	    _pt_diagBrick(5),
	    _pt_diagCross(6),
	    _pt_divot(7),
	    _pt_dkDnDiag(8),
	    _pt_dkHorz(9),
	    _pt_dkUpDiag(10),
	    _pt_dkVert(11),
	    _pt_dnDiag(12),
	    _pt_dotDmnd(13),
	    _pt_dotGrid(14),
	    _pt_horz(15),
	    _pt_horzBrick(16),
	    _pt_lgCheck(17),
	    _pt_lgConfetti(18),
	    _pt_lgGrid(19),
	    _pt_ltDnDiag(20),
	    _pt_ltHorz(21),
	    _pt_ltUpDiag(22),
	    _pt_ltVert(23),
	    _pt_narHorz(24),
	    _pt_narVert(25),
	    _pt_openDmnd(26),
	    _pt_pct10(27),
	    _pt_pct20(28),
	    _pt_pct25(29),
	    _pt_pct30(30),
	    _pt_pct40(31),
	    _pt_pct5(32),
	    _pt_pct50(33),
	    _pt_pct60(34),
	    _pt_pct70(35),
	    _pt_pct75(36),
	    _pt_pct80(37),
	    _pt_pct90(38),
	    _pt_plaid(39),
	    _pt_shingle(40),
	    _pt_smCheck(41),
	    _pt_smConfetti(42),
	    _pt_smGrid(43),
	    _pt_solidDmnd(44),
	    _pt_sphere(45),
	    _pt_trellis(46),
	    _pt_upDiag(47),
	    _pt_vert(48),
	    _pt_wave(49),
	    _pt_wdDnDiag(50),
	    _pt_wdUpDiag(51),
	    _pt_weave(52),
	    _pt_zigZag(53);

		private final int code;

		private PatternType( int code ) {
			this.code = code;
		}

		/**
		 *	Returns the PatternType with the given code constant.
		 * 
		 * @param code : Code constant
		 * @return PatternType object, _pt_custom when no value matches.
		 */
		public static PatternType fromCode( int code ) {
			// _pt_custom is both the fallback and the exact match for -1, so any code below -1 or
			// above 53 gives the same result as -1.
			PatternType result = _pt_custom;

			// Linear scan in declaration order: fromCode(33) makes 35 comparisons, through
			// ordinals 0 to 34, before it stops at _pt_pct50.
			for( PatternType value : values() ) {
				if( value.getCode() == code ) {
					result = value;
					break;
				}
			}

			return result;
		}

		public int getCode() {
			return code;
		}
	};

	/**
	 * Five constants with codes 0 to 4 in declaration order, _clt_single at 0.
	 */
	public enum CompoundLineType {
		_clt_single(0),
	    _clt_double(1),
	    _clt_thick_thin(2),
	    _clt_thin_thick(3),
	    _clt_thin_thick_thin(4);

		private final int code;

		private CompoundLineType( int code ) {
			this.code = code;
		}
	};

	/**
	 * Five constants with codes 0 to 4 in declaration order, with _ls_solid at 0.
	 */
	public enum LineStyle {
		_ls_solid(0),
	    _ls_dotted(1),
	    _ls_dashed(2),
	    _ls_dashed_long(3),
	    _ls_dotted_round(4);

		private final int code;

		private LineStyle( int code ) {
			this.code = code;
		}

		/**
		 *	Returns the LineStyle with the given code constant.
		 * 
		 * @param code : Code constant
		 * @return LineStyle object, _ls_solid when no value matches.
		 */
		public static LineStyle fromCode( int code ) {
			// The fallback _ls_solid is also the exact match for code 0, so an out-of-range code
			// such as 5 reads back as solid and cannot be told apart from a real 0.
			LineStyle result = _ls_solid;

			for( LineStyle value : values() ) {
				if( value.getCode() == code ) {
					result = value;
					break;
				}
			}

			return result;
		}

		public int getCode() {
			return code;
		}
	};

	/**
	 * Nine constants with codes 0 to 8 in declaration order, _it_unknown holding 0.
	 */
	public enum ImageType {
		_it_unknown(0),
        _it_jpeg(1),
        _it_png(2),
        _it_emf(3),
        _it_wmf(4),
        _it_pict(5),
        _it_dib(6),
        _it_tiff(7),
        _it_gif(8);

		private final int code;

		private ImageType( int code ) {
			this.code = code;
		}

		/**
		 *	Returns the ImageType with the given code constant.
		 * 
		 * @param code : Code constant
		 * @return ImageType object, _it_unknown when no value matches.
		 */
		public static ImageType fromCode( int code ) {
			// _it_unknown is both the fallback and the constant for code 0, so fromCode(0) and
			// fromCode(42) both return it.
			ImageType result = _it_unknown;

			for( ImageType value : values() ) {
				if( value.getCode() == code ) {
					result = value;
					break;
				}
			}

			return result;
		}

		public int getCode() {
			return code;
		}
	};

	/**
	 * Three constants with codes 0 to 2 in declaration order, _ct_default holding 0.
	 */
	public enum ColorType {
		_ct_default(0),
		_ct_rgba(1),
		_ct_argb(2);

		private final int code;

		private ColorType( int code ) {
			this.code = code;
		}
	};

	/**
	 * Time Format Types.
	 *
	 */
	public enum TimeFormat {
		/**
		 * Codes do not follow declaration order: -1 comes first, then 1000 to 1003, then 1 to 12.
		 * ordinal() and code therefore differ; _tft_hh_mm_am_pm_ has ordinal 5 but code 1.
		 */
		_tft_invalid_(-1),
		_tft_locale_specific_short(1000),  // Locale specific short format.
		_tft_locale_specific_long(1001),   // Locale specific long format.
		_tft_locale_specific_hm(1002),     // Locale specific hours + minutes format.
		_tft_locale_specific_hms(1003),    // Locale specific hour + minutes + seconds format.

		_tft_hh_mm_am_pm_(1),              // hh:mm AM
		_tft_hh_mm_ss_am_pm_(2),           // hh:mm:ss AM
		_tft_hh_mm_(3),                    // hh:mm
		_tft_hh_mm_ss_(4),                 // hh:mm:ss
		_tft_h_mm_am_pm_(5),               // h:mm AM
		_tft_h_mm_ss_am_pm_(6),            // h:mm:ss AM
		_tft_h_mm_(7),                     // h:mm
		_tft_h_mm_ss_(8),                  // h:mm:ss

		_tft_hhhh_mm_(9),                  // Hours + mm
		_tft_hhhh_mm_ss_(10),              // hhmm + seconds

		_tft_hh(11),        // In hours
		_tft_hhhh(12);      // In hours

		private final int code;

		private TimeFormat( int code ) {
			this.code = code;
		}
	};

	/**
	 * Mutable box around one TimeFormat, with a getter and setter and no other behavior; it is
	 * final, so it cannot be subclassed, and it offers only the no-argument constructor.
	 */
	public static final class TimeFormatHolder {
		/**
		 * The field initializer and the constructor both assign _tft_invalid_, so a new holder
		 * reads as invalid until setTimeFormat is called.
		 */
		private TimeFormat timeFormat = TimeFormat._tft_invalid_;

		public TimeFormatHolder() {
			timeFormat = TimeFormat._tft_invalid_;
		}

		public TimeFormat getTimeFormat() {
			return timeFormat;
		}

		/**
		 * Stores whatever it receives, null included, and getTimeFormat returns it unchanged.
		 */
		public void setTimeFormat( TimeFormat timeFormat ) {
			this.timeFormat = timeFormat;
		}		
	}

	/**
	 * Codes follow the same layout as TimeFormat, -1 first, then 1000 to 1003, then the small
	 * numbers, so ordinal() and code differ for every constant.
	 */
	public enum DateFormat2 {
		_dft_invalid_(-1),

		_dft_locale_specific_short(1000),          // Locale specific short format.
		_dft_locale_specific_long(1001),           // Locale specific long format.
		_dft_locale_specific_dmy_(1002),           // Locale specific format (day + month + year).
		_dft_locale_specific_dm_(1003),            // Locale specific format (day + month).

		_dft_mm_dd_yyyy_(1),                       // mm dd yyyy
		_dft_mm_dd_yy_(2),                         // mm dd yy
		_dft_m_d_yy_(3),                           // m d yy
		_dft_dd_mm_yyyy_(4),                       // dd mm yyyy
		_dft_dd_mm_yy_(5),                         // dd mm yy
		_dft_d_m_yy_(6),                           // d m yy

		/**
		 * Codes resume at 9 after 6, so no constant in this enum carries code 7 or 8.
		 */
		_dft_yyyy_mm_dd_dash_(9),                  // yyyy - mm - dd
		_dft_yyyy_dd_mm_dash_(10),                 // yyyy - dd - mm
		_dft_dd_mmmm_yyyy_(11),                    // dd mmmm yyyy
		_dft_d_mmmm_yyyy_(12),                     // d mmmm yyyy
		_dft_d_mmmm_yy_(13),                       // d mmmm yy
		_dft_dd_mmmm_(14),                         // dd mmmm
		_dft_d_mmmm(15),                           // d mmmm
		_dft_mmmm_yyyy_(16),                       // mmmm yyyy
		_dft_mmmm_yy_(17),                         // mmmm yy
		_dft_mmm_yy_dash_(18),                     // mmm-yy
		_dft_dd_mmmm_dash_(19),                    // dd-mmmm
		_dft_ddd_(20),                             // ddd
		_dft_dd_(21),                              // dd
		_dft_m_d_(22),                             // m d
		_dft_d_m_(23),                             // d m
		_dft_dd_mmm_yy_(24),                       // dd mmm yy
		_dft_yyyy_mm_dd_(25),                      // yyyy mm dd
		_dft_d_mmm_dash_(26),                      // d-mmm
		_dft_d_mmm_yyyy_dash_(27),                 // d-mmm-yyyy
		_dft_d_mmm_(28),                           // d mmm
		_dft_m_d_yyyy_(29);                        // m d yyyy

		private final int code;

		private DateFormat2( int code ) {
			this.code = code;
		}
	};

	/**
	 * Same shape as TimeFormatHolder: a final mutable box holding one DateFormat2, defaulting to
	 * _dft_invalid_ through both the field initializer and the no-argument constructor, with a
	 * setter that stores any value, null included.
	 */
	public static final class DateFormatHolder {
		private DateFormat2 dateFormat = DateFormat2._dft_invalid_;

		public DateFormatHolder() {
			dateFormat = DateFormat2._dft_invalid_;
		}

		public DateFormat2 getDateFormat() {
			return dateFormat;
		}

		public void setDateFormat( DateFormat2 dateFormat ) {
			this.dateFormat = dateFormat;
		}		
	}

	/**
	 * Basic Time Unit.
	 *
	 */
	public enum DateUnit {
		/**
		 * No explicit codes; ordinal() runs from 0 for _da_years to 5 for _da_seconds, in
		 * descending order of unit size.
		 */
		_da_years,
		_da_months,
		_da_days,
		_da_hours,
		_da_minutes,
		_da_seconds;
	};

	/**
	 * Sixteen constants without codes: _dot_invalid has ordinal 0, the six full orders take
	 * ordinals 1 to 6 and the nine partial orders take 7 to 15.
	 */
	public enum DateOrder {
		_dot_invalid,

		// Full date orders (day, month and year)
		_dot_dmy,                            // day, month, year
		_dot_mdy,                            // month, day, year
		_dot_ydm,                            // year, day, month
		_dot_ymd,                            // year, month, day
		_dot_myd,                            // month, year, day
		_dot_dym,                            // day, year, month

		// Partial date orders
		_dot_y,                              // year
		_dot_ym,                             // year, month
		_dot_yd,                             // year, day
		_dot_m,                              // month
		_dot_my,                             // month, year
		_dot_md,                             // month, day
		_dot_d,                              // day
		_dot_dm,                             // day, month
		_dot_dy;                             // day, year
	};


	/**
	 * Most codes follow declaration order, but some constants are slotted in with much larger
	 * codes, such as 1900 between 19 and 20 or 5700 to 5703 between 56 and 57, so neither
	 * ordinal() nor declaration position gives the code. Codes mean something only within their
	 * own enum: 1000 here belongs to currency_valencian, while in TimeFormat and DateFormat2 it
	 * marks a locale-specific short format.
	 */
	public enum LocaleId{
	 currency_invalid(-1)
	 ,currency_none(0) 
	 ,currency_locale_specific (1) 
	 ,currency_assamese(2) 
	 ,currency_bengali_india(3) 
	 ,currency_english_india(4) 
	 ,currency_gujarati(5) 
	 ,currency_hindi(6) 
	 ,currency_kannada(7) 
	 ,currency_konkani(8) 
	 ,currency_malayalam(9) 
	 ,currency_manipuri(10) 
	 ,currency_marathi(11) 
	 ,currency_nepali_india(12) 
	 ,currency_oriya(13) 
	 ,currency_punjabi(14) 
	 ,currency_sanskrit(15) 
	 ,currency_sindhi_devanagari(16) 
	 ,currency_tamil(17) 
	 ,currency_telugu(18) 
	 ,currency_turkish(19) 
	 ,currency_turkish_latin(1900) 
	
	 ,currency_cherokee_cherokee(2000) 

	 ,currency_chinese_singapore(20) 
	 ,currency_english_australia(21) 
	 ,currency_english_canada(22) 
	 ,currency_english_caribbean(23) 
	 ,currency_english_new_zealand(24) 
	 ,currency_english_singapore(25) 
	 ,currency_english_us(26) 
	 ,currency_french_canada(27) 
	
	 ,currency_hawii(2800) 

	 ,currency_inuktitut_latin(28) 
	 ,currency_inuktitut_syllabics(29) 
	 ,currency_latin(30) 
	 ,currency_malay_brunei_darussalam(31) 
	 ,currency_maori(32) 
	 ,currency_mapudungun(33) 
	 ,currency_mohawk(34) 

	 ,currency_quechua_ecuador(35) 
	 ,currency_spanish_argentina(36) 
	 ,currency_spanish_chile(37) 
	 ,currency_spanish_colombia(38) 
	 ,currency_spanish_ecuador(39) 
	 ,currency_spanish_elsalvador(40) 
	 ,currency_spanish_mexico(41) 
	 ,currency_spanish_puerto_rico(42) 
	 ,currency_spanish_united_states(43) 
	
	 ,currency_quechua_bolivia(44) 
	 ,currency_spanish_bolivia(45) 
	 ,currency_spanish_uruguay(46) 

	 ,currency_english_uk(47) 
	 ,currency_scottish_gaelic_uk(48) 
	 ,currency_welsh(49) 

	 ,currency_chinese_prc(50) 
	 ,currency_japanese(51) 
	 ,currency_mongolian_traditional_mongolian_prc(52) 
	 ,currency_tibetan_prc(53) 
	 ,currency_uyghur_prc(54) 
	 ,currency_yi_prc(55) 
	 ,currency_lao(56) 
    
	 ,currency_edo(5700)
	 ,currency_fulah_nigeria(5701)
	 ,currency_ibibio_nigeria(5702)
	 ,currency_kanuri(5703)
	
	 ,currency_korean(57) 

	 ,currency_mongolian_cyrillic(58) 

	 ,currency_alsatian(59) 
	 ,currency_basque(60) 
	 ,currency_breton(61) 
	 ,currency_catalan(62) 
	 ,currency_corsican(63) 
	 ,currency_dutch_belgium(64) 
	 ,currency_dutch_netherlands(65) 
	 ,currency_english_ireland(66) 
	 ,currency_estonian(67) 
	 ,currency_euro_prefix(68) 
	 ,currency_euro_suffix(69) 
	 ,currency_finnish(70) 

	 ,currency_french_belgium(71) 
	 ,currency_french_france(72) 
	 ,currency_french_luxembourg(73) 
	 ,currency_french_monaco(74) 
	 ,currency_frisian(75) 
	 ,currency_galician(76) 

	 ,currency_german_austria(77) 
	 ,currency_german_germany(78) 
	 ,currency_german_luxembourg(79) 

	 ,currency_greek(80) 
	 ,currency_irish(81) 
	 ,currency_italian_italy(82) 
	 ,currency_latvian(83) 
	 ,currency_lower_sorbian(84) 
	 ,currency_luxembourgish(85) 
	 ,currency_maltese(86) 
	 ,currency_occitan(87) 

	 ,currency_portuguese_portugal(88) 

	 ,currency_sami_inari_finland(89) 
	 ,currency_sami_northern_finland(90) 
	 ,currency_sami_skolt_finland(91) 

	 ,currency_serbian_cyrillic_montenegro(92) 
	 ,currency_serbian_latin_montenegro(93) 
		
	 ,currency_slovak(94) 
	 ,currency_slovenian(95) 

	 ,currency_spanish_spain(96) 
	 ,currency_spanish_spain_traditional_sort(97) 

	 ,currency_swedish_finland(98) 
	 ,currency_upper_sorbian(99) 
	
	 ,currency_valencian(1000) 

	 ,currency_thai(100) 
	
	 ,currency_spanish_costa_rica(101) 
	 ,currency_bengali_bangladesh(102) 
	 ,currency_khmer(103) 
	 ,currency_dari_afghanistan(104) 
	 ,currency_pashto(105) 
	 ,currency_ukrainian(106) 
	 ,currency_hebrew(107) 
	 ,currency_vietnamese(108) 
	 ,currency_spanish_panama(109) 
	 ,currency_oromo(110) 
	 ,currency_tigrigna_ethiopia(111) 
	
	 ,currency_spanish_venezuela(1120) 

	 ,currency_english_belize(112) 
	 ,currency_spannish_nicaragua(113) 
	 ,currency_german_liechtenstein(114) 
	 ,currency_serbian_latin_former(115) 
	 ,currency_serbian_latin(116) 
	 ,currency_tamazight_latin(117) 

	 ,currency_amharic(118) 
	 ,currency_papiamentu(119) 
		
	 ,currency_french_switzerland(120) 
	 ,currency_german_switzerland(121) 
	 ,currency_italian_switzerland(122) 
	 ,currency_romansh(123) 
	
	 ,currency_hungarian(124) 
	 ,currency_guarani(125) 
	 ,currency_spanish_paraguay(126) 
	 ,currency_chinese_hong_kong(127) 
	 ,currency_english_jamaica(128) 
	 ,currency_burmese(129) 
	 ,currency_czech(130) 
	 ,currency_bosnian_latin(131) 

	 ,currency_croatian_bosnia_and_herzegovina(132) 
	 ,currency_serbian_latin_bosnia_and_herzegovina(133) 

	 ,currency_croatian_croatia(134) 
	 ,currency_norwegian_bokmal(135) 
	 ,currency_norwegian_nynorsk(136) 
	 ,currency_SAMI_LULE_NORWAY(137) 
	 ,currency_SAMI_LULE_SWEDEN(138) 
	 ,currency_SAMI_NORTHERN_NORWAY(139) 

	 ,currency_SAMI_NORTHERN_SWEDEN(140) 
	 ,currency_SAMI_SOUTHERN_NORWAY(141) 
	 ,currency_SAMI_SOUTHERN_SWEDEN(142) 

	 ,currency_SWEDISH_SWEDEN(143) 
	 ,currency_DANISH(144) 
	 ,currency_FAROESE(145) 
	 ,currency_GREENLANDIC(146) 
	 ,currency_ICELANDIC(147) 

	 ,currency_SPANISH_HONDURAS(148) 
	 ,currency_GEORGIAN(149) 
	 ,currency_ROMANIAN(150) 
	 ,currency_ROMANIAN_MOLDOVA(151) 
	 ,currency_ALBANIAN(152) 
	
	 ,currency_LITHUANIAN(153) 
	 ,currency_TURKMEN(154) 

	 ,currency_AZERI_LATIN(155) 
	 ,currency_CHINESE_MACAO_SAR(156) 
	 ,currency_HAUSA(157) 
	 ,currency_IGBO(158) 
	 ,currency_YORUBA(159) 

	 ,currency_TIGRIGNA_ERITREA(160) 
	 ,currency_CHINESE_TAIWAN(161) 
	 ,currency_SETSWANA_BOTSWANA(1620) 
	 ,currency_ENGLISH_PHILIPPINES(162) 
	 ,currency_FILIPINO(163) 
	 ,currency_KICHE(164) 
	 ,currency_SPANISH_QUATEMALA(165) 
	 ,currency_AFRIKAANS(166) 
	 ,currency_ENGLISH_SOUTH_AFRICA(167) 
	 ,currency_ISIXHOSA(168) 
	 ,currency_ISIZULU(169) 
		
	 ,currency_SESOTHO_SOUTH_AFRICA(1700) 
	 ,currency_SESOTHO_SA_LEBOA(170) 
		
	 ,currency_SETSWANA_SOUTH_AFRICA(1710) 
	 ,currency_SETSWANA(171) 

	 ,currency_XITSONGA(1720) 
	 ,currency_SUTU_SOUTH_AFRICA(172) 
	 ,currency_TSONGA(173) 
	 ,currency_VENDA(174) 
	
	 ,currency_PORTUGUESE(175) 
	 ,currency_SPANISH_DOMINICAN_REPUBLIC(176) 
	 ,currency_ENGLISH_MALAYSIA(177) 
	 ,currency_MALAY_MALAYSIA(178) 
	 ,currency_INDONESIAN(179) 
	 ,currency_PUNJABI_PAKISTAN(1800) 
	 ,currency_SINDHI_ARABIC(1801) 
	 ,currency_TAMIL_SRI_LANKA(1802) 
	 ,currency_URDU(180)
	
	 ,currency_KINYARWANDA(181) 
	 ,currency_SOMALI(182) 

	 ,currency_KISWAHILI(1830) 
	 ,currency_SWAHILI(183) 

	 ,currency_QUECHUA_PERU(184) 
	 ,currency_SPANISH_PERU(185) 

	 ,currency_UZBEK_LATIN(186) 
	 ,currency_ENGLISH_TRINIDAD_AND_TOBAGO(187) 

	 ,currency_WOLOF(188) 
	
	 ,currency_FULAH_LATIN_SENEGAL(1891) 
 
	 ,currency_ENGLISH_ZIMBABWE(189) 
	 ,currency_POLISH(190) 

	 ,currency_MACEDONIAN_FYROM(191) 
	 ,currency_SERBIAN_CYRILLIC_FORMER(192) 
	 ,currency_SERBIAN_CYRILLIC(193) 
	 ,currency_BOSNIAN_CYRILLIC(194) 
	 ,currency_SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA(195) 

	 ,currency_BULGARIAN(196) 
	 ,currency_RUSSIAN_MOLDOVA(197) 
	 ,currency_AZERI_CYRILLIC(198) 
	 ,currency_BASHKIR(199) 
	 ,currency_BELARUSIAN(200) 
	 ,currency_RUSSIAN(201) 
	 ,currency_TATAR(202) 
    
	 ,currency_SAKHA(203) 
	 ,currency_KYRGYZ(204) 
	 ,currency_UZBEK_CYRILLIC(205) 

	 ,currency_KAZAKH(206) 
	 ,currency_TAJIK(207) 

	 ,currency_ARMENIAN(208) 
	 ,currency_ARABIC_EGYPT(209) 
	 ,currency_ARABIC_JORDAN(210) 
	 ,currency_ARABIC_UAE(211) 
	 ,currency_ARABIC_BAHRAIN(212) 

	 ,currency_ARABIC_TUNISIA(213) 
	 ,currency_ARABIC_ALGERIA(214) 
	 ,currency_ARABIC_IRAQ(215) 
		
	 ,currency_CENTRAL_KURDISH_IRAQ(2161) 
		
	 ,currency_ARABIC_KUWAIT(216) 
	 ,currency_ARABIC_LIBYA(217) 

	 ,currency_ARABIC_MOROCCO(218) 
	 ,currency_ARABIC_SAUDI_ARABIA(219) 
	 ,currency_ARABIC_OMAN(220) 
	 ,currency_ARABIC_QATAR(221) 
	 ,currency_ARABIC_YEMEN(222)
	
	 ,currency_PERSIAN(223) 
	 ,currency_ARABIC_SYRIA(224) 
	 ,currency_SYRIAC(225)
	 ,currency_ARABIC_LEBANON(226) 
	 ,currency_DIVEHI(227) 
    
	 ,currency_NEPALI(228) 
	 ,currency_SINHALA(229)

	 ,currency_TAMAZIGHT_TIFINAGH_MOROCCO(2300) 
	 ,currency_ADP(230) 
	 ,currency_AED(231) 
	 ,currency_AFA(232) 
	 ,currency_AFN(233) 

	 ,currency_ALL(234) 
	 ,currency_AMD(235) 
	 ,currency_ANG(236) 
	 ,currency_AOA(237) 
	 ,currency_ARS(238) 

	 ,currency_ATS(239) 
	 ,currency_AUD(240) 
	 ,currency_AWG(241) 
	 ,currency_AZM(242) 
	 ,currency_AZN(243) 

	 ,currency_BAM(244) 
	 ,currency_BBD(245) 
	 ,currency_BDT(246) 
	 ,currency_BEF(247) 
	 ,currency_BGL(248) 
	 ,currency_BGN(249) 
	 ,currency_BHD(250) 
	 ,currency_BIF(251) 
	 ,currency_BMD(252) 
	 ,currency_BND(253) 
	 ,currency_BOB(254) 
		
	 ,currency_BOV(255) 
	 ,currency_BRL(256) 
	 ,currency_BSD(257) 
	 ,currency_BTN(258) 
	 ,currency_BWP(259) 
	 ,currency_BYB(260) 
	 ,currency_BYR(261) 
	 ,currency_BZD(262) 
	 ,currency_CAD(263) 
	 ,currency_CDF(264) 
	 ,currency_CHE(265) 
    
	 ,currency_CHF(266) 
	 ,currency_CHW(267) 
	 ,currency_CLF(268) 
	 ,currency_CLP(269) 
	 ,currency_CNY(270) 

	 ,currency_COP(271) 
	 ,currency_COU(272) 
	 ,currency_CRC(273) 
	 ,currency_CSD(274) 
	 ,currency_CUC(275) 
	 ,currency_CUP(276) 

	 ,currency_CVE(277) 
	 ,currency_CYP(278) 
	 ,currency_CZK(279) 
	 ,currency_DEM(280) 
	 ,currency_DJF(281) 

	 ,currency_DKK(282) 
	 ,currency_DOP(283) 
	 ,currency_DZD(284) 
	 ,currency_ECS(285) 
	 ,currency_ECV(286) 

	 ,currency_EEK(287) 
	 ,currency_EGP(288) 
	 ,currency_ERN(289) 
	 ,currency_ESP(290) 
	 ,currency_ETB(291) 

	 ,currency_EUR(292) 
	 ,currency_FIM(293) 
	 ,currency_FJD(294) 
	 ,currency_FKP(295) 
	 ,currency_FRF(296) 

	 ,currency_GBP(297) 
	 ,currency_GEL(298) 
	 ,currency_GHC(299) 
    
	 ,currency_GHS(300) 
	 ,currency_GIP(301) 
	 ,currency_GMD(302) 
	 ,currency_GNF(303) 
	 ,currency_GRD(304) 

	 ,currency_GTQ(305) 
	 ,currency_GYD(306) 
	 ,currency_HKD(307) 
	 ,currency_HNL(308) 

	 ,currency_HRK(309) 
	 ,currency_HTG(310) 
	 ,currency_HUF(311) 
	 ,currency_IDR(312) 
	 ,currency_IEP(313) 
	 ,currency_ILS(314) 
	 ,currency_INR(315) 
	 ,currency_IQD(316) 
	 ,currency_IRR(317) 
	 ,currency_ISK(318) 

	 ,currency_ITL(319) 
	 ,currency_JMD(320) 
	 ,currency_JOD(321) 
	 ,currency_JPY(322) 
	 ,currency_KAF(323) 

	 ,currency_KES(324) 
	 ,currency_KGS(325) 
	 ,currency_KHR(326) 
	 ,currency_KMF(327) 
	 ,currency_KPW(328) 
	 ,currency_KRW(329) 
	 ,currency_KWD(330) 
	 ,currency_KYD(331) 
	 ,currency_KZT(332) 

	 ,currency_LAK(333) 
	 ,currency_LBP(334) 
	 ,currency_LKR(335) 
	 ,currency_LRD(336) 

	 ,currency_LSL(337) 
	 ,currency_LTL(338) 
	 ,currency_LUF(339) 
	 ,currency_LVL(340) 
	 ,currency_LYD(341) 
	 ,currency_MAD(342) 
	 ,currency_MDL(343) 
	 ,currency_MGA(344) 
	 ,currency_MGF(345) 

	 ,currency_MKD(346) 
	 ,currency_MMK(347) 
	 ,currency_MNT(348) 
	 ,currency_MOP(349) 
	 ,currency_MRO(350) 
		
	 ,currency_MTL(351) 
	 ,currency_MUR(352) 
	 ,currency_MVR(353) 
	 ,currency_MWK(354) 
	 ,currency_MXN(355) 

	 ,currency_MXV(356) 
	 ,currency_MYR(357) 
	 ,currency_MZM(358) 
		
	 ,currency_MZN(3590) 
		
	 ,currency_NAD(359) 
	 ,currency_NGN(360) 

	 ,currency_NIO(361) 
	 ,currency_NLG(362) 
	 ,currency_NOK(363) 
	 ,currency_NPR(364) 
	 ,currency_NTD(365) 
	 ,currency_NZD(366) 
    
	 ,currency_OMR(367) 
	 ,currency_PAB(368) 

	 ,currency_PEN(369) 
	 ,currency_PGK(370) 
	 ,currency_PHP(371) 
	 ,currency_PKR(372) 
	 ,currency_PLN(373) 

	 ,currency_PTE(374) 
	 ,currency_PYG(375) 
	 ,currency_QAR(376) 
	 ,currency_ROL(377) 
	 ,currency_RON(378) 

	 ,currency_RSD(379) 
	 ,currency_RUB(380) 
	 ,currency_RUR(381) 
	 ,currency_RWF(382) 
	 ,currency_SAR(383) 

	 ,currency_SBD(384) 
	 ,currency_SCR(385) 
	 ,currency_SDD(386) 
	 ,currency_SDG(387) 
	 ,currency_SDP(388) 

	 ,currency_SEK(389) 
	 ,currency_SGD(390) 
	 ,currency_SHP(391) 
	 ,currency_SIT(392) 
	 ,currency_SKK(393) 

	 ,currency_SLL(394) 
	 ,currency_SOS(395) 
	
	 ,currency_SPL(3960) 

	 ,currency_SRD(396) 
	 ,currency_SRG(397) 
	 ,currency_STD(398) 
    
	 ,currency_SVC(399) 
	 ,currency_SYP(400) 
	 ,currency_SZL(401) 

	 ,currency_THB(402) 
	 ,currency_TJR(403) 
	 ,currency_TJS(404) 

	 ,currency_TMM(405) 
	 ,currency_TMT(406) 
	 ,currency_TND(407) 
	
	 ,currency_TOP(408) 
	 ,currency_TRL(409) 
		
	 ,currency_TRY(410) 
	 ,currency_TTD(411) 

	 ,currency_TWD(412) 

	 ,currency_TZS(413) 
	 ,currency_UAH(414) 
	 ,currency_UGX(415) 
    
	 ,currency_USD(416) 
	
	 ,currency_USN(417) 
	 ,currency_USS(418) 

	 ,currency_UYI(419) 
	 ,currency_UYU(420) 
	 ,currency_UZS(421) 
	 ,currency_VEB(422) 
	 ,currency_VEF(423) 
	 ,currency_VND(424) 
	 ,currency_VUV(425) 
	 ,currency_WST(426) 
	 ,currency_XAF(427) 
	 ,currency_XAG(428) 
	 ,currency_XAU(429) 

	 ,currency_XB5(430) 
	 ,currency_XBA(431) 
	 ,currency_XBB(432) 
	 ,currency_XBC(433) 
	 ,currency_XBD(434) 

	 ,currency_XCD(435) 
	 ,currency_XDR(436) 
	 ,currency_XFO(437) 
	 ,currency_XFU(438) 
	 ,currency_XOF(439) 

	 ,currency_XPD(440) 
	 ,currency_XPF(441) 
	 ,currency_XPT(442) 
	 ,currency_XTS(443) 
	 ,currency_XXX(444) 
	
	 ,currency_YER(445) 
	 ,currency_YUM(446) 
	 ,currency_ZAR(447) 
	 ,currency_ZMK(448) 
	 ,currency_ZMW(449) 
	 ,currency_ZWD(450) 
	 ,currency_ZWL(451) 
	 ,currency_ZWN(452) 
	 ,currency_ZWR(453) 
	 ,currency_haiti(454) 
	 ,currency_kenya(455) 
	 ,currency_albanian_plural(456);


		/**
		 * Holds the number passed to the constructor; like the other coded enums it is final, so a
		 * LocaleId never changes its code.
		 */
		private final int code;

		private LocaleId( int code ) {
			this.code = code;
		}  
	}
	
	/**
	 * Three constants without codes; _lc_invalid has ordinal 0, _lc_uk 1 and _lc_us 2.
	 */
	public enum LocaleCountry{
		  _lc_invalid
		 ,_lc_uk
		 ,_lc_us;
	}
	
	/**
	 * Mutable box around a LocaleId that starts as currency_invalid unless the one-argument
	 * constructor is used; that constructor and setCurrency store any LocaleId, null included.
	 */
	public static final class CurrencyHolder {
		private LocaleId currency = LocaleId.currency_invalid;

		public CurrencyHolder() {
			currency = LocaleId.currency_invalid;
		}

		public CurrencyHolder(LocaleId currency) {
			this.currency = currency;
		}

		public LocaleId getCurrency() {
			return currency;
		}

		public void setCurrency(LocaleId currency) {
			this.currency = currency;
		}		
	}
	
	/**
	 * Defaults to _etat_top rather than _etat_invalid, the same value VerticalAnchor.fromCode
	 * returns for an unmatched code.
	 */
	public static final class VerticalAnchorHolder {
		private VerticalAnchor verticalAnchor = VerticalAnchor._etat_top;

		public VerticalAnchorHolder() {
			verticalAnchor = VerticalAnchor._etat_top;
		}

		/**
		 * Replaces the default with the given constant, which may be null since nothing checks it.
		 */
		public VerticalAnchorHolder(VerticalAnchor verticalAnchor) {
			this.verticalAnchor = verticalAnchor;
		}

		public VerticalAnchor getVerticalAnchor() {
			return verticalAnchor;
		}

		public void setVerticalAnchor(VerticalAnchor verticalAnchor) {
			this.verticalAnchor = verticalAnchor;
		}		
	}	

	/**
	 * Defaults to _tvat_top, the lowest code of TextVerticalAnchor, through both the field
	 * initializer and the no-argument constructor.
	 */
	public static final class TextAnchorHolder {
		private TextVerticalAnchor textAnchor = TextVerticalAnchor._tvat_top;

		public TextAnchorHolder() {
			textAnchor = TextVerticalAnchor._tvat_top;
		}

		public TextAnchorHolder(TextVerticalAnchor textAnchor) {
			this.textAnchor = textAnchor;
		}

		public TextVerticalAnchor getTextAnchor() {
			return textAnchor;
		}

		public void setTextAnchor(TextVerticalAnchor textAnchor) {
			this.textAnchor = textAnchor;
		}		
	}	

	/**
	 * Defaults to _as_none, the same value ArrowheadType.fromCode returns for an unmatched code.
	 */
	public static final class ArrowheadHolder {
		private ArrowheadType arrowhead = ArrowheadType._as_none;

		public ArrowheadHolder() {
			arrowhead = ArrowheadType._as_none;
		}

		public ArrowheadHolder(ArrowheadType arrowhead) {
			this.arrowhead = arrowhead;
		}

		public ArrowheadType getArrowhead() {
			return arrowhead;
		}

		public void setArrowhead(ArrowheadType arrowhead) {
			this.arrowhead = arrowhead;
		}		
	}	

	/**
	 * Defaults to _ls_solid, the same value LineStyle.fromCode returns for an unmatched code.
	 */
	public static final class LineStyleHolder {
		private LineStyle lineStyle = LineStyle._ls_solid;

		public LineStyleHolder() {
			lineStyle = LineStyle._ls_solid;
		}

		public LineStyleHolder(LineStyle lineStyle) {
			this.lineStyle = lineStyle;
		}

		public LineStyle getLineStyle() {
			return lineStyle;
		}

		public void setLineStyle(LineStyle lineStyle) {
			this.lineStyle = lineStyle;
		}		
	}	

	/**
	 * Three states with codes -1, 0 and 1 in declaration order, so ordinal() is code plus one;
	 * _invalid_bool is a separate state, distinct from _false.
	 */
	public enum TriState {
		_invalid_bool(-1),
		_false(0),
		_true(1);

		private final int code;

		private TriState( int code ) {
			this.code = code;
		}  
	}	

	/**
	 * Starts at _invalid_bool, so an untouched holder reads as neither _true nor _false; the
	 * one-argument constructor and setTriState store any value given, null included.
	 */
	public static final class TriStateHolder {
		private TriState triState = TriState._invalid_bool;

		public TriStateHolder() {
			triState = TriState._invalid_bool;
		}

		public TriStateHolder(TriState triState) {
			this.triState = triState;
		}

		public TriState getTriState() {
			return triState;
		}

		public void setTriState(TriState triState) {
			this.triState = triState;
		}		
	}
}
