/*
 * Connects a chart property API to a chart engine. Setters pass their arguments straight to
 * delegate objects, and getters read engine structures through mEvInterface and copy the fields
 * into cached info objects. Each info getter refills and returns the same cached instance on every
 * call, so a caller holding an earlier result sees it overwritten by the next call.
 * getSheetChartType turns the engine's numeric main and sub type into a style index in two steps:
 * numbers to enums, then enums to indexes. Document type 2 changes the flag given to setChartType
 * and is the only type on which the data-range calls act, and the shape-formatting overrides do
 * nothing.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.sheet.CellRange;
import com.privenex.office.evengine.EV;

/**
 * Package-private implementation that owns one delegate per group of settings and one info holder
 * per kind of query for its whole lifetime.
 */
class ChartImpl extends ChartAPI {
	
	/**
	 * The delegates get the setter calls. None of them is reassigned, so the state each one keeps
	 * lasts as long as this object.
	 */
	private ChartTypeDelegate mChartTypeDelegate 				= new ChartTypeDelegate();
	private ChartLayoutDelegate mChartLayoutDelegate 			= new ChartLayoutDelegate();
	private ChartFormatDelagate mChartFormatDelagate 			= new ChartFormatDelagate();
	private ChartStyleDelegate mChartStyleDelagate 				= new ChartStyleDelegate();
 	/**
 	 * Cached result holders. The getters overwrite their fields in place and hand out these same
 	 * references instead of new objects.
 	 */
 	private ChartInfo mChartInfo 								= new ChartInfo();
	private SheetChartInfo mSheetChartInfo						= new SheetChartInfo();
	private ChartDataLabelInfo mChartDataLabelInfo				= new ChartDataLabelInfo();
	private ChartAxesInfo mChartAxesInfo						= new ChartAxesInfo();
	private ChartTitleInfo mChartTitleInfo						= new ChartTitleInfo();
	private ChartFontDataInfo mChartFontDataInfo				= new ChartFontDataInfo();
	private ChartStyleListInfo mChartStyleListInfo				= new ChartStyleListInfo();
	private PropertyDelegate mPropertyDelegate					= new PropertyDelegate();
	
	@Override
	public void setChartType(int mainType, int subType) {
		// The third argument is false when getDocType() returns 2 and true for any other document
		// type, so the same main and sub type can be handled differently depending on the
		// document.
		mChartTypeDelegate.setChartType(mainType, subType, getDocType() != 2);
	}
	
	@Override
	public void setChartTitleInfo(boolean isTitleScaleOverlap) {
		// Forwards the overlap flag only; nothing is cached here, so later reads must come from
		// the engine through getChartTitleInfo.
		mChartTypeDelegate.setChartTitleInfo(isTitleScaleOverlap);
	}

	@Override
	public boolean isExistHideCell() {
		return mChartTypeDelegate.isExistHideCell();
	}

	@Override
	public void setChangeChartRowCol() {
		// Takes no arguments, so the delegate decides from its own state what changes, on the
		// assumption that it swaps whether series come from rows or columns.
		mChartTypeDelegate.setChangeChartRowCol();
	}

	@Override
	public void setChartTitle(String title) {
		// The layout setters from here to setLayoutAxisMajorTick forward their arguments to
		// mChartLayoutDelegate without checking ranges or null titles here.
		mChartLayoutDelegate.setChartTitle(title);
	}

	@Override
	public void showChartAxis(int type, boolean isShow) {
		mChartLayoutDelegate.showChartAxis(type, isShow);
	}

	@Override
	public void setChartAxisTitle(ChartModifyType type, String title) {
		mChartLayoutDelegate.setChartAxisTitle(type, title);
	}

	@Override
	public void setLayoutLegend(int nPos) {
		mChartLayoutDelegate.setLayoutLegend(nPos);
	}

	@Override
	public void setLayoutLabel(int labelPos, int nLabelMask) {
		mChartLayoutDelegate.setLayoutLabel(labelPos, nLabelMask);
	}

	@Override
	public void setLayoutAxisLabel(boolean isShow) {
		mChartLayoutDelegate.setLayoutAxisLabel(isShow);
	}

	@Override
	public void setLabelSlope(int slopeType, int rotationAngle) {
		// The slope type and rotation angle travel together, so any check on the angle is the
		// delegate's job.
		mChartLayoutDelegate.setLabelSlope(slopeType, rotationAngle);
	}

	@Override
	public void setLayoutAxisLine(boolean isShow) {
		mChartLayoutDelegate.setLayoutAxisLine(isShow);
	}

	@Override
	public void setLayoutYAxisLog(boolean isShow) {
		mChartLayoutDelegate.setLayoutYAxisLog(isShow);
	}

	@Override
	public void setLayoutAxisGuideLine(int axisType, boolean isShow) {
		mChartLayoutDelegate.setLayoutAxisGuideLine(axisType, isShow);
	}

	@Override
	public void setLayoutAxisMajorTick(boolean isShow) {
		mChartLayoutDelegate.setLayoutAxisMajorTick(isShow);
	}

	@Override
	public void setChartFormatBorder(int nBorder, boolean on) {
		// The border index and on/off flag go to the format delegate; getChartBorder reads the
		// matching value back from the engine rather than from the delegate.
		mChartFormatDelagate.setChartFormatBorder(nBorder, on);
	}
	
	@Override
	public ChartFontDataInfo getChartFontData() {
		EV.CHART_FONT tFont;
		// The engine returns one font name and ratio for the chart.
		tFont = mEvInterface.IGetChartFontData();
		
		// The single engine font name is copied into every slot of fNames, so the number of slots
		// comes from ChartFontDataInfo and not from the engine. With three slots, all three hold
		// the same name.
		for( int i = 0; i < mChartFontDataInfo.fNames.length; i++ ){
			mChartFontDataInfo.fNames[i] = tFont.fName;
		}

		mChartFontDataInfo.fRatio = tFont.fRatio;

		// Returns the shared instance, so a later call replaces the names and ratio the caller is
		// holding.
		return mChartFontDataInfo;
	}

	@Override
	public void setChartFontInfo(String fontName, float ratio) {
		mChartFormatDelagate.setChartFontInfo(fontName, ratio);
	}

	@Override
	public void setChartEffect(int nType) {
		mChartFormatDelagate.setChartEffect(nType);
	}

	@Override
	public void showChartOriginalData(int row, int column, int show_status) {
		// Row, column and show status are forwarded unchanged. The show_status values are defined
		// by the delegate and the engine, not here.
		mChartFormatDelagate.showChartOriginalData(row, column, show_status);
	}

	@Override
	public void setChartNegativeInfo(int nType) {
		mChartFormatDelagate.setChartNegativeInfo(nType);
	}

	@Override
	public void setChartDecimalInfo(int nType, int nDecPlaces) {
		mChartFormatDelagate.setChartDecimalInfo(nType, nDecPlaces);
	}

	@Override
	public ChartInfo getWordSlideChart() {
		// Always asks the engine for row-oriented data (true), unlike getSheetChartInfo, which
		// takes the orientation from its caller.
		EV.CHART_DATA tData = mEvInterface.IGetChartInfo(true);
		
		mChartInfo.nChartType = tData.nMainType;
		
		// Cleared first so series data from an earlier call cannot survive when the engine now
		// reports none.
		mChartInfo.serialData = null;
		
		// The table is built only when the engine gives a series array and at least one series.
		// Otherwise serialData stays null, and with nItemCnt of 0 it becomes an empty array.
		if(tData.serialData != null && tData.nSerialCnt > 0){
			// Flattens the series-by-item table row by row. Series i, item j lands at
			// i*nItemCnt+j, so with 2 series and 3 items the array has 6 slots and series 1, item
			// 0 is at index 3.
			mChartInfo.serialData = new String[tData.nSerialCnt*tData.nItemCnt];
			int index = 0;			
			for(int i = 0; i < tData.nSerialCnt; i++){
				for(int j = 0; j < tData.nItemCnt; j++){
					// Reads strRow[j] up to nItemCnt for each series, so every row given by the
					// engine must hold at least nItemCnt strings.
					mChartInfo.serialData[index++] = tData.serialData[i].strRow[j];
				}
			}
		}
		
		mChartInfo.strSerialName	= tData.strSerialName;
		mChartInfo.strItemName		= tData.strItemName;
		
		mChartInfo.nItemCnt			= tData.nItemCnt;
		mChartInfo.nSerialCnt		= tData.nSerialCnt;
		// nSeriesIn keeps the engine's raw integer, while bSeriesInRows below holds the same value
		// as a boolean.
		mChartInfo.nSeriesIn		= tData.bSeriesInRows;
		
		// Null titles become empty strings, so users of this result need no null checks for title
		// and axis titles; getSheetChartInfo passes nulls through instead.
		if(tData.szTitle != null){
			mChartInfo.szTitle		= tData.szTitle;
		}else{
			mChartInfo.szTitle		= "";
		}
		
		if(tData.szXAxisTitle != null){
			mChartInfo.szXAxis		= tData.szXAxisTitle;
		}else{
			mChartInfo.szXAxis		= "";
		}
		
		if(tData.szYAxisTitle != null){
			mChartInfo.szYAxis		= tData.szYAxisTitle;
		}else{
			mChartInfo.szYAxis		= "";
		}
		
		mChartInfo.nLegend			= tData.nLegend;
		mChartInfo.nBarType			= tData.nSubType;
		mChartInfo.nStyleID			= tData.nStyleID;
		// The engine reports flags as integers. Any nonzero value, not just 1, becomes true.
		mChartInfo.bPlotVisOnly		= (tData.bPlotVisOnly == 0 ? false : true);
		mChartInfo.bSeriesInRows	= (tData.bSeriesInRows == 0 ? false : true);
		mChartInfo.bPlaceHolder 	= (tData.bPlaceHolder == 0 ? false : true);
		mChartInfo.bTitleOverlay	= (tData.bTitleOverlay == 0 ? false : true);
		
		return mChartInfo;
	}

	@Override
	public int getChartStyleInfo() {
		return mEvInterface.IGetChartStyleInfo();
	}

	@Override
	public String[] getChartFontNameList() {
		return mEvInterface.IGetUseFontNames();
	}

	@Override
	public ChartDataLabelInfo getChartDataLabelInfo() {
		EV.CHART_DATALABEL tData;
		// Copies the data-label settings field by field into the shared holder; no value is
		// checked or converted on the way.
		tData = mEvInterface.IGetChartDataLabelInfo();

		mChartDataLabelInfo.nType = tData.nType;
		mChartDataLabelInfo.nFlag = tData.nFlag;
		mChartDataLabelInfo.nLabelPos = tData.nLabelPos;
		mChartDataLabelInfo.bEnableNumFmt = tData.bEnableNumFmt;
		mChartDataLabelInfo.nDecPlaces = tData.nDecPlaces;
		mChartDataLabelInfo.nNegativeType = tData.nNegativeType;
		mChartDataLabelInfo.nSeperatePos = tData.nSeperatePos;
		mChartDataLabelInfo.nShowOption = tData.nShowOption;
		
		return mChartDataLabelInfo;
	}

	@Override
	public ChartAxesInfo getChartAxesInfo() {
		EV.CHART_AXES tData;
		// Copies the axis fields as reported. dLogBase and the unit index are not checked here,
		// even when the scale is not logarithmic.
		tData = mEvInterface.IGetChartAxesInfo();
		
		mChartAxesInfo.nChart = tData.nChart;
		mChartAxesInfo.bExistAxes = tData.bExistAxes;
		mChartAxesInfo.bAxesInfo = tData.bAxesInfo;
		mChartAxesInfo.nAlignment = tData.nAlignment;
		mChartAxesInfo.bScaleInfo = tData.bScaleInfo;
		mChartAxesInfo.dLogBase = tData.dLogBase;
		mChartAxesInfo.nUnitIndex = tData.nUnitIndex;
		mChartAxesInfo.bHasMinusValue = tData.bHasMinusValue;
		
		return mChartAxesInfo;
	}

	@Override
	public boolean getChartBorder(int nIndex) {
		// Reads the border state straight from the engine for the given index, with no caching.
		return mEvInterface.IGetPPTChartBorder(nIndex);
	}

	@Override
	public ChartTitleInfo getChartTitleInfo() {
		EV.CHART_TITLE tData;
		// Title strings are copied as given and may be null here, unlike the empty-string
		// replacement in getWordSlideChart.
		tData = mEvInterface.IGetChartTitleInfo();
		
		mChartTitleInfo.nModifyMask = tData.nModifyMask;
		mChartTitleInfo.szTitle = tData.szTitle;
		mChartTitleInfo.szXTitle = tData.szXTitle;
		mChartTitleInfo.szYTitle = tData.szYTitle;
		
		return mChartTitleInfo;
	}

	@Override
	public int getChartEffectType() {
		return mEvInterface.IGetChartEffect();
	}

	// Maps the engine's main/sub chart type to a style index; -1 when no chart info is available.
	@Override
	public int getSheetChartType(boolean seriesInRows) {
		// Uses the caller's orientation, and the lookup also refills mSheetChartInfo as a side
		// effect.
		SheetChartInfo tData = getSheetChartInfo(seriesInRows);
		SHEET_CHART_TYPE nTotalChartType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
		SHEET_COLUMN_SUB_CHART_TYPE nColumnChartType 	= SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
		SHEET_LINE_SUB_CHART_TYPE nLineChartType 		= SHEET_LINE_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
		SHEET_PIE_SUB_CHART_TYPE nPieChartType 			= SHEET_PIE_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
		SHEET_BAR_SUB_CHART_TYPE nBarChartType 			= SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
		SHEET_AREA_SUB_CHART_TYPE nAreaChartType		= SHEET_AREA_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
		SHEET_RADAR_SUB_CHART_TYPE nRadarChartType		= SHEET_RADAR_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
		SHEET_SURFACE_SUB_CHART_TYPE nSurfaceChartType 	= SHEET_SURFACE_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
		int nStyle = -1;
		
		if(null == tData)
			return -1;
		
		// First step: main type 0 to 8 picks the chart family, and the sub type picks a variant
		// within it. A sub type the family does not list leaves its sub enum as UNKNOWN.
		switch (tData.nMainType) {
		case 0:
			nTotalChartType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_COLUMN;
			switch(tData.nSubType)
			{
			case 1:
				nColumnChartType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_CLUSTERD_COLUMN;
				break;
			case 2:
				nColumnChartType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_STACKED_COLUMN;
				break;
			case 3:
				nColumnChartType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_PERCENT_COLUMN;
				break;
			case 4:
				nColumnChartType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_3D_CLUSTERD_COLUMN;
				break;
			case 5:
				nColumnChartType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_3D_STACKED_COLUMN;
				break;
			case 6:
				nColumnChartType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_3D_PERCENT_COLUMN;
				break;
			case 7:
				nColumnChartType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_3D_COLUMN;
				break;
			}
			break;
		case 1:
			nTotalChartType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_BAR;
			switch(tData.nSubType)
			{
			case 1:
				nBarChartType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_CLUSTERD_BAR;
				break;
			case 2:
				nBarChartType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_STACKED_BAR;
				break;
			case 3:
				nBarChartType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_PERCENT_BAR;
				break;
			case 4:
				nBarChartType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_3D_CLUSTERD_BAR;
				break;
			case 5:
				nBarChartType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_3D_STACKED_BAR;
				break;
			case 6:
				nBarChartType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_3D_PERCENT_BAR;
				break;
			}
			break;
		case 2:
			nTotalChartType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_PIE;
			switch(tData.nSubType)
			{
			case 1:
				nPieChartType = SHEET_PIE_SUB_CHART_TYPE.SHEET_CHART_PIE;
				break;
			case 2:
				nPieChartType = SHEET_PIE_SUB_CHART_TYPE.SHEET_CHART_3D_PIE;
				break;
			}
			break;
		case 3:
			nTotalChartType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_LINE;
			// Line sub types start at 4 here, so sub types 1 to 3 keep the line enum at UNKNOWN.
			switch(tData.nSubType)
			{
			case 4:
				nLineChartType = SHEET_LINE_SUB_CHART_TYPE.SHEET_CHART_LINE_WITH_MARKERS;
				break;
			case 5:
				nLineChartType = SHEET_LINE_SUB_CHART_TYPE.SHEET_CHART_STACKED_LINE;
				break;
			case 6:
				nLineChartType = SHEET_LINE_SUB_CHART_TYPE.SHEET_CHART_STACKED_LINE_WITH_MARKERS;
				break;
			case 7:
				nLineChartType = SHEET_LINE_SUB_CHART_TYPE.SHEET_CHART_3D_LINE;
				break;
			}
			break;
		case 4:
			// Scatter ignores the sub type and always gets a single style later. Doughnut at main
			// type 6 does the same.
			nTotalChartType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_SCATTER;
			break;
		case 5:
			nTotalChartType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_AREA;
			switch(tData.nSubType)
			{
			case 1:
				nAreaChartType = SHEET_AREA_SUB_CHART_TYPE.SHEET_CHART_AREA;
				break;
			case 2:
				nAreaChartType = SHEET_AREA_SUB_CHART_TYPE.SHEET_CHART_STACKED_AREA;
				break;
			case 3:
				nAreaChartType = SHEET_AREA_SUB_CHART_TYPE.SHEET_CHART_PERCENT_AREA;
				break;
			case 4:
				nAreaChartType = SHEET_AREA_SUB_CHART_TYPE.SHEET_CHART_3D_AREA;
				break;
			case 5:
				nAreaChartType = SHEET_AREA_SUB_CHART_TYPE.SHEET_CHART_3D_STACKED_AREA;
				break;
			}
			break;
		case 6:
			nTotalChartType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_DOUGHNUT;
			break;
		case 7:
			nTotalChartType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_RADAR;
			switch(tData.nSubType)
			{
			case 1:
				nRadarChartType = SHEET_RADAR_SUB_CHART_TYPE.SHEET_CHART_RADAR;
				break;
			case 2:
				nRadarChartType = SHEET_RADAR_SUB_CHART_TYPE.SHEET_CHART_MARKER_RADAR;
				break;
			case 3:
				nRadarChartType = SHEET_RADAR_SUB_CHART_TYPE.SHEET_CHART_FILLED_RADAR;
				break;
			}
			break;
		case 8:
			nTotalChartType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_SURFACE;
			switch(tData.nSubType)
			{
			case 1:
				nSurfaceChartType = SHEET_SURFACE_SUB_CHART_TYPE.SHEET_CHART_3D_SURFACE;
				break;
			case 2:
				nSurfaceChartType = SHEET_SURFACE_SUB_CHART_TYPE.SHEET_CHART_3D_WIRE_SURFACE;
				break;
			case 3:
				nSurfaceChartType = SHEET_SURFACE_SUB_CHART_TYPE.SHEET_CHART_CONTOUR;
				break;
			case 4:
				nSurfaceChartType = SHEET_SURFACE_SUB_CHART_TYPE.SHEET_CHART_WIRE_CONTOUR;
				break;
			}
			break;
		default:
			break;
		}
		
		switch(nTotalChartType)
		{
		case SHEET_CHART_TYPE_COLUMN:
			// The inner switches have no default, so a known family with an unmatched sub type
			// keeps nStyle at -1. For example, main 3 with sub 1 returns -1.
			switch(nColumnChartType)
			{
			case SHEET_CHART_CLUSTERD_COLUMN:
				nStyle = 0;
				break;
			case SHEET_CHART_STACKED_COLUMN:
				nStyle = 1;
				break;
			case SHEET_CHART_PERCENT_COLUMN:
				nStyle = 2;
				break;
			case SHEET_CHART_3D_CLUSTERD_COLUMN:
				nStyle = 3;
				break;
			case SHEET_CHART_3D_STACKED_COLUMN:
				nStyle = 4;
				break;
			case SHEET_CHART_3D_PERCENT_COLUMN:
				nStyle = 5;
				break;
			case SHEET_CHART_3D_COLUMN:
				nStyle = 6;
				break;
			}
			break;
		case SHEET_CHART_TYPE_BAR:
			switch(nBarChartType)
			{
			case SHEET_CHART_CLUSTERD_BAR:
				nStyle = 7;
				break;
			case SHEET_CHART_STACKED_BAR:
				nStyle = 8;
				break;
			case SHEET_CHART_PERCENT_BAR:
				nStyle = 9;
				break;
			case SHEET_CHART_3D_CLUSTERD_BAR:
				nStyle = 10;
				break;
			case SHEET_CHART_3D_STACKED_BAR:
				nStyle = 11;
				break;
			case SHEET_CHART_3D_PERCENT_BAR:
				nStyle = 12;
				break;
			}
			break;
		case SHEET_CHART_TYPE_PIE:
			switch(nPieChartType)
			{
			case SHEET_CHART_PIE:
				nStyle = 17;
				break;
			case SHEET_CHART_3D_PIE:
				nStyle = 18;
				break;
			}
			break;
		case SHEET_CHART_TYPE_LINE:
			switch(nLineChartType)
			{
			case SHEET_CHART_LINE_WITH_MARKERS:
				nStyle = 31;
				break;
			case SHEET_CHART_STACKED_LINE:
				nStyle = 32;
				break;
			case SHEET_CHART_STACKED_LINE_WITH_MARKERS:
				nStyle = 33;
				break;
			case SHEET_CHART_3D_LINE:
				nStyle = 34;
				break;
			}
			break;
		case SHEET_CHART_TYPE_SCATTER:
			nStyle = 20;
			break;
		case SHEET_CHART_TYPE_AREA:
			switch(nAreaChartType)
			{
			case SHEET_CHART_AREA:
				nStyle = 13;
				break;
			case SHEET_CHART_STACKED_AREA:
				nStyle = 14;
				break;
			case SHEET_CHART_3D_AREA:
				nStyle = 15;
				break;
			case SHEET_CHART_3D_STACKED_AREA:
				nStyle = 16;
				break;
			}
			break;
		case SHEET_CHART_TYPE_DOUGHNUT:
			nStyle = 19;
			break;
		case SHEET_CHART_TYPE_RADAR:
			switch(nRadarChartType)
			{
			case SHEET_CHART_RADAR:
				nStyle = 28;
				break;
			case SHEET_CHART_MARKER_RADAR:
				nStyle = 29;
				break;
			case SHEET_CHART_FILLED_RADAR:
				nStyle = 30;
				break;
			}
			break;
		case SHEET_CHART_TYPE_SURFACE:
			switch(nSurfaceChartType)
			{
			case SHEET_CHART_3D_SURFACE:
				nStyle = 24;
				break;
			case SHEET_CHART_3D_WIRE_SURFACE:
				nStyle = 25;
				break;
			case SHEET_CHART_CONTOUR:
				nStyle = 26;
				break;
			case SHEET_CHART_WIRE_CONTOUR:
				nStyle = 27;
				break;
			}
			break;
		// Only an unknown main type lands here, for example main 9, and it yields 0 rather than
		// -1. Callers cannot tell that case from a clustered column.
		default:
			nStyle = 0;
			break;
		}
		
		return nStyle;
	}

	@Override
	public void setChartStyle(int nStyleID) {
		// The style ID goes to the style delegate; getChartStyleNumber and getSheetChartInfo read
		// styles back from the engine.
		mChartStyleDelagate.setChartStyle(nStyleID);
	}

	@Override
	public ChartStyleListInfo getChartStyleListInfo() {
		EV.CHART_STYLE_LIST_INFO tData;
		// Copies the style count and list into the shared holder without checking that the count
		// matches the list.
		tData = mEvInterface.IGetChartStyleListInfo();
		
		mChartStyleListInfo.nChartStyleCnt = tData.nChartStyleCnt;
		mChartStyleListInfo.nChartStyleList = tData.nChartStyleList;
		
		return mChartStyleListInfo;
	}

	@Override
	public int getChartStyleNumber() {
		return mEvInterface.IGetBWPChartStyle();
	}

	@Override
	public SheetChartInfo getSheetChartInfo(boolean seriesInRows) {
		// Unlike getWordSlideChart, this passes the caller's orientation flag to the engine and
		// keeps titles that may be null.
		EV.CHART_DATA tData = mEvInterface.IGetChartInfo(seriesInRows);
		
		mSheetChartInfo.nMainType = tData.nMainType;
		mSheetChartInfo.nSubType = tData.nSubType;

		// A new CellRange is made on each call, so a range taken from an earlier result is not
		// changed by this one, even though the holder around it is shared.
		mSheetChartInfo.tRange = new CellRange();
		mSheetChartInfo.tRange.nRow1 = tData.tRange.nRow1;
		mSheetChartInfo.tRange.nCol1 = tData.tRange.nCol1;
		mSheetChartInfo.tRange.nRow2 = tData.tRange.nRow2;
		mSheetChartInfo.tRange.nCol2 = tData.tRange.nCol2;
		mSheetChartInfo.tRange.nLeft = tData.tRange.nLeft;
		mSheetChartInfo.tRange.nTop = tData.tRange.nTop;
		mSheetChartInfo.tRange.nRight = tData.tRange.nRight;
		mSheetChartInfo.tRange.nBottom = tData.tRange.nBottom;

		mSheetChartInfo.szRange = tData.szRange; 
		mSheetChartInfo.nSeriesIn = tData.bSeriesInRows;
		mSheetChartInfo.szTitle = tData.szTitle;
		mSheetChartInfo.szXAxis = tData.szXAxisTitle;
		mSheetChartInfo.szYAxis = tData.szYAxisTitle;
		mSheetChartInfo.nLegend = tData.nLegend;
		mSheetChartInfo.nChartStyle = tData.nStyleID;
		// Both flags turn any nonzero engine integer into true.
		mSheetChartInfo.bExternData = (tData.bExternData == 0 ? false : true) ;
		mSheetChartInfo.bPlotVisOnly = (tData.bPlotVisOnly == 0 ? false : true);
			
		return mSheetChartInfo;
	}

	@Override
	public int getChartStyleCount(int MainType, int SubType, int NumOfSerial) {
		// Counting is done by the style delegate from main type, sub type and series count; this
		// class adds no caching.
		return mChartStyleDelagate.getChartStyleCount(MainType, SubType, NumOfSerial);
	}

	@Override
	public void setMultiSelection(boolean on) {
		// The engine takes 1 for on and 0 for off.
		if (on)
			mEvInterface.ISetMultiSelect(1);
		else
			mEvInterface.ISetMultiSelect(0);
	}

	@Override
	public void setAlign(ObjectAPI.ObjectAlign align) {
		mPropertyDelegate.setAlign(align);
	}

	@Override
	public void startSheetChartDataRange(boolean dataRange) {
		// Acts only when getDocType() returns 2. For other document types the call is ignored with
		// no error.
		if(getDocType() == 2)
			mEvInterface.IChartDataRangeModify(dataRange);
	}

	@Override
	public void endSheetChartDataRange() {
		// Same document-type gate as startSheetChartDataRange, so both calls are skipped together
		// on other document types.
		if(getDocType() == 2)
			mEvInterface.IChartDataRangeEnd();
	}

	@Override
	public boolean isClickedSheetObject() {
		// Asks the engine directly whether a sheet object is clicked; nothing is kept here.
		return mEvInterface.ISheetIsObjClicked();
	}

	@Override
	public EV.CHART_DATA getChartInfo(boolean seriseInRows) {
		// Returns the raw engine structure without copying it into mSheetChartInfo or mChartInfo,
		// so those caches are not refreshed.
		return mEvInterface.IGetChartInfo(seriseInRows);
	}

	/**
	 * The object-formatting overrides from here to the end do not touch the engine: getters return
	 * 0 or null, and setters have empty bodies. Callers must expect null for the neon, reflection,
	 * shadow, fill and 3D queries.
	 */
	@Override
	public long getFillColor() {
		return 0;
	}

	@Override
	public ObjectAPI.NeonInfo getNeonInfo() {
		return null;
	}

	@Override
	public ObjectAPI.ReflectionInfo getReflectionInfo() {
		return null;
	}

	@Override
	public ObjectAPI.ObjectReflection getReflectionPreset() {
		return null;
	}

	@Override
	public ObjectAPI.ObjectShadow getShadowStyle() {
		return null;
	}

	@Override
	public void set3dFormat(ObjectAPI.Object3dFormat value) {
		
	}

	@Override
	public void set3dFormatDepth(int depth) {
		
	}

	@Override
	public void set3dRotation(ObjectAPI.Object3dRotation value) {
		
	}

	@Override
	public void setFillColor(int fillColor) {
		
	}

	@Override
	public void setLineColor(int lineColor) {
	}

	@Override
	public void setLineDash(int index) {
	}

	@Override
	public void setLineOpacity(int value) {
	}

	@Override
	public void setLineStyle(int width, int type) {
	}

	@Override
	public void setLineWidth(int value) {
	}

	@Override
	public void setNeonColor(int color) {
	}

	@Override
	public void setNeonSize(int Size) {
	}

	@Override
	public void setObjectGroup(boolean isGroup) {
	}

	@Override
	public void setOpacity(int value) {
	}

	@Override
	public void setOrder(ObjectAPI.ObjectOrder order) {
	}

	/**
	 * Always 0, whatever the chart's real opacity, because this class keeps no opacity state.
	 */
	@Override
	public int getOpaticy() {
		return 0;
	}

	@Override
	public ObjectAPI.ObjectFillSelector getFillSelector() {
		return null;
	}

	@Override
	public float get3dFormatDepth() {
		return 0;
	}

	@Override
	public ObjectAPI.Object3dFormat get3dFormatPreset() {
		return null;
	}

	@Override
	public ObjectAPI.Object3dRotation get3dRotationPreset() {
		return null;
	}

	/**
	 * Requests for rotation, reflection, resize, shadow and text wrap have no effect on a chart;
	 * no delegate or engine call is made.
	 */
	@Override
	public void setRotation(int degree, int flag) {
		
	}

	@Override
	public void setReflectionOpacity(int reflectionOpacity) {
		
	}

	@Override
	public void setReflectionPreset(ObjectAPI.ObjectReflection value) {
		
	}

	@Override
	public void setReflectionSize(int reflectionSize) {
		
	}

	@Override
	public void setResize(int xPos, int yPos, boolean isLinkSize) {
		
	}

	@Override
	public void setShadowPreset(ObjectAPI.ObjectShadow value) {
		
	}

	@Override
	public void setTextWrap(ObjectAPI.ObjectTextWrap textWarp) {
		
	}

}
