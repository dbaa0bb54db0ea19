/*
 * Carries style settings for selected shapes: opacity, border colour, width and style, a z-order
 * move, peer count, wrap type and vertical alignment.
 */
package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.xml.FormatConstants;

/**
 * A change to the style of a set of selected shapes.
 */
public class ShapeStyleEvent extends BusEvent<EventAction> {
  public enum ShapeAction {
    CREATE,
  }

  public enum ZOrderAction {
    _z_order_move_forward,
    _z_order_move_backward,
    _z_order_move_to_front,
    _z_order_move_to_back,
  }

  public final Float opacity;
  public final Integer borderColour;
  public final Float borderWidth;
  public final FormatConstants.LineStyle borderStyle;
  public final ZOrderAction zOrder;
  public final Integer peerCount;
  public final Integer wrapType;
  public final FormatConstants.VerticalAnchor alignment;

  /**
   * Fills defaults: opacity 1, border colour and width 0, no border style or z-order (null), peer
   * count 0, wrap type 1 and a middle vertical anchor.
   */
  public ShapeStyleEvent(EventAction action) {
    super(action);
    opacity = 1.f;
    borderColour = 0;
    borderWidth = 0.f;
    borderStyle = null;
    zOrder = null;
    peerCount = 0;
    wrapType = 1;
    alignment = FormatConstants.VerticalAnchor._etat_middle;
  }

  public ShapeStyleEvent(
    EventAction action,
    Float opacity,
    Integer borderColour,
    Float borderWidth,
    FormatConstants.LineStyle border,
    ZOrderAction zOrder,
    Integer siblingCount,
    Integer wrapType,
    FormatConstants.VerticalAnchor alignment
  ) {
    super(action);
    this.opacity = opacity;
    this.borderColour = borderColour;
    this.borderWidth = borderWidth;
    this.borderStyle = border;
    this.zOrder = zOrder;
    // The siblingCount argument is stored as peerCount. Any argument may be null, and toString
    // then omits that field.
    peerCount = siblingCount;
    this.wrapType = wrapType;
    this.alignment = alignment;
  }

  /**
   * Appends key=value for each checked field that is non-null; alignment is never printed. With
   * the one-argument constructor this yields opacity=1.0, border_colour=0, border_width=0.0,
   * peer_count=0 and wrap_type=1.
   */
  @Override
  public String toString() {
    StringBuilder result = describe();
    if (null != opacity) {
      result.append("::opacity=").append(opacity);
    }
    if (null != borderColour) {
      result.append("::border_colour=").append(borderColour);
    }
    if (null != borderWidth) {
      result.append("::border_width=").append(borderWidth);
    }
    if (null != borderStyle) {
      result.append("::border_style=").append(borderStyle);
    }
    if (null != zOrder) {
      result.append("::z_order=").append(zOrder);
    }
    if (null != peerCount) {
      result.append("::peer_count=").append(peerCount);
    }
    if (null != wrapType) {
      result.append("::wrap_type=").append(wrapType);
    }
    return result.toString();
  }
}
