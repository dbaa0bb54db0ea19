/*
 * Gathers the elements that style one paragraph into the list inherited from BulletSetting. The
 * paragraph's own a:pPr is added first, then the matching level entry from the text body's
 * a:lstStyle. The result reports whether either one was found.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class ParagraphStyleResolver extends BulletSetting {
	public ParagraphStyleResolver() {
	}

	public boolean resolveParagraphStyle(XmlElement textBody, XmlElement paragraph) {
		clearElements();
		boolean hasStyle = false;
		int level = 0;
		XmlElement pPr = paragraph.findChild("a:pPr", 0);
		if (pPr != null) {
			hasStyle = true;
			addElement(pPr);
			// A result of -1 is treated as level 0.
			level = pPr.getAttributeIndex("lvl");
			if (level == -1) level = 0;
		}
		setLevel(level);
		XmlElement lstStyle = textBody.findChild("a:lstStyle", 0);
		if (lstStyle != null) {
			// The pattern is filled with level + 1, so level 0 looks up a:lvl1pPr and level 2
			// looks up a:lvl3pPr.
			TextString prefix = BinaryIo.substringOf(new TextString("a:lvl%dpPr"), level + 1);
			XmlElement lvlpPr = lstStyle.findChild(prefix, 0);
			if (lvlpPr != null) {
				addElement(lvlpPr);
				hasStyle = true;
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
}
