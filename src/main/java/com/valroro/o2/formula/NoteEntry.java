/*
 * One footnote or endnote: its id text, the owning section and the note element built for it;
 * dealloc releases the id text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class NoteEntry extends BodyContainer {
	public TextString text = null;
	public SectionHolder owner = null;
	public XmlElement run = null;
	public NoteEntry(SectionHolder owner) {
		super();
		this.text = null;
		this.owner = owner;
		this.run = null;
	}
	@Override
	public void onDealloc() {
		if (this.text != null) {
			this.text.release();
			this.text = null;
		}
	}
}
