/*
 * Holds an int array that dispose drops by nulling the reference.
 */
package com.valroro.o2.formula;

class IndexTable extends CriteriaState {
	public int[] indices = null;

	public IndexTable() {
		this.indices = null;
	}

	@Override
	public void dispose() {
		this.indices = null;
	}

}
