/*
 * Supplies a BorderSet: with no cell it reuses the style's builder, otherwise it builds one from
 * the cell's merged style and installs it in the style.
 */
package com.valroro.o2.formula;

class ResultFactory
  extends StyleAction
{
  public ResultFactory() {}
  
  public BorderSet create(Cell cell, MutableCellStyle style)
  {
    BorderSet styleBorder = null;
    if (cell == null)
    {
      styleBorder = style.borderBuilder();
    }
    else
    {
      QuadStyle mergedStyle = cell.getMergedStyle();
      if (mergedStyle != null) {
        styleBorder = new BorderSet(mergedStyle);
      } else {
        styleBorder = new BorderSet();
      }
      if (mergedStyle != null) {
        mergedStyle.release();
      }
      style.setBorderBuilder(styleBorder);
      // Released once the style holds it, so the caller does not own the returned set.
      styleBorder.release();
    }
    return styleBorder;
  }
  
  public ResultFactory duplicate()
  {
    return null;
  }
  
  @Override
  public void onDealloc() {}
}
