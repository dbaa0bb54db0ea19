/*
 * Only EV_SHAPE_FORMAT_SELECTOR declares members; every other group is empty, so implementing one
 * of them adds no names. Its eighteen flags are implicitly public static final ints, each a
 * distinct single bit from bit 0 to bit 17. Any set of formats therefore packs into one int, and a
 * single format is tested with a bitwise AND.
 */
package com.privenex.office.evengine;

/**
 * Constants shared by the screens and the document engine (EvNative), one group per interface;
 * a class takes a group's names by implementing it.
 */
public interface E {
	/**
	 * Groups are in ASCII order of their names, which is why EV_CHART_EFFECT, with 'T' before '_',
	 * comes ahead of EV_CHAR_INPUT.
	 */
	interface EV_BOOKMARK_EDITOR_MODE {
	}
	interface EV_BORDER_LINE_WIDTH_PREFIX {
	}
	interface EV_BORDER_STYLE {
	}
	interface EV_BULLET_NUMBERING {
	}
	interface EV_CARET_DIRECTION_TYPE {
	}
	interface EV_CARET_MARK {
	}
	interface EV_CELL_DELETE_MODE {
	}
	interface EV_CELL_INSERT_DELETE {
	}
	interface EV_CELL_INSERT_MODE {
	}
	interface EV_CHART_BAR_TYPE {
	}
	interface EV_CHART_EFFECT {
	}
	interface EV_CHAR_INPUT {
	}
	interface EV_CLIPBOARD_MODE {
	}
	interface EV_CORENOTIFY2 {
	}
	interface EV_DOCTYPE {
	}
	interface EV_EDIT_CURSOR_MODE {
	}
	interface EV_EDIT_OBJECT_BASE_TYPE {
	}
	interface EV_EDIT_OBJECT_POINT_TYPE {
	}
	interface EV_EDIT_OBJECT_TYPE {
	}
	interface EV_ERROR_CODE {
	}
	interface EV_GUI_EVENT {
	}
	interface EV_HEADER_FOOTER_ACTION {
	}
	interface EV_HEADER_FOOTER_NAVIGATION {
	}
	interface EV_HEADER_FOOTER_TEMPLATE {
	}
	interface EV_HEADER_FOOTER_TYPE {
	}
	interface EV_HID_ACTION {
	}
	interface EV_IMAGE_MASK {
	}
	interface EV_INDENTATION {
	}
	interface EV_KEY_TYPE {
	}
	interface EV_MASK_ATT {
	}
	interface EV_MOVE_TYPE {
	}
	interface EV_PAGEBREAK_TYPE {
	}
	interface EV_PAGELAYOUT_SCOPE {
	}
	interface EV_PAGE_BORDER_APPLY_TO {
	}
	interface EV_PARAGRAPH_ALIGN {
	}
	interface EV_PARAGRAPH_MASK {
	}
	interface EV_PEN_MODE {
	}
	interface EV_REDO_UNDO {
	}
	interface EV_ROTATE_TYPE {
	}
	interface EV_SCREENMODE_TYPE {
	}
	interface EV_SCROLL_COMMAND_TYPE {
	}
	interface EV_SCROLL_FACTOR_TYPE {
	}
	interface EV_SELECT_CELL_MODE {
	}
	interface EV_SHAPE_3DFORMAT_BEVELTYPE_PRESET {
	}
	interface EV_SHAPE_3DROTATION_PRESET {
	}
	interface EV_SHAPE_CROPPING_SELECTOR {
	}
	interface EV_SHAPE_FILL_SELECTOR {
	}
	/** Which shape formats a call carries: one bit per format, combined with |. */
	interface EV_SHAPE_FORMAT_SELECTOR {
		/**
		 * Bit 0. For example, SFS_SHAPE_QUICKSTYLE | SFS_SHAPE_LINECOLOR gives 0x00005; then (mask
		 * & SFS_SHAPE_LINECOLOR) != 0 holds, while mask & SFS_SHAPE_FILL is 0.
		 */
		int SFS_SHAPE_QUICKSTYLE = 0x00001;
		int SFS_SHAPE_FILL = 0x00002;
		int SFS_SHAPE_LINECOLOR = 0x00004;
		int SFS_SHAPE_LINESTYLE = 0x00008;
		int SFS_SHAPE_SHADOW = 0x00010;
		int SFS_SHAPE_REFLECTION = 0x00020;
		int SFS_SHAPE_GLOW = 0x00040;
		int SFS_SHAPE_SOFTEDGE = 0x00080;
		/**
		 * Bit 8. The two 3D flags are separate bits, so 3D format and 3D rotation can be chosen
		 * apart or together, which gives 0x00300.
		 */
		int SFS_SHAPE_3DFORMATS = 0x00100;
		int SFS_SHAPE_3DROTATION = 0x00200;
		int SFS_SHAPE_PICTURECORRECTION = 0x00400;
		int SFS_SHAPE_PICTURECOLOR = 0x00800;
		int SFS_SHAPE_ARTISTICEFFECT = 0x01000;
		int SFS_SHAPE_CROPPING = 0x02000;
		/**
		 * Size and location are bits 14 and 15; both together give 0x0C000.
		 */
		int SFS_SHAPE_SIZE = 0x04000;
		int SFS_SHAPE_LOCATION = 0x08000;
		int SFS_SHAPE_TEXTBOX = 0x10000;
		/**
		 * Bit 17, the highest: all eighteen flags together give 0x3FFFF, well below the int sign
		 * bit, so a combined mask is never negative.
		 */
		int SFS_SHAPE_EDIT = 0x20000;
	}
	interface EV_SHAPE_GRADIENT_DIRECTION {
	}
	interface EV_SHAPE_GRADIENT_TYPE {
	}
	interface EV_SHAPE_LINE_ARROW_TYPE {
	}
	interface EV_SHAPE_LINE_COLOR_SELECTOR {
	}
	interface EV_SHAPE_LINE_STYLE_DASH {
	}
	interface EV_SHAPE_REFLECTION_PRESET {
	}
	interface EV_SHAPE_SHADOW_PRESET {
	}
	interface EV_SHEERT_CHART_DIMENSIONS {
	}
	interface EV_SHEET_AREA_SUB_CHART_TYPE {
	}
	interface EV_SHEET_BAR_SUB_CHART_TYPE {
	}
	interface EV_SHEET_BUBBLE_SUB_CHART_TYPE {
	}
	interface EV_SHEET_CHART_AXIS {
	}
	interface EV_SHEET_CHART_LEGEND {
	}
	interface EV_SHEET_CHART_SERIES {
	}
	interface EV_SHEET_CHART_TYPE {
	}
	interface EV_SHEET_COLUMN_SUB_CHART_TYPE {
	}
	interface EV_SHEET_DOUGHNUT_SUB_CHART_TYPE {
	}
	interface EV_SHEET_EDIT {
	}
	interface EV_SHEET_EDITOR_STATUS {
	}
	interface EV_SHEET_FORMAT {
	}
	interface EV_SHEET_LINE_SUB_CHART_TYPE {
	}
	interface EV_SHEET_PIE_SUB_CHART_TYPE {
	}
	interface EV_SHEET_RADAR_SUB_CHART_TYPE {
	}
	interface EV_SHEET_SCATTER_SUB_CHART_TYPE {
	}
	interface EV_SHEET_STOCK_SUB_CHART_TYPE {
	}
	interface EV_SHEET_SURFACE_SUB_CHART_TYPE {
	}
	interface EV_SLIDESHOW_PLAY_TYPE {
	}
	interface EV_SLIDE_TEMPLATE_TYPE {
	}
	interface EV_STATUS {
	}
	interface EV_STATUS_EX {
	}
	interface EV_TABLE_STYLE_TYPE {
	}
	interface EV_TEXTMARK_DIRECTION_TYPE {
	}
	interface EV_TTS_REQUEST_TYPE {
	}
	interface EV_VKEYS {
	}
	interface EV_WORD_BORDER_SELECTOR {
	}
	interface EV_WORD_BULLET_TYPE {
	}
	interface EV_WORD_CELL_EQUAL_WIDTH_HEIGHT {
	}
	interface EV_WORD_CELL_MERGE_SEP {
	}
	/**
	 * Last group in the ASCII order that starts at EV_BOOKMARK_EDITOR_MODE; like every group
	 * except the shape format flags, it has no members.
	 */
	interface EV_ZOOM_TYPE {
	}
}
