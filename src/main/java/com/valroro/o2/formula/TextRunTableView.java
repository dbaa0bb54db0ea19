/*
 * Subclass of TextRunTable whose empty onDealloc replaces the table's entry and data cleanup.
 */
package com.valroro.o2.formula;

class TextRunTableView extends TextRunTable {
   public TextRunTableView() {
   
   }
   
   @Override
   public void onDealloc() {
   
   }
}
