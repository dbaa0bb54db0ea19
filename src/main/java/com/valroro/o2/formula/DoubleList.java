/*
 * Fixed-size array of doubles, sized once in the constructor, where reads past the size answer NaN
 * and writes past it are ignored.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class DoubleList extends RefCounted {
	public int size;
	// NaN marks a slot that has no value yet.
	public double values[];


	public DoubleList(int value) {
		this.size = 0;
		this.values = null;
		this.values = null;
		this.size = value;
		// A size of zero or less leaves values null; clear then loops zero times.
		if (this.size > 0) {
			int i = 0;
			this.values = new double[this.size];
			
			while (i < this.size) {
				this.values[i] = Double.NaN;
				i = i + 1;
			}
		}
	}

	public double getValue(int idx) {
		// Only the upper bound is checked, so idx must not be negative.
		if (idx < this.size) {
			return this.values[idx];
		} else {
			return Double.NaN;
		}
	}

	public void clear() {
		int i = 0;
		while (i < this.size) {
			this.values[i] = Double.NaN;
			i = i + 1;
		}
		return;
	}

	public void setValue(int idx, double value) {
		if (idx < this.size) {
			this.values[idx] = value;
		}
		return;
	}

	@Override
	public void onDealloc() {
		if (this.values != null) {
			this.values = null;
		}
	}
}
