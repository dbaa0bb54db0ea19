/*
 * Turns a dragged point into adjustment values for a shape, and turns the shape's current
 * adjustment back into a handle position. applyPosition converts an absolute point into fractions
 * of the shape's bounding rectangle, mirroring for horizontal or vertical flips. For a
 * FreeformShape it then rebuilds the tile list through FormulaFunctions.buildShape, stores that
 * list in series.image, and copies each item's channel and threshold into the shape's adjustment
 * values. applyEndpoints goes the other way, scaling the vertex fractions from computeVertexPoint
 * back into absolute coordinates. The adjuster retains series when constructed and releases it in
 * onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

class AxisAdjuster extends AdjustorHandle
{
  /**
   * Retained by the constructor and released in onDealloc; its image field holds the tile list
   * most recently built by applyPosition.
   */
  public ImageTileHolder series = null;
  public ObjectVector cache = null;


  @Override
  /*virtual*/ public void applyPosition (double a_x, double a_y)
  {
    DoubleHolder n1 = new DoubleHolder (0.0);
    DoubleHolder n2 = new DoubleHolder (0.0);
    DoubleHolder n3 = new DoubleHolder (0.0);
    DoubleHolder n4 = new DoubleHolder (0.0);
    
    // n1,n2 act as the minimum corner and n3,n4 as the maximum corner, as the span and flip
    // arithmetic below uses them.
    shape.getBoundingRect (n1, n2, n3, n4);

    double xSpan = n3.getValue () - n1.getValue ();
    double ySpan = n4.getValue () - n2.getValue ();
    
    boolean flipH = shape.isFlipHorizontal ();
    boolean flipV = shape.isFlipVertical ();

    // The offset is measured from the far edge when the shape is flipped; e.g. with x from 10 to
    // 110 and a_x = 35, locX is 25/100 = 0.25 unflipped and 75/100 = 0.75 flipped.
    double locX = ( flipH ?
      n3.getValue () - a_x : a_x - n1.getValue () );
    locX /= xSpan;
    
    double locY = ( flipV ?
      n4.getValue () - a_y : a_y - n2.getValue () );
    locY /= ySpan;

    if (shape instanceof FreeformShape)
    {
      FreeformShape freeform = (FreeformShape) shape;

      // Runs before buildShape reads freeform.adjustments.
      freeform.ensureAdjustments ();
      
      ObjectVector tiles = FormulaFunctions.buildShape (series,
          locX, locY, freeform.adjustments
        , freeform.geometryCache, xSpan, ySpan);

      // The old list's items are cleared and the list released before the new list is installed,
      // so series.image then owns tiles.
      BinaryIo.clearAll (series.image);
      
      if (series.image != null)
      {
        series.image.release ();
        series.image = null;
      }
      
      series.image = tiles;
      
      int limit = BinaryIo.countOf ((ObjectList) tiles);
      
      // Each item is a ThresholdFilter, and its threshold is written back to the shape under its
      // channel.
      for (int i = 0; i < limit; ++i)
      {
        ThresholdFilter threshold = (ThresholdFilter)
          BinaryIo.itemAt2 (tiles, i);
        
        freeform.setAdjustmentValue (threshold.channel
            , threshold.threshold);
      }
    }
  }


  @Override
  /*virtual*/ public void applyEndpoints (DoubleHolder a_x
                                            , DoubleHolder a_y)
  {
    DoubleHolder n1 = new DoubleHolder (0.0);
    DoubleHolder n2 = new DoubleHolder (0.0);
    DoubleHolder n3 = new DoubleHolder (0.0);
    DoubleHolder n4 = new DoubleHolder (0.0);
    
    shape.getBoundingRect (n1, n2, n3, n4);

    FreeformShape freeform = (FreeformShape) shape;
    
    DoubleHolder c1 = new DoubleHolder (0.0);
    DoubleHolder c2 = new DoubleHolder (0.0);

    // c1 and c2 are fractions of the rectangle; e.g. with x from 0 to 200 and c1 = 0.25, limitX is
    // 50, or 150 after the horizontal flip below.
    freeform.computeVertexPoint (series.height, c1, c2);

    double limitX = n1.getValue () + (n3.getValue ()
      - n1.getValue ()) * c1.getValue ();

    double limitY = n2.getValue () + (n4.getValue ()
      - n2.getValue ()) * c2.getValue ();

    boolean flipH = shape.isFlipHorizontal ();
    boolean flipV = shape.isFlipVertical ();

    // Mirrors the point inside the rectangle so that flipped shapes report their handle on the
    // visually matching side.
    if (flipH) limitX = n3.getValue () - (limitX - n1.getValue ());
    if (flipV) limitY = n4.getValue () - (limitY - n2.getValue ());

    // Null holders are skipped, so a caller can ask for just one coordinate.
    if (a_x != null) a_x.setValue (limitX);
    if (a_y != null) a_y.setValue (limitY);
  }


  @Override
  /*virtual*/ public boolean isAdjustable ()
  {
    return false;
  }


  /**
   * Returns the shared series.image list, not the cache field.
   */
  public ObjectVector getCache ()
  {
    return series.image;
  }


  public AxisAdjuster (Shape grid, ImageTileHolder series)
  {
    super (grid);
    
    this.series = ( series != null ?
      (ImageTileHolder) series.retain () : null );
  }
  

  @Override
  /*virtual*/ public void onDealloc ()
  {
    if (series != null)
    {
      series.release ();
      series = null;
    }
  }
}
