package com.valroro.o2.colour;

import android.net.Uri;

import com.valroro.collect.ByteBuilder;
import com.valroro.eventbus.BusEvent;

/**
 * An image event carrying either a Uri or image data.
 *
 */
public class ImageEvent extends BusEvent<ImageEvent.ImageAction> {
  public enum ImageAction {
    SELECT_IMAGE,
    SELECTED_IMAGE,
    SELECT_BACKGROUND,
    SELECTED_BACKGROUND,
    DATA_LOADED,
  }

  /**
   * At most one of uri and imageData is set; the other is null. The action-only constructor sets
   * both to null.
   */
  public final Uri uri;
  public final ByteBuilder imageData;

  /**
   * Used for acceptable event types that do not require a payload.
   * @param action the event action type
   */
  public ImageEvent(ImageAction action) {
    this(action, (Uri) null);
  }

  public ImageEvent(ImageAction action, Uri uri) {
    super(action);
    this.uri = uri;
    this.imageData = null;
  }

  public ImageEvent(ImageAction action, ByteBuilder data) {
    super(action);
    this.uri = null;
    this.imageData = data;
  }
}
