/*
 * Describes a font rule: a range record whose kind is set at construction, a size value, a color
 * index, and a nested color block present only when the size value is 40. parseBytes creates or
 * drops the nested block to match that value, and writeBytes and length apply the same test.
 * getRgb reads an RGB color from the nested style when there is one.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.o2.formula.XlsEnums.ColorType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FontProps extends FormatRule{

	protected RangeRecord4 format ;
	protected int fontSize;
	protected char colorIndex;
	protected FontColorProps nested;
	 
	//***************************************
	//
	// FontProps constructor --
	//
	//***************************************
	
	public FontProps() {
		super();
		format = new RangeRecord4();
		getFormat().kind = '\u0862';
		fontSize = 20;
		colorIndex = '\u007f';
		nested = null;  
	}

	@Override
	public int length(FormatChar fmtChar){
		// Two two-byte values follow the range record; with size 40 the nested block's estimate is
		// added, which needs the nested object to be set.
		int len = getFormat().estimateSize() + 4 + 2;
		if(getFontSize() == 40){
	    	  len += getNested().estimateSize();
	      }
		return len;
	}
	@Override
	public boolean parseBytes(FormatChar formatChar,
			LittleEndianReader reader, int available) {
		boolean ok = getFormat().readFrom(reader);
		setFontSize(BinaryIo.readRemaining(reader));
		 
		setColorIndex((char)BinaryIo.readRemaining(reader));
		// An existing nested object is reused; any other size clears it, so stale color data is
		// not kept.
		if(getFontSize() == 40){
			if(getNested() == null){
				setNested(new FontColorProps());
			}
			ok = ok && getNested().readFrom(reader);		
		}else{
			clearNested();
		}
		return ok;
	}
	
	@Override
	public boolean writeBytes(FormatChar formatChar, PaddingWriter writer) {
		boolean ok = getFormat().matches(writer) && BinaryIo.writeInt2(writer, getFontSize());
		ok = ok && BinaryIo.writeInt2(writer, getColorIndex());
		if(getFontSize() == 40){
		    	ok = ok && getNested().writeTo(writer);
	      }
		return ok;
	}
	public RangeRecord4 getFormat() { return format;	}

	public void clearFormat(){ this.format = null;}
	
	public int getFontSize(){ return this.fontSize ;}
	public  void setFontSize(int fontSize){this.fontSize=fontSize;}

	public char getColorIndex(){ return this.colorIndex ;}
	public  void setColorIndex(char colorIndex){this.colorIndex=colorIndex;}
	
	public FontColorProps getNested(){ return nested;}
	public  void setNested(FontColorProps nested){this.nested=nested;}
	public void clearNested(){ nested= null;}
	 
	/**
	 * Without a nested RGB style the result is 0xFFFFFF00; otherwise the style writes its color
	 * into a holder, and that value is returned.
	 */
	public int getRgb(){
		int rgb = 0xFFFFFF00;
		if(getFontSize() == 40 && getNested() != null && getNested().getValues() != null){
			ColorStyle style = getNested().getValues();
			switch(ColorType.fromValue(style.getColor())){
			case xclrRGB:
			{
				IntHolder rgbOut = new IntHolder();
				style.writeColor(rgbOut);
				return rgbOut.getValue();
			}
			default:
				break;
			}
		}
		return rgb;
	}
 

	 
	//***************************************
	//
	// FontProps destructor --
	//
	//***************************************
	
	@Override
	public void onDealloc() {
		clearFormat();
		clearNested();
	}

	 

}
