package com.valroro.o2.formula;

/**
 * Holds an index array that starts out null. Releasing drops it.
 * (The entry that IndexTable.2.java holds; IndexTable itself is the fixed-size entry table.)
 */
class IndexArrayEntry extends CriteriaState {
	public int[] indices = null;

	public IndexArrayEntry() {
		this.indices = null;
	}

	@Override
	public void onDealloc() {
		this.indices = null;
		super.onDealloc();
	}

}
