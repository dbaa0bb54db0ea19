package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class TableStyleDelegate extends BaseEngineAPI
{
	public void setTableStyle(int nStyle, int nStyleAtt, int isReplaceAll)
	{
		// Non-sheet documents set the style directly; sheets go through the table info of the
		// current table instead.
		if (getDocType() != 2)
			EvInterface.getInterface().ISetTableStyleInfo(nStyle, nStyleAtt, isReplaceAll);
		else
		{
			EV.TABLE_INFO tTableInfo = EvInterface.getInterface().EV().getTableInfo();
			EvInterface.getInterface().IGetTableInfo(tTableInfo);
			// On sheets nStyle and nStyleAtt fill the third and fourth arguments; isReplaceAll is
			// not passed.
			EvInterface.getInterface().ISetTableInfo(tTableInfo.nID, tTableInfo.szTableName, nStyle, nStyleAtt);
		}
	}
	
	// Resets the table style to the default, keeping the style attributes.
	public void resetTableStyle()
	{
		EV.TABLE_INFO tTableInfo = EvInterface.getInterface().EV().getTableInfo();
		EvInterface.getInterface().IGetTableInfo(tTableInfo);
		// Passes 0 as the style and the existing nTableStyleAtt, keeping the table's ID and name.
		EvInterface.getInterface().ISetTableInfo(tTableInfo.nID, tTableInfo.szTableName, 0, tTableInfo.nTableStyleAtt);
	}
	
}
