/*
 * Carries a requested font state change: the action plus face name, size and four style flags, all
 * nullable boxed values.
 */
package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;

/**
 * A update of font state has been requested.
 *
 */
public class FontChangeEvent extends BusEvent<EventAction> {
  public final String faceName;
  public final Integer size;
  public final Boolean bold, italic, underline, strikethrough;

  public FontChangeEvent(
    EventAction action,
    String faceName,
    Integer size,
    Boolean bold,
    Boolean italic,
    Boolean underline,
    Boolean strikethrough
  ) {
    super(action);
    this.faceName = faceName;
    this.size = size;
    this.bold = bold;
    this.italic = italic;
    this.underline = underline;
    this.strikethrough = strikethrough;
  }

  /**
   * Starts from describe() and appends a ::name=value segment only for each checked field that is
   * non-null. An event carrying only size 14 therefore prints the description followed by
   * ::size=14.
   */
  @Override
  public String toString() {
    StringBuilder builder = describe();
    if (null != faceName) {
      builder
        .append("::faceName=")
        .append(faceName);
    }
    if (null != size) {
      builder
        .append("::size=")
        .append(size);
    }
    if (null != bold) {
      builder
        .append("::bold=")
        .append(bold);
    }
    if (null != italic) {
      builder
        .append("::italic=")
        .append(italic);
    }
    if (null != underline) {
      builder
        .append("::underline=")
        .append(underline);
    }

    return builder.toString();
  }
}
