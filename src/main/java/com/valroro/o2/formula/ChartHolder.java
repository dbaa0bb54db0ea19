/*
 * Holds four optional child parts of a chart element created under an XML parent. Each part starts
 * as null and is filled in from outside through its public field. On deallocation, each part that
 * is present is released and its field is cleared, so the holder gives up every reference it owns.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ChartHolder extends ChartElement {
   @Override
   public void onDealloc() {
      if(extensions != (ExtensionList3)null) {
         extensions.release();
         extensions = (ExtensionList3)null;
      }
      if(generic != (GenericElement)null) {
         generic.release();
         generic = (GenericElement)null;
      }
      if(properties != (ShapeProperties)null) {
         properties.release();
         properties = (ShapeProperties)null;
      }
      if(intValue != (IntValueElementB2)null) {
         intValue.release();
         intValue = (IntValueElementB2)null;
      }
   }

   public ChartHolder(XmlElement parent) {
      super(parent);
      extensions = (ExtensionList3)null;
      generic = (GenericElement)null;
      properties = (ShapeProperties)null;
      intValue = (IntValueElementB2)null;
   }

   public ExtensionList3 extensions = null;
   public GenericElement generic = null;
   public ShapeProperties properties = null;
   public IntValueElementB2 intValue = null;
}
