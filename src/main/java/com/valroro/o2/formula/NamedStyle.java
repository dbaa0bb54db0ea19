/*
 * Holds the attributes of one named cell style, read from its format element when evaluate runs.
 * Both getters call ensureEvaluated before returning a field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class NamedStyle extends LazyFieldState {
   protected int builtinId = 0;
   protected boolean customBuiltin = false;
   protected boolean hidden = false;
   protected int outlineLevel = 0;
   protected TextString styleName = null;
   protected int xfId = 0;

   public NamedStyle(StyleSheet parent) {
      super(parent);
      this.builtinId = 0;
      this.customBuiltin = false;
      this.hidden = false;
      this.outlineLevel = 0;
      this.styleName = null;
      this.xfId = 0;
   }

   public TextString getStyleName() {
      this.ensureEvaluated();
      return this.styleName;
   }

   public int getXfId() {
      this.ensureEvaluated();
      return this.xfId;
   }

   @Override
   public void onDealloc() {
      if(this.styleName != null) {
         this.styleName.release();
         this.styleName = null;
      }

   }

   /**
    * Numeric attributes default to 0 and flags to false when absent; iLevel fills outlineLevel.
    */
   @Override
   public void evaluate() {
      this.builtinId = DrawingUtils.getIntAttribute(this.format, "builtinId", 0);
      this.customBuiltin = this.format.getBooleanAttribute("customBuiltin", false);
      this.hidden = this.format.getBooleanAttribute("hidden", false);
      this.outlineLevel = DrawingUtils.getIntAttribute(this.format, "iLevel", 0);
      this.styleName = this.format.getAttributeValue("name");
      this.xfId = DrawingUtils.getIntAttribute(this.format, "xfId", 0);
   }
}
