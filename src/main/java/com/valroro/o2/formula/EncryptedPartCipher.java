/*
 * Supplies key bytes for a password and position and copies buffer data past a chosen header
 * length. The key routine used depends on the runtime type of the cipher-info object passed at
 * construction, and the header length for copying comes either from a fixed value or from the
 * parameters' bitmap header size.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DefaultHandler3;

class EncryptedPartCipher extends DefaultHandler3 {
  public DocumentText parameters = null;
  public RefCounted cipherInfo = null;

  @Override
  public byte[] readData(TextString password, int position, IntHolder maxSize) {
    RefCounted info = this.cipherInfo;
    byte[] content;
    // Any cipherInfo that is not an EncryptionHeader2 is cast to EncryptionVerifier2, so it must
    // be one of these two types.
    if (info instanceof EncryptionHeader2) {
      int size = 20;
      // The holder starts at 20 and deriveKey may change it; the value left in it afterwards is
      // what gets reported as the size.
      IntHolder length = new IntHolder(size);
      content =
          BinaryIo.deriveKey(
              password,
              ((EncryptionHeader2) cipherInfo).hashInfo.salt,
              16,
              position,
              length);

      // maxSize may be null, in which case the size is simply not reported.
      if (null != maxSize) {
        size = length.getValue();
        maxSize.setValue(size);
      }
    } else {
      int size = 16;
      // This branch always reports 16 as the size.
      content =
          BinaryIo.deriveKeyBlock(password, ((EncryptionVerifier2) info).salt, position);

      if (null != maxSize) {
        maxSize.setValue(size);
      }
    }
    return content;
  }

  public EncryptedPartCipher(DocumentText params, RefCounted state) {
    parameters = params;
    cipherInfo = state;
  }

  // copies the bytes after the selected header length; the header part is left untouched
  @Override
  public void copyBytes(
      byte[] header,
      int start,
      int size,
      byte[] resultBuffer,
      int resultStart,
      byte[] buffer,
      int bufferStart,
      int align) {
    int dataOffset = 0;
    // align 0 uses a fixed offset of 68, align 1 uses the bitmap header size, and any other value
    // leaves the offset at 0 so the whole range is copied.
    if (align == 0) {
      final int size2 = 68;
      dataOffset = size2;
    } else if (align == 1) {
      dataOffset = parameters.bitmap.headerSize;
    }
    // For example, size 100 with align 0 copies 32 bytes starting 68 bytes into both buffers; size
    // must be at least the offset.
    ByteArrays.copy(
        buffer, bufferStart + dataOffset, resultBuffer, resultStart + dataOffset, size - dataOffset);
  }
}
