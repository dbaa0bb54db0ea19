/*
 * Reads the Latin typefaces of the major and minor fonts from a theme part's font scheme and keeps
 * them until deallocation. The theme part is retained on construction. loadFontFaces must run
 * before the getters, which otherwise return null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class ThemeFonts extends RefCounted {
	public XmlDeclaration themePart = null;
	public TextString minorFontFace = null;
	public TextString majorFontFace = null;

	public ThemeFonts(XmlDeclaration part) {
		this.themePart = (XmlDeclaration) (part == null ? null : part.retain());
		this.minorFontFace = null;
		this.majorFontFace = null;
	}

	public void loadFontFaces() {
		// The path followed is themeElements, fontScheme, then majorFont or minorFont, then latin,
		// all read with the root's prefix; any missing step leaves that face null.
		XmlElement themeRoot = this.themePart.getEncodingDecl();
		TextString ns = themeRoot.getPrefix();
		XmlElement themeElements = themeRoot.findChildNamespaced(ns, "themeElements", 0);
		XmlElement fontScheme = null;
		if (themeElements != null) {
			fontScheme = themeElements.findChildNamespaced(ns, "fontScheme", 0);
		}
		if (fontScheme != null) {
			XmlElement majorFont = fontScheme.findChildNamespaced(ns, "majorFont", 0);
			if (majorFont != null) {
				XmlElement latin = majorFont.findChildNamespaced(ns, "latin", 0);
				if (latin != null) {
					this.majorFontFace = latin.getAttributeValue("typeface");
				}
			}
			XmlElement minorFont = fontScheme.findChildNamespaced(ns, "minorFont", 0);
			if (minorFont != null) {
				XmlElement latin = minorFont.findChildNamespaced(ns, "latin", 0);
				if (latin != null) {
					this.minorFontFace = latin.getAttributeValue("typeface");
				}
			}
		}
		if (ns != null) {
			ns.release();
		}
	}

	/**
	 * Both faces are returned without being retained, and this object releases them in onDealloc.
	 */
	public TextString getMinorFontFace() {
		return this.minorFontFace;
	}

	public TextString getMajorFontFace() {
		return this.majorFontFace;
	}

	@Override
	public void onDealloc() {
		if (this.themePart != null) {
			this.themePart.release();
			this.themePart = null;
		}
		if (this.minorFontFace != null) {
			this.minorFontFace.release();
			this.minorFontFace = null;
		}
		if (this.majorFontFace != null) {
			this.majorFontFace.release();
			this.majorFontFace = null;
		}
	}
}
