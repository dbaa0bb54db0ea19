/*
 * Adds nothing to TableStyleReference; parse builds it, and a:tcStyle and a:tcTxStyle children are
 * captured by the inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class TableCellAnchor extends TableStyleReference
{
	public TableCellAnchor(XmlElement node0)
	{
		super(node0);
	}
	
	public static TableCellAnchor parse(XmlElement node0, RefHolder ctx) {
		TableCellAnchor temp = new TableCellAnchor(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
