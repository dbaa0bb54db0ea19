package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

/**
 * Linear list of key/value pairs; keys are unique because setValue updates an existing pair in
 * place.
 */
class IdValueTable extends RefCounted {

	// List of the id/value pairs.
	public ObjectVector idValues;

	public IdValueTable() {
		idValues = BinaryIo.createCleared();
	}

	/**
	 * Returns 0 for a missing key, which cannot be told apart from a stored 0.
	 */
	public int getValue(int i_key) {
		// Current IdValuePair.
		IdValuePair p_idValue;
		int i_result = 0;
		// Loop through the key/value list and get the value given the key.
		int i_count = BinaryIo.countOf(idValues);
		for (int i = 0; i < i_count; i++)
		{
			p_idValue = (IdValuePair)BinaryIo.itemAt2(idValues, i);
			if (p_idValue.key == i_key)
			{
				// Set the value if the value corresponding to the key is found.
				i_result = p_idValue.value;
				break;
			}
		}
		// Result is set to 0 if key is not found.
		return i_result;
	}

	/**
	 * Updates the first pair with the key, or appends a new pair if none matches.
	 */
	public void setValue(int i_key, int i_value) {
		// Current IdValuePair.
		IdValuePair p_idValue;
		// Loop through the key/value list to set the value given the key.
		int i_count = BinaryIo.countOf(idValues);
		boolean b_found = false;
		for (int i = 0; i < i_count; i++)
		{
			p_idValue = (IdValuePair)BinaryIo.itemAt2(idValues, i);
			if (p_idValue.key == i_key)
			{
				// Do so by setting the value associated with the key.
				p_idValue.value = i_value;
				b_found = true;
				break;
			}
		}
		// If the key does not exist in the existing key/value pairs, then create a new pair.
		if (!b_found)
		{
			IdValuePair p_idPair = new IdValuePair(i_key, i_value);
			// Add the pair to the end of the list.
			BinaryIo.insertItem(idValues, p_idPair, false);
		}
	}

	@Override
	public void onDealloc() {
		BinaryIo.clearAll(idValues);
		if (idValues != null)
		{
			idValues.release();
			idValues = null;
		}
	}

}
