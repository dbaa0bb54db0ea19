/*
 * Bus event pairing a line style with a kind, whose enum holds only NORMAL.
 */
package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.xml.FormatConstants;

/**
 * Pass through events for line styling.
 *
 */
public class TypedStyleEvent extends BusEvent<EventAction> {
  public enum Kind {
    NORMAL,
  }

  public final TypedStyleEvent.Kind type;
  public final FormatConstants.LineStyle style;

  public TypedStyleEvent(
    EventAction action,
    TypedStyleEvent.Kind type,
    FormatConstants.LineStyle style
  ) {
    super(action);
    this.type = type;
    this.style = style;
  }

  @Override
  public String toString() {
    StringBuilder result = describe();
    if (null != type) {
      result.append("::type=").append(type);
    }
    // type is skipped when null, but style is dereferenced unconditionally, so toString needs a
    // non-null style. Its code is printed in hex.
    result.append("::style=")
      .append(Integer.toHexString(style.getCode()));
    return result.toString();
  }
}
