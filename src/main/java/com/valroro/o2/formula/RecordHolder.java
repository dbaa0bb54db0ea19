/*
 * Owns an editable header string and an item vector assigned by callers; onDealloc releases the
 * header, clears the vector's items and then releases the vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class RecordHolder extends RefCounted {
   public EditableString header;
   public ObjectVector items;

   @Override
   public void onDealloc() {
      if(header != null) {
         header.release();
         header = null;
      }

      BinaryIo.clearAll(items);
      if(items != null) {
         items.release();
         items = null;
      }
   }
}
