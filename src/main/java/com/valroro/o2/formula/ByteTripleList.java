/*
 * Keeps an ordered vector of ColorBits entries, each holding three bytes, and moves them to and
 * from a flat byte buffer. add and readFrom append entries, and writeTo lays them out back to back
 * from offset 0, where each entry's writeTo returns the offset for the next one. charLength sizes
 * that buffer as the entry count times the per-entry width from ColorBits.separatorChar().
 * onDealloc empties and releases the vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class ByteTripleList extends RefCounted {
   public ObjectVector entries = null;

   public ByteTripleList() {
      this.entries = BinaryIo.createCleared();
   }

   public char charLength() {
      // The product is narrowed to char, so a size past 65535 wraps around.
      return (char)(0 + BinaryIo.sizeOf((ObjectList)this.entries) * ColorBits.separatorChar());
   }

   public void add(byte a, byte b, byte c) {
      ColorBits triple = new ColorBits();
      triple.redBits = a;
      triple.greenBits = b;
      triple.blueBits = c;
      BinaryIo.insertItem(this.entries, triple, false);
   }

   public void writeTo(byte[] buffer) {
      int count = BinaryIo.countOf((ObjectList)this.entries);
      int offset = 0;

      for (int i = 0; i < count; i++) {
         ColorBits triple = (ColorBits)BinaryIo.itemAt(this.entries, i);
         offset = triple.writeTo(buffer, offset);
      }
   }

   public void readFrom(byte[] buffer, int length) {
      // Integer division drops any bytes after the last whole entry. New entries are appended to
      // whatever the vector already holds rather than replacing it.
      int count = length / ColorBits.separatorChar();
      int offset = 0;

      for (int i = 0; i < count; i++) {
         ColorBits triple = new ColorBits();
         offset = triple.readFrom(buffer, offset);
         BinaryIo.insertItem(this.entries, triple, false);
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
