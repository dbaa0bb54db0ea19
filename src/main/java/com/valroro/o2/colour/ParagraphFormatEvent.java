/*
 * Carries a requested paragraph format change. It holds alignment, list and indent flags, spacing,
 * column count, direction and keep settings, each nullable so toString prints only those that are
 * set. Alongside the immutable payload it holds one mutable flag, autoApply, which starts true.
 * applyToView and setAutoApply both adjust it and return this, so they can be chained after
 * construction.
 */
package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;
import com.valroro.notes.ShapeTextView;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.wordprocessor.CoreTextScrollView;

/**
 * A change to paragraph style state has been requested.
 *
 */
public class ParagraphFormatEvent extends BusEvent<EventAction> {
  /**
   * Mutable, unlike every other field. It is read through getAutoApply.
   */
  public boolean autoApply = true;

  public final PresentationTypes.TextAlignment alignment;
  public final Boolean bullets, numbers, indentLeft, indentRight;
  public final Float lineSpacing;
  public final Boolean keepLinesTogether;
  public final Float spaceBefore;
  public final Float spaceAfter;
  public final Integer columnCount;
  /**
   * Filled from the constructor parameter isRTL, and printed by toString under the key isRTL.
   */
  public final Boolean rightToLeft;
  public final Boolean keepWithNext;

  public ParagraphFormatEvent(
    EventAction action,
    PresentationTypes.TextAlignment alignment,
    Boolean bullets,
    Boolean numbers,
    Boolean indentLeft,
    Boolean indentRight,
    Float lineSpacing,
    Boolean keepLinesTogether,
    Float spaceBefore,
    Float spaceAfter,
    Integer columnCount,
    Boolean isRTL,
    Boolean keepWithNext
  ) {
    super(action);
    this.alignment = alignment;
    this.bullets = bullets;
    this.numbers = numbers;
    this.indentLeft = indentLeft;
    this.indentRight = indentRight;
    this.lineSpacing = lineSpacing;
    this.keepLinesTogether = keepLinesTogether;
    this.spaceBefore = spaceBefore;
    this.spaceAfter = spaceAfter;
    this.columnCount = columnCount;
    this.rightToLeft = isRTL;
    this.keepWithNext = keepWithNext;
  }

  /**
   * True only for a ShapeTextView. A null view is not an instance, so it yields false.
   */
  private static boolean isNotesView(
      CoreTextScrollView textView
  ) {
    return (textView instanceof ShapeTextView);
  }

  public ParagraphFormatEvent applyToView(
      CoreTextScrollView textView
  ) {
    // A ShapeTextView keeps the autoApply value already set; any other view, including null,
    // forces it back to true. Example: after setAutoApply(false), applying to a non-ShapeTextView
    // view makes it true again.
    autoApply =
        (isNotesView(textView)) ? autoApply : true;
    return this;
  }

  public ParagraphFormatEvent setAutoApply(
      boolean autoApply
  ) {
    this.autoApply = autoApply;
    return this;
  }

  public boolean getAutoApply() {
    return autoApply;
  }

  /**
   * Appends a segment for each checked field that is non-null; alignment appears under the key
   * align.
   */
  @Override
  public String toString() {
    StringBuilder builder = describe();
    if (null != alignment) {
      builder
          .append("::align=")
          .append(alignment);
    }
    if (null != bullets) {
      builder
        .append("::bullets=")
        .append(bullets);
    }
    if (null != numbers) {
      builder
        .append("::numbers=")
        .append(numbers);
    }
    if (null != indentLeft) {
      builder
        .append("::indentLeft=")
        .append(indentLeft);
    }
    if (null != indentRight) {
      builder
        .append("::indentRight=")
        .append(indentRight);
    }
    if (null != lineSpacing) {
      builder
        .append("::lineSpacing=")
        .append(lineSpacing);
    }
    if (null != spaceBefore) {
      builder
        .append("::spaceBefore=")
        .append(spaceBefore);
    }
    if (null != spaceAfter) {
      builder
        .append("::spaceAfter=")
        .append(spaceAfter);
    }
    if (null != columnCount) {
      builder
        .append("::columnCount=")
        .append(columnCount);
    }
    if (null != rightToLeft) {
      builder
        .append("::isRTL=")
        .append(rightToLeft);
    }
    return builder.toString();
  }
}
