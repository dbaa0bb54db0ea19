package com.valroro.o2.e.layout;

/**
 * Per-shape state filled while an RTF shape group (shp) is read, and handed to the writer when
 * the group ends. Position keywords set the box and the relation flags; shape properties (sp)
 * set the alignment, relation codes and rotation.
 */
public class ShapeInfo {
  public PictureProperties picture;
  public int left;
  public int top;
  public int right;
  public int bottom;
  public int hRelative;
  public int shapeId;
  public int wrapType;
  public int wrapSide;
  public boolean xIgnore;
  public boolean yIgnore;
  public boolean hRelPage;
  public boolean hRelColumn;
  public boolean hRelLeftMargin;
  public boolean vRelPage;
  public boolean vRelPara;
  public boolean vRelTopMargin;
  public boolean hAligned;
  public boolean vAligned;
  public int hAlignCode;
  public int vAlignCode;
  public boolean hRelValid;
  public boolean vRelValid;
  public int hRelCode;
  public int vRelCode;
  /** In degrees. */
  public double rotation;

  /**
   * Reads the shape properties the writer uses: posh/posv (alignment code, 0 = absolute
   * position), posrelh/posrelv (what the position is relative to) and rotation (in 1/65536
   * degree). Others, and values that are not numbers, are ignored.
   */
  public void addProperty(NamePair property) {
    int value;
    try {
      value = Integer.parseInt(property.value.trim());
    } catch (NumberFormatException e) {
      return;
    }
    switch (property.name) {
      case "posh":
        hAligned = value != 0;
        hAlignCode = value;
        break;
      case "posv":
        vAligned = value != 0;
        vAlignCode = value;
        break;
      case "posrelh":
        hRelValid = true;
        hRelCode = value;
        break;
      case "posrelv":
        vRelValid = true;
        vRelCode = value;
        break;
      case "rotation":
        rotation = value / 65536.0;
        break;
      default:
        break;
    }
  }

  /** Clears everything, so the next shape group starts empty. */
  public void reset() {
    picture = null;
    left = top = right = bottom = 0;
    hRelative = shapeId = wrapType = wrapSide = 0;
    xIgnore = yIgnore = false;
    hRelPage = hRelColumn = hRelLeftMargin = false;
    vRelPage = vRelPara = vRelTopMargin = false;
    hAligned = vAligned = false;
    hAlignCode = vAlignCode = 0;
    hRelValid = vRelValid = false;
    hRelCode = vRelCode = 0;
    rotation = 0;
  }
}
