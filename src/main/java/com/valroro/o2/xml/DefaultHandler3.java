/*
 * Base hooks for subclasses: apply forwards all its arguments unchanged to copyBytes, which does
 * nothing here, and keyFor forwards to readData, which returns null here, so overriding the inner
 * methods changes both.
 */
package com.valroro.o2.xml;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class DefaultHandler3 extends RefCounted {

	public void copyBytes(byte[] fWork, int lSrc, int lCount, byte[] lTenc, int i, byte[] out, int lOut,  int lPaddingLen) {
	}

	public void apply(byte[] fWork, int lSrc, int lCount, byte[] lTenc, int i, byte[] out, int lOut, int lPaddingLen) {
		copyBytes(fWork, lSrc, lCount, lTenc, i, out, lOut, lPaddingLen);
	}

	public byte[] keyFor(TextString pPath, int pAtPosition, IntHolder pCount) {
		return readData(pPath, pAtPosition, pCount);
	}

	public byte[] readData(TextString pPath, int pAtPosition, IntHolder pCount) {
		return null;
	}
}
