/*
 * Holds the child records of a tags container. Reading creates ProgTagChild items until
 * head.length bytes have been consumed, and writing writes each child's full record in list order.
 * The children vector is owned and released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ProgTagsRecord extends RepeatNode {
   public ObjectVector children = null;

   public ProgTagsRecord() {
      super((byte) 15, (char)0, (char)TextEnums.RecordType.RT_ProgTags.getValue());
      children = BinaryIo.createCleared();
   }

   @Override
   public boolean readRecordBody(ByteArrayReader arrayreader, IdCounter idcounter) {
      int remaining = head.length;
      boolean valid = true;
      while (remaining > 0) {
         ProgTagChild progtagchild = new ProgTagChild();
         // A child joins the list before it parses, so a failed one stays there.
         BinaryIo.insertItem(children, progtagchild, false);
         int start = arrayreader.position();
         if(!valid || !progtagchild.matchesEntry(arrayreader, idcounter)) {
            valid = false;
         }
         // Consumption is measured by the reader position; for example, 40 remaining and a 24-byte
         // child leave 16.
         remaining -= arrayreader.position() - start;
         if (!valid) {
            break;
         }
      }

      return valid;
   }

   @Override
   public boolean writeRecordBody(DataBlockWriter datablockwriter, IdCounter idcounter) {
      int count = BinaryIo.countOf(children);
      boolean valid = true;
      for (int index = 0; index < count; index++) {
         ProgTagChild progtagchild = (ProgTagChild)BinaryIo.itemAt2(children, index);
         // After a failure, no further child is written.
         if(!valid || !progtagchild.writeFullRecord(datablockwriter, idcounter)) {
            valid = false;
         }
      }
      return valid;
   }

   @Override
   public void onDealloc() {
      BinaryIo.clearAll(children);
      if(children != null) {
         children.release();
         children = null;
      }
   }
}
