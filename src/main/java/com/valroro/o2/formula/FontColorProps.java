/*
 * Holds a 7-bit index, two flags and a color style, packed as one two-byte value followed by the
 * style's own bytes. readFrom and writeTo share the same bit layout, and deallocation drops the
 * style.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FontColorProps extends FormatRule{

	protected char index;
	protected ColorStyle values;
	protected  boolean flagOne;
	protected  boolean flagTwo;
	 

	 
	//***************************************
	//
	// FontColorProps constructor --
	//
	//***************************************
	
	public FontColorProps() {
		super();
		// 0x7F is the largest value the 7-bit index field can hold.
		index = '\u007f';
		setValues(new ColorStyle());
		flagOne = false;
		flagTwo = false;
		 
	}

	public char getIndex(){ return this.index ;}
	public  void setIndex(char index){this.index=index;}
	public  void setValues(ColorStyle values){this.values=values;}
	public  void setFlagOne(boolean flag){this.flagOne=flag;}
	

	// low 7 bits hold the index, bit 7 and bit 8 the two flags
	public boolean readFrom(LittleEndianReader reader) {

		// Example: 0x01A5 gives index 0x25 with both flags set.
		int bits = BinaryIo.readRemaining(reader);
		setIndex((char)(bits & 0x007F));
		setFlagOne((bits & 0x0080) >> 7 == 1);
		setFlagTwo((bits & 0x0100) >> 8 == 1);
		
		return getValues().read(reader);
		 
	}
	 

	public boolean writeTo(PaddingWriter writer) {
		int bits = getIndex();
		// The index must stay within 0 to 0x7F, because it is not masked and higher bits would
		// overlap the flag bits.
		bits = bits | (isFlagOne()?1:0) << 7;
		bits = bits | (isFlagTwo()?1:0) << 8;
		BinaryIo.writeInt2(writer, bits);
		return getValues().matches(writer);
		 
	}
	public  void setFlagTwo(boolean flag){this.flagTwo=flag;}
	public boolean isFlagOne(){ return flagOne;}
	public boolean isFlagTwo(){ return flagTwo;}
	
	public ColorStyle getValues(){ return values;}
	
	public void clearValues(){ values = null;}


	@Override
	public int estimateSize() {
		// Adds six bytes to the style's own size estimate.
		return  getValues().estimateSize()+ 6;
	 	
	}

	 
	//***************************************
	//
	// FontColorProps destructor --
	//
	//***************************************
	
	@Override
	public void onDealloc() {
		clearValues();
	}

	 

}
