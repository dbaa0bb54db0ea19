/*
 * Record holding a 16-bit count of FloatQuadBounds entries, loaded either from a reader or from a
 * byte array at a moving offset, and written back as the count followed by the entries. prune
 * drops every entry the given range does not accept and keeps count equal to the number of entries
 * left.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class RuleListNode extends FormatRule {
   public char count;
   public ObjectVector items;

   public RuleListNode() {
      this.count = 0;
      this.items = null;
      this.count = 0;
      this.items = BinaryIo.createCleared();
   }

   public boolean read(LittleEndianReader reader) {
      boolean ok = true;
      this.count = BinaryIo.readChar2(reader);

      for(char index = 0; index < this.count; ++index) {
         FloatQuadBounds bounds = new FloatQuadBounds();
         // After the first failure, later entries are still created and listed but not read, so
         // the list still gets count entries and the method returns false.
         if (ok && bounds.isWithin(reader)) {
            ok = true;
         } else {
            ok = false;
         }

         BinaryIo.insertItem(this.items, bounds, false);
      }

      return ok;
   }

   public boolean matches(PaddingWriter writer) {
      boolean ok = BinaryIo.writeChar2(writer, this.count);

      for(int index = 0; ok && index < this.count; ++index) {
         FloatQuadBounds bounds = (FloatQuadBounds)BinaryIo.itemAt2(this.items, index);
         ok = bounds.isWithin(writer);
      }

      return ok;
   }

   public boolean prune(CharRange range, char start, char end) {
      boolean ok = true;

      // drops every entry outside the range; fails when nothing is left
      for(int index = this.count - 1; index >= 0; --index) {
         // Walking backwards keeps the indexes of unvisited entries valid after a removal; with
         // three entries and index 1 rejected, count becomes 2.
         FloatQuadBounds bounds = (FloatQuadBounds)BinaryIo.itemAt2(this.items, index);
         if (!bounds.accepts(range)) {
            BinaryIo.removeAt(this.items, index, true);
            --this.count;
         }
      }

      if (this.count <= 0) {
         ok = false;
      }

      return ok;
   }

   public boolean readBytes(byte[] data, IntHolder offset) {
      boolean ok = true;
      // little-endian 16-bit count
      this.count = (char)(data[offset.getValue()] & 255 | (data[offset.getValue() + 1] & 255) << 8);
      if (offset != null) {
         // The offset moves past the two count bytes before the entries are read.
         offset.setValue(offset.getValue() + 4 / 2);
      }

      for(char index = 0; index < this.count; ++index) {
         FloatQuadBounds bounds = new FloatQuadBounds();
         if (ok && bounds.readCorners(data, offset)) {
            ok = true;
         } else {
            ok = false;
         }

         BinaryIo.insertItem(this.items, bounds, false);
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
