/*
 * Wraps one drawing-group stream record as a repeatable record node of type RT_DrawingGroup.
 * Reading and writing the record body are both handed to the owned StreamBox, and the state
 * argument is not used.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class DrawingGroupHolder extends RepeatNode {
   @Override
   public boolean readRecordBody(ByteArrayReader bar, IdCounter state) {
      return drawingGroupRecord.readRecord(bar);
   }

   @Override
   public boolean writeRecordBody(DataBlockWriter dbw, IdCounter state) {
      return drawingGroupRecord.writeRecord(dbw);
   }

   public DrawingGroupHolder() {
      // The header byte 11 + 4 and the zero second argument are fixed for this record type.
      super((byte)(11 + 4), (char)0, (char)TextEnums.RecordType.RT_DrawingGroup.getValue());
      drawingGroupRecord = new StreamBox();
   }

   @Override
   public void onDealloc() {
      if(drawingGroupRecord != (StreamBox)null) {
         drawingGroupRecord.release();
         drawingGroupRecord = (StreamBox)null;
      }
   }

   public StreamBox drawingGroupRecord = null;
}
