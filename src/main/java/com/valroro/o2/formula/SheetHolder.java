/*
 * Pairs a cell grid with one retained sheet reference. The holder retains the sheet when it is set
 * and releases it when the sheet is replaced or the holder is deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class SheetHolder extends RefCounted {

   public void setSheet(RefPair newVal) {
      // Setting the same object again is skipped. Otherwise the old object would be released
      // before being retained again, which could drop its count to zero in between.
      if(sheet != newVal) {
         if(sheet != (RefPair)null) {
            sheet.release();
            sheet = (RefPair)null;
         }
         sheet = (RefPair)(newVal != (RefPair)null ? newVal.retain() : (RefCounted)null);
      }
   }

   public SheetHolder(CellGrid frame) {
      cell = null;
      sheet = null;
      cell = frame;
      sheet = (RefPair)null;
   }

   @Override
   public void onDealloc() {
      if(sheet != (RefPair)null) {
         sheet.release();
         sheet = (RefPair)null;
      }
   }

   /**
    * This grid is stored as given and is never retained or released by the holder.
    */
   public CellGrid cell = null;

   public RefPair sheet = null;

}
