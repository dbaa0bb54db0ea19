package com.valroro.wordprocessor;

/**
 * A style change in which only the fields marked in flags are taken over.
 */
public class CharStyleUpdate extends CharStyleBase {
	// Bit mask of the fields that copyFrom takes over
	public int flags;

	public CharStyleUpdate() { }
	public void copyFrom(CharStyleUpdate other) {
		// Bits: 1 bold, 2 italic, 4 underline, 8 font size, 0x10 font name, 0x20 text colour, 0x40
		// highlight colour.
		if ((other.flags & 1) > 0) {
			bold = other.bold;
		}
		if ((other.flags & 2) > 0) {
			italic = other.italic;
		}
		if ((other.flags & 4) > 0) {
			underline = other.underline;
		}
		if ((other.flags & 8) > 0) {
			fontSize = other.fontSize;
		}
		if ((other.flags & 0x20) > 0) {
			textColor = other.textColor;
		}
		if ((other.flags & 0x40) > 0) {
			highlightColor = other.highlightColor;
		}
		if ((other.flags & 0x10) > 0) {
			fontName = other.fontName;
		}
		// Flags are merged, so bits set before the copy are kept.
		flags |= other.flags;
	}

}
