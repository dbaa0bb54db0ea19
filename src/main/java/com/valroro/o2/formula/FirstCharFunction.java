package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FirstCharFunction extends FormulaToken {	

	protected char ch = '\u0000';

	
	public FirstCharFunction(int tokenClass) {
		super(tokenClass);
	}
	
	public char getCh() {
		return ch;
	}
	
	@Override
	public TextString evaluate(ParseCursor cursor, Worksheet ctx, char minCol, char minRow) {

		return BinaryIo.getScratchBuffer();
	}

	public void setCh(char ch) {
		
		this.ch = ch;
	}

	@Override
	public boolean readFrom(LittleEndianReader reader) {
		
		this.setCh(BinaryIo.readChar2(reader));
		
		return true;
	}

	@Override
	public boolean matches(PaddingWriter writer) {
		
		return BinaryIo.writeChar2(writer, this.getCh());
	}

	@Override
	public void onDealloc() {
	}

}
