/*
 * A cell-format record made of an alignment span, a protection rule, a 16-bit flag word and a
 * payload. The payload's type follows the wrapped bit: PlaceholderRecord2 when it is set,
 * FormatFlags2 otherwise. parseBytes and writeBytes handle the parts in the same order, and length
 * adds up their sizes. onAttach deep-copies every part, and canAdopt compares every part.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CellXfRecord extends FormatRule {
	public CharacterSpan alignment = null;
	public CharFormatRule protection = null;
	public boolean locked = false;
	public boolean hidden = false;
	public boolean wrapped = false;
	public boolean shrink = false;
	public int indent = 0;
	public CellFormat7 payload = null;
	public CellXfRecord() {
		this.alignment = null;
		this.protection = null;
		this.locked = false;
		this.hidden = false;
		this.wrapped = false;
		this.shrink = false;
		this.indent = 0;
		this.payload = null;
	}
	@Override
	public int length(FormatChar typeRef) {
		// Needs alignment, protection and payload to be non-null, which holds after setAll,
		// parseBytes or onAttach. The fixed 2 counts the flag word.
		return 0 + this.alignment.estimateSize() + this.protection.estimateSize() + 2 + this.payload.length(typeRef);
	}
	/**
	 * Deep-copies the record. For a wrapped copy it then replaces the placeholder payload with a
	 * FormatFlags2 attached from it and clears wrapped, so the returned copy is unwrapped.
	 */
	public CellXfRecord copyOf() {
		CellXfRecord item = (CellXfRecord)(this.deepCopy());
		if (item.wrapped) {
			FormatFlags2 store = new FormatFlags2();
			store.onAttach(item.payload);
			if (item.payload != null) {
				item.payload.release();
				item.payload = null;
			}
			;
			item.wrapped = false;
			item.payload = store;
		}
		;
		return item;
	}
	/**
	 * payloadTag is stored as indent, and writeBytes keeps only its low 12 bits.
	 */
	public void setAll(char alignmentStyle, char protectionStyle, boolean locked, boolean hidden, boolean wrapped, boolean shrink, int payloadTag) {
		this.alignment = new CharacterSpan();
		this.alignment.character = alignmentStyle;
		this.protection = new CharFormatRule();
		this.protection.charValue = protectionStyle;
		this.locked = locked;
		this.hidden = hidden;
		this.wrapped = wrapped;
		this.shrink = shrink;
		this.indent = payloadTag;
		this.payload = (wrapped ? new PlaceholderRecord2() : new FormatFlags2());
	}
	@Override
	public void onAttach(FormatRule source) {
		super.onAttach(source);
		CellXfRecord item = (CellXfRecord)(source);
		this.alignment = (CharacterSpan)(item.alignment.deepCopy());
		this.protection = (CharFormatRule)(item.protection.deepCopy());
		this.locked = item.locked;
		this.hidden = item.hidden;
		this.wrapped = item.wrapped;
		this.shrink = item.shrink;
		this.indent = item.indent;
		this.payload = (CellFormat7)(item.payload.deepCopy());
	}
	@Override
	public boolean parseBytes(FormatChar typeRef, LittleEndianReader input, int length) {
		this.alignment = new CharacterSpan();
		boolean valid = this.alignment.readCharacter(input);
		this.protection = new CharFormatRule();
		valid = valid && this.protection.readFrom(input);
		// Flag word layout: bit 0 locked, bit 1 hidden, bit 2 wrapped, bit 3 shrink, bits 4-15
		// indent. For example, 0x0035 gives locked, wrapped and indent 3. The word is read even
		// when an earlier part failed.
		char flags = BinaryIo.cursorChar(input);
		this.locked = (flags & 1) != 0;
		this.hidden = (flags & 2) != 0;
		this.wrapped = (flags & 4) != 0;
		this.shrink = (flags & 8) != 0;
		this.indent = (flags & 0xFFF0) >>> 4;
		this.payload = (!this.wrapped ? new FormatFlags2() : new PlaceholderRecord2());
		// The && chain skips reading the payload after any failure, and the method then returns
		// false.
		valid = valid && this.payload.readFields(typeRef, input);
		return valid;
	}
	@Override
	public boolean writeBytes(FormatChar typeRef, PaddingWriter output) {
		boolean valid = this.alignment.writeCharacter(output);
		valid = valid && this.protection.writeTo(output);
		char flags = '\0';
		flags |= (char)(this.locked ? 1 : 0);
		flags |= (char)(this.hidden ? 2 : 0);
		flags |= (char)(this.wrapped ? 4 : 0);
		flags |= (char)(this.shrink ? 8 : 0);
		// Indent is masked to 12 bits before the shift, so an indent of 4096 is written as 0.
		flags |= (char)((this.indent & 0xFFF) << 4);
		valid = valid && BinaryIo.writeCharAlt(output, flags);
		valid = valid && this.payload.writeBytes(typeRef, output);
		return valid;
	}
	@Override
	public boolean canAdopt(FormatRule source) {
		// Adoption needs every field to be equal, with the sub-objects compared through their own
		// canAdopt. The cast assumes source is a CellXfRecord.
		boolean valid = super.canAdopt(source);
		CellXfRecord item = (CellXfRecord)(source);
		valid = valid && this.alignment.canAdopt(item.alignment);
		valid = valid && this.protection.canAdopt(item.protection);
		valid = valid && this.locked == item.locked;
		valid = valid && this.hidden == item.hidden;
		valid = valid && this.wrapped == item.wrapped;
		valid = valid && this.shrink == item.shrink;
		valid = valid && this.indent == item.indent;
		valid = valid && this.payload.canAdopt(item.payload);
		return valid;
	}
	@Override
	public FormatRule newInstance() {
		CellXfRecord item = new CellXfRecord();
		return item;
	}
	@Override
	public void onDealloc() {
		if (this.alignment != null) {
			this.alignment.release();
			this.alignment = null;
		}
		;
		if (this.protection != null) {
			this.protection.release();
			this.protection = null;
		}
		;
		if (this.payload != null) {
			this.payload.release();
			this.payload = null;
		}
		;
	}
}
