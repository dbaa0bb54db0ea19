/*
 * Holds a byte payload with an offset, a compressed flag and a decompressed size, and overrides
 * two hooks of DefaultHandler3. readData builds a byte array from a password, the payload and an
 * index through BinaryIo, and copyBytes copies from the key buffer into the output.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DefaultHandler3;

class CompressedBlock extends DefaultHandler3 {
   public byte[] payload = null;
   public int offset = 0;
   public boolean compressed = false;
   public int decompressedSize = 0;

   public CompressedBlock(byte[] payload, int offset, boolean compressed, int decompressedSize) {
      this.payload = payload;
      this.offset = offset;
      this.compressed = compressed;
      this.decompressedSize = decompressedSize;
   }

   @Override
   public void copyBytes(byte[] data, int dataOffset, int length, byte[] key, int keyOffset, byte[] out, int outOffset, int outLength) {
      // Copies length bytes from key at keyOffset into out at outOffset.
      ByteArrays.copy(out, outOffset, key, keyOffset, length);
   }

   @Override
   public byte[] readData(TextString password, int index, IntHolder outLength) {
      byte[] result;
      // The compressed branch passes decompressedSize in and reports whatever length BinaryIo
      // gives back; the other branch always reports 16. A null outLength returns the bytes without
      // reporting any length.
      if (this.compressed) {
         IntHolder resultLength = new IntHolder(this.decompressedSize);
         result = BinaryIo.deriveKey(password, this.payload, this.offset, index, resultLength);
         if (outLength == null) {
            return result;
         }

         outLength.setValue(resultLength.getValue());
      } else {
         result = BinaryIo.deriveKeyBlock(password, this.payload, index);
         if (outLength == null) {
            return result;
         }

         outLength.setValue(16);
      }

      return result;
   }
}
