package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Adds to ExtraRecord a flag word between reserved ints, a FormatRecord block and a trailing raw
 * payload of payloadLength bytes.
 */
class PayloadRecord extends ExtraRecord {
  public boolean
    payloadFlagBit0,
    payloadFlagBit1,
    payloadFlagBit9,
    payloadFlagBit10;
  public byte payloadMode;
  public FormatRecord payloadBlock; //null-able
  public byte payloadBytes[];
  public int payloadLength; //number of valid bytes in payloadBytes

  /**
   * Releases the owned block and drops the payload; read and write call payloadBlock directly, so
   * neither can run after this.
   */
  @Override
  public void onDealloc() {
    if (this.payloadBlock != null) {
      this.payloadBlock.release();
      this.payloadBlock = null;
    }

    this.payloadBytes = null;
  }

  public boolean writePayload(DataBlockWriter out) {
    boolean success = writeExtra(out);

    // This reserved int comes before the flag word and matches the first skipped read in
    // readPayload.
    success = success && BinaryIo.putInt(out, 0);
    int flags = 0;
    flags |= this.payloadFlagBit0 ? 1 : 0;
    flags |= this.payloadFlagBit1 ? 2 : 0;
    // payloadMode fills bits 5-8 and bits 2-4 stay 0. Example: mode 15 adds 0x1E0.
    flags |= (((int) this.payloadMode) & 15) << 5;
    flags |= this.payloadFlagBit9 ? 512 : 0;
    flags |= this.payloadFlagBit10 ? 1024 : 0;
    success = success && BinaryIo.putInt(out, flags);
    success = success && BinaryIo.putInt(out, 0);
    success = success && BinaryIo.putInt(out, 0);
    success = success && BinaryIo.putInt(out, 0);
    success = success && BinaryIo.putInt(out, 0);
    // payloadBlock must be non-null here; it is set to null only by onRelease.
    success = success && payloadBlock.matchesFlags(out);
    if (this.payloadLength > 0) {
      success = success && BinaryIo.writeBytes(out, this.payloadBytes, 0, this.payloadLength);
    }

    return success;
  }

  public boolean readPayload(ByteArrayReader in, int budget) {
    int flags;
    boolean success = false;
    success = super.readExtra(in);

    BinaryIo.readInt(in); //skipped
    flags = BinaryIo.readInt(in);
    this.payloadFlagBit0 = ((flags & 1) != 0);
    this.payloadFlagBit1 = ((flags & 2) != 0);
    this.payloadMode = (byte) ((flags & 0x1E0) >>> 5);
    this.payloadFlagBit9 = ((flags & 512) != 0);
    this.payloadFlagBit10 = ((flags & 1024) != 0);
    BinaryIo.readInt(in); //skipped
    BinaryIo.readInt(in); //skipped
    BinaryIo.readInt(in); //skipped
    BinaryIo.readInt(in); //skipped
    success = success && payloadBlock.readFrom(in);

    //bytes beyond the fixed record part are kept as raw payload
    if (budget > 674) {
      this.payloadLength = budget - 674;
      this.payloadBytes = new byte[this.payloadLength];
      success = success && BinaryIo.readBytes(in, this.payloadBytes, 0, this.payloadLength, true);
    }

    return success;
  }

  public PayloadRecord() {
    this.payloadFlagBit0 = false;
    this.payloadFlagBit1 = false;
    this.payloadMode = 0;
    this.payloadFlagBit9 = false;
    this.payloadFlagBit10 = false;
    this.payloadBlock = new FormatRecord();
    this.payloadBytes = null;
    this.payloadLength = 0;
  }

  /**
   * The document's drawing-grid option as DocumentText.setGridFlag sets it. The record's own grid
   * block (HeaderRecord.rangeCondition, a ten-byte record whose contents are skipped) holds no
   * fields, so the option is held here and not written with the record.
   */
  public boolean gridFlag = false;
}
