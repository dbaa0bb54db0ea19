/*
 * Holds the ang and scaled attributes of a linear gradient element as TextStrings, and EffectBase
 * handles any other attribute. GradientFill3 creates it for an a:lin child through the static
 * parse, and onDealloc releases the two strings.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class LinearGradient2 extends EffectBase {

	public TextString angle = null;

	public TextString scaled = null;

	public LinearGradient2(XmlElement el) {
		super(el);

		this.angle = null;
		this.scaled = null;
	}

	public static LinearGradient2 parse(XmlElement el, RefHolder ref) {
		LinearGradient2 style = new LinearGradient2(el);
		style.parse(ref);
		return style;
	}

	/** Adds attribute to this XmlElement. */
	@Override
	public boolean addAttribute(AttributeValue attrVal, RefHolder ref) {
		boolean res;

		// ang is stored in the angle field; scaled keeps its own name.
		if (attrVal.equalsName("ang")) {
			this.angle = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("scaled")) {
			this.scaled = attrVal.getValue(true);
			res = true;

		} else {
			res = super.addAttribute(attrVal, ref);
		}
		return res;
	}

	@Override
	public void onDealloc() {
		// Release is skipped for an attribute that never appeared, and the cleared fields make
		// repeat calls no-ops.
		TextString textString1 = this.angle;
		if (textString1 != null) {
			textString1.release();
			this.angle = null;
		}

		TextString textString2 = this.scaled;
		if (textString2 != null) {
			textString2.release();
			this.scaled = null;
		}
	}
}
