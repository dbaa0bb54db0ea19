/*
 * Builds the metrics for one font. It labels the name with the requested bold and italic, works
 * out which of those the typeface lacks, and measures ascent, descent and line height with an
 * Android Paint that fakes the missing styles, scaled by zoom.
 */
package com.valroro.layout;

import android.graphics.Paint;
import android.graphics.Typeface;

public class FontInfo {
	
	public int style;
	public String name;
	public int syntheticStyle;
	public Typeface typeface;
	public float size;
	public float ascent;
	public float descent;
	public float lineHeight;

	public FontInfo(int style, String name, Typeface typeface, float size, float zoom) {
		
		int tfStyle = (style & (Typeface.BOLD | Typeface.ITALIC));
		String s;
		if( tfStyle == (Typeface.BOLD | Typeface.ITALIC) ) {
			s = name + " (Bold, Italic)";
			name = s;
		}
		else if( (style & Typeface.BOLD) != 0 ) {
			s = name + " (Bold)";
			name = s;
		}
		else if( (style & Typeface.ITALIC) != 0 ) {
			s = name + " (Italic)";
			name = s;
		}

		this.style = style;
		this.name = name;
		this.typeface = typeface;
		this.size = size;
		
		// These are the requested bits the typeface lacks; e.g. BOLD|ITALIC requested on a bold
		// face leaves ITALIC, so the paint skews text by -0.25 without fake bold.
		this.syntheticStyle = tfStyle & ~(typeface.getStyle());
		
		Paint paint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setTypeface( typeface );

		if( syntheticStyle != 0 ) {
			boolean fake = (syntheticStyle & Typeface.BOLD) != 0;
			paint.setFakeBoldText(fake);

			float skew = 0.0f;
			fake = (syntheticStyle & Typeface.ITALIC) != 0;
			if( fake ) skew = -0.25f;
			paint.setTextSkewX( skew );
		}
		// Measures at a hundredfold size and divides by 100, so the metrics correspond to size
		// times zoom. Paint ascent is negative, so lineHeight adds the two magnitudes.
		paint.setTextSize( size * 100.f );

		this.ascent = (paint.ascent() * zoom) / 100.0f;
		this.descent = (paint.descent() * zoom) / 100.0f;
		this.lineHeight = this.descent - this.ascent;
	}

	/** An empty font record, filled by a property lookup (queryFont). */
	public FontInfo() {
	}

	public com.valroro.collect.TextString getName() {
		return name != null ? new com.valroro.collect.TextString(name) : null;
	}
}
