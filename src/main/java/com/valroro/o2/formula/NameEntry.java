package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * One name of a document's name list (an author of tracked changes); the name is retained.
 */
class NameEntry extends RefCounted {

	public TextString name;

	public NameEntry(TextString name) {
		this.name = (TextString) (name == null ? null : name.retain());
	}

	@Override
	public void onDealloc() {
		if (name != null) {
			name.release();
			name = null;
		}
	}

}
