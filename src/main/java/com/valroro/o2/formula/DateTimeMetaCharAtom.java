package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class DateTimeMetaCharAtom extends RepeatNode {
   public int code = 0;
   public byte subtype = 0;

   public DateTimeMetaCharAtom() {
      super((byte)0, '\u0000', (char)TextEnums.RecordType.RT_DateTimeMetaCharAtom.getValue());
      this.code = 0;
      this.subtype = 0;
   }

   @Override
   public int getDepth() {
      return super.getDepth() + 4 + 1 + 3;
   }

   @Override
   public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
      boolean result = true;
      this.code = BinaryIo.readInt(reader);
      this.subtype = BinaryIo.readByte(reader);
      // three padding bytes
      BinaryIo.readByte(reader);
      BinaryIo.readByte(reader);
      BinaryIo.readByte(reader);
      return result;
   }

   @Override
   public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
      boolean result = BinaryIo.writeInt(writer, this.code);
      result = result && BinaryIo.writeByte(writer, this.subtype);
      result = result && BinaryIo.writeByte(writer, (byte)0);
      result = result && BinaryIo.writeByte(writer, (byte)0);
      return result && BinaryIo.writeByte(writer, (byte)0);
   }

   @Override
   public void onDealloc() {
   }
}
