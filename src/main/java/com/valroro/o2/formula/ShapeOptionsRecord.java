/*
 * Reads and writes a record made of the inherited part, an int option mask split into boolean
 * fields, and up to five optional diff records that follow in a fixed order. matchesEntry fills
 * the flags and creates each diff it finds. writeFullRecord rebuilds the mask from the flags and
 * writes the non-null diffs in that same order, so a read followed by a write keeps the layout of
 * the flagged bits and the diffs. The diff objects belong to this record and are released in
 * onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShapeOptionsRecord extends NoOpVisitor {
  // Each flag mirrors one bit of the record's option mask.
  public boolean flagBit1 = false;
  public boolean flagBit2 = false;
  public boolean flagBit4 = false;
  public boolean flagBit8 = false;
  public boolean flagBit16 = false;
  public boolean flagBit32 = false;
  public boolean flagBit64 = false;
  public boolean flagBit128 = false;
  public boolean flagBit512 = false;
  public boolean flagBit1024 = false;
  public boolean flagBit2048 = false;
  public boolean flagBit4096 = false;
  public boolean flagBit8192 = false;
  public boolean flagBit16384 = false;
  public boolean flagBit32768 = false;
  public boolean flagBit65536 = false;
  public boolean flagBit131072 = false;
  public boolean flagBit262144 = false;
  public boolean flagBit1048576 = false;
  public boolean flagBit4194304 = false;
  /**
   * Each diff stays null unless matchesEntry meets a child header of its type at its place in the
   * sequence; a non-null diff is written by writeFullRecord and released by onDealloc.
   */
  public FlagBitAtom textDiff = null;
  public BooleanFlagRecord recolorInfoDiff = null;
  public FlagMatchRule externalObjectDiff = null;
  public FlagAtom interactiveInfoDiff = null;
  public FlagAtom secondInteractiveInfoDiff = null;

  @Override
  public boolean matchesEntry(ByteArrayReader data, IdCounter xids) {
    // The inherited part is matched first; if it fails, nothing below is read and all fields keep
    // their current values.
    boolean success = super.matchesEntry(data, xids);
    if (success) {
      // The mask holds only the bits that have a field below. Any other set bit is dropped here
      // and written back as zero by writeFullRecord.
      int mask = BinaryIo.cursorLength(data);
      // Example: a mask of 5 sets flagBit1 and flagBit4 and leaves every other flag false.
      flagBit1 = (mask & 1) != 0;
      flagBit2 = (mask & 2) != 0;
      flagBit4 = (mask & 4) != 0;
      flagBit8 = (mask & 8) != 0;
      flagBit16 = (mask & 16) != 0;
      flagBit32 = (mask & 32) != 0;
      flagBit64 = (mask & 64) != 0;
      flagBit128 = (mask & 128) != 0;
      flagBit512 = (mask & 512) != 0;
      flagBit1024 = (mask & 1024) != 0;
      flagBit2048 = (mask & 2048) != 0;
      flagBit4096 = (mask & 4096) != 0;
      flagBit8192 = (mask & 8192) != 0;
      flagBit16384 = (mask & 16384) != 0;
      flagBit32768 = (mask & 32768) != 0;
      flagBit65536 = (mask & 65536) != 0;
      flagBit131072 = (mask & 131072) != 0;
      flagBit262144 = (mask & 262144) != 0;
      flagBit1048576 = (mask & 1048576) != 0;
      flagBit4194304 = (mask & 4194304) != 0;

      // The child header is reused: after each optional diff it is re-read for the next one.
      DiffRecord child = new DiffRecord();
      // Each && chain stops at the first failed read, so success stays false and later body reads
      // are skipped; the type checks below still run on whatever header was read last.
      success = success
          && child.readFrom(data, xids);
      // Each type is accepted only at its own place in the sequence, so a header whose type
      // belongs to an earlier step is not read by this chain.
      if (child.diffType == TextEnums.DiffType.Diff_TextDiff) {
        textDiff = new FlagBitAtom();
        textDiff.setHeader(child);
        success = success
            && textDiff.readRecordBody(data, xids)
            && child.readFrom(data, xids);
      }
      if (child.diffType == TextEnums.DiffType.Diff_RecolorInfoDiff) {
        recolorInfoDiff = new BooleanFlagRecord();
        recolorInfoDiff.setHeader(child);
        success = success
            && recolorInfoDiff.readRecordBody(data, xids)
            && child.readFrom(data, xids);
      }
      if (child.diffType == TextEnums.DiffType.Diff_ExternalObjectDiff) {
        externalObjectDiff = new FlagMatchRule();
        externalObjectDiff.setHeader(child);
        success = success
            && externalObjectDiff.readRecordBody(data, xids)
            && child.readFrom(data, xids);
      }
      if (child.diffType == TextEnums.DiffType.Diff_InteractiveInfoDiff) {
        interactiveInfoDiff = new FlagAtom();
        interactiveInfoDiff.setHeader(child);
        success = success
            && interactiveInfoDiff.readRecordBody(data, xids)
            && child.readFrom(data, xids);
      }
      // The same type is tested again, so two InteractiveInfoDiff records in a row fill
      // interactiveInfoDiff and then secondInteractiveInfoDiff; a third is left unread by this
      // chain.
      if (child.diffType == TextEnums.DiffType.Diff_InteractiveInfoDiff) {
        secondInteractiveInfoDiff = new FlagAtom();
        secondInteractiveInfoDiff.setHeader(child);
        success = success
            && secondInteractiveInfoDiff.readRecordBody(data, xids)
            && child.readFrom(data, xids);
      }

      // The last header read matched no remaining step; the reader is moved to the end position
      // that header reports, and then the shared header object is released.
      data.seek(child.getEndPosition());
      child.release();
    }
    return success;
  }

  @Override
  public void onDealloc() {
    // Each owned diff is released once and its field set to null, so a repeated call skips it.
    if (textDiff != null) {
      textDiff.release();
      textDiff = null;
    }
    if (recolorInfoDiff != null) {
      recolorInfoDiff.release();
      recolorInfoDiff = null;
    }
    if (externalObjectDiff != null) {
      externalObjectDiff.release();
      externalObjectDiff = null;
    }
    if (interactiveInfoDiff != null) {
      interactiveInfoDiff.release();
      interactiveInfoDiff = null;
    }
    if (secondInteractiveInfoDiff != null) {
      secondInteractiveInfoDiff.release();
      secondInteractiveInfoDiff = null;
    }
  }

  public ShapeOptionsRecord() {
    // Gives every flag false and every diff null, the same state the field initializers give.
    flagBit1 = false;
    flagBit2 = false;
    flagBit4 = false;
    flagBit8 = false;
    flagBit16 = false;
    flagBit32 = false;
    flagBit64 = false;
    flagBit128 = false;
    flagBit512 = false;
    flagBit1024 = false;
    flagBit2048 = false;
    flagBit4096 = false;
    flagBit8192 = false;
    flagBit16384 = false;
    flagBit32768 = false;
    flagBit65536 = false;
    flagBit131072 = false;
    flagBit262144 = false;
    flagBit1048576 = false;
    flagBit4194304 = false;
    textDiff = null;
    recolorInfoDiff = null;
    externalObjectDiff = null;
    interactiveInfoDiff = null;
    secondInteractiveInfoDiff = null;
  }

  @Override
  public boolean writeFullRecord(DataBlockWriter data, IdCounter xids) {
    // The inherited part is written first and the mask after it, the order matchesEntry reads them
    // in; if the inherited write fails, nothing else is written.
    boolean success = super.writeFullRecord(data, xids);
    if (success) {
      // Only the twenty bits with a field can be set; for example, flagBit1 and flagBit512 set to
      // true give a mask of 513.
      int mask = (flagBit1 ? 1 : 0) | (flagBit2 ? 2 : 0) | (flagBit4 ? 4 : 0) | (flagBit8 ? 8 : 0) | (flagBit16 ? 16 : 0) | (flagBit32 ? 32 : 0) | (flagBit64 ? 64 : 0)
          | (flagBit128 ? 128 : 0) | (flagBit512 ? 512 : 0) | (flagBit1024 ? 1024 : 0) | (flagBit2048 ? 2048 : 0) | (flagBit4096 ? 4096 : 0) | (flagBit8192 ? 8192 : 0)
          | (flagBit16384 ? 16384 : 0) | (flagBit32768 ? 32768 : 0) | (flagBit65536 ? 65536 : 0) | (flagBit131072 ? 131072 : 0) | (flagBit262144 ? 262144 : 0) | (flagBit1048576 ? 1048576 : 0)
          | (flagBit4194304 ? 4194304 : 0);
      success = success
          && BinaryIo.writeInt(data, mask);
      // Diffs are written in the order they are read, each with its own header through
      // writeFullRecord, and the first failed write skips every later one.
      if (textDiff != null) {
        success = success
            && textDiff.writeFullRecord(data, xids);
      }
      if (recolorInfoDiff != null) {
        success = success
            && recolorInfoDiff.writeFullRecord(data, xids);
      }
      if (externalObjectDiff != null) {
        success = success
            && externalObjectDiff.writeFullRecord(data, xids);
      }
      if (interactiveInfoDiff != null) {
        success = success
            && interactiveInfoDiff.writeFullRecord(data, xids);
      }
      if (secondInteractiveInfoDiff != null) {
        success = success
            && secondInteractiveInfoDiff.writeFullRecord(data, xids);
      }
    }
    return success;
  }

}
