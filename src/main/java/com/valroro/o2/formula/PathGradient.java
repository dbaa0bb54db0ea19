/*
 * Reads a path gradient element: the path attribute becomes a TextString in pathType, and an
 * a:fillToRect child is parsed as a NoOpEffectB. addAttribute and addChild each keep their one
 * name and defer everything else to EffectBase. GradientFill3 builds it through the static parse
 * for an a:path child, and onDealloc releases both fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class PathGradient extends EffectBase {

	/** Gradient Path Type. */
	public TextString pathType = null;

	/** Relative Fill Rectangle */
	public NoOpEffectB fillToRect = null;

	public PathGradient(XmlElement el) {
		super(el);

		this.pathType = null;
		this.fillToRect = null;
	}

	public static PathGradient parse(XmlElement el, RefHolder ref) {
		PathGradient style = new PathGradient(el);
		style.parse(ref);
		return style;
	}

	/** Adds attribute to this XmlElement. */
	@Override
	public boolean addAttribute(AttributeValue attrVal, RefHolder ref) {
		boolean res;

		// The attribute is called path but is kept in pathType.
		if (attrVal.equalsName("path")) {
			this.pathType = attrVal.getValue(true);
			res = true;

		} else {
			res = super.addAttribute(attrVal, ref);
		}
		return res;
	}

	@Override
	public boolean addChild(XmlElement el, RefHolder ref) {
		boolean res;

		// The cast to QualifiedName throws ClassCastException for an element that does not
		// implement it.
		if (((QualifiedName) el).equalsName("a:fillToRect")) {
			this.fillToRect = NoOpEffectB.parse(el, ref);
			res = true;

		} else {
			res = super.addChild(el, ref);
		}
		return res;
	}

	@Override
	public void onDealloc() {
		TextString textString = this.pathType;
		if (textString != null) {
			textString.release();
			this.pathType = null;
		}

		NoOpEffectB noOpEffectB1 = this.fillToRect;
		if (noOpEffectB1 != null) {
			noOpEffectB1.release();
			this.fillToRect = null;
		}
	}
}
