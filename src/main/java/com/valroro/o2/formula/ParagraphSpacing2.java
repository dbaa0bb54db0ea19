/*
 * Adds no fields to EffectBase; parse constructs the node and runs the inherited parsing with the
 * given RefHolder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ParagraphSpacing2 extends EffectBase
{
	public ParagraphSpacing2(XmlElement node0)
	{
		super(node0);
	}
	
	public static ParagraphSpacing2 parse(XmlElement node0, RefHolder ctx) {
		ParagraphSpacing2 temp = new ParagraphSpacing2(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
