package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/** an XLS record with a single byte as content */
class ShadingInfo extends FormatRule {
	/**
	 * Matches only when the base check passes and the flag bytes are equal; the source must be a
	 * ShadingInfo.
	 */
	@Override
	public boolean canAdopt(FormatRule source) {
		boolean result = super.canAdopt(source);
		ShadingInfo other = (ShadingInfo)source;
		return result && (flag == other.flag);
	}
	@Override
	public FormatRule newInstance() {
		return new ShadingInfo();
	}
	@Override
	public void onDealloc() {
	}
	@Override
	public int estimateSize() {
		return 1;
	}
	public byte flag = 0;
	@Override
	public void onAttach(FormatRule source) {
		super.onAttach(source);
		flag = ((ShadingInfo)source).flag;
	}
	public boolean readFlag(LittleEndianReader source) {
		flag = BinaryIo.readByte(source);
		return true;
	}
	public boolean writeFlag(PaddingWriter output) {
		return BinaryIo.writeByte(output, flag);
	}
	
	public ShadingInfo() {
		super();
		flag = 0;
	}
}
