/*
 * Converts document markup values into model objects and builds drawing objects from parsed
 * drawing wrappers. Text names of numbering formats map to NumbersFormat constants, and integer
 * codes map to UnderlineType constants. The shape and chart builders read a TextItem's drawing and
 * add or create geometry with position and size. The path helpers take comma-separated numbers off
 * the front of an editable string and write scaled segments into a path. Two style lookups scan a
 * section's style list in order and stop at the first hit.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.DocumentTypes.NamedStyleType;
import com.valroro.o2.formula.DocumentTypes.NumbersFormat;
import com.valroro.o2.formula.DocumentTypes.UnderlineType;
import com.valroro.o2.formula.ShapeTypes.LegacyShapeType;
import com.valroro.o2.formula.ShapeTypes.PathCommand;
import com.valroro.o2.formula.ooxml.TextOps;

// Helpers that map number formats, underline styles, shape geometry, path segments and numeric text.
public class DocumentConverterUtil extends ConverterBase {
  /**
   * Tests the names one after another and returns at the first match, so a name shared by two
   * tests would hit only the earlier one. The last three entries map spelled-out zero-padded
   * patterns to custom constants instead of the generic "custom" value. An unknown name and
   * "decimal" give the same result, so callers cannot tell them apart from the return value.
   */
  public static NumbersFormat parseNumberFormat(final TextString text) {
    if (TextOps.matchesText(text, "aiueo")) {
      return NumbersFormat._dlt_aiueo;
    }
    if (TextOps.matchesText(text, "aiueoFullWidth")) {
      return NumbersFormat._dlt_aiueoFullWidth;
    }
    if (TextOps.matchesText(text, "arabicAbjad")) {
      return NumbersFormat._dlt_arabicAbjad;
    }
    if (TextOps.matchesText(text, "arabicAlpha")) {
      return NumbersFormat._dlt_arabicAlpha;
    }
    if (TextOps.matchesText(text, "bahtText")) {
      return NumbersFormat._dlt_bahtText;
    }
    if (TextOps.matchesText(text, "bullet")) {
      return NumbersFormat._dlt_bullet;
    }
    if (TextOps.matchesText(text, "cardinalText")) {
      return NumbersFormat._dlt_cardinalText;
    }
    if (TextOps.matchesText(text, "chicago")) {
      return NumbersFormat._dlt_chicago;
    }
    if (TextOps.matchesText(text, "chineseCounting")) {
      return NumbersFormat._dlt_chineseCounting;
    }
    if (TextOps.matchesText(text, "chineseCountingThousand")) {
      return NumbersFormat._dlt_chineseCountingThousand;
    }
    if (TextOps.matchesText(text, "chineseLegalSimplified")) {
      return NumbersFormat._dlt_chineseLegalSimplified;
    }
    if (TextOps.matchesText(text, "chosung")) {
      return NumbersFormat._dlt_chosung;
    }
    if (TextOps.matchesText(text, "custom")) {
      return NumbersFormat._dlt_custom;
    }
    if (TextOps.matchesText(text, "decimal")) {
      return NumbersFormat._dlt_decimal;
    }
    if (TextOps.matchesText(text, "decimalEnclosedCircle")) {
      return NumbersFormat._dlt_decimalEnclosedCircle;
    }
    if (TextOps.matchesText(text, "decimalEnclosedCircleChinese")) {
      return NumbersFormat._dlt_decimalEnclosedCircleChinese;
    }
    if (TextOps.matchesText(text, "decimalEnclosedFullstop")) {
      return NumbersFormat._dlt_decimalEnclosedFullstop;
    }
    if (TextOps.matchesText(text, "decimalEnclosedParen")) {
      return NumbersFormat._dlt_decimalEnclosedParen;
    }
    if (TextOps.matchesText(text, "decimalFullWidth")) {
      return NumbersFormat._dlt_decimalFullWidth;
    }
    if (TextOps.matchesText(text, "decimalFullWidth2")) {
      return NumbersFormat._dlt_decimalFullWidth2;
    }
    if (TextOps.matchesText(text, "decimalHalfWidth")) {
      return NumbersFormat._dlt_decimalHalfWidth;
    }
    if (TextOps.matchesText(text, "decimalZero")) {
      return NumbersFormat._dlt_decimalZero;
    }
    if (TextOps.matchesText(text, "dollarText")) {
      return NumbersFormat._dlt_dollarText;
    }
    if (TextOps.matchesText(text, "ganada")) {
      return NumbersFormat._dlt_ganada;
    }
    if (TextOps.matchesText(text, "hebrew1")) {
      return NumbersFormat._dlt_hebrew1;
    }
    if (TextOps.matchesText(text, "hebrew2")) {
      return NumbersFormat._dlt_hebrew2;
    }
    if (TextOps.matchesText(text, "hex")) {
      return NumbersFormat._dlt_hex;
    }
    if (TextOps.matchesText(text, "hindiConsonants")) {
      return NumbersFormat._dlt_hindiConsonants;
    }
    if (TextOps.matchesText(text, "hindiCounting")) {
      return NumbersFormat._dlt_hindiCounting;
    }
    if (TextOps.matchesText(text, "hindiNumbers")) {
      return NumbersFormat._dlt_hindiNumbers;
    }
    if (TextOps.matchesText(text, "hindiVowels")) {
      return NumbersFormat._dlt_hindiVowels;
    }
    if (TextOps.matchesText(text, "ideographDigital")) {
      return NumbersFormat._dlt_ideographDigital;
    }
    if (TextOps.matchesText(text, "ideographEnclosedCircle")) {
      return NumbersFormat._dlt_ideographEnclosedCircle;
    }
    if (TextOps.matchesText(text, "ideographLegalTraditional")) {
      return NumbersFormat._dlt_ideographLegalTraditional;
    }
    if (TextOps.matchesText(text, "ideographTraditional")) {
      return NumbersFormat._dlt_ideographTraditional;
    }
    if (TextOps.matchesText(text, "ideographZodiac")) {
      return NumbersFormat._dlt_ideographZodiac;
    }
    if (TextOps.matchesText(text, "ideographZodiacTraditional")) {
      return NumbersFormat._dlt_ideographZodiacTraditional;
    }
    if (TextOps.matchesText(text, "iroha")) {
      return NumbersFormat._dlt_iroha;
    }
    if (TextOps.matchesText(text, "irohaFullWidth")) {
      return NumbersFormat._dlt_irohaFullWidth;
    }
    if (TextOps.matchesText(text, "japaneseCounting")) {
      return NumbersFormat._dlt_japaneseCounting;
    }
    if (TextOps.matchesText(text, "japaneseDigitalTenThousand")) {
      return NumbersFormat._dlt_japaneseDigitalTenThousand;
    }
    if (TextOps.matchesText(text, "japaneseLegal")) {
      return NumbersFormat._dlt_japaneseLegal;
    }
    if (TextOps.matchesText(text, "koreanCounting")) {
      return NumbersFormat._dlt_koreanCounting;
    }
    if (TextOps.matchesText(text, "koreanDigital")) {
      return NumbersFormat._dlt_koreanDigital;
    }
    if (TextOps.matchesText(text, "koreanDigital2")) {
      return NumbersFormat._dlt_koreanDigital2;
    }
    if (TextOps.matchesText(text, "koreanLegal")) {
      return NumbersFormat._dlt_koreanLegal;
    }
    if (TextOps.matchesText(text, "lowerLetter")) {
      return NumbersFormat._dlt_lowerLetter;
    }
    if (TextOps.matchesText(text, "lowerRoman")) {
      return NumbersFormat._dlt_lowerRoman;
    }
    if (TextOps.matchesText(text, "none")) {
      return NumbersFormat._dlt_none;
    }
    if (TextOps.matchesText(text, "numberInDash")) {
      return NumbersFormat._dlt_numberInDash;
    }
    if (TextOps.matchesText(text, "ordinal")) {
      return NumbersFormat._dlt_ordinal;
    }
    if (TextOps.matchesText(text, "ordinalText")) {
      return NumbersFormat._dlt_ordinalText;
    }
    if (TextOps.matchesText(text, "russianLower")) {
      return NumbersFormat._dlt_russianLower;
    }
    if (TextOps.matchesText(text, "russianUpper")) {
      return NumbersFormat._dlt_russianUpper;
    }
    if (TextOps.matchesText(text, "taiwaneseCounting")) {
      return NumbersFormat._dlt_taiwaneseCounting;
    }
    if (TextOps.matchesText(text, "taiwaneseCountingThousand")) {
      return NumbersFormat._dlt_taiwaneseCountingThousand;
    }
    if (TextOps.matchesText(text, "taiwaneseDigital")) {
      return NumbersFormat._dlt_taiwaneseDigital;
    }
    if (TextOps.matchesText(text, "thaiCounting")) {
      return NumbersFormat._dlt_thaiCounting;
    }
    if (TextOps.matchesText(text, "thaiLetters")) {
      return NumbersFormat._dlt_thaiLetters;
    }
    if (TextOps.matchesText(text, "thaiNumbers")) {
      return NumbersFormat._dlt_thaiNumbers;
    }
    if (TextOps.matchesText(text, "upperLetter")) {
      return NumbersFormat._dlt_upperLetter;
    }
    if (TextOps.matchesText(text, "upperRoman")) {
      return NumbersFormat._dlt_upperRoman;
    }
    if (TextOps.matchesText(text, "vietnameseCounting")) {
      return NumbersFormat._dlt_vietnameseCounting;
    }
    if (TextOps.matchesText(text, "001, 002, 003, ...")) {
      return NumbersFormat._dlt_custom_001;
    }
    if (TextOps.matchesText(text, "0001, 0002, 0003, ...")) {
      return NumbersFormat._dlt_custom_0001;
    }
    if (TextOps.matchesText(text, "00001, 00002, 00003, ...")) {
      return NumbersFormat._dlt_custom_00001;
    }
    // Unknown values fall back to plain decimal numbering
    return NumbersFormat._dlt_decimal;
  }

  /**
   * Maps integer codes to underline styles: 0 gives none, 1 to 17 give a specific style (for
   * example 12 gives double and 14 gives wave), and any other value, such as 18 or -1, gives the
   * invalid constant rather than throwing.
   */
  public static UnderlineType toBorderStyle(final int signature) {
    switch (signature) {
      case 1:
        return UnderlineType._dus_single;
      case 2:
        return UnderlineType._dus_dashed;
      case 3:
        return UnderlineType._dus_dashdotdotheavy;
      case 4:
        return UnderlineType._dus_dashdotheavy;
      case 5:
        return UnderlineType._dus_dashedheavy;
      case 6:
        return UnderlineType._dus_dashlong;
      case 7:
        return UnderlineType._dus_dashlongheavy;
      case 8:
        return UnderlineType._dus_dot_dash;
      case 9:
        return UnderlineType._dus_dot_dot_dash;
      case 10:
        return UnderlineType._dus_dotted;
      case 11:
        return UnderlineType._dus_dottedheavy;
      case 0:
        return UnderlineType._dus_none;
      case 12:
        return UnderlineType._dus_double;
      case 13:
        return UnderlineType._dus_thick;
      case 14:
        return UnderlineType._dus_wave;
      case 15:
        return UnderlineType._dus_wavydouble;
      case 16:
        return UnderlineType._dus_wavyheavy;
      case 17:
        return UnderlineType._dus_words;
      default:
        return UnderlineType._dus_invalid;
    }
  }

  /**
   * Returns null without touching the paragraph when the wrapper has no shape node; otherwise it
   * returns the object added to the paragraph.
   */
  public static ShapeObject buildShape(
    final Paragraph paragraph,
    final TextItem item,
    final RangeSerializer reader
  ) {
    final var wrapper = item.drawing;
    // Runs before the shape node is fetched, so any shape-type definitions in the drawing are
    // registered with the reader first.
    processShapeTypes(wrapper.node, reader);
    final var node = wrapper.getShapeNode();
    ShapeObject shape = null;
    if (node != null) {
      var st = LegacyShapeType.st_unknown;
      TextString descKey = null;
      // Groups get the object-group type and keep a null description key, while other shapes
      // derive their key from the reader's end buffer.
      if (wrapper.isGroup()) {
        st = LegacyShapeType.st_objectgroup;
      } else {
        descKey = wrapper.parseFraction(reader.endBuffer);
        // A null key means no type could be recognized, so the shape falls back to the
        // complex-shape type instead of being looked up.
        st =
          ((descKey == null)
            ? LegacyShapeType.st_complex_shape
            : ConverterBase.shapeTypeOf(descKey));
      }
      // Passes Integer.MAX_VALUE as the position argument.
      shape = paragraph.addObjectAt(st, descKey, 2147483647);
      applyExtent(wrapper, shape);
      final var geo = shape.getShape();
      final var ox = new IntHolder(0);
      final var oy = new IntHolder(0);
      wrapper.readOffset(ox, oy);
      final var ex = new IntHolder(0);
      final var ey = new IntHolder(0);
      wrapper.readSize(ex, ey);
      // Offset and size are converted with the same unit routine so that right and bottom can be
      // computed by simple addition.
      final var x1 = UnitConverter.toShortUnit(ox.getValue());
      final var y1 = UnitConverter.toShortUnit(oy.getValue());
      final var w = UnitConverter.toShortUnit(ex.getValue());
      final var h = UnitConverter.toShortUnit(ey.getValue());
      // Every edge is divided by 1440; for example x1 = 1440 and w = 2880 give left 1.0 and right
      // 3.0.
      final var left = (double) x1 / 1440.0;
      final var top = (double) y1 / 1440.0;
      final var right = (double) (x1 + w) / 1440.0;
      final var bottom = (double) (y1 + h) / 1440.0;
      // A group only gets its top-left corner here and takes its extent from applyBounds. Any
      // other geometry gets all four absolute edges at once.
      if (geo instanceof Group) {
        final var grp = (Group) geo;
        grp.setLocation(left, top);
        applyBounds(wrapper, grp);
      } else {
        geo.setBoundsAbsolute(left, top, right, bottom);
      }
      // Runs after position and size are set, passing the final geometry together with the item
      // and reader.
      convertShapeFrame(geo, item, reader);
    }
    return shape;
  }

  /**
   * Returns the first style, in list order, whose list-properties name matches the target; returns
   * null when nothing matches, including for an empty list.
   */
  public static Style findByName(
    final SectionNode sectionNode,
    final TextString targetName
  ) {
    final var list = sectionNode.styles.getStyleList();
    final var sentinel = TextOps.countOf(list);
    for (var i = 0; i < sentinel; ++i) {
      final var style = (Style) TextOps.itemAt(list, i);
      if (TextOps.matchesText(targetName, style.getListProps().name)) {
        return style;
      }
    }
    return (Style) null;
  }

  /**
   * A style must match the requested kind and also report enabled list properties, so a disabled
   * style of the right kind is skipped and the search goes on.
   */
  public static Style findByKind(
    final SectionNode sectionNode,
    final NamedStyleType kind
  ) {
    final var list = sectionNode.styles.getStyleList();
    final var sentinel = TextOps.countOf(list);
    for (var i = 0; i < sentinel; ++i) {
      final var style = (Style) TextOps.itemAt(list, i);
      if (
        (style.getStyleType() == kind) && (style.getListProps().isEnabled())
      ) {
        return style;
      }
    }
    return (Style) null;
  }

  /**
   * Follows the drawing's chart node through its r:id relationship to the chart part and that
   * part's own relationships. Returns null when there is no chart node, no matching relationship
   * or no chart part.
   */
  public static ShapeGeometry buildPicture(
    final RefCounted document,
    final TextItem item,
    final RangeSerializer reader
  ) {
    final var wrapper = item.drawing;
    final var node = wrapper.getChartNode();
    ShapeGeometry shape = null;
    if (node != null) {
      final var chartId = node.getAttributeValue("r:id");
      final var section = item.owner.documentRef.getPart();
      final var relationships = section.styles.relationshipsPart;
      final var chartRel = relationships.getTargetById(chartId);
      if (chartRel != null) {
        // The chart part and its relationships part are both resolved against the /word base name.
        final var partName = new TextString("/word");
        final var chartXml = section.styles.getRelationshipPart(
          partName,
          chartRel
        );
        if (chartXml != null) {
          final var relsName = PackagePaths.relsPartName(chartRel);
          final var relsXml = section.styles.getRelationshipPart(
            partName,
            relsName
          );
          // The relationships are loaded before relsXml is released, so the raw relationships part
          // is not needed past this point.
          final var chartPackageRelationships = section.styles.loadRelationships(
            relsXml
          );
          if (relsXml != null) {
            relsXml.release();
          }
          // The chart is parsed from the chart part's encodingDecl field and the reader.
          final var chart = ChartSpace.parse(
            chartXml.encodingDecl,
            reader
          );
          // A temporary part wrapper over the section styles is passed to the geometry factory as
          // its lookup and released right after the call.
          final var chartLookup = new WordDocumentPart(section.styles);
          shape =
            ConverterBase.createShapeGeometry(
              document,
              chart,
              partName,
              chartPackageRelationships,
              chartLookup
            );
          // These temporaries are released once the geometry has been created, whether or not
          // creation succeeded.
          chartLookup.release();
          if (chartPackageRelationships != null) {
            chartPackageRelationships.release();
          }
          if (chartXml != null) {
            chartXml.release();
          }
          if (relsName != null) {
            relsName.release();
          }
        }
      }
      // The attribute value is released whatever the outcome of the lookup.
      if (chartId != null) {
        chartId.release();
      }
      // Geometry from the item is applied only when a chart shape was actually created.
      if (shape != null) {
        applyGeometry(shape, item);
      }
    }
    return shape;
  }

  /**
   * Starts a new path on the shape only when none is passed in, and returns the path so later
   * commands keep appending to it. Each point is mapped as (v - min) / scale; for example x = 150,
   * minX = 100 and sx = 2 give 25. In relative mode, cx and cy are read without a null check, so
   * they must be non-null then.
   */
  public static Path2 applyPathSegment(
    final FreeformShape shape,
    final Path2 path,
    final PathCommand command,
    final EditableString data,
    final DoubleHolder cx,
    final DoubleHolder cy,
    final boolean isRelative,
    final double sx,
    final double sy,
    final double minX,
    final double minY
  ) {
    var p = path;
    final var arg = new DoubleHolder(0.0);
    switch (command) {
      // Close consumes no numbers and leaves the current point unchanged.
      case _ppt_close:
        if (p == null) {
          p = shape.addPathPoint();
        }
        p.close();
        break;
      // Move-to reads exactly one x,y pair, even if more numbers follow in data.
      case _ppt_move_to:
        if (p == null) {
          p = shape.addPathPoint();
        }
        parseNumber(data, arg);
        var x = arg.getValue();
        parseNumber(data, arg);
        var y = arg.getValue();
        // Relative coordinates are offsets from the current point, which is still unscaled, so
        // scaling happens only after the offset is added.
        if (isRelative) {
          x += cx.getValue();
          y += cy.getValue();
        }
        p.moveTo((x - minX) / sx, (y - minY) / sy);
        // The current point is stored before scaling, so the next relative command adds to source
        // coordinates.
        if (cx != null) {
          cx.setValue(x);
        }
        if (cy != null) {
          cy.setValue(y);
        }
        break;
      // Line-to keeps reading pairs until data is empty, drawing one line per pair, so
      // "10,20,30,40," draws two lines.
      case _ppt_line_to:
        if (p == null) {
          p = shape.addPathPoint();
        }
        while (!TextOps.isEmpty((TextString) data)) {
          parseNumber(data, arg);
          x = arg.getValue();
          parseNumber(data, arg);
          y = arg.getValue();
          if (isRelative) {
            x += cx.getValue();
            y += cy.getValue();
          }
          p.lineTo((x - minX) / sx, (y - minY) / sy);
          if (cx != null) {
            cx.setValue(x);
          }
          if (cy != null) {
            cy.setValue(y);
          }
        }
        break;
      // Reads groups of six numbers (two control points and an end point) until data is empty.
      case _ppt_cubic_bez_to:
        if (p == null) {
          p = shape.addPathPoint();
        }
        while (!TextOps.isEmpty((TextString) data)) {
          double x1 = 0.0;
          parseNumber(data, arg);
          x1 = arg.getValue();
          double y1 = 0.0;
          parseNumber(data, arg);
          y1 = arg.getValue();
          double x2 = 0.0;
          parseNumber(data, arg);
          x2 = arg.getValue();
          double y2 = 0.0;
          parseNumber(data, arg);
          y2 = arg.getValue();
          double x3 = 0.0;
          parseNumber(data, arg);
          x3 = arg.getValue();
          double y3 = 0.0;
          parseNumber(data, arg);
          y3 = arg.getValue();
          // All three points are offset from the same current point, the one at the start of the
          // segment, not from each other.
          if (isRelative) {
            x1 += cx.getValue();
            y1 += cy.getValue();
            x2 += cx.getValue();
            y2 += cy.getValue();
            x3 += cx.getValue();
            y3 += cy.getValue();
          }
          p.cubicTo(
            (x1 - minX) / sx,
            (y1 - minY) / sy,
            (x2 - minX) / sx,
            (y2 - minY) / sy,
            (x3 - minX) / sx,
            (y3 - minY) / sy
          );
          // Only the end point becomes the new current point; the control points do not.
          if (cx != null) {
            cx.setValue(x3);
          }
          if (cy != null) {
            cy.setValue(y3);
          }
        }
        break;
    }
    return p;
  }

  // Reads one comma-terminated integer from the front of text and drops the consumed characters.
  public static void parseNumber(
    final EditableString text,
    final DoubleHolder out
  ) {
    // A minus sign anywhere before the comma makes the whole value negative. Other characters are
    // added as digit values (code minus 48) and accumulated in base 10.
    var val = 0.0;
    var flag1 = false;
    final var len = TextOps.lengthOf((TextString) text);
    var i = 0;
    while (i < len) {
      final var ch = TextOps.charCodeAt((TextString) text, i);
      // A comma ends the number and is counted in i, so it is dropped together with the digits.
      // For example "-12,5" gives -12 and leaves "5".
      if (ch == 44) {
        ++i;
        break;
      } else if (ch == 45) {
        flag1 = true;
      } else {
        int digit = ch - 48;
        val *= 10.0;
        val += digit;
      }
      ++i;
    }
    if (flag1) {
      val = -val;
    }
    // Without a comma the whole string is consumed. An empty string gives 0 and drops nothing.
    TextOps.dropPrefix(text, i);
    if (out != null) {
      out.setValue(val);
    }
  }

  /**
   * Blank data leaves both values at 0. Otherwise x is parsed from the start, and y is parsed only
   * when the character right after x is a comma. When there is no comma, y stays 0.
   */
  public static void parseNumberPair(
    final TextString data,
    final DoubleHolder x,
    final DoubleHolder y
  ) {
    var vx = 0.0;
    var vy = 0.0;
    if (!TextOps.isBlank(data)) {
      final var idx = new IntHolder(0);
      vx = parsePercent(data, idx);
      // idx has already been moved past the first value by parsePercent, so this checks the
      // character that follows x.
      final var ch = TextOps.charAt(data, idx.getValue());
      if (ch == ',') {
        idx.setValue(idx.getValue() + 1);
        vy = parsePercent(data, idx);
      }
    }
    if (x != null) {
      x.setValue(vx);
    }
    if (y != null) {
      y.setValue(vy);
    }
  }
}
