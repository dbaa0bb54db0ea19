/*
 * Collects doubles for a chart object in an array sized once from the constructor's suggested
 * count.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class DoubleArrayNode extends ChartObjectBase {
	public int position = 0;
	public double[] values;
	public int capacity = 0;
	
	public DoubleArrayNode(FormulaFunction function, ObjectList args, int suggest) {
		super(function, args);
		this.position = 0;
		this.capacity = suggest;
		this.values = suggest > 0 ? new double[suggest] : null;
	}	

	/**
	 * Stores at position, then advances it. Callers must add at most capacity values, and none
	 * when the suggestion was not positive.
	 */
	public void add(double d) {
		this.values[this.position++] = d;
	}
	
	@Override
	public void onDealloc() {
		this.values = null;
	}

}
