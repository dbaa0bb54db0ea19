/*
 * Holds one reference-counted record and offers different ownership moves for it: replaceRecord
 * and clear release the old record, setCopy also retains the new one, setRecord assigns without
 * releasing, and detachRecord and detachText hand the record to the caller and empty the slot.
 * getText, detachText and the editable views cast the record, so they throw ClassCastException
 * when it holds another type.
 */
package com.valroro.o2.xml;

import com.valroro.collect.EditableString;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class RecordRef extends RefCounted {
	public RefCounted record = null;

	public RecordRef() {
		this.record = null;
	}

	public RecordRef(RefCounted record) {
		this.record = record;
	}

	/**
	 * Releases this holder, not the record, and returns the record it held.
	 */
	public RefCounted takeRecord() {
		RefCounted lResult = record;
		this.release();
		return lResult;
	}

	public void setRecord(RefCounted pRecord) {
		record = pRecord;
	}

	public void clear() {
		if (record != null) {
			record.release();
			record = null;
		}
	}

	public void replaceRecord(RefCounted pRecord) {
		if (record != pRecord) {
			if (record != null) {
				record.release();
				record = null;
			}
			record = pRecord;
		}
	}

	public void setCopy(RefCounted pRecord) {
		if (pRecord != record) {
			if (record != null) {
				record.release();
				record = null;
			}
			record = pRecord != null ? pRecord.retain() : null;
		}
	}

	public boolean isEmpty() {
		return record == null;
	}

	public boolean hasRecord() {
		return record != null;
	}

	public RefCounted getRecord() {
		return record;
	}

	public RefCounted detachRecord() {
		RefCounted lRecord = record;
		record = null;
		return lRecord;
	}

	public TextString getText() {
		return (TextString) record;
	}

	public TextString detachText() {
		TextString lText = (TextString) record;
		record = null;
		return lText;
	}

	public EditableString asEditable() {
		return asNumericValue();
	}

	public EditableString asNumericValue() {
		return (EditableString) this.record;
	}
}
