/*
 * Stores a fill color, a line color and a 16-bit alpha field, read and written as ten
 * little-endian bytes in that order. The value 0xFF000000 marks an unset color, so a freshly built
 * record counts as default. The resolve methods turn a stored color into an RGBA int or fall back
 * to the caller's default.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.FormatConstants.PatternType;

class ColorRecord2 extends RefCounted{

	public int fillColor;
	public int lineColor;
	public char alphaFlags;
	
	public ColorRecord2() {
		super();
		fillColor = (255 << 24);  // sanity
		lineColor = (255 << 24);
		alphaFlags = 0;
	}

	/**
	 * Assembles each field from consecutive bytes, lowest first, and returns the offset just past
	 * the ten bytes consumed; the caller must ensure that ten bytes remain.
	 */
	public int readFrom(byte[]reader, int offset) {
		
		fillColor = (reader[offset] &0xFF)+
		((reader[offset+1] &0xFF)<<8)+
		((reader[offset+2]&0xFF)<<16)+
		((reader[offset+3]&0xFF)<<24);
		offset += 4;
		lineColor = (reader[offset] &0xFF)+
		((reader[offset+1] &0xFF)<<8)+
		((reader[offset+2]&0xFF)<<16)+
		((reader[offset+3]&0xFF)<<24);
		offset += 4;
		alphaFlags = (char)((reader[offset] &0xFF)+
				((reader[offset+1] &0xFF)<<8));
		offset += 2;
		return offset;
	}
 
 	public static char newlineChar(){
 		return '\n';
 	}
 
 	/**
 	 * Mirrors readFrom by writing the low byte first, and returns the offset ten bytes further on.
 	 */
 	public int writeTo(byte[]writer, int offset) {
 		
	 	int value = fillColor & 0xFF;
	 	writer[offset++] = (byte)value;
	 	value = (fillColor &0x0000FF00)>>>8;
		writer[offset++] = (byte)value ;
		value=(fillColor & 0x00FF0000)>>>16;
		writer[offset++] = (byte)value ;
		value=(fillColor & 0xFF000000)>>>24;
		writer[offset++] = (byte)value ;
		// 4-byte uint32_t lineColor.
	 	value = lineColor & 0xFF;
	 	writer[offset++] = (byte)value;
	 	value = (lineColor &0x0000FF00)>>>8;
		writer[offset++] = (byte)value ;
		value=(lineColor & 0x00FF0000)>>>16;
		writer[offset++] = (byte)value ;
		value=(lineColor & 0xFF000000)>>>24;
		writer[offset++] = (byte)value ;
		// 2-byte uint16_t alphaFlags.
	 	value = alphaFlags & 0x00FF;
	 	writer[offset++] = (byte)value;
	 	value=(alphaFlags & 0xFF00)>>>8;
		writer[offset++] = (byte)value ;
 		return offset;
 	}
	
 	/**
 	 * Builds its result from lineColor: the bytes stored as red, green and blue from the low end
 	 * are moved into RGBA with full alpha, so lineColor 0x00332211 gives 0x112233FF. The default
 	 * is returned when the whole record is default or lineColor is unset.
 	 */
 	public int resolveFillColor(int dflt){
		if(isDefault()){
		    return dflt;
		}
		if(lineColor != 0xFF000000){
			// stored as little-endian red, green, blue; returned as RGBA
			int color;
			int red = lineColor & 0x000000FF;
			int green = (lineColor & 0x0000FF00)>>>8;
			int blue = (lineColor & 0x00FF0000)>>>16;
			color = (red << 24) | (green << 16) | (blue << 8) | 0xFF;
			return color;
		}else{
			return dflt;
		}
	}
 	/**
 	 * Works like resolveFillColor, but draws its result from fillColor.
 	 */
 	public int resolveLineColor(int dflt){
 		if(isDefault()){
 			return dflt;
 		}
 		if(fillColor != 0xFF000000){
 		    int color;
 			int red = fillColor & 0x000000FF;
 			int green = (fillColor & 0x0000FF00)>>>8;
 			int blue = (fillColor & 0x00FF0000)>>>16;
 			color = (red << 24) | (green << 16) | (blue << 8) | 0xFF;
 			return color;
 		}else{
 			return dflt;
 		}
 		
 	}
 	
 	public boolean isDefault(){
 		return ((fillColor == 0xFF000000) &&
 				(lineColor == 0xFF000000) && 
 				(alphaFlags == 0));
 	}
 	public boolean isWhite(){
 		return ((fillColor == 0xFFFFFFFF) && 
 				(lineColor == 0xFFFFFFFF) && 
 				(alphaFlags == 0));
 	}
 
 	public boolean hasNoFill(){ 		
 		return (isDefault() ||
 				fillColor == 0xFF000000);		
 	}
 	 
 	public boolean hasNoLine(){
 		return (isDefault() ||
 				lineColor == 0xFF000000);
 	}


 	 
 	//***************************************
 	//
 	// ColorRecord2 destructor --
 	//
 	//***************************************
 	
 	@Override
 	public void onDealloc() {
 	}

	public PatternType getThemeColor(){
		return PatternType.fromCode(alphaFlags);
	}


	 
}
