/*
 * Adds nothing to ShapeRecord5; its constructor and deallocation hook are empty.
 */
package com.valroro.o2.formula;

class TextRunKey extends ShapeRecord5 {
   public TextRunKey() {
   
   }
   
   @Override
   public void onDealloc() {
   
   }
}
