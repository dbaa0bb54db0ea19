/*
 * Engine events reach the activity through onActivityMsgProc as an int message code, four int
 * parameters and an optional object, with the codes listed in msg. PageInfo compares engine GUI
 * callback ids against several of these codes by value, so changing a number here also changes
 * which events show the page or zoom overlay.
 */
package com.privenex.office.docview.view;

/**
 * <b>EvGestureCallback</b>
 * <p>
 * 엑티비티로 전달되는 Event를 처리하는 인터페이스이다.
 */
public interface EvGestureCallback {
	
	/**
	 * 엔진으로부터 전달되는 이벤트를 엑티비티로 처리되는 메소드이다.
	 */
	int onActivityMsgProc(int msg, int param1, int param2, int param3, int param4, Object pParam);
	
	/**
	 * Every value in this table is distinct, though the table is not contiguous and not declared
	 * in numeric order. A new code should take an unused number, because callers compare these
	 * values directly.
	 */
	public static interface msg
	{
		int eOnContextMenu					= 0;
		int eOnSheetEditFocus				= 1;
		int eOnMainViewTouched				= 3;
		int eOnLongPress					= 4;
		int eOnSurfaceChanged				= 5;
		int eOnDictionary					= 7;
		int eOnShowIme						= 9;
		int eOnCommitText					= 11;
		int eOnSingleDataChart				= 13;
		int eOnDoubleDataChart				= 14;
		int eOnMoreMemo						= 15;	// 메모
		int eOnMoreFormatCopy				= 16;	// 서식 복사하기
		int eOnMoreFormatPaste				= 17;	// 서식 붙이기
		int eOnMoreDeleteCell				= 18;	// 셀 삭제
		int eOnMoreRowHeight				= 19;	// 행 높이
		int eOnMoreColumWidth				= 20;	// 열 너비
		int eOnMoreAutoWidth				= 21;	// 열 자동조절
		int eOnMoreAutoHeight				= 22;	// 행 자동조절
		int eOnMoreHideColum				= 23;	// 열 숨기기
		int eOnMoreHideRow					= 24;	// 행 숨기기
		int eOnMoreMerge					= 25;
		int eOnMoreDistributeRows			= 26;
		int eOnMoreDistributeCols			= 27;
		int eOnMoreSelectAll				= 28;
		int eOnMoreSplit					= 29;
		int eOnMoreClear					= 30;
		int eOnMoreSelectColumns			= 31;
		int eOnMoreSelectRows				= 32;
		int eOnMoreReplaceImage				= 33;
		int eOnMoreResizeImage				= 34;
		int eOnMoreUnHideColum				= 35;
		int eOnMoreUnHideRow				= 36;
		int eOnMoreRotateImage				= 37;
		int eOnMoreGroup					= 38;
		int eOnMoreUnGroup					= 39;
		int eOnMoreInsertCells				= 40;
		int eOnMoreMask						= 41;
		int eOnMoreTTS						= 42;
		int eOnFling						= 45;
		int eOnMoreSheetHyperlink			= 46;
		int eOnSheetKey						= 47;
		int eOnProcessShortCutKey			= 48;
		int eOnMoveFocusToActionbar			= 49;
		int eOnMoreConditionalFormat		= 50;
		int eOnSheetEditTextBox				= 51;
		int eOnAniMation					= 53;
		int eOnMoreHideMemo					= 54;
		/**
		 * Declared out of numeric order: 12 falls between eOnCommitText and eOnSingleDataChart.
		 */
		int eOnBeforeSurfaceChanged			= 12;
		int eOnBeforeInsertShapes			= 55;
		int eOnMoreChartDataRange			= 56;
		int eOnInsertShapes					= 57;
		int eOnInfraPenCustomColor			= 58;
		/**
		 * 61 is one of the ids that PageInfo's default typer maps to a page-number display.
		 */
		int eOnEditAniMation				= 61;
		int eOnMoreFormatDelete				= 60;
		int eOnSetActionBarFocus			= 62;
		int eOnSendDictionaryMessage		= 63;
		int eOnIsShownDictionaryPanel		= 64;
		int eOnGestureHyperLink				= 65;
		int eOnShowObjectView				= 66;
		int eOnGetVideoStatus				= 67;
		int eOnPlayVideo					= 68;
		int eOnSetVideoStatus				= 69;
		int eOnSheetSkipSurfaceChanged		= 70;
		int eOnGenericMotion				= 71;
	}
}
