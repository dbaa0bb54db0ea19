/*
 * Describes a gradient as a spread style, an angle, an origin position, a list of color stops kept
 * sorted by offset, and two flags. addStop keeps the stop order and merges equal offsets, and
 * copyTo rebuilds stops in a destination through that same call. readFrom and writeTo share one
 * layout: style, angle, origin, a 16-bit stop count, the stops, then the rotate flag; the reversed
 * flag is not part of it. onDealloc clears and releases the stop vector and sets stops to null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.ObjectList;
import com.valroro.o2.formula.PresentationTypes.GradientStyle;
import com.valroro.o2.formula.PresentationTypes.TextPosition;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.Angles;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class GradientFill extends DrawObject {
  public GradientStyle spreadMethod = GradientStyle._gs_linear;
  public double angle = 0.0;
  public TextPosition origin = TextPosition._gdt_upper_left;
  public ObjectVector stops = null;
  public boolean rotateWithShape = false;
  public boolean reversed = false;

  public GradientFill(Fill fill) {
    super(fill);
    reset();
  }


  public GradientFill() {
    super(null);
    reset();
  }


  /**
   * Both constructors run this, so rotateWithShape starts true even though its field initializer
   * is false.
   */
  public void reset() {
    spreadMethod = GradientStyle._gs_linear;
    angle = 0.0;
    origin = TextPosition._gdt_upper_left;
    stops = BinaryIo.createCleared();
    rotateWithShape = true;
    reversed = false;
  }


  public void updateAngle(double angle) {
    setAngle(angle);
  }


  @Override
  public DrawObject copy() {
    GradientFill gradient = new GradientFill();
    this.copyTo(gradient);
    return gradient;
  }


  // Stops stay sorted by offset; an existing stop at the same offset is overwritten.
  public void addStop(double offset, int color) {
    int count = BinaryIo.countOf(stops);
    GradientStop stop = null;
    for (int index = 0; index < count; ++index) {
      GradientStop current = (GradientStop) BinaryIo.itemAt2(stops, index);
      // A positive result means the current stop lies past the new offset, so the new stop goes in
      // before it. Example with stops at 0.0, 0.5 and 1.0: adding 0.25 inserts at index 1, and
      // adding 0.5 reuses the middle stop and only changes its color.
      int post = BinaryIo.compareNumbers(current.getOffset(), offset);
      if (post == 0) {
        stop = current;
        break;
      }

      if (post > 0) {
        stop = new GradientStop();
        BinaryIo.insertItem(stops, stop, index, false);
        break;
      }

    }

    // No stop had an equal or larger offset, as when adding 1.5 to the list above, so the new stop
    // goes at the end.
    if (stop == null) {
      stop = new GradientStop();
      BinaryIo.insertItem(stops, stop, false);
    }

    stop.setOffset(offset);
    stop.setColor(color);
  }


  /**
   * Stops are added to whatever dest already holds, so an equal offset overwrites that stop rather
   * than duplicating it. The angle goes through setAngle and is normalized again.
   */
  public void copyTo(GradientFill dest) {
    dest.setSpreadMethod(spreadMethod);
    dest.updateAngle(angle);
    dest.origin = origin;
    int count = BinaryIo.countOf(stops);
    for (int index = 0; index < count; ++index) {
      GradientStop src = (GradientStop) BinaryIo.itemAt2(stops, index);
      dest.addStop(src.getOffset(), src.getColor());
    }
    dest.rotateWithShape = rotateWithShape;
    dest.reversed = reversed;
  }

  public void setSpreadMethod(GradientStyle method) {
    setSpreadMethodRaw(method);
  }

  public void setOrigin(TextPosition origin) {
    this.origin = origin;
  }

  public void setRotateWithShape(boolean flag) {
    rotateWithShape = flag;
  }

  public GradientStyle getSpreadMethod() {
    return spreadMethod;
  }


  /**
   * The count is an unsigned 16-bit char, and the loop index stays in that range. Stops are
   * appended in file order without sorting or merging, after any stops already present, and a stop
   * whose read failed is still appended. reversed is left unchanged.
   */
  @Override
  public boolean readFrom(LittleEndianReader input, DocumentState state) {
    spreadMethod = GradientStyle.fromValue(BinaryIo.readShort(input));
    angle = BinaryIo.cursorDouble(input);
    origin = TextPosition.fromValue(BinaryIo.readShort(input));
    char count = BinaryIo.readChar2(input);
    boolean success = true;
    for (int index = 0; index < count; index = (char) (index + 1)) {
      GradientStop stop = new GradientStop();
      success = success && stop.readFrom(input, state);
      BinaryIo.insertItem(stops, stop, false);
    }

    rotateWithShape = BinaryIo.hasCursorData(input);
    return success;
  }


  /**
   * Fields go out in readFrom order; the stop count is cast to char, so more than 65535 stops
   * would wrap.
   */
  @Override
  public boolean writeTo(PaddingWriter output, DocumentState state) {
    char tshortData = (char) spreadMethod.getValue();
    boolean success = BinaryIo.writeShort(output, (short) tshortData);
    success = success && BinaryIo.writeDouble(output, angle);
    tshortData = (char) origin.getValue();
    success = success && BinaryIo.writeShort(output, (short) tshortData);
    char stopCount = (char) BinaryIo.sizeOf(stops);
    success = success && BinaryIo.writeChar2(output, stopCount);
    int count = BinaryIo.countOf(stops);
    for (int index = 0; index < count; ++index) {
      GradientStop stop = (GradientStop) BinaryIo.itemAt2(stops, index);
      success = success && stop.writeTo(output, state);
    }

    return success && BinaryIo.writeBoolean(output, rotateWithShape);
  }


  public double getAngle() {
    return angle;
  }


  /**
   * Each angle stored through here, including in copyTo, is normalized by Angles.normalizeDegrees;
   * readFrom and direct field writes bypass it.
   */
  public void setAngle(double angle) {
    this.angle = Angles.normalizeDegrees(angle, false);
  }


  /**
   * Style, angle, origin, stop count and rotate flag must match, then each stop's color and offset
   * are compared pairwise in order. reversed is ignored, and null never matches.
   */
  public boolean matchesGradient(GradientFill other) {
    boolean result = (other != null);
    if (result) {
      result = result && (spreadMethod == other.spreadMethod);
      result = result && (angle == other.angle);
      result = result && (origin == other.origin);
      result = result && (BinaryIo.countOf(stops) == BinaryIo.countOf(other.stops));
      result = result && (rotateWithShape == other.rotateWithShape);
      if (result) {
        int count = BinaryIo.countOf(stops);
        int index2 = 0;
        for (int index = 0; index < count; ++index) {
          GradientStop stop = (GradientStop) BinaryIo.itemAt2(stops, index);
          GradientStop stop2 = (GradientStop) BinaryIo.itemAt(other.stops, index2);
          result = result && (stop.getColor() == stop2.getColor());
          result = result && (stop.getOffset() == stop2.getOffset());
          if (!result) {
            break;
          }

          ++index2;
        }

      }

    }

    return result;
  }


  public void setSpreadMethodRaw(GradientStyle method) {
    spreadMethod = method;
  }

  public ObjectList getStops() {
    return stops;
  }


  public void clearStops() {
    BinaryIo.clearAll(stops);
  }


  /**
   * Example: three stops give 14 + 3 × 12 + 1 = 51, using the GradientStop.getSize value of 12.
   */
  @Override
  public int getTypeId() {
    int result = 0;
    result = 14;
    result += (char) BinaryIo.sizeOf(stops) * GradientStop.getSize();
    result = result + 1;
    return result;
  }


  public TextPosition getOrigin() {
    return origin;
  }

  public boolean isRotateWithShape() {
    return rotateWithShape;
  }


  public void setReversed(boolean flag) {
    reversed = flag;
  }

  public boolean isReversed() {
    return reversed;
  }


  @Override
  public void onDealloc() {
    BinaryIo.clearAll(stops);
    ObjectVector stops = this.stops;
    if (stops != null) {
      stops.release();
      this.stops = null;
    }

  }
}
