/*
 * Node with no fields of its own; parse constructs it and runs the inherited EffectBase parsing
 * with the given RefHolder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

public class LineSpacing extends EffectBase
{
	public LineSpacing(XmlElement node0)
	{
		super(node0);
	}
	
	public static LineSpacing parse(XmlElement node0, RefHolder ctx) {
		LineSpacing temp = new LineSpacing(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
