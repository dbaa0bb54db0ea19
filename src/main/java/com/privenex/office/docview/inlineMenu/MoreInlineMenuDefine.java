/*
 * Holds the integer command ids of the inline menu's extra entries as constants of a nested
 * interface, so any class that implements MoreInlineMenuCmd can use the names without qualifying
 * them.
 */
package com.privenex.office.docview.inlineMenu;

public class MoreInlineMenuDefine
{
	/**
	 * Fields of an interface are implicitly public, static and final, so each id is a compile-time
	 * constant that can serve as a switch label. All values are distinct, but the range is not
	 * dense: ids run 19 through 62, then 63, 64, 66, 69 and 73 are unused, and
	 * MORE_CMDID_DUPLICATE stands alone at 100, so code must not size or index a table by assuming
	 * contiguous ids.
	 */
	public interface MoreInlineMenuCmd
	{
		static final int MORE_CMDID_FORMAT_DELETE			=	19;
		static final int MORE_CMDID_FORMAT_COPY				=	20;
		static final int MORE_CMDID_FORMAT_PASTE			=	21;
		static final int MORE_CMDID_EDIT_MEMO				=	22;
		static final int MORE_CMDID_RUN_HYPERLINK			=	23;
		static final int MORE_CMDID_EDIT_HYPERLINK			=	24;
		static final int MORE_CMDID_REMOVE_HYPERLINK		=	25;
		static final int MORE_CMDID_CALL					=	26;
		static final int MORE_CMDID_SMS						=	27;
		static final int MORE_CMDID_ADD_CONTACT				=	28;
		static final int MORE_CMDID_TTS						=	29;
		static final int MORE_CMDID_SHARE					=	30;
		static final int MORE_CMDID_GOOGLE_SEARCH			=	31;
		static final int MORE_CMDID_WIKI_SEARCH				=	32;
		static final int MORE_CMDID_REPLACE					=	33;
		static final int MORE_CMDID_RESIZE					=	34;
		static final int MORE_CMDID_ROTATE					=	35;
		static final int MORE_CMDID_MASK					=	36;
		static final int MORE_CMDID_DISTRIBUTE_ROWS			=	37;
		static final int MORE_CMDID_DISTRIBUTE_COLUMNS		=	38;
		static final int MORE_CMDID_SELECT_ALL_CELLS		=	39;
		static final int MORE_CMDID_INSERT					=	40;
		static final int MORE_CMDID_SPLIT					=	41;
		static final int MORE_CMDID_SELECT_ROWS				=	42;
		static final int MORE_CMDID_SELECT_COLUMNS			=	43;
		static final int MORE_CMDID_MERGE					=	44;
		static final int MORE_CMDID_GROUP					=	45;
		static final int MORE_CMDID_UNGROUP					=	46;
		static final int MORE_CMDID_PASTE_VALUE				=	47;
		static final int MORE_CMDID_PASTE_FORMAT			=	48;
		static final int MORE_CMDID_FILTER					=	49;
		static final int MORE_CMDID_DELETE					=	50;
		static final int MORE_CMDID_CLEAR					=	51;
		static final int MORE_CMDID_HIDE_COLUMNS			=	52;
		static final int MORE_CMDID_AUTOFIT_COLUMNS_WIDTH	=	53;
		static final int MORE_CMDID_COLUMN_WIDTH			=	54;
		static final int MORE_CMDID_HIDE_ROWS				=	55;
		static final int MORE_CMDID_AUTOFIT_ROW_HEIGHT		=	56;
		static final int MORE_CMDID_ROW_HEIGHT				=	57;
		static final int MORE_CMDID_UNHIDE_COLUMNS			=	58;
		static final int MORE_CMDID_UNHIDE_ROWS				=	59;
		static final int MORE_CMDID_MULTI_SELECTION			=	60;
		static final int MORE_CMDID_DICTIONARY_SEARCH		=	61;
		static final int MORE_CMDID_RUN_SHEET_HYPERLINK		=	62;
		static final int MORE_CMDID_CONDITIONAL_FORMAT		=	65;
		static final int MORE_CMDID_COPY_FORMAT				=	67;
		static final int MORE_CMDID_SPELL_CHECK				=	68;
		static final int MORE_CMDID_DATASHEET				=	70;
		static final int MORE_CMDID_ANIMATION				=	71;
		static final int MORE_CMDID_EDIT_ANIMATION			=	72;
		
		static final int MORE_CMDID_PASTE_FORMULA			=	74;
		static final int MORE_CMDID_INSERT_CELL				=	75;
		static final int MORE_CMDID_INSERT_ROW				=	76;
		static final int MORE_CMDID_INSERT_COL				=	77;
		static final int MORE_CMDID_DELETE_ROW				=	78;
		static final int MORE_CMDID_DELETE_COL				=	79;
		static final int MORE_CMDID_INSERT_MEMO				=	80;
		static final int MORE_CMDID_SEARCH_MENU				=	81;
		static final int MORE_CMDID_CHART_DATA_RANGE		=	82;
		
		static final int MORE_CMDID_EDIT_ANNOT	    		=	83;
		static final int MORE_CMDID_PROPERTIES_ANNOT		=	84;
		static final int MORE_CMDID_DELETE_ROWS			    =	85;
		static final int MORE_CMDID_DELETE_COLUMNS			=	86;
		/**
		 * POPUP_CMDID_CELLMARK shares this id space despite its different prefix, so 87 is taken
		 * and a new command must not reuse it.
		 */
		static final int POPUP_CMDID_CELLMARK				=	87;
		static final int MORE_CMDID_VIEW_MEMO 			    =	88;
		static final int MORE_CMDID_TABLE_ROW_DELETE	    =	89;
		static final int MORE_CMDID_TABLE_COLUMNS_DELETE	=	90;
		
		/**
		 * Values below this line are not declared in numeric order: 100 precedes 92, and 92
		 * precedes 91, so the order of declaration says nothing about the order of the ids.
		 */
		static final int MORE_CMDID_DUPLICATE		= 100;			// 복제하기
		
		// [PH] Annotaion Table
		static final int MORE_CMDID_TABLE_RESIZE		    = 92;				// 테이블 크기 변경
		static final int MORE_CMDID_TABLE_SELECT			= 91;		// 셀 선택
		
		// [PH] Image Area
		static final int MORE_CMDID_SHOW_SELECTED_AREA = 93;		// 전송 이미지 선택 영역
		static final int MORE_CMDID_IMAGE_SHARE = 94;		// 이미지 공유
		
		// [PH] Track Changes
		static final int MORE_CMDID_TRACK_REVIEW = 95;
	}
}
