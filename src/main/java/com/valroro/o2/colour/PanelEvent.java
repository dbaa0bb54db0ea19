/*
 * Bus event that shows, changes, dismisses or refreshes a panel, identified only by its action.
 */
package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;

/**
 * Shows, changes, dismisses or refreshes a panel.
 *
 */
public class PanelEvent extends BusEvent<PanelEvent.PanelAction> {
  public enum PanelAction {
    SHOW,
    CHANGED,
    DISMISS,
    REFRESH,
  }

  /**
   * Shared preallocated instances for SHOW, DISMISS and REFRESH. There is no shared CHANGED
   * instance.
   */
  public static final PanelEvent showEvent = new PanelEvent(PanelAction.SHOW);
  public static final PanelEvent dismissEvent = new PanelEvent(PanelAction.DISMISS);
  public static final PanelEvent refreshEvent = new PanelEvent(PanelAction.REFRESH);

  public PanelEvent(PanelAction action) {
    super(action);
  }
}
