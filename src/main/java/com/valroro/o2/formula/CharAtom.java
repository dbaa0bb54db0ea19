/*
 * Format rule that carries one two-byte char value, '\b' until parsed, read with
 * BinaryIo.readChar2 and written back with writeChar2.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharAtom extends FormatRule {
   public char value = 0;

   public CharAtom() {
      this.value = '\b';
   }

   @Override
   public int length(FormatChar formatChar) {
      // Fixed at two bytes for every formatChar, the size of the char that parseBytes and
      // writeBytes handle.
      return 2;
   }

   @Override
   public boolean parseBytes(FormatChar formatChar, LittleEndianReader in, int extra) {
      // The extra argument is not used, and parsing always reports success.
      this.value = BinaryIo.readChar2(in);
      return true;
   }

   @Override
   public boolean writeBytes(FormatChar formatChar, PaddingWriter out) {
      return BinaryIo.writeChar2(out, this.value);
   }

   @Override
   public void onDealloc() {
   }
}
