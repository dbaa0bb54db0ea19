/*
 * Reads the fLocksWithSheet and fPrintsWithSheet attributes of an element as raw text and reads no
 * children; onDealloc releases both.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class SheetFlags extends ShapeBase {

	public SheetFlags(XmlElement element) {
		super(element);
		locksWithSheet = null;
		printsWithSheet = null;
	}

	public static SheetFlags parse(XmlElement e, RefHolder rc) {
		SheetFlags result = new SheetFlags(e);
		RecordRef ref = new RecordRef();
		// Both reads share one RecordRef, which is released only after the second value is
		// detached.
		e.getAttribute("fLocksWithSheet", ref);
		result.locksWithSheet = ref.detachText();
		e.getAttribute("fPrintsWithSheet", ref);
		result.printsWithSheet = ref.detachText();
		ref.release();
		return result;
	}

	@Override
	public void onDealloc() {
		if (locksWithSheet != null) {
			locksWithSheet.release();
			locksWithSheet = null;
		}
		if (printsWithSheet != null) {
			printsWithSheet.release();
			printsWithSheet = null;
		}
	}

	/**
	 * The flags stay as unparsed text, and either one may be null, which onDealloc tolerates.
	 */
	public TextString locksWithSheet;
	public TextString printsWithSheet;
}
