package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Fill index and style pair. The style reference is held, not owned.
 */
class FillRef extends RefCounted {
	protected int index;
	protected CellStyle ref;

	public FillRef() {
		// The index starts at 0, not at a sentinel value.
		this.index = 0;
		this.ref = null;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * @param ref the ref to set
	 */
	public void setRef(CellStyle ref) {
		this.ref = ref;
	}
	public CellStyle getRef() {
		return ref;
	}

	public void clearRef() {
		this.ref = null;
	}
	@Override
	public void onDealloc() {
		// Drops the reference without releasing it.
		clearRef();
	}
}
