/*
 * Holds sixteen frame settings (enabled flag, drop-cap type, positions, margins, wrap settings,
 * alignments and z-order) and moves them to and from a fixed 61-byte little-endian block. readFrom
 * and writeTo visit the fields in the same order as copyTo and advance a shared IntHolder offset,
 * so after either call the offset sits just past the block. duplicate builds an independent copy
 * through copyTo, and getSerializedSize reports the block length a caller must have available
 * before writeTo or readFrom.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FrameRecord extends RefCounted {

  /**
   * Field initialisers are the defaults: page-relative on both axes, auto height rule, wrap
   * around, no alignment, z-order 1 and zero for every distance.
   */
  protected boolean enabled = false;
  protected DocFormatTypes.DropCapType ddeType = DocFormatTypes.DropCapType._ddct_none;
  protected double leftPos = 0.0;
  protected DocFormatTypes.HorizontalPositionRelativeTo horizontalRelativeTo = DocFormatTypes.HorizontalPositionRelativeTo._dtp_horz_position_page;
  protected DocFormatTypes.HeightRule fitType = DocFormatTypes.HeightRule._dhrt_auto;
  protected double spacing = 0.0;
  protected int zOrder = 1;
  protected DocFormatTypes.VerticalPositionRelativeTo verticalRelativeTo = DocFormatTypes.VerticalPositionRelativeTo._dtp_vert_position_page;
  protected double topMargin = 0.0;
  protected boolean wrapFlag = false;
  protected double bottomMargin = 0.0;
  protected DocFormatTypes.FrameWrapType wrapMode = DocFormatTypes.FrameWrapType._dwt_around;
  protected double rightMargin = 0.0;
  protected DocFormatTypes.HorizontalPositionAlignment horizontalPosition = DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_none;
  protected double verticalPos = 0.0;
  protected DocFormatTypes.VerticalPositionAlignment verticalAlign = DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_none;

  public void setLeftPos(double leftPos) {
    this.leftPos = leftPos;
  }

  public void setZOrder(int order) {
    this.zOrder = order;
  }

  public void setDdeType(DocFormatTypes.DropCapType ddeType) {
    this.ddeType = ddeType;
  }

  public void setFitType(DocFormatTypes.HeightRule fitType) {
    this.fitType = fitType;
  }

  public void setWrapMode(DocFormatTypes.FrameWrapType mode) {
    this.wrapMode = mode;
  }

  public void setHorizontalPosition(DocFormatTypes.HorizontalPositionAlignment position) {
    this.horizontalPosition = position;
  }

  public void setHorizontalRelative(DocFormatTypes.HorizontalPositionRelativeTo relativeTo) {
    this.horizontalRelativeTo = relativeTo;
  }

  public void setVerticalAlign(DocFormatTypes.VerticalPositionAlignment alignment) {
    this.verticalAlign = alignment;
  }

  public void setVerticalRelative(DocFormatTypes.VerticalPositionRelativeTo relativeTo) {
    this.verticalRelativeTo = relativeTo;
  }

  /**
   * Copies all sixteen fields in serialized order; every value is a number, flag or enum constant,
   * so no mutable object is shared with the target.
   */
  public void copyTo(FrameRecord other) {
    other.setEnabled(isEnabled());
    other.setDdeType(getDdeType());
    other.setLeftPos(getLeftPos());
    other.setHorizontalRelative(getHorizontalRelative());
    other.setFitType(getFitType());
    other.setSpacing(getSpacing());
    other.setZOrder(getZOrder());
    other.setVerticalRelative(getVerticalRelative());
    other.setTopMargin(getTopMargin());
    other.setWrapFlag(isWrapFlag());
    other.setBottomMargin(getBottomMargin());
    other.setWrapMode(getWrapMode());
    other.setRightMargin(getRightMargin());
    other.setHorizontalPosition(getHorizontalPosition());
    other.setVerticalPos(getVerticalPos());
    other.setVerticalAlign(getVerticalAlign());
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  // Reads the record as little-endian fields at the offset and advances the offset past them.
  public void readFrom(byte[] buf, IntHolder offset, DocumentState state) {
    // buf must hold 61 bytes from the offset; a shorter buffer throws part way through, after the
    // fields read so far have already been set, and any nonzero byte counts as true for the two
    // flags.
    setEnabled(buf[offset.getValue()] != 0);
    if (offset != null) offset.setValue(offset.getValue() + 1);
    // Enum bytes are passed signed to fromValue, so a stored byte of 0x80 or above arrives as a
    // negative number.
    setDdeType(DocFormatTypes.DropCapType.fromValue(buf[offset.getValue()]));
    if (offset != null) offset.setValue(offset.getValue() + 1);
    // wrap sets the buffer's position to the offset and its limit 8 bytes on, so the relative
    // getDouble reads exactly those bytes in little-endian order.
    double leftPos = ByteBuffer.wrap(buf, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
    if (offset != null) offset.setValue(offset.getValue() + 8);
    setLeftPos(leftPos);
    setHorizontalRelative(DocFormatTypes.HorizontalPositionRelativeTo.fromValue(buf[offset.getValue()]));
    if (offset != null) offset.setValue(offset.getValue() + 1);
    setFitType(DocFormatTypes.HeightRule.fromValue(buf[offset.getValue()]));
    if (offset != null) offset.setValue(offset.getValue() + 1);
    double spacing = ByteBuffer.wrap(buf, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
    if (offset != null) offset.setValue(offset.getValue() + 8);
    setSpacing(spacing);
    // Assembles four little-endian bytes into an int, e.g. 02 01 00 00 gives 258 and FF FF FF FF
    // gives -1, since the top byte shifted by 24 sets the sign bit.
    int zOrder = (buf[offset.getValue()] & 0xff) + ((buf[offset.getValue() + 1] & 0xff) << 8) + ((buf[offset.getValue() + 2] & 0xff) << 16) + ((buf[offset.getValue() + 3] & 0xff) << 24);
    if (offset != null) offset.setValue(offset.getValue() + 4);
    setZOrder(zOrder);
    setVerticalRelative(DocFormatTypes.VerticalPositionRelativeTo.fromValue(buf[offset.getValue()]));
    if (offset != null) offset.setValue(offset.getValue() + 1);
    double topMargin = ByteBuffer.wrap(buf, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
    if (offset != null) offset.setValue(offset.getValue() + 8);
    setTopMargin(topMargin);
    setWrapFlag(buf[offset.getValue()] != 0);
    if (offset != null) offset.setValue(offset.getValue() + 1);
    double bottomMargin = ByteBuffer.wrap(buf, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
    if (offset != null) offset.setValue(offset.getValue() + 8);
    setBottomMargin(bottomMargin);
    setWrapMode(DocFormatTypes.FrameWrapType.fromValue(buf[offset.getValue()]));
    if (offset != null) offset.setValue(offset.getValue() + 1);
    double rightMargin = ByteBuffer.wrap(buf, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
    if (offset != null) offset.setValue(offset.getValue() + 8);
    setRightMargin(rightMargin);
    setHorizontalPosition(DocFormatTypes.HorizontalPositionAlignment.fromValue(buf[offset.getValue()]));
    if (offset != null) offset.setValue(offset.getValue() + 1);
    double verticalPos = ByteBuffer.wrap(buf, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
    if (offset != null) offset.setValue(offset.getValue() + 8);
    setVerticalPos(verticalPos);
    setVerticalAlign(DocFormatTypes.VerticalPositionAlignment.fromValue(buf[offset.getValue()]));
    // The offset now stands 61 past where it started, matching getSerializedSize.
    if (offset != null) offset.setValue(offset.getValue() + 1);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public DocFormatTypes.DropCapType getDdeType() {
    return ddeType;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  public void setWrapFlag(boolean wrapFlag) {
    this.wrapFlag = wrapFlag;
  }

  // Writes the record in the layout read by readFrom and advances the offset past it.
  public void writeTo(byte[] buf, IntHolder offset, DocumentState state) {
    // buf needs 61 writable bytes from the offset, laid out by byte position: 0 enabled, 1
    // drop-cap type, 2-9 leftPos, 10 horizontal reference, 11 fit type, 12-19 spacing, 20-23
    // zOrder, 24 vertical reference, 25-32 topMargin, 33 wrap flag, 34-41 bottomMargin, 42 wrap
    // mode, 43-50 rightMargin, 51 horizontal position, 52-59 verticalPos, 60 vertical alignment.
    buf[offset.getValue()] = (byte) (isEnabled() ? 1 : 0);
    if (offset != null) offset.setValue(offset.getValue() + 1);
    // Enum values are narrowed to one byte by the cast, keeping only their low eight bits.
    buf[offset.getValue()] = (byte) getDdeType().getValue();
    if (offset != null) offset.setValue(offset.getValue() + 1);
    double leftPos = getLeftPos();
    ByteBuffer.wrap(buf, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(leftPos);
    if (offset != null) offset.setValue(offset.getValue() + 8);
    buf[offset.getValue()] = (byte) getHorizontalRelative().getValue();
    if (offset != null) offset.setValue(offset.getValue() + 1);
    buf[offset.getValue()] = (byte) getFitType().getValue();
    if (offset != null) offset.setValue(offset.getValue() + 1);
    double spacing = getSpacing();
    ByteBuffer.wrap(buf, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(spacing);
    if (offset != null) offset.setValue(offset.getValue() + 8);
    // Writes the int low byte first, e.g. 258 becomes 02 01 00 00, mirroring the assembly in
    // readFrom so any int, negatives included, round-trips.
    buf[offset.getValue()] = (byte)((getZOrder() & 0x000000FF) >>> 0);
    buf[offset.getValue() + 1] = (byte)((getZOrder() & 0x0000FF00) >>> 8);
    buf[offset.getValue() + 2] = (byte)((getZOrder() & 0x00FF0000) >>> 16);
    buf[offset.getValue() + 3] = (byte)((getZOrder() & 0xFF000000) >>> 24);
    if (offset != null) offset.setValue(offset.getValue() + 4);
    buf[offset.getValue()] = (byte) getVerticalRelative().getValue();
    if (offset != null) offset.setValue(offset.getValue() + 1);
    double topMargin = getTopMargin();
    ByteBuffer.wrap(buf, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(topMargin);
    if (offset != null) offset.setValue(offset.getValue() + 8);
    buf[offset.getValue()] = (byte) (isWrapFlag() ? 1 : 0);
    if (offset != null) offset.setValue(offset.getValue() + 1);
    double bottomMargin = getBottomMargin();
    ByteBuffer.wrap(buf, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(bottomMargin);
    if (offset != null) offset.setValue(offset.getValue() + 8);
    buf[offset.getValue()] = (byte) getWrapMode().getValue();
    if (offset != null) offset.setValue(offset.getValue() + 1);
    double rightMargin = getRightMargin();
    ByteBuffer.wrap(buf, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(rightMargin);
    if (offset != null) offset.setValue(offset.getValue() + 8);
    buf[offset.getValue()] = (byte) getHorizontalPosition().getValue();
    if (offset != null) offset.setValue(offset.getValue() + 1);
    double verticalPos = getVerticalPos();
    ByteBuffer.wrap(buf, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(verticalPos);
    if (offset != null) offset.setValue(offset.getValue() + 8);
    buf[offset.getValue()] = (byte) getVerticalAlign().getValue();
    if (offset != null) offset.setValue(offset.getValue() + 1);
  }

  public void setTopMargin(double topMargin) {
    this.topMargin = topMargin;
  }

  public double getLeftPos() {
    return leftPos;
  }

  public void setBottomMargin(double bottomMargin) {
    this.bottomMargin = bottomMargin;
  }

  public DocFormatTypes.HorizontalPositionRelativeTo getHorizontalRelative() {
    return horizontalRelativeTo;
  }

  public void setRightMargin(double rightMargin) {
    this.rightMargin = rightMargin;
  }

  public DocFormatTypes.HeightRule getFitType() {
    return fitType;
  }

  public void setVerticalPos(double verticalPos) {
    this.verticalPos = verticalPos;
  }

  public double getSpacing() {
    return spacing;
  }

  public int getZOrder() {
    return zOrder;
  }

  public DocFormatTypes.VerticalPositionRelativeTo getVerticalRelative() {
    return verticalRelativeTo;
  }

  public double getTopMargin() {
    return topMargin;
  }

  public boolean isWrapFlag() {
    return wrapFlag;
  }

  /**
   * Nothing to release: every field is a primitive or an enum constant.
   */
  @Override
  public void onDealloc() {
  }

  public double getBottomMargin() {
    return bottomMargin;
  }

  public DocFormatTypes.FrameWrapType getWrapMode() {
    return wrapMode;
  }

  public double getRightMargin() {
    return rightMargin;
  }

  public DocFormatTypes.HorizontalPositionAlignment getHorizontalPosition() {
    return horizontalPosition;
  }

  public double getVerticalPos() {
    return verticalPos;
  }

  public DocFormatTypes.VerticalPositionAlignment getVerticalAlign() {
    return verticalAlign;
  }

  /**
   * Returns a new record with every field copied, independent of this one since all fields are
   * values.
   */
  public FrameRecord duplicate() {
    FrameRecord copy = new FrameRecord();
    copyTo(copy);
    return copy;
  }

  /**
   * Fixed at 61: six 8-byte doubles (48), one 4-byte int (4) and nine single bytes (9), the exact
   * count writeTo fills and readFrom consumes.
   */
  public int getSerializedSize() {
    return 61;
  }

}
