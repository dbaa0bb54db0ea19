/*
 * Keeps a list of shape properties alongside a list of range records that point at shapes by a
 * one-based position kept in their dataLength. Shapes are looked up by list index, and removing a
 * shape keeps the ranges consistent with the shortened list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class ShapeIndex extends RefCounted {
   public ShapeIndex() {
      shapes = BinaryIo.createCleared();
      ranges = BinaryIo.createCleared();
   }
   
   public int addShape(ShapeProperties2 shape) {
      return BinaryIo.insertItem(shapes, shape, true);
   }
   
   public ShapeProperties2 getShape(int id) {
      return (ShapeProperties2)BinaryIo.itemAt(shapes, id);
   }
   
   public void addRange(TextRecord2 range) {
      BinaryIo.insertItem(ranges, range, true);
   }
   
   public boolean hasShapes() {
      return getShapeCount() > 0;
   }
   
   public int getShapeCount() {
      return BinaryIo.sizeOf(shapes);
   }
   
   /* Removes the shape, drops the ranges bound to it and shifts the references of later ranges down. */
   public void removeShape(int id) {
      BinaryIo.removeAt(shapes, id, true);
      // Walking from the end lets removeAt drop a range without skipping the one that moves into
      // its slot. Example: removing id 2 deletes a range with dataLength 3, turns 5 into 4 and
      // leaves 2 alone.
      for (int i = BinaryIo.sizeOf(ranges); --i >= 0;) {
         TextRecord2 tk = (TextRecord2)BinaryIo.itemAt2(ranges, i);
         if ((tk.dataLength - 1) == id)
            BinaryIo.removeAt(ranges, i, true);
         else if ((tk.dataLength - 1) > id)
            --tk.dataLength;
      }
   }
   
   @Override
   public void onDealloc() {
      BinaryIo.clearAll(shapes);
      if (shapes != null) {
         shapes.release();
         shapes = null;
      }
      BinaryIo.clearAll(ranges);
      if (ranges != null) {
         ranges.release();
         ranges = null;
      }
   }
   
   public ObjectVector shapes = null;
   public ObjectVector ranges = null;
}
