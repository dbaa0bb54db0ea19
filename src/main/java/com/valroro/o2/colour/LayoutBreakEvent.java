package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;

/**
 * Event carrying the type of a layout break.
 *
 */
public class LayoutBreakEvent extends BusEvent<LayoutBreakEvent.BreakType> {
  /**
   * Types of break operations.
   */
  public enum BreakType {
    TAB,
    TAB_STOP,
    COLUMN,
    PAGE,
    SECTION_CONTINUOUS,
    SECTION_NEXT_PAGE
  }

  /**
   * The break type is the event's action, and there is no other payload.
   */
  public LayoutBreakEvent(BreakType action) {
    super(action);
  }
}
