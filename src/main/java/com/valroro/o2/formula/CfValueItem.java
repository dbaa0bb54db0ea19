/*
 * One data-bar entry: an eight-byte double value followed by a ColorStyle part. load reads the
 * double and then the color, evaluate writes them in that order, and estimateSize adds dwSizeOf
 * for the double to the color's estimate.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CfValueItem extends FormatRule{
   static final int dwSizeOf=8;
   protected double value=0;
   public double getValue(){ return value; }
   public void setValue(double lng){ value=lng; }
   @Override
   public void onDealloc(){ releaseFormula(); }
   public boolean load(LittleEndianReader src){
     setValue(BinaryIo.cursorDouble(src));
     // The value is set before the color is read, so a failed color read still leaves the new
     // value in place.
     if(!getFormula().read(src)){ return false; }
     return true; }
   public boolean evaluate(PaddingWriter dst){
     return BinaryIo.writeDouble(dst,getValue())
        && getFormula().matches(dst); }
   public ColorStyle getFormula(){ return formula; }
   protected ColorStyle formula=new ColorStyle();
   public void releaseFormula(){ formula=null; }
   public CfValueItem(){}
   @Override
   public int estimateSize(){ return getFormula().estimateSize()+dwSizeOf; }}
