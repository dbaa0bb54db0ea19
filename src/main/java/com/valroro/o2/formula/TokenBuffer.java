package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Token state in which index -1 and count 0 together mean empty.
 */
public class TokenBuffer extends RefCounted {
	protected int index;
	protected char marker;
	protected int count;
	protected int[] indices;
	protected char[] chars;

	public TokenBuffer() {
		// -1 marks that no index has been set. isEmpty depends on this value.
		this.index = -1;
		this.marker = 0;
		this.count = 0;
		this.indices = null;
		this.chars = null;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * @param marker the marker to set
	 */
	public void setMarker(char marker) {
		this.marker = marker;
	}
	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * @param chars the chars to set
	 */
	public void setChars(char[] chars) {
		// The array is stored as given. Later changes by the caller are seen here.
		this.chars = chars;
	}
	/**
	 * @param indices the indices to set
	 */
	public void setIndices(int[] indices) {
		this.indices = indices;
	}
	public char getMarker() {
		return marker;
	}
	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}
	public int getCount() {
		return count;
	}
	public int[] getIndices() {
		return indices;
	}
	public char[] getChars() {
		return chars;
	}

	/**
	 * A buffer with count 0 whose index has been set is not empty.
	 */
	public boolean isEmpty() {
		return getIndex() == -1 && getCount() == 0;
	}

	@Override
	public void onDealloc() {
		// Drops only the array references. The other fields keep their values.
		indices = null;
		chars = null;
	}
}
