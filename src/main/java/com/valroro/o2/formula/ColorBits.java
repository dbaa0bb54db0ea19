package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.FormatConstants.PatternType;

class ColorBits extends RefCounted{

	public byte greenBits;
	public byte redBits;
	public byte blueBits;

	 

	 
	//***************************************
	//
	// ColorBits constructor --
	//
	//***************************************
	
	public ColorBits() {
		super();
		redBits=0;
		greenBits=0;
		blueBits=0;
		 
	}

	 
	public int readFrom(byte[]buf,  int offset){

		char bits = 0;
		bits = (char)((buf[offset]&0xFF) +
				((buf[offset+1]&0xFF)<<8));
		offset+=2;	
		setPacked(bits);
		return offset;
	}
	

	// 5 bits red, 5 bits green, 6 bits blue
	public void setPacked(char value) {
		this.redBits = (byte)(value&0x1F);
		this.greenBits = (byte)((value & 0x3E0)>>>5);
		this.blueBits = (byte)((value & 0xFC00)>>>10);
	}
	
	public int mapGreen(int gain){
		return PropertyUtils.indexToColor(greenBits, gain);
	}	
	public static char separatorChar(){
		return '\u0002';
	}
	public int mapRed(int gain){  
		return PropertyUtils.indexToColor(redBits, gain);
	}
	public int writeTo(byte[]buf,  int offset){

		char bits = (char)((redBits&0x1F)|
				((greenBits&0x1F)<<5)|
				((blueBits&0x3F)<<10));
		buf[offset] = (byte) (bits & 0xFF);
		offset++;
		buf[offset] = (byte) ((bits & 0xFF00) >>> 8);
		offset++;
		return offset;
	}
	
 	public boolean isWhite(){
 		return redBits==31&&
 				greenBits == 31 &&
 				blueBits == 63;
 	}
 
	public boolean hasNoGreen() {
		return (greenBits & 0x1F) == 0;
	}
  	public boolean hasNoRed() {
 		return (redBits & 0x1F) == 0;
 	}
  	public PatternType getThemeColor(){
		return PatternType.fromCode((char)blueBits);
	}


	 
	//***************************************
	//
	// ColorBits destructor --
	//
	//***************************************
	
	@Override
	public void onDealloc() {
	}

}
