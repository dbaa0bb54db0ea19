/*
 * Reads a pattern fill element. The prst attribute is kept as a TextString, an a:bgClr child is
 * built with GrayscaleEffect.create and an a:fgClr child with PatternForegroundColor.parse.
 * Unmatched attributes and children go to EffectBase, and its answers are returned. The static
 * parse constructs and parses in one call, and onDealloc releases whichever of the three fields
 * were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class PatternFill extends EffectBase {

	/** Pattern Fill Type. */
	public TextString preset = null;

	/** Pattern Fill Background Color. */
	public GrayscaleEffect backgroundColor = null;

	/** Pattern Fill Foreground Color. */
	public PatternForegroundColor foregroundColor = null;

	public PatternFill(XmlElement el) {
		super(el);

		this.preset = null;
		this.backgroundColor = null;
		this.foregroundColor = null;
	}

	public static PatternFill parse(XmlElement el, RefHolder ref) {
		PatternFill style = new PatternFill(el);
		style.parse(ref);
		return style;
	}

	/** Adds attribute to this XmlElement. */
	@Override
	public boolean addAttribute(AttributeValue attrVal, RefHolder ref) {
		boolean res;
		// prst is the only attribute claimed here, and it is stored in preset.
		if (attrVal.equalsName("prst")) {
			this.preset = attrVal.getValue(true);
			res = true;

		} else {
			res = super.addAttribute(attrVal, ref);
		}
		return res;
	}

	@Override
	public boolean addChild(XmlElement el, RefHolder ref) {
		boolean res;

		// Background and foreground colors use different types, so each child name selects its own
		// factory. The cast fails with ClassCastException on an element that is not a
		// QualifiedName.
		if (((QualifiedName) el).equalsName("a:bgClr")) {
			this.backgroundColor = GrayscaleEffect.create(el, ref);
			res = true;

		} else if (((QualifiedName) el).equalsName("a:fgClr")) {
			this.foregroundColor = PatternForegroundColor.parse(el, ref);
			res = true;

		} else {
			res = super.addChild(el, ref);
		}
		return res;
	}

	@Override
	public void onDealloc() {
		// Each field is released and cleared only if set, so a repeat call releases nothing twice.
		TextString textString1 = this.preset;
		if (textString1 != null) {
			textString1.release();
			this.preset = null;
		}

		GrayscaleEffect grayscaleEffect1 = this.backgroundColor;
		if (grayscaleEffect1 != null) {
			grayscaleEffect1.release();
			this.backgroundColor = null;
		}

		PatternForegroundColor patternForegroundColor1 = this.foregroundColor;
		if (patternForegroundColor1 != null) {
			patternForegroundColor1.release();
			this.foregroundColor = null;
		}
	}
}
