/*
 * Parses an element into a ScRgbColor node that also keeps its "lastClr" attribute text in
 * lastColor, which onDealloc releases and clears. Every other attribute goes to the base class.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class SystemColor extends ScRgbColor
{
	public TextString lastColor;
	
	public SystemColor(XmlElement node0)
	{
		super(node0);
		lastColor = null;
	}
	
	public static SystemColor parse(XmlElement node0, RefHolder ctx) {
		SystemColor temp = new SystemColor(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public boolean addAttribute(AttributeValue node0, RefHolder ctx) {
		// A repeated lastClr attribute replaces the stored text.
		if(node0.equalsName("lastClr")) {
			this.lastColor = node0.getValue(true);
			return true;
		}
		{
			return super.addAttribute(node0, ctx);
		}
	}
	
	@Override
	public void onDealloc() {
		if(this.lastColor != null) {
			this.lastColor.release();
			this.lastColor = null;
		}
	}
}
