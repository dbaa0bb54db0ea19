/*
 * Gathers the elements that style one text run, adding them in this order: the run's own a:rPr,
 * then a:defRPr under the paragraph's a:pPr, then a:defRPr under the level entry in a:lstStyle.
 * clearElements runs first, so each call starts from an empty list. The result is true if any
 * element was added.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class RunStyleResolver extends IndentSetting {
	public RunStyleResolver() {
	}

	public boolean resolveStyle(XmlElement textBody, XmlElement paragraph, XmlElement run) {
		clearElements();
		boolean hasStyle = false;
		XmlElement rPr = run.findChild("a:rPr", 0);
		if (rPr != null) {
			hasStyle = true;
			addElement(rPr);
		}
		int level = 0;
		XmlElement pPr = paragraph.findChild("a:pPr", 0);
		if (pPr != null) {
			// The |= keeps a true result from a:rPr. Here the paragraph's a:pPr counts only if it
			// holds an a:defRPr child, while ParagraphStyleResolver adds the a:pPr itself.
			hasStyle |= applyDefaultRunProperties(pPr);
			level = pPr.getAttributeIndex("lvl");
			if (level == -1) {
				level = 0;
			}
		}
		setLevel(level);
		XmlElement lstStyle = textBody.findChild("a:lstStyle", 0);
		if (lstStyle != null) {
			// The lvl value is one less than the name's digit: lvl="1" looks up a:lvl2pPr.
			TextString prefix = BinaryIo.substringOf(new TextString("a:lvl%dpPr"), level + 1);
			XmlElement lvlpPr = lstStyle.findChild(prefix, 0);
			if (lvlpPr != null) {
				hasStyle |= applyDefaultRunProperties(lvlpPr);
			}
			if (prefix != null) {
				prefix.release();
			}
		}
		return hasStyle;
	}

	@Override
	public void onDealloc() {
	}

	/**
	 * Adds the a:defRPr child of the given element, if there is one, and reports whether it did.
	 * The lookup name is released right after the search.
	 */
	public boolean applyDefaultRunProperties(XmlElement pPr) {
		boolean hasStyle = false;
		TextString defRPr = new TextString("a:defRPr");
		XmlElement defRPrElement = pPr.findChild(defRPr, 0);
		defRPr.release();
		if (defRPrElement != null) {
			hasStyle = true;
			addElement(defRPrElement);
		}
		return hasStyle;
	}
}
