/*
 * Holds one entry made of two 16-bit keys followed by a byte-string payload whose read length
 * comes from secondKey. readFrom and validate handle the parts in the same order, and byteSize
 * gives the size that the enclosing record adds up.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RoutingEntry extends RefCounted {
   public char firstKey = 0;
   public char secondKey = 0;
   public AnsiCString payload = null;

   public RoutingEntry() {
      firstKey = 0;
      secondKey = 0;
      payload = new AnsiCString();
   }

   public int byteSize() {
      // Example: a payload of 5 bytes gives 2 + 2 + 2 + 5 = 11.
      return 2 + 2 + 2 + payload.getByteLength();
   }

   public boolean readFrom(ByteArrayReader arrayreader, ParseContext readstate) {
      firstKey = BinaryIo.readChar(arrayreader);
      secondKey = BinaryIo.readChar(arrayreader);
      // The count is secondKey + 1 cast to char, so a secondKey of 0xFFFF wraps to 0.
      return payload.readFrom(arrayreader, (char)(secondKey + 1));
   }

   public boolean validate(DataBlockWriter datablockwriter, ParseContext readstate) {
      boolean valid = true;
      if(!BinaryIo.writeInt(datablockwriter, firstKey) || !BinaryIo.writeChar2(datablockwriter, secondKey)) {
         valid = false;
      }

      if(!valid || !payload.writeTo(datablockwriter)) {
         valid = false;
      }

      return valid;
   }

   @Override
   public void onDealloc() {
      if (payload != null) {
         payload.release();
         payload = null;
      }
   }
}
