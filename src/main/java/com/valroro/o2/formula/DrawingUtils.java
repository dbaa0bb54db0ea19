/*
 * Static helpers that read and write DrawingML-style XML elements for shapes, text bodies and
 * themes, and convert between attribute text and internal values. Colors travel as ints packed
 * 0xRRGGBBAA: parseColor builds them from names or hex text, applyColorTransforms adjusts them
 * from child elements, and colorToNameWithFallback turns them back into a name or hex. Geometry
 * guides are a:gd elements under a:avLst inside a:prstGeom; getGuideByName locates them for every
 * guide setter, reader and remover. Lengths come in EMUs and become inches by dividing by 914400,
 * angles are kept in 60000ths of a degree and fractions in 100000ths. TextString values are
 * reference counted, so temporaries are released after use and returned strings belong to the
 * caller.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormatEnums.PatternHolder;
import com.valroro.o2.formula.TextBulletConstants.BulletType;
import com.valroro.o2.formula.TextBulletConstants.ColorSourceType;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;
import com.valroro.o2.xml.FormatConstants.ImageType;
import com.valroro.o2.xml.FormatConstants.LineStyle;
import com.valroro.o2.xml.FormatConstants.PatternType;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ValueSlot;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

/**
 * Declares no fields and only static methods, so every helper works purely on its arguments and
 * element trees; no instance is ever needed to call them.
 */
public class DrawingUtils extends RefCounted {
  /**
   * Returns defaultValue only when the attribute is absent; a present attribute is converted by
   * AttributeValue.getDoubleValue, whatever its text, so an unparsable value does not fall back to
   * the default here.
   */
  public static double getDoubleAttribute(XmlElement element, String name, double defaultValue) {
    double value = defaultValue;
    AttributeValue attribute = element.findAttributeByName(name);
    if (attribute != null) {
      value = attribute.getDoubleValue();
    }
    return value;
  }

  /**
   * Weighted squared RGB distance between two packed colors, used to pick the nearest named color;
   * the low alpha byte is never read. Example: 0xFF0000FF against 0x000000FF gives redDiff 255, so
   * 65025 * 0.3 = 19507.5, truncated to 19507.
   */
  public static int colorDistance(int color1, int color2) {
    // Shifting right by 24, 16 and 8 and masking with 0xFF pulls out the red, green and blue bytes
    // in that order; the char cast leaves the 0..255 value unchanged.
    int red1 = (char) ((color1 >>> 24) & 0xFF);
    int red2 = (char) ((color2 >>> 24) & 0xFF);
    int redDiff = red1 - red2;
    int green1 = (char) ((color1 >>> 16) & 0xFF);
    int green2 = (char) ((color2 >>> 16) & 0xFF);
    int greenDiff = green1 - green2;
    int blue1 = (char) ((color1 >>> 8) & 0xFF);
    int blue2 = (char) ((color2 >>> 8) & 0xFF);
    int blueDiff = blue1 - blue2;
    // The 0.3, 0.59 and 0.11 weights make green differences count most and blue least; the sum is
    // truncated toward zero by the int cast, so two colors differing by one blue step (0.11) score
    // 0.
    return (int) (((redDiff * redDiff) * 0.3) + ((greenDiff * greenDiff) * 0.59) + ((blueDiff * blueDiff) * 0.11));
  }

  /**
   * One step of a nearest-color search: compares matchColor with standardColor and returns the
   * smaller of the new distance and prevBest, so chaining calls carries the best distance forward
   * while outputColor carries the winning color.
   */
  public static int matchColorWithin(int standardColor, int matchColor, int prevBest, IntHolder outputColor) {
    int distance = colorDistance(standardColor, matchColor);
    // Only a strictly smaller distance replaces the candidate, so on a tie the color tried earlier
    // stays in outputColor; a null outputColor still lets the distance be tracked.
    if (distance < prevBest) {
      if (outputColor != null) {
        outputColor.setValue(matchColor);
      }
    }
    else {
      distance = prevBest;
    }
    return distance;
  }

  // colors are packed as 0xRRGGBBAA
  public static int parseColor(TextString colorName, int defaultColor) {
    // Blank text returns defaultColor unchanged. Text starting with a letter is first compared
    // against the named colors; anything not matched, including hex such as "FF8800" that happens
    // to begin with a letter, falls through to hex parsing. "auto" counts as matched but keeps
    // defaultColor, so the caller's default stands in for automatic color.
    int standardColor = defaultColor;
    if (!BinaryIo.isBlank(colorName)) {
      boolean colorMatch = false;
      // Only the first character decides whether name lookup is tried, so "#..." text and
      // digit-led hex skip the whole name chain.
      char ch = BinaryIo.charAt2(colorName, 0);
      if (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'))) {
        // Several names share one value (for example "aqua" and "cyan", "grey" and "darkGray"), so
        // parsing is many-to-one and colorToNameWithFallback can only give back one name per
        // value.
        if (BinaryIo.matchesText(colorName, "auto")) {
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "black")) {
          standardColor = 255;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "silver")) {
          standardColor = -1061109505;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "grey")) {
          standardColor = -2139062017;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "white")) {
          standardColor = -1;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "maroon")) {
          standardColor = -2147483393;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "red")) {
          standardColor = -16776961;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "purple")) {
          standardColor = -2147450625;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "fuschia")) {
          standardColor = -16711681;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "green")) {
          standardColor = 8388863;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "lime")) {
          standardColor = 16711935;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "olive")) {
          standardColor = -2139094785;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "yellow")) {
          standardColor = -65281;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "navy")) {
          standardColor = 33023;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "blue")) {
          standardColor = 65535;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "teal")) {
          standardColor = 8421631;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "aqua")) {
          standardColor = 16777215;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "none")) {
          standardColor = -256;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "cyan")) {
          standardColor = 16777215;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "darkBlue")) {
          standardColor = 33023;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "darkCyan")) {
          standardColor = 8421631;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "darkGray")) {
          standardColor = -2139062017;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "darkGreen")) {
          standardColor = 8388863;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "darkMagenta")) {
          standardColor = -2147450625;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "darkRed")) {
          standardColor = -2147483393;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "darkYellow")) {
          standardColor = -2139094785;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "lightGray")) {
          standardColor = -993737473;
          colorMatch = true;
        }
        else if (BinaryIo.matchesText(colorName, "magenta")) {
          standardColor = -16711681;
          colorMatch = true;
        }
      }
      // Reached for every unmatched letter-led string as well as '#' or digit-led text, so an
      // unknown name is read as hex by parseHex rather than rejected.
      if (!colorMatch) {
        // The leading '#' is cut off before parsing so that both "#RRGGBB" and "RRGGBB" take the
        // same path, and the length test below counts digits only.
        if (ch == '#') {
          colorName = BinaryIo.substringAfter(colorName, 1);
          colorName.asSelf();
        }
        int colorValue = BinaryIo.parseHex(colorName);
        byte redVal;
        byte greenVal;
        byte blueVal;
        // More than three digits is read as six-digit RRGGBB using only the low 24 bits of the
        // parsed value; three or fewer is read as the RGB shorthand.
        if (BinaryIo.lengthOf(colorName) > 3) {
          redVal = (byte) ((colorValue & 16711680) >>> 16);
          greenVal = (byte) ((colorValue & 65280) >>> 8);
          blueVal = (byte) (colorValue & 255);
        }
        else {
          // Each shorthand nibble is doubled into a full byte by n * 16 + n. Example: "#F80"
          // parses to 0xF80, giving red 0xF -> 0xFF, green 0x8 -> 0x88, blue 0x0 -> 0x00.
          byte red1 = (byte) (((colorValue & 3840) >>> 8) & 255);
          redVal = (byte) (red1 * 16 + red1);
          byte green1 = (byte) (((colorValue & 240) >>> 4) & 255);
          greenVal = (byte) (green1 * 16 + green1);
          byte blue1 = (byte) ((colorValue & 15) & 255);
          blueVal = (byte) (blue1 * 16 + blue1);
        }
        // Packs the bytes as 0xRRGGBBAA with the alpha byte forced to 255, so every hex-parsed
        // color is opaque; "#F80" ends as 0xFF8800FF. The & 255 masks undo the sign extension of
        // the byte casts.
        standardColor = (redVal & 255) << 24 | (greenVal & 255) << 16 | (blueVal & 255) << 8 | 255;
      }
    }
    return standardColor;
  }

  /**
   * Applies each child of a color element (alpha, lumMod, tint and so on) to startColor in
   * document order, each step rewriting the running color, so reordering the children can change
   * the result. Children whose name matches none of the listed names are skipped. Names are
   * matched in the parent's own namespace prefix, so the children must share it.
   */
  public static int applyColorTransforms(XmlElement element, int startColor) {
    int standardColor = startColor;
    TextString prefix = element.getPrefix();
    ObjectVector children = element.getChildren();
    int childCount = BinaryIo.countOf((ObjectList) children);
    for (int i = 0; i < childCount; i++) {
      XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
      // Every child's "val" is read once and converted two ways before the name is known, because
      // some transforms take a 100000ths fraction and others an angle in 60000ths of a degree.
      // Example: val "5400000" yields fraction 54.0 and angle 90.0; a missing val yields 0 for
      // both.
      TextString childValue = child.getAttributeValue("val");
      double childFraction = DrawingUtils.toFraction(childValue);
      double rotationAngle = DrawingUtils.angleToDegrees(childValue);
      // The attribute text is released immediately because only the two derived numbers are used
      // by the branches below.
      if (childValue != null) {
        childValue.release();
      }
      // Children are compared by prefix plus local name, not by literal qualified text, so the
      // method works for whatever prefix the parent element uses.
      if (((QualifiedName) child).matchesQualified(prefix, "alpha")) {
        standardColor = ColorUtils.withAlpha(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "alphaMod")) {
        standardColor = ColorUtils.scaleBlueChannel(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "alphaOff")) {
        standardColor = ColorUtils.setBlueChannel(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "blue")) {
        standardColor = ColorUtils.setAlphaChannel(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "blueMod")) {
        standardColor = ColorUtils.scaleBlueChannel(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "blueOff")) {
        standardColor = ColorUtils.shiftBlueChannel(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "comp")) {
        standardColor = ColorUtils.invertHue(standardColor);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "gamma")) {
        standardColor = ColorUtils.passThrough(standardColor);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "gray")) {
        standardColor = ColorUtils.toGrayscale(standardColor);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "green")) {
        standardColor = ColorUtils.setGreenChannel(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "greenMod")) {
        standardColor = ColorUtils.scaleGreenChannel(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "greenOff")) {
        standardColor = ColorUtils.scaleRedChannel(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "hue")) {
        standardColor = ColorUtils.rotateHue(standardColor, rotationAngle);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "hueMod")) {
        standardColor = ColorUtils.shiftLightness(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "hueOff")) {
        standardColor = ColorUtils.shiftHue(standardColor, rotationAngle);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "inv")) {
        standardColor = ColorUtils.copyColor(standardColor);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "invGamma")) {
        standardColor = ColorUtils.copyColorAlt(standardColor);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "lum")) {
        standardColor = ColorUtils.setSaturationLow(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "lumMod")) {
        standardColor = ColorUtils.scaleSaturation(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "lumOff")) {
        standardColor = ColorUtils.shiftSaturation(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "red")) {
        standardColor = ColorUtils.setRedChannel(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "redMod")) {
        standardColor = ColorUtils.scaleAlphaChannel(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "redOff")) {
        standardColor = ColorUtils.shiftRedChannel(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "sat")) {
        standardColor = ColorUtils.setLightness(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "satMod")) {
        standardColor = ColorUtils.scaleLightness(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "satOff")) {
        standardColor = ColorUtils.shiftLightnessAdd(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "shade")) {
        standardColor = ColorUtils.scaleRgb(standardColor, childFraction);
      }
      else if (((QualifiedName) child).matchesQualified(prefix, "tint")) {
        standardColor = ColorUtils.tint(standardColor, childFraction);
      }
    }
    // The prefix came from getPrefix and is owned here, so it is released once after the loop
    // rather than on each pass.
    if (prefix != null) {
      prefix.release();
    }
    return standardColor;
  }

  /**
   * Same contract as getDoubleAttribute: the default applies only when the attribute is missing,
   * and a present attribute is converted by getIntValue.
   */
  public static int getIntAttribute(XmlElement element, String name, int defaultValue) {
    int value = defaultValue;
    AttributeValue attribute = element.findAttributeByName(name);
    if (attribute != null) {
      value = attribute.getIntValue();
    }
    return value;
  }

  /**
   * Reads the packed color held in the ScRgbColor's color field and scores it against otherColor
   * with the same weighted distance as colorDistance.
   */
  public static int distanceFromColor(ScRgbColor colorNode, int otherColor) {
    int standardColor = colorNode.color;
    return DrawingUtils.colorDistance(standardColor, otherColor);
  }

  /**
   * Parses date-time text of the shape year-month-day, 'T', hour:minute:second into a DateTime.
   * The text must hold a 'T' and three parts on each side; each part is converted by intValue, so
   * a trailing zone marker sticks to the seconds part and is left to that conversion.
   */
  public static DateTime parseDateTime(TextString text) {
    RecordRef refDate = new RecordRef();
    RecordRef refTime = new RecordRef();
    // splitAtChar fills the two RecordRefs with the date and time halves; takeRecord then hands
    // ownership of each half to this method, which releases them at the end.
    BinaryIo.splitAtChar(text, 'T', refDate, refTime);
    EditableString editableString = (EditableString) refDate.takeRecord();
    EditableString editableString2 = (EditableString) refTime.takeRecord();
    ObjectVector elements = BinaryIo.createCleared();
    BinaryIo.splitIntoList(editableString, '-', elements);
    int year = ((TextString) BinaryIo.itemAt2(elements, 0)).intValue();
    int month = ((TextString) BinaryIo.itemAt2(elements, 1)).intValue();
    int day = ((TextString) BinaryIo.itemAt2(elements, 2)).intValue();
    // One list is reused for both splits, so it must be cleared between them or the time parts
    // would be appended after the three date parts and indexes 0..2 would read the date again.
    BinaryIo.clearAll(elements);
    BinaryIo.splitIntoList(editableString2, ':', elements);
    int hour = ((TextString) BinaryIo.itemAt2(elements, 0)).intValue();
    int minute = ((TextString) BinaryIo.itemAt2(elements, 1)).intValue();
    int second = ((TextString) BinaryIo.itemAt2(elements, 2)).intValue();
    BinaryIo.clearAll(elements);
    if (elements != null) {
      elements.release();
    }
    if (editableString != null) {
      editableString.release();
    }
    if (editableString2 != null) {
      editableString2.release();
    }
    // The six integers go straight to makeDate without range checks, so out-of-range fields are
    // left to that call.
    return BinaryIo.makeDate(year, month, day, hour, minute, second, false);
  }

  /**
   * Scales a fraction to 100000ths and truncates toward zero. Example: 0.25 gives "25000";
   * 0.333339 gives 33333.9, written as "33333".
   */
  public static TextString formatPercent(double percent) {
    return BinaryIo.formatPadded((int) (percent * 100000.0), 0);
  }

  /**
   * Writes the integer as decimal text through the same formatter formatPercent uses, with a width
   * argument of zero.
   */
  public static TextString formatInt(int intValue) {
    return BinaryIo.formatPadded(intValue, 0);
  }

  /**
   * Same as colorToNameWithFallback with colorFallback false, so a color with no exact table entry
   * yields hex (when allowHex) or null, never a nearest-color name.
   */
  public static TextString colorToName(int color, ColorSourceType colorType, boolean allowHex, boolean withHash,
      boolean withAlpha) {
    return DrawingUtils.colorToNameWithFallback(color, colorType, allowHex, withHash, withAlpha, false);
  }

  /**
   * Turns a packed 0xRRGGBBAA color into text. A zero alpha byte yields null at once. Otherwise,
   * with colorFallback, the nearest of sixteen named colors is chosen and named; without it, an
   * exact match is looked up in the table for colorType. If no name was found and allowHex is set,
   * six hex digits are produced; otherwise the result is null.
   */
  public static TextString colorToNameWithFallback(int color, ColorSourceType colorType, boolean allowHex,
      boolean withHash, boolean withAlpha, boolean colorFallback) {
    TextString colorName = null;
    int standardColor = color;
    // The low byte is the alpha channel; zero alpha is treated as "no color", so transparent input
    // never produces a name or hex string.
    if ((char) (standardColor & 255) != 0) {
      if (colorFallback) {
        // nearest named color, starting from black
        IntHolder intHolder = new IntHolder(255);
        // The search starts with 255 (the value parseColor gives "black") as both the candidate
        // and the best distance, then each matchColorWithin call may replace it with a strictly
        // closer color.
        int bestColor = DrawingUtils.colorDistance(standardColor, 255);
        bestColor = DrawingUtils.matchColorWithin(standardColor, -16776961, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, -1, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, -65281, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, 65535, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, 16711935, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, 16777215, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, -16711681, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, 33023, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, 8421631, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, 8388863, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, -2147450625, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, -2147483393, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, -2139094785, bestColor, intHolder);
        bestColor = DrawingUtils.matchColorWithin(standardColor, -2139062017, bestColor, intHolder);
        // The distance returned by the last step is not needed; only the winning color left in
        // intHolder matters.
        DrawingUtils.matchColorWithin(standardColor, -993737473, bestColor, intHolder);
        // Recurses without fallback on the snapped color. Every candidate above is a key of the
        // highlight table, so that type always gets a name; the color-type table lacks the final
        // candidate, which then becomes hex when allowHex is set.
        colorName = DrawingUtils.colorToName(intHolder.getValue(), colorType, allowHex, withHash, withAlpha);
      }
      else if (colorType == ColorSourceType._ncs_color_type) {
        String ref = null;
        if (standardColor == 255) {
          ref = "black";
        }
        else if (standardColor == -1061109505) {
          ref = "silver";
        }
        else if (standardColor == -2139062017) {
          ref = "grey";
        }
        else if (standardColor == -1) {
          ref = "white";
        }
        else if (standardColor == -2147483393) {
          ref = "maroon";
        }
        else if (standardColor == -16776961) {
          ref = "red";
        }
        else if (standardColor == -2147450625) {
          ref = "purple";
        }
        else if (standardColor == -16711681) {
          ref = "fuschia";
        }
        else if (standardColor == 8388863) {
          ref = "green";
        }
        else if (standardColor == 16711935) {
          ref = "lime";
        }
        else if (standardColor == -2139094785) {
          ref = "olive";
        }
        else if (standardColor == -65281) {
          ref = "yellow";
        }
        else if (standardColor == 33023) {
          ref = "navy";
        }
        else if (standardColor == 65535) {
          ref = "blue";
        }
        else if (standardColor == 8421631) {
          ref = "teal";
        }
        else if (standardColor == 16777215) {
          ref = "aqua";
        }
        // The plain Java literal is wrapped into a TextString through stringOrDefault so the
        // method can return a reference-counted value like the other branches.
        if (ref != null) {
          colorName = BinaryIo.stringOrDefault(ref, false, TriState._invalid_bool);
        }
      }
      else if (colorType == ColorSourceType._ncs_highlight_color) {
        String refH = null;
        if (standardColor == 255) {
          refH = "black";
        }
        else if (standardColor == -16776961) {
          refH = "red";
        }
        else if (standardColor == -1) {
          refH = "white";
        }
        else if (standardColor == -65281) {
          refH = "yellow";
        }
        else if (standardColor == 65535) {
          refH = "blue";
        }
        else if (standardColor == 16711935) {
          refH = "green";
        }
        else if (standardColor == 16777215) {
          refH = "cyan";
        }
        else if (standardColor == -16711681) {
          refH = "magenta";
        }
        else if (standardColor == 33023) {
          refH = "darkBlue";
        }
        else if (standardColor == 8421631) {
          refH = "darkCyan";
        }
        else if (standardColor == 8388863) {
          refH = "darkGreen";
        }
        else if (standardColor == -2147450625) {
          refH = "darkMagenta";
        }
        else if (standardColor == -2147483393) {
          refH = "darkRed";
        }
        else if (standardColor == -2139094785) {
          refH = "darkYellow";
        }
        else if (standardColor == -2139062017) {
          refH = "darkGray";
        }
        else if (standardColor == -993737473) {
          refH = "lightGray";
        }
        if (refH != null) {
          colorName = BinaryIo.stringOrDefault(refH, false, TriState._invalid_bool);
        }
      }
      // Hex is the last resort, used when no table gave a name, including for color types that
      // have no table at all.
      if ((colorName == null) && allowHex) {
        // The argument reassembles the color as 0xRRGGBB: bits 24..31 (red) go to the top byte,
        // bits 16..23 (green) to the middle and bits 8..15 (blue) to the bottom. withAlpha just
        // prefixes a literal "FF" rather than the real alpha. Example: 0xFF8800FF gives "#FF8800",
        // or "FFFF8800" with alpha and no hash.
        colorName = BinaryIo.substringOf(
            withAlpha ? (withHash ? new TextString("#FF%06X") : (new TextString("FF%06X")))
                : (withHash ? new TextString("#%06X") : (new TextString("%06X"))),
            ((((byte) (char) ((standardColor >>> 8) & 255)) & 255)
                | ((((byte) (char) ((standardColor >>> 24) & 255)) & 255) << 16)
                | ((((byte) (char) ((standardColor >>> 16) & 255)) & 255) << 8)));
      }
    }
    else {
      // Zero-alpha colors land here and always return null, regardless of allowHex.
      colorName = null;
    }
    return colorName;
  }

  /**
   * Writes a DateTime as year-month-day 'T' hour:minute:second followed by 'Z'. The year uses
   * plain %d and the other fields %02d, so single-digit months, days and times are zero padded to
   * two digits.
   */
  public static TextString formatDateTime(DateTime value) {
    IntHolder year = new IntHolder(0);
    IntHolder month = new IntHolder(0);
    IntHolder day = new IntHolder(0);
    IntHolder hour = new IntHolder(0);
    IntHolder minute = new IntHolder(0);
    IntHolder second = new IntHolder(0);
    // The parts come back through six IntHolders; the trailing true flag is passed on to
    // extractDateParts unchanged.
    BinaryIo.extractDateParts(value, year, month, day, hour, minute, second, true);
    TextString yearStr = BinaryIo.wrapString("%d", year.getValue());
    TextString monthStr = BinaryIo.wrapString("%02d", month.getValue());
    TextString dayStr = BinaryIo.wrapString("%02d", day.getValue());
    TextString hourStr = BinaryIo.wrapString("%02d", hour.getValue());
    TextString minuteStr = BinaryIo.wrapString("%02d", minute.getValue());
    TextString secondStr = BinaryIo.wrapString("%02d", second.getValue());
    EditableString editableString = new EditableString();
    // Pieces are appended strictly left to right with the separators between them; reordering
    // these calls reorders the output text.
    BinaryIo.appendIfPresent(editableString, yearStr);
    if (editableString == null) {
      editableString = new EditableString();
    }
    BinaryIo.appendChar(editableString, '-');
    if (editableString == null) {
      editableString = new EditableString();
    }
    BinaryIo.appendIfPresent(editableString, monthStr);
    if (editableString == null) {
      editableString = new EditableString();
    }
    BinaryIo.appendChar(editableString, '-');
    if (editableString == null) {
      editableString = new EditableString();
    }
    BinaryIo.appendIfPresent(editableString, dayStr);
    if (editableString == null) {
      editableString = new EditableString();
    }
    BinaryIo.appendChar(editableString, 'T');
    if (editableString == null) {
      editableString = new EditableString();
    }
    BinaryIo.appendIfPresent(editableString, hourStr);
    if (editableString == null) {
      editableString = new EditableString();
    }
    BinaryIo.appendChar(editableString, ':');
    if (editableString == null) {
      editableString = new EditableString();
    }
    BinaryIo.appendIfPresent(editableString, minuteStr);
    if (editableString == null) {
      editableString = new EditableString();
    }
    BinaryIo.appendChar(editableString, ':');
    if (editableString == null) {
      editableString = new EditableString();
    }
    BinaryIo.appendIfPresent(editableString, secondStr);
    if (editableString == null) {
      editableString = new EditableString();
    }
    BinaryIo.appendChar(editableString, 'Z');
    // The six formatted parts are released only after every append has run, since the builder is
    // handed them one at a time above.
    if (yearStr != null) {
      yearStr.release();
    }
    if (monthStr != null) {
      monthStr.release();
    }
    if (dayStr != null) {
      dayStr.release();
    }
    if (hourStr != null) {
      hourStr.release();
    }
    if (minuteStr != null) {
      minuteStr.release();
    }
    if (secondStr != null) {
      secondStr.release();
    }
    return editableString;
  }

  /**
   * Builds "page:shapeId" when page is non-blank, else just shapeId. Example: page "P1" and
   * shapeId "7" give "P1:7".
   */
  public static TextString buildPath(TextString page, String shapeId) {
    EditableString basePath = BinaryIo.wrapString(shapeId, false);
    if (!BinaryIo.isBlank(page)) {
      if (basePath == null) {
        basePath = new EditableString();
      }
      // Prepending adds to the front, so the ':' must go in before the page text; doing it the
      // other way round would give ":P1" followed by the id.
      BinaryIo.prependChar(basePath, ':');
      if (basePath == null) {
        basePath = new EditableString();
      }
      BinaryIo.prependValue(basePath, page);
    }
    return basePath;
  }

  /**
   * Maps an arrowhead enum to its attribute text; unlisted values give null. A null argument
   * throws, because Java's switch dereferences the enum.
   */
  public static TextString arrowHeadValue(ArrowheadType value) {
    TextString textString;
    switch (value) {
      case _as_arrow:
        textString = new TextString("arrow");
        break;
      case _as_triangle:
        textString = new TextString("triangle");
        break;
      case _as_stealth:
        textString = new TextString("stealth");
        break;
      case _as_diamond:
        textString = new TextString("diamond");
        break;
      case _as_oval:
        textString = new TextString("oval");
        break;
      // _as_line is written as "none", and parseArrowType reads "none" back as _as_none, so this
      // value does not survive a write-then-read round trip.
      case _as_line:
        textString = new TextString("none");
        break;
      default:
        textString = null;
        break;
    }
    return textString;
  }

  /**
   * Inverse of parsePatternType for named presets: each listed enum maps to the exact text that
   * parsePatternType matches.
   */
  public static TextString patternValue(PatternType patternType) {
    TextString textString;
    switch (patternType) {
      case _pt_cross:
        textString = new TextString("cross");
        break;
      case _pt_dashDnDiag:
        textString = new TextString("dashDnDiag");
        break;
      case _pt_dashHorz:
        textString = new TextString("dashHorz");
        break;
      case _pt_dashUpDiag:
        textString = new TextString("dashUpDiag");
        break;
      case _pt_dashVert:
        textString = new TextString("dashVert");
        break;
      case _pt_diagBrick:
        textString = new TextString("diagBrick");
        break;
      case _pt_diagCross:
        textString = new TextString("diagCross");
        break;
      case _pt_divot:
        textString = new TextString("divot");
        break;
      case _pt_dkDnDiag:
        textString = new TextString("dkDnDiag");
        break;
      case _pt_dkHorz:
        textString = new TextString("dkHorz");
        break;
      case _pt_dkUpDiag:
        textString = new TextString("dkUpDiag");
        break;
      case _pt_dkVert:
        textString = new TextString("dkVert");
        break;
      case _pt_dnDiag:
        textString = new TextString("dnDiag");
        break;
      case _pt_dotDmnd:
        textString = new TextString("dotDmnd");
        break;
      case _pt_dotGrid:
        textString = new TextString("dotGrid");
        break;
      case _pt_horz:
        textString = new TextString("horz");
        break;
      case _pt_horzBrick:
        textString = new TextString("horzBrick");
        break;
      case _pt_lgCheck:
        textString = new TextString("lgCheck");
        break;
      case _pt_lgConfetti:
        textString = new TextString("lgConfetti");
        break;
      case _pt_lgGrid:
        textString = new TextString("lgGrid");
        break;
      case _pt_ltDnDiag:
        textString = new TextString("ltDnDiag");
        break;
      case _pt_ltHorz:
        textString = new TextString("ltHorz");
        break;
      case _pt_ltUpDiag:
        textString = new TextString("ltUpDiag");
        break;
      case _pt_ltVert:
        textString = new TextString("ltVert");
        break;
      case _pt_narHorz:
        textString = new TextString("narHorz");
        break;
      case _pt_narVert:
        textString = new TextString("narVert");
        break;
      case _pt_openDmnd:
        textString = new TextString("openDmnd");
        break;
      case _pt_pct10:
        textString = new TextString("pct10");
        break;
      case _pt_pct20:
        textString = new TextString("pct20");
        break;
      case _pt_pct25:
        textString = new TextString("pct25");
        break;
      case _pt_pct30:
        textString = new TextString("pct30");
        break;
      case _pt_pct40:
        textString = new TextString("pct40");
        break;
      case _pt_pct5:
        textString = new TextString("pct5");
        break;
      case _pt_pct50:
        textString = new TextString("pct50");
        break;
      case _pt_pct60:
        textString = new TextString("pct60");
        break;
      case _pt_pct70:
        textString = new TextString("pct70");
        break;
      case _pt_pct75:
        textString = new TextString("pct75");
        break;
      case _pt_pct80:
        textString = new TextString("pct80");
        break;
      case _pt_pct90:
        textString = new TextString("pct90");
        break;
      case _pt_plaid:
        textString = new TextString("plaid");
        break;
      case _pt_shingle:
        textString = new TextString("shingle");
        break;
      case _pt_smCheck:
        textString = new TextString("smCheck");
        break;
      case _pt_smConfetti:
        textString = new TextString("smConfetti");
        break;
      case _pt_smGrid:
        textString = new TextString("smGrid");
        break;
      case _pt_solidDmnd:
        textString = new TextString("solidDmnd");
        break;
      case _pt_sphere:
        textString = new TextString("sphere");
        break;
      case _pt_trellis:
        textString = new TextString("trellis");
        break;
      case _pt_upDiag:
        textString = new TextString("upDiag");
        break;
      case _pt_vert:
        textString = new TextString("vert");
        break;
      case _pt_wave:
        textString = new TextString("wave");
        break;
      case _pt_wdDnDiag:
        textString = new TextString("wdDnDiag");
        break;
      case _pt_wdUpDiag:
        textString = new TextString("wdUpDiag");
        break;
      case _pt_weave:
        textString = new TextString("weave");
        break;
      case _pt_zigZag:
        textString = new TextString("zigZag");
        break;
      // Values without a preset name, such as the _pt_custom that parsePatternType returns for
      // unknown text, produce null so the caller can omit the attribute.
      default:
        textString = null;
        break;
    }
    return textString;
  }

  /**
   * Returns a media path template with a %d slot for an image number and the extension for the
   * type; types without an entry give null. A null argument throws at the switch.
   */
  public static TextString imageTypeValue(ImageType imageType) {
    TextString imagePath;
    switch (imageType) {
      case _it_jpeg:
        imagePath = new TextString("media/img%d.jpeg");
        break;
      case _it_png:
        imagePath = new TextString("media/img%d.png");
        break;
      case _it_gif:
        imagePath = new TextString("media/img%d.gif");
        break;
      case _it_emf:
        imagePath = new TextString("media/img%d.emf");
        break;
      case _it_wmf:
        imagePath = new TextString("media/img%d.wmf");
        break;
      case _it_pict:
        imagePath = new TextString("media/img%d.pict");
        break;
      case _it_dib:
        imagePath = new TextString("media/img%d.dib");
        break;
      case _it_tiff:
        imagePath = new TextString("media/img%d.tiff");
        break;
      default:
        imagePath = null;
        break;
    }
    return imagePath;
  }

  /**
   * Maps a bullet numbering enum to its scheme text, checking each constant in turn.
   */
  public static TextString numberingSchemeValue(BulletType bulletType) {
    TextString textString = null;
    if (bulletType == BulletType._plt_alphaLcParenBoth) {
      textString = new TextString("alphaLcParenBoth");
    }
    else if (bulletType == BulletType._plt_alphaUcParenBoth) {
      textString = new TextString("alphaUcParenBoth");
    }
    else if (bulletType == BulletType._plt_alphaLcParenR) {
      textString = new TextString("alphaLcParenR");
    }
    else if (bulletType == BulletType._plt_alphaUcParenR) {
      textString = new TextString("alphaUcParenR");
    }
    else if (bulletType == BulletType._plt_alphaLcPeriod) {
      textString = new TextString("alphaLcPeriod");
    }
    else if (bulletType == BulletType._plt_alphaUcPeriod) {
      textString = new TextString("alphaUcPeriod");
    }
    else if (bulletType == BulletType._plt_arabicParenBoth) {
      textString = new TextString("arabicParenBoth");
    }
    else if (bulletType == BulletType._plt_arabicParenR) {
      textString = new TextString("arabicParenR");
    }
    else if (bulletType == BulletType._plt_arabicPeriod) {
      textString = new TextString("arabicPeriod");
    }
    else if (bulletType == BulletType._plt_arabicPlain) {
      textString = new TextString("arabicPlain");
    }
    else if (bulletType == BulletType._plt_romanLcParenBoth) {
      textString = new TextString("romanLcParenBoth");
    }
    else if (bulletType == BulletType._plt_romanUcParenBoth) {
      textString = new TextString("romanUcParenBoth");
    }
    else if (bulletType == BulletType._plt_romanLcParenR) {
      textString = new TextString("romanLcParenR");
    }
    else if (bulletType == BulletType._plt_romanUcParenR) {
      textString = new TextString("romanUcParenR");
    }
    else if (bulletType == BulletType._plt_romanLcPeriod) {
      textString = new TextString("romanLcPeriod");
    }
    else if (bulletType == BulletType._plt_romanUcPeriod) {
      textString = new TextString("romanUcPeriod");
    }
    else if (bulletType == BulletType._plt_circleNumDbPlain) {
      textString = new TextString("circleNumDbPlain");
    }
    else if (bulletType == BulletType._plt_circleNumWdBlackPlain) {
      textString = new TextString("circleNumWdBlackPlain");
    }
    else if (bulletType == BulletType._plt_circleNumWdWhitePlain) {
      textString = new TextString("circleNumWdWhitePlain");
    }
    else if (bulletType == BulletType._plt_arabicDbPeriod) {
      textString = new TextString("arabicDbPeriod");
    }
    else if (bulletType == BulletType._plt_arabicDbPlain) {
      textString = new TextString("arabicDbPlain");
    }
    else if (bulletType == BulletType._plt_ea1ChsPeriod) {
      textString = new TextString("ea1ChsPeriod");
    }
    else if (bulletType == BulletType._plt_ea1ChsPlain) {
      textString = new TextString("ea1ChsPlain");
    }
    else if (bulletType == BulletType._plt_ea1ChtPeriod) {
      textString = new TextString("ea1ChtPeriod");
    }
    else if (bulletType == BulletType._plt_ea1ChtPlain) {
      textString = new TextString("ea1ChtPlain");
    }
    else if (bulletType == BulletType._plt_ea1JpnChsDbPeriod) {
      textString = new TextString("ea1JpnChsDbPeriod");
    }
    else if (bulletType == BulletType._plt_ea1JpnKorPlain) {
      textString = new TextString("ea1JpnKorPlain");
    }
    else if (bulletType == BulletType._plt_ea1JpnKorPeriod) {
      textString = new TextString("ea1JpnKorPeriod");
    }
    else if (bulletType == BulletType._plt_arabic1Minus) {
      textString = new TextString("arabic1Minus");
    }
    else if (bulletType == BulletType._plt_arabic2Minus) {
      textString = new TextString("arabic2Minus");
    }
    else if (bulletType == BulletType._plt_hebrew2Minus) {
      textString = new TextString("hebrew2Minus");
    }
    else if (bulletType == BulletType._plt_thaiAlphaPeriod) {
      textString = new TextString("thaiAlphaPeriod");
    }
    else if (bulletType == BulletType._plt_thaiAlphaParenR) {
      textString = new TextString("thaiAlphaParenR");
    }
    else if (bulletType == BulletType._plt_thaiAlphaParenBoth) {
      textString = new TextString("thaiAlphaParenBoth");
    }
    else if (bulletType == BulletType._plt_thaiNumPeriod) {
      textString = new TextString("thaiNumPeriod");
    }
    else if (bulletType == BulletType._plt_thaiNumParenR) {
      textString = new TextString("thaiNumParenR");
    }
    else if (bulletType == BulletType._plt_thaiNumParenBoth) {
      textString = new TextString("thaiNumParenBoth");
    }
    else if (bulletType == BulletType._plt_hindiAlphaPeriod) {
      textString = new TextString("hindiAlphaPeriod");
    }
    else if (bulletType == BulletType._plt_hindiNumPeriod) {
      textString = new TextString("hindiNumPeriod");
    }
    else if (bulletType == BulletType._plt_hindiNumParenR) {
      textString = new TextString("hindiNumParenR");
    }
    else if (bulletType == BulletType._plt_hindiAlpha1Period) {
      textString = new TextString("hindiAlpha1Period");
    }
    else {
      // Any type without an entry, including _plt_none and _plt_undefined, is written as
      // "arabicPeriod", so unknown schemes read by parseNumberingScheme come back out as arabic
      // numbering.
      textString = new TextString("arabicPeriod");
    }
    return textString;
  }

  /**
   * Picks one of two shared constant texts: index 2 for true, index 1 for false. Index 1 is the
   * token that getTriStateAttribute and isTrueValue read as false, so values written here read
   * back consistently.
   */
  public static TextString toFlagValue(boolean flag) {
    return BinaryIo.constantText(flag ? 2 : 1);
  }

  /**
   * Inserts an mc:AlternateContent block at childIndex holding an mc:Choice, whose Requires
   * attribute carries the namespaceUri text, and an mc:Fallback, each with one empty element named
   * elementName. Returns the element under Choice; the Fallback copy is handed back through the
   * fallback RecordRef so the caller can fill both versions.
   */
  public static XmlElement addAlternateContent(XmlElement element, int childIndex, String elementName,
      String namespaceUri, RecordRef fallback) {
    XmlElement alternateContent = element.addChildAt("mc:AlternateContent", false, childIndex);
    XmlElement choiceElement = alternateContent.addChildWithAttribute("mc:Choice", "Requires",
        new TextString(namespaceUri));
    XmlElement choice = choiceElement.addChild(elementName, false);
    XmlElement fallbackElement = alternateContent.addChild("mc:Fallback", false);
    XmlElement fallbackContent = fallbackElement.addChild(elementName, false);
    // The RecordRef is the second output of this method, so the caller must pass a usable
    // RecordRef and read it after the call.
    fallback.setRecord(fallbackContent);
    return choice;
  }

  /**
   * Appends an a:effectStyle holding one outer shadow with fixed blur and direction, a
   * caller-supplied distance and a black sRGB color whose alpha child takes alphaValue. Returns
   * the effectStyle itself so the caller can add more children, as writeThemeElements does for its
   * 3D style.
   */
  public static XmlElement addEffectStyle(XmlElement element, TextString dist, TextString alphaValue) {
    XmlElement effect = element.addChild(new TextString("a:effectStyle"), false);
    XmlElement effectList = effect.addChild(new TextString("a:effectLst"), false);
    XmlElement outerShadow = effectList.addChild(new TextString("a:outerShdw"), false);
    outerShadow.setAttribute("blurRad", new TextString("40000"));
    outerShadow.setAttribute("dist", dist);
    outerShadow.setAttribute("dir", new TextString("5400000"));
    outerShadow.setAttribute("rotWithShape", BinaryIo.constantText(1));
    XmlElement srgbClr = outerShadow.addChild(new TextString("a:srgbClr"), new TextString("val"), new TextString("000000"));
    srgbClr.addChild(new TextString("a:alpha"), new TextString("val"), alphaValue);
    return effect;
  }

  /**
   * Appends an a:solidFill whose color is the placeholder scheme color with any non-null tint,
   * shade and satMod children, and returns the fill element.
   */
  public static XmlElement addSolidFill(XmlElement element, TextString tint, TextString shade, TextString satMod) {
    XmlElement fill = element.addChild(new TextString("a:solidFill"), false);
    DrawingUtils.addColorTransforms(fill, tint, shade, satMod);
    return fill;
  }

  /**
   * Finds the first mc:AlternateContent child that has an mc:Choice containing choiceName, removes
   * that whole block and inserts a new empty element named choiceName at the same index. Returns
   * the new element, or null and no change when no block qualifies. Nothing from the removed
   * Choice or Fallback is copied into the new element.
   */
  public static XmlElement findAlternateChoice(XmlElement element, String choiceName) {
    ObjectVector children = element.getChildren();
    int foundBlockIndex = -1;
    int childCount = BinaryIo.countOf((ObjectList) children);
    for (int i = 0; i < childCount; i++) {
      XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
      if (((QualifiedName) child).equalsName("mc:AlternateContent")) {
        ObjectVector choices = child.getChildren();
        int choiceCount = BinaryIo.countOf((ObjectList) choices);
        for (int j = 0; j < choiceCount; j++) {
          XmlElement choiceChild = (XmlElement) BinaryIo.itemAt2(choices, j);
          // A Choice qualifies only by holding a direct child named choiceName; its Requires
          // attribute is not checked here, unlike in findChoiceElement.
          if (((QualifiedName) choiceChild).equalsName("mc:Choice") && choiceChild.findChild(choiceName, 0) != null) {
            foundBlockIndex = i;
            break;
          }
        }
        if (foundBlockIndex != -1) {
          break;
        }
      }
    }
    XmlElement result = null;

    if (foundBlockIndex != -1) {
      // Removing by index then adding at the same index keeps the replacement in the block's
      // original position among its siblings.
      element.removeChild(foundBlockIndex);
      result = element.addChildAt(choiceName, false, foundBlockIndex);
    }
    return result;
  }

  /**
   * Looks up childName inside mc:AlternateContent blocks in child order, taking the first
   * mc:Choice whose Requires equals namespaceUri or, failing that within the block, an
   * mc:Fallback, whichever holds the child first. Blocks are searched in order and the first hit
   * ends the search. When nothing is found in any block, a direct child named childName is
   * returned, or null.
   */
  public static XmlElement findChoiceElement(XmlElement element, String childName, String namespaceUri) {
    XmlElement child = null;
    ObjectVector children = element.getChildren();
    int childCount = BinaryIo.countOf((ObjectList) children);
    for (int i = 0; i < childCount; i++) {
      XmlElement mcContent = (XmlElement) BinaryIo.itemAt2(children, i);
      if (((QualifiedName) mcContent).equalsName("mc:AlternateContent")) {
        ObjectVector subChildren = mcContent.getChildren();
        int subChildCount = BinaryIo.countOf((ObjectList) subChildren);
        for (int j = 0; j < subChildCount; j++) {
          XmlElement subChild = (XmlElement) BinaryIo.itemAt2(subChildren, j);
          // With a null namespaceUri every Choice is passed over, so only Fallback content and
          // direct children can be found.
          if ((namespaceUri != null) && ((QualifiedName) subChild).equalsName("mc:Choice")) {
            TextString requiresValue = subChild.getAttributeValue("Requires");
            if (BinaryIo.matchesText(requiresValue, namespaceUri)) {
              child = subChild.findChild(childName, 0);
              if (child != null) {
                if (requiresValue != null) {
                  requiresValue.release();
                }
                break;
              }
            }

            // On a match the break above has already released the Requires text; this release
            // covers Choices whose Requires did not match or whose child was missing.
            if (requiresValue != null) {
              requiresValue.release();
            }
          }
          else if (((QualifiedName) subChild).equalsName("mc:Fallback")) {
            // A Fallback is used whenever it holds the child, even when a later sibling Choice
            // would have matched, because entries are checked in document order.
            child = subChild.findChild(childName, 0);
            if (child != null) {
              break;
            }
          }
        }
        if (child != null) {
          break;
        }
      }
    }
    // Direct children are consulted only after all AlternateContent blocks fail, so alternate
    // content takes priority over a plain element of the same name.
    if ((child == null)) {
      child = element.findChild(childName, 0);
    }
    return child;
  }

  /**
   * Writes a fixed default theme under decl.encodingDecl: a color scheme, a font scheme, a format
   * scheme with fill, line, effect and background fill lists, then the empty objectDefaults and
   * extraClrSchemeLst elements. Every child is appended, so the output order follows the call
   * order below. The theme family extension is added only when all three id arguments are
   * non-null.
   */
  public static void writeThemeElements(TextString extensionUri, TextString variantId, TextString themeId,
      XmlDeclaration decl) {
    // All theme content hangs from this one element; the later objectDefaults, extraClrSchemeLst
    // and extLst are siblings of it under encodingDecl.
    XmlElement themeElements = decl.encodingDecl.addChild(new TextString("a:themeElements"), false);
    // Color Scheme
    XmlElement colorSchemeElement = themeElements.addChild(new TextString("a:clrScheme"),
        new TextString("name"), new TextString("Office"));
    
    // dk1 (dark 1 - window text)
    DrawingUtils.addSchemeColor(colorSchemeElement, new TextString("dk1"), true,
        new TextString("windowText"), new TextString("000000"));
    
    // lt1 (light 1 - window)
    DrawingUtils.addSchemeColor(colorSchemeElement, new TextString("lt1"), true,
        new TextString("window"), new TextString("FFFFFF"));
    
    // dk2 (dark 2)
    DrawingUtils.addSchemeColor(colorSchemeElement, new TextString("dk2"), false,
        new TextString("1F497D"), null);
    
    // lt2 (light 2)
    DrawingUtils.addSchemeColor(colorSchemeElement, new TextString("lt2"), false,
        new TextString("EEECE1"), null);
    
    // accent colors
    DrawingUtils.addSchemeColor(colorSchemeElement, new TextString("accent1"), false,
        new TextString("4F81BD"), null);
    DrawingUtils.addSchemeColor(colorSchemeElement, new TextString("accent2"), false,
        new TextString("C0504D"), null);
    DrawingUtils.addSchemeColor(colorSchemeElement, new TextString("accent3"), false,
        new TextString("9BBB59"), null);
    DrawingUtils.addSchemeColor(colorSchemeElement, new TextString("accent4"), false,
        new TextString("8064A2"), null);
    DrawingUtils.addSchemeColor(colorSchemeElement, new TextString("accent5"), false,
        new TextString("4BACC6"), null);
    DrawingUtils.addSchemeColor(colorSchemeElement, new TextString("accent6"), false,
        new TextString("F79646"), null);
    
    // hyperlink colors
    DrawingUtils.addSchemeColor(colorSchemeElement, new TextString("hlink"), false,
        new TextString("0000FF"), null);
    // The twelve scheme colors are written in the same order that themeColorIndex numbers them,
    // dk1 as 0 through folHlink as 11.
    DrawingUtils.addSchemeColor(colorSchemeElement, new TextString("folHlink"), false,
        new TextString("800080"), null);
    // Font Scheme
    XmlElement fontSchemeElement = themeElements.addChild(new TextString("a:fontScheme"),
        new TextString("name"), new TextString("Office"));
    // The major and minor font elements are filled by the same routine, which varies only a few
    // script fonts on the isMajor flag.
    XmlElement majorFontElement = fontSchemeElement.addChild(new TextString("a:majorFont"), false);
    DrawingUtils.setFontFaces(majorFontElement, true);
    XmlElement minorFontElement = fontSchemeElement.addChild(new TextString("a:minorFont"), false);
    DrawingUtils.setFontFaces(minorFontElement, false);
    // Format Scheme
    XmlElement fmtSchemeElement = themeElements.addChild(new TextString("a:fmtScheme"),
        new TextString("name"), new TextString("Office"));
    
    // fill style list (fillStyleLst)
    XmlElement fillStyleLst = fmtSchemeElement.addChild(new TextString("a:fillStyleLst"), false);
    // The first fill style is a plain placeholder solid fill with no tint, shade or saturation
    // change.
    DrawingUtils.addSolidFill(fillStyleLst, null, null, null);
    
    // second fill style - gradient fill
    XmlElement gradFill1 = fillStyleLst.addChild(new TextString("a:gradFill"),
        new TextString("rotWithShape"), BinaryIo.constantText(2));
    XmlElement gsLst1 = gradFill1.addChild(new TextString("a:gsLst"), false);
    
    // Gradient stop positions are in 100000ths of the gradient, so "35000" is 35 percent and
    // "100000" the end; each stop is the placeholder color with the given tint or shade and
    // satMod.
    DrawingUtils.addGradientStop(gsLst1, BinaryIo.constantText(1), new TextString("50000"), null,
        new TextString("300000"));
    DrawingUtils.addGradientStop(gsLst1, new TextString("35000"), new TextString("37000"), null,
        new TextString("300000"));
    DrawingUtils.addGradientStop(gsLst1, new TextString("100000"), new TextString("15000"), null,
        new TextString("350000"));
    
    XmlElement lin1 = gradFill1.addChild(new TextString("a:lin"), false);
    // "ang" is in 60000ths of a degree, so 16200000 is a 270 degree linear gradient.
    lin1.setAttribute("ang", new TextString("16200000"));
    lin1.setAttribute("scaled", BinaryIo.constantText(2));
    
    // third fill style - gradient fill
    XmlElement gradFill2 = fillStyleLst.addChild(new TextString("a:gradFill"),
        new TextString("rotWithShape"), BinaryIo.constantText(2));
    XmlElement gsLst2 = gradFill2.addChild(new TextString("a:gsLst"), false);
    
    DrawingUtils.addGradientStop(gsLst2, BinaryIo.constantText(1), null, new TextString("51000"),
        new TextString("130000"));
    DrawingUtils.addGradientStop(gsLst2, new TextString("80000"), null, new TextString("93000"),
        new TextString("130000"));
    DrawingUtils.addGradientStop(gsLst2, new TextString("100000"), null, new TextString("94000"),
        new TextString("135000"));
    
    XmlElement lin2 = gradFill2.addChild(new TextString("a:lin"), false);
    lin2.setAttribute("ang", new TextString("16200000"));
    lin2.setAttribute("scaled", BinaryIo.constantText(1));
    
    // line style list (lnStyleLst)
    XmlElement lnStyleLst = fmtSchemeElement.addChild(new TextString("a:lnStyleLst"), false);
    
    // Line widths are in EMUs: 9525 is 0.75 pt, 25400 is 2 pt and 38100 is 3 pt at 12700 EMUs per
    // point. Only the first line gets shade and satMod children.
    DrawingUtils.writeLine(lnStyleLst, new TextString("9525"), null, new TextString("95000"),
        new TextString("105000"));
    DrawingUtils.writeLine(lnStyleLst, new TextString("25400"), null, null, null);
    DrawingUtils.writeLine(lnStyleLst, new TextString("38100"), null, null, null);
    
    // Effect style list
    XmlElement effectStyleLst = fmtSchemeElement.addChild(new TextString("a:effectStyleLst"), false);
    
    // The three effect styles are outer shadows differing in distance and alpha; only the third
    // gets the 3D scene and bevel children added below.
    DrawingUtils.addEffectStyle(effectStyleLst, new TextString("20000"), new TextString("38000"));
    
    DrawingUtils.addEffectStyle(effectStyleLst, new TextString("23000"), new TextString("35000"));
    
    // third effect (3D)
    XmlElement effectStyle3 = DrawingUtils.addEffectStyle(effectStyleLst, new TextString("23000"),
        new TextString("35000"));
    
    // The scene3d and sp3d children are attached to the effectStyle element returned by
    // addEffectStyle, after its effect list, so they sit beside a:effectLst rather than inside it.
    XmlElement scene3d = effectStyle3.addChild(new TextString("a:scene3d"), false);
    XmlElement camera = scene3d.addChild(new TextString("a:camera"), new TextString("prst"),
        new TextString("orthographicFront"));
    XmlElement rot = camera.addChild(new TextString("a:rot"), false);
    rot.setAttribute("lat", BinaryIo.constantText(1));
    rot.setAttribute("lon", BinaryIo.constantText(1));
    rot.setAttribute("rev", BinaryIo.constantText(1));
    
    XmlElement lightRig = scene3d.addChild(new TextString("a:lightRig"), false);
    lightRig.setAttribute("rig", new TextString("threePt"));
    lightRig.setAttribute("dir", new TextString("t"));
    XmlElement rot2 = lightRig.addChild(new TextString("a:rot"), false);
    rot2.setAttribute("lat", BinaryIo.constantText(1));
    rot2.setAttribute("lon", BinaryIo.constantText(1));
    rot2.setAttribute("rev", new TextString("1200000"));
    
    XmlElement sp3d = effectStyle3.addChild(new TextString("a:sp3d"), false);
    XmlElement bevelT = sp3d.addChild(new TextString("a:bevelT"), false);
    // The bevel width of 63500 EMUs is 5 pt and the height of 25400 EMUs is 2 pt.
    bevelT.setAttribute("w", new TextString("63500"));
    bevelT.setAttribute("h", new TextString("25400"));
    
    // background fill style list
    XmlElement bgFillStyleLst = fmtSchemeElement.addChild(new TextString("a:bgFillStyleLst"), false);
    
    DrawingUtils.addSolidFill(bgFillStyleLst, null, null, null);
    
    // second background fill style (gradient)
    XmlElement bgGradFill1 = bgFillStyleLst.addChild(new TextString("a:gradFill"),
        new TextString("rotWithShape"), BinaryIo.constantText(2));
    XmlElement bgGsLst1 = bgGradFill1.addChild(new TextString("a:gsLst"), false);
    
    DrawingUtils.addGradientStop(bgGsLst1, BinaryIo.constantText(1), new TextString("40000"), null,
        new TextString("350000"));
    DrawingUtils.addGradientStop(bgGsLst1, new TextString("40000"), new TextString("45000"),
        new TextString("99000"), new TextString("350000"));
    DrawingUtils.addGradientStop(bgGsLst1, new TextString("100000"), null, new TextString("20000"),
        new TextString("255000"));
    
    // Each background gradient gets a circular path whose fill-to rectangle edges are in
    // 100000ths, so 50000 means 50 percent.
    DrawingUtils.setFillToRect(bgGradFill1, new TextString("50000"), new TextString("-80000"),
        new TextString("50000"), new TextString("180000"));
    
    // third background fill style (gradient)
    XmlElement bgGradFill2 = bgFillStyleLst.addChild(new TextString("a:gradFill"),
        new TextString("rotWithShape"), BinaryIo.constantText(2));
    XmlElement bgGsLst2 = bgGradFill2.addChild(new TextString("a:gsLst"), false);
    
    DrawingUtils.addGradientStop(bgGsLst2, BinaryIo.constantText(1), new TextString("80000"), null,
        new TextString("300000"));
    DrawingUtils.addGradientStop(bgGsLst2, new TextString("100000"), null, new TextString("30000"),
        new TextString("200000"));
    
    DrawingUtils.setFillToRect(bgGradFill2, new TextString("50000"), new TextString("50000"),
        new TextString("50000"), new TextString("50000"));
    
    // These two empty elements are written unconditionally after themeElements, before the
    // optional extension list.
    decl.encodingDecl.addChild(new TextString("a:objectDefaults"), false);
    decl.encodingDecl.addChild(new TextString("a:extraClrSchemeLst"), false);
    
    // All three ids are required; if any one is null the whole extension list is skipped rather
    // than written with a missing attribute.
    if ((extensionUri != null) && (variantId != null) && (themeId != null)) {
      XmlElement extLst = decl.encodingDecl.addChild(new TextString("a:extLst"), false);
      XmlElement ext = extLst.addChild(new TextString("a:ext"), false);
      ext.setAttribute("uri", extensionUri);
      XmlElement themeFamily = ext.addChild(new TextString("thm15:themeFamily"), false);
      themeFamily.setAttribute("xmlns:thm15", new TextString("http://schemas.microsoft.com/office/thememl/2012/main"));
      themeFamily.setAttribute("name", new TextString("Office Theme"));
      themeFamily.setAttribute("id", themeId);
      themeFamily.setAttribute("vid", variantId);
    }
  }

  /**
   * Turns the given element into the XML declaration by renaming it "xml" and adding version,
   * encoding and standalone attributes in that order.
   */
  public static void writeXmlDeclaration(XmlElement element) {
    ((QualifiedName) element).setNameValue(new TextString("xml"));
    element.addAttribute("version", new TextString("1.0"));
    element.addAttribute("encoding", new TextString("UTF-8"));
    element.addAttribute("standalone", new TextString("yes"));
  }

  /**
   * Stores a fraction as the "adj" guide, scaled to 100000ths by setGuideFormula; 0.5 is written
   * as "val 50000".
   */
  public static void setAdjustValue(XmlElement element, double value) {
    DrawingUtils.setGuideFormula(element, new TextString("adj"), value);
  }

  /**
   * Writes a guide named from index: 11 gives "hf", 12 gives "vf", any index of 0 or less gives
   * "adj", and any other index gives "adj" plus the number. Example: index 3 gives "adj3". The
   * value goes through setGuideValue, which truncates it to an int and does not scale it.
   */
  public static void setAdjustValueByIndex(XmlElement element, int index, double value) {
    EditableString str = new EditableString();

    TextString prefix;
    if (11 == index) {
      prefix = new TextString("hf");
    }
    else if (12 == index) {
      prefix = new TextString("vf");
    }
    else {
      prefix = new TextString("adj");
    }

    BinaryIo.appendIfPresent(str, prefix);

    // The number is appended only for the "adj" family with a positive index, so index 0 names the
    // plain "adj" guide and "hf"/"vf" never get a suffix.
    if ((index > 0) && (11 != index) && (12 != index)) {
      TextString indexStr = BinaryIo.formatPadded(index, 0);
      BinaryIo.appendIfPresent(str, indexStr);
      if (indexStr != null) {
        indexStr.release();
      }
    }

    // The builder is released right after the call, so setGuideValue and what it stores must not
    // rely on keeping this reference.
    DrawingUtils.setGuideValue(element, str, value);
    str.release();
  }

  /**
   * Removes the named guide from the shape's avLst if present. The element must already contain
   * p:spPr with an a:prstGeom child, since both lookups are dereferenced without a null check; a
   * missing guide is simply a no-op.
   */
  public static void removeGuide(XmlElement element, TextString name) {
    XmlElement spPr = element.findChild("p:spPr", 0);
    XmlElement prstGeom = spPr.findChild("a:prstGeom", 0);
    XmlElement elem = DrawingUtils.getGuideByName(prstGeom, name);
    if (elem != null) {
      XmlElement avLst = prstGeom.findChild("a:avLst", 0);
      avLst.removeChild(elem);
    }
  }

  /**
   * Sets the named guide to "val " plus the value in 100000ths, creating the guide and a:avLst
   * when missing. p:spPr is created if absent, but a:prstGeom must already exist inside it;
   * setGuideValue creates both instead.
   */
  public static void setGuideFormula(XmlElement element, TextString elementName, double value) {
    XmlElement spPr = element.getOrAddChild("p:spPr", false);
    XmlElement prstGeom = spPr.findChild("a:prstGeom", 0);
    XmlElement guideElement = DrawingUtils.getGuideByName(prstGeom, elementName);
    if (guideElement == null) {
      XmlElement avLst = prstGeom.getOrAddChild("a:avLst", false);
      guideElement = avLst.addChildWithAttribute("a:gd", "name", elementName);
    }
    // formatValueFormula truncates the scaled value, so 0.123456 is stored as "val 12345".
    TextString formulaValue = DrawingUtils.formatValueFormula(value);
    guideElement.setAttribute("fmla", formulaValue);
    if (formulaValue != null) {
      formulaValue.release();
    }
  }

  /**
   * Appends an a:gs stop at the given position with a placeholder scheme color and any non-null
   * transforms; pos is set even when null, leaving its handling to setAttribute.
   */
  public static void addGradientStop(XmlElement gradElement, TextString pos, TextString tint,
      TextString shade, TextString satMod) {
    XmlElement gsElement = gradElement.addChild(new TextString("a:gs"), false);
    gsElement.setAttribute("pos", pos);
    DrawingUtils.addColorTransforms(gsElement, tint, shade, satMod);
  }

  /**
   * Appends a color slot named "a:" plus colorLabel, holding either a:sysClr (isSystem) or
   * a:srgbClr with val set, and lastClr only when lastColor is non-null. Example: label "dk1" with
   * isSystem true and val "windowText" gives a:dk1 containing a:sysClr val="windowText".
   */
  public static void addSchemeColor(XmlElement element, TextString colorLabel, boolean isSystem,
      TextString val, TextString lastColor) {
    // The element name is assembled as a builder because the label varies; an empty builder is
    // used when wrapping returns null so the append still has a target.
    EditableString prefix = BinaryIo.wrapObjectOrNull(new TextString("a:"), false);
    if (prefix == null) {
      prefix = new EditableString();
    }
    BinaryIo.appendIfPresent(prefix, colorLabel);
    XmlElement colorLabelElement = element.addChild(prefix, false);
    // The name builder is released right after addChild, since it is no longer needed once the
    // child exists.
    if (prefix != null) {
      prefix.release();
    }
    TextString colorElemName;
    if (isSystem) {
      colorElemName = new TextString("a:sysClr");
    }
    else {
      colorElemName = new TextString("a:srgbClr");
    }
    XmlElement colorElement = colorLabelElement.addChild(colorElemName, false);
    colorElement.setAttribute("val", val);
    if (lastColor != null) {
      colorElement.setAttribute("lastClr", lastColor);
    }
  }

  /**
   * Reads a pattern element's val, color and fill attributes, all in the element's own namespace
   * prefix, and stores the pattern type, both parsed colors and whether each color is automatic.
   * Every output holder may be null; its value is then skipped.
   */
  public static void readColorFillFormats(XmlElement elem, IntHolder color, IntHolder fillColor,
      BooleanHolder isAutoColor, BooleanHolder isAutoFill, PatternHolder pattern) {
    TextString colorValue;
    TextString fillColorValue;
    TextString prefix = elem.getPrefix();
    RecordRef refAttrValue = new RecordRef();
    // One RecordRef is reused for all three attributes; detachText takes the text out each time so
    // the next getAttribute call starts empty and each value is released separately.
    elem.getAttribute(prefix, "val", refAttrValue);
    TextString val = refAttrValue.detachText();
    FormatEnums.PatternType patternType = ShapeFactory.parsePatternType(val);
    if (pattern != null) {
      pattern.setValue(patternType);
    }
    if (val != null) {
      val.release();
    }
    elem.getAttribute(prefix, "color", refAttrValue);
    colorValue = refAttrValue.detachText();
    if (color != null) {
      // A missing or unmatched color falls back to 255, the same value parseColor assigns to
      // "black".
      color.setValue(DrawingUtils.parseColor(colorValue, 255));
    }
    if (isAutoColor != null) {
      isAutoColor
          .setValue(BinaryIo.isBlank(colorValue) || BinaryIo.matchesText(colorValue, "auto"));
    }

    elem.getAttribute(prefix, "fill", refAttrValue);
    fillColorValue = refAttrValue.detachText();
    if (fillColor != null) {
      // A missing fill falls back to -256, the value parseColor assigns to "none".
      fillColor.setValue(DrawingUtils.parseColor(fillColorValue, -256));
    }
    if (isAutoFill != null) {
      // An attribute counts as automatic when it is blank or missing as well as when it reads
      // "auto", so an absent fill reports auto even though its parsed value is the "none" default.
      isAutoFill.setValue(BinaryIo.isBlank(fillColorValue) || BinaryIo.matchesText(fillColorValue, "auto"));
    }
    if (colorValue != null) {
      colorValue.release();
    }
    if (fillColorValue != null) {
      fillColorValue.release();
    }

    // The shared RecordRef is released only after all three attributes have been detached.
    refAttrValue.release();
    if (prefix != null) {
      prefix.release();
    }
  }

  /**
   * Wraps elem in a new ShapeStyleContext and passes it out through the RecordRef; no attributes
   * are read here, and the context performs its own lookups later.
   */
  public static void extractFill(XmlElement elem, RecordRef fill) {
    ShapeStyleContext shapeStyleContext = new ShapeStyleContext();
    shapeStyleContext.setElement(elem);

    fill.setRecord(shapeStyleContext);
  }

  /**
   * Fills a ShapeBounds2 from an a:xfrm element: the flipH and flipV flags, the rotation in
   * degrees, and offset and size from a:off, a:ext, a:chOff and a:chExt. Missing child elements
   * leave their fields untouched, but each child that is present must carry both of its
   * attributes, since the detached texts are dereferenced without a check.
   */
  public static void readXfrm(XmlElement xfrm, ShapeBounds2 transform) {
    RecordRef refAttrValue = new RecordRef();

    transform.flagA = DrawingUtils.hasTrueAttribute(xfrm, "flipH");
    transform.flagB = DrawingUtils.hasTrueAttribute(xfrm, "flipV");

    // Rotation is stored in 60000ths of a degree, so "5400000" becomes 90.0; a missing rot leaves
    // transform.angle as it was.
    xfrm.getAttribute("rot", refAttrValue);
    TextString rotationValue = refAttrValue.detachText();
    if (rotationValue != null) {
      transform.angle = angleToDegrees(rotationValue);
      if (rotationValue != null) {
        rotationValue.release();
      }
    }

    XmlElement offElement = xfrm.findChild("a:off", 0);
    XmlElement extElement = xfrm.findChild("a:ext", 0);
    XmlElement chOffElement = xfrm.findChild("a:chOff", 0);
    XmlElement chExtElement = xfrm.findChild("a:chExt", 0);
    if (offElement != null) {
      offElement.getAttribute("x", refAttrValue);
      TextString xValue = refAttrValue.detachText();
      offElement.getAttribute("y", refAttrValue);
      TextString yValue = refAttrValue.detachText();
      // Positions are in EMUs and divided by 914400 to give inches: x "914400" becomes 1.0 and
      // "457200" becomes 0.5.
      transform.x = xValue.intValue() / 914400.0;
      transform.y = yValue.intValue() / 914400.0;
      if (xValue != null) {
        xValue.release();
      }
      if (yValue != null) {
        yValue.release();
      }
    }
    if (extElement != null) {
      extElement.getAttribute("cx", refAttrValue);
      TextString cxValue = refAttrValue.detachText();
      extElement.getAttribute("cy", refAttrValue);
      TextString cyValue = refAttrValue.detachText();
      transform.width = cxValue.intValue() / 914400.0;
      transform.height = cyValue.intValue() / 914400.0;
      if (cxValue != null) {
        cxValue.release();
      }
      if (cyValue != null) {
        cyValue.release();
      }
    }
    if (chOffElement != null) {
      chOffElement.getAttribute("x", refAttrValue);
      TextString xValue = refAttrValue.detachText();
      chOffElement.getAttribute("y", refAttrValue);
      TextString yValue = refAttrValue.detachText();
      // The a:chOff child offset is kept separately in offsetX and offsetY, using the same
      // EMU-to-inch conversion.
      transform.offsetX = xValue.intValue() / 914400.0;
      transform.offsetY = yValue.intValue() / 914400.0;
      if (xValue != null) {
        xValue.release();
      }
      if (yValue != null) {
        yValue.release();
      }
    }
    if (chExtElement != null) {
      chExtElement.getAttribute("cx", refAttrValue);
      TextString cxValue = refAttrValue.detachText();
      chExtElement.getAttribute("cy", refAttrValue);
      TextString cyValue = refAttrValue.detachText();
      // The a:chExt child extent goes to savedWidth and savedHeight, not to width and height,
      // which come from a:ext only.
      transform.savedWidth = cxValue.intValue() / 914400.0;
      transform.savedHeight = cyValue.intValue() / 914400.0;
      if (cxValue != null) {
        cxValue.release();
      }
      if (cyValue != null) {
        cyValue.release();
      }
    }
    // Released once at the end because the same RecordRef served every attribute read above.
    refAttrValue.release();
  }

  /**
   * Fills a major or minor font element with Calibri for Latin, the shared constant text for east
   * Asian and complex script, then one a:font per script code. isMajor changes only the Arab,
   * Hebr, Thai, Khmr and Viet entries; every other script gets the same face in both.
   */
  public static void setFontFaces(XmlElement fontElem, boolean isMajor) {
    TextString fontName = new TextString("Calibri");
    fontElem.addChild(new TextString("a:latin"), new TextString("typeface"), fontName);
    // The ea and cs typefaces use constantText(0) rather than a font name; the same entries are
    // written for major and minor fonts.
    fontElem.addChild(new TextString("a:ea"), new TextString("typeface"), BinaryIo.constantText(0));
    fontElem.addChild(new TextString("a:cs"), new TextString("typeface"), BinaryIo.constantText(0));
    // The ternary is repeated before each variable script because the previous TextString was
    // handed to addFont; each script gets a freshly built name.
    TextString fontName2 = isMajor ? new TextString("Times New Roman") : new TextString("Arial");
    DrawingUtils.addFont(fontElem, new TextString("Arab"), fontName2);
    fontName2 = isMajor ? new TextString("Times New Roman") : new TextString("Arial");
    DrawingUtils.addFont(fontElem, new TextString("Hebr"), fontName2);
    fontName2 = isMajor ? new TextString("Angsana New") : new TextString("Cordia New");
    DrawingUtils.addFont(fontElem, new TextString("Thai"), fontName2);
    fontName2 = new TextString("Nyala");
    DrawingUtils.addFont(fontElem, new TextString("Ethi"), fontName2);
    fontName2 = new TextString("Vrinda");
    DrawingUtils.addFont(fontElem, new TextString("Beng"), fontName2);
    fontName2 = new TextString("Shruti");
    DrawingUtils.addFont(fontElem, new TextString("Gujr"), fontName2);
    fontName2 = isMajor ? new TextString("MoolBoran") : new TextString("DaunPenh");
    DrawingUtils.addFont(fontElem, new TextString("Khmr"), fontName2);
    fontName2 = new TextString("Tunga");
    DrawingUtils.addFont(fontElem, new TextString("Knda"), fontName2);
    fontName2 = new TextString("Raavi");
    DrawingUtils.addFont(fontElem, new TextString("Guru"), fontName2);
    fontName2 = new TextString("Euphemia");
    DrawingUtils.addFont(fontElem, new TextString("Cans"), fontName2);
    fontName2 = new TextString("Plantagenet Cherokee");
    DrawingUtils.addFont(fontElem, new TextString("Cher"), fontName2);
    fontName2 = new TextString("Microsoft Yi Baiti");
    DrawingUtils.addFont(fontElem, new TextString("Yiii"), fontName2);
    fontName2 = new TextString("Microsoft Himalaya");
    DrawingUtils.addFont(fontElem, new TextString("Tibt"), fontName2);
    fontName2 = new TextString("MV Boli");
    DrawingUtils.addFont(fontElem, new TextString("Thaa"), fontName2);
    fontName2 = new TextString("Mangal");
    DrawingUtils.addFont(fontElem, new TextString("Deva"), fontName2);
    fontName2 = new TextString("Gautami");
    DrawingUtils.addFont(fontElem, new TextString("Telu"), fontName2);
    fontName2 = new TextString("Latha");
    DrawingUtils.addFont(fontElem, new TextString("Taml"), fontName2);
    fontName2 = new TextString("Estrangelo Edessa");
    DrawingUtils.addFont(fontElem, new TextString("Syrc"), fontName2);
    fontName2 = new TextString("Kalinga");
    DrawingUtils.addFont(fontElem, new TextString("Orya"), fontName2);
    fontName2 = new TextString("Kartika");
    DrawingUtils.addFont(fontElem, new TextString("Mlym"), fontName2);
    fontName2 = new TextString("DokChampa");
    DrawingUtils.addFont(fontElem, new TextString("Laoo"), fontName2);
    fontName2 = new TextString("Iskoola Pota");
    DrawingUtils.addFont(fontElem, new TextString("Sinh"), fontName2);
    fontName2 = new TextString("Mongolian Baiti");
    DrawingUtils.addFont(fontElem, new TextString("Mong"), fontName2);
    fontName2 = isMajor ? new TextString("Times New Roman") : new TextString("Arial");
    DrawingUtils.addFont(fontElem, new TextString("Viet"), fontName2);
    fontName2 = new TextString("Microsoft Uighur");
    DrawingUtils.addFont(fontElem, new TextString("Uigh"), fontName2);
  }

  /**
   * Reads a guide whose fmla is exactly two space-separated tokens and returns the second as a raw
   * number, with no scaling: "val 50000" gives 50000.0, unlike readGuideFraction, which gives 0.5.
   * Returns false when the guide is missing or the formula does not split into two parts, leaving
   * value unchanged.
   */
  public static boolean readGuideNumber(XmlElement prstGeom, TextString name, DoubleHolder value) {
    XmlElement guideElement = DrawingUtils.getGuideByName(prstGeom, name);
    boolean found = false;
    if (guideElement != null) {
      RecordRef refAttrValue = new RecordRef();
      guideElement.getAttribute("fmla", refAttrValue);
      TextString formula = (TextString) refAttrValue.takeRecord();
      ObjectVector parts = BinaryIo.createCleared();
      BinaryIo.splitIntoList(formula, ' ', parts);
      if (2 == BinaryIo.sizeOf((ObjectList) parts)) {
        double number = DrawingUtils.toDoubleValue((TextString) BinaryIo.itemAt2(parts, 1));
        if (value != null) {
          value.setValue(number);
        }
        found = true;
      }
      BinaryIo.clearAll(parts);
      if (parts != null) {
        parts.release();
      }
      if (formula != null) {
        formula.release();
      }
    }
    return found;
  }

  /**
   * Reads the "adj" guide as a fraction through readGuideFraction, so "val 25000" gives 0.25.
   */
  public static boolean readAdjValue(XmlElement prstGeom, DoubleHolder value) {
    return DrawingUtils.readGuideFraction(prstGeom, new TextString("adj"), value);
  }

  /**
   * Looks for a:bodyPr/a:normAutofit and reports true whenever normAutofit exists, even with
   * neither attribute. fontScale and lnSpcReduction are converted as 100000ths fractions; an
   * absent attribute leaves its holder unchanged.
   */
  public static boolean readNormAutofit(XmlElement element, DoubleHolder fontScale,
      DoubleHolder lineSpacingReduction) {
    boolean found = false;
    XmlElement bodyPr = element.findChild("a:bodyPr", 0);
    if (bodyPr != null) {
      XmlElement normAutofit = bodyPr.findChild("a:normAutofit", 0);
      if (normAutofit != null) {
        TextString fontScaleValue = normAutofit.getAttributeValue("fontScale");
        if (fontScaleValue != null) {
          // toFraction divides by 100000 unless the text ends in '%', so fontScale "62500" gives
          // 0.625.
          double scale = DrawingUtils.toFraction(fontScaleValue);
          if (fontScale != null) {
            fontScale.setValue(scale);
          }
          if (fontScaleValue != null) {
            fontScaleValue.release();
          }
        }
        TextString reductionValue = normAutofit.getAttributeValue("lnSpcReduction");
        if (reductionValue != null) {
          double reduction = DrawingUtils.toFraction(reductionValue);
          if (lineSpacingReduction != null) {
            lineSpacingReduction.setValue(reduction);
          }
          if (reductionValue != null) {
            reductionValue.release();
          }
        }
        // Presence alone decides the result, so callers must not read true as a sign that either
        // holder was written.
        found = true;
      }
    }
    return found;
  }

  /**
   * Uses getTriStateAttribute so that a missing attribute returns defaultValue, while any present
   * attribute is true unless it is one of the false tokens.
   */
  public static boolean getBooleanAttribute(XmlElement element, String attributeName, boolean defaultValue) {
    TriState triState = DrawingUtils.getTriStateAttribute(element, attributeName);
    if (triState != TriState._invalid_bool) {
      if (triState == TriState._true) {
        defaultValue = true;
      }
      else {
        defaultValue = false;
      }
    }
    return defaultValue;
  }

  /**
   * Finds spPr in the element's own namespace prefix (for example p:spPr under a p: shape) but
   * always looks for xfrm as "a:xfrm". Returns null when either step is missing.
   */
  public static XmlElement getXfrmOfShape(XmlElement elem) {
    TextString prefix = elem.getPrefix();
    XmlElement spPr = elem.findChildNamespaced(prefix, "spPr", 0);
    XmlElement xfrm = spPr != null ? spPr.findChild("a:xfrm", 0) : null;
    if (prefix != null) {
      prefix.release();
    }
    return xfrm;
  }

  /**
   * Looks up the paragraph properties for a zero-based level: level 0 searches "a:lvl1pPr", level
   * 8 searches "a:lvl9pPr". A null list style gives null.
   */
  public static XmlElement getLevelProperties(XmlElement listStyle, int level) {
    XmlElement levelProps;
    if (listStyle != null) {
      // The format string is 1-based, hence level + 1.
      TextString levelName = BinaryIo.substringOf(new TextString("a:lvl%dpPr"), level + 1);
      levelProps = listStyle.findChild(levelName, 0);
      if (levelName != null) {
        levelName.release();
      }
    }
    else {
      levelProps = null;
    }
    return levelProps;
  }

  /**
   * Missing attributes read as false; otherwise follows the same token rules as
   * getBooleanAttribute.
   */
  public static boolean hasTrueAttribute(XmlElement element, String attributeName) {
    return DrawingUtils.getBooleanAttribute(element, attributeName, false);
  }

  /**
   * Writes the shared true or false constant chosen by toFlagValue, which the readers in this
   * class read back correctly.
   */
  public static void setBooleanAttribute(XmlElement element, String attributeName,
      boolean attributeValue) {
    element.setAttribute(attributeName, toFlagValue(attributeValue));
  }

  /**
   * Writes the double as text through a builder and releases the builder once setAttribute has
   * used it.
   */
  public static void setDoubleAttribute(XmlElement element, String name, double value) {
    EditableString str = BinaryIo.newTextBuilder();
    BinaryIo.appendDoubleDefault(str, value, false);
    element.setAttribute(name, str);
    if (str != null) {
      str.release();
    }
  }

  /**
   * Writes the integer as decimal text and releases the temporary after setAttribute.
   */
  public static void setIntAttribute(XmlElement element, String name, int value) {
    TextString textValue = BinaryIo.formatPadded(value, 0);
    element.setAttribute(name, textValue);
    if (textValue != null) {
      textValue.release();
    }
  }

  /**
   * Reads only a:off and a:ext from an a:xfrm into position and size in inches, leaving flips,
   * rotation and child extents untouched; it is the subset of readXfrm. Each present child must
   * carry both of its attributes.
   */
  public static void readOffsetExtent(XmlElement xfrm, ShapeBounds2 transform) {
    XmlElement offElement = xfrm.findChild("a:off", 0);
    XmlElement extElement = xfrm.findChild("a:ext", 0);
    RecordRef refAttrValue = new RecordRef();
    if (offElement != null) {
      offElement.getAttribute("x", refAttrValue);
      TextString xValue = refAttrValue.detachText();
      offElement.getAttribute("y", refAttrValue);
      TextString yValue = refAttrValue.detachText();
      transform.x = xValue.intValue() / 914400.0;
      transform.y = yValue.intValue() / 914400.0;
      if (xValue != null) {
        xValue.release();
      }
      if (yValue != null) {
        yValue.release();
      }
    }
    if (extElement != null) {
      extElement.getAttribute("cx", refAttrValue);
      TextString cxValue = refAttrValue.detachText();
      extElement.getAttribute("cy", refAttrValue);
      TextString cyValue = refAttrValue.detachText();
      transform.width = cxValue.intValue() / 914400.0;
      transform.height = cyValue.intValue() / 914400.0;
      if (cxValue != null) {
        cxValue.release();
      }
      if (cyValue != null) {
        cyValue.release();
      }
    }
    refAttrValue.release();
  }

  /**
   * Appends an a:ln with the given width and fixed flat cap, single compound and centered
   * alignment, then a placeholder solid fill and a solid dash preset, in that order.
   */
  public static void writeLine(XmlElement lnStyleLst, TextString width, TextString tint,
      TextString shade, TextString satMod) {
    XmlElement lnElement = lnStyleLst.addChild(new TextString("a:ln"), false);
    lnElement.setAttribute("w", width);
    lnElement.setAttribute("cap", new TextString("flat"));
    lnElement.setAttribute("cmpd", new TextString("sng"));
    lnElement.setAttribute("algn", new TextString("ctr"));
    DrawingUtils.addSolidFill(lnElement, tint, shade, satMod);
    lnElement.addChild(new TextString("a:prstDash"), new TextString("val"),
        new TextString("solid"));
  }

  /**
   * Returns the first a:gd under prstGeom's a:avLst whose name attribute matches, or null. A
   * missing avLst returns null, but prstGeom itself must be non-null.
   */
  public static XmlElement getGuideByName(XmlElement prstGeom, TextString name) {
    XmlElement guideElement = null;
    XmlElement avLst = prstGeom.findChild("a:avLst", 0);
    if (avLst != null) {
      RecordRef refAttrValue = new RecordRef();
      int childCount = BinaryIo.countOf((ObjectList) avLst.children);
      for (int i = 0; i < childCount; i++) {
        XmlElement child = (XmlElement) BinaryIo.itemAt2(avLst.children, i);
        if (((QualifiedName) child).equalsName("a:gd")) {
          child.getAttribute("name", refAttrValue);
          TextString elementName = refAttrValue.detachText();
          // Each detached name is released right after the comparison, whether or not it matched,
          // so the shared RecordRef is ready for the next child.
          boolean isEqual = BinaryIo.isEmptyOrEqual(elementName, name != null ? name.toString() : null);
          if (elementName != null) {
            elementName.release();
          }
          if (isEqual) {
            guideElement = child;
            break;
          }
        }
      }
      refAttrValue.release();
    }
    return guideElement;
  }

  /**
   * Inverse of angleToDegrees: degrees times 60000, truncated toward zero, so 90.0 gives "5400000"
   * and 0.5 gives "30000".
   */
  public static TextString formatAngle(double value) {
    return BinaryIo.formatPadded((int) (value * 60000.0), 0);
  }

  /**
   * Same as setAdjustValue but for the "adj1" guide, stored in 100000ths.
   */
  public static void setAdjust1Value(XmlElement element, double value) {
    DrawingUtils.setGuideFormula(element, new TextString("adj1"), value);
  }

  /**
   * Writes "val " plus the value truncated to an int, with no scaling, creating p:spPr,
   * a:prstGeom, a:avLst and the named a:gd as needed. Example: 21600.9 gives "val 21600", while
   * setGuideFormula would scale the same number by 100000.
   */
  public static void setGuideValue(XmlElement element, TextString elementName, double value) {
    XmlElement spPr = element.getOrAddChild("p:spPr", false);
    XmlElement prstGeom = spPr.getOrAddChild("a:prstGeom", false);
    XmlElement guideElement = DrawingUtils.getGuideByName(prstGeom, elementName);
    if (guideElement == null) {
      XmlElement avLst = prstGeom.getOrAddChild("a:avLst", false);
      guideElement = avLst.addChildWithAttribute("a:gd", "name", elementName);
    }
    EditableString formula = BinaryIo.wrapObjectOrNull(new TextString("val "), false);
    // The (int) cast drops any fraction, so fractional values below 1 are written as "val 0".
    TextString valueStr = BinaryIo.formatPadded((int) value, 0);
    BinaryIo.appendIfPresent(formula, valueStr);
    guideElement.setAttribute("fmla", formula);
    if (valueStr != null) {
      valueStr.release();
    }
    if (formula != null) {
      formula.release();
    }
  }

  /**
   * Appends one a:font entry pairing a script code with a typeface.
   */
  public static void addFont(XmlElement fontElem, TextString script, TextString fontName) {
    XmlElement fontTag = fontElem.addChild(new TextString("a:font"), false);
    fontTag.setAttribute("script", script);
    fontTag.setAttribute("typeface", fontName);
  }

  /**
   * Appends an a:schemeClr with val "phClr" and then tint, shade and satMod children in that fixed
   * order, each only when its argument is non-null.
   */
  public static void addColorTransforms(XmlElement element, TextString tint, TextString shade,
      TextString satMod) {
    XmlElement schemeClrElement = element.addChild(new TextString("a:schemeClr"),
        new TextString("val"), new TextString("phClr"));
    if (tint != null) {
      schemeClrElement.addChild(new TextString("a:tint"), new TextString("val"), tint);
    }
    if (shade != null) {
      schemeClrElement.addChild(new TextString("a:shade"), new TextString("val"), shade);
    }
    if (satMod != null) {
      schemeClrElement.addChild(new TextString("a:satMod"), new TextString("val"), satMod);
    }
  }

  /**
   * Null reads as false; any other text is true unless it is the shared false constant or "no",
   * "false", "f" or "off". Mirrors getTriStateAttribute for text that is already in hand.
   */
  public static boolean isTrueValue(TextString value) {
    return value != null && !BinaryIo.matchesText(value, BinaryIo.constantText(1).toString())
        && !BinaryIo.isEmptyOrEqual(value, "no") && !BinaryIo.isEmptyOrEqual(value, "false")
        && !BinaryIo.isEmptyOrEqual(value, "f") && !BinaryIo.isEmptyOrEqual(value, "off");
  }

  /**
   * Reads a guide's formula through getFormulaValue, so "val 25000" gives 0.25. Returns true
   * whenever the guide exists, even when its formula is not a "val" formula and the stored value
   * is 0.0.
   */
  public static boolean readGuideFraction(XmlElement prstGeom, TextString name, DoubleHolder value) {
    XmlElement guideElement = DrawingUtils.getGuideByName(prstGeom, name);
    boolean found;
    if (guideElement != null) {
      RecordRef refAttrValue = new RecordRef();
      guideElement.getAttribute("fmla", refAttrValue);
      TextString formula = (TextString) refAttrValue.takeRecord();
      double fraction = DrawingUtils.getFormulaValue(formula);
      if (value != null) {
        value.setValue(fraction);
      }
      // found is set only on the guide's existence, not on whether the formula parsed.
      found = true;
      if (formula != null) {
        formula.release();
      }
    }
    else {
      found = false;
    }
    return found;
  }

  /**
   * Reads the "adj1" guide as a fraction, the counterpart of setAdjust1Value.
   */
  public static boolean readAdj1Value(XmlElement prstGeom, DoubleHolder value) {
    return DrawingUtils.readGuideFraction(prstGeom, new TextString("adj1"), value);
  }

  // the compound file signature starts with the bytes D0 CF
  public static boolean hasExpectedHeader(LittleEndianReader reader, ValueSlot slot) {
    // Checks the first two bytes without consuming them: the reader's position is recorded and put
    // back in all cases. Any exception during the reads or the seek yields false instead of
    // escaping.
    boolean isExpectedHeader = false;
    try {
      int startIndex = reader.position();
      boolean headerMatches;
      try {
        // The two reads are compared as signed bytes; if the first differs, the second byte is
        // never read, thanks to short-circuit evaluation.
        headerMatches = BinaryIo.readByte(reader) == -48 && BinaryIo.readByte(reader) == -49;
      }
      finally {
        // Seeking back in finally restores the caller's position whether the bytes matched, failed
        // or the read threw.
        reader.seek((long) startIndex);
      }
      isExpectedHeader = headerMatches;
    }
    catch (Exception e) {
      // A stream too short or unreadable counts simply as not having the header.
      isExpectedHeader = false;
    }
    return isExpectedHeader;
  }

  /**
   * Looks up bodyPr's lIns in the "a" namespace through the context, converts it from EMUs to
   * inches and stores it. Returns true only when a value text was found; an absent property or
   * value leaves lInset unchanged.
   */
  public static boolean readLeftInset(ChildElementLookup parentContext, DoubleHolder lInset) {
    AttributeValue bodyPrProps = parentContext.findProperty(new TextString("a"), "bodyPr", "lIns");
    if (bodyPrProps != null) {
      TextString lInsValue = bodyPrProps.getValue(true);
      if (lInsValue != null) {
        double lInsInches = EmuConverter.toInches(lInsValue);
        if (lInset != null) {
          lInset.setValue(lInsInches);
        }
        if (lInsValue != null) {
          lInsValue.release();
        }
        // The early return happens after the value is released, so every successful path frees its
        // text.
        return true;
      }
    }
    return false;
  }

  /**
   * True when an "a" namespace noFill element is found through the style context; the search
   * itself is done by findElement.
   */
  public static boolean hasNoFill(ShapeStyleContext shapeStyle) {
    return shapeStyle.findElement(new TextString("a"), "noFill") != null;
  }

  /**
   * Combines bodyPr's anchorCtr, looked up on the style itself, and its anchor, looked up on the
   * text-body context, into one vertical anchor value. "t", "ctr" and "b" give top, middle or
   * bottom, with the centered variant when anchorCtr is true. Any other or missing anchor keeps
   * the holder's current value. Returns true when either attribute exists.
   */
  public static boolean readTextAnchor(ShapeStyleContext shapeStyle, com.valroro.o2.xml.FormatConstants.VerticalAnchorHolder anchor) {
    // anchorCtr comes from the style context, while anchor comes from the separate text-body
    // context built below.
    AttributeValue anchorCtrProp = shapeStyle.findProperty(new TextString("a"), "bodyPr", "anchorCtr");
    TextString anchorValue = null;
    TextString anchorCtrValue;
    if (anchorCtrProp != null) {
      anchorCtrValue = anchorCtrProp.getValue(true);
    }
    else {
      anchorCtrValue = null;
    }
    // buildTextBody returns a new context owned here, released once the anchor property is
    // fetched.
    ChildElementLookup parentContext = shapeStyle.buildTextBody();
    AttributeValue anchorProp = parentContext.findProperty(new TextString("a"), "bodyPr", "anchor");
    if (parentContext != null) {
      parentContext.release();
    }
    if (anchorProp != null) {
      anchorValue = anchorProp.getValue(true);
    }
    boolean found = false;
    if ((anchorCtrValue != null) || (anchorValue != null)) {
      boolean centered = false;
      if (anchorCtrValue != null) {
        centered = DrawingUtils.isTrueValue(anchorCtrValue);
      }
      // Starts from the holder's current anchor so that values such as "dist", "just" or an absent
      // anchor leave it as it was.
      com.valroro.o2.xml.FormatConstants.VerticalAnchor anchorType = anchor != null ? anchor.getVerticalAnchor() : null;
      if (BinaryIo.matchesText(anchorValue, "t")) {
        anchorType = centered ? com.valroro.o2.xml.FormatConstants.VerticalAnchor._etat_top_centered : com.valroro.o2.xml.FormatConstants.VerticalAnchor._etat_top;
      }
      else if (BinaryIo.matchesText(anchorValue, "ctr")) {
        anchorType = centered ? com.valroro.o2.xml.FormatConstants.VerticalAnchor._etat_middle_centered : com.valroro.o2.xml.FormatConstants.VerticalAnchor._etat_middle;
      }
      else if (BinaryIo.matchesText(anchorValue, "b")) {
        anchorType = centered ? com.valroro.o2.xml.FormatConstants.VerticalAnchor._etat_bottom_centered : com.valroro.o2.xml.FormatConstants.VerticalAnchor._etat_bottom;
      }
      else if (!BinaryIo.matchesText(anchorValue, "dist")) {
        BinaryIo.matchesText(anchorValue, "just");
      }
      // The holder is written whenever either attribute exists, even if the resulting anchor did
      // not change.
      if (anchor != null) {
        anchor.setVerticalAnchor(anchorType);
      }
      if (anchorValue != null) {
        anchorValue.release();
      }
      if (anchorCtrValue != null) {
        anchorCtrValue.release();
      }
      // found reports that anchor or anchorCtr was present, not that a recognized anchor value was
      // applied.
      found = true;
    }
    return found;
  }

  /**
   * Same as readLeftInset but for bodyPr's rIns.
   */
  public static boolean readRightInset(ChildElementLookup parentContext, DoubleHolder rInset) {
    AttributeValue bodyPrProps = parentContext.findProperty(new TextString("a"), "bodyPr", "rIns");
    if (bodyPrProps != null) {
      TextString rInsValue = bodyPrProps.getValue(true);
      if (rInsValue != null) {
        double rInsInches = EmuConverter.toInches(rInsValue);
        if (rInset != null) {
          rInset.setValue(rInsInches);
        }
        if (rInsValue != null) {
          rInsValue.release();
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Same as readLeftInset but for bodyPr's tIns.
   */
  public static boolean readTopInset(ChildElementLookup parentContext, DoubleHolder tInset) {
    AttributeValue bodyPrProps = parentContext.findProperty(new TextString("a"), "bodyPr", "tIns");
    if (bodyPrProps != null) {
      TextString tInsValue = bodyPrProps.getValue(true);
      if (tInsValue != null) {
        double tInsInches = EmuConverter.toInches(tInsValue);
        if (tInset != null) {
          tInset.setValue(tInsInches);
        }
        if (tInsValue != null) {
          tInsValue.release();
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Same as readLeftInset but for bodyPr's bIns.
   */
  public static boolean readBottomInset(ChildElementLookup parentContext, DoubleHolder bInset) {
    AttributeValue bodyPrProps = parentContext.findProperty(new TextString("a"), "bodyPr", "bIns");
    if (bodyPrProps != null) {
      TextString bInsValue = bodyPrProps.getValue(true);
      if (bInsValue != null) {
        double bInsInches = EmuConverter.toInches(bInsValue);
        if (bInset != null) {
          bInset.setValue(bInsInches);
        }
        if (bInsValue != null) {
          bInsValue.release();
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Null text gives 0; otherwise the conversion is left to TextString.intValue.
   */
  public static int parseIntValue(TextString intStr) {
    int defaultVal = 0;
    if (intStr != null) {
      defaultVal = intStr.intValue();
    }
    return defaultVal;
  }

  /**
   * Buckets a 0..1 fraction into a size preset: below 0.3 is "sm", below 0.6 is "med", else "lg".
   * parseSizePreset reads these back as 0.25, 0.5 and 0.75, each of which maps to the same name
   * again.
   */
  public static TextString toSizeName(double value) {
    TextString sizeName;
    if (value < 0.3) {
      sizeName = new TextString("sm");
    }
    else {
      if (value < 0.6) {
        sizeName = new TextString("med");
      }
      else {
        sizeName = new TextString("lg");
      }
    }
    return sizeName;
  }

  /**
   * Removes the "adj" guide; the shape must already have p:spPr and a:prstGeom, as removeGuide
   * requires.
   */
  public static void removeAdjGuide(XmlElement element) {
    DrawingUtils.removeGuide(element, new TextString("adj"));
  }

  /**
   * Returns _invalid_bool for a missing attribute, _false for the shared false constant or "no",
   * "false", "f" or "off", and _true for any other present value, including text that is not a
   * boolean word.
   */
  public static TriState getTriStateAttribute(XmlElement element, String attributeName) {
    TriState triState = TriState._invalid_bool;
    AttributeValue attribute = element.findAttributeByName(attributeName);
    if (attribute != null) {
      // The shared constant is compared first so the value written by toFlagValue(false) reads
      // back as false.
      if (attribute.matchesValue(BinaryIo.constantText(1)) || attribute.matchesString("no")
          || attribute.matchesString("false") || attribute.matchesString("f")
          || attribute.matchesString("off")) {
        triState = TriState._false;
      }
      else {
        triState = TriState._true;
      }
    }
    return triState;
  }

  /**
   * Gets or creates the named child and writes its val attribute in the child's own prefix: true
   * passes null as the value and false passes the shared false constant.
   */
  public static void setValAttribute(XmlElement parentEl, String elementName, boolean value) {
    XmlElement childEl = parentEl.getOrAddChild(elementName, false);
    TextString nsPrefix = childEl.getPrefix();
    childEl.setAttribute(nsPrefix, "val", value ? null : BinaryIo.constantText(1));
    if (nsPrefix != null) {
      nsPrefix.release();
    }
  }

  /**
   * Appends a circular a:path with an a:fillToRect child whose l, t, r and b edges are in
   * 100000ths; "50000" on all four edges centers the fill.
   */
  public static void setFillToRect(XmlElement element, TextString l, TextString t, TextString r,
      TextString b) {
    XmlElement pathElem = element.addChild(new TextString("a:path"), new TextString("path"),
        new TextString("circle"));
    XmlElement fillToRect = pathElem.addChild(new TextString("a:fillToRect"), false);
    fillToRect.setAttribute("l", l);
    fillToRect.setAttribute("t", t);
    fillToRect.setAttribute("r", r);
    fillToRect.setAttribute("b", b);
  }

  /**
   * Missing attributes read as 0.
   */
  public static int getIntAttributeDefault(XmlElement element, String attributeName) {
    return DrawingUtils.getIntAttribute(element, attributeName, 0);
  }

  /**
   * Builds "val " followed by the value in 100000ths, so 0.5 gives "val 50000"; getFormulaValue
   * reverses this. The empty builder guards the case where wrapping returns null.
   */
  public static TextString formatValueFormula(double value) {
    EditableString str = BinaryIo.wrapObjectOrNull(new TextString("val "), false);
    TextString valueStr = DrawingUtils.formatPercent(value);
    if (str == null) {
      str = new EditableString();
    }
    BinaryIo.appendIfPresent(str, valueStr);
    if (valueStr != null) {
      valueStr.release();
    }
    return str;
  }

  /**
   * Removes the "adj1" guide under the same preconditions as removeGuide.
   */
  public static void removeAdj1Guide(XmlElement element) {
    DrawingUtils.removeGuide(element, new TextString("adj1"));
  }

  /**
   * Null text gives 0.0; otherwise the conversion is left to TextString.doubleValue.
   */
  public static double toDoubleValue(TextString intStr) {
    double defaultVal = 0.0;
    if (intStr != null) {
      defaultVal = intStr.doubleValue();
    }
    return defaultVal;
  }

  /**
   * Finds the placeholder ph element along the non-visual properties path, choosing the container
   * by the element's local name in its own prefix: pic uses nvPicPr, graphicFrame uses
   * nvGraphicFramePr, anything else nvSpPr. Returns null if any level is missing; nothing is
   * created.
   */
  public static XmlElement findPlaceholder(XmlElement element) {
    XmlElement ph = null;
    TextString prefix = element.getPrefix();
    String nvPrName;
    // Connection shapes are not singled out here and use nvSpPr, unlike in getCNvPr, which gives
    // cxnSp its own container.
    if (((QualifiedName) element).matchesQualified(prefix, "pic")) {
      nvPrName = "nvPicPr";
    }
    else if (((QualifiedName) element).matchesQualified(prefix, "graphicFrame")) {
      nvPrName = "nvGraphicFramePr";
    }
    else {
      nvPrName = "nvSpPr";
    }

    // Every level is searched in the same prefix as the outer element, so a p:pic is searched for
    // p:nvPicPr, p:nvPr and p:ph.
    XmlElement nonVisualProps = element.findChildNamespaced(prefix, nvPrName, 0);
    if (nonVisualProps != null) {
      XmlElement nvPr = nonVisualProps.findChildNamespaced(prefix, "nvPr", 0);
      if (nvPr != null) {
        ph = nvPr.findChildNamespaced(prefix, "ph", 0);
      }
    }
    if (prefix != null) {
      prefix.release();
    }
    return ph;
  }

  /**
   * True only when the text matches "auto"; blank text is not treated as automatic here, unlike in
   * readColorFillFormats.
   */
  public static boolean isAuto(TextString textValue) {
    return BinaryIo.matchesText(textValue, "auto");
  }

  /**
   * Missing attributes read as 0.0.
   */
  public static double getDoubleAttributeDefault(XmlElement element, String attributeName) {
    return DrawingUtils.getDoubleAttribute(element, attributeName, 0.0);
  }

  /**
   * Converts DrawingML fraction text: plain numbers are 100000ths, so "50000" gives 0.5, and text
   * ending in '%' is divided by 100 instead. Blank or null text gives 0.
   */
  public static double toFraction(TextString str) {
    double den = 100000;
    double fraction = 0;
    if (!BinaryIo.isBlank(str)) {
      // Only the last character picks the divisor; the parsing of the number itself is left to
      // doubleValue.
      char lastChar = BinaryIo.charAt2(str, BinaryIo.lengthOf(str) - 1);
      if (lastChar == '%') {
        den = 100.0;
      }
      fraction = str.doubleValue() / den;
    }
    return fraction;
  }

  /**
   * Returns the cNvPr element, creating its non-visual container and itself when missing, in the
   * element's own prefix: pic uses nvPicPr, cxnSp uses nvCxnSpPr, anything else nvSpPr.
   */
  public static XmlElement getCNvPr(XmlElement element) {
    TextString prefix = element.getPrefix();
    String nvSpPrName = ((QualifiedName) element).matchesQualified(prefix, "pic") ? "nvPicPr"
        : (((QualifiedName) element).matchesQualified(prefix, "cxnSp") ? "nvCxnSpPr" : "nvSpPr");
    XmlElement nvSpPr = element.getOrAddChildNs(prefix, nvSpPrName, false);
    XmlElement cNvPr = nvSpPr.getOrAddChildNs(prefix, "cNvPr", false);
    if (prefix != null) {
      prefix.release();
    }
    return cNvPr;
  }

  /**
   * Returns a direct child named elementName if there is one; otherwise searches the mc:Fallback
   * of each mc:AlternateContent child in order. Choice branches are never searched, the reverse
   * priority of findChoiceElement.
   */
  public static XmlElement findInAlternate(XmlElement element, String elementName) {
    XmlElement child = element.findChild(elementName, 0);
    if (child == null) {
      ObjectVector altList = BinaryIo.createCleared();
      // The AlternateContent children are copied into a temporary list, which is cleared and
      // released once the search ends.
      element.collectChildrenByName("mc:AlternateContent", altList);
      int altCount = BinaryIo.countOf((ObjectList) altList);
      for (int i = 0; i < altCount; i++) {
        XmlElement altElem = (XmlElement) BinaryIo.itemAt2(altList, i);
        XmlElement fallback = altElem.findChild("mc:Fallback", 0);
        if (fallback != null) {
          child = fallback.findChild(elementName, 0);
          if (child != null) {
            break;
          }
        }
      }
      BinaryIo.clearAll(altList);
      if (altList != null) {
        altList.release();
      }
    }

    return child;
  }

  /**
   * Converts 60000ths of a degree to degrees, so "5400000" gives 90.0 and "-2700000" gives -45.0.
   * Blank or null text gives 0.0.
   */
  public static double angleToDegrees(TextString angleStr) {
    double angle = 0.0;
    if (!BinaryIo.isBlank(angleStr)) {
      angle = angleStr.doubleValue();
    }
    return (angle / 60000.0);
  }

  /**
   * Maps the part of imageTypeName produced by splitAtDelimiter to an image type: "jpg" and "jpeg"
   * share a type, as do "tif" and "tiff". Unmatched text stays _it_unknown.
   */
  public static ImageType parseImageType(TextString imageTypeName) {
    ImageType imageType = ImageType._it_unknown;
    TextString imageFormat = BinaryIo.splitAtDelimiter(imageTypeName);
    if (BinaryIo.isEmptyOrEqual(imageFormat, "jpeg")) {
      imageType = ImageType._it_jpeg;
    }
    else if (BinaryIo.isEmptyOrEqual(imageFormat, "jpg")) {
      imageType = ImageType._it_jpeg;
    }
    else if (BinaryIo.isEmptyOrEqual(imageFormat, "png")) {
      imageType = ImageType._it_png;
    }
    else if (BinaryIo.isEmptyOrEqual(imageFormat, "gif")) {
      imageType = ImageType._it_gif;
    }
    else if (BinaryIo.isEmptyOrEqual(imageFormat, "emf")) {
      imageType = ImageType._it_emf;
    }
    else if (BinaryIo.isEmptyOrEqual(imageFormat, "wmf")) {
      imageType = ImageType._it_wmf;
    }
    else if (BinaryIo.isEmptyOrEqual(imageFormat, "pict")) {
      imageType = ImageType._it_pict;
    }
    else if (BinaryIo.isEmptyOrEqual(imageFormat, "dib")) {
      imageType = ImageType._it_dib;
    }
    else if (BinaryIo.isEmptyOrEqual(imageFormat, "tif")
        || BinaryIo.isEmptyOrEqual(imageFormat, "tiff")) {
      imageType = ImageType._it_tiff;
    }
    else if (BinaryIo.isEmptyOrEqual(imageFormat, "pdf")) {
      // "pdf" is recognized but deliberately kept as _it_unknown, the same as any unmatched
      // format.
      imageType = ImageType._it_unknown;
    }
    if (imageFormat != null) {
      imageFormat.release();
    }
    return imageType;
  }

  /**
   * Derives the relationships part name for a package part by inserting "_rels/" before the file
   * name and adding ".rels". Example: "dir/part.xml" gives "dir/_rels/part.xml.rels" and "/" gives
   * "/_rels/.rels".
   */
  public static TextString relsPartName(TextString part) {
    EditableString str = null;
    int separatorPos = BinaryIo.lastIndexOfChar(part, '/');
    // Without a '/' the whole text is the file name, so "part.xml" gives "_rels/part.xml.rels".
    if (separatorPos == -1) {
      str = BinaryIo.wrapObjectOrNull(part, true);
      if (str == null) {
        str = new EditableString();
      }
      BinaryIo.prependValue(str, new TextString("_rels/"));
    }
    else {
      // The directory part keeps its trailing '/', and the pieces are prepended in reverse order
      // (the "_rels/" first, then the directory) so that they end up in reading order.
      TextString dirPart = BinaryIo.substringBefore(part, separatorPos + 1);
      TextString fileName = BinaryIo.substringAfter(part, separatorPos + 1);
      str = BinaryIo.wrapObjectOrNull(fileName, true);
      if (str == null) {
        str = new EditableString();
      }
      BinaryIo.prependValue(str, new TextString("_rels/"));
      if (str == null) {
        str = new EditableString();
      }
      BinaryIo.prependValue(str, dirPart);
      if (dirPart != null) {
        dirPart.release();
      }
      if (fileName != null) {
        fileName.release();
      }
    }
    if (str == null) {
      str = new EditableString();
    }
    // ".rels" is appended in both branches.
    BinaryIo.appendIfPresent(str, new TextString(".rels"));
    return str;
  }

  /**
   * Inverse of numberingSchemeValue. Unknown, blank or null text gives _plt_none, and since the
   * final else always assigns, _plt_undefined is never returned.
   */
  public static BulletType parseNumberingScheme(TextString scheme) {
    BulletType bulletScheme = BulletType._plt_undefined;
    if (BinaryIo.matchesText(scheme, "alphaLcParenBoth")) {
      bulletScheme = BulletType._plt_alphaLcParenBoth;
    }
    else if (BinaryIo.matchesText(scheme, "alphaUcParenBoth")) {
      bulletScheme = BulletType._plt_alphaUcParenBoth;
    }
    else if (BinaryIo.matchesText(scheme, "alphaLcParenR")) {
      bulletScheme = BulletType._plt_alphaLcParenR;
    }
    else if (BinaryIo.matchesText(scheme, "alphaUcParenR")) {
      bulletScheme = BulletType._plt_alphaUcParenR;
    }
    else if (BinaryIo.matchesText(scheme, "alphaLcPeriod")) {
      bulletScheme = BulletType._plt_alphaLcPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "alphaUcPeriod")) {
      bulletScheme = BulletType._plt_alphaUcPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "arabicParenBoth")) {
      bulletScheme = BulletType._plt_arabicParenBoth;
    }
    else if (BinaryIo.matchesText(scheme, "arabicParenR")) {
      bulletScheme = BulletType._plt_arabicParenR;
    }
    else if (BinaryIo.matchesText(scheme, "arabicPeriod")) {
      bulletScheme = BulletType._plt_arabicPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "arabicPlain")) {
      bulletScheme = BulletType._plt_arabicPlain;
    }
    else if (BinaryIo.matchesText(scheme, "romanLcParenBoth")) {
      bulletScheme = BulletType._plt_romanLcParenBoth;
    }
    else if (BinaryIo.matchesText(scheme, "romanUcParenBoth")) {
      bulletScheme = BulletType._plt_romanUcParenBoth;
    }
    else if (BinaryIo.matchesText(scheme, "romanLcParenR")) {
      bulletScheme = BulletType._plt_romanLcParenR;
    }
    else if (BinaryIo.matchesText(scheme, "romanUcParenR")) {
      bulletScheme = BulletType._plt_romanUcParenR;
    }
    else if (BinaryIo.matchesText(scheme, "romanLcPeriod")) {
      bulletScheme = BulletType._plt_romanLcPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "romanUcPeriod")) {
      bulletScheme = BulletType._plt_romanUcPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "circleNumDbPlain")) {
      bulletScheme = BulletType._plt_circleNumDbPlain;
    }
    else if (BinaryIo.matchesText(scheme, "circleNumWdBlackPlain")) {
      bulletScheme = BulletType._plt_circleNumWdBlackPlain;
    }
    else if (BinaryIo.matchesText(scheme, "circleNumWdWhitePlain")) {
      bulletScheme = BulletType._plt_circleNumWdWhitePlain;
    }
    else if (BinaryIo.matchesText(scheme, "arabicDbPeriod")) {
      bulletScheme = BulletType._plt_arabicDbPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "arabicDbPlain")) {
      bulletScheme = BulletType._plt_arabicDbPlain;
    }
    else if (BinaryIo.matchesText(scheme, "ea1ChsPeriod")) {
      bulletScheme = BulletType._plt_ea1ChsPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "ea1ChsPlain")) {
      bulletScheme = BulletType._plt_ea1ChsPlain;
    }
    else if (BinaryIo.matchesText(scheme, "ea1ChtPeriod")) {
      bulletScheme = BulletType._plt_ea1ChtPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "ea1ChtPlain")) {
      bulletScheme = BulletType._plt_ea1ChtPlain;
    }
    else if (BinaryIo.matchesText(scheme, "ea1JpnChsDbPeriod")) {
      bulletScheme = BulletType._plt_ea1JpnChsDbPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "ea1JpnKorPlain")) {
      bulletScheme = BulletType._plt_ea1JpnKorPlain;
    }
    else if (BinaryIo.matchesText(scheme, "ea1JpnKorPeriod")) {
      bulletScheme = BulletType._plt_ea1JpnKorPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "arabic1Minus")) {
      bulletScheme = BulletType._plt_arabic1Minus;
    }
    else if (BinaryIo.matchesText(scheme, "arabic2Minus")) {
      bulletScheme = BulletType._plt_arabic2Minus;
    }
    else if (BinaryIo.matchesText(scheme, "hebrew2Minus")) {
      bulletScheme = BulletType._plt_hebrew2Minus;
    }
    else if (BinaryIo.matchesText(scheme, "thaiAlphaPeriod")) {
      bulletScheme = BulletType._plt_thaiAlphaPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "thaiAlphaParenR")) {
      bulletScheme = BulletType._plt_thaiAlphaParenR;
    }
    else if (BinaryIo.matchesText(scheme, "thaiAlphaParenBoth")) {
      bulletScheme = BulletType._plt_thaiAlphaParenBoth;
    }
    else if (BinaryIo.matchesText(scheme, "thaiNumPeriod")) {
      bulletScheme = BulletType._plt_thaiNumPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "thaiNumParenR")) {
      bulletScheme = BulletType._plt_thaiNumParenR;
    }
    else if (BinaryIo.matchesText(scheme, "thaiNumParenBoth")) {
      bulletScheme = BulletType._plt_thaiNumParenBoth;
    }
    else if (BinaryIo.matchesText(scheme, "hindiAlphaPeriod")) {
      bulletScheme = BulletType._plt_hindiAlphaPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "hindiNumPeriod")) {
      bulletScheme = BulletType._plt_hindiNumPeriod;
    }
    else if (BinaryIo.matchesText(scheme, "hindiNumParenR")) {
      bulletScheme = BulletType._plt_hindiNumParenR;
    }
    else if (BinaryIo.matchesText(scheme, "hindiAlpha1Period")) {
      bulletScheme = BulletType._plt_hindiAlpha1Period;
    }
    else {
      // A scheme read as _plt_none is written back by numberingSchemeValue as "arabicPeriod".
      bulletScheme = BulletType._plt_none;
    }
    return bulletScheme;
  }

  /**
   * Numbers the twelve theme color slots in the order writeThemeElements writes them, dk1 as 0
   * through folHlink as 11; any other name, including null, gives -1.
   */
  public static int themeColorIndex(TextString colorName) {
    int color = 0;
    if (BinaryIo.matchesText(colorName, "dk1")) {
      color = 0;
    }
    else if (BinaryIo.matchesText(colorName, "lt1")) {
      color = 1;
    }
    else if (BinaryIo.matchesText(colorName, "dk2")) {
      color = 2;
    }
    else if (BinaryIo.matchesText(colorName, "lt2")) {
      color = 3;
    }
    else if (BinaryIo.matchesText(colorName, "accent1")) {
      color = 4;
    }
    else if (BinaryIo.matchesText(colorName, "accent2")) {
      color = 5;
    }
    else if (BinaryIo.matchesText(colorName, "accent3")) {
      color = 6;
    }
    else if (BinaryIo.matchesText(colorName, "accent4")) {
      color = 7;
    }
    else if (BinaryIo.matchesText(colorName, "accent5")) {
      color = 8;
    }
    else if (BinaryIo.matchesText(colorName, "accent6")) {
      color = 9;
    }
    else if (BinaryIo.matchesText(colorName, "hlink")) {
      color = 10;
    }
    else if (BinaryIo.matchesText(colorName, "folHlink")) {
      color = 11;
    }
    else {
      color = -1;
    }
    return color;
  }

  /**
   * Inverse of patternValue. Unknown, blank or null text gives _pt_custom, for which patternValue
   * writes nothing.
   */
  public static PatternType parsePatternType(TextString scheme) {
    PatternType patternType = PatternType._pt_custom;
    if (BinaryIo.matchesText(scheme, "cross")) {
      patternType = PatternType._pt_cross;
    }
    else if (BinaryIo.matchesText(scheme, "dashDnDiag")) {
      patternType = PatternType._pt_dashDnDiag;
    }
    else if (BinaryIo.matchesText(scheme, "dashHorz")) {
      patternType = PatternType._pt_dashHorz;
    }
    else if (BinaryIo.matchesText(scheme, "dashUpDiag")) {
      patternType = PatternType._pt_dashUpDiag;
    }
    else if (BinaryIo.matchesText(scheme, "dashVert")) {
      patternType = PatternType._pt_dashVert;
    }
    else if (BinaryIo.matchesText(scheme, "diagBrick")) {
      patternType = PatternType._pt_diagBrick;
    }
    else if (BinaryIo.matchesText(scheme, "diagCross")) {
      patternType = PatternType._pt_diagCross;
    }
    else if (BinaryIo.matchesText(scheme, "divot")) {
      patternType = PatternType._pt_divot;
    }
    else if (BinaryIo.matchesText(scheme, "dkDnDiag")) {
      patternType = PatternType._pt_dkDnDiag;
    }
    else if (BinaryIo.matchesText(scheme, "dkHorz")) {
      patternType = PatternType._pt_dkHorz;
    }
    else if (BinaryIo.matchesText(scheme, "dkUpDiag")) {
      patternType = PatternType._pt_dkUpDiag;
    }
    else if (BinaryIo.matchesText(scheme, "dkVert")) {
      patternType = PatternType._pt_dkVert;
    }
    else if (BinaryIo.matchesText(scheme, "dnDiag")) {
      patternType = PatternType._pt_dnDiag;
    }
    else if (BinaryIo.matchesText(scheme, "dotDmnd")) {
      patternType = PatternType._pt_dotDmnd;
    }
    else if (BinaryIo.matchesText(scheme, "dotGrid")) {
      patternType = PatternType._pt_dotGrid;
    }
    else if (BinaryIo.matchesText(scheme, "horz")) {
      patternType = PatternType._pt_horz;
    }
    else if (BinaryIo.matchesText(scheme, "horzBrick")) {
      patternType = PatternType._pt_horzBrick;
    }
    else if (BinaryIo.matchesText(scheme, "lgCheck")) {
      patternType = PatternType._pt_lgCheck;
    }
    else if (BinaryIo.matchesText(scheme, "lgConfetti")) {
      patternType = PatternType._pt_lgConfetti;
    }
    else if (BinaryIo.matchesText(scheme, "lgGrid")) {
      patternType = PatternType._pt_lgGrid;
    }
    else if (BinaryIo.matchesText(scheme, "ltDnDiag")) {
      patternType = PatternType._pt_ltDnDiag;
    }
    else if (BinaryIo.matchesText(scheme, "ltHorz")) {
      patternType = PatternType._pt_ltHorz;
    }
    else if (BinaryIo.matchesText(scheme, "ltUpDiag")) {
      patternType = PatternType._pt_ltUpDiag;
    }
    else if (BinaryIo.matchesText(scheme, "ltVert")) {
      patternType = PatternType._pt_ltVert;
    }
    else if (BinaryIo.matchesText(scheme, "narHorz")) {
      patternType = PatternType._pt_narHorz;
    }
    else if (BinaryIo.matchesText(scheme, "narVert")) {
      patternType = PatternType._pt_narVert;
    }
    else if (BinaryIo.matchesText(scheme, "openDmnd")) {
      patternType = PatternType._pt_openDmnd;
    }
    else if (BinaryIo.matchesText(scheme, "pct10")) {
      patternType = PatternType._pt_pct10;
    }
    else if (BinaryIo.matchesText(scheme, "pct20")) {
      patternType = PatternType._pt_pct20;
    }
    else if (BinaryIo.matchesText(scheme, "pct25")) {
      patternType = PatternType._pt_pct25;
    }
    else if (BinaryIo.matchesText(scheme, "pct30")) {
      patternType = PatternType._pt_pct30;
    }
    else if (BinaryIo.matchesText(scheme, "pct40")) {
      patternType = PatternType._pt_pct40;
    }
    else if (BinaryIo.matchesText(scheme, "pct5")) {
      patternType = PatternType._pt_pct5;
    }
    else if (BinaryIo.matchesText(scheme, "pct50")) {
      patternType = PatternType._pt_pct50;
    }
    else if (BinaryIo.matchesText(scheme, "pct60")) {
      patternType = PatternType._pt_pct60;
    }
    else if (BinaryIo.matchesText(scheme, "pct70")) {
      patternType = PatternType._pt_pct70;
    }
    else if (BinaryIo.matchesText(scheme, "pct75")) {
      patternType = PatternType._pt_pct75;
    }
    else if (BinaryIo.matchesText(scheme, "pct80")) {
      patternType = PatternType._pt_pct80;
    }
    else if (BinaryIo.matchesText(scheme, "pct90")) {
      patternType = PatternType._pt_pct90;
    }
    else if (BinaryIo.matchesText(scheme, "plaid")) {
      patternType = PatternType._pt_plaid;
    }
    else if (BinaryIo.matchesText(scheme, "shingle")) {
      patternType = PatternType._pt_shingle;
    }
    else if (BinaryIo.matchesText(scheme, "smCheck")) {
      patternType = PatternType._pt_smCheck;
    }
    else if (BinaryIo.matchesText(scheme, "smConfetti")) {
      patternType = PatternType._pt_smConfetti;
    }
    else if (BinaryIo.matchesText(scheme, "smGrid")) {
      patternType = PatternType._pt_smGrid;
    }
    else if (BinaryIo.matchesText(scheme, "solidDmnd")) {
      patternType = PatternType._pt_solidDmnd;
    }
    else if (BinaryIo.matchesText(scheme, "sphere")) {
      patternType = PatternType._pt_sphere;
    }
    else if (BinaryIo.matchesText(scheme, "trellis")) {
      patternType = PatternType._pt_trellis;
    }
    else if (BinaryIo.matchesText(scheme, "upDiag")) {
      patternType = PatternType._pt_upDiag;
    }
    else if (BinaryIo.matchesText(scheme, "vert")) {
      patternType = PatternType._pt_vert;
    }
    else if (BinaryIo.matchesText(scheme, "wave")) {
      patternType = PatternType._pt_wave;
    }
    else if (BinaryIo.matchesText(scheme, "wdDnDiag")) {
      patternType = PatternType._pt_wdDnDiag;
    }
    else if (BinaryIo.matchesText(scheme, "wdUpDiag")) {
      patternType = PatternType._pt_wdUpDiag;
    }
    else if (BinaryIo.matchesText(scheme, "weave")) {
      patternType = PatternType._pt_weave;
    }
    else if (BinaryIo.matchesText(scheme, "zigZag")) {
      patternType = PatternType._pt_zigZag;
    }
    return patternType;
  }

  /**
   * Collapses dash preset names into the fewer internal line styles, so several presets share one
   * value and cannot be written back exactly. Unknown or null text gives solid.
   */
  public static LineStyle parseLineDash(TextString dashPreset) {
    LineStyle lineStyle = LineStyle._ls_solid;
    if (BinaryIo.matchesText(dashPreset, "dash")) {
      lineStyle = LineStyle._ls_dashed;
    }
    else if (BinaryIo.matchesText(dashPreset, "dashDot")) {
      lineStyle = LineStyle._ls_dashed;
    }
    else if (BinaryIo.matchesText(dashPreset, "dot")) {
      lineStyle = LineStyle._ls_dotted;
    }
    else if (BinaryIo.matchesText(dashPreset, "lgDash")) {
      lineStyle = LineStyle._ls_dashed_long;
    }
    else if (BinaryIo.matchesText(dashPreset, "lgDashDot")) {
      lineStyle = LineStyle._ls_dashed_long;
    }
    else if (BinaryIo.matchesText(dashPreset, "lgDashDotDot")) {
      lineStyle = LineStyle._ls_dashed_long;
    }
    else if (BinaryIo.matchesText(dashPreset, "solid")) {
      lineStyle = LineStyle._ls_solid;
    }
    else if (BinaryIo.matchesText(dashPreset, "sysDash")) {
      lineStyle = LineStyle._ls_dotted;
    }
    else if (BinaryIo.matchesText(dashPreset, "sysDashDot")) {
      lineStyle = LineStyle._ls_dashed;
    }
    else if (BinaryIo.matchesText(dashPreset, "sysDashDotDot")) {
      lineStyle = LineStyle._ls_dashed;
    }
    else if (BinaryIo.matchesText(dashPreset, "sysDot")) {
      lineStyle = LineStyle._ls_dotted_round;
    }

    return lineStyle;
  }

  /**
   * Null or "none" gives _as_none; any other unrecognized text, for example "arrowhead", gives
   * _as_line rather than none.
   */
  public static ArrowheadType parseArrowType(TextString type) {
    ArrowheadType arrowheadType = ArrowheadType._as_none;
    if (type != null) {
      if (BinaryIo.matchesText(type, "triangle")) {
        arrowheadType = ArrowheadType._as_triangle;
      }
      else if (BinaryIo.matchesText(type, "stealth")) {
        arrowheadType = ArrowheadType._as_stealth;
      }
      else if (BinaryIo.matchesText(type, "diamond")) {
        arrowheadType = ArrowheadType._as_diamond;
      }
      else if (BinaryIo.matchesText(type, "oval")) {
        arrowheadType = ArrowheadType._as_oval;
      }
      else if (BinaryIo.matchesText(type, "arrow")) {
        arrowheadType = ArrowheadType._as_arrow;
      }
      else if (!BinaryIo.matchesText(type, "none")) {
        // Unknown non-null types become a line end, which arrowHeadValue later writes as "none".
        arrowheadType = ArrowheadType._as_line;
      }
    }
    return arrowheadType;
  }

  /**
   * "sm" gives 0.25, "lg" gives 0.75, and anything else, including "med", null and unknown text,
   * gives 0.5.
   */
  public static double parseSizePreset(TextString type) {
    double fraction = 0.5;
    if (type != null) {
      if (BinaryIo.matchesText(type, "sm")) {
        fraction = 0.25;
      }
      else if (BinaryIo.matchesText(type, "lg")) {
        fraction = 0.75;
      }
    }
    return fraction;
  }

  /**
   * Converts length text to points. em, ex and percent units with a nonzero number are replaced by
   * a fixed 12.0; in, cm and mm are converted at 72 points per inch; pt is kept; a number without
   * a unit is taken as EMUs and divided by 12700. Example: if the numeric part reads as 2.54 with
   * "cm", the result is 72.0; plain "25400" gives 2.0.
   */
  public static double parseLength(TextString length) {
    double lengthVal = 0.0;
    if (length != null) {
      lengthVal = length.doubleValue();
    }

    // Units are tested in a fixed order (em, ex, %, in, cm, mm, pt), and the first one found
    // decides the conversion.
    if (BinaryIo.indexOfFromSecond(length, new TextString("em")) != -1) {
      // A zero value stays 0 even for relative units, so "0em" gives 0.0, not 12.0.
      if (0.0 != lengthVal) {
        lengthVal = 12.0;
      }
    }
    else if (BinaryIo.indexOfFromSecond(length, new TextString("ex")) != -1) {
      if (0.0 != lengthVal) {
        lengthVal = 12.0;
      }
    }
    else if (BinaryIo.indexOfFromSecond(length, new TextString("%")) != -1) {
      if (0.0 != lengthVal) {
        lengthVal = 12.0;
      }
    }
    else if (BinaryIo.indexOfFromSecond(length, new TextString("in")) != -1) {
      // Inches become points at 72 per inch; the centimeter and millimeter branches first divide
      // by 2.54 or 25.4 to reach inches.
      lengthVal = lengthVal * 72.0;
    }
    else if (BinaryIo.indexOfFromSecond(length, new TextString("cm")) != -1) {
      lengthVal = lengthVal / 2.54;
      lengthVal = lengthVal * 72.0;
    }
    else if (BinaryIo.indexOfFromSecond(length, new TextString("mm")) != -1) {
      lengthVal = lengthVal / 25.4;
      lengthVal = lengthVal * 72.0;
    }
    else if (BinaryIo.indexOfFromSecond(length, new TextString("pt")) != -1) {
      // points need no conversion
    }
    else if (0.0 != lengthVal) {
      // The zero check only skips a no-op division, since 0 / 12700 is 0 anyway.
      lengthVal = lengthVal / 12700.0;
    }
    return lengthVal;
  }

  /**
   * Extracts a fraction from a guide formula of the form "name value": only a "val" name is
   * honored, so "val 25000" gives 0.25. Text without a space, or with any other operator, gives
   * 0.0.
   */
  public static double getFormulaValue(TextString fmla) {
    double result = 0.0;
    int index = BinaryIo.indexOfChar(fmla, ' ');
    if (index != -1) {
      TextString name = BinaryIo.substringBefore(fmla, index);
      // Only the part after the first space is converted, so extra operands would be handed to
      // toFraction together.
      if (BinaryIo.isEmptyOrEqual(name, "val")) {
        TextString strValue = BinaryIo.substringAfter(fmla, index + 1);
        result = DrawingUtils.toFraction(strValue);
        if (strValue != null) {
          strValue.release();
        }
      }
      if (name != null) {
        name.release();
      }
    }
    return result;
  }
}
