/*
 * Adds nothing to TableStyleReference; parse builds it, and its a:tcStyle and a:tcTxStyle children
 * are captured by inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class TableCellMargins extends TableStyleReference
{
	public TableCellMargins(XmlElement node0)
	{
		super(node0);
	}
	
	public static TableCellMargins parse(XmlElement node0, RefHolder ctx) {
		TableCellMargins temp = new TableCellMargins(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
