/*
 * Bus event carrying requested arrowhead types for the start and end of a line; either may be
 * null.
 */
package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.xml.FormatConstants;

/**
 * A change to the start and end styles of a line has been requested.
 *
 */
public class StyleRangeEvent extends BusEvent<EventAction> {
  public final FormatConstants.ArrowheadType startStyle;
  public final FormatConstants.ArrowheadType endStyle;

  public StyleRangeEvent(
    EventAction action,
    FormatConstants.ArrowheadType startStyle,
    FormatConstants.ArrowheadType endStyle
  ) {
    super(action);
    this.startStyle = startStyle;
    this.endStyle = endStyle;
  }

  /**
   * Each non-null arrowhead is printed as its numeric code in hexadecimal rather than its enum
   * name, so a code of 26 appears as 1a.
   */
  @Override
  public String toString() {
    StringBuilder result = describe();
    if (null != startStyle) {
      result.append("::start_style=")
        .append(Integer.toHexString(startStyle.getCode()));
    }
    if (null != endStyle) {
      result.append("::end_style=")
        .append(Integer.toHexString(endStyle.getCode()));
    }
    return result.toString();
  }
}
