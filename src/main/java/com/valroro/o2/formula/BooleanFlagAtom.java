/*
 * Extends an outlined shape score item with one boolean, stored as a single byte right after the
 * base class's serialized data.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;

public class BooleanFlagAtom extends OutlinedShape {
// instance data
	public boolean flag;

// public methods
	public BooleanFlagAtom(boolean state){
		super();
		flag = false;
		this.flag = state;
	}// BooleanFlagAtom

	@Override
	public ScoreItem newInstance(){
		return new BooleanFlagAtom(flag);
	}// newInstance

	@Override
	public int getSerializedSize(DocumentState settings){
		// The extra byte holds the flag, so the size is the base size plus 1.
		return super.getSerializedSize(settings) + (1);
	}// serializedSize

	@Override
	public void copyTo(ScoreItem dest, CopyableFlags flg){
		super.copyTo(dest, flg);
		((BooleanFlagAtom)dest).flag = flag;
	}// copyTo

	@Override
	public void deserialize(byte[] data, IntHolder start, DocumentState settings){
		super.deserialize(data, start, settings);
		// Any nonzero byte reads as true; the cursor then moves one past the flag, to where the
		// next item begins.
		flag = data[start.getValue()] != 0;
		if (start != null){
			final int pos = start.getValue();
			start.setValue(pos + (1));
		}// if
	}// deserialize

	@Override
	public void serialize(byte[] data, IntHolder start, DocumentState settings){
		super.serialize(data, start, settings);
		// Writes 1 for true and 0 for false, after the base fields, at the spot deserialize reads
		// it from.
		data[start.getValue()] = (byte)(flag ? 1 : 0);
		if (start != null){
			final int pos = start.getValue();
			start.setValue(pos + (1));
		}// if
	}// serialize

	@Override
	public void onDealloc(){
	}// dispose
}// class BooleanFlagAtom
