package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;

/**
 * Describes a selected range by its start and end.
 */
public class SelectionEvent extends BusEvent<SelectionEvent.SelectAction> {
  public enum SelectAction {
    SELECT
  }

  public int start;

  public int end;

  /**
   * Built with a null action; start and end are set afterwards.
   */
  protected SelectionEvent() {
    super(null);
  }
}
