/*
 * Reads and writes a style record made of packed style data, a two-byte pad, start and end
 * indexes, and a flags int whose bit value 2 holds stop-if-true. read takes the fields in the same
 * order that write emits them. onDealloc releases the packed data and drops the reference to it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CfRecordStyle extends RefCounted{
   public PackedIndex styleData=null;
   public int startIndex=0;
   public int endIndex=0;
   public boolean stopIfTrue=false;
   public CfRecordStyle(){
     styleData=new PackedIndex();
     startIndex=0;
     endIndex=0;
     stopIfTrue=false;
     }
   public boolean write(DataBlockWriter dst){
     boolean b;
     b=styleData.validate(dst);
     // The zero char fills the two bytes that read skips with seek(2).
     b=b && BinaryIo.writeCharChecked(dst,'\0');
     b=b && BinaryIo.writeIntChecked(dst,startIndex);
     b=b && BinaryIo.writeIntChecked(dst,endIndex);
     // bit 1 of the flags carries stop-if-true
     b=b && BinaryIo.writeFlagsInt(dst,(stopIfTrue?2:0));
     return b; }
   public boolean read(ByteArrayReader src){
     boolean b;
     b=styleData.readFrom(src);
     src.seek(2);
     startIndex=BinaryIo.readIndex(src);
     endIndex=BinaryIo.readIndex(src);
     stopIfTrue=(BinaryIo.readFlagsInt(src)&2)!=0;
     // Only the style data result is returned; the index and flag reads do not change it.
     return b; }
   @Override
   public void onDealloc(){
     PackedIndex styleData;
     if((styleData=this.styleData)!=null) { styleData.release(); this.styleData=null; }
     }}
