/*
 * Keeps an ordered vector of ColorRecord2 entries, each holding fillColor, lineColor and
 * alphaFlags, and moves them to and from a flat byte buffer. add and readFrom append entries, and
 * writeTo lays them out back to back from offset 0, where each record's writeTo returns the next
 * offset. charLength sizes the buffer as the entry count times ColorRecord2.newlineChar(), the
 * same per-entry width that readFrom divides by.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class IntCharTripleList extends RefCounted {
   public ObjectVector entries = null;

   public IntCharTripleList() {
      this.entries = BinaryIo.createCleared();
   }

   public char charLength() {
      // The product is narrowed to char, so a size past 65535 wraps around.
      return (char)(0 + BinaryIo.sizeOf((ObjectList)this.entries) * ColorRecord2.newlineChar());
   }

   public void add(int a, int b, char c) {
      ColorRecord2 record = new ColorRecord2();
      record.fillColor = a;
      record.lineColor = b;
      record.alphaFlags = c;
      BinaryIo.insertItem(this.entries, record, false);
   }

   public void writeTo(byte[] buffer) {
      int count = BinaryIo.countOf((ObjectList)this.entries);
      int offset = 0;

      for (int i = 0; i < count; i++) {
         ColorRecord2 record = (ColorRecord2)BinaryIo.itemAt(this.entries, i);
         offset = record.writeTo(buffer, offset);
      }
   }

   public void readFrom(byte[] buffer, int length) {
      // Bytes after the last whole record are ignored. Records are appended to the existing
      // entries rather than replacing them.
      int count = length / ColorRecord2.newlineChar();
      int offset = 0;

      for (int i = 0; i < count; i++) {
         ColorRecord2 record = new ColorRecord2();
         offset = record.readFrom(buffer, offset);
         BinaryIo.insertItem(this.entries, record, false);
      }
   }

   @Override
   public void onDealloc() {
      BinaryIo.clearAll(this.entries);
      if (this.entries != null) {
         this.entries.release();
         this.entries = null;
      }
   }
}
