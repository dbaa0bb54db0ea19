/*
 * Holds one run of header or footer text together with its style and the fields that fall within
 * it. When deallocated, it releases the style, the text and the field list it was given.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class HeaderFooterSegment extends RefCounted {
	protected NumberStyle font = null;
	protected TextString text = null;
	protected ObjectVector formulaList = null;

	public HeaderFooterSegment(NumberStyle font, TextString text, ObjectVector list) {
		this.font = new NumberStyle(font);
		this.text = text;
		this.formulaList = list;
	}

	@Override
	public void onDealloc() {
		if (this.font != null) {
			this.font.release();
			this.font = null;
		}
		if (this.text != null) {
			this.text.release();
			this.text = null;
		}
		BinaryIo.clearAll(this.formulaList);
		if (this.formulaList != null) {
			this.formulaList.release();
			this.formulaList = null;
		}
	}
}
