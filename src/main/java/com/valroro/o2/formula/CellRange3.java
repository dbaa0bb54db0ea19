/*
 * Describes a rectangle of cells by its minimum and maximum column and row, plus a level, a kind
 * code, a dirty flag and the CellBlock it belongs to. Every value starts at zero, false or null
 * and is set through plain setters, and contains tests whether another rectangle lies wholly
 * inside this one.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class CellRange3 extends RefCounted {
   protected int level;
   protected char kind;
   protected char minCol;
   protected char minRow;
   protected char maxCol;
   protected char maxRow;
   protected boolean dirty;
   protected CellBlock context;

   public CellRange3() {
      this.level = 0;
      this.kind = 0;
      this.minCol = 0;
      this.minRow = 0;
      this.maxCol = 0;
      this.maxRow = 0;
      this.dirty = false;
      this.context = null;
   }

   public int getLevel() {
      return this.level;
   }

   public void setLevel(int value) {
      this.level = value;
   }

   public void setKind(char value) {
      this.kind = value;
   }

   public void setContext(CellBlock value) {
      this.context = value;
   }

   public void setDirty(boolean value) {
      this.dirty = value;
   }

   /**
    * Both ends are inclusive: with columns 2..5 and rows 10..20, the query (2, 10, 5, 20) returns
    * true, while (1, 10, 5, 20) returns false because 1 < 2.
    */
   public boolean contains(char firstCol, char firstRow, char lastCol, char lastRow) {
      return this.getMinCol() <= firstCol && lastCol <= this.getMaxCol() && this.getMinRow() <= firstRow && lastRow <= this.getMaxRow();
   }

   public char getMinCol() {
      return this.minCol;
   }

   public void setMinCol(char value) {
      this.minCol = value;
   }

   public void setMinRow(char value) {
      this.minRow = value;
   }

   public char getMinRow() {
      return this.minRow;
   }

   public void setMaxCol(char value) {
      this.maxCol = value;
   }

   public char getMaxCol() {
      return this.maxCol;
   }

   public void setMaxRow(char value) {
      this.maxRow = value;
   }

   public char getMaxRow() {
      return this.maxRow;
   }

   public boolean isDirty() {
      return this.dirty;
   }

   /**
    * No references are released here; the context block is not owned by the range.
    */
   @Override
   public void onDealloc() {
   }
}
