/*
 * Parse wrapper over ScRgbColor whose attribute and child handlers only delegate to the base
 * class. Parsing an element through parse therefore gives exactly the inherited ScRgbColor result.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class ScrgbColorNode extends ScRgbColor
{
	public ScrgbColorNode(XmlElement node0)
	{
		super(node0);
	}
	
	public static ScrgbColorNode parse(XmlElement node0, RefHolder ctx) {
		ScrgbColorNode temp = new ScrgbColorNode(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public boolean addAttribute(AttributeValue node0, RefHolder ctx) {
		return super.addAttribute(node0, ctx);
	}
	
	@Override
	public boolean addChild(XmlElement node0, RefHolder ctx) {
		{
			return super.addChild(node0, ctx);
		}
	}
	
	@Override
	public void onDealloc() {}
}
