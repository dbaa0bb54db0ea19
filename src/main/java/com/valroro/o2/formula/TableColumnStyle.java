/*
 * Adds nothing to TableStyleReference; parse builds it, and its a:tcStyle and a:tcTxStyle children
 * go through the inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class TableColumnStyle extends TableStyleReference
{
	public TableColumnStyle(XmlElement node0)
	{
		super(node0);
	}
	
	public static TableColumnStyle parse(XmlElement node0, RefHolder ctx) {
		TableColumnStyle temp = new TableColumnStyle(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
