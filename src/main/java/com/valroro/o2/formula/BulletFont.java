/*
 * Adds no fields to EffectBase; parse builds the node and runs the inherited parsing with the
 * given RefHolder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class BulletFont extends EffectBase
{
	public BulletFont(XmlElement node0)
	{
		super(node0);
	}
	
	public static BulletFont parse(XmlElement node0, RefHolder ctx) {
		BulletFont temp = new BulletFont(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
