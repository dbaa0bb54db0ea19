/*
 * Format rule that packs four boolean flags into the low bits of a char, followed by one short
 * width. parseBytes reads the flags and then either width or altWidth depending on flag2, and
 * writeBytes writes them back in the same layout. The field that is not selected keeps its
 * previous value, which is 300 by default.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FlagsAtom extends FormatRule {
   public boolean flag1 = false;
   public boolean flag2 = false;
   public boolean flag4 = false;
   public boolean flag8 = false;
   public short width = 0;
   public short altWidth = 0;

   public FlagsAtom() {
      this.flag1 = false;
      this.flag2 = false;
      this.flag4 = false;
      this.flag8 = false;
      // Both widths start at 300, and the one not selected by flag2 keeps that value after
      // parsing.
      this.altWidth = this.width = 300;
   }

   @Override
   public int length(FormatChar formatChar) {
      // Both branches give 4: the flag char plus the one short, whichever width is chosen.
      return this.flag2 ? 4 : 4;
   }

   @Override
   public boolean parseBytes(FormatChar formatChar, LittleEndianReader in, int extra) {
      char flags = BinaryIo.cursorChar(in);
      // Bits 1, 2, 4 and 8 map to flag1, flag2, flag4 and flag8. For example, flags 0x0A set flag2
      // and flag8, so altWidth is read next. Higher bits are dropped and are written back as zero.
      this.flag1 = (flags & 1) != 0;
      this.flag2 = (flags & 2) != 0;
      this.flag4 = (flags & 4) != 0;
      this.flag8 = (flags & 8) != 0;
      // bit 2 selects which width field follows the flags
      if (!this.flag2) {
         this.width = BinaryIo.readShort(in);
      } else {
         this.altWidth = BinaryIo.readShort(in);
      }

      return true;
   }

   @Override
   public boolean writeBytes(FormatChar formatChar, PaddingWriter out) {
      // Rebuilds the flags word bit by bit in the layout parseBytes reads.
      char flags = (char)(this.flag1 ? 1 : 0);
      char withFlag2 = (char)(flags | (char)(this.flag2 ? 2 : 0));
      char withFlag4 = (char)(withFlag2 | (char)(this.flag4 ? 4 : 0));
      char allFlags = (char)(withFlag4 | (char)(this.flag8 ? 8 : 0));
      boolean written = BinaryIo.writeCharAlt(out, allFlags);
      if (!this.flag2) {
         return written && BinaryIo.writeShort(out, this.width);
      } else {
         return written && BinaryIo.writeShort(out, this.altWidth);
      }
   }

   @Override
   public void onDealloc() {
   }
}
