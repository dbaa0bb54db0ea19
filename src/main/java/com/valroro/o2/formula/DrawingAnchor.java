/*
 * Holds the placement and appearance of an anchored drawing object: size, alignment and reference
 * frame on each axis, offsets, stacking order, grouping, alt text, and six optional child objects
 * (border, outline, fill, text body, caption, hyperlink). Both constructors call resetDefaults, so
 * a new anchor starts with zero sizes, left and top alignment, unset layout, -1 for zIndex and
 * groupId, empty alt text and no children. copyTo gives another anchor equal values with child
 * objects of its own, getNested builds such a copy, and onDealloc releases the alt text and drops
 * every child reference.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class DrawingAnchor extends PairedTokenRecord {

  protected boolean locked;
  protected double width;
  protected DocFormatTypes.HorizontalPositionAlignment horizontalAlignment;
  protected DocFormatTypes.HorizontalPositionRelativeTo horizontalRelativeTo;
  protected double height;
  protected DocFormatTypes.VerticalPositionAlignment verticalAlignment;
  protected DocFormatTypes.VerticalPositionRelativeTo verticalRelativeTo;
  protected double topOffset;
  protected double bottomOffset;
  protected double leftOffset;
  protected double rightOffset;
  protected boolean behindText;
  protected int zIndex;
  protected int groupId;
  /**
   * Released here when setAltText replaces it or in onDealloc; resetDefaults starts it as an empty
   * TextString.
   */
  protected TextString altText;
  /**
   * border, and outline through hyperlink below, are optional children: null means absent, and
   * copyTo mirrors that by clearing the target's matching child.
   */
  protected BorderPair border;
  protected DocFormatTypes.TableLayoutType layoutType;
  protected PrintOptions outline;
  protected CellSpacing fill;
  protected SizeSpec textBody;
  protected SizeSpec caption;
  protected BorderStyle hyperlink;

  /**
   * Passes a null guard to PairedTokenRecord.
   */
  public DrawingAnchor() {
    super(null);
    resetDefaults();
  }

  /**
   * The guard goes to PairedTokenRecord; getNested uses this constructor with the inherited
   * operand, so a copy shares the source's guard.
   */
  public DrawingAnchor(RefCounted refGuard) {
    super(refGuard);
    resetDefaults();
  }

  public CellSpacing getFill() {
    return fill;
  }

  /**
   * The clear methods only drop the reference; no release call is made on the child.
   */
  public void clearFill() {
    fill = null;
  }

  public SizeSpec getTextBody() {
    return textBody;
  }

  public void clearTextBody() {
    textBody = null;
  }

  public SizeSpec getCaption() {
    return caption;
  }

  public void clearCaption() {
    caption = null;
  }

  public BorderStyle getHyperlink() {
    return hyperlink;
  }

  public void clearHyperlink() {
    hyperlink = null;
  }

  /**
   * Restores the values a new anchor has; it assigns fields directly and makes no release call on
   * what they held.
   */
  public void resetDefaults() {
    locked = false;
    width = 0d;
    horizontalAlignment = DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_left;
    horizontalRelativeTo = DocFormatTypes.HorizontalPositionRelativeTo._dtp_horz_position_column;
    height = 0d;
    verticalAlignment = DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_top;
    verticalRelativeTo = DocFormatTypes.VerticalPositionRelativeTo._dtp_vert_position_paragraph;
    topOffset = 0d;
    bottomOffset = 0d;
    leftOffset = 0d;
    rightOffset = 0d;
    behindText = false;
    zIndex = -1;
    groupId = -1;
    altText = new TextString("");
    border = null;
    layoutType = DocFormatTypes.TableLayoutType._dtp_layout_unset;
    outline = null;
    fill = null;
    textBody = null;
    caption = null;
    hyperlink = null;
  }

  public void setWidth(double width) {
    this.width = width;
  }

  public void setZIndex(int index) {
    this.zIndex = index;
  }

  /**
   * Releases the current alt text first, then stores whatever BinaryIo.toOperand returns for the
   * given text.
   */
  public void setAltText(TextString text) {
    if (altText != null) {
      altText.release();
      altText = null;
    }
    this.altText = BinaryIo.toOperand(text, true, FormatConstants.TriState._invalid_bool);
  }

  public void setHorizontalAlignment(DocFormatTypes.HorizontalPositionAlignment alignment) {
    this.horizontalAlignment = alignment;
  }

  public void setHorizontalRelativeTo(DocFormatTypes.HorizontalPositionRelativeTo relativeTo) {
    this.horizontalRelativeTo = relativeTo;
  }

  public void setLayoutType(DocFormatTypes.TableLayoutType layoutType) {
    this.layoutType = layoutType;
  }

  public void setVerticalAlignment(DocFormatTypes.VerticalPositionAlignment alignment) {
    this.verticalAlignment = alignment;
  }

  public void setVerticalRelativeTo(DocFormatTypes.VerticalPositionRelativeTo relativeTo) {
    this.verticalRelativeTo = relativeTo;
  }

  /**
   * Child setters store the given object itself, so it is shared with the caller and later changes
   * to it show up in this anchor.
   */
  public void setTextBody(SizeSpec body) {
    textBody = body;
  }

  public void setBorder(BorderPair border) {
    this.border = border;
  }

  public void setHyperlink(BorderStyle hyperlink) {
    this.hyperlink = hyperlink;
  }

  public void setFill(CellSpacing fill) {
    this.fill = fill;
  }

  public void setOutline(PrintOptions options) {
    this.outline = options;
  }

  /**
   * Scalar values are copied through the setters first; each child is then copied into the
   * target's existing child, or into a new one attached to the target, and a child absent here is
   * cleared on the target. For example, with a fill here and none on other, a new CellSpacing is
   * set on other and filled by fill.copyTo.
   */
  public void copyTo(DrawingAnchor other) {
    other.setLocked(isLocked());
    other.setWidth(getWidth());
    other.setHorizontalAlignment(getHorizontalAlignment());
    other.setHorizontalRelativeTo(getHorizontalRelativeTo());
    other.setHeight(getHeight());
    other.setVerticalAlignment(getVerticalAlignment());
    other.setVerticalRelativeTo(getVerticalRelativeTo());
    other.setTopOffset(getTopOffset());
    other.setBottomOffset(getBottomOffset());
    other.setLeftOffset(getLeftOffset());
    other.setRightOffset(getRightOffset());
    other.setBehindText(isBehindText());
    other.setZIndex(getZIndex());
    other.setGroupId(getGroupId());
    other.setAltText(getAltText());
    other.setLayoutType(getLayoutType());
    // Child copying is skipped when other is this anchor, so a self-copy leaves the children
    // untouched.
    if (this != other && other != null) {
      PrintOptions options = getOutline();
      if (options == null)
        other.clearOutline();
      else {
        PrintOptions target = other.getOutline();
        if (target == null) {
          target = new PrintOptions();
          other.setOutline(target);
        }
        options.copyTo(target);
      }
    }
    if (this != other && other != null) {
      CellSpacing spacing = getFill();
      if (spacing == null)
        other.clearFill();
      else {
        CellSpacing target = other.getFill();
        if (target == null) {
          target = new CellSpacing();
          other.setFill(target);
        }
        spacing.copyTo(target);
      }
    }
    if (this != other && other != null) {
      SizeSpec spec = getTextBody();
      if (spec == null)
        other.clearTextBody();
      else {
        SizeSpec target = other.getTextBody();
        if (target == null) {
          target = new SizeSpec();
          other.setTextBody(target);
        }
        spec.copyTo(target);
      }
    }
    if (this != other && other != null) {
      SizeSpec spec = getCaption();
      if (spec == null)
        other.clearCaption();
      else {
        SizeSpec target = other.getCaption();
        if (target == null) {
          target = new SizeSpec();
          other.setCaption(target);
        }
        spec.copyTo(target);
      }
    }
    if (this != other && other != null) {
      BorderStyle style = getHyperlink();
      if (style == null)
        other.clearHyperlink();
      else {
        BorderStyle target = other.getHyperlink();
        if (target == null) {
          target = new BorderStyle();
          other.setHyperlink(target);
        }
        // The hyperlink child is copied with copyChildrenTo, where the other children use copyTo.
        style.copyChildrenTo(target);
      }
    }
    if (this != other && other != null) {
      BorderPair pair = getBorder();
      if (pair == null)
        other.clearBorder();
      else {
        BorderPair target = other.getBorder();
        if (target == null) {
          target = new BorderPair();
          other.setBorder(target);
        }
        pair.copyTo(target);
      }
    }
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public boolean isLocked() {
    return locked;
  }

  @Override
  public NestedTokenPtg getNested() {
    // The copy is built on this record's operand as guard and starts with no children, so copyTo
    // gives it freshly created child objects along with every value.
    DrawingAnchor anchor = new DrawingAnchor(operand);
    copyTo(anchor);
    return anchor;
  }

  public double getWidth() {
    return width;
  }

  public void setHeight(double height) {
    this.height = height;
  }

  public void setGroupId(int id) {
    this.groupId = id;
  }

  public void setCaption(SizeSpec caption) {
    this.caption = caption;
  }

  public void setBehindText(boolean behindText) {
    this.behindText = behindText;
  }

  public void setTopOffset(double topOffset) {
    this.topOffset = topOffset;
  }

  public DocFormatTypes.HorizontalPositionAlignment getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public void setBottomOffset(double bottomOffset) {
    this.bottomOffset = bottomOffset;
  }

  public DocFormatTypes.HorizontalPositionRelativeTo getHorizontalRelativeTo() {
    return horizontalRelativeTo;
  }

  public void setLeftOffset(double leftOffset) {
    this.leftOffset = leftOffset;
  }

  public double getHeight() {
    return height;
  }

  public void setRightOffset(double rightOffset) {
    this.rightOffset = rightOffset;
  }

  public DocFormatTypes.VerticalPositionAlignment getVerticalAlignment() {
    return verticalAlignment;
  }

  public DocFormatTypes.VerticalPositionRelativeTo getVerticalRelativeTo() {
    return verticalRelativeTo;
  }

  public double getTopOffset() {
    return topOffset;
  }

  public double getBottomOffset() {
    return bottomOffset;
  }

  public double getLeftOffset() {
    return leftOffset;
  }

  @Override
  public void onDealloc() {
    // Alt text is released because this record owns it; the children are only unlinked.
    if (altText != null) {
      altText.release();
      altText = null;
    }
    // Each clear call only nulls one field, so their order has no effect.
    clearOutline();
    clearFill();
    clearTextBody();
    clearCaption();
    clearHyperlink();
    clearBorder();
  }

  public double getRightOffset() {
    return rightOffset;
  }

  public boolean isBehindText() {
    return behindText;
  }

  public int getZIndex() {
    return zIndex;
  }

  public int getGroupId() {
    return groupId;
  }

  public TextString getAltText() {
    return altText;
  }

  public BorderPair getBorder() {
    return border;
  }

  public void clearBorder() {
    border = null;
  }

  public DocFormatTypes.TableLayoutType getLayoutType() {
    return layoutType;
  }

  public PrintOptions getOutline() {
    return outline;
  }

  public void clearOutline() {
    outline = null;
  }

}
