/*
 * Models one side of a cell border as a numeric style code plus a ColorSpec, backed by a format
 * XML element. A side can be built from a Border kind through a translation table, or read from
 * the element's "style" attribute and "color" child by load. It can also be written back to the
 * element with setStyle, copied with copyFrom and compared with sameAs. Both constructors leave
 * format null, so a caller must assign it before load, setStyle or copyFrom run. The ColorSpec is
 * owned here and released in onDealloc or when copyFrom replaces it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class BorderSide extends RefCounted {
	public XmlElement format = null;
	public int style = 0;
	public ColorSpec color = null;

	public BorderSide() {
		this.reset();
	}

	/**
	 * Translates the Border kind into the same style codes that load and setStyle use. For
	 * example, kind 9 becomes style 1, which setStyle writes as "dashDot". Any kind not listed
	 * becomes 13, "thin".
	 */
	public BorderSide(Border k) {
		this.reset();
		switch (k.getKind()) {
		case 9:
			this.style = 1;
			break;
		case 7:
			this.style = 6;
			break;
		case 12:
			this.style = 9;
			break;
		case 10:
			this.style = 8;
			break;
		case 5:
			this.style = 12;
			break;
		case 2:
			this.style = 7;
			break;
		case 8:
			this.style = 10;
			break;
		case 13:
			this.style = 11;
			break;
		case 3:
			this.style = 3;
			break;
		case 6:
			this.style = 5;
			break;
		case 4:
			this.style = 4;
			break;
		case 11:
			this.style = 2;
			break;
		case 0:
			this.style = 0;
			break;
		default:
			this.style = 13;
		}

		// The colour has no backing element and is auto when the flag is set; otherwise it takes
		// the border's index as its RGB value.
		this.color = new ColorSpec((XmlElement) null);
		if (k.isFlag()) {
			this.color.setAuto(true);
		} else {
			this.color.setRgb(k.getIndex());
		}

	}

	/**
	 * Does not release color, so it is safe only where color is still null, as in the
	 * constructors.
	 */
	public void reset() {
		this.format = null;
		this.style = 0;
		this.color = null;
	}

	/**
	 * Stores the code and writes its name to the format element's style attribute, using the
	 * inverse of load's table.
	 */
	public void setStyle(int value) {
		this.style = value;
		TextString p = null;
		switch (this.style) {
		case 1:
			p = new TextString("dashDot");
			break;
		case 6:
			p = new TextString("hair");
			break;
		case 9:
			p = new TextString("mediumDashDotDot");
			break;
		case 8:
			p = new TextString("mediumDashDot");
			break;
		case 12:
			p = new TextString("thick");
			break;
		case 7:
			p = new TextString("medium");
			break;
		case 10:
			p = new TextString("mediumDashed");
			break;
		case 11:
			p = new TextString("slantDashDot");
			break;
		case 2:
			p = new TextString("dashDotDot");
			break;
		case 3:
			p = new TextString("dashed");
			break;
		case 4:
			p = new TextString("dotted");
			break;
		case 13:
			p = new TextString("thin");
			break;
		case 5:
			p = new TextString("double");
		}

		this.format.setAttribute("style", p);
	}

	/**
	 * A missing or blank attribute gives style 0, the same as "none". A non-blank name that is not
	 * in the list leaves the current style unchanged.
	 */
	public void load() {
		TextString p = this.format.getAttributeValue("style");
		if (!BinaryIo.isBlank(p)) {
			if (BinaryIo.matchesText(p, "dashDot")) {
				this.style = 1;
			} else if (BinaryIo.matchesText(p, "dashDotDot")) {
				this.style = 2;
			} else if (BinaryIo.matchesText(p, "dashed")) {
				this.style = 3;
			} else if (BinaryIo.matchesText(p, "dotted")) {
				this.style = 4;
			} else if (BinaryIo.matchesText(p, "double")) {
				this.style = 5;
			} else if (BinaryIo.matchesText(p, "hair")) {
				this.style = 6;
			} else if (BinaryIo.matchesText(p, "medium")) {
				this.style = 7;
			} else if (BinaryIo.matchesText(p, "mediumDashDot")) {
				this.style = 8;
			} else if (BinaryIo.matchesText(p, "mediumDashDotDot")) {
				this.style = 9;
			} else if (BinaryIo.matchesText(p, "mediumDashed")) {
				this.style = 10;
			} else if (BinaryIo.matchesText(p, "none")) {
				this.style = 0;
			} else if (BinaryIo.matchesText(p, "slantDashDot")) {
				this.style = 11;
			} else if (BinaryIo.matchesText(p, "thick")) {
				this.style = 12;
			} else if (BinaryIo.matchesText(p, "thin")) {
				this.style = 13;
			}
		} else {
			this.style = 0;
		}

		// The attribute string is reference counted and is released once it has been matched.
		if (p != null) {
			p.release();
		}

		// With no color child the side gets an auto colour, so color is always non-null after
		// load.
		XmlElement _color = this.format.findChild("color", 0);
		if (_color != null) {
			this.color = new ColorSpec(_color);
		} else {
			this.color = new ColorSpec((XmlElement) null);
			this.color.setAuto(true);
		}

	}

	public int getStyle() {
		return this.style;
	}

	/**
	 * A null source does nothing. The style is copied through setStyle, so the attribute is
	 * updated too. When the source has a colour, the old ColorSpec is released and replaced by one
	 * bound to this element's color child, created if needed. If the source has no colour, the
	 * current one is kept.
	 */
	public void copyFrom(BorderSide side) {
		if (side != null) {
			this.setStyle(side.getStyle());
			if (side.color != null) {
				XmlElement p = this.format.getOrAddChild("color", false);
				if (this.color != null) {
					this.color.release();
					this.color = null;
				}

				this.color = new ColorSpec(p);
				this.color.copyFrom(side.color);
			}
		}

	}

	/**
	 * A null other counts as style 0. Sides match when styles are equal and either the style is 0
	 * (colour ignored) or both colours are null. Otherwise whichever colour is non-null runs
	 * equalsColor, so a null colour on one side is still passed to the comparison.
	 */
	public boolean sameAs(BorderSide other) {
		boolean m = false;
		ColorSpec o = null;
		int s;
		if (other != null) {
			s = other.getStyle();
			o = other.color;
		} else {
			s = 0;
		}

		if (s == this.style) {
			if (this.style == 0 || this.color == null && o == null) {
				m = true;
			} else if (this.color != null) {
				m = this.color.equalsColor(o);
			} else if (o != null) {
				m = o.equalsColor(this.color);
			}
		}

		return m;
	}

	@Override
	public void onDealloc() {
		if (this.color != null) {
			this.color.release();
			this.color = null;
		}
	}
}
