package com.valroro.o2.formula;

/**
 * Shape entry holding either a single shape record or a nested shape list.
 */

/* package */class ShapeEntry extends ShapeData {
  
  public ShapeEntry () {
    super ();
  }
  
  @Override
  public ShapeContainer2 getShapeContainer () {
    return new ShapeRecord2 ();
  }
  
  @Override
  public ChildListRecord createChildren () {
    return new ShapeList ();
  }
  
  /**
   * Records that are neither a single shape nor a nested list pass no ids.
   */
  public void writeTo (PropertyApplier context) {
    if (this.child instanceof ShapeRecord2) {
      ShapeRecord2 cons = (ShapeRecord2) this.child;
      cons.writeTo (context);
    } else if (this.child instanceof ShapeList) {
      ShapeList cont = (ShapeList) this.child;
      cont.writeAll (context);
    }
  }
  
  @Override
  public void beforeRead() {
    OfficeArtRecord r = null;
    // The header record type decides the record kind. Any other value leaves the record null after
    // the old one has been released.
    if ( this.header.recordType == '\uf004') {
      // single shape
      r = getShapeContainer ();
    } else if (this.header.recordType == '\uf003') {
      // nested list of shapes
      r = createChildren ();
    }
    // The previous record is released before it is replaced, so calling this again does not keep
    // the old one.
    if ( this.child != null ) {
      this.child.release ();
      this.child = null;
    }
    this.child = r;
    if ( r != null ) {
      r.parent = this;
    }
  }  
}
