/*
 * Holds the mutable records passed between the document engine and the screens. Nearly all of them
 * are nested classes with public fields and no behavior. An EV object builds one long-lived
 * instance of many of these records when it is created, and each getter returns that same
 * instance. Because of this, whatever one caller writes through a getter is what the next caller
 * reads. getNewChartData, getNewSheetCF and getRange instead build a fresh object on every call.
 * Logic sits in a few places: CHART_DATA.Set and FONT_ATT.Set fill a record in one call,
 * EDITOR_OBJECT_POINTARRAY.setValue merges an int report into its range record, and small clear
 * and isValidInfo helpers reset or check a record.
 */
package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Data structures exchanged with the document engine (EvNative): the engine fills them in and the
 * screens read them and hand them back. One EV instance (EvInterface.EV()) keeps the structures
 * the engine reports into, so the screens read the latest state.
 */
public class EV {

	/**
	 * Each record from here down is created once, together with its EV, and its getter returns
	 * that same object on every call. A value written through one getter is therefore seen by
	 * every other holder of the reference. Nothing in this class copies, resets or synchronizes
	 * these objects between reads.
	 */
	ANIMATION_OBJECT mAnimationObject = new ANIMATION_OBJECT();
	public ANIMATION_OBJECT getAnimationObject() {	return mAnimationObject;	}
	CARET_INFO mCaretInfoEvent = new CARET_INFO();
	public CARET_INFO getCaretInfoEvent() {	return mCaretInfoEvent;	}
	CONFIG_INFO mConfigInfo = new CONFIG_INFO();
	public CONFIG_INFO getConfigInfo() {	return mConfigInfo;	}
	EDITOR_OBJECT_POINTARRAY mEditorObjectPointArray = new EDITOR_OBJECT_POINTARRAY();
	public EDITOR_OBJECT_POINTARRAY getEditorObjectPointArray() {	return mEditorObjectPointArray;	}
	FONT_ATT mFontAtt = new FONT_ATT();
	public FONT_ATT getFontAtt() {	return mFontAtt;	}
	DRAW_GRADIENTCOLOR_INFO mGradientDrawInfo = new DRAW_GRADIENTCOLOR_INFO();
	public DRAW_GRADIENTCOLOR_INFO getGradientDrawInfo() {	return mGradientDrawInfo;	}
	HYPER_LINK_EDITOR mHyperLinkEditor = new HYPER_LINK_EDITOR();
	public HYPER_LINK_EDITOR getHyperLinkEditor() {	return mHyperLinkEditor;	}
	/**
	 * Unlike the other shared records, this field starts as null, so getOpen returns null until
	 * something in the package assigns the field; callers must check for null before reading it.
	 */
	OPEN open = null;
	public OPEN getOpen() {	return open;	}
	PPT_SCROLLINFO_EDITOR mPPTScrollInfo = new PPT_SCROLLINFO_EDITOR();
	public PPT_SCROLLINFO_EDITOR getPPTScrollInfo() {	return mPPTScrollInfo;	}
	PAPER_INFO mPaperInfo = new PAPER_INFO();
	public PAPER_INFO getPaperInfo() {	return mPaperInfo;	}
	PDF_ANNOT_ITEM mPdfAnnotationListItem = new PDF_ANNOT_ITEM();
	public PDF_ANNOT_ITEM getPdfAnnotationListItem() {	return mPdfAnnotationListItem;	}
	PDF_BOOKMARK_LIST_ITEM mPdfBookmarkListItem = new PDF_BOOKMARK_LIST_ITEM();
	public PDF_BOOKMARK_LIST_ITEM getPdfBookmarkListItem() {	return mPdfBookmarkListItem;	}
	PPTSLIDE_PAGE_LIST mPptslidePageList = new PPTSLIDE_PAGE_LIST();
	public PPTSLIDE_PAGE_LIST getPptslidePageList() {	return mPptslidePageList;	}
	PRINT_INFO mPrintInfo = new PRINT_INFO();
	public PRINT_INFO getPrintInfo() {	return mPrintInfo;	}
	RULERBAR_PAGE_INFO mRulerbarPgInfo = new RULERBAR_PAGE_INFO();
	public RULERBAR_PAGE_INFO getRulerbarPgInfo() {	return mRulerbarPgInfo;	}
	SCREEN_INFO mScreenInfo = new SCREEN_INFO();
	public SCREEN_INFO getScreenInfo() {	return mScreenInfo;	}
	SCROLLINFO_EDITOR mScrollInfoEditor = new SCROLLINFO_EDITOR();
	public SCROLLINFO_EDITOR getScrollInfoEditor() {	return mScrollInfoEditor;	}
	SHAPE_EDIT mShapeEdit = new SHAPE_EDIT();
	public SHAPE_EDIT getShapeEdit() {	return mShapeEdit;	}
	SHAPE_PROPERTY mShapeProperty = new SHAPE_PROPERTY();
	public SHAPE_PROPERTY getShapeProperty() {	return mShapeProperty;	}
	SHAPE_QUICK_STYLE mShapeQuickStyleInfo = new SHAPE_QUICK_STYLE();
	public SHAPE_QUICK_STYLE getShapeQuickStyleInfo() {	return mShapeQuickStyleInfo;	}
	SHEET_AUTOFILTER_CONTEXT mSheetAutoFilterContext = new SHEET_AUTOFILTER_CONTEXT();
	public SHEET_AUTOFILTER_CONTEXT getSheetAutoFilterContext() {	return mSheetAutoFilterContext;	}
	SHEET_CELL_STYLE_INFO mSheetCellStyleInfo = new SHEET_CELL_STYLE_INFO();
	public SHEET_CELL_STYLE_INFO getSheetCellStyleInfo() {	return mSheetCellStyleInfo;	}
	SHEET_EDIT_C_F mSheetEditCF = new SHEET_EDIT_C_F();
	public SHEET_EDIT_C_F getSheetEditCF() {	return mSheetEditCF;	}
	SHEET_EDIT_CFS_INFO mSheetEditCFSInfo = new SHEET_EDIT_CFS_INFO();
	public SHEET_EDIT_CFS_INFO getSheetEditCFSInfo() {	return mSheetEditCFSInfo;	}
	SHEET_FORMAT mSheetFormat = new SHEET_FORMAT();
	public SHEET_FORMAT getSheetFormat() {	return mSheetFormat;	}
	SHEET_INFO mSheetInfo = new SHEET_INFO();
	public SHEET_INFO getSheetInfo() {	return mSheetInfo;	}
	SHEET_SCROLLINFO_EDITOR mSheetScrollInfo = new SHEET_SCROLLINFO_EDITOR();
	public SHEET_SCROLLINFO_EDITOR getSheetScrollInfo() {	return mSheetScrollInfo;	}
	SLIDE_SHOW_SETTING mSlideShowSetting = new SLIDE_SHOW_SETTING();
	public SLIDE_SHOW_SETTING getSlideShowSetting() {	return mSlideShowSetting;	}
	SORTING_INFO mSortingInfo = new SORTING_INFO();
	public SORTING_INFO getSortingInfo() {	return mSortingInfo;	}
	TABLE_INFO mTableInfo = new TABLE_INFO();
	public TABLE_INFO getTableInfo() {	return mTableInfo;	}
	THUMBNAIL_DATA mThumbnailData = new THUMBNAIL_DATA();
	public THUMBNAIL_DATA getThumbnailData() {	return mThumbnailData;	}
	TOUCH_INFO mTouchInfo = new TOUCH_INFO();
	public TOUCH_INFO getTouchInfo() {	return mTouchInfo;	}
	WATERMARK mWatermark = new WATERMARK();
	public WATERMARK getWatermark() {	return mWatermark;	}
	WORD_REVIEWER_INFO mWordReviewerInfo = new WORD_REVIEWER_INFO();
	public WORD_REVIEWER_INFO getWordReviewerInfo() {	return mWordReviewerInfo;	}
	/**
	 * Returns a new CHART_DATA on every call rather than a shared one, so the caller owns it and
	 * filling it does not disturb any other chart data.
	 */
	public CHART_DATA getNewChartData() {	return new CHART_DATA();	}
	/**
	 * Also builds a fresh rule on each call. This is the way to get independent entries, for
	 * example for a SHEET_EDIT_C_F[] list, instead of reusing the single shared mSheetEditCF.
	 */
	public SHEET_EDIT_C_F getNewSheetCF() {	return new SHEET_EDIT_C_F();	}
	/**
	 * Despite the getter-style name, this creates a new RANGE each time; two calls never return
	 * the same object, and nothing is stored in EV.
	 */
	public RANGE getRange() {	return new RANGE();	}

	/**
	 * Held by SHEET_EDIT_C_F.aboveAverageProperty, and created with it, so it exists for every
	 * rule whatever that rule's type is.
	 */
	public static class ABOVE_AVERAGE_PROPERTY {
		public boolean bAboveAverage;
		public boolean bEqualAverage;
		public int nBorderColor;
		public int nFillColor;
		public int nStdDev;
		public int nTextColor;
	}
	/**
	 * nColorinfo is built in the field initializer, so a new instance always has a non-null color
	 * record to write into.
	 */
	public static class ANIMATION_INFO {
		public int nAngle;
		public COLOR_INFO nColorinfo = new COLOR_INFO();
		public int nDelay;
		public int nDuration;
		public int nFrameID;
		public int nFrameType;
		public int nOrder;
		public int nPageNum;
		public int nPresetClass;
		public int nPresetID;
		public int nScaleX;
		public int nScaleY;
		public int nSubType;
		public int nTimingType;
		public int nTransparency;
	}
	/**
	 * The order array starts as null and its count is a separate field; nothing here allocates the
	 * array or keeps nAnimationOrderCnt equal to its length. The point-array record below, by
	 * contrast, preallocates its own ptAnimationOrder.
	 */
	public static class ANIMATION_OBJECT {
		public int nAnimationOrderCnt;
		public int nFrameId;
		public int[] ptAnimationOrder;
	}
	/**
	 * Plain annotation record: the four edge coordinates and the position are separate ints, and
	 * the three text fields start as null until assigned.
	 */
	public static class ANNOT_ITEM {
		public int bottom;
		public int color;
		public int fillColor;
		public int left;
		public int nIndex;
		public int nPageNum;
		public int nPosX;
		public int nPosY;
		public int nSubType;
		public int nThickness;
		public int nType;
		public int opacity;
		public int pAnnot;
		public String pText;
		public int right;
		public int style;
		public String szAuthor;
		public String szContents;
		public String szSubject;
		public int time;
		public int top;
	}
	/**
	 * Like several other classes in this file, it declares no fields, so an instance can be
	 * created and passed around but carries no values.
	 */
	public static class AUTO_CORRECTION_OPTION {
	}
	public static class AUTO_TEXT_INFO {
	}
	public static class BOOKMARK_INFO {
		public int nPage;
	}
	public static class BOOKMARK_LABEL {
	}
	public static class BOOK_CLIP {
	}
	public static class BORDER_LINE_INFO {
		public boolean bExist;
		public int nColor;
		public int nLineStyle;
		public int nSpace;
		public int nWidthPrefix;
	}
	public static class BULLET_ITEM {
		public int nBulletItemMode;
		public int nBulletItemType;
	}
	public static class BULLET_STATE {
	}
	/**
	 * sBulletItem starts as null; whoever fills this record must allocate the array before storing
	 * BULLET_ITEM entries in it.
	 */
	public static class BULLET_TYPE {
		public int nOutlineNumer;
		public BULLET_ITEM[] sBulletItem;
	}
	public static class BWP_CHART {
	}
	public static class BWP_GRAP_ATTR_INFO {
		/**
		 * bReplacementAllowed is an int rather than a boolean, as with many b-prefixed fields
		 * here; such flags are tested against 0, not used directly as conditions.
		 */
		public int bReplacementAllowed;
		public int eObjectType;
		public int nShapeType;
	}
	public static class BWP_OP_INFO {
		public int nCaretMode;
		public int nObjectType;
		public int nStatusOP;
		public int nStatusOPEx;
	}
	public static class BWP_SPLITCELL_MAXNUM {
	}
	/**
	 * The shared caret record returned by getCaretInfoEvent; bCaret is an int flag, and the
	 * position and size fields are plain ints with no unit conversion here.
	 */
	public static class CARET_INFO {
		public int bCaret;
		public int nDirection;
		public int nFrameType;
		public int nHeight;
		public int nWidth;
		public int nX;
		public int nY;
	}
	public static class CARET_POS {
		public int nColPos;
		public int nParaPos;
	}
	public static class CELL_PROPERTY {
	}
	public static class CELL_VALUE_BASE_PROPERTY {
		/**
		 * All three custom attribute groups are created eagerly, so code can reach any nested
		 * field on a new instance without a null check, whichever one a rule ends up using.
		 */
		public COLOR_SCALE_CUSTOM_ATTR colorScaleCustomAttr = new COLOR_SCALE_CUSTOM_ATTR();
		public DATABAR_CUSTOM_ATTR databarCustomAttr = new DATABAR_CUSTOM_ATTR();
		public ICONSET_CUSTOM_ATTR iconsetCustomAttr = new ICONSET_CUSTOM_ATTR();
	}
	/**
	 * Every array here starts as null and the flags are chars rather than booleans; readers need
	 * to check for null before indexing.
	 */
	public static class CHART_AXES {
		public int[] bAxesInfo;
		public char[] bExistAxes;
		public char bHasMinusValue;
		public char[] bScaleInfo;
		public double[] dLogBase;
		public int[] nAlignment;
		public int nChart;
		public int[] nUnitIndex;
	}
	public static class CHART_AXES_LAYOUT_INFO {
	}
	public static class CHART_AXISLAYOUT {
	}
	public static class CHART_CATEGORY_FILTER_INFO {
	}
	/**
	 * Owns its own CHART_DATA and RANGE, created with it, so filling stChartData does not touch
	 * the shared data from getNewChartData or any other chart.
	 */
	public static class CHART_CREATE_MODIFY {
		public int bExternData;
		public char bPlotVisOnly;
		public int nChartStyle;
		public int nLegend;
		public int nMainType;
		public int nModify;
		public int nSeriesIn;
		public int nSubType;
		public CHART_DATA stChartData = new CHART_DATA();
		public String szTitle;
		public String szXAxis;
		public String szYAxis;
		public RANGE tRange = new RANGE();
	}
	/**
	 * Chart description whose series values live in serialData, one SERIAL_DATA per series name;
	 * Set below is the only code here that builds those rows.
	 */
	public static class CHART_DATA {
		public boolean bEdit;
		public int bExternData;
		public int bFrameBorder;
		public int bPlaceHolder;
		public int bPlotBorder;
		public int bPlotVisOnly;
		public int bSeriesInRows;
		public int bTitleOverlay;
		public int nBarType;
		public int nChartType;
		public int nDimension;
		public int nItemCnt;
		public int nLegend;
		public short nMainType;
		public int nSerialCnt;
		public int nStyleID;
		public int nSubType;
		public SERIAL_DATA[] serialData;
		public String[] strItemName;
		public String[] strSerialName;
		public String szRange;
		public String szTitle;
		public String szXAxisTitle;
		public String szYAxisTitle;
		public RANGE tRange = new RANGE();

		/** Fills the chart data in one call (a new chart or the one being edited). */
		public void Set(int chartType, String[] serialData, String[] serialName, String[] itemName, int seriesInRows, String title, String xAxis, String yAxis, int legend, int dimension, int barType, int styleID, boolean edit) {
			// Set overwrites only the fields named by its parameters; nMainType, nSubType,
			// szRange, tRange and the b-prefixed border, placeholder, plot and title flags keep
			// their earlier values, so reusing an instance carries them over.
			this.nChartType = chartType;
			// The number of series comes from serialName, not from serialData; a null name array
			// means zero series.
			int rows = serialName == null ? 0 : serialName.length;
			// serialData is read as one flat, row-major array. Example: 2 names and 6 values give
			// cols 3; with 7 values, integer division still gives 3 and the last value is dropped.
			// With zero series, cols is 0 and serialData is not read at all.
			int cols = rows == 0 || serialData == null ? 0 : serialData.length / rows;
			// The previous series array is replaced, never merged, so series from an earlier Set
			// do not survive.
			this.serialData = new SERIAL_DATA[rows];
			for (int i = 0; i < rows; i++) {
				this.serialData[i] = new SERIAL_DATA();
				// Series i takes the slice [i*cols, (i+1)*cols). In the 2x3 example, series 0 gets
				// values 0..2 and series 1 gets values 3..5. copyOfRange makes a new array, so
				// later changes to the caller's flat array do not reach strRow.
				this.serialData[i].strRow = java.util.Arrays.copyOfRange(serialData, i * cols, (i + 1) * cols);
			}
			// Unlike the row slices, the name arrays are stored as the same references the caller
			// passed in, so changes to those arrays show through here.
			this.strSerialName = serialName;
			this.strItemName = itemName;
			// Matches the rows count computed above, so it always equals serialData.length after
			// Set.
			this.nSerialCnt = serialName == null ? 0 : serialName.length;
			// The item count comes only from itemName and is not checked against cols, so the two
			// can differ if the arrays passed in do not line up.
			this.nItemCnt = itemName == null ? 0 : itemName.length;
			this.bSeriesInRows = seriesInRows;
			this.szTitle = title;
			this.szXAxisTitle = xAxis;
			this.szYAxisTitle = yAxis;
			this.nLegend = legend;
			this.nDimension = dimension;
			this.nBarType = barType;
			this.nStyleID = styleID;
			this.bEdit = edit;
		}
	}
	public static class CHART_DATALABEL {
		public int bEnableNumFmt;
		public int nDecPlaces;
		public int nFlag;
		public int nLabelPos;
		public int nNegativeType;
		public int nSeperatePos;
		public int nShowOption;
		public int nType;
	}
	public static class CHART_ELEMENT_SELECTION {
	}
	public static class CHART_ERRORBAR_DETAIL_INFO {
	}
	public static class CHART_FONT {
		public String fName;
		public float fRatio;
	}
	public static class CHART_SELECT {
	}
	public static class CHART_SERIES_FILTER_INFO {
	}
	public static class CHART_STYLE {
		public int nStyle;
	}
	/**
	 * The style count and the style array are separate fields; the array starts as null and
	 * nothing here keeps nChartStyleCnt equal to its length.
	 */
	public static class CHART_STYLE_LIST_INFO {
		public int nChartStyleCnt;
		public int[] nChartStyleList;
	}
	public static class CHART_TABLE {
	}
	public static class CHART_TITLE {
		public int nModifyMask;
		public String szTitle;
		public String szXTitle;
		public String szYTitle;
	}
	public static class CLBSHEET_SELECTION {
	}
	public static class COLLABORATION_CONTENT {
	}
	public static class COLLABORATION_COWORKER {
	}
	/**
	 * nColor is a long while most color fields in this file are int, so copying between the two
	 * needs an explicit cast, which keeps only the low 32 bits.
	 */
	public static class COLOR_INFO {
		public long nColor;
		public int nThemePaletteIndex;
	}
	public static class COLOR_SCALE_CUSTOM_ATTR {
		public int nCfvoMaxType;
		public int nCfvoMidType;
		public int nCfvoMinType;
		public int nMaxColor;
		public int nMidColor;
		public int nMinColor;
		public String szCFRuleValueMax;
		public String szCFRuleValueMid;
		public String szCFRuleValueMin;
	}
	/**
	 * The shared record from getConfigInfo; page numbers and zoom values are stored as given, and
	 * nothing here keeps nCurPage within nTotalPages or nZoomRatio between nMinZoom and nMaxZoom.
	 */
	public static class CONFIG_INFO {
		public int nCurCenterPage;
		public int nCurPage;
		public int nFitToWidthZoomValue;
		public int nMaxZoom;
		public int nMinZoom;
		public int nReflowState;
		public int nTotalPages;
		public int nZoomRatio;
	}
	public static class CONTAIN_FORMAT_OPTION_PROPERTY {
		public int nBorderColor;
		public int nFillColor;
		public int nOperatorType;
		public int nTextColor;
		public String szCFRuleFormula1;
		public String szCFRuleFormula2;
		public String szCFRuleTimePeriod;
	}
	public static class CURRENT_CHAR_POS_INFO {
	}
	public static class CUSTOM_THEME_COLOR_THUMBNAIL {
	}
	public static class ConCurInfo {
	}
	/**
	 * Held by CELL_VALUE_BASE_PROPERTY beside the color scale and icon set groups; its min and max
	 * rule values are strings, not numbers.
	 */
	public static class DATABAR_CUSTOM_ATTR {
		public boolean bDrawBorder;
		public boolean bGradiant;
		public boolean bRTL;
		public boolean bSameAsPositiveBorder;
		public boolean bSameAsPositiveFill;
		public boolean bShowValue;
		public int nAxisColor;
		public int nAxisType;
		public int nBorderColor;
		public int nCfvoMaxType;
		public int nCfvoMinType;
		public int nFillColor;
		public int nNegativeAxisColor;
		public int nNegativeBorderColor;
		public int nNegativeFillColor;
		public String szCFRuleValueMax;
		public String szCFRuleValueMin;
	}
	public static class DRAW_CELLLINE {
	}
	/**
	 * The three gradient colors and the selected color are longs, matching COLOR_INFO.nColor
	 * rather than the int colors used elsewhere.
	 */
	public static class DRAW_GRADIENTCOLOR_INFO {
		public boolean bBright;
		public boolean bSupport;
		public long lColor1;
		public long lColor2;
		public long lColor3;
		public long lSelectedColor;
	}
	public static class DROPCAPINFO {
	}
	public static class DUALVIEW_POS {
		public int nPosX;
		public int nPosY;
	}
	public static class DUP_UNIQUE_PROPERTY {
		public int nBorderColor;
		public int nFillColor;
		public int nTextColor;
	}
	public static class EDIT {
		public short nDataType;
		public short nPrimaryKey;
		public short nResultType;
		public int nRetMode;
		public String pHTML;
		public String pImagePath;
		public String pText;
	}
	/**
	 * Each per-point array is preallocated to MAX_POINTS with every slot already constructed, so
	 * readers can index slots 0 to 9 without null checks. The separate counts say how many slots
	 * hold current data, and nothing here stops a count from exceeding MAX_POINTS.
	 */
	public static class EDITOR_OBJECT_POINTARRAY {
		public EDIT_OBJECT_RANGE ptObjRange = new EDIT_OBJECT_RANGE();
		public int nObjPointCnt;
		public int nMultiObj;
		public int bClipEnable;
		public Point clipStart = new Point();
		public Point clipEnd = new Point();
		/**
		 * MAX_POINTS is a static final constant, so it already holds 10 when these instance
		 * initializers run, even though it is declared further down.
		 */
		public OBJ_POINT[] ptObjPoint = OBJ_POINT.array(MAX_POINTS);
		public int nSmartGuidesCnt;
		public int[] ptSmartGuidesType = new int[MAX_POINTS];
		public Point[] ptSmartGuidesStart = points(MAX_POINTS);
		public Point[] ptSmartGuidesEnd = points(MAX_POINTS);
		public int nAdjustHandleCnt;
		public OBJ_POINT[] ptAdjustHandlePoint = OBJ_POINT.array(MAX_POINTS);
		public int nConnectionPointCnt;
		public OBJ_POINT[] ptConnectionPoint = OBJ_POINT.array(MAX_POINTS);
		public int nAnimationCount;
		public int nAnimationOrderCnt;
		public int[] ptAnimationOrder = new int[MAX_POINTS];

		/** Room for the points, guides and handles one report carries. */
		public static final int MAX_POINTS = 10;

		/**
		 * Puts a distinct Point in every slot, so changing one guide point never moves another; a
		 * shared instance would make all slots alias one object.
		 */
		private static Point[] points(int n) {
			Point[] p = new Point[n];
			for (int i = 0; i < n; i++)
				p[i] = new Point();
			return p;
		}

		/** A marked point of the object and what kind of handle it is. */
		public static class OBJ_POINT {
			public Point point = new Point();
			public int nObjectType;

			/**
			 * Same idea as points: each slot gets its own OBJ_POINT with its own Point, so no two
			 * slots share state.
			 */
			static OBJ_POINT[] array(int n) {
				OBJ_POINT[] a = new OBJ_POINT[n];
				for (int i = 0; i < n; i++)
					a[i] = new OBJ_POINT();
				return a;
			}
		}

		/**
		 * Takes the engine's point report (EvNative.OnObjectPoints) in this order: object type,
		 * start x/y, end x/y, editing state, editing start x/y, editing end x/y, editing angle,
		 * rotate angle, object size x/y, start point on the page x/y, marking rect count, start and
		 * end mark direction, frame id, edit info, line start/end point lock, 3D text rotation.
		 * A shorter report leaves the remaining values as they were.
		 */
		public void setValue(int[] v) {
			// A null report is ignored and leaves the whole range record as it was.
			if (v == null)
				return;
			EDIT_OBJECT_RANGE r = ptObjRange;
			// One slot for each of the 24 values in the documented report order, from object type
			// at index 0 to the 3D-rotation flag at index 23.
			int[] all = new int[24];
			// Snapshots the current values in exactly the write-back order below, with the boolean
			// encoded as 1 or 0, so slots the report does not reach can be written back unchanged.
			int[] cur = { r.nObjectType, r.startPoint.x, r.startPoint.y, r.endPoint.x, r.endPoint.y, r.eEditing,
					r.editingStartPoint.x, r.editingStartPoint.y, r.editingEndPoint.x, r.editingEndPoint.y,
					r.nEditingAngle, r.nRotateAngle, r.sObjectSize.x, r.sObjectSize.y, r.startPointFromPage.x,
					r.startPointFromPage.y, r.nMarkingRectCount, r.startMarkDirection, r.endMarkDirection, r.nFrameID,
					r.nObjectEditInfo, r.nIsLineStartPointLock, r.nIsLineEndPointLock, r.bSupportTxt3DRotate ? 1 : 0 };
			// Starts the merge buffer from the snapshot; all and cur both have 24 entries.
			System.arraycopy(cur, 0, all, 0, all.length);
			// Overlays the report on the front of the buffer. Example: a 5-value report replaces
			// the object type and the start and end points, and slots 5 to 23 keep their snapshot
			// values. A 30-value report uses only its first 24 values.
			System.arraycopy(v, 0, all, 0, Math.min(v.length, all.length));
			// The write-back indices must mirror the snapshot order in cur; if the two disagree, a
			// short report would move values that were untouched into the wrong fields.
			r.nObjectType = all[0];
			r.startPoint.set(all[1], all[2]);
			r.endPoint.set(all[3], all[4]);
			r.eEditing = all[5];
			r.editingStartPoint.set(all[6], all[7]);
			r.editingEndPoint.set(all[8], all[9]);
			r.nEditingAngle = all[10];
			r.nRotateAngle = all[11];
			r.sObjectSize.set(all[12], all[13]);
			r.startPointFromPage.set(all[14], all[15]);
			r.nMarkingRectCount = all[16];
			r.startMarkDirection = all[17];
			r.endMarkDirection = all[18];
			r.nFrameID = all[19];
			r.nObjectEditInfo = all[20];
			r.nIsLineStartPointLock = all[21];
			r.nIsLineEndPointLock = all[22];
			// Any nonzero value turns the flag on; only 0 turns it off.
			r.bSupportTxt3DRotate = all[23] != 0;
		}

		/**
		 * setValue writes only the fields up to bSupportTxt3DRotate; the group, rotation, image
		 * and feature flags declared after it are never changed by a report and keep whatever was
		 * last assigned.
		 */
		public static class EDIT_OBJECT_RANGE {
			public int nObjectType;
			public Point startPoint = new Point();
			public Point endPoint = new Point();
			public int eEditing;
			public Point editingStartPoint = new Point();
			public Point editingEndPoint = new Point();
			public int nEditingAngle;
			public int nRotateAngle;
			public Point sObjectSize = new Point();
			public Point startPointFromPage = new Point();
			public int nMarkingRectCount;
			public int startMarkDirection;
			public int endMarkDirection;
			public int nFrameID;
			public int nObjectEditInfo;
			public int nIsLineStartPointLock;
			public int nIsLineEndPointLock;
			public boolean bSupportTxt3DRotate;
			public int bGroupEnabled;
			public int bRotationEnabled;
			public int bPureImage;
			public boolean bDML;
			public boolean bSupport3D;
			public boolean b2007DocxVML;
			public boolean bSupport3DBevel;
			public boolean b3D;
			public boolean b3DBevel;
			public boolean bSupportBgFillStyle;
			public boolean bSupportArtisticEffects;
			public boolean bSupportPerspectiveShadowForPPT;
			public boolean bODTFrame;
		}
	}
	public static class ENCLOSE_CHAR_INFO {
	}
	public static class EXPRESSION_PROPERTY {
		public int nBorderColor;
		public int nFillColor;
		public int nTextColor;
		public String szCFRuleExpression;
	}
	public static class FIELD_FORMULA_CMD {
	}
	public static class FIT_TEXT_DATA {
	}
	/**
	 * The shared record from getFontAtt; Set on that instance changes the font every other reader
	 * sees.
	 */
	public static class FONT_ATT {
		public float fSpacing;
		public float fTextVerticalPos;
		public long nBColor;
		public int nCharSet;
		public int nEmphasisType;
		public long nFColor;
		public int nFScale;
		public int nFontAtt;
		public int nFontAttEx;
		public int nFontSize;
		public int nMaskFontAttEx;
		public int nPitch;
		public long nUColor;
		public int nUnderlineAtt;
		public String szEngFontName;
		public String szFontName;

		/** Fills the font attributes in one call. */
		public void Set(String fontName, int fontSize, int underlineAtt, int fontAtt, int fontAttEx, long fColor, long bColor, long uColor, int charSet, int pitch, int fScale, float spacing, float textVerticalPos) {
			// Set leaves nEmphasisType, nMaskFontAttEx and szEngFontName untouched, so they keep
			// values from any earlier fill.
			szFontName = fontName;
			nFontSize = fontSize;
			nUnderlineAtt = underlineAtt;
			nFontAtt = fontAtt;
			nFontAttEx = fontAttEx;
			nFColor = fColor;
			nBColor = bColor;
			nUColor = uColor;
			nCharSet = charSet;
			nPitch = pitch;
			nFScale = fScale;
			fSpacing = spacing;
			fTextVerticalPos = textVerticalPos;
		}
	}
	/**
	 * Differs from FONT_ATT: the size is a float here and there are separate English and Han font
	 * name fields.
	 */
	public static class FONT_INFO {
		public int bUndo;
		public float fFSize;
		public long nBColor;
		public long nFColor;
		public int nFontAtt;
		public int nHeight;
		public int nMaskFontAtt;
		public int nMaskFontAttEx;
		public long nUColor;
		public int nUNum;
		public int nWidth;
		public String szEngFontName;
		public String szHanFontName;
	}
	public static class FRAME_DETECTION_AREA {
		public int m_dDeviceDIP;
		public int m_nAdjustHandleDetectionMargin;
		public int m_nCtrlBoxMargin;
		public int m_nFrameDetectionMargin;
		public int m_nRotCtrlBoxHeight;
		public int m_nSheetDetectionMargin;
		public int m_nVMLShapeHandlePosMargin;
	}
	public static class GESTURE_EVENT {
	}
	/**
	 * The stop array starts as null and nGradientStopNumbers is kept apart from it; nothing here
	 * keeps the count equal to the array length.
	 */
	public static class GRADIENT_FILL {
		public float fGradientAngle;
		public int nGBlur;
		public int nGBlurCenter;
		public int nGradientDirection;
		public int nGradientStopNumbers;
		public int nGradientType;
		public int nPreset;
		public int nXOffset;
		public int nYOffset;
		public GRADIENT_STOP[] stGradientStop;
	}
	/**
	 * Each stop owns its own COLOR_INFO, created with it, so stops never share a color object.
	 */
	public static class GRADIENT_STOP {
		public COLOR_INFO nGradientStopColor = new COLOR_INFO();
		public int nGradientStopLocation;
		public int nGradientStopTranparency;
	}
	public static class GUIDES_INFO {
	}
	public static class GUI_BORDER_EVENT {
		public boolean bBorderOutlineEnabled;
		public int nBorderLeftColor;
		public int nBorderMask;
		public int nBorderStyle;
		public int nBorderWidth;
		public int nCellColor;
		public int nColorMask;
	}
	public static class GUI_SHEET_CHART_DATATABLEINFO_EVENT {
	}
	public static class GUI_SHEET_CHART_EVENT {
	}
	public static class HEADER_FOOTER {
	}
	public static class HEADER_FOOTER_EDIT {
	}
	public static class HEADER_FOOTER_NAVIGATION {
		public int nCommand;
	}
	public static class HEADER_FOOTER_OPTION {
		public boolean bFooterLinkedToPreviousSection;
		public boolean bHeaderLinkedToPreviousSection;
		public boolean bOptionDifferentFirstPage;
		public boolean bOptionDifferentOddEvenPage;
	}
	public static class HEADER_FOOTER_POSITION {
	}
	public static class HEADER_FOOTER_TEMPLATE {
		public int nAction;
		public int nTemplateID;
		public int nType;
	}
	/**
	 * The shared link record from getHyperLinkEditor; its strings start as null until a report
	 * fills them.
	 */
	public static class HYPER_LINK_EDITOR {
		public boolean bAutoHyper;
		public boolean bUse;
		public int nLinkType;
		public int nLinkTypeMouseOver;
		public int nPageNum;
		public int nRunType;
		public int nSheet;
		public String szHyperCell;
		public String szHyperLink;
		public String szHyperText;
	}
	public static class ICONSET_CUSTOM_ATTR {
		public boolean bIconsetGte1;
		public boolean bIconsetGte2;
		public boolean bIconsetGte3;
		public boolean bIconsetGte4;
		public boolean bIconsetReverse;
		public boolean bShowValue;
		public int nCfvoType1;
		public int nCfvoType2;
		public int nCfvoType3;
		public int nCfvoType4;
		public int nIconType;
		public String szCFRuleValue1;
		public String szCFRuleValue2;
		public String szCFRuleValue3;
		public String szCFRuleValue4;
	}
	public static class INVALID_DRAW_INFO {
	}
	public static class LINE_ARROW {
		public int nBeginSize;
		public int nBeginType;
		public int nEndSize;
		public int nEndType;
	}
	public static class LINE_NUMBER_INFO {
		public int eLineReStart;
		public int nLineCountBy;
		public int nLineDistance;
		public int nLineStartNum;
	}
	public static class LOWVISIONBOOKMARK_INFO {
	}
	public static class MANAGER_PPT_SIZE {
	}
	public static class MEDIA_INFO {
		public boolean bLoop;
	}
	public static class MEMO_CMD_DATA {
		public boolean bShow;
		public int nMemoId;
		public int page_num;
		public String strMemo;
		public String szAuthor;
		public String szDate;

		/** Empties the memo before the next command fills it. */
		public void clear() {
			// Resets every field of the memo: flags and ids to 0 or false, and strings to null
			// rather than empty, so readers must handle null after a clear.
			bShow = false;
			nMemoId = 0;
			page_num = 0;
			strMemo = null;
			szAuthor = null;
			szDate = null;
		}
	}
	public static class MULTILEVEL_INFO {
	}
	public static class MULTI_ITEM_INFO {
		public int nObjectCount;
	}
	/**
	 * Carries every field of OPEN plus page width and height, orientation and template index.
	 */
	public static class NEW_DOC {
		public int nHeight;
		public int nLoadFlag;
		public int nLocale;
		public int nOrientation;
		public int nPageHeight;
		public int nPageWidth;
		public int nScreenMode;
		public int nTemplateIndex;
		public int nWidth;
		public String szBookmarkPath;
		public String szFilePath;
		public String szTempPath;
	}
	public static class NoteInfo {
	}
	public static class OBJECT_LISTS {
	}
	public static class OBJECT_SHOWHIDE {
	}
	public static class OPEN {
		public int nHeight;
		public int nLoadFlag;
		public int nLocale;
		public int nScreenMode;
		public int nWidth;
		public String szBookmarkPath;
		public String szFilePath;
		public String szTempPath;
	}
	/**
	 * A record separate from OPEN; it shares only the file and temp path fields, and adds mode,
	 * repair, read-only and two password strings.
	 */
	public static class OPEN_EX {
		public boolean bReadOnly;
		public boolean bRepair;
		public int nOpenMode;
		public String szFilePath;
		public String szOpenPassword;
		public String szTempPath;
		public String szWritePassword;
	}
	public static class OUTLINEMODE_LAYOUT_INFO {
	}
	public static class PAGE_DISPLAY_INFO {
		public int nPageFooterBoundaryHeight;
		public int nPageHeaderBoundaryHeight;
		public int nPageHeight;
		public int nPageNum;
		public int nPageWidth;
		public int nScreenPagePosX;
		public int nScreenPagePosY;

		/** True once the engine has reported the page (it has a size). */
		public boolean isValidInfo() {
			// Both sides must be positive. A new instance (0 x 0) gives false, as does a 0 x 800
			// or negative-width page; 600 x 800 gives true.
			return nPageWidth > 0 && nPageHeight > 0;
		}
	}
	/**
	 * lineNumber is created eagerly, but the column width and spacing arrays start as null and
	 * nColNum is kept apart from them.
	 */
	public static class PAPER_INFO {
		public boolean bEqualWidth;
		public boolean bGutterAtTop;
		public int eColumnLineStyle;
		public int eColumnType;
		public int eMenuType;
		public int ePaperApply;
		public int ePaperMargin;
		public int eTextFlow;
		public LINE_NUMBER_INFO lineNumber = new LINE_NUMBER_INFO();
		public int nBottom;
		public int nColNum;
		public int[] nColSpace;
		public int[] nColWid;
		public int nColumnLineColor;
		public int nColumnLineThickness;
		public int nFace;
		public int nFooter;
		public int nGutter;
		public int nHeader;
		public int nLeft;
		public int nPageDirection;
		public int nPaperHeight;
		public int nPaperMask;
		public int nPaperSize;
		public int nPaperWidth;
		public int nRight;
		public int nTop;
		public int nVAlign;
	}
	public static class PAPER_LAYOUT_PRESET {
	}
	public static class PARAASIAN_INFO {
	}
	public static class PARAATT_INFO {
		public int a_Bidi;
		public int a_FirstLineType;
		public int a_FirstLineValue;
		public int a_Flow;
		public int a_HAlign;
		public int a_LeftMargineValue;
		public int a_LineSpace;
		public double a_LineSpaceValue;
		public int a_MaskAtt;
		public int a_ParaBottomValue;
		public int a_ParaTopValue;
		public int a_RightMarginValue;
		public int a_Undo;
		public int a_VAlign;
	}
	public static class PARATAB_INFO {
	}
	/**
	 * AnnotItem is a boxed Long that starts as null; unboxing it into a long before it is set
	 * throws a NullPointerException. rect also starts as null.
	 */
	public static class PDF_ANNOT_ITEM {
		public Long AnnotItem;
		public int nIndex;
		public int nPageNum;
		public int nStyle;
		public int nSubType;
		public int nTime;
		public int nType;
		public String pText;
		public float[] rect;
	}
	public static class PDF_BOOKMARK_LIST_ITEM {
		public int BookmarkType;
		public boolean HasKids;
		public float[] color;
		public int font_style;
		public long item;
		public int left;
		public int nPageNum;
		public int nTitleLen;
		public int nURLLen;
		public String szTitle;
		public String szURL;
		public int top;

		/** Back to the empty state before the engine fills it again. */
		public void clear() {
			// Clears all twelve fields, including the two length fields, together with the strings
			// they sit beside, so a cleared record reports neither a stale title nor a stale
			// length.
			BookmarkType = 0;
			HasKids = false;
			color = null;
			font_style = 0;
			item = 0;
			left = 0;
			nPageNum = 0;
			nTitleLen = 0;
			nURLLen = 0;
			szTitle = null;
			szURL = null;
			top = 0;
		}
	}
	public static class PGNUM_FORMAT_INFO {
	}
	public static class PHOTO_ALBUM_PICTURE {
	}
	/**
	 * Both detail groups are built with the fill, so tiling and texture fields can be written
	 * without first allocating them.
	 */
	public static class PICTURE_FILL {
		public boolean bPictureAsTile;
		public boolean bPictureRotateWithShape;
		public int nPictureTransparency;
		public PICTURE_TEXTURE_DETAIL stPictureTextureDetail = new PICTURE_TEXTURE_DETAIL();
		public PICTURE_TILING stPictureTiling = new PICTURE_TILING();
	}
	/**
	 * pBitmapData keeps a reference to the Bitmap, so the bitmap stays reachable for as long as
	 * this record does.
	 */
	public static class PICTURE_TEXTURE_DETAIL {
		public int nPictureTextureSelector;
		public int nPictureTextureType;
		public Bitmap pBitmapData;
		public String szPictureFilePath;
	}
	public static class PICTURE_TILING {
		public int nAlignment;
		public int nMirrorType;
		public int nOffsetX;
		public int nOffsetY;
		public int nScaleX;
		public int nScaleY;
	}
	/**
	 * Has its own PPTSLIDE_PAGE_LIST, a separate object from the one EV shares through
	 * getPptslidePageList.
	 */
	public static class PPTSLIDE_INSDEL {
		public int nCount;
		public int nLayout;
		public int nOption;
		public int nPageIndex;
		public PPTSLIDE_PAGE_LIST stPageList = new PPTSLIDE_PAGE_LIST();
	}
	public static class PPTSLIDE_PAGE_LIST {
	}
	public static class PPTTEXT_BOX_COLUMN {
	}
	public static class PPT_SCROLLINFO_EDITOR {
		public int nCurPosY;
		public int nHeight;
	}
	/**
	 * The shared print record; the start and end pages are stored as given, and nothing here
	 * checks that nStartPage is not greater than nEndPage.
	 */
	public static class PRINT_INFO {
		public boolean bShowBorder;
		public boolean bWithDraw;
		public int nEndPage;
		public int nMargin;
		public int nPaperSize;
		public int nPrintOptions;
		public int nPrintRes;
		public int nStartPage;
		public String szFilePath;
		public String szOutputFilename;
		public String szOutputPath;
		public String szPageBoundary;
	}
	public static class PROPERTIES {
		public int byPageEdgeWidth;
		public int dwBgColor;
		public int dwEdgeColor;
		public int dwOutlineColor;
		public int nMakeThumbnailPages;
	}
	public static class PROTECTED_RANGES {
	}
	/**
	 * Holds both row/column bounds and left/top/right/bottom bounds; nothing in this class ties
	 * the two sets together, and each is read as written.
	 */
	public static class RANGE {
		public int nBottom;
		public int nCol1;
		public int nCol2;
		public int nLeft;
		public int nRight;
		public int nRow1;
		public int nRow2;
		public int nTop;
	}
	public static class RANGE_COPY_STATE {
	}
	public static class ROTATION3D_VALUE_INFO {
	}
	public static class RULERBAR_PAGE_INFO {
		public int nPageLeftLogical;
		public int nPageRightLogical;
		public int nPageRightPos;
		public int nReturn;
		public int nTextLeftPos;
		public int nTextRightPos;
	}
	public static class SCREEN_INFO {
		public int nHeight;
		public int nWidth;
		public int nX;
		public int nY;
	}
	public static class SCROLLINFO_EDITOR {
		public int nCurPosX;
		public int nCurPosY;
		public int nHeight;
		public int nWidth;
	}
	public static class SECTION_INFO {
		public boolean bSectionEvenPage;
		public boolean bSectionFirstPage;
		public boolean bSectionOddPage;
		public int nSectionNum;
		public int nTotalSectionNum;
	}
	public static class SELECTED_DEFINED_NAMES {
	}
	public static class SELECTED_USE_RANGES {
	}
	public static class SERIAL_DATA {
		public String[] strRow;
	}
	public static class SHAPE_3D_FORMAT {
		public int nBackDepth;
		public int nBevelBottomHeight;
		public int nBevelBottomType;
		public int nBevelBottomWidth;
		public int nBevelTopHeight;
		public int nBevelTopType;
		public int nBevelTopWidth;
		public COLOR_INFO nContourColor = new COLOR_INFO();
		public int nContourSize;
		public COLOR_INFO nDepthColor = new COLOR_INFO();
		public int nSurfaceAngle;
		public int nSurfaceLight;
		public int nSurfaceMaterial;
	}
	public static class SHAPE_3D_ROTATION {
		public int n3DCameraType;
		public int nObjectPos;
		public int nPerspectiveAngle;
		public int nPreset;
		public float nXRotation;
		public float nYRotation;
		public float nZRotation;
	}
	public static class SHAPE_ARTISTIC_EFFECT {
	}
	public static class SHAPE_CROPPING {
	}
	/**
	 * EV shares one SHAPE_EDIT through getShapeEdit, while SHAPE_PROPERTY builds its own
	 * shapeEditInfo, so writing one does not change the other.
	 */
	public static class SHAPE_EDIT {
		public int nEditShapeSelector;
		public int nShapeID;
	}
	public static class SHAPE_EFFECT {
	}
	/**
	 * The solid, gradient and picture groups all exist on every instance, whatever nFillSelector
	 * holds.
	 */
	public static class SHAPE_FILL {
		public int nFillSelector;
		public COLOR_INFO nSolidColor = new COLOR_INFO();
		public int nSolidTransparency;
		public GRADIENT_FILL stGradientFill = new GRADIENT_FILL();
		public PICTURE_FILL stPictureFill = new PICTURE_FILL();
	}
	public static class SHAPE_GLOW {
		public COLOR_INFO nColor = new COLOR_INFO();
		public int nPreset;
		public float nSize;
		public int nTransparency;
	}
	public static class SHAPE_LINE_COLOR {
		public int nLineColorSelector;
		public COLOR_INFO nSolidColor = new COLOR_INFO();
		public int nSolidTransparency;
	}
	public static class SHAPE_LINE_STYLE {
		public int nCapType;
		public int nCompoundType;
		public int nDashType;
		public int nJoinType;
		public int nWidth;
		public LINE_ARROW stArrow = new LINE_ARROW();
	}
	public static class SHAPE_LOCATION {
	}
	public static class SHAPE_PICTURE_COLOR {
		public int nColorScale;
		public int nColorScalePreset;
		public COLOR_INFO nRecolorInfo = new COLOR_INFO();
		public int nRecolorPreset;
		public int nSaturation;
		public int nSaturationPreset;
	}
	public static class SHAPE_PICTURE_COMPRESSION {
	}
	public static class SHAPE_PICTURE_CORRECTION {
		public float nBrightness;
		public int nBrightnessContrastPreset;
		public float nContrast;
		public int nSoftenSharpen;
	}
	/**
	 * Every sub-group is created with the record, so any nested field can be written without null
	 * checks. Its shapeQuickStyleInfo and shapeEditInfo are distinct from the records EV returns
	 * through getShapeQuickStyleInfo and getShapeEdit.
	 */
	public static class SHAPE_PROPERTY {
		public int nFormatSelector;
		public SHAPE_3D_FORMAT shape3DFormatInfo = new SHAPE_3D_FORMAT();
		public SHAPE_3D_ROTATION shape3DRotationInfo = new SHAPE_3D_ROTATION();
		public SHAPE_ARTISTIC_EFFECT shapeArtisticEffectInfo = new SHAPE_ARTISTIC_EFFECT();
		public SHAPE_CROPPING shapeCroppingInfo = new SHAPE_CROPPING();
		public SHAPE_EDIT shapeEditInfo = new SHAPE_EDIT();
		public SHAPE_FILL shapeFillInfo = new SHAPE_FILL();
		public SHAPE_GLOW shapeGlowInfo = new SHAPE_GLOW();
		public SHAPE_LINE_COLOR shapeLineColorInfo = new SHAPE_LINE_COLOR();
		public SHAPE_LINE_STYLE shapeLineStyleInfo = new SHAPE_LINE_STYLE();
		public SHAPE_LOCATION shapeLocationInfo = new SHAPE_LOCATION();
		public SHAPE_PICTURE_COLOR shapePictureColorInfo = new SHAPE_PICTURE_COLOR();
		public SHAPE_PICTURE_CORRECTION shapePictureCorrectionInfo = new SHAPE_PICTURE_CORRECTION();
		public SHAPE_QUICK_STYLE shapeQuickStyleInfo = new SHAPE_QUICK_STYLE();
		public SHAPE_REFLECTION shapeReflectionInfo = new SHAPE_REFLECTION();
		public SHAPE_SHADOW shapeShadowInfo = new SHAPE_SHADOW();
		public SHAPE_SIZE shapeSizeInfo = new SHAPE_SIZE();
		public SHAPE_SOFTEDGE shapeSoftEdgeInfo = new SHAPE_SOFTEDGE();
		public SHAPE_TEXTBOX shapeTextboxInfo = new SHAPE_TEXTBOX();
	}
	public static class SHAPE_QUICK_STYLE {
		public int nImageStylePreset;
		public int nLinePreset;
		public int nLineThemePreset;
		public int nPicturePreset;
		public int nQuickStyleFrameType;
		public int nShapePreset;
		public int nShapeThemePreset;
	}
	public static class SHAPE_REFLECTION {
		public float nBlur;
		public float nDistance;
		public int nPreset;
		public float nSize;
		public int nTransparency;
	}
	public static class SHAPE_SHADOW {
		public float nAngle;
		public float nBlur;
		public COLOR_INFO nColor = new COLOR_INFO();
		public float nDistance;
		public int nPreset;
		public float nSize;
		public int nTransparency;
	}
	public static class SHAPE_SIZE {
		public boolean bFlip;
		public boolean bMirror;
		public boolean bNoChangeAspect;
		public int nChangedSizeType;
		public int nHeight;
		public int nRotation;
		public int nRotationPreset;
		public int nUseMask;
		public int nWidth;
	}
	public static class SHAPE_SOFTEDGE {
		public int nPreset;
		public float nSize;
	}
	public static class SHAPE_TEXTBOX {
	}
	public static class SHEET_ALIGNMENT {
	}
	public static class SHEET_ALLFINDLIST_VALUE {
	}
	/**
	 * The four ranges are separate RANGE objects, so changing one filter bound never moves
	 * another.
	 */
	public static class SHEET_AUTOFILTER_CONTEXT {
		public RANGE tDataRange = new RANGE();
		public RANGE tFilterRange = new RANGE();
		public RANGE tIndexRange = new RANGE();
		public RANGE tStartRange = new RANGE();
	}
	/**
	 * The four arrays are meant to be read in parallel by index, but all start as null and
	 * nItemCount is a separate field; nothing here checks that their lengths agree.
	 */
	public static class SHEET_AUTOFILTER_MENU_INFO {
		public int[] aCellPositionInfo;
		public boolean[] aIsCheckedInfo;
		public boolean[] aIsFixedInfo;
		public String[] aItemTitle;
		public int nFocusIndex;
		public int nHandleId;
		public int nItemCount;
	}
	public static class SHEET_CALCULATION_MODE {
	}
	public static class SHEET_CELL_FORMAT {
	}
	/**
	 * Each range and the formula error record are built with the cell info, so every nested field
	 * is present on a new instance.
	 */
	public static class SHEET_CELL_INFO {
		public boolean bProtectedRange;
		public SHEET_FORMULA_ERR_INFO oFormulaErrInfo = new SHEET_FORMULA_ERR_INFO();
		public RANGE tActiveRange = new RANGE();
		public RANGE tColumnHeader = new RANGE();
		public RANGE tEditTextRange = new RANGE();
		public RANGE tRowHeader = new RANGE();
		public RANGE tSelectedRange = new RANGE();
		public int wColWidth;
		public int wRowHeight;
	}
	public static class SHEET_CELL_MULTIFORMAT {
	}
	public static class SHEET_CELL_STYLE_INFO {
		public int nCellStyle;
	}
	public static class SHEET_DATAVALIDATION_INFO {
	}
	public static class SHEET_DEFINED_NAMES {
	}
	/**
	 * pCFList starts as null and nCfListSize is kept apart from it; getNewSheetCF gives fresh
	 * entries to put in the list.
	 */
	public static class SHEET_EDIT_CFS_INFO {
		public boolean bDisplayRuleInfoByWholeSheet;
		public int nAverageValue;
		public int nCfListSize;
		public int nDeleteRuleIndex;
		public int nEditOption;
		public SHEET_EDIT_C_F[] pCFList;
	}
	/**
	 * Every property group is created up front, so all of them exist at once whatever eRuleType
	 * holds.
	 */
	public static class SHEET_EDIT_C_F {
		public ABOVE_AVERAGE_PROPERTY aboveAverageProperty = new ABOVE_AVERAGE_PROPERTY();
		public boolean bStopIfTrue;
		public CELL_VALUE_BASE_PROPERTY cellValueBaseProperty = new CELL_VALUE_BASE_PROPERTY();
		public CONTAIN_FORMAT_OPTION_PROPERTY containFormatOptionProperty = new CONTAIN_FORMAT_OPTION_PROPERTY();
		public DUP_UNIQUE_PROPERTY dupUniqueProperty = new DUP_UNIQUE_PROPERTY();
		public int eRuleType;
		public EXPRESSION_PROPERTY expressionProperty = new EXPRESSION_PROPERTY();
		public String pRangeText;
		public RANGE tCFtargetRuleRange = new RANGE();
		public TOP10_PROPERTY top10Property = new TOP10_PROPERTY();
	}
	public static class SHEET_FILLCELL_INFO {
	}
	public static class SHEET_FORMAT {
		public int bSeparate;
		public int bUndo;
		public int nAccounting;
		public int nCurrency;
		public int nDate;
		public int nDateTerm;
		public int nDecimalPlaces;
		public int nFormat;
		public int nFraction;
		public int nLanguage;
		public int nNegative;
		public int nTime;
	}
	public static class SHEET_FORMAT_INFO {
		public int bBold;
		public int bDoubleUnderLine;
		public int bItalic;
		public int bProtectionLocked;
		public int bSeparate;
		public int bStrikeout;
		public int bSubScript;
		public int bSuperScript;
		public int bUnderLine;
		public int bWrap;
		public int dwCellType;
		public int dwFillColor;
		public int dwFontColor;
		public int dwFontMask;
		public int nFontSize;
		public String szFontName;
		public String szFormatCode;
		public int wAccounting;
		public int wCurrency;
		public int wDate;
		public int wDateTerm;
		public int wDecimalPlaces;
		public int wEtc;
		public int wFormat;
		public int wFraction;
		public int wHorizontalAlignment;
		public int wLanguage;
		public int wNegative;
		public int wTime;
		public int wUserCustom;
		public int wVerticalAlignment;
	}
	/**
	 * The indicator position is its own RANGE, created with the error record.
	 */
	public static class SHEET_FORMULA_ERR_INFO {
		public int nErrorType;
		public RANGE tIndicatorPos = new RANGE();
	}
	/**
	 * The shared sheet record from getSheetInfo; its flags are ints and szSheetName starts as
	 * null.
	 */
	public static class SHEET_INFO {
		public int bArabic;
		public int bFreeze;
		public int bPageBreak;
		public int bProtectSheet;
		public String szSheetName;
	}
	public static class SHEET_OUTLINE_GRP_RENDERING_DOT {
	}
	public static class SHEET_OUTLINE_GRP_RENDERING_FULL_LINE {
	}
	public static class SHEET_PIVOTTABLE_INFO {
	}
	public static class SHEET_PROTECT_OPTION {
		public boolean bSelectLockedCells;
		public boolean bSelectUnlockedCells;
		public boolean bSheet;
	}
	public static class SHEET_REPLACE_FORMAT_INFO {
	}
	public static class SHEET_ROW_COL_HIDDEN_STATE {
	}
	public static class SHEET_SCROLLINFO_EDITOR {
		public int nColHdrSize;
		public int nCurPosY;
		public int nRowHdrSize;
	}
	public static class SHEET_SPARKLINE_COLOR_INFO {
	}
	public static class SHEET_SPARKLINE_INFO {
	}
	public static class SHOW_EDIT_SYMBOL_INFO {
	}
	public static class SLIDE_ANIMATION_INFO {
		public int nAngle;
		public int nAnimationType;
		public COLOR_INFO nColorinfo = new COLOR_INFO();
		public int nDelay;
		public int nDirectionType;
		public int nDuration;
		public int nFrameID;
		public int nFrameType;
		public int nOrder;
		public int nPageNum;
		public int nPresetType;
		public int nScaleX;
		public int nScaleY;
		public int nShapesType;
		public int nSpokesType;
		public int nTransparency;
		public int nTriggerType;
		public int nVanishingPointType;
	}
	public static class SLIDE_CUSTOM_SHOW_INFO {
	}
	public static class SLIDE_FOOTER {
	}
	public static class SLIDE_SECTION {
	}
	public static class SLIDE_SHOW_SETTING {
		public int nEndpage;
		public int nStartPage;
	}
	public static class SLIDE_TRANSITION_INFO {
		public int bAdvClick;
		public int bAdvTime;
		public int nAdvTime;
		public int nDuration;
		public int nEffectType;
		public int nOptionType;
	}
	public static class SMARTART_INFO {
	}
	/**
	 * nKeyArray starts as null and nKeyCount is kept apart from it; whoever fills the record must
	 * size the array to match the count.
	 */
	public static class SORTING_INFO {
		public boolean bCaseSensitive;
		public boolean bColumnSort;
		public int nHandle;
		public int[] nKeyArray;
		public int nKeyCount;
	}
	public static class SUMMARY_DATA {
		public int nPage;
		public int nWords;
		public String szAuthor;
		public String szModifiedBy;
		public String szTitle;
	}
	public static class TABLETTSINFO {
	}
	public static class TABLE_ATT {
		public int bAlign;
		public long nMask;
		public String pReplaceComment;
		public String pReplaceSubject;
	}
	public static class TABLE_GUIDES {
		public int a_col_bottom;
		public int a_col_left;
		public int a_col_right;
		public int a_col_top;
		public int a_row_bottom;
		public int a_row_left;
		public int a_row_right;
		public int a_row_top;
	}
	public static class TABLE_INFO {
		public int nID;
		public int nTableStyleAtt;
		public int nTableStyleID;
		public String szTableName;
		public RANGE tableRange = new RANGE();
	}
	public static class TABLE_PEN_CMD {
	}
	public static class TABLE_STYLE_INFO {
		public int nID;
		public int nOption;
	}
	public static class TEXT_BORDER_LINE_INFO {
	}
	public static class TEXT_EFFECT_DATA {
	}
	public static class TEXT_FLOW {
	}
	public static class TEXT_WRAP {
	}
	public static class THEMECOLOR_SCHEME {
	}
	public static class THEME_COLOR_PALETTE {
	}
	public static class THEME_DATA {
	}
	/**
	 * Unlike the other records, this is an inner class without static, so each instance needs an
	 * enclosing EV and can be created only as someEv.new THUMBNAIL_DATA(). Inside EV, the
	 * mThumbnailData field creates it that way.
	 */
	public class THUMBNAIL_DATA {
		public int eStartTableStyle;
		public int eThumbnailType;
		public int nHeight;
		public int nTableOption;
		public int nThemeFormatSchemeType;
		public int nThumbnailCnt;
		public int nThumbnailDpi;
		public int nThumbnailIdx;
		public int nWidth;
	}
	public static class TOP10_PROPERTY {
		public boolean bBottom;
		public boolean bPercent;
		public int nBorderColor;
		public int nFillColor;
		public int nRank;
		public int nTextColor;
	}
	public static class TOUCH_INFO {
		public int nHeight;
		public int nWidth;
		public int nX;
		public int nXOffset;
		public int nY;
		public int nYOffset;
	}
	/**
	 * nColor is created with the watermark, while bitmap and the three strings start as null until
	 * assigned; the Bitmap is kept by reference.
	 */
	public static class WATERMARK {
		public boolean bLayoutDiagonal;
		public boolean bSemitransparent;
		public boolean bWashout;
		public Bitmap bitmap;
		public COLOR_INFO nColor = new COLOR_INFO();
		public int nScale;
		public int nSelector;
		public int nTextSize;
		public String strFont;
		public String strImagePath;
		public String strText;
	}
	/**
	 * Each side owns its own BORDER_LINE_INFO, so changing the top border cannot change the
	 * bottom, left or right border.
	 */
	public static class WORDBORDER {
		public int nBorderType;
		public int nOffsetFrom;
		public int nSelector;
		public BORDER_LINE_INFO stBottomBorder = new BORDER_LINE_INFO();
		public BORDER_LINE_INFO stLeftBorder = new BORDER_LINE_INFO();
		public BORDER_LINE_INFO stRightBorder = new BORDER_LINE_INFO();
		public BORDER_LINE_INFO stTopBorder = new BORDER_LINE_INFO();
	}
	public static class WORD_CHANGES_DATA {
		public int nChangesType;
		public String szAuthor;
		public String szChangesContent;
	}
	public static class WORD_CHANGES_TRACK_MODE {
		public boolean bTrackEnabled;
		public int nReviewMode;
	}
	public static class WORD_COUNT_STATISTICS {
		public int nCharCnt;
		public int nCharWithoutSpaceCnt;
		public int nLineCnt;
		public int nParaCnt;
		public int nWordCnt;
	}
	public static class WORD_REVIEWER_INFO {
		public boolean bShow;
		public String szReviewerName;

		/** Back to the empty state before the engine fills it again. */
		public void clear() {
			// Resets both fields: bShow to false and the name to null, not to an empty string.
			bShow = false;
			szReviewerName = null;
		}
	}
	/**
	 * The fill color is a long, matching the other long color fields rather than the int ones.
	 */
	public static class WORD_SHADING_INFO {
		public long lShadingFillColor;
		public int nApplyTo;
	}
	public static class WORK_BOOK_PROTECTION {
	}
}
