/*
 * Groups fixed-size state for a ref-counted owner: an 8-byte buffer, an owned Guid, six char keys,
 * ten int states and a 109-word int array, all set up in the constructor.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

public class StateBlock extends RefCounted
{
	public byte[] buffer = null;
	public Guid table = null;
	public char keyA = 0;
	public char keyB = 0;
	public char keyC = 0;
	public char keyD = 0;
	public char keyE = 0;
	public char keyF = 0;
	public int stateA = 0;
	public int stateB = 0;
	public int stateC = 0;
	public int stateD = 0;
	public int stateE = 0;
	public int stateF = 0;
	public int stateG = 0;
	public int stateH = 0;
	public int stateI = 0;
	public int stateJ = 0;
	public int[] words = null;

	public StateBlock() {
		table = new Guid();
		buffer = new byte[8];
		ByteArrays.fill(buffer, 0, 8);
		keyA = 0;
		keyB = 0;
		keyC = 0;
		keyD = 0;
		keyE = 0;
		keyF = 0;
		stateA = 0;
		stateB = 0;
		stateC = 0;
		stateD = 0;
		stateE = 0;
		stateF = 0;
		stateG = 0;
		stateH = 0;
		stateI = 0;
		stateJ = 0;
		words = new int[109];
		ByteArrays.fill(words, 109);
	}

	@Override
	public void onDealloc()
	{
		// Only the Guid is released and the two arrays are just dropped. Nulling table keeps a
		// repeated call from releasing it twice.
		buffer = null;
		if(table != null) {
			table.release();
			table = null;
		}
		words = null;
	}
}
