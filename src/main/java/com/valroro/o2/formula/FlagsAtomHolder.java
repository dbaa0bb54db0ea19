/*
 * A record list whose header is a FlagsAtomFactory, created in the constructor and recreated by
 * clear only when it is null.
 */
package com.valroro.o2.formula;

class FlagsAtomHolder extends ShapeRecordList {
   public FlagsAtomHolder() {
      header = new FlagsAtomFactory();
   }

   @Override
   public void clear() {
      if(header == null) {
         header = new FlagsAtomFactory();
      }
   }

   @Override
   public void onDealloc() {
   }
}
