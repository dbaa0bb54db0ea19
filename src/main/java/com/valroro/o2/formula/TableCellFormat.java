/*
 * Stores the seven format strings of one table cell together with the cell's position in its
 * owning list. When an insert shifts the cell, increment moves that position up by one. On
 * deallocation, each string that is not null is released.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class TableCellFormat extends RefCounted {
  protected com.valroro.collect.TextString borderFormat;
  protected com.valroro.collect.TextString fillFormat;
  protected com.valroro.collect.TextString spanFormat;
  protected com.valroro.collect.TextString shadeFormat;
  protected com.valroro.collect.TextString marginFormat;
  protected com.valroro.collect.TextString tailFormat;
  protected com.valroro.collect.TextString textFormat;
  /**
   * This is public and holds the cell's list position; TableStyle.insertCell keeps it current by
   * calling increment on each shifted cell.
   */
  public int index;

  /**
   * The argument order puts the index third, between the border and fill formats, unlike the field
   * order. The strings are stored as given without a retain, yet onDealloc releases them, so this
   * object takes over the caller's references.
   */
  public TableCellFormat(com.valroro.collect.TextString textFormat, com.valroro.collect.TextString borderFormat, int index, com.valroro.collect.TextString fillFormat, com.valroro.collect.TextString spanFormat, com.valroro.collect.TextString shadeFormat, com.valroro.collect.TextString marginFormat, com.valroro.collect.TextString tailFormat) {
    this.index = 0;
    this.textFormat = textFormat;
    this.borderFormat = borderFormat;
    this.fillFormat = fillFormat;
    this.spanFormat = spanFormat;
    this.shadeFormat = shadeFormat;
    this.marginFormat = marginFormat;
    this.tailFormat = tailFormat;
    this.index = index;
  }

  public com.valroro.collect.TextString getTextFormat() {
    return textFormat;
  }

  public com.valroro.collect.TextString getBorderFormat() {
    return borderFormat;
  }

  public com.valroro.collect.TextString getFillFormat() {
    return fillFormat;
  }

  public com.valroro.collect.TextString getSpanFormat() {
    return spanFormat;
  }

  public com.valroro.collect.TextString getShadeFormat() {
    return shadeFormat;
  }

  public com.valroro.collect.TextString getMarginFormat() {
    return marginFormat;
  }

  public com.valroro.collect.TextString getTailFormat() {
    return tailFormat;
  }

  public int getIndex() {
    return index;
  }

  /**
   * TableStyle.insertCell calls this for each cell pushed one slot to the right by an insert ahead
   * of it; for example, a stored index of 2 becomes 3.
   */
  public void increment() {
    ++index;
  }

  @Override
  public void onDealloc() {
    if (textFormat != null) {
            textFormat.release();
            textFormat = null;
        }
    if (borderFormat != null) {
            borderFormat.release();
            borderFormat = null;
        }
    if (fillFormat != null) {
            fillFormat.release();
            fillFormat = null;
        }
    if (spanFormat != null) {
            spanFormat.release();
            spanFormat = null;
        }
    if (shadeFormat != null) {
            shadeFormat.release();
            shadeFormat = null;
        }
    if (marginFormat != null) {
            marginFormat.release();
            marginFormat = null;
        }
    if (tailFormat != null) {
            tailFormat.release();
            tailFormat = null;
        }
  }

}
