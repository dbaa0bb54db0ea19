/*
 * Caches values read from a numbering XML element: its abstractNumId attribute and the val
 * attributes of its styleLink and numStyleLink children, all looked up under the element's own
 * prefix. Passing a different element to setNumbering retains the new one, releases the old one
 * and reloads the cached strings. Passing the same element again does nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class NumberingDefinition extends RefCounted {
	public TextString abstractNumId = null;
	public TextString styleLink = null;
	public TextString numStyleLink = null;
	public XmlElement numbering = null;
	public NumberingDefinition() {
		this.abstractNumId = null;
		this.styleLink = null;
		this.numStyleLink = null;
		this.numbering = null;
	}
	/**
	 * Rereads the id and both links from the numbering element after dropping the old values; with
	 * no element, all three stay null.
	 */
	public void load() {
		if (this.abstractNumId != null) {
			this.abstractNumId.release();
			this.abstractNumId = null;
		}
		if (this.styleLink != null) {
			this.styleLink.release();
			this.styleLink = null;
		}
		if (this.numStyleLink != null) {
			this.numStyleLink.release();
			this.numStyleLink = null;
		}
		// Without an element, load() ends after clearing, so all three getters return null.
		if (this.numbering == null) {
			return;
		}
		// The element's own prefix is used for the attribute and for both child lookups, so one
		// prefix governs every value read here. The prefix reference is released once those
		// lookups are done.
		TextString namespace = this.numbering.getPrefix();
		this.abstractNumId = this.numbering.getAttributeValue(namespace, "abstractNumId");
		XmlElement styleLink = this.numbering.findChildNamespaced(namespace, "styleLink", 0);
		if (styleLink != null) {
			this.styleLink = styleLink.getAttributeValue(namespace, "val");
		}
		XmlElement numStyleLink = this.numbering.findChildNamespaced(namespace, "numStyleLink", 0);
		if (numStyleLink != null) {
			this.numStyleLink = numStyleLink.getAttributeValue(namespace, "val");
		}
		if (namespace != null) {
			namespace.release();
		}
	}
	/**
	 * Changes only the cached id; the numbering element is left untouched, and the next load()
	 * overwrites the value.
	 */
	public void setAbstractNumId(TextString value) {
		if (value != this.abstractNumId) {
			if (this.abstractNumId != null) {
				this.abstractNumId.release();
				this.abstractNumId = null;
			}
			this.abstractNumId = (value != null) ? (TextString)value.retain() : null;
		}
	}
	public void setNumbering(XmlElement value) {
		if (value != this.numbering) {
			if (this.numbering != null) {
				this.numbering.release();
				this.numbering = null;
			}
			this.numbering = (value != null) ? (XmlElement)value.retain() : null;
			// load() runs only when the element actually changes.
			this.load();
		}
	}
	public XmlElement getNumbering() {
		return this.numbering;
	}
	public TextString getAbstractNumId() {
		return this.abstractNumId;
	}
	public TextString getStyleLink() {
		return this.styleLink;
	}
	public TextString getNumStyleLink() {
		return this.numStyleLink;
	}
	@Override
	public void onDealloc() {
		if (this.abstractNumId != null) {
			this.abstractNumId.release();
			this.abstractNumId = null;
		}
		if (this.styleLink != null) {
			this.styleLink.release();
			this.styleLink = null;
		}
		if (this.numStyleLink != null) {
			this.numStyleLink.release();
			this.numStyleLink = null;
		} 
		if (this.numbering != null) {
			this.numbering.release();
			this.numbering = null;
		}
	}
}
