/*
 * Serializes a rule collection: a header of priority, value type, item count, flags and limit,
 * followed by that many CfRuleItem entries. load clears the held items and reads the header, then
 * the items in order, stopping at the first item that fails. evaluate writes the same layout from
 * the current list, and estimateSize adds the item estimates to a six-byte header. applyTo passes
 * the range and both chars to each item.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CfRuleCollection extends FormatRule{
   protected char priority=0;
   protected byte valueType=0;
   protected byte ruleFlags=0;
   protected byte limit=0;
   /**
    * Owned by this collection and released in onDealloc after its entries are cleared.
    */
   protected ObjectVector rules2=BinaryIo.createCleared();
   public CfRuleCollection(){
     }
   public char getPriority(){ return priority; }
   public byte getValueType(){ return valueType; }
   public ObjectVector getRules(){ return rules2; }
   @Override
   public void onDealloc(){
     BinaryIo.clearAll(rules2);
     if(rules2!=null){ rules2.release(); rules2=null; }
     }
   public void setValueType(byte valueType){ this.valueType=valueType; }
   public void setRuleFlags(byte nFlags){ ruleFlags=nFlags; }
   public byte getRuleFlags(){ return ruleFlags; }
   public void setPriority(char ch){ priority=ch; }
   public boolean load(LittleEndianReader src){
     boolean b;
     ObjectVector rules2=getRules();
     byte nItems;
     // Clearing first makes a reload replace the items instead of appending to them.
     BinaryIo.clearAll(rules2);
     setPriority(BinaryIo.readChar2(src));
     setValueType(BinaryIo.readByte(src));
     // The count is stored as an unsigned byte, so it is masked before use.
     nItems=BinaryIo.readByte(src);
     setRuleFlags(BinaryIo.readByte(src));
     setLimit(BinaryIo.readByte(src));
     b=true;
     // Example: a stored count byte of 0xC8 is -56 as a Java byte but 200 after masking. The loop
     // stops at the first item whose load fails, and the items loaded before it stay in the list.
     for(int iItemIdx=0; b && iItemIdx<(nItems&0xFF); ++iItemIdx) { CfRuleItem nItems_item=new CfRuleItem();
         b=nItems_item.load(src);
         if(b){ BinaryIo.insertItem(rules2,nItems_item,true); }
         // The local item is released on both paths, including when its load failed and it was
         // never inserted.
         nItems_item.release();
     }
     return b; }
   public boolean evaluate(PaddingWriter dst){
     boolean b;
     ObjectVector rules2=getRules();
     int sizeRules2=BinaryIo.sizeOf((ObjectList)rules2);
     b=BinaryIo.writeChar2(dst,getPriority()) && BinaryIo.writeByte(dst,getValueType());
     // The count is narrowed to a byte, so it matches what load reads back only while the list
     // holds at most 255 items.
     b=b && BinaryIo.writeByte(dst,(byte)sizeRules2);
     b=b && BinaryIo.writeByte(dst,getRuleFlags());
     b=b && BinaryIo.writeByte(dst,getLimit());
     for(int iItemIdx=0; b && iItemIdx<sizeRules2; ++iItemIdx) { CfRuleItem e=(CfRuleItem)BinaryIo.itemAt(rules2,iItemIdx);
         b=e.evaluate(dst); }
     return b; }
   public void setLimit(byte nLimit){ limit=nLimit; }
   public byte getLimit(){ return limit; }
   @Override
   public int estimateSize(){
     // fixed header: priority (2), value type, item count, flags, limit
     int nSize=6;
     ObjectVector rules2=getRules();
     int sizeRules2=BinaryIo.sizeOf((ObjectList)rules2);
     for(int iItemIdx=0; iItemIdx<sizeRules2; ++iItemIdx) { CfRuleItem e=(CfRuleItem)BinaryIo.itemAt(rules2,iItemIdx);
         nSize+=e.estimateSize(); }
     return nSize; }
   public boolean applyTo(CharRange range,char ch1,char ch2){
     ObjectVector rules2=getRules();
     int nI,nCount=BinaryIo.sizeOf((ObjectList)rules2);
     for(nI=0; nI<nCount; ++nI) { CfRuleItem e=(CfRuleItem)BinaryIo.itemAt(rules2,nI);
         e.applyTo(range,ch1,ch2);
     }
     return true; }}
