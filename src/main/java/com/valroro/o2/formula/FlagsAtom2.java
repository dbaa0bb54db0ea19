/*
 * Adds one 32-bit flags word after the GenericBox body: the size, read and write methods each run
 * the base version first and then count, read or write those 4 bytes. The read result reflects
 * only the base read.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FlagsAtom2 extends GenericBox {
   public int flags = 0;

   public FlagsAtom2() {
      flags = 0;
   }

   @Override
   public int getBodySize() {
      return super.getBodySize() + 4;
   }

   @Override
   public boolean readBody(ByteArrayReader arrayreader) {
      boolean ok = super.readBody(arrayreader);
      flags = BinaryIo.readInt(arrayreader);
      return ok;
   }

   @Override
   public boolean writeRecord(DataBlockWriter datablockwriter) {
      return super.writeRecord(datablockwriter) && BinaryIo.putInt(datablockwriter, flags);
   }

   @Override
   public void onDealloc() {
   }
}
