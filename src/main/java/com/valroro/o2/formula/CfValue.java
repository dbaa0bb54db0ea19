/*
 * Reads one cfvo element of a conditional format, its type, its val text and its gte flag, all
 * loaded on the first getter call. parse yields an instance only for cfvo elements that carry a
 * value, and setValue writes a new val back to the element.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class CfValue extends RefCounted {
   public XmlElement sheetNode = null;
   public boolean loaded = false;
   public boolean greaterOrEqual = true;
   public int type = 0;
   /**
    * The val text, set by load or setValue and released on dealloc.
    */
   public TextString value = null;
   /**
    * Fragment wrapper over value, built on the first getValueWrapper call.
    */
   public FormulaFragments valueWrapper = null;

   public CfValue(XmlElement sheetNode) {
      this.loaded = false;
      this.greaterOrEqual = true;
      this.type = 0;
      this.value = null;
      this.sheetNode = sheetNode;
      this.valueWrapper = null;
   }

   /**
    * Returns null for elements not named cfvo or without val; the rejected instance is released
    * before returning.
    */
   public static CfValue parse(XmlElement sheetNode) {
      if(((QualifiedName)sheetNode).equalsName("cfvo")) {
         CfValue conditionalValue = new CfValue(sheetNode);
         if(conditionalValue.getValue() == null) {
            conditionalValue.release();
            conditionalValue = null;
         }

         return conditionalValue;
      } else {
         return null;
      }
   }

   /**
    * Releases the previous text, retains ts and writes it as val; a null ts passes null to the
    * attribute.
    */
   public void setValue(TextString ts) {
      if(this.value != null) {
         this.value.release();
         this.value = null;
      }

      this.value = ts != null?(TextString)ts.retain():null;
      this.sheetNode.setAttribute("val", this.value);
   }

   public boolean isGreaterOrEqual() {
      this.load();
      return this.greaterOrEqual;
   }

   public int getType() {
      this.load();
      return this.type;
   }

   public TextString getValue() {
      this.load();
      return this.value;
   }

   /**
    * The wrapper is built once from the value current at that moment; a later setValue does not
    * rebuild it.
    */
   public FormulaFragments getValueWrapper() {
      this.getValue();
      if(this.valueWrapper == null) {
         this.valueWrapper = new FormulaFragments(this.value, false);
      }

      return this.valueWrapper;
   }

   public void load() {
      if(!this.loaded) {
         this.loaded = true;
         FormatConstants.TriState gte = DrawingUtils.getTriStateAttribute(this.sheetNode, "gte");
         // gte defaults to true; only an attribute read as neither _invalid_bool nor _true makes
         // it false.
         this.greaterOrEqual = gte == FormatConstants.TriState._invalid_bool || gte == FormatConstants.TriState._true;
         this.readType();
         this.value = this.sheetNode.getAttributeValue("val");
      }

   }

   /**
    * Leaves type at 0 when the attribute is absent or matches none of the eight names, which map
    * to 1 through 8 in order.
    */
   public void readType() {
      AttributeValue qa = this.sheetNode.findAttributeByName("type");
      if(qa != null) {
         if(qa.matchesValue(new TextString("formula"))) {
            this.type = 1;
         } else if(qa.matchesValue(new TextString("max"))) {
            this.type = 2;
         } else if(qa.matchesValue(new TextString("min"))) {
            this.type = 3;
         } else if(qa.matchesValue(new TextString("num"))) {
            this.type = 4;
         } else if(qa.matchesValue(new TextString("percent"))) {
            this.type = 5;
         } else if(qa.matchesValue(new TextString("percentile"))) {
            this.type = 6;
         } else if(qa.matchesValue(new TextString("autoMin"))) {
            this.type = 7;
         } else if(qa.matchesValue(new TextString("autoMax"))) {
            this.type = 8;
         }
      }

   }

   @Override
   public void onDealloc() {
      if(this.value != null) {
         this.value.release();
         this.value = null;
      }

      if(this.valueWrapper != null) {
         this.valueWrapper.release();
         this.valueWrapper = null;
      }

   }
}
