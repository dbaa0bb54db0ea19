/*
 * Variant of the cfvo value whose value comes from a child formula element rather than the val
 * attribute. gte and type are read the same way as in the base class.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class ExtCfValue extends CfValue {
   public ExtCfValue(XmlElement sheetNode) {
      super(sheetNode);
   }

   @Override
   public void load() {
      if(!this.loaded) {
         this.loaded = true;
         FormatConstants.TriState gte = DrawingUtils.getTriStateAttribute(this.sheetNode, "gte");
         this.greaterOrEqual = gte == FormatConstants.TriState._invalid_bool || gte == FormatConstants.TriState._true;
         this.readType();
         ObjectVector formulaNodes = this.sheetNode.getChildren();
         int formulaCount = BinaryIo.countOf((ObjectList)formulaNodes);

         // The loop does not stop at a match, so the text of the last xm:f child wins; with none,
         // value stays null.
         for(int i = 0; i < formulaCount; ++i) {
            XmlElement formulaNode = (XmlElement)BinaryIo.itemAt(formulaNodes, i);
            if(((QualifiedName)formulaNode).equalsName("xm:f")) {
               this.value = formulaNode.getText(true);
            }
         }

      }
   }

   @Override
   public void onDealloc() {
      // Intentionally does not release the value or its wrapper.
   }
}
