/*
 * One item of a rule collection: a TextRule condition followed by a negation byte and an int
 * offset. load takes the offset from the reader's cursor position after the negation byte.
 * evaluate writes the offset as a four-byte int, which estimateSize counts, together with the
 * byte, as 4+1 beyond the condition.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CfRuleItem extends FormatRule{
   protected TextRule cond=new TextRule();
   protected boolean invert=false;
   protected int fragmentOffset=0;
   public TextRule getCondition(){ return cond; }
   public void setOffset(int n){ fragmentOffset=n; }
   public void setNegated(boolean b){ invert=b; }
   public boolean load(LittleEndianReader src){
     boolean b=getCondition().matchesCell(src);
     if(b){
       setNegated(BinaryIo.readByte(src)!=0);
       // The recorded offset is where the reader stands just after this item's negation byte.
       setOffset(BinaryIo.cursorPosition(src)); }
     return b; }
   public boolean evaluate(PaddingWriter dst){
     return getCondition().matchesValue(dst) && BinaryIo.writeByte(dst,(byte)((getNegated()?1:0))) && BinaryIo.writeInt(dst,getOffset()); }
   @Override
   public int estimateSize(){ return getCondition().estimateSize()+4+1; }
   @Override
   public void onDealloc(){ releaseCondition(); }
   public boolean applyTo(CharRange range,char ch1,char ch2){
     getCondition().applyStyle(range,ch1,ch2);
     return true; }
   public boolean getNegated(){ return invert; }
   public void releaseCondition(){ cond=null; }
   public int getOffset(){ return fragmentOffset; }
   public CfRuleItem(){}}
