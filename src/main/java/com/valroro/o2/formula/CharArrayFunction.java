package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharArrayFunction extends FormulaToken {	

	protected char ch = '\u0000';
	protected char[] chars = null;

	public CharArrayFunction(int tokenClass) {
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

	public void setChars(char[] chars) {

		this.chars = chars;
	}

	@Override
	public boolean readFrom(LittleEndianReader reader) {
		
		char ch = BinaryIo.readChar2(reader);
		
		this.setCh(ch);
		
		char[] chars = new char[ch + 1];

		this.setChars(chars);

		BinaryIo.readCharArray(reader, chars, ch + 1, true);

		return true;
	}

	@Override
	public boolean matches(PaddingWriter writer) {
		
		char ch = this.getCh();
		
		return BinaryIo.writeChar2(writer, ch)
				&& BinaryIo.readFullyChars(writer,
						this.getChars(), 0, ch + 1);
	}

	public char[] getChars() {
		
		return chars;
	}

	@Override
	public void onDealloc() {

		this.chars = null;
	}

}
