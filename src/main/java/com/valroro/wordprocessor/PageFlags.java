/*
 * Holds immutable edge and inside permission flags, reachable only through the four shared presets
 * because the constructor is private.
 */
package com.valroro.wordprocessor;

public final class PageFlags {
  public static final PageFlags NO_LEFT = new PageFlags(true, false, true, true, false);
  
  public static final PageFlags OUTER_ONLY = new PageFlags(false, true, false, false, true);
  
  /**
   * It has the same flag values as OUTER_ONLY but is a distinct instance, so reference comparisons
   * still tell the two apart.
   */
  public static final PageFlags ALT_OUTER_ONLY = new PageFlags(false, true, false, false, true);
  
  public static final PageFlags ALL_EDGES = new PageFlags(true, true, true, true, false);
  
  public final boolean allowLeft;
  
  public final boolean allowRight;
  
  public final boolean allowTop;
  
  public final boolean allowBottom;
  
  public final boolean allowInside;

  // No page mode asks for compatibility line spacing; the layout reads it as off.
  public final boolean compatLineSpacing = false;
  
  /**
   * Arguments run top, left, right, bottom, inside, which is not field order; NO_LEFT therefore
   * clears only allowLeft and allowInside.
   */
  private PageFlags(boolean top, boolean left, boolean right, boolean bottom, boolean inside) {
    this.allowTop = top;
    this.allowLeft = left;
    this.allowRight = right;
    this.allowBottom = bottom;
    this.allowInside = inside;
  }
}
