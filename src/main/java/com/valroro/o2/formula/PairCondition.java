/*
 * Pairs two IntPair2 values that are read from a byte reader or written to a block writer in a
 * fixed order, first then second. The record owns both and releases them on deallocation.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PairCondition extends RefCounted {
	public IntPair2 firstCondition = null;
	public IntPair2 secondCondition = null;
	
	public PairCondition() {
		this.firstCondition = new IntPair2();
		this.secondCondition = new IntPair2();
	}

	public boolean matches(ByteArrayReader reader, ParseContext schema) {
		boolean result = true;
		
		// If the first read fails, the short-circuit skips the second read and the method returns
		// false.
		if ((result) && firstCondition.read(reader, schema)) {
			result = true;
		}
		else {
			result = false;
		}
	
		if ((result) && secondCondition.read(reader, schema)) {
			result = true;
		}
		else {
			result = false;
		}
		
		return result;
	}

	public boolean matches(DataBlockWriter writer, ParseContext schema) {
		boolean result = true;
		
		// Writing works like reading: the second value is written only when the first succeeded.
		if ((result) && firstCondition.matches(writer, schema)) {
			result = true;
		}
		else {
			result = false;
		}
	
		if ((result) && secondCondition.matches(writer, schema)) {
			result = true;
		}
		else {
			result = false;
		}
		
		return result;
	}
	
	@Override
	public void onDealloc() {
		if (firstCondition != null) {
			firstCondition.release();
			firstCondition = null;
		}

		if (secondCondition != null) {
			secondCondition.release();
			secondCondition = null;
		}
	}


}
