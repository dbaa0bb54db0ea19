/*
 * A record whose read and write steps do nothing but report success, and whose maximum depth is
 * always eight.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ContentFilter extends Record {
	@Override
	public boolean readFrom(ByteArrayReader dataHolder) {
		return true;
	}

	@Override
	public boolean writeTo(DataBlockWriter dataHolder) {
		return true;
	}

	public static int getMaxDepth() {
		return 8;
	}

	@Override
	public void onDealloc() {
	}
}
