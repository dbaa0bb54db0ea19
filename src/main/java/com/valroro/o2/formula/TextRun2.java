package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class TextRun2 extends EffectBase
{
	public TextRun2(XmlElement node0)
	{
		super(node0);
	}
	
	/**
	 * Builds a run and lets parseFrom fill it from the element, so callers always get a parsed
	 * instance.
	 */
	public static TextRun2 parse(XmlElement node0, RefHolder ctx) {
		TextRun2 temp = new TextRun2(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public boolean addAttribute(AttributeValue node0, RefHolder ctx) {
		// The "r" attribute sets valueText; every other attribute falls through to the base class.
		if(node0.equalsName("r")) {
			this.valueText = node0.getValue(true);
			return true;
		}
		{
			return super.addAttribute(node0, ctx);
		}
	}
	
	@Override
	public void onDealloc() {}
}
