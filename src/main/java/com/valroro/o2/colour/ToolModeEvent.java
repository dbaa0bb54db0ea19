package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;

/**
 * A change to the tool mode has been invoked by some component.
 *
 */
public class ToolModeEvent extends BusEvent<ToolModeEvent.ToolMode> {
  public enum ToolMode {
    HIDE,
    TEXT_INSERT,
    TEXT_SELECTION,
    IMAGE,
    SHAPE,
    TABLE,
    CHART
  }

  /**
   * The mode is carried as the action.
   */
  public ToolModeEvent(ToolMode state) {
    super(state);
  }
}
