/*
 * Adds nothing to ColorChoice2; PatternFill creates it for an a:fgClr child through the static
 * parse, and onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class PatternForegroundColor extends ColorChoice2 {

	public PatternForegroundColor(XmlElement el) {
		super(el);
	}

	public static PatternForegroundColor parse(XmlElement el, RefHolder ref) {
		PatternForegroundColor style = new PatternForegroundColor(el);
		style.parse(ref);
		return style;
	}

	/** Resets to default state. */
	@Override
	public void onDealloc() {
	}
}
