/*
 * Wraps a shape on a page together with its page section, and marks whether the shape's story is
 * that section's header or footer document.
 */
package com.valroro.wordprocessor;

import android.graphics.Bitmap;

import com.valroro.o2.formula.ScoreItem;
import com.valroro.o2.formula.ShapeObject;

public class HeaderFooterSelection {
  public final ShapeObject page;
  
  public boolean isHeader;
  
  public boolean isFooter;
  
  public final PageSection layout;
  
  public Bitmap pageBitmap;

  /** A comment that is hidden or was removed is skipped by hit testing. */
  public boolean hidden;

  public boolean removed;
  
  public HeaderFooterSelection(ShapeObject header, PageSection layout) {
    this.page = header;
    this.layout = layout;
    ScoreItem range = this.page.findCompanion();
    // This is a reference comparison. The header is checked first, so a story matching both sets
    // only isHeader, and a story matching neither leaves both flags false.
    if (this.layout.header != null && range == this.layout.header.document) {
      this.isHeader = true;
    } else if (this.layout.footer != null && range == this.layout.footer.document) {
      this.isFooter = true;
    } 
  }
}
