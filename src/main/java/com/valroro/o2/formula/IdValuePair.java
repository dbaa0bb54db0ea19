package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Plain key/value holder used by IdValueTable.
 */
class IdValuePair extends RefCounted {

	// Key
	public int key;

	// Value
	public int value;

	// Constructor
	//
	// @param i_key the key.
	// @param i_value the value.
	public IdValuePair(int i_key, int i_value) {
		key = 0;
		value = 0;
		key = i_key;
		value = i_value;
	}

}
