/*
 * Captures the cx and cy attributes of an extent element as raw text and reads no children;
 * onDealloc releases both.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class Extent extends ShapeBase {

	public Extent(XmlElement element) {
		super(element);
		cx = null;
		cy = null;
	}

	public static Extent parse(XmlElement e, RefHolder rc) {
		Extent result = new Extent(e);
		// The same ref is reused for cx and then cy, and released after both are detached.
		RecordRef ref = new RecordRef();
		e.getAttribute("cx", ref);
		result.cx = ref.detachText();
		e.getAttribute("cy", ref);
		result.cy = ref.detachText();
		ref.release();
		return result;
	}

	@Override
	public void onDealloc() {
		if (cx != null) {
			cx.release();
			cx = null;
		}
		if (cy != null) {
			cy.release();
			cy = null;
		}
	}

	/**
	 * The sizes stay as unparsed text, so callers must convert them themselves.
	 */
	public TextString cx;
	public TextString cy;
}
