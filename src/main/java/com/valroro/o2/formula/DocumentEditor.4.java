/*
 * Inserts images into numbered paragraphs and edits the position, wrapping, fill, stroke,
 * arrowheads and text anchor of the drawing found at a character index. Most methods first resolve
 * the index with findRunAt, which also reports the run's starting offset, and then call
 * itemAtOffset with the offset relative to that run. A drawing is edited in one of two markups: a
 * w:drawing node, whose wp:anchor subtree is changed, or a VML shape whose attributes and style
 * string are rewritten. Lengths arrive in inches and are scaled by 914400 to EMU or by 1440 to
 * twips, rounding half away from zero. Each TextString the methods create or fetch is released
 * once it has been written.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.XmlElement;

/**
 * Editing operations for a document package; each public method addresses a drawing by paragraph
 * and character index and changes nothing when no run or drawing is found there.
 */
class DocumentEditor extends PackageWriter {
    public SectionHolder body = null;
    /**
     * Relationship part of the main document; insertImage registers each new image here and uses
     * the returned id to link the picture to its bytes.
     */
    public RelationshipsPart documentRels = null;

    /**
     * Builds a new run holding a picture shape and writes the image bytes into the package, all
     * tied together by one freshly allocated shape id. The rx and ry offsets are in inches, and
     * picture.scaleX and scaleY are thousandths of the native size.
     */
    public void insertImage(NumberedParagraph paragraph, int index, double rx, double ry, ScaledItem picture) {
        // The existing content node at index decides where the new run goes; with no node, or no
        // content list, Integer.MAX_VALUE is passed so the position lies past every existing run.
        DocNode2 node = paragraph.contentRunAt(index);
        int shapeId = allocateShapeId();

        TextString imageTypeName = DrawingUtils.parseDateTime(picture.format);
        // The name derived from the picture format is combined with the shape id to give the image
        // part name; if the format yields no name, the image has no part name and an empty path is
        // used further down.
        TextString imageRefId = imageTypeName != null ? BinaryIo.wrapObjectOrNull(imageTypeName, shapeId) : null;
        // The returned relationship id is what createPicture embeds, so the shape and the image
        // part are linked only through this entry.
        TextString relationship = documentRels.addRelationship(new TextString(
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"), imageRefId);
        TextRun run = paragraph.createRun(node != null ? (paragraph.content != null ? BinaryIo.indexOfItem(paragraph.content, node) : Integer.MAX_VALUE) : Integer.MAX_VALUE);
        TextItem item = new TextItem(run);
        // The items list must exist before insertItem adds to it.
        run.ensureItems();
        BinaryIo.insertItem(run.items, item, false);
        item.drawing = new ShapeWrapper(item, false);
        item.parsed = true;
        // Inches become twips, rounded half away from zero: rx = 1.5 gives 2160.0, then 2160.5,
        // which truncates to 2160, and rx = -0.25 gives -360.5, which truncates to -360. The short
        // cast limits offsets to about ±22.75 inches.
        double fv = rx * 1440.0;
        short x = (short) (fv < 0.0 ? fv - 0.5 : fv + 0.5);
        fv = 1440.0 * ry;
        short y = (short) (fv < 0.0 ? fv - 0.5 : fv + 0.5);
        // The displayed size is truncated, not rounded: width 800 with scaleX 500 gives 400.
        // createPicture receives both the native and the scaled sizes.
        short width = (short) (picture.width * (double) picture.scaleX / 1000.0);
        short height = (short) (picture.height * (double) picture.scaleY / 1000.0);
        item.drawing.node = ShapeFactory.createPicture(this, run, shapeId, relationship, picture.format,
                ShapeFactory.toValue(x), ShapeFactory.toValue(y), ShapeFactory.toValue(picture.width), ShapeFactory.toValue(picture.height), ShapeFactory.toValue(width), ShapeFactory.toValue(height));
        // shapeNode and drawing.node refer to the same element, so later lookups through either
        // reach the new picture.
        item.shapeNode = item.drawing.node;
        EditableString documentPath = BinaryIo.toEditableString(imageRefId, false);

        if (documentPath == null)
            documentPath = new EditableString();

        // The "word/" prefix places the image part inside the document folder, while the
        // relationship target stays relative to it.
        BinaryIo.prependValue(documentPath, new TextString("word/"));
        ByteArrayData data = picture.getData();

        writeImageBytes(documentPath, (byte[]) data.getBytes(), BinaryIo.countEntries(data), ByteArrays.DEFAULT, false);

        // These strings are released only after writeImageBytes has used the path and
        // createPicture has used the relationship.
        if (imageRefId != null)
            imageRefId.release();

        if (documentPath != null)
            documentPath.release();

        if (relationship != null)
            relationship.release();
    }

    /**
     * Moves a drawing horizontally to xEmu inches. An anchored DrawingML drawing gets an EMU
     * position, and a VML picture gets a margin-left in points inside its style attribute; hrel
     * sets the reference frame in both cases.
     */
    public void setHorizontalPosition(NumberedParagraph paragraph, int index, double xEmu, DocFormatTypes.HorizontalRelativeType hrel) {
        IntHolder runIndex = new IntHolder(0);
        TextRun run = paragraph.findRunAt(index, runIndex);

        if (run != null) {
            IntHolder itemIndex = new IntHolder(0);
            // runIndex now holds the run's start offset, so subtracting it gives the offset within
            // the run.
            TextItem item = run.itemAtOffset(index - runIndex.getValue(), itemIndex);

            if (item.hasDrawing()) {
                // The node captured here is written back after the anchor branch, so the w:pict
                // test below always checks this element.
                XmlElement savedNode = ShapeFactory.getXmlElement(item.drawing);

                if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                    XmlElement anchor = item.drawing.getAnchorNode();

                    if (anchor != null) {
                        // Inches become EMU, rounded half away from zero: 0.5 gives 457200.
                        double fv = 914400.0 * xEmu;
                        int rv = (int) (fv < 0.0 ? fv - 0.5 : fv + 0.5);
                        ShapeFactory.applyHorizontalPosition(anchor, rv, hrel);
                    }
                }

                item.drawing.node = savedNode;

                if (((QualifiedName) item.drawing.node).equalsName("w:pict")) {
                    XmlElement pict = ShapeFactory.getPictElement(item.drawing);

                    if (pict != null) {
                        TextString style = pict.getAttributeValue("style");
                        if (style != null) {
                            // The value goes through twips in a short and back to points, which
                            // rounds it to 1/20 pt: 0.5 inch gives 720 twips and then 36.0 pt.
                            double twips = xEmu * 1440.0;
                            short txwips = (short) (twips < 0.0 ? twips - 0.5 : twips + 0.5);
                            double points = (double) txwips / 20.0;
                            TextString text1 = new TextString().formatWith(new TextString("%fpt"), new Object[]{Double.valueOf(points)});
                            // Only the margin-left entry of the style string is replaced, and the
                            // other entries are kept.
                            TextString text2 = replaceStyleEntry(style, new TextString("margin-left"), text1);
                            // When hrel has no VML text, only the margin is changed and any
                            // existing relative setting is left as it is.
                            TextString text3 = ShapeFactory.horizontalRelativeValue(hrel);

                            if (text3 != null) {
                                TextString d = replaceStyleEntry(text2,
                                        new TextString("mso-position-horizontal-relative"), text3);
                                // The intermediate style string is released before it is replaced
                                // by the version carrying both entries.
                                if (text2 != null)
                                    text2.release();
                                text2 = d;
                            }

                            pict.setAttribute("style", text2);

                            if (style != null)
                                style.release();

                            if (text2 != null)
                                text2.release();

                            if (text1 != null)
                                text1.release();

                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the horizontal offset of an anchored DrawingML drawing only; a VML shape is left
     * unchanged. posXEmu is converted from inches to rounded EMU, while xEmu is passed to
     * applyHorizontalOffset unconverted.
     */
    public void setHorizontalOffset(NumberedParagraph paragraph, int index, double xEmu, DocFormatTypes.HorizontalRelativeType hrel, double posXEmu) {
        IntHolder runIndex = new IntHolder(0);
        TextRun run = paragraph.findRunAt(index, runIndex);

        if (run != null) {
            IntHolder itemIndex = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runIndex.getValue(), itemIndex);

            if (item.hasDrawing()) {
                XmlElement savedNode = ShapeFactory.getXmlElement(item.drawing);

                if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                    XmlElement anchor = item.drawing.getAnchorNode();

                    if (anchor != null) {
                        double doffset = posXEmu * 914400.0;
                        // Rounded half away from zero: 1.25 inches gives 1143000 EMU, and int
                        // holds about ±2348 inches.
                        int offset = (int) (doffset < 0.0 ? doffset - 0.5 : doffset + 0.5);

                        ShapeFactory.applyHorizontalOffset(anchor, xEmu, hrel, offset);
                    }
                }

                item.drawing.node = savedNode;
            }
        }
    }

    /**
     * Vertical counterpart of setHorizontalPosition: it writes the anchor's vertical position in
     * EMU, or margin-top and mso-position-vertical-relative in a VML style, using the same
     * rounding.
     */
    public void setVerticalPosition(NumberedParagraph paragraph, int index, double yEmu, DocFormatTypes.VerticalRelativeType vrel) {
        IntHolder runIndex = new IntHolder(0);
        TextRun run = paragraph.findRunAt(index, runIndex);

        if (run != null) {
            IntHolder itemIndex = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runIndex.getValue(), itemIndex);

            if (item.hasDrawing()) {
                XmlElement savedNode = ShapeFactory.getXmlElement(item.drawing);

                if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                    XmlElement anchor = item.drawing.getAnchorNode();

                    if (anchor != null) {
                        double fv = 914400.0 * yEmu;
                        int rv = (int) (fv < 0.0 ? fv - 0.5 : fv + 0.5);
                        ShapeFactory.applyVerticalPosition(anchor, rv, vrel);
                    }
                }

                item.drawing.node = savedNode;

                if (((QualifiedName) item.drawing.node).equalsName("w:pict")) {
                    XmlElement pict = ShapeFactory.getPictElement(item.drawing);

                    if (pict != null) {
                        TextString style = pict.getAttributeValue("style");

                        if (style != null) {
                            // Same twip quantization as the horizontal case: 1.0 inch gives 1440
                            // twips, which is 72.0 pt.
                            double twips = yEmu * 1440.0;
                            short txwips = (short) (twips < 0.0 ? twips - 0.5 : twips + 0.5);
                            double points = (double) txwips / 20.0;
                            TextString text1 = new TextString().formatWith(new TextString("%fpt"), new Object[]{Double.valueOf(points)});
                            TextString text2 = replaceStyleEntry(style, new TextString("margin-top"), text1);
                            TextString text3 = ShapeFactory.verticalRelativeValue(vrel);

                            if (text3 != null) {
                                TextString d = replaceStyleEntry(text2,
                                        new TextString("mso-position-vertical-relative"), text3);
                                if (text2 != null)
                                    text2.release();
                                text2 = d;
                            }

                            pict.setAttribute("style", text2);

                            if (style != null)
                                style.release();

                            if (text2 != null)
                                text2.release();

                            if (text1 != null)
                                text1.release();

                        }
                    }
                }
            }
        }
    }

    /**
     * Vertical counterpart of setHorizontalOffset: only anchored DrawingML drawings change,
     * posYEmu is converted to rounded EMU, and xEmu is passed through unconverted.
     */
    public void setVerticalOffset(NumberedParagraph paragraph, int index, double xEmu, DocFormatTypes.VerticalRelativeType vrel, double posYEmu) {
        IntHolder runIndex = new IntHolder(0);
        TextRun run = paragraph.findRunAt(index, runIndex);

        if (run != null) {
            IntHolder itemIndex = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runIndex.getValue(), itemIndex);

            if (item.hasDrawing()) {
                XmlElement savedNode = ShapeFactory.getXmlElement(item.drawing);

                if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                    XmlElement anchor = item.drawing.getAnchorNode();

                    if (anchor != null) {
                        double doffset = posYEmu * 914400.0;
                        int offset = (int) (doffset < 0.0 ? doffset - 0.5 : doffset + 0.5);

                        ShapeFactory.applyVerticalOffset(anchor, xEmu, vrel, offset);
                    }
                }

                item.drawing.node = savedNode;
            }
        }
    }


    /**
     * Fills the shape at index with one solid color. The VML shape gets a fillcolor attribute, and
     * a DrawingML text-box shape reached through the parent run gets an a:solidFill. The DrawingML
     * part runs only when findShape found a VML shape.
     */
    public void setFillColor(NumberedParagraph paragraph, int index, int color) {
        XmlElement shape = findShape(paragraph, index);

        if (shape != null) {
            TextString value = ShapeFactory.colorValue(color);
            shape.setAttribute("fillcolor", value);

            if (value != null)
                value.release();

            // Removing v:fill leaves the fillcolor attribute as the only fill description on the
            // VML shape.
            shape.removeChild("v:fill");

            IntHolder runIndex = new IntHolder(0);
            TextRun run = paragraph.findRunAt(index, runIndex);

            if (run != null) {
                IntHolder itemIndex = new IntHolder(0);
                TextItem item = run.itemAtOffset(index - runIndex.getValue(), itemIndex);

                if (item.hasDrawing() && item.drawing.parentRun != null) {
                    // The path parentRun, w:drawing, wp:anchor, a:graphic, a:graphicData, wps:wsp,
                    // wps:spPr takes only the first match at each level; any missing level ends
                    // the update quietly.
                    XmlElement drawingEl = item.drawing.parentRun.findChild("w:drawing", 0);
                    XmlElement anchor = null;

                    if (drawingEl != null)
                        anchor = drawingEl.findChild("wp:anchor", 0);

                    if (anchor != null) {
                        XmlElement graphic = anchor.findChild("a:graphic", 0);

                        if (graphic != null) {
                            XmlElement graphicData = graphic.findChild("a:graphicData", 0);

                            if (graphicData != null) {
                                XmlElement wsp = graphicData.findChild("wps:wsp", 0);

                                if (wsp != null) {
                                    XmlElement spPr = wsp.findChild("wps:spPr", 0);

                                    if (spPr != null) {
                                        // Gradient and pattern fills are dropped first, so
                                        // solidFill is the only fill left; it is added at child
                                        // position 2 when it is absent.
                                        spPr.removeChild("a:gradFill");
                                        spPr.removeChild("a:pattFill");

                                        XmlElement solidFill = spPr.getOrAddChildAt("a:solidFill", false, 2);
                                        XmlElement srgbClr = solidFill.getOrAddChild("a:srgbClr", false);
                                        TextString value2 = DrawingUtils.colorToName(color,
                                                TextBulletConstants.ColorSourceType._ncs_none, true, false, false);

                                        srgbClr.setAttribute("val", value2);

                                        if (value2 != null)
                                            value2.release();

                                        // Every other color form is removed, so srgbClr is the
                                        // only color inside solidFill.
                                        solidFill.removeChild("a:hslClr");
                                        solidFill.removeChild("a:prstClr");
                                        solidFill.removeChild("a:schemeClr");
                                        solidFill.removeChild("a:scrgbClr");
                                        solidFill.removeChild("a:sysClr");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the outline color, weight in points, dash style and opacity of the drawing at pos. An
     * anchored picture gets a DrawingML line in pic:spPr. Any other drawing gets VML stroke
     * attributes and, if its parent run also holds a wps shape, a DrawingML line there too.
     */
    public void setStrokeStyle(NumberedParagraph para, int pos, int strokeColor, double stroke, FormatConstants.LineStyle ls, double opaq) {
        IntHolder runOffset = new IntHolder(0);
        TextRun targetRun = para.findRunAt(pos, runOffset);

        if (targetRun != null) {
            IntHolder itemOffset = new IntHolder(0);
            TextItem targetItem = targetRun.itemAtOffset(pos - runOffset.getValue(), itemOffset);

            if (targetItem.hasDrawing()) {
                if (((QualifiedName) targetItem.drawing.node).equalsName("w:drawing")) {
                    XmlElement elAnchor = targetItem.drawing.node.findChild("wp:anchor", 0);

                    if (elAnchor != null) {
                        XmlElement elGraphicParent = elAnchor.findChild("a:graphic", 0);

                        if (elGraphicParent != null) {
                            XmlElement elGraphic = elGraphicParent.findChild("a:graphicData", 0);

                            if (elGraphic != null) {
                                XmlElement elPic = elGraphic.findChild("pic:pic", 0);

                                if (elPic != null) {
                                    XmlElement spProps = elPic.findChild("pic:spPr", 0);

                                    if (spProps != null) {
                                        writeLineStyle(spProps, strokeColor, stroke, ls, opaq);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // If no shape element is found, a picture element is tried instead, so VML
                    // images can take a stroke as well.
                    XmlElement elShapeVm = ShapeFactory.getShapeElement(targetItem);

                    if (elShapeVm == null) {
                        if (ShapeFactory.isPictureElement(targetItem.drawing.node))
                            elShapeVm = ShapeFactory.findPictureElement(targetItem.drawing.node);
                    }

                    if (elShapeVm != null) {
                        TextString value = DrawingUtils.colorToName(strokeColor, TextBulletConstants.ColorSourceType._ncs_none, true, true, false);
                        // The weight is formatted with the %f pattern and a pt suffix.
                        TextString valueWeight = new TextString().formatWith(new TextString("%fpt"), new Object[]{Double.valueOf(stroke)});

                        elShapeVm.setAttribute("strokecolor", value);
                        elShapeVm.setAttribute("strokeweight", valueWeight);

                        if (value != null)
                            value.release();

                        if (valueWeight != null)
                            valueWeight.release();

                        // The stroked attribute is removed while the stroke is being set.
                        elShapeVm.removeAttribute("stroked");

                        XmlElement elStroke = elShapeVm.getOrAddChild("v:stroke", false);
                        TextString valueOpaq = ShapeWrapper.formatNumber(opaq);

                        elStroke.setAttribute("opacity", valueOpaq);

                        if (valueOpaq != null)
                            valueOpaq.release();

                        // Line styles without a case leave both values null, so dashstyle and
                        // endcap receive null. Only _ls_dotted_round sets a round end cap, with
                        // the "1 1" dash pattern.
                        TextString shapeDash = null;
                        TextString shapeCap = null;

                        switch (ls) {
                            case _ls_dotted:
                                shapeDash = new TextString("dot");
                                break;

                            case _ls_dashed:
                                shapeDash = new TextString("dash");
                                break;

                            case _ls_dashed_long:
                                shapeDash = new TextString("lgDash");
                                break;

                            case _ls_dotted_round:
                                shapeDash = new TextString("1 1");
                                shapeCap = new TextString("round");
                                break;

                            case _ls_solid:
                                shapeDash = new TextString("solid");
                                break;
                        }

                        elStroke.setAttribute("dashstyle", shapeDash);
                        elStroke.setAttribute("endcap", shapeCap);

                        // The VML stroke is mirrored into a wps shape in the parent run, along the
                        // same first-match path that setFillColor uses.
                        if (targetItem.drawing != null && targetItem.drawing.parentRun != null) {
                            XmlElement drawingEl = targetItem.drawing.parentRun.findChild("w:drawing", 0);
                            XmlElement anchor = null;

                            if (drawingEl != null)
                                anchor = drawingEl.findChild("wp:anchor", 0);

                            if (anchor != null) {
                                XmlElement graphic = anchor.findChild("a:graphic", 0);

                                if (graphic != null) {
                                    XmlElement graphicData = graphic.findChild("a:graphicData", 0);

                                    if (graphicData != null) {
                                        XmlElement wsp = graphicData.findChild("wps:wsp", 0);

                                        if (wsp != null) {
                                            XmlElement spPr = wsp.findChild("wps:spPr", 0);

                                            if (spPr != null)
                                                writeLineStyle(spPr, strokeColor, stroke, ls, opaq);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the run flag to state on the runs covering p1 to p2. The run containing p2 is excluded,
     * because end is that run's index and the loop stops before it.
     */
    public void applyFlagToRange(NumberedParagraph paragraph, int p1, int p2, boolean state) {
        int begin = 0;

        // An empty paragraph addressed at 0..0 gets a new run with null text, so the flag still
        // ends up on a run.
        if (p1 == 0 && p2 == 0 && BinaryIo.isEmpty((ObjectList) paragraph.content)) {
            TextRun run = paragraph.createRun(0);
            run.appendText((TextString) null);
            run.getProps().setFlag(state);
        } else {
            // The two lookups differ only in the last argument, which separates the start boundary
            // from the end boundary.
            TextRun tr1 = paragraph.findRun(p1, true, true);
            TextRun tr2 = paragraph.findRun(p2, true, false);

            if (tr1 != null)
                begin = paragraph.indexOfRun(tr1);

            // With no run at p2, end is the run count, so the flag is set through the last run.
            // Example: tr1 at run 1 and tr2 at run 3 set runs 1 and 2. With no tr1, begin stays 0.
            int end = tr2 != null ? paragraph.indexOfRun(tr2) : paragraph.countRuns();

            for (int i = begin; i < end; ++i) {
                TextRun run = paragraph.runAtIndex(i);

                if (run != null)
                    run.getProps().setFlag(state);
            }
        }
    }

    /**
     * Writes the connector type attribute on the VML shape at index; nothing happens when no shape
     * is found.
     */
    public void setConnectorType(NumberedParagraph paragraph, int index, TextString type) {
        XmlElement shape = findShape(paragraph, index);

        if (shape != null)
            shape.setAttribute("o:connectortype", type);
    }

    /**
     * Replaces the text-wrap setting of a drawing. For an anchored DrawingML drawing, mode is the
     * name of the new wrap element and style, when given, fills its wrapText attribute. For a VML
     * shape, mode becomes the type of w10:wrap, and a null mode removes that element.
     */
    public void setWrapMode(NumberedParagraph paragraph, int index, TextString mode, TextString style) {
        IntHolder runIndex = new IntHolder(0);
        TextRun run = paragraph.findRunAt(index, runIndex);

        if (run != null) {
            IntHolder itemIndex = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runIndex.getValue(), itemIndex);

            if (item.hasDrawing()) {
                if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                    XmlElement elAnchor = item.drawing.node.findChild("wp:anchor", 0);

                    if (elAnchor != null) {
                        // Drop the existing wrap elements; the new one goes where the old one was.
                        int wrapNone = elAnchor.removeChild("wp:wrapNone");
                        int wrapSquare = elAnchor.removeChild("wp:wrapSquare");
                        int wrapTopBottom = elAnchor.removeChild("wp:wrapTopAndBottom");
                        int wrapThrough = elAnchor.removeChild("wp:wrapThrough");
                        int wrapTight = elAnchor.removeChild("wp:wrapTight");

                        // removeChild returns the removed child's position or -1. The first wrap
                        // kind found, checked in the order below, gives the insert position; when
                        // none existed, before is the wrapTight result, which is then -1.
                        int before;

                        if (wrapNone != -1)
                            before = wrapNone;
                        else if (wrapSquare != -1)
                            before = wrapSquare;
                        else if (wrapTopBottom != -1)
                            before = wrapTopBottom;
                        else if (wrapThrough != -1)
                            before = wrapThrough;
                        else
                            before = wrapTight;

                        // getOrAddTextChildAt may return an element that already exists, so
                        // wrapText is added to whichever element comes back.
                        XmlElement wrapChild = elAnchor.getOrAddTextChildAt(mode, false, before);

                        if (style != null)
                            wrapChild.addAttribute("wrapText", style);

                    }
                } else {
                    XmlElement shape = ShapeFactory.getShapeElement(item);

                    if (shape != null)
                        if (mode == null)
                            shape.removeChild("w10:wrap");
                        else
                            shape.getOrAddChild("w10:wrap", false).setAttribute("type", mode);

                }
            }
        }
    }

    /**
     * Writes start and end arrowheads into the shape's v:stroke child, creating that child when
     * absent. Each end gets its type and its two numeric values, tagged "start" or "end".
     */
    public void setArrowheads(NumberedParagraph paragraph, int index, FormatConstants.ArrowheadType astart, double _astart, double _bstart, FormatConstants.ArrowheadType aend, double _aend, double _bend) {
        XmlElement shape = findShape(paragraph, index);

        if (shape != null) {
            XmlElement stroke = shape.getOrAddChild("v:stroke", false);
            writeArrowStyle(stroke, astart, _astart, _bstart, new TextString("start"));
            writeArrowStyle(stroke, aend, _aend, _bend, new TextString("end"));
        }
    }

    /**
     * Sets the vertical text anchor of a VML shape through its style entry v-text-anchor; a
     * w:drawing node is left unchanged. Unlike the other methods, this one checks item for null
     * before using it.
     */
    public void setTextAnchor(NumberedParagraph paragraph, int index, FormatConstants.VerticalAnchor anchor) {
        IntHolder runOffset = new IntHolder(0);
        TextRun run = paragraph.findRunAt(index, runOffset);
        if (run != null) {
            IntHolder itemOffset = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runOffset.getValue(), itemOffset);
            if (item != null && item.hasDrawing()) {
                if (!((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                    TextString value = ShapeFactory.verticalAnchorValue(anchor);

                    updateStyleAttribute(item, new TextString("v-text-anchor"), value);
                }
            }
        }
    }
}
