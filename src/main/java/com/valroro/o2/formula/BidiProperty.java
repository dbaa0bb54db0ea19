/*
 * Wraps an optional w:bidi child of an XmlElement and maps it to a TriState. No child gives
 * _invalid_bool, a w:val equal to BinaryIo.textOf(1) gives _false, and any other or missing value
 * gives _true. setBidi writes the same mapping back by adding, removing or editing that child
 * under parent, so parent must be set before any value other than _invalid_bool is written.
 * initialize runs the onInitialize hook once unless forced.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class BidiProperty
extends RefCounted
{
	public XmlElement parent;
	public boolean initialized;
	public XmlElement bidi;
	
	/**
	 * The result depends on parent being set, not on a w:bidi child being present.
	 */
	public boolean hasBidi() {
		return this.parent != null;
	}
	
	public BidiProperty() {
		this.parent = null;
		this.initialized = false;
		this.bidi = null;
		
		this.parent = null;
		this.initialized = false;
		this.bidi = null;
	}
	
	public TextString getText() {
		return null;
	}
	
	public TriState getBidi() {
		TriState bidi = FormatConstants.TriState._invalid_bool;
		if (this.bidi != null) {
			RecordRef recordRef = new RecordRef();
			this.bidi.getAttribute("w:val", recordRef);
			
			// takeRecord hands over the attribute text, which is released below once it has been
			// compared.
			TextString val = (TextString)recordRef.takeRecord();
			// A blank or missing w:val counts as _true, which matches how setBidi writes _true by
			// removing the attribute.
			if (!BinaryIo.isBlank(val) && BinaryIo.isEqual(val, BinaryIo.textOf(1))) {
				bidi = FormatConstants.TriState._false;
			}
			else {
				bidi = FormatConstants.TriState._true;
			}
			if (val != null) {
				val.release();
			}
		}
		return bidi;
	}
	
	public void initialize(boolean force) {
		if (this.initialized == false || force == true) {
			this.onInitialize();
			this.initialized = true;
		}
	}
	
	public void onInitialize() {
	}
	
	public void setBidi(TriState bidi) {
		// The reset hook runs before every change, including a request that leaves the element as
		// it is.
		this.onReset();
		if (bidi == FormatConstants.TriState._invalid_bool) {
			if (this.bidi != null) {
				this.parent.removeChild(this.bidi);
				this.bidi = null;
			}
		}
		else {
			if (this.bidi == null) {
				this.bidi = this.parent.addChild("w:bidi", false);
			}
			if (bidi == FormatConstants.TriState._true) {
				this.bidi.removeAttribute("w:val");
			}
			else {
				this.bidi.setAttribute("w:val", BinaryIo.textOf(1));
			}
		}
	}
	
	public void onReset() {
	}
	
	@Override
	public void onDealloc() {
	}
}
