/*
 * Holds a number format's id and format code, which ensureEvaluated reads from the inherited
 * format element on first access. The setters write changes back to that element when one is
 * present.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class NumberFormat2 extends LazyFieldState {
	
	public NumberFormat2(StyleSheet sheet) {
		super(sheet);
		formatCode = null;
		numFmtId = 0;
	}

	public TextString getFormatCode() {
		ensureEvaluated();
		return formatCode;
	}

	public void setNumFmtId(int i) {
		ensureEvaluated();
		numFmtId = i;
		if(format != null)
			DrawingUtils.setIntAttribute(format, "numFmtId", i);
	}

	public void setFormatCode(TextString t) {
		ensureEvaluated();
		// Passing the current reference keeps it without a release; otherwise the old code is
		// released and the new one retained.
		if(formatCode != t) {
			if(formatCode != null) {
				formatCode.release();
				formatCode = null;
			}
			formatCode = (TextString)(t != null ? t.retain() : null);
		}
		if(format != null) {
			// The code is XML-escaped before it goes into the attribute, while formatCode keeps
			// the unescaped text.
			TextString s = BinaryIo.escapeXml(t, true);
			format.setAttribute("formatCode", s);
			if(s != null)
				s.release();
		}
	}

	public int getNumFmtId() {
		ensureEvaluated();
		return numFmtId;
	}

	@Override
	public void onDealloc() {
		if(formatCode != null) {
			formatCode.release();
			formatCode = null;
		}
	}

	@Override
	public void evaluate() {
		numFmtId = DrawingUtils.getIntAttributeDefault(format, "numFmtId");
		formatCode = format.getAttributeValue("formatCode");
	}

	public TextString formatCode;
	public int numFmtId;
}
