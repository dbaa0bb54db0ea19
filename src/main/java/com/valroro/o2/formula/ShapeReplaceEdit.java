/*
 * Holds a retained shape reference that follows run replacements. When an event's old serial
 * matches the held shape, the shape is swapped for the retained replacement; any other event is
 * forwarded to the shape through reattachToParent.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

class ShapeReplaceEdit extends BaseAction {
   public TableRow3 shape = null;

   public ShapeReplaceEdit(TextDocument textdocument, TableRow3 tablerow3, TextString textstring) {
      super(textdocument, textstring);
      shape = null;
      // Retained here because onDealloc releases it.
      shape = tablerow3 != null?(TableRow3)tablerow3.retain():null;
   }

   @Override
   public void handleEvent(int i, int newSerial, RefCounted refcounted, boolean propagate) {
      if(shape != null && i == shape.serialOrZero()) {
         if(shape != null) {
            shape.release();
            shape = null;
         }

         shape = (TableRow3)(refcounted != null?refcounted.retain():null);
      } else if(shape != null) {
         shape.reattachToParent(i, newSerial, refcounted, propagate);
      }
   }

   @Override
   public void onDealloc() {
      if (shape != null) {
         shape.release();
         shape = null;
      }
   }
}
