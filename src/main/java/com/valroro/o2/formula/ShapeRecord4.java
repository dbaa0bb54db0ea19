/*
 * Reads and writes a fixed-layout record body: a 4-byte value, a bounds block, an integer pair,
 * another 4-byte value, one options byte and one reserved byte. getBodySize adds up exactly these
 * parts, so a new field needs matching changes in readBody, writeBody and getBodySize.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShapeRecord4 extends OfficeArtRecord {
   public ShapeRecord4() {
      flags = 0;
      bounds = new EncryptionKeyInfo();
      payload = new IntPair();
      shapeId = 0;
      options = 0;
   }
   
   @Override
   public boolean readBody(ByteArrayReader reader) {
      boolean success = true;
      flags = BinaryIo.cursorPosition(reader);
      if (success == true && bounds.read(reader))
         success = true;
      else success = false;
      // The pair is read only when the bounds block succeeded; the trailing fields are read
      // whatever success is.
      if (success == true) {
         if (payload.readPair(reader))
            success = true;
         else success = false;
      } else success = false;
      shapeId = BinaryIo.cursorPosition(reader);
      options = BinaryIo.readByte(reader);
      BinaryIo.readByte(reader); /* Reserved and discarded. */
      return success;
   }
   
   @Override
   public int getBodySize() {
      int size = 0;
      // The two 4-byte parts are flags and shapeId, which writeBody emits with putInt.
      size += 4;
      size += bounds.getSize();
      size += payload.size();
      size += 4;
      size += 1;
      size += 1; /* Reserved */
      return size;
   }
   
   @Override
   public boolean writeBody(DataBlockWriter writer) {
      boolean success = BinaryIo.putInt(writer, flags);
      if (success && bounds.write(writer))
         success = true;
      else success = false;
      if (success && payload.writePair(writer))
         success = true;
      else success = false;
      if (success && BinaryIo.putInt(writer, shapeId))
         success = true;
      else success = false;
      if (success && BinaryIo.writeByte(writer, options))
         success = true;
      else success = false;
      // The reserved byte is always written as a fixed value, while readBody discards whatever
      // byte it finds there.
      if (success && BinaryIo.writeByte(writer, (byte)0xFE))
         success = true;
      else success = false;
      return success;
   }
   
   @Override
   public void onDealloc() {
      // Releases the two owned sub-records; the null checks make a repeated call do nothing.
      if (bounds != null) {
         bounds.release();
         bounds = null;
      }
      if (payload != null) {
         payload.release();
         payload = null;
      }
   }
   
   public int flags = 0;
   public EncryptionKeyInfo bounds = null;
   public IntPair payload = null;
   public int shapeId = 0;
   public byte options = 0;
}
