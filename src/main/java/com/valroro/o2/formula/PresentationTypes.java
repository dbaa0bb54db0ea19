/*
 * Groups the enumerations and small holder classes that describe presentation and document
 * content, such as hyperlink actions, shape kinds, fills, gradients, tab stops, alignment,
 * wrapping, connectors and placeholders. Most enums carry a fixed integer code set in their
 * constructor. Many pair that code with getValue and a static fromValue, which maps a stored code
 * back to a constant by scanning values() in declaration order. Each fromValue returns a per-enum
 * default when nothing matches, so an unknown code never raises an error but quietly becomes that
 * default. The three Setting classes are mutable wrappers around one enum value with a preset
 * default.
 */
package com.valroro.o2.formula;

/**
 * The class holds no state of its own. Nested enums are implicitly static and the holder classes
 * are declared static, so each can be used as PresentationTypes.X without an outer instance.
 */
public class PresentationTypes {
	/**
	 * Declared without integer codes, so ordinal() is the only number these constants have.
	 * Inserting or reordering entries shifts the ordinal of every later constant.
	 */
	public enum HyperlinkAction {
		_hyperlink_none,
		_hyperlink_url,
		_hyperlink_top,
		_hyperlink_bookmark,
		_hyperlink_first_slide,
		_hyperlink_last_slide,
		_hyperlink_next_slide,
		_hyperlink_previous_slide,
		_hyperlink_specific_slide,
		_hyperlink_cell,
		_hyperlink_defined_name
	};
	/**
	 * _pfmt_none sits at ordinal 4 rather than first, so values()[0] is _pfmt_darken, not the none
	 * entry.
	 */
	public enum PictureFormat {
		_pfmt_darken,
		_pfmt_darken_less,
		_pfmt_lighten,
		_pfmt_lighten_less,
		_pfmt_none,
		_pfmt_norm
	};
	/**
	 * _ht_adjustor comes first, so the eight compass positions take ordinals 1 to 8.
	 */
	public enum HandlePosition {
		_ht_adjustor,
		_ht_top_left,
		_ht_top_center,
		_ht_top_right,
		_ht_middle_left,
		_ht_middle_right,
		_ht_bottom_left,
		_ht_bottom_center,
		_ht_bottom_right
	};
	/**
	 * Like HyperlinkAction, this enum has no explicit codes, so ordinal() and compareTo depend
	 * entirely on declaration order; adding a shape in the middle renumbers every shape after it.
	 */
	public enum AutoShapeType {
		_st_unknown,
		_st_freeform,
		_st_chartPlus,
		_st_chartStar,
		_st_chartX,
		_st_chord,
		_st_cloud,
		_st_corner,
		_st_cornerTabs,
		_st_decagon,
		_st_diagStripe,
		_st_dodecagon,
		_st_funnel,
		_st_gear6,
		_st_gear9,
		_st_halfFrame,
		_st_heptagon,
		_st_leftCircularArrow,
		_st_leftRightCircularArrow,
		_st_leftRightRibbon,
		_st_mathDivide,
		_st_mathEqual,
		_st_mathMinus,
		_st_mathMultiply,
		_st_mathNotEqual,
		_st_mathPlus,
		_st_pie,
		_st_pieWedge,
		_st_plaqueTabs,
		_st_round1Rect,
		_st_round2DiagRect,
		_st_round2SameRect,
		_st_snip1Rect,
		_st_snip2DiagRect,
		_st_snip2SameRect,
		_st_snipRoundRect,
		_st_star4,
		_st_star6,
		_st_star7,
		_st_star8,
		_st_star10,
		_st_star12,
		_st_swooshArrow,
		_st_teardrop,
		_st_rectangle,
		_st_textBox,
		_st_roundRectangle,
		_st_ellipse,
		_st_diamond,
		_st_isocelesTriangle,
		_st_rightTriangle,
		_st_parallelogram,
		_st_trapezoid,
		_st_hexagon,
		_st_octagon,
		_st_plus,
		_st_star,
		_st_rightArrow,
		_st_thickArrow,
		_st_homePlate,
		_st_cube,
		_st_balloon,
		_st_seal,
		_st_arc,
		_st_line,
		_st_plaque,
		_st_can,
		_st_donut,
		_st_straightConnector1,
		_st_bentConnector2,
		_st_bentConnector3,
		_st_bentConnector4,
		_st_bentConnector5,
		_st_curvedConnector2,
		_st_curvedConnector3,
		_st_curvedConnector4,
		_st_curvedConnector5,
		_st_callout1,
		_st_callout2,
		_st_callout3,
		_st_accentCallout1,
		_st_accentCallout2,
		_st_accentCallout3,
		_st_borderCallout1,
		_st_borderCallout2,
		_st_borderCallout3,
		_st_accentBorderCallout1,
		_st_accentBorderCallout2,
		_st_accentBorderCallout3,
		_st_ribbon,
		_st_ribbon2,
		_st_chevron,
		_st_pentagon,
		_st_noSmoking,
		_st_seal8,
		_st_seal16,
		_st_seal32,
		_st_wedgeRectCallout,
		_st_wedgeRRectCallout,
		_st_wedgeEllipseCallout,
		_st_wave,
		_st_foldedCorner,
		_st_leftArrow,
		_st_downArrow,
		_st_upArrow,
		_st_leftRightArrow,
		_st_upDownArrow,
		_st_irregularSeal1,
		_st_irregularSeal2,
		_st_lightningBolt,
		_st_heart,
		_st_pictureFrame,
		_st_quadArrow,
		_st_leftArrowCallout,
		_st_rightArrowCallout,
		_st_upArrowCallout,
		_st_downArrowCallout,
		_st_leftRightArrowCallout,
		_st_upDownArrowCallout,
		_st_quadArrowCallout,
		_st_bevel,
		_st_leftBracket,
		_st_rightBracket,
		_st_leftBrace,
		_st_rightBrace,
		_st_leftUpArrow,
		_st_bentUpArrow,
		_st_bentArrow,
		_st_seal24,
		_st_stripedRightArrow,
		_st_notchedRightArrow,
		_st_blockArc,
		_st_smileyFace,
		_st_verticalScroll,
		_st_horizontalScroll,
		_st_circularArrow,
		_st_notchedCircularArrow,
		_st_uturnArrow,
		_st_curvedRightArrow,
		_st_curvedLeftArrow,
		_st_curvedUpArrow,
		_st_curvedDownArrow,
		_st_cloudCallout,
		_st_ellipseRibbon,
		_st_ellipseRibbon2,
		_st_flowChartProcess,
		_st_flowChartDecision,
		_st_flowChartInputOutput,
		_st_flowChartPredefinedProcess,
		_st_flowChartInternalStorage,
		_st_flowChartDocument,
		_st_flowChartMultidocument,
		_st_flowChartTerminator,
		_st_flowChartPreparation,
		_st_flowChartManualInput,
		_st_flowChartManualOperation,
		_st_flowChartConnector,
		_st_flowChartPunchedCard,
		_st_flowChartPunchedTape,
		_st_flowChartSummingJunction,
		_st_flowChartOr,
		_st_flowChartCollate,
		_st_flowChartSort,
		_st_flowChartExtract,
		_st_flowChartMerge,
		_st_flowChartOfflineStorage,
		_st_flowChartOnlineStorage,
		_st_flowChartMagneticTape,
		_st_flowChartMagneticDisk,
		_st_flowChartMagneticDrum,
		_st_flowChartDisplay,
		_st_flowChartDelay,
		_st_flowChartAlternateProcess,
		_st_flowChartOffpageConnector,
		_st_callout90,
		_st_accentCallout90,
		_st_borderCallout90,
		_st_accentBorderCallout90,
		_st_leftRightUpArrow,
		_st_sun,
		_st_moon,
		_st_bracketPair,
		_st_bracePair,
		_st_seal4,
		_st_doubleWave,
		_st_actionButtonBlank,
		_st_actionButtonHome,
		_st_actionButtonHelp,
		_st_actionButtonInformation,
		_st_actionButtonForwardNext,
		_st_actionButtonBackPrevious,
		_st_actionButtonEnd,
		_st_actionButtonBeginning,
		_st_actionButtonReturn,
		_st_actionButtonDocument,
		_st_actionButtonSound,
		_st_actionButtonMovie
	};
	/**
	 * Codes run from 0 to 64 without gaps and in declaration order, so each code currently equals
	 * the constant's ordinal. fromValue still matches on the stored code, so it does not depend on
	 * that alignment.
	 */
	public enum LegacyShapeType {
		st_unknown(0),
		st_documentobject(1),
		st_objectgroup(2),
		st_line(3),
		st_elbow_connector(4),
		st_curved_connector(5),
		st_ellipse(6),
		st_triangle(7),
		st_rectangle(8),
		st_parallelogram(9),
		st_image(10),
		st_diamond(11),
		st_pentagon(12),
		st_hexagon(13),
		st_octagon(14),
		st_complex_shape(15),
		st_right_arrow(16),
		st_up_arrow(17),
		st_lr_arrow(18),
		st_curved_left_arrow(19),
		st_curved_right_arrow(20),
		st_chevron(21),
		st_block_arrow_left(22),
		st_right_chiseled_arrow(23),
		st_block_arrow_up(24),
		st_callout_elipse(25),
		st_lightning(26),
		st_sun(27),
		st_donut(28),
		st_plus(29),
		st_left_arrow(30),
		st_down_arrow(31),
		st_up_down_arrow(32),
		st_bent_arrow(33),
		st_striped_right_arrow(34),
		st_u_turn_arrow(35),
		st_flow_chart_decision(36),
		st_flow_chart_predefined_process(37),
		st_flow_chart_document(38),
		st_flow_chart_multidocument(39),
		st_flow_chart_preparation(40),
		st_flow_chart_manual_input(41),
		st_flow_chart_punched_tape(42),
		st_flow_chart_magnetic_disk(43),
		st_flow_chart_display(44),
		st_flow_chart_delay(45),
		st_flow_chart_input_output(46),
		st_flow_chart_punched_card(47),
		st_flow_chart_online_storage(48),
		st_flow_chart_magnetic_tape(49),
		st_flow_chart_process(50),
		st_flow_chart_offpage_connector(51),
		st_picture_frame(52),
		st_border_callout_1(53),
		st_border_callout_2(54),
		st_border_callout_3(55),
		st_accent_border_callout_1(56),
		st_accent_border_callout_2(57),
		st_accent_border_callout_3(58),
		st_accent_callout_1(59),
		st_accent_callout_2(60),
		st_accent_callout_3(61),
		st_callout_1(62),
		st_callout_2(63),
		st_callout_3(64);
		
		/**
		 * Set once per constant by the constructor and never reassigned; fromValue and getValue
		 * read this field rather than ordinal().
		 */
		private final int value;
		LegacyShapeType(final int newValue) {
			value = newValue;
		}
		/**
		 * Linear scan over values(), which returns a fresh array on each call. Code 16 returns
		 * st_right_arrow, while a code outside 0..64, such as 65 or -1, finds no match and falls
		 * back to st_unknown.
		 */
		public static LegacyShapeType fromValue(final int theValue) {
			LegacyShapeType result = LegacyShapeType.st_unknown;
			
			for (LegacyShapeType type : LegacyShapeType.values())
				if (type.getValue() == theValue) {
					result = type;
					// Codes are distinct, so stopping at the first match only shortens the scan
					// and never changes the result.
					break;
				}
			
			return result;
		}
		public int getValue() { return value; }
	};
	/**
	 * Each code from 0 to 4 equals the constant's ordinal. Unlike the enums below, no getValue or
	 * fromValue is declared here.
	 */
	public enum ValueType {
		_st_auto(0),
		_st_cust(1),
		_st_percent(2),
		_st_pos(3),
		_st_val(4);
		
		private final int value;
		ValueType(final int newValue) {
			value = newValue;
		}
	};
	/**
	 * Codes 0 to 3 follow declaration order, so each matches its ordinal.
	 */
	public enum ChartBarShape {
		_bt_bar(0),
		_bt_cylinder(1),
		_bt_cone(2),
		_bt_pyramid(3);
		
		private final int value;
		ChartBarShape(final int newValue) {
			value = newValue;
		}
	};
	/**
	 * _ppt_path_point_invalid takes -1, so codes here are one less than ordinals: _ppt_move_to has
	 * ordinal 1 but code 0, and _ppt_end has ordinal 7 but code 6.
	 */
	public enum PathCommand {
		_ppt_path_point_invalid(-1),
		_ppt_move_to(0),
		_ppt_line_to(1),
		_ppt_arc_to(2),
		_ppt_cubic_bez_to(3),
		_ppt_quad_bez_to(4),
		_ppt_close(5),
		_ppt_end(6);
		
		private final int value;
		PathCommand(final int newValue) {
			value = newValue;
		}
	};
	public enum TabLeader {
		_tslt_none(0),
		_tslt_dots(1),
		_tslt_dashes(2),
		_tslt_line(3);
		
		private final int value;
		TabLeader(final int newValue) {
			value = newValue;
		}
		/**
		 * Unmatched codes, for example 4, return _tslt_none, which is also the constant for code
		 * 0. As a result, a stored 0 and an unknown value come back identical.
		 */
		public static TabLeader fromValue(final int theValue) {
			TabLeader result = _tslt_none;
			
			for (TabLeader type : TabLeader.values())
				if (type.getValue() == theValue) {
					result = type;
					break;
				}
			
			return result;
		}
		public int getValue() { return value; }
	};
	public enum TabStopType {
		_tst_left(0),
		_tst_center(1),
		_tst_right(2),
		_tst_decimal(3),
		_tst_bar(4);
		private final int value;
		TabStopType(final int newValue) {
			value = newValue;
		}
		/**
		 * Falls back to _tst_left, so fromValue(4) gives _tst_bar while fromValue(5) gives
		 * _tst_left.
		 */
		public static TabStopType fromValue(final int theValue) {
			TabStopType result = _tst_left;
			
			for (TabStopType type : TabStopType.values())
				if (type.getValue() == theValue) {
					result = type;
					break;
				}
			
			return result;
		}
		public int getValue() { return value; }		
	};
	public enum SectionBreakType {
		_sbt_continuous(0),
		_sbt_new_column(1),
		_sbt_new_page(2),
		_sbt_even_page(3),
		_sbt_odd_page(4);
		
		private final int value;
		SectionBreakType(final int newValue) {
			value = newValue;
		}
		public static SectionBreakType fromValue(final int theValue) {
			// Unlike most lookups here, the fallback is _sbt_new_page (code 2) rather than the
			// code-0 constant. So fromValue(9) yields _sbt_new_page while fromValue(0) yields
			// _sbt_continuous.
			SectionBreakType result = _sbt_new_page;
			
			for (SectionBreakType type : SectionBreakType.values())
				if (type.getValue() == theValue) {
					result = type;
					break;
				}
			
			return result;
		}
		public int getValue() { return value; }		
	};
	/**
	 * Mutable holder for one TextAlignment. The no-argument constructor starts at _ta_left, and
	 * both the other constructor and the setter store whatever they receive, null included.
	 */
	public static final class AlignmentSetting {
		private TextAlignment alignment;

		public AlignmentSetting() {
			alignment = TextAlignment._ta_left;
		}
		public AlignmentSetting(final TextAlignment theAlignment) {
			alignment = theAlignment;
		}

		public TextAlignment getAlignment() {
			return alignment;
		}
		public void setAlignment(final TextAlignment theAlignment) {
			alignment = theAlignment;
		}
	};
	public enum TextAlignment {
		_ta_left(0),
		_ta_center(1),
		_ta_right(2),
		_ta_justified(3),
		_ta_distributed(4);
		private final int value;
		TextAlignment(final int newValue) {
			value = newValue;
		}
		/**
		 * fromValue(3) returns _ta_justified. Codes outside 0..4 return _ta_left, the same
		 * constant AlignmentSetting uses as its default.
		 */
		public static TextAlignment fromValue(final int theValue) {
			TextAlignment result = _ta_left;
			
			for (TextAlignment type : TextAlignment.values())
				if (type.getValue() == theValue) {
					result = type;
					break;
				}
			
			return result;
		}
		public int getValue() { return value; }
		
	};
	/**
	 * _ft_unknown here and FillType's _ft_empty share the _ft_ prefix but belong to different
	 * enums. Both number from 0, so a raw code means nothing without knowing which enum it came
	 * from.
	 */
	public enum FieldType {
		_ft_unknown(0),
		_ft_hyperlink(1),
		_ft_toc(2),
		_ft_index(3),
		_ft_page_number(4),
		_ft_page_ref(5),
		_ft_ref(6);
		
		private final int value;
		FieldType(final int newValue) {
			value = newValue;
		}
	};
	/**
	 * Same pattern as AlignmentSetting: one mutable WrapType that starts at _wt_none and accepts
	 * any value, null included, through the constructor or setter.
	 */
	public static final class WrapSetting {
		private WrapType wrapType;
		
		public WrapSetting() {
			wrapType = WrapType._wt_none;
		}
		public WrapSetting(final WrapType type) {
			wrapType = type;
		}
		
		public WrapType getWrapType() {
			return wrapType;
		}
		public void setWrapType(final WrapType type) {
			wrapType = type;
		}
	}
	public enum WrapType {
		_wt_none(0),
		_wt_wrap_square(1),
		_wt_wrap_tight(2),
		_wt_wrap_through(3),
		_wt_above_below(4);
		
		private final int value;
		WrapType(final int newValue) {
			value = newValue;
		}
		/**
		 * Codes 0 to 4 map to their constants, so fromValue(2) is _wt_wrap_tight; any other code
		 * becomes _wt_none.
		 */
		public static WrapType fromValue(final int theValue) {
			WrapType result = _wt_none;
			
			for (WrapType type : WrapType.values())
				if (type.getValue() == theValue) {
					result = type;
					break;
				}
			
			return result;
		}
		public int getValue() { return value; }
	}
	/**
	 * Same single-field holder pattern, defaulting to _ct_straight when built without an argument.
	 */
	public static final class ConnectorSetting {
		private ConnectorType connectorType;

		public ConnectorSetting() {
			connectorType = ConnectorType._ct_straight;
		}
		public ConnectorSetting(final ConnectorType type) {
			connectorType = type;
		}
		
		public ConnectorType getConnectorType() {
			return connectorType;
		}
		public void setConnectorType(final ConnectorType type) {
			connectorType = type;
		}
	}
	public enum ConnectorType {
		_ct_straight(0),
		_ct_curved(1),
		_ct_elbow(2),
		_ct_connector_1(3),
		_ct_curved_2(4),
		_ct_curved_3(5),
		_ct_curved_4(6),
		_ct_curved_5(7),
		_ct_bent_2(8),
		_ct_bent_3(9),
		_ct_bent_4(10),
		_ct_bent_5(11),
		_ct_unknown(12);
		
		private final int value;
		ConnectorType(final int newValue) {
			value = newValue;
		};
		/**
		 * The fallback is _ct_straight, not _ct_unknown. fromValue(12) returns _ct_unknown, but
		 * fromValue(13) or fromValue(-1) returns _ct_straight.
		 */
		public static ConnectorType fromValue(final int theValue) {
			ConnectorType result = _ct_straight;
			
			for (ConnectorType type : ConnectorType.values()) 
				if (type.getValue() == theValue) {
					result = type;
					break;
				}
			
			return result;
		}
		public int getValue() { return value; }
	};
	/**
	 * Codes 0 to 29 follow declaration order. The _st_ prefix is also used by AutoShapeType and
	 * ValueType, but these are separate types whose constants never compare equal.
	 */
	public enum PlaceholderType {
		_st_other(0),
		_st_title(1),
		_st_body(2),
		_st_center_title(3),
		_st_center_body(4),
		_st_notes(5),
		_st_master_title(6),
		_st_master_body(7),
		_st_master_center_title(8),
		_st_master_sub_title(9),
		_st_master_notes_slide_image(10),
		_st_master_notes_body(11),
		_st_master_date(12),
		_st_master_slide_number(13),
		_st_master_footer(14),
		_st_master_header(15),
		_st_notes_slide_image(16),
		_st_notes_body(17),
		_st_sub_title(18),
		_st_vertical_title(19),
		_st_vertical_body(20),
		_st_object(21),
		_st_graph(22),
		_st_table(23),
		_st_clip_art(24),
		_st_org_chart(25),
		_st_media(26),
		_st_vertical_object(27),
		_st_picture(28),
		_st_slide_number(29);
		
		private final int value;
		PlaceholderType(final int newValue) {
			value = newValue;
		};
		/**
		 * Falls back to _st_other, the code-0 constant, so fromValue(29) gives _st_slide_number
		 * while fromValue(30) gives _st_other.
		 */
		public static PlaceholderType fromValue(final int theValue) {
			PlaceholderType result = _st_other;
			
			for (PlaceholderType type : PlaceholderType.values()) 
				if (type.getValue() == theValue) {
					result = type;
					break;
				}
			
			return result;
		}
		public int getValue() { return value; }
	};
	public enum TextPosition {
		_gdt_upper_left(0),
		_gdt_upper_right(1),
		_gdt_centered(2),
		_gdt_lower_left(3),
		_gdt_lower_right(4);
		
		private final int value;
		TextPosition(final int newValue) {
			value = newValue;
		}
		/**
		 * Codes outside 0..4 fall back to _gdt_upper_left; fromValue(2) returns _gdt_centered.
		 */
		public static TextPosition fromValue(final int theValue) {
			TextPosition result = _gdt_upper_left;
			
			for (TextPosition type : TextPosition.values())
				if (type.getValue() == theValue) {
					result = type;
					break;
				}
			
			return result;
		}
		public int getValue() { return value; }
	};
	public enum GradientStyle {
		_gs_linear(0),
		_gs_radial(1),
		_gs_rectanguar(2),
		_gs_path(3);
		
		private final int value;
		GradientStyle(final int newValue) {
			value = newValue;
		}
		/**
		 * fromValue(3) returns _gs_path; any unmatched code, such as 4, returns _gs_linear.
		 */
		public static GradientStyle fromValue(final int theValue) {
			GradientStyle result = _gs_linear;
			
			for (GradientStyle type : GradientStyle.values())
				if (type.getValue() == theValue) {
					result = type;
					break;
				}
			
			return result;
		}
		public int getValue() { return value; }
	};
	public enum FillType {
		_ft_empty(0),
		_ft_solid(1),
		_ft_image(2),
		_ft_gradient(3),
		_ft_pattern(4);
		
		private final int value;
		FillType(final int newValue) {
			value = newValue;
		}
		/**
		 * An unmatched code returns _ft_empty, the same constant as code 0, so fromValue(7) and
		 * fromValue(0) both give _ft_empty.
		 */
		public static FillType fromValue(final int theValue) {
			FillType result = _ft_empty;
			
			for (FillType type : FillType.values())
				if (type.getValue() == theValue) {
					result = type;
					break;
				}
			
			return result;
		}
		public int getValue() { return value; }
	};
	/**
	 * Codes 0 to 2 equal the ordinals. As with ValueType and ChartBarShape, no getValue or
	 * fromValue is declared.
	 */
	public enum WatermarkType {
		_watermark_none(0),
		_watermark_image(1),
		_watermark_text(2);
		
		private final int value;
		WatermarkType(final int newValue) {
			value = newValue;
		}
	};
}
