/*
 * Reference-counted holder for a run's leading and trailing characters, flag and style bytes, an
 * offset, a byte array and a symbol; deallocation drops the array.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class RunInfo extends RefCounted{

	public char leading;
	public char trailing;
	public byte flags ;
	public byte style;
	public int offset;
	public byte[] data ;
	public char symbol;
	
	public RunInfo() {
		super();
		leading = 0;
		trailing = 0;
		flags = 0;
		style = 0;
		offset = 0;
		data  = null;
		symbol = 0;
	}

	//***************************************
	//
	// RunInfo destructor --
	//
	//***************************************
	
	@Override
	public void onDealloc() {
		data = null;
	}

}
