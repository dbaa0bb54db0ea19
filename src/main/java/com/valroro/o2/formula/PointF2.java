/*
 * Reference-counted pair of x and y float coordinates.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class PointF2 extends RefCounted {
  public float x = 0.0f;
  public float y = 0.0f;

  public PointF2(float x, float y) {
    this.x = x;
    this.y = y;
  }
}
