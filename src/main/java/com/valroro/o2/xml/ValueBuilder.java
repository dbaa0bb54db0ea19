package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * A RecordRef that collects text through BinaryIo's write and append helpers and hands the text
 * over when done; after takeText it starts again empty.
 */
public class ValueBuilder extends RecordRef {
	/** The text written so far (empty text when nothing was written); the caller owns it. */
	public TextString takeText() {
		TextString text = detachText();
		return text != null ? text : new TextString("");
	}

	/** The last piece of text; the same as takeText. */
	public TextString finishText() {
		return takeText();
	}

	/** The text written so far, releasing this builder. */
	public RefCounted build() {
		return takeRecord();
	}
}
