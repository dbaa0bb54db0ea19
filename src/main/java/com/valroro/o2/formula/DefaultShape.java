package com.valroro.o2.formula;

class DefaultShape extends SizedCharRecord {
   public DefaultShape() {
      super((byte)0, '\u000e');
   }
}
