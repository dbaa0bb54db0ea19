/*
 * A text body for header and footer stories. It is pinned from construction, reports a length of
 * zero, keeps its own text value and drops content inserted through a cursor. toRecord turns it
 * into a TextRun with the same text, link and style plus cached start and length, and remembers
 * that run in convertedRun. Most other overrides pass straight through to the base class.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class HeaderFooterTextBody extends TextBody6 {
	public HeaderFooterTextBody() {
		// Because this is set in the constructor, every instance is pinned, including those made
		// by newInstance.
		this.pinned = true;
	}

	@Override
	public ScoreItem newInstance() {
		return new HeaderFooterTextBody();
	}

	@Override
	public int getSerializedSize(DocumentState document) {
		return super.getSerializedSize(document);
	}

	@Override
	public int computeLength() {
		return 0;
	}
	
	@Override
	public void appendText(EditableString target, boolean append) {
		if (this.text != null) {
			if (target == null) {
				target = new EditableString();
			}
			BinaryIo.appendIfPresent(target, this.text);
		}
	}
	
	@Override
	public void setText(TextString source) {
		if (this.text != null) {
			this.text.release();
			this.text = null;
		}
		// The old text is released before the new value is stored, so the body never holds two
		// text references at once.
		this.text = BinaryIo.wrapObjectOrNull(source, false);
	}
	
	@Override
	public void insertCursorContent(TextCursor child, RefCounted source) {
		// Inserted content is released instead of being added, so cursor inserts leave this body's
		// text unchanged.
		if (source != null) {
			source.release();
		}
	}
	
	@Override
	public void copyTo(ScoreItem dest, CopyableFlags flags) {
		super.copyTo(dest, flags);
	}
	
	@Override
	public void deserialize(byte[] buffer, IntHolder offset, DocumentState document) {
		super.deserialize(buffer, offset, document);
	}
	
	public TextRun toRecord() {
		TextRun record = new TextRun();
		// convertedRun is set before the run is filled in, and it refers to the same run that is
		// returned.
		convertedRun = record;
		((TextBody6)record).setText(this.text);
		((TextBody6)record).setLink(this.link);
		((TextBody6)record).setStyle(this.style);
		record.setStartCache(this.getStart(), true);
		// For example, text "Page 1" caches length 6 on the run, even though computeLength on this
		// body reports 0.
		int length = BinaryIo.lengthOf2((TextString)this.text);
		record.setCachedLength(length, true);
		return record;
	}
	
	@Override
	public void serialize(byte[] dest, IntHolder offset, DocumentState document) {
		super.serialize(dest, offset, document);
	}
	
	@Override
	public void onDealloc() {
		super.onDealloc();
	}

	/** The run this container was last turned into (toRecord); LayoutNode.wrapRuns turns a container once. */
	public TextRun convertedRun = null;
}
