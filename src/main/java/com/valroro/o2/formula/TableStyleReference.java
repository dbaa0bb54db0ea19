/*
 * Base node for table style parts. During the inherited parse it captures an "a:tcStyle" child as
 * TableCellProperties3 and an "a:tcTxStyle" child as TextCharProperties, leaving other children to
 * EffectBase. onDealloc releases and clears both fields.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TableStyleReference extends EffectBase
{
	public TableCellProperties3 tableStyle;
	public TextCharProperties tableTextStyle;
	
	public TableStyleReference(XmlElement node0)
	{
		super(node0);
		tableStyle = null;
		tableTextStyle = null;
	}
	
	@Override
	public boolean addChild(XmlElement node0, RefHolder ctx) {
		// Child elements are cast to QualifiedName for matching. A repeated child name replaces
		// the field set by the earlier one.
		if(((QualifiedName) node0).equalsName("a:tcStyle")) {
			this.tableStyle = TableCellProperties3.parse(node0, ctx);
			return true;
		}
		if(((QualifiedName) node0).equalsName("a:tcTxStyle")) {
			this.tableTextStyle = TextCharProperties.parse(node0, ctx);
			return true;
		}
		{
			return super.addChild(node0, ctx);
		}
	}
	
	@Override
	public void onDealloc() {
		if(this.tableStyle != null) {
			this.tableStyle.release();
			this.tableStyle = null;
		}
		if(this.tableTextStyle != null) {
			this.tableTextStyle.release();
			this.tableTextStyle = null;
		}
	}
}
