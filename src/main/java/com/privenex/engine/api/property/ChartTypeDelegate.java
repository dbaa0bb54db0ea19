/*
 * Forwards chart type, plot visibility and row/column swap requests to mEvInterface, and reads the
 * hidden-cell flag from ChartAPI's chart data.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;

public class ChartTypeDelegate extends BaseEngineAPI implements E.EV_SHEET_CHART_SERIES {

	public void setChartType(int main, int sub, boolean b)
	{
		EV.CHART_DATA chartData = mEvInterface.IGetChartInfo( b );
		chartData.nMainType = (short)main;
		chartData.nSubType = (short)sub;
		// Modify mask 1 marks a type change, and the same flag b is used for both the read and the
		// write.
		mEvInterface.IChartCreateModify( 1, chartData, b ,false);
	}
	
	public void setChartTitleInfo(boolean bActive)
	{
		mEvInterface.IChartPlotVisModify(bActive);
	}
	
	public boolean isExistHideCell()
	{
		return ChartAPI.getInstance().getWordSlideChart().bExistHideCell;
	}
	
	public void setChangeChartRowCol()
	{
		mEvInterface.IChartRowColChange();
	}
}
