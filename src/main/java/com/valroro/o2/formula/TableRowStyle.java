/*
 * Adds nothing to TableStyleReference; parse builds it, and a:tcStyle and a:tcTxStyle children are
 * handled by the inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class TableRowStyle extends TableStyleReference
{
	public TableRowStyle(XmlElement node0)
	{
		super(node0);
	}
	
	public static TableRowStyle parse(XmlElement node0, RefHolder ctx) {
		TableRowStyle temp = new TableRowStyle(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
