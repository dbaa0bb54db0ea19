/*
 * Converts shape attributes read from an XML wrapper into properties of the program's shape, line,
 * group and fill objects: size, stacking order, line endpoints, group bounds, text wrap and fill,
 * plus some list-state and run-property plumbing. Most methods branch on whether wrapper.node is
 * named w:drawing; any other name is handled as a VML shape whose attributes come from
 * ShapeFactory.getShapeElement. Attribute text is detached from a reusable RecordRef or fetched
 * with getAttributeValue, used, then released. Call order matters: applyZOrder replaces
 * wrapper.node with the anchor element, so later calls that test wrapper.node on the same wrapper
 * see that element instead.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

public class DocumentConverterUtil extends AnimationBase {

  // -----------------------------------------------------------------------
  //  applyExtent
  // -----------------------------------------------------------------------

  /**
   * Apply the extent from a ShapeWrapper to the given ShapeObject.
   *
   * <p>Two paths:
   * 1. Inline node present: looks for the wp:extent child and reads its cx/cy
   *    attributes (EMU), divided by 914400.0 (EMU per inch).
   * 2. Otherwise: calls wrapper.readSize(w, h), converts the values with
   *    ShapeFactory.toTwips and divides by 1440.0 (twips per inch).
   */
  public static void applyExtent(ShapeWrapper wrapper, ShapeObject bl) {
    com.valroro.o2.xml.XmlElement inlineNode = wrapper.getInlineNode();

    if (inlineNode != null) {
      // Inline object path: width/height from wp:extent cx/cy
      com.valroro.o2.xml.XmlElement extent = inlineNode.findChild("wp:extent", 0);
      // When the inline node has no wp:extent child, the target object is left untouched.
      if (extent != null) {
        // A single RecordRef serves both attributes: detachText takes the current text out so that
        // the second getAttribute call can fill it again, and each detached string is released on
        // its own.
        com.valroro.o2.xml.RecordRef attrRef = new com.valroro.o2.xml.RecordRef();

        extent.getAttribute("cx", attrRef);
        com.valroro.collect.TextString cxStr = attrRef.detachText();

        extent.getAttribute("cy", attrRef);
        com.valroro.collect.TextString cyStr = attrRef.detachText();

        // Worked example: cx="1828800" gives 1828800 / 914400.0 = 2.0 inches.
        double cx = cxStr.intValue() / 914400.0;
        double cy = cyStr.intValue() / 914400.0;

        // The converted width and height go to setLeft and setTop of the target object; nothing
        // else on it is set by this method.
        bl.setLeft(cx);
        bl.setTop(cy);

        if (cxStr != null) cxStr.release();
        if (cyStr != null) cyStr.release();
        attrRef.release();
      }
    } else {
      // Non-inline path: size values converted to twips
      com.valroro.collect.IntHolder w = new com.valroro.collect.IntHolder(0);
      com.valroro.collect.IntHolder h = new com.valroro.collect.IntHolder(0);
      // readSize fills the two holders as output parameters. Both start at 0, so if it writes
      // nothing the result is 0 inches on both axes.
      wrapper.readSize(w, h);

      // The converted values are held as short, so they lie in the range -32768 to 32767. Example:
      // a twips value of 2880 becomes 2880 / 1440.0 = 2.0 inches.
      short twipW = ShapeFactory.toTwips(w.getValue());
      short twipH = ShapeFactory.toTwips(h.getValue());
      bl.setLeft(twipW / 1440.0);
      bl.setTop(twipH / 1440.0);
    }
  }

  // -----------------------------------------------------------------------
  //  applyZOrder
  // -----------------------------------------------------------------------

  public static void applyZOrder(ShapeWrapper wrapper, SequenceField seq) {
    // With no node the method does nothing at all, and wrapper.node stays unchanged.
    if (wrapper.node != null) {
      boolean isBehind = false;
      int zOrder = 0;
      // These defaults (not behind, order 0) are what gets written when neither branch finds a
      // usable attribute.
      com.valroro.o2.xml.RecordRef attrRef = new com.valroro.o2.xml.RecordRef();

      // Anchor element that replaces the wrapper's node at the end
      com.valroro.o2.xml.XmlElement anchorNode = ShapeFactory.getAnchorElement(wrapper);

      // Branches on the node's qualified name; every other name is treated as a VML shape.
      if (((com.valroro.o2.xml.QualifiedName) wrapper.node).equalsName("w:drawing")) {
        // w:drawing path: look in the anchor node for behindDoc and relativeHeight
        if (wrapper.getAnchorNode() != null) {
          com.valroro.o2.xml.XmlElement anchor = wrapper.getAnchorNode();
          if (anchor != null) {
            anchor.getAttribute("behindDoc", attrRef);
            com.valroro.collect.TextString behindDoc = attrRef.detachText();
            // behindDoc is read as an integer, so any non-zero value marks the shape as lying
            // behind text.
            isBehind = behindDoc.intValue() != 0;
            if (behindDoc != null) behindDoc.release();

            anchor.getAttribute("relativeHeight", attrRef);
            com.valroro.collect.TextString relativeHeight = attrRef.detachText();
            // relativeHeight is taken unchanged as the z-order.
            zOrder = relativeHeight.intValue();
            if (relativeHeight != null) relativeHeight.release();
          }
        }
      } else {
        // VML shape path: look in style attribute for z-index
        com.valroro.o2.xml.XmlElement shapeNode = ShapeFactory.getShapeElement(wrapper);
        if (shapeNode != null) {
          shapeNode.getAttribute("style", attrRef);
          com.valroro.collect.TextString style = attrRef.detachText();

          if (style != null) {
            // findStyleProperty looks up the z-index entry inside the style text. When the entry
            // is missing or reads "auto", zOrder stays 0.
            com.valroro.collect.TextString zValue =
                ShapeFactory.findStyleProperty(new com.valroro.collect.TextString("z-index"), style);
            if (zValue != null && !BinaryIo.matchesText(zValue,"auto")) {
              int zi = zValue.intValue();
              if (zi < 0) {
                // negative z-index: behind, shifted by MAX_VALUE
                isBehind = true;
                // Example: z-index -5 becomes -5 + 2147483647 = 2147483642. Negative values thus
                // land high in the positive range and keep their relative order among themselves,
                // while isBehind carries the "behind" meaning.
                zi += Integer.MAX_VALUE;
              }
              zOrder = zi;
            }
            if (zValue != null) zValue.release();
            if (style != null) style.release();
          }
        }
      }

      // Set z-order on both the floating and the shape node
      FloatingShape floating = seq.aa();
      // The same zOrder goes to the shape node through j and to the sequence field through n. The
      // behind flags are only ever set to true here, so a shape found in front does not clear a
      // flag that is already set.
      ShapeNode3 sn = floating.a();
      sn.j(zOrder);
      seq.n(zOrder);
      if (isBehind) {
        sn.s(true);
        floating.c(true);
      }

      attrRef.release();
      // Done last, after all reads from the original node, because it replaces the node that the
      // branches above inspected.
      wrapper.node = anchorNode;
    }
  }

  // -----------------------------------------------------------------------
  //  applyLineEndpoints
  // -----------------------------------------------------------------------

  public static void applyLineEndpoints(ShapeWrapper wrapper, LineShape line) {
    // The method is skipped entirely when there is no node, no shape element, or the line is not a
    // straight connector.
    if (wrapper.node != null) {
      com.valroro.o2.xml.XmlElement shapeNode = ShapeFactory.getShapeElement(wrapper);
      if (shapeNode == null) return;

      if (PresentationTypes.ConnectorType._ct_straight != line.getTextType()) return;

      // Get or create the path point on the line shape
      Path2 path = line.addPathPoint();

      // One list is reused for both the from and to attributes. It is cleared after the from split
      // so that the to split starts again at index 0.
      com.valroro.collect.ObjectVector coords = BinaryIo.createCleared();

      // from point
      double fromX = 0, fromY = 0;
      com.valroro.collect.TextString fromStr = shapeNode.getAttributeValue("from");
      if (fromStr != null) {
        // The attribute is split at commas; its first two tokens become x and y, and a missing
        // token leaves that coordinate at 0.
        BinaryIo.splitIntoList(fromStr, ',', coords);
        com.valroro.collect.TextString fx = (com.valroro.collect.TextString) BinaryIo.itemAt2(coords, 0);
        com.valroro.collect.TextString fy = (com.valroro.collect.TextString) BinaryIo.itemAt2(coords, 1);
        if (fx != null) fromX = DrawingUtils.parseLength(fx);
        if (fy != null) fromY = DrawingUtils.parseLength(fy);
        if (fx != null) fx.release();
        if (fy != null) fy.release();
        if (fromStr != null) fromStr.release();
        coords.clearElements();
      }

      // to point
      double toX = 0, toY = 0;
      com.valroro.collect.TextString toStr = shapeNode.getAttributeValue("to");
      if (toStr != null) {
        BinaryIo.splitIntoList(toStr, ',', coords);
        com.valroro.collect.TextString tx = (com.valroro.collect.TextString) BinaryIo.itemAt2(coords, 0);
        com.valroro.collect.TextString ty = (com.valroro.collect.TextString) BinaryIo.itemAt2(coords, 1);
        if (tx != null) toX = DrawingUtils.parseLength(tx);
        if (ty != null) toY = DrawingUtils.parseLength(ty);
        if (toStr != null) toStr.release();
      }

      // Each parsed length is divided by 72.0 before use; for example, 144 becomes 2.0.
      double from_x = fromX / 72.0;
      double from_y = fromY / 72.0;
      double to_x = toX / 72.0;
      double to_y = toY / 72.0;

      double x = line.getX();
      double y = line.getY();

      // A line whose x and y are both 0 has no size yet. Its bounds are then built from the two
      // endpoints, shifted by the bounds origin of the parent group when the parent is a Group,
      // and x and y are read again afterwards.
      if (0 == x && 0 == y) {
        // line without size, start and end point only, must setup the route
        double offsetX = 0, offsetY = 0;
        com.valroro.collect.RefCounted owner = line.getParent();
        if (owner instanceof Group) {
          Group group = (Group) owner;
          Point2 bounds = group.getBounds();
          offsetX = bounds.getX();
          offsetY = bounds.getY();
        }

        line.setBoundsAbsolute(from_x + offsetX, from_y + offsetY,
            to_x + offsetX, to_y + offsetY);
        x = line.getX();
        y = line.getY();
      }

      // Normalize to shape-relative coordinates
      double fromNX = 0.0 < x ? from_x / x : 0;
      double fromNY = 0.0 < y ? from_y / y : 0;
      double toNX = 0.0 < x ? to_x / x : 0;
      double toNY = 0.0 < y ? to_y / y : 0;

      path.moveTo(fromNX, fromNY);
      path.lineTo(toNX, toNY);

      // The shared coordinate list is cleared and released once, after both endpoints are parsed.
      BinaryIo.clearAll(coords);
      if (coords != null) coords.release();
    }
  }

  // -----------------------------------------------------------------------
  //  applyBounds
  // -----------------------------------------------------------------------

  public static void applyBounds(ShapeWrapper wrapper, Group group) {
    // applyGroupBounds is tried first; the wrapper's own coordinates are used only when it returns
    // false.
    if (!applyGroupBounds(group, wrapper)) {
      // fall back to the coordinates read from the wrapper
      com.valroro.collect.DoubleHolder width = new com.valroro.collect.DoubleHolder(0.0);
      com.valroro.collect.DoubleHolder height = new com.valroro.collect.DoubleHolder(0.0);
      com.valroro.collect.DoubleHolder sideX = new com.valroro.collect.DoubleHolder(0.0);
      com.valroro.collect.DoubleHolder sideY = new com.valroro.collect.DoubleHolder(0.0);
      // readCoordinates fills the width, the height and the two offsets as output holders, all
      // starting at 0.0.
      wrapper.readCoordinates(width, height, sideX, sideY);

      // A zero width or height is replaced with 1000.0, so the extent never collapses onto the
      // origin.
      if (0.0 == width.getValue()) width.setValue(1000.0);
      if (0.0 == height.getValue()) height.setValue(1000.0);

      double sx = sideX.getValue();
      double sy = sideY.getValue();
      double w = width.getValue();
      double h = height.getValue();
      // Example: sx = 914400 and w = 1828800 give an origin of 1.0 and an extent of (914400 +
      // 1828800) / 914400.0 = 3.0. The extent is therefore the far corner, not the size.
      group.setOrigin(sx / 914400.0, sy / 914400.0);
      group.setExtent((sx + w) / 914400.0, (sy + h) / 914400.0);
    }
  }

  // -----------------------------------------------------------------------
  //  applyWrap
  // -----------------------------------------------------------------------

  /**
   * Determine the wrap type (PresentationTypes.WrapType) and wrap side (DocFormatTypes.TableWrapType) for a shape.
   *
   * If an output argument is null, it is skipped.
   *
   * Two paths:
   * 1. w:drawing (OOXML): checks behindDoc, then child elements:
   *    - wrapTopAndBottom -> WrapType._wt_above_below
   *    - wrapSquare -> WrapType._wt_wrap_square
   *    - wrapTight -> WrapType._wt_wrap_tight
   *    - wrapThrough -> WrapType._wt_wrap_through
   *    Also reads wrapText attribute via parseTextWrapSide for the side.
   *
   * 2. VML shape: checks style for z-index (&lt;0 means behind), then w10:wrap:
   *    - square -> WrapType._wt_wrap_square
   *    - tight -> WrapType._wt_wrap_tight
   *    - through -> WrapType._wt_wrap_through
   *    - topAndBottom -> WrapType._wt_above_below
   *    Also reads side attribute via parseTextWrapSide.
   */
  public static void applyWrap(ShapeWrapper wrapper, PresentationTypes.WrapSetting wrap, DocFormatTypes.TableWrapTypeHolder side,
      com.valroro.collect.BooleanHolder behind) {
    // These defaults (none, none, not behind) are written to the outputs even when the wrapper has
    // no node.
    PresentationTypes.WrapType wrapType = PresentationTypes.WrapType._wt_none;
    DocFormatTypes.TableWrapType sideAlign = DocFormatTypes.TableWrapType._dwtt_none;
    boolean isBehind = false;
    if (wrapper.node != null) {
      com.valroro.o2.xml.RecordRef attrRef = new com.valroro.o2.xml.RecordRef();

      if (((com.valroro.o2.xml.QualifiedName) wrapper.node).equalsName("w:drawing")) {
        // w:drawing path (OOXML)
        com.valroro.o2.xml.XmlElement anchor = wrapper.getAnchorNode();
        if (anchor != null) {
          anchor.getAttribute("behindDoc", attrRef);
          com.valroro.collect.TextString behindDoc = attrRef.detachText();
          // Any non-zero behindDoc value marks the shape as behind text.
          isBehind = behindDoc.intValue() != 0;
          if (behindDoc != null) behindDoc.release();

          // Check for wrap type children under the anchor
          com.valroro.o2.xml.XmlElement wrapElement =
              anchor.findChild("wp:wrapTopAndBottom", 0);
          if (wrapElement != null) {
            wrapType = PresentationTypes.WrapType._wt_above_below;
          } else {
            wrapElement = anchor.findChild("wp:wrapSquare", 0);
            if (wrapElement != null) {
              wrapType = PresentationTypes.WrapType._wt_wrap_square;
            } else {
              wrapElement = anchor.findChild("wp:wrapTight", 0);
              if (wrapElement != null) {
                wrapType = PresentationTypes.WrapType._wt_wrap_tight;
              } else {
                wrapElement = anchor.findChild("wp:wrapThrough", 0);
                if (wrapElement != null) {
                  wrapType = PresentationTypes.WrapType._wt_wrap_through;
                }
              }
            }
            // The side comes from the wrapText attribute of whichever wrap element matched,
            // wrapTopAndBottom included. When no wrap child exists, the side stays none.
            if (wrapElement != null) {
              wrapElement.getAttribute("wrapText", attrRef);
              com.valroro.collect.TextString wrapText = attrRef.detachText();
              sideAlign = parseTextWrapSide(wrapText);
              if (wrapText != null) wrapText.release();
            }
          }
        }
      } else {
        // VML shape path
        com.valroro.o2.xml.XmlElement shapeNode = ShapeFactory.getShapeElement(wrapper);
        if (shapeNode != null) {
          shapeNode.getAttribute("style", attrRef);
          com.valroro.collect.TextString style = attrRef.detachText();
          if (style != null) {
            com.valroro.collect.TextString zValue =
                ShapeFactory.findStyleProperty(new com.valroro.collect.TextString("z-index"), style);
            // Unlike applyZOrder, this path derives only the behind flag; the z-index value itself
            // is not kept.
            if (zValue != null && !BinaryIo.matchesText(zValue,"auto")) {
              if (zValue.intValue() < 0) {
                // negative z-index: shape lies behind
                isBehind = true;
              }
            }
            if (zValue != null) zValue.release();
            if (style != null) style.release();
          }

          // Get wrap type from w10:wrap child
          com.valroro.o2.xml.XmlElement wrapNode = shapeNode.findChild("w10:wrap", 0);
          if (wrapNode != null) {
            wrapNode.getAttribute("type", attrRef);
            com.valroro.collect.TextString wrapTypeStr = attrRef.detachText();
            // A type that is missing or unrecognised leaves wrapType at none.
            if (BinaryIo.matchesText(wrapTypeStr, "square")) {
              wrapType = PresentationTypes.WrapType._wt_wrap_square;
            } else if (BinaryIo.matchesText(wrapTypeStr, "tight")) {
              wrapType = PresentationTypes.WrapType._wt_wrap_tight;
            } else if (BinaryIo.matchesText(wrapTypeStr, "through")) {
              wrapType = PresentationTypes.WrapType._wt_wrap_through;
            } else if (BinaryIo.matchesText(wrapTypeStr, "topAndBottom")) {
              wrapType = PresentationTypes.WrapType._wt_above_below;
            }
            if (wrapTypeStr != null) wrapTypeStr.release();

            // The side is read for every outcome except above/below, including when no type
            // matched.
            if (wrapType != PresentationTypes.WrapType._wt_above_below) {
              // TopAndBottom wrap does not get a side alignment
              wrapNode.getAttribute("side", attrRef);
              com.valroro.collect.TextString sideStr = attrRef.detachText();
              sideAlign = parseTextWrapSide(sideStr);
              if (sideStr != null) sideStr.release();
            }
          }
        }
      }
      attrRef.release();
    }
    // Each output holder is optional, and a null holder is simply skipped.
    if (wrap != null) wrap.setWrapType(wrapType);
    if (side != null) side.setWrapType(sideAlign);
    if (behind != null) behind.setValue(isBehind);
  }

  // -----------------------------------------------------------------------
  //  applyFill
  // -----------------------------------------------------------------------

  public static void applyFill(SectionHolder container, Shape graphic, ShapeWrapper wrapper, RangeSerializer fileStorage) {
    // Only nodes other than w:drawing are handled; for w:drawing nodes this method sets nothing.
    if (wrapper.node != null) {
      // fill of non-drawing element (VML or default)
      if (!((com.valroro.o2.xml.QualifiedName) wrapper.node).equalsName("w:drawing")) {
        // Both helpers run before the shape element is read, and their results gate the rest.
        // noFill suppresses v:fill handling and the fillcolor fallback, while hasFill keeps
        // gradient, pattern and image fills from replacing a fill that is already applied.
        boolean noFill = applyNoFill(graphic, wrapper);
        boolean hasFill = applyFillStyle(container, graphic, wrapper);

        com.valroro.o2.xml.XmlElement shapeNode = ShapeFactory.getShapeElement(wrapper);
        if (shapeNode != null) {
          // fill stays null unless noFill is false and one of fillcolor, filled or v:fill is
          // present, or an image fill creates it further down.
          Fill fill = null;
          com.valroro.collect.TextString fillColor = shapeNode.getAttributeValue("fillcolor");
          com.valroro.collect.TextString filled = shapeNode.getAttributeValue("filled");

          com.valroro.o2.xml.XmlElement fillNode = shapeNode.findChild("v:fill", 0);
          if (!noFill) {
            if (fillColor != null || filled != null || fillNode != null) {
              fill = graphic.ensureFill();
            }
            if (fillNode != null) {
              com.valroro.collect.TextString fillType = fillNode.getAttributeValue("type");
              com.valroro.collect.TextString color = fillNode.getAttributeValue("color");
              com.valroro.collect.TextString color2 = fillNode.getAttributeValue("color2");
              com.valroro.collect.TextString colorsStr = fillNode.getAttributeValue("colors");
              com.valroro.collect.TextString opacity = fillNode.getAttributeValue("opacity");
              com.valroro.collect.TextString opacity2 = fillNode.getAttributeValue("opacity2");
              com.valroro.collect.TextString angle = fillNode.getAttributeValue("angle");
              com.valroro.collect.TextString focus = fillNode.getAttributeValue("focus");
              com.valroro.collect.TextString rotate = fillNode.getAttributeValue("rotate");
              com.valroro.collect.TextString relId = fillNode.getAttributeValue("r:id");
              com.valroro.collect.TextString focusPos = fillNode.getAttributeValue("focusposition");

              // The color of v:fill takes precedence; the shape's fillcolor is used only when it
              // is absent.
              com.valroro.collect.TextString colorOrFill = color;
              if (color == null) {
                colorOrFill = fillColor;
              }

              int intColor1 = DrawingUtils.parseColor(colorOrFill, -256);
              int intColor2 = DrawingUtils.parseColor(color2, -256);

              // A solid type is applied even when hasFill is already true, unlike gradient and
              // pattern, which both respect hasFill.
              if (BinaryIo.matchesText(fillType,"solid")) {
                fill.setFillTypeRaw(PresentationTypes.FillType._ft_solid);
                fill.setSolidFill(intColor1);
                hasFill = true;
              } else if (BinaryIo.matchesText(fillType,"gradient")
                  || BinaryIo.matchesText(fillType,"gradientRadial")) {
                if (!hasFill) {
                  fill.setFillTypeRaw(PresentationTypes.FillType._ft_gradient);
                  GradientFill gradFill = fill.ensureGradient();
                  if (BinaryIo.matchesText(fillType,"gradient")) {
                    gradFill.setSpreadMethodRaw(PresentationTypes.GradientStyle._gs_linear);
                    // Without an angle attribute the angle defaults to -180.0. It is negated
                    // before the offset, so a missing angle passes 180.0 to offsetAngle.
                    double angleDegrees = -180.0;
                    if (angle != null) {
                      angleDegrees = angle.doubleValue();
                    }
                    // A focus that parses to exactly 1.0 selects the 90-degree offset; a blank
                    // focus or any other value uses 270.
                    if (!BinaryIo.isBlank(focus) && parseDimension(focus) == 1.0) {
                      gradFill.setAngle(com.valroro.o2.xml.Angles.offsetAngle(-angleDegrees, 90.0, false));
                    } else {
                      gradFill.setAngle(com.valroro.o2.xml.Angles.offsetAngle(-angleDegrees, 270.0, false));
                    }
                  } else {
                    // gradientRadial starts out radial, and an o:fill child whose type is
                    // gradientCenter switches it to rectangular.
                    gradFill.setSpreadMethodRaw(PresentationTypes.GradientStyle._gs_radial);
                    com.valroro.o2.xml.XmlElement oFillNode = fillNode.findChild("o:fill", 0);
                    if (oFillNode != null) {
                      com.valroro.collect.TextString oFillType = oFillNode.getAttributeValue("type");
                      if (BinaryIo.matchesText(oFillType, "gradientCenter")) {
                        gradFill.setSpreadMethodRaw(PresentationTypes.GradientStyle._gs_rectanguar);
                      }
                      if (oFillType != null) oFillType.release();
                    }
                  }

                  // simple gradient colors
                  gradFill.addStop(0.0, intColor1);
                  // The two base colours always become stops at 0 and 1; any extra stops from the
                  // colors attribute are appended after them.
                  gradFill.addStop(1.0, intColor2);

                  // more gradient colors
                  if (!BinaryIo.isBlank(colorsStr)) {
                    appendTokens(gradFill, colorsStr);
                  }

                  // spherical gradient orientation
                  PresentationTypes.TextPosition origin = PresentationTypes.TextPosition._gdt_lower_right;
                  // Only exact pairs are mapped; a focusposition pair such as 0.3 and 0.7 keeps
                  // the lower-right default.
                  if (!BinaryIo.isBlank(focusPos)) {
                    com.valroro.collect.DoubleHolder f1 = new com.valroro.collect.DoubleHolder(0.0);
                    com.valroro.collect.DoubleHolder f2 = new com.valroro.collect.DoubleHolder(0.0);
                    parseNumberPair(focusPos, f1, f2);

                    if (f1.getValue() == 1.0 && f2.getValue() == 1.0) {
                      origin = PresentationTypes.TextPosition._gdt_upper_left;
                    } else if (f1.getValue() == 0.0 && f2.getValue() == 1.0) {
                      origin = PresentationTypes.TextPosition._gdt_upper_right;
                    } else if (f1.getValue() == 1.0 && f2.getValue() == 0.0) {
                      origin = PresentationTypes.TextPosition._gdt_lower_left;
                    } else if (f1.getValue() == 0.0 && f2.getValue() == 0.0) {
                      origin = PresentationTypes.TextPosition._gdt_lower_right;
                    } else if (f1.getValue() == 0.5 && f2.getValue() == 0.5) {
                      origin = PresentationTypes.TextPosition._gdt_centered;
                    }
                  }
                  gradFill.setOrigin(origin);
                  hasFill = true;
                }
              } else if (BinaryIo.matchesText(fillType,"pattern")) {
                if (!hasFill) {
                  fill.setFillTypeRaw(PresentationTypes.FillType._ft_pattern);
                  BrushStyle pattern = fill.ensurePattern();
                  // The first colour is passed to setAlpha and the second to setColor.
                  pattern.setAlpha(intColor1);
                  pattern.setColor(intColor2);
                  if (!BinaryIo.isBlank(relId)) {
                    com.valroro.o2.xml.ScaledItem patternImg = new com.valroro.o2.xml.ScaledItem();
                    // A pattern texture is loaded only when r:id is not blank.
                    setImageByRelId(patternImg, relId, container, fileStorage);
                    pattern.setTexture(patternImg);
                    patternImg.release();
                  }
                  hasFill = true;
                }
              } else if (fillType == null && fillColor != null) {
                // With no type attribute but a shape fillcolor, a solid fill is set; intColor1
                // here comes from fillcolor unless v:fill has its own color.
                fill.setFillTypeRaw(PresentationTypes.FillType._ft_solid);
                fill.setSolidFill(intColor1);
                hasFill = true;
              }

              // Every attribute string read from v:fill is released, whether or not it was used.
              if (fillType != null) fillType.release();
              if (color != null) color.release();
              if (color2 != null) color2.release();
              if (colorsStr != null) colorsStr.release();
              if (opacity != null) opacity.release();
              if (opacity2 != null) opacity2.release();
              if (angle != null) angle.release();
              if (focus != null) focus.release();
              if (rotate != null) rotate.release();
              if (relId != null) relId.release();
              if (focusPos != null) focusPos.release();
            }
          }

          // Image data is considered only when nothing above produced a fill; unlike v:fill
          // handling, it is not gated on noFill.
          if (!hasFill) {
            com.valroro.o2.xml.XmlElement imageNode = shapeNode.findChild("v:imagedata", 0);
            if (imageNode != null) {
              // relationship id of the image
              com.valroro.collect.TextString relId = imageNode.getAttributeValue("r:id");
              if (!BinaryIo.isBlank(relId)) {
                com.valroro.o2.xml.ScaledItem image = new com.valroro.o2.xml.ScaledItem();
                setImageByRelId(image, relId, container, fileStorage);
                // fill can still be null here when v:fill was skipped or absent, so it is created
                // on demand.
                if (fill == null) {
                  fill = graphic.ensureFill();
                }
                fill.setImage(image);
                image.release();
                if (relId != null) relId.release();

                com.valroro.collect.TextString gain = imageNode.getAttributeValue("gain");
                com.valroro.collect.TextString black = imageNode.getAttributeValue("blacklevel");
                // The recolor effect is applied only when both attribute strings match these exact
                // texts, and it uses fixed contrast and saturation values.
                if (BinaryIo.matchesText(gain,"19661f") && BinaryIo.matchesText(black,"22938f")) {
                  // recolor effect for gain=19661f, blacklevel=22938f
                  RecolorSettings recolor = graphic.getEffects();
                  recolor.setEnabled(true);
                  recolor.setContrast(0.83);
                  recolor.setSaturation(-0.84);
                }
                if (gain != null) gain.release();
                if (black != null) black.release();
                hasFill = true;
              } else {
                // A v:imagedata element without an r:id still counts as a fill, which blocks the
                // fillcolor fallback below.
                hasFill = true;
              }
            }
          }

          if (!noFill && !hasFill && fillColor != null) {
            com.valroro.o2.xml.RecordRef colorRef = new com.valroro.o2.xml.RecordRef();
            com.valroro.o2.xml.RecordRef opacityRef = new com.valroro.o2.xml.RecordRef();
            // fillcolor is split at the space into a colour part and a second part; only the
            // colour part is parsed.
            BinaryIo.splitAtChar(fillColor, ' ', colorRef, opacityRef);
            com.valroro.collect.EditableString color = (com.valroro.collect.EditableString) colorRef.takeRecord();
            com.valroro.collect.EditableString opacity = (com.valroro.collect.EditableString) opacityRef.takeRecord();
            int intColor = DrawingUtils.parseColor(color, -256);
            if (color != null) color.release();
            if (opacity != null) opacity.release();
            // opacity is not applied
            graphic.setFillColor(intColor);
          }
          // Unless filled reads exactly "f", including when it is absent, a fill object whose type
          // is empty gets the fill colour -1.
          if (!BinaryIo.matchesText(filled,"f")) {
            if (null != fill && PresentationTypes.FillType._ft_empty == fill.getFillType()) {
              graphic.setFillColor(-1); // force white
            }
          }
          if (fillColor != null) fillColor.release();
          if (filled != null) filled.release();
        }
      }
    }
  }

  // -----------------------------------------------------------------------
  //  applyShapeInfo / applyShapeInfoToBlock / applyChildren
  // -----------------------------------------------------------------------

  public static void applyShapeInfo(Revision revision, HeaderFooterTextBody dco) {
    // Without an owner document the existing listState is kept. Otherwise a fresh ListLevelState
    // is attached first, then filled by readCommentReference from the revision.
    TextDocument doc = dco.getOwnerDocument();
    if (doc != null) {
      dco.listState = new ListLevelState();
      readCommentReference(doc, dco.listState, revision);
    }
  }

  public static void applyShapeInfoToBlock(Revision revision, OutlinedShape eoe) {
    // Works like applyShapeInfo, but the fresh state is stored in secondaryBody.
    TextDocument doc = eoe.getOwnerDocument();
    if (doc != null) {
      eoe.secondaryBody = new ListLevelState();
      readCommentReference(doc, eoe.secondaryBody, revision);
    }
  }

  public static void applyChildren(TextItem bracketedSpan, CharacterProperties2 prop) {
    // Does nothing when the span is null or its owner has no run properties; otherwise both values
    // are passed on to applyRunProperties.
    if (bracketedSpan != null) {
      RunProperties attr = bracketedSpan.owner.getRunProperties();
      if (attr != null) {
        applyRunProperties(attr, prop);
      }
    }
  }
}
