/*
 * Record whose only content is one byte: readFlag and writeFlag move it, onAttach copies it, and
 * canAdopt requires both the base record check and an equal flag.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/** an XLS record with a single byte as content */
class FlagRecord extends BaseRecord {
	@Override
	public boolean canAdopt(BaseRecord source) {
		boolean result = super.canAdopt(source);
		FlagRecord other = (FlagRecord)source;
		return result && (flag == other.flag);
	}
	@Override
	public BaseRecord newInstance() {
		return new FlagRecord();
	}
	@Override
	public void dispose() {
	}
	@Override
	public int estimateSize() {
		// Matches the single byte that writeFlag writes.
		return 1;
	}
	public byte flag = 0;
	@Override
	public void onAttach(BaseRecord source) {
		super.onAttach(source);
		flag = ((FlagRecord)source).flag;
	}
	public boolean readFlag(LittleEndianReader source) {
		// Reports true whatever byte is read.
		flag = BinaryIo.readByte(source);
		return true;
	}
	public boolean writeFlag(PaddingWriter output) {
		return BinaryIo.writeByte(output, flag);
	}
	
	public FlagRecord() {
		super();
		flag = 0;
	}
}
