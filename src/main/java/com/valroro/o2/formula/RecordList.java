/*
 * Holds a vector of CfRecordStyle records read from and written to a binary stream. readRecords
 * keeps reading records until byteCount bytes past the starting reader position are consumed, and
 * matchRecords writes each stored record in order. onDealloc empties and releases the vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RecordList extends RefCounted {
   public ObjectVector records = null;

   public RecordList() {
      this.records = BinaryIo.createCleared();
   }

   public boolean readRecords(ByteArrayReader reader, int byteCount) {
      boolean result = true;
      // Progress is measured from this position, so a byteCount of 0 or less reads nothing and
      // returns true.
      int startPos = reader.position();

      while (reader.position() - startPos < byteCount) {
         CfRecordStyle rule = new CfRecordStyle();
         if (!result || !rule.read(reader)) {
            result = false;
         }

         // A record that failed to read is still added before the loop stops.
         BinaryIo.insertItem(this.records, rule, false);
         // a failed record leaves the reader where it is, so stop here
         if (!result) {
            break;
         }
      }

      return result;
   }

   public boolean matchRecords(DataBlockWriter writer) {
      int count = BinaryIo.countOf((ObjectList)this.records);
      boolean result = true;

      for (int i = 0; i < count; i++) {
         CfRecordStyle rule = (CfRecordStyle)BinaryIo.itemAt(this.records, i);
         // After the first failed write the check short-circuits, so later records are not
         // written. The loop still runs to the end, and false is returned.
         if (!result || !rule.write(writer)) {
            result = false;
         }
      }

      return result;
   }

   @Override
   public void onDealloc() {
      BinaryIo.clearAll(this.records);
      if (this.records != null) {
         this.records.release();
         this.records = null;
      }
   }
}
