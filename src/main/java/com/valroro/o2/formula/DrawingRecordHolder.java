/*
 * Wraps one drawing record as a repeatable node of type RT_Drawing. After the body is read, it
 * registers the record header's type count as an id with the parse context. It also supplies an
 * owner record to an empty shape group, and it hands writing to the owned container.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class DrawingRecordHolder extends RepeatNode {
   @Override
   public boolean readRecordBody(ByteArrayReader bar, IdCounter state) {
      // The cast assumes the state passed in during reading is always a ParseContext. Any other
      // IdCounter would throw here.
      ParseContext context = (ParseContext)state;
      boolean b = drawingRecord.readRecord(bar);
      // The id is registered even when readRecord returns false, and that failure result is passed
      // back to the caller afterwards.
      context.registerId(drawingRecord.fileHeader.typeCount);
      return b;
   }

   @Override
   public void acceptEmpty(ShapeGroup2 group) {
      // The group's owner record is given to the drawing first and only then added to the group as
      // a child.
      EmptyRecord2 record = group.getOwner();
      drawingRecord.accept(record);
      group.addChild(record);
   }

   @Override
   public boolean writeRecordBody(DataBlockWriter dbw, IdCounter state) {
      return drawingRecord.writeRecord(dbw);
   }

   public DrawingRecordHolder() {
      super((byte)(11 + 4), (char)0, (char)TextEnums.RecordType.RT_Drawing.getValue());
      drawingRecord = new NotesDrawingContainer();
   }

   @Override
   public void onDealloc() {
      if(drawingRecord != (MediaInfoBox)null) {
         drawingRecord.release();
         drawingRecord = (MediaInfoBox)null;
      }
   }

   public MediaInfoBox drawingRecord = null;
}
