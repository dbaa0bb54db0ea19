/*
 * Serializes a rule set with two child lists: CfConditionItem conditions and CfValueItem data
 * bars. The header holds priority, value type, the two counts and flags. load clears both lists,
 * reads the header, then reads all conditions followed by all data bars, stopping at the first
 * failure. evaluate writes the same layout from the current lists, and estimateSize mirrors it
 * with a six-byte header plus each item's estimate. applyTo passes the range only to the
 * conditions.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CfRuleSet extends FormatRule{
   /**
    * These three header values are kept apart from the lists and written back by evaluate as they
    * were read or set.
    */
   protected char conditions_nRanges_priority=0;
   protected byte conditions_nRanges_valueType=0;
   protected byte conditions_nRanges_ruleFlags=0;
   /**
    * Both vectors are owned here and released in onDealloc after their entries are cleared.
    */
   protected ObjectVector conditions=BinaryIo.createCleared();
   protected ObjectVector dataBars=BinaryIo.createCleared();
   public char getPriority(){ return conditions_nRanges_priority; }
   public byte getValueType(){ return conditions_nRanges_valueType; }
   public ObjectVector getConditions(){ return conditions; }
   public ObjectVector getDataBars(){ return dataBars; }
   public byte getRuleFlags(){ return conditions_nRanges_ruleFlags; }
   public void setPriority(char ch){ conditions_nRanges_priority=ch; }
   public void setValueType(byte by){ conditions_nRanges_valueType=by; }
   public void setRuleFlags(byte by){ conditions_nRanges_ruleFlags=by; }
   @Override
   public void onDealloc(){
     BinaryIo.clearAll(conditions);
     if(conditions!=null){ conditions.release(); conditions=null; }
     BinaryIo.clearAll(dataBars);
     if(dataBars!=null){ dataBars.release(); dataBars=null; }
   }
   public CfRuleSet(){}
   public boolean load(LittleEndianReader src){
     boolean b;
     ObjectVector conditions=getConditions();
     ObjectVector dataBars=getDataBars();
     byte nConditions,nRanges;
     // Both lists are emptied before reading, so a reload replaces their contents.
     BinaryIo.clearAll(conditions);
     BinaryIo.clearAll(dataBars);
     setPriority(BinaryIo.readChar2(src));
     setValueType(BinaryIo.readByte(src));
     // The counts are signed bytes, so the loops below mask them to read stored counts of 128
     // or more as unsigned.
     nConditions=BinaryIo.readByte(src);
     nRanges=BinaryIo.readByte(src);
     setRuleFlags(BinaryIo.readByte(src));
     b=true;
     // Conditions come first in the stream. b guards both loops, so the data bar loop below runs
     // only if every condition loaded.
     for(int iConditionIdx=0; b && iConditionIdx<(nConditions&0xFF); ++iConditionIdx) { CfConditionItem nConditions_item=new CfConditionItem();
         b=nConditions_item.load(src);
         if(b){ BinaryIo.insertItem(conditions,nConditions_item,true); }
         // The local item is released on both paths, whether or not it was inserted.
         nConditions_item.release();
     }
     // Example: nConditions 2 and nRanges 1 read two conditions and then one value item. If the
     // second condition fails, no data bar is read and false is returned.
     for(int iDataBarIdx=0; b && iDataBarIdx<(nRanges&0xFF); ++iDataBarIdx) { CfValueItem nRanges_item=new CfValueItem();
         b=nRanges_item.load(src);
         if(b){ BinaryIo.insertItem(dataBars,nRanges_item,true); }
         nRanges_item.release();
     }
     return b; }
   public boolean evaluate(PaddingWriter dst){
     boolean b;
     ObjectVector conditions=getConditions();
     int sizeConditions=BinaryIo.sizeOf((ObjectList)conditions);
     ObjectVector dataBars=getDataBars();
     int sizeDataBars=BinaryIo.sizeOf((ObjectList)dataBars);
     b=BinaryIo.writeChar2(dst,getPriority()) && BinaryIo.writeByte(dst,getValueType());
     // Both counts are narrowed to bytes, so the layout reads back through load only while each
     // list has at most 255 entries.
     b=b && BinaryIo.writeByte(dst,(byte)sizeConditions);
     b=b && BinaryIo.writeByte(dst,(byte)sizeDataBars);
     b=b && BinaryIo.writeByte(dst,getRuleFlags());
     for(int iConditionIdx=0; b && iConditionIdx<sizeConditions; ++iConditionIdx) { CfConditionItem e=(CfConditionItem)BinaryIo.itemAt(conditions,iConditionIdx);
         b=e.evaluate(dst); }
     // Data bars are written after all conditions, which is the order load reads them in.
     for(int iDataBarIdx=0; b && iDataBarIdx<sizeDataBars; ++iDataBarIdx) { CfValueItem e=(CfValueItem)BinaryIo.itemAt(dataBars,iDataBarIdx);
         b=e.evaluate(dst); }
     return b; }
   /**
    * Data bars take no part here; only the conditions receive the range and the chars.
    */
   public boolean applyTo(CharRange range, char ch1, char ch2){
     ObjectVector conditions=getConditions();
     int sizeCondition=BinaryIo.sizeOf((ObjectList)conditions);
     for(int iConditionIdx=0; iConditionIdx<sizeCondition; ++iConditionIdx) { CfConditionItem e=(CfConditionItem)BinaryIo.itemAt(conditions,iConditionIdx);
         e.applyTo(range,ch1,ch2);
     }
     return true; }
   @Override
   public int estimateSize(){
     // fixed header: priority (2), value type, condition count, data bar count, flags
     int nSize=6;
     ObjectVector conditions=getConditions();
     int sizeCondition=BinaryIo.sizeOf((ObjectList)conditions);
     for(int iConditionIdx=0; iConditionIdx<sizeCondition; ++iConditionIdx) { CfConditionItem e=(CfConditionItem)BinaryIo.itemAt(conditions,iConditionIdx);
         nSize+=e.estimateSize(); }
     ObjectVector dataBars=getDataBars();
     int sizeDataBars=BinaryIo.sizeOf((ObjectList)dataBars);
     // Example: two conditions and one value item give 6 plus the three item estimates.
     for(int iDataBarIdx=0; iDataBarIdx<sizeDataBars; ++iDataBarIdx) { CfValueItem e=(CfValueItem)BinaryIo.itemAt(dataBars,iDataBarIdx);
         nSize+=e.estimateSize(); }
     return nSize; }}
