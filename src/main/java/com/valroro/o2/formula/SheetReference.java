/*
 * Pairs an int index with a CellXfRecord reference; the constructor sets both, and they are kept
 * as public fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class SheetReference extends RefCounted {
	@Override
	public void onDealloc() {
	}
	public CellXfRecord sheetRef = null;
	public int index = 0;
	
	public SheetReference(int s, CellXfRecord r, boolean needRetain) {
		super();
		index = s;
		sheetRef = r;
	}
}
