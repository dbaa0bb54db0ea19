/*
 * Adds no fields to TableStyleReference; parse builds it, and its a:tcStyle and a:tcTxStyle
 * children are captured by the inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class TableCellProperties2 extends TableStyleReference
{
	public TableCellProperties2(XmlElement node0)
	{
		super(node0);
	}
	
	public static TableCellProperties2 parse(XmlElement node0, RefHolder ctx) {
		TableCellProperties2 temp = new TableCellProperties2(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
