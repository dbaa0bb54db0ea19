/*
 * Adds nothing to TableStyleReference; parse builds it, and a:tcStyle and a:tcTxStyle children go
 * through the inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class TableCellFill extends TableStyleReference
{
	public TableCellFill(XmlElement node0)
	{
		super(node0);
	}
	
	public static TableCellFill parse(XmlElement node0, RefHolder ctx) {
		TableCellFill temp = new TableCellFill(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
