/*
 * One section of a number format: a label, a colour index, and a comparison against a threshold
 * that decides whether a numeric value falls in this section. FormatSet asks matches and
 * getOperator to choose a section, then reads its label and colour.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.ComparisonOperator;

public class FormatCondition extends RefCounted
{
  protected TextString label = null;
  /**
   * Same value FormatSet.colorIndexFor returns when no section gives a colour.
   */
  protected int colorIndex = 0xffffff00;
  protected ComparisonOperator operator = ComparisonOperator._nfo_none;
  protected double threshold = 0.0;

  public FormatCondition( TextString label, int colorIndex, ComparisonOperator operator, double threshold )
  {
    // The label is stored without a retain, so the condition takes over the caller's reference,
    // which onDealloc releases.
    this.label = label;
    this.colorIndex = colorIndex;
    this.operator = operator;
    this.threshold = threshold;
  }

  public TextString getLabel(){ return label; }

  /**
   * Operators outside this switch, such as _nfo_text, fall to the default and give false, so a
   * text section never matches a number. Example: _nfo_greater_than with threshold 0 rejects 0 but
   * _nfo_greater_than_or_equal accepts it.
   */
  public boolean matches( double value )
  {
    switch (operator)
    {
    case _nfo_greater_than:
      return value > threshold;
    case _nfo_less_than:
      return value < threshold;
    case _nfo_greater_than_or_equal:
      return value >= threshold;
    case _nfo_less_than_or_equal:
      return value <= threshold;
    case _nfo_equal:
      return value == threshold;
    case _nfo_not_equal:
      return value != threshold;
    case _nfo_none:
      return true;
    default: // no match
      break;
    }
    return false;
  }

  public int getColorIndex(){ return colorIndex; }

  public ComparisonOperator getOperator(){ return operator; }

  /** Releases the owned label. */
  @Override public void onDealloc()
  {
    if ( label != null ) { label.release(); label = null; }
  }

}
