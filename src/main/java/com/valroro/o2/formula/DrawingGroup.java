/*
 * Holds a shape list and a shape record, each created on first request through the inherited
 * sample-table and sample-sizes accessors, and writes the list through a PropertyApplier.
 */
package com.valroro.o2.formula;

class DrawingGroup extends MediaInfoBox {

  public DrawingGroup() {}

  public void accept(PropertyApplier session) {
    if (null != sampleTable) {
      // The cast relies on sampleTable holding a ShapeList, which is the type getSampleTable
      // creates.
      ShapeList table = (ShapeList) sampleTable;
      table.writeAll(session);
    }
  }

  @Override
  public ChildListRecord getSampleTable() {
    // Lazy creation means repeated calls return the same object.
    if (null == sampleTable) {
      ShapeList table = new ShapeList();
      sampleTable = table;
    }
    return sampleTable;
  }

  @Override
  public ShapeContainer2 getSampleSizes() {
    if (null == sampleSizes) {
      ShapeRecord2 sizes = new ShapeRecord2();
      sampleSizes = sizes;
    }
    return sampleSizes;
  }
}
