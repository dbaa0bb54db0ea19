/*
 * Per-section note configuration: the owner section, an enabled flag, format text, a relationships
 * part and a numbering declaration. The constructor fixes the owner, and the other values are
 * assigned through the public fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlDeclaration;

/**
 * Note settings for a section; enabled starts true and onDealloc() releases the format, part and
 * numbering.
 */
class NoteSettings extends BodyContainer {
	public SectionHolder owner = null;
	public boolean enabled = false;
	public TextString format = null;
	public RelationshipsPart part = null;
	public XmlDeclaration numbering = null;
	public NoteSettings(SectionHolder owner) {
		super();
		this.owner = owner;
		this.enabled = true;
		this.numbering = null;
		this.format = null;
		this.part = null;
	}
	@Override
	public void onDealloc() {
		if (this.format != null) {
			this.format.release();
			this.format = null;
		}
		if (this.part != null) {
			this.part.release();
			this.part = null;
		}
		if (this.numbering != null) {
			this.numbering.release();
			this.numbering = null;
		}
	}
}
