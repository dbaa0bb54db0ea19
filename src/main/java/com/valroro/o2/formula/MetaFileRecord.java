/*
 * Metafile record whose body is three shorts followed by a raw byte payload. readRecordBody sizes
 * the payload as head.length minus the 6 bytes the shorts take. writeRecordBody emits the same
 * four parts in the same order. getDepth adds those 2 + 2 + 2 + payloadLength bytes to the
 * inherited size, so it has to change whenever the body layout changes.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class MetaFileRecord extends RepeatNode
{
  public short recordWord1;
  public short recordWord2;
  public short recordWord3;
  public byte[] payload;
  public int payloadLength;

  public MetaFileRecord()
  {
    super((byte)0, '\000', (char)TextEnums.RecordType.RT_MetaFile.getValue());
    this.recordWord1 = 0;
    this.recordWord2 = 0;
    this.recordWord3 = 0;
    this.payload = null;
    this.payloadLength = 0;
  }

  @Override
  public int getDepth()
  {
    // Example: an inherited size of 8 with a 14-byte payload gives 8 + 6 + 14 = 28.
    int size = super.getDepth();

    size = size + 2 + 2 + 2 + this.payloadLength;

    return size;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader n, IdCounter idCounter)
  {
    this.recordWord1 = BinaryIo.readShort(n);

    this.recordWord2 = BinaryIo.readShort(n);

    this.recordWord3 = BinaryIo.readShort(n);

    // the three shorts take 6 bytes of the record, the rest is payload
    int length = this.head.length - 6;
    // A head length under 6 rejects the record, even though the three shorts have already been
    // read.
    if (length < 0)
      return false;
    this.payloadLength = length;
    this.payload = new byte[this.payloadLength];
    // Example: a head length of 20 gives a 14-byte payload read into a fresh array.
    return BinaryIo.readBytes(n, this.payload, 0, this.payloadLength, true);
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter output, IdCounter idCounter)
  {
    return (BinaryIo.writeShort(output, this.recordWord1)) && (BinaryIo.writeShort(output, this.recordWord2)) &&
      (BinaryIo.writeShort(output, this.recordWord3)) && (BinaryIo.writeBytes(output, this.payload, 0, this.payloadLength));
  }

  @Override
  public void onDealloc()
  {
    // Drops the payload array reference.
    this.payload = null;
  }
}
