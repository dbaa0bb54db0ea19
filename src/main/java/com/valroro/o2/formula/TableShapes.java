/*
 * Collects the valid v:shape children of a VML drawing declaration as VmlShape objects and drops
 * those that a sheet edit leaves outside a region. initialize must run first, because it builds
 * the shapes list that removeShapesOutside walks. Each list entry keeps its XML child, so a
 * removal deletes both together, and shapes that fail isValid are released at once and never enter
 * the list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class TableShapes extends RefCounted {
  public XmlDeclaration table;
  public TextString tableName;
  public XmlElement shapeElement;
  /**
   * Holds only shapes that passed isValid, in child order; removeShapesOutside is the only method
   * that removes them.
   */
  public ObjectVector shapes;

  /* constructors */
  public TableShapes() {
    table = null;
    tableName = null;
    shapeElement = null;
    shapes = null;
  }

  public void initialize(XmlDeclaration table, TextString tableName) {
    this.table = table;
    this.tableName = tableName;
    shapeElement = table.encodingDecl;
    shapes = BinaryIo.createCleared();
    ObjectVector list = shapeElement.getChildren();
    int count = BinaryIo.countOf((ObjectList) list);
    for (int idx = 0; idx < count; idx++) {
      XmlElement child = (XmlElement) BinaryIo.getItem(list, idx);
      if (child.equalsName("v:shape")) {
        VmlShape shape = new VmlShape(child);
        if (shape.isValid()) {
          BinaryIo.addItem(shapes, shape, false);
        } else {
          shape.release();
        }
      }
    }
  }

  public void removeShapesOutside(
      int row1, int column1, int row2, int column2,
      int rowDifference, int columnDifference) {
    int shapeIdx = BinaryIo.countOf((ObjectList) shapes);
    // Walks from the end down so that removeAt does not shift the indices still to be visited.
    while (--shapeIdx >= 0) {
      VmlShape shape = (VmlShape) BinaryIo.itemAt((ObjectList) shapes, shapeIdx);
      // The six bounds go to isInside unchanged; only shapes it rejects are removed from the XML
      // and the list.
      if (!shape.isInside(row1, column1, row2, column2, rowDifference, columnDifference)) {
        shapeElement.removeChild(shape.element);
        BinaryIo.removeAt(shapes, shapeIdx, true);
      }
    }
  }

  /* destructor */
  @Override
  public void onDealloc() {
    if (table != null) {
      table.release();
      table = null;
    }
    if (tableName != null) {
      tableName.release();
      tableName = null;
    }
    BinaryIo.clearAll(shapes);
    if (shapes != null) {
      shapes.release();
      shapes = null;
    }
  }
}
