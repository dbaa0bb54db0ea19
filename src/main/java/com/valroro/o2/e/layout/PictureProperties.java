/*
 * Mutable holder for a picture's shape, crop offsets, scale percentages, image bytes and image
 * type, which reset returns to defaults so one instance can be reused.
 */
package com.valroro.o2.e.layout;

import com.valroro.o2.xml.FormatConstants;

public class PictureProperties {
  public ShapeInfo shape;
  public int cropLeft;
  public int cropTop;
  public int scaleX;
  public int scaleY;
  public byte[] imageData;
  public FormatConstants.ImageType imageType = FormatConstants.ImageType._it_png;
  public int kind;

  /**
   * Restores scale to 100 and crop to 0, and sets the type back to PNG. It drops the image bytes
   * and shape, but leaves kind as it is.
   */
  public void reset() {
    this.scaleX = 100;
    this.scaleY = 100;
    this.cropLeft = 0;
    this.cropTop = 0;
    this.imageType = FormatConstants.ImageType._it_png;
    this.imageData = null;
    this.shape = null;
  }
}
