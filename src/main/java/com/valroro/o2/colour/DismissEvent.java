/*
 * Bus event for dismissal; its protected constructor passes a null action.
 */
package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;

/**
 * Hide objects from view.
 *
 */
public class DismissEvent extends BusEvent<DismissEvent.DismissAction> {
  public enum DismissAction {
    DISMISS,
  }

  protected DismissEvent() {
    super(null);
  }
}
