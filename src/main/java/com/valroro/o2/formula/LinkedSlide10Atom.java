/*
 * Record pairing a shape id with a slide id; the shape id goes through the plain int reader and
 * writer, the slide id through the slide-id reader and writeInt.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class LinkedSlide10Atom extends RepeatNode {
// instance data
	public int shapeId;
	public int slideId;

// public methods
	public LinkedSlide10Atom(){
		super((byte)(0), (char)(0), (char)(TextEnums.RecordType.RT_LinkedSlide10Atom.getValue()));
		shapeId = 0;
		slideId = 0;
	}// LinkedSlide10Atom

	@Override
	public boolean readRecordBody(ByteArrayReader src, IdCounter startId){
		shapeId = BinaryIo.readIntFrom(src);
		slideId = BinaryIo.readSlideIdFrom(src);
		return true;
	}// readRecordBody

	@Override
	public boolean writeRecordBody(DataBlockWriter cell, IdCounter pos){
		// Field order matches readRecordBody; a failed first write short-circuits the second.
		return BinaryIo.putInt(cell, shapeId) && BinaryIo.writeInt(cell, slideId);
	}// writeRecordBody

	@Override
	public void onDealloc(){
	}// dispose
}// class LinkedSlide10Atom
