/*
 * Node with no fields of its own; parse constructs it and runs the inherited EffectBase parsing
 * with the given RefHolder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class BulletColor extends EffectBase
{
	public BulletColor(XmlElement node0)
	{
		super(node0);
	}
	
	public static BulletColor parse(XmlElement node0, RefHolder ctx) {
		BulletColor temp = new BulletColor(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
