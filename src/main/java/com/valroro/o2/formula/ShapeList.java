/*
 * Holds a list of shape entries: createChild supplies a new ShapeEntry for each child, and
 * writeAll walks the children in order and calls writeTo on each with the same context.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.BinaryIo;

/**
 * List of shape entries.
 */

/* package */class ShapeList extends ChildListRecord {

  public ShapeList () {
    super ();
  }
  
  @Override
  public ShapeData createChild () {
    return new ShapeEntry ();
  }

  @SuppressWarnings ("unchecked")
  public void writeAll (PropertyApplier context) {
    int dc = BinaryIo.countOf ((ObjectList) this.children3);

    for (int i = 0; i < dc; i++) {
      ShapeEntry r = (ShapeEntry) BinaryIo.itemAt2 (this.children3, i);

      r.writeTo (context);
    }
  }
}
