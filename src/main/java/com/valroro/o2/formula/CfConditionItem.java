/*
 * Holds one condition of a rule set: a TextRule condition followed by a double threshold. load and
 * evaluate handle these in the same order, condition first and then the eight-byte threshold.
 * estimateSize adds dwSizeOf to the condition's own estimate to match that layout.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CfConditionItem extends FormatRule{
   static final int dwSizeOf=8;
   protected TextRule __condition=new TextRule();
   protected double threshold=0;
   public TextRule getCondition(){ return __condition; }
   public void setThreshold(double lng){ threshold=lng; }
   @Override
   public void onDealloc(){ releaseCondition(); }
   public boolean load(LittleEndianReader src){
     boolean b=getCondition().matchesCell(src);
     // The threshold is read only after the condition part succeeds, so a failed load leaves the
     // old threshold in place.
     if(b) { setThreshold(BinaryIo.cursorDouble(src)); }
     return b; }
   public boolean evaluate(PaddingWriter dst){
     return getCondition().matchesValue(dst) && BinaryIo.writeDouble(dst,getThreshold()); }
   public boolean applyTo(CharRange range,char ch1,char ch2){
     getCondition().applyStyle(range,ch1,ch2);
     return true; }
   @Override
   public int estimateSize(){ return getCondition().estimateSize()+dwSizeOf; }
   public void releaseCondition(){ __condition=null; }
   public CfConditionItem(){}
   public double getThreshold(){ return threshold; }}
