/*
 * Defines the program's integer code tables as constant fields grouped in nested interfaces:
 * activity result IDs, border line styles, line types, action bar events and button kinds, wheel
 * control kinds, insert-item kinds and popup dialog IDs. No methods or state live here. Other
 * classes read a value either by qualifying it, as in
 * EvBaseE.EV_ACTIONBAR_EVENT.eEV_ACTIONBAR_SAVE_EVENT, or by implementing a nested interface so
 * its names are in scope unqualified. Each nested interface is its own numbering space, so the
 * same number appears in several groups; for example, 0x0001 is both the save event and the single
 * border style. A code is therefore only meaningful together with the group it is compared
 * against.
 */
package com.privenex.base.baseframe;

/**
 * Java makes interfaces nested in an interface implicitly public and static, and makes every field
 * implicitly public, static and final, so the modifiers written below are redundant. Each field is
 * a compile-time int constant, which means javac copies its value into every class that reads it.
 * A changed value reaches other classes only after they are recompiled, and a stale class keeps
 * comparing against the old number.
 */
public interface EvBaseE {

	/* Activity 전환시 설정정보 */
	public interface BaseActivityEventType {

		/** Thumbnail 이동시 ID */
		public static final int	 MSG_REQUEST_THUMBNAIL_ACTIVITY          = 6;
		/** Viewer Book Clip 이동시 ID */
		public static final int  MSG_REQUEST_VIEWER_BOOKCLIP             = 7;
		/** Book Mark Activity 결과전송 ID */
		public static final int  MSG_RESULT_BOOKMARK_ACTIVITY            = 8;
		/** Slide Layout 결과전송 ID */
		public static final int  MSG_RESULT_SLIDE_LAYOUT_ACTIVITY        = 9;
		/** Thumbnail 결과전송 ID */
		public static final int  MSG_RESULT_SLIDE_LIST_ACTIVITY          = 10;
		/** Save As 결과전송 ID */
		public static final int  MSG_RESULT_SAVEAS_ACTIVITY              = 12;
		/** Slide Show 결과전송 ID */
		public static final int  MSG_RESULT_SLIDE_SHOW_ACTIVITY          = 11;
		/** Camera 결과전송 ID */
		public static final int  MSG_RESULT_CAMERA_ACTIVITY              = 14;
		/** Print 결과전송 ID */
		public static final int  MSG_RESULT_PRINT_ACTIVITY               = 15;
		/** TTS 결과전송 ID */
		public static final int  MSG_RESULT_TTS_ACTIVITY                 = 16;
		/** Gallery 결과전송 ID */
		public static final int  MSG_RESULT_INSERT_GALLERY_ACTIVITY      = 17;
		/** Camera 결과전송 ID */
		public static final int  MSG_RESULT_INSERT_CAMERA_ACTIVITY       = 18;
		/** Google Image Search 결과전송 ID */
		public static final int  MSG_RESULT_INSERT_GOOGLE_IMAGE_SEARCH_ACTIVITY  = 19;
		/** InsertHyperlink 결과전송 ID */
		public static final int  MSG_RESULT_INSERTHYPERLINK_ACTIVITY     = 20;
		/** ColorPicker 결과전송 ID */
		public static final int  MSG_RESULT_COLORPICKER_ACTIVITY         = 21;
		/** InputField 결과전송 ID */
		public static final int  MSG_RESULT_COMMON_INPUTFIELD_ACTIVITY   = 22;
		/** InsertChart 결과전송 ID */
		public static final int  MSG_RESULT_INSERT_CHART_ACTIVITY        = 23;
		/** Chart 결과전송 ID */
		public static final int  MSG_RESULT_CHART_DATA_ACTIVITY          = 24;
		/** SplitCell 결과전송 ID */
		public static final int  MSG_RESULT_SPLIT_CELL_ACTIVITY          = 25;
		/** gallery custom 결과전송 ID */
		public static final int  MSG_RESULT_INSERT_GALLERY_ACTIVITY_CUSTOM = 26;
		/** resize object custom 결과전송 ID */
		public static final int  MSG_RESULT_RESIZE_OBJECT                = 27;
		/** rotate object custom 결과전송 ID */
		public static final int  MSG_RESULT_ROTATE_OBJECT                = 28;
		/** export PDF custom 결과전송 ID */
		public static final int  MSG_RESULT_PDF_EXPORT_ACTIVITY          = 29;
        public static final int  MSG_RESULT_PDFBOOKMARK_ACTIVITY         = 26;
		/** password 결과전송 ID */
		public static final int  MSG_RESULT_PASSWORD_ACTIVITY            = 30;
		/** WHEEL BUTTON 결과전송 ID */
		public static final int  MSG_RESULT_WHEEL_BUTTON_ACTIVITY        = 31;
		/** Manual Resize 결과전송 ID */
		public static final int  MSG_RESULT_MANUAL_RESIZE                = 32;
		/** Page Layout 결과전송 ID */
		public static final int  MSG_RESULT_PAGE_LAYOUT_ACTIVITY         = 33;
		/** Sheet Manage 결과전송 ID */
		public static final int  MSG_RESULT_SHEET_MANAGE_ACTIVITY        = 34;
		/** Conditional Format 결과전송 ID */
		public static final int  MSG_RESULT_CONDITIONAL_FORMAT_ACTIVITY  = 35;
		/** InsertSymbol 결과전송 ID */
		public static final int  MSG_RESULT_INSERT_SYMBOL_ACTIVITY       = 36;
		/** Video 결과전송 ID */
		public static final int  MSG_RESULT_VIDEO_ACTIVITY               = 37;
		/** CapturedVideo 결과전송 ID */
		public static final int  MSG_RESULT_RECORDING_ACTIVITY           = 38;
		/** HeaderFooter custom 결과전송 ID */
		public static final int  MSG_RESULT_HEADERFOOTER_ACTIVITY        = 39;
		/** FullScreen Video 결과전송 ID */
		public static final int  MSG_RESULT_FULLSCREEN_VIDEO_ACTIVITY    = 40;
		/** Slide Transition 결과전송 ID */
		public static final int  MSG_RESULT_SLIDE_TRANSITION_ACTIVITY    = 41;
		/** Slide Animation 결과전송 ID */
		public static final int  MSG_RESULT_SLIDE_ANIMATION_ACTIVITY     = 42;
		/** Slide Animation Add 결과전송 ID */
		public static final int  MSG_RESULT_SLIDE_ANIMATION_ADD_ACTIVITY     = 43;
		/** Slide Animation Effect 결과전송 ID */
		public static final int  MSG_RESULT_SLIDE_ANIMATION_EFFECT_ACTIVITY     = 44;
		/** Slide Preview 결과전송 ID */
		public static final int  MSG_RESULT_SLIDE_PREVIEW_ACTIVITY = 45;
		/** Sheet CellFormat 결과전송 ID */
		public static final int  MSG_RESULT_SHEET_CELLFORMAT_ACTIVITY    = 46;
		/** 파일 or 폴더 선택 전송 ID */
		public static final int  MSG_RESULT_FILE_FOLDER_SELECT           = 50;
		/** WebStorage 결과 전송 ID */
		public static final int  MSG_RESULT_UPLOAD_WEBSTORAGE            = 50;
		/** room 생성 결과 전송 ID */
		public static final int  MSG_RESULT_CREATE_ROOM_ACTIVITY         = 60;
		/** change Document 결과 전송 ID */
		public static final int  MSG_RESULT_CHANGE_DOCUMENT              = 61;
		/** change Gallery Enable 결과 전송 ID */
		public static final int  MSG_RESULT_GALLERY_ENABLE_ACTIVITY     = 63;
		/** Tracer Setting 결과 전송 ID */
		public static final int  MSG_RESULT_TRACE_SETTING_ACTIVITY     		= 64;
		/** Insert Online Video 결과 전송 ID */
		public static final int  MSG_RESULT_INSERT_ONLINEVIDEO_ACTIVITY     = 65;
		/** Slidshow 결과 전송 ID */
		public static final int  MSG_RESULT_SLIDESHOW_PAGE_ACTIVITY     = 66;
		
		/** Page BackGround 결과 전송 ID */
		public static final int  MSG_RESULT_PAGE_BACKGROUND_ACTIVITY     = 67;
		/** Page User WaterMark 결과 전송 ID */
		public static final int  MSG_RESULT_PAGE_BACKGROUND_USER_ACTIVITY     = 68;

		/** Page Outline Option 결과 전송 ID */
		public static final int  MSG_RESULT_PAGE_BACKGROUND_OUTLINE_OPTION_ACTIVITY   = 69;
		
		/** Page Column 결과 전송 ID */
		public static final int  MSG_RESULT_PAGELAYOUT_COLUMN_ACTIVITY = 70;

		/** PDF PRESENTATION 결과 전송 ID */
		public static final int  MSG_RESULT_PDF_PRESENTATION_ACTIVITY   = 71;
		
		/** PDF Annot List 결과 전송 ID */
		public static final int  MSG_RESULT_PDF_ANNOTLIST_ACTIVITY   = 72;
		
	}

	/**
	 * Border styles are written in hex and run in ascending declaration order from 0x0001 to
	 * 0x001B (27). No constant has the value 2, 4 or 5, so any table indexed directly by these
	 * codes must tolerate those holes or map them first.
	 */
	public interface BORDER_LINE_STYLE {
		public static final int BORDER_LINE_STYLE_SINGLE				= 0x0001;
		/**
		 * 0x0003 follows 0x0001 directly, and the next entry jumps to 0x0006, leaving 2, 4 and 5
		 * without a name in this group.
		 */
		public static final int BORDER_LINE_STYLE_DOUBLE				= 0x0003;
		public static final int BORDER_LINE_STYLE_DOTTEDLINE			= 0x0006;
		public static final int BORDER_LINE_STYLE_DASHED_LARGE_GAP		= 0x0007;
		public static final int BORDER_LINE_STYLE_DASHED_DOT			= 0x0008;
		public static final int BORDER_LINE_STYLE_DASHED_DOT_DOT		= 0x0009;
		/**
		 * From here the hex digits use letters: 0x000a is 10 and 0x000f is 15. 0x0010, two lines
		 * below 0x000f, is therefore 16 and not ten.
		 */
		public static final int BORDER_LINE_STYLE_TRIPLE_SOLID_LINES	= 0x000a;
		public static final int BORDER_LINE_STYLE_THICK_THIN_SMALL_GAP	= 0x000b;
		public static final int BORDER_LINE_STYLE_THIN_THICK_SMALL_GAP	= 0x000c;
		public static final int BORDER_LINE_STYLE_THIN_THICK_THIN_SMALL_GAP	= 0x000d;
		public static final int BORDER_LINE_STYLE_THICK_THIN_MEDIUM_GAP		= 0x000e;
		public static final int BORDER_LINE_STYLE_THIN_THICK_MEDIUM_GAP	= 0x000f;
		public static final int BORDER_LINE_STYLE_THIN_THICK_THIN_MEDIUM_GAP	= 0x0010;
		public static final int BORDER_LINE_STYLE_THICK_THIN_LARGE_GAP		= 0x0011;
		public static final int BORDER_LINE_STYLE_THIN_THICK_LARGE_GAP		= 0x0012;
		public static final int BORDER_LINE_STYLE_THIN_THICK_THIN_LARGE_GAP	= 0x0013;
		/**
		 * 0x0014 is 20. The blank line after it separates two blocks visually, but the numbering
		 * continues without a break at 0x0015 = 21.
		 */
		public static final int BORDER_LINE_STYLE_WAVE						= 0x0014;

		public static final int BORDER_LINE_STYLE_WAVY_DOUBLE 			= 0x0015;
		public static final int BORDER_LINE_STYLE_DASHED_SMALL_GAP		= 0x0016;
		public static final int BORDER_LINE_STYLE_DASH_DOT_STORKED		= 0x0017;
		public static final int BORDER_LINE_STYLE_EMBOSS3D				= 0x0018;
		public static final int BORDER_LINE_STYLE_ENGRAVE3D				= 0x0019;
		public static final int BORDER_LINE_STYLE_MINUS					= 0x001A;
		/**
		 * 0x001B = 27 is the highest border style. A new style added after it would take 0x001C =
		 * 28, unless one of the unused values 2, 4 or 5 is chosen instead.
		 */
		public static final int BORDER_LINE_STYLE_INSET					= 0x001B;

	}

	/*
	 * Line Type
	 */
	public interface EV_LINE_TYPE
	{
		/**
		 * UNKNOWN uses -1 so it sits below NONE (0) and below every named style. A test such as
		 * value > 0 therefore separates real styles from both non-style markers.
		 */
		public static final int BR_LINETYPE_UI_UNKNOWN  						= -1;

		public static final int BR_LINETYPE_UI_NONE  							= 0;

		/**
		 * The DOC block runs contiguously from 1 to 24. Blank lines split it visually into 1–8,
		 * 9–14, 15–17 and 18–24, but no value is skipped between those sub-blocks.
		 */
		public static final int BR_LINETYPE_UI_DOC1_SIMPLE_SOLID  				= 1;
		public static final int BR_LINETYPE_UI_DOC2_SIMPLE_SQDT   				= 2;
		public static final int BR_LINETYPE_UI_DOC3_SIMPLE_LOSQDT 				= 3;
		public static final int BR_LINETYPE_UI_DOC4_SIMPLE_DS     				= 4;
		public static final int BR_LINETYPE_UI_DOC5_SIMPLE_DSDT   				= 5;
		public static final int BR_LINETYPE_UI_DOC6_SIMPLE_DSDTDT				= 6;
		public static final int BR_LINETYPE_UI_DOC7_DBL_SOLID    				= 7;
		public static final int BR_LINETYPE_UI_DOC8_TPL_EQ_SOLID 				= 8;

		/**
		 * Values 9 to 14 continue directly from 8, so the blank line above marks a grouping of
		 * names, not a gap in the numbers.
		 */
		public static final int BR_LINETYPE_UI_DOC9_TKTN_SM_GP_SOLID  			= 9;
		public static final int BR_LINETYPE_UI_DOC10_TNTK_SM_GP_SOLID 			= 10;
		public static final int BR_LINETYPE_UI_DOC11_TPL_SM_GP_SOLID   			= 11;
		public static final int BR_LINETYPE_UI_DOC12_TKTN_SOLID 				= 12;
		public static final int BR_LINETYPE_UI_DOC13_TNTK_SOLID				 	= 13;
		public static final int BR_LINETYPE_UI_DOC14_TPL_SOLID  				= 14;

		public static final int BR_LINETYPE_UI_DOC15_TKTN_LA_GP_SOLID  			= 15;
		public static final int BR_LINETYPE_UI_DOC16_TNTK_LA_GP_SOLID    		= 16;
		public static final int BR_LINETYPE_UI_DOC17_TPL_LA_GP_SOLID 			= 17;

		/**
		 * This last DOC sub-block ends at 24. The next constant in the group starts at 31, so 25
		 * to 30 carry no name in this group.
		 */
		public static final int BR_LINETYPE_UI_DOC18_WAVE_ONE_SOLID 			= 18;
		public static final int BR_LINETYPE_UI_DOC19_WAVE_DBL_SOILD				= 19;
		public static final int BR_LINETYPE_UI_DOC20_DIAGONAL_SOLID 			= 20;
		public static final int BR_LINETYPE_UI_DOC21_3D_EMBOSS_SOLID 			= 21;
		public static final int BR_LINETYPE_UI_DOC22_3D_ENGRAVE_SOLID 			= 22;
		public static final int BR_LINETYPE_UI_DOC23_OUTSET_SOLID 				= 23;
		public static final int BR_LINETYPE_UI_DOC24_INSET_SOLID 				= 24;

		/**
		 * The SLIDES block starts at 31 and runs to 40, clear of the DOC block (1–24). Because the
		 * blocks do not overlap, a value's range alone tells which block it came from: for
		 * example, 33 falls in 31–40 and so is a SLIDES style.
		 */
		public static final int BR_LINETYPE_UI_SLIDES1_SIMPLE_SOLID  				= 31;
		public static final int BR_LINETYPE_UI_SLIDES2_SIMPLE_LOSQDT   				= 32;
		public static final int BR_LINETYPE_UI_SLIDES3_SIMPLE_SQDT 					= 33;
		public static final int BR_LINETYPE_UI_SLIDES4_SIMPLE_SMDSDT     			= 34;
		public static final int BR_LINETYPE_UI_SLIDES5_SIMPLE_SMDSDTDT   			= 35;
		public static final int BR_LINETYPE_UI_SLIDES6_SIMPLE_LAGPDOT				= 36;
		public static final int BR_LINETYPE_UI_SLIDES7_SIMPLE_DS    				= 37;
		public static final int BR_LINETYPE_UI_SLIDES8_SIMPLE_LODS 					= 38;
		public static final int BR_LINETYPE_UI_SLIDES9_SIMPLE_DSDT  				= 39;
		/**
		 * 40 is the highest line type. A new SLIDES entry would take 41, and 25–30 remain free
		 * between the two blocks.
		 */
		public static final int BR_LINETYPE_UI_SLIDES10_SIMPLE_LODSDT 				= 40;

	}

	public interface EV_ACTIONBAR_EVENT
	{
		/**
		 * Action bar event IDs are written in hex, and declaration order does not follow value
		 * order. Before adding an ID, check the value in hex against the whole list; for example,
		 * 0x0010 is 16 and 0x0100 is 256.
		 */
		public static final int eEV_ACTIONBAR_DEFAULT_EVENT              = 0x0000;
		public static final int eEV_ACTIONBAR_SAVE_EVENT                 = 0x0001;
		public static final int eEV_ACTIONBAR_EXPORT_EVENT               = 0x0002;
		public static final int eEV_ACTIONBAR_SAVEAS_EVENT               = 0x0003;
		public static final int eEV_ACTIONBAR_FIND_REPLACE_EVENT         = 0x0004;
		public static final int eEV_ACTIONBAR_REPLACE_EVENT              = 0x0005;
		public static final int eEV_ACTIONBAR_FULL_WIDTH_EVENT           = 0x0006;
		public static final int eEV_ACTIONBAR_TTS_EVENT                  = 0x0007;
		public static final int eEV_ACTIONBAR_MEMO_EVENT                 = 0x0008;
		public static final int eEV_ACTIONBAR_PAGE_LAYOUT_EVENT          = 0x0009; // setting -> page
		/**
		 * The value jumps from 0x0009 (9) to 0x0014 (20). The values 0x0010 to 0x0013 (16–19) are
		 * assigned further down, to hyperlink, shape, table and chart, and 0x000a to 0x000f
		 * (10–15) have no name in this group.
		 */
		public static final int eEV_ACTIONBAR_COLUMNS_EVENT              = 0x0014;
		public static final int eEV_ACTIONBAR_ROW_EVENT                  = 0x0015;
		public static final int eEV_ACTIONBAR_CELL_EVENT                 = 0x0016;
		/**
		 * Camera (0x0018) is declared before gallery (0x0017). Lookups go by value, so swapping
		 * the declaration order changes nothing.
		 */
		public static final int eEV_ACTIONBAR_CAMERA_EVENT               = 0x0018;
		public static final int eEV_ACTIONBAR_GALLERY_EVENT              = 0x0017;
		public static final int eEV_ACTIONBAR_TABLE_EVENT                = 0x0012;
		public static final int eEV_ACTIONBAR_SHAPE_EVENT                = 0x0011;
		public static final int eEV_ACTIONBAR_HYPERLINK_EVENT            = 0x0010;
		public static final int eEV_ACTIONBAR_CHART_EVENT                = 0x0013;
		public static final int eEV_ACTIONBAR_TEXTBOX_EVENT            	 = 0x0019;
		/**
		 * 0x0060 is 96. Symbol, footnote and ruler take 96–98, and the table-of-contents list
		 * skips to 0x0064 (100).
		 */
		public static final int eEV_ACTIONBAR_SYMBOL_EVENT            	 = 0x0060;
		public static final int eEV_ACTIONBAR_FOOTNOTE_EVENT            	 = 0x0061;
		public static final int eEV_ACTIONBAR_RULER_EVENT            	 = 0x0062;
		public static final int eEV_ACTIONBAR_TABLEOFCONTENT_LIST_EVENT  = 0x0064;

		/**
		 * Lasso (0x0081) is declared before ruler end (0x0080); both are decimal 129 and 128.
		 */
		public static final int eEV_ACTIONBAR_LASSO_EVENT				= 0x0081;
 		public static final int eEV_ACTIONBAR_RULER_END_EVENT			= 0x0080;


		/**
		 * The sheet block uses 0x0020 to 0x0027 (32–39). Recalculation (0x0024) is declared ahead
		 * of freeze frame (0x0023).
		 */
		public static final int eEV_ACTIONBAR_ADD_SHEET_EVENT            = 0x0020; // sheet -> sheet
		public static final int eEV_ACTIONBAR_MANAGE_SHEET_EVENT         = 0x0021;
		public static final int eEV_ACTIONBAR_PROTECT_SHEET_EVENT        = 0x0022;
		public static final int eEV_ACTIONBAR_RECALCULATION_EVENT        = 0x0024;
		public static final int eEV_ACTIONBAR_FREEZE_FRAME_EVENT         = 0x0023;
		public static final int eEV_ACTIONBAR_SORT_EVENT                 = 0x0025;
		public static final int eEV_ACTIONBAR_FILTER_EVENT               = 0x0026;
		public static final int eEV_ACTIONBAR_ERASE_FILTER_EVENT         = 0x0027;

		/**
		 * Slideshow and slide management take 0x0028 and 0x0029. The next block begins at 0x0030
		 * (48), so 0x002a to 0x002f are not assigned here.
		 */
		public static final int eEV_ACTIONBAR_SLIDESHOW_EVENT            = 0x0028; // slideshow -> slideshow
		public static final int eEV_ACTIONBAR_MANAGE_SLIDE_EVENT         = 0x0029;

		public static final int eEV_ACTIONBAR_SINGLE_SLIDE_VIEW_OFF_EVENT = 0x0030; // slideshow -> slideshow
		public static final int eEV_ACTIONBAR_SINGLE_SLIDE_NOTE_EVENT     = 0x0031;
		public static final int eEV_ACTIONBAR_FREEDRAW_EVENT     		= 0x0032;

		public static final int eEV_ACTIONBAR_BOOKMARK_EVENT             = 0x0035; // setting -> insert
		public static final int eEV_ACTIONBAR_ANNOTATION_EVENT           = 0x0036;
		public static final int eEV_ACTIONBAR_NUMBERS_LIST_EVENT         = 0x0037; // setting -> view mode
		public static final int eEV_ACTIONBAR_NUMBERS_LIST_CURRENCY_EVENT = 0x0038;
		/**
		 * The date list uses 0x0048 (72), well above its neighbours 0x0037 and 0x0038. The other
		 * values from 0x0039 to 0x0047 are shared with entries declared elsewhere in this
		 * interface.
		 */
		public static final int eEV_ACTIONBAR_NUMBERS_LIST_DATE_EVENT    = 0x0048;
		public static final int eEV_ACTIONBAR_REFLOW_EVENT = 0x0039;

		/**
		 * Colour picker (0x0034, 52) fills the slot between freedraw (0x0032) and bookmark
		 * (0x0035). 0x0033 has no name in this group.
		 */
		public static final int eEV_ACTIONBAR_COLOR_PINCKER_EVENT        = 0x0034; // etc -> etc

		public static final int eEV_ACTIONBAR_SHAPE_DRWAING_END_EVENT    = 0x0050; // slideshow  -> slide show
		public static final int eEV_ACTIONBAR_PRINT_EVENT                = 0x0051;


		public static final int eEV_ACTIONBAR_MULTI_SELECTION_EVENT         = 0x0052; // slideshow  -> slide show
		public static final int eEV_ACTIONBAR_MULTI_SELECTION_END_EVENT     = 0x0053;

		public static final int eEV_ACTIONBAR_FREEDRAW_END_EVENT         = 0x0054;

		public static final int eEV_ACTIONBAR_INSERT_SLIDE_EVENT         = 0x0055;
		public static final int eEV_ACTIONBAR_ABOUT_EVENT                = 0x0057; // etc -> home

		public static final int eEV_ACTIONBAR_ANNOTATION_LIST_TITLE_EVENT       = 0x0056; // annotation list
		public static final int eEV_ACTIONBAR_ANNOTATION_LIST_EVENT         	= 0x0070; // annotation list

		public static final int eEV_ACTIONBAR_PRINTACCOUNT_EVENT         = 0x0071;

		public static final int eEV_ACTIONBAR_SHEET_CF_ONE_INPUT_EVENT      = 0x0043;

		/**
		 * 0x2025 is 8229, far above the general block. The 0x2024–0x2027 cluster (8228–8231) is
		 * spread across this declaration and two later ones.
		 */
		public static final int eEV_ACTIONBAR_PDF_BOOKMARK_DELETE_EVENT     = 0x2025;
		public static final int eEV_ACTIONBAR_PDF_BOOKMARK_CHECK_EVENT      = 0x2026;


		/**
		 * Resize and rotate image (0x0041 and 0x0044) sit with split (0x0040), TTS stop (0x0042),
		 * one-input CF (0x0043), the mask pair (0x0045–0x0046), date list (0x0048) and shape
		 * drawing (0x0049). Together these cover 0x0040 to 0x0049 except 0x0047.
		 */
		public static final int eEV_ACTIONBAR_RESIZE_IMAGE_EVENT         = 0x0041;
		public static final int eEV_ACTIONBAR_ROTATE_IMAGE_EVENT         = 0x0044;

		public static final int eEV_ACTIONBAR_SHAPE_DRWAING_EVENT        = 0x0049;


		public static final int eEV_ACTIONBAR_TTS_STOP_EVENT             = 0x0042;
		public static final int eEV_ACTIONBAR_SPLIT_EVENT             	= 0x0040;


		public static final int eEV_ACTIONBAR_MASK_EVENT             	= 0x0045;
		public static final int eEV_ACTIONBAR_MASK_END_EVENT            = 0x0046;


		/**
		 * The conditional-format block takes 0x0065 to 0x0068 (101–104).
		 */
		public static final int eEV_ACTIONBAR_CF                         = 0x0065; // format -> CF
		public static final int eEV_ACTIONBAR_CF_RULE_MANAGE             = 0x0066;
		public static final int eEV_ACTIONBAR_CF_SCOPE_CHANGE            = 0x0067;
		public static final int eEV_ACTIONBAR_CF_TEXT_DATE_DUPLICATE     = 0x0068;

		public static final int eEV_ACTIONBAR_RECORDING_EVENT			 = 0x0076; // Window Video

		public static final int eEV_ACTIONBAR_TEXTBOX_HORI_EVENT		 = 0x0077;
		public static final int eEV_ACTIONBAR_TEXTBOX_VERTI_EVENT		 = 0x0078;


		/**
		 * Table draw, table draw end and erase use 0x0072 to 0x0074. Annotation list (0x0070) and
		 * print account (0x0071) complete the 0x0070 row.
		 */
		public static final int eEV_ACTIONBAR_TABLE_DRAW_EVENT = 0x0072; // Window Public
		public static final int eEV_ACTIONBAR_TABLE_DRAW_END_EVENT = 0x0073;
		public static final int eEV_ACTIONBAR_TABLE_EREASE_EVENT = 0x0074;

		public static final int eEV_ACTIONBAR_PAGE_ANIMATION_EVENT       = 0x0075; // setting -> page
		/**
		 * 0x0095 is 149, declared next to page animation (0x0075 = 117) even though their values
		 * are far apart.
		 */
		public static final int eEV_ACTIONBAR_PAGE_NUMBER_EVENT          = 0x0095; // insert -> page number

		public static final int eEV_ACTIONBAR_BROADCAST_EVENT          	= 0x0082;

		/**
		 * The PDF markup IDs run downward in declaration order: 0x0089, 0x0088, 0x0087 and 0x0086
		 * (137 to 134).
		 */
		public static final int eEV_ACTIONBAR_PDF_RANTANGLE_EVENT 		= 0x0089;
		public static final int eEV_ACTIONBAR_PDF_STRIKEOUT_EVENT = 0x0088;
		public static final int eEV_ACTIONBAR_PDF_UNDERLINE_EVENT = 0x0087;
		public static final int eEV_ACTIONBAR_PDF_HIGHLIGHT_EVENT = 0x0086;

		public static final int eEV_ACTIONBAR_PENDRAW_EVENT = 0x0084;
		public static final int eEV_ACTIONBAR_DOUBLELAYOUT_EVENT = 0x0083;

		public static final int eEV_ACTIONBAR_LAYOUT_EVENT				= 0x0085;

		public static final int eEV_ACTIONBAR_PDF_OVAL_EVENT			= 0x0090;

		public static final int eEV_ACTIONBAR_PDF_ARROW_EVENT			= 0x0091;

		public static final int eEV_ACTIONBAR_PDF_LINE_EVENT			= 0x0092;

		public static final int eEV_ACTIONBAR_ADD_PRINT_ACCOUNT_EVENT 	= 0x0094;

		public static final int eEV_ACTIONBAR_SINGLE_LAYOUT_EVENT		= 0x0098;
		public static final int eEV_ACTIONBAR_CONTINUOUS_LAYOUT_EVENT 	= 0x0099;

		public static final int eEV_ACTIONBAR_SLIDE_TRANSITION_END_EVENT = 0x0097;

		public static final int eEV_ACTIONBAR_MULTISELECT_GROUP_EVENT 	= 0x0093;
		
		public static final int eEV_ACTIONBAR_VIEWMODE_EVENT			= 0x0079;

		/**
		 * Header and footer options take 0x0120 to 0x0123 (288–291). The header and footer link
		 * IDs differ only by their last hex digit.
		 */
		public static final int eEV_ACTIONBAR_HEADERFOOTER_DIFF_FIRST_PAGE = 0x0120;
		public static final int eEV_ACTIONBAR_HEADERFOOTER_DIFF_ODD_EVEN_PAGES = 0x0121;
		public static final int eEV_ACTIONBAR_HEADERFOOTER_LINK_TO_PREV_HEADER = 0x0122; // header
		public static final int eEV_ACTIONBAR_HEADERFOOTER_LINK_TO_PREV_FOOTER = 0x0123; // footer

		public static final int eEV_ACTIONBAR_SPELL_CHECK_EVENT = 0x0103; // check spelling
		public static final int eEV_ACTIONBAR_CHANGE_VIEWMODE_EVENT       = 0x0119;

		/**
		 * 0x0157 is 343, declared beside column default width 0x0126 (294).
		 */
		public static final int eEV_ACTIONBAR_MORE_TTS_EVENT = 0x0157;
		public static final int eEV_ACTIONBAR_COLUMN_DEFAULT_WIDTH = 0x0126;// column width
		
		/**
		 * Slide animation, add effect and effect choice use 0x0100 to 0x0102 (256–258). Spell
		 * check follows at 0x0103.
		 */
		public static final int eEV_ACTIONBAR_SLIDE_ANIMATION_EVENT       = 0x0100;
		public static final int eEV_ACTIONBAR_SLIDE_ANIMATION_ADD_EVENT   = 0x0101; // add effect
		public static final int eEV_ACTIONBAR_SLIDE_ANIMATION_EFFECT_EVENT = 0x0102;

		/**
		 * Trace start, end and setting take 0x0140 to 0x0142 (320–322).
		 */
		public static final int eEV_ACTIONBAR_TRACE_START_EVENT			= 0x0140; // trace setting
		public static final int eEV_ACTIONBAR_TRACE_END_EVENT			= 0x0141;
		public static final int eEV_ACTIONBAR_TRACE_SETTING_EVENT		= 0x0142;
		
		public static final int eEV_ACTIONBAR_HYPERLINK_BOOKMARK_SELECT_EVENT 	= 0x0145; // bookmark
		public static final int eEV_ACTIONBAR_PDF_TEXTBOX_EVENT = 0x0143; // textbox
		public static final int eEV_ACTIONBAR_SLIDE_MOVE_EVENT = 0x0144;

		public static final int eEV_ACTIONBAR_SHARE_EVENT = 0x0146; // share

		/**
		 * Chart data range and its end are 0x0105 and 0x0106. Alignment (0x0107) and edit print
		 * account (0x0104) finish the 0x0104–0x0107 run.
		 */
		public static final int eEV_ACTIONBAR_CHART_DATA_RANGE_EVENT			= 0x0105;
		public static final int eEV_ACTIONBAR_CHART_DATA_RANGE_END_EVENT		= 0x0106;
		public static final int eEV_ACTIONBAR_ALIGNMENT_EVENT = 0x0107;
		public static final int eEV_ACTIONBAR_EDIT_PRINT_ACCOUNT_EVENT = 0x0104;

		public static final int eEV_ACTIONBAR_SLIDE_HYPERLINK_BOOKMARK_SELECT_EVENT 	= 0x0147; // bookmark
		public static final int eEV_ACTIONBAR_SHEET_RESIZE_TABLE = 0x0148; // resize table
		public static final int eEV_ACTIONBAR_PAGE_BACKGROUND_EVENT = 0x0149;

		public static final int eEV_ACTIONBAR_MOVE_TO_CELL = 0x0125; // move to cell

		public static final int eEV_ACTIONBAR_ENDPENDRAW_EVENT = 0x0124;
		public static final int eEV_ACTIONBAR_ALLOCATEPAGE_EVENT		= 0x0128;
		public static final int eEV_ACTIONBAR_ONLINEVIDEO_EVENT			= 0x0127;
		public static final int eEV_ACTIONBAR_PAGE_BACKGROUND_USER_WATERMARK_EVENT = 0x0150;
		
		public static final int eEV_ACTIONBAR_SLIDE_MASTER = 0x0152;
		public static final int eEV_ACTIONBAR_PDF_PRESENTATION_FIRTST_PAGE_EVENT = 0x0153;
		public static final int eEV_ACTIONBAR_PDF_PRESENTATION_CURRENT_PAGE_EVENT = 0x0154;
		
		/**
		 * 0x155 and 0x158 are the same hex notation without leading zeros, so they equal 0x0155
		 * (341) and 0x0158 (344). 0x0157, declared earlier, sits between them.
		 */
		public static final int eEV_ACTIONBAR_PDF_PRESENTATION_START_ALLOCATE_PAGE_EVENT = 0x155;
		public static final int eEV_ACTIONBAR_SLIDE_PRESENTATION_START_ALLOCATE_PAGE_EVENT = 0x158;
		public static final int eEV_ACTIONBAR_PAGE_COLUMN_EVENT = 0x0156;
		
		public static final int eEV_ACTIONBAR_PDF_PRESENTATION_EVENT		= 0x0130;

		public static final int eEV_ACTIONBAR_PAGE_BREAK_EVENT = 0x0160;
		
		public static final int	eEV_ACTIONBAR_INK_DISPLAY_EVENT = 0x0151;

		/**
		 * 0x129 is 297. It fills the slot between allocate page (0x0128) and PDF presentation
		 * (0x0130).
		 */
		public static final int eEV_ACTIONBAR_PAGE_MOVE_EVENT = 0x129;

		public static final int eEV_ACTIONBAR_FREEDRAW_PANNING_EVENT	= 0x0118;
		public static final int eEV_ACTIONBAR_FREEDRAW_LASSO_EVENT 		= 0x0117;
		
		/**
		 * The freedraw tool IDs run from 0x0113 to 0x0118 (275–280) across sticky note, text,
		 * shape, freeline, lasso and panning. Lasso and panning are declared above these four.
		 */
		public static final int eEV_ACTIONBAR_FREEDRAW_STICKYNOTE_EVENT = 0x0113;
		public static final int eEV_ACTIONBAR_FREEDRAW_TEXT_EVENT = 0x0114;
		public static final int eEV_ACTIONBAR_FREEDRAW_SHAPE_EVENT = 0x0115;
		public static final int eEV_ACTIONBAR_FREEDRAW_FREELINE_EVENT = 0x0116;


		/**
		 * 0x2027 (8231) belongs to the same high cluster as the PDF bookmark IDs and the
		 * insert-object ID below.
		 */
		public static final int eEV_ACTIONBAR_FREEDRAW_FREELINE_SETTING_EVENT = 0x2027;

		public static final int eEV_ACTIONBAR_INSERT_OBJECT_EVENT = 0x2024;


		/**
		 * 0x200 is 512. Every other fixed event ID is either at most 0x160 (352) or in
		 * 0x2024–0x2027, so this one stands alone.
		 */
		public static final int eEV_ACTIONBAR_THUMBNAIL_MANAGE = 0x200;

		/**
		 * The user option menu span runs from 0x1000 (4096) to 0x1020 (4128), 32 values apart. No
		 * fixed event ID in this interface falls inside it, because those are all at most 0x200
		 * (512) or between 0x2024 and 0x2027.
		 */
		public static final int eEV_ACTIONBAR_USER_OPTION_MENU_0      = 0x1000;
		public static final int eEV_ACTIONBAR_USER_OPTION_MENU_MAX      = 0x1020;	// make last fixed menu id + 1 if added option menu

		/**
		 * The user custom menu span runs from 0x500 (1280) to 0x510 (1296), 16 values apart. It is
		 * declared after the option span but lies below it in value, and it too is clear of every
		 * fixed event ID.
		 */
		public static final int eEV_ACTIONBAR_USER_CUSTOM_MENU_0      = 0x500;
		public static final int eEV_ACTIONBAR_USER_CUSTOM_MENU_MAX    = 0x510;

		
	}

	/**
	 * The three action bar button kinds are numbered 0 to 2, with NONE as 0.
	 */
	public interface  EV_ACTIONBAR_TYPE {
		public static final int eEV_ACTIONBAR_BUTTON_NONE 				= 0x0000;
		public static final int eEV_ACTIONBAR_BUTTON_TEXT 				= 0x0001;
		public static final int eEV_ACTIONBAR_BUTTON_BUTTON 			= 0x0002;
	}

	/**
	 * Wheel control kinds are numbered from 0 to 18 and from 22 to 35. No constant has the value
	 * 19, 20 or 21.
	 */
	public interface EV_WHEEL_BUTTON_TYPE {

		public static final int eEV_TABLE_COL = 0;
		public static final int eEV_TABLE_ROW = 1;

		/**
		 * The four custom edge kinds take 2 to 5 in the order top, bottom, left, right.
		 */
		public static final int eEV_CUSTOM_TOP = 2;
		public static final int eEV_CUSTOM_BOTTOM = 3;
		public static final int eEV_CUSTOM_LEFT = 4;
		public static final int eEV_CUSTOM_RIGHT = 5;

		public static final int eEV_SHEET_NUMBER_DECIMAL_PLACES = 6;
		public static final int eEV_PANEL_FONT_SIZE = 7;

		/**
		 * The paragraph and image kinds continue from 8 to 17 without a break after the panel font
		 * size (7).
		 */
		public static final int eEV_WHEEL_LINE_SPACING = 8;
		public static final int eEV_WHEEL_PARA_BEFORE = 9;
		public static final int eEV_WHEEL_PARA_AFTER = 10;
		public static final int eEV_WHEEL_PARA_LEFT = 11;
		public static final int eEV_WHEEL_PARA_RIGHT = 12;
		public static final int eEV_WHEEL_PARA_FIRST_LINE = 13;
		public static final int eEV_WHEEL_IMAGE_BRIGHT = 14;
		public static final int eEV_WHEEL_IMAGE_CONTRAST = 15;
		public static final int eEV_WHEEL_REFLECT_TRANS = 16;
		public static final int eEV_WHEEL_REFLECT_SIZE = 17;

		public static final int eEV_WHEEL_NEON_SIZE = 18;
		/**
		 * The value jumps from 18 to 25 here. 22 to 24 are assigned at the end of this interface,
		 * and 19 to 21 have no name.
		 */
		public static final int eEV_WHEEL_CELL_LINE_WIDTH = 25;
		public static final int eEV_WHEEL_SHEET_CELL_LINE_WIDTH = 26;

		public static final int eEV_WHEEL_TABLE_LINE_WIDTH = 27;
		public static final int eEV_WHEEL_IMAGE_LINE_WIDTH = 28;
		/**
		 * The print copy count (29) sits among the line width kinds (25–28), so the numbers do not
		 * group by topic.
		 */
		public static final int eEV_WHEEL_PRINT_COPY_COUNT = 29;
		public static final int eEV_WHEEL_MARKER_THICKNESS = 30;

		public static final int eEV_WHEEL_SHAPE_OPACITY = 31;
		public static final int eEV_WHEEL_3DFORMAT_DEPTH = 32;

		public static final int eEV_WHEEL_CUSTOM_COLUMN_WIDTH = 33;
		public static final int eEV_WHEEL_CUSTOM_COLUMN_SPACE = 34;
		/**
		 * 35 is the highest wheel kind, so a new kind would take 36 unless one of 19–21 is used.
		 */
		public static final int eEV_WHEEL_LIST_START_NUMBER = 35;


		/**
		 * These three line widths are declared last but take 22 to 24, the values between the neon
		 * size (18) and the cell line width (25) that remain after 19 to 21.
		 */
		public static final int eEV_WHEEL_LINE_LINE_WIDTH  = 22;
		public static final int eEV_WHEEL_SHAPE_LINE_WIDTH = 23;
		public static final int eEV_WHEEL_VIDEO_LINE_WIDTH = 24;
	}

	/**
	 * The insert-item kinds are numbered contiguously from 0x0000 to 0x0005 (0–5).
	 */
	public interface  EV_ETC_TYPE {
		public static final int eEV_NEWPAGE	 		= 0x0000;
		public static final int eEV_HEADERFOOTER	= 0x0001;
		public static final int eEV_HYPERLINK 		= 0x0002;
		public static final int eEV_BOOKMARK 		= 0x0003;
		public static final int eEV_FOOTNOTE 		= 0x0004;
		public static final int eEV_ENDNOTE		 	= 0x0005;

	}

	/*
	 * Popup Dialogs
	 */
	public interface PopupDialogEventType
	{
		/**
		 * Popup IDs start from POPUP_NONE = 0. Later values are not dense: 9–11, 24, 27, 32,
		 * 35–36, 40–41, 51, 55–56 and 62–69 have no name here.
		 */
		public static final int POPUP_NONE				= 0;
		public static final int POPUP_NUMBER_NUMBERS	= 1;
		public static final int POPUP_NUMBER_CURRENCY	= 2;
		public static final int POPUP_NUMBER_PERCENT	= 3;
		public static final int POPUP_NUMBER_SCIENTIFIC	= 4;
		/**
		 * Column width (6) is declared before row height (5).
		 */
		public static final int POPUP_COLUMN_WIDTH		= 6;
		public static final int POPUP_ROW_HEIGHT		= 5;
		public static final int POPUP_FONT_SIZE			= 7;
		public static final int POPUP_OTHERS_FONT_SIZE	= 8;
		/**
		 * The value jumps from 8 to 12, leaving 9, 10 and 11 unassigned in this group.
		 */
		public static final int POPUP_ZOOM_LIST			= 12;
		public static final int POPUP_NUMBERS_LIST		= 13;
		public static final int POPUP_INSERT_CELL_LIST	= 14;
		public static final int POPUP_DATE_LIST			= 15;
		public static final int POPUP_TIME_LIST			= 16;
		public static final int POPUP_FRACTION_LIST		= 17;
		public static final int POPUP_CLEAR_LIST		= 18;
		public static final int POPUP_DELETE_CELL_LIST	= 19;
		public static final int POPUP_DECIMAL_LIST		= 20;
		public static final int POPUP_SORT_TYPE_LIST_3	= 21;
		public static final int POPUP_SORT_DIRECTION_LIST	= 22;
		public static final int POPUP_CHART_LEGEND			= 23;
		/**
		 * 24 is skipped between the chart legend (23) and the 2003 save confirm (25).
		 */
		public static final int POPUP_2003_SAVE_CONFIRM	= 25;
		public static final int POPUP_DIALOG_PRINT_PROGRESS			= 26;
		/**
		 * These four are declared in descending order, 31, 30, 29 and 28. 27 has no name in this
		 * group.
		 */
		public static final int POPUP_LOSE_COLUMN_INFO = 31;
		public static final int POPUP_PRINT_RANGE = 30;
		public static final int POPUP_TTS_SELECT_LANGUAGE = 29;
		public static final int POPUP_DIALOG_PRINT_NOTICE = 28;
		/**
		 * The sheet rename (34) and insert image (33) IDs are reversed like the block above. 32,
		 * 35 and 36 have no name here.
		 */
		public static final int POPUP_SHEET_RENAME = 34;
		public static final int POPUP_INSERT_IMAGE = 33;
		public static final int POPUP_SLIDE_SHOW_DRAW_CONFORM = 37;
		public static final int POPUP_SLIDE_SHOW_SAVE_CONFORM = 38;
		public static final int POPUP_SLIDE_SHOW_SETTINGS = 39;
		/**
		 * The value jumps from 39 to 42, leaving 40 and 41 free.
		 */
		public static final int POPUP_NFC_PARTITIAL_SAVED = 42;
		public static final int POPUP_NFC_NOT_SAVED = 43;
		public static final int POPUP_PAGE_LAYOUT_PROGRESS = 44;

		public static final int POPUP_DIALOG_SEARCH = 45;
		public static final int POPUP_DOWNLOAD_PROGRESS = 46;
		public static final int POPUP_WORD_VIEWMODE = 47;

		public static final int POPUP_SLIDE_VIEWMODE = 48;
		public static final int POPUP_LAYOUT = 49;
		public static final int POPUP_TABLE_INSERT_CELL = 50;

		/**
		 * 51 is skipped between the table insert cell (50) and send email (52).
		 */
		public static final int POPUP_SEND_EMAIL = 52;
		public static final int POPUP_MORE_SEARCH_MENU = 53;
		public static final int POPUP_MORE_REPACE_IMAGE = 54;

		public static final int POPUP_SELECT_TABLE_CELL = 58;
		public static final int POPUP_INSERT_TABLE_CELL = 59;
		
		public static final int	POPUP_SHARE = 60;
		public static final int POPUP_PDF_BOOKMARK_RENAME = 61;
		/**
		 * 70 is the highest popup ID. 62 to 69 are unassigned between it and the PDF bookmark
		 * rename (61).
		 */
		public static final int POPUP_WORD_PAGEBREAK = 70;
		/**
		 * 57 is declared last but fills the slot below the select table cell (58). 55 and 56
		 * remain without a name.
		 */
		public static final int POPUP_DIALOG_SEND_EMAIL_NOTICE = 57;

	}
}
