/*
 * Holds a version byte pair followed by eight single-byte flags and reads or writes them as ten
 * consecutive bytes. readFrom and matchesAll use the same field order, so bytes written by one
 * read back into the same fields through the other. The constructor sets majorVersion to 2 and
 * every other field to 0.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FlagsRecord6 extends RefCounted {
  public byte majorVersion = 0;
  public byte minorVersion = 0;
  public byte flagC = 0;
  public byte flagD = 0;
  public byte flagE = 0;
  public byte flagF = 0;
  public byte flagG = 0;
  public byte flagH = 0;
  public byte flagJ = 0;
  public byte flagK = 0;

  public FlagsRecord6 ()
  { majorVersion = 2; minorVersion = 0; flagC = 0; flagD = 0; flagE = 0; flagF = 0; flagG = 0; flagH = 0; flagJ = 0; flagK = 0;
  }

  /**
   * Returns true whatever bytes readByte yields; the result does not reflect a short read.
   */
  public boolean readFrom (ByteArrayReader n)
  { boolean result = true;
    majorVersion = BinaryIo.readByte(n);
    minorVersion = BinaryIo.readByte(n);
    flagC = BinaryIo.readByte(n);
    flagD = BinaryIo.readByte(n);
    flagE = BinaryIo.readByte(n);
    flagF = BinaryIo.readByte(n);
    flagG = BinaryIo.readByte(n);
    flagH = BinaryIo.readByte(n);
    flagJ = BinaryIo.readByte(n);
    flagK = BinaryIo.readByte(n);
    return result;
  }

  /**
   * Writes the ten bytes in field order to the writer and reports whether every write succeeded.
   */
  public boolean matchesAll (DataBlockWriter eventDescriptor)
  { boolean match = true;
    // Each write is attempted only while all earlier writes succeeded; after the first failure the
    // remaining writes are skipped and false is returned.
    if (match && BinaryIo.writeByte(eventDescriptor, majorVersion)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, minorVersion)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, flagC)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, flagD)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, flagE)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, flagF)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, flagG)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, flagH)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, flagJ)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, flagK)) match = true; else match = false;
    return match;
  }
}
