/*
 * One gradient color stop: an int color, defaulting to 255, and a double offset, serialized as the
 * color followed by the offset. getSize returns 4 + 8 = 12, the per-stop figure that
 * GradientFill.getTypeId uses.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class GradientStop extends RefCounted {
  public int color = 255;
  public double offset = 0.0;

  public GradientStop() {
    color = 255;
    offset = 0.0;
  }

  public static int getSize() {
    int result = 0;
    result = 4;
    result = result + 8;
    return result;
  }

  public void setOffset(double value) {
    offset = value;
  }

  public void setColor(int value) {
    color = value;
  }

  public int getColor() {
    return color;
  }

  public double getOffset() {
    return offset;
  }

  /**
   * Always returns true, so a failed read is not reported from here.
   */
  public boolean readFrom(LittleEndianReader input, DocumentState state) {
    color = BinaryIo.cursorIntB(input);
    offset = BinaryIo.cursorDouble(input);
    return true;
  }

  public boolean writeTo(PaddingWriter output, DocumentState state) {
    boolean success = BinaryIo.isSeparatorAt(output, color);
    success = success && BinaryIo.writeDouble(output, offset);
    return success;
  }

  @Override
  public void onDealloc() {
  }

  public int getRgba() {
    return ColorUtils.ifRenderArgb(getColor());
  }
}
