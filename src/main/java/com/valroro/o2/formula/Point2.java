/*
 * A mutable x/y pair of doubles that is serialized as two doubles, x then y, with a fixed record
 * size to match.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class Point2 extends RefCounted {
   public double x = 0.0;
   public double y = 0.0;

   public Point2() {
      this.x = 0.0;
      this.y = 0.0;
   }

   public double getX() {
      return this.x;
   }

   @Override
   public void onDealloc() {
   }

   public void setPosition(double x, double y) {
      this.setXY(x, y);
   }

   public void copyTo(Point2 target) {
      target.x = this.x;
      target.y = this.y;
   }

   /**
    * Always reports success, and the values read are not checked.
    */
   public boolean readFrom(LittleEndianReader reader, DocumentState state) {
      this.x = BinaryIo.cursorDouble(reader);
      this.y = BinaryIo.cursorDouble(reader);
      return true;
   }

   public boolean writeTo(PaddingWriter writer, DocumentState state) {
      boolean ok = BinaryIo.writeDouble(writer, this.x);
      ok = ok && BinaryIo.writeDouble(writer, this.y);
      return ok;
   }

   public double getY() {
      return this.y;
   }

   public void setXY(double x, double y) {
      this.x = x;
      this.y = y;
   }

   /**
    * Two 8-byte doubles, as written by writeTo.
    */
   public int getRecordSize() {
      return 16;
   }
}
