/*
 * Gives the app's screens one shared gateway to the native document engine. getInterface(Context)
 * builds the single instance, whose constructor obtains EvNative with this object, and nearly
 * every method passes its arguments straight on to the matching EvNative call. Query methods
 * mostly create a fresh EV structure, let the engine fill it and return it. A second group packs
 * loose arguments into EV structures, turns booleans into ints or shorts, or supplies fixed values
 * for engine parameters callers never set. Java-side state also lives here: the open-file list, a
 * stored editor mode, a shared media record, and flags set by the engine's callbacks.
 */
package com.privenex.office.evengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.privenex.engine.EngineListener;

/**
 * The screens' one door to the document engine: a single shared instance that hands each call on
 * to EvNative and, where the engine fills a structure, creates it and returns it filled in.
 */
public class EvInterface implements E {

	/**
	 * Set once, in the constructor, from EvNative.getInstance with this object. Every forwarding
	 * method below dereferences it, so callers rely on getInterface(Context) having run first.
	 */
	protected EvNative Native = null;
	/** The structures the engine reports into. */
	protected EV Ev = new EV();

	/**
	 * Hands out the same EV instance on each call. Whatever it holds is shared by every caller:
	 * the open request IOpen stores, and the structures read through Ev's getters further down.
	 */
	public EV EV() {
		return Ev;
	}
	/**
	 * Only stored and returned by setNativeInterfaceHandle and getNativeInterfaceHandle. Nothing
	 * in this class passes it to the engine, so it holds whatever the last setter call put there,
	 * or 0 before any call.
	 */
	protected long mNativeInterfaceHandle = 0;

	/** The shared instance; created by the first getInterface(Context). */
	protected static EvInterface mInterface = null;

	/**
	 * Returns null until getInterface(Context) has created the instance, so code that may run
	 * before that must use the Context form.
	 */
	public static EvInterface getInterface() {
		return mInterface;
	}

	/**
	 * Creates the instance on the first call only. On later calls the context argument is ignored
	 * and the first instance is returned, so the context EvNative received is the one from that
	 * first call.
	 */
	public static EvInterface getInterface(Context context) {
		if (mInterface == null) {
			mInterface = new EvInterface(context);
		}
		return mInterface;
	}

	/**
	 * Protected so screens go through getInterface(Context). Passing this gives EvNative the
	 * object whose public callback methods, such as OnTimerStart, OnInitComplete and
	 * OnFinalizeComplete below, it can call.
	 */
	protected EvInterface(Context context) {
		Native = EvNative.getInstance(this, context);
	}

	/**
	 * From here most methods are one-line forwards with the same name and arguments as the
	 * EvNative call. They add no checks or conversions, so the engine's own rules for each command
	 * id, index and flag apply unchanged.
	 */
	public void IAnnotationShow(boolean bShow) {	Native.IAnnotationShow(bShow);	}
	public void IBookmarkEditor(int a_nAction, String strOption) {	Native.IBookmarkEditor(a_nAction, strOption);	}
	public EV.BOOKMARK_INFO IBookmarkInfo() {
		// A new structure is made on every call, so a later query of the same kind fills a
		// different object and a result a caller still holds keeps its values. Most getters below
		// that return an EV structure work this way. IGetHyperLinkInfo, IGetShapeQuickStyleInfo,
		// IGetCaretInfo_Editor and the no-argument IGetSlideShowVideoInfo instead return
		// structures kept across calls.
		EV.BOOKMARK_INFO bInfo = new EV.BOOKMARK_INFO();
		Native.IBookmarkInfo(bInfo);
		return bInfo;
	}
	public int IBrGetFlag(int a_offset) {	return Native.IBrGetFlag(a_offset);	}
	/**
	 * This is the boolean bRemove form. The int overload near the end of the class treats any
	 * nonzero remove as true before calling this same engine method.
	 */
	public void IBulletNumbering(int nCmd, int nType, boolean bRemove, int u8Index, int nNo, long nCodePage, int nPoint) {	Native.IBulletNumbering(nCmd, nType, bRemove, u8Index, nNo, nCodePage, nPoint);	}
	public void ICancel() {	Native.ICancel();	}
	public void ICaretMark(int dx, int dy) {	Native.ICaretMark(dx, dy);	}
	public void ICellEqualWidthHeight(int msgId) {	Native.ICellEqualWidthHeight(msgId);	}
	public void ICellInsertDelete(int commandID, int cellWndMsg) {	Native.ICellInsertDelete(commandID, cellWndMsg);	}
	public void ICellMergeSeparate(int command, int rowID, int remove) {	Native.ICellMergeSeparate(command, rowID, remove);	}
	public void ICellStyle(int index) {	Native.ICellStyle(index);	}
	public void IChangeCase(int index) {	Native.IChangeCase(index);	}
	public void IChangeViewMode(int cmd, int dx, int dy, int slideIndex, int upDownIcon, int key) {	Native.IChangeViewMode(cmd, dx, dy, slideIndex, upDownIcon, key);	}
	public void ICharInput() {	Native.ICharInput();	}
	public void IChartDataRangeEnd() {	Native.IChartDataRangeEnd();	}
	public void IChartDataRangeModify(boolean openRange) {	Native.IChartDataRangeModify(openRange);	}
	public void IChartPlotVisModify(boolean openDialog) {	Native.IChartPlotVisModify(openDialog);	}
	public void IChartRowColChange() {	Native.IChartRowColChange();	}
	public void IChartStyleInfo(int Type, int Index) {	Native.IChartStyleInfo(Type, Index);	}
	public void IChartTitleModify(EV.CHART_TITLE stTitle) {	Native.IChartTitleModify(stTitle);	}
	public int ICheckLicense(String strKey) {	return Native.ICheckLicense(strKey);	}
	public void IClearAllFormat() {	Native.IClearAllFormat();	}
	public void IClearFrameSet() {	Native.IClearFrameSet();	}
	public void IClose() {	Native.IClose();	}
	public void ICloseMFile(long nHandle) {	Native.ICloseMFile(nHandle);	}
	public void ICreatePDFStickyNote(int nPosX, int nPosY) {	Native.ICreatePDFStickyNote(nPosX, nPosY);	}
	public void ICreateTable(int col, int row, int nPoint, int nName, boolean bVertical) {	Native.ICreateTable(col, row, nPoint, nName, bVertical);	}
	public int ICryptoSaveAs(String a_strPassword, String output, String strPath, String strCid) {	return Native.ICryptoSaveAs(a_strPassword, output, strPath, strCid);	}
	public void IDeletePenDataForSlideShow() {	Native.IDeletePenDataForSlideShow();	}
	public void IDeleteTableRowCol(int cmd, int no) {	Native.IDeleteTableRowCol(cmd, no);	}
	public void IEditPageRedrawBitmap() {	Native.IEditPageRedrawBitmap();	}
	/**
	 * The engine answers with a number, and any nonzero value counts as true, so 2 or -1 also give
	 * true.
	 */
	public boolean IExistPenDataForViewTogether() {	return Native.IExistPenDataForViewTogether() != 0;	}
	public void IFinalize() {	Native.IFinalize();	}
	public void IFlick(int iHoriDir, int iVerDir) {	Native.IFlick(iHoriDir, iVerDir);	}
	public int IGetBWPChartStyle() {	return Native.IGetBWPChartStyle();	}
	public int IGetBWPProtectStatusInfo() {	return Native.IGetBWPProtectStatusInfo();	}
	public int IGetBookmarkCount_Editor() {	return Native.IGetBookmarkCount_Editor();	}
	public String IGetBookmarkInfo_Editor(int nIndex) {	return Native.IGetBookmarkInfo_Editor(nIndex);	}
	public EV.GUI_BORDER_EVENT IGetBorderProperty() {
		EV.GUI_BORDER_EVENT out_stBorderEvent = new EV.GUI_BORDER_EVENT();
		Native.IGetBorderProperty(out_stBorderEvent);
		return out_stBorderEvent;
	}
	public String IGetCaretAfterString(int length) {	return Native.IGetCaretAfterString(length);	}
	public String IGetCaretBeforeString(int length) {	return Native.IGetCaretBeforeString(length);	}
	public EV.CARET_POS IGetCaretPos() {
		EV.CARET_POS out_stCaretPos = new EV.CARET_POS();
		Native.IGetCaretPos(out_stCaretPos);
		return out_stCaretPos;
	}
	public EV.SHEET_CELL_INFO IGetCellInfo() {
		EV.SHEET_CELL_INFO stCellInfo = new EV.SHEET_CELL_INFO();
		Native.IGetCellInfo(stCellInfo);
		return stCellInfo;
	}
	/**
	 * Here the caller owns the structure and the engine writes into it, so a structure kept
	 * between calls is reused and overwritten. Contrast IGetCellInfo just above, which makes a new
	 * one each time.
	 */
	public void IGetCellStyleInfo(EV.SHEET_CELL_STYLE_INFO out) {	Native.IGetCellStyleInfo(out);	}
	public int IGetCellType() {	return Native.IGetCellType();	}
	public void IGetChartInfo(EV.GUI_SHEET_CHART_EVENT out_stChart) {	Native.IGetChartInfo(out_stChart);	}
	public int IGetChartStyleInfo() {	return Native.IGetChartStyleInfo();	}
	public String IGetCommentText() {	return Native.IGetCommentText();	}
	public int IGetCompatibilityModeVersion() {	return Native.IGetCompatibilityModeVersion();	}
	/**
	 * Also used inside this class: IGetPageDisplayInfo reads the page count from it, and the
	 * no-argument IIsPenDataForSlideShow reads the current page. Each of those therefore makes one
	 * extra engine query first.
	 */
	public EV.CONFIG_INFO IGetConfig() {
		EV.CONFIG_INFO out_stConfigInfo = new EV.CONFIG_INFO();
		Native.IGetConfig(out_stConfigInfo);
		return out_stConfigInfo;
	}
	public boolean IGetCroppingMode() {	return Native.IGetCroppingMode();	}
	public int IGetCurrentSheetIndex() {	return Native.IGetCurrentSheetIndex();	}
	/**
	 * aRowCol is filled in place. Its length is whatever the caller allocates; this method passes
	 * the array as given.
	 */
	public boolean IGetCurrentTableMaxRowColInfo_Editor(int[] aRowCol) {	return Native.IGetCurrentTableMaxRowColInfo_Editor(aRowCol);	}
	public int IGetEditorMode() {	return Native.IGetEditorMode();	}
	public String IGetEncryptedData() {	return Native.IGetEncryptedData();	}
	public void IGetFirstCommentText() {	Native.IGetFirstCommentText();	}
	public void IGetFrameAnimationInfo(int sequence, EV.ANIMATION_OBJECT ani) {	Native.IGetFrameAnimationInfo(sequence, ani);	}
	public int IGetFrameAnimation_Count() {	return Native.IGetFrameAnimation_Count();	}
	public EV.FRAME_DETECTION_AREA IGetFrameDetectionArea() {
		EV.FRAME_DETECTION_AREA out_stFrameDetectionArea = new EV.FRAME_DETECTION_AREA();
		Native.IGetFrameDetectionArea(out_stFrameDetectionArea);
		return out_stFrameDetectionArea;
	}
	public int IGetFrmaeAnimation_Index(int index, int no, int aniNo) {	return Native.IGetFrmaeAnimation_Index(index, no, aniNo);	}
	public void IGetHeaderFooterOption(EV.HEADER_FOOTER_OPTION option) {	Native.IGetHeaderFooterOption(option);	}
	public int IGetInfraPenDrawMode() {	return Native.IGetInfraPenDrawMode();	}
	public boolean IGetIsSlideHide(int documentType) {	return Native.IGetIsSlideHide(documentType);	}
	public void IGetLastCommentText() {	Native.IGetLastCommentText();	}
	public int IGetLengthMFile(long fileHandle) {	return Native.IGetLengthMFile(fileHandle);	}
	public String IGetMarkString() {	return Native.IGetMarkString();	}
	public EV.MEDIA_INFO IGetMediaInfo() {
		EV.MEDIA_INFO info = new EV.MEDIA_INFO();
		Native.IGetMediaInfo(info);
		return info;
	}
	public int[] IGetMemoIDArray() {	return Native.IGetMemoIDArray();	}
	public void IGetNextCommentText() {	Native.IGetNextCommentText();	}
	public int IGetPDFAnnotCountForSlide(int index) {	return Native.IGetPDFAnnotCountForSlide(index);	}
	public void IGetPDFAnnotationCount() {	Native.IGetPDFAnnotationCount();	}
	public void IGetPDFAnnotationListItem(int a_nIndex, EV.PDF_ANNOT_ITEM outputPDFAnnotationItem) {	Native.IGetPDFAnnotationListItem(a_nIndex, outputPDFAnnotationItem);	}
	public boolean IGetPDFAnnotationShow() {	return Native.IGetPDFAnnotationShow();	}
	public String IGetPDFAuthor() {	return Native.IGetPDFAuthor();	}
	public int IGetPDFBookmarkCount(long outputBookmarkHandle) {	return Native.IGetPDFBookmarkCount(outputBookmarkHandle);	}
	/**
	 * The list array and its count travel separately. Keeping them consistent is left to the
	 * caller, for example by taking the count from IGetPDFBookmarkCount for the same handle.
	 */
	public void IGetPDFBookmarkList(long outputBookmarkHandle, int outputBookmarkCount, EV.PDF_BOOKMARK_LIST_ITEM[] outputBookmarkList) {	Native.IGetPDFBookmarkList(outputBookmarkHandle, outputBookmarkCount, outputBookmarkList);	}
	public String IGetPDFListWidgetString(long a_bmkXRef, int a_nGenNumber) {	return Native.IGetPDFListWidgetString(a_bmkXRef, a_nGenNumber);	}
	public String IGetPDFTitle() {	return Native.IGetPDFTitle();	}
	public boolean IGetPPTChartBorder(int a_nIndex) {	return Native.IGetPPTChartBorder(a_nIndex);	}
	public int IGetPPTLayoutCount(int a_nMasterIndex) {	return Native.IGetPPTLayoutCount(a_nMasterIndex);	}
	public int IGetPPTLayoutPageInfo(int a_nLayoutIndex, int a_nElementIndex, int a_nType, int a_nSubType) {	return Native.IGetPPTLayoutPageInfo(a_nLayoutIndex, a_nElementIndex, a_nType, a_nSubType);	}
	public int IGetPPTMasterCount() {	return Native.IGetPPTMasterCount();	}
	public int IGetPPTMasterPageInfo(int a_nMasterIndex, int a_nSubType, int a_nInfo) {	return Native.IGetPPTMasterPageInfo(a_nMasterIndex, a_nSubType, a_nInfo);	}
	public EV.PAPER_INFO IGetPPTPaperInfo() {
		EV.PAPER_INFO option = new EV.PAPER_INFO();
		Native.IGetPPTPaperInfo(option);
		return option;
	}
	public void IGetPPTScrollInfo_Editor(EV.PPT_SCROLLINFO_EDITOR pOutput) {	Native.IGetPPTScrollInfo_Editor(pOutput);	}
	public void IGetPaperInfo(EV.PAPER_INFO option) {	Native.IGetPaperInfo(option);	}
	public int IGetPenType() {	return Native.IGetPenType();	}
	public void IGetPrevCommentText() {	Native.IGetPrevCommentText();	}
	public EV.PROPERTIES IGetProperties() {
		EV.PROPERTIES out_stProperties = new EV.PROPERTIES();
		Native.IGetProperties(out_stProperties);
		return out_stProperties;
	}
	public boolean IGetReviewerInfo(int index, EV.WORD_REVIEWER_INFO out_stReviewerInfo) {	return Native.IGetReviewerInfo(index, out_stReviewerInfo);	}
	public void IGetRulerbarPgInfo(EV.RULERBAR_PAGE_INFO stPageInfo) {	Native.IGetRulerbarPgInfo(stPageInfo);	}
	public EV.SCREEN_INFO IGetScreenPos() {
		EV.SCREEN_INFO out_stScreenInfo = new EV.SCREEN_INFO();
		Native.IGetScreenPos(out_stScreenInfo);
		return out_stScreenInfo;
	}
	public EV.SCROLLINFO_EDITOR IGetScrollInfo_Editor() {
		EV.SCROLLINFO_EDITOR out_stScrollInfo = new EV.SCROLLINFO_EDITOR();
		Native.IGetScrollInfo_Editor(out_stScrollInfo);
		return out_stScrollInfo;
	}
	public byte[] IGetSecretKey(int nKeySize) {	return Native.IGetSecretKey(nKeySize);	}
	public int IGetSectionDocumentInfo() {	return Native.IGetSectionDocumentInfo();	}
	public void IGetSectionInfo(EV.SECTION_INFO out_stPgInfo) {	Native.IGetSectionInfo(out_stPgInfo);	}
	public int IGetSheetCount() {	return Native.IGetSheetCount();	}
	public int IGetSheetDateFormatCodeCount(int maxCount, int isExtendCount) {	return Native.IGetSheetDateFormatCodeCount(maxCount, isExtendCount);	}
	public String[] IGetSheetDateFormatCodeList(int maxCount, int isExtend) {	return Native.IGetSheetDateFormatCodeList(maxCount, isExtend);	}
	public EV.SHEET_EDIT_CFS_INFO IGetSheetEditCF() {
		EV.SHEET_EDIT_CFS_INFO out_stEditCfsInfo = new EV.SHEET_EDIT_CFS_INFO();
		Native.IGetSheetEditCF(out_stEditCfsInfo);
		return out_stEditCfsInfo;
	}
	public int IGetSheetEditorMode() {	return Native.IGetSheetEditorMode();	}
	public EV.HYPER_LINK_EDITOR IGetSheetHyperLinkInfo() {
		EV.HYPER_LINK_EDITOR option = new EV.HYPER_LINK_EDITOR();
		Native.IGetSheetHyperLinkInfo(option);
		return option;
	}
	public void IGetSheetInfo(EV.SHEET_INFO out_stSheetInfo, int nIndex) {	Native.IGetSheetInfo(out_stSheetInfo, nIndex);	}
	public EV.SHEET_PROTECT_OPTION IGetSheetProtection() {
		EV.SHEET_PROTECT_OPTION option = new EV.SHEET_PROTECT_OPTION();
		Native.IGetSheetProtection(option);
		return option;
	}
	public void IGetSheetScrollInfo_Editor(EV.SHEET_SCROLLINFO_EDITOR out_stSheetScrollInfo) {	Native.IGetSheetScrollInfo_Editor(out_stSheetScrollInfo);	}
	public int IGetSheetTextboxRectInfo(int[] a_nSheetTextboxRect) {	return Native.IGetSheetTextboxRectInfo(a_nSheetTextboxRect);	}
	public int IGetSheetTimeFormatCodeCount(int dateFormat) {	return Native.IGetSheetTimeFormatCodeCount(dateFormat);	}
	public String[] IGetSheetTimeFormatCodeList(int dateFormat) {	return Native.IGetSheetTimeFormatCodeList(dateFormat);	}
	public int IGetSlideAnimationList_Count() {	return Native.IGetSlideAnimationList_Count();	}
	public void IGetSlideAreaForSlideShow(Rect a_dstRect) {	Native.IGetSlideAreaForSlideShow(a_dstRect);	}
	public int IGetSlideFrameAnimation_Count() {	return Native.IGetSlideFrameAnimation_Count();	}
	public EV.SLIDE_SHOW_SETTING IGetSlideShowSetting() {
		EV.SLIDE_SHOW_SETTING SlideShowSetting = new EV.SLIDE_SHOW_SETTING();
		Native.IGetSlideShowSetting(SlideShowSetting);
		return SlideShowSetting;
	}
	public int IGetSortRange(EV.RANGE option, int def) {	return Native.IGetSortRange(option, def);	}
	public int IGetStyleTypeIndex() {	return Native.IGetStyleTypeIndex();	}
	public EV.SUMMARY_DATA IGetSummaryData() {
		EV.SUMMARY_DATA OutputStSummaryData = new EV.SUMMARY_DATA();
		Native.IGetSummaryData(OutputStSummaryData);
		return OutputStSummaryData;
	}
	public String[] IGetSystemFontNames() {	return Native.IGetSystemFontNames();	}
	public int IGetTableCntInSelection() {	return Native.IGetTableCntInSelection();	}
	public boolean IGetTableInfo(EV.TABLE_INFO out_stTableInfo) {	return Native.IGetTableInfo(out_stTableInfo);	}
	public EV.TABLE_STYLE_INFO IGetTableStyleInfo() {
		EV.TABLE_STYLE_INFO out_stInfo = new EV.TABLE_STYLE_INFO();
		Native.IGetTableStyleInfo(out_stInfo);
		return out_stInfo;
	}
	public void IGetTextToSpeachString(int bCancel) {	Native.IGetTextToSpeachString(bCancel);	}
	public int IGetTextWrapType() {	return Native.IGetTextWrapType();	}
	public int IGetThemeFormat() {	return Native.IGetThemeFormat();	}
	public int IGetTopRedoDataInfo() {	return Native.IGetTopRedoDataInfo();	}
	public int IGetTopUndoDataInfo() {	return Native.IGetTopUndoDataInfo();	}
	public int IGetTotalReviewerNameCount() {	return Native.IGetTotalReviewerNameCount();	}
	public EV.WORD_CHANGES_TRACK_MODE IGetTrackChangesModeInfo() {
		EV.WORD_CHANGES_TRACK_MODE out_stTrackChangeMode = new EV.WORD_CHANGES_TRACK_MODE();
		Native.IGetTrackChangesModeInfo(out_stTrackChangeMode);
		return out_stTrackChangeMode;
	}
	public int IGetTrackMarkupShowState(int index) {	return Native.IGetTrackMarkupShowState(index);	}
	public int IGetUseFontCount() {	return Native.IGetUseFontCount();	}
	public String[] IGetUseFontNames() {	return Native.IGetUseFontNames();	}
	public String IGetVideoPath(boolean bInfo) {	return Native.IGetVideoPath(bInfo);	}
	public void IGetVideoRect(Rect a_videoBound) {	Native.IGetVideoRect(a_videoBound);	}
	public int IGetViewOption() {	return Native.IGetViewOption();	}
	/**
	 * Same nonzero-is-true conversion as IExistPenDataForViewTogether.
	 */
	public boolean IGetViewTogetherMode() {	return Native.IGetViewTogetherMode() != 0;	}
	public void IGotoAnnotation(int a_nSearchIndex, int a_nSearchCount, int a_nSize, int a_nLength, float a_CapacitySize, float a_objRight, float a_objHeight, float a_nDeviceStatus, boolean a_bIsAnnotIndex) {	Native.IGotoAnnotation(a_nSearchIndex, a_nSearchCount, a_nSize, a_nLength, a_CapacitySize, a_objRight, a_objHeight, a_nDeviceStatus, a_bIsAnnotIndex);	}
	public void IGotoPDFBookmark(long Pagepdfbookmarkpage) {	Native.IGotoPDFBookmark(Pagepdfbookmarkpage);	}
	public boolean IHasPDFAnnots() {	return Native.IHasPDFAnnots();	}
	public boolean IHasPDFAnnotsForPage(int nIndex) {	return Native.IHasPDFAnnotsForPage(nIndex);	}
	public void IIndentation(int indentID) {	Native.IIndentation(indentID);	}
	public void IInputChar(int flag) {	Native.IInputChar(flag);	}
	public void IInsertString(String a_strInsert, int a_nWidth, int a_nLength) {	Native.IInsertString(a_strInsert, a_nWidth, a_nLength);	}
	public void IInsertTable(String strColName, boolean bUseSelection, int rangeType) {	Native.IInsertTable(strColName, bUseSelection, rangeType);	}
	public void IInsertTableRowCol(int command, int type) {	Native.IInsertTableRowCol(command, type);	}
	public void IInsertTextBox(boolean arabic, boolean japanese) {	Native.IInsertTextBox(arabic, japanese);	}
	public int IIsContinuePageView_Editor() {	return Native.IIsContinuePageView_Editor();	}
	public boolean IIsExtractPDFEmbeddedFiles(String strDirPath) {	return Native.IIsExtractPDFEmbeddedFiles(strDirPath);	}
	public int IIsItalicAttr() {	return Native.IIsItalicAttr();	}
	public int IIsLastSlideShow(boolean a_visibleOnly) {	return Native.IIsLastSlideShow(a_visibleOnly);	}
	public boolean IIsNextEffect() {	return Native.IIsNextEffect();	}
	public boolean IIsNoneEffect(int pageIndex, int seqNum) {	return Native.IIsNoneEffect(pageIndex, seqNum);	}
	public boolean IIsPDFAddnoteAble() {	return Native.IIsPDFAddnoteAble();	}
	public boolean IIsPDFPrintAble() {	return Native.IIsPDFPrintAble();	}
	public boolean IIsPDFSaveAble() {	return Native.IIsPDFSaveAble();	}
	public boolean IIsPPTMasterMode() {	return Native.IIsPPTMasterMode();	}
	public int IIsPenDataForFreeDraw() {	return Native.IIsPenDataForFreeDraw();	}
	public int IIsPenDataForSlideShow(int iPageIndex) {	return Native.IIsPenDataForSlideShow(iPageIndex);	}
	public boolean IIsPossibleToDeleteRow() {	return Native.IIsPossibleToDeleteRow();	}
	public int IIsSlideAnimation(int slideIndex) {	return Native.IIsSlideAnimation(slideIndex);	}
	public boolean IIsSlideShow() {	return Native.IIsSlideShow();	}
	public boolean IIsSlideShowing() {	return Native.IIsSlideShowing();	}
	public boolean IIsUsedLayoutPage(int a_nMasterPageIndex, int a_nLayoutPageIndex) {	return Native.IIsUsedLayoutPage(a_nMasterPageIndex, a_nLayoutPageIndex);	}
	public boolean IIsWaiting() {	return Native.IIsWaiting();	}
	public boolean IIsWaitingStatus() {	return Native.IIsWaitingStatus();	}
	public void ILoadMFileData(String fikeKey) {	Native.ILoadMFileData(fikeKey);	}
	public void ILoadThumbnailPreview(EV.THUMBNAIL_DATA thumbnailData) {	Native.ILoadThumbnailPreview(thumbnailData);	}
	public void IMediaInsert(String strPath, Bitmap bitmap, int a_nWidth, int a_nHeight, boolean a_bSave, String strSaveFilePath, boolean a_bFullPath, boolean a_bChange) {	Native.IMediaInsert(strPath, bitmap, a_nWidth, a_nHeight, a_bSave, strSaveFilePath, a_bFullPath, a_bChange);	}
	public boolean IMemoCommand(int nCommand, EV.MEMO_CMD_DATA out_stMemoCmdData) {	return Native.IMemoCommand(nCommand, out_stMemoCmdData);	}
	public void IMovePage(int a_nFromPage, int a_nToPage) {	Native.IMovePage(a_nFromPage, a_nToPage);	}
	public void INoMarginView() {	Native.INoMarginView();	}
	public void INumberingSetValue(boolean a_sThis, boolean a_bCellBottom, boolean a_bContinue, int a_nIndentID) {	Native.INumberingSetValue(a_sThis, a_bCellBottom, a_bContinue, a_nIndentID);	}
	/**
	 * Returns the handle that IReadMFile, IWriteMFile, ISeekMFile, ITellMFile, ITruncateMFile,
	 * IGetLengthMFile and ICloseMFile take. This class keeps no record of open handles, so closing
	 * each one through ICloseMFile is up to the caller.
	 */
	public long IOpenMFile(String strSecureKey, String strOrgPath) {	return Native.IOpenMFile(strSecureKey, strOrgPath);	}
	public void IPDFApplySlideAnnot() {	Native.IPDFApplySlideAnnot();	}
	public long IPDFBmkCmd(int a_nCmdType, long a_nAddr, EV.PDF_BOOKMARK_LIST_ITEM bmkItem, long parent) {	return Native.IPDFBmkCmd(a_nCmdType, a_nAddr, bmkItem, parent);	}
	public boolean IPDFGetExtBitmap(EV.TOUCH_INFO tInfo) {	return Native.IPDFGetExtBitmap(tInfo);	}
	public void IPDFMapRectToView(int a_nDocPage, int a_nAnnotIndex, int a_nPageWidth, int a_nPageHeight, int orgx, int orgy, int[] rectCoordinates) {	Native.IPDFMapRectToView(a_nDocPage, a_nAnnotIndex, a_nPageWidth, a_nPageHeight, orgx, orgy, rectCoordinates);	}
	public void IPDFMapRectToViewEX(long page, int[] rectCoordinates) {	Native.IPDFMapRectToViewEX(page, rectCoordinates);	}
	public boolean IPDFUpdated() {	return Native.IPDFUpdated();	}
	public void IParagraphAlign(int a_Align_id) {	Native.IParagraphAlign(a_Align_id);	}
	public void IPivotScreen(int a_nSplitX, int a_nSplitY, int a_bSplitScreen) {	Native.IPivotScreen(a_nSplitX, a_nSplitY, a_bSplitScreen);	}
	/**
	 * The short form. The boolean overload further down sends 1 for true and 0 for false through
	 * this same engine call.
	 */
	public void IRangeInputStart(short a_nRangeInputType) {	Native.IRangeInputStart(a_nRangeInputType);	}
	public void IRangeInputStartSetRange(short a_nRangeInputType, String a_strRangeList) {	Native.IRangeInputStartSetRange(a_nRangeInputType, a_strRangeList);	}
	public void IRangeInputStop() {	Native.IRangeInputStop();	}
	public void IReDraw() {	Native.IReDraw();	}
	public int IReadMFile(long fileHandle, byte[] data) {	return Native.IReadMFile(fileHandle, data);	}
	public void IRedoUndo(int count) {	Native.IRedoUndo(count);	}
	public void IReleaseMFileManager() {	Native.IReleaseMFileManager();	}
	public void IRemoveAllPDFAnnotationForSlide(int nIndex) {	Native.IRemoveAllPDFAnnotationForSlide(nIndex);	}
	public void IRemovePDFAnnotation(long nDocPage) {	Native.IRemovePDFAnnotation(nDocPage);	}
	public void IRemovePDFAnnotations(long[] m_lDeleteAnnotIndex, int nSize) {	Native.IRemovePDFAnnotations(m_lDeleteAnnotIndex, nSize);	}
	public void IResizeTable(int command, String value) {	Native.IResizeTable(command, value);	}
	public void IRotateFrame(int rotation) {	Native.IRotateFrame(rotation);	}
	public void ISaveDocument(String filePath, int saveAs) {	Native.ISaveDocument(filePath, saveAs);	}
	public void ISaveMFile(String filename, boolean bTemp) {	Native.ISaveMFile(filename, bTemp);	}
	public void IScroll(int moveDirection, int page, int line, int a_nScroll, int a_nStartduleq) {	Native.IScroll(moveDirection, page, line, a_nScroll, a_nStartduleq);	}
	public void ISearchStart(String field, boolean bFindFromCurrentPos, boolean bMateCase, boolean bOnlyConsonant, boolean bWholeWord, boolean bCellSearch, int nUpdownIcon, int modifier, int bDocumentType) {	Native.ISearchStart(field, bFindFromCurrentPos, bMateCase, bOnlyConsonant, bWholeWord, bCellSearch, nUpdownIcon, modifier, bDocumentType);	}
	public void ISearchStop() {	Native.ISearchStop();	}
	public void ISelectAll() {	Native.ISelectAll();	}
	public void ISelectAnimationMode(boolean WakeScreen) {	Native.ISelectAnimationMode(WakeScreen);	}
	public void ISetAppInfo(Context a_context, boolean a_bCorporation, int a_nServiceType, int a_nProductType) {	Native.ISetAppInfo(a_context, a_bCorporation, a_nServiceType, a_nProductType);	}
	public void ISetAutofilterButtonConfigurationEx(String[] a_pServerTempPathAndSessionIndex) {	Native.ISetAutofilterButtonConfigurationEx(a_pServerTempPathAndSessionIndex);	}
	public void ISetTempPath(String a_sTempPath, long a_nInterfaceHandle) {	Native.ISetTempPath(a_sTempPath, a_nInterfaceHandle);	}
	public void ISetCompBackColor(int startColor, int endColor, int myangle, int num, long dateUnit, long numberUnit, int staticIndex, int toIndex, int catergoryCheck) {	Native.ISetCompBackColor(startColor, endColor, myangle, num, dateUnit, numberUnit, staticIndex, toIndex, catergoryCheck);	}
	public void ISetCroppingMode(int COMMAND_ID, int MSG_ID) {	Native.ISetCroppingMode(COMMAND_ID, MSG_ID);	}
	public boolean ISetDocAuthor(String author) {	return Native.ISetDocAuthor(author);	}
	/**
	 * The bytes go to the engine as given. The String overload below converts through UTF-8 and
	 * passes a null password on as null rather than failing.
	 */
	public void ISetDocumentPassword(byte[] byteData, byte[] docType) {	Native.ISetDocumentPassword(byteData, docType);	}
	/** The password as typed: handed to the engine as its UTF-8 bytes. */
	public void ISetDocumentPassword(String password, byte[] docType) {	ISetDocumentPassword(password == null ? null : password.getBytes(java.nio.charset.StandardCharsets.UTF_8), docType);	}
	public void ISetFillColor(int FillColor) {	Native.ISetFillColor(FillColor);	}
	public void ISetFontAttribute(EV.FONT_INFO fontInfo) {	Native.ISetFontAttribute(fontInfo);	}
	public void ISetForceDocumentModified(boolean msg) {	Native.ISetForceDocumentModified(msg);	}
	public void ISetFormCopyPaste(int config_id) {	Native.ISetFormCopyPaste(config_id);	}
	public void ISetFrameDetectionArea(EV.FRAME_DETECTION_AREA stFrameDetectionArea) {	Native.ISetFrameDetectionArea(stFrameDetectionArea);	}
	public void ISetFrameGroup(int msg) {	Native.ISetFrameGroup(msg);	}
	/** Moves between headers and footers (the navigation command). */
	public void ISetHeaderFooterNavigation(int command) {
		// Only nCommand is set. Every other field keeps the value EV.HEADER_FOOTER_NAVIGATION's
		// constructor gives it, so this form can carry nothing but the command.
		EV.HEADER_FOOTER_NAVIGATION navigation = new EV.HEADER_FOOTER_NAVIGATION();
		navigation.nCommand = command;
		Native.ISetHeaderFooterNavigation(navigation);
	}
	public void ISetHeaderFooterOption(EV.HEADER_FOOTER_OPTION option) {	Native.ISetHeaderFooterOption(option);	}
	public void ISetHeapSize(int heapSize) {	Native.ISetHeapSize(heapSize);	}
	public void ISetHyperLinkInfo(EV.HYPER_LINK_EDITOR option) {	Native.ISetHyperLinkInfo(option);	}
	public void ISetInfraPenDrawMode(int mode) {	Native.ISetInfraPenDrawMode(mode);	}
	public void ISetInfraPenShow(int slideIndex, int mode) {	Native.ISetInfraPenShow(slideIndex, mode);	}
	public void ISetLocale(int dwFullName) {	Native.ISetLocale(dwFullName);	}
	public void ISetMasterLayoutMode() {	Native.ISetMasterLayoutMode();	}
	public void ISetMediaInfo(EV.MEDIA_INFO info) {	Native.ISetMediaInfo(info);	}
	public void ISetMemoIconSize(int IconSize) {	Native.ISetMemoIconSize(IconSize);	}
	public void ISetMultiObjectAlign(int command, int type) {	Native.ISetMultiObjectAlign(command, type);	}
	public void ISetMultiSelect(int index) {	Native.ISetMultiSelect(index);	}
	public void ISetObjDelete() {	Native.ISetObjDelete();	}
	public void ISetObjPos(int id) {	Native.ISetObjPos(id);	}
	public void ISetObjResize(int id, int count) {	Native.ISetObjResize(id, count);	}
	public int ISetPDFListWidgetAnnotation(long nSearchedObject, int a_nIndex) {	return Native.ISetPDFListWidgetAnnotation(nSearchedObject, a_nIndex);	}
	public void ISetPDFWidgetOnOff(boolean a_nIndex) {	Native.ISetPDFWidgetOnOff(a_nIndex);	}
	public void ISetPPTChartEffect(int a_nResult) {	Native.ISetPPTChartEffect(a_nResult);	}
	public void ISetPPTSlideGLSync(boolean a_bUse) {	Native.ISetPPTSlideGLSync(a_bUse);	}
	public void ISetPageBreakEvent(int index) {	Native.ISetPageBreakEvent(index);	}
	public void ISetPageMode(int state) {	Native.ISetPageMode(state);	}
	public void ISetPaperInfo(int paperType, EV.PAPER_INFO pageInfo) {	Native.ISetPaperInfo(paperType, pageInfo);	}
	public void ISetParaAttribute(EV.PARAATT_INFO paraAttInfo) {	Native.ISetParaAttribute(paraAttInfo);	}
	public void ISetPenColor(int page_id, int a, int b) {	Native.ISetPenColor(page_id, a, b);	}
	public void ISetPenMode(int a, boolean b) {	Native.ISetPenMode(a, b);	}
	public void ISetPenPosition(int[] xs, int[] ys, int[] rectWidths, int[] rectHeighs, int sizes) {	Native.ISetPenPosition(xs, ys, rectWidths, rectHeighs, sizes);	}
	public void ISetPenSize(int size) {	Native.ISetPenSize(size);	}
	public void ISetPenTransparency(int trans) {	Native.ISetPenTransparency(trans);	}
	public void ISetPrintEx(EV.PRINT_INFO stPrintInfo) {	Native.ISetPrintEx(stPrintInfo);	}
	public void ISetPrintMode() {	Native.ISetPrintMode();	}
	public void ISetProperties(EV.PROPERTIES properties) {	Native.ISetProperties(properties);	}
	public void ISetReadingHighlight(String text, int nStart, int nLength, int nStartLine, int nStartColumn, int nEndLine) {	Native.ISetReadingHighlight(text, nStart, nLength, nStartLine, nStartColumn, nEndLine);	}
	public void ISetReplace(String a_strFind, int a_nFindParam, int a_strFindParamLength, int a_nReplaceParam, String a_strReplace, int a_nReplaceParamLength, int a_nInputFilterParam, int a_nACPreplaceParam, int a_nACPfindParam) {	Native.ISetReplace(a_strFind, a_nFindParam, a_strFindParamLength, a_nReplaceParam, a_strReplace, a_nReplaceParamLength, a_nInputFilterParam, a_nACPreplaceParam, a_nACPfindParam);	}
	public int ISetResetUndoData() {	return Native.ISetResetUndoData();	}
	public boolean ISetReviewerShowState(int[] reviewer, int current) {	return Native.ISetReviewerShowState(reviewer, current);	}
	public void ISetRevisionState(int enable, int current) {	Native.ISetRevisionState(enable, current);	}
	public void ISetScreenMode(int flag) {	Native.ISetScreenMode(flag);	}
	public void ISetShadowStyle(int iShadowStyle) {	Native.ISetShadowStyle(iShadowStyle);	}
	public void ISetSheetEditCF(EV.SHEET_EDIT_CFS_INFO sheetEditCFsInfo) {	Native.ISetSheetEditCF(sheetEditCFsInfo);	}
	public void ISetSheetHyperLinkInfo(EV.HYPER_LINK_EDITOR option) {	Native.ISetSheetHyperLinkInfo(option);	}
	public void ISetSheetProtection(EV.SHEET_PROTECT_OPTION option) {	Native.ISetSheetProtection(option);	}
	public void ISetSlideAnimationDelete(int setState) {	Native.ISetSlideAnimationDelete(setState);	}
	public void ISetSlideAnimationFrameSelect(int id) {	Native.ISetSlideAnimationFrameSelect(id);	}
	public void ISetSlideAnimationMove(int src, int dst) {	Native.ISetSlideAnimationMove(src, dst);	}
	public void ISetSlideHide(int illformed, boolean bHide) {	Native.ISetSlideHide(illformed, bHide);	}
	public void ISetSlideShowSetting(EV.SLIDE_SHOW_SETTING setting) {	Native.ISetSlideShowSetting(setting);	}
	public boolean ISetTableAtt(EV.TABLE_ATT tableAtt) {	return Native.ISetTableAtt(tableAtt);	}
	public void ISetTableInfo(int m_ShapeType, String constellation, int phase, int starType) {	Native.ISetTableInfo(m_ShapeType, constellation, phase, starType);	}
	public void ISetTableProperty(int cmd, int param, int img, int startRow, int endRow, int x, int y, boolean Master) {	Native.ISetTableProperty(cmd, param, img, startRow, endRow, x, y, Master);	}
	public void ISetTableSelection(int a_nState, int a_nSelectType) {	Native.ISetTableSelection(a_nState, a_nSelectType);	}
	public void ISetTableStyleInfo(int a, int b, int c) {	Native.ISetTableStyleInfo(a, b, c);	}
	public void ISetTdeskFlag(boolean bPrintHorizontalPageOrder, boolean bPrintVerticalPageOrder, boolean bPrintRowColHeading, boolean bPrintSheetGrid, boolean bAutomaticFormulaEvaluation) {	Native.ISetTdeskFlag(bPrintHorizontalPageOrder, bPrintVerticalPageOrder, bPrintRowColHeading, bPrintSheetGrid, bAutomaticFormulaEvaluation);	}
	public void ISetTextFlow(int selection, int Direction, int rotation) {	Native.ISetTextFlow(selection, Direction, rotation);	}
	public void ISetTextWrapType(int type) {	Native.ISetTextWrapType(type);	}
	public void ISetTrackChangesMode(boolean bState, int iUserIndex) {	Native.ISetTrackChangesMode(bState, iUserIndex);	}
	public void ISetTrackMarkupShowState(boolean state, int index) {	Native.ISetTrackMarkupShowState(state, index);	}
	public void ISetViewMode(int pageX) {	Native.ISetViewMode(pageX);	}
	public void ISetViewTogether(int enable, int pointerPosition) {	Native.ISetViewTogether(enable, pointerPosition);	}
	/**
	 * Maps each boolean to 1 or 0 and goes through the int overload, so both forms reach the
	 * engine the same way. For example, (true, false) becomes (1, 0).
	 */
	public void ISetViewTogether(boolean enable, boolean pointerPosition) {	ISetViewTogether(enable ? 1 : 0, pointerPosition ? 1 : 0);	}
	public boolean ISetWatermark(EV.WATERMARK stWatermark) {	return Native.ISetWatermark(stWatermark);	}
	public void ISetWebMode() {	Native.ISetWebMode();	}
	public boolean ISetWordBorder(EV.WORDBORDER stBorder) {	return Native.ISetWordBorder(stBorder);	}
	public void ISetWordShadingInfo(EV.WORD_SHADING_INFO stWordShadingInfo) {	Native.ISetWordShadingInfo(stWordShadingInfo);	}
	public void ISetZipPassword(String value, String path) {	Native.ISetZipPassword(value, path);	}
	public void ISetZoom(int screenMode, int SettingType, int PrintArea, int BorderStyle, int MarginUnit, int PrintRange, int MarginTop, int MarginBottom, int MarginLeft, int MarginRight, int HorizontalPageOption) {	Native.ISetZoom(screenMode, SettingType, PrintArea, BorderStyle, MarginUnit, PrintRange, MarginTop, MarginBottom, MarginLeft, MarginRight, HorizontalPageOption);	}
	public void ISheetClear(int delete) {	Native.ISheetClear(delete);	}
	public void ISheetDataValidationDropDownInput(String command) {	Native.ISheetDataValidationDropDownInput(command);	}
	public void ISheetDeleteCommentText() {	Native.ISheetDeleteCommentText();	}
	public void ISheetDrawFormulaRange(boolean a_bIsFirstDraw, boolean a_bIsConfirm) {	Native.ISheetDrawFormulaRange(a_bIsFirstDraw, a_bIsConfirm);	}
	public void ISheetEdit(int command, String file, int iSheetCount, int columnWidth, int rowHeight, int minHeight, int Height) {	Native.ISheetEdit(command, file, iSheetCount, columnWidth, rowHeight, minHeight, Height);	}
	public void ISheetFilter() {	Native.ISheetFilter();	}
	/**
	 * value carries the filter terms and count says how many the engine should read. This method
	 * does not tie the two together, so the caller keeps them consistent.
	 */
	public void ISheetFilterCommand(int command, int option, boolean termType, String[] value, int count) {	Native.ISheetFilterCommand(command, option, termType, value, count);	}
	public boolean ISheetFilterIsRunning() {	return Native.ISheetFilterIsRunning();	}
	public boolean ISheetFilterStateIsChangedByCommand() {	return Native.ISheetFilterStateIsChangedByCommand();	}
	public void ISheetFixFrame() {	Native.ISheetFixFrame();	}
	public void ISheetFocus() {	Native.ISheetFocus();	}
	public void ISheetFormat(EV.SHEET_FORMAT m_stSheetFormat) {	Native.ISheetFormat(m_stSheetFormat);	}
	public void ISheetFunction(int nId) {	Native.ISheetFunction(nId);	}
	public int ISheetGetColumnDefaultWidth() {	return Native.ISheetGetColumnDefaultWidth();	}
	public int ISheetGetPrintTotalPage(int type) {	return Native.ISheetGetPrintTotalPage(type);	}
	public boolean ISheetGetSortKeyInfoExtend(EV.SORTING_INFO SORTInfo) {	return Native.ISheetGetSortKeyInfoExtend(SORTInfo);	}
	public String ISheetGetTextBoxText() {	return Native.ISheetGetTextBoxText();	}
	public void ISheetGoToCell(String a_strCellIndex, boolean a_bShow) {	Native.ISheetGoToCell(a_strCellIndex, a_bShow);	}
	public void ISheetHideShowOutlineGroup(int index, int section, int pos, boolean a_bRow, boolean a_bHide) {	Native.ISheetHideShowOutlineGroup(index, section, pos, a_bRow, a_bHide);	}
	public void ISheetHyperLinkRun() {	Native.ISheetHyperLinkRun();	}
	public void ISheetInsertCell(int type1, int type2) {	Native.ISheetInsertCell(type1, type2);	}
	public void ISheetInsertColumns(int id, int a, int row) {	Native.ISheetInsertColumns(id, a, row);	}
	public void ISheetInsertCommentText(String data) {	Native.ISheetInsertCommentText(data);	}
	public void ISheetInsertRows(int row, int endRow, int value) {	Native.ISheetInsertRows(row, endRow, value);	}
	public boolean ISheetIsExistFilterState() {	return Native.ISheetIsExistFilterState();	}
	public boolean ISheetIsObjClicked() {	return Native.ISheetIsObjClicked();	}
	public boolean ISheetIsTextBox() {	return Native.ISheetIsTextBox();	}
	public boolean ISheetIsWholeCols() {	return Native.ISheetIsWholeCols();	}
	public boolean ISheetIsWholeRows() {	return Native.ISheetIsWholeRows();	}
	public void ISheetPivotItemFilterCommand(int a_nFocusIndex, boolean[] a_bIsChecked) {	Native.ISheetPivotItemFilterCommand(a_nFocusIndex, a_bIsChecked);	}
	public void ISheetRemoveHyperlink(short sheetIndex) {	Native.ISheetRemoveHyperlink(sheetIndex);	}
	public void ISheetSetAlignment(int command, int chk, int id, int listType) {	Native.ISheetSetAlignment(command, chk, id, listType);	}
	public void ISheetSetAutoFormula(int command) {	Native.ISheetSetAutoFormula(command);	}
	public void ISheetSetColumnDefaultWidth(int columnWidthHandle) {	Native.ISheetSetColumnDefaultWidth(columnWidthHandle);	}
	public void ISheetSetFormulaRangeColor(int[] a_nColor) {	Native.ISheetSetFormulaRangeColor(a_nColor);	}
	public void ISheetSetRowColSize(int maxRow, int maxCol, int maxColIndx) {	Native.ISheetSetRowColSize(maxRow, maxCol, maxColIndx);	}
	public void ISheetSetTextboxEditMode(int command) {	Native.ISheetSetTextboxEditMode(command);	}
	public void ISheetSetTextboxText(String command, int commandID) {	Native.ISheetSetTextboxText(command, commandID);	}
	public void ISheetShowHideRowCol(int command, int nRowCount, int nColCount) {	Native.ISheetShowHideRowCol(command, nRowCount, nColCount);	}
	public void ISheetSortExtend(EV.SORTING_INFO in_SORTInfo) {	Native.ISheetSortExtend(in_SORTInfo);	}
	public void ISheetWrap(int type) {	Native.ISheetWrap(type);	}
	public void ISlideNoteInput(int wParam, String command, int param) {	Native.ISlideNoteInput(wParam, command, param);	}
	public void ISlideObjStartEx(int slideIndex, int objectPos, float type, int newValue) {	Native.ISlideObjStartEx(slideIndex, objectPos, type, newValue);	}
	public void ISlideShowContinue() {	Native.ISlideShowContinue();	}
	public void ISlideShowPlay(int nType, int nX, int nY, boolean flag) {	Native.ISlideShowPlay(nType, nX, nY, flag);	}
	public void ISpellCheckScreen(boolean a_DocumentTypeChackSpell) {	Native.ISpellCheckScreen(a_DocumentTypeChackSpell);	}
	public int ISpellCheckWrongList(String[] wrongWordList, int[] dwLength, int[] dwCurCount, int[] dwCountinueCount, int[] dwFullName, int[] dwRules, int[] fontSize, int[] fontStyle, int a, int b) {	return Native.ISpellCheckWrongList(wrongWordList, dwLength, dwCurCount, dwCountinueCount, dwFullName, dwRules, fontSize, fontStyle, a, b);	}
	public void IStopSlideEffect(int documentType) {	Native.IStopSlideEffect(documentType);	}
	public void ITablePenCmd(int cmd, boolean mode, int opt, int op, int offset, int px, int py, int ex) {	Native.ITablePenCmd(cmd, mode, opt, op, offset, px, py, ex);	}
	public boolean IsLassoViewMode_Editor() {	return Native.IsLassoViewMode_Editor();	}
	/**
	 * Nonzero from the engine means true here, the same conversion used for the view-together
	 * queries.
	 */
	public boolean IsPenDrawFrameShow() {	return Native.IsPenDrawFrameShow() != 0;	}
	public int IsWebMode() {	return Native.IsWebMode();	}

	/**
	 * The engine takes a third argument, which this form always sends as 0.
	 */
	public void ICaretMove(int cmd, int dx) {	Native.ICaretMove(cmd, dx, 0);	}
	public int IGetBWPCellStatusInfo() {	return Native.IGetBWPCellStatusInfo();	}
	public EV.SHAPE_3D_FORMAT IGetShape3DFormatInfo() {
		EV.SHAPE_3D_FORMAT info = new EV.SHAPE_3D_FORMAT();
		Native.IGetShape3DFormatInfo(info);
		return info;
	}
	public EV.SHAPE_3D_ROTATION IGetShape3DRotationInfo() {
		EV.SHAPE_3D_ROTATION info = new EV.SHAPE_3D_ROTATION();
		Native.IGetShape3DRotationInfo(info);
		return info;
	}
	public EV.SHAPE_FILL IGetShapeFillInfo() {
		EV.SHAPE_FILL info = new EV.SHAPE_FILL();
		Native.IGetShapeFillInfo(info);
		return info;
	}
	public EV.SHAPE_GLOW IGetShapeGlowInfo() {
		EV.SHAPE_GLOW info = new EV.SHAPE_GLOW();
		Native.IGetShapeGlowInfo(info);
		return info;
	}
	public EV.SHAPE_LINE_COLOR IGetShapeLineColorInfo() {
		EV.SHAPE_LINE_COLOR info = new EV.SHAPE_LINE_COLOR();
		Native.IGetShapeLineColorInfo(info);
		return info;
	}
	public EV.SHAPE_LINE_STYLE IGetShapeLineStyleInfo() {
		EV.SHAPE_LINE_STYLE info = new EV.SHAPE_LINE_STYLE();
		Native.IGetShapeLineStyleInfo(info);
		return info;
	}
	public EV.SHAPE_PICTURE_COLOR IGetShapePictureColorInfo() {
		EV.SHAPE_PICTURE_COLOR info = new EV.SHAPE_PICTURE_COLOR();
		Native.IGetShapePictureColorInfo(info);
		return info;
	}
	public EV.SHAPE_PICTURE_CORRECTION IGetShapePictureCorrectionInfo() {
		EV.SHAPE_PICTURE_CORRECTION info = new EV.SHAPE_PICTURE_CORRECTION();
		Native.IGetShapePictureCorrectionInfo(info);
		return info;
	}
	public EV.SHAPE_REFLECTION IGetShapeReflectionInfo() {
		EV.SHAPE_REFLECTION info = new EV.SHAPE_REFLECTION();
		Native.IGetShapeReflectionInfo(info);
		return info;
	}
	public EV.SHAPE_SHADOW IGetShapeShadowInfo() {
		EV.SHAPE_SHADOW info = new EV.SHAPE_SHADOW();
		Native.IGetShapeShadowInfo(info);
		return info;
	}
	public EV.SHAPE_SIZE IGetShapeSizeInfo() {
		EV.SHAPE_SIZE info = new EV.SHAPE_SIZE();
		Native.IGetShapeSizeInfo(info);
		return info;
	}
	public EV.SHAPE_SOFTEDGE IGetShapeSoftEdgeInfo() {
		EV.SHAPE_SOFTEDGE info = new EV.SHAPE_SOFTEDGE();
		Native.IGetShapeSoftEdgeInfo(info);
		return info;
	}
	public EV.TABLE_GUIDES IGetTableGuides() {
		EV.TABLE_GUIDES info = new EV.TABLE_GUIDES();
		Native.IGetTableGuides(info);
		return info;
	}
	public void IRemoveMFile(String key) {	Native.IRemoveMFile(key);	}
	public void IReplaceWrongSpell(String a_strWrongSpell, String a_strRecoveryWord) {	Native.IReplaceWrongSpell(a_strWrongSpell, a_strRecoveryWord);	}
	public int ISeekMFile(long fileHandle, int n, int offset) {	return Native.ISeekMFile(fileHandle, n, offset);	}
	public void ISetShapeProperty(int sizeProtection, boolean aspectRatio, EV.SHAPE_PROPERTY stProperty) {	Native.ISetShapeProperty(sizeProtection, aspectRatio, stProperty);	}
	public int ITellMFile(long fileHandle) {	return Native.ITellMFile(fileHandle);	}
	/**
	 * The argument orders differ. ITransferFromMFile takes (peer, from, offset, length), while
	 * ITransferToMFile on the next line takes (peer, offset, length, to). Both reach the engine
	 * unchanged.
	 */
	public void ITransferFromMFile(long peerHandle, long fromHandle, int offset, int length) {	Native.ITransferFromMFile(peerHandle, fromHandle, offset, length);	}
	public void ITransferToMFile(long peerHandle, int offset, int length, long toHandle) {	Native.ITransferToMFile(peerHandle, offset, length, toHandle);	}
	public void ITruncateMFile(long fileHandle, int offset) {	Native.ITruncateMFile(fileHandle, offset);	}
	public int IWriteMFile(long fileHandle, byte[] data, int size) {	return Native.IWriteMFile(fileHandle, data, size);	}

	/**
	 * The engine is asked afresh on each call. IGetAnimationExtInfo, IGetAnimationSeqTotalCount
	 * and the no-argument IStopSlideEffect call this first, so each of them makes two engine
	 * calls.
	 */
	public int IGetDocType() {	return Native.IGetDocType();	}
	public void ISaveAsImageFile(int dwFullName, int nImageWidth, int nImageHeight, String strSavePath, String fileName) {	Native.ISaveAsImageFile(dwFullName, nImageWidth, nImageHeight, strSavePath, fileName);	}
	public String IGetWrongSpell(int startIndex, int endIndex) {	return Native.IGetWrongSpell(startIndex, endIndex);	}

	public int IGetPPTMasterPageElement() {	return Native.IGetPPTMasterPageElement();	}
	public int IGetSlideLayout(int slideIndex) {	return Native.IGetSlideLayout(slideIndex);	}
	public boolean IIsMasterLayoutPageModified(int a_nMasterPageIndex, int a_nLayoutPageIndex) {	return Native.IIsMasterLayoutPageModified(a_nMasterPageIndex, a_nLayoutPageIndex);	}
	public void ISetInsertPlaceHolderType(int i, int row, int column, int support, int cols) {	Native.ISetInsertPlaceHolderType(i, row, column, support, cols);	}
	public void ISetPathAnimationHide(boolean hide, int page_id) {	Native.ISetPathAnimationHide(hide, page_id);	}
	public void IStopFlicking() {	Native.IStopFlicking();	}

	// ---- calls whose form differs from the engine's: the arguments are packed into the engine's structures ----

	/** Paths of the documents open now, each with its temporary folder. */
	private final java.util.HashMap<String, String> mOpenedFiles = new java.util.HashMap<String, String>();
	/**
	 * Only stored and read back through setUseExtBitmap and getUseExtBitmap. No engine call in
	 * this class reads it.
	 */
	private boolean mUseExtBitmap = false;

	/**
	 * A null path is ignored. Adding a path already present replaces its temporary folder instead
	 * of adding a second entry. Keys are compared as exact strings, so "/a/b" and "/a//b" count as
	 * different files.
	 */
	public void AddOpendFileList(String path, String tempPath) {
		if (path != null)
			mOpenedFiles.put(path, tempPath);
	}

	/** True when the file is not open yet, so it may be opened. */
	public boolean CheckOpenedFileList(String path) {
		// A null path also yields true, since null is never stored. The whole list is emptied by
		// OnFinalizeComplete.
		return path == null || !mOpenedFiles.containsKey(path);
	}

	/**
	 * Null is ignored, and removing a path that is not listed changes nothing.
	 */
	public void DeleteOpenedFileList(String path) {
		if (path != null)
			mOpenedFiles.remove(path);
	}

	/**
	 * Packs the arguments into an EV.OPEN and stores it in Ev.open before the engine call. Anyone
	 * reading EV().open sees this request until the next IOpen replaces it. The engine's second
	 * argument is always null from this form.
	 */
	public void IOpen(String filePath, int width, int height, int loadFlag, int locale, int screenMode, String tempPath, String bookmarkPath) {
		EV.OPEN open = new EV.OPEN();
		open.szFilePath = filePath;
		open.nWidth = width;
		open.nHeight = height;
		open.nLoadFlag = loadFlag;
		open.nLocale = locale;
		open.nScreenMode = screenMode;
		open.szTempPath = tempPath;
		open.szBookmarkPath = bookmarkPath;
		Ev.open = open;
		Native.IOpen(open, null);
	}

	/**
	 * Unlike IOpen, this leaves Ev.open untouched. The passwords, readOnly and repair all travel
	 * inside the EV.OPEN_EX structure.
	 */
	public void IOpenEx(String filePath, String openPassword, String writePassword, int openMode, String tempPath, boolean readOnly, boolean repair) {
		EV.OPEN_EX open = new EV.OPEN_EX();
		open.szFilePath = filePath;
		open.szOpenPassword = openPassword;
		open.szWritePassword = writePassword;
		open.nOpenMode = openMode;
		open.szTempPath = tempPath;
		open.bReadOnly = readOnly;
		open.bRepair = repair;
		Native.IOpenEx(open);
	}

	/**
	 * hwp picks the engine's second argument: true sends filePath again, false sends null. For
	 * example, INewDocument("/x/new.hwp", ..., true, ...) passes "/x/new.hwp" twice. The screen
	 * size goes into nWidth and nHeight, and the page size and orientation into their own fields.
	 */
	public void INewDocument(String filePath, int width, int height, int loadFlag, int templateIndex, int locale, int screenMode, String tempPath, String bookmarkPath, boolean hwp, int pageWidth, int pageHeight, int orientation) {
		EV.NEW_DOC doc = new EV.NEW_DOC();
		doc.szFilePath = filePath;
		doc.nWidth = width;
		doc.nHeight = height;
		doc.nLoadFlag = loadFlag;
		doc.nTemplateIndex = templateIndex;
		doc.nLocale = locale;
		doc.nScreenMode = screenMode;
		doc.szTempPath = tempPath;
		doc.szBookmarkPath = bookmarkPath;
		doc.nPageWidth = pageWidth;
		doc.nPageHeight = pageHeight;
		doc.nOrientation = orientation;
		Native.INewDocument(doc, hwp ? filePath : null);
	}

	/**
	 * The engine wants an origin, a size and a dpi per axis. This form fixes both origins at 0 and
	 * uses the one dpi for both axes, so (1080, 1920, 420) becomes (0, 0, 1080, 1920, 0, 0, 420,
	 * 420).
	 */
	public void IInitialize(int width, int height, int dpi) {
		Native.IInitialize(0, 0, width, height, 0, 0, dpi, dpi);
	}

	/**
	 * Reorders for the engine, which takes (cmd, code, reserved, null, count). The public order
	 * puts count before reserved, so ICharInsert(1, 65, 3, 0) reaches the engine as (1, 65, 0,
	 * null, 3).
	 */
	public void ICharInsert(int cmd, int code, int count, int reserved) {
		Native.ICharInsert(cmd, code, reserved, null, count);
	}

	/**
	 * Sends width and height twice: once after the orientation and a 0, and again after two zeros.
	 * For example, (1, 1080, 1920, 0) becomes (1, 0, 1080, 1920, 0, 0, 1080, 1920).
	 */
	public void IChangeScreen(int orientation, int width, int height, int reserved) {
		Native.IChangeScreen(orientation, 0, width, height, 0, 0, width, height);
	}

	/**
	 * Convenience form that supplies 0 as the fourth argument of the overload above.
	 */
	public void IChangeScreen(int orientation, int width, int height) {
		IChangeScreen(orientation, width, height, 0);
	}

	/**
	 * param2 is narrowed to short, keeping only its low 16 bits: 70000 arrives as 4464, and 40000
	 * as -25536. The last four engine arguments are fixed at false, false, a short 0 and 0.
	 */
	public void IEditDocument(int cmd, int param1, String buf, int param2) {
		Native.IEditDocument(cmd, param1, buf, (short) param2, false, false, (short) 0, 0);
	}

	/**
	 * pages is passed as the caller's own array, and the engine's last two arguments are fixed at
	 * false and 0.
	 */
	public void IExportPDF(String path, int marginPage, int[] pages, int width, int height) {
		Native.IExportPDF(path, marginPage, pages, width, height, false, 0);
	}

	/**
	 * The public order is (type, x, y, mouseState), but the engine takes mouseState before the
	 * coordinates. So IHIDAction(0, 10, 20, 1, t, p) reaches it as (0, 1, 10, 20, t, p, false).
	 */
	public void IHIDAction(int type, int x, int y, int mouseState, int time, int pressure) {
		Native.IHIDAction(type, mouseState, x, y, time, pressure, false);
	}

	/**
	 * The new ANIMATION_INFO gets the page, order, preset, timing, angle, scale and colour fields.
	 * cmd chooses the first engine argument: 2 sends order2 and any other value sends order. With
	 * cmd 2, order 4 and order2 6, the engine gets 6 while info.nOrder stays 4.
	 */
	public void ISetAnimation(int cmd, int page, int order, int order2, int presetClass, int presetID, int trigger, int delay, int duration, int direction, int amount, int angle, int scaleX, int scaleY, int color) {
		EV.ANIMATION_INFO info = new EV.ANIMATION_INFO();
		info.nPageNum = page;
		info.nOrder = order;
		info.nPresetClass = presetClass;
		info.nPresetID = presetID;
		info.nDelay = delay;
		info.nDuration = duration;
		info.nAngle = angle;
		info.nScaleX = scaleX;
		info.nScaleY = scaleY;
		info.nColorinfo.nColor = color;
		Native.ISetAnimation(cmd == 2 ? order2 : order, info);
	}

	/**
	 * Wraps page, layout, count, option and page list into one EV.PPTSLIDE_INSDEL, and type goes
	 * separately as the command. The list is stored by reference, so the engine sees the caller's
	 * own object.
	 */
	public void ISlideManage(int type, int pageIndex, int layout, int count, int option, EV.PPTSLIDE_PAGE_LIST list) {
		EV.PPTSLIDE_INSDEL slide = new EV.PPTSLIDE_INSDEL();
		slide.nPageIndex = pageIndex;
		slide.nLayout = layout;
		slide.nCount = count;
		slide.nOption = option;
		slide.stPageList = list;
		Native.ISlideManage(type, slide);
	}

	/**
	 * The three values fill EV.HEADER_FOOTER_TEMPLATE one to one. Any other field keeps its
	 * constructor value.
	 */
	public void ISetHeaderFooterTemplate(int type, int action, int templateID) {
		EV.HEADER_FOOTER_TEMPLATE option = new EV.HEADER_FOOTER_TEMPLATE();
		option.nType = type;
		option.nAction = action;
		option.nTemplateID = templateID;
		Native.ISetHeaderFooterTemplate(option);
	}

	/**
	 * The engine's last argument is fixed at false.
	 */
	public void ISetSummaryData(int type, String title, String author, String keywords) {
		Native.ISetSummaryData(type, title, author, keywords, false);
	}

	/**
	 * No new structure here. It fills the one Ev.getHyperLinkEditor() returns and returns Ev's
	 * again, so the result lives in the shared Ev object rather than in a copy the caller owns.
	 */
	public EV.HYPER_LINK_EDITOR IGetHyperLinkInfo(boolean next, int caretPosition, int column) {
		Native.IGetHyperLinkInfo(Ev.getHyperLinkEditor(), next, caretPosition, column);
		return Ev.getHyperLinkEditor();
	}

	/**
	 * The engine's trailing flag is fixed at false, and this call returns nothing to the caller.
	 */
	public void IGetPageThumbnail(int type, int pageNumber, int width, int height, String path) {
		Native.IGetPageThumbnail(type, pageNumber, width, height, path, false);
	}

	public EV.DUALVIEW_POS IGetDualViewPosForSlideShow(int pageWidth, int textPageWidth) {
		EV.DUALVIEW_POS pos = new EV.DUALVIEW_POS();
		Native.IGetDualViewPosForSlideShow(pageWidth, textPageWidth, pos);
		return pos;
	}

	/**
	 * One record shared by every caller. IGetSlideShowVideoInfo(x, y, rect, inFile) fills it and
	 * the no-argument form returns it, so the no-argument form is meaningful only after the other
	 * has run. Being public and not final, it can also be replaced directly.
	 */
	public EV.MEDIA_INFO mMediaInfo = new EV.MEDIA_INFO();

	/**
	 * Returns the engine's string and, as a side effect, refills mMediaInfo. A second call
	 * overwrites what the first stored.
	 */
	public String IGetSlideShowVideoInfo(int x, int y, Rect viewRect, boolean inFile) {
		return Native.IGetSlideShowVideoInfo(x, y, viewRect, mMediaInfo, inFile);
	}

	/** The media found by the last IGetSlideShowVideoInfo(x, y, rect, inFile). */
	public EV.MEDIA_INFO IGetSlideShowVideoInfo() {
		return mMediaInfo;
	}

	public EV.SLIDE_TRANSITION_INFO IGetSlideShowEffect(int subIdx) {
		EV.SLIDE_TRANSITION_INFO info = new EV.SLIDE_TRANSITION_INFO();
		Native.IGetSlideShowEffect(subIdx, info);
		return info;
	}

	/**
	 * Like IGetHyperLinkInfo, this fills the structure Ev hands out, with 0 as the engine's first
	 * argument, and returns Ev's structure rather than a new one.
	 */
	public EV.SHAPE_QUICK_STYLE IGetShapeQuickStyleInfo() {
		Native.IGetShapeQuickStyleInfo(0, Ev.getShapeQuickStyleInfo());
		return Ev.getShapeQuickStyleInfo();
	}

	public EV.WORD_SHADING_INFO IGetWordShadingInfo(int id) {
		EV.WORD_SHADING_INFO info = new EV.WORD_SHADING_INFO();
		Native.IGetWordShadingInfo(id, info);
		return info;
	}

	public EV.WORD_COUNT_STATISTICS IGetWordCountStatistics(boolean workbookInfo) {
		EV.WORD_COUNT_STATISTICS info = new EV.WORD_COUNT_STATISTICS();
		Native.IGetWordCountStatistics(workbookInfo, info);
		return info;
	}

	public EV.PAGE_DISPLAY_INFO[] IGetPageDisplayInfo() {
		// The array is sized from the page count IGetConfig reports and filled with fresh
		// structures before the engine call, so the engine writes into existing elements. Math.max
		// turns a negative count into an empty array: nTotalPages 3 gives three entries, and -1
		// gives none.
		EV.PAGE_DISPLAY_INFO[] list = new EV.PAGE_DISPLAY_INFO[Math.max(IGetConfig().nTotalPages, 0)];
		for (int i = 0; i < list.length; i++)
			list[i] = new EV.PAGE_DISPLAY_INFO();
		Native.IGetPageDisplayInfo(list);
		return list;
	}

	/**
	 * Only type and start reach the engine from the caller. The remaining three arguments are
	 * fixed at 0, 0 and a short 0.
	 */
	public void ISetRefNote(int type, int start) {
		Native.ISetRefNote(type, start, 0, 0, (short) 0);
	}

	/**
	 * The engine's first argument is fixed at 0, with draw passed second.
	 */
	public void IInfraPenAllErase(boolean draw) {
		Native.IInfraPenAllErase(0, draw);
	}

	/**
	 * 0 goes in the engine's fourth slot, between color and fillColor.
	 */
	public void IModifyPDFAnnotation(long annot, String text, int color, int fillColor) {
		Native.IModifyPDFAnnotation(annot, text, color, 0, fillColor);
	}

	/**
	 * The engine's second argument is fixed at 0.
	 */
	public void ISheetInputField(int listType) {
		Native.ISheetInputField(listType, 0);
	}

	/**
	 * The engine's second argument is fixed at false.
	 */
	public void ISetFontStyle(int type) {
		Native.ISetFontStyle(type, false);
	}

	// ---- editor state the engine reports through EvNative's callbacks ----

	private int mEditorMode = 0;

	/**
	 * Records the mode in this object only; it does not reach the engine. IGetEditorMode_Editor
	 * returns this value while IGetEditorMode asks the engine, so the two can differ. The stored
	 * mode starts at 0.
	 */
	public void ISetEditorMode_Editor(int mode) {
		mEditorMode = mode;
	}

	public int IGetEditorMode_Editor() {
		return mEditorMode;
	}

	/**
	 * Returns the caret structure Ev keeps rather than a new one, so its values are whatever was
	 * last written into Ev.
	 */
	public EV.CARET_INFO IGetCaretInfo_Editor() {
		return Ev.getCaretInfoEvent();
	}

	public long IGetEditStauts_Editor() {
		return Native.IGetEditStauts();
	}

	public int IsStartOfSentence_Editor() {
		return Native.IIsStartOfSentence_Editor();
	}

	public boolean IDocumentModified_Editor() {
		return Native.IDocumentModified();
	}

	public EV.BWP_GRAP_ATTR_INFO IGetBWPGrapAttrInfo_Editor() {
		EV.BWP_GRAP_ATTR_INFO info = new EV.BWP_GRAP_ATTR_INFO();
		Native.IGetBWPGrapAttrInfo(info);
		return info;
	}

	public EV.BWP_OP_INFO IGetBWPOpInfo_Editor() {
		EV.BWP_OP_INFO info = new EV.BWP_OP_INFO();
		Native.IGetBWPOpInfo(info);
		return info;
	}

	public EV.BULLET_TYPE IGetBulletType_Editor() {
		EV.BULLET_TYPE info = new EV.BULLET_TYPE();
		Native.IGetBulletType(info);
		return info;
	}

	public EV.PARAATT_INFO IGetParaAttInfo_Editor() {
		EV.PARAATT_INFO info = new EV.PARAATT_INFO();
		Native.IGetParaAttInfo(info);
		return info;
	}

	public EV.FONT_INFO IGetFontAttInfo_Editor() {
		EV.FONT_INFO info = new EV.FONT_INFO();
		Native.IGetFontAttInfo(info);
		return info;
	}

	/**
	 * Reads the page fill into a fresh SHAPE_FILL, along with a throwaway picture-correction
	 * structure the engine also takes. It returns the solid colour cast to int.
	 */
	public int IGetSlideBackgroundColor(int page) {
		EV.SHAPE_FILL fill = new EV.SHAPE_FILL();
		Native.IGetPageColor(fill, new EV.SHAPE_PICTURE_CORRECTION());
		return (int) fill.nSolidColor.nColor;
	}

	/**
	 * Sets nFillSelector to 1 alongside the colour and passes false as the last engine argument.
	 * ISetWordBackgroundColor passes true with a fill the caller builds.
	 */
	public void ISetSlideBackgroundColor(int color) {
		EV.SHAPE_FILL fill = new EV.SHAPE_FILL();
		fill.nFillSelector = 1;
		fill.nSolidColor.nColor = color;
		Native.ISetPageColor(fill, new EV.SHAPE_PICTURE_CORRECTION(), false);
	}

	/**
	 * Only true does anything: it calls ISheetFocus. false leaves the focus as it is.
	 */
	public void setFocusActiveCell(boolean focus) {
		if (focus)
			Native.ISheetFocus();
	}

	public boolean getUseExtBitmap() {
		return mUseExtBitmap;
	}

	public void setUseExtBitmap(boolean use) {
		mUseExtBitmap = use;
	}

	// ---- listeners ----

	public void ISetEngineListener(EngineListener.EngineBaseListener base, EngineListener.EngineDrawListener draw, EngineListener.EngineViewListener view) {
		// Forwards the three listeners together, so registering through this method always hands
		// EvNative a base, a draw and a view listener at once, nulls included.
		Native.setViewListener(base, draw, view);
	}

	public void ISetWordListener(EngineListener.EngineWordListener word, EngineListener.EngineDrawListener draw, EngineListener.EngineViewListener view) {
		Native.setWordListener(word, draw, view);
	}

	public void ISetSheetListener(EngineListener.EngineSheetListener sheet, EngineListener.EngineDrawListener draw, EngineListener.EngineViewListener view) {
		Native.setSheetListener(sheet, draw, view);
	}

	/**
	 * Word, presentation and PDF listeners are registered together in one EvNative call.
	 */
	public void ISetListener(EvListener.WordEditorListener word, EvListener.PptEditorListener ppt, EvListener.PdfViewerListener pdf) {
		Native.SetListener(word, ppt, pdf);
	}

	public void ISetThumbnailListener(EvListener.ThumbnailListener listener) {
		Native.setThumbnailListener(listener);
	}

	public void ISetPrintListener(EvListener.PrintListener listener) {
		Native.SetPrintListener(listener);
	}

	public void ISetPdfAnnotListener(EvListener.PdfAnnotListener listener) {
		Native.SetPdfAnnotListener(listener);
	}

	public void ISetPdfWidgetListener(EvListener.PdfWidgetListener listener) {
		Native.SetPdfWidgetListener(listener);
	}

	public void ISetShapeStyleThumbnailListener(EvListener.ShapeStyleThumbnailListener listener) {
		Native.SetShapeStyleThumbnailListener(listener);
	}

	public void ISetCellStyleThumbnailListener(EvListener.CellStyleThumbnailListener listener) {
		Native.SetCellStyleThumbnailListener(listener);
	}

	// ---- interface handle, timer and engine life cycle ----

	public long IInitInterfaceHandleAddress()							{	return Native.IInitInterfaceHandle(); }
	/**
	 * These three forward to the engine's interface-handle calls and keep nothing here.
	 * getJNIInterfaceHandleValue asks EvNative, whereas getNativeInterfaceHandle returns the
	 * Java-side field; the two are not linked in this class.
	 */
	public void deleteInterfaceHandle(long address)					{	Native.IDeleteInterfaceHandle(address); }
	public void SetInterfaceHandleAddress(long address)				{	Native.ISetInterfaceHandle(address); }
	public long getNativeInterfaceHandle()								{	return mNativeInterfaceHandle; }
	public void setNativeInterfaceHandle(long nativeInterfaceHandle)	{	mNativeInterfaceHandle = nativeInterfaceHandle; }
	public long getJNIInterfaceHandleValue()							{	return Native.IGetInterfaceHandleValue(); }

	/**
	 * Both flags change only through the callback methods below. mTimerOn follows OnTimerStart and
	 * OnTimerStop. mInitialized is set by OnInitComplete and cleared by OnFinalizeComplete.
	 */
	private boolean mTimerOn = false;
	private boolean mInitialized = false;

	/** The engine asks for its tick (EvNative.OnTimerStart) while it works. */
	public void OnTimerStart() {
		mTimerOn = true;
	}

	public void OnTimerStop() {
		mTimerOn = false;
	}

	public void OnInitComplete(int result) {
		// Only result 0 marks the engine as initialised. Any other code, such as 1 or -1, leaves
		// the flag false, even if it was true before.
		mInitialized = result == 0;
	}

	public void OnFinalizeComplete() {
		// Also empties the open-file list, so after finalising, CheckOpenedFileList reports every
		// path as openable again.
		mInitialized = false;
		mOpenedFiles.clear();
	}

	// ---- engine API calls (engine/api): arguments packed into the engine's structures ----

	private final EV.MEMO_CMD_DATA mMemoCmdData = new EV.MEMO_CMD_DATA();

	/** The memo structure the memo commands fill and read. */
	public EV.MEMO_CMD_DATA getMemoCmdData() {
		// Returns the same instance on every call, created once with this object. Callers share
		// it, so values left by one memo command are visible to the next reader.
		return mMemoCmdData;
	}

	public int IGetObjectType(int docType, int focusObjectIndex) {
		return Native.IGetObjectType(docType, focusObjectIndex);
	}

	public EV.WORD_CHANGES_DATA IGetChangesContentInfo(int index) {
		EV.WORD_CHANGES_DATA data = new EV.WORD_CHANGES_DATA();
		Native.IGetChangesContentInfo(data, index);
		return data;
	}

	public String[] IGetSheetNameList() {
		// Both engine flags are fixed at false.
		return Native.IGetSheetNameList(false, false);
	}

	public void ISheetCalculateNow() {
		// The engine's flag is fixed at true.
		Native.ISheetCalculateNow(true);
	}

	public EV.SHEET_FORMAT_INFO IGetFormatInfo() {
		EV.SHEET_FORMAT_INFO info = new EV.SHEET_FORMAT_INFO();
		Native.IGetFormatInfo(info, false);
		return info;
	}

	/**
	 * The boolean listType becomes 1 or 0 for the int form of the engine call.
	 */
	public void ISheetSetAlignment(int command, int chk, int id, boolean listType) {
		Native.ISheetSetAlignment(command, chk, id, listType ? 1 : 0);
	}

	/**
	 * Any nonzero remove becomes true, so remove 2 behaves exactly like remove 1.
	 */
	public void IBulletNumbering(int cmd, int type, int remove, int index, int no, long codePage, int point) {
		Native.IBulletNumbering(cmd, type, remove != 0, index, no, codePage, point);
	}

	public void ISheetWrap(boolean wrap) {
		Native.ISheetWrap(wrap ? 1 : 0);
	}

	public void ISheetFindReplace(String find, String replace, int option) {
		// The engine's third and fourth arguments are passed as null.
		Native.ISheetFindReplace(find, replace, null, null, option);
	}

	public String IGetSlideNoteString_Editor(int page) {
		return Native.IGetSlideNoteString(page);
	}

	/**
	 * Builds one SLIDE_ANIMATION_INFO from its arguments in order. The two add forms, the two set
	 * forms and the preview form all share this field mapping, so a change here changes all five.
	 */
	private static EV.SLIDE_ANIMATION_INFO slideAnimation(int page, int type, int direction, int shape, int spokes, int point, int preset, int trigger, int duration, int delay, int color, int transparency, int scaleX, int scaleY, int angle) {
		EV.SLIDE_ANIMATION_INFO info = new EV.SLIDE_ANIMATION_INFO();
		info.nPageNum = page;
		info.nAnimationType = type;
		info.nDirectionType = direction;
		info.nShapesType = shape;
		info.nSpokesType = spokes;
		info.nVanishingPointType = point;
		info.nPresetType = preset;
		info.nTriggerType = trigger;
		info.nDuration = duration;
		info.nDelay = delay;
		info.nColorinfo.nColor = color;
		info.nTransparency = transparency;
		info.nScaleX = scaleX;
		info.nScaleY = scaleY;
		info.nAngle = angle;
		return info;
	}

	public void ISetSlideAnimationAdd(int page, int type, int direction, int shape, int spokes, int point, int preset, int trigger, int duration, int delay, int color, int transparency, int scaleX, int scaleY, int angle) {
		// page is sent twice: as the engine's first argument and inside the structure as nPageNum.
		Native.ISetSlideAnimationAdd(page, slideAnimation(page, type, direction, shape, spokes, point, preset, trigger, duration, delay, color, transparency, scaleX, scaleY, angle));
	}

	/** The preset form: preset class, preset id and sub type. */
	public void ISetSlideAnimationAdd(int page, int presetClass, int presetID, int subType, int trigger, int duration, int delay, int color, int transparency, int scaleX, int scaleY, int angle) {
		// Maps the preset form onto the same builder. presetClass fills the type slot, subType the
		// direction slot and presetID the preset slot, while shape, spokes and vanishing point are
		// fixed at 0.
		Native.ISetSlideAnimationAdd(page, slideAnimation(page, presetClass, subType, 0, 0, 0, presetID, trigger, duration, delay, color, transparency, scaleX, scaleY, angle));
	}

	public void ISetSlideAnimation(int page, int type, int direction, int shape, int spokes, int point, int preset, int trigger, int duration, int delay, int color, int transparency, int scaleX, int scaleY, int angle) {
		// Same mapping as the matching ISetSlideAnimationAdd, but sent to the engine's set call
		// instead of its add call.
		Native.ISetSlideAnimation(page, slideAnimation(page, type, direction, shape, spokes, point, preset, trigger, duration, delay, color, transparency, scaleX, scaleY, angle));
	}

	public void ISetSlideAnimation(int page, int presetClass, int presetID, int subType, int trigger, int duration, int delay, int color, int transparency, int scaleX, int scaleY, int angle) {
		// Same preset mapping as the preset form of ISetSlideAnimationAdd, with the structure's
		// page also passed first.
		Native.ISetSlideAnimation(page, slideAnimation(page, presetClass, subType, 0, 0, 0, presetID, trigger, duration, delay, color, transparency, scaleX, scaleY, angle));
	}

	public void ISetSlideAnimationPreview(int type, int direction, int shape, int spokes, int point, int preset, int trigger, int duration, int delay, int transparency, int scaleX, int scaleY, int angle, long color) {
		// The page is fixed at 0, and color is narrowed from long to int, keeping the low 32 bits.
		// For example, 0x1FF00FF00L becomes 0xFF00FF00, which as an int is negative.
		Native.ISetSlideAnimationPreview(slideAnimation(0, type, direction, shape, spokes, point, preset, trigger, duration, delay, (int) color, transparency, scaleX, scaleY, angle));
	}

	public EV.ANIMATION_INFO IGetAnimationExtInfo(int index) {
		EV.ANIMATION_INFO info = new EV.ANIMATION_INFO();
		// The document type is fetched first and passed with the index, so this makes two engine
		// calls.
		Native.IGetAnimationInfo(IGetDocType(), index, info);
		return info;
	}

	/** The slide form of the animation at index. */
	public EV.SLIDE_ANIMATION_INFO IGetAnimationInfo(int index) {
		// Converts field by field from the extended record. Fields not assigned here keep the
		// values SLIDE_ANIMATION_INFO's constructor gives them. nColorinfo is the same object as
		// in the fetched record, not a copy.
		EV.ANIMATION_INFO ani = IGetAnimationExtInfo(index);
		EV.SLIDE_ANIMATION_INFO info = new EV.SLIDE_ANIMATION_INFO();
		info.nPageNum = ani.nPageNum;
		info.nOrder = ani.nOrder;
		info.nFrameID = ani.nFrameID;
		info.nFrameType = ani.nFrameType;
		info.nDelay = ani.nDelay;
		info.nDuration = ani.nDuration;
		info.nAngle = ani.nAngle;
		info.nScaleX = ani.nScaleX;
		info.nScaleY = ani.nScaleY;
		info.nColorinfo = ani.nColorinfo;
		return info;
	}

	/** Number of animated frames on the slide. */
	public int IGetSlideFrameAnimation_Index(int page) {
		return Native.IGetSlideFrameAnimation_Count();
	}

	public void ISlideShowStart(int width, int height, int startPage, int dualWidth, int dualHeight, int preview, boolean externalDisplay) {
		// Reorders into the engine's form: startPage, two zeros, width, dualWidth, height, preview
		// as nonzero-is-true, externalDisplay, then dualHeight. So (1920, 1080, 0, 0, 0, 1, false)
		// sends (0, 0, 0, 1920, 0, 1080, true, false, 0).
		Native.ISlideShowStart(startPage, 0, 0, width, dualWidth, height, preview != 0, externalDisplay, dualHeight);
	}

	public void ISlideShowEnd(int width, int height, int startPage, int dualWidth, int dualHeight, int preview, boolean externalDisplay) {
		// Same argument mapping as ISlideShowStart, sent to the engine's end call.
		Native.ISlideShowEnd(startPage, 0, 0, width, dualWidth, height, preview != 0, externalDisplay, dualHeight);
	}

	/** Plays the effect (or the build step) of a slide without waiting for its end unless waiting. */
	public void ISlideShowPlayAsync(int page, int effect, int build, boolean waiting) {
		Native.ISlideShowPlay(page, effect, build, waiting);
	}

	public int IGetAnimationSeqTotalCount() {
		return Native.IGetAnimationSeqTotalCount(IGetDocType());
	}

	public void ISetSlideShowEffect(int slideIndex, int effectType, int optionType, int duration, int advClick, int advTime, int advTimeValue) {
		// Packs the transition into a fresh SLIDE_TRANSITION_INFO. advClick and advTime are ints
		// here and are stored as given in the b-prefixed fields.
		EV.SLIDE_TRANSITION_INFO info = new EV.SLIDE_TRANSITION_INFO();
		info.nEffectType = effectType;
		info.nOptionType = optionType;
		info.nDuration = duration;
		info.bAdvClick = advClick;
		info.bAdvTime = advTime;
		info.nAdvTime = advTimeValue;
		Native.ISetSlideShowEffect(slideIndex, info);
	}

	public void ISetMasterLayoutFunc(int cmd, int pageIndex) {
		// The engine's trailing arguments are fixed at null, false and false.
		Native.ISetMasterLayoutFunc(cmd, pageIndex, null, false, false);
	}

	public EV.WATERMARK IGetWatermark() {
		EV.WATERMARK info = new EV.WATERMARK();
		Native.IGetWatermark(info);
		return info;
	}

	public EV.WORDBORDER IGetWordBorder(int index) {
		EV.WORDBORDER info = new EV.WORDBORDER();
		Native.IGetWordBorder(index, info);
		return info;
	}

	public EV.SHAPE_FILL IGetPageColor() {
		EV.SHAPE_FILL fill = new EV.SHAPE_FILL();
		Native.IGetPageColor(fill, new EV.SHAPE_PICTURE_CORRECTION());
		return fill;
	}

	/** The page colour of the whole document. */
	public void ISetWordBackgroundColor(EV.SHAPE_FILL fill) {
		// Passes true as the last engine argument, against false in ISetSlideBackgroundColor. The
		// fill is the caller's, passed as built, with a fresh picture-correction structure beside
		// it.
		Native.ISetPageColor(fill, new EV.SHAPE_PICTURE_CORRECTION(), true);
	}

	public EV.DRAW_GRADIENTCOLOR_INFO IGetGradientDrawColorInfo(EV.DRAW_GRADIENTCOLOR_INFO info) {
		// Fills the caller's structure and returns that same object, so no new structure is made.
		Native.IGetGradientDrawColorInfo(info);
		return info;
	}

	public EV.CHART_FONT IGetChartFontData() {
		EV.CHART_FONT font = new EV.CHART_FONT();
		Native.IGetChartFontInfo(font);
		return font;
	}

	public EV.CHART_DATA IGetChartInfo(boolean legendText) {
		EV.CHART_DATA data = new EV.CHART_DATA();
		Native.IGetChartDataInfo(data, legendText);
		return data;
	}

	public EV.CHART_DATALABEL IGetChartDataLabelInfo() {
		EV.CHART_DATALABEL data = new EV.CHART_DATALABEL();
		Native.IGetChartDataLabelnfo(data);
		return data;
	}

	public EV.CHART_AXES IGetChartAxesInfo() {
		EV.CHART_AXES data = new EV.CHART_AXES();
		Native.IGetChartAxesInfo(data);
		return data;
	}

	public EV.CHART_TITLE IGetChartTitleInfo() {
		EV.CHART_TITLE data = new EV.CHART_TITLE();
		Native.IGetChartTitleInfo(data);
		return data;
	}

	public EV.CHART_STYLE_LIST_INFO IGetChartStyleListInfo() {
		EV.CHART_STYLE_LIST_INFO data = new EV.CHART_STYLE_LIST_INFO();
		Native.IGetChartStyleListInfo(data);
		return data;
	}

	public int IGetChartEffect() {
		return Native.IGetChartEffectInfo();
	}

	public EV.TABLE_ATT IGetTableAtt() {
		EV.TABLE_ATT data = new EV.TABLE_ATT();
		Native.IGetTableAtt(data);
		return data;
	}

	public void IChartCreateModify(int modify, EV.CHART_DATA data, boolean bwpMode, boolean bwpControlMode) {
		// This form sets nModify and the chart data. The form below fills the type, range, titles,
		// legend and style fields instead. Both pass the two flags as separate engine arguments.
		EV.CHART_CREATE_MODIFY info = new EV.CHART_CREATE_MODIFY();
		info.nModify = modify;
		info.stChartData = data;
		Native.IChartCreateModify(info, bwpMode, bwpControlMode);
	}

	public void IChartCreateModify(int mainType, int subType, EV.RANGE range, int seriesIn, String title, String xAxis, String yAxis, int legend, int style, int externData, char plotVisOnly, int modify, boolean bwpMode, boolean bwpControlMode) {
		// The range and the title strings are stored by reference in the new structure. Every
		// argument except the two flags ends up in a field.
		EV.CHART_CREATE_MODIFY info = new EV.CHART_CREATE_MODIFY();
		info.nMainType = mainType;
		info.nSubType = subType;
		info.tRange = range;
		info.nSeriesIn = seriesIn;
		info.szTitle = title;
		info.szXAxis = xAxis;
		info.szYAxis = yAxis;
		info.nLegend = legend;
		info.nChartStyle = style;
		info.bExternData = externData;
		info.bPlotVisOnly = plotVisOnly;
		info.nModify = modify;
		Native.IChartCreateModify(info, bwpMode, bwpControlMode);
	}

	public void IChartDataLabelModify(int flag, int labelPos, int enableNumFmt, int decPlaces, int negativeType, int showOption, int separatePos) {
		// Fills a fresh CHART_DATALABEL with the seven settings. Fields not listed keep their
		// constructor values.
		EV.CHART_DATALABEL info = new EV.CHART_DATALABEL();
		info.nFlag = flag;
		info.nLabelPos = labelPos;
		info.bEnableNumFmt = enableNumFmt;
		info.nDecPlaces = decPlaces;
		info.nNegativeType = negativeType;
		info.nShowOption = showOption;
		info.nSeperatePos = separatePos;
		Native.IChartDataLabelModify(info);
	}

	public void IChartAxesModify(int chart, char[] existAxes, int[] axesInfo, int[] alignment, char[] scaleInfo, double[] logBase, int[] unitIndex, char hasMinusValue) {
		// The arrays go into the structure by reference, not copied, so the engine reads the
		// caller's arrays as they are at the time of the call.
		EV.CHART_AXES info = new EV.CHART_AXES();
		info.nChart = chart;
		info.bExistAxes = existAxes;
		info.bAxesInfo = axesInfo;
		info.nAlignment = alignment;
		info.bScaleInfo = scaleInfo;
		info.dLogBase = logBase;
		info.nUnitIndex = unitIndex;
		info.bHasMinusValue = hasMinusValue;
		Native.IChartAxesModify(info);
	}

	/** Turns the border of the selected chart data on or off. */
	public void ISetChartBorder(int borderType, boolean status, boolean plotArea) {
		// Reads the current state for borderType first and sends the modify command only when it
		// differs from status. With current true and status false the command goes once; with both
		// true nothing is sent.
		if (Native.IGetPPTChartBorder(borderType) != status)
			Native.IChartDataBorderModify();
	}

	public void IChartFontModify(String fontName, float ratio) {
		EV.CHART_FONT font = new EV.CHART_FONT();
		font.fName = fontName;
		font.fRatio = ratio;
		Native.IChartFontModify(font);
	}

	public void IChartStyleModify(int style) {
		EV.CHART_STYLE info = new EV.CHART_STYLE();
		info.nStyle = style;
		Native.IChartStyleModify(false, info);
	}

	/** The thumbnail of a chart kind, drawn by the engine at thumbnail size. */
	public void IChartThumbnail(int mainType, int subType, int type) {
		// The chart kind reaches the engine only through this first call, since the thumbnail call
		// carries no type. The order of the two calls therefore matters.
		Native.IChartStyleInfo(mainType, subType);
		Native.IChartThumbnail(type, type);
	}

	public void ISheetSetColor(int color, boolean fill) {
		// fill true sends 1 and false sends 0 as the engine's first argument. The colour comes
		// second and the third argument is fixed at 0.
		Native.ISheetSetColor(fill ? 1 : 0, color, 0);
	}

	public void ISetCellProperty(int borderStyle, int style, int width, int color, int shapeBorder, boolean apply) {
		// shapeBorder is sent twice: as its value, and in the eighth slot as a flag that is true
		// for any nonzero value. The sixth and seventh engine arguments are 0.
		Native.ISetCellProperty(borderStyle, style, width, color, shapeBorder, 0, 0, shapeBorder != 0, apply);
	}

	public void ISheetMerge() {
		// Always sends 1.
		Native.ISheetMerge(1);
	}

	public void IRangeInputStart(boolean lastSelectedRange) {
		// A boolean becomes the short 1 or 0 the engine's range-input call takes.
		Native.IRangeInputStart((short) (lastSelectedRange ? 1 : 0));
	}

	public void IRangeInputStartSetRange(boolean lastSelectedRange, String range) {
		Native.IRangeInputStartSetRange((short) (lastSelectedRange ? 1 : 0), range);
	}

	public void ICellEdit(int row, int col) {
		// Row and column follow a fixed first argument of 0.
		Native.ICellEdit(0, row, col);
	}

	public void IInsertShapeStyle(int shapeType, int style) {
		// The engine's trailing argument is null.
		Native.IInsertShapeStyle(shapeType, style, null);
	}

	public void IImageInsert(String path, Bitmap bitmap, int width, int height, boolean save, boolean data, int absolute, int name) {
		Native.IImageInsert(path, bitmap, width, height, save, data, absolute, name, null);
	}


	// ---- object, text and cell marks ----

	public int IGetCellMarkRectInfo(short[] rects, int size)			{	return Native.IGetCellMarkRectInfo(rects, size);	}
	/**
	 * Like the cell form above, these fill an array the caller supplies and return what the engine
	 * reports. The caller sizes the array and states its size.
	 */
	public int IGetTextMarkRectInfo(short[] rects, int size)			{	return Native.IGetTextMarkRectInfo(rects, size);	}
	public int IGetPolygonAnnotInfo(short[] points, int size)			{	return Native.IGetPolygonAnnotInfo(points, size);	}
	public void IGetMultiSelectPointInfo(int index, int[] values)		{	Native.IGetMultiSelectPointInfo(index, values);	}

	/** The section of the page (the engine reports the section of the page it shows). */
	public EV.SECTION_INFO IGetSectionInfo(int page) {
		EV.SECTION_INFO info = new EV.SECTION_INFO();
		Native.IGetSectionInfo(info);
		return info;
	}

	public EV.HEADER_FOOTER_OPTION IGetHeaderFooterOption(int page) {
		EV.HEADER_FOOTER_OPTION option = new EV.HEADER_FOOTER_OPTION();
		Native.IGetHeaderFooterOption(option);
		return option;
	}

	// ---- pens and slide show ----

	/** The pen colour for the page in view. */
	public void ISetPenColor(int color) {
		// The page id and the third engine argument are both fixed at 0.
		Native.ISetPenColor(0, color, 0);
	}

	public void ISetInfraPenShow(boolean show) {
		// Slide index 0 is fixed, and show becomes 1 or 0.
		Native.ISetInfraPenShow(0, show ? 1 : 0);
	}

	public int IIsPenDataForSlideShow() {
		// Uses nCurPage from a fresh IGetConfig, so it checks the page the engine reports as
		// current at that moment.
		return Native.IIsPenDataForSlideShow(IGetConfig().nCurPage);
	}

	public void IStopSlideEffect() {
		// The document type is asked of the engine on each call and then passed on.
		Native.IStopSlideEffect(IGetDocType());
	}

	public boolean IPageModified_Editor(int page) {
		// Page is passed through; the _Editor name maps to the engine's IPageModified.
		return Native.IPageModified(page);
	}

	/** Smart guides on or off. */
	public void ISetGuides(boolean smartGuides) {
		// Only the third of the eight flags carries smartGuides. The other seven are false and the
		// final value is 0.
		Native.ISetGuides(false, false, smartGuides, false, false, false, false, false, 0);
	}

	/** Moves the slide show (next or previous). */
	public void ISlideShowPlay(int move) {
		// move fills the engine's first slot, with 0, 0 and false for the rest. The four-argument
		// ISlideShowPlay above passes all four of its arguments through.
		Native.ISlideShowPlay(move, 0, 0, false);
	}
}
