/*
 * A RepeatNode record of type RT_UserEditAtom with a fixed field sequence: an int, a 16-bit flags
 * word, minor and major version bytes, four ints, a view type word and a reserved word. One more
 * int may follow. readRecordBody and writeRecordBody use the same order. hasExtraField records
 * whether the trailing int was present, so a record that was read writes back the same length.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class UserEditRecord extends RepeatNode {
  public UserEditRecord() {
    super((byte) 0, '\000', (char) TextEnums.RecordType.RT_UserEditAtom.getValue());
    lastSlideId = 0;
    flags = '\000';
    minorVersion = 0;
    majorVersion = 0;
    lastEditOffset = 0;
    persistDirOffset = 0;
    docPersistRef = 0;
    maxPersistWritten = 0;
    // The defaults describe a slide view with no trailing field, so a new record writes only the
    // fixed part.
    lastViewType = TextEnums.ViewType.V_Slide;
    extraField = 0;
    hasExtraField = false;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
    // The start position lets the body compare the bytes consumed against the header's length.
    int start = reader.position();
    lastSlideId = BinaryIo.readInt(reader);
    flags = BinaryIo.readWord(reader);
    minorVersion = BinaryIo.readByte(reader);
    majorVersion = BinaryIo.readByte(reader);
    lastEditOffset = BinaryIo.readInt(reader);
    persistDirOffset = BinaryIo.readInt(reader);
    docPersistRef = BinaryIo.readInt(reader);
    maxPersistWritten = BinaryIo.readInt(reader);

    lastViewType = TextEnums.ViewType.fromValue(BinaryIo.readWord(reader));

    // value is read and ignored
    BinaryIo.readWord(reader);
    // the trailing field is only present when the record is long enough
    if (reader.position() - start < this.head.length) {
      extraField = BinaryIo.readInt(reader);
      hasExtraField = true;
    }

    // Returns true regardless of the individual reads.
    return true;
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
    boolean matches = true;
    matches = matches && BinaryIo.putInt(writer, lastSlideId);
    matches = matches && BinaryIo.writeChar2(writer, flags);
    matches = matches && BinaryIo.writeByte(writer, minorVersion);
    matches = matches && BinaryIo.writeByte(writer, majorVersion);
    matches = matches && BinaryIo.putInt(writer, lastEditOffset);
    matches = matches && BinaryIo.putInt(writer, persistDirOffset);
    matches = matches && BinaryIo.putInt(writer, docPersistRef);
    matches = matches && BinaryIo.putInt(writer, maxPersistWritten);
    char viewType = (char) lastViewType.getValue();
    matches = matches && BinaryIo.writeChar2(writer, viewType);
    // The reserved word is always written as zero, whatever value was read.
    char revision = '\000';
    matches = matches && BinaryIo.writeChar2(writer, revision);

    if (hasExtraField) {
      matches = matches && BinaryIo.putInt(writer, extraField);
    }

    return matches;
  }

  @Override
  public void onDealloc() {
  }

  public int lastSlideId;
  public char flags;
  public byte minorVersion;
  public byte majorVersion;
  public int lastEditOffset;
  public int persistDirOffset;
  public int docPersistRef;
  public int maxPersistWritten;
  public TextEnums.ViewType lastViewType;
  public int extraField;
  public boolean hasExtraField;
}
