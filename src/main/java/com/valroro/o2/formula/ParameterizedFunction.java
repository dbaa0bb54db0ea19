package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ParameterizedFunction extends FormulaToken {	

	protected byte kind = 0;
	protected char symbol = '\u0000';
	protected int position = 0;
	protected GridNode refs = null;

	public ParameterizedFunction(int tokenClass) {
		super(tokenClass);
	}
	
	public byte getKind() {
		return kind;
	}
	
	@Override
	public TextString evaluate(ParseCursor cursor, Worksheet ctx, char minCol, char minRow) {

		GridNode refs = this.getRefs();
		
		return (refs != null) ? refs.toText(cursor) : null;
	}

	public void setKind(byte kind) {
		
		this.kind = kind;
	}

	public void setSymbol(char symbol) {

		this.symbol = symbol;
	}

	public void setPosition(int position) {

		this.position = position;
	}

	public void setRefs(GridNode refs) {
		
		this.refs = refs;
	}

	@Override
	public boolean readFrom(LittleEndianReader reader) {
		
		this.setKind(BinaryIo.readByte(reader));
		this.setSymbol(BinaryIo.readChar2(reader));
		this.setPosition(BinaryIo.cursorPosition(reader));		

		return true;
	}

	@Override
	public boolean matches(PaddingWriter writer) {
		
		boolean bOk = BinaryIo.writeByte(writer, this.getKind())
				&& BinaryIo.writeChar2(writer, this.getSymbol());

		return bOk && BinaryIo.writeInt(writer, this.getPosition());
	}

	public char getSymbol() {
		
		return symbol;
	}

	@Override
	public boolean parseNested(LittleEndianReader reader) {

		GridNode refs = new GridNode();
		this.setRefs(refs);
		return refs.read(reader);
	}

	@Override
	public boolean matchesNested(PaddingWriter writer) {
	
		GridNode refs = this.getRefs();
		
		return (refs != null) ? refs.matches(writer) : true;
	}

	public int getPosition() {
		
		return position;
	}

	public GridNode getRefs() {
		
		return refs;
	}

	public void clearRefs() {

		this.refs = null;
	}

	@Override
	public void onDealloc() {

		this.clearRefs();
	}

}
