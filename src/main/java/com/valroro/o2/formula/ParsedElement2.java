/*
 * Element type with no fields of its own. Its static parse builds the instance and then lets the
 * inherited instance parse method read the element.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ParsedElement2 extends ChartElement {

	public ParsedElement2(XmlElement xmlElement_) {
		super(xmlElement_);
	}

	public static ParsedElement2 parse(XmlElement xmlElement_, RefHolder entryReference_) {
		ParsedElement2 newParsedElement2_ = new ParsedElement2(xmlElement_);
		newParsedElement2_.parse(entryReference_);
		return newParsedElement2_;
	}

	@Override
	public void onDealloc() {
		// No-Op
	}
}
