/*
 * Reads a header record followed by a run of child records, keeping one child kind as BlipRecord
 * objects and passing over a range of other kinds by their declared length. getTotalSize and
 * matchesAll then size and write the header followed by the kept children in read order, so
 * skipped records are not written back. header must be assigned before readChildren, getTotalSize
 * or matchesAll is called.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShapeRecordList extends RefCounted {
   public ShapeRecordList() {
      header = null;
      children = BinaryIo.createCleared();
   }
   
   public void clear() {
   
   }
   
   public boolean readChildren(ByteArrayReader reader) {
      clear();
      boolean success;
      if (header.readRecord(reader))
         success = true;
      else success = false;
      // One TextRunKey is reused as the scratch header for every child and released once the loop
      // ends.
      TextRunKey hdr = new TextRunKey() ;
      for (BooleanHolder pass = new BooleanHolder(false); success &&
            reader.nextChunk(pass);) {
         if (!hdr.readFrom(reader))
            success = false;
         OfficeArtRecord c = null;
         // The child's header has already been read, so it is copied into the new BlipRecord,
         // which then reads only its body.
         if (hdr.recordType == 61447) {
            c = new BlipRecord(ShapeTypes.BlipType.msoblipUNKNOWN);
            c.copyHeaderFrom(hdr);
            if (success == true && c.readBody(reader))
               success = true;
            else success = false;
         }
         else if (hdr.recordType >= 61464 && hdr.recordType <= 61719)
            reader.seek(reader.position() + hdr.length);
         else {
            // A type outside both cases ends the scan after advancing by the header size.
            reader.advance(TextRunKey.headerSize());
            break;
         }
         if (c != null)
            BinaryIo.insertItem(children, c, false);
      }
      hdr.release();
      return success;
   }
   
   public int getTotalSize() {
      int size = 0;
      size += header.getTotalSize();
      for (int i = 0, count = BinaryIo.countOf(children); i < count; ++i) {
         OfficeArtRecord c = (OfficeArtRecord)BinaryIo.itemAt2(children, i);
         size += c.getTotalSize();
      }
      return size;
   }
   
   public boolean matchesAll(DataBlockWriter writer) {
      boolean success = true;
      if (success == true && header.writeRecord(writer))
         success = true;
      else success = false;
      for (int i = 0, count = BinaryIo.countOf(children); i < count; ++i) {
         OfficeArtRecord c = (OfficeArtRecord)BinaryIo.itemAt2(children, i);
         if (success == true && c.writeRecord(writer))
            success = true;
         else success = false;
      }
      return success;
   }
   
   @Override
   public void onDealloc() {
      if (header != null) {
         header.release();
         header = null;
      }
      BinaryIo.clearAll(children);
      if (children != null) {
         children.release();
         children = null;
      }
   }
   
   public ShapeContainer2 header = null; /* shape header. */
   public ObjectVector children = null; /* < (OfficeArtRecord*) > */
}
