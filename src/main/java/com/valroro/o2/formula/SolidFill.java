package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * The a:solidFill element: its colour child and attributes are collected by the base class parsing.
 */
class SolidFill extends EffectBase
{
	public SolidFill(XmlElement node0)
	{
		super(node0);
	}

	public static SolidFill parse(XmlElement node0, RefHolder ctx) {
		SolidFill temp = new SolidFill(node0);
		temp.parse(ctx);
		return temp;
	}

	@Override
	public void onDealloc() {}
}
