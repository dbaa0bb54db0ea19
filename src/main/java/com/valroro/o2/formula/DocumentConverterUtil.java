package com.valroro.o2.formula;

import com.valroro.o2.formula.DocFormatTypes.HeightTypeHolder;

import com.valroro.o2.formula.DocFormatTypes.WidthTypeHolder;

import com.valroro.o2.formula.DocFormatTypes.VerticalRelativeTypeHolder;

import com.valroro.o2.formula.PresentationTypes.WrapSetting;

import com.valroro.o2.formula.DocFormatTypes.HorizontalAlignmentTypeHolder;

import com.valroro.o2.formula.DocFormatTypes.HorizontalRelativeTypeHolder;

import com.valroro.o2.formula.DocFormatTypes.TableWrapTypeHolder;


import com.valroro.o2.formula.DocFormatTypes.VerticalAlignmentTypeHolder;

import com.valroro.o2.formula.DocFormatTypes.WidthType;

import com.valroro.o2.formula.DocFormatTypes.HeightType;

import com.valroro.o2.formula.DocFormatTypes.TableWrapType;

import com.valroro.o2.xml.FormatConstants.TriState;

import com.valroro.o2.xml.FormatConstants.TextAnimation;

import com.valroro.o2.formula.DocFormatTypes.VerticalAlignmentType;

import com.valroro.o2.formula.DocFormatTypes.VerticalRelativeType;

import com.valroro.o2.formula.DocFormatTypes.HorizontalRelativeType;

import com.valroro.o2.formula.PresentationTypes.WrapType;

import com.valroro.o2.formula.DocFormatTypes.HorizontalAlignmentType;

import com.valroro.collect.EditableString;
import com.valroro.o2.xml.TextBuilder;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormatEnums.NamedStyleType;
import com.valroro.o2.formula.FormatEnums.ListNumberingType;
import com.valroro.o2.formula.FormatEnums.UnderlineType;
import com.valroro.o2.formula.PresentationTypes.LegacyShapeType;
import com.valroro.o2.formula.PresentationTypes.PathCommand;
import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.ZipArchive;
import com.valroro.o2.xml.ZipEntry;
import com.valroro.o2.xml.ZipReader;
import static com.valroro.o2.formula.FormatEnums.PatternType._dspt_clear;
import static com.valroro.o2.formula.DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_center;
import static com.valroro.o2.formula.DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_inside;
import static com.valroro.o2.formula.DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_left;
import static com.valroro.o2.formula.DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_none;
import static com.valroro.o2.formula.DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_outside;
import static com.valroro.o2.formula.DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_right;
import static com.valroro.o2.formula.DocFormatTypes.HorizontalPositionRelativeTo._dtp_horz_position_column;
import static com.valroro.o2.formula.DocFormatTypes.HorizontalPositionRelativeTo._dtp_horz_position_margin;
import static com.valroro.o2.formula.DocFormatTypes.HorizontalPositionRelativeTo._dtp_horz_position_page;
import static com.valroro.o2.formula.DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_bottom;
import static com.valroro.o2.formula.DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_center;
import static com.valroro.o2.formula.DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_inline;
import static com.valroro.o2.formula.DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_inside;
import static com.valroro.o2.formula.DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_none;
import static com.valroro.o2.formula.DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_outside;
import static com.valroro.o2.formula.DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_top;
import static com.valroro.o2.formula.DocFormatTypes.VerticalPositionRelativeTo._dtp_vert_position_margin;
import static com.valroro.o2.formula.DocFormatTypes.VerticalPositionRelativeTo._dtp_vert_position_page;
import static com.valroro.o2.formula.DocFormatTypes.VerticalPositionRelativeTo._dtp_vert_position_paragraph;
import com.valroro.collect.BooleanHolder;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.collect.ShortHolder;
import com.valroro.collect.TextRange;
import com.valroro.o2.formula.PresentationTypes.FieldType;
import com.valroro.o2.formula.PresentationTypes.HyperlinkAction;
import com.valroro.o2.formula.PresentationTypes.WatermarkType;
import com.valroro.o2.formula.FormatEnums.ParagraphListType;
import com.valroro.o2.xml.FormatConstants.LineStyle;
import com.valroro.o2.xml.FormatConstants.TextAnchorHolder;
import com.valroro.o2.xml.FormatConstants.TextVerticalAnchor;
import com.valroro.o2.xml.FormatConstants.VerticalAnchor;
import com.valroro.o2.xml.FormatConstants.VerticalAnchorHolder;
import com.valroro.collect.MathUtil;
import com.valroro.o2.formula.PresentationTypes.ConnectorSetting;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.formula.PresentationTypes.FillType;
import com.valroro.o2.formula.PresentationTypes.GradientStyle;
import com.valroro.o2.formula.PresentationTypes.PictureFormat;
import com.valroro.o2.formula.PresentationTypes.TextPosition;
import com.valroro.o2.xml.FormatConstants.LineStyleHolder;
import com.valroro.o2.formula.FormatEnums.PatternType;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.ValueSlot;
import com.valroro.o2.xml.CfbUtil;
import com.valroro.o2.xml.ResourceCache;

/**
 * Static utility methods for document conversion and export.
 */
public class DocumentConverterUtil extends AnimationBase {

    // ================================================================
    //  Table row conversion
    // ================================================================

    /**
     * Writes the properties and cells of a source table row into a target row.
     *
     * @param target  target table row for cell content
     * @param source  source table row element
     * @param context serialization context for cell text
     */
    public static void convertParagraph(TableRow3 target, TableRow2 source, RangeSerializer context) {
        // Cells are made sure to exist before the row is read, so the cell count and the getCell
        // calls below see the full set.
        source.ensureCells();

        // Transfer row properties
        FlaggedRecord rowFlags = source.getRowProperties();
        target.setState(rowFlags);
        if (rowFlags != null) {
            // The flags are released only after the target has taken them, so setState must not
            // depend on them staying alive.
            rowFlags.release();
        }

        // Set row height if specified
        boolean hasHeight = false;
        double heightVal = 0.0;
        boolean exactHeight = false;
        TableRowProperties rowProps = source.rowProperties;
        if (rowProps != null) {
            StyleEnums.RowHeightRule heightRule = source.rowProperties.getHeightRule();
            // Only the "exact" and "at least" rules carry a height. Any other rule, or missing row
            // properties, passes hasHeight false with a height of 0.
            if (heightRule == StyleEnums.RowHeightRule._dlrt_exact
                    || heightRule == StyleEnums.RowHeightRule._dlrt_atleast) {
                hasHeight = true;
                exactHeight = (heightRule == StyleEnums.RowHeightRule._dlrt_exact);
                heightVal = source.rowProperties.getHeight();
            }
        }
        target.setHeight(hasHeight, heightVal, exactHeight);

        // Write each cell
        int cellCount = source.getCellCount();
        // One order counter is shared by all cells of the row, so the writer can number the cells
        // in sequence.
        com.valroro.collect.IntHolder orderHolder = new com.valroro.collect.IntHolder(0);
        for (int i = 0; i < cellCount; i++) {
            TableCell cell = source.getCell(i);
            // Integer.MAX_VALUE is passed as the position for each new cell, so every cell goes
            // after the ones already in the target row.
            writeTableCell(target.newCell(Integer.MAX_VALUE), cell, orderHolder, context);
        }
    }

    // ================================================================
    //  Drawing shape conversion
    // ================================================================

    /**
     * Converts the shape inside a "w:drawing" element.
     * The shape's node is restored before returning.
     *
     * @param styles      document formatting (null = no style reference lookup)
     * @param shape       the shape to convert
     * @param layerId     receives the resolved line style reference, may be null
     * @param duration    holder passed on to the shape conversion
     * @param style       holder passed on to the shape conversion
     * @param shapeResult holder passed on to the shape conversion
     * @return result of the shape conversion, false when the drawing holds no shape
     */
    public static boolean convertDrawingShape(SectionHolder styles, ShapeWrapper shape,
                                               com.valroro.collect.IntHolder layerId,
                                               com.valroro.collect.DoubleHolder duration,
                                               com.valroro.o2.xml.FormatConstants.LineStyleHolder style,
                                               com.valroro.collect.DoubleHolder shapeResult) {
        // The shape's node is saved here because the conversion below may move it. It is put back
        // before returning on every path.
        XmlElement savedNode = shape.node;
        boolean visible = false;

        // Only "w:drawing" nodes are looked at. Any other node, and any missing link in the
        // anchor/graphic/graphicData/wsp chain, returns false.
        if (((com.valroro.o2.xml.QualifiedName) shape.node).equalsName("w:drawing")) {
            XmlElement anchorNode = shape.getAnchorNode();
            if (anchorNode != null) {
                XmlElement graphic = anchorNode.findChild("a:graphic", 0);
                if (graphic != null) {
                    XmlElement gfxData = graphic.findChild("a:graphicData", 0);
                    if (gfxData != null) {
                        XmlElement wsp = gfxData.findChild("wps:wsp", 0);
                        if (wsp != null) {
                            // Resolve the line style reference when styles are given
                            if (styles != null) {
                                XmlElement styleEl = wsp.findChild("wps:style", 0);
                                if (styleEl != null) {
                                    XmlElement lnRef = styleEl.findChild("a:lnRef", 0);
                                    // The style context is built from the section's styles and
                                    // released as soon as the line reference has been resolved.
                                    TextShapeHandler styleCtx = new WordDocumentPart(styles.styles);
                                    // The first child of the line reference is the value passed on
                                    // for resolving.
                                    XmlElement child = (XmlElement) com.valroro.o2.xml.BinaryIo.itemAt2(lnRef.getChildren(), 0);
                                    // The reference is resolved only when a holder was supplied to
                                    // receive it.
                                    if (layerId != null) {
                                        layerId.setValue(AnimationBase.resolveStyleRef(child, (XmlElement) null, styleCtx));
                                    }
                                    styleCtx.release();
                                }
                            }
                            // This runs whenever a "wps:wsp" shape is found, whether or not a
                            // style reference was resolved.
                            visible = applyLineStyle(styles, wsp, layerId, duration, style, shapeResult);
                        }
                    }
                }
            }
        }

        shape.node = savedNode;
        return visible;
    }

    // ================================================================
    //  Text parsing utilities
    // ================================================================

    /**
     * Parses a gradient stop: a number, optionally followed by 'f' for a 16.16
     * fixed-point value, then a color text; adds the stop to the fill.
     *
     * @param fill   gradient fill to add stop to
     * @param vector text to parse
     */
    public static void parseBorderSpec(GradientFill fill, com.valroro.collect.TextString vector) {
        double value = 0.0;
        double fraction = 0.0;
        boolean fracMode = false;
        int len = com.valroro.o2.xml.BinaryIo.lengthOf(vector);
        for (int i = 0; i < len; i++) {
            int ch = com.valroro.o2.xml.BinaryIo.charAt2(vector, i);
            if (Character.isDigit((char) ch)) {
                // Subtracting 48 turns the character code of '0'..'9' into its digit value.
                ch -= 48;
                if (!fracMode) {
                    value = value * 10.0 + ch;
                } else {
                    // Each digit after the point is weighted one place smaller than the last:
                    // "2.75" gives 2 + 0.7 + 0.05.
                    value += ch * fraction;
                    fraction /= 10.0;
                }
            } else {
                // A second '.' restarts the fraction weight at 0.1 without clearing the value
                // already built.
                if (ch == 46) {
                    fraction = 0.1;
                    fracMode = true;
                } else {
                    if (ch == 102) {
                        // A trailing 'f' marks a 16.16 fixed-point number, so dividing by 65536
                        // gives the real value: "32768f" becomes 0.5.
                        value /= 65536.0;
                    }
                    // Any character other than a digit or '.' (code 46) ends the number. The rest
                    // of the text after it, trimmed, is read as the stop color, so only one stop
                    // is added per call. Text made only of digits and dots adds no stop at all.
                    EditableString colorStr = com.valroro.o2.xml.BinaryIo.valueAtIndex(vector, i + 1);
                    com.valroro.o2.xml.BinaryIo.trimWhitespace(colorStr);
                    int argb = DrawingUtils.parseColor(colorStr, -256);
                    fill.addStop(value, argb);
                    if (colorStr != null)
                        colorStr.release();
                    return;
                }
            }
        }
    }

    /**
     * Parses a number from a string, handling integers and decimals.
     * If position is provided, parsing starts there and it is advanced
     * past the parsed content.
     *
     * @param text source text
     * @param pos  optional position holder (advanced after parsing)
     * @return parsed number, divided by 100 when followed by '%'
     */
    public static double parsePercent(com.valroro.collect.TextString text, com.valroro.collect.IntHolder pos) {
        double value = 0.0;
        double fraction = 0.0;
        boolean fracMode = false;
        // Parsing starts at the holder's position, or at 0 when there is no holder.
        int start = pos != null ? pos.getValue() : 0;
        int len = com.valroro.o2.xml.BinaryIo.lengthOf(text);
        int i = start;
        for (; i < len; i++) {
            int ch = com.valroro.o2.xml.BinaryIo.charAt2(text, i);
            if (Character.isDigit((char) ch)) {
                ch -= 48;
                if (!fracMode) {
                    value = value * 10.0 + ch;
                } else {
                    value += ch * fraction;
                    fraction /= 10.0;
                }
            } else if (ch == 46) {
                fraction = 0.1;
                fracMode = true;
            } else if (ch == 37) {
                value /= 100.0;
                i++;
                break;
            } else {
                // Any other character stops parsing and leaves the index on that character. Text
                // with no leading digits returns 0 and leaves the position unchanged.
                break;
            }
        }
        // The position is written back only when a holder was given, so the caller can parse
        // several numbers from one text in sequence.
        if (pos != null && pos != null)
            pos.setValue(i);
        return value;
    }

    // ================================================================
    //  Field offset layout
    // ================================================================

    /**
     * Walks the elements of a body and records the character positions
     * of range starts and ends in the editor.
     *
     * @param owner    owner document/section
     * @param top      top-level body to layout
     * @param startPos starting character position
     * @return final character position after layout
     */
    public static int layoutRunsOffset(LayoutNode owner, BodyContainer top, int startPos) {
        DocumentEditor2 editor = owner.getStore();

        int len = top.size();
        int pos = startPos;
        for (int i = 0; i < len; i++) {
            DocNode element = top.getElement(i);

            if (element instanceof NumberedParagraph) {
                NumberedParagraph para = (NumberedParagraph) element;
                ParagraphProperties2 props = para.getProperties();
                if (!props.isVanish()) {
                    // A hidden paragraph still keeps the current position for its runs, but when
                    // it is shown the position restarts from the editor's recorded start of this
                    // element rather than from the running total.
                    pos = layoutFieldOffset(owner, para, editor.findListLevel(element).getStart());
                }
                // The paragraph mark takes one character unless it is marked hidden. This holds
                // even when the paragraph text itself is hidden.
                if (!props.getSectionProperties().hasBidi()) {
                    pos++; // paragraph mark
                }
            } else if (element instanceof DocxTable) {
                int elementScheme = editor.findListLevel(element).getStart();
                // Tables also restart from the editor's recorded position of the element, not from
                // the running total.
                pos = layoutTableOffset(owner, (DocxTable) element, elementScheme);
            } else if (element instanceof SectionPartHandler) {
                // Nested bodies continue from the running position, so their elements count within
                // the same character sequence.
                pos = layoutRunsOffset(owner, ((SectionPartHandler) element).sectionResolver, pos);
            } else if (element instanceof ValueNode2) {
                ValueNode2 smartTag = (ValueNode2) element;
                PropertyBag bookmark = new PropertyBag();
                bookmark.setKind(smartTag.getIndex());
                bookmark.setContent(smartTag.getValue());
                // A range start is recorded with its start and end both set to the current
                // position. A later end marker with the same id widens the end through setExtra.
                bookmark.setCount(pos);
                bookmark.setExtra(pos);
                editor.addBookmark(bookmark);
                bookmark.release();
            } else if (element instanceof NullIndexedNode) {
                NullIndexedNode tag = (NullIndexedNode) element;
                // An end marker with no earlier matching start is ignored.
                PropertyBag entry = editor.findBookmarkById(tag.getIndex());
                if (entry != null) {
                    entry.setExtra(pos);
                }
            }
        }
        return pos;
    }

    /**
     * Records range start and end positions within a paragraph.
     *
     * @param section       containing section
     * @param creatingBlock paragraph to walk
     * @param n2            starting character position
     * @return final character position
     */
    public static int layoutFieldOffset(LayoutNode section, NumberedParagraph creatingBlock, int n2) {
        int n = n2;
        DocumentEditor2 editor = section.getStore();

        int len = creatingBlock.contentCount();
        for (int i = 0; i < len; i++) {
            DocNode2 node = creatingBlock.contentAt(i);

            if (node instanceof KeyedSpanNode) {
                KeyedSpanNode fieldSpan = (KeyedSpanNode) node;
                PropertyBag bookmark = new PropertyBag();
                // This works the same way as the body-level bookmarks: a keyed span opens a range
                // at n, and the matching leaf span closes it.
                bookmark.setKind(fieldSpan.getSpan());
                bookmark.setContent(fieldSpan.getKey());
                bookmark.setCount(n);
                bookmark.setExtra(n);
                editor.addBookmark(bookmark);
                bookmark.release();
            } else if (node instanceof LeafSpanNode) {
                LeafSpanNode endSpan = (LeafSpanNode) node;
                PropertyBag bookmark = editor.findBookmarkById(endSpan.getSpan());
                if (bookmark != null) {
                    bookmark.setExtra(n);
                }
            }

            // Every node, including range markers, advances the position by its own length, so the
            // markers must report their real length for later offsets to line up.
            n += node.getLength();
        }

        return n;
    }

    // ================================================================
    //  Table offset layout
    // ================================================================

    /**
     * Walks a table's rows and cells, advancing the character position.
     * Each row end counts as one character.
     *
     * @param section     containing section
     * @param table       table element
     * @param nestedLevel starting character position
     * @return final character position
     */
    public static int layoutTableOffset(LayoutNode section, DocxTable table, int nestedLevel) {
        int n2 = nestedLevel;
        int numRows = table.getRowCount();
        for (int r = 0; r < numRows; r++) {
            TableRow2 row = table.getRow(r);
            int numCells = row.getCellCount();
            for (int c = 0; c < numCells; c++) {
                // Cells are laid out in row order, and each cell continues from where the previous
                // one ended.
                n2 = layoutRunsOffset(section, row.getCell(c), n2);
            }
            // Each row end takes one character after all of its cells.
            n2++; // row mark
        }
        return n2;
    }

    // ================================================================
    //  Utility / helper methods
    // ================================================================

    /**
     * Maps underline style enum to a numeric style code.
     *
     * @param style underline type enum value
     * @return integer style code (0 for unknown)
     */
    public static int borderStyleToWidth(FormatEnums.UnderlineType style) {
        // Any underline type not listed here maps to 0.
        switch (style) {
            case _dus_single:
                return 1;
            case _dus_words:
                return 17;
            case _dus_double:
                return 12;
            case _dus_dotted:
                return 10;
            case _dus_thick:
                return 13;
            case _dus_dashed:
                return 2;
            case _dus_dot_dash:
                return 8;
            case _dus_dot_dot_dash:
                return 9;
            case _dus_wave:
                return 14;
            case _dus_dashdotheavy:
                return 4;
            case _dus_dashedheavy:
                return 5;
            case _dus_dashdotdotheavy:
                return 3;
            case _dus_dottedheavy:
                return 11;
            case _dus_wavyheavy:
                return 16;
            case _dus_dashlong:
                return 6;
            case _dus_wavydouble:
                return 15;
            case _dus_dashlongheavy:
                return 7;
            default:
                return 0;
        }
    }

    // ================================================================
    //  Export
    // ================================================================

    /**
     * Exports the current document as a package byte array.
     * Builds the document's editor first when it has none.
     *
     * @param doc    document to export
     * @param target optional output descriptor
     * @param args   optional save arguments
     * @return byte array with document package, or null
     */
    public static com.valroro.collect.ByteArrayData exportDocument(LayoutNode doc, com.valroro.o2.xml.ValueSlot target, EmptyFormatRecord args) {
        com.valroro.collect.ByteArrayData result = null;
        try {
            // Batching is switched on for the whole export and switched off when the export ends,
            // whether or not it succeeded.
            doc.setLocked(true);
            // An editor is built the first time the document is exported and then kept on the list
            // holder for later exports.
            if (((ListFormatHolder) doc.listHolder).listFormat == null) {
                ((ListFormatHolder) doc.listHolder).listFormat = createRootPart(doc);
            }
            if (((ListFormatHolder) doc.listHolder).listFormat != null) {
                // A document read from an encrypted container is written back encrypted through
                // copySelection; otherwise the editor writes the whole package.
                if (((ListFormatHolder) doc.listHolder).listFormat.archive != null) {
                    result = copySelection(doc, target, args);
                } else {
                    result = ((ListFormatHolder) doc.listHolder).listFormat.writeToBuffer();
                }
                if (result != null) {
                    // Clear dirty flag
                    if (args == null || args.manualSave) {
                        doc.setDirty(false);
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            doc.setLocked(false);
        }
        return result;
    }

    // ================================================================
    //  Hyperlink / formatting utilities
    // ================================================================

    /**
     * Resolves a hyperlink ID to its target, appending the anchor after '#'.
     * The result is cached on the hyperlink.
     *
     * @param hyperlink hyperlink properties holder
     * @param context   serialization context
     * @return resolved target (TextString)
     */
    public static com.valroro.collect.TextString buildHyperlinkTarget(StyleProps hyperlink, RangeSerializer context) {
        // The target is resolved only once. After that, the cached basedOn value is returned
        // unchanged, and a blank id leaves it null.
        if (hyperlink.basedOn == null && !com.valroro.o2.xml.BinaryIo.isBlank(hyperlink.styleId)) {
            // Resolve via relationship
            hyperlink.basedOn = ((DocumentEditor) context.handle).documentRels.getTargetById(hyperlink.styleId);
            if (!com.valroro.o2.xml.BinaryIo.isBlank(hyperlink.basedOn) &&
                    !com.valroro.o2.xml.BinaryIo.isBlank(hyperlink.nameValue)) {
                TextBuilder sb = new TextBuilder();
                sb.appendValue(hyperlink.basedOn);
                sb.append('#');
                sb.appendValue(hyperlink.nameValue);
                // With an anchor, the cached value becomes "target#anchor". For example, a target
                // "doc.docx" with the anchor "sec1" gives "doc.docx#sec1".
                hyperlink.basedOn = sb.toValue(true);
                sb.release();
            } else if (hyperlink.basedOn != null) {
                // Without an anchor, the resolved value is retained before it is cached on the
                // hyperlink.
                hyperlink.basedOn.retain();
            }
        }
        return hyperlink.basedOn;
    }

    // ================================================================
    //  Numbering format name lookup
    // ================================================================

    /**
     * Maps numbering type enum to its XML string name.
     *
     * @param format numbering type
     * @return XML numbering format name string ("bullet" for unknown)
     */
    public static com.valroro.collect.TextString numberFormatName(FormatEnums.ListNumberingType format) {
        if (format == FormatEnums.ListNumberingType._dlt_aiueo) return new com.valroro.collect.TextString("aiueo");
        if (format == FormatEnums.ListNumberingType._dlt_aiueoFullWidth) return new com.valroro.collect.TextString("aiueoFullWidth");
        if (format == FormatEnums.ListNumberingType._dlt_arabicAbjad) return new com.valroro.collect.TextString("arabicAbjad");
        if (format == FormatEnums.ListNumberingType._dlt_arabicAlpha) return new com.valroro.collect.TextString("arabicAlpha");
        if (format == FormatEnums.ListNumberingType._dlt_bahtText) return new com.valroro.collect.TextString("bahtText");
        if (format == FormatEnums.ListNumberingType._dlt_bullet) return new com.valroro.collect.TextString("bullet");
        if (format == FormatEnums.ListNumberingType._dlt_cardinalText) return new com.valroro.collect.TextString("cardinalText");
        if (format == FormatEnums.ListNumberingType._dlt_chicago) return new com.valroro.collect.TextString("chicago");
        if (format == FormatEnums.ListNumberingType._dlt_chineseCounting) return new com.valroro.collect.TextString("chineseCounting");
        if (format == FormatEnums.ListNumberingType._dlt_chineseCountingThousand) return new com.valroro.collect.TextString("chineseCountingThousand");
        if (format == FormatEnums.ListNumberingType._dlt_chineseLegalSimplified) return new com.valroro.collect.TextString("chineseLegalSimplified");
        if (format == FormatEnums.ListNumberingType._dlt_chosung) return new com.valroro.collect.TextString("chosung");
        if (format == FormatEnums.ListNumberingType._dlt_custom) return new com.valroro.collect.TextString("custom");
        if (format == FormatEnums.ListNumberingType._dlt_decimal) return new com.valroro.collect.TextString("decimal");
        if (format == FormatEnums.ListNumberingType._dlt_decimalEnclosedCircle) return new com.valroro.collect.TextString("decimalEnclosedCircle");
        if (format == FormatEnums.ListNumberingType._dlt_decimalEnclosedCircleChinese) return new com.valroro.collect.TextString("decimalEnclosedCircleChinese");
        if (format == FormatEnums.ListNumberingType._dlt_decimalEnclosedFullstop) return new com.valroro.collect.TextString("decimalEnclosedFullstop");
        if (format == FormatEnums.ListNumberingType._dlt_decimalEnclosedParen) return new com.valroro.collect.TextString("decimalEnclosedParen");
        if (format == FormatEnums.ListNumberingType._dlt_decimalFullWidth) return new com.valroro.collect.TextString("decimalFullWidth");
        if (format == FormatEnums.ListNumberingType._dlt_decimalFullWidth2) return new com.valroro.collect.TextString("decimalFullWidth2");
        if (format == FormatEnums.ListNumberingType._dlt_decimalHalfWidth) return new com.valroro.collect.TextString("decimalHalfWidth");
        if (format == FormatEnums.ListNumberingType._dlt_decimalZero) return new com.valroro.collect.TextString("decimalZero");
        if (format == FormatEnums.ListNumberingType._dlt_dollarText) return new com.valroro.collect.TextString("dollarText");
        if (format == FormatEnums.ListNumberingType._dlt_ganada) return new com.valroro.collect.TextString("ganada");
        if (format == FormatEnums.ListNumberingType._dlt_hebrew1) return new com.valroro.collect.TextString("hebrew1");
        if (format == FormatEnums.ListNumberingType._dlt_hebrew2) return new com.valroro.collect.TextString("hebrew2");
        if (format == FormatEnums.ListNumberingType._dlt_hex) return new com.valroro.collect.TextString("hex");
        if (format == FormatEnums.ListNumberingType._dlt_hindiConsonants) return new com.valroro.collect.TextString("hindiConsonants");
        if (format == FormatEnums.ListNumberingType._dlt_hindiCounting) return new com.valroro.collect.TextString("hindiCounting");
        if (format == FormatEnums.ListNumberingType._dlt_hindiNumbers) return new com.valroro.collect.TextString("hindiNumbers");
        if (format == FormatEnums.ListNumberingType._dlt_hindiVowels) return new com.valroro.collect.TextString("hindiVowels");
        if (format == FormatEnums.ListNumberingType._dlt_ideographDigital) return new com.valroro.collect.TextString("ideographDigital");
        if (format == FormatEnums.ListNumberingType._dlt_ideographEnclosedCircle) return new com.valroro.collect.TextString("ideographEnclosedCircle");
        if (format == FormatEnums.ListNumberingType._dlt_ideographLegalTraditional) return new com.valroro.collect.TextString("ideographLegalTraditional");
        if (format == FormatEnums.ListNumberingType._dlt_ideographTraditional) return new com.valroro.collect.TextString("ideographTraditional");
        if (format == FormatEnums.ListNumberingType._dlt_ideographZodiac) return new com.valroro.collect.TextString("ideographZodiac");
        if (format == FormatEnums.ListNumberingType._dlt_ideographZodiacTraditional) return new com.valroro.collect.TextString("ideographZodiacTraditional");
        if (format == FormatEnums.ListNumberingType._dlt_iroha) return new com.valroro.collect.TextString("iroha");
        if (format == FormatEnums.ListNumberingType._dlt_irohaFullWidth) return new com.valroro.collect.TextString("irohaFullWidth");
        if (format == FormatEnums.ListNumberingType._dlt_japaneseCounting) return new com.valroro.collect.TextString("japaneseCounting");
        if (format == FormatEnums.ListNumberingType._dlt_japaneseDigitalTenThousand) return new com.valroro.collect.TextString("japaneseDigitalTenThousand");
        if (format == FormatEnums.ListNumberingType._dlt_japaneseLegal) return new com.valroro.collect.TextString("japaneseLegal");
        if (format == FormatEnums.ListNumberingType._dlt_koreanCounting) return new com.valroro.collect.TextString("koreanCounting");
        if (format == FormatEnums.ListNumberingType._dlt_koreanDigital) return new com.valroro.collect.TextString("koreanDigital");
        if (format == FormatEnums.ListNumberingType._dlt_koreanDigital2) return new com.valroro.collect.TextString("koreanDigital2");
        if (format == FormatEnums.ListNumberingType._dlt_koreanLegal) return new com.valroro.collect.TextString("koreanLegal");
        if (format == FormatEnums.ListNumberingType._dlt_lowerLetter) return new com.valroro.collect.TextString("lowerLetter");
        if (format == FormatEnums.ListNumberingType._dlt_lowerRoman) return new com.valroro.collect.TextString("lowerRoman");
        if (format == FormatEnums.ListNumberingType._dlt_none) return new com.valroro.collect.TextString("none");
        if (format == FormatEnums.ListNumberingType._dlt_numberInDash) return new com.valroro.collect.TextString("numberInDash");
        if (format == FormatEnums.ListNumberingType._dlt_ordinal) return new com.valroro.collect.TextString("ordinal");
        if (format == FormatEnums.ListNumberingType._dlt_ordinalText) return new com.valroro.collect.TextString("ordinalText");
        if (format == FormatEnums.ListNumberingType._dlt_russianLower) return new com.valroro.collect.TextString("russianLower");
        if (format == FormatEnums.ListNumberingType._dlt_russianUpper) return new com.valroro.collect.TextString("russianUpper");
        if (format == FormatEnums.ListNumberingType._dlt_taiwaneseCounting) return new com.valroro.collect.TextString("taiwaneseCounting");
        if (format == FormatEnums.ListNumberingType._dlt_taiwaneseCountingThousand) return new com.valroro.collect.TextString("taiwaneseCountingThousand");
        if (format == FormatEnums.ListNumberingType._dlt_taiwaneseDigital) return new com.valroro.collect.TextString("taiwaneseDigital");
        if (format == FormatEnums.ListNumberingType._dlt_thaiCounting) return new com.valroro.collect.TextString("thaiCounting");
        if (format == FormatEnums.ListNumberingType._dlt_thaiLetters) return new com.valroro.collect.TextString("thaiLetters");
        if (format == FormatEnums.ListNumberingType._dlt_thaiNumbers) return new com.valroro.collect.TextString("thaiNumbers");
        if (format == FormatEnums.ListNumberingType._dlt_upperLetter) return new com.valroro.collect.TextString("upperLetter");
        if (format == FormatEnums.ListNumberingType._dlt_upperRoman) return new com.valroro.collect.TextString("upperRoman");
        if (format == FormatEnums.ListNumberingType._dlt_vietnameseCounting) return new com.valroro.collect.TextString("vietnameseCounting");
        // Any numbering type not listed here is written as "bullet".
        return new com.valroro.collect.TextString("bullet");
    }

    // ================================================================
    //  Alignment name lookup
    // ================================================================

    /**
     * Maps alignment enum to its XML string name.
     *
     * @param alignment alignment type
     * @return XML alignment name string ("left" for unknown)
     */
    public static com.valroro.collect.TextString alignmentName(FormatEnums.AlignmentType alignment) {
        if (alignment == FormatEnums.AlignmentType._na_left) return new com.valroro.collect.TextString("left");
        if (alignment == FormatEnums.AlignmentType._na_right) return new com.valroro.collect.TextString("right");
        if (alignment == FormatEnums.AlignmentType._na_both) return new com.valroro.collect.TextString("both");
        if (alignment == FormatEnums.AlignmentType._na_center) return new com.valroro.collect.TextString("center");
        if (alignment == FormatEnums.AlignmentType._na_distribute) return new com.valroro.collect.TextString("distribute");
        if (alignment == FormatEnums.AlignmentType._na_end) return new com.valroro.collect.TextString("end");
        if (alignment == FormatEnums.AlignmentType._na_highKashida) return new com.valroro.collect.TextString("highKashida");
        if (alignment == FormatEnums.AlignmentType._na_lowKashida) return new com.valroro.collect.TextString("lowKashida");
        if (alignment == FormatEnums.AlignmentType._na_mediumKashida) return new com.valroro.collect.TextString("mediumKashida");
        if (alignment == FormatEnums.AlignmentType._na_numTab) return new com.valroro.collect.TextString("numTab");
        if (alignment == FormatEnums.AlignmentType._na_start) return new com.valroro.collect.TextString("start");
        if (alignment == FormatEnums.AlignmentType._na_thaiDistribute) return new com.valroro.collect.TextString("thaiDistribute");
        // Any alignment not listed here is written as "left".
        return new com.valroro.collect.TextString("left");
    }

    // ================================================================
    //  Part editor creation
    // ================================================================

    /**
     * Creates a root part editor for the "w" namespace.
     *
     * @param doc document formatting context
     * @return initialized part editor, or null on failure
     */
    public static DocumentEditor createRootPart(TextDocument doc) {
        return createPart(doc, new com.valroro.collect.TextString("w"));
    }

    /**
     * Creates a new part editor for a given namespace.
     *
     * @param doc       document formatting context
     * @param namespace target namespace prefix
     * @return initialized part editor, or null on failure
     */
    public static DocumentEditor createPart(TextDocument doc, com.valroro.collect.TextString namespace) {
        DocumentEditor part = new DocumentEditor();
        // The document is made editable only while the part is initialized and registered. Its
        // earlier editable state is then restored whatever the outcome.
        boolean wasEditable = doc.setLocked(true);
        // Initialize part editor
        ShapeFactory.initialize(part, false, namespace);

        // Register the part with the document's store
        ContentWriter writer = new ContentWriter(part);
        // If the store refuses the part, the part is released and null is returned. The writer is
        // released in both cases.
        if (!doc.store.register(writer)) {
            part.release();
            part = null;
        }
        writer.release();
        doc.setLocked(wasEditable);

        return part;
    }

    // ================================================================
    //  Document export / reading
    // ================================================================

    /**
     * Reads a Section from a document byte array.
     *
     * @param data         document byte array
     * @param mountOnRange optional source descriptor
     * @param options      optional read arguments
     * @return the newly created Section, or null on failure or empty data
     */
    public static LayoutNode readDocumentData(com.valroro.collect.ByteArrayData data,
                                           com.valroro.o2.xml.ValueSlot mountOnRange,
                                           EmptyFormatRecord options) {
        LayoutNode doc = null;
        try {
            int len = com.valroro.o2.xml.BinaryIo.countEntries(data);
            // Empty or zero-length data creates no reader and returns null.
            if (len > 0) {
                byte[] buffer = (byte[]) data.getBytes();
                // The reader is limited to len bytes, so the buffer may be longer than the data.
                com.valroro.o2.xml.ByteArrayReader stream = new com.valroro.o2.xml.ByteArrayReader(buffer, len);
                doc = readFromSource(stream, mountOnRange, options);
                stream.release();
            }
        } catch (Exception ex) {
        }

        return doc;
    }

    /**
     * Reads a Section from a byte stream source, choosing the reader
     * by the stream's header.
     *
     * @param source           byte stream
     * @param options          optional source descriptor
     * @param mountOnExistings optional read arguments
     * @return the newly created Section, or null on failure
     */
    public static LayoutNode readFromSource(com.valroro.o2.xml.LittleEndianReader source,
                                         com.valroro.o2.xml.ValueSlot options,
                                         EmptyFormatRecord mountOnExistings) {
        LayoutNode doc = null;
        try {
            // The header check picks the reader. Data with the expected header goes to
            // readDocumentElement, and anything else goes to parseFromQuery.
            if (DrawingUtils.hasExpectedHeader(source, options)) {
                doc = readDocumentElement(source, options, mountOnExistings);
            } else {
                doc = parseFromQuery(source, options, mountOnExistings);
            }
        } catch (Exception ex) {
        }
        return doc;
    }

    // ================================================================
    //  Document creation from document editor
    // ================================================================

    /**
     * Factory method: creates a Section from a DocumentEditor,
     * transferring its settings and content.
     *
     * @param editor source document model
     * @return new Section with all content applied
     */
    public static LayoutNode createDocument(DocumentEditor editor) {
        LayoutNode doc = new LayoutNode();
        // Enter loading mode
        doc.setLocked(true);

        // Transfer document-level settings from editor
        doc.attachRecord(editor.getSettings());

        doc.selectionCache = new PropertyApplier();

        // Store editor reference
        ((ListFormatHolder) doc.listHolder).listFormat = (DocumentEditor) (editor == null ? null : editor.retain());

        // The serializer context is shared by the property pass and the first-section pass, and it
        // is released before the body is applied.
        RangeSerializer fmtCtx = new RangeSerializer(editor, doc);

        applyAllProps(doc, editor, fmtCtx);

        // Apply the editor body to the first section, which a new document's store starts without
        doc.store.ensureNonEmpty();
        applyBlockProperties((PageLayout) doc.store.getChildAtIndex(0), editor.body, fmtCtx);
        fmtCtx.release();

        doc.store.resetLayout();

        applyBodyElements(doc, editor);

        loadComments(doc, editor);

        // Layout is refreshed after body and comments are both in place, and before batching ends.
        doc.refreshLayout();

        // Exit loading mode
        doc.setLocked(false);
        return doc;
    }

    /**
     * Creates a Section around a document body and builds its editor.
     *
     * @param body document body element, may be null
     * @return new Section wrapping the body
     */
    public static LayoutNode wrapDocumentBody(DoubleRecord body) {
        LayoutNode doc = new LayoutNode();
        doc.setLocked(true);
        doc.selectionCache = new PropertyApplier();
        // Attach body if provided
        if (body != null) {
            doc.attachRecord(body);
        }
        // Create editor from this document
        ((ListFormatHolder) doc.listHolder).listFormat = createRootPart(doc);
        NumberFormatter.applyNumbering(doc);
        doc.setLocked(false);
        return doc;
    }
  /**
   * Each name is compared in turn and the first match wins, so "decimal" is checked as its own
   * entry before the longer "decimal..." variants.
   */
  public static ListNumberingType parseNumberFormat(final TextString text) {
    if (BinaryIo.matchesText(text, "aiueo")) {
      return ListNumberingType._dlt_aiueo;
    }
    if (BinaryIo.matchesText(text, "aiueoFullWidth")) {
      return ListNumberingType._dlt_aiueoFullWidth;
    }
    if (BinaryIo.matchesText(text, "arabicAbjad")) {
      return ListNumberingType._dlt_arabicAbjad;
    }
    if (BinaryIo.matchesText(text, "arabicAlpha")) {
      return ListNumberingType._dlt_arabicAlpha;
    }
    if (BinaryIo.matchesText(text, "bahtText")) {
      return ListNumberingType._dlt_bahtText;
    }
    if (BinaryIo.matchesText(text, "bullet")) {
      return ListNumberingType._dlt_bullet;
    }
    if (BinaryIo.matchesText(text, "cardinalText")) {
      return ListNumberingType._dlt_cardinalText;
    }
    if (BinaryIo.matchesText(text, "chicago")) {
      return ListNumberingType._dlt_chicago;
    }
    if (BinaryIo.matchesText(text, "chineseCounting")) {
      return ListNumberingType._dlt_chineseCounting;
    }
    if (BinaryIo.matchesText(text, "chineseCountingThousand")) {
      return ListNumberingType._dlt_chineseCountingThousand;
    }
    if (BinaryIo.matchesText(text, "chineseLegalSimplified")) {
      return ListNumberingType._dlt_chineseLegalSimplified;
    }
    if (BinaryIo.matchesText(text, "chosung")) {
      return ListNumberingType._dlt_chosung;
    }
    if (BinaryIo.matchesText(text, "custom")) {
      return ListNumberingType._dlt_custom;
    }
    if (BinaryIo.matchesText(text, "decimal")) {
      return ListNumberingType._dlt_decimal;
    }
    if (BinaryIo.matchesText(text, "decimalEnclosedCircle")) {
      return ListNumberingType._dlt_decimalEnclosedCircle;
    }
    if (BinaryIo.matchesText(text, "decimalEnclosedCircleChinese")) {
      return ListNumberingType._dlt_decimalEnclosedCircleChinese;
    }
    if (BinaryIo.matchesText(text, "decimalEnclosedFullstop")) {
      return ListNumberingType._dlt_decimalEnclosedFullstop;
    }
    if (BinaryIo.matchesText(text, "decimalEnclosedParen")) {
      return ListNumberingType._dlt_decimalEnclosedParen;
    }
    if (BinaryIo.matchesText(text, "decimalFullWidth")) {
      return ListNumberingType._dlt_decimalFullWidth;
    }
    if (BinaryIo.matchesText(text, "decimalFullWidth2")) {
      return ListNumberingType._dlt_decimalFullWidth2;
    }
    if (BinaryIo.matchesText(text, "decimalHalfWidth")) {
      return ListNumberingType._dlt_decimalHalfWidth;
    }
    if (BinaryIo.matchesText(text, "decimalZero")) {
      return ListNumberingType._dlt_decimalZero;
    }
    if (BinaryIo.matchesText(text, "dollarText")) {
      return ListNumberingType._dlt_dollarText;
    }
    if (BinaryIo.matchesText(text, "ganada")) {
      return ListNumberingType._dlt_ganada;
    }
    if (BinaryIo.matchesText(text, "hebrew1")) {
      return ListNumberingType._dlt_hebrew1;
    }
    if (BinaryIo.matchesText(text, "hebrew2")) {
      return ListNumberingType._dlt_hebrew2;
    }
    if (BinaryIo.matchesText(text, "hex")) {
      return ListNumberingType._dlt_hex;
    }
    if (BinaryIo.matchesText(text, "hindiConsonants")) {
      return ListNumberingType._dlt_hindiConsonants;
    }
    if (BinaryIo.matchesText(text, "hindiCounting")) {
      return ListNumberingType._dlt_hindiCounting;
    }
    if (BinaryIo.matchesText(text, "hindiNumbers")) {
      return ListNumberingType._dlt_hindiNumbers;
    }
    if (BinaryIo.matchesText(text, "hindiVowels")) {
      return ListNumberingType._dlt_hindiVowels;
    }
    if (BinaryIo.matchesText(text, "ideographDigital")) {
      return ListNumberingType._dlt_ideographDigital;
    }
    if (BinaryIo.matchesText(text, "ideographEnclosedCircle")) {
      return ListNumberingType._dlt_ideographEnclosedCircle;
    }
    if (BinaryIo.matchesText(text, "ideographLegalTraditional")) {
      return ListNumberingType._dlt_ideographLegalTraditional;
    }
    if (BinaryIo.matchesText(text, "ideographTraditional")) {
      return ListNumberingType._dlt_ideographTraditional;
    }
    if (BinaryIo.matchesText(text, "ideographZodiac")) {
      return ListNumberingType._dlt_ideographZodiac;
    }
    if (BinaryIo.matchesText(text, "ideographZodiacTraditional")) {
      return ListNumberingType._dlt_ideographZodiacTraditional;
    }
    if (BinaryIo.matchesText(text, "iroha")) {
      return ListNumberingType._dlt_iroha;
    }
    if (BinaryIo.matchesText(text, "irohaFullWidth")) {
      return ListNumberingType._dlt_irohaFullWidth;
    }
    if (BinaryIo.matchesText(text, "japaneseCounting")) {
      return ListNumberingType._dlt_japaneseCounting;
    }
    if (BinaryIo.matchesText(text, "japaneseDigitalTenThousand")) {
      return ListNumberingType._dlt_japaneseDigitalTenThousand;
    }
    if (BinaryIo.matchesText(text, "japaneseLegal")) {
      return ListNumberingType._dlt_japaneseLegal;
    }
    if (BinaryIo.matchesText(text, "koreanCounting")) {
      return ListNumberingType._dlt_koreanCounting;
    }
    if (BinaryIo.matchesText(text, "koreanDigital")) {
      return ListNumberingType._dlt_koreanDigital;
    }
    if (BinaryIo.matchesText(text, "koreanDigital2")) {
      return ListNumberingType._dlt_koreanDigital2;
    }
    if (BinaryIo.matchesText(text, "koreanLegal")) {
      return ListNumberingType._dlt_koreanLegal;
    }
    if (BinaryIo.matchesText(text, "lowerLetter")) {
      return ListNumberingType._dlt_lowerLetter;
    }
    if (BinaryIo.matchesText(text, "lowerRoman")) {
      return ListNumberingType._dlt_lowerRoman;
    }
    if (BinaryIo.matchesText(text, "none")) {
      return ListNumberingType._dlt_none;
    }
    if (BinaryIo.matchesText(text, "numberInDash")) {
      return ListNumberingType._dlt_numberInDash;
    }
    if (BinaryIo.matchesText(text, "ordinal")) {
      return ListNumberingType._dlt_ordinal;
    }
    if (BinaryIo.matchesText(text, "ordinalText")) {
      return ListNumberingType._dlt_ordinalText;
    }
    if (BinaryIo.matchesText(text, "russianLower")) {
      return ListNumberingType._dlt_russianLower;
    }
    if (BinaryIo.matchesText(text, "russianUpper")) {
      return ListNumberingType._dlt_russianUpper;
    }
    if (BinaryIo.matchesText(text, "taiwaneseCounting")) {
      return ListNumberingType._dlt_taiwaneseCounting;
    }
    if (BinaryIo.matchesText(text, "taiwaneseCountingThousand")) {
      return ListNumberingType._dlt_taiwaneseCountingThousand;
    }
    if (BinaryIo.matchesText(text, "taiwaneseDigital")) {
      return ListNumberingType._dlt_taiwaneseDigital;
    }
    if (BinaryIo.matchesText(text, "thaiCounting")) {
      return ListNumberingType._dlt_thaiCounting;
    }
    if (BinaryIo.matchesText(text, "thaiLetters")) {
      return ListNumberingType._dlt_thaiLetters;
    }
    if (BinaryIo.matchesText(text, "thaiNumbers")) {
      return ListNumberingType._dlt_thaiNumbers;
    }
    if (BinaryIo.matchesText(text, "upperLetter")) {
      return ListNumberingType._dlt_upperLetter;
    }
    if (BinaryIo.matchesText(text, "upperRoman")) {
      return ListNumberingType._dlt_upperRoman;
    }
    if (BinaryIo.matchesText(text, "vietnameseCounting")) {
      return ListNumberingType._dlt_vietnameseCounting;
    }
    // These three literal patterns map to fixed zero-padded custom formats rather than going
    // through "custom".
    if (BinaryIo.matchesText(text, "001, 002, 003, ...")) {
      return ListNumberingType._dlt_custom_001;
    }
    if (BinaryIo.matchesText(text, "0001, 0002, 0003, ...")) {
      return ListNumberingType._dlt_custom_0001;
    }
    if (BinaryIo.matchesText(text, "00001, 00002, 00003, ...")) {
      return ListNumberingType._dlt_custom_00001;
    }
    // Unknown values fall back to plain decimal numbering
    return ListNumberingType._dlt_decimal;
  }

  /**
   * Maps a numeric underline code to its style. 0 is "none", 1 to 17 are real styles, and any
   * other value, including negatives, gives the invalid marker instead of throwing.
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
   * Builds a shape object for a drawing item and places it in the paragraph. Returns null when the
   * drawing has no shape node, and in that case nothing is added.
   */
  public static ShapeObject buildShape(
    final Paragraph paragraph,
    final TextItem item,
    final RangeSerializer reader
  ) {
    final var wrapper = item.drawing;
    // Shape types are processed before the shape node is read, because getShapeNode is called on
    // the same wrapper afterwards.
    processShapeTypes(wrapper.node, reader);
    final var node = wrapper.getShapeNode();
    ShapeObject shape = null;
    if (node != null) {
      var st = LegacyShapeType.st_unknown;
      TextString descKey = null;
      if (wrapper.isGroup()) {
        st = LegacyShapeType.st_objectgroup;
      } else {
        // A non-group shape with no parsed description key is treated as a complex shape.
        // Otherwise its type is looked up from the key.
        descKey = wrapper.getShapeProperty(reader.endBuffer);
        st =
          ((descKey == null)
            ? LegacyShapeType.st_complex_shape
            : AnimationBase.shapeTypeOf(descKey));
      }
      // The largest int is passed as the position index when adding the object to the paragraph.
      shape = paragraph.insertShape(st, descKey, 2147483647);
      applyExtent(wrapper, shape);
      final var geo = shape.getShape();
      final var ox = new IntHolder(0);
      final var oy = new IntHolder(0);
      wrapper.readOffset(ox, oy);
      final var ex = new IntHolder(0);
      final var ey = new IntHolder(0);
      wrapper.readSize(ex, ey);
      // Offsets and sizes are converted to short units, then divided by 1440 for the bounds. For
      // example, 2880 short units gives 2.0.
      final var x1 = ShapeFactory.toTwips(ox.getValue());
      final var y1 = ShapeFactory.toTwips(oy.getValue());
      final var w = ShapeFactory.toTwips(ex.getValue());
      final var h = ShapeFactory.toTwips(ey.getValue());
      final var left = (double) x1 / 1440.0;
      final var top = (double) y1 / 1440.0;
      // The right and bottom edges are the origin plus the extent. With x1 = 1440 and w = 720,
      // right is 2160 / 1440 = 1.5.
      final var right = (double) (x1 + w) / 1440.0;
      final var bottom = (double) (y1 + h) / 1440.0;
      // Groups receive only their top-left location here. Their extent comes from applyBounds,
      // while other shapes get all four edges at once.
      if (geo instanceof Group) {
        final var grp = (Group) geo;
        grp.setLocation(left, top);
        applyBounds(wrapper, grp);
      } else {
        geo.setBoundsAbsolute(left, top, right, bottom);
      }
      convertShapeFrame(geo, item, reader);
    }
    return shape;
  }

  /**
   * Linear scan of the section's style list. Returns the first style whose name matches, or null
   * when none match.
   */
  public static Style findByName(
    final LayoutNode sectionNode,
    final TextString targetName
  ) {
    final var list = sectionNode.store.getStyleList();
    final var sentinel = BinaryIo.countOf(list);
    for (var i = 0; i < sentinel; ++i) {
      final var style = (Style) BinaryIo.itemAt(list, i);
      if (BinaryIo.isEqual(targetName, style.getListProps().name)) {
        return style;
      }
    }
    return (Style) null;
  }

  /**
   * Returns the first enabled style of the given kind. Disabled styles of that kind are skipped,
   * and null means no enabled match.
   */
  public static Style findByKind(
    final LayoutNode sectionNode,
    final NamedStyleType kind
  ) {
    final var list = sectionNode.store.getStyleList();
    final var sentinel = BinaryIo.countOf(list);
    for (var i = 0; i < sentinel; ++i) {
      final var style = (Style) BinaryIo.itemAt(list, i);
      if (
        (style.getStyleType() == kind) && (style.getListProps().isEnabled())
      ) {
        return style;
      }
    }
    return (Style) null;
  }

  /**
   * Converts a chart drawing into shape geometry. Returns null when there is no chart node, when
   * the relationship id has no target, or when the chart part cannot be loaded.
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
      final var section = item.owner.getRoot();
      final var relationships = section.styles.documentRels;
      final var chartRel = relationships.getTargetById(chartId);
      if (chartRel != null) {
        // The chart part and its relationships part are both resolved relative to "/word".
        final var partName = new TextString("/word");
        final var chartXml = section.styles.readPart(
          partName,
          chartRel
        );
        if (chartXml != null) {
          final var relsName = section.styles.getRelsPath(chartRel);
          final var relsXml = section.styles.readPart(
            partName,
            relsName
          );
          final var chartPackageRelationships = section.styles.parseRelationships(
            relsXml
          );
          // The relationships XML is needed only to build chartPackageRelationships, so it is
          // released as soon as that is loaded.
          if (relsXml != null) {
            relsXml.release();
          }
          final var chart = ChartSpace.parse(
            chartXml.encodingDecl,
            reader
          );
          final var chartLookup = new WordDocumentPart(section.styles);
          shape =
            ConverterBase.createShapeGeometry(
              document,
              chart,
              partName,
              chartPackageRelationships,
              chartLookup
            );
          // Every reference counted object obtained above is released once the geometry is built,
          // whether or not building succeeded.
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
      if (chartId != null) {
        chartId.release();
      }
      // Item geometry is applied only when a shape was actually produced.
      if (shape != null) {
        convertShape(shape, item.drawing, reader);
      }
    }
    return shape;
  }

  /**
   * Applies one path command to a freeform shape and returns the path in use. A new path is
   * started when none is passed in. Every point is mapped as (v - min) / scale; for example, x =
   * 150 with minX = 100 and sx = 50 gives 1.0.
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
      case _ppt_close:
        if (p == null) {
          p = shape.addPathPoint();
        }
        p.close();
        break;
      // A move consumes exactly one coordinate pair, and any remaining data is left for the
      // caller.
      case _ppt_move_to:
        if (p == null) {
          p = shape.addPathPoint();
        }
        parseNumber(data, arg);
        var x = arg.getValue();
        parseNumber(data, arg);
        var y = arg.getValue();
        // Relative coordinates are offsets from the current point held in cx and cy. That point is
        // updated to the absolute position afterwards.
        if (isRelative) {
          x += cx.getValue();
          y += cy.getValue();
        }
        p.moveTo((x - minX) / sx, (y - minY) / sy);
        if (cx != null) {
          cx.setValue(x);
        }
        if (cy != null) {
          cy.setValue(y);
        }
        break;
      case _ppt_line_to:
        if (p == null) {
          p = shape.addPathPoint();
        }
        // Line and curve commands keep consuming coordinates until the data is empty, so one
        // command can carry several segments.
        while (!BinaryIo.isEmpty((TextString) data)) {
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
      case _ppt_cubic_bez_to:
        if (p == null) {
          p = shape.addPathPoint();
        }
        while (!BinaryIo.isEmpty((TextString) data)) {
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
          // In relative mode, all three points are offset from the same starting point. The
          // current point is not advanced between control points.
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
          // After a curve, only the end point becomes the new current point. The control points do
          // not.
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
    // A '-' anywhere before the comma makes the whole value negative. For example, "12,-5" yields
    // 12 and leaves "-5" in the text.
    var val = 0.0;
    var flag1 = false;
    final var len = BinaryIo.lengthOf((TextString) text);
    var i = 0;
    while (i < len) {
      final var ch = BinaryIo.charCodeAt((TextString) text, i);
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
    // The comma is counted in i, so it is removed along with the digits. Without a comma the whole
    // text is consumed.
    BinaryIo.deleteRange(text, 0, i);
    if (out != null) {
      out.setValue(val);
    }
  }

  /**
   * Reads "x,y" using parsePercent. Blank data gives 0 for both values, and a missing comma leaves
   * y at 0.
   */
  public static void parseNumberPair(
    final TextString data,
    final DoubleHolder x,
    final DoubleHolder y
  ) {
    var vx = 0.0;
    var vy = 0.0;
    if (!BinaryIo.isBlank(data)) {
      final var idx = new IntHolder(0);
      vx = parsePercent(data, idx);
      final var ch = BinaryIo.charAt(data, idx.getValue());
      if (ch == ',') {
        // The comma is skipped by hand, because parsePercent stops at it.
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
    public static void processShapeTypes(XmlElement containerNode, RangeSerializer serializer) {
        ObjectVector children = containerNode.getChildren();
        int childCount = BinaryIo.countOf((ObjectList)children);
        for (int i = 0; i < childCount; i++) {
            XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            if (!((QualifiedName)child).equalsName("v:shapetype")) continue;
            BinaryIo.insertItem(serializer.endBuffer, child, true);
            TextString idAttr = child.getAttributeValue("id");
            TextString numPart = null;
            int prefixLen;
            // The longer "_x0000_t_" prefix is tested first, because "_x0000_t" also matches such
            // ids and would leave a leading underscore in the number.
            if (BinaryIo.lastIndexOfText(idAttr, new TextString("_x0000_t_")) == 0) {
                prefixLen = 9;
                numPart = BinaryIo.substringFrom(idAttr, prefixLen);
            } else if (BinaryIo.lastIndexOfText(idAttr, new TextString("_x0000_t")) == 0) {
                numPart = BinaryIo.substringFrom(idAttr, prefixLen = 8);
            }
            if (numPart != null) {
                int shapeId = numPart.intValue();
                // Zero or negative results, including text that does not parse to a positive
                // number, do not mark a shape type as used.
                if (shapeId > 0) {
                    serializer.handle.reserveShapeIds(shapeId);
                }
                numPart.release();
            }
            // The id text is released only after the number has been taken from it.
            if (idAttr == null) continue;
            idAttr.release();
        }
    }

    /**
     * The watermark kind comes only from substrings of the wrapper's id; a blank or unmatched id
     * gives none.
     */
    public static void readWatermarkKind(XmlElement wrapperElement, ShapeNode3 container) {
        PresentationTypes.WatermarkType type = PresentationTypes.WatermarkType._watermark_none;
        TextString idAttr = wrapperElement.getAttributeValue("id");
        if (!BinaryIo.isBlank(idAttr)) {
            if (BinaryIo.indexOfText(idAttr, "WordPictureWatermark") != -1) {
                type = PresentationTypes.WatermarkType._watermark_image;
            } else if (BinaryIo.indexOfText(idAttr, "PowerPlusWaterMarkObject") != -1) {
                type = PresentationTypes.WatermarkType._watermark_text;
            }
        }
        if (idAttr != null) {
            idAttr.release();
        }
        container.setWatermark(type);
    }

    /**
     * Concatenates every a:t child into outputRun, each piece placed after the text already
     * inserted; other children are ignored.
     */
    public static void appendTextRuns(XmlElement containerNode, TextRun outputRun) {
        ObjectVector xmlChildren = containerNode.getChildren();
        int count = BinaryIo.countOf((ObjectList)xmlChildren);
        int insertPos = 0;
        for (int i = 0; i < count; i++) {
            XmlElement childElement = (XmlElement)BinaryIo.itemAt2(xmlChildren, i);
            if (!((QualifiedName)childElement).equalsName("a:t")) continue;
            TextString textValue = childElement.getText(true);
            outputRun.insertText(insertPos, textValue);
            // Null text adds its length of zero to the offset, so the next piece stays at the same
            // position.
            insertPos += BinaryIo.lengthOf(textValue);
            if (textValue == null) continue;
            textValue.release();
        }
    }

    /**
     * Reads the image from the archive at "word/" plus the relation target, for example
     * "media/image1.png" becomes "word/media/image1.png"; when no entry exists the item keeps its
     * data but its type is still set.
     */
    public static void setImageFromRelation(ScaledItem scaledItem, TextString imageRelId, DocumentEditor docEditor, RangeSerializer serializer) {
        RecordRef partRef = new RecordRef();
        if (serializer.writeEnd(docEditor, partRef)) {
            ZipEntry imageEntry;
            ZipArchive archive = (ZipArchive)partRef.detachRecord();
            scaledItem.itemType = DrawingUtils.parseImageType(imageRelId);
            EditableString wordPath = BinaryIo.wrapObjectOrNull(imageRelId, false);
            // A null target still gives the lookup path "word/" alone.
            if (wordPath == null) {
                wordPath = new EditableString();
            }
            BinaryIo.prependValue(wordPath, new TextString("word/"));
            if ((imageEntry = archive.getEntry(wordPath)) != null) {
                ByteArrayData imageData = ZipReader.getEntryData(imageEntry);
                scaledItem.setData(imageData);
                if (imageData != null) {
                    imageData.release();
                }
            }
            if (wordPath != null) {
                wordPath.release();
            }
        }
        partRef.release();
    }

    /**
     * Resolves the relationship id through the section's relationships part, then loads the target
     * image.
     */
    public static void setImageByRelId(ScaledItem scaledItem, TextString relId, SectionHolder section, RangeSerializer serializer) {
        RecordRef relPartRef = new RecordRef();
        if (serializer.writeStart(section.styles, relPartRef)) {
            RelationshipsPart relPart = (RelationshipsPart)relPartRef.detachRecord();
            TextString imageRelId = relPart.getTargetById(relId);
            DocumentConverterUtil.setImageFromRelation(scaledItem, imageRelId, section.styles, serializer);
        }
        relPartRef.release();
    }

    /**
     * Walks the body in order and converts paragraphs, nested section parts and tables into the
     * content held by contentRecordRef, which may be replaced as sections end.
     */
    public static void convertBlockContent(RecordRef contentRecordRef, BodyContainer bodyElement, RangeSerializer serializer, boolean heuristicSpacing) {
        ParagraphList convertedContent = (ParagraphList)contentRecordRef.getRecord();
        int totalElements = bodyElement.size();
        for (int elementIndex = 0; elementIndex < totalElements; elementIndex++) {
            DocNode docElement = bodyElement.getElement(elementIndex);
            if (docElement instanceof NumberedParagraph) {
                NumberedParagraph numberedPara = (NumberedParagraph)docElement;
                Paragraph targetPara = null;
                ParagraphProperties2 paraProps = numberedPara.getProperties();
                if (!BinaryIo.isEmptyCount((ObjectList)serializer.cache)) {
                    ComplexField activeField = (ComplexField)BinaryIo.getLastElement(serializer.cache);
                    // Inside an open field, paragraphs go into that field's result, except that a
                    // TOC field does not take a paragraph that ends in a break; in that case, or
                    // when the field has no result list, the paragraph goes to the main content.
                    if ((activeField.getType() != PresentationTypes.FieldType._ft_toc || !numberedPara.endsWithBreak()) && activeField.resultNodes != null) {
                        targetPara = activeField.resultNodes.addParagraphItem(Integer.MAX_VALUE);
                    }
                }
                if (targetPara == null) {
                    targetPara = convertedContent.addParagraphItem(Integer.MAX_VALUE);
                }
                targetPara.setTabStopList(numberedPara);
                DocumentConverterUtil.convertParagraph(targetPara, numberedPara, serializer, heuristicSpacing);
                SectionProperties sectionProps = paraProps.getSectionProperties();
                // Only paragraphs whose section properties report bidi end a section here; other
                // paragraphs just continue the current content list.
                if (!sectionProps.hasBidi()) continue;
                if (targetPara != null) {
                    targetPara.setParagraphMark(false);
                }
                // The finished content is laid out as a page with this paragraph's section
                // properties, then a new content list is started in the host, and the record ref
                // is updated so callers see it.
                PageLayout layoutTarget = (PageLayout)convertedContent;
                layoutTarget.setPage(numberedPara);
                DocumentConverterUtil.applySectionProperties(layoutTarget, sectionProps, serializer);
                DocumentEditor2 documentHost = (DocumentEditor2)convertedContent.getParent();
                convertedContent = documentHost.addParagraphItem(Integer.MAX_VALUE);
                contentRecordRef.setRecord(convertedContent);
                continue;
            }
            if (docElement instanceof SectionPartHandler) {
                BodyContainer nestedBody = ((SectionPartHandler)docElement).sectionResolver;
                DocumentConverterUtil.convertBlockContent(contentRecordRef, nestedBody, serializer, heuristicSpacing);
                // A nested body may have started new sections, so the current list is read back
                // from the shared record ref instead of keeping the old one.
                convertedContent = (ParagraphList)contentRecordRef.getRecord();
                continue;
            }
            if (docElement instanceof DocxTable) {
                // Tables are written into a fresh paragraph list appended to the current content.
                Table cellContainer = convertedContent.buildParagraphList(Integer.MAX_VALUE);
                DocumentConverterUtil.writeTable(cellContainer, (DocxTable)docElement, serializer);
                continue;
            }
            if (!(docElement instanceof ValueNode2) && !(docElement instanceof NullIndexedNode)) continue;
        }
    }

    /**
     * Converts a DrawingML paragraph's runs and line breaks. Each run property is looked up first
     * in the run's own a:rPr, then in the paragraph defaults and then in the level defaults.
     */
    public static void convertRuns(DocumentEditor doc, WordDocumentPart sourcePart, Paragraph targetParagraph, XmlElement sourceNode, XmlElement themeRun, XmlElement animationRun, XmlElement styleElement, XmlElement lstStyleRun, XmlElement paraProps, XmlElement lstStyleElement, double spacingFactor, ParagraphSpacing fallbackParaSpacing, CharacterProperties paraCharProps) {
        Paragraph currentParagraph;
        ObjectVector childElements = sourceNode.getChildren();
        int childCount = BinaryIo.countOf((ObjectList)childElements);
        ParagraphSpacing paraSpacingState = fallbackParaSpacing;
        currentParagraph = targetParagraph;
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            XmlElement childNode = (XmlElement)BinaryIo.itemAt2(childElements, childIndex);
            if (((QualifiedName)childNode).equalsName("a:r")) {
                TextRun textRun = currentParagraph.insertTextRun(Integer.MAX_VALUE);
                CharacterProperties2 charProps = textRun.getLink();
                RecordRef attrRef = new RecordRef();
                XmlElement runProps = childNode.findChild("a:rPr", 0);
                DocumentConverterUtil.applyTextDecoration("b", attrRef, charProps, runProps, themeRun, animationRun);
                DocumentConverterUtil.applyTextDecoration("i", attrRef, charProps, runProps, themeRun, animationRun);
                DocumentConverterUtil.applyTextDecoration("u", attrRef, charProps, runProps, themeRun, animationRun);
                // The colour starts at 255 and is kept when no source in the chain supplies a
                // fill.
                IntHolder colorValue = new IntHolder(255);
                if (runProps == null || !AnimationBase.resolveFillColor(doc, runProps, null, styleElement, colorValue, sourcePart)) {
                    if (themeRun == null || !AnimationBase.resolveFillColor(doc, themeRun, null, styleElement, colorValue, sourcePart)) {
                        if (animationRun == null || !AnimationBase.resolveFillColor(doc, animationRun, null, styleElement, colorValue, sourcePart)) {
                            if (lstStyleRun != null) {
                                // The last fallback's result is not
                                // checked.
                                AnimationBase.resolveFillColor(doc, lstStyleRun, null, styleElement, colorValue, sourcePart);
                            }
                        }
                    }
                }
                charProps.setSolidFill(colorValue.getValue());
                if (runProps == null || !runProps.getAttribute("sz", attrRef)) {
                    if ((themeRun == null || !themeRun.getAttribute("sz", attrRef)) && animationRun != null) {
                        animationRun.getAttribute("sz", attrRef);
                    }
                }
                TextString sizeText = attrRef.detachText();
                if (sizeText != null) {
                    // sz is in hundredths of a point, so sz="1800" gives a scale of 18.0 before
                    // spacingFactor is applied.
                    charProps.setCharScale((double)sizeText.intValue() * 1.0 / 100.0, spacingFactor);
                    sizeText.release();
                }
                XmlElement latinNode = null;
                if (runProps != null) {
                    latinNode = runProps.findChild("a:latin", 0);
                }
                // The Latin typeface falls back from the run to the list-style element and then to
                // the paragraph properties.
                if (latinNode == null && lstStyleElement != null) {
                    latinNode = lstStyleElement.findChild("a:latin", 0);
                }
                if (latinNode == null && paraProps != null) {
                    latinNode = paraProps.findChild("a:latin", 0);
                }
                if (latinNode != null) {
                    latinNode.getAttribute("typeface", attrRef);
                    TextString typefaceText = attrRef.detachText();
                    if (typefaceText != null) {
                        charProps.replaceHighlight(typefaceText);
                        typefaceText.release();
                    }
                }
                DocumentConverterUtil.appendTextRuns(childNode, textRun);
                attrRef.release();
                continue;
            }
            if (!((QualifiedName)childNode).equalsName("a:br")) continue;
            // A break clears the indent on the current paragraph and splits at its end; the new
            // paragraph's spacing then takes over, with line spacing reset to zero.
            paraSpacingState.setIndentPoints(0.0);
            int breakOffset = currentParagraph.getStart() + currentParagraph.getLength();
            currentParagraph = currentParagraph.split(breakOffset, (OutlinedShape)null);
            CharacterProperties paraCharState = (CharacterProperties)currentParagraph.getPropsEnsured();
            paraSpacingState = paraCharState.ensureBorder();
            paraSpacingState.setLineSpacingPoints(0.0);
        }
    }
    public static void convertParagraphs(DocumentEditor doc, WordDocumentPart sourcePart, PageLayout pageLayout, XmlElement containerNode, XmlElement themeRun, XmlElement animationRun, XmlElement styleElement, XmlElement lstStyleRun, double spacingFactor) {
        ObjectVector paragraphNodes = containerNode.getChildren();
        int childCount = BinaryIo.countOf((ObjectList)paragraphNodes);
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            XmlElement paraNode = (XmlElement)BinaryIo.itemAt2(paragraphNodes, childIndex);
            if (!((QualifiedName)paraNode).equalsName("a:p")) continue;
            Paragraph paragraph = pageLayout.addParagraphItem(Integer.MAX_VALUE);
            Paragraph2 paragraphProps = paragraph.getPropsEnsured();
            CharacterProperties charState = (CharacterProperties)paragraphProps;
            ParagraphSpacing paraSpacing = paragraphProps.ensureBorder();
            paraSpacing.setIndentPoints(0.0);
            XmlElement pPrNode = paraNode.findChild("a:pPr", 0);
            int lvl = 0;
            XmlElement pPrDefaultsRun = null;
            if (pPrNode != null) {
                pPrDefaultsRun = pPrNode.findChild("a:defRPr", 0);
                // Without a:pPr the level stays 0, so the level-0 defaults from themeRun apply.
                lvl = DrawingUtils.getIntAttributeDefault(pPrNode, "lvl");
                BulletSetting bulletSetting = new BulletSetting();
                bulletSetting.addElement(pPrNode);
                AnimationBase.applyBulletSetting(bulletSetting, paragraphProps);
                bulletSetting.release();
            }
            XmlElement levelPPr = DrawingUtils.getLevelProperties(themeRun, lvl);
            XmlElement levelDefaultsRun = null;
            if (levelPPr != null) {
                levelDefaultsRun = levelPPr.findChild("a:defRPr", 0);
            }
            // Argument order maps the paragraph's a:defRPr and the level's a:defRPr to the first
            // two fallback slots, and pPrNode becomes the typeface fallback.
            DocumentConverterUtil.convertRuns(doc, sourcePart, paragraph, paraNode, pPrDefaultsRun, levelDefaultsRun, animationRun, lstStyleRun, styleElement, pPrNode, spacingFactor, paraSpacing, charState);
        }
    }

    /**
     * Registers the numbering instance, then converts each lvl child into a level of the table,
     * keyed by its ilvl value.
     */
    public static void convertNumbering(DocumentEditor doc, NumberingTable numTable, NumLevel numberingLevel) {
        int levelValue;
        RangeKey instanceKey = new RangeKey(numberingLevel);
        TextString levelName = numberingLevel.getName();
        instanceKey.cursor = numberingLevel.getOwner().findMarker(levelName, true);
        XmlElement numElement = instanceKey.cursor.getNumbering();
        numTable.setStyleRef(instanceKey);
        TextString wordNs = numElement.getPrefix();
        ObjectVector levels = numElement.getChildren();
        RecordRef lvlIdRef = new RecordRef();
        int lvlCount = BinaryIo.countOf((ObjectList)levels);
        for (int lvlIndex = 0; lvlIndex < lvlCount; lvlIndex++) {
            XmlElement lvlElement = (XmlElement)BinaryIo.itemAt2(levels, lvlIndex);
            if (!((QualifiedName)lvlElement).matchesQualified(wordNs, "lvl")) continue;
            lvlElement.getAttribute(wordNs, "ilvl", lvlIdRef);
            TextString ilvlStr = lvlIdRef.detachText();
            // ilvl is parsed before the null check, so a lvl element needs this attribute.
            levelValue = ilvlStr.intValue();
            ParagraphProperties3 levelProps = new ParagraphProperties3();
            DocumentConverterUtil.convertNumberingLevel(doc, levelProps, lvlElement);
            numTable.setLevel(levelValue, levelProps);
            levelProps.release();
            if (ilvlStr == null) continue;
            ilvlStr.release();
        }
        lvlIdRef.release();
        if (wordNs != null) {
            wordNs.release();
        }
        instanceKey.release();
    }

    /**
     * Fills level properties from a w:lvl element, using the element's own namespace prefix to
     * match its children.
     */
    public static void convertNumberingLevel(DocumentEditor doc, ParagraphProperties3 levelProps, XmlElement lvlElement) {
        TextString wordNs = lvlElement.getPrefix();
        RecordRef attrRef = new RecordRef();
        XmlElement numFmtElement = DrawingUtils.findChoiceElement(lvlElement, "w:numFmt", "w14");
        if (numFmtElement != null) {
            numFmtElement.getAttribute(wordNs, "val", attrRef);
            TextString numFmtValue = attrRef.detachText();
            TextString formatCode = numFmtValue;
            // For a "custom" format, the format attribute replaces the value; the value text is
            // released only then, and otherwise it is the same object as formatCode and is
            // released once.
            if (BinaryIo.matchesText(numFmtValue, "custom") && numFmtElement.getAttribute(wordNs, "format", attrRef)) {
                formatCode = attrRef.detachText();
                if (numFmtValue != null) {
                    numFmtValue.release();
                }
            }
            ListNumberingType listFormat = DocumentConverterUtil.parseNumberFormat(formatCode);
            levelProps.setListType(listFormat);
            if (formatCode != null) {
                formatCode.release();
            }
        }
        ObjectVector children = lvlElement.getChildren();
        int childCount = BinaryIo.countOf((ObjectList)children);
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            XmlElement childElement = (XmlElement)BinaryIo.itemAt2(children, childIndex);
            if (((QualifiedName)childElement).matchesQualified(wordNs, "start")) {
                childElement.getAttribute(wordNs, "val", attrRef);
                TextString startText = attrRef.detachText();
                levelProps.setLevel(startText.intValue());
                if (startText == null) continue;
                startText.release();
                continue;
            }
            // numFmt was already handled before the loop.
            if (((QualifiedName)childElement).matchesQualified(wordNs, "numFmt")) continue;
            if (((QualifiedName)childElement).matchesQualified(wordNs, "lvlText")) {
                childElement.getAttribute(wordNs, "val", attrRef);
                TextString lvlText = attrRef.detachText();
                levelProps.setListInfo(lvlText);
                if (lvlText == null) continue;
                lvlText.release();
                continue;
            }
            if (((QualifiedName)childElement).matchesQualified(wordNs, "lvlJc")) {
                childElement.getAttribute(wordNs, "val", attrRef);
                TextString alignText = attrRef.detachText();
                FormatEnums.AlignmentType alignment = DocumentConverterUtil.parseAlignment(alignText);
                levelProps.setAlignment(alignment);
                if (alignText == null) continue;
                alignText.release();
                continue;
            }
            if (((QualifiedName)childElement).matchesQualified(wordNs, "pPr")) {
                XmlElement indElement = childElement.findChildNamespaced(wordNs, "ind", 0);
                if (indElement != null) {
                    if (indElement.getAttribute(wordNs, "left", attrRef)) {
                        TextString leftText = attrRef.detachText();
                        // Indents are in twentieths of a point and are cut to 16 bits before being
                        // divided by 1440; for example left="720" gives 0.5.
                        short leftRaw = (short)leftText.intValue();
                        double leftPt = (double)leftRaw / 1440.0;
                        levelProps.setSpaceAfter(leftPt);
                        if (leftText != null) {
                            leftText.release();
                        }
                    }
                    if (indElement.getAttribute(wordNs, "hanging", attrRef)) {
                        TextString hangingText = attrRef.detachText();
                        short hangingRaw = (short)hangingText.intValue();
                        double hangingPt = (double)hangingRaw / 1440.0;
                        // The hanging indent is stored negated, so hanging="360" becomes -0.25.
                        levelProps.setSpaceBefore(-hangingPt);
                        if (hangingText != null) {
                            hangingText.release();
                        }
                    }
                }
                XmlElement tabsElement = childElement.findChildNamespaced(wordNs, "tabs", 0);
                if (tabsElement != null) {
                    XmlElement tabElement = tabsElement.findChildNamespaced(wordNs, "tab", 0);
                    if (tabElement != null && tabElement.getAttribute(wordNs, "pos", attrRef)) {
                        TextString posText = attrRef.detachText();
                        short posRaw = (short)posText.intValue();
                        double posPt = (double)posRaw / 1440.0;
                        TabStopList2 tabList = levelProps.getOrCreateBulletInfo();
                        // Only the first w:tab is kept, and it replaces any existing stops.
                        tabList.clear();
                        tabList.addValue(posPt, PresentationTypes.TabStopType._tst_left, PresentationTypes.TabLeader._tslt_none);
                        if (posText != null) {
                            posText.release();
                        }
                    }
                }
                continue;
            }
            if (((QualifiedName)childElement).matchesQualified(wordNs, "rPr")) {
                RunProperties runProps = new RunProperties(null);
                runProps.parent = childElement;
                runProps.initialize(false);
                CharacterProperties2 charProps = new CharacterProperties2();
                DocumentConverterUtil.applyRunProperties(runProps, charProps);
                levelProps.setTabStops(charProps);
                charProps.release();
                runProps.release();
                continue;
            }
            if (((QualifiedName)childElement).matchesQualified(wordNs, "isLgl")) {
                levelProps.setKeepLines(true);
                continue;
            }
            if (((QualifiedName)childElement).matchesQualified(wordNs, "lvlRestart")) {
                childElement.getAttribute(wordNs, "val", attrRef);
                TextString restartText = attrRef.detachText();
                levelProps.setIndent(restartText.intValue());
                if (restartText == null) continue;
                restartText.release();
                continue;
            }
            if (((QualifiedName)childElement).matchesQualified(wordNs, "lvlPicBulletId")) {
                childElement.getAttribute(wordNs, "val", attrRef);
                TextString bulletIdStr = attrRef.detachText();
                NumberingRef bulletRef = doc.numbering.findStyle(bulletIdStr);
                // The picture bullet is set only when both the id text and the matching bullet
                // entry exist.
                if (bulletIdStr != null && bulletRef != null) {
                    CellRangeRef rangeRef = new CellRangeRef(doc, bulletRef.getSecond(), bulletRef.getThird());
                    levelProps.setTabStops(rangeRef);
                    rangeRef.release();
                }
                if (bulletIdStr == null) continue;
                bulletIdStr.release();
                continue;
            }
            // pStyle and any other unknown child are skipped; only suff reaches the code below.
            if (!((QualifiedName)childElement).matchesQualified(wordNs, "suff")) {
                if (!((QualifiedName)childElement).matchesQualified(wordNs, "pStyle")) continue;
                continue;
            }
            childElement.getAttribute(wordNs, "val", attrRef);
            TextString suffText = attrRef.detachText();
            DocFormatTypes.NumberingSuffix suffix = DocumentConverterUtil.parseSpacingChar(suffText);
            levelProps.setTabStyle(suffix);
            if (suffText == null) continue;
            suffText.release();
            continue;
        }
        attrRef.release();
        if (wordNs != null) {
            wordNs.release();
        }
    }

    public static void applyShapeTransform(ShapeWrapper drawingNode, XmlElement styleElement, ShapeNode3 targetShapeNode) {
        int rotIndex;
        XmlElement anchorNode;
        XmlElement targetElement = drawingNode.node;
        if (((QualifiedName)drawingNode.node).equalsName("w:drawing")) {
            if (((anchorNode = drawingNode.getAnchorNode()) != null ? anchorNode : drawingNode.getInlineNode()) != null) {
                XmlElement shapeProps = drawingNode.getShapeProps();
                if (shapeProps != null) {
                    XmlElement xfrmElement = shapeProps.findChild("a:xfrm", 0);
                    if (xfrmElement != null) {
                        // A missing "rot" attribute reports -1, which is mapped to zero rotation;
                        // the value used is the attribute's index, not its parsed text.
                        rotIndex = xfrmElement.getAttributeIndex("rot");
                        // rot is in 60000ths of a degree; converted to radians
                        double rotValue = (rotIndex = -1 == rotIndex ? 0 : rotIndex) / 60000.0 * 1.0 / 360.0 * 6.28318530717958;
                        targetShapeNode.applyRotation(rotValue);
                        boolean flipH = xfrmElement.getBooleanAttribute("flipH", false);
                        boolean flipV = xfrmElement.getBooleanAttribute("flipV", false);
                        targetShapeNode.setFlipHorizontal(flipH);
                        targetShapeNode.setFlipVertical(flipV);
                    }
                }
            }
        } else {
            TextString styleAttr = styleElement.getAttributeValue("style");
            if (styleAttr != null) {
                TextString flipValue = ShapeFactory.getStyleValue(new TextString("flip"), styleAttr);
                if (flipValue != null) {
                    if (BinaryIo.matchesText(flipValue, "x")) {
                        targetShapeNode.setFlipHorizontal(true);
                    } else if (BinaryIo.matchesText(flipValue, "y")) {
                        targetShapeNode.setFlipVertical(true);
                    } else if (BinaryIo.matchesText(flipValue, "xy") || BinaryIo.matchesText(flipValue, "yx") || BinaryIo.matchesText(flipValue, "x y") || BinaryIo.matchesText(flipValue, "y x")) {
                        targetShapeNode.setFlipHorizontal(true);
                        targetShapeNode.setFlipVertical(true);
                    }
                    if (flipValue != null) {
                        flipValue.release();
                    }
                }
                TextString rotationValue = ShapeFactory.getStyleValue(new TextString("rotation"), styleAttr);
                if (rotationValue != null) {
                    double rotDeg = rotationValue.doubleValue();
                    // A VML rotation ending in "fd" is in 60000ths of a degree, so "5400000fd"
                    // becomes 90 degrees; a plain number such as "45" is taken as degrees.
                    rotIndex = BinaryIo.indexOfFromSecond(rotationValue, new TextString("fd"));
                    if (rotIndex != -1) {
                        rotDeg /= 60000.0;
                    }
                    // Degrees to radians: 1/360 of a full turn of 2π, so 180 degrees gives about
                    // 3.1416.
                    double rotRadians = rotDeg * 1.0 / 360.0 * 6.28318530717958;
                    targetShapeNode.applyRotation(rotRadians);
                    if (rotationValue != null) {
                        rotationValue.release();
                    }
                }
                if (styleAttr != null) {
                    styleAttr.release();
                }
            }
        }
        // The wrapper is repointed to the element found at the start, after both branches have
        // read what they need from the original node.
        drawingNode.node = targetElement;
    }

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
      if (extent != null) {
        com.valroro.o2.xml.RecordRef attrRef = new com.valroro.o2.xml.RecordRef();

        extent.getAttribute("cx", attrRef);
        com.valroro.collect.TextString cxStr = attrRef.detachText();

        extent.getAttribute("cy", attrRef);
        com.valroro.collect.TextString cyStr = attrRef.detachText();

        // EMU values are divided by 914400 to get inches, e.g. cx=1828800 gives 2.0; the width
        // goes to setLeft and the height to setTop as the code stands.
        double cx = cxStr.intValue() / 914400.0;
        double cy = cyStr.intValue() / 914400.0;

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
      wrapper.readSize(w, h);

      short twipW = ShapeFactory.toTwips(w.getValue());
      short twipH = ShapeFactory.toTwips(h.getValue());
      // Twips are divided by 1440 to get inches, e.g. 2880 twips gives 2.0. toTwips returns a
      // short, so converted sizes are limited to the short range.
      bl.setLeft(twipW / 1440.0);
      bl.setTop(twipH / 1440.0);
    }
  }

  // -----------------------------------------------------------------------
  //  applyZOrder
  // -----------------------------------------------------------------------

  public static void applyZOrder(ShapeWrapper wrapper, SequenceField seq) {
    if (wrapper.node != null) {
      boolean isBehind = false;
      int zOrder = 0;
      com.valroro.o2.xml.RecordRef attrRef = new com.valroro.o2.xml.RecordRef();

      // Anchor element that replaces the wrapper's node at the end
      com.valroro.o2.xml.XmlElement anchorNode = wrapper.node;

      // The cast to QualifiedName assumes the node object also implements that type; the w:drawing
      // test selects the OOXML path, anything else is treated as a VML shape.
      if (((com.valroro.o2.xml.QualifiedName) wrapper.node).equalsName("w:drawing")) {
        // w:drawing path: look in the anchor node for behindDoc and relativeHeight
        if (wrapper.getAnchorNode() != null) {
          com.valroro.o2.xml.XmlElement anchor = wrapper.getAnchorNode();
          if (anchor != null) {
            anchor.getAttribute("behindDoc", attrRef);
            com.valroro.collect.TextString behindDoc = attrRef.detachText();
            // Any non-zero integer in behindDoc counts as behind; a shape marked behind also sets
            // the flags on both the shape node and the floating object below.
            isBehind = behindDoc.intValue() != 0;
            if (behindDoc != null) behindDoc.release();

            anchor.getAttribute("relativeHeight", attrRef);
            com.valroro.collect.TextString relativeHeight = attrRef.detachText();
            zOrder = relativeHeight.intValue();
            if (relativeHeight != null) relativeHeight.release();
          }
        }
      } else {
        // VML shape path: look in style attribute for z-index
        com.valroro.o2.xml.XmlElement shapeNode = wrapper.getVmlShape();
        if (shapeNode != null) {
          shapeNode.getAttribute("style", attrRef);
          com.valroro.collect.TextString style = attrRef.detachText();

          if (style != null) {
            com.valroro.collect.TextString zValue =
                ShapeFactory.getStyleValue(new com.valroro.collect.TextString("z-index"), style);
            if (zValue != null && !BinaryIo.matchesText(zValue,"auto")) {
              int zi = zValue.intValue();
              if (zi < 0) {
                // negative z-index: behind, shifted by MAX_VALUE
                isBehind = true;
                // Adding Integer.MAX_VALUE maps any negative z-index to a non-negative order that
                // still keeps relative ranking, e.g. -1 becomes 2147483646 and -5 becomes
                // 2147483642; deeper negatives stay lower. Values are int, so no overflow occurs
                // for negatives.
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
      FloatingShape floating = seq.getSequence();
      ShapeNode3 sn = floating.getShape();
      sn.setZOrder(zOrder);
      seq.setNumber(zOrder);
      if (isBehind) {
        sn.setLocked(true);
        floating.setLockedQuiet(true);
      }

      attrRef.release();
      // The wrapper's node is replaced only after all reads above, because getAnchorNode and
      // getShapeElement resolve from the current node; moving this earlier would make the
      // w:drawing check and lookups run on the anchor element instead.
      wrapper.node = anchorNode;
    }
  }

  // -----------------------------------------------------------------------
  //  applyLineEndpoints
  // -----------------------------------------------------------------------

  public static void applyLineEndpoints(ShapeWrapper wrapper, LineShape line) {
    if (wrapper.node != null) {
      com.valroro.o2.xml.XmlElement shapeNode = wrapper.getVmlShape();
      if (shapeNode == null) return;

      // Only straight connectors get a path; other connector types leave the line untouched.
      if (PresentationTypes.ConnectorType._ct_straight != line.getTextType()) return;

      // Get or create the path point on the line shape
      Path2 path = line.addPathPoint();

      com.valroro.collect.ObjectVector coords = BinaryIo.createCleared();

      // from point
      double fromX = 0, fromY = 0;
      com.valroro.collect.TextString fromStr = shapeNode.getAttributeValue("from");
      if (fromStr != null) {
        BinaryIo.splitIntoList(fromStr, ',', coords);
        com.valroro.collect.TextString fx = (com.valroro.collect.TextString) BinaryIo.itemAt2(coords, 0);
        com.valroro.collect.TextString fy = (com.valroro.collect.TextString) BinaryIo.itemAt2(coords, 1);
        if (fx != null) fromX = DrawingUtils.parseLength(fx);
        if (fy != null) fromY = DrawingUtils.parseLength(fy);
        if (fx != null) fx.release();
        if (fy != null) fy.release();
        if (fromStr != null) fromStr.release();
        // The shared list is emptied after the from point so the to point's tokens land at indexes
        // 0 and 1.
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

      // from and to coordinates are divided by 72, so point values become inches, e.g. 144 gives
      // 2.0.
      double from_x = fromX / 72.0;
      double from_y = fromY / 72.0;
      double to_x = toX / 72.0;
      double to_y = toY / 72.0;

      double x = line.getX();
      double y = line.getY();

      // A line with zero width and height has no size yet, so its bounds are built from its
      // endpoints; inside a Group, the group's bounds origin is added so the bounds are absolute.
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
        // Width and height are read again because setBoundsAbsolute changes them, and the
        // normalization below needs the new values.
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

      BinaryIo.clearAll(coords);
      if (coords != null) coords.release();
    }
  }

  // -----------------------------------------------------------------------
  //  applyBounds
  // -----------------------------------------------------------------------

  public static void applyBounds(ShapeWrapper wrapper, Group group) {
    // The wrapper's own coordinates are used only when group bounds could not be applied.
    if (!applyGroupBounds(group, wrapper)) {
      // fall back to the coordinates read from the wrapper
      com.valroro.collect.DoubleHolder width = new com.valroro.collect.DoubleHolder(0.0);
      com.valroro.collect.DoubleHolder height = new com.valroro.collect.DoubleHolder(0.0);
      com.valroro.collect.DoubleHolder sideX = new com.valroro.collect.DoubleHolder(0.0);
      com.valroro.collect.DoubleHolder sideY = new com.valroro.collect.DoubleHolder(0.0);
      wrapper.readCoordinates(width, height, sideX, sideY);

      // A zero width or height falls back to 1000 EMU so the group never gets an empty extent.
      if (0.0 == width.getValue()) width.setValue(1000.0);
      if (0.0 == height.getValue()) height.setValue(1000.0);

      double sx = sideX.getValue();
      double sy = sideY.getValue();
      double w = width.getValue();
      double h = height.getValue();
      // Origin and far corner are both in inches, e.g. sx=914400 and w=914400 give origin 1.0 and
      // extent 2.0.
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
        com.valroro.o2.xml.XmlElement shapeNode = wrapper.getVmlShape();
        if (shapeNode != null) {
          shapeNode.getAttribute("style", attrRef);
          com.valroro.collect.TextString style = attrRef.detachText();
          if (style != null) {
            com.valroro.collect.TextString zValue =
                ShapeFactory.getStyleValue(new com.valroro.collect.TextString("z-index"), style);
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

            // A topAndBottom wrap leaves the side as _dwtt_none, while every other type, including
            // an unknown or missing type, reads the side attribute.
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
    // Outputs are written even when the node is null, so callers always get _wt_none, _dwtt_none
    // and false as defaults.
    if (wrap != null) wrap.setWrapType(wrapType);
    if (side != null) side.setWrapType(sideAlign);
    if (behind != null) behind.setValue(isBehind);
  }

  // -----------------------------------------------------------------------
  //  applyFill
  // -----------------------------------------------------------------------

  public static void applyFill(SectionHolder container, Shape graphic, ShapeWrapper wrapper, RangeSerializer fileStorage) {
    if (wrapper.node != null) {
      // fill of non-drawing element (VML or default)
      if (!((com.valroro.o2.xml.QualifiedName) wrapper.node).equalsName("w:drawing")) {
        // Both are evaluated before the shape attributes are read; noFill blocks every v:fill
        // path, and a fill already set by the style stops the gradient and pattern paths from
        // overriding it.
        boolean noFill = applyNoFill(graphic, wrapper);
        boolean hasFill = applyFillStyle(container, graphic, wrapper);

        com.valroro.o2.xml.XmlElement shapeNode = wrapper.getVmlShape();
        if (shapeNode != null) {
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

              // The v:fill color has priority; the shape's fillcolor is used only when color is
              // missing. -256 is the fallback for unparsable or missing colors.
              com.valroro.collect.TextString colorOrFill = color;
              if (color == null) {
                colorOrFill = fillColor;
              }

              int intColor1 = DrawingUtils.parseColor(colorOrFill, -256);
              int intColor2 = DrawingUtils.parseColor(color2, -256);

              // A solid fill always replaces an earlier fill, unlike gradient and pattern which
              // apply only when no fill is set yet.
              if (BinaryIo.matchesText(fillType,"solid")) {
                fill.setFillTypeRaw(PresentationTypes.FillType._ft_solid);
                fill.setColor(intColor1);
                hasFill = true;
              } else if (BinaryIo.matchesText(fillType,"gradient")
                  || BinaryIo.matchesText(fillType,"gradientRadial")) {
                if (!hasFill) {
                  fill.setFillTypeRaw(PresentationTypes.FillType._ft_gradient);
                  GradientFill gradFill = fill.ensureGradient();
                  if (BinaryIo.matchesText(fillType,"gradient")) {
                    gradFill.setSpreadMethodRaw(PresentationTypes.GradientStyle._gs_linear);
                    // Without an angle the gradient uses -180 degrees; a focus of exactly 1.0
                    // offsets the negated angle by 90 degrees, anything else by 270.
                    double angleDegrees = -180.0;
                    if (angle != null) {
                      angleDegrees = angle.doubleValue();
                    }
                    if (!BinaryIo.isBlank(focus) && parseDimension(focus) == 1.0) {
                      gradFill.setAngle(com.valroro.o2.xml.Angles.offsetAngle(-angleDegrees, 90.0, false));
                    } else {
                      gradFill.setAngle(com.valroro.o2.xml.Angles.offsetAngle(-angleDegrees, 270.0, false));
                    }
                  } else {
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
                  gradFill.addStop(1.0, intColor2);

                  // more gradient colors
                  if (!BinaryIo.isBlank(colorsStr)) {
                    appendTokens(gradFill, colorsStr);
                  }

                  // spherical gradient orientation
                  PresentationTypes.TextPosition origin = PresentationTypes.TextPosition._gdt_lower_right;
                  if (!BinaryIo.isBlank(focusPos)) {
                    com.valroro.collect.DoubleHolder f1 = new com.valroro.collect.DoubleHolder(0.0);
                    com.valroro.collect.DoubleHolder f2 = new com.valroro.collect.DoubleHolder(0.0);
                    parseNumberPair(focusPos, f1, f2);

                    // Only exact focusposition pairs change the origin; any other pair keeps
                    // _gdt_lower_right.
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
                  // The first color goes to setAlpha and the second to setColor, as the pattern
                  // setters are called here.
                  pattern.setAlpha(intColor1);
                  pattern.setColor(intColor2);
                  if (!BinaryIo.isBlank(relId)) {
                    com.valroro.o2.xml.ScaledItem patternImg = new com.valroro.o2.xml.ScaledItem();
                    setImageByRelId(patternImg, relId, container, fileStorage);
                    pattern.setTexture(patternImg);
                    patternImg.release();
                  }
                  hasFill = true;
                }
              } else if (fillType == null && fillColor != null) {
                fill.setFillTypeRaw(PresentationTypes.FillType._ft_solid);
                fill.setColor(intColor1);
                hasFill = true;
              }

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

          // An image is considered only when no fill was set; a v:imagedata with a blank r:id
          // still counts as filled, so the fillcolor fallback below is skipped.
          if (!hasFill) {
            com.valroro.o2.xml.XmlElement imageNode = shapeNode.findChild("v:imagedata", 0);
            if (imageNode != null) {
              // relationship id of the image
              com.valroro.collect.TextString relId = imageNode.getAttributeValue("r:id");
              if (!BinaryIo.isBlank(relId)) {
                com.valroro.o2.xml.ScaledItem image = new com.valroro.o2.xml.ScaledItem();
                setImageByRelId(image, relId, container, fileStorage);
                if (fill == null) {
                  fill = graphic.ensureFill();
                }
                fill.setImage(image);
                image.release();
                if (relId != null) relId.release();

                com.valroro.collect.TextString gain = imageNode.getAttributeValue("gain");
                com.valroro.collect.TextString black = imageNode.getAttributeValue("blacklevel");
                // The recolor effect is applied only for this exact pair of gain and blacklevel
                // strings.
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
                hasFill = true;
              }
            }
          }

          if (!noFill && !hasFill && fillColor != null) {
            com.valroro.o2.xml.RecordRef colorRef = new com.valroro.o2.xml.RecordRef();
            com.valroro.o2.xml.RecordRef opacityRef = new com.valroro.o2.xml.RecordRef();
            // fillcolor may hold a color and an opacity separated by a space; only the color part
            // is used.
            BinaryIo.splitAtChar(fillColor, ' ', colorRef, opacityRef);
            com.valroro.collect.EditableString color = (com.valroro.collect.EditableString) colorRef.takeRecord();
            com.valroro.collect.EditableString opacity = (com.valroro.collect.EditableString) opacityRef.takeRecord();
            int intColor = DrawingUtils.parseColor(color, -256);
            if (color != null) color.release();
            if (opacity != null) opacity.release();
            // opacity is not applied
            graphic.setFillColor(intColor);
          }
          // Unless filled is "f", an empty fill type is forced to white via color -1.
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
    LayoutNode doc = (LayoutNode) dco.getStaff();
    if (doc != null) {
      // A new ListLevelState replaces any existing one before the revision's data is read into it;
      // with no owner document nothing changes.
      dco.primaryBody = new ListLevelState();
      readCommentReference(doc, dco.primaryBody, revision);
    }
  }

  public static void applyShapeInfoToBlock(Revision revision, OutlinedShape eoe) {
    LayoutNode doc = (LayoutNode) eoe.getStaff();
    if (doc != null) {
      eoe.secondaryBody = new ListLevelState();
      readCommentReference(doc, eoe.secondaryBody, revision);
    }
  }

  public static void applyChildren(TextItem bracketedSpan, CharacterProperties2 prop) {
    if (bracketedSpan != null) {
      // Run properties are taken from the span's owner; nothing is applied when the span or its
      // properties are null.
      RunProperties attr = bracketedSpan.owner.getProps();
      if (attr != null) {
        applyRunProperties(attr, prop);
      }
    }
  }

    /**
     * Copies run formatting from runProps onto charProps. A property is applied only when its has*
     * holder came back true, so anything the run leaves unset keeps whatever charProps already
     * held. Every TextString obtained here is released at the end of the method.
     */
    public static void applyRunProperties(RunProperties runProps, CharacterProperties2 charProps) {
        TextString fontName = runProps.getFontName();
        boolean isBoldFallback = runProps.isThemeMinor();
        boolean isItalicFallback = runProps.isThemeMajor();

        BooleanHolder hasSize = new BooleanHolder(false);
        double fontSize = runProps.getFontSize(hasSize);
        BooleanHolder hasBold = new BooleanHolder(false);
        boolean isBold = runProps.isBold(hasBold);
        BooleanHolder hasItalic = new BooleanHolder(false);
        boolean isItalic = runProps.isItalic(hasItalic);
        BooleanHolder hasUnderline = new BooleanHolder(false);
        int underlineCode = runProps.getUnderline(hasUnderline);
        TextString colorName = runProps.getUnderlineColor();
        TextString shadingName = runProps.getColor();
        TextString highlightName = runProps.getHighlight();
        BooleanHolder hasVertAlign = new BooleanHolder(false);
        int vertAlignCode = runProps.getVertAlign(hasVertAlign);
        BooleanHolder hasStrike = new BooleanHolder(false);
        boolean isStrike = runProps.isStrike(hasStrike);
        BooleanHolder hasDoubleStrike = new BooleanHolder(false);
        boolean isDoubleStrike = runProps.isDoubleStrike(hasDoubleStrike);
        BooleanHolder hasCaps = new BooleanHolder(false);
        boolean isCaps = runProps.isCaps(hasCaps);
        BooleanHolder hasSmallCaps = new BooleanHolder(false);
        boolean isSmallCaps = runProps.isSmallCaps(hasSmallCaps);
        BooleanHolder hasVanish = new BooleanHolder(false);
        boolean isVanish = runProps.isVanish(hasVanish);

        BooleanHolder hasBorder = new BooleanHolder(false);
        BorderProperties border = runProps.getBorder(hasBorder);
        charProps.replaceHighlight(fontName);
        charProps.setVanishFlag(isBoldFallback);
        charProps.setWebHidden(isItalicFallback);
        if (hasSize.getValue()) {
            // A missing or non-positive size falls back to 11 pt
            if (!(fontSize > 0))
                fontSize = 11;
            charProps.setCharScale(fontSize, 1);
        }
        if (hasBold.getValue())
            charProps.setBoldFlag(isBold);
        if (hasItalic.getValue())
            charProps.setItalicFlag(isItalic);
        if (hasUnderline.getValue()) {
            // The underline colour is applied only together with an underline type. A colour
            // without an underline is ignored.
            charProps.applyUnderlineType(toBorderStyle(underlineCode));
            if (colorName != null)
                charProps.setShadingColor(DrawingUtils.parseColor(colorName, 0xFF));
        }
        if (shadingName != null)
            charProps.setSolidFill(DrawingUtils.parseColor(shadingName, 0xFF));
        // An explicit highlight wins. Otherwise a cleared shading may supply the colour, and the
        // holder keeps 0xFFFFFF00 if clearShading leaves it unchanged.
        if (highlightName != null) {
            charProps.setUnderlineColor(DrawingUtils.parseColor(highlightName, 0xFFFFFF00));
        } else {
            IntHolder shadingColor = new IntHolder(0xFFFFFF00);
            if (runProps.clearShading(shadingColor)) {
                charProps.setUnderlineColor(shadingColor.getValue());
            }
        }
        if (hasVertAlign.getValue()) {
            charProps.applyVerticalAlign(DocumentConverterUtil.verticalAlignFromCode(vertAlignCode));
        }
        if (hasStrike.getValue()) {
            charProps.setSingleStrikeFlag(isStrike);
        }
        if (hasDoubleStrike.getValue()) {
            charProps.setDoubleStrike(isDoubleStrike);
        }
        if (hasCaps.getValue())
            charProps.setAllCaps(isCaps);
        if (hasSmallCaps.getValue())
            charProps.setSmallCaps(isSmallCaps);
        if (hasVanish.getValue())
            charProps.setOutlineFlag(isVanish);
        if (hasBorder.getValue()) {
            // The Border is built against charProps, and its size is passed with a scale of 0.125
            // and its space with a scale of 1.
            Border charBorder = new Border(charProps);
            Border namedBorder = createBorder(charProps, border);
            if (namedBorder != null) {
                charBorder.setStyle(namedBorder.getStyle());
                namedBorder.release();
            }
            ColorValue fillColor = new ColorValue();
            fillColor.setValue(DrawingUtils.parseColor(border.getColor(), 0xFF));
            charBorder.setColor2(fillColor);
            charBorder.setShadow(border.isShadow());
            charBorder.setSize(border.getSize(), 0.125);
            charBorder.setSpace(border.getSpace(), 1);
            charProps.setBorder(charBorder);
            // The local references are dropped once they have been handed to charProps and
            // charBorder.
            fillColor.release();
            charBorder.release();
        }

        // Release values as needed
        if (fontName != null)
            fontName.release();
        if (colorName != null)
            colorName.release();
        if (shadingName != null)
            shadingName.release();
        if (highlightName != null)
            highlightName.release();
    }

    /**
     * Has no effect when the style carries no table properties.
     */
    public static void applyParagraphTableProperties(DocxStyle style, DrawingAnchor anchor) {
        TableProperties tableProps = style.getTableProperties();
        if (tableProps != null) {
            applyTableProperties(tableProps, anchor);
        }
    }

    /**
     * Has no effect when the style carries no run properties.
     */
    public static void applyParagraphRunProperties(DocxStyle style, CharacterProperties2 charProps) {
        RunProperties runProps = style.getRunProperties();
        if (runProps != null) {
            applyRunProperties(runProps, charProps);
        }
    }

    /**
     * Maps a table's tblPr onto a DrawingAnchor. Width, spacing, margins, look, band sizes, style,
     * layout, position, borders and shading are each applied only when their element is present.
     */
    public static void applyTableProperties(TableProperties tableProps, DrawingAnchor anchor) {
        XmlElement tableElement = tableProps.parent;
        TextString tableNamespace = tableElement.getPrefix();
        TableWidth tablePrWidth = tableProps.getTableWidth();
        if (tablePrWidth != null) {
            // The table width and the cell spacing are kept on the anchor as size specs.
            anchor.setTextBody(tablePrWidth.toPrWidth());
        }
        TableWidth cellSpacingWidth = tableProps.getCellSpacing();
        if (cellSpacingWidth != null) {
            anchor.setCaption(cellSpacingWidth.toPrWidth());
        }
        CellMargins cellMargins = tableProps.getCellMargins();
        // Only the sides that are present are set, and the other sides keep the CellSpacing
        // defaults.
        if (cellMargins != null) {
            CellSpacing tableSpacing = new CellSpacing();
            TableWidth topWidth = cellMargins.getTop();
            if (topWidth != null) {
                tableSpacing.setTopSpacing(topWidth.toPrWidth());
            }
            TableWidth leftWidth = cellMargins.getLeft();
            if (leftWidth != null) {
                tableSpacing.setLeftSpacing(leftWidth.toPrWidth());
            }
            TableWidth bottomWidth = cellMargins.getBottom();
            if (bottomWidth != null) {
                tableSpacing.setBottomSpacing(bottomWidth.toPrWidth());
            }
            TableWidth rightWidth = cellMargins.getRight();
            if (rightWidth != null) {
                tableSpacing.setRightSpacing(rightWidth.toPrWidth());
            }
            anchor.setFill(tableSpacing);
        }
        TableLook tableLook = tableProps.getLook();
        if (tableLook != null) {
            anchor.setOutline(tableLook.toTableLook());
        }
        // Band sizes default to 1 when w:val is missing.
        XmlElement rowBandSizeElement = tableElement.findChildNamespaced(tableNamespace, "tblStyleRowBandSize", 0);
        if (rowBandSizeElement != null) {
            anchor.setZIndex(DrawingUtils.getIntAttribute(rowBandSizeElement, "w:val", 1));
        }
        XmlElement colBandSizeElement = tableElement.findChildNamespaced(tableNamespace, "tblStyleColBandSize", 0);
        if (colBandSizeElement != null) {
            anchor.setGroupId(DrawingUtils.getIntAttribute(colBandSizeElement, "w:val", 1));
        }
        XmlElement tableStyleElement = tableElement.findChildNamespaced(tableNamespace, "tblStyle", 0);
        if (tableStyleElement != null) {
            TextString styleName = tableStyleElement.getAttributeValue("w:val");
            anchor.setAltText(styleName);
            // The style name is resolved to a Style only when the anchor's owner is a Table whose
            // parent container is a LayoutNode. Otherwise only the alt text is set.
            RefCounted owner = anchor.getOperand();
            if (owner instanceof Table) {
                TextDocument parentContainer = ((Table)owner).getStaff();
                if (parentContainer instanceof LayoutNode) {
                    Style style = findByName((LayoutNode)parentContainer, styleName);
                    if (style != null) {
                        ((PairedTokenRecord) anchor).setRightOperand(style);
                    }
                }
            }
            // getAttributeValue may return null when w:val is missing, so the release is guarded.
            if (styleName != null)
                styleName.release();
        }
        XmlElement tableLayoutElement = tableElement.findChildNamespaced(tableNamespace, "tblLayout", 0);
        if (tableLayoutElement != null) {
            TextString layoutValue = tableLayoutElement.getAttributeValue("w:type");
            anchor.setLayoutType(ShapeFactory.parseLayoutType(layoutValue));
            if (layoutValue != null)
                layoutValue.release();
        }
        XmlElement tablePositionPrElement = tableElement.findChildNamespaced(tableNamespace, "tblpPr", 0);
        // Locking is decided only by whether tblpPr is present. This always replaces the value set
        // from tblLook above, so any step that reads isLocked must come after this line.
        anchor.setLocked(tablePositionPrElement != null);
        // A table without tblpPr is positioned in line. Every position field is reset here so that
        // an anchor passed in a second time keeps no offsets or alignment from an earlier call.
        if (anchor.isLocked() == false) {
            anchor.setBehindText(false);
            anchor.setLeftOffset(0);
            anchor.setRightOffset(0);
            anchor.setTopOffset(0);
            anchor.setBottomOffset(0);
            anchor.setVerticalRelativeTo(_dtp_vert_position_paragraph);
            anchor.setVerticalAlignment(_dtp_vert_position_none);
            anchor.setHeight(0);
            anchor.setHorizontalRelativeTo(_dtp_horz_position_column);
            anchor.setHorizontalAlignment(_dtp_horz_position_left);
            anchor.setWidth(0);
            XmlElement jcElement = tableElement.findChildNamespaced(tableNamespace, "jc", 0);
            if (jcElement != null) {
                TextString val = jcElement.getAttributeValue(tableNamespace, "val");
                DocFormatTypes.HorizontalPositionAlignment horizontalAlignType;
                if (BinaryIo.matchesText(val, "right")) {
                    horizontalAlignType = _dtp_horz_position_right;
                    anchor.setHorizontalAlignment(horizontalAlignType);
                } else if (BinaryIo.matchesText(val, "center")) {
                    horizontalAlignType = _dtp_horz_position_center;
                    anchor.setHorizontalAlignment(horizontalAlignType);
                }
                if (val != null)
                    val.release();
            }
            // The indent is read only while the alignment is still left, that is, when jc was
            // absent or said neither "right" nor "center".
            if (anchor.getHorizontalAlignment() == _dtp_horz_position_left) {
                XmlElement tblIndElement = tableElement.findChildNamespaced(tableNamespace, "tblInd", 0);
                if (tblIndElement != null) {
                    // The value passes through a (short) cast before it is divided, so values
                    // outside -32768..32767 wrap. For example, 720 twips becomes 0.5 inch.
                    int indA = tblIndElement.getAttributeIndex(tableNamespace, "w");
                    if (indA != -1) {
                        // Twips to inches (1440 twips per inch)
                        anchor.setWidth((short)indA / 1440.0);
                    }
                }
            }
        } else {
            TextString tableXSpec = tablePositionPrElement.getAttributeValue(tableNamespace, "tblpXSpec");
            anchor.setHorizontalAlignment(BinaryIo.matchesText(tableXSpec, "left") ? _dtp_horz_position_left :
                    BinaryIo.matchesText(tableXSpec, "right") ? _dtp_horz_position_right :
                            BinaryIo.matchesText(tableXSpec, "center") ? _dtp_horz_position_center :
                                    BinaryIo.matchesText(tableXSpec, "inside") ? _dtp_horz_position_inside :
                                            BinaryIo.matchesText(tableXSpec, "outside") ? _dtp_horz_position_outside :
                                                    _dtp_horz_position_none
            );
            if (tableXSpec != null)
                tableXSpec.release();
            anchor.setWidth(0);
            // The explicit tblpX offset is used only when tblpXSpec matched none of the named
            // alignments. A named alignment leaves the width at 0.
            if (anchor.getHorizontalAlignment() == _dtp_horz_position_none) {
                int xTwips = tablePositionPrElement.getAttributeIndex(tableNamespace, "tblpX");
                if (xTwips != -1) {
                    // For example, 2880 twips becomes 2.0.
                    anchor.setWidth((short)xTwips / 1440.0);
                }
            }
            TextString horizontalPositionRelativeTo = tablePositionPrElement.getAttributeValue(tableNamespace, "horzAnchor");
            // Unmatched or absent horzAnchor falls back to column.
            anchor.setHorizontalRelativeTo(BinaryIo.matchesText(horizontalPositionRelativeTo, "margin") ? _dtp_horz_position_margin :
                    BinaryIo.matchesText(horizontalPositionRelativeTo, "page") ? _dtp_horz_position_page :
                            _dtp_horz_position_column);
            if (horizontalPositionRelativeTo != null)
                horizontalPositionRelativeTo.release();
            TextString tableYSpec = tablePositionPrElement.getAttributeValue(tableNamespace, "tblpYSpec");
            anchor.setVerticalAlignment(BinaryIo.matchesText(tableYSpec, "top") ? _dtp_vert_position_top :
                    BinaryIo.matchesText(tableYSpec, "bottom") ? _dtp_vert_position_bottom :
                            BinaryIo.matchesText(tableYSpec, "center") ? _dtp_vert_position_center :
                                    BinaryIo.matchesText(tableYSpec, "inside") ? _dtp_vert_position_inside :
                                            BinaryIo.matchesText(tableYSpec, "outside") ? _dtp_vert_position_outside :
                                                    BinaryIo.matchesText(tableYSpec, "inline") ? _dtp_vert_position_inline :
                                                            _dtp_vert_position_none
            );
            if (tableYSpec != null)
                tableYSpec.release();
            anchor.setHeight(0);
            // As with the horizontal case, tblpY is consulted only when tblpYSpec matched no named
            // alignment.
            if (anchor.getVerticalAlignment() == _dtp_vert_position_none) {
                int yTwips = tablePositionPrElement.getAttributeIndex(tableNamespace, "tblpY");
                if (yTwips != -1) {
                    anchor.setHeight((short)yTwips / 1440.0);
                }
            }
            TextString verticalPositionRelativeTo = tablePositionPrElement.getAttributeValue(tableNamespace, "vertAnchor");
            // Unmatched or absent vertAnchor falls back to margin, while "text" maps to paragraph.
            // This differs from the horizontal fallback, which is column.
            anchor.setVerticalRelativeTo(BinaryIo.matchesText(verticalPositionRelativeTo, "page") ? _dtp_vert_position_page :
                    BinaryIo.matchesText(verticalPositionRelativeTo, "text") ? _dtp_vert_position_paragraph :
                            _dtp_vert_position_margin);
            if (verticalPositionRelativeTo != null)
                verticalPositionRelativeTo.release();

            // Each distance-from-text value is optional. A missing attribute keeps the offset set
            // before this point.
            int leftFromTextA = tablePositionPrElement.getAttributeIndex(tableNamespace, "leftFromText");
            if (leftFromTextA != -1) {
                anchor.setLeftOffset((short)leftFromTextA / 1440.0);
            }
            int rightFromTextA = tablePositionPrElement.getAttributeIndex(tableNamespace, "rightFromText");
            if (rightFromTextA != -1) {
                anchor.setRightOffset((short)rightFromTextA / 1440.0);
            }
            int topFromTextA = tablePositionPrElement.getAttributeIndex(tableNamespace, "topFromText");
            if (topFromTextA != -1) {
                anchor.setTopOffset((short)topFromTextA / 1440.0);
            }
            int bottomFromTextA = tablePositionPrElement.getAttributeIndex(tableNamespace, "bottomFromText");
            if (bottomFromTextA != -1) {
                anchor.setBottomOffset((short)bottomFromTextA / 1440.0);
            }
            // A floating table is marked behind text by default. Only an explicit tblOverlap of
            // "never" clears this.
            anchor.setBehindText(true);
            XmlElement tblOverlapElement = tableElement.findChildNamespaced(tableNamespace, "tblOverlap", 0);
            if (tblOverlapElement != null) {
                TextString val = tblOverlapElement.getAttributeValue(tableNamespace, "val");
                if (BinaryIo.matchesText(val, "never")) {
                    anchor.setBehindText(false);
                }
                if (val != null)
                    val.release();
            }
        }
        // The inside borders are stored through the link setters: insideH goes to setLeftLink and
        // insideV goes to setRightLink. Each Border and BorderProperties is released right after
        // it is handed to borderStyle.
        XmlElement tblBordersElement = tableElement.findChildNamespaced(tableNamespace, "tblBorders", 0);
        if (tblBordersElement != null) {
            BorderStyle borderStyle = new BorderStyle();
            XmlElement topElement = tblBordersElement.findChildNamespaced(tableNamespace, "top", 0);
            if (topElement != null) {
                BorderProperties borderProperties = new BorderProperties(tableNamespace, topElement);
                borderProperties.load();
                // createBorder may return null, which is why the release below is guarded.
                Border topBorder = createBorder(borderStyle, borderProperties);
                borderStyle.setTopBorder(topBorder);
                if (topBorder != null)
                    topBorder.release();
                borderProperties.release();
            }
            XmlElement leftElement = tblBordersElement.findChildNamespaced(tableNamespace, "left", 0);
            if (leftElement != null) {
                BorderProperties borderProperties = new BorderProperties(tableNamespace, leftElement);
                borderProperties.load();
                Border leftBorder = createBorder(borderStyle, borderProperties);
                borderStyle.setLeftBorder(leftBorder);
                if (leftBorder != null)
                    leftBorder.release();
                borderProperties.release();
            }
            XmlElement bottomElement = tblBordersElement.findChildNamespaced(tableNamespace, "bottom", 0);
            if (bottomElement != null) {
                BorderProperties borderProperties = new BorderProperties(tableNamespace, bottomElement);
                borderProperties.load();
                Border bottomBorder = createBorder(borderStyle, borderProperties);
                borderStyle.setBottomBorder(bottomBorder);
                if (bottomBorder != null)
                    bottomBorder.release();
                borderProperties.release();
            }
            XmlElement rightElement = tblBordersElement.findChildNamespaced(tableNamespace, "right", 0);
            if (rightElement != null) {
                BorderProperties borderProperties = new BorderProperties(tableNamespace, rightElement);
                borderProperties.load();
                Border rightBorder = createBorder(borderStyle, borderProperties);
                borderStyle.setRightBorder(rightBorder);
                if (rightBorder != null)
                    rightBorder.release();
                borderProperties.release();
            }
            XmlElement insideHorizontalElement = tblBordersElement.findChildNamespaced(tableNamespace, "insideH", 0);
            if (insideHorizontalElement != null) {
                BorderProperties borderProperties = new BorderProperties(tableNamespace, insideHorizontalElement);
                borderProperties.load();
                Border insideHorizontalBorder = createBorder(borderStyle, borderProperties);
                borderStyle.setLeftLink(insideHorizontalBorder);
                if (insideHorizontalBorder != null)
                    insideHorizontalBorder.release();
                borderProperties.release();
            }
            XmlElement insideVerticalElement = tblBordersElement.findChildNamespaced(tableNamespace, "insideV", 0);
            if (insideVerticalElement != null) {
                BorderProperties borderProperties = new BorderProperties(tableNamespace, insideVerticalElement);
                borderProperties.load();
                Border insideVerticalBorder = createBorder(borderStyle, borderProperties);
                borderStyle.setRightLink(insideVerticalBorder);
                if (insideVerticalBorder != null)
                    insideVerticalBorder.release();
                borderProperties.release();
            }
            anchor.setHyperlink(borderStyle);
        }

        // Unlike the other lookups here, the shading is found by the literal prefixed name "w:shd"
        // rather than through tableNamespace.
        XmlElement tableShadingElement = tableElement.findChild("w:shd", 0);
        if (tableShadingElement != null) {
            // These holders start at their defaults, and readColorFillFormats overwrites only what
            // the element supplies.
            IntHolder fillColor = new IntHolder(0xFFFFFF00);
            IntHolder param = new IntHolder(0xFFFFFF00);
            BooleanHolder isFill = new BooleanHolder(true);
            BooleanHolder isStroke = new BooleanHolder(true);
            FormatEnums.PatternHolder patternAttr = new FormatEnums.PatternHolder(_dspt_clear);
            DrawingUtils.readColorFillFormats(tableShadingElement, fillColor, param, isFill, isStroke, patternAttr);
            BorderPair bp = new BorderPair(fillColor.getValue(), param.getValue(), isFill.getValue(), isStroke.getValue(), patternAttr.getValue());
            anchor.setBorder(bp);
        }
        // The namespace string is used by every lookup above, so it is released only after the
        // last one.
        if (tableNamespace != null)
            tableNamespace.release();
    }

    /**
     * Reads the two table-related document settings into ctx. A settings part that is missing, or
     * elements that are missing, leave ctx unchanged, while an element present without w:val
     * counts as true.
     */
    public static void applyTableGutterSettings(LayoutNode ctx, DocumentEditor editor) {
        XmlDeclaration docSettings = editor.findSettingsXml();
        if (docSettings != null) {
            XmlElement settingsContent = docSettings.getEncodingDecl();
            XmlElement gutterAtTop = settingsContent.findChild("w:gutterAtTop", 0);
            if (gutterAtTop != null) {
                ctx.setDirty(DrawingUtils.getBooleanAttribute(gutterAtTop, "w:val", true));
            }
            XmlElement compat = settingsContent.findChild("w:compat", 0);
            if (compat != null) {
                // compat is reused to hold its adjustLineHeightInTable child.
                compat = compat.findChild("w:adjustLineHeightInTable", 0);
                if (compat != null) {
                    ctx.setLocked3(DrawingUtils.getBooleanAttribute(compat, "w:val", true));
                }
            }
        }
    }

    /**
     * Converts each optional property child of a style element (rPr, pPr, tblPr, trPr, tcPr) and
     * stores the result on the rule. Each temporary wrapper is created with a null parent, pointed
     * at its source element, initialised, and released once its result has been handed to the
     * rule.
     */
    public static void applyPropertyElements(LayoutNode ctx, DocumentEditor editor, XmlElement element, CellRule rule) {
        XmlElement rPrElement = element.findChild("w:rPr", 0);
        if (rPrElement != null) {
            // The source is assigned before initialize, which reads from it.
            RunProperties runProps = new RunProperties(null);
            runProps.parent = rPrElement;
            runProps.initialize(false);
            CharacterProperties2 charProps = new CharacterProperties2(ctx);
            DocumentConverterUtil.applyRunProperties(runProps, charProps);
            rule.setRuleStyle(charProps);
            runProps.release();
        }

        XmlElement pPrElement = element.findChild("w:pPr", 0);
        if (pPrElement != null) {
            ParagraphProperties2 paraPr = new ParagraphProperties2(null);
            paraPr.parent = pPrElement;
            paraPr.initialize(false);
            CharacterProperties charProps = new CharacterProperties(ctx);
            applyParagraphProps(ctx, editor, paraPr, charProps);
            rule.setRuleShading(charProps);
            paraPr.release();
        }

        XmlElement tblPrElement = element.findChild("w:tblPr", 0);
        if (tblPrElement != null) {
            TableProperties tablePr = new TableProperties(null);
            tablePr.parent = tblPrElement;
            tablePr.initialize(false);
            // A fresh anchor is used so the in-line reset in applyTableProperties starts from a
            // clean state.
            DrawingAnchor tableAnchor = new DrawingAnchor(ctx);
            DocumentConverterUtil.applyTableProperties(tablePr, tableAnchor);
            rule.setRuleBorder(tableAnchor);
            tablePr.release();
        }

        XmlElement trPrElement = element.findChild("w:trPr", 0);
        if (trPrElement != null) {
            TableRowProperties trPr = new TableRowProperties(null);
            trPr.parent = trPrElement;
            trPr.initialize(false);
            FlaggedRecord rowProps = trPr.build();
            rule.setRuleSpacing(rowProps);
            trPr.release();
        }

        XmlElement tcPrElement = element.findChild("w:tcPr", 0);
        if (tcPrElement != null) {
            TableCellProperties tcPr = new TableCellProperties(null);
            tcPr.parent = tcPrElement;
            tcPr.initialize(false);
            CellFormat cellProps = tcPr.buildProperties();
            rule.setRuleFormat(cellProps);
            tcPr.release();
        }
    }

    public static void applyParagraphProps(LayoutNode section, DocumentEditor editor,
            ParagraphProperties2 props, CharacterProperties charProps) {
        BooleanHolder hasIndent = new BooleanHolder(false);
        // Each getter reports presence through its holder. A property is applied further down only
        // when its holder is true, so values absent from the markup never overwrite what charProps
        // already holds.
        short firstIndent = props.getFirstLineIndent(hasIndent);

        BooleanHolder hasSpaceBefore = new BooleanHolder(false);
        BooleanHolder hasSpaceAfter = new BooleanHolder(false);
        BooleanHolder hasLineSpacingRule = new BooleanHolder(false);
        BooleanHolder hasLineSpacingValue = new BooleanHolder(false);
        short spaceBefore = props.getLeftTwips(hasSpaceBefore);
        short spaceAfter = props.getRightTwips(hasSpaceAfter);
        short lineSpacingRule = props.getSpacingBefore(hasLineSpacingRule);
        short lineSpacingValue = props.getSpacingAfter(hasLineSpacingValue);

        BooleanHolder hasStyleName = new BooleanHolder(false);
        RecordRef styleNameRef = new RecordRef();
        props.readNumberingInto(hasStyleName, styleNameRef, editor);

        BooleanHolder hasLineSpacing = new BooleanHolder(false);
        BooleanHolder hasLineSpacingMode = new BooleanHolder(false);
        int lineSpacing = props.getSpacingLine(hasLineSpacing);
        StyleEnums.RowHeightRule lineSpacingMode = props.getSpacingLineRule(hasLineSpacingMode);

        BooleanHolder hasBool1 = new BooleanHolder(false);
        BooleanHolder hasBool2 = new BooleanHolder(false);
        BooleanHolder hasBool3 = new BooleanHolder(false);
        BooleanHolder hasBool4 = new BooleanHolder(false);
        BooleanHolder hasBool5 = new BooleanHolder(false);
        BooleanHolder hasBool6 = new BooleanHolder(false);
        BooleanHolder hasBool7 = new BooleanHolder(false);
        BooleanHolder hasBool8 = new BooleanHolder(false);
        
        boolean bool1 = props.isContextualSpacing(hasBool1);
        boolean bool2 = props.isKeepNext(hasBool2);
        boolean bool3 = props.isPageBreakBefore(hasBool3);
        boolean bool4 = props.isSnapToGrid(hasBool4);
        boolean bool5 = props.isKeepLines(hasBool5);
        boolean bool6 = props.isWidowControl(hasBool6);
        boolean bool7 = props.isSuppressLineNumbers(hasBool7);
        boolean bool8 = props.isSuppressAutoHyphens(hasBool8);

        RecordRef borderTopRef = new RecordRef();
        RecordRef borderLeftRef = new RecordRef();
        RecordRef borderBottomRef = new RecordRef();
        RecordRef borderRightRef = new RecordRef();
        RecordRef borderBetweenRef = new RecordRef();
        RecordRef borderHBetweenRef = new RecordRef();

        boolean hasBorders = props.setBorders(borderTopRef, borderBottomRef, borderLeftRef,
                borderRightRef, borderHBetweenRef, borderBetweenRef);

        // Read shading
        IntHolder foreColor = new IntHolder(-256);
        IntHolder backColor = new IntHolder(-256);
        // The presence flags start as true and both colours start as -256. They change only where
        // readSpacingPair overwrites them, and a shading spec is built only when that call returns
        // true.
        BooleanHolder hasForeColor = new BooleanHolder(true);
        BooleanHolder hasBackColor = new BooleanHolder(true);
        FormatEnums.PatternHolder pattern = new FormatEnums.PatternHolder(FormatEnums.PatternType._dspt_clear);
        boolean hasShading = props.setShading(foreColor, backColor, hasForeColor, hasBackColor, pattern);

        XmlElement tabs = props.getTabs();
        TextString jc = props.getJustification();

        // Lengths are read in twips; 1440 twips make one inch.
        if (hasIndent.getValue()) charProps.setIndent(firstIndent / 1440.0);
        if (hasSpaceBefore.getValue() || hasSpaceAfter.getValue() || hasLineSpacingRule.getValue() || hasLineSpacingValue.getValue()) {
            ParagraphSpacing spacing = charProps.ensureBorder();
            if (hasSpaceBefore.getValue()) spacing.setSpaceBefore(spaceBefore / 1440.0);
            if (hasSpaceAfter.getValue()) spacing.setSpaceAfter(spaceAfter / 1440.0);
            if (hasLineSpacingRule.getValue()) spacing.setLineSpacingPoints(lineSpacingRule / 1440.0);
            if (hasLineSpacingValue.getValue()) spacing.setIndentPoints(lineSpacingValue / 1440.0);
        }

        if (hasStyleName.getValue()) {
            ParagraphFormat styleHolder = (ParagraphFormat) charProps.ensureNumbering();
            TextString styleName = styleNameRef.getText();
            if (!BinaryIo.isBlank(styleName)) {
                styleHolder.setBulleted(true);
                ObjectList numberingItems = section.getShapes();
                int numberingCount = BinaryIo.countOf(numberingItems);
                for (int i = 0; i < numberingCount; i++) {
                    NumberingTable styleRef = (NumberingTable) BinaryIo.elementAt(numberingItems, i);
                    // The first numbering item whose range start equals the style name wins, and
                    // later matches are not examined.
                    if (BinaryIo.isEqual(((RangeKey) styleRef.getStyleRef()).range.getValue(), styleName)) {
                        styleHolder.setNumbering(styleRef, true);
                        break;
                    }
                }
                // The list index is reset to 0 whenever the style name is non-blank, even if no
                // numbering item matched.
                charProps.setListLevel(0);
            } else {
                styleHolder.setBulleted(false);
            }
        }
        // The ref is released whether or not a style name was found, because it was allocated
        // before readStyleName ran.
        styleNameRef.release();

        // Line spacing is applied only when both the value and its rule were present. A value
        // without a rule is dropped.
        if (hasLineSpacing.getValue() && hasLineSpacingMode.getValue()) {
            LineSpacingAtom lineSpacingAtom = charProps.ensureLineSpacing();
            switch (lineSpacingMode) {
                case _dlrt_exact:
                    // Exact and at-least spacing divide the raw value by 20, so 360 gives 18.0.
                    // The boolean marks the spacing as exact.
                    lineSpacingAtom.setSpacing(lineSpacing / 20.0, true);
                    break;
                case _dlrt_atleast:
                    lineSpacingAtom.setSpacing(lineSpacing / 20.0, false);
                    break;
                case _dlrt_auto:
                    // Auto spacing is a multiple of 240, so 360 gives 1.5 and 240 gives 1.0. Any
                    // other rule value matches no case and leaves the line spacing untouched.
                    lineSpacingAtom.setMultiplier(lineSpacing * 1.0 / 240.0, 0.0);
                    break;
            }
        }

        if (hasBool1.getValue()) charProps.setBold(bool1);
        if (hasBool2.getValue()) charProps.setItalic(bool2);
        if (hasBool3.getValue()) charProps.setStrike(bool3);
        if (hasBool4.getValue()) charProps.setHidden(bool4);
        if (hasBool5.getValue()) charProps.setUnderline(bool5);
        if (hasBool6.getValue()) charProps.setVisible(bool6);
        if (hasBool7.getValue()) charProps.setSmallCaps(bool7);
        if (hasBool8.getValue()) charProps.setAllCaps(bool8);

        if (hasBorders) {
            BorderProperties borderTop = (BorderProperties) borderTopRef.getRecord();
            BorderProperties borderLeft = (BorderProperties) borderLeftRef.getRecord();
            BorderProperties borderBottom = (BorderProperties) borderBottomRef.getRecord();
            BorderProperties borderRight = (BorderProperties) borderRightRef.getRecord();
            BorderProperties borderBetween = (BorderProperties) borderBetweenRef.getRecord();
            BorderProperties borderHBetween = (BorderProperties) borderHBetweenRef.getRecord();
            // The border pair is fetched only if at least one of the six records exists, so a
            // paragraph with no borders leaves it untouched.
            if (borderTop != null || borderLeft != null || borderBottom != null || borderRight != null
                    || borderBetween != null || borderHBetween != null) {
                PairNode borderPair = charProps.ensureShading();
                if (borderTop != null) {
                    // Each created border and its source record are released right after linking.
                    // Only non-null records are passed on and released.
                    Border br = createBorder(borderPair, borderTop);
                    borderPair.linkFirst(br);
                    if (br != null) br.release();
                    if (borderTop != null) borderTop.release();
                }
                if (borderLeft != null) {
                    Border br = createBorder(borderPair, borderLeft);
                    borderPair.linkSecond(br);
                    if (br != null) br.release();
                    if (borderLeft != null) borderLeft.release();
                }
                if (borderBottom != null) {
                    Border br = createBorder(borderPair, borderBottom);
                    borderPair.linkThird(br);
                    if (br != null) br.release();
                    if (borderBottom != null) borderBottom.release();
                }
                if (borderRight != null) {
                    Border br = createBorder(borderPair, borderRight);
                    borderPair.linkFourth(br);
                    if (br != null) br.release();
                    if (borderRight != null) borderRight.release();
                }
                if (borderBetween != null) {
                    Border br = createBorder(borderPair, borderBetween);
                    borderPair.setLeft(br);
                    if (br != null) br.release();
                    if (borderBetween != null) borderBetween.release();
                }
                if (borderHBetween != null) {
                    Border br = createBorder(borderPair, borderHBetween);
                    borderPair.setRight(br);
                    if (br != null) br.release();
                    if (borderHBetween != null) borderHBetween.release();
                }
            }
        }
        // All six refs are released even when readBorders returned false, since each was allocated
        // up front.
        borderTopRef.release();
        borderLeftRef.release();
        borderBottomRef.release();
        borderRightRef.release();
        borderBetweenRef.release();
        borderHBetweenRef.release();

        if (hasShading) {
            charProps.setListFormat(new BorderPair(foreColor.getValue(), backColor.getValue(),
                    hasForeColor.getValue(), hasBackColor.getValue(), pattern.getValue()));
        }

        if (tabs != null) {
            TabStopList2 tabStopList = charProps.ensureTabs();
            TextString ns = tabs.getPrefix();
            RecordRef valueRef = new RecordRef();
            int childCount = BinaryIo.countOf((ObjectList) tabs.children);
            for (int i = 0; i < childCount; i++) {
                XmlElement tabChild = (XmlElement) BinaryIo.elementAt(tabs.children, i);
                // A single ref is reused for all three attributes. detachText gives each value its
                // own text, which is released further down.
                tabChild.getAttribute(ns, "val", valueRef);
                TextString tabVal = valueRef.detachText();
                tabChild.getAttribute(ns, "pos", valueRef);
                TextString tabPos = valueRef.detachText();
                tabChild.getAttribute(ns, "leader", valueRef);
                TextString tabLeader = valueRef.detachText();
                // The cast keeps only the low 16 bits of the parsed position before dividing by
                // 1440. A "pos" of 720 gives 0.5, but values outside the short range wrap around
                // before the division.
                double tabPosPoints = (short) tabPos.intValue() / 1440.0;
                PresentationTypes.TabStopType tabStopType = PresentationTypes.TabStopType._tst_left;
                PresentationTypes.TabLeader tabLeaderType = PresentationTypes.TabLeader._tslt_none;
                boolean clear = false;
                // A missing or unrecognised "val" leaves the stop as a left tab. "clear" only sets
                // the flag and keeps the left type.
                if (BinaryIo.matchesText(tabVal, "left")) tabStopType = PresentationTypes.TabStopType._tst_left;
                else if (BinaryIo.matchesText(tabVal, "center")) tabStopType = PresentationTypes.TabStopType._tst_center;
                else if (BinaryIo.matchesText(tabVal, "right")) tabStopType = PresentationTypes.TabStopType._tst_right;
                else if (BinaryIo.matchesText(tabVal, "decimal")) tabStopType = PresentationTypes.TabStopType._tst_decimal;
                else if (BinaryIo.matchesText(tabVal, "bar")) tabStopType = PresentationTypes.TabStopType._tst_bar;
                else if (BinaryIo.matchesText(tabVal, "clear")) clear = true;
                // Without a "leader" attribute, or with an unrecognised one, the leader stays
                // none.
                if (tabLeader != null) {
                    if (BinaryIo.matchesText(tabLeader, "dot")) tabLeaderType = PresentationTypes.TabLeader._tslt_dots;
                    else if (BinaryIo.matchesText(tabLeader, "hyphen")) tabLeaderType = PresentationTypes.TabLeader._tslt_dashes;
                    else if (BinaryIo.matchesText(tabLeader, "underscore")) tabLeaderType = PresentationTypes.TabLeader._tslt_line;
                }
                if (tabVal != null) tabVal.release();
                if (tabPos != null) tabPos.release();
                if (tabLeader != null) tabLeader.release();
                // A cleared stop is added by position only, with no type or leader.
                if (clear) tabStopList.addValue(tabPosPoints);
                else tabStopList.addValue(tabPosPoints, tabStopType, tabLeaderType);
            }
            valueRef.release();
            // The namespace text is released only after every child has been read with it.
            if (ns != null) ns.release();
        }
        if (jc != null) {
            charProps.setAlignment(parseTextAlignment(jc));
        }

        FrameProperties frame = props.getFramePr();
        if (frame != null) {
            // A frame record is built and set only when the paragraph has frame properties.
            FrameRecord frameRecord = new FrameRecord();
            frameRecord.setEnabled(frame.isAnchorLock());
            frameRecord.setDdeType(parseDistanceType(frame.getDropCap()));
            frameRecord.setLeftPos(frame.getHeight() / 1440.0);
            frameRecord.setHorizontalRelative(parseHorizontalRelativeTo(frame.getHAnchor()));
            frameRecord.setFitType(parseHeightRule(frame.getHRule()));
            frameRecord.setSpacing(frame.getHSpace() / 1440.0);
            frameRecord.setZOrder(frame.getLines());
            frameRecord.setVerticalRelative(parseVerticalRelativeTo(frame.getVAnchor()));
            frameRecord.setTopMargin(frame.getVSpace() / 1440.0);
            ShortHolder wrapHeight = new ShortHolder((short) 0);
            // applyWidth fills wrapHeight, which then becomes the bottom margin scaled by 1440.
            frameRecord.setWrapFlag(frame.applyWidth(wrapHeight));
            frameRecord.setBottomMargin(wrapHeight.getValue() / 1440.0);
            frameRecord.setWrapMode(parseWrapType(frame.getWrap()));
            frameRecord.setRightMargin(frame.getX() / 1440.0);
            frameRecord.setHorizontalPosition(parseHorizontalAlign(frame.getXAlign()));
            frameRecord.setVerticalPos(frame.getY() / 1440.0);
            frameRecord.setVerticalAlign(parseVerticalAlign(frame.getYAlign()));
            charProps.setShading(frameRecord);
        }
    }

    public static void applyParagraphStyleProps(LayoutNode section, DocumentEditor editor,
            DocxStyle style, CharacterProperties charProps) {
        ParagraphProperties2 paraProps = style.getParagraphProperties();
        // Styles without paragraph properties leave charProps unchanged.
        if (paraProps != null) {
            applyParagraphProps(section, editor, paraProps, charProps);
        }
    }

    public static void applyTableStyleConditionals(LayoutNode section, DocumentEditor editor,
            DocxStyle style, RuleSet ruleSet) {
        XmlElement styleElem = style.format;
        TextString ns = styleElem.getPrefix();
        ObjectVector children = styleElem.getChildren();
        RecordRef typeRef = new RecordRef();
        int childCount = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < childCount; i++) {
            XmlElement child = (XmlElement) BinaryIo.elementAt(children, i);
            // Only tblStylePr children are considered. Other elements are skipped before their
            // type attribute is read.
            if (!((QualifiedName) child).matchesQualified(ns, "tblStylePr")) continue;
            CellRule rule = null;
            child.getAttribute(ns, "type", typeRef);
            TextString typeVal = typeRef.detachText();
            // Each recognised type creates a fresh rule and installs it in the set before its
            // properties are filled in, so a later duplicate type replaces the earlier one in the
            // set.
            if (BinaryIo.matchesText(typeVal, "band1Horz")) {
                rule = new CellRule(TableStyleEnums.TableCellFormatType._dtcf_odd_h_band);
                ruleSet.setFirstRule(rule);
            } else if (BinaryIo.matchesText(typeVal, "band1Vert")) {
                rule = new CellRule(TableStyleEnums.TableCellFormatType._dtcf_odd_v_band);
                ruleSet.setSecondRule(rule);
            } else if (BinaryIo.matchesText(typeVal, "band2Horz")) {
                rule = new CellRule(TableStyleEnums.TableCellFormatType._dtcf_even_h_band);
                ruleSet.setThirdRule(rule);
            } else if (BinaryIo.matchesText(typeVal, "band2Vert")) {
                rule = new CellRule(TableStyleEnums.TableCellFormatType._dtcf_even_v_band);
                ruleSet.setFourthRule(rule);
            } else if (BinaryIo.matchesText(typeVal, "firstCol")) {
                rule = new CellRule(TableStyleEnums.TableCellFormatType._dtcf_first_col);
                ruleSet.setFifthRule(rule);
            } else if (BinaryIo.matchesText(typeVal, "firstRow")) {
                rule = new CellRule(TableStyleEnums.TableCellFormatType._dtcf_first_row);
                ruleSet.setSixthRule(rule);
            } else if (BinaryIo.matchesText(typeVal, "lastCol")) {
                rule = new CellRule(TableStyleEnums.TableCellFormatType._dtcf_last_col);
                ruleSet.setSeventhRule(rule);
            } else if (BinaryIo.matchesText(typeVal, "lastRow")) {
                rule = new CellRule(TableStyleEnums.TableCellFormatType._dtcf_last_row);
                ruleSet.setEighthRule(rule);
            } else if (BinaryIo.matchesText(typeVal, "neCell")) {
                rule = new CellRule(TableStyleEnums.TableCellFormatType._dtcf_first_row_last_col);
                ruleSet.setNinthRule(rule);
            } else if (BinaryIo.matchesText(typeVal, "nwCell")) {
                rule = new CellRule(TableStyleEnums.TableCellFormatType._dtcf_first_row_first_col);
                ruleSet.setTenthRule(rule);
            } else if (BinaryIo.matchesText(typeVal, "seCell")) {
                rule = new CellRule(TableStyleEnums.TableCellFormatType._dtcf_last_row_last_col);
                ruleSet.setEleventhRule(rule);
            } else if (BinaryIo.matchesText(typeVal, "swCell")) {
                rule = new CellRule(TableStyleEnums.TableCellFormatType._dtcf_last_row_first_col);
                ruleSet.setTwelfthRule(rule);
            }
            // A type that matches none of the names leaves rule null. No conditional is registered
            // and its property elements are not applied, but the type text is still released.
            if (rule != null) {
                applyPropertyElements(section, editor, child, rule);
            }
            if (typeVal != null) typeVal.release();
        }
        typeRef.release();
        if (ns != null) ns.release();
    }

    public static void applyTableCellProps(LayoutNode section, DocumentEditor editor,
            DocxStyle style, Style style2) {
        applyParagraphTableProperties(style, style2.getTableProps());

        RuleSet ruleSet = new RuleSet();
        // The rule set is attached to style2 before the conditionals fill it, so style2 sees every
        // rule added afterwards.
        style2.setBorderProps(ruleSet);
        applyTableStyleConditionals(section, editor, style, ruleSet);

        XmlElement styleElem = style.format;

        // Only the first w:trPr child, at index 0, is read.
        XmlElement trPr = styleElem.findChild("w:trPr", 0);
        if (trPr != null) {
            TableRowProperties rowProps = new TableRowProperties(null);
            // The parent element is assigned before initialize runs, because initialize is called
            // with no element of its own.
            rowProps.parent = trPr;
            rowProps.initialize(false);
            // The built row properties are handed to style2 before the builder is released.
            style2.setRowProperties(rowProps.build());
            rowProps.release();
        }

        // Only the first w:tcPr child is read, with the same set-parent-then-initialize order as
        // the row properties.
        XmlElement tcPr = styleElem.findChild("w:tcPr", 0);
        if (tcPr != null) {
            TableCellProperties cellProps = new TableCellProperties(null);
            cellProps.parent = tcPr;
            cellProps.initialize(false);
            style2.setSectionProps(cellProps.buildProperties());
            cellProps.release();
        }
    }

    public static void applyAllProps(LayoutNode section, DocumentEditor editor,
            RangeSerializer serializer) {
        // The document-level passes always run in this fixed order, ending with the named styles.
        applyTableGutterSettings(section, editor);
        applyFrameLayout(section, editor);
        applyIndents(section, editor, serializer);
        applyEvenOddHeaders(section, editor, serializer);
        applyTrackRevisions(section, editor, serializer);
        applySectionColumns(section, editor, serializer);
        applyNamedStyles(section, editor);
    }

    public static void applyChildren(LayoutNode section, DocumentEditor editor,
            ParagraphList paragraphList, ObjectVector skipStates, ObjectVector rangeContexts) {
        int count = paragraphList.childCount();
        for (int i = 0; i < count; i++) {
            ListLevelHolder item = (ListLevelHolder) paragraphList.getChildAtIndex(i);
            // Items that are neither paragraphs nor tables are skipped.
            if (item instanceof Paragraph) {
                applyRowChildren(section, editor, (Paragraph) item, skipStates, rangeContexts);
            } else if (item instanceof Table) {
                linkCommentsInContainer(section, editor, (Table) item, skipStates, rangeContexts);
            }
        }
    }

    public static void applyRowChildren(LayoutNode section, DocumentEditor editor,
            Paragraph sheet, ObjectVector skipStates, ObjectVector rangeContexts) {
        int startOffset = sheet.getStart();
        NumberedParagraph para = (NumberedParagraph) sheet.tabStopList;
        int paraChildCount = para.contentCount();
        int localOffset = 0;
        for (int i = 0; i < paraChildCount; i++) {
            DocNode2 child = para.contentAt(i);
            if (child instanceof SkipState) {
                SkipState skipState = (SkipState) child;
                if (!skipState.enabled) {
                    int stateCount = BinaryIo.countOf((ObjectList) skipStates);
                    for (int j = 0; j < stateCount; j++) {
                        SkipState existing = (SkipState) BinaryIo.elementAt(skipStates, j);
                        if (skipState.position == existing.position) {
                            // The matching context takes the current offset as its target and the
                            // closing marker as its right bound.
                            RangeContext rangeContext = (RangeContext) BinaryIo.elementAt(rangeContexts, j);
                            // A disabled marker closes the range opened by the enabled marker with
                            // the same position. skipStates and rangeContexts are filled in step,
                            // so index j in one matches index j in the other. A closing marker
                            // with no matching opener is ignored.
                            rangeContext.target = section.getCursorAt(startOffset + localOffset);
                            rangeContext.rightBound = skipState;
                            break;
                        }
                    }
                } else {
                    // An enabled marker opens a new range at the current text offset. The marker
                    // and its context are appended to the two parallel lists together, so their
                    // indexes stay aligned.
                    TextCursor cursor = section.getCursorAt(startOffset + localOffset);
                    RangeContext rangeContext = new RangeContext(section, cursor);
                    rangeContext.leftBound = skipState;
                    // Comment metadata is read into the context before it is stored and added to
                    // the lists.
                    readCommentMetadata(section, editor, rangeContext, skipState.position);
                    section.addRun(rangeContext);
                    BinaryIo.insertItem(skipStates, child, true);
                    BinaryIo.insertItem(rangeContexts, rangeContext, true);
                    // The cursor is released only after the range context built on it has been
                    // stored.
                    if (cursor != null) cursor.release();
                }
            } else if (child instanceof RunGroup) {
                linkCommentRanges(section, editor, sheet, skipStates, rangeContexts, (RunGroup) child, startOffset + localOffset);
            } else if (child instanceof Revision) {
                Revision revision = (Revision) child;
                ObjectVector revChildren = revision.children;
                // The child count is read again on every pass, so the loop follows any change the
                // linking makes to the list.
                for (int j = 0; j < BinaryIo.countOf((ObjectList) revChildren); j++) {
                    DocNode2 revChild = (DocNode2) BinaryIo.itemAt((ObjectList) revChildren, j);
                    if (revChild instanceof RunGroup) {
                        // Runs inside a revision, and inside revisions nested in it, all use the
                        // revision's own start offset rather than an offset inside it.
                        linkCommentRanges(section, editor, sheet, skipStates, rangeContexts, (RunGroup) revChild, startOffset + localOffset);
                    } else if (revChild instanceof Revision) {
                        applyNestedChildren(section, editor, sheet, skipStates, rangeContexts, (Revision) revChild, startOffset + localOffset);
                    }
                }
            }
            // localOffset is the sum of the lengths of all earlier children, so every cursor lands
            // at startOffset plus that sum. With children of lengths 3 and 5, the third child
            // starts at startOffset + 8.
            localOffset += child.getLength();
        }
    }

    public static void applyNestedChildren(LayoutNode section, DocumentEditor editor,
            Paragraph sheet, ObjectVector skipStates, ObjectVector rangeContexts,
            Revision revision, int startOffset) {
        ObjectVector children = revision.children;
        // Nested revisions recurse with the same startOffset, so every run under one top-level
        // revision shares a single text position.
        for (int i = 0; i < BinaryIo.countOf((ObjectList) children); i++) {
            DocNode2 child = (DocNode2) BinaryIo.itemAt((ObjectList) children, i);
            if (child instanceof RunGroup) {
                linkCommentRanges(section, editor, sheet, skipStates, rangeContexts, (RunGroup) child, startOffset);
            } else if (child instanceof Revision) {
                applyNestedChildren(section, editor, sheet, skipStates, rangeContexts, (Revision) child, startOffset);
            }
        }
    }
	public static void linkCommentRanges(LayoutNode section, DocumentEditor documentEditor, Paragraph paragraph, ObjectVector starts, ObjectVector ends, RunGroup runs, int revisionType) {
		ObjectList items = runs.getItems();
		int itemCount = BinaryIo.countOf(items);
		for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
			TextItem textItem = (TextItem)BinaryIo.itemAt2(items, itemIndex);
			if (textItem.hasComment()) {
				RangeContext commentRange = null;
				int rangeCount = BinaryIo.countOf(starts);
				for (int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {
					SkipState skipState = (SkipState)BinaryIo.itemAt2(starts, rangeIndex);
					int id = textItem.commentId.intValue();
					// A text item's comment id is matched against the positions in starts. The
					// range at the same index in ends is reused, so starts and ends must stay
					// parallel.
					if (id == skipState.position) {
						commentRange = (RangeContext)BinaryIo.itemAt2(ends, rangeIndex);
						break;
					}
				}
				// If no open range matches, a new range is created around the document cursor and
				// filled from the comments part. Its target is then the cursor after attaching,
				// and the starting cursor is released.
				if (commentRange == null) {
					TextCursor docCursorStart = section.getCursorAt(revisionType);
					commentRange = new RangeContext(section, docCursorStart);
					int id1 = textItem.commentId.intValue();
					DocumentConverterUtil.readCommentMetadata(section, documentEditor, commentRange, id1);
					section.addRun(commentRange);
					commentRange.target = section.getCursorAt(revisionType);
					if (docCursorStart != null) {
						docCursorStart.release();
					}
				}
				int shapes = paragraph.childCount();
				for (int shapeIndex = 0; shapeIndex < shapes; shapeIndex++) {
					OutlinedShape shape = (OutlinedShape)paragraph.getChildAtIndex(shapeIndex);
					// The first shape that refers to this run group, and is not a header/footer
					// container, is linked both ways with the range.
					if (shape.getFillRef() == runs && !(shape instanceof HeaderFooterTextBody)) {
						ContainerProxyRecord proxy = (ContainerProxyRecord)shape;
						proxy.placeholder = commentRange;
						commentRange.reader = proxy;
						break;
					}
				}
				commentRange.cursor = runs;
			}
		}
	}
	public static void linkCommentsInContainer(LayoutNode section, DocumentEditor documentEditor, Table table, ObjectVector starts, ObjectVector ends) {
		int rowCount = table.getRowCount();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			TableRow3 row = table.getRowAt(rowIndex);
			int cellCount = row.childCount();
			for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
				TimedCell cell = (TimedCell)row.getChildAtIndex(cellIndex);
				applyChildren(section, documentEditor, cell, starts, ends);
			}
		}
	}
	public static void readCommentMetadata(LayoutNode section, DocumentEditor documentEditor, RangeContext rangeContext, int commentId) {
		// The store is read before any metadata because the comment body is attached to it below.
		com.valroro.o2.formula.DocumentEditor2 context = rangeContext.range.getStore();
		ObjectVector children = documentEditor.commentsPart.encodingDecl.getChildren();
		RecordRef tempVal = new RecordRef();
		int childCount = BinaryIo.countOf(children);
		for (int childIndex = 0; childIndex < childCount; childIndex++) {
			XmlElement child = (XmlElement)BinaryIo.itemAt2(children, childIndex);
			if (child.equalsName("w:comment")) {
				child.getAttribute("w:id", tempVal);
				TextString tempVal2 = tempVal.detachText();
				// Only the first w:comment whose w:id equals commentId is read. The loop stops
				// after it, and other comments are released and skipped.
				if (tempVal2.intValue() == commentId) {
					if (tempVal2 != null) {
						tempVal2.release();
					}
					child.getAttribute("w:author", tempVal);
					TextString tempVal3 = tempVal.detachText();
					// The author name is mapped to an index in the document's author table.
					rangeContext.index = section.findChildIndex(tempVal3);
					if (tempVal3 != null) {
						tempVal3.release();
					}
					child.getAttribute("w:date", tempVal);
					TextString tempVal4 = tempVal.detachText();
					// A missing w:date leaves the range's date unchanged.
					if (tempVal4 != null) {
						rangeContext.stream = DrawingUtils.parseDateTime(tempVal4);
						if (tempVal4 != null) {
							tempVal4.release();
						}
					}
					rangeContext.items = new DelegatingRecord();
					rangeContext.items.attach(context);
					DocumentRef tempVal5 = new DocumentRef(documentEditor);
					tempVal5.relationship = child;
					RecordRef tempVal6 = new RecordRef(rangeContext.items);
					RangeSerializer tempVal7 = new RangeSerializer(documentEditor, section);
					// The comment body is converted into a record reference, and the resulting
					// record replaces items.
					convertBlockContent(tempVal6, tempVal5, tempVal7, false);
					rangeContext.items = (DelegatingRecord)tempVal6.takeRecord();
					tempVal5.release();
					tempVal7.release();
					rangeContext.result = child;
					break;
				} else {
					if (tempVal2 != null) {
						tempVal2.release();
					}
				}
			}
		}
		// The shared attribute holder is released only once, after all lookups.
		tempVal.release();
	}
	public static void readCommentReference(LayoutNode section, ListLevelState listLevelState, Revision revision) {
		RecordRef tempVal = new RecordRef();
		revision.relationship.getAttribute("w:id", tempVal);
		TextString tempVal2 = tempVal.detachText();
		// A blank or missing w:id leaves the start value untouched.
		if (!BinaryIo.isBlank(tempVal2)) {
			listLevelState.setStartValue(section, tempVal2.intValue());
		}
		if (tempVal2 != null) {
			tempVal2.release();
		}
		revision.relationship.getAttribute("w:author", tempVal);
		TextString tempVal3 = tempVal.detachText();
		if (tempVal3 != null) {
			// The author is stored as the index found by the section, not as text.
			listLevelState.listId = section.findChildIndex(tempVal3);
			if (tempVal3 != null) {
				tempVal3.release();
			}
		}
		revision.relationship.getAttribute("w:date", tempVal);
		TextString tempVal4 = tempVal.detachText();
		if (tempVal4 != null) {
			listLevelState.numberingState = DrawingUtils.parseDateTime(tempVal4);
			if (tempVal4 != null) {
				tempVal4.release();
			}
		}
		tempVal.release();
	}
	public static void renderTextBoxContent(ParagraphBulletFormat paragraph, DocumentEditor documentEditor, XmlElement textBoxContent, XmlElement bodyProps, XmlElement lstStyle, XmlElement context, double lineHeightMultiplier, double scaleFactor) {
		WordDocumentPart documentPart = new WordDocumentPart(documentEditor);
		// The locked flag is set around the conversion and then restored to its earlier value,
		// whatever that was.
		boolean previousState = paragraph.setLocked(true);
		// Paragraphs are converted into the first page of the story. The list
		// style is taken from the a:lstStyle child of the text box content.
		convertParagraphs(documentEditor, documentPart, (PageLayout)paragraph.store.getChildAtIndex(0), textBoxContent, textBoxContent.findChild("a:lstStyle", 0), null, lstStyle, context, lineHeightMultiplier);
		paragraph.setLocked(previousState);
		documentPart.release();
	}
	public static void applyShapeMargins(FloatingShape floatingShape, ShapeWrapper shapeData, RangeSerializer exportContext) {
		DoubleHolder tl_x = new DoubleHolder(0.0);
		DoubleHolder tl_y = new DoubleHolder(0.0);
		HorizontalAlignmentTypeHolder alignType = new HorizontalAlignmentTypeHolder(HorizontalAlignmentType._dha_invalid);
		VerticalAlignmentTypeHolder flipVert = new VerticalAlignmentTypeHolder(VerticalAlignmentType._dva_invalid);
		HorizontalRelativeTypeHolder zOrderField = new HorizontalRelativeTypeHolder(HorizontalRelativeType._dhrt_invalid);
		VerticalRelativeTypeHolder flipHoriz = new VerticalRelativeTypeHolder(VerticalRelativeType._dvrt_invalid);
		// The holders start at invalid or none values, so anything applyGeometry does not set
		// reaches the shape as invalid.
		shapeData.applyPosition(tl_x, tl_y, alignType, flipVert, zOrderField, flipHoriz);
		floatingShape.setPositionX(tl_x.getValue());
		floatingShape.setPositionY(tl_y.getValue());
		floatingShape.setHAnchor(alignType.getHorizontalAlignment());
		floatingShape.setVAnchor(flipVert.getVerticalAlignment());
		floatingShape.setHRelativeTo(zOrderField.getHorizontalRelativeTo());
		floatingShape.setVRelativeTo(flipHoriz.getVerticalRelativeTo());
		DoubleHolder width = new DoubleHolder(0.0);
		DoubleHolder height = new DoubleHolder(0.0);
		// Size types default to absolute when the drawing gives none.
		WidthTypeHolder widthType = new WidthTypeHolder(WidthType._dwt_absolute);
		HeightTypeHolder heightType = new HeightTypeHolder(HeightType._dht_absolute);
		HorizontalRelativeTypeHolder widthRelativeTo = new HorizontalRelativeTypeHolder(HorizontalRelativeType._dhrt_invalid);
		VerticalRelativeTypeHolder heightRelativeTo = new VerticalRelativeTypeHolder(VerticalRelativeType._dvrt_invalid);
		shapeData.applySize(width, height, widthType, heightType, widthRelativeTo, heightRelativeTo);
		floatingShape.setWidth(width.getValue());
		floatingShape.setHeightValue(height.getValue());
		floatingShape.setWidthType(widthType.getWidthType());
		floatingShape.setHeightType(heightType.getHeightType());
		floatingShape.setHRelativeToInner(widthRelativeTo.getHorizontalRelativeTo());
		floatingShape.setVRelativeToInner(heightRelativeTo.getVerticalRelativeTo());
		WrapSetting wrapSettings = new WrapSetting(WrapType._wt_none);
		TableWrapTypeHolder wrapSide = new TableWrapTypeHolder(TableWrapType._dwtt_none);
		BooleanHolder shouldLockAnchor = new BooleanHolder(false);
		// Wrapping defaults to none with no anchor lock.
		applyWrap(shapeData, wrapSettings, wrapSide, shouldLockAnchor);
		floatingShape.setWrapTypeField(wrapSettings.getWrapType());
		floatingShape.setWrapSides(wrapSide.getWrapType());
		floatingShape.setLockedQuiet(shouldLockAnchor.getValue());
	}
	public static void convertParagraphs(NoteReference resolver, NoteEntry currentNote, XmlElement container, RangeSerializer exportContext) {
		TextString wNs = container.getPrefix();
		ObjectVector children = container.getChildren();
		int childCount = BinaryIo.countOf(children);
		for (int childIndex = 0; childIndex < childCount; childIndex++) {
			XmlElement node = (XmlElement)BinaryIo.itemAt2(children, childIndex);
			// Only w:p and w:sdt children are handled, using the container's own prefix. Other
			// elements are ignored.
			if (node.matchesQualified(wNs, "p")) {
				Paragraph paragraph = resolver.getOrCreateBody(true);
				NumberedParagraph paragraphMeta = new NumberedParagraph(currentNote);
				paragraphMeta.relationship = node;
				convertParagraph(paragraph, paragraphMeta, exportContext, false);
				// The paragraph takes the metadata by attaching it, and the local reference is
				// then released.
				paragraph.setTabStopList(paragraphMeta);
				paragraphMeta.release();
			} else if (node.matchesQualified(wNs, "sdt")) {
				// content controls are unwrapped and their paragraphs converted in place
				XmlElement nestedContent = node.findChildNamespaced(wNs, "sdtContent", 0);
				if (nestedContent != null) {
					DocumentConverterUtil.convertParagraphs(resolver, currentNote, nestedContent, exportContext);
				}
			}
		}
		if (wNs != null) {
			wNs.release();
		}
	}
	public static void convertParagraphsOfBody(NoteReference resolver, NoteEntry currentNote, RangeSerializer exportContext) {
		DocumentConverterUtil.convertParagraphs(resolver, currentNote, currentNote.run, exportContext);
	}
	public static void loadPartByRelation(OffsetParagraphList docEntry, TextString relId, RangeSerializer exportContext) {
		DocumentEditor context = (DocumentEditor)exportContext.handle;
		TextString targetUri = context.documentRels.getTargetById(relId);
		if (targetUri != null) {
			// If the target cannot be wrapped, an empty path is used. The part path always gets
			// the "word/" prefix.
			EditableString partPath = BinaryIo.wrapObjectOrNull(targetUri, false);
			if (partPath == null) {
				partPath = new EditableString();
			}
			BinaryIo.prependValue(partPath, new TextString("word/"));
			RelationshipsPart relsPart = context.findPartByName(partPath);
			XmlDeclaration partXml = context.getPartByName(partPath);
			// A relation whose part is missing converts nothing, but the path and relationships
			// part are still released.
			if (partXml != null) {
				NoteSettings docEntry2 = context.createHeaderContext(partXml);
				// The header context receives its own copies of the path and relationships part,
				// so the locals can be released afterwards.
				docEntry2.format = (TextString)(partPath == null ? null : partPath.retain());
				docEntry2.part = (RelationshipsPart)(relsPart != null ? relsPart.retain() : null);
				DocumentConverterUtil.setCurrentPart(docEntry, docEntry2, exportContext);
				if (docEntry2 != null) {
					docEntry2.release();
				}
			}
			if (relsPart != null) {
				relsPart.release();
			}
			if (partPath != null) {
				partPath.release();
			}
		}
	}
	public static void setCurrentPart(OffsetParagraphList docEntry, NoteSettings docEntry2, RangeSerializer exportContext) {
		// The current part is visible through exportContext.context only while its content is
		// converted. Code such as buildShape reads it to choose relationships.
		exportContext.context = docEntry2;
		docEntry.currentPart = (NoteSettings)(docEntry2 == null ? null : docEntry2.retain());
		RecordRef tc = new RecordRef(docEntry);
		convertBlockContent(tc, docEntry2, exportContext, false);
		// It is cleared afterwards so later conversions fall back to the main document
		// relationships.
		exportContext.context = null;
		tc.release();
	}
	public static void applyDrawingPosition(ShapeObject shapeObject, TextItem textItem, RangeSerializer exportContext) {
		PictureShape picture = (PictureShape)shapeObject.getShape();
		ScaledItem pictureProperties = picture.image;
		IntHolder width = new IntHolder(0);
		IntHolder height = new IntHolder(0);
		textItem.drawing.readSize(width, height);
		// Native sizes are converted to twips. Bounds divide twips by 1440 to get inches.
		pictureProperties.width = ShapeFactory.toTwips(width.getValue());
		pictureProperties.height = ShapeFactory.toTwips(height.getValue());
		IntHolder scaledWidth = new IntHolder(0);
		IntHolder scaledHeight = new IntHolder(0);
		textItem.drawing.readSize(scaledWidth, scaledHeight);
		// scale is stored in thousandths
		pictureProperties.scaleX = (char)(int)(scaledWidth.getValue() * 1000.0 / width.getValue());
		pictureProperties.scaleY = (char)(int)(scaledHeight.getValue() * 1000.0 / height.getValue());
		picture.setBoundsAbsolute(0.0, 0.0, ShapeFactory.toTwips(scaledWidth.getValue()) / 1440.0, ShapeFactory.toTwips(scaledHeight.getValue()) / 1440.0);
		applyShapeText(picture, textItem.drawing);
		convertPicture(picture, textItem.drawing, exportContext);
		applyScale(picture, textItem.drawing);
		TextString relId = textItem.drawing.getImageId();
		// Without an image id, the picture keeps no image reference.
		if (relId != null) {
			setImageByRelId(pictureProperties, relId, textItem.owner.getRoot(), exportContext);
			if (relId != null) {
				relId.release();
			}
		}
	}
	public static void buildShape(SequenceField source, TextItem textItem, RangeSerializer exportContext) {
		source.sequence = new FloatingShape(source);
		ShapeWrapper shapeData = textItem.drawing;
		DocumentConverterUtil.applyShapeMargins(source.sequence, shapeData, exportContext);
		// The picture is created as a rectangle and placed as the floating shape's content before
		// z-order and extent are applied.
		PictureShape picture = new PictureShape(source.sequence, new TextString("rect"));
		source.sequence.setShape(picture);
		DocumentConverterUtil.applyZOrder(shapeData, source);
		readDrawingExtent(picture, shapeData);
		// These are the stroke defaults used when the drawing does not set them.
		IntHolder strokeWidth = new IntHolder(255);
		DoubleHolder strokeOpacity = new DoubleHolder(0.0);
		LineStyleHolder strokeMode = new LineStyleHolder(LineStyle._ls_solid);
		DoubleHolder shadowOffset = new DoubleHolder(1.0);
		SectionHolder context = textItem.owner.getRoot();
		TriState hasBorder = shapeData.applyStroke(context, strokeWidth, strokeOpacity, strokeMode, shadowOffset);
		// An undetermined stroke result leaves the picture's stroke settings as they are.
		if (hasBorder == TriState._false) {
			picture.setStrokeEnabled(false);
		} else if (hasBorder == TriState._true) {
			picture.setStrokeEnabled(true);
			picture.setStrokeWidth(strokeWidth.getValue());
			picture.setOpacityValue(strokeOpacity.getValue());
			picture.setStrokeMode(strokeMode.getLineStyle());
			picture.setShadowOffset(shadowOffset.getValue());
		}
		XmlElement imageXml = shapeData.getPicNode();
		XmlElement oleXml = shapeData.getObjectNode();
		if (imageXml != null || oleXml != null) {
			// relationships of the current part win over those of the main document
			RelationshipsPart relsPart = context.styles.documentRels;
			if (exportContext.context != null && exportContext.context.part != null) {
				relsPart = exportContext.context.part;
			}
			// An image node takes precedence over an OLE object node when both are present.
			if (imageXml != null) {
				WordDocumentPart docPart = new WordDocumentPart(context.styles);
				AnimationBase.applyPart(picture, imageXml, relsPart, context.styles.themes, new TextString("/word"), docPart);
				docPart.release();
			} else {
				AnimationBase.applyObjectPart(picture, oleXml, relsPart, context.styles.themes, new TextString("/word"));
			}
			if (picture instanceof Shape) {
				DocumentConverterUtil.convertShapeParts((Shape)picture, shapeData, exportContext);
			}
		}
		picture.release();
	}
	public static void convertShapePath(FreeformShape freeformShape, ShapeWrapper shapeData) {
		// Only VML drawings carry a path string. Other drawings leave the freeform shape
		// unchanged.
		if (ShapeFactory.isVmlElement(shapeData.node)) {
			XmlElement shape;
			// The node is either the v:shape itself or a wrapper whose first v:shape child is
			// used.
			if (shapeData.node.equalsName("v:shape")) {
				shape = shapeData.node;
			} else {
				shape = shapeData.node.findChild("v:shape", 0);
			}
			if (shape != null) {
				RecordRef tempVal = new RecordRef();
				shape.getAttribute("path", tempVal);
				TextString pathString = (TextString)tempVal.takeRecord();
				if (!BinaryIo.isBlank(pathString)) {
					DoubleHolder coordWidth = new DoubleHolder(0.0);
					DoubleHolder coordHeight = new DoubleHolder(0.0);
					DoubleHolder trueWidth = new DoubleHolder(0.0);
					DoubleHolder trueHeight = new DoubleHolder(0.0);
					shapeData.readCoordinates(coordWidth, coordHeight, trueWidth, trueHeight);
					// a missing coordinate size defaults to 1000
					if (0.0 == coordWidth.getValue()) {
						coordWidth.setValue(1000.0);
					}
					if (0.0 == coordHeight.getValue()) {
						coordHeight.setValue(1000.0);
					}
					applyPathGeometry(freeformShape, pathString, coordWidth.getValue(), coordHeight.getValue(), trueWidth.getValue(), trueHeight.getValue());
					readTextBoxRect(freeformShape, shapeData, coordWidth.getValue(), coordHeight.getValue());
				}
				if (pathString != null) {
					pathString.release();
				}
			}
		}
	}
	public static void readTextBoxRect(FreeformShape freeformShape, ShapeWrapper shapeData, double coordWidth, double coordHeight) {
		if (ShapeFactory.isVmlElement(shapeData.node)) {
			XmlElement shape;
			if (shapeData.node.equalsName("v:shape")) {
				shape = shapeData.node;
			} else {
				shape = shapeData.node.findChild("v:shape", 0);
			}
			if (shape != null) {
				XmlElement path = shape.findChild("v:path", 0);
				if (path != null) {
					TextString textBoxRect = path.getAttributeValue("textboxrect");
					if (!BinaryIo.isBlank(textBoxRect)) {
						ObjectVector values = BinaryIo.createCleared();
						BinaryIo.splitIntoList(textBoxRect, ',', values);
						// Anything other than exactly four comma-separated values leaves the
						// shape's text rectangle untouched.
						if (BinaryIo.sizeOf(values) == 4) {
							double left = ((TextString)BinaryIo.itemAt2(values, 0)).doubleValue();
							double top = ((TextString)BinaryIo.itemAt2(values, 1)).doubleValue();
							double right = ((TextString)BinaryIo.itemAt2(values, 2)).doubleValue();
							double bottom = ((TextString)BinaryIo.itemAt2(values, 3)).doubleValue();
							// The textboxrect values are in path coordinate units and become
							// fractions of the coordinate size. For example, with coordinates 1000
							// x 1000, "100,200,900,800" gives position 0.1, 0.2 and size 0.8, 0.6.
							freeformShape.setPosition(left / coordWidth, top / coordHeight);
							freeformShape.setSize((right - left) / coordWidth, (bottom - top) / coordHeight);
						}
						BinaryIo.clearAll(values);
						if (values != null) {
							values.release();
						}
					}
					if (textBoxRect != null) {
						textBoxRect.release();
					}
				}
			}
		}
	}
	public static void applyWatermarkText(Fill fillProperties, TextBoxProperties bodyProps, PaddedNode group, ShapeWrapper shapeData, XmlElement watermarkData, RangeSerializer exportContext) {
		// This value is used when no fill properties are given.
		int argb = 255;
		if (fillProperties != null) {
			int fillColor;
			if (fillProperties.getFillType() == FillType._ft_solid) {
				fillColor = fillProperties.getArgb();
			} else {
				fillColor = 255;
			}
			// The fill is emptied because its color is carried over into the text fill built
			// below.
			fillProperties.setFillTypeRaw(FillType._ft_empty);
			// keeps the upper three bytes of the fill color and puts the fill opacity into the lowest byte
			argb = 0xff & (int)(fillProperties.getOpacity() * 255.0) | (((char)(fillColor >>> 8 & 0xff) & 0xff) << 8
					| (((char)(fillColor >>> 24 & 0xff) & 0xff) << 24 | ((char)(fillColor >>> 16 & 0xff) & 0xff) << 16));
			// The opacity now lives in argb, so the fill's own opacity is reset to 1.0 to keep it
			// from being applied a second time.
			fillProperties.setOpacity(1.0);
		}
		TextString text = watermarkData.getAttributeValue("string");
		if (!BinaryIo.isBlank(text)) {
			// The watermark text goes into a new run of a new paragraph appended to the first page
			// of the group's text. Integer.MAX_VALUE appends.
			TextRun layoutData = ((PageLayout)group.ensureNode().store.getChildAtIndex(0)).createParagraphItem(Integer.MAX_VALUE, false).insertTextRun(Integer.MAX_VALUE);
			layoutData.setText(text);
			CharacterProperties2 lineProps = new CharacterProperties2();
			lineProps.setSolidFill(argb);
			TextString style = watermarkData.getAttributeValue("style");
			if (!BinaryIo.isBlank(style)) {
				ObjectVector style2 = BinaryIo.createCleared();
				BinaryIo.splitIntoList(style, ';', style2);
				int styleCount = BinaryIo.countOf(style2);
				for (int styleIndex = 0; styleIndex < styleCount; styleIndex++) {
					TextString property = (TextString)BinaryIo.itemAt2(style2, styleIndex);
					// Entries without ':' are skipped. Only the first ':' splits the name from the
					// value.
					int propIndex = BinaryIo.indexOfChar(property, ':');
					if (propIndex != -1) {
						TextString name = property.substringTo(propIndex);
						TextString value = property.substringFrom(propIndex + 1);
						if (!BinaryIo.isBlank(name) && !BinaryIo.isBlank(value)) {
							if (BinaryIo.matchesText(name, "font-family")) {
								int valueLength = BinaryIo.lengthOf2(value);
								// A quoted family name keeps only the characters between the
								// quotes. For example, "\"Arial\"" has length 7, so range (1, 5)
								// leaves Arial. The check needs the value to be non-blank, which
								// the test above ensures.
								if (BinaryIo.charAt(value, 0) == '\"' && BinaryIo.charAt(value, valueLength - 1) == '\"') {
									value = value.substringInRange(new TextRange(1, valueLength - 2));
								}
								lineProps.replaceHighlight(value);
							} else if (BinaryIo.matchesText(name, "font-size")) {
								double scale = DrawingUtils.parseLength(value);
								// A parsed size of exactly 1.0 switches the body to resize-text
								// autofit instead of setting a character scale.
								if (scale == 1.0) {
									bodyProps.setAutoFit(TextAnimation._tat_resize_text);
								} else {
									lineProps.setCharScale(scale, 1.0);
								}
							} else if (BinaryIo.matchesText(name, "font-weight")) {
								if (BinaryIo.matchesText(value, "bold")) {
									lineProps.setBoldFlag(true);
								}
							} else if (BinaryIo.matchesText(name, "font-style")) {
								if (BinaryIo.matchesText(value, "italic")) {
									lineProps.setItalicFlag(true);
								}
							}
						}
					}
				}
				// The settings list is emptied before release so that its entries are not left in
				// it.
				BinaryIo.clearAll(style2);
				if (style2 != null) {
					style2.release();
				}
			}
			if (style != null) {
				style.release();
			}
			layoutData.setLink(lineProps);
			group.setState(VerticalAnchor._etat_middle_centered);
		}
		if (text != null) {
			text.release();
		}
	}

	// Splits the spec on commas and semicolons and parses each token.
	public static void appendTokens(GradientFill fill, TextString spec) {
		// The spec is split into tokens on commas and semicolons, and parseBorderSpec runs once
		// per token. Two separators in a row give an empty token, and so does an empty spec.
		int len = BinaryIo.lengthOf(spec);
		EditableString token = BinaryIo.newTextBuilder();
		for (int i = 0; i < len; i++) {
			char c = BinaryIo.charAt(spec, i);
			if (c == ',' || c == ';') {
				parseBorderSpec(fill, token);
				token = (token != null ? token : new EditableString());
				token.clear();
				continue;
			}
			token = (token != null ? token : new EditableString());
			BinaryIo.appendChar(token, c);
		}
		// The last token has no separator after it, so it is parsed here. This call always
		// happens, even for an empty spec.
		parseBorderSpec(fill, token);
		if (token != null) {
			token.release();
		}
	}

	/** Adds a solid outline when the shape has no watermark; images, embedded objects and groups are skipped. */
	public static void fixWatermarkFill(Shape shape) {
		// Images, embedded objects and object groups keep their outline and text state unchanged.
		switch (shape.getType()) {
		case st_image:
		case st_documentobject:
		case st_objectgroup:
			break;
		default:
			WatermarkType watermark = shape.getWatermark();

			// Both branches turn text off. Only shapes without a watermark also get the solid
			// 0.75-width line.
			if (watermark == WatermarkType._watermark_none) {
				shape.setTextEnabled(false);
				shape.setFillStyle(255, 0.75, LineStyle._ls_solid);
			} else
				shape.setTextEnabled(false);
			break;
		}
	}

	/** Applies the wrapper's shape properties and styles to the shape. */
	public static void convertShapeParts(Shape shape, ShapeWrapper wrap, RangeSerializer session) {
		DocumentEditor styles = (DocumentEditor) session.handle;
		WordDocumentPart style = new WordDocumentPart(styles);
		RecordRef pStartRef = new RecordRef();
		RecordRef pEndRef = new RecordRef();
		XmlElement props = wrap.getShapeProps();
		ShapeStyleContext ctx = new ShapeStyleContext();
		{
			ctx.setShapeProperties(props);
			applyStyleParts(styles, shape, ctx, pStartRef, pEndRef, style);
		}
		style.release();
		pStartRef.release();
		pEndRef.release();
		ctx.release();
	}

	/** Builds textbox story from DrawingML wps/vml and binds text body metadata. */
	public static void convertTextBox(Shape shape, ShapeWrapper wrap, RangeSerializer session,
			SectionHolder section) {
		PaddedNode pad = shape.resetTextBody();
		if (wrap.node != null) {
			TextBoxProperties anim = shape.getAnimation();
			// DOCX wraps in w:drawing; legacy textbox lives under v:shape elements.
			if (!((QualifiedName) wrap.node).equalsName("w:drawing")) {
				XmlElement root = wrap.getVmlShape();
				if (root != null) {
					XmlElement vTextbox = root.findChild("v:textbox", 0);
					if (vTextbox != null) {
						XmlElement vContent = vTextbox.findChild("w:txbxContent", 0);
						if (vContent != null) {
							applyTextboxContent(anim, pad, wrap, vContent, session);
							TextString inset = vTextbox.getAttributeValue("inset");
							if (!BinaryIo.isBlank(inset)) {
								applyInsets(anim, pad, inset);
							}
							// The inset value is released whether or not it was blank.
							if (inset != null)
								inset.release();
							ParagraphBulletFormat story = pad.getNode();
							if (story != null) {
								PageLayout page = (PageLayout) story.store.getChildAtIndex(0);
								if (page != null) {
									for (int i = 0; i < page.childCount(); i++) {
										ScoreItem item = page.getChildAtIndex(i);
										if (item instanceof Paragraph) {
											CharacterProperties2 charProps = ((Paragraph) item).getBorder(false);
											// Take the color from the shape style's fontRef unless flag bit 8 is set.
											if (charProps != null && (charProps.getFlags() & 8) == 0) {
												XmlElement styleNode = wrap.getWpsStyle();
												if (styleNode != null) {
													XmlElement fontRef = styleNode.findChild("a:fontRef", 0);
													// The color is taken only when fontRef has exactly
													// one child, and that child is used as the color
													// element.
													if (fontRef != null && fontRef.getChildCount() == 1) {
														XmlElement color = (XmlElement) BinaryIo
																.itemAt(fontRef.getChildren(), 0);
														if (section.styles != null) {
															TextShapeHandler part = new WordDocumentPart(section.styles);
															charProps.setSolidFill(resolveColorElement(color, (XmlElement) null, part));
															part.release();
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
					// The text path is checked even when there is no textbox, so a shape can carry
					// both.
					XmlElement vShape = root.findChild("v:textpath", 0);
					if (vShape != null) {
						// WordArt text given by a VML text path.
						applyWatermarkText(shape.getFill(), anim, pad, wrap, vShape, session);
					}
				}
			}
			// This replaces wrap.node with the text body node, so wrap no longer points at the
			// drawing after this call.
			applyTextBodyProps(anim, wrap);
		}

		if (pad != null) {
			pad.release();
		}
	}

	/** Applies anchored drawing position/size onto the shape frame. */
	public static void setShapeBounds(Shape shape, TextItem text) {
		AnchoredDrawing anchor = text.drawing.getAnchor();
		double x = 0.0;
		double y = 0.0;

		if (anchor != null) {
			if (anchor.positionH != null && anchor.positionH.offset != null) {
				// Offsets are scaled by 1/1440, so a parsed value of 2880 gives 2.0. With no
				// anchor, or no horizontal or vertical offset, that axis stays at 0.
				x = ShapeFactory.toTwips(ShapeFactory.toIntValue(anchor.positionH.offset.offsetValue)) / 1440.0;
			}
			if (anchor.positionV != null && anchor.positionV.offset != null) {
				y = ShapeFactory.toTwips(ShapeFactory.toIntValue(anchor.positionV.offset.offsetValue)) / 1440.0;
			}
		}

		IntHolder cx = new IntHolder(0);
		IntHolder cy = new IntHolder(0);
		text.drawing.readSize(cx, cy);
		// The second pair is the far corner, origin plus extent, not a width and height. With x =
		// 1.0 and a parsed cx of 1440, the right edge is 2.0.
		shape.setBoundsAbsolute(x, y, x + ShapeFactory.toTwips(cx.getValue()) / 1440.0,
				y + ShapeFactory.toTwips(cy.getValue()) / 1440.0);
	}

	/** Assigns blip picture fill when wrapper carries blipFill XML. */
	public static void applyShapeText(PictureShape picture, ShapeWrapper wrap) {
		XmlElement blipFill = wrap.getBlipFill();
		if (blipFill != null) {
			applyPictureFill(picture, blipFill);
		}
	}

	/** Applies the wrapper's picture node to the picture shape. */
	public static void convertPicture(PictureShape shape, ShapeWrapper wrap, RangeSerializer session) {
		XmlElement picture = wrap.getPicNode();
		if (picture != null) {
			ShapeStyleContext ctx = new ShapeStyleContext();
			{
				ctx.setElement(picture);
				DocumentEditor styles = (DocumentEditor) session.handle;

				WordDocumentPart doc = new WordDocumentPart(styles);
				applyPictureElement(styles, doc, shape, ctx, new TextString("pic"));
				ctx.release();
				doc.release();
			}
		}
	}

	/** Converts a shape: geometry first, then style and shape parts. */
	public static void convertShapeTree(ShapeNode3 animation, ShapeWrapper wrap, SectionHolder section,
			RangeSerializer session) {
		convertShape(animation, wrap, session);
		XmlElement shapeNode = wrap.getShapeNode();
		if (shapeNode != null) {
			applyShapeStyle(animation, wrap, section, session);
			// Only full shapes take the extra shape parts.
			if (animation instanceof Shape) {
				convertShapeParts((Shape) animation, wrap, session);
			}
		}
	}

	/** Copies bounds and transform from OOXML nodes onto the animation tree. */
	public static void convertShape(ShapeNode3 animation, ShapeWrapper wrap, RangeSerializer session) {
		XmlElement shapeNode = wrap.getShapeNode();
		if (shapeNode != null) {
			processShapeTypes(shapeNode, session);

			if (animation != null) {
				applyShapeTransform(wrap, shapeNode, animation);

				// Fall back to the position when no bounds were applied.
				if (!applyShapeBounds(animation, wrap)) {
					applyPosition(animation, wrap);
				}
				if (animation instanceof Group) {
					applyGroupBounds((Group) animation, wrap);
				}
				readWatermarkKind(shapeNode, animation);
			}
		}
	}

	/** Applies the style of the text item's drawing to the shape. */
	public static void convertShapeFrame(ShapeNode3 animation, TextItem text, RangeSerializer session) {
		SectionHolder section = text.owner.getRoot();
		applyShapeStyle(animation, text.drawing, section, session);
	}

	/** Converts the shape children of a group node into group children. */
	public static void convertGroup(Group group, ShapeWrapper wrap, XmlElement groupNode, SectionHolder section,
			RangeSerializer session) {
		convertShape(group, wrap, session);

		// Group children are numbered one after another, starting one past the group's own index.
		// Each converted child reports back the last index it used.
		int groupIndex = wrap.getGroupIndex() + 1;
		XmlElement sourceNode = wrap.node;
		ObjectVector children = groupNode.getChildren();
		int childCount = BinaryIo.countOf((ObjectList) children);
		TextString shapeName = groupNode.getPrefix();
		for (int i = 0; i < childCount; i++) {
			XmlElement child = (XmlElement) BinaryIo.itemAt(children, i);
			if (ShapeFactory.isShapeElement(child)) {
				ShapeNode3 entry = null;

				// A child with the group's own local name becomes a nested Group. Every other
				// shape child becomes a typed shape.
				if (((QualifiedName) child).matchesQualified(shapeName, "group")) {
					entry = new Group(group, false);
				} else {
					TextString childName = ShapeFactory.readShapeProperty(child, session.endBuffer);
					LegacyShapeType type = (childName != null ? shapeTypeOf(childName)
							: LegacyShapeType.st_complex_shape);
					// A picture element is always an image, whatever name it has.
					if (((QualifiedName) child).matchesQualified(shapeName, "image"))
						type = LegacyShapeType.st_image;
					entry = ShapeNode3.createShape(type, childName, group);
				}

				if (entry != null) {
					// A fresh wrapper is made for each child and shares the parent's element and
					// run.
					ShapeWrapper item = new ShapeWrapper(wrap.element, false);
					{
						item.parentRun = wrap.parentRun;
						// The index is set and the child is added while the wrapper still points
						// at the group's source node. The child node is swapped in only just
						// before conversion.
						item.node = sourceNode;

						item.setGroupIndex(groupIndex);
						group.addChild(entry);

						item.node = child;
						convertShapeTree(entry, item, section, session);

						// A nested group may use several indices, so the next sibling continues
						// from what the child left behind.
						groupIndex = item.getGroupIndex() + 1;
					}
					item.release();
				}
			}
		}
		// This steps back so the wrapper holds the last index actually used. For example, a group
		// at 3 with two plain children gives them 4 and 5, and the group's wrapper ends at 5. With
		// no shape children it stays at 3.
		groupIndex--;
		wrap.setGroupIndex(groupIndex);

		if (shapeName != null) {
			shapeName.release();
		}
	}

	/** Reads "upright" from wps:bodyPr and moves the wrapper onto its text body node. */
	public static void applyTextBodyProps(TextBoxProperties textbox, ShapeWrapper wrap) {
		XmlElement bodyInfo = wrap.node;
		// The upright flag is read only for w:drawing nodes. For other node kinds the wrapper is
		// still moved onto the text body.
		if (((QualifiedName) wrap.node).equalsName("w:drawing")) {
			XmlElement shapeNode = wrap.getShapeNode();
			if (shapeNode != null) {
				XmlElement bodyPr = shapeNode.findChild("wps:bodyPr", 0);
				if (bodyPr != null) {
					textbox.setWrapText(bodyPr.getBooleanAttribute("upright", false));
				}
			}
		}
		wrap.node = bodyInfo;
	}

	/** Parses inset CSV into margin fields on TextBoxProperties and PaddedNode. */
	public static void applyInsets(TextBoxProperties anim, PaddedNode pad, TextString spec) {
		if (spec != null) {
			ObjectVector parts = BinaryIo.createCleared();

			// Inset order: left, top, right, bottom.
			BinaryIo.splitIntoList(spec, ',', parts);
			int count = BinaryIo.sizeOf((ObjectList) parts);
			for (int i = 0; i < count; i++) {
				TextString part = (TextString) BinaryIo.itemAt(parts, i);
				// Each value is divided by 72, so 7.2 becomes 0.1. Entries after the fourth are
				// ignored, and missing ones leave the earlier values unchanged.
				double width = DrawingUtils.parseLength(part) / 72.0;
				switch (i) {
				// The padded node takes each value in a different slot from the inset: left goes
				// to top, top to left, right to bottom, and bottom to right.
				case 0:
					anim.setLeftInset(width);
					pad.setTopPad(width);
					break;
				case 1:
					anim.setTopInset(width);
					pad.setLeftPad(width);
					break;
				case 2:
					anim.setRightInset(width);
					pad.setBottomPad(width);
					break;
				case 3:
					anim.setBottomInset(width);
					pad.setRightPad(width);
					break;
				default:
					break;
				}
			}
			BinaryIo.clearAll(parts);

			if (parts != null) {
				parts.release();
			}
		}
	}

	/** Builds textbox story with a secondary RangeSerializer scoped to document styles. */
	public static void applyTextboxContent(TextBoxProperties anim, PaddedNode pad, ShapeWrapper wrap,
			XmlElement body, RangeSerializer session) {
		ParagraphBulletFormat story = pad.ensureNode();
		// The story flag is forced on while content is built, and its previous value is restored
		// at the end.
		boolean stories = story.setLocked(true);
		PageLayout page = (PageLayout) story.store.getChildAtIndex(0);
		SectionHolder spy = new SectionHolder();
		{
			spy.styles = (DocumentEditor) session.handle;
			spy.relationship = body;
			spy.ensureLoaded();
			// The nested serializer shares the outer editor and context, so styles resolve against
			// the same document.
			RangeSerializer nested = new RangeSerializer(spy.styles, session.owner);
			{
				nested.handle = session.handle;
				nested.context = session.context;
				applyBlockProperties(page, spy, nested);
			}
			TextAnchorHolder horizontal = new TextAnchorHolder(TextVerticalAnchor._tvat_top);
			VerticalAnchorHolder vertical = new VerticalAnchorHolder(VerticalAnchor._etat_top);
			wrap.readTextAnchor(horizontal, vertical);

			// Both anchors default to top when the wrapper gives none.
			anim.setVerticalAnchor(horizontal.getTextAnchor());
			pad.setState(vertical.getVerticalAnchor());
			anim.setFitToShape(wrap.isTextWrapped());

			nested.release();
		}
		spy.release();

		story.setLocked(stories);
	}

	/** Hydrates one OOXML paragraph onto an existing Paragraph node. */
	public static void convertParagraph(Paragraph target, NumberedParagraph source, RangeSerializer scribe,
			boolean header) {
		DocumentEditor styles = (DocumentEditor) scribe.handle;
		LayoutNode section = scribe.owner;
		IntHolder indentLevel = new IntHolder(0);
		DocxStyle sheet = source.getRunSettings(indentLevel);
		TextString indentName = source.getProperties().getStyleName();
		ParagraphProperties2 props = source.getProperties();
		Paragraph2 paraProps = target.getPropsEnsured();
		{
			applyParagraphProps(section, styles, props, (CharacterProperties) paraProps);
			if (!BinaryIo.isBlank(indentName)) {
				Style indent = findByName(section, indentName);
				if (indent != null) {
					((PairedTokenRecord) paraProps).setRightOperand(indent);
					target.ensureDropCap().setRightOperand(indent);
				}
			}

			// The list level comes from the paragraph's numbering, else from its style's numbering.
			if (paraProps.getListType() != ParagraphListType._pls_none) {
				NumberingItem numbering = props.getNumbering();
				int level;
				if (numbering != null && numbering.getIlvlNode() != null) {
					level = numbering.getIlvlValue();
				} else if (sheet != null) {
					numbering = sheet.getParagraphProperties().getNumbering();
					if (numbering != null && numbering.getIlvlNode() != null) {
						level = numbering.getIlvlValue();
					} else
						level = 0;
				} else
					level = 0;
				paraProps.setListLevel(level);
			}

			CharacterProperties2 markProps = readMarkProperties(props);
			target.setBorder(markProps);
			if (markProps != null) {
				markProps.release();
			}

			int contentCount = source.contentCount();
			Paragraph lastFieldResult = null;

			for (int i = 0; i < contentCount; i++) {
				Paragraph item = target;
				DocNode2 node = source.contentAt(i);
				// While a complex field is still open from earlier content, runs go into the first
				// result paragraph of the innermost open field instead of the target.
				if (!BinaryIo.isEmptyCount((ObjectList) scribe.cache)) {
					ComplexField field = (ComplexField) BinaryIo.getLastElement(scribe.cache);
					if (field.resultNodes != null) {
						item = (Paragraph) field.resultNodes.getChildAtIndex(0);

						if (item == null) {
							item = field.resultNodes.createParagraphItem(0, false);

							// The host's properties move over only when the TOC result paragraph
							// was just created.
							if (field.getType() == FieldType._ft_toc) {
								// A TOC result takes over the host paragraph's properties.
								Paragraph2 hostProps = target.getProperties();
								if (hostProps != null) {
									target.setProperties(null);
									item.setProperties(hostProps);
								}
							}
						}
					}
					// This is captured once per open-field stretch, from the outermost field. It
					// is cleared as soon as no field is open.
					if (lastFieldResult == null) {
						ComplexField firstField = (ComplexField) BinaryIo.getFirstElement(scribe.cache);
						if (firstField.resultNodes != null) {
							lastFieldResult = (Paragraph) firstField.resultNodes.getChildAtIndex(firstField.resultNodes.childCount() - 1);
						}
					}
				} else {
					lastFieldResult = null;
				}

				if (item != null) {
					if (node instanceof RunGroup) {
						RunGroup runGroup = (RunGroup) node;
						writeRunContent(item, runGroup, source, null, sheet, indentLevel.getValue(), scribe);
					} else if (node instanceof StyleProps) {
						StyleProps run = (StyleProps) node;
						TextString href = buildHyperlinkTarget(run, scribe);
						TextString bookmark = run.getNameValue();
						ComplexField field = item.insertComplexField();
						field.setBoolState(FieldType._ft_hyperlink);

						HyperlinkField hyperlink = new HyperlinkField();
						{
							if (href != null) {
								hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_url);
								hyperlink.setUrl(href);
							} else if (BinaryIo.matchesText(bookmark, "_top")) {
								hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_top);
							} else if (bookmark != null) {
								hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_bookmark);
								hyperlink.setBookmark(bookmark);
							}
							hyperlink.setAction(run.getLinkedStyle());
							field.setHyperlink(hyperlink);
						}
						hyperlink.release();

						Paragraph result = field.getResultList();
						int nodeCount = run.count();
						for (int k = 0; k < nodeCount; k++) {
							writeRunContent(result, run.getItem(k), null, null, null, indentLevel.getValue(),
									scribe);
						}
						field.setStyleRefs(run, null);
					} else if (node instanceof ContentElement) {
						ContentElement instruction = (ContentElement) node;
						TextString code = instruction.getContent();
						ComplexField field = item.insertComplexField();

						FieldType fieldType;
						if (BinaryIo.indexOfTextFrom(code, "TOC") != -1) {
							fieldType = FieldType._ft_toc;
							field.setBoolState(fieldType);
						} else if (BinaryIo.indexOfTextFrom(code, "INDEX") != -1) {
							fieldType = FieldType._ft_index;
							field.setBoolState(fieldType);
						} else if (BinaryIo.indexOfTextFrom(code, "PAGEREF") != -1) {
							fieldType = FieldType._ft_page_ref;
							field.setBoolState(fieldType);
						} else if (BinaryIo.indexOfTextFrom(code, "PAGE") != -1) {
							fieldType = FieldType._ft_page_number;
							field.setBoolState(fieldType);
						} else if (BinaryIo.indexOfTextFrom(code, "REF") != -1) {
							fieldType = FieldType._ft_ref;
							field.setBoolState(fieldType);
						}
						field.setCodeText(code);

						Paragraph result = field.getResultList();
						int nodeCount = instruction.count();
						for (int k = 0; k < nodeCount; k++) {
							writeRunContent(result, instruction.getItem(k), null, null, null,
									indentLevel.getValue(), scribe);
						}
						field.setStyleRefs(node, null);
					} else if (node instanceof Revision) {
						Revision entry = (Revision) node;
						entry.parseChildren();
						int childCount = BinaryIo.countOf((ObjectList) entry.children);
						for (int j = 0; j < childCount; j++) {
							DocNode2 child = (DocNode2) BinaryIo.itemAt(entry.children, j);
							if (child instanceof RunGroup) {
								RunGroup run = (RunGroup) child;
								// Deleted text is not written as normal runs. Runs with text go
								// into a line-break container at the end of the item, and runs
								// without text add an empty node instead.
								if (entry.deleted) {
									TextItem textItem = run.firstTextItem();
									if (textItem != null && textItem.hasText()) {
										HeaderFooterTextBody container = item.insertContainer(Integer.MAX_VALUE);
										writeRunProperties(container, textItem, indentLevel.getValue(), scribe);
										container.setStyleRefs(run, textItem);
										applyShapeInfo(entry, container);
									} else {
										item.attachChild((ScoreItem) new MarkerNode().asSelf(), Integer.MAX_VALUE);
									}
								} else {
									writeRunContent(item, run, source, entry, sheet, indentLevel.getValue(), scribe);
								}
							} else if (child instanceof Revision) {
								Revision sequence = (Revision) child;
								sequence.parseChildren();
								int itemCount = BinaryIo.countOf((ObjectList) sequence.children);
								for (int k = 0; k < itemCount; k++) {
									DocNode2 nestedItem = (DocNode2) BinaryIo.itemAt(sequence.children, k);
									if (nestedItem instanceof RunGroup) {
										RunGroup run = (RunGroup) nestedItem;
										ObjectList items = run.getItems();
										int textCount = BinaryIo.countOf(items);
										for (int t = 0; t < textCount; t++) {
											TextItem textItem = (TextItem) BinaryIo.itemAt(items, t);
											// Each text item of a nested revision gets its own
											// container with unescaped text, linked to both the
											// nested revision and the outer one.
											HeaderFooterTextBody container = item.insertContainer(Integer.MAX_VALUE);
											TextString text = textItem.buildText();
											EditableString unescaped = unescapeXml(text);
											container.setText(unescaped);

											if (unescaped != null)
												unescaped.release();
											if (text != null)
												text.release();

											container.setStyleRefs(run, textItem);
											applyShapeInfo(sequence, container);
											applyShapeInfoToBlock(entry, (OutlinedShape) container);
										}
									}
								}
							}
						}
					} else if (node instanceof SkipState) {
					} else if (node instanceof KeyedSpanNode) {
					} else if (node instanceof LeafSpanNode) {
					}
				}
			}

			// A style name set on the paragraph mark replaces the one read before.
			TextString hangingIndent = source.getProperties().getRunStyle();
			// A style name set on the paragraph mark replaces the indent name read at the start.
			if (!BinaryIo.isBlank(hangingIndent)) {
				indentName = hangingIndent;
			}
			CharacterProperties2 border = null;
			if (!BinaryIo.isBlank(indentName)) {
				border = target.getBorder(false);
				Style indent = findByName(section, indentName);
				if (indent != null && border != null) {
					border.setRightOperand(indent);
				}
			}
			XmlElement runProps = props.getRunProperties();
			if (runProps != null) {
				RunProperties runProperties = new RunProperties(null);
				{
					runProperties.parent = runProps;
					runProperties.initialize(false);
					// Run properties of the paragraph mark go to the same border object that the
					// style was applied to, if one was fetched.
					applyRunProperties(runProperties, border == null ? target.getBorder(false) : border);
				}
				runProperties.release();
			}
			// The flag is set only if a field is still open after the last content node and a
			// result paragraph was captured.
			if (!BinaryIo.isEmptyCount((ObjectList) scribe.cache) && lastFieldResult != null) {
				// Flag the last field result paragraph while a field is still open.
				lastFieldResult.setParagraphMark(true);
			}
			target.resetLayout();
		}
	}

  /**
   * Converts each item of one run group into paragraph children, appended in source order. The
   * field stack in rangeSerializer.cache is shared across calls, so a field may open in one run
   * group and close in a later one.
   */
  public static void writeRunContent(Paragraph paragraph, RunGroup runGroup, NumberedParagraph numberedParagraph, Revision revision, DocxStyle style, int depth, RangeSerializer rangeSerializer) {
    int i = 0;
    ObjectList childrenByType = runGroup.getItems();
    int countOf = BinaryIo.countOf(childrenByType);
    while (i < countOf) {
      TextItem textItem = (TextItem) BinaryIo.itemAt2(childrenByType, i);
      OutlinedShape drawingAnchor = null;
      if (textItem.hasText()) {
        // Text items with empty text produce no run, so they also get no style refs or revision
        // below.
        if (textItem.hasNonEmptyText()) {
          // Integer.MAX_VALUE as the index appends the new run after every existing child, which
          // keeps output order equal to item order.
          drawingAnchor = paragraph.insertTextRun(Integer.MAX_VALUE);
          writeRunProperties((TextRun) drawingAnchor, textItem, depth, rangeSerializer);
        }
      } else if (textItem.hasDrawing()) {
        ShapeWrapper shapeWrapper = textItem.drawing;
        if (shapeWrapper.isPict()) {
          // Every drawing kind branches on isInFront. Inline drawings become image runs, and
          // in-front ones become positioned shapes that first get their extent through
          // applyExtent.
          if (shapeWrapper.isInFront()) {
            drawingAnchor = buildShape(paragraph, textItem, rangeSerializer);
          } else {
            drawingAnchor = convertShape(paragraph, textItem, rangeSerializer);
          }
        } else if (shapeWrapper.hasChart()) {
          if (!shapeWrapper.isInFront()) {
            drawingAnchor = paragraph.insertSequenceField();
            attachGeometry((SequenceField) drawingAnchor, textItem, rangeSerializer);
          } else {
            drawingAnchor = paragraph.insertShapeObject(Integer.MAX_VALUE);

            applyExtent(shapeWrapper, (ShapeObject) drawingAnchor);
            // The geometry is released right after setGeometry, so the shape has to hold its own
            // reference. Releasing before the set would hand over a freed object.
            ShapeGeometry buildPicture = buildPicture((RefCounted) drawingAnchor, textItem, rangeSerializer);
            ((ShapeObject) drawingAnchor).setShape(buildPicture);
            if (buildPicture != null) {
              buildPicture.release();
            }
          }
        } else if (shapeWrapper.hasDiagram()) {
          if (!shapeWrapper.isInFront()) {
            drawingAnchor = paragraph.insertSequenceField();
            applyDrawingRun((SequenceField) drawingAnchor, textItem, rangeSerializer);
          } else {
            drawingAnchor = paragraph.insertShapeObject(Integer.MAX_VALUE);

            applyExtent(shapeWrapper, (ShapeObject) drawingAnchor);
            // Same ownership rule as the chart geometry: the model node is released only after
            // setModelNode has taken it.
            ModelNode convertDiagram = convertDiagram((RefCounted) drawingAnchor, textItem, rangeSerializer);
            ((ShapeObject) drawingAnchor).setShape(convertDiagram);
            if (convertDiagram != null) {
              convertDiagram.release();
            }
          }
        } else if (!shapeWrapper.isInFront()) {
          drawingAnchor = paragraph.insertSequenceField();
          buildShape((SequenceField) drawingAnchor, textItem, rangeSerializer);
        } else {
          drawingAnchor = paragraph.insertRectangle(Integer.MAX_VALUE);

          applyExtent(shapeWrapper, (ShapeObject) drawingAnchor);
          applyDrawingPosition((ShapeObject) drawingAnchor, textItem, rangeSerializer);
        }
      } else if (textItem.hasBreak()) {
        // Only "column" and "page" get dedicated nodes. Any other or unrecognised break type
        // becomes a line separator character inside a plain run.
        if (BinaryIo.isEmptyOrEqual(textItem.breakType, "column")) {
          drawingAnchor = new RefRecord();
          paragraph.attachChild((ScoreItem) drawingAnchor.asSelf(), Integer.MAX_VALUE);
        } else if (BinaryIo.isEmptyOrEqual(textItem.breakType, "page")) {
          drawingAnchor = paragraph.insertResultSink(Integer.MAX_VALUE);
        } else {
          drawingAnchor = paragraph.insertTextRun(Integer.MAX_VALUE);

          // line separator
          ((TextRun) drawingAnchor).appendChar((char) 8232);
        }
      } else if (textItem.hasTab()) {
        drawingAnchor = paragraph.insertTextRun(Integer.MAX_VALUE);

        ((TextRun) drawingAnchor).appendChar('\t');
      } else if (textItem.hasPtab()) {
        drawingAnchor = paragraph.insertTextRun(Integer.MAX_VALUE);

        ((TextRun) drawingAnchor).appendChar((char) 138);
      } else if (textItem.hasFieldChar()) {
        // Field characters work as a stack. "begin" pushes a new field, "separate" parses the code
        // of the innermost open field, and anything else (normally "end") pops it. Nested fields
        // therefore resolve innermost first. A "separate" or "end" with no open field depends on
        // how BinaryIo handles an empty cache.
        if (BinaryIo.isEmptyOrEqual(textItem.fieldCharType, "begin")) {
          drawingAnchor = paragraph.insertComplexField();
          BinaryIo.insertItem(rangeSerializer.cache, drawingAnchor, true);
        } else if (BinaryIo.isEmptyOrEqual(textItem.fieldCharType, "separate")) {
          ((ComplexField) BinaryIo.getLastElement(rangeSerializer.cache)).parseFieldCode();
        } else {
          BinaryIo.removeLast(rangeSerializer.cache, true);
        }
      } else if (textItem.hasInstr()) {
        TextString text;
        // Instruction text always belongs to the innermost open field, the last element pushed by
        // a "begin".
        ComplexField complexField = (ComplexField) BinaryIo.getLastElement(rangeSerializer.cache);
        Paragraph codeParagraph = (Paragraph) complexField.ensureCodeNodes().getChildAtIndex(0);
        // When the field has a code paragraph, the raw instruction is appended there as a run.
        // Keyword detection only runs when that paragraph is absent.
        if (codeParagraph != null) {
          TextRun insertNewRun = codeParagraph.insertTextRun(Integer.MAX_VALUE);

          text = textItem.relationship.getText(false);
          ((TextBody6) insertNewRun).setText(text);
          if (text != null) {
            text.release();
          }
        } else {
          text = textItem.relationship.getText(false);
          // PAGEREF has to be tested before PAGE, because "PAGE" is a substring of "PAGEREF" and
          // would otherwise match first.
          int indexOfTextFrom = BinaryIo.indexOfTextFrom(text, "PAGEREF");
          if (indexOfTextFrom != -1) {
            complexField.setBoolState(PresentationTypes.FieldType._ft_page_ref);
            // The offset 8 skips the seven letters of "PAGEREF" plus one separator, so the next
            // word is the bookmark name. In "PAGEREF _Toc1 \h", reading starts at "_Toc1".
            TextString nextWord = BinaryIo.nextWord(text, indexOfTextFrom + 8);
            complexField.setBookmark(nextWord);
            if (nextWord != null) {
              nextWord.release();
            }
          } else if (BinaryIo.indexOfTextFrom(text, "PAGE") != -1) {
            complexField.setBoolState(PresentationTypes.FieldType._ft_page_number);
          } else if (BinaryIo.indexOfTextFrom(text, "TOC") != -1) {
            complexField.setBoolState(PresentationTypes.FieldType._ft_toc);
          }
          if (text != null) {
            text.release();
          }

        }
      } else if (textItem.isFootnoteReference()) {
        drawingAnchor = paragraph.insertNote(false);
        // Footnote and endnote references look up their note bodies by noteId in separate tables,
        // and the note paragraphs are then converted into the reference node.
        NoteEntry footnoteEntry = numberedParagraph.getDocumentEditor().footnotes2.findEntry(textItem.noteId);
        convertParagraphsOfBody((NoteReference) drawingAnchor, footnoteEntry, rangeSerializer);
      } else if (textItem.hasComment()) {
        drawingAnchor = paragraph.insertContainerProxy();
      } else if (!textItem.isFootnoteRefMark()) {
        if (!textItem.isEndnoteReference()) {
          textItem.hasEndnoteRefMark();
        } else {
          drawingAnchor = paragraph.insertNote(true);
          NoteEntry endnoteEntry = numberedParagraph.getDocumentEditor().endnotes2.findEntry(textItem.noteId);
          convertParagraphsOfBody((NoteReference) drawingAnchor, endnoteEntry, rangeSerializer);
        }
      }
      // Every node created in this pass gets the group's and the item's style refs. Items that
      // produced nothing are skipped.
      if (drawingAnchor != null) {
        drawingAnchor.setStyleRefs(runGroup, textItem);
      }
      // Revision info applies only to text runs. Drawings, breaks mapped to note or placeholder
      // nodes, and bookmarks never receive it.
      if (revision != null && drawingAnchor instanceof TextRun) {
        applyShapeInfoToBlock(revision, drawingAnchor);
      }
      i++;
    }
  }

  /**
   * convertBlockContent may swap the record held by the RecordRef. The layout passed on to
   * applySectionProperties is whatever record remains afterwards, not necessarily the original
   * argument.
   */
  public static void applyBlockProperties(PageLayout pageLayout, SectionHolder sectionHolder, RangeSerializer rangeSerializer) {
    RecordRef recordRef = new RecordRef(pageLayout);

    convertBlockContent(recordRef, sectionHolder, rangeSerializer, false);
    applySectionProperties((PageLayout) recordRef.takeRecord(), sectionHolder.getSection(), rangeSerializer);
  }

  /**
   * Section values arrive in twips, and dividing by 1440 converts them to inches. For example, a
   * width of 12240 becomes 8.5. Each value is cast to short first, so only the low 16 bits count,
   * and raw values above 32767 turn negative.
   */
  public static void applySectionProperties(PageLayout pageLayout, SectionProperties sectionProperties, RangeSerializer rangeSerializer) {
    double intValue;
    double intValue2;
    RecordRef recordRef = new RecordRef();
    RecordRef recordRef2 = new RecordRef();
    // Page size is applied only when writePageSize reports success. The RecordRefs are released on
    // both paths.
    if (sectionProperties.writePageSize(recordRef, recordRef2)) {
      TextString takeText = recordRef.detachText();
      TextString takeText2 = recordRef2.detachText();
      intValue = ((short) takeText.intValue()) / 1440.0d;
      intValue2 = ((short) takeText2.intValue()) / 1440.0d;
      if (takeText != null) {
        takeText.release();
      }
      if (takeText2 != null) {
        takeText2.release();
      }
      DoubleRecord orCreateLeadFrame = pageLayout.getOrCreateLeadFrame();
      orCreateLeadFrame.setFirst(intValue);
      orCreateLeadFrame.setSecond(intValue2);
    }
    recordRef.release();
    recordRef2.release();
    RecordRef recordRef3 = new RecordRef();
    RecordRef recordRef4 = new RecordRef();
    RecordRef recordRef5 = new RecordRef();
    RecordRef recordRef6 = new RecordRef();
    RecordRef recordRef7 = new RecordRef();
    RecordRef recordRef8 = new RecordRef();
    RecordRef recordRef9 = new RecordRef();
    if (sectionProperties.writeMargins(recordRef3, recordRef4, recordRef5, recordRef6, recordRef7, recordRef8, recordRef9)) {
      TextString takeText3 = recordRef7.detachText();
      TextString takeText4 = recordRef8.detachText();
      TextString takeText5 = recordRef9.detachText();
      // The top, bottom and offset margins are each optional, and a blank value leaves the
      // layout's current value unchanged.
      if (!BinaryIo.isBlank(takeText3)) {
        pageLayout.setTopMargin(((short) takeText3.intValue()) / 1440.0d);
      }
      if (!BinaryIo.isBlank(takeText4)) {
        pageLayout.setBottomMargin(((short) takeText4.intValue()) / 1440.0d);
      }
      if (!BinaryIo.isBlank(takeText5)) {
        pageLayout.setOffset(((short) takeText5.intValue()) / 1440.0d);
      }
      if (takeText3 != null) {
        takeText3.release();
      }
      if (takeText4 != null) {
        takeText4.release();
      }
      if (takeText5 != null) {
        takeText5.release();
      }
      TextString takeText6 = recordRef3.detachText();
      TextString takeText7 = recordRef4.detachText();
      TextString takeText8 = recordRef5.detachText();
      TextString takeText9 = recordRef6.detachText();
      // The remaining four margin values are mapped in a fixed order: the fourth to space before,
      // the second to space after, the first to line spacing, and the third to indent. Reordering
      // these changes the result.
      intValue = ((short) takeText9.intValue()) / 1440.0d;
      intValue2 = ((short) takeText7.intValue()) / 1440.0d;
      double intValue3 = ((short) takeText6.intValue()) / 1440.0d;
      double intValue4 = ((short) takeText8.intValue()) / 1440.0d;
      if (takeText6 != null) {
        takeText6.release();
      }
      if (takeText7 != null) {
        takeText7.release();
      }
      if (takeText8 != null) {
        takeText8.release();
      }
      if (takeText9 != null) {
        takeText9.release();
      }
      ParagraphSpacing orCreateTrailFrame = pageLayout.getOrCreateTrailFrame();
      orCreateTrailFrame.setSpaceBefore(intValue);
      orCreateTrailFrame.setSpaceAfter(intValue2);
      orCreateTrailFrame.setLineSpacingPoints(intValue3);
      orCreateTrailFrame.setIndentPoints(intValue4);
      // applyOffset runs only after all margins are set, so it sees the final values.
      pageLayout.applyOffset();
    }
    recordRef3.release();
    recordRef4.release();
    recordRef5.release();
    recordRef6.release();
    recordRef7.release();
    recordRef8.release();
    recordRef9.release();
    TextString columnCount = sectionProperties.getColumnCount();
    if (!BinaryIo.isBlank(columnCount)) {
      // Column count is clamped to at least 1, so "0" or a negative value still gives one column.
      pageLayout.setColumnCount(MathUtil.max(columnCount.intValue(), 1));
    }
    TextString columnSpace = sectionProperties.getColumnSpace();
    if (!BinaryIo.isBlank(columnSpace)) {
      pageLayout.setGutter(((short) columnSpace.intValue()) / 1440.0d);
    }
    TextString columnSeparator = sectionProperties.getColumnSeparator();
    if (!BinaryIo.isBlank(columnSeparator)) {
      pageLayout.setTitlePageEnabled(DrawingUtils.isTrueValue(columnSeparator));
    }
    TextString borderOffsetFrom = sectionProperties.getBorderOffsetFrom();
    if (!BinaryIo.isBlank(borderOffsetFrom)) {
      // An unrecognised offset value falls back to none rather than keeping the previous setting.
      DocFormatTypes.PageBorderOffsetType _dpbot_none = DocFormatTypes.PageBorderOffsetType._dpbot_none;
      if (BinaryIo.isEmptyOrEqual(borderOffsetFrom, "page")) {
        _dpbot_none = DocFormatTypes.PageBorderOffsetType._dpbot_page;
      } else if (BinaryIo.isEmptyOrEqual(borderOffsetFrom, "text")) {
        _dpbot_none = DocFormatTypes.PageBorderOffsetType._dpbot_text;
      }
      pageLayout.setVerticalAlign(_dpbot_none);
    }
    TextString borderDisplay = sectionProperties.getBorderDisplay();
    if (!BinaryIo.isBlank(borderDisplay)) {
      // An unrecognised display value falls back to all pages.
      DocFormatTypes.PageBorderDisplayType _dpbdt_AllPages = DocFormatTypes.PageBorderDisplayType._dpbdt_AllPages;
      if (BinaryIo.isEmptyOrEqual(borderDisplay, "firstPage")) {
        _dpbdt_AllPages = DocFormatTypes.PageBorderDisplayType._dpbdt_FirstPage;
      } else if (BinaryIo.isEmptyOrEqual(borderDisplay, "notFirstPage")) {
        _dpbdt_AllPages = DocFormatTypes.PageBorderDisplayType._dpbdt_NotFirstPage;
      } else if (BinaryIo.isEmptyOrEqual(borderDisplay, "allPages")) {
        _dpbdt_AllPages = DocFormatTypes.PageBorderDisplayType._dpbdt_AllPages;
      }
      pageLayout.setDisplayType(_dpbdt_AllPages);
    }
    RecordRef recordRef10 = new RecordRef();
    RecordRef recordRef11 = new RecordRef();
    RecordRef recordRef12 = new RecordRef();
    RecordRef recordRef13 = new RecordRef();
    if (sectionProperties.writeBorders(recordRef10, recordRef11, recordRef12, recordRef13)) {
      // Each of the four borders is optional. A border is built and set only when its record
      // exists, and the layout must hold its own reference because both the border and its
      // properties are released immediately.
      BorderProperties borderProperties = (BorderProperties) recordRef10.getRecord();
      BorderProperties borderProperties2 = (BorderProperties) recordRef11.getRecord();
      BorderProperties borderProperties3 = (BorderProperties) recordRef12.getRecord();
      BorderProperties borderProperties4 = (BorderProperties) recordRef13.getRecord();
      if (borderProperties != null) {
        Border createBorder = createBorder(pageLayout, borderProperties);
        pageLayout.setHeaderStart(createBorder);
        if (createBorder != null) {
          createBorder.release();
        }
        if (borderProperties != null) {
          borderProperties.release();
        }
      }
      if (borderProperties2 != null) {
        Border createBorder2 = createBorder(pageLayout, borderProperties2);
        pageLayout.setHeaderEnd(createBorder2);
        if (createBorder2 != null) {
          createBorder2.release();
        }
        if (borderProperties2 != null) {
          borderProperties2.release();
        }
      }
      if (borderProperties3 != null) {
        Border createBorder3 = createBorder(pageLayout, borderProperties3);
        pageLayout.setFooterStart(createBorder3);
        if (createBorder3 != null) {
          createBorder3.release();
        }
        if (borderProperties3 != null) {
          borderProperties3.release();
        }
      }
      if (borderProperties4 != null) {
        Border createBorder4 = createBorder(pageLayout, borderProperties4);
        pageLayout.setFooterEnd(createBorder4);
        if (createBorder4 != null) {
          createBorder4.release();
        }
        if (borderProperties4 != null) {
          borderProperties4.release();
        }
      }
    }
    recordRef10.release();
    recordRef11.release();
    recordRef12.release();
    recordRef13.release();
    TextString sectionType = sectionProperties.getSectionType();
    if (!BinaryIo.isBlank(sectionType)) {
      pageLayout.setBreakType(parseSectionBreakType(sectionType));
    }
    applyBorders(pageLayout, sectionProperties, rangeSerializer);
    // The grid metrics are set unconditionally (none without a document grid); the grid, when
    // present, is set again at the end.
    pageLayout.setMetrics(sectionProperties.getDocGrid());
    RecordRef recordRef14 = new RecordRef();
    RecordRef recordRef15 = new RecordRef();
    RecordRef recordRef16 = new RecordRef();
    RecordRef recordRef17 = new RecordRef();
    if (sectionProperties.writePageNumType(recordRef14, recordRef15, recordRef16, recordRef17)) {
      // Only the start page from the page number type is used. The other three values are detached
      // just so they can be released.
      TextString takeText10 = recordRef14.detachText();
      if (takeText10 != null) {
        takeText10.release();
      }
      TextString takeText11 = recordRef15.detachText();
      if (takeText11 != null) {
        takeText11.release();
      }
      TextString takeText12 = recordRef16.detachText();
      if (takeText12 != null) {
        takeText12.release();
      }
      TextString startPage = recordRef17.detachText();
      if (startPage != null) {
        // Any start page restarts numbering, including "0".
        pageLayout.setPageNumberStart(startPage.intValue());
        pageLayout.setRestartPageNumbering(true);
        if (startPage != null) {
          startPage.release();
        }
      }
    }
    recordRef14.release();
    recordRef15.release();
    recordRef16.release();
    recordRef17.release();
    PageMetrics docGrid = sectionProperties.getDocGrid();
    if (docGrid != null) {
      pageLayout.setMetrics(docGrid);
    }
  }

  public static void writeTable(Table table, DocxTable docxTable, RangeSerializer rangeSerializer) {
    // Rows must be materialised before getRowCount and getRow are used below.
    docxTable.ensureRows();
    DrawingAnchor tableRegion = new DrawingAnchor(table);
    applyTableProperties(docxTable.getTableProperties(), tableRegion);
    table.setRegion(tableRegion);
    tableRegion.release();
    TableGrid tableGrid = docxTable.grid;
    if (tableGrid != null) {
      tableGrid.ensureGridCols();
      int columnCount = tableGrid.getColumnCount();
      // Column widths are stored by grid index before the rows are converted, so the cells see
      // them.
      for (int i = 0; i < columnCount; i++) {
        table.storeWidth(i, tableGrid.getColumnWidth(i));
      }
    }
    int rowCount = docxTable.getRowCount();
    for (int i2 = 0; i2 < rowCount; i2++) {
      convertParagraph(table.newRow(Integer.MAX_VALUE), docxTable.getRow(i2), rangeSerializer);
    }
    if (tableGrid != null) {
      int columnCount2 = tableGrid.getColumnCount();
      if (table.getRowCount() != columnCount2) {
        table.clearWidths();
        BinaryIo.countOf((ObjectList) tableGrid.gridCols);
        BinaryIo.isEmptyCount(tableGrid.gridElement.children);
      }
    }
    table.attachDocxTable(docxTable);
  }

  public static void writeTableRow(TimedCell timedCell, BodyContainer bodyContainer, RangeSerializer rangeSerializer) {
    RecordRef recordRef = new RecordRef(timedCell);

    convertBlockContent(recordRef, bodyContainer, rangeSerializer, true);
    recordRef.release();
  }

  public static void writeTableCell(TimedCell timedCell, TableCell tableCell, IntHolder intHolder, RangeSerializer rangeSerializer) {
    CellFormat properties = tableCell.getProperties();
    timedCell.setLinkedData(properties);
    if (properties != null) {
      properties.release();
    }
    TableCellProperties cellProperties = tableCell.getCellProperties();
    int gridSpan = 1;
    // gridSpan stays 1 when the cell has no properties element or no w:gridSpan child.
    if (cellProperties.parent != null) {
      XmlElement findChild = cellProperties.parent.findChild("w:gridSpan", 0);
      if (findChild != null) {
        int intAttributeDefault = DrawingUtils.getIntAttributeDefault(findChild, "w:val");
        gridSpan = intAttributeDefault;
      }
    }
    timedCell.setRepeatCount(gridSpan);

    timedCell.setRepeatCount(gridSpan);
    if (tableCell.rows.table.grid != null && cellProperties.parent != null) {
      XmlElement tcW = cellProperties.parent.findChild("w:tcW", 0);
      if (tcW != null) {
        RecordRef recordRef = new RecordRef();
        tcW.getAttribute("w:type", recordRef);
        short width = 0;
        boolean isPercent = false;
        double percent = 0.0d;
        boolean hasWidth;
        TextString takeText = (TextString) recordRef.takeRecord();
        // A blank or "auto" width type, or any type other than "dxa" or "pct", means no explicit
        // width.
        if (!BinaryIo.isBlank(takeText) && !BinaryIo.matchesText(takeText, "auto")) {
          if (BinaryIo.matchesText(takeText, "dxa")) {
            // A "dxa" width is kept in twips as a short. It is not converted to inches here.
            width = (short) DrawingUtils.getIntAttributeDefault(tcW, "w:w");
            hasWidth = true;
          } else if (BinaryIo.matchesText(takeText, "pct")) {
            // fiftieths of a percent
            percent = (DrawingUtils.getIntAttributeDefault(tcW, "w:w") / 50.0d) / 100.0d;
            isPercent = true;
            hasWidth = true;
          } else {
            hasWidth = false;
          }
        } else {
          hasWidth = false;
        }
        if (takeText != null) {
          takeText.release();
        }
        timedCell.setTiming(hasWidth, isPercent, width, percent);
      }
      if (cellProperties.vMerge != null) {
        RecordRef recordRef2 = new RecordRef();
        cellProperties.vMerge.getAttribute("w:val", recordRef2);
        TextString takeText2 = (TextString) recordRef2.takeRecord();
        // Any vMerge that is not "restart", including one with no w:val, marks the cell as the
        // continuation of a vertical merge.
        if (!BinaryIo.matchesText(takeText2, "restart")) {
          timedCell.setMarker(true);
        }
        if (takeText2 != null) {
          takeText2.release();
        }
      }
    }
    writeTableRow(timedCell, tableCell, rangeSerializer);
  }

  public static void writeRunProperties(TextBody6 textBody6, TextItem textItem, int i, RangeSerializer rangeSerializer) {
    LayoutNode sectionNode = (LayoutNode) textBody6.getStaff();
    TextString buildText = textItem.buildText();
    // The built text is unescaped before being set, and both strings are released after the
    // hand-off.
    EditableString unescapeXml = unescapeXml(buildText);
    if (buildText != null) {
      buildText.release();
    }
    textBody6.setText(unescapeXml);
    if (unescapeXml != null) {
      unescapeXml.release();
    }
    CharacterProperties2 characterProperties2 = new CharacterProperties2();
    applyChildren(textItem, characterProperties2);
    RunProperties props = textItem.owner.getProps();
    if (props != null) {
      TextString runStyle = props.getRunStyle();
      // A run style is linked only when its name resolves in the section's styles. Unknown names
      // are ignored.
      if (!BinaryIo.isBlank(runStyle)) {
        Style findByName = findByName(sectionNode, runStyle);
        if (findByName != null) {
          ((PairedTokenRecord) characterProperties2).setRightOperand(findByName);
        }
      }
      if (runStyle != null) {
        runStyle.release();
      }
    }
    textBody6.assignLink(characterProperties2);
    characterProperties2.release();
  }

  public static void applyTextDecoration(String str, RecordRef recordRef, CharacterProperties2 characterProperties2, XmlElement xmlElement, XmlElement xmlElement2, XmlElement xmlElement3) {
    // The attribute is looked up in each of the three elements in turn, and the first one that has
    // it wins. Later elements are not consulted once a value is found.
    if ((xmlElement == null || !xmlElement.getAttribute(str, recordRef)) && (xmlElement2 == null || !xmlElement2.getAttribute(str, recordRef)) && xmlElement3 != null) {
      xmlElement3.getAttribute(str, recordRef);
    }
    TextString takeText2 = recordRef.detachText();
    if (takeText2 != null) {
      if ("b".equals(str)) {
        characterProperties2.setBoldFlag(DrawingUtils.isTrueValue(takeText2));
      } else if ("i".equals(str)) {
        characterProperties2.setItalicFlag(DrawingUtils.isTrueValue(takeText2));
      } else if ("u".equals(str) && !BinaryIo.equalsValue(takeText2, new TextString("none"))) {
        characterProperties2.setUnderlineEnabled(DrawingUtils.isTrueValue(takeText2));
      }
      if (takeText2 != null) {
        takeText2.release();
      }
    }
  }

	static final int CONNECTOR_ANGLE_DENOM = 21600;
	static final String DRAWING_TAG = "w:drawing";
	static final double EMU_PER_INCH = 914400.0;
	static final double EMU_PER_POINT = 12700.0;
	static final String GRAPHIC_DATA_TAG = "a:graphicData";
	static final String GRAPHIC_TAG = "a:graphic";
	static final String GS_LIST_TAG = "a:gsLst";
	static final String GS_TAG = "a:gs";
	static final String LIN_TAG = "a:lin";
	static final String LN_TAG = "a:ln";
	static final String NO_FILL_TAG = "a:noFill";
	static final String PATH_TAG = "a:path";
	static final String POS_FROM_L_TAG = "a:fillToRect";
	static final String SOLID_FILL_TAG = "a:solidFill";
	static final String SP_PR_TAG = "wps:spPr";
	static final String WSP_TAG = "wps:wsp";
	static final String XFRM_TAG = "a:xfrm";


	/**
	 * Reads the connector type and adjustment of a non-drawing shape. The connector type
	 * defaults to straight and the adjustment to 0.
	 * 
	 * @param shape the ShapeWrapper instance containing connector node data.
	 * @param settings receives the connector type, may be null.
	 * @param angle receives the adjustment, may be null.
	 * @return true if a connector type was found, false otherwise.
	 */
	public static boolean applyConnectorGeometry(final ShapeWrapper shape, final ConnectorSetting settings, final DoubleHolder angle)
	{

		// Defaults are written before any early return, so callers see straight and 0 even when
		// false is returned.
		if (settings != null)
		{
			settings.setConnectorType(ConnectorType._ct_straight);
		}
		if (angle != null)
		{
			angle.setValue(0.0);
		}

		// Shapes whose node is a w:drawing element are not read here.
		if ((shape.node == null) || ((QualifiedName) shape.node).equalsName(DRAWING_TAG))
		{
			return false;
		}

		final XmlElement connNode = shape.getVmlShape();
		if (connNode == null)
		{
			return false;
		}

		boolean applied = false;
		final RecordRef ref = new RecordRef();

		// type
		connNode.getAttribute("o:connectortype", ref);
		TextString typeStr = ref.detachText();

		// angle
		connNode.getAttribute("adj", ref);
		TextString angleStr = ref.detachText();

		if (typeStr != null)
		{
			// elbow / curved override the straight default
			if (BinaryIo.matchesText(typeStr, "elbow"))
			{
				if (settings != null)
				{
					settings.setConnectorType(ConnectorType._ct_elbow);
				}
			}
			else if (BinaryIo.matchesText(typeStr, "curved"))
			{
				if (settings != null)
				{
					settings.setConnectorType(ConnectorType._ct_curved);
				}
			}

			// Any connectortype attribute counts as applied, even one that is neither elbow nor
			// curved and so keeps the straight default.
			applied = true;
		}

		// The first value of the adjustment is read, alone or ahead of a comma list. As an
		// example, an adj of 10800 gives 10800 /
		// 21600 = 0.5.
		if (angleStr != null)
		{
			final int adj = angleStr.intValue();
			if (angle != null)
			{
				angle.setValue(adj * 1.0 / CONNECTOR_ANGLE_DENOM);
			}
		}

		if (typeStr != null)
		{
			typeStr.release();
		}
		if (angleStr != null)
		{
			angleStr.release();
		}
		ref.release();

		return applied;
	}


	/**
	 * Extracts line width, color, and line style from the shape's XML properties (spPr).
	 * Returns true if any line style is found and applied, false otherwise.
	 * 
	 * @param holder the SectionHolder instance containing styles.
	 * @param spRoot the shape element whose spPr child is read.
	 * @param color the output IntHolder for the line color.
	 * @param width the output DoubleHolder for the line width (in points).
	 * @param lineStyle the output LineStyleHolder for the line style.
	 * @param alpha the output DoubleHolder for the line alpha (opacity).
	 */
	public static boolean applyLineStyle(final SectionHolder holder, final XmlElement spRoot, final IntHolder color, final DoubleHolder width, final LineStyleHolder lineStyle,
			final DoubleHolder alpha)
	{
		final TextString nameStr = spRoot.getPrefix();
		boolean applied = false;
		final XmlElement spPrNode = spRoot.findChildNamespaced(nameStr, "spPr", 0);

		if (spPrNode != null)
		{
			XmlElement lnNode = spPrNode.findChild(LN_TAG, 0);
			// A line holding a noFill child is treated as having no line, so none of the outputs
			// are set and false is returned.
			if ((lnNode != null) && (lnNode.findChild(NO_FILL_TAG, 0) == null)) // has fill
			{
				final RecordRef ref = new RecordRef();
				lnNode.getAttribute("w", ref);
				TextString valStr = ref.detachText();

				if (valStr != null) // width
				{
					if (width != null)
					{
						width.setValue(valStr.intValue() / EMU_PER_POINT); // EMU to points (1 pt = 12 700 EMU)
					}
					if (valStr != null)
					{
						valStr.release();
					}
					applied = true;
				}
				else
				{
					// Only resets the flag set so far; a solid fill or prstDash found below still
					// sets applied to true.
					applied = false; // has line, but has no width?
				}

				// Line solid fill
				XmlElement solidFillNode = lnNode.findChild(SOLID_FILL_TAG, 0);
				if (solidFillNode != null) // has solid fill color we can just leverage
				{
					// The color is taken from the first child of solidFill, which must exist;
					// c3Node is dereferenced for alpha without a null check.
					XmlElement c3Node = (XmlElement) BinaryIo.itemAt2(solidFillNode.getChildren(), 0);
					// Without styles the color is not resolved.
					if (color != null && holder != null)
					{
						final TextShapeHandler handler = new WordDocumentPart(holder.styles);
						color.setValue(resolveColorElement(c3Node, (XmlElement) null, handler));
						handler.release();
					}

					// alpha (opacity)
					final XmlElement node = c3Node.findChild("a:alpha", 0);
					if (node != null) // Alpha
					{
						node.getAttribute("val", ref);
						valStr = ref.detachText();
						if (alpha != null)
						{
							alpha.setValue(DrawingUtils.toFraction(valStr));
						}
						if (valStr != null)
						{
							valStr.release();
						}
					}
					applied = true;
				}

				// prstDash
				XmlElement prstDashNode = lnNode.findChild("a:prstDash", 0);
				if (prstDashNode != null)
				{
					prstDashNode.getAttribute("val", ref);
					valStr = ref.detachText();

					if (BinaryIo.matchesText(valStr, "dot"))
					{
						if (lineStyle != null)
						{
							lineStyle.setLineStyle(LineStyle._ls_dotted);
						}
					}
					else if (BinaryIo.matchesText(valStr, "dash"))
					{
						if (lineStyle != null)
						{
							lineStyle.setLineStyle(LineStyle._ls_dashed);
						}
					}
					else if (BinaryIo.matchesText(valStr, "lgDash"))
					{
						if (lineStyle != null)
						{
							lineStyle.setLineStyle(LineStyle._ls_dashed_long);
						}
					}
					else if (BinaryIo.matchesText(valStr, "sysDot"))
					{
						if (lineStyle != null)
						{
							lineStyle.setLineStyle(LineStyle._ls_dotted_round);
						}
					}
					else
					{
						// An unrecognised or missing dash value maps to solid.
						if (lineStyle != null)
						{
							lineStyle.setLineStyle(LineStyle._ls_solid);
						}
					}

					if (valStr != null)
					{
						valStr.release();
					}
					applied = true;
				}

				ref.release();
			}
		}

		if (nameStr != null)
		{
			nameStr.release();
		}

		return applied;
	}


	/**
	 * Applies fill styling from the shape's XML to the Shape object.
	 * Supports gradient fills and pattern fills.
	 * 
	 * 
	 * @param holder the SectionHolder whose styles resolve colors.
	 * @param shape The Shape object to modify.
	 * @param shapeWrapper The ShapeWrapper instance containing fill data XML.
	 * @return true if a fill was applied, false otherwise.
	 */
	public static boolean applyFillStyle(final SectionHolder holder, final Shape shape, final ShapeWrapper shapeWrapper)
	{
		// The node taken here is put back on every exit path; an added return must restore
		// shapeWrapper.node first.
		final XmlElement prevNode = shapeWrapper.node;
		boolean applied = false;
		if (((QualifiedName) shapeWrapper.node).equalsName(DRAWING_TAG))
		{
			final XmlElement modeNode = shapeWrapper.getAnchorNode();
			if (modeNode != null)
			{
				XmlElement graphicNode = modeNode.findChild(GRAPHIC_TAG, 0);
				if (graphicNode != null)
				{
					XmlElement graphicDataNode = graphicNode.findChild(GRAPHIC_DATA_TAG, 0);
					if (graphicDataNode != null)
					{
						XmlElement wspNode = graphicDataNode.findChild(WSP_TAG, 0);
						if (wspNode != null)
						{
							XmlElement spPrNode = wspNode.findChild(SP_PR_TAG, 0);
							if (spPrNode != null)
							{
								XmlElement gradFillNode = spPrNode.findChild("a:gradFill", 0);
								if (gradFillNode != null)
								{
									final Fill fill = shape.ensureFill();
									fill.setFillTypeRaw(FillType._ft_gradient);
									GradientFill gradient = fill.ensureGradient();
									// rotWithShape defaults to true when the attribute is absent.
									boolean rotWithShape = gradFillNode.getBooleanAttribute("rotWithShape", true);
									gradient.setRotateWithShape(rotWithShape);

									// linear gradient
									XmlElement linNode = gradFillNode.findChild(LIN_TAG, 0);
									if (linNode != null)
									{
										gradient.setSpreadMethod(GradientStyle._gs_linear);
										int ang = linNode.getAttributeIndex("ang");
										if (ang != -1)
										{
											// The ang value is in 60000ths of a degree, for
											// example 5400000 gives 90 degrees.
											gradient.setAngle(ang / 60000.0); // degrees
										}
										boolean scaled = linNode.getBooleanAttribute("scaled", false);
										gradient.setReversed(scaled);
									}
									else
									{
										XmlElement pathNode = gradFillNode.findChild(PATH_TAG, 0);
										if (pathNode != null)
										{
											TextString pathVal = pathNode.getAttributeValue("path");

											if (BinaryIo.matchesText(pathVal, "circle"))
											{
												gradient.setSpreadMethod(GradientStyle._gs_radial);
											}
											else if (BinaryIo.matchesText(pathVal, "rect"))
											{
												gradient.setSpreadMethod(GradientStyle._gs_rectanguar);
											}
											else if (BinaryIo.matchesText(pathVal, "shape"))
											{
												gradient.setSpreadMethod(GradientStyle._gs_path);
											}

											if (pathVal != null)
											{
												pathVal.release();
											}

											XmlElement posNode = pathNode.findChild(POS_FROM_L_TAG, 0);
											if (posNode != null)
											{
												TextString lStr = posNode.getAttributeValue("l");
												double l = DrawingUtils.toFraction(lStr);
												if (lStr != null)
												{
													lStr.release();
												}
												TextString tStr = posNode.getAttributeValue("t");
												double t = DrawingUtils.toFraction(tStr);
												if (tStr != null)
												{
													tStr.release();
												}
												TextString rStr = posNode.getAttributeValue("r");
												double r = DrawingUtils.toFraction(rStr);
												if (rStr != null)
												{
													rStr.release();
												}
												TextString bStr = posNode.getAttributeValue("b");
												double b = DrawingUtils.toFraction(bStr);
												if (bStr != null)
												{
													bStr.release();
												}

												TextPosition tp = TextPosition._gdt_upper_left;
												// Exact equality on fractions: only these five
												// fillToRect combinations are recognised, anything
												// else keeps the upper-left default.
												if ((l == 0.5) && (t == 0.5) && (r == 0.5) && (b == 0.5))
												{
													tp = TextPosition._gdt_centered;
												}
												else if ((l == -1.0) && (t == 1.0) && (r == 0) && (b == 0))
												{
													tp = TextPosition._gdt_upper_left;
												}
												else if ((l == 0) && (t == 1) && (r == 1) && (b == 0))
												{
													tp = TextPosition._gdt_upper_right;
												}
												else if ((l == 1) && (t == 0) && (r == 0) && (b == 1))
												{
													tp = TextPosition._gdt_lower_left;
												}
												else if ((l == 0) && (t == 0) && (r == 1) && (b == 1))
												{
													tp = TextPosition._gdt_lower_right;
												}

												gradient.setOrigin(tp);
											}
										}
									}

									final XmlElement gradStopListNode = gradFillNode.findChild(GS_LIST_TAG, 0);

									final TextShapeHandler handler = new WordDocumentPart(holder.styles);

									// Assumes a gsLst child exists whenever gradFill is present;
									// stops are added in document order and each gs takes its
									// color from its first child.
									int len = BinaryIo.countOf((ObjectList) gradStopListNode.getChildren());
									for (int i = 0; i < len; i++)
									{
										XmlElement gradNode = (XmlElement) BinaryIo.itemAt2(gradStopListNode.getChildren(), i);
										if (((QualifiedName) gradNode).equalsName(GS_TAG))
										{
											TextString posVal = gradNode.getAttributeValue("pos");
											double offset = DrawingUtils.toFraction(posVal);

											XmlElement colorNode = (XmlElement) BinaryIo.itemAt2(gradNode.getChildren(), 0);
											int color = resolveColorElement(colorNode, (XmlElement) null, handler);

											gradient.addStop(offset, color);

											if (posVal != null)
											{
												posVal.release();
											}
										}
									}
									handler.release();

									shapeWrapper.node = prevNode;
									// Gradient wins: when gradFill is present pattFill is never
									// examined.
									return true;
								}

								XmlElement pattFillNode = spPrNode.findChild("a:pattFill", 0);
								if (pattFillNode != null)
								{
									final Fill fill = shape.ensureFill();
									fill.setFillTypeRaw(FillType._ft_pattern);
									final BrushStyle pattern = fill.ensurePattern();
									TextString prstVal = pattFillNode.getAttributeValue("prst");
									com.valroro.o2.xml.FormatConstants.PatternType prst = DrawingUtils.parsePatternType(prstVal);
									if (prstVal != null)
									{
										prstVal.release();
									}
									pattern.setPenType(prst);

									final TextShapeHandler handler = new WordDocumentPart(holder.styles);

									XmlElement fgClrNode = pattFillNode.findChild("a:fgClr", 0);
									// Without fgClr the pattern alpha falls back to 255, and
									// without bgClr the color falls back to -256.
									int fgColor = ((fgClrNode != null) ? resolveColorElement((XmlElement) BinaryIo.itemAt2(fgClrNode.getChildren(), 0), (XmlElement) null, handler) : 255);
									pattern.setAlpha(fgColor);

									XmlElement bgClrNode = pattFillNode.findChild("a:bgClr", 0);
									int bgColor = ((bgClrNode != null) ? resolveColorElement((XmlElement) BinaryIo.itemAt2(bgClrNode.getChildren(), 0), (XmlElement) null, handler) : -256);
									pattern.setColor(bgColor);

									handler.release();

									shapeWrapper.node = prevNode;
									return true;
								}
							}
						}
					}
				}
			}
		}
		shapeWrapper.node = prevNode;
		return applied;
	}


	/**
	 * Applies a path (custom geometry) to the shape by parsing a VML path string.
	 * Handles move, line, cubic bezier, and close commands.
	 * 
	 * 
	 * @param shape The FreeformShape object to modify.
	 * @param pathVal The VML path string (TextString).
	 * @param originX The X origin of the shape's bounds.
	 * @param originY The Y origin of the shape's bounds.
	 * @param boundsWidth The width of the shape's bounds.
	 * @param boundsHeight The height of the shape's bounds.
	 * @return always true.
	 */
	public static boolean applyPathGeometry(final FreeformShape shape, final TextString pathVal, final double originX, final double originY, final double boundsWidth, final double boundsHeight)
	{
		Path2 path = shape.addPathPoint();

		// VML path parsing
		final int len = BinaryIo.lengthOf(pathVal);
		PathCommand cmd = PathCommand._ppt_path_point_invalid;
		EditableString buffer = BinaryIo.newTextBuilder();
		final DoubleHolder bufferedX = new DoubleHolder(0.0);
		final DoubleHolder bufferedY = new DoubleHolder(0.0);
		boolean hasBufferedX = false;

		// flags set by a command whose following character is consumed
		boolean ignoreNextOperand = false;
		boolean no_stroke = false;
		boolean no_fill = false;
		boolean ignoreShapeAdjustments = false;

		for (int i = 0; i < len; i++)
		{
			final char ch = BinaryIo.charAt2(pathVal, i);
			// After 'n' the next character picks what to suppress: 'f' clears the picture format,
			// 's' hides the path, anything else is dropped; in every case that character is
			// consumed, not parsed as a command or operand.
			if (no_stroke)
			{
				if (ch == 'f')
				{
					path.format = PictureFormat._pfmt_none;
				}
				else if (ch == 's')
				{
					path.visible = false;
				}
				no_stroke = false;
				continue;
			}

			// The character after 'a', 'w' or 'q' is skipped whatever it is, so a digit there
			// never reaches the operand buffer.
			if (no_fill)
			{
				no_fill = false;
				continue;
			}
			if (ignoreShapeAdjustments)
			{
				ignoreShapeAdjustments = false;
				continue;
			}
			if (ignoreNextOperand)
			{
				ignoreNextOperand = false;
				continue;
			}

			switch (ch)
			{
				case 'm':
					// Every command letter first flushes the buffered operands under the previous
					// command, then switches cmd; reordering these lines would apply operands to
					// the wrong command.
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_move_to;
					hasBufferedX = false;
					break;

				case 't':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_move_to;
					// 't', 'r' and 'v' set hasBufferedX where 'm', 'l' and 'c' clear it;
					// applyPathSegment receives this flag with the buffered coordinates, which is
					// the only difference between each pair.
					hasBufferedX = true;
					break;

				case 'r':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_line_to;
					hasBufferedX = true;
					break;

				case 'l':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_line_to;
					hasBufferedX = false;
					break;

				case 'c':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_cubic_bez_to;
					hasBufferedX = false;
					break;

				case 'v':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_cubic_bez_to;
					hasBufferedX = true;
					break;

				case 'x':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_close;
					hasBufferedX = false;
					break;

				case 'q':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_path_point_invalid;
					ignoreNextOperand = true;
					break;

				case 'n':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_path_point_invalid;
					no_stroke = true;
					break;

				case 'a':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_path_point_invalid;
					no_fill = true;
					break;

				case 'w':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_path_point_invalid;
					ignoreShapeAdjustments = true;
					break;

				case 'e':
					// The result is not kept: 'e' ends the current subpath and path becomes null,
					// so later segments go through applyPathSegment with a null path.
					applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_path_point_invalid;
					path = null;
					hasBufferedX = false;
					break;

				default: // number
					if (buffer == null)
					{
						// A digit, sign, comma or other non-command character accumulates into the
						// operand buffer; applyPathSegment consumes it when the next command
						// letter arrives, so each command is emitted only once its operands are
						// complete.
						buffer = new EditableString();
					}
					BinaryIo.appendChar(buffer, ch);
					break;
			}
		}

		// Flushes the operands of the last command, since a path need not end with a command
		// letter; after 'e' the path is null here.
		applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);

		if (buffer != null)
		{
			buffer.release();
		}

		return true;
	}


	/**
	 * Sets an empty fill on the shape when its drawing shape properties hold a noFill element.
	 * 
	 * @param shape The Shape object to modify.
	 * @param shapeWrapper The ShapeWrapper instance containing the drawing XML.
	 * @return true if an empty fill was applied, false otherwise.
	 */
	public static boolean applyNoFill(final Shape shape, final ShapeWrapper shapeWrapper)
	{
		final XmlElement prevNode = shapeWrapper.node;
		boolean applied = false;

		if (((QualifiedName) shapeWrapper.node).equalsName(DRAWING_TAG))
		{
			XmlElement node = shapeWrapper.getAnchorNode();
			if (node == null)
			{
				// The anchor element is preferred; an inline element is used only when no anchor
				// exists.
				node = shapeWrapper.getInlineNode();
			}
			if (node != null)
			{
				final XmlElement spPrNode = shapeWrapper.getShapeProps();
				if (spPrNode != null)
				{
					final XmlElement noFillNode = spPrNode.findChild(NO_FILL_TAG, 0);
					if (noFillNode != null) // no fill => empty
					{
						final Fill fill = shape.ensureFill();
						fill.setFillTypeRaw(FillType._ft_empty);
						applied = true;
					}
				}
			}
		}

		shapeWrapper.node = prevNode;
		return applied;
	}


	/**
	 * Applies the shape's bounds (position and size) from the XML to the ShapeNode3 object.
	 * 
	 * 
	 * @param shape The ShapeNode3 instance to modify.
	 * @param shapeWrapper The ShapeWrapper instance containing shape/geometry data.
	 * @return true if bounds were applied, false otherwise.
	 */
	public static boolean applyShapeBounds(final ShapeNode3 shape, final ShapeWrapper shapeWrapper)
	{
		final XmlElement prevNode = shapeWrapper.node;
		boolean applied = false;

		if (((QualifiedName) shapeWrapper.node).equalsName(DRAWING_TAG))
		{
			XmlElement node = shapeWrapper.getAnchorNode();
			if (node == null)
			{
				node = shapeWrapper.getInlineNode();
			}
			if (node != null)
			{
				final XmlElement spPrNode = shapeWrapper.getShapeProps();
				if (spPrNode != null)
				{
					XmlElement xfrmNode = spPrNode.findChild(XFRM_TAG, 0);
					if (xfrmNode != null)
					{
						XmlElement offNode = xfrmNode.findChild("a:off", 0);
						XmlElement extNode = xfrmNode.findChild("a:ext", 0);
						// A missing a:off or a:ext leaves position or size at 0 while still
						// counting as applied.
						double x = 0.0;
						double y = 0.0;
						if (offNode != null)
						{
							TextString xStr = offNode.getAttributeValue("x");
							TextString yStr = offNode.getAttributeValue("y");
							// Offsets are converted from EMU to inches, for example 914400 becomes
							// 1.0; the x and y attributes must be present since they are read
							// before the null checks.
							x = xStr.intValue() / EMU_PER_INCH;
							y = yStr.intValue() / EMU_PER_INCH;
							if (xStr != null)
							{
								xStr.release();
							}
							if (yStr != null)
							{
								yStr.release();
							}
						}

						double width = 0.0;
						double height = 0.0;
						if (extNode != null)
						{
							TextString widthStr = extNode.getAttributeValue("cx");
							TextString heightStr = extNode.getAttributeValue("cy");
							width = widthStr.intValue() / EMU_PER_INCH;
							height = heightStr.intValue() / EMU_PER_INCH;
							if (widthStr != null)
							{
								widthStr.release();
							}
							if (heightStr != null)
							{
								heightStr.release();
							}
						}

						shape.setLocation(x, y);
						// setSize receives the right and bottom edges, not the extent: an offset
						// of 1 inch and width of 2 inches gives 3.0.
						shape.setSize(x + width, y + height);
						applied = true;
					}
				}
			}
		}

		shapeWrapper.node = prevNode;
		return applied;
	}

    /**
     * Copies the child coordinate space (a:chOff / a:chExt) of a w:drawing group onto the parent
     * group. Returns true only when an a:xfrm was found and the bounds were set.
     */
    public static boolean applyGroupBounds(Group parent, ShapeWrapper wrapper) {
        // Keeps the node returned here so wrapper.node can be reset to it at the end, whichever
        // branch runs.
        XmlElement savedNode = wrapper.node;
        boolean changed = false;

        if (((QualifiedName) wrapper.node).equalsName("w:drawing")) {
            // An anchored (floating) drawing takes precedence. The inline node is used only when
            // no anchor exists.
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

                        // When a:chOff is absent the origin stays at 0,0.
                        double originX = 0.0;
                        double originY = 0.0;
                        if (chOff != null) {
                            TextString x = chOff.getAttributeValue("x");
                            TextString y = chOff.getAttributeValue("y");
                            // For example, x="914400" gives an origin of 1.0 inch.
                            if (x != null)
                                originX = x.intValue() / EMU_PER_INCH;
                            if (y != null)
                                originY = y.intValue() / EMU_PER_INCH;
                            if (x != null)
                                x.release();
                            if (y != null)
                                y.release();
                        }

                        // When a:chExt is absent the extent stays 0, so the parent's far corner
                        // equals its origin.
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

                        // setExtent takes the far corner, not a size. chOff 914400 with chExt
                        // 1828800 gives an origin of 1.0 and a corner of 3.0.
                        parent.setOrigin(originX, originY);
                        parent.setExtent(originX + extentX, originY + extentY);
                        changed = true;
                    }
                }
            }
        }

        // This runs on every path, including when nothing was changed, so wrapper.node always ends
        // as the node saved above.
        wrapper.node = savedNode;
        return changed;
    }

    /**
     * Returns the stored data for the range, or null when the storage rejects the text or any step
     * throws. Exceptions are swallowed.
     */
    public static ByteArrayData copySelection(LayoutNode section, ValueSlot range,
            EmptyFormatRecord format) {
        ByteArrayData result = null;
        try {
            ByteArrayData data = ((ListFormatHolder) section.listHolder).listFormat.writeToBuffer();
            TextString text = format.getCurrent();
            // The text is stored and read back only when the storage accepts it for the current
            // data.
            if (PackageCrypto.encryptPackage(((ListFormatHolder) section.listHolder).listFormat.archive, data, text)) {
                PackageCrypto.applyPassword(((ListFormatHolder) section.listHolder).listFormat.archive, text);
                result = CfbUtil.extractCompoundDocument(((ListFormatHolder) section.listHolder).listFormat.archive, range);
            }
            // data is released whether or not the store happened, but not when an exception skips
            // this line.
            if (data != null) {
                data.release();
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Loads a document from bytes and parses it. Returns null if loading fails or anything throws.
     * The range and format are not used here.
     */
    public static LayoutNode parseFromRange(ByteArrayData data, ValueSlot range,
            EmptyFormatRecord format) {
        LayoutNode result = null;
        DocumentEditor editor = null;
        try {
            editor = new DocumentEditor();
            if (editor.writeBytes(data)) {
                result = createDocument(editor);
            }
            // The editor is released once parsing is done, so the returned section must not depend
            // on the editor staying open.
        } catch (Exception ex) {
        } finally {
            if (editor != null) {
                editor.release();
            }
        }
        return result;
    }

    /**
     * Same as parseFromRange but reads from a stream, and marks the parsed section as a root.
     */
    public static LayoutNode parseFromQuery(LittleEndianReader reader, ValueSlot range,
            EmptyFormatRecord format) {
        LayoutNode result = null;
        DocumentEditor editor = null;
        try {
            editor = new DocumentEditor();
            if (editor.readPackage(reader)) {
                result = createDocument(editor);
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
     * Maps 0, 1 and 2 to normal, superscript and subscript. Any other code yields the invalid
     * value rather than normal.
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
     * Unknown or unmatched text falls back to left alignment, the same as an explicit "left".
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
     * Builds an image run holding a floating shape for a drawing item. Returns null, and adds no
     * run, when the wrapper has no shape node.
     */
    public static SequenceField convertShape(Paragraph paragraph, TextItem item,
            RangeSerializer range) {
        SequenceField result = null;
        ShapeWrapper wrapper = item.drawing;
        // Shape types are processed before the shape node is checked, so this runs even for items
        // that produce no run.
        processShapeTypes(wrapper.node, range);

        if (wrapper.getShapeNode() != null) {
            SequenceField field = paragraph.insertSequenceField();
            field.sequence = new FloatingShape(field);
            applyShapeMargins(field.sequence, wrapper, range);

            ShapeNode3 root;
            if (wrapper.isGroup()) {
                root = new Group(field.sequence, false);
            } else {
                // Without a custom shape property the shape is created as a complex shape.
                TextString customName = wrapper.getShapeProperty(range.endBuffer);
                root = ShapeNode3.createShape(customName == null ? PresentationTypes.LegacyShapeType.st_complex_shape
                        : AnimationBase.shapeTypeOf(customName), customName, field.sequence);
                ShapeLayout.disableNonPresetFill(root);
            }

            if (root != null) {
                field.sequence.setShape(root);
                boolean convertible = root instanceof Shape;
                // Only Shape instances get the watermark fill fix and the text and part
                // conversion. Groups skip both.
                if (convertible) {
                    fixWatermarkFill((Shape) root);
                }

                // Body, z-order and frame are converted in this order, after setShape, so they act
                // on a root already attached to the sequence.
                convertShape(root, wrapper, range);
                applyZOrder(wrapper, field);
                convertShapeFrame(root, item, range);

                if (convertible) {
                    Shape clean = (Shape) root;
                    // The watermark text is styled after the frame, so the centring applies to the
                    // final text body.
                    applyWatermarkText(clean);
                    convertShapeParts(clean, wrapper, range);
                }

                if (root != null) {
                    // Released after the sequence has taken it via setShape.
                    root.release();
                }
            }

            result = field;
        }

        return result;
    }

    /**
     * Builds a diagram model from the four parts referenced by r:dm, r:lo, r:qs and r:cs. Returns
     * null when the item has no diagram node.
     */
    public static ModelNode convertDiagram(RefCounted outline, TextItem item, RangeSerializer range) {
        ModelNode result = null;
        DocumentEditor editor = (DocumentEditor) range.handle;
        XmlElement dgm = item.drawing.getDiagramNode();
        if (dgm != null) {
            ModelNode model = new ModelNode(outline);
            model.sourceNode = item.drawing.node;
            convertShape(model, item.drawing, range);
            result = model;

            RelationshipsPart docRels = editor.documentRels;
            TextString dataRef = dgm.getAttributeValue("r:dm");
            TextString layoutRef = dgm.getAttributeValue("r:lo");
            TextString styleRef = dgm.getAttributeValue("r:qs");
            TextString colorRef = dgm.getAttributeValue("r:cs");

            // Relationship targets are resolved against the /word prefix to locate each part.
            TextString wordPrefix = new TextString("/word");
            TextString dataTarget = docRels.getTargetById(dataRef);
            if (dataRef != null)
                dataRef.release();
            model.dataModel = DataModel.parse(editor.readPart(wordPrefix, dataTarget), null);

            TextString layoutTarget = docRels.getTargetById(layoutRef);
            if (layoutRef != null)
                layoutRef.release();
            model.layout2 = LayoutDefinition2.parse(editor.readPart(wordPrefix, layoutTarget), null);

            TextString styleTarget = docRels.getTargetById(styleRef);
            if (styleRef != null)
                styleRef.release();
            model.layout4 = LayoutDefinition4.create(editor.readPart(wordPrefix, styleTarget), null);

            TextString colorTarget = docRels.getTargetById(colorRef);
            if (colorRef != null)
                colorRef.release();
            model.diagramLayout = DiagramLayout.parse(editor.readPart(wordPrefix, colorTarget), null);

            WordDocumentPart setting = new WordDocumentPart(editor);
            DoubleHolder minX = new DoubleHolder(0.0);
            DoubleHolder minY = new DoubleHolder(0.0);
            DoubleHolder maxX = new DoubleHolder(0.0);
            DoubleHolder maxY = new DoubleHolder(0.0);
            // The model's bounds are measured only after all four parts are parsed, and then
            // applied back as a box of origin and size.
            model.getBoundingRect(minX, minY, maxX, maxY);

            // For example, minX 1.0 and maxX 4.5 give a width of 3.5.
            double width = maxX.getValue() - minX.getValue();
            double height = maxY.getValue() - minY.getValue();
            ShapeBounds2 bounds3 = new ShapeBounds2();
            bounds3.setBounds(minX.getValue(), minY.getValue(), width, height);
            AnimationBase.applyToModel(model, bounds3, setting, null);
            bounds3.release();
            setting.release();
        }

        return result;
    }

    /**
     * Sets section defaults from the document's default run and paragraph properties.
     */
    public static void applyFrameLayout(LayoutNode section, DocumentEditor editor) {
        StyleDefaults defaults = editor.getNoteFactory().root;
        CharacterProperties2 runProps = new CharacterProperties2();
        // The character scale is set before the document defaults are merged, so the defaults can
        // override it.
        runProps.setCharScale(10.0, 1.0);

        CharacterProperties paragraphProps = null;
        if (defaults != null) {
            RunProperties doc = defaults.getRunProps();
            if (doc != null) {
                applyRunProperties(doc, runProps);
            }

            ParagraphProperties2 docParagraph = defaults.getParaProps();
            if (docParagraph != null) {
                paragraphProps = new CharacterProperties();
                applyParagraphProps(section, editor, docParagraph, paragraphProps);
            }
        }

        // The section gets null paragraph defaults when the document has none.
        section.setFormats(runProps, paragraphProps);
        runProps.release();
        if (paragraphProps != null) {
            paragraphProps.release();
        }

        section.setDefaultTabStop(editor.getDefaultTabStop());
    }

    /**
     * The theme's body (minor) and heading (major) fonts are copied only when non-blank, so blank
     * settings keep the document's existing fonts.
     */
    public static void applyIndents(LayoutNode section, DocumentEditor editor,
            RangeSerializer range) {
        DefaultPropsWrapper settings = editor.documentSettings;
        if (settings != null) {
            TextString left = settings.getMinorFontFace();
            if (!BinaryIo.isBlank(left)) {
                section.setPrimaryFont(left);
            }

            TextString right = settings.getMajorFontFace();
            if (!BinaryIo.isBlank(right)) {
                section.setSecondaryFont(right);
            }
        }
    }

    /**
     * Creates a floating shape with margins and geometry and attaches it to the field, replacing
     * any previous sequence.
     */
    public static void attachGeometry(SequenceField field, TextItem item,
            RangeSerializer range) {
        FloatingShape shape = new FloatingShape(field);
        applyShapeMargins(shape, item.drawing, range);

        ShapeGeometry geometry = buildPicture(shape, item, range);
        shape.setShape(geometry);
        if (geometry != null) {
            geometry.release();
        }

        field.sequence = shape;
    }

    /**
     * Only text watermarks are changed: the first run is centred and the text does not wrap.
     */
    public static void applyWatermarkText(Shape shape) {
        if (shape.getWatermark() == PresentationTypes.WatermarkType._watermark_text) {
            PaddedNode textBody = shape.getTextBody(false);
            if (textBody != null) {
                TextCursor cursor = textBody.getNode().getFirstCursor();
                cursor.getCachedRun().getPropsEnsured().setAlignment(PresentationTypes.TextAlignment._ta_center);
                if (cursor != null)
                    cursor.release();
            }
            if (textBody != null)
                textBody.release();

            TextBoxProperties anim = shape.getAnimation();
            anim.setWrapText(false);
        }
    }

    /**
     * A scale of exactly 1.0 is left unset.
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
     * Converts the EMU offset and size to inches. The last two values passed on are the far
     * corner, offset plus size.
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
            // For example, x=914400 and cx=914400 give a far corner of 2.0.
            double extentX = (x.getValue() + cx.getValue()) / EMU_PER_INCH;
            double extentY = (y.getValue() + cy.getValue()) / EMU_PER_INCH;

            if (shape instanceof Shape) {
                shape.setBoundsAbsolute(originX, originY, extentX, extentY);
            } else {
                Group group = (Group) shape;
                group.setLocation(originX, originY);
                applyBounds(wrapper, group);
            }
        }
    }

    /**
     * Converts fill, stroke, arrows and per-type geometry for plain shapes. Groups go to
     * convertGroup instead.
     */
    public static void applyShapeStyle(ShapeNode3 shape, ShapeWrapper wrapper, SectionHolder section,
            RangeSerializer range) {
        if (shape instanceof Shape && !(shape instanceof Group)) {
            Shape narrowShape = (Shape) shape;
            fixWatermarkFill(narrowShape);

            XmlElement shapeProps = wrapper.getShapeNode();
            if (shapeProps != null) {
                applyShapeTransform(wrapper, shapeProps, shape);
            }

            // This is assigned even when the shape node is null, which clears any earlier
            // override.
            narrowShape.fillOverride = shapeProps;
            if (narrowShape instanceof FreeformShape) {
                convertShapePath((FreeformShape) narrowShape, wrapper);
            }

            applyFill(section, narrowShape, wrapper, range);

            DoubleHolder opacity = new DoubleHolder(1.0);
            if (wrapper.readFillOpacity(opacity)) {
                narrowShape.setFillOpacity(opacity.getValue());
            }

            // These defaults apply only where applyStroke leaves them unchanged, and they are used
            // only when the result is _true.
            IntHolder strokeWidth = new IntHolder(255);
            DoubleHolder transparency = new DoubleHolder(1.0);
            FormatConstants.LineStyleHolder lineStyle = new FormatConstants.LineStyleHolder(
                    FormatConstants.LineStyle._ls_solid);
            DoubleHolder outline = new DoubleHolder(1.0);
            FormatConstants.TriState stroke = wrapper.applyStroke(section, strokeWidth, transparency,
                    lineStyle, outline);

            // Matches the outer shape `stroked` fallback only for explicit false values.
            if (stroke == FormatConstants.TriState._invalid_bool) {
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

            // An invalid result that is not overridden above leaves the stroke settings untouched.
            if (stroke == FormatConstants.TriState._false) {
                narrowShape.setStrokeEnabled(false);
            } else if (stroke == FormatConstants.TriState._true) {
                narrowShape.setStrokeEnabled(true);
                narrowShape.setStrokeWidth(strokeWidth.getValue());
                narrowShape.setOpacityValue(transparency.getValue());
                narrowShape.setStrokeMode(lineStyle.getLineStyle());
                narrowShape.setShadowOffset(outline.getValue());

                // Arrows for positioned shapes that are not lines are handled here. Line shapes
                // read their arrows again below.
                if (narrowShape instanceof PositionedShape && !(narrowShape instanceof LineShape)) {
                    FormatConstants.ArrowheadHolder startArrow = new FormatConstants.ArrowheadHolder(
                            FormatConstants.ArrowheadType._as_none);
                    DoubleHolder startLength = new DoubleHolder(0.0);
                    DoubleHolder startWidth = new DoubleHolder(0.0);
                    if (wrapper.readStartArrow(startArrow, startLength, startWidth)) {
                        PositionedShape positioned = (PositionedShape) narrowShape;
                        positioned.setArrowTypeOnlyC(startArrow.getArrowhead());
                        positioned.setArrowLengthValueC(startLength.getValue());
                        positioned.setArrowWidthValueC(startWidth.getValue());
                    }
                    FormatConstants.ArrowheadHolder endArrow = new FormatConstants.ArrowheadHolder(
                            FormatConstants.ArrowheadType._as_none);
                    DoubleHolder endLength = new DoubleHolder(0.0);
                    DoubleHolder endWidth = new DoubleHolder(0.0);
                    if (wrapper.readEndArrow(endArrow, endLength, endWidth)) {
                        PositionedShape positioned = (PositionedShape) narrowShape;
                        positioned.setArrowTypeOnlyS(endArrow.getArrowhead());
                        positioned.setArrowLengthValueS(endLength.getValue());
                        positioned.setArrowWidthValueS(endWidth.getValue());
                    }
                }
            }

            if (narrowShape instanceof LineShape) {
                LineShape lineShape = (LineShape) narrowShape;
                applyLineEndpoints(wrapper, lineShape);

                DoubleHolder adjustment = new DoubleHolder(0.0);
                if (wrapper.readAdjustment(adjustment, range.endBuffer)) {
                    // The adjustment is scaled by 21600 × 4.6296, so 0.5 gives about 49999.7.
                    lineShape.updateAdjustment(1, adjustment.getValue() * 21600.0 * 4.6296);
                }

                PresentationTypes.ConnectorSetting connector = new PresentationTypes.ConnectorSetting(
                        PresentationTypes.ConnectorType._ct_straight);
                DoubleHolder connectorAdjustment = new DoubleHolder(0.0);
                // The connector type and its adjustment are applied only when connector geometry
                // is found, otherwise the straight default is not applied.
                if (applyConnectorGeometry(wrapper, connector, connectorAdjustment)) {
                    lineShape.applyConnectorType(connector.getConnectorType());
                    lineShape.storeAdjustment(connectorAdjustment.getValue());
                }

                FormatConstants.ArrowheadHolder startArrow = new FormatConstants.ArrowheadHolder(
                        FormatConstants.ArrowheadType._as_none);
                DoubleHolder startLength = new DoubleHolder(0.0);
                DoubleHolder startWidth = new DoubleHolder(0.0);
                if (wrapper.readStartArrow(startArrow, startLength, startWidth)) {
                    lineShape.setArrowTypeOnlyS(startArrow.getArrowhead());
                    lineShape.setArrowLengthValueS(startLength.getValue());
                    lineShape.setArrowWidthValueS(startWidth.getValue());
                }

                FormatConstants.ArrowheadHolder endArrow = new FormatConstants.ArrowheadHolder(
                        FormatConstants.ArrowheadType._as_none);
                DoubleHolder endLength = new DoubleHolder(0.0);
                DoubleHolder endWidth = new DoubleHolder(0.0);
                if (wrapper.readEndArrow(endArrow, endLength, endWidth)) {
                    lineShape.setArrowTypeOnlyC(endArrow.getArrowhead());
                    lineShape.setArrowLengthValueC(endLength.getValue());
                    lineShape.setArrowWidthValueC(endWidth.getValue());
                }
            }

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

            // The text box is converted last, after all geometry and stroke settings.
            convertTextBox(narrowShape, wrapper, range, section);
        } else {
            Group group = (Group) shape;
            XmlElement groupProps = wrapper.getShapeNode();
            group.shapeNode = groupProps;
            convertGroup(group, wrapper, groupProps, section, range);
        }
    }

    /**
     * Creates the header and footer records for a section. Each slot is loaded from its own
     * reference when the section has one. Otherwise it is linked to the previous section's record
     * in range.
     */
    public static void applyBorders(PageLayout pageLayout, SectionProperties props,
            RangeSerializer range) {
        TextString defaultHeader = props.getDefaultHeaderRef();
        TextString defaultFooter = props.getDefaultFooterRef();
        TextString firstHeader = props.getFirstHeaderRef();
        TextString firstFooter = props.getFirstFooterRef();
        TextString evenHeader = props.getEvenHeaderRef();
        TextString evenFooter = props.getEvenFooterRef();

        // A slot is created only if this section or an earlier one defines it. After the first
        // definition, every later section gets a record.
        if (defaultHeader != null || range.leftPage != null) {
            OffsetParagraphList headerFooter = pageLayout.createDefaultLeft();
            if (defaultHeader != null) {
                loadPartByRelation(headerFooter, defaultHeader, range);
            } else {
                headerFooter.parent5 = range.leftPage;
            }
            // The newest record becomes the link for the next section, so a chain of inheriting
            // sections all points back step by step.
            range.leftPage = headerFooter;
        }

        if (defaultFooter != null || range.rightPage != null) {
            OffsetParagraphList headerFooter = pageLayout.createDefaultRight();
            if (defaultFooter != null) {
                loadPartByRelation(headerFooter, defaultFooter, range);
            } else {
                headerFooter.parent5 = range.rightPage;
            }
            range.rightPage = headerFooter;
        }

        if (firstHeader != null || range.firstPage != null) {
            OffsetParagraphList headerFooter = pageLayout.createFirstLeft();
            if (firstHeader != null) {
                loadPartByRelation(headerFooter, firstHeader, range);
            } else {
                headerFooter.parent5 = range.firstPage;
            }
            range.firstPage = headerFooter;
        }

        if (firstFooter != null || range.lastPage != null) {
            OffsetParagraphList headerFooter = pageLayout.createFirstRight();
            if (firstFooter != null) {
                loadPartByRelation(headerFooter, firstFooter, range);
            } else {
                headerFooter.parent5 = range.lastPage;
            }
            range.lastPage = headerFooter;
        }

        if (evenHeader != null || range.headerPage != null) {
            OffsetParagraphList headerFooter = pageLayout.createEvenLeft();
            if (evenHeader != null) {
                loadPartByRelation(headerFooter, evenHeader, range);
            } else {
                headerFooter.parent5 = range.headerPage;
            }
            range.headerPage = headerFooter;
        }

        if (evenFooter != null || range.footerPage != null) {
            OffsetParagraphList headerFooter = pageLayout.createEvenRight();
            if (evenFooter != null) {
                loadPartByRelation(headerFooter, evenFooter, range);
            } else {
                headerFooter.parent5 = range.footerPage;
            }
            range.footerPage = headerFooter;
        }

        // This is set after all slots are created, whatever the references are.
        pageLayout.setDifferentFirstPage(props.titlePage);
    }
    /**
     * Returns null when there is no key, when the compound container cannot be read, or when any
     * step throws; a wrong key leaves state 32770 on the slot and also returns null.
     */
    public static LayoutNode readDocumentElement(LittleEndianReader reader, ValueSlot slot, EmptyFormatRecord record) {
        LayoutNode document = null;
        ByteArrayData packageBytes = null;
        ResourceCache decryptedPackage = null;
        try {
            // A missing record and a blank key are treated alike, so no container read is
            // attempted without a usable key.
            if (record == null || BinaryIo.isBlank(record.getCurrent())) {
                slot.setState(32768);
                return null;
            }
            TextString password = record.getCurrent();
            decryptedPackage = CfbUtil.readCompoundDocument(reader, slot);
            if (decryptedPackage == null) {
                return null;
            }
            // The key is checked before decryption so a mismatch is reported through the slot
            // state instead of as a failed decrypt.
            if (!PackageCrypto.verifyPassword(decryptedPackage, password)) {
                slot.setState(32770);
                packageBytes = null;
            } else {
                packageBytes = PackageCrypto.decryptPackage(decryptedPackage, password);
                if (packageBytes != null) {
                    document = parseFromRange(packageBytes, slot, record);
                }
            }
        } catch (Exception error) {
            // Any exception here releases the container and the decrypted bytes, then returns
            // whatever was parsed so far.
            try {
                if (packageBytes != null) {
                    packageBytes.release();
                }
                if (decryptedPackage != null) {
                    decryptedPackage.release();
                }
            } catch (Exception releaseError) {
            }
            return document;
        }
        // Only reached with non-null bytes when decryption ran, which also means the container was
        // read successfully.
        if (packageBytes != null) {
            try {
                // The parsed document keeps its own retained reference to the container, so the
                // release further down does not free it while the document still uses it.
                if (document != null) {
                    ((ListFormatHolder) document.listHolder).listFormat.archive = decryptedPackage != null ? (ResourceCache) decryptedPackage.retain() : null;
                }
                packageBytes.release();
            } catch (Exception error) {
                return document;
            }
        }
        // The container is released on every path that gets this far, including a key mismatch,
        // balancing the reference from the read.
        try {
            if (decryptedPackage != null) {
                decryptedPackage.release();
            }
        } catch (Exception error) {
        }
        return document;
    }

    /**
     * Unrecognised text keeps the default of none, the same result as a null value.
     */
    public static DocFormatTypes.DropCapType parseDistanceType(TextString value) {
        DocFormatTypes.DropCapType result = DocFormatTypes.DropCapType._ddct_none;
        if (value != null) {
            if (BinaryIo.matchesText(value, "drop")) {
                result = DocFormatTypes.DropCapType._ddct_drop;
            } else if (BinaryIo.matchesText(value, "margin")) {
                result = DocFormatTypes.DropCapType._ddct_margin;
            } else if (BinaryIo.matchesText(value, "none")) {
                result = DocFormatTypes.DropCapType._ddct_none;
            }
        }
        return result;
    }

    /**
     * Runs in two passes: every supported style is created first, then base and next links are
     * resolved by name, so a style may refer to one declared after it.
     */
    public static void applyNamedStyles(LayoutNode doc, DocumentEditor editor) {
        StyleRegistry registry = editor.getNoteFactory();
        int styleCount = BinaryIo.countOf((ObjectList) registry.styles);
        for (int index = 0; index < styleCount; index++) {
            DocxStyle declaredStyle = (DocxStyle) BinaryIo.itemAt(registry.styles, index);
            FormatEnums.NamedStyleType documentType = FormatEnums.NamedStyleType._named_style_invalid;
            boolean supported = true;
            switch (declaredStyle.getType()) {
                case _docx_style_paragraph:
                    documentType = FormatEnums.NamedStyleType._named_style_paragraph;
                    break;
                case _docx_style_character:
                    documentType = FormatEnums.NamedStyleType._named_style_character;
                    break;
                case _docx_style_table:
                    documentType = FormatEnums.NamedStyleType._named_style_table;
                    break;
                // List styles still get a mapped type but fall into the default branch, so they
                // are dropped along with unknown style types.
                case _docx_style_list:
                    documentType = FormatEnums.NamedStyleType._named_style_list;
                    // falls through: list styles are skipped
                default:
                    supported = false;
                    break;
            }
            if (!supported) {
                continue;
            }
            // The source style is stored on the converted style as its list properties; the second
            // pass reads base and next names back from it.
            Style converted = new Style(doc);
            converted.setStyleType(documentType);
            converted.setName(declaredStyle.getName());
            converted.setDescription(declaredStyle.description);
            converted.setListProps(declaredStyle);
            // Table, paragraph and run properties are applied only when the style type gives the
            // converted style that property group.
            if (converted.getTableProps() != null) {
                applyTableCellProps(doc, editor, declaredStyle, converted);
            }
            CharacterProperties paragraphProperties = converted.getParagraphProps();
            if (paragraphProperties != null) {
                applyParagraphStyleProps(doc, editor, declaredStyle, paragraphProperties);
            }
            CharacterProperties2 runProperties = converted.getCharacterProps();
            if (runProperties != null) {
                applyParagraphRunProperties(declaredStyle, runProperties);
            }
            doc.store.addStyle(converted);
            // Released after adding because the container holds its own reference.
            converted.release();
        }
        ObjectList declaredStyles = doc.store.getStyleList();
        int declaredCount = BinaryIo.countOf(declaredStyles);
        for (int index = 0; index < declaredCount; index++) {
            Style target = (Style) BinaryIo.itemAt2(declaredStyles, index);
            DocxStyle report = target.getListProps();
            // A blank name or a name with no matching style leaves the link unset rather than
            // failing.
            TextString basedOnName = report.getBasedOn();
            if (!BinaryIo.isBlank(basedOnName)) {
                Style base = findByName(doc, basedOnName);
                if (base != null) {
                    target.setBaseStyle(base);
                }
            }
            TextString nextName = report.getNext();
            if (!BinaryIo.isBlank(nextName)) {
                Style next = findByName(doc, nextName);
                if (next != null) {
                    target.setNextStyle(next);
                }
            }
        }
        // The paragraph style found by kind becomes the document default; a table style with no
        // base of its own is then based on it, but only when such a paragraph style exists.
        Style paragraphStyle = findByKind(doc, FormatEnums.NamedStyleType._named_style_paragraph);
        if (paragraphStyle != null) {
            doc.store.setDefaultStyle(paragraphStyle);
            Style tableStyle = findByKind(doc, FormatEnums.NamedStyleType._named_style_table);
            if (tableStyle != null && tableStyle.getBaseStyle() == null) {
                tableStyle.setBaseStyle(paragraphStyle);
            }
        }
    }

    /**
     * The setting is changed only when the settings part contains the element; if it is absent the
     * container's current value stays.
     */
    public static void applyEvenOddHeaders(LayoutNode doc, DocumentEditor editor, RangeSerializer range) {
        XmlDeclaration parsed = editor.findSettingsXml();
        if (parsed != null) {
            XmlElement flag = parsed.encodingDecl.findChild("w:evenAndOddHeaders", 0);
            if (flag != null) {
                doc.store.setEvenAndOdd(DrawingUtils.getBooleanAttribute(flag, "w:val", true));
            }
        }
    }

    /**
     * The shape model is released once it is attached, and the shape is set on the item before the
     * z-order step that reads the item.
     */
    public static void applyDrawingRun(SequenceField item, TextItem run, RangeSerializer range) {
        FloatingShape shape = new FloatingShape(item);
        ShapeWrapper geometry = run.drawing;
        applyShapeMargins(shape, geometry, range);
        ModelNode sourceNode = convertDiagram(shape, run, range);
        shape.setShape(sourceNode);
        if (sourceNode != null) {
            sourceNode.release();
        }
        item.sequence = shape;
        applyZOrder(geometry, item);
    }

    /**
     * Takes the size from the object node when it exists, otherwise from the picture transform
     * under a drawing anchor or inline node; the node is reset at the end in the second case.
     */
    public static void readDrawingExtent(PictureShape target, ShapeWrapper generic) {
        XmlElement drawing = generic.getObjectNode();
        if (drawing != null) {
            IntHolder top = new IntHolder();
            IntHolder left = new IntHolder();
            IntHolder width = new IntHolder();
            IntHolder height = new IntHolder();
            generic.readOffset(left, top);
            generic.readSize(width, height);
            // Offsets and sizes are in EMU, 914400 per inch; for example a 1828800 EMU width gives
            // 2.0 inches.
            double topInches = top.getValue() / 914400.0;
            double leftInches = left.getValue() / 914400.0;
            double bottomInches = topInches + height.getValue() / 914400.0;
            double rightInches = leftInches + width.getValue() / 914400.0;
            target.setBoundsAbsolute(leftInches, topInches, rightInches, bottomInches);
            // A value of -1 means the original twip size is absent, so the size is derived from
            // the EMU extent instead.
            short widthTwips = (short) drawing.getAttributeIndex("w:dxaOrig");
            if (widthTwips == -1) {
                widthTwips = ShapeFactory.toTwips(width.getValue());
            }
            short heightTwips = (short) drawing.getAttributeIndex("w:dyaOrig");
            if (heightTwips == -1) {
                heightTwips = ShapeFactory.toTwips(height.getValue());
            }
            target.image.width = widthTwips;
            target.image.height = heightTwips;
            return;
        }
        // The node is saved here because the path below may rely on it, and it is put back before
        // returning.
        XmlElement sourceExtent = generic.node;
        if (generic.node.equalsName("w:drawing")) {
            XmlElement anchor = generic.getAnchorNode();
            // An anchored drawing takes precedence; an inline node is used only when there is no
            // anchor.
            if (anchor == null) {
                anchor = generic.getInlineNode();
            }
            if (anchor != null) {
                XmlElement graphicNode = anchor.findChild(new TextString("a:graphic"), 0);
                if (graphicNode != null) {
                    XmlElement graphicDataNode = graphicNode.findChild(new TextString("a:graphicData"), 0);
                    if (graphicDataNode != null) {
                        XmlElement picNode = graphicDataNode.findChild(new TextString("pic:pic"), 0);
                        if (picNode != null) {
                            XmlElement spPrNode = picNode.findChild(new TextString("pic:spPr"), 0);
                            if (spPrNode != null) {
                                XmlElement xfrmNode = spPrNode.findChild("a:xfrm", 0);
                                if (xfrmNode != null) {
                                    XmlElement offNode = xfrmNode.findChild("a:off", 0);
                                    XmlElement extNode = xfrmNode.findChild("a:ext", 0);
                                    double widthEmu;
                                    double heightEmu;
                                    // Despite their names these two hold the offset in inches; a
                                    // missing offset node puts the picture at zero.
                                    if (offNode != null) {
                                        TextString offsetX = offNode.getAttributeValue("x");
                                        TextString offsetY = offNode.getAttributeValue("y");
                                        widthEmu = offsetX.intValue() / 914400.0;
                                        heightEmu = offsetY.intValue() / 914400.0;
                                        if (offsetX != null) {
                                            offsetX.release();
                                        }
                                        if (offsetY != null) {
                                            offsetY.release();
                                        }
                                    } else {
                                        widthEmu = 0.0;
                                        heightEmu = 0.0;
                                    }
                                    double widthExtent;
                                    double heightExtent;
                                    if (extNode != null) {
                                        TextString extentWidth = extNode.getAttributeValue("cx");
                                        TextString extentHeight = extNode.getAttributeValue("cy");
                                        widthExtent = extentWidth.intValue() / 914400.0;
                                        heightExtent = extentHeight.intValue() / 914400.0;
                                        if (extentWidth != null) {
                                            extentWidth.release();
                                        }
                                        if (extentHeight != null) {
                                            extentHeight.release();
                                        }
                                    } else {
                                        widthExtent = 0.0;
                                        heightExtent = 0.0;
                                    }
                                    target.setBoundsAbsolute(widthEmu, heightEmu, widthEmu + widthExtent, heightEmu + heightExtent);
                                    // The extent goes back to EMU rounded half away from zero
                                    // before the twip conversion; for example 1.5 inches becomes
                                    // 1371600 EMU.
                                    short widthTwips = ShapeFactory.toTwips((int) (widthExtent * 914400.0 < 0.0 ? widthExtent * 914400.0 - 0.5 : widthExtent * 914400.0 + 0.5));
                                    short heightTwips = ShapeFactory.toTwips((int) (heightExtent * 914400.0 < 0.0 ? heightExtent * 914400.0 - 0.5 : heightExtent * 914400.0 + 0.5));
                                    target.image.width = widthTwips;
                                    target.image.height = heightTwips;
                                }
                            }
                        }
                    }
                }
            }
        }
        generic.node = sourceExtent;
    }

    /**
     * Unknown or null text defaults to page; the value text maps to the column setting.
     */
    public static DocFormatTypes.HorizontalPositionRelativeTo parseHorizontalRelativeTo(TextString value) {
        DocFormatTypes.HorizontalPositionRelativeTo result = DocFormatTypes.HorizontalPositionRelativeTo._dtp_horz_position_page;
        if (value != null) {
            if (BinaryIo.matchesText(value, "margin")) {
                result = DocFormatTypes.HorizontalPositionRelativeTo._dtp_horz_position_margin;
            } else if (BinaryIo.matchesText(value, "page")) {
                result = DocFormatTypes.HorizontalPositionRelativeTo._dtp_horz_position_page;
            } else if (BinaryIo.matchesText(value, "text")) {
                result = DocFormatTypes.HorizontalPositionRelativeTo._dtp_horz_position_column;
            }
        }
        return result;
    }

    /**
     * Loads the comments part named in the document relationships and links comments into every
     * section, keeping the editor counter above the highest comment id seen.
     */
    public static void loadComments(LayoutNode doc, DocumentEditor editor) {
        TextString commentsTarget = editor.documentRels.getTargetByType(new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments"));
        if (commentsTarget == null) {
            return;
        }
        EditableString commentsPath = BinaryIo.wrapObjectOrNull(commentsTarget, false);
        if (commentsPath == null) {
            commentsPath = new EditableString();
        }
        // Relationship targets are relative to the word folder, so that prefix is added before the
        // part is loaded.
        BinaryIo.prependValue(commentsPath, new TextString("word/"));
        editor.commentsPart = editor.getPartByName(commentsPath);
        if (commentsPath != null) {
            commentsPath.release();
        }
        if (editor.commentsPart == null) {
            return;
        }
        RecordRef idValue = new RecordRef();
        int commentCount = BinaryIo.countOf((ObjectList) editor.commentsPart.encodingDecl.children);
        for (int index = 0; index < commentCount; index++) {
            ((XmlElement) BinaryIo.itemAt(editor.commentsPart.encodingDecl.children, index)).getAttribute("w:id", idValue);
            TextString idText = idValue.detachText();
            int commentId = idText.intValue();
            if (idText != null) {
                idText.release();
            }
            // The counter ends one past the largest id, for example ids 0, 3 and 7 give 8, so new
            // comments do not reuse an existing id; an existing larger value is kept.
            editor.counter = MathUtil.max(editor.counter, commentId + 1);
        }
        idValue.release();
        // The two vectors are shared by all sections and are cleared and released only after every
        // section is linked.
        ObjectVector paragraphScratch = BinaryIo.createCleared();
        ObjectVector pendingComments = BinaryIo.createCleared();
        int sectionCount = doc.store.childCount();
        for (int index = 0; index < sectionCount; index++) {
            applyChildren(doc, editor, (PageLayout) doc.store.getChildAtIndex(index), paragraphScratch, pendingComments);
        }
        // Runs left without an owner by the linking are removed before the scratch state is
        // discarded.
        doc.removeOrphanRuns();
        BinaryIo.clearAll(paragraphScratch);
        if (paragraphScratch != null) {
            paragraphScratch.release();
        }
        BinaryIo.clearAll(pendingComments);
        if (pendingComments != null) {
            pendingComments.release();
        }
    }

    /**
     * Only the presence of the element is checked; its value attribute is not read.
     */
    public static void applyTrackRevisions(LayoutNode doc, DocumentEditor editor, RangeSerializer range) {
        XmlDeclaration parsed = editor.findSettingsXml();
        if (parsed != null) {
            XmlElement marker = parsed.encodingDecl.findChild("w:trackRevisions", 0);
            if (marker != null) {
                doc.storeExpanded(true);
            }
        }
    }

    /**
     * Null or unknown text gives auto.
     */
    public static DocFormatTypes.HeightRule parseHeightRule(TextString value) {
        DocFormatTypes.HeightRule result = DocFormatTypes.HeightRule._dhrt_auto;
        if (value != null) {
            if (BinaryIo.matchesText(value, "atLeast")) {
                result = DocFormatTypes.HeightRule._dhrt_atLeast;
            } else if (BinaryIo.matchesText(value, "auto")) {
                result = DocFormatTypes.HeightRule._dhrt_auto;
            } else if (BinaryIo.matchesText(value, "exact")) {
                result = DocFormatTypes.HeightRule._dhrt_exact;
            }
        }
        return result;
    }

    public static void applyBodyElements(LayoutNode doc, DocumentEditor editor) {
        layoutRunsOffset(doc, editor.body, 0);
    }

    /**
     * Default header and footer holders are set before the numbering check, so a document without
     * numbering still gets them.
     */
    public static void applySectionColumns(LayoutNode doc, DocumentEditor editor, RangeSerializer range) {
        TextRunHolder defaultHeader = NumberFormatter.getBulletList();
        doc.setHeader(defaultHeader);
        if (defaultHeader != null) {
            defaultHeader.release();
        }
        TextRunHolder defaultFooter = NumberFormatter.getNumberedList();
        doc.setFooter(defaultFooter);
        if (defaultFooter != null) {
            defaultFooter.release();
        }
        if (editor.numbering == null) {
            return;
        }
        int levelCount = BinaryIo.countOf((ObjectList) editor.numbering.relationships);
        for (int index = 0; index < levelCount; index++) {
            NumLevel abstractNum = (NumLevel) BinaryIo.itemAt2(editor.numbering.relationships, index);
            // One table is built per abstract numbering level entry, and each is released after
            // the document has taken it.
            NumberingTable table = new NumberingTable(false, false);
            convertNumbering(editor, table, abstractNum);
            doc.indexOfShape(table);
            table.release();
        }
    }

    /**
     * Unknown or null text defaults to page; the value text maps to the paragraph setting.
     */
    public static DocFormatTypes.VerticalPositionRelativeTo parseVerticalRelativeTo(TextString value) {
        DocFormatTypes.VerticalPositionRelativeTo result = DocFormatTypes.VerticalPositionRelativeTo._dtp_vert_position_page;
        if (value != null) {
            if (BinaryIo.matchesText(value, "margin")) {
                result = DocFormatTypes.VerticalPositionRelativeTo._dtp_vert_position_margin;
            } else if (BinaryIo.matchesText(value, "page")) {
                result = DocFormatTypes.VerticalPositionRelativeTo._dtp_vert_position_page;
            } else if (BinaryIo.matchesText(value, "text")) {
                result = DocFormatTypes.VerticalPositionRelativeTo._dtp_vert_position_paragraph;
            }
        }
        return result;
    }

    /**
     * Null or unknown text gives the around setting.
     */
    public static DocFormatTypes.FrameWrapType parseWrapType(TextString value) {
        DocFormatTypes.FrameWrapType result = DocFormatTypes.FrameWrapType._dwt_around;
        if (value != null) {
            if (BinaryIo.matchesText(value, "around")) {
                result = DocFormatTypes.FrameWrapType._dwt_around;
            } else if (BinaryIo.matchesText(value, "auto")) {
                result = DocFormatTypes.FrameWrapType._dwt_auto;
            } else if (BinaryIo.matchesText(value, "none")) {
                result = DocFormatTypes.FrameWrapType._dwt_none;
            } else if (BinaryIo.matchesText(value, "notBeside")) {
                result = DocFormatTypes.FrameWrapType._dwt_notBeside;
            } else if (BinaryIo.matchesText(value, "through")) {
                result = DocFormatTypes.FrameWrapType._dwt_through;
            } else if (BinaryIo.matchesText(value, "tight")) {
                result = DocFormatTypes.FrameWrapType._dwt_tight;
            }
        }
        return result;
    }

    /**
     * Null or unknown text gives none, which leaves the horizontal alignment unset.
     */
    public static DocFormatTypes.HorizontalPositionAlignment parseHorizontalAlign(TextString value) {
        DocFormatTypes.HorizontalPositionAlignment result = DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_none;
        if (value != null) {
            if (BinaryIo.matchesText(value, "left")) {
                result = DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_left;
            } else if (BinaryIo.matchesText(value, "center")) {
                result = DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_center;
            } else if (BinaryIo.matchesText(value, "right")) {
                result = DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_right;
            } else if (BinaryIo.matchesText(value, "inside")) {
                result = DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_inside;
            } else if (BinaryIo.matchesText(value, "outside")) {
                result = DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_outside;
            }
        }
        return result;
    }

    /**
     * Null or unknown text gives none; inline is accepted in addition to the side and centre
     * values.
     */
    public static DocFormatTypes.VerticalPositionAlignment parseVerticalAlign(TextString value) {
        DocFormatTypes.VerticalPositionAlignment result = DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_none;
        if (value != null) {
            if (BinaryIo.matchesText(value, "top")) {
                result = DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_top;
            } else if (BinaryIo.matchesText(value, "bottom")) {
                result = DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_bottom;
            } else if (BinaryIo.matchesText(value, "center")) {
                result = DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_center;
            } else if (BinaryIo.matchesText(value, "inside")) {
                result = DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_inside;
            } else if (BinaryIo.matchesText(value, "outside")) {
                result = DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_outside;
            } else if (BinaryIo.matchesText(value, "inline")) {
                result = DocFormatTypes.VerticalPositionAlignment._dtp_vert_position_inline;
            }
        }
        return result;
    }

    /**
     * Null or unknown text gives a tab suffix.
     */
    public static DocFormatTypes.NumberingSuffix parseSpacingChar(TextString value) {
        DocFormatTypes.NumberingSuffix result = DocFormatTypes.NumberingSuffix._ns_tab;
        if (value != null) {
            if (BinaryIo.matchesText(value, "tab")) {
                result = DocFormatTypes.NumberingSuffix._ns_tab;
            } else if (BinaryIo.matchesText(value, "space")) {
                result = DocFormatTypes.NumberingSuffix._ns_space;
            } else if (BinaryIo.matchesText(value, "nothing")) {
                result = DocFormatTypes.NumberingSuffix._ns_nothing;
            }
        }
        return result;
    }

    /**
     * Null or unknown text gives both sides.
     */
    public static DocFormatTypes.TableWrapType parseTextWrapSide(TextString value) {
        DocFormatTypes.TableWrapType result = DocFormatTypes.TableWrapType._dwtt_both_sides;
        if (value != null) {
            if (BinaryIo.matchesText(value, "bothSides")) {
                result = DocFormatTypes.TableWrapType._dwtt_both_sides;
            } else if (BinaryIo.matchesText(value, "largest")) {
                result = DocFormatTypes.TableWrapType._dwtt_largest;
            } else if (BinaryIo.matchesText(value, "left")) {
                result = DocFormatTypes.TableWrapType._dwtt_left;
            } else if (BinaryIo.matchesText(value, "right")) {
                result = DocFormatTypes.TableWrapType._dwtt_right;
            }
        }
        return result;
    }

    /**
     * Undoes four entity forms; the ampersand form is replaced after the angle bracket forms, in
     * this fixed order.
     */
    public static EditableString unescapeXml(TextString input) {
        EditableString output = BinaryIo.wrapObjectOrNull(input, false);
        BinaryIo.appendSubstituted(output, "&lt;", "<", false);
        BinaryIo.appendSubstituted(output, "&gt;", ">", false);
        BinaryIo.appendSubstituted(output, "&quot;", "\"", false);
        BinaryIo.appendSubstituted(output, "&amp;", "&", false);
        return output;
    }

    /**
     * The value both maps to justified; lowKashida is matched but keeps the left default, as does
     * any other text.
     */
    public static PresentationTypes.TextAlignment parseTextAlignment(TextString alignmentText) {
        PresentationTypes.TextAlignment alignment = PresentationTypes.TextAlignment._ta_left;
        if (alignmentText != null) {
            if (BinaryIo.matchesText(alignmentText, "left")) {
                alignment = PresentationTypes.TextAlignment._ta_left;
            } else if (BinaryIo.matchesText(alignmentText, "center")) {
                alignment = PresentationTypes.TextAlignment._ta_center;
            } else if (BinaryIo.matchesText(alignmentText, "right")) {
                alignment = PresentationTypes.TextAlignment._ta_right;
            } else if (BinaryIo.matchesText(alignmentText, "both")) {
                alignment = PresentationTypes.TextAlignment._ta_justified;
            } else if (BinaryIo.matchesText(alignmentText, "lowKashida")) {
            }
        }
        return alignment;
    }

    /**
     * Any value not matched keeps the new page default.
     */
    public static PresentationTypes.SectionBreakType parseSectionBreakType(TextString value) {
        PresentationTypes.SectionBreakType breakType = PresentationTypes.SectionBreakType._sbt_new_page;
        if (BinaryIo.isEmptyOrEqual(value, "continuous")) {
            breakType = PresentationTypes.SectionBreakType._sbt_continuous;
        } else if (BinaryIo.isEmptyOrEqual(value, "nextColumn")) {
            breakType = PresentationTypes.SectionBreakType._sbt_new_column;
        } else if (BinaryIo.isEmptyOrEqual(value, "nextPage")) {
            breakType = PresentationTypes.SectionBreakType._sbt_new_page;
        } else if (BinaryIo.isEmptyOrEqual(value, "evenPage")) {
            breakType = PresentationTypes.SectionBreakType._sbt_even_page;
        } else if (BinaryIo.isEmptyOrEqual(value, "oddPage")) {
            breakType = PresentationTypes.SectionBreakType._sbt_odd_page;
        }
        return breakType;
    }

    /**
     * Measures with the percentage parser, using a fresh holder whose output is discarded.
     */
    public static double parseDimension(TextString rawValue) {
        return parsePercent(rawValue, new IntHolder(0));
    }


    /**
     * The border a w:top/left/bottom/right/insideH/insideV (or page border) element describes,
     * owned by owner: its line style (val), size in eighths of a point (sz), space (space), colour
     * (an absent or "auto" colour keeps the border's default) and shadow; null for "nil" and
     * "none", which leave the side without a border.
     */
    public static Border createBorder(RefCounted owner, BorderProperties props) {
        TextString val = props.valueAttr;
        if (val == null || BinaryIo.matchesText(val, "nil") || BinaryIo.matchesText(val, "none")) {
            return null;
        }
        Border border = new Border(owner);
        DocFormatTypes.PageBorderArt style;
        try {
            style = DocFormatTypes.PageBorderArt.valueOf("_dbs_" + val.toString());
        } catch (IllegalArgumentException e) {
            style = DocFormatTypes.PageBorderArt._dbs_single;
        }
        border.setStyle(style);
        border.setSize(props.getSize());
        border.setSpace(props.getSpace());
        border.setShadow(props.isShadow());
        TextString color = props.getColor();
        if (color != null && !BinaryIo.matchesText(color, "auto")) {
            try {
                ColorValue value = new ColorValue();
                value.setValue((Integer.parseInt(color.toString(), 16) << 8) | 0xFF);
                border.setColor(value);
                value.release();
            } catch (NumberFormatException e) {
                // a colour that is not hex RRGGBB keeps the default
            }
        }
        return border;
    }

    /**
     * The run properties of a paragraph's mark (the w:rPr of its w:pPr), null when it has none;
     * the caller owns them.
     */
    public static CharacterProperties2 readMarkProperties(ParagraphProperties2 props) {
        XmlElement rPr = props.getRunProperties();
        if (rPr == null) {
            return null;
        }
        // The source is assigned before initialize, which reads from it.
        RunProperties runProps = new RunProperties(null);
        runProps.parent = rPr;
        runProps.initialize(false);
        CharacterProperties2 charProps = new CharacterProperties2();
        applyRunProperties(runProps, charProps);
        runProps.release();
        return charProps;
    }

    /**
     * The cropping of a picture from its blip fill's a:srcRect: l, t, r and b are thousandths of
     * a percent of the picture cut from each edge, kept as fractions (25000 is 0.25). A blip fill
     * without a:srcRect leaves the picture uncropped.
     */
    public static void applyPictureFill(PictureShape picture, XmlElement blipFill) {
        XmlElement srcRect = blipFill.findChild("a:srcRect", 0);
        if (srcRect != null) {
            picture.cropLeft = cropFraction(srcRect, "l");
            picture.cropTop = cropFraction(srcRect, "t");
            picture.cropRight = cropFraction(srcRect, "r");
            picture.cropBottom = cropFraction(srcRect, "b");
        }
    }

    private static double cropFraction(XmlElement srcRect, String name) {
        TextString value = srcRect.getAttributeValue(name);
        double result = BinaryIo.isBlank(value) ? 0.0 : value.intValue() / 100000.0;
        if (value != null) {
            value.release();
        }
        return result;
    }

    /**
     * Reads a picture element (ctx.element, its children under the prefix, e.g. pic:blipFill) into
     * the picture shape: the image its blip fill points at, resolved and read through doc, and
     * the cropping of the blip fill. A picture element without a blip fill changes nothing.
     */
    public static void applyPictureElement(DocumentEditor styles, WordDocumentPart doc, PictureShape shape,
            ShapeStyleContext ctx, TextString prefix) {
        XmlElement blipFill = ctx.element.findChildNamespaced(prefix, "blipFill", 0);
        if (blipFill == null) {
            return;
        }
        ScaledItem image = AnimationBase.extractBlipFill(blipFill, new DoubleHolder(1.0), false, null, doc);
        if (image != null) {
            shape.removeChild(image);
            image.release();
        }
        applyPictureFill(shape, blipFill);
    }

    /**
     * The DrawingML fill of a shape's properties (ctx.shapeProperties, e.g. wps:spPr), read as the
     * slides read theirs: a:noFill empties the fill; a picture (a:blipFill), gradient, pattern or
     * solid fill is applied, scheme colours resolved through style (the document's theme). Without
     * properties, or without a fill in them, the shape keeps its fill. start and end stay as the
     * caller gave them.
     */
    public static void applyStyleParts(DocumentEditor styles, Shape shape, ShapeStyleContext ctx,
            RecordRef start, RecordRef end, WordDocumentPart style) {
        XmlElement props = ctx.shapeProperties;
        if (props == null) {
            return;
        }
        com.valroro.o2.xml.XmlDeclaration themePart = style.getFallbackSlide();
        XmlElement theme = themePart != null ? themePart.encodingDecl : null;
        XmlElement blipFill = props.findChild("a:blipFill", 0);
        XmlElement gradFill = props.findChild("a:gradFill", 0);
        XmlElement pattFill = props.findChild("a:pattFill", 0);
        IntHolder color = new IntHolder(AnimationBase.NO_COLOR);
        if (props.findChild("a:noFill", 0) != null) {
            shape.setFillType(PresentationTypes.FillType._ft_empty);
        } else if (blipFill != null) {
            ScaledItem image = AnimationBase.extractBlipFill(blipFill, new DoubleHolder(1.0), false, null, style);
            if (image != null) {
                shape.ensureFill().setImage(image);
                image.release();
            }
        } else if (gradFill != null) {
            AnimationBase.applyGradientFill(gradFill, null, theme, shape.ensureFill(), style);
        } else if (pattFill != null) {
            AnimationBase.applyPatternFill(pattFill, null, theme, shape.ensureFill(), style);
        } else if (AnimationBase.resolveFillColor(styles, props, null, theme, color, style)) {
            shape.setSolidFill(color.getValue());
        }
        if (themePart != null) {
            themePart.release();
        }
    }
}
