package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class ReplaceRangeAction extends BaseAction {
	public TextCursor range;
	public TextString attributes;
	
	public ReplaceRangeAction(TextDocument document, TextString name, TextCursor theRange, TextString userData)
	{
		super(document, name);
		range = null;
		attributes = null;
		
		// The action keeps its own duplicate of the cursor rather than the caller's, and releases
		// it in dispose.
		range = theRange.duplicateOnTerminal();
		// The attributes are retained here and released in dispose, so a null userData simply
		// leaves nothing to release.
		attributes = (userData != null) ? (TextString)userData.retain() : null;
	}

	/**
	 * The edits built on this one put one position (a break, field, mark or anchor) in at the
	 * range; execute takes it out again.
	 */
	@Override
	public boolean execute(ObjectFormatHolder selectionFormat) {
		range.releaseCaches();
		TextCursor afterCursor = range.cloneWithFlag(1, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
		host.store.removeRangeIn(range, afterCursor, null);
		if (afterCursor != null)
			afterCursor.release();
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(range, range));
		return true;
	}

	@Override
	public void onDealloc() {
		if (range != null) {
			range.release();
			range = null;
		}
		if (attributes != null) {
			attributes.release();
			attributes = null;
		}
	}

}
