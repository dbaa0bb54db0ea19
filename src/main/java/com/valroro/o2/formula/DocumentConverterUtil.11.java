/*
 * Converts parts of a parsed word-processing document into this program's shape, diagram and
 * section models. Most helpers take a ShapeWrapper around the source XML and a RangeSerializer
 * that carries per-conversion state. They write results into reference-counted model objects,
 * which are released once a longer-lived owner holds them. convertShape drives shape conversion:
 * it builds a FloatingShape with a root shape or group, then fills in its body, z-order, frame,
 * watermark text and parts in a fixed order. applyBorders keeps the last header and footer records
 * in the range so that a later section without its own reference links back to an earlier one.
 * applyShapeStyle maps stroke, fill, arrowhead, connector and adjustment settings onto the
 * narrowest matching shape type.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.formula.xml.StorageReader;
import com.valroro.o2.formula.xml.TaggedElement;
import com.valroro.o2.xml.ValueSlot;
import com.valroro.o2.xml.XmlElement;

// Converts parsed document model elements such as drawing shapes, groups, diagrams,
// watermarks and section headers and footers.
public class DocumentConverterUtil extends AnimationBase {
    /**
     * English Metric Units per inch. Every EMU offset or size read from XML is divided by this to
     * get inches, so 914400 becomes 1.0 and 457200 becomes 0.5.
     */
    private static final double EMU_PER_INCH = 914400.0;

    /**
     * Copies a drawing's child coordinate space (a:chOff and a:chExt) onto the group as origin and
     * far corner in inches. It returns true only when the node is a w:drawing, an anchor or inline
     * node exists, shape properties exist and they hold an a:xfrm. Missing x, y, cx or cy
     * attributes count as zero.
     */
    public static boolean applyGroupBounds(Group parent, ShapeWrapper wrapper) {
        // The element captured here is written back to wrapper.node at the end on every path,
        // including when nothing changed.
        XmlElement savedNode = ShapeFactory.create(wrapper);
        boolean changed = false;

        if (((TaggedElement) wrapper.node).hasTag("w:drawing")) {
            // Anchored placement is tried first, and inline is used only when no anchor node
            // exists.
            XmlElement drawingNode = wrapper.getAnchorNode();
            if (drawingNode == null) {
                drawingNode = wrapper.getInlineNode();
            }

            if (drawingNode != null) {
                XmlElement shapeProps = wrapper.getShapeProps();
                if (shapeProps != null) {
                    XmlElement xfrm = shapeProps.findChild("a:xfrm", 0);
                    if (xfrm != null) {
                        XmlElement chOff = xfrm.findChild("a:chOff", 0);
                        XmlElement chExt = xfrm.findChild("a:chExt", 0);

                        double originX = 0.0;
                        double originY = 0.0;
                        if (chOff != null) {
                            TextString x = chOff.getAttributeValue("x");
                            TextString y = chOff.getAttributeValue("y");
                            if (x != null)
                                originX = x.intValue() / EMU_PER_INCH;
                            if (y != null)
                                originY = y.intValue() / EMU_PER_INCH;
                            // Each attribute string is released only after its value has been
                            // read, and only when it was present.
                            if (x != null)
                                x.release();
                            if (y != null)
                                y.release();
                        }

                        double extentX = 0.0;
                        double extentY = 0.0;
                        if (chExt != null) {
                            TextString cx = chExt.getAttributeValue("cx");
                            TextString cy = chExt.getAttributeValue("cy");
                            if (cx != null)
                                extentX = cx.intValue() / EMU_PER_INCH;
                            if (cy != null)
                                extentY = cy.intValue() / EMU_PER_INCH;
                            if (cx != null)
                                cx.release();
                            if (cy != null)
                                cy.release();
                        }

                        // The extent is stored as the far corner, not as a size. For example,
                        // chOff x=914400 with chExt cx=1828800 gives an origin of 1.0 and an
                        // extent of 3.0.
                        parent.setOrigin(originX, originY);
                        parent.setExtent(originX + extentX, originY + extentY);
                        changed = true;
                    }
                }
            }
        }

        wrapper.node = savedNode;
        return changed;
    }

    /**
     * Stores the format's text in the document storage and reads the given range back as bytes. It
     * returns null when the storage does not accept the data and text, or when any exception is
     * thrown along the way.
     */
    public static ByteArrayData copySelection(SectionNode section, ValueSlot range,
            ElementFactoryFormat format) {
        ByteArrayData result = null;
        try {
            ByteArrayData data = ((SectionModel) section.model).document.getData();
            TextString text = format.getText();
            // Storing and reading happen only after accepts has approved this data and text
            // combination; otherwise result stays null.
            if (StorageUtil.accepts(((SectionModel) section.model).document.storage, data, text)) {
                StorageUtil.store(((SectionModel) section.model).document.storage, text);
                result = StorageReader.read(((SectionModel) section.model).document.storage, range);
            }
            // The document data is released whether or not the storage accepted it, but only on
            // the non-exception path.
            if (data != null) {
                data.release();
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Loads a document editor from raw bytes and parses it into a section tree. Any exception, or
     * a failed load, yields null.
     */
    public static SectionNode parseFromRange(ByteArrayData data, ValueSlot range,
            ElementFactoryFormat format) {
        SectionNode result = null;
        DocumentEditor editor = null;
        try {
            editor = new DocumentEditor();
            if (editor.loadFrom(data)) {
                result = parseDocument(editor);
            }
        } catch (Exception ex) {
        } finally {
            // The editor is released in finally, so it is freed both after a successful parse and
            // after an exception. The returned section must not depend on it staying alive.
            if (editor != null) {
                editor.release();
            }
        }
        return result;
    }

    /**
     * Works like parseFromRange, but loads from a little-endian stream and marks a successfully
     * parsed section as the root.
     */
    public static SectionNode parseFromQuery(LittleEndianReader reader, ValueSlot range,
            ElementFactoryFormat format) {
        SectionNode result = null;
        DocumentEditor editor = null;
        try {
            editor = new DocumentEditor();
            if (editor.loadFromStream(reader)) {
                result = parseDocument(editor);
                if (result != null) {
                    result.setRoot(true);
                }
            }
        } catch (Exception ex) {
        } finally {
            if (editor != null) {
                editor.release();
            }
        }
        return result;
    }

    /**
     * Maps a numeric vertical-position code to a script position: 0 is normal, 1 is superscript
     * and 2 is subscript. Any other value, including negative ones, gives the invalid marker.
     */
    public static FormatEnums.ScriptPositionType verticalAlignFromCode(int code) {
        FormatEnums.ScriptPositionType position = FormatEnums.ScriptPositionType._dsss_normal;
        switch (code) {
            case 0:
                position = FormatEnums.ScriptPositionType._dsss_normal;
                break;
            case 1:
                position = FormatEnums.ScriptPositionType._dsss_superscript;
                break;
            case 2:
                position = FormatEnums.ScriptPositionType._dsss_subscript;
                break;
            default:
                position = FormatEnums.ScriptPositionType._dsss_invalid;
        }
        return position;
    }

    /**
     * Maps an alignment keyword to its enum by exact text match. Any text not in the list falls
     * back to left, so an unknown keyword is treated the same as "left".
     */
    public static FormatEnums.AlignmentType parseAlignment(TextString text) {
        FormatEnums.AlignmentType align = FormatEnums.AlignmentType._na_left;
        if (BinaryIo.matchesText(text, "left")) {
            align = FormatEnums.AlignmentType._na_left;
        } else if (BinaryIo.matchesText(text, "right")) {
            align = FormatEnums.AlignmentType._na_right;
        } else if (BinaryIo.matchesText(text, "both")) {
            align = FormatEnums.AlignmentType._na_both;
        } else if (BinaryIo.matchesText(text, "center")) {
            align = FormatEnums.AlignmentType._na_center;
        } else if (BinaryIo.matchesText(text, "distribute")) {
            align = FormatEnums.AlignmentType._na_distribute;
        } else if (BinaryIo.matchesText(text, "end")) {
            align = FormatEnums.AlignmentType._na_end;
        } else if (BinaryIo.matchesText(text, "highKashida")) {
            align = FormatEnums.AlignmentType._na_highKashida;
        } else if (BinaryIo.matchesText(text, "lowKashida")) {
            align = FormatEnums.AlignmentType._na_lowKashida;
        } else if (BinaryIo.matchesText(text, "mediumKashida")) {
            align = FormatEnums.AlignmentType._na_mediumKashida;
        } else if (BinaryIo.matchesText(text, "numTab")) {
            align = FormatEnums.AlignmentType._na_numTab;
        } else if (BinaryIo.matchesText(text, "start")) {
            align = FormatEnums.AlignmentType._na_start;
        } else if (BinaryIo.matchesText(text, "thaiDistribute")) {
            align = FormatEnums.AlignmentType._na_thaiDistribute;
        }
        return align;
    }

    /**
     * Turns one shape item into an image run on the paragraph. It returns that run whenever the
     * wrapper has a shape node, even when no root shape could be built, and returns null
     * otherwise.
     */
    public static SequenceField convertShape(Paragraph paragraph, ShapeItem item,
            RangeSerializer range) {
        SequenceField result = null;
        ShapeWrapper wrapper = item.shape;
        // Shape type definitions in the node are processed before anything reads the shape, so
        // later steps can rely on them.
        processShapeTypes(wrapper.node, range);

        if (wrapper.getShapeNode() != null) {
            SequenceField field = paragraph.addImageRun();
            field.sequence = new FloatingShape(field);
            applyShapeMargins(field.sequence, wrapper, range);

            ShapeNode3 root;
            if (wrapper.isGroup()) {
                root = new Group(field.sequence, false);
            } else {
                // A non-group shape uses the custom shape name read through the range's end
                // buffer. When there is no name, it becomes a complex shape; otherwise its legacy
                // type is derived from that name.
                TextString customName = wrapper.getShapeProperty(range.endBuffer);
                root = ShapeNode3.createShape(customName == null ? PresentationTypes.LegacyShapeType.st_complex_shape
                        : AnimationBase.legacyTypeOf(customName), customName, field.sequence);
                ShapeLayout.disableNonPresetFill(root);
            }

            if (root != null) {
                // The floating shape takes the root before body, z-order and frame conversion run,
                // so those steps operate on an attached shape.
                field.sequence.setShape(root);
                boolean convertible = root instanceof Shape;
                if (convertible) {
                    // Only true Shape instances get watermark fill fixes, watermark text and part
                    // conversion; groups skip them.
                    fixWatermarkFill((Shape) root);
                }

                convertShapeBody(root, wrapper, range);
                applyZOrder(wrapper, field);
                convertShapeFrame(root, item, range);

                if (convertible) {
                    Shape clean = (Shape) root;
                    applyWatermarkText(clean);
                    convertShapeParts(clean, wrapper, range);
                }

                // The local reference is released after setShape has attached the root, leaving
                // the floating shape as its holder.
                if (root != null) {
                    root.release();
                }
            }

            result = field;
        }

        return result;
    }

    /**
     * Builds a diagram model from a drawing's diagram element by resolving its four related parts.
     * It returns null when the item has no diagram node.
     */
    public static ModelNode convertDiagram(RefCounted outline, ShapeItem item, RangeSerializer range) {
        ModelNode result = null;
        DocumentEditor editor = (DocumentEditor) range.document;
        XmlElement dgm = item.shape.getDiagramNode();
        if (dgm != null) {
            ModelNode model = new ModelNode(outline);
            model.sourceNode = item.shape.node;
            applyModelSource(model, item);
            result = model;

            RelationshipsPart docRels = editor.documentRels;
            // The r:dm, r:lo, r:qs and r:cs relationship ids point to the data, layout,
            // quick-style and colour parts. Each is resolved through the document relationships,
            // then located under the /word prefix.
            TextString dataRef = dgm.getAttributeValue("r:dm");
            TextString layoutRef = dgm.getAttributeValue("r:lo");
            TextString styleRef = dgm.getAttributeValue("r:qs");
            TextString colorRef = dgm.getAttributeValue("r:cs");

            TextString wordPrefix = new TextString("/word");
            TextString dataTarget = docRels.resolveTarget(dataRef);
            // Each id string is released right after its target is resolved, because only the
            // target is needed afterwards.
            if (dataRef != null)
                dataRef.release();
            model.paint = DataModel.parse(editor.resolvePart(wordPrefix, dataTarget), null);

            TextString layoutTarget = docRels.resolveTarget(layoutRef);
            if (layoutRef != null)
                layoutRef.release();
            model.shape = LayoutDefinition2.parse(editor.resolvePart(wordPrefix, layoutTarget), null);

            TextString styleTarget = docRels.resolveTarget(styleRef);
            if (styleRef != null)
                styleRef.release();
            model.material = LayoutDefinition4.create(editor.resolvePart(wordPrefix, styleTarget), null);

            TextString colorTarget = docRels.resolveTarget(colorRef);
            if (colorRef != null)
                colorRef.release();
            model.texture = DiagramLayout.parse(editor.resolvePart(wordPrefix, colorTarget), null);

            WordDocumentPart setting = new WordDocumentPart(editor);
            DoubleHolder minX = new DoubleHolder(0.0);
            DoubleHolder minY = new DoubleHolder(0.0);
            DoubleHolder maxX = new DoubleHolder(0.0);
            DoubleHolder maxY = new DoubleHolder(0.0);
            // The model reports its own extent as min and max corners. The size is the difference,
            // so a minimum of (1, 2) and a maximum of (4, 6) give width 3 and height 4.
            model.getBoundsInto(minX, minY, maxX, maxY);

            double width = maxX.getValue() - minX.getValue();
            double height = maxY.getValue() - minY.getValue();
            ShapeBounds2 bounds3 = new ShapeBounds2();
            bounds3.setBounds(minX.getValue(), minY.getValue(), width, height);
            // Layout is applied with the model's own bounds and a settings part built on the same
            // editor. Both are released once they have been applied.
            AnimationBase.applyToModel(model, bounds3, setting, null);
            bounds3.release();
            setting.release();
        }

        return result;
    }

    /**
     * Sets the section's default run and paragraph properties from the editor's style defaults,
     * then looks up the child for the default tab stop.
     */
    public static void applyFrameLayout(SectionNode section, DocumentEditor editor) {
        StyleDefaults defaults = editor.getNoteFactory().styleDefaults;
        CharacterProperties2 runProps = new CharacterProperties2();
        // The run properties are created and scaled even when no style defaults exist, so the
        // section always receives run defaults.
        runProps.setCharScale(10.0, 1.0);

        CharacterProperties paragraphProps = null;
        if (defaults != null) {
            RunProperties doc = defaults.getRunProps();
            if (doc != null) {
                applyRunProperties(doc, runProps);
            }

            ParagraphProperties2 docParagraph = defaults.getParaProps();
            if (docParagraph != null) {
                // Paragraph properties are created only when the defaults carry paragraph
                // properties; otherwise null is passed to setDefaults.
                paragraphProps = new CharacterProperties();
                applyParagraphProps(section, editor, docParagraph, paragraphProps);
            }
        }

        section.setDefaults(runProps, paragraphProps);
        runProps.release();
        if (paragraphProps != null) {
            paragraphProps.release();
        }

        // The child returned for the default tab stop is not kept.
        section.getChild(editor.getDefaultTabStop());
    }

    /**
     * Copies the left and right indents from the document settings onto the section. A blank value
     * leaves the section's current indent as it is, and missing settings skip both.
     */
    public static void applyIndents(SectionNode section, DocumentEditor editor,
            RangeSerializer range) {
        DefaultPropsWrapper settings = editor.documentSettings;
        if (settings != null) {
            TextString left = settings.getLeftIndent();
            if (!BinaryIo.isBlank(left)) {
                section.setLeftIndent(left);
            }

            TextString right = settings.getRightIndent();
            if (!BinaryIo.isBlank(right)) {
                section.setRightIndent(right);
            }
        }
    }

    /**
     * Replaces the field's sequence with a new floating shape that carries the item's margins and
     * the geometry built for it.
     */
    public static void attachGeometry(SequenceField field, ShapeItem item,
            RangeSerializer range) {
        FloatingShape shape = new FloatingShape(field);
        applyShapeMargins(shape, item.shape, range);

        ShapeGeometry geometry = buildGeometry(shape, item, range);
        shape.setShape(geometry);
        // The geometry is released after setShape, leaving the floating shape as its holder. A
        // null geometry is still passed to setShape.
        if (geometry != null) {
            geometry.release();
        }

        field.sequence = shape;
    }

    /**
     * For text watermarks only, centres the text of the first cached run and hides the shape's
     * animation. Other watermark kinds are left as they are.
     */
    public static void applyWatermarkText(Shape shape) {
        if (shape.getWatermark() == PresentationTypes.WatermarkType._watermark_text) {
            PaddedNode textBody = shape.getTextBody(false);
            if (textBody != null) {
                TextCursor cursor = textBody.getNode().getCursor();
                cursor.getCachedRun().getPropsEnsured().setAlignment(PresentationTypes.TextAlignment._ta_center);
                if (cursor != null)
                    cursor.release();
            }
            if (textBody != null)
                textBody.release();

            // Visibility is turned off even when the shape has no text body.
            AnimateNode anim = shape.getAnimation();
            anim.applyVisibility(false);
        }
    }

    /**
     * Applies the blip's scale to the picture only when it differs from exactly 1.0, so an
     * unscaled picture keeps its existing scale.
     */
    public static void applyScale(PictureShape picture, ShapeWrapper wrapper) {
        XmlElement blip = wrapper.getBlip();
        if (blip != null) {
            double scale = AnimationBase.readScale(blip);
            if (scale != 1.0) {
                picture.setScale(scale);
            }
        }
    }

    /**
     * Positions a shape or group from the wrapper's EMU offset and size. Nothing happens for a
     * null shape or a wrapper without a shape node.
     */
    public static void applyPosition(ShapeNode3 shape, ShapeWrapper wrapper) {
        if (shape != null && wrapper.getShapeNode() != null) {
            IntHolder x = new IntHolder(0);
            IntHolder y = new IntHolder(0);
            wrapper.readOffset(x, y);

            IntHolder cx = new IntHolder(0);
            IntHolder cy = new IntHolder(0);
            wrapper.readSize(cx, cy);

            double originX = x.getValue() / EMU_PER_INCH;
            double originY = y.getValue() / EMU_PER_INCH;
            // The extents are far edges, not sizes. For example, x=914400 with cx=1828800 gives an
            // origin of 1.0 inch and an extent of 3.0 inches.
            double extentX = (x.getValue() + cx.getValue()) / EMU_PER_INCH;
            double extentY = (y.getValue() + cy.getValue()) / EMU_PER_INCH;

            if (shape instanceof Shape) {
                shape.setBoundsAbsolute(originX, originY, extentX, extentY);
            } else {
                // Anything that is not a Shape is treated as a Group. It gets only a location
                // here, and its extent comes from the wrapper's child extent.
                Group group = (Group) shape;
                group.setLocation(originX, originY);
                applyChildExtent(wrapper, group);
            }
        }
    }

    /**
     * Applies fill, stroke, arrowheads, line geometry, corner rounding, adjustments and text box
     * content to a non-group shape. For a group, it stores the group's node and hands off to group
     * conversion.
     */
    public static void applyShapeStyle(ShapeNode3 shape, ShapeWrapper wrapper, SectionHolder section,
            RangeSerializer range) {
        if (shape instanceof Shape && !(shape instanceof Group)) {
            Shape narrowShape = (Shape) shape;
            fixWatermarkFill(narrowShape);

            XmlElement shapeProps = wrapper.getShapeNode();
            if (shapeProps != null) {
                applyNodeProps(wrapper, shapeProps, shape);
            }

            // The shape node is kept as the fill override even when it is null.
            narrowShape.fillOverride = shapeProps;
            if (narrowShape instanceof FreeformShape) {
                convertShapePath((FreeformShape) narrowShape, wrapper);
            }

            applyFill(section, narrowShape, wrapper, range);

            // Opacity is changed only when the wrapper reports a fill opacity; the 1.0 default is
            // never written.
            DoubleHolder opacity = new DoubleHolder(1.0);
            if (wrapper.readFillOpacity(opacity)) {
                narrowShape.setFillOpacity(opacity.getValue());
            }

            // These holders start with defaults of width 255, transparency 1.0, a solid line and
            // outline 1.0. applyStroke may overwrite them, and they are used only when the stroke
            // resolves to true.
            IntHolder strokeWidth = new IntHolder(255);
            DoubleHolder transparency = new DoubleHolder(1.0);
            FormatConstants.LineStyleHolder lineStyle = new FormatConstants.LineStyleHolder(
                    FormatConstants.LineStyle._ls_solid);
            DoubleHolder outline = new DoubleHolder(1.0);
            FormatConstants.TriState stroke = wrapper.applyStroke(section, strokeWidth, transparency,
                    lineStyle, outline);

            // Matches the outer shape `stroked` fallback only for explicit false values.
            if (stroke == FormatConstants.TriState._invalid_bool) {
                // The fallback only looks at a direct parent Group's v:shapetype. An attribute
                // that is missing or blank leaves the state invalid, so the shape's stroke
                // settings stay untouched.
                RefCounted parent = shape.getParent();
                if (parent instanceof Group) {
                    XmlElement groupNode = ((Group) parent).shapeNode;
                    if (groupNode != null) {
                        XmlElement shapeType = groupNode.findChild("v:shapetype", 0);
                        if (shapeType != null) {
                            TextString strokedAttr = shapeType.getAttributeValue("stroked");
                            if (!BinaryIo.isBlank(strokedAttr)) {
                                if (!DrawingUtils.isTrueValue(strokedAttr)) {
                                    stroke = FormatConstants.TriState._false;
                                }
                            }
                            if (strokedAttr != null) {
                                strokedAttr.release();
                            }
                        }
                    }
                }
            }

            // With an invalid state after the fallback, neither branch runs and the existing
            // stroke settings stay as they are.
            if (stroke == FormatConstants.TriState._false) {
                narrowShape.setStrokeEnabled(false);
            } else if (stroke == FormatConstants.TriState._true) {
                narrowShape.setStrokeEnabled(true);
                narrowShape.setStrokeWidth(strokeWidth.getValue());
                narrowShape.setOpacityValue(transparency.getValue());
                narrowShape.setStrokeMode(lineStyle.getLineStyle());
                narrowShape.setShadowOffset(outline.getValue());

                // Line shapes are excluded here because their arrowheads are handled separately
                // below, with start and end mapped differently.
                if (narrowShape instanceof PositionedShape && !(narrowShape instanceof LineShape)) {
                    FormatConstants.ArrowheadHolder startArrow = new FormatConstants.ArrowheadHolder(
                            FormatConstants.ArrowheadType._as_none);
                    DoubleHolder startLength = new DoubleHolder(0.0);
                    DoubleHolder startWidth = new DoubleHolder(0.0);
                    if (wrapper.readStartArrow(startArrow, startLength, startWidth)) {
                        PositionedShape positioned = (PositionedShape) narrowShape;
                        positioned.setArrowStartType(startArrow.getArrowhead());
                        positioned.setArrowStartLength(startLength.getValue());
                        positioned.setArrowStartWidth(startWidth.getValue());
                    }
                    FormatConstants.ArrowheadHolder endArrow = new FormatConstants.ArrowheadHolder(
                            FormatConstants.ArrowheadType._as_none);
                    DoubleHolder endLength = new DoubleHolder(0.0);
                    DoubleHolder endWidth = new DoubleHolder(0.0);
                    if (wrapper.readEndArrow(endArrow, endLength, endWidth)) {
                        PositionedShape positioned = (PositionedShape) narrowShape;
                        positioned.setArrowEndType(endArrow.getArrowhead());
                        positioned.setArrowEndLength(endLength.getValue());
                        positioned.setArrowEndWidth(endWidth.getValue());
                    }
                }
            }

            // For a line, endpoints come first, then the adjustment, connector type, and
            // arrowheads.
            if (narrowShape instanceof LineShape) {
                LineShape lineShape = (LineShape) narrowShape;
                applyLineEndpoints(wrapper, lineShape);

                DoubleHolder adjustment = new DoubleHolder(0.0);
                if (wrapper.readAdjustment(adjustment, range.endBuffer)) {
                    // The raw adjustment is multiplied by 21600 × 4.6296. For example, 0.5 is
                    // stored as 49999.68.
                    lineShape.updateAdjustment(1, adjustment.getValue() * 21600.0 * 4.6296);
                }

                PresentationTypes.ConnectorSetting connector = new PresentationTypes.ConnectorSetting(
                        PresentationTypes.ConnectorType._ct_straight);
                DoubleHolder connectorAdjustment = new DoubleHolder(0.0);
                // The connector type and its adjustment are applied only when connector geometry
                // was found; otherwise the line keeps its current connector.
                if (applyConnectorGeometry(wrapper, connector, connectorAdjustment)) {
                    lineShape.applyConnectorType(connector.getConnectorType());
                    lineShape.storeAdjustment(connectorAdjustment.getValue());
                }

                FormatConstants.ArrowheadHolder startArrow = new FormatConstants.ArrowheadHolder(
                        FormatConstants.ArrowheadType._as_none);
                DoubleHolder startLength = new DoubleHolder(0.0);
                DoubleHolder startWidth = new DoubleHolder(0.0);
                // On line shapes, the wrapper's start arrowhead is written to the line's end
                // slots.
                if (wrapper.readStartArrow(startArrow, startLength, startWidth)) {
                    lineShape.setArrowEndType(startArrow.getArrowhead());
                    lineShape.setArrowEndLength(startLength.getValue());
                    lineShape.setArrowEndWidth(startWidth.getValue());
                }

                FormatConstants.ArrowheadHolder endArrow = new FormatConstants.ArrowheadHolder(
                        FormatConstants.ArrowheadType._as_none);
                DoubleHolder endLength = new DoubleHolder(0.0);
                DoubleHolder endWidth = new DoubleHolder(0.0);
                // Likewise, the wrapper's end arrowhead is written to the line's start slots.
                if (wrapper.readEndArrow(endArrow, endLength, endWidth)) {
                    lineShape.setArrowStartType(endArrow.getArrowhead());
                    lineShape.setArrowStartLength(endLength.getValue());
                    lineShape.setArrowStartWidth(endWidth.getValue());
                }
            }

            // Rounding is turned on only when the wrapper reports a corner radius; otherwise the
            // shape's corners stay as they are.
            if (narrowShape instanceof RoundRect) {
                DoubleHolder radius = new DoubleHolder(0.0);
                if (wrapper.readCornerRadius(radius)) {
                    ((RoundRect) narrowShape).setRounding(true, radius.getValue());
                }
            }

            if (narrowShape instanceof Triangle) {
                DoubleHolder adjustment = new DoubleHolder(0.0);
                if (wrapper.readAdjustment(adjustment, range.endBuffer)) {
                    ((Triangle) narrowShape).applyAdjustment(adjustment.getValue());
                }
            }

            // Text box content is converted last, after all geometry and stroke settings are in
            // place.
            convertTextBox(narrowShape, wrapper, range, section);
        } else {
            // This branch covers groups and anything else that is not a plain Shape. The group's
            // node is stored before convertGroup so that child shapes can read it, as the stroked
            // fallback above does.
            Group group = (Group) shape;
            XmlElement groupProps = wrapper.getShapeNode();
            group.shapeNode = groupProps;
            convertGroup(group, wrapper, groupProps, section, range);
        }
    }

    /**
     * Builds the six header and footer records of a page layout from the section properties. A
     * section without its own reference for a slot links to the previous record held in the range.
     */
    public static void applyBorders(PageLayout pageLayout, SectionProperties props,
            RangeSerializer range) {
        TextString defaultHeader = props.getDefaultHeaderRef();
        TextString defaultFooter = props.getDefaultFooterRef();
        TextString firstHeader = props.getFirstHeaderRef();
        TextString firstFooter = props.getFirstFooterRef();
        TextString evenHeader = props.getEvenHeaderRef();
        TextString evenFooter = props.getEvenFooterRef();

        // A record is created when this section names a part or an earlier section left a record.
        // If neither is true, the slot stays empty and the range link stays null.
        if (defaultHeader != null || range.defaultHeaderLink != null) {
            LinkedPageRecord headerFooter = pageLayout.createDefaultLeft();
            if (defaultHeader != null) {
                loadPartByRelation(headerFooter, defaultHeader, range);
            } else {
                // With no reference of its own, the record points at the earlier section's record
                // through parent5 instead of loading a part.
                headerFooter.parent5 = range.defaultHeaderLink;
            }
            // The range always moves on to the newest record, so the next section inherits from
            // this one rather than from an older one.
            range.defaultHeaderLink = headerFooter;
        }

        if (defaultFooter != null || range.defaultFooterLink != null) {
            LinkedPageRecord headerFooter = pageLayout.createDefaultRight();
            if (defaultFooter != null) {
                loadPartByRelation(headerFooter, defaultFooter, range);
            } else {
                headerFooter.parent5 = range.defaultFooterLink;
            }
            range.defaultFooterLink = headerFooter;
        }

        if (firstHeader != null || range.firstHeaderLink != null) {
            LinkedPageRecord headerFooter = pageLayout.createFirstLeft();
            if (firstHeader != null) {
                loadPartByRelation(headerFooter, firstHeader, range);
            } else {
                headerFooter.parent5 = range.firstHeaderLink;
            }
            range.firstHeaderLink = headerFooter;
        }

        if (firstFooter != null || range.firstFooterLink != null) {
            LinkedPageRecord headerFooter = pageLayout.createFirstRight();
            if (firstFooter != null) {
                loadPartByRelation(headerFooter, firstFooter, range);
            } else {
                headerFooter.parent5 = range.firstFooterLink;
            }
            range.firstFooterLink = headerFooter;
        }

        if (evenHeader != null || range.evenHeaderLink != null) {
            LinkedPageRecord headerFooter = pageLayout.createEvenLeft();
            if (evenHeader != null) {
                loadPartByRelation(headerFooter, evenHeader, range);
            } else {
                headerFooter.parent5 = range.evenHeaderLink;
            }
            range.evenHeaderLink = headerFooter;
        }

        if (evenFooter != null || range.evenFooterLink != null) {
            LinkedPageRecord headerFooter = pageLayout.createEvenRight();
            if (evenFooter != null) {
                loadPartByRelation(headerFooter, evenFooter, range);
            } else {
                headerFooter.parent5 = range.evenFooterLink;
            }
            range.evenFooterLink = headerFooter;
        }

        // The different-first-page flag comes from titlePage and is set whether or not any
        // first-page record was created.
        pageLayout.setDifferentFirstPage(props.titlePage);
    }

}
