/*
 * Pairs a font description and size with a Renderer configured from them. Width and height report
 * the negated ascent and the leading.
 */
package com.valroro.notes;

import com.valroro.collect.TextString;
import com.valroro.layout.Renderer;
import com.valroro.o2.formula.GraphicsTypes.Dimensions;

class TextFont extends Dimensions {
	
	String text;
	float  size;
	private Renderer measurer;
	
	public TextFont(final TextString text, final float size, int style) {
		this.text = text.toString();
		this.size = size;
		
		measurer = new Renderer();
		// Style bit 2 and bit 1 become the two boolean flags, in that order.
		measurer.setFontStyle(this.text, (style & 2) != 0, (style & 1) != 0, size);
	}
	
	@Override
	public float getWidth() {
		// Returns minus the ascent, which is positive when the ascent is negative.
		return -measurer.getAscent();
	}
	
	@Override
	public float getHeight() {
		return measurer.getLeading();
	}
	
	public Renderer getMeasurer() {
		return measurer;
	}

	@Override
	public String toString() {
		return "[" + text + " size=" + size + "]";
	}
	
}
