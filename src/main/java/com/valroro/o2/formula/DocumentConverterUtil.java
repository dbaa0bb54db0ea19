package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.o2.xml.TextBuilder;
import com.valroro.o2.xml.XmlElement;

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
        RowFlags rowFlags = source.getRowProperties();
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
        XmlElement savedNode = ShapeFactory.elementOf(shape);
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
                    EditableString colorStr = com.valroro.o2.xml.BinaryIo.textFrom(vector, i + 1);
                    com.valroro.o2.xml.BinaryIo.trimWhitespace(colorStr);
                    int argb = DrawingUtils.colorFromText(colorStr, -256);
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
    public static int layoutRunsOffset(Section owner, BodyContainer top, int startPos) {
        DocumentEditor2 editor = owner.getEditor();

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
                    pos = layoutFieldOffset(owner, para, editor.lookupOf(element).getPosition());
                }
                // The paragraph mark takes one character unless it is marked hidden. This holds
                // even when the paragraph text itself is hidden.
                if (!props.getSectionProperties().isMarkHidden()) {
                    pos++; // paragraph mark
                }
            } else if (element instanceof DocxTable) {
                int elementScheme = editor.lookupOf(element).getPosition();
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
                bookmark.setKind(smartTag.getKindValue());
                bookmark.setContent(smartTag.encodeZigZag());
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
    public static int layoutFieldOffset(Section section, NumberedParagraph creatingBlock, int n2) {
        int n = n2;
        DocumentEditor2 editor = section.getEditor();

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
                PropertyBag bookmark = editor.findBookmarkById(endSpan.getIndex());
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
    public static int layoutTableOffset(Section section, DocxTable table, int nestedLevel) {
        int n2 = nestedLevel;
        int numRows = table.getRowCount();
        for (int r = 0; r < numRows; r++) {
            TableRow2 row = table.getRow(r);
            int numCells = row.getCellCount();
            for (int c = 0; c < numCells; c++) {
                // Cells are laid out in row order, and each cell continues from where the previous
                // one ended.
                n2 = layoutCellOffset(section, row.getCell(c), n2);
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
                return 11;
            case _dus_dashedheavy:
                return 5;
            case _dus_dashdotdotheavy:
                return 4;
            case _dus_dottedheavy:
                return 3;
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
    public static com.valroro.collect.ByteArrayData exportDocument(Section doc, com.valroro.o2.xml.ValueSlot target, EmptyFormatRecord args) {
        com.valroro.collect.ByteArrayData result = null;
        try {
            // Batching is switched on for the whole export and switched off at the end of the try
            // block.
            doc.setBatching(true);
            // An editor is built the first time the document is exported and then kept on the list
            // holder for later exports.
            if (((ListFormatHolder) doc.listHolder).listFormat == null) {
                ((ListFormatHolder) doc.listHolder).listFormat = buildEditor(doc);
            }
            if (((ListFormatHolder) doc.listHolder).listFormat != null) {
                // When the editor has a body part, the output comes from copySelection. Otherwise
                // the editor copies the whole document.
                if (((ListFormatHolder) doc.listHolder).listFormat.bodyPart != null) {
                    result = copySelection(doc, target, args);
                } else {
                    result = ((ListFormatHolder) doc.listHolder).listFormat.copyDocument();
                }
                if (result != null) {
                    // Clear dirty flag
                    if (args == null || args.markSaved) {
                        doc.setDirtyFlag(false);
                    }
                }
            }
            doc.setBatching(false);
        } catch (Exception ex) {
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
            hyperlink.basedOn = ((DocumentEditor) context.documentEditor).documentRels.resolve(hyperlink.styleId);
            if (!com.valroro.o2.xml.BinaryIo.isBlank(hyperlink.basedOn) &&
                    !com.valroro.o2.xml.BinaryIo.isBlank(hyperlink.nameValue)) {
                TextBuilder sb = new TextBuilder();
                sb.append(hyperlink.basedOn);
                sb.appendChar('#');
                sb.append(hyperlink.nameValue);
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
        boolean wasEditable = doc.setEditable(true);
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
        doc.setEditable(wasEditable);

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
    public static Section readDocumentData(com.valroro.collect.ByteArrayData data,
                                           com.valroro.o2.xml.ValueSlot mountOnRange,
                                           EmptyFormatRecord options) {
        Section doc = null;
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
    public static Section readFromSource(com.valroro.o2.xml.LittleEndianReader source,
                                         com.valroro.o2.xml.ValueSlot options,
                                         EmptyFormatRecord mountOnExistings) {
        Section doc = null;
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
    public static Section createDocument(DocumentEditor editor) {
        Section doc = new Section();
        // Enter loading mode
        doc.setBatching(true);

        // Transfer document-level settings from editor
        doc.attachDocument(editor.getSettings());

        doc.propertyApplier = new PropertyApplier();

        // Store editor reference
        ((ListFormatHolder) doc.listHolder).listFormat = (DocumentEditor) (editor == null ? null : editor.duplicate());

        // The serializer context is shared by the property pass and the first-section pass, and it
        // is released before the body is applied.
        RangeSerializer fmtCtx = new RangeSerializer(editor, doc);

        applyAllProps(doc, editor, fmtCtx);

        // Apply the editor body to the first section
        applySectionProperties((PageLayout) doc.sectionList.getElement(0), editor.body, fmtCtx);
        fmtCtx.release();

        doc.sectionList.invalidate();

        applyBodyElements(doc, editor);

        loadComments(doc, editor);

        // Layout is refreshed after body and comments are both in place, and before batching ends.
        doc.refreshLayout();

        // Exit loading mode
        doc.setBatching(false);
        return doc;
    }

    /**
     * Creates a Section around a document body and builds its editor.
     *
     * @param body document body element, may be null
     * @return new Section wrapping the body
     */
    public static Section wrapDocumentBody(DoubleRecord body) {
        Section doc = new Section();
        doc.setBatching(true);
        doc.propertyApplier = new PropertyApplier();
        // Attach body if provided
        if (body != null) {
            doc.attachBody(body);
        }
        // Create editor from this document
        ((ListFormatHolder) doc.listHolder).listFormat = buildEditor(doc);
        NumberFormatter.applyNumbering(doc);
        doc.setBatching(false);
        return doc;
    }

}
