/*
 * An anchor carrying a CursorRange, which RangeMapper.findAnchor fills in; onDealloc releases the
 * range.
 */
package com.valroro.o2.formula;

public class RangeHolder extends ShapeAnchor2 {
   public CursorRange range = null;

   public RangeHolder(RangeMapper rangemapper, int i) {
      super(rangemapper, i);
      range = null;
   }

   public CursorRange getRange() {
      return range;
   }

   @Override
   public void onDealloc() {
      if (range != null) {
         range.release();
         range = null;
      }
   }
}
