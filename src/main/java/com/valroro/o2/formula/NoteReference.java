/*
 * A text body for a footnote or an endnote, chosen by the endnote flag. The flag selects the style
 * name used to format the marks and whether inserted text goes to the footnote or the endnote
 * list. It is also stored as one byte after the base class data. noteIndex and noteCount start at
 * -1; among the shown methods only copyTo assigns them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class NoteReference extends TextBody3 {
	protected boolean endnote;
	public int noteIndex;
	public int noteCount;

	public NoteReference() {
		this.endnote = false;
		this.noteIndex = -1;
		this.noteCount = -1;
	}

	@Override
	public ScoreItem newInstance() {
		// A fresh instance carries over only the endnote flag; copyTo also copies the index and
		// the count.
		NoteReference body = new NoteReference();
		body.endnote = this.endnote;
		return body;
	}

	@Override
	public Paragraph2 findParagraphProps() {
		Paragraph2 p = null;
		TextDocument doc = this.getStaff();
		if (doc != null) {
			p = doc.getAttributes();
		}
		return p;
	}

	@Override
	public int getSerializedSize(DocumentState ctx) {
		int s = super.getSerializedSize(ctx);
		// The extra byte is the endnote flag, which serialize writes and deserialize reads.
		s += 1;
		return s;
	}

	@Override
	public void setText(TextString str) {
		super.setText(str);
		TextDocument doc = this.getStaff();
    	if (doc != null) {
    		// Looks up Footnote Text or Endnote Text. If that is absent it falls back to the
    		// store's default style, and if both are missing the marks keep their current style.
    		Style style = doc.getStyleFor(this.getStyleName());
    		if (style == null) {
    			style = doc.getStore().getDefaultStyle();
    		}
    		if (style != null) {
        		((PairedTokenRecord) this.textBody.getPrefixMark()).setRightOperand(style);
        		((PairedTokenRecord) this.textBody.getSuffixMark()).setRightOperand(style);
    		}
    	}
	}

	@Override
	public void insertCursorContent(TextCursor cursor, RefCounted ctx) {
    	TextDocument doc = this.getStaff();
		// Requires a document from getStaff, because doc is used without a check. The text goes to
		// the footnote list unless endnote is set.
		TextString str = this.textBody.createOutput(false);

		if (!this.endnote) {
			doc.store.addFootnote(cursor, str);
		} else {
			doc.store.addEndnote(cursor, str);
		}

		if (str != null) str.release();
   		// The context is released here, so callers hand its ownership to this method.
   		if (ctx != null) ctx.release();
	}

	@Override
	public void copyTo(ScoreItem target, CopyableFlags flags) {
		super.copyTo(target, flags);
		NoteReference rb = (NoteReference) target;
		rb.endnote = this.endnote;
		rb.noteIndex = this.noteIndex;
		rb.noteCount = this.noteCount;
	}

	@Override
	public void deserialize(byte[] b, IntHolder pos, DocumentState ctx) {
		super.deserialize(b, pos, ctx);
		// Reads the flag byte just after the base data, where any nonzero value means endnote, and
		// then advances pos past it.
		this.endnote = b[pos.getValue()] != 0;
		if (pos != null)
			pos.setValue(pos.getValue()+1);
	}

	public boolean isEndnote() {
		return this.endnote;
	}

	public int getNoteCount() {
		return this.noteCount;
	}

	public TextString getStyleName() {
		return (endnote)? new TextString("Endnote Text") : new TextString("Footnote Text");
	}

	@Override
	public void serialize(byte[] b, IntHolder pos, DocumentState ctx) {
		super.serialize(b, pos, ctx);
		b[pos.getValue()] = (byte) (this.endnote ? 1 : 0);
		if (pos != null)
			pos.setValue(pos.getValue()+1);
	}

	@Override
	public CharacterProperties2 findMarkerAt(boolean leading) {
		// Only the leading marker resolves, to the document overlay; trailing requests always get
		// null.
		if (leading) {
			TextDocument doc = this.getStaff();
			if (doc != null) {
				return doc.getOverlay();
			}
		}
		return null;
	}

	public void setEndnote(boolean endnote) {
		this.endnote = endnote;
	}

	@Override
	public void onDealloc() {}

	/**
	 * Assigns the same field as setEndnote.
	 */
	public void setEndNote(boolean endNote) {
		this.endnote = endNote;
	}
}
