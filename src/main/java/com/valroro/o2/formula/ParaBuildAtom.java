/*
 * A fixed-size record body holding a build mode, two int values and four flag bytes.
 * readRecordBody and writeRecordBody process the fields in the same order, and getDepth adds their
 * sizes, 4 + 4 + 1 + 1 + 1 + 1 + 4 = 16 bytes, to the base record size. The constructor passes the
 * ParaBuildAtom record type to the base.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ParaBuildAtom extends RepeatNode {
  public TextEnums.ParagraphBuildType buildMode = TextEnums.ParagraphBuildType.TLPB_AllAtOnce;
  public int atomCount = 0;
  public byte flagOne = 0;
  public byte flagTwo = 0;
  public byte flagThree = 0;
  public byte flagFour = 0;
  public int extent = 0;

  public ParaBuildAtom ()
  { super(((byte) 1), ((char) 0), ((char) (TextEnums.RecordType.RT_ParaBuildAtom.getValue())));
    buildMode = TextEnums.ParagraphBuildType.TLPB_AllAtOnce;
    atomCount = 0;
    flagOne = 0;
    flagTwo = 0;
    flagThree = 0;
    flagFour = 0;
    extent = 0;
  }

  @Override
  public int getDepth()
  { return super.getDepth() + 4 + 4 + 1 + 1 + 1 + 1 + 4; }

  @Override
  public void onDealloc()
  { }

  @Override
  public boolean readRecordBody (ByteArrayReader n, IdCounter context)
  { boolean result = true;
    // Field order here must match writeRecordBody and the sum in getDepth.
    buildMode = TextEnums.ParagraphBuildType.fromValue(BinaryIo.readInt(n));
    atomCount = BinaryIo.cursorLength(n);
    flagOne = BinaryIo.readByte(n);
    flagTwo = BinaryIo.readByte(n);
    flagThree = BinaryIo.readByte(n);
    flagFour = BinaryIo.readByte(n);
    extent = BinaryIo.cursorLength(n);
    return result;
  }

  @Override
  public boolean writeRecordBody (DataBlockWriter eventDescriptor, IdCounter context)
  { boolean match = true;
    // Each field is written only while all earlier writes succeeded; the first failure skips the
    // rest and returns false.
    if (match && BinaryIo.writeInt(eventDescriptor, buildMode.getValue())) match = true; else match = false;
    if (match && BinaryIo.putInt(eventDescriptor, atomCount)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, flagOne)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, flagTwo)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, flagThree)) match = true; else match = false;
    if (match && BinaryIo.writeByte(eventDescriptor, flagFour)) match = true; else match = false;
    if (match && BinaryIo.putInt(eventDescriptor, extent)) match = true; else match = false;
    return match;
  }
}
