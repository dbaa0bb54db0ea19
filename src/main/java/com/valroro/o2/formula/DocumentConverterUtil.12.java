/*
 * Converts word-processing package content into a DocumentModel. It opens a password-protected
 * compound container, decrypts the package bytes and parses them. It also fills the model from a
 * DocumentEditor's parsed parts: styles, settings flags, comments, numbering, body runs and
 * drawing extents. Many small helpers map attribute text to enum values and fall back to a fixed
 * default when the text is null or unmatched. Most objects here are reference counted, so each
 * locally created or fetched object is released after it has been handed to its owner; later
 * readers depend on that pairing of retain and release.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.CfbUtil;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.o2.xml.ValueSlot;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

/**
 * Only static helpers are declared here, and no instance state is kept.
 */
public class DocumentConverterUtil extends AnimationBase {
    /**
     * Returns the parsed document, or null when there is no usable key, the container cannot be
     * read, the key check fails or decryption yields nothing. The container and the decrypted
     * bytes are released before returning on every path. A successfully parsed document keeps its
     * own retained reference to the container.
     */
    public static DocumentModel readDocumentElement(LittleEndianReader reader, ValueSlot slot, EmptyFormatRecord record) {
        DocumentModel document = null;
        ByteArrayData packageBytes = null;
        ResourceCache decryptedPackage = null;
        try {
            // A null record or a blank key stops before any reading and sets slot state 32768.
            if (record == null || BinaryIo.isBlank(record.getKey())) {
                slot.setState(32768);
                return null;
            }
            TextString password = record.getKey();
            // Only the compound container is read here; a null result returns at once, with
            // nothing yet to release.
            decryptedPackage = CfbUtil.readCompoundDocument(reader, slot);
            if (decryptedPackage == null) {
                return null;
            }
            // A failed entry check sets state 32770 and leaves both the document and the bytes
            // null. Execution then falls through to the final release of the container, and null
            // is returned.
            if (!AnimationBase.hasEntry(decryptedPackage, password)) {
                slot.setState(32770);
                packageBytes = null;
            } else {
                // Parsing runs only on non-null decrypted bytes, so a failed decryption returns
                // null after the container is released.
                packageBytes = OfficeCrypto.decryptPackageBytes(decryptedPackage, password);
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
        // This block runs only when bytes were decrypted. The document takes a retained reference
        // to the container so that the container survives the release further down.
        if (packageBytes != null) {
            try {
                if (document != null) {
                    ((DocxSourceData) document.sourceData).listFormat.compoundFile = decryptedPackage != null ? (ResourceCache) decryptedPackage.retain() : null;
                }
                // The decrypted bytes are not needed after parsing and are released here. If this
                // throws, the document is returned without running the container release below.
                packageBytes.release();
            } catch (Exception error) {
                return document;
            }
        }
        // Releases this method's own reference to the container on every normal path, including a
        // failed key check.
        try {
            if (decryptedPackage != null) {
                decryptedPackage.release();
            }
        } catch (Exception error) {
        }
        return document;
    }

    /**
     * Maps drop, margin and none to the matching drop-cap type. Null or any other text yields
     * none; for example, "margin" gives _ddct_margin.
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
     * Runs in three passes. The first converts each declared paragraph, character or table style
     * into a Style, copies its name and description, applies its table, paragraph and run
     * properties, and adds it to the container. The second resolves based-on and next links by
     * name. The third picks a default paragraph style and gives it to a table style that has no
     * base. Links are resolved only after every style is added, so a style may name one declared
     * later in the list.
     */
    public static void applyNamedStyles(DocumentModel doc, DocumentEditor editor) {
        StyleRegistry registry = editor.getNoteFactory();
        int styleCount = BinaryIo.countOf((ObjectList) registry.styles);
        for (int index = 0; index < styleCount; index++) {
            DocxStyle declaredStyle = (DocxStyle) BinaryIo.itemAt(registry.styles, index);
            FormatEnums.NamedStyleType documentType = FormatEnums.NamedStyleType._named_style_invalid;
            boolean supported = true;
            // List styles and any unlisted type set supported to false and are skipped, so they
            // never reach the container.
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
            Style converted = new Style(doc);
            converted.setStyleType(documentType);
            converted.setName(declaredStyle.getName());
            converted.setDescription(declaredStyle.description);
            // The source DocxStyle is stored on the converted style; the second pass reads it back
            // through getListProps to find the based-on and next names.
            converted.setListProps(declaredStyle);
            // Each property group is applied only when the converted style exposes it, which
            // depends on the style type set above.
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
            // After the add, the local reference is released; the style stays reachable through
            // the container for the passes below.
            doc.container.add(converted);
            converted.release();
        }
        // Walks every item now in the container and casts each to Style; this relies on the
        // container holding only styles.
        ObjectList declaredStyles = doc.container.items();
        int declaredCount = BinaryIo.countOf(declaredStyles);
        for (int index = 0; index < declaredCount; index++) {
            Style target = (Style) BinaryIo.itemAt2(declaredStyles, index);
            DocxStyle report = target.getListProps();
            TextString basedOnName = report.getBasedOn();
            if (!BinaryIo.isBlank(basedOnName)) {
                // A name that matches no style is ignored, so the target keeps no base; the same
                // applies to the next link below.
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
        // The paragraph style found by findByKind becomes the container default. A table style is
        // re-based onto it only when it has no base of its own, so an explicit basedOn resolved
        // above is never overwritten.
        Style paragraphStyle = findByKind(doc, FormatEnums.NamedStyleType._named_style_paragraph);
        if (paragraphStyle != null) {
            doc.container.setDefaultStyle(paragraphStyle);
            Style tableStyle = findByKind(doc, FormatEnums.NamedStyleType._named_style_table);
            if (tableStyle != null && tableStyle.getBaseStyle() == null) {
                tableStyle.setBaseStyle(paragraphStyle);
            }
        }
    }

    /**
     * Sets even-and-odd headers from the settings part. If settings or w:evenAndOddHeaders is
     * absent, the model is left unchanged. If the element has no w:val, the default of true
     * applies.
     */
    public static void applyEvenOddHeaders(DocumentModel doc, DocumentEditor editor, RangeSerializer range) {
        XmlDeclaration parsed = editor.findSettingsXml();
        if (parsed != null) {
            XmlElement flag = parsed.root.findChild("w:evenAndOddHeaders", 0);
            if (flag != null) {
                doc.container.setEvenAndOdd(DrawingUtils.getBooleanAttribute(flag, "w:val", true));
            }
        }
    }

    /**
     * Wraps the run's drawing in a FloatingShape tied to the item. Margins are applied first, then
     * the diagram is converted into a model node and attached. The shape is stored as the item's
     * sequence before z-order is applied, so applyZOrder sees the finished item.
     */
    public static void applyDrawingRun(SequenceField item, TextItem run, RangeSerializer range) {
        FloatingShape shape = new FloatingShape(item);
        ShapeWrapper geometry = run.drawing;
        applyShapeMargins(shape, geometry, range);
        ModelNode sourceNode = convertDiagram(shape, run, range);
        shape.setModel(sourceNode);
        if (sourceNode != null) {
            // setModel has been given the node, so this method's reference is released; a null
            // node is passed through to setModel unchanged.
            sourceNode.release();
        }
        item.sequence = shape;
        applyZOrder(geometry, item);
    }

    /**
     * Sets the picture's absolute bounds in inches and its image size in twips. There are two
     * sources: the object node's offset and size, or the a:xfrm offset and extent under a
     * w:drawing anchor or inline element. Positions are in EMU, and dividing by 914400 gives
     * inches; for example, a width of 1828800 EMU gives 2.0 inches.
     */
    public static void readDrawingExtent(PictureShape target, ShapeWrapper generic) {
        XmlElement drawing = generic.getObjectNode();
        if (drawing != null) {
            IntHolder top = new IntHolder();
            IntHolder left = new IntHolder();
            IntHolder width = new IntHolder();
            IntHolder height = new IntHolder();
            // Offset and size come back in EMU through the holders. Right and bottom are derived
            // as left plus width and top plus height.
            generic.readOffset(left, top);
            generic.readSize(width, height);
            double topInches = top.getValue() / 914400.0;
            double leftInches = left.getValue() / 914400.0;
            double bottomInches = topInches + height.getValue() / 914400.0;
            double rightInches = leftInches + width.getValue() / 914400.0;
            target.setBoundsAbsolute(leftInches, topInches, rightInches, bottomInches);
            // The original twips size comes from w:dxaOrig and w:dyaOrig and is narrowed to short.
            // A result of -1 falls back to converting the EMU size with toTwips; the same rule
            // applies to the height below.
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
            // The object-node path returns here, so generic.node is not rewritten at the end.
            return;
        }
        // The node returned by extractNode is written back into generic.node at the end, whether
        // or not the drawing chain below was found.
        XmlElement sourceExtent = ShapeFactory.extractNode(generic);
        if (generic.node.equalsName("w:drawing")) {
            XmlElement anchor = generic.getAnchorNode();
            // An anchor element takes precedence; the inline element is used only when no anchor
            // exists.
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
                                    // widthEmu and heightEmu receive the x and y offsets, already
                                    // in inches. A missing a:off places the picture at 0,0.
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
                                    // cx and cy give the width and height in inches. A missing
                                    // a:ext leaves a zero-size box with right and bottom equal to
                                    // the offsets.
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
                                    // The inch extent is scaled back to EMU and rounded half away
                                    // from zero before toTwips. For example, 2.0 inches becomes
                                    // 1828800.5, which truncates to 1828800.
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
     * Maps margin, page and text to the horizontal anchor, with text going to the column value.
     * Null or unmatched text stays page.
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
     * Loads the comments part named by the document relationships, then raises the editor counter
     * above every comment id. Comments are then linked into each section, and runs left without an
     * owner are removed. If there is no comments relationship or the part fails to load, the
     * method returns without changing the document.
     */
    public static void loadComments(DocumentModel doc, DocumentEditor editor) {
        TextString commentsTarget = editor.documentRels.findTargetByType(new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments"));
        if (commentsTarget == null) {
            return;
        }
        EditableString commentsPath = BinaryIo.wrapObjectOrNull(commentsTarget, false);
        if (commentsPath == null) {
            commentsPath = new EditableString();
        }
        // Relationship targets are relative to the word folder; for example, a target of
        // comments.xml is loaded as word/comments.xml.
        BinaryIo.prependValue(commentsPath, new TextString("word/"));
        editor.commentsPart = editor.loadPart(commentsPath);
        if (commentsPath != null) {
            commentsPath.release();
        }
        if (editor.commentsPart == null) {
            return;
        }
        RecordRef idValue = new RecordRef();
        // Each top-level child of the comments root is read for its w:id.
        int commentCount = BinaryIo.countOf((ObjectList) editor.commentsPart.root.children);
        for (int index = 0; index < commentCount; index++) {
            ((XmlElement) BinaryIo.itemAt(editor.commentsPart.root.children, index)).getAttribute("w:id", idValue);
            TextString idText = idValue.detachText();
            int commentId = idText.intValue();
            if (idText != null) {
                idText.release();
            }
            // The counter only grows: with ids 0, 3 and 1 and a starting counter of 2, it ends at
            // 4, so newly assigned ids cannot reuse an existing one.
            editor.counter = MathUtil.max(editor.counter, commentId + 1);
        }
        idValue.release();
        // Both vectors are passed to every section call, so their contents carry over from one
        // section to the next until they are cleared after the loop.
        ObjectVector paragraphScratch = BinaryIo.createCleared();
        ObjectVector pendingComments = BinaryIo.createCleared();
        int sectionCount = doc.container.size();
        for (int index = 0; index < sectionCount; index++) {
            linkCommentsInSection(doc, editor, (DocumentSection) doc.container.get(index), paragraphScratch, pendingComments);
        }
        // Orphan runs are removed only after all sections have been linked.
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
     * The presence of w:trackRevisions alone, whatever its attribute value, calls
     * storeExpanded(true). Absence leaves the model unchanged.
     */
    public static void applyTrackRevisions(DocumentModel doc, DocumentEditor editor, RangeSerializer range) {
        XmlDeclaration parsed = editor.findSettingsXml();
        if (parsed != null) {
            XmlElement marker = parsed.root.findChild("w:trackRevisions", 0);
            if (marker != null) {
                doc.storeExpanded(true);
            }
        }
    }

    /**
     * Maps atLeast, auto and exact. Null or unmatched text gives auto.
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

    public static void applyBodyElements(DocumentModel doc, DocumentEditor editor) {
        // The whole body is laid out starting at offset 0.
        layoutRunsOffset(doc, editor.body, 0);
    }

    /**
     * Installs a default header and footer from NumberFormatter before checking for numbering, so
     * they are set even when the package has no numbering part. Each numbering level then becomes
     * its own NumberingTable, which is added to the document and then released locally.
     */
    public static void applySectionColumns(DocumentModel doc, DocumentEditor editor, RangeSerializer range) {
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
        int levelCount = BinaryIo.countOf((ObjectList) editor.numbering.levels);
        for (int index = 0; index < levelCount; index++) {
            NumLevel abstractNum = (NumLevel) BinaryIo.itemAt2(editor.numbering.levels, index);
            NumberingTable table = new NumberingTable(false, false);
            convertNumbering(editor, table, abstractNum);
            doc.addNumbering(table);
            table.release();
        }
    }

    /**
     * Maps margin, page and text, with text going to the paragraph value. Null or unmatched text
     * stays page.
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
     * Recognizes around, auto, none, notBeside, through and tight. Null or any other text gives
     * around.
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
     * Recognizes left, center, right, inside and outside. Null or unmatched text gives none.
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
     * Recognizes top, bottom, center, inside, outside and inline. Null or unmatched text gives
     * none.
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
     * Maps the numbering suffix text to tab, space or nothing. Null or unmatched text gives tab.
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
     * Recognizes bothSides, largest, left and right. Null or unmatched text gives both sides.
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
     * Works on an editable copy of the input and substitutes four XML entities in turn.
     */
    public static EditableString unescapeXml(TextString input) {
        EditableString output = BinaryIo.wrapObjectOrNull(input, false);
        BinaryIo.appendSubstituted(output, "&lt;", "<", false);
        BinaryIo.appendSubstituted(output, "&gt;", ">", false);
        BinaryIo.appendSubstituted(output, "&quot;", "\"", false);
        // The &amp; substitution comes after the others, so text such as &amp;lt; ends as &lt;
        // instead of being turned into < by a later step.
        BinaryIo.appendSubstituted(output, "&amp;", "&", false);
        return output;
    }

    /**
     * Maps left, center, right and both, with both going to justified. Null or any other text
     * keeps left.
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
     * Checks continuous, nextColumn, nextPage, evenPage and oddPage in that order, and the first
     * one that isEmptyOrEqual accepts wins. If none is accepted, the result is a new-page break.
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
     * Returns parsePercent's result for the text. The fresh IntHolder starts at 0 and is not read
     * afterwards.
     */
    public static double parseDimension(TextString rawValue) {
        return parsePercent(rawValue, new IntHolder(0));
    }
}
