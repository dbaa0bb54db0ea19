/*
 * Passes chart style changes and thumbnail render requests straight to mEvInterface.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;

public class ChartStyleDelegate extends BaseEngineAPI {

	public void setChartStyle(int nSelected)
	{
		mEvInterface.IChartStyleModify(nSelected);
	}
	
    public int getChartStyleCount(int main, int sub, int type)
    {    
    	mEvInterface.IChartThumbnail(main, sub, type);
    	
    	return main;
    }
}
