/*
 * Holds one cell's formatting settings as public fields on a reference-counted object, with
 * constructor defaults for underline, vertical alignment and the boolean flags. When onDealloc
 * runs, the owned text value is released.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class CellFormat3 extends RefCounted {
   public char rowIndex = '\uffff';
   public TextString value = null;
   public double number = (double)0.0F;
   public byte alignment = 0;
   public byte formatFlags = 0;
   public char columnIndex = 0;
   public boolean locked = false;
   public boolean hidden = false;
   public SpreadsheetStyles.UnderlineStyle unitType;
   public boolean shrinkToFit;
   public SpreadsheetStyles.FontVerticalAlignment verticalAlignment;
   public boolean indented;
   public boolean unlocked;

   public CellFormat3() {
      this.unitType = SpreadsheetStyles.UnderlineStyle._ut_none;
      this.shrinkToFit = false;
      this.verticalAlignment = SpreadsheetStyles.FontVerticalAlignment._fvt_baseline;
      this.indented = false;
      this.unlocked = false;
   }

   @Override
   public void onDealloc() {
      // The text is released and the field cleared together, so a second dealloc sees null and
      // releases nothing.
      if (this.value != null) {
         this.value.release();
         this.value = null;
      }

   }
}
