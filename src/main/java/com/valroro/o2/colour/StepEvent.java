package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;

/**
 * An event to increment or decrement a value.
 *
 */
public class StepEvent extends BusEvent<StepEvent.StepDirection> {
  public enum StepDirection {
    INCREMENT,
    DECREMENT
  }

  /**
   * Built with a null action, so subclasses must supply any state through fields.
   */
  public Boolean value;

  protected StepEvent() {
    super(null);
  }
}
