/*
 * Builds, for a run position, an anchor holding the absolute character range that the position
 * covers in the document's store.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

public class RangeMapper extends ShapeGroup3 {
   public TextDocument document = null;

   public RangeMapper(ShapeChildList ShapeChildList, TextDocument textdocument) {
      super(ShapeChildList);
      document = textdocument;
   }

   @Override
   public ShapeAnchor2 findAnchor(RunPosition celfiterator) {
      int i = BinaryIo.sizeOf(anchors);
      RangeHolder rangeholder = new RangeHolder(this, i);
      // Example: run start 100, offset 5 and length 3 give start 105 and end 108.
      int start = celfiterator.run.getStart() + celfiterator.offset;
      int end = celfiterator.length + start;
      rangeholder.range = new CursorRange(document.store, start, end);
      return rangeholder;
   }

   @Override
   public void onDealloc() {
   }
}
