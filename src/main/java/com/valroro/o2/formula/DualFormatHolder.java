/*
 * Holds two CellContent references and a mode that the constructor sets to 1; onDealloc releases
 * and clears each reference that is set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class DualFormatHolder extends ChartObjectBase {

	public CellContent first = null;
	public CellContent second = null;
	public int mode = 0;

	public DualFormatHolder(FormulaFunction delegate, ObjectList initArgs) {
		super(delegate, initArgs);
		mode = 1;
		first = null;
		second = null;
	}

	public void onDealloc() {
		if (first != null) {
			first.release();
			first = null;
		}
		if (second != null) {
			second.release();
			second = null;
		}
	}
}
