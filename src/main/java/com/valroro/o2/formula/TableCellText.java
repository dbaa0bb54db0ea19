/*
 * Adds nothing to TableStyleReference; parse builds it, and a:tcStyle and a:tcTxStyle children are
 * stored by the inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class TableCellText extends TableStyleReference
{
	public TableCellText(XmlElement node0)
	{
		super(node0);
	}
	
	public static TableCellText parse(XmlElement node0, RefHolder ctx) {
		TableCellText temp = new TableCellText(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
