/*
 * Packs seven cell flags and a four-bit level into one 16-bit word. read unpacks the word with
 * fixed bit masks, and write rebuilds it with the same positions, which is why getSize reports 2
 * bytes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class XfFlags extends RefCounted{
   public boolean quotePrefix=false;
   public boolean pivotButton=false;
   public boolean hidden=false;
   public boolean vertical=false;
   public boolean horizontal=false;
   public boolean wrapText=false;
   public boolean justifyLast=false;
   public int level=0;
   public XfFlags(){
     quotePrefix=false;
     pivotButton=false;
     hidden=false;
     vertical=false;
     horizontal=false;
     wrapText=false;
     justifyLast=false;
     level=0;
     }
   @Override
   public void onDealloc(){
     }
   public int getSize(){ return 2; }
   public boolean read(ByteArrayReader src,ParseContext context){
     // Example: the word 0x1403 sets quotePrefix and pivotButton and gives a level of 0x1400>>>10
     // = 5.
     char ch=(BinaryIo.readFlagsWord(src));
     quotePrefix=(ch&1)!=0;
     pivotButton=(ch&2)!=0;
     hidden=(ch&4)!=0;
     vertical=(ch&16)!=0;
     horizontal=(ch&32)!=0;
     wrapText=(ch&128)!=0;
     justifyLast=(ch&512)!=0;
     // level occupies bits 10..13
     level=(ch&0x3c00)>>>10;
     return true; }
   public boolean write(DataBlockWriter dst,ParseContext context){
     boolean b;
     // level is masked to four bits before the shift, so a level of 17 is stored as 1.
     b=BinaryIo.writeCharChecked(dst,(char)((quotePrefix?1:0)|
        (pivotButton?2:0)|
        (hidden?4:0)|
        (vertical?16:0)|
        (horizontal?32:0)|
        (wrapText?128:0)|
        (justifyLast?512:0)|
        (char)((level&15)<<10)));
     return b; }}
