/*
 * Extends the nested token with two doubles and a flag that are serialized right after the base
 * token's bytes. readFrom and writeTo move through the buffer in the same order, little-endian
 * double, double, then one byte, advancing the shared position holder after each. getSize adds the
 * matching 17 bytes to the base size. getNested builds a new record on the same operand and fills
 * it through copyTo.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Adds two doubles (a width and a height, e.g. a page size) and a flag after the base token: 8 + 8 + 1 = 17 extra bytes.
 */
public class DoubleRecord extends NestedTokenPtg {
  public double first = 0.0;
  public double second = 0.0;
  public boolean enabled = false;

  public DoubleRecord (RefCounted operand)
  { super(operand);
    // A new record starts enabled with both values zero.
    enabled = true;
    first = 0.0;
    second = 0.0;
  }

  public double getWidth()
  { return first; }

  @Override
  public void onDealloc()
  {

  }

  @Override
  public int getSize (DocumentState context)
  { return super.getSize(context) + 8 + 8 + 1; }

  public void setFirst (double val)
  { first = val; }

  /**
   * lhsData must be a DoubleRecord, or the casts below throw; the base fields are copied first.
   */
  @Override
  public void copyTo (NestedTokenPtg lhsData)
  { super.copyTo(lhsData);
    ((DoubleRecord) (lhsData)).first = first;
    ((DoubleRecord) (lhsData)).second = second;
    ((DoubleRecord) (lhsData)).enabled = enabled;
  }

  @Override
  public void readFrom (byte[] buf, IntHolder ref, DocumentState context)
  { super.readFrom(buf, ref, context);
    // Each value is read at the holder's current offset before the offset advances, so the base
    // token must leave the holder just past its own bytes; if it leaves 10, first spans 10 to 17,
    // second 18 to 25, the flag sits at 26 and the holder ends at 27.
    first = ByteBuffer.wrap(buf, ref.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
    if (ref != null) ref.setValue(ref.getValue() + 8);
    second = ByteBuffer.wrap(buf, ref.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
    if (ref != null) ref.setValue(ref.getValue() + 8);
    // Any nonzero byte reads as enabled.
    enabled = (buf[ref.getValue()] != 0);
    if (ref != null) ref.setValue(ref.getValue() + 1);
  }

  @Override
  public NestedTokenPtg getNested()
  { final NestedTokenPtg duplicate = new DoubleRecord (operand);
    copyTo(duplicate);
    return duplicate;
  }

  public double getHeight()
  { return second; }

  public void setSecond (double val)
  { second = val; }

  @Override
  public void writeTo (byte[] buf, IntHolder ref, DocumentState context)
  { super.writeTo(buf, ref, context);
    ByteBuffer.wrap(buf, ref.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(first);
    if (ref != null) ref.setValue(ref.getValue() + 8);
    ByteBuffer.wrap(buf, ref.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(second);
    if (ref != null) ref.setValue(ref.getValue() + 8);
    // The flag is stored as 1 or 0, which readFrom turns back into the same boolean.
    buf[ref.getValue()] = ((byte) ((enabled) ? 1 : 0));
    if (ref != null) ref.setValue(ref.getValue() + 1);
  }
}
