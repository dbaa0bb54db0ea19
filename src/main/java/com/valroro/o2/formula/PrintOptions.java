/*
 * Keeps six on/off options for showing and printing gridlines and headings and for fitting output,
 * with copyTo copying all six into another instance; DrawingAnchor creates one of these when it
 * copies an outline onto an anchor that has none.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class PrintOptions extends RefCounted {

  protected boolean showGridlines;
  protected boolean showHeadings;
  protected boolean printGridlines;
  protected boolean printHeadings;
  protected boolean fitToWidth;
  protected boolean fitToPage;

  /**
   * Defaults: gridlines and headings shown on screen but not printed, fit to page on, fit to width
   * off.
   */
  public PrintOptions() {
    showGridlines = true;
    showHeadings = true;
    printGridlines = false;
    printHeadings = false;
    fitToWidth = false;
    fitToPage = true;
  }

  /**
   * other must be non-null; the values are written through its setters, so the two instances stay
   * separate afterwards.
   */
  public void copyTo(PrintOptions other) {
    other.setShowGridlines(isShowGridlines());
    other.setShowHeadings(isShowHeadings());
    other.setPrintGridlines(isPrintGridlines());
    other.setPrintHeadings(isPrintHeadings());
    other.setFitToWidth(isFitToWidth());
    other.setFitToPage(isFitToPage());
  }

  public void setShowGridlines(boolean show) {
    showGridlines = show;
  }

  public boolean isShowGridlines() {
    return showGridlines;
  }

  public void setShowHeadings(boolean headings) {
    showHeadings = headings;
  }

  public boolean isShowHeadings() {
    return showHeadings;
  }

  public void setPrintGridlines(boolean gridlines) {
    printGridlines = gridlines;
  }

  public void setPrintHeadings(boolean printHeadings) {
    this.printHeadings = printHeadings;
  }

  public boolean isPrintGridlines() {
    return printGridlines;
  }

  public void setFitToWidth(boolean fit) {
    fitToWidth = fit;
  }

  public boolean isPrintHeadings() {
    return printHeadings;
  }

  public void setFitToPage(boolean fit) {
    fitToPage = fit;
  }

  public boolean isFitToWidth() {
    return fitToWidth;
  }

  public boolean isFitToPage() {
    return fitToPage;
  }

  @Override
  public void onDealloc() {
  }

}
