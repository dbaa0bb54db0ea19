/*
 * Parses an element into a ColorChoice2 node that also keeps the "idx" attribute text in
 * imageIndex. The static parse builds the node and runs the inherited parse with the RefHolder,
 * and onDealloc releases that text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class BlipReference extends ColorChoice2
{
	public TextString imageIndex;
	
	public BlipReference(XmlElement node0)
	{
		super(node0);
		imageIndex = null;
	}
	
	public static BlipReference parse(XmlElement node0, RefHolder ctx) {
		BlipReference temp = new BlipReference(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public boolean addAttribute(AttributeValue node0, RefHolder ctx) {
		if(node0.equalsName("idx")) {
			this.imageIndex = node0.getValue(true);
			return true;
		}
		{
			return super.addAttribute(node0, ctx);
		}
	}
	
	@Override
	public boolean addChild(XmlElement node0, RefHolder ctx) {
		{
			return super.addChild(node0, ctx);
		}
	}
	
	@Override
	public void onDealloc() {
		// Clearing the field after release means a second onDealloc call releases nothing more.
		if(this.imageIndex != null) {
			this.imageIndex.release();
			this.imageIndex = null;
		}
	}
}
