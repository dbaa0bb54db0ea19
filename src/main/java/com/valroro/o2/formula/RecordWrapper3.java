/*
 * A shape style builder created under an XML parent. It adds no state of its own and does nothing
 * extra on deallocation.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class RecordWrapper3 extends ShapeStyleBuilder {
   @Override
   public void onDealloc() {
   }

   public RecordWrapper3(XmlElement parent) {
      super(parent);
   }

}
