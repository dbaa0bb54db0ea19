/*
 * Record holding a list of SpanRange items behind a 32-bit header whose low 30 bits give the item
 * count and whose top bit is a flag. read fills the items from a reader, and matches writes the
 * header and then the items in the same layout. prune passes the bounds to each item's
 * shiftBounds. Every loop stops at the first item that fails.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ListNode extends FormatRule {
   public int count;
   public boolean flagged;
   public ObjectVector items;

   public ListNode() {
      this.count = 0;
      this.flagged = false;
      this.items = null;
      this.count = 0;
      this.flagged = false;
      this.items = BinaryIo.createCleared();
   }

   public boolean read(LittleEndianReader reader) {
      boolean ok = true;
      int header = BinaryIo.cursorPosition(reader);
      // the low 30 bits carry the item count, the top bit the flag
      this.count = header & 0x3fffffff;
      // Bit 30 is dropped: a header of 0x80000003 gives count 3 with the flag set.
      this.flagged = (header & Integer.MIN_VALUE) != 0;

      for(int index = 0; ok && index < this.count; ++index) {
         SpanRange range = new SpanRange();
         ok = range.matches(reader);
         if (ok) {
            BinaryIo.insertItem(this.items, range, true);
         }

         range.release();
      }

      return ok;
   }

   public boolean matches(PaddingWriter writer) {
      // The count is masked again on write so that it cannot spill into the flag bit.
      int countBits = this.count & 0x3fffffff;
      boolean ok = BinaryIo.writeInt(writer, countBits | (this.flagged ? Integer.MIN_VALUE : 0));

      for(int index = 0; ok && index < this.count; ++index) {
         SpanRange range = (SpanRange)BinaryIo.itemAt2(this.items, index);
         ok = range.matches(writer);
      }

      return ok;
   }

   public boolean prune(CharRange bounds, char start, char end) {
      boolean ok = true;

      for(char index = 0; ok && index < this.count; ++index) {
         SpanRange range = (SpanRange)BinaryIo.itemAt2(this.items, index);
         ok = range.shiftBounds(bounds, start, end);
      }

      return ok;
   }

   @Override
   public void onDealloc() {
      BinaryIo.clearAll(this.items);
      if (this.items != null) {
         this.items.release();
         this.items = null;
      }

   }
}
