/*
 * Node with no fields of its own; parse constructs it and runs the inherited EffectBase parsing
 * with the given RefHolder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class TabStop2 extends EffectBase
{
	public TabStop2(XmlElement node0)
	{
		super(node0);
	}
	
	public static TabStop2 parse(XmlElement node0, RefHolder ctx) {
		TabStop2 temp = new TabStop2(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
