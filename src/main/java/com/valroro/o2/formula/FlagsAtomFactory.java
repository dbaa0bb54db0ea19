/*
 * A ShapeContainer2 whose createGroupData returns a new FlagsAtom2 on each call.
 */
package com.valroro.o2.formula;

class FlagsAtomFactory extends ShapeContainer2 {
   public FlagsAtomFactory() {
   }

   @Override
   public GenericBox createGroupData() {
      return new FlagsAtom2();
   }

   @Override
   public void onDealloc() {
   }
}
