/*
 * Record linking two shapes by id, with a body of two ints: source id, then target id.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class LinkedShape10Atom extends RepeatNode {
// instance data
	public int sourceShapeId;
	public int targetShapeId;

// public methods
	public LinkedShape10Atom(){
		super((byte)(0), (char)(0), (char)(TextEnums.RecordType.RT_LinkedShape10Atom.getValue()));
		sourceShapeId = 0;
		targetShapeId = 0;
	}// LinkedShape10Atom

	@Override
	public boolean readRecordBody(ByteArrayReader src, IdCounter startId){
		sourceShapeId = BinaryIo.readIntFrom(src);
		targetShapeId = BinaryIo.readIntFrom(src);
		return true;
	}// readRecordBody

	@Override
	public boolean writeRecordBody(DataBlockWriter cell, IdCounter pos){
		// Writes source before target, the order readRecordBody reads them in; if the first write
		// fails, the second is skipped and false is returned.
		return BinaryIo.putInt(cell, sourceShapeId) && BinaryIo.putInt(cell, targetShapeId);
	}// writeRecordBody

	@Override
	public void onDealloc(){
	}// dispose
}// class LinkedShape10Atom
