/*
 * Manages the footnotes or endnotes of one section, pairing each numeric id string with the note
 * element built under the notes declaration. Adding a note allocates the next id and builds a note
 * element that holds one paragraph, a styled reference-mark run and a text run, then records the
 * entry. Removal looks the entry up by id and detaches both its element and its list slot. The
 * notes declaration is assigned through the public field and has to be set before notes are added
 * or removed.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class NoteList extends RefCounted {
	public SectionHolder owner = null;
	public ObjectVector entries = null;
	/**
	 * Zero means existing entries have not been scanned for their highest id yet.
	 */
	public int nextId = 0;
	public XmlDeclaration notes = null;
	public NoteList(SectionHolder owner) {
		this.owner = owner;
		this.entries = BinaryIo.createCleared();
		this.nextId = 0;
		this.notes = null;
	}
	public int allocateId() {
		int result = 0;
		// The first call, while nextId is still 0, seeds the counter with the largest existing id,
		// so ids 1, 4 and 2 make the next id 5. Later calls just increment, and with no entries
		// the first id is 1.
		if (this.nextId == 0) {
			int count = BinaryIo.countOf(this.entries);
			for (int i = 0; i < count; i++) {
				NoteEntry current = (NoteEntry)BinaryIo.itemAt2(this.entries, i);
				int id = current.text.intValue();
				if (id > this.nextId) {
					this.nextId = id;
				}
			}
		}
		result = ++this.nextId;
		return result;
	}
	public NoteEntry findEntry(TextString id) {
		NoteEntry result = null;
		int count = BinaryIo.countOf(this.entries);
		for (int i = 0; i < count; i++) {
			NoteEntry entry = (NoteEntry)BinaryIo.itemAt2(this.entries, i);
			// Matches by string equality and returns the first entry with that id, or null.
			if (BinaryIo.isEqual(entry.text, id)) {
				result = entry;
				break;
			}
		}
		return result;
	}
	public NoteEntry addEntry(TextString text, TextString entryElementName, TextString style, TextString referenceStyle, TextString refMarkElement) {
		NoteEntry result = new NoteEntry(this.owner);
		result.text = BinaryIo.formatPadded(this.allocateId(), 0);
		// The id text is written as the w:id attribute of the new note element and also kept on
		// the entry, so findEntry can later find it.
		result.run = this.notes.encodingDecl.addChild(entryElementName, new TextString("w:id"), result.text);
		XmlElement entryParagraph = result.run.addChild("w:p", false);
		XmlElement entryParagraphProperties = entryParagraph.addChild("w:pPr", false);
		entryParagraphProperties.addChildWithAttribute("w:pStyle", "w:val", style);
		XmlElement entryRun = entryParagraph.addChild("w:r", false);
		XmlElement entryRunProperties = entryRun.addChild("w:rPr", false);
		entryRunProperties.addChildWithAttribute("w:rStyle", "w:val", referenceStyle);
		entryRun.addChild(refMarkElement, false);
		XmlElement entryTextRun = entryParagraph.addChild("w:r", false);
		// xml:space="preserve" keeps leading and trailing spaces of the note text set on this w:t
		// element.
		XmlElement entryText = entryTextRun.addChildWithAttribute("w:t", "xml:space", new TextString("preserve"));
		entryText.setName(text);
		BinaryIo.insertItem(this.entries, result, false);
		return result;
	}
	public void removeEntry(TextString id, TextString entryElementName) {
		NoteEntry entry = this.findEntry(id);
		if (entry != null) {
			this.notes.encodingDecl.removeChild(entry.run);
			int index = BinaryIo.indexOfItem(this.entries, entry);
			BinaryIo.removeAt(this.entries, index, true);
		}
	}
	public NoteEntry addFootnote(TextString text) {
		// Footnotes and endnotes share one builder and differ only in element, paragraph style,
		// reference style and reference-mark names.
		NoteEntry result = this.addEntry(text, new TextString("w:footnote"), new TextString("FootnoteText"), new TextString("FootnoteReference"), new TextString("w:footnoteRef"));
		return result;
	}
	public NoteEntry addEndnote(TextString text) {
		NoteEntry result = this.addEntry(text, new TextString("w:endnote"), new TextString("EndnoteText"), new TextString("EndnoteReference"), new TextString("w:endnoteRef"));
		return result;
	}
	public void removeFootnote(TextString id) {
		this.removeEntry(id, new TextString("w:footnote"));
	}
	public void removeEndnote(TextString id) {
		this.removeEntry(id, new TextString("w:endnote"));
	}
	@Override
	public void onDealloc() {
		BinaryIo.clearAll(this.entries);
		if (this.entries != null) {
			this.entries.release();
			this.entries = null;
		}
		if (this.notes != null) {
			this.notes.release();
			this.notes = null;
		}
	}
}
