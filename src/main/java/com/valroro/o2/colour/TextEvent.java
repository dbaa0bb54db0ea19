package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;

/**
 * Event with a textual code and optional Java string.
 *
 */
public class TextEvent extends BusEvent<EventAction> {
  public String text;

  /**
   * Leaves text null.
   */
  public TextEvent(EventAction action) {
    super(action);
  }

  public TextEvent(
    EventAction action,
    String text
  ) {
    super(action);
    this.text = text;
  }
}
