/*
 * A record with no body: reading and writing succeed without touching the stream, and getLimit
 * always returns 10.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PlaceholderRecord extends Record {
	public static int getLimit() {
		return 10;
	}

	@Override
	public boolean readFrom(ByteArrayReader reader) {
		return true;
	}

	@Override
	public boolean writeTo(DataBlockWriter writer) {
		return true;
	}

	@Override
	public void onDealloc() {
	}
}
