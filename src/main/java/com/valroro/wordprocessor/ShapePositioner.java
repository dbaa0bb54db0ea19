/*
 * Converts between a floating shape's stored placement, kept in inches with anchor and relative-to
 * settings, and its on-page rectangle in points. positionShape writes an edited rectangle back
 * into the shape. computeBounds builds the display rectangle from computeHorizontalOffset and
 * computeVerticalOffset. Margin- and column-relative cases measure from origin, which must be set
 * first. When the shape model returns a replacement, the positioner swaps in the new shape and
 * updates the page section's anchor record.
 */
package com.valroro.wordprocessor;

import android.graphics.PointF;

import com.valroro.iphone.FloatPoint;
import com.valroro.iphone.FloatRect;
import com.valroro.o2.formula.DocFormatTypes;
import com.valroro.o2.formula.FloatingShape;
import com.valroro.o2.formula.OffsetParagraphList;
import com.valroro.o2.formula.SequenceField;
import com.valroro.o2.formula.TextCursor;

public class ShapePositioner {
  /**
   * Reference point, in points, that margin- and column-relative positions are measured against;
   * the constructor does not set it.
   */
  public PointF origin;
  
  public FloatingShape shape;
  
  public TextLayout anchor;
  
  boolean isFloating;
  
  /**
   * Starts from origin-relative left and top, while right and bottom actually hold the width and
   * height in inches. horizontalAlignment serves as the anchor's character offset and
   * verticalAlignment as the page section.
   */
  public void positionShape(FloatRect bounds, int horizontalAlignment, PageSection verticalAlignment, boolean hoffset) {
    FloatPoint origin = (FloatPoint)this.origin;
    float left = com.valroro.iphone.ActivationPolicyHandler.pointsToInches(bounds.left - origin.x);
    float top = com.valroro.iphone.ActivationPolicyHandler.pointsToInches(bounds.top - origin.y);
    float right = com.valroro.iphone.ActivationPolicyHandler.pointsToInches(bounds.width());
    float bottom = com.valroro.iphone.ActivationPolicyHandler.pointsToInches(bounds.height());
    // Only absolute horizontal anchors re-derive left. Page-relative takes bounds.left unchanged,
    // margin-, leftMargin- and column-relative keep the origin-relative value, and any other
    // anchor keeps the starting value.
    switch (this.shape.getHAnchor()) {
      case _dha_absolute:
        switch (this.shape.getHRelativeTo()) {
          case _dhrt_leftMargin:
          case _dhrt_margin:
          case _dhrt_column:
            left = com.valroro.iphone.ActivationPolicyHandler.pointsToInches(bounds.left - origin.x);
            break;
          case _dhrt_page:
            left = com.valroro.iphone.ActivationPolicyHandler.pointsToInches(bounds.left);
            break;
          default:
            break;
        } 
        break;
      default:
        break;
    } 
    switch (this.shape.getVAnchor()) {
      case _dva_absolute:
        switch (this.shape.getVRelativeTo()) {
          case _dvrt_paragraph:
          case _dvrt_invalid: {
            // Finds the layout block at the anchor offset from the active engine's first cursor
            // and measures from that block's origin; with no block, the origin field stays in use.
            TextCursor cursor = this.anchor.activeEngine().getFirstCursor();
            cursor.moveBy(horizontalAlignment);
            PageCursor block = verticalAlignment.findBlockAt(cursor, true);
            if (block != null)
              origin = block.getBounds().getOrigin();
          }
          // falls through: measure from the paragraph's origin
          case _dvrt_topMargin:
          case _dvrt_margin:
            top = com.valroro.iphone.ActivationPolicyHandler.pointsToInches(bounds.top - origin.y);
            break;
          case _dvrt_page:
            top = com.valroro.iphone.ActivationPolicyHandler.pointsToInches(bounds.top);
            break;
          default:
            break;
        } 
        break;
      default:
        break;
    } 
    // With hoffset set, top is capped so the shape ends at pageHeight: pageHeight 11, height 2 and
    // top 10 give 9.
    float pageHeight = verticalAlignment.getTopSpace();
    if (hoffset)
      top = com.valroro.iphone.ActivationPolicyHandler.minOf(pageHeight - bottom, top); 
    // A non-null result means the model replaced the shape object; the old one is swapped out in
    // the section so later lookups find the new shape.
    SequenceField replacement = this.shape.insertShape(horizontalAlignment, left, top, right, bottom);
    if (replacement != null) {
      FloatingShape objectShape = this.shape;
      this.shape = replacement.getSequence();
      verticalAlignment.replaceAnchorShape(objectShape, this.shape);
    } 
  }
  
  /**
   * Returns the left edge in points. Absolute and percentage anchors use the stored offset, adding
   * origin.x only when margin-, leftMargin- or column-relative. Center, left and right anchors
   * ignore the offset and align within pageWidth, trimmed by the margins when margin-relative.
   */
  float computeHorizontalOffset(PageSection positioner) {
    float left = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)this.shape.getHOffset());
    float width = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)this.shape.getRight()) - left;
    float pageWidth = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(positioner.getFullHeight());
    float marginOffset = 0.0F;
    switch (this.shape.getHAnchor()) {
      case _dha_absolute:
      case _dha_percentage:
        switch (this.shape.getHRelativeTo()) {
          case _dhrt_leftMargin:
          case _dhrt_margin:
          case _dhrt_column:
            left += this.origin.x;
            return left;
          default:
            return left;
        } 
      case _dha_center:
        if (this.shape.getHRelativeTo() == DocFormatTypes.HorizontalRelativeType._dhrt_margin) {
          marginOffset = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(positioner.getLeftMargin());
          pageWidth -= com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(positioner.getRightMargin());
        } 
        // Margin-relative example: left margin 72, pageWidth 612 less a right margin of 72 gives
        // 540, and width 100 gives (72 + 540 - 100) / 2 = 256.
        left = (marginOffset + pageWidth - width) / 2.0F;
        break;
      case _dha_left:
        if (this.shape.getHRelativeTo() == DocFormatTypes.HorizontalRelativeType._dhrt_margin) {
          left = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(positioner.getLeftMargin()) + 0.0F;
          break;
        } 
        left = 0.0F;
        break;
      case _dha_right:
        // Example: pageWidth 612 and width 100 give 512; a margin-relative shape with right margin
        // 72 gives 440.
        left = pageWidth - width;
        if (this.shape.getHRelativeTo() == DocFormatTypes.HorizontalRelativeType._dhrt_margin)
          left -= com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(positioner.getRightMargin()); 
        break;
      default:
        break;
    } 
    return left;
  }
  
  /**
   * Returns the top edge in points. hoffset requests clamping so the shape ends by pageHeight, but
   * floating shapes are never clamped.
   */
  float computeVerticalOffset(PageSection verticalAlignment, boolean hoffset) {
    float top = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)this.shape.getVOffset());
    float height = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)this.shape.getBottom()) - top;
    float pageHeight = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(verticalAlignment.getTopSpace());
    boolean isPct = true, applyOffset = false;
    float verticalOffset = 0.0F;
    switch (this.shape.getVAnchor()) {
      case _dva_absolute:
      case _dva_percentage:
        switch (this.shape.getVRelativeTo()) {
          case _dvrt_margin: {
            float headerTop = (verticalAlignment.header != null && verticalAlignment.header.bounds != null) ? verticalAlignment.header.bounds.top : 0.0F;
            float headerHeight = (verticalAlignment.header != null && verticalAlignment.header.bounds != null) ? verticalAlignment.header.bounds.height() : 0.0F;
            // The shape is measured below whichever is lower, the top margin or the header's
            // bottom: margin 72 against a header at 36 with height 50 gives 86, then the offset is
            // added.
            verticalOffset = com.valroro.iphone.ActivationPolicyHandler.maxOf(com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(verticalAlignment.getTopMargin()), headerTop + headerHeight) + top;
            break;
          }
          case _dvrt_paragraph:
          case _dvrt_invalid: {
            SequenceField range = this.shape.parent;
            TextCursor location = new TextCursor(range.findCompanion(), 0);
            location.moveBy(range.getStart());
            // Looks up the block at the start of the shape's parent. If none is found, it falls
            // back to the first block of the last line layer and sits below it, or uses that
            // layer's top when the layer has no block.
            PageCursor entry = verticalAlignment.findBlockAt(location, true);
            if (entry == null) {
              TabStopLayer tabStopLayer = com.valroro.iphone.ActivationPolicyHandler.last(verticalAlignment.lines);
              entry = verticalAlignment.getFirstBlock(tabStopLayer);
              if (entry == null && tabStopLayer != null)
                verticalOffset = tabStopLayer.bounds.top; 
            } else {
              // Found directly: place at the top of the anchor instead of below it.
              isPct = false;
            } 
            if (entry != null) {
              verticalOffset = entry.getBounds().top;
              if (isPct)
                verticalOffset += entry.getBounds().height(); 
            } 
            verticalOffset += top;
            break;
          }
          case _dvrt_insideMargin:
          case _dvrt_line:
          case _dvrt_bottomMargin:
            // These cases all measure from the top of the bottom margin, which is pageHeight less
            // the bottom margin.
            verticalOffset = pageHeight - com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(verticalAlignment.getBottomMargin()) + top;
            break;
          default:
            verticalOffset = top;
            break;
        } 
        break;
      // Top alignment leaves the offset at zero before clamping.
      case _dva_top:
        break;
      case _dva_center: {
        float bottomEdge;
        // Margin-relative centering spans from the top margin to pageHeight less the bottom
        // margin, and it forces clamping. A non-floating shape taller than the page keeps its
        // stored offset instead. Example: margins 72, pageHeight 792 and height 100 give (72 + 720
        // - 100) / 2 = 346.
        if (this.shape.getVRelativeTo() == DocFormatTypes.VerticalRelativeType._dvrt_margin) {
          verticalOffset = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(verticalAlignment.getTopMargin());
          bottomEdge = pageHeight - com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(verticalAlignment.getBottomMargin());
          if (height > pageHeight)
            applyOffset = true; 
          hoffset = true;
        } else {
          bottomEdge = pageHeight;
        } 
        verticalOffset = (verticalOffset + bottomEdge - height) / 2.0F;
        break;
      }
      case _dva_bottom:
        verticalOffset = pageHeight - height;
        break;
      default:
        verticalOffset = top;
        break;
    } 
    float clamped = (hoffset && !this.isFloating) ? com.valroro.iphone.ActivationPolicyHandler.minOf(pageHeight - height, verticalOffset) : verticalOffset;
    return (applyOffset && !this.isFloating) ? top : clamped;
  }
  
  /**
   * Takes the position from the two offset helpers, and the width and height from the stored right
   * and bottom minus the stored offsets, all in points.
   */
  FloatRect computeBounds(PageSection positioner, boolean hoffset) {
    float left = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)this.shape.getHOffset());
    float top = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)this.shape.getVOffset());
    float right = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)this.shape.getRight());
    float bottom = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)this.shape.getBottom());
    return FloatRect.of(computeHorizontalOffset(positioner), computeVerticalOffset(positioner, hoffset), right - left, bottom - top);
  }
  
  /**
   * Leaves origin null, so origin must be assigned before positionShape or a margin- or
   * column-relative computeHorizontalOffset.
   */
  public ShapePositioner(FloatingShape s, TextLayout l) {
    this.shape = s;
    this.anchor = l;
    // Shapes whose parent story is a OffsetParagraphList skip the clamping to the page height.
    this.isFloating = s.getParent().findCompanion() instanceof OffsetParagraphList;
  }
}
