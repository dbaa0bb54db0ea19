/*
 * Stores a five-byte record body of print settings: two enum codes followed by three raw flag
 * bytes, read and written in the same fixed order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PrintOptionsAtom extends RepeatNode {
	public TextEnums.PrintWhat printWhat;
	public TextEnums.ColorMode colorMode;
	public byte outlineFlag;
	public byte notesFlag;
	public byte handoutFlag;

	public PrintOptionsAtom() {
		// Record version 1 and instance 0; the defaults are slides in black and white, with all
		// flags clear.
		super((byte) 1, '\0', (char) TextEnums.RecordType.RT_PrintOptionsAtom.getValue());
		this.printWhat = TextEnums.PrintWhat.PW_Slides;
		this.colorMode = TextEnums.ColorMode.CM_BlackAndWhite;
		this.outlineFlag = 0;
		this.notesFlag = 0;
		this.handoutFlag = 0;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader buffer, IdCounter idContext) {
		// Masking with 0xFF turns the signed byte into a value from 0 to 255 before lookup, so a
		// stored 0x80 arrives as 128 rather than -128.
		this.printWhat = TextEnums.PrintWhat.fromValue(BinaryIo.readByte(buffer) & 0xFF);
		this.colorMode = TextEnums.ColorMode.fromValue(BinaryIo.readByte(buffer) & 0xFF);
		this.outlineFlag = BinaryIo.readByte(buffer);
		this.notesFlag = BinaryIo.readByte(buffer);
		this.handoutFlag = BinaryIo.readByte(buffer);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter target, IdCounter idContext) {
		boolean status;
		// Each write runs only if the earlier ones succeeded, so the first failure stops the rest
		// and false is returned.
		status = BinaryIo.writeByte(target, (byte) this.printWhat.getValue());
		status = status && BinaryIo.writeByte(target, (byte) this.colorMode.getValue());
		status = status && BinaryIo.writeByte(target, this.outlineFlag);
		status = status && BinaryIo.writeByte(target, this.notesFlag);
		status = status && BinaryIo.writeByte(target, this.handoutFlag);
		return status;
	}

	@Override
	public void onDealloc() {
	}
}
