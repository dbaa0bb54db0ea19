/*
 * Packs extended cell format flags into two 16-bit words. The first word holds text styling bits
 * and a four-bit indent; the second holds the apply flags plus quote prefix, pivot button, hidden,
 * locked and unlocked. write and read use the same bit positions in the same word order, and
 * getSize reports the 4 bytes they cover.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class XfFlagsExt extends RefCounted{
   public boolean textBold=false;
   public boolean textItalic=false;
   public boolean textUnderline=false;
   public boolean textStrike=false;
   public boolean textOutline=false;
   public boolean textShadow=false;
   public boolean textCondense=false;
   public byte textIndent=0;
   public boolean applyAlignment=false;
   public boolean applyBorder=false;
   public boolean applyFill=false;
   public boolean applyFont=false;
   public boolean applyNumberFormat=false;
   public boolean applyProtection=false;
   public boolean quotePrefix=false;
   public boolean pivotButton=false;
   public boolean hidden=false;
   public boolean locked=false;
   public boolean unlocked=false;
   public XfFlagsExt(){
     textBold=false;
     textItalic=false;
     textUnderline=false;
     textStrike=false;
     textOutline=false;
     textShadow=false;
     textCondense=false;
     textIndent=0;
     applyAlignment=false;
     applyBorder=false;
     applyFill=false;
     applyFont=false;
     applyNumberFormat=false;
     applyProtection=false;
     quotePrefix=false;
     pivotButton=false;
     hidden=false;
     locked=false;
     unlocked=false;
     }
   public boolean write(DataBlockWriter dst,ParseContext context){
     // first word: text flags, indent in bits 10..13
     boolean b=BinaryIo.writeCharChecked(dst,(char)((textBold?1:0)|
        (textItalic?2:0)|
        (textUnderline?4:0)|
        (textStrike?16:0)|
        (textOutline?32:0)|
        (textShadow?128:0)|
        (textCondense?512:0)|
        (textIndent&15)<<10));
     // Second word: the apply flags take values 1 through 32, then quotePrefix 64, pivotButton
     // 128, hidden 256, locked 512 and unlocked 1024.
     b=b && BinaryIo.writeCharChecked(dst,(char)((applyAlignment?1:0)|
        (applyBorder?2:0)|
        (applyFill?4:0)|
        (applyFont?8:0)|
        (applyNumberFormat?16:0)|
        (applyProtection?32:0)|
        (quotePrefix?64:0)|
        (pivotButton?128:0)|
        (hidden?256:0)|
        (locked?512:0)|
        (unlocked?1024:0)));
     // b guards the second write, so the method returns false without writing the second word when
     // the first write fails.
     return b; }
   @Override
   public void onDealloc(){
     }
   public int getSize(){ return 4; }
   /**
    * Reads the two words in the order write emits them; all nineteen fields are reassigned, so no
    * earlier value survives a read.
    */
   public boolean read(ByteArrayReader src,ParseContext context){
     char ch=(BinaryIo.readFlagsWord(src));
     textBold=(ch&1)!=0;
     textItalic=(ch&2)!=0;
     textUnderline=(ch&4)!=0;
     textStrike=(ch&16)!=0;
     textOutline=(ch&32)!=0;
     textShadow=(ch&128)!=0;
     textCondense=(ch&512)!=0;
     // Example: a first word of 0x0C81 sets textBold and textShadow and gives an indent of
     // 0x0C00>>>10 = 3.
     textIndent=(byte)((ch&0x3c00)>>>10);
     ch=(BinaryIo.readFlagsWord(src));
     applyAlignment=(ch&1)!=0;
     applyBorder=(ch&2)!=0;
     applyFill=(ch&4)!=0;
     applyFont=(ch&8)!=0;
     applyNumberFormat=(ch&16)!=0;
     applyProtection=(ch&32)!=0;
     quotePrefix=(ch&64)!=0;
     pivotButton=(ch&128)!=0;
     hidden=(ch&256)!=0;
     locked=(ch&512)!=0;
     unlocked=(ch&1024)!=0;
     return true; }}
