/*
 * Wraps a single CharGroupRecord that the wrapper owns. size, read and match are forwarded to it,
 * and the ParseContext arguments are not used; onDealloc releases the inner record.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RecordWrapper2 extends RefCounted {
   public CharGroupRecord inner = null;

   public RecordWrapper2() {
      this.inner = new CharGroupRecord();
   }

   public int size() {
      return 0 + this.inner.getRecordSize();
   }

   public boolean read(ByteArrayReader reader, ParseContext context) {
      return this.inner.readRecord(reader);
   }

   public boolean match(DataBlockWriter writer, ParseContext context) {
      return this.inner.matchesCriteria(writer);
   }

   @Override
   public void onDealloc() {
      if (this.inner != null) {
         this.inner.release();
         this.inner = null;
      }
   }
}
