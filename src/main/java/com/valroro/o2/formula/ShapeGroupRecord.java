/*
 * Stores a group of ShapeContainer records after the base record body: on read, the header's
 * instance count says how many shapes follow, and on write they are emitted in list order after
 * the base body. Size, read and write all walk the same shapes list, so the byte count and the
 * written bytes cover the same shapes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShapeGroupRecord extends OfficeArtRecord {
   public ShapeGroupRecord() {
      shapes = BinaryIo.createCleared();
   }
   
   @Override
   public int getBodySize() {
      // Body size is the base body plus the total size of every shape in the list.
      int size = super.getBodySize();
      for (int i = 0, count = BinaryIo.countOf(shapes); i < count; ++i) {
         ShapeContainer shape = (ShapeContainer)BinaryIo.itemAt2(shapes, i);
         size += shape.getTotalSize();
      }
      return size;
   }
   
   @Override
   public boolean readBody(ByteArrayReader reader) {
      boolean success = true;
      if (success == true && super.readBody(reader))
         success = true;
      else success = false;
      // A failed shape read does not stop the loop; the success guard skips reading later shapes,
      // but each one is still appended, so the list always gains header.instance entries.
      for (int i = 0; i < header.instance; ++i) {
         ShapeContainer shape = new ShapeContainer();
         if (success == true && shape.readRecord(reader))
            success = true;
         else success = false;
         BinaryIo.insertItem(shapes, shape, false);
      }
      return success;
   }
   
   @Override
   public boolean writeBody(DataBlockWriter writer) {
      boolean success = true;
      if (success == true && super.writeBody(writer))
         success = true;
      else success = false;
      for (int i = 0, count = BinaryIo.countOf(shapes); i < count; ++i) {
         ShapeContainer shape = (ShapeContainer)BinaryIo.itemAt2(shapes, i);
         if (success == true && shape.writeRecord(writer))
            success = true;
         else success = false;
      }
      return success;
   }
   
   @Override
   public void onDealloc() {
      BinaryIo.clearAll(shapes);
      if (shapes != null) {
         shapes.release();
         shapes = null;
      }
   }
   
   public ObjectVector shapes = null;
}
