package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class Notes extends RepeatNode {
   public int noteId = 0;
   public SlideFlags3 noteTable = null;

   public Notes() {
      super((byte)1, '\u0000', (char)TextEnums.RecordType.RT_NotesAtom.getValue());
      this.noteId = 0;
      this.noteTable = new SlideFlags3();
   }

   @Override
   public void onDealloc() {
      if (this.noteTable != null) {
         this.noteTable.release();
         this.noteTable = null;
      }

   }

   @Override
   public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
      ParseContext context = (ParseContext)counter;
      this.noteId = BinaryIo.readNoteId(reader);
      boolean ok = this.noteTable.readFlags(reader, context);
      reader.advance(2);
      return ok;
   }

   @Override
   public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
      ParseContext context = (ParseContext)counter;
      return BinaryIo.putInt(writer, this.noteId) && this.noteTable.writeFlags(writer, context) && BinaryIo.writeTerminatorChar(writer, '\u0000');
   }
}
