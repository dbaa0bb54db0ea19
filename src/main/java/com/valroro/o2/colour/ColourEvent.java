package com.valroro.o2.colour;

import citrix.android.util.Log;
import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;

/**
 * A color change has taken place.
 *
 */
public class ColourEvent extends BusEvent<EventAction> {
  public enum ColourTarget {
    TEXT,
    TEXT_SHAPE,
    HIGHLIGHT,
    HIGHLIGHT_SHAPE,
    FILL,
    BORDER,
    BACKGROUND,
    HEADER_ROW,
    HEADER_COLUMN,
    FOOTER_ROW,
    UNKNOWN
  }

  public final ColourTarget type;
  public final int colour;
  /**
   * The static helpers always pass null here.
   */
  public final Boolean forceApply;

  public ColourEvent(
    EventAction action,
    ColourTarget type,
    int colour,
    Boolean forceApply
  ) {
    super(action);
    this.type = type;
    this.colour = colour;
    this.forceApply = forceApply;
  }

  /**
   * A color is about to change.
   *
   * @param type the target of the color apply
   * @param color the new color
   */
  public static void changeColour(ColourTarget type, int color) {
    // The event is posted before logging, so the log line comes after the bus has dispatched the
    // change.
    EventBus.getInstance().onEvent(new ColourEvent(EventAction.CHANGE, type, color, null));
    Log.d("ColourEvent", "changeColour: " + type + " #" + Integer.toHexString(color));
  }

  /**
   * A color has be change.
   *
   * @param type the target of the color apply
   * @param color the last color change
   */
  public static void colourChanged(ColourTarget type, int color) {
    EventBus.getInstance().onEvent(new ColourEvent(EventAction.CHANGED, type, color, null));
    Log.d("ColourEvent", "colourChanged: " + type + " #" + Integer.toHexString(color));
  }

  @Override
  public String toString() {
    StringBuilder result = describe();

    if (null != type) {
      result.append("::type=").append(type);
    }
    // The colour is always appended in hex, even when zero.
    result.append("::colour=")
      .append(Integer.toHexString(colour));
    return result.toString();
  }
}
