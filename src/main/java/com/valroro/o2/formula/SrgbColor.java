/*
 * Parses an element whose "val" attribute holds hex color text into the int field rgb. rgb stays 0
 * without one, and other attributes go to ScRgbColor.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.XmlElement;

class SrgbColor extends ScRgbColor
{
	public int rgb;
	
	public SrgbColor(XmlElement node0)
	{
		super(node0);
		rgb = 0;
	}
	
	public static SrgbColor parse(XmlElement node0, RefHolder ctx) {
		SrgbColor temp = new SrgbColor(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public boolean addAttribute(AttributeValue node0, RefHolder ctx) {
		if(node0.equalsName("val")) {
			TextString hex = node0.getValue(true);
			// The parsed hex value goes through ColorUtils.rotateLeft8, then its low byte is
			// forced to 0xff. The temporary text is released because only the int is kept.
			this.rgb = ColorUtils.rotateLeft8(BinaryIo.parseHex(hex)) | 0xff;
			if(hex != null) {
				hex.release();
			}
			return true;
		}
		{
			return super.addAttribute(node0, ctx);
		}
	}
	
	@Override
	public void onDealloc() {}
}
