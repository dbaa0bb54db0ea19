package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;

/**
 * A message with a code and no data.
 *
 */
public class ClipboardEvent extends BusEvent<ClipboardEvent.ClipboardAction> {
  /**
   * The clipboard operation is the action itself.
   */
  public enum ClipboardAction {
    COPY,
    PASTE,
    CUT
  }

  public ClipboardEvent(ClipboardEvent.ClipboardAction action) {
    super(action);
  }
}
