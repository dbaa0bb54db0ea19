package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/** Record structure used by the binary PowerPoint parser. */
class TextTypeHeaderAtom extends RepeatNode {
	public int index = 0;
	public TextEnums.TextType textType = TextEnums.TextType.Tx_TYPE_TITLE;

	/**
	 * Constructs a new instance.
	 */
	public TextTypeHeaderAtom() {
		super((byte)0, '\u0000', (char)TextEnums.RecordType.RT_OutlineTextPropsHeader9Atom.getValue());
		this.index = 0;
		this.textType = TextEnums.TextType.Tx_TYPE_TITLE;
	}

	@Override
	public int getDepth() {
		int total = super.getDepth();
		total += 4;
		total += 4;
		return total;
	}

	/** Reads the index and the text type. */
	@Override
	public boolean readRecordBody(ByteArrayReader buffer, IdCounter ctxt) {
		this.index = BinaryIo.readInt(buffer);
		this.textType = TextEnums.TextType.fromValue(BinaryIo.readInt(buffer));
		return true;
	}

	/** Writes the index and the text type. */
	@Override
	public boolean writeRecordBody(DataBlockWriter buffer, IdCounter ctxt) {
		boolean result = true;
		result = ((result && BinaryIo.putInt(buffer, this.index))) ? (true) : (false);
		result = ((result && BinaryIo.putInt(buffer, this.textType.getValue()))) ? (true) : (false);
		return result;
	}

	@Override
	public void onDealloc() {
	}

}
