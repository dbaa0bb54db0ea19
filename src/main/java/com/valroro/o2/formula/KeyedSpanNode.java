/*
 * A SpanNode that also carries a key text. The key is retained in the constructor and released in
 * onDealloc, and a null key stays null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class KeyedSpanNode
extends SpanNode
{
	protected TextString key;
	
	public KeyedSpanNode(NumberedParagraph ownerScope, int span, TextString key) {
		super(ownerScope, span);
		this.key = null;
		this.key = key != null ? (TextString)key.retain() : null;
	}
	
	/**
	 * Returns the held reference without retaining it, so the caller must not release it.
	 */
	public TextString getKey() {
		return this.key;
	}
	
	@Override
	public void onDealloc() {
		if (this.key != null) {
			this.key.release();
			this.key = null;
		}
	}
}
