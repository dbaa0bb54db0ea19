/*
 * Forwards chart formatting changes to the engine interface inherited from BaseEngineAPI, picking
 * a different engine call or flag when the document type is 2. The data label setters read the
 * current label settings from the ChartAPI instance, overwrite only the fields they were given,
 * then push the whole record back, so untouched settings are resent unchanged.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;

public class ChartFormatDelagate extends BaseEngineAPI
{
	public void setChartFormatBorder(int nBorderType, boolean status)
	{
		// Document type 2 sends false as the third argument; every other type sends true.
		if(getDocType() == 2)
		{
			mEvInterface.ISetChartBorder(nBorderType, status, false);
			return;
		}
		
		mEvInterface.ISetChartBorder(nBorderType, status, true);
	}
	
	public void setChartFontInfo(String sFontName, float fFontSize)
	{
		mEvInterface.IChartFontModify(sFontName, fFontSize);
	}
	
	public void setChartEffect(int effectIdx)
	{
		// Document type 2 applies the effect through the style call with a leading 0; other types
		// use the separate effect call.
		if(getDocType() == 2)
		{
			mEvInterface.IChartStyleInfo(0, effectIdx);
			return;
		}
		mEvInterface.ISetPPTChartEffect(effectIdx);
	}	
	
 	public void showChartOriginalData(int bEnableNumFmt, int nNegativeType, int nDecPlaces)
	{
		ChartAPI.ChartDataLabelInfo chartDataLabelInfo =  ChartAPI.getInstance().getChartDataLabelInfo();
		chartDataLabelInfo.bEnableNumFmt = bEnableNumFmt;
		chartDataLabelInfo.nNegativeType = nNegativeType;
		chartDataLabelInfo.nDecPlaces = nDecPlaces;
		this.setChartDataLabelInfo(chartDataLabelInfo);
	}
	
	public void setChartNegativeInfo(int nNegativeType)
	{
		ChartAPI.ChartDataLabelInfo chartDataLabelInfo  =  ChartAPI.getInstance().getChartDataLabelInfo();
		chartDataLabelInfo.nNegativeType  = nNegativeType;
		this.setChartDataLabelInfo(chartDataLabelInfo);
		
	}
	
	public void setChartDecimalInfo(int isNumber,int nDecimalPoint)
	{
		ChartAPI.ChartDataLabelInfo chartDataLabelInfo  =  ChartAPI.getInstance().getChartDataLabelInfo();
		chartDataLabelInfo.bEnableNumFmt  = isNumber;
		chartDataLabelInfo.nDecPlaces  = nDecimalPoint;
		this.setChartDataLabelInfo(chartDataLabelInfo);
	}
	
	
	/**
	 * Sends every field of the record in one call, including the flag, position, show option and
	 * separator position that the public setters here never change.
	 */
	private void setChartDataLabelInfo(ChartAPI.ChartDataLabelInfo pLabelinfo)
	{
		mEvInterface.IChartDataLabelModify(	pLabelinfo.nFlag,
				pLabelinfo.nLabelPos,
				pLabelinfo.bEnableNumFmt,
				pLabelinfo.nDecPlaces,
				pLabelinfo.nNegativeType,
				pLabelinfo.nShowOption,
				pLabelinfo.nSeperatePos);
	}
	
	
	/**
	 * Maps 0 to the plot border and 1 to the frame border; any other value returns null.
	 */
	private ChartAPI.ChartBorderType getChartBorderType(int  nType)
	{
		ChartAPI.ChartBorderType eType = null;
		switch(nType)
		{
			case 0:
				eType = ChartAPI.ChartBorderType.CHART_BORDER_PLOT;
				break;
			case 1:
				eType = ChartAPI.ChartBorderType.CHART_BORDER_FRAME;
				break;
		}
		return eType;
	}
}
