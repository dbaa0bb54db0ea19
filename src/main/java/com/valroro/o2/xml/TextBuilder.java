/*
 * Wraps a StringBuilder to build a TextString by appending or prepending single chars, TextString
 * contents or plain strings; toValue copies the current text into a new TextString and ignores its
 * flag.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class TextBuilder extends RefCounted {
	protected StringBuilder builder = null;

	public TextBuilder() {
		builder = new StringBuilder();
	}

	public TextBuilder(int length) {
		builder = new StringBuilder(length);
	}

	public int getLength() {
		return builder.length();
	}

	public TextString toValue(boolean pSomethingTrue) {
		return new TextString(builder.toString());
	}

	public void append(char lChar) {
		builder.append(lChar);
	}

	public void appendValue(TextString pString) {
		builder.append(pString.toString());
	}

	public void appendString(String pChars) {
		builder.append(pChars);
	}

	/**
	 * Inserting at index 0 shifts every existing char, so each prepend costs time proportional to
	 * the current length.
	 */
	public void prepend(char pChar) {
		this.builder.insert(0, pChar);
	}

	public void prependValue(TextString pString) {
		this.builder.insert(0, pString.toString());
	}

	public void prependString(String pString) {
		this.builder.insert(0, pString);
	}
}
