/*
 * Applies chart layout edits (titles, axes, legend, data labels) through mEvInterface. The axis
 * setters follow one pattern: fetch the ChartAxesInfo record from the ChartAPI singleton, change
 * bits or values in entries 0 and 1 of bAxesInfo, nAlignment or bScaleInfo, then send the whole
 * record back through setChartAxisInfo. The title and legend setters branch on getDocType(). Type
 * 2 rebuilds the chart from SheetChartInfo over the current cell selection with a single modify
 * bit. Other types fetch CHART_DATA, edit it, and send it with a mask from getChartModifyValue.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

public class ChartLayoutDelegate extends BaseEngineAPI {

	/**
	 * Fetches the current title record and marks it with modify mask 2, the same value
	 * getChartModifyValue returns for MODIFY_CHART_TITLE, so only the title text is changed.
	 */
	public void setChartTitle(String szTitle)
	{
		EV.CHART_TITLE chartTitle = mEvInterface.IGetChartTitleInfo();
		chartTitle.nModifyMask = 2;
		chartTitle.szTitle = szTitle;
		mEvInterface.IChartTitleModify( chartTitle );
	}

	/**
	 * nIndex selects the bAxesInfo entry, so it must be within that array. Only the 4 bit of that
	 * entry is changed before the whole record is sent back.
	 */
	public void showChartAxis(int nIndex, boolean bo)
	{
		ChartAPI.ChartAxesInfo axesInfo = ChartAPI.getInstance().getChartAxesInfo();
		if (bo)
			axesInfo.bAxesInfo[nIndex] = (char) (axesInfo.bAxesInfo[nIndex] | 4);
		else
			axesInfo.bAxesInfo[nIndex] = (char) (axesInfo.bAxesInfo[nIndex] & 0xffb);

		setChartAxisInfo(axesInfo);
	}	

	/**
	 * Any type other than MODIFY_CHART_XTITLE is treated as the Y title. Non-sheet documents send
	 * a mask naming every title that is non-empty after the change. Sheet documents (type 2)
	 * recreate the chart from SheetChartInfo with the new axis title substituted.
	 */
	public void setChartAxisTitle(ChartAPI.ChartModifyType chartModifyType, String str)
	{
		if (getDocType() != 2) {
			EV.CHART_DATA chartData = mEvInterface.IGetChartInfo( true );
			// Example: title "Sales", new X title "Month" and an empty Y title give 2 | 4 = 6. If
			// all three titles are empty the mask stays 0, so clearing the last title sends no
			// title bit.
			int nModify = 0;
			if (chartModifyType == ChartAPI.ChartModifyType.MODIFY_CHART_XTITLE) {
				chartData.szXAxisTitle = str;
				
				if(chartData.szTitle != null && chartData.szTitle.length() > 0)
					nModify |= getChartModifyValue(ChartAPI.ChartModifyType.MODIFY_CHART_TITLE);
				if(chartData.szXAxisTitle != null && chartData.szXAxisTitle.length() > 0)
					nModify |= getChartModifyValue(ChartAPI.ChartModifyType.MODIFY_CHART_XTITLE);						
				if(chartData.szYAxisTitle != null && chartData.szYAxisTitle.length() > 0)
					nModify |= getChartModifyValue(ChartAPI.ChartModifyType.MODIFY_CHART_YTITLE);
			} else {
				chartData.szYAxisTitle = str;						
				
				if(chartData.szTitle != null && chartData.szTitle.length() > 0)
					nModify |= getChartModifyValue(ChartAPI.ChartModifyType.MODIFY_CHART_TITLE);
				if(chartData.szXAxisTitle != null && chartData.szXAxisTitle.length() > 0)
					nModify |= getChartModifyValue(ChartAPI.ChartModifyType.MODIFY_CHART_XTITLE);
				if(chartData.szYAxisTitle != null && chartData.szYAxisTitle.length() > 0)
					nModify |= getChartModifyValue(ChartAPI.ChartModifyType.MODIFY_CHART_YTITLE);
			}	
			chartData.bPlaceHolder = '\0';
			mEvInterface.IChartCreateModify( nModify, chartData , true, false);
		}
		else
		{
			ChartAPI.SheetChartInfo chartInfo = ChartAPI.getInstance().getSheetChartInfo(false);
			EV.SHEET_CELL_INFO cellInfo = mEvInterface.IGetCellInfo();

			if (chartModifyType == ChartAPI.ChartModifyType.MODIFY_CHART_XTITLE) {

				// Passes str as the X title and keeps the stored Y title, with modify value 4 to
				// match MODIFY_CHART_XTITLE; the Y branch below uses 8.
				mEvInterface.IChartCreateModify(
						chartInfo.nMainType,
						chartInfo.nSubType,
						cellInfo.tSelectedRange,
						chartInfo.nSeriesIn,
						chartInfo.szTitle,
						str,
						chartInfo.szYAxis,
						chartInfo.nLegend,
						chartInfo.nChartStyle,
						chartInfo.bExternData ? 1 : 0,
						(char)(chartInfo.bPlotVisOnly? 1 : 0),
						4,
						false,false);
			} else {
				mEvInterface.IChartCreateModify(
						chartInfo.nMainType,
						chartInfo.nSubType,
						cellInfo.tSelectedRange,
						chartInfo.nSeriesIn,
						chartInfo.szTitle,
						chartInfo.szXAxis,
						str,
						chartInfo.nLegend,
						chartInfo.nChartStyle,
						chartInfo.bExternData ? 1 : 0,
						(char)(chartInfo.bPlotVisOnly? 1 : 0),
						8,
						false,false);

			}
		}
	}

	/**
	 * Maps UI positions 0-4 to CHART_LEGEND ordinals; any other value is sent unchanged as the
	 * legend code.
	 */
	public void setLayoutLegend(int value)
	{
		switch (value)
		{
		case 0:
			value = ChartAPI.CHART_LEGEND.CHART_LEGEND_NONE.ordinal();
			break;
		case 1:
			value = ChartAPI.CHART_LEGEND.CHART_LEGEND_ON_LEFT.ordinal();
			break;
		case 2:
			value = ChartAPI.CHART_LEGEND.CHART_LEGEND_ON_RIGHT.ordinal();
			break;
		case 3:
			value = ChartAPI.CHART_LEGEND.CHART_LEGEND_ON_TOP.ordinal();
			break;
		case 4:
			value = ChartAPI.CHART_LEGEND.CHART_LEGEND_ON_BOTTOM.ordinal();
			break;
		}

		// The non-sheet path uses mask 16 from getChartModifyValue. The sheet path passes the
		// literal 16 together with the mapped legend value.
		if (getDocType() != 2) {
			EV.CHART_DATA chartData = mEvInterface.IGetChartInfo( true );
			chartData.nLegend = (short)value;				
			mEvInterface.IChartCreateModify( getChartModifyValue(ChartAPI.ChartModifyType.MODIFY_CHART_LEGEND), chartData, true, false );
		}
		else
		{

			EV.SHEET_CELL_INFO cellInfo = mEvInterface.IGetCellInfo();
			ChartAPI.SheetChartInfo chartInfo = ChartAPI.getInstance().getSheetChartInfo(false);

			mEvInterface.IChartCreateModify(
					chartInfo.nMainType,
					chartInfo.nSubType,
					cellInfo.tSelectedRange,
					chartInfo.nSeriesIn,
					chartInfo.szTitle,
					chartInfo.szXAxis,
					chartInfo.szYAxis,
					value,
					chartInfo.nChartStyle,
					chartInfo.bExternData ? 1 : 0,
					(char)(chartInfo.bPlotVisOnly ? 1 : 0),
					16,
					false,false);
		}
	}
	
	/**
	 * Translates a UI position into an engine label-position code that depends on the label type;
	 * for type 3, pos 4 becomes 9. An unmapped type (including 6, which has no case here) or an
	 * unmapped pos leaves nLabelPos as read from ChartAPI.
	 */
	public void setLayoutLabel(int nLabelType , int pos)
	{
		ChartAPI.ChartDataLabelInfo labelInfo = ChartAPI.getInstance().getChartDataLabelInfo();
		// getChartDataLabelType returns null for unknown values, and switching on a null enum
		// throws NullPointerException, so this guard is required.
		if (getChartDataLabelType(nLabelType) != null)
		switch (getChartDataLabelType(nLabelType))
		{
		case DATALABEL_TYPE1:
			switch (pos)
			{
			case 0:
				labelInfo.nLabelPos = 0;
				break;
			case 1:
				labelInfo.nLabelPos = 1;
				break;
			case 2:
				labelInfo.nLabelPos = 4;
				break;
			case 3:
				labelInfo.nLabelPos = 2;
				break;
			case 4:
				labelInfo.nLabelPos = 3;
				break;
			}
			break;
		case DATALABEL_TYPE2:
			switch (pos)
			{
			case 0:
				labelInfo.nLabelPos = 0;
				break;
			case 1:
				labelInfo.nLabelPos = 4;
				break;
			case 2:
				labelInfo.nLabelPos = 2;
				break;
			case 3:
				labelInfo.nLabelPos = 3;
				break;
			}
			break;
		case DATALABEL_TYPE3:
			switch (pos)
			{
			case 0:
				labelInfo.nLabelPos = 0;
				break;
			case 1:
				labelInfo.nLabelPos = 3;
				break;
			case 2:
				labelInfo.nLabelPos = 2;
				break;
			case 3:
				labelInfo.nLabelPos = 1;
				break;
			case 4:
				labelInfo.nLabelPos = 9;
				break;
			}
			break;
		// Type 4 only tells pos 1 (code 10) apart from every other pos (code 0).
		case DATALABEL_TYPE4:
			if (pos == 1)
				labelInfo.nLabelPos = 10;
			else
				labelInfo.nLabelPos = 0;
			break;
		case DATALABEL_TYPE5:
			switch (pos)
			{
			case 0:
				labelInfo.nLabelPos = 0;
				break;
			case 1:
				labelInfo.nLabelPos = 3;
				break;
			case 2:
				labelInfo.nLabelPos = 7;
				break;
			case 3:
				labelInfo.nLabelPos = 8;
				break;
			case 4:
				labelInfo.nLabelPos = 5;
				break;
			case 5:
				labelInfo.nLabelPos = 6;
				break;
			}
			break;

		}
		
		// Whatever the label type, the 4 bit of nShowOption is set and the separator position is
		// reset to 0 before sending.
		labelInfo.nShowOption |= 4;
		labelInfo.nSeperatePos = 0;
		mEvInterface.IChartDataLabelModify(
				labelInfo.nFlag,
				labelInfo.nLabelPos,
				labelInfo.bEnableNumFmt,
        		labelInfo.nDecPlaces,
        		labelInfo.nNegativeType,
				labelInfo.nShowOption,
				labelInfo.nSeperatePos);
	}
	
	/**
	 * Toggles the 2 bit on entries 0 and 1 together; ~2 clears only that bit and keeps the rest.
	 */
	public void setLayoutAxisLabel(boolean value)
	{
		ChartAPI.ChartAxesInfo axesInfo = ChartAPI.getInstance().getChartAxesInfo();
		
		if (value)
		{
			axesInfo.bAxesInfo[0] = (char) (axesInfo.bAxesInfo[0] | 2);
			axesInfo.bAxesInfo[1] = (char) (axesInfo.bAxesInfo[1] | 2);
		}
		else
		{
			axesInfo.bAxesInfo[0] = (char) (axesInfo.bAxesInfo[0] & ~2);
			axesInfo.bAxesInfo[1] = (char) (axesInfo.bAxesInfo[1] & ~2);
		}
		
		setChartAxisInfo(axesInfo);
	}	

	/**
	 * Only nType 0 (X) or 1 (Y) has any effect; any other type sends nothing. A pos of 0-4 is
	 * stored unchanged in nAlignment[0] or [1]. Any other pos leaves the alignment as it was, but
	 * the record is still sent.
	 */
	public void setLabelSlope(int nType , int pos)
	{
		ChartAPI.ChartAxesInfo axesInfo = ChartAPI.getInstance().getChartAxesInfo();

		if(nType == getChartSlopeValue(ChartAPI.ChartSlopeType.DATALABEL_XAXIS_SLOPE) || 
				nType == getChartSlopeValue(ChartAPI.ChartSlopeType.DATALABEL_YAXIS_SLOPE))
		{
			if(nType == getChartSlopeValue(ChartAPI.ChartSlopeType.DATALABEL_XAXIS_SLOPE))
			{
				switch (pos)
				{
				case 0:
					axesInfo.nAlignment[0] = 0;
					break;
				case 1:
					axesInfo.nAlignment[0] = 1;
					break;
				case 2:
					axesInfo.nAlignment[0] = 2;
					break;
				case 3:
					axesInfo.nAlignment[0] = 3;
					break;
				case 4:
					axesInfo.nAlignment[0] = 4;
					break;
				}
			}
			else
			{
				switch (pos)
				{
				case 0:
					axesInfo.nAlignment[1] = 0;
					break;
				case 1:
					axesInfo.nAlignment[1] = 1;
					break;
				case 2:
					axesInfo.nAlignment[1] = 2;
					break;
				case 3:
					axesInfo.nAlignment[1] = 3;
					break;
				case 4:
					axesInfo.nAlignment[1] = 4;
					break;
				}
			}
			setChartAxisInfo(axesInfo);
		}
	}

	public void setLayoutAxisLine(boolean value)
	{
		ChartAPI.ChartAxesInfo axesInfo = ChartAPI.getInstance().getChartAxesInfo();
		
		if (value)
		{
			axesInfo.bAxesInfo[0] = (char) (axesInfo.bAxesInfo[0] | 1);
			axesInfo.bAxesInfo[1] = (char) (axesInfo.bAxesInfo[1] | 1);
		}
		else
		{
			// ~1 clears only the line bit and keeps the other bits, such as the 0x40 major-tick
			// bit.
			axesInfo.bAxesInfo[0] = (char) (axesInfo.bAxesInfo[0] & ~1);
			axesInfo.bAxesInfo[1] = (char) (axesInfo.bAxesInfo[1] & ~1);
		}

		setChartAxisInfo(axesInfo);
	}

	/**
	 * Sets or clears the 2 bit of bScaleInfo[1]; the 0xfd mask clears it, so 0x03 becomes 0x01.
	 */
	public void setLayoutYAxisLog(boolean value)
	{
		ChartAPI.ChartAxesInfo axesInfo = ChartAPI.getInstance().getChartAxesInfo();
		
		if (value)
			axesInfo.bScaleInfo[1] = (char) (axesInfo.bScaleInfo[1] | 2);
		else
			axesInfo.bScaleInfo[1] = (char) (axesInfo.bScaleInfo[1] & 0xfd);
		
		setChartAxisInfo(axesInfo);
	}	

	/**
	 * Index 0 changes bAxesInfo[0] and any other index changes entry 1. The 8 bit is set, or
	 * cleared with the 0xf7 mask.
	 */
	public void setLayoutAxisGuideLine(int index, boolean selected)
	{
		ChartAPI.ChartAxesInfo axesInfo = ChartAPI.getInstance().getChartAxesInfo();
		
		if (selected)
		{
			if (index == 0)
				axesInfo.bAxesInfo[0] = (char) (axesInfo.bAxesInfo[0] | 8);
			else
				axesInfo.bAxesInfo[1] = (char) (axesInfo.bAxesInfo[1] | 8);
		}
		else
		{
			if (index == 0)
				axesInfo.bAxesInfo[0] = (char) (axesInfo.bAxesInfo[0] & 0xf7);
			else
				axesInfo.bAxesInfo[1] = (char) (axesInfo.bAxesInfo[1] & 0xf7);
		}
		
		setChartAxisInfo(axesInfo);
	}

	/**
	 * Sets or clears 0x40 on both axis entries; ~0x40 keeps the bit that setLayoutAxisLine
	 * toggles.
	 */
	public void setLayoutAxisMajorTick(boolean value)
	{
		ChartAPI.ChartAxesInfo axesInfo = ChartAPI.getInstance().getChartAxesInfo();
		
		if (value)
		{
			axesInfo.bAxesInfo[0] = (char) (axesInfo.bAxesInfo[0] | 0x40);
			axesInfo.bAxesInfo[1] = (char) (axesInfo.bAxesInfo[1] | 0x40);
		}
		else
		{
			axesInfo.bAxesInfo[0] = (char) (axesInfo.bAxesInfo[0] & ~0x40);
			axesInfo.bAxesInfo[1] = (char) (axesInfo.bAxesInfo[1] & ~0x40);
		}

		setChartAxisInfo(axesInfo);
	}
	
	/**
	 * Sends the entire axes record in one call. Each setter must therefore start from a freshly
	 * fetched ChartAxesInfo, or stale values for the other fields would be sent with it.
	 */
	private void setChartAxisInfo(ChartAPI.ChartAxesInfo axesInfo)
	{
		mEvInterface.IChartAxesModify(
				axesInfo.nChart,
				axesInfo.bExistAxes,
				axesInfo.bAxesInfo,
				axesInfo.nAlignment,
				axesInfo.bScaleInfo,
				axesInfo.dLogBase,
				axesInfo.nUnitIndex,
				axesInfo.bHasMinusValue);
	}

	/**
	 * Returns bit values for the CHART_DATA modify mask, meant to be OR-ed together. Unknown types
	 * give 0 and add nothing to the mask.
	 */
	private int getChartModifyValue(ChartAPI.ChartModifyType chartModifyType)
	{

		switch (chartModifyType) {
		case MODIFY_CHART_TITLE:
			return 2;
		case MODIFY_CHART_XTITLE:
			return 4;
		case MODIFY_CHART_YTITLE:
			return 8;
		case MODIFY_CHART_LEGEND:
			return 16;
		default:
			break;
		}

		return 0;
	}
	
	/**
	 * Maps 1-6 to label types; any other value yields null, which setLayoutLabel checks for.
	 */
	private ChartAPI.ChartDataLabelType getChartDataLabelType(int value)
	{
		switch (value) {
		case 1:
			return ChartAPI.ChartDataLabelType.DATALABEL_TYPE1;
		case 2:
			return ChartAPI.ChartDataLabelType.DATALABEL_TYPE2;
		case 3:
			return ChartAPI.ChartDataLabelType.DATALABEL_TYPE3;
		case 4:
			return ChartAPI.ChartDataLabelType.DATALABEL_TYPE4;
		case 5:
			return ChartAPI.ChartDataLabelType.DATALABEL_TYPE5;
		case 6:
			return ChartAPI.ChartDataLabelType.DATALABEL_TYPE6;
		default:
			break;
		}

		return null;
	}

	/**
	 * The X slope is 0 and the Y slope is 1. Unknown types also give 0, so setLabelSlope treats
	 * them as the X case.
	 */
	private int getChartSlopeValue(ChartAPI.ChartSlopeType type)
	{
		switch (type) {
		case DATALABEL_XAXIS_SLOPE:
			return 0;
		case DATALABEL_YAXIS_SLOPE:
			return 1;
		default:
			break;
		}
		return 0;
	}
}
