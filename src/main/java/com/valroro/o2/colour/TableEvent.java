/*
 * Bus event carrying a table's style state inside a ParagraphStyle, or null when built from the
 * action alone.
 */
package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;
import com.valroro.utils.DrawUtils;
import com.valroro.wordprocessor.ParagraphStyle;

/**
 * Event carrying the style state of a table.
 *
 */
public class TableEvent extends BusEvent<EventAction> {
  public final ParagraphStyle table;

  public TableEvent(EventAction action) {
    this(action, (ParagraphStyle) null);
  }

  public TableEvent(
      EventAction action,
      ParagraphStyle styledText
  ) {
    super(action);
    this.table = styledText;
  }

  @Override
  public String toString() {
    StringBuilder result = describe();

    // toString reads three pairs of ParagraphStyle fields, labelled header columns, header rows
    // and footer rows. Each pair is an indent value followed by a format turned into a colour by
    // DrawUtils.toColour and printed in hex after '#'.
    if (null != table) {
      int headerColsColor = DrawUtils.toColour(table.bulletFormat);
      result.append("::headerCols=").append(table.firstLineIndent)
          .append(" #").append(Integer.toHexString(headerColsColor));

      int headerRowsColor = DrawUtils.toColour(table.fontFormat);
      result.append("::headerRows=").append(table.leftIndent)
          .append(" #").append(Integer.toHexString(headerRowsColor));

      int footerRowsColor = DrawUtils.toColour(table.borderFormat);
      result.append("::footerRows=").append(table.rightIndent)
          .append(" #").append(Integer.toHexString(footerRowsColor));
    }
    return result.toString();
  }
}
