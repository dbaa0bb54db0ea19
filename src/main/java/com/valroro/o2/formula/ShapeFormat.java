/*
 * Carries twelve independent boolean formatting flags with plain getters and setters, all false on
 * creation, and copyTo copies every one into another instance; FlaggedRecord holds one as its
 * flags object.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class ShapeFormat extends RefCounted {

  protected boolean bold;
  protected boolean italic;
  protected boolean underline;
  protected boolean strike;
  protected boolean shadow;
  protected boolean outline;
  protected boolean hidden;
  protected boolean locked;
  protected boolean wrapText;
  protected boolean shrinkToFit;
  protected boolean centered;
  protected boolean rotated;

  /**
   * Each flag starts false, so a new format has no formatting switched on.
   */
  public ShapeFormat() {
    bold = false;
    italic = false;
    underline = false;
    strike = false;
    shadow = false;
    outline = false;
    hidden = false;
    locked = false;
    wrapText = false;
    shrinkToFit = false;
    centered = false;
    rotated = false;
  }

  /**
   * Copies the twelve flags one by one through the target's setters; other must be non-null, and a
   * newly added flag has to be added here too or copies will drop it.
   */
  public void copyTo(ShapeFormat other) {
    other.setBold(getBold());
    other.setItalic(getItalic());
    other.setUnderline(getUnderline());
    other.setStrike(getStrike());
    other.setShadow(getShadow());
    other.setOutline(getOutline());
    other.setHidden(getHidden());
    other.setLocked(getLocked());
    other.setWrapText(getWrapText());
    other.setShrinkToFit(getShrinkToFit());
    other.setCentered(getCentered());
    other.setRotated(getRotated());
  }

  public void setBold(boolean bold) {
    this.bold = bold;
  }

  public boolean getBold() {
    return bold;
  }

  public void setItalic(boolean italic) {
    this.italic = italic;
  }

  public boolean getItalic() {
    return italic;
  }

  public void setUnderline(boolean underline) {
    this.underline = underline;
  }

  public void setStrike(boolean strike) {
    this.strike = strike;
  }

  public boolean getUnderline() {
    return underline;
  }

  public boolean getStrike() {
    return strike;
  }

  public void setShadow(boolean shadow) {
    this.shadow = shadow;
  }

  public boolean getShadow() {
    return shadow;
  }

  /**
   * A plain flag here, unlike the outline of DrawingAnchor, which is a PrintOptions object.
   */
  public void setOutline(boolean outline) {
    this.outline = outline;
  }

  public boolean getOutline() {
    return outline;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean getHidden() {
    return hidden;
  }

  /**
   * Separate from DrawingAnchor's own locked field; copying an anchor does not touch this value.
   */
  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public boolean getLocked() {
    return locked;
  }

  public void setWrapText(boolean wrap) {
    this.wrapText = wrap;
  }

  public boolean getWrapText() {
    return wrapText;
  }

  public void setShrinkToFit(boolean shrink) {
    this.shrinkToFit = shrink;
  }

  public boolean getShrinkToFit() {
    return shrinkToFit;
  }

  public void setCentered(boolean centered) {
    this.centered = centered;
  }

  public void setRotated(boolean rotated) {
    this.rotated = rotated;
  }

  /**
   * Nothing to release, since every field is a primitive boolean.
   */
  @Override
  public void onDealloc() {
  }

  public boolean getCentered() {
    return centered;
  }

  public boolean getRotated() {
    return rotated;
  }

}
