/*
 * Record whose body is one int level, read and written as a single integer.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class LevelInfoAtom extends RepeatNode {
// instance data
	public int level;

// public methods
	public LevelInfoAtom(){
		super((byte)(0), (char)(0), (char)(TextEnums.RecordType.RT_LevelInfoAtom.getValue()));
		level = 0;
	}// LevelInfoAtom

	@Override
	public int getDepth(){
		// Adds 4 to the base result, matching the one int that the body carries.
		return super.getDepth() + (4);
	}// getDepth

	@Override
	public boolean readRecordBody(ByteArrayReader src, IdCounter startId){
		level = BinaryIo.readIntFrom(src);
		return true;
	}// readRecordBody

	@Override
	public boolean writeRecordBody(DataBlockWriter cell, IdCounter pos){
		return BinaryIo.putInt(cell, level);
	}// writeRecordBody

	@Override
	public void onDealloc(){
	}// dispose
}// class LevelInfoAtom
