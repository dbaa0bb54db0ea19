/*
 * Carries properties parsed from document markup into the document model, and places comment
 * ranges at character offsets. applyParagraphProps first reads every paragraph property through
 * out-parameter holders. It then writes to CharacterProperties only the values whose holders
 * report them present. The style and table methods pass a style's paragraph properties,
 * conditional tblStylePr blocks, and row and cell properties to the same kind of targets.
 * applyChildren, applyRowChildren and applyNestedChildren walk paragraph content and track each
 * text offset. Along the way they pair opening and closing SkipState markers through two vectors,
 * skipStates and rangeContexts, whose entries share an index.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.ShortHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.formula.xml.Utils;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.formula.xml.XmlNode;

// Applies paragraph, style, table and row properties read from document markup to the document model.
public class DocumentConverterUtil extends DocumentConverterBase {

    /**
     * Gathers every property from props before changing charProps. Each setter on charProps then
     * runs only when its presence holder was set, so properties absent from the markup leave
     * charProps as it was.
     */
    public static void applyParagraphProps(DocumentSection section, DocumentEditor editor,
            ParagraphProperties2 props, CharacterProperties charProps) {
        // Each getter returns a value and reports through its BooleanHolder whether the property
        // was present. The returned value is used only when that holder holds true.
        BooleanHolder hasIndent = new BooleanHolder(false);
        short firstIndent = props.getFirstLineIndent(hasIndent);

        BooleanHolder hasSpaceBefore = new BooleanHolder(false);
        BooleanHolder hasSpaceAfter = new BooleanHolder(false);
        BooleanHolder hasLineSpacingRule = new BooleanHolder(false);
        BooleanHolder hasLineSpacingValue = new BooleanHolder(false);
        short spaceBefore = props.getSpacingBeforeTwips(hasSpaceBefore);
        short spaceAfter = props.getSpacingAfterTwips(hasSpaceAfter);
        short lineSpacingRule = props.getSpacingBefore(hasLineSpacingRule);
        short lineSpacingValue = props.getSpacingAfter(hasLineSpacingValue);

        // readStyleName fills the presence flag and a record reference holding the name. The
        // reference is released further down whether or not a name was found.
        BooleanHolder hasStyleName = new BooleanHolder(false);
        RecordRef styleNameRef = new RecordRef();
        props.readStyleName(hasStyleName, styleNameRef, editor);

        BooleanHolder hasLineSpacing = new BooleanHolder(false);
        BooleanHolder hasLineSpacingMode = new BooleanHolder(false);
        int lineSpacing = props.getSpacingLine(hasLineSpacing);
        DocxTypes.RowHeightRule lineSpacingMode = props.getSpacingLineRule(hasLineSpacingMode);

        // Eight separate presence holders let each boolean below be applied on its own, so a false
        // value that is present can still clear a flag on charProps.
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

        // The returned boolean gates all border handling below. Each of the six references may
        // still hold a null record.
        boolean hasBorders = props.readBorders(borderTopRef, borderLeftRef, borderBottomRef,
                borderRightRef, borderBetweenRef, borderHBetweenRef);

        // Read shading
        IntHolder foreColor = new IntHolder(-256);
        // Both colour holders start at -256 and both presence holders start at true;
        // readSpacingPair may overwrite any of them. The holders are used only when it returns
        // true.
        IntHolder backColor = new IntHolder(-256);
        BooleanHolder hasForeColor = new BooleanHolder(true);
        BooleanHolder hasBackColor = new BooleanHolder(true);
        DocStyleTypes.PatternHolder pattern = new DocStyleTypes.PatternHolder(DocStyleTypes.PatternType._dspt_clear);
        boolean hasShading = props.readSpacingPair(foreColor, backColor, hasForeColor, hasBackColor, pattern);

        // A null tabs element or a null jc skips the matching step near the end.
        XmlElement tabs = props.getTabs();
        TextString jc = props.getJustification();

        // Lengths are read in twips; 1440 twips make one inch.
        if (hasIndent.getValue()) charProps.setFirstLineIndent(firstIndent / 1440.0);
        // The ParagraphSpacing object is fetched only when at least one of the four values is
        // present. Each value is divided by 1440, so 720 becomes 0.5.
        if (hasSpaceBefore.getValue() || hasSpaceAfter.getValue() || hasLineSpacingRule.getValue() || hasLineSpacingValue.getValue()) {
            ParagraphSpacing spacing = charProps.getParagraphSpacing();
            if (hasSpaceBefore.getValue()) spacing.setSpaceBefore(spaceBefore / 1440.0);
            if (hasSpaceAfter.getValue()) spacing.setSpaceAfter(spaceAfter / 1440.0);
            if (hasLineSpacingRule.getValue()) spacing.setLineSpacingPoints(lineSpacingRule / 1440.0);
            if (hasLineSpacingValue.getValue()) spacing.setIndentPoints(lineSpacingValue / 1440.0);
        }

        // A present but blank name turns the numbering flag off. A non-blank name turns it on
        // before the search, so the flag stays on even if no numbering item matches.
        if (hasStyleName.getValue()) {
            StyleHolder styleHolder = (StyleHolder) charProps.getStyleHolder();
            TextString styleName = styleNameRef.getText();
            if (!Utils.isBlank(styleName)) {
                styleHolder.setNumberingFlag(true);
                ObjectList numberingItems = section.getNumberingItems();
                int numberingCount = Utils.countOf(numberingItems);
                for (int i = 0; i < numberingCount; i++) {
                    StyleRef styleRef = (StyleRef) Utils.elementAt(numberingItems, i);
                    // The comparison is between the start of the item key's range and the style
                    // name. The first match wins through the break, and later items with the same
                    // start are ignored.
                    if (Utils.isEqual(((RangeKey) styleRef.getKey()).range.getStart(), styleName)) {
                        styleHolder.setNumbering(styleRef, true);
                        break;
                    }
                }
                // The list index is reset to 0 for any non-blank name, whether or not a match was
                // found.
                charProps.setListIndex(0);
            } else {
                styleHolder.setNumberingFlag(false);
            }
        }
        styleNameRef.release();

        // Both the value and the mode must be present. A mode other than the three handled leaves
        // the line spacing untouched.
        if (hasLineSpacing.getValue() && hasLineSpacingMode.getValue()) {
            LineSpacingAtom lineSpacingAtom = charProps.getLineSpacing();
            switch (lineSpacingMode) {
                case _dlrt_exact:
                    // Exact and at-least divide by 20, so 240 becomes 12.0. The boolean passed as
                    // true marks the exact case.
                    lineSpacingAtom.setSpacing(lineSpacing / 20.0, true);
                    break;
                case _dlrt_atleast:
                    lineSpacingAtom.setSpacing(lineSpacing / 20.0, false);
                    break;
                case _dlrt_auto:
                    // Auto mode turns the value into a multiplier of 240 per unit, so 360 gives
                    // 1.5.
                    lineSpacingAtom.setMultiplier(lineSpacing * 1.0 / 240.0, 0.0);
                    break;
            }
        }

        // Each flag is copied onto charProps only when its holder reports it present. A present
        // false value is still written.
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
            // The border pair is fetched from charProps only if at least one of the six records is
            // non-null.
            if (borderTop != null || borderLeft != null || borderBottom != null || borderRight != null
                    || borderBetween != null || borderHBetween != null) {
                PairNode borderPair = charProps.getBorderPair();
                if (borderTop != null) {
                    // For each border, a Border is built from the record and linked into its slot
                    // in the pair. Both the built Border and the record are then released, so this
                    // method holds no reference after linking.
                    Border br = ShapeFactory.createBorder(borderPair, borderTop);
                    borderPair.linkFirst(br);
                    if (br != null) br.release();
                    if (borderTop != null) borderTop.release();
                }
                if (borderLeft != null) {
                    Border br = ShapeFactory.createBorder(borderPair, borderLeft);
                    borderPair.linkSecond(br);
                    if (br != null) br.release();
                    if (borderLeft != null) borderLeft.release();
                }
                if (borderBottom != null) {
                    Border br = ShapeFactory.createBorder(borderPair, borderBottom);
                    borderPair.linkThird(br);
                    if (br != null) br.release();
                    if (borderBottom != null) borderBottom.release();
                }
                if (borderRight != null) {
                    Border br = ShapeFactory.createBorder(borderPair, borderRight);
                    borderPair.linkFourth(br);
                    if (br != null) br.release();
                    if (borderRight != null) borderRight.release();
                }
                if (borderBetween != null) {
                    Border br = ShapeFactory.createBorder(borderPair, borderBetween);
                    // The two between borders go to setLeft and setRight of the pair, not to the
                    // four link slots used for the edges.
                    borderPair.setLeft(br);
                    if (br != null) br.release();
                    if (borderBetween != null) borderBetween.release();
                }
                if (borderHBetween != null) {
                    Border br = ShapeFactory.createBorder(borderPair, borderHBetween);
                    borderPair.setRight(br);
                    if (br != null) br.release();
                    if (borderHBetween != null) borderHBetween.release();
                }
            }
        }
        // All six references are released on every path, including when hasBorders is false.
        borderTopRef.release();
        borderLeftRef.release();
        borderBottomRef.release();
        borderRightRef.release();
        borderBetweenRef.release();
        borderHBetweenRef.release();

        // The shading values and both presence flags travel together into a single ShadingSpec, so
        // any consumer can tell which colours were present.
        if (hasShading) {
            charProps.setListFormat(new ShadingSpec(foreColor.getValue(), backColor.getValue(),
                    hasForeColor.getValue(), hasBackColor.getValue(), pattern.getValue()));
        }

        if (tabs != null) {
            TabStopList2 tabStopList = charProps.getTabStops();
            TextString ns = tabs.getNamespace();
            // One RecordRef is reused for all three attribute reads. Each value is detached before
            // the next read so the earlier text is kept.
            RecordRef valueRef = new RecordRef();
            int childCount = Utils.countOf((ObjectList) tabs.children);
            for (int i = 0; i < childCount; i++) {
                XmlElement tabChild = (XmlElement) Utils.elementAt(tabs.children, i);
                tabChild.getAttribute(ns, "val", valueRef);
                TextString tabVal = valueRef.detachText();
                tabChild.getAttribute(ns, "pos", valueRef);
                TextString tabPos = valueRef.detachText();
                tabChild.getAttribute(ns, "leader", valueRef);
                TextString tabLeader = valueRef.detachText();
                // The position is cast to short before dividing, so only 16 bits of the integer
                // survive. A pos of 720 gives 0.5.
                double tabPosPoints = (short) tabPos.intValue() / 1440.0;
                Layout2.TabStopType tabStopType = Layout2.TabStopType._tst_left;
                Layout2.TabLeader tabLeaderType = Layout2.TabLeader._tslt_none;
                boolean clear = false;
                // An unrecognised or missing val keeps the left default. A val of clear sets only
                // the clear flag and leaves the type unchanged.
                if (Utils.matchesText(tabVal, "left")) tabStopType = Layout2.TabStopType._tst_left;
                else if (Utils.matchesText(tabVal, "center")) tabStopType = Layout2.TabStopType._tst_center;
                else if (Utils.matchesText(tabVal, "right")) tabStopType = Layout2.TabStopType._tst_right;
                else if (Utils.matchesText(tabVal, "decimal")) tabStopType = Layout2.TabStopType._tst_decimal;
                else if (Utils.matchesText(tabVal, "bar")) tabStopType = Layout2.TabStopType._tst_bar;
                else if (Utils.matchesText(tabVal, "clear")) clear = true;
                // A leader other than dot, hyphen or underscore keeps the default of no leader.
                if (tabLeader != null) {
                    if (Utils.matchesText(tabLeader, "dot")) tabLeaderType = Layout2.TabLeader._tslt_dots;
                    else if (Utils.matchesText(tabLeader, "hyphen")) tabLeaderType = Layout2.TabLeader._tslt_dashes;
                    else if (Utils.matchesText(tabLeader, "underscore")) tabLeaderType = Layout2.TabLeader._tslt_line;
                }
                if (tabVal != null) tabVal.release();
                if (tabPos != null) tabPos.release();
                if (tabLeader != null) tabLeader.release();
                // A cleared stop is added with its position alone. Other stops also carry their
                // type and leader.
                if (clear) tabStopList.addValue(tabPosPoints);
                else tabStopList.addValue(tabPosPoints, tabStopType, tabLeaderType);
            }
            valueRef.release();
            if (ns != null) ns.release();
        }
        if (jc != null) {
            // The justification text is converted by parseTextAlignment before it is set on
            // charProps.
            charProps.setTextAlign(parseTextAlignment(jc));
        }

        FrameProperties frame = props.getFramePr();
        // Every frame length is divided by 1440. The enumerated frame attributes pass through the
        // matching parse helpers.
        if (frame != null) {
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
            // applyWidth supplies the wrap flag as its return value. It also fills wrapHeight,
            // which then becomes the bottom margin, so 1440 there gives 1.0.
            ShortHolder wrapHeight = new ShortHolder((short) 0);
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

    public static void applyParagraphStyleProps(DocumentSection section, DocumentEditor editor,
            DocxStyle style, CharacterProperties charProps) {
        ParagraphProperties2 paraProps = style.getParagraphProperties();
        // A style without paragraph properties leaves charProps unchanged.
        if (paraProps != null) {
            applyParagraphProps(section, editor, paraProps, charProps);
        }
    }

    /**
     * Scans the style element's direct children for tblStylePr in the style's own namespace. Each
     * recognised type attribute creates one of twelve CellRule kinds and installs it in ruleSet,
     * and the same element's property children then fill that rule.
     */
    public static void applyTableStyleConditionals(DocumentSection section, DocumentEditor editor,
            DocxStyle style, RuleSet ruleSet) {
        XmlElement styleElem = style.styleElement;
        TextString ns = styleElem.getNamespace();
        ObjectVector children = styleElem.getChildren();
        RecordRef typeRef = new RecordRef();
        int childCount = Utils.countOf((ObjectList) children);
        for (int i = 0; i < childCount; i++) {
            XmlElement child = (XmlElement) Utils.elementAt(children, i);
            // Children in another namespace or with any other local name are skipped.
            if (!((XmlNode) child).matchesQualified(ns, "tblStylePr")) continue;
            CellRule rule = null;
            child.getAttribute(ns, "type", typeRef);
            TextString typeVal = typeRef.detachText();
            // An unmatched or missing type leaves rule null. The element is then skipped, and only
            // its type text is released.
            if (Utils.matchesText(typeVal, "band1Horz")) {
                rule = new CellRule(DocStyleTypes.TableCellFormatType._dtcf_odd_h_band);
                ruleSet.setOddHorizontalBand(rule);
            } else if (Utils.matchesText(typeVal, "band1Vert")) {
                rule = new CellRule(DocStyleTypes.TableCellFormatType._dtcf_odd_v_band);
                ruleSet.setOddVerticalBand(rule);
            } else if (Utils.matchesText(typeVal, "band2Horz")) {
                rule = new CellRule(DocStyleTypes.TableCellFormatType._dtcf_even_h_band);
                ruleSet.setEvenHorizontalBand(rule);
            } else if (Utils.matchesText(typeVal, "band2Vert")) {
                rule = new CellRule(DocStyleTypes.TableCellFormatType._dtcf_even_v_band);
                ruleSet.setEvenVerticalBand(rule);
            } else if (Utils.matchesText(typeVal, "firstCol")) {
                rule = new CellRule(DocStyleTypes.TableCellFormatType._dtcf_first_col);
                ruleSet.setFirstColumn(rule);
            } else if (Utils.matchesText(typeVal, "firstRow")) {
                rule = new CellRule(DocStyleTypes.TableCellFormatType._dtcf_first_row);
                ruleSet.setFirstRow(rule);
            } else if (Utils.matchesText(typeVal, "lastCol")) {
                rule = new CellRule(DocStyleTypes.TableCellFormatType._dtcf_last_col);
                ruleSet.setLastColumn(rule);
            } else if (Utils.matchesText(typeVal, "lastRow")) {
                rule = new CellRule(DocStyleTypes.TableCellFormatType._dtcf_last_row);
                ruleSet.setLastRow(rule);
            } else if (Utils.matchesText(typeVal, "neCell")) {
                rule = new CellRule(DocStyleTypes.TableCellFormatType._dtcf_first_row_last_col);
                ruleSet.setNeCell(rule);
            } else if (Utils.matchesText(typeVal, "nwCell")) {
                rule = new CellRule(DocStyleTypes.TableCellFormatType._dtcf_first_row_first_col);
                ruleSet.setNwCell(rule);
            } else if (Utils.matchesText(typeVal, "seCell")) {
                rule = new CellRule(DocStyleTypes.TableCellFormatType._dtcf_last_row_last_col);
                ruleSet.setSeCell(rule);
            } else if (Utils.matchesText(typeVal, "swCell")) {
                rule = new CellRule(DocStyleTypes.TableCellFormatType._dtcf_last_row_first_col);
                ruleSet.setSwCell(rule);
            }
            if (rule != null) {
                // The rule is already installed in ruleSet before it is filled here. Properties
                // added now land on the object that ruleSet refers to.
                applyPropertyElements(section, editor, child, rule);
            }
            if (typeVal != null) typeVal.release();
        }
        // The type reference and the namespace text are released once, after the loop.
        typeRef.release();
        if (ns != null) ns.release();
    }

    public static void applyTableCellProps(DocumentSection section, DocumentEditor editor,
            DocxStyle style, Style2 style2) {
        // Table-level properties are applied first. Next a fresh RuleSet is attached to style2
        // before it is filled by applyTableStyleConditionals, which writes into that same object.
        applyParagraphTableProperties(style, style2.getTableProps());

        RuleSet ruleSet = new RuleSet();
        style2.setBorderProps(ruleSet);
        applyTableStyleConditionals(section, editor, style, ruleSet);

        XmlElement styleElem = style.styleElement;

        // Row properties are built only when a w:trPr child is found. The builder takes that
        // element as its parent and is released once its result has been handed to style2.
        XmlElement trPr = styleElem.findChild("w:trPr", 0);
        if (trPr != null) {
            TableRowProperties rowProps = new TableRowProperties(null);
            rowProps.parent = trPr;
            rowProps.initialize(false);
            style2.setRowProperties(rowProps.build());
            rowProps.release();
        }

        // The w:tcPr child follows the same pattern: initialise, build, hand the result to style2,
        // then release the builder.
        XmlElement tcPr = styleElem.findChild("w:tcPr", 0);
        if (tcPr != null) {
            TableCellProperties cellProps = new TableCellProperties(null);
            cellProps.parent = tcPr;
            cellProps.initialize(false);
            style2.setCellProperties(cellProps.buildProperties());
            cellProps.release();
        }
    }

    public static void applyAllProps(DocumentSection section, DocumentEditor editor,
            RangeSerializer serializer) {
        // The steps run in a fixed order: document defaults first and named styles last.
        applyDocumentDefaults(section, editor);
        applyFrameLayout(section, editor);
        applyIndents(section, editor, serializer);
        applyEvenOddHeaders(section, editor, serializer);
        applyTrackRevisions(section, editor, serializer);
        applySectionColumns(section, editor, serializer);
        applyNamedStyles(section, editor);
    }

    public static void applyChildren(DocumentSection section, DocumentEditor editor,
            ParagraphList paragraphList, ObjectVector skipStates, ObjectVector rangeContexts) {
        // StyleSheet items go to applyRowChildren and Table items to linkCommentsInContainer.
        // Items of any other type are passed over, and the same two vectors are shared by every
        // call.
        int count = paragraphList.getItemCount();
        for (int i = 0; i < count; i++) {
            ListLevelHolder item = (ListLevelHolder) paragraphList.get(i);
            if (item instanceof StyleSheet) {
                applyRowChildren(section, editor, (StyleSheet) item, skipStates, rangeContexts);
            } else if (item instanceof Table) {
                linkCommentsInContainer(section, editor, (Table) item, skipStates, rangeContexts);
            }
        }
    }

    public static void applyRowChildren(DocumentSection section, DocumentEditor editor,
            StyleSheet sheet, ObjectVector skipStates, ObjectVector rangeContexts) {
        // Offsets are absolute: startOffset is the sheet's start, and localOffset grows by each
        // child's length. A child at local offset 5 in a sheet starting at 100 is addressed at
        // 105.
        int startOffset = sheet.getStartOffset();
        NumberedParagraph para = (NumberedParagraph) sheet.paragraph;
        int paraChildCount = para.contentCount();
        int localOffset = 0;
        for (int i = 0; i < paraChildCount; i++) {
            DocNode2 child = para.contentAt(i);
            if (child instanceof SkipState) {
                SkipState skipState = (SkipState) child;
                // A disabled marker closes a range. It searches the open markers for one with the
                // same position and completes the RangeContext stored at the same index. If no
                // marker matches, nothing happens.
                if (!skipState.enabled) {
                    int stateCount = Utils.countOf((ObjectList) skipStates);
                    for (int j = 0; j < stateCount; j++) {
                        SkipState existing = (SkipState) Utils.elementAt(skipStates, j);
                        if (skipState.position == existing.position) {
                            RangeContext rangeContext = (RangeContext) Utils.elementAt(rangeContexts, j);
                            rangeContext.target = section.textStore.cursorAt(startOffset + localOffset);
                            rangeContext.rightBound = skipState;
                            break;
                        }
                    }
                } else {
                    // An enabled marker opens a range. The context gets the cursor and leftBound,
                    // reads comment metadata for the marker position, and is stored. It is then
                    // appended to both vectors together so the two indices stay aligned.
                    TextCursor cursor = section.textStore.cursorAt(startOffset + localOffset);
                    RangeContext rangeContext = new RangeContext(section, cursor);
                    rangeContext.leftBound = skipState;
                    readCommentMetadata(section, editor, rangeContext, skipState.position);
                    section.textStore.storeRange(rangeContext);
                    Utils.insertItem(skipStates, child, true);
                    Utils.insertItem(rangeContexts, rangeContext, true);
                    if (cursor != null) cursor.release();
                }
            } else if (child instanceof RunGroup) {
                linkCommentRanges(section, editor, sheet, skipStates, rangeContexts, (RunGroup) child, startOffset + localOffset);
            } else if (child instanceof Revision) {
                Revision revision = (Revision) child;
                ObjectVector revChildren = revision.children;
                // Every run group and nested revision inside a revision gets the revision's own
                // start offset, because localOffset advances only after the whole child.
                for (int j = 0; j < Utils.countOf((ObjectList) revChildren); j++) {
                    DocNode2 revChild = (DocNode2) Utils.itemAt((ObjectList) revChildren, j);
                    if (revChild instanceof RunGroup) {
                        linkCommentRanges(section, editor, sheet, skipStates, rangeContexts, (RunGroup) revChild, startOffset + localOffset);
                    } else if (revChild instanceof Revision) {
                        applyNestedChildren(section, editor, sheet, skipStates, rangeContexts, (Revision) revChild, startOffset + localOffset);
                    }
                }
            }
            // The length is added for every child, including markers and revisions, so later
            // children keep correct positions.
            localOffset += child.getLength();
        }
    }

    /**
     * Recurses through nested revisions and handles each run group it finds. The offset passed in
     * is handed down unchanged, so all content of nested revisions shares the outermost revision's
     * start offset.
     */
    public static void applyNestedChildren(DocumentSection section, DocumentEditor editor,
            StyleSheet sheet, ObjectVector skipStates, ObjectVector rangeContexts,
            Revision revision, int startOffset) {
        ObjectVector children = revision.children;
        for (int i = 0; i < Utils.countOf((ObjectList) children); i++) {
            DocNode2 child = (DocNode2) Utils.itemAt((ObjectList) children, i);
            if (child instanceof RunGroup) {
                linkCommentRanges(section, editor, sheet, skipStates, rangeContexts, (RunGroup) child, startOffset);
            } else if (child instanceof Revision) {
                applyNestedChildren(section, editor, sheet, skipStates, rangeContexts, (Revision) child, startOffset);
            }
        }
    }

}
