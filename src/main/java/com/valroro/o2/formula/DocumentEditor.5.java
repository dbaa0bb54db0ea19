/*
 * Edits a word-processing package in place: it inserts pictures and shapes as new runs in a
 * paragraph, applies character formatting over a span that may cross paragraphs, and changes the
 * position, fill, layering and corner rounding of a drawing found at a character index. Most edits
 * resolve a paragraph-relative index with findRunAt, which also reports the run's start offset,
 * and then with itemAtOffset on the remaining offset. Fill edits are written twice: once to the
 * VML shape node and once to the DrawingML shape properties inside the item's anchored drawing.
 * Temporary TextString and EditableString values are released once their attributes have been set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.XmlElement;

/**
 * Relies on allocateShapeId, addPartBytes, getDrawingAnchor, findShape and updateStyleAttribute,
 * which are called without a receiver, so every public method here needs an editor whose package
 * state is already set up.
 */
class DocumentEditor extends PackageWriter {
    public SectionHolder body = null;
    /**
     * Relationship table that insertImage adds image relationships to; it must be set before
     * insertImage is called, or that call fails on the null reference.
     */
    public RelationshipsPart documentRels = null;
    public DocumentPart document = null;
    public DocumentContext numbering = null;

    /**
     * The picture goes into a new run placed where findRun locates a run for the index, or
     * appended after all paragraph content when there is none; the bytes are stored as a package
     * part and linked through a new relationship.
     */
    public void insertImage(NumberedParagraph paragraph, int index, ScaledItem source) {
        RunGroup existingRun = paragraph.findRun(index, true, true);
        // A fresh id per picture keeps both the shape id and the part path derived from it
        // distinct across insertions.
        int drawingId = allocateShapeId();
        TextString localId = DrawingUtils.parseDateTime(source.itemType);
        // When localId is null there is no target path, and the part path built below falls back
        // to an empty string before the prefix is added.
        TextString targetPath = (localId != null) ? BinaryIo.substringOf(localId, drawingId) : null;
        TextString relType = new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
        // relType is reassigned to what addRelationship returns, and that value, not the type
        // string, is what createImageShape receives as its reference to the stored image.
        relType = documentRels.addRelationship(relType, targetPath);
        // Creating the run at the existing run's index puts it in that run's place; with no
        // existing run, the content size makes it the last entry.
        RunGroup newRun = paragraph.createRun(
            (existingRun == null) ? BinaryIo.sizeOf((ObjectList) paragraph.content) : BinaryIo.indexOfItem(paragraph.content, existingRun)
        );
        TextItem item = new TextItem(newRun);
        // The item gets its wrapper before the shape node exists because createImageShape builds
        // the node for newRun and the result is stored in item.drawing.node.
        item.drawing = new ShapeWrapper(item, true);
        item.parsed = true;
        // ensureItems must run before insertItem so the run has an items list to receive the new
        // item.
        newRun.ensureItems();
        BinaryIo.insertItem(newRun.items, item, false);
        short width = source.getScaledWidth();
        short height = source.getScaledHeight();
        // Both the source size and the scaled size are converted with toEmu, so the shape carries
        // its natural extent as well as the extent shown.
        item.drawing.node = ShapeFactory.createImageShape(this, newRun, drawingId, relType, source.itemType, ShapeFactory.toEmu(source.width), ShapeFactory.toEmu(source.height), ShapeFactory.toEmu(width), ShapeFactory.toEmu(height));
        // element and drawing.node point to the same node, so later edits through either reach the
        // same XML.
        item.element = item.drawing.node;
        // Works on a copy of the target path so prepending the folder does not change targetPath,
        // which is released separately below.
        EditableString partPath = BinaryIo.wrapObjectOrNull(targetPath, false);
        if (partPath == null) {
            partPath = new EditableString();
        }
        BinaryIo.prependValue(partPath, new TextString("word/"));
        ByteArrayData dataSet = source.getData();
        // The part is written from the source's raw bytes, with its length taken from the entry
        // count of the same data set.
        addPartBytes(partPath, (byte[])dataSet.getBytes(), BinaryIo.countEntries(dataSet), ByteArrays.DEFAULT, false);
        if (targetPath != null) {
            targetPath.release();
        }
        if (partPath != null) {
            partPath.release();
        }
        if (relType != null) {
            relType.release();
        }
    }

    /**
     * When both ends are in one paragraph, formatting covers startIndex to endIndex and charCount
     * is not used; otherwise charCount alone limits how far the walk goes.
     */
    public void copyRange(
        NumberedParagraph startParagraph,
        int startIndex,
        NumberedParagraph endParagraph,
        int endIndex,
        int charCount,
        CharacterProperties2 format,
        boolean updateChoice,
        boolean applyMask
    ) {
        if (startParagraph == endParagraph) {
            startParagraph.applyFormatting(startIndex, endIndex, format, updateChoice, applyMask);
            return;
        }
        NumberedParagraph currentParagraph = startParagraph;
        int currentIndex = startIndex;
        int remaining = charCount;
        // The loop stops on whichever comes first: no next paragraph, or no characters left to
        // format.
        while (currentParagraph != null && remaining > 0) {
            // getDepth serves as the end offset of the current paragraph's text, and the segment
            // is clamped so it never goes past the remaining count.
            int segmentEnd = currentParagraph.getDepth();
            // Example: currentIndex 3, getDepth 10 and remaining 12 give segment 3..10 and leave
            // 5; with remaining 4, the segment is clamped to 3..7 and the loop ends.
            if (segmentEnd - currentIndex > remaining) {
                segmentEnd = currentIndex + remaining;
            }
            currentParagraph.applyFormatting(currentIndex, segmentEnd, format, updateChoice, applyMask);
            remaining -= segmentEnd - currentIndex;
            if (remaining > 0) {
                IntHolder splitLength = new IntHolder(0);
                // splitParagraph returns the paragraph to continue in and reports a length through
                // splitLength; formatting then restarts at offset 0.
                currentParagraph = currentParagraph.splitParagraph(splitLength);
                currentIndex = 0;
                // That reported length is subtracted from what is left; when it covers the rest,
                // remaining drops to 0 and the loop exits before formatting the returned
                // paragraph.
                remaining = (remaining <= splitLength.getValue()) ? 0 : (remaining - splitLength.getValue());
            }
        }
    }

    /**
     * Only items whose node is named w:drawing are changed, and only when getDrawingAnchor finds
     * an anchor, so an inline or VML item at the index is left as it is.
     */
    public void visitDrawing(
        NumberedParagraph paragraph,
        int index,
        DocFormatTypes.HorizontalAlignmentType alignment,
        DocFormatTypes.HorizontalRelativeType relative
    ) {
        IntHolder runStartOut = new IntHolder(0);
        // runStartOut receives the run's starting offset, so subtracting it below turns the
        // paragraph index into an offset inside the run.
        RunGroup run = paragraph.findRunAt(index, runStartOut);
        if (run != null) {
            IntHolder itemIndexOut = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runStartOut.getValue(), itemIndexOut);
            if (item.hasDrawing() && ((QualifiedName)item.drawing.node).equalsName("w:drawing")) {
                XmlElement anchor = getDrawingAnchor(paragraph, index);
                if (anchor != null) {
                    ShapeFactory.applyHorizontalPosition(anchor, alignment, relative);
                }
            }
        }
    }

    /**
     * Vertical counterpart of visitDrawing, with the same lookup and the same filters on the item
     * name and the anchor, ending in applyVerticalPosition.
     */
    public void visitDrawingStyle(
        NumberedParagraph paragraph,
        int index,
        DocFormatTypes.VerticalAlignmentType alignment,
        DocFormatTypes.VerticalRelativeType relative
    ) {
        IntHolder runStartOut = new IntHolder(0);
        RunGroup run = paragraph.findRunAt(index, runStartOut);
        if (run != null) {
            IntHolder itemIndexOut = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runStartOut.getValue(), itemIndexOut);
            if (item.hasDrawing() && ((QualifiedName)item.drawing.node).equalsName("w:drawing")) {
                XmlElement anchor = getDrawingAnchor(paragraph, index);
                if (anchor != null) {
                    ShapeFactory.applyVerticalPosition(anchor, alignment, relative);
                }
            }
        }
    }

    /**
     * Does nothing unless findShape returns a VML shape for the index; the DrawingML gradient is
     * also written only when the whole chain from the run's w:drawing down to wps:spPr is present.
     */
    public void applyGradientFill(NumberedParagraph paragraph, int index, GradientFill fill) {
        XmlElement shapeNode = findShape(paragraph, index);
        if (shapeNode == null) {
        } else {
            XmlElement fillNode = shapeNode.getOrAddChild("v:fill", false);
            // Collects the VML colors list as offset-and-color pairs separated by semicolons, with
            // no separator after the last stop.
            EditableString colors = BinaryIo.newTextBuilder();
            int total = BinaryIo.countOf(fill.getStops());
            for (int i = 0; i < total; i++) {
                GradientStop stop = (GradientStop)BinaryIo.itemAt2(fill.getStops(), i);
                // Offsets of exactly 0 and 1 are written as plain digits, and every other offset
                // goes through the fixed-point branch below.
                if (stop.getOffset() == 0) {
                    BinaryIo.writeString(colors, "0 ");
                } else if (stop.getOffset() == 1) {
                    BinaryIo.writeString(colors, "1 ");
                } else {
                    // VML stop offsets in 16.16 fixed point
                    TextString percentValue = BinaryIo.formatPadded((int)MathUtil.ceil(stop.getOffset() * (double)65536), 0);
                    BinaryIo.appendIfPresent(colors, percentValue);
                    BinaryIo.writeString(colors, "f ");
                    if (percentValue != null) {
                        percentValue.release();
                    }
                }
                TextString colorValue = DrawingUtils.colorToName(stop.getColor(), TextBulletConstants.ColorSourceType._ncs_color_type, true, true, false);
                BinaryIo.appendIfPresent(colors, colorValue);
                // The last stop's color also goes to colors2 and the first stop's color to the
                // shape's fillcolor; with one stop, index 0 is also the last, so only colors2 is
                // set.
                if (i == BinaryIo.sizeOf(fill.getStops()) - 1) {
                    fillNode.setAttribute("colors2", colorValue);
                } else {
                    if (i == 0) {
                        shapeNode.setAttribute("fillcolor", colorValue);
                    }
                    BinaryIo.writeString(colors, ";");
                }
                if (colorValue != null) {
                    colorValue.release();
                }
            }
            if (fill.isRotateWithShape()) {
                fillNode.setAttribute("rotate", new TextString("t"));
            }
            // focusposition is set only for non-linear gradients, chosen from the origin; an
            // origin outside the five listed cases leaves it unset, while focussize is still set
            // to empty.
            if (fill.getSpreadMethod() != PresentationTypes.GradientStyle._gs_linear) {
                switch (fill.getOrigin()) {
                    case _gdt_upper_left:
                        fillNode.setAttribute("focusposition", new TextString("0,0"));
                        break;
                    case _gdt_upper_right:
                        fillNode.setAttribute("focusposition", new TextString("1,0"));
                        break;
                    case _gdt_centered:
                        fillNode.setAttribute("focusposition", new TextString(".5,.5"));
                        break;
                    case _gdt_lower_left:
                        fillNode.setAttribute("focusposition", new TextString("0,1"));
                        break;
                    case _gdt_lower_right:
                        fillNode.setAttribute("focusposition", new TextString("1,1"));
                        break;
                    default: break;
                }
                fillNode.setAttribute("focussize", new TextString(""));
            }
            fillNode.setAttribute("colors", colors);
            if (colors != null) {
                colors.release();
            }
            fillNode.setAttribute("focus", new TextString("100%"));
            // The VML type is "gradient" for linear spread and "gradientradial" for every other
            // spread, including rectangular and path.
            TextString fillType = BinaryIo.stringOrDefault(
                (fill.getSpreadMethod() == PresentationTypes.GradientStyle._gs_linear) ? "gradient" : "gradientradial",
                false,
                FormatConstants.TriState._invalid_bool
            );
            fillNode.setAttribute("type", fillType);
            if (fillType != null) {
                fillType.release();
            }
            // Rectangular spread also gets an o:fill child with type gradientCenter, on top of the
            // radial type written above.
            if (fill.getSpreadMethod() == PresentationTypes.GradientStyle._gs_rectanguar) {
                XmlElement rectNode = fillNode.addChild(new TextString("o:fill"), false);
                rectNode.setAttribute("v:ext", new TextString("view"));
                rectNode.setAttribute("type", new TextString("gradientCenter"));
            }
            IntHolder runStartOut = new IntHolder(0);
            // Finds the same item again by index to reach the run that holds its DrawingML anchor,
            // which the VML shapeNode does not give access to.
            RunGroup run = paragraph.findRunAt(index, runStartOut);
            if (run != null) {
                IntHolder itemIndexOut = new IntHolder(0);
                TextItem item = run.itemAtOffset(index - runStartOut.getValue(), itemIndexOut);
                if (item.hasDrawing() && item.drawing.parentRun != null) {
                    XmlElement drawingNode = item.drawing.parentRun.findChild("w:drawing", 0);
                    XmlElement anchorNode = (drawingNode != null) ? drawingNode.findChild("wp:anchor", 0) : null;
                    if (anchorNode != null) {
                        XmlElement graphicNode = anchorNode.findChild("a:graphic", 0);
                        if (graphicNode != null) {
                            XmlElement graphicDataNode = graphicNode.findChild("a:graphicData", 0);
                            if (graphicDataNode != null) {
                                XmlElement wspNode = graphicDataNode.findChild("wps:wsp", 0);
                                if (wspNode != null) {
                                    XmlElement spPrNode = wspNode.findChild("wps:spPr", 0);
                                    if (spPrNode != null) {
                                        // The solid fill is removed first so the shape properties
                                        // keep only the gradient fill added next.
                                        spPrNode.removeChildByName("a:solidFill");
                                        // The gradient fill is got or added at child position 2 of
                                        // spPr, so calling again reuses it, although a second call
                                        // still appends another gsLst list.
                                        XmlElement gradFillNode = spPrNode.getOrAddChildAt("a:gradFill", false, 2);
                                        XmlElement gsLstNode = gradFillNode.addChild(new TextString("a:gsLst"), false);
                                        total = BinaryIo.countOf(fill.getStops());
                                        for (int i = 0; i < total; i++) {
                                            GradientStop stop = (GradientStop)BinaryIo.itemAt2(fill.getStops(), i);
                                            XmlElement gsNode = gsLstNode.addChild(new TextString("a:gs"), false);
                                            // DrawingML positions are in thousandths of a percent;
                                            // offset 0.25 gives 25000, and the cast truncates
                                            // rather than rounds.
                                            TextString posValue = BinaryIo.formatPadded((int)(stop.getOffset() * (double)100000), 0);
                                            gsNode.setAttribute("pos", posValue);
                                            if (posValue != null) {
                                                posValue.release();
                                            }
                                            XmlElement srgbNode = gsNode.getOrAddChild("a:srgbClr", false);
                                            TextString colorValue = DrawingUtils.colorToName(
                                                stop.getColor(),
                                                TextBulletConstants.ColorSourceType._ncs_none,
                                                true,
                                                false,
                                                false
                                            );
                                            srgbNode.setAttribute("val", colorValue);
                                            if (colorValue != null) {
                                                colorValue.release();
                                            }
                                        }
                                        if (fill.getSpreadMethod() == PresentationTypes.GradientStyle._gs_linear) {
                                            XmlElement linNode = gradFillNode.addChild(new TextString("a:lin"), false);
                                            // DrawingML angles are in 60000ths of a degree, so an
                                            // angle of 90 gives 5400000, again truncated toward
                                            // zero.
                                            TextString angValue = BinaryIo.formatPadded((int)(fill.getAngle() * (double)60000), 0);
                                            linNode.setAttribute("ang", angValue);
                                            if (angValue != null) {
                                                angValue.release();
                                            }
                                            linNode.setAttribute("scaled", fill.isReversed() ? 1 : 0);
                                        } else {
                                            XmlElement pathNode = gradFillNode.addChild(new TextString("a:path"), false);
                                            TextString pathType = null;
                                            // A spread type not listed leaves pathType null, and
                                            // that null is what reaches setAttribute for "path".
                                            switch (fill.getSpreadMethod()) {
                                                case _gs_radial:
                                                    pathType = BinaryIo.stringOrDefault("circle", false, FormatConstants.TriState._invalid_bool);
                                                    break;
                                                case _gs_rectanguar:
                                                    pathType = BinaryIo.stringOrDefault("rect", false, FormatConstants.TriState._invalid_bool);
                                                    break;
                                                case _gs_path:
                                                    pathType = BinaryIo.stringOrDefault("shape", false, FormatConstants.TriState._invalid_bool);
                                                    break;
                                                default: break;
                                            }
                                            pathNode.setAttribute("path", pathType);
                                            if (pathType != null) {
                                                pathType.release();
                                            }
                                            // Each origin writes two edges to tileRect and two to
                                            // fillToRect; the centred origin puts all four 50000
                                            // values on fillToRect and none on tileRect.
                                            XmlElement tileRectNode = gradFillNode.addChild(new TextString("a:tileRect"), false);
                                            XmlElement fillToRectNode = pathNode.addChild(new TextString("a:fillToRect"), false);
                                            switch (fill.getOrigin()) {
                                                case _gdt_upper_left:
                                                    tileRectNode.setAttribute("l", new TextString("-100000"));
                                                    tileRectNode.setAttribute("t", new TextString("-100000"));
                                                    fillToRectNode.setAttribute("r", new TextString("100000"));
                                                    fillToRectNode.setAttribute("b", new TextString("100000"));
                                                    break;
                                                case _gdt_upper_right:
                                                    fillToRectNode.setAttribute("l", new TextString("100000"));
                                                    tileRectNode.setAttribute("t", new TextString("-100000"));
                                                    tileRectNode.setAttribute("r", new TextString("-100000"));
                                                    fillToRectNode.setAttribute("b", new TextString("100000"));
                                                    break;
                                                case _gdt_centered:
                                                    fillToRectNode.setAttribute("l", new TextString("50000"));
                                                    fillToRectNode.setAttribute("t", new TextString("50000"));
                                                    fillToRectNode.setAttribute("r", new TextString("50000"));
                                                    fillToRectNode.setAttribute("b", new TextString("50000"));
                                                    break;
                                                case _gdt_lower_left:
                                                    tileRectNode.setAttribute("l", new TextString("-100000"));
                                                    fillToRectNode.setAttribute("t", new TextString("100000"));
                                                    fillToRectNode.setAttribute("r", new TextString("100000"));
                                                    tileRectNode.setAttribute("b", new TextString("-100000"));
                                                    break;
                                                case _gdt_lower_right:
                                                    fillToRectNode.setAttribute("l", new TextString("100000"));
                                                    fillToRectNode.setAttribute("t", new TextString("100000"));
                                                    tileRectNode.setAttribute("r", new TextString("-100000"));
                                                    tileRectNode.setAttribute("b", new TextString("-100000"));
                                                    break;
                                                default: break;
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
    }

    /**
     * Follows the same two-target pattern as applyGradientFill: the VML fill attributes first,
     * then, when the anchored chain down to wps:spPr exists, the DrawingML fill.
     */
    public void applyPatternFill(NumberedParagraph paragraph, int index, BrushStyle brush) {
        XmlElement shapeNode = findShape(paragraph, index);
        if (shapeNode == null) {
        } else {
            XmlElement fillNode = shapeNode.getOrAddChild("v:fill", false);
            // The value from getAlpha sets the VML fillcolor and, further down, the DrawingML
            // foreground color, while getColor supplies colors2 and the background color.
            TextString fillColor = DrawingUtils.colorToName(brush.getAlpha(), TextBulletConstants.ColorSourceType._ncs_color_type, true, true, false);
            shapeNode.setAttribute("fillcolor", fillColor);
            if (fillColor != null) {
                fillColor.release();
            }
            fillColor = DrawingUtils.colorToName(brush.getColor(), TextBulletConstants.ColorSourceType._ncs_color_type, true, true, false);
            fillNode.setAttribute("colors2", fillColor);
            if (fillColor != null) {
                fillColor.release();
            }
            // Setting the VML type to "pattern" makes the two colors above act as the pattern's
            // foreground and background.
            fillNode.setAttribute("type", new TextString("pattern"));
            IntHolder runStartOut = new IntHolder(0);
            RunGroup run = paragraph.findRunAt(index, runStartOut);
            if (run != null) {
                IntHolder itemIndexOut = new IntHolder(0);
                TextItem item = run.itemAtOffset(index - runStartOut.getValue(), itemIndexOut);
                if (item.hasDrawing() && item.drawing.parentRun != null) {
                    XmlElement drawingNode = item.drawing.parentRun.findChild("w:drawing", 0);
                    XmlElement anchorNode = (drawingNode != null) ? drawingNode.findChild("wp:anchor", 0) : null;
                    if (anchorNode != null) {
                        XmlElement graphicNode = anchorNode.findChild("a:graphic", 0);
                        if (graphicNode != null) {
                            XmlElement graphicDataNode = graphicNode.findChild("a:graphicData", 0);
                            if (graphicDataNode != null) {
                                XmlElement wspNode = graphicDataNode.findChild("wps:wsp", 0);
                                if (wspNode != null) {
                                    XmlElement spPrNode = wspNode.findChild("wps:spPr", 0);
                                    if (spPrNode != null) {
                                        // Any solid fill is removed so the pattern fill added at
                                        // child position 2 is the only fill on the shape.
                                        spPrNode.removeChildByName("a:solidFill");
                                        XmlElement patternNode = spPrNode.getOrAddChildAt("a:pattFill", false, 2);
                                        // The DrawingML preset pattern name comes from the brush's
                                        // pen type through patternValue.
                                        patternNode.setAttribute("prst", DrawingUtils.patternValue(brush.getPenType()));
                                        XmlElement fgNode = patternNode.addChild(new TextString("a:fgClr"), false);
                                        // fgNode is reassigned to its a:srgbClr child, so the val
                                        // attribute lands on the color element and not on a:fgClr
                                        // itself.
                                        fgNode = fgNode.getOrAddChild("a:srgbClr", false);
                                        fillColor = DrawingUtils.colorToName(
                                            brush.getAlpha(),
                                            TextBulletConstants.ColorSourceType._ncs_none,
                                            true,
                                            false,
                                            false
                                        );
                                        fgNode.setAttribute("val", fillColor);
                                        if (fillColor != null) {
                                            fillColor.release();
                                        }
                                        XmlElement bgNode = patternNode.addChild(new TextString("a:bgClr"), false);
                                        bgNode = bgNode.getOrAddChild("a:srgbClr", false);
                                        fillColor = DrawingUtils.colorToName(
                                            brush.getColor(),
                                            TextBulletConstants.ColorSourceType._ncs_none,
                                            true,
                                            false,
                                            false
                                        );
                                        bgNode.setAttribute("val", fillColor);
                                        if (fillColor != null) {
                                            fillColor.release();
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
     * The item type decides the route: a w:drawing item gets the behindDoc flag on its anchor, and
     * any other item with a VML shape gets a z-index in its style.
     */
    public void setBehindDoc(NumberedParagraph paragraph, int index, boolean value) {
        IntHolder runStartOut = new IntHolder(0);
        RunGroup run = paragraph.findRunAt(index, runStartOut);
        if (run == null) {
        } else {
            IntHolder itemIndexOut = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runStartOut.getValue(), itemIndexOut);
            if (item.hasDrawing()) {
                if (((QualifiedName)item.drawing.node).equalsName("w:drawing")) {
                    // Only anchored drawings carry behindDoc here; when there is no wp:anchor
                    // child, the call changes nothing.
                    XmlElement anchor = item.drawing.node.findChild("wp:anchor", 0);
                    if (anchor != null) {
                        // The flag value comes from constantText, with 2 for true and 1 for false
                        // as its argument.
                        anchor.setAttribute("behindDoc", BinaryIo.constantText(value ? 2 : 1));
                    }
                } else {
                    if (ShapeFactory.findShapeOf(item) != null) {
                        // VML shapes: a negative z-index places the shape behind the text
                        TextString styleValue = BinaryIo.formatPadded(value ? -251658240 : 251658240, 0);
                        updateStyleAttribute(item, new TextString("z-index"), styleValue);
                        if (styleValue != null) {
                            styleValue.release();
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when findShape finds no VML shape; otherwise it renames the node and rewrites
     * arcsize in place, so the shape's other attributes and children stay.
     */
    public void setRoundRect(NumberedParagraph paragraph, int index, boolean isRound, double roundnessAmount) {
        XmlElement autoShape = findShape(paragraph, index);
        if (autoShape == null) {
        } else {
            TextString elementName = isRound ? new TextString("v:roundrect") : new TextString("v:rect");
            TextString arcSize = null;
            if (isRound) {
                // arcsize is only computed for rounded rectangles; for a plain rectangle it stays
                // null and that null is passed to setAttribute.
                arcSize = ShapeWrapper.formatNumber(roundnessAmount);
            }
            ((QualifiedName)autoShape).setName(elementName);
            autoShape.setAttribute("arcsize", arcSize);
            if (arcSize != null) {
                arcSize.release();
            }
        }
    }

    /**
     * Places the new run exactly as insertImage does, but the wrapper is built with false, and no
     * part or relationship is added.
     */
    public void insertShape(NumberedParagraph paragraph, int index, boolean transparentBackground, double x, double y, double width, double height) {
        RunGroup existingRun = paragraph.findRun(index, true, true);
        RunGroup newRun = paragraph.createRun(
            (existingRun == null) ? BinaryIo.sizeOf((ObjectList) paragraph.content) : BinaryIo.indexOfItem(paragraph.content, existingRun)
        );
        TextItem item = new TextItem(newRun);
        // The item is inserted before its wrapper and node are set, so the run already holds the
        // item when createShape receives newRun.
        newRun.ensureItems();
        BinaryIo.insertItem(newRun.items, item, false);
        item.drawing = new ShapeWrapper(item, false);
        item.parsed = true;
        // inches to twips, rounded half away from zero
        double xTwips = x * (double)1440;
        // Example: x = 2.0004 gives 2880.576 twips, plus 0.5 is 2881.076, which truncates to 2881;
        // the short cast wraps values above 32767, which is about 22.75 inches.
        short xTwipValue = (short)(int)((xTwips < 0) ? (xTwips - 0.5) : (xTwips + 0.5));
        double yTwips = y * (double)1440;
        short yTwipValue = (short)(int)((yTwips < 0) ? (yTwips - 0.5) : (yTwips + 0.5));
        double widthTwips = width * (double)1440;
        short widthTwipValue = (short)(int)((widthTwips < 0) ? (widthTwips - 0.5) : (widthTwips + 0.5));
        double heightTwips = height * (double)1440;
        short heightTwipValue = (short)(int)((heightTwips < 0) ? (heightTwips - 0.5) : (heightTwips + 0.5));
        // The rounded twip values go to createShape, and transparentBackground is passed on
        // unchanged.
        item.drawing.node = ShapeFactory.createShape(this, newRun, transparentBackground, xTwipValue, yTwipValue, widthTwipValue, heightTwipValue);
        item.element = item.drawing.node;
    }

}
