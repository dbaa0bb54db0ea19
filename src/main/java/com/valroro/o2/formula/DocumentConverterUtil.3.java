/*
 * Converts pieces of Office Open XML and VML markup into the editor's document model. It covers
 * shape types, watermark kind, DrawingML paragraphs and runs, images read from the package
 * archive, body blocks, numbering definitions and shape rotation and flips. Calls chain inward:
 * convertParagraphs feeds convertRuns, which feeds appendTextRuns; convertNumbering feeds
 * convertNumberingLevel; setImageByRelId feeds setImageFromRelation; convertBlockContent recurses
 * into nested bodies. Shared conversion state lives in the RangeSerializer (endBuffer, shapeTypes,
 * cache, part lookup). Text strings, records and holders taken from XML are reference-counted, so
 * each method releases what it detaches once it has handed the value on.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.ZipArchive;
import com.valroro.o2.xml.ZipEntry;
import com.valroro.o2.xml.ZipReader;

/**
 * Holds only static helpers; extending AnimationBase gives them the inherited text-decoration,
 * attribute, bullet and run-property helpers called below.
 */
public class DocumentConverterUtil extends AnimationBase {
    /**
     * Registers each direct v:shapetype child with the serializer's end buffer, then reserves its
     * numeric id so later shapes do not reuse it; other children are skipped.
     */
    public static void processShapeTypes(XmlElement containerNode, RangeSerializer serializer) {
        ObjectVector children = containerNode.getChildren();
        int childCount = BinaryIo.countOf((ObjectList)children);
        for (int i = 0; i < childCount; i++) {
            XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            if (!((QualifiedName)child).equalsName("v:shapetype")) continue;
            BinaryIo.registerShapeType(serializer.endBuffer, child, true);
            TextString idAttr = child.getAttributeValue("id");
            TextString numPart = null;
            int prefixLen;
            // The nine-character prefix is tested before the eight-character one because the
            // shorter one also matches ids that carry the extra underscore; testing it first would
            // leave a leading underscore in the number. A match means the last occurrence found is
            // at position 0.
            if (BinaryIo.lastIndexOfText(idAttr, new TextString("_x0000_t_")) == 0) {
                prefixLen = 9;
                numPart = BinaryIo.stripPrefix(idAttr, prefixLen);
            } else if (BinaryIo.lastIndexOfText(idAttr, new TextString("_x0000_t")) == 0) {
                // Example: id _x0000_t75 fails the first test, so eight characters are stripped
                // and 75 is left.
                numPart = BinaryIo.stripPrefix(idAttr, prefixLen = 8);
            }
            if (numPart != null) {
                int shapeId = numPart.intValue();
                // Only positive numbers are marked as used; zero or negative results are dropped.
                if (shapeId > 0) {
                    serializer.shapeTypes.markUsed(shapeId);
                }
                // The stripped copy and the id text are released separately, since each is its own
                // reference; an id matching neither prefix leaves numPart null and skips this
                // block.
                numPart.release();
            }
            if (idAttr == null) continue;
            idAttr.release();
        }
    }

    /**
     * Picks the watermark kind from substrings of the wrapper's id: WordPictureWatermark gives an
     * image watermark, PowerPlusWaterMarkObject gives a text watermark, and a blank or unmatched
     * id gives none. The container's watermark is set in every case, so none also overwrites an
     * earlier value.
     */
    public static void readWatermarkKind(XmlElement wrapperElement, ShapeNode3 container) {
        Layout2.WatermarkType type = Layout2.WatermarkType._watermark_none;
        TextString idAttr = wrapperElement.getAttributeValue("id");
        if (!BinaryIo.isBlank(idAttr)) {
            // The image test comes first, so an id containing both substrings is treated as an
            // image watermark.
            if (BinaryIo.indexOfText(idAttr, "WordPictureWatermark") != -1) {
                type = Layout2.WatermarkType._watermark_image;
            } else if (BinaryIo.indexOfText(idAttr, "PowerPlusWaterMarkObject") != -1) {
                type = Layout2.WatermarkType._watermark_text;
            }
        }
        if (idAttr != null) {
            idAttr.release();
        }
        container.setWatermark(type);
    }

    /**
     * Joins the text of each direct a:t child into the run, in document order; other children,
     * such as run properties, are ignored.
     */
    public static void appendTextRuns(XmlElement containerNode, TextRun outputRun) {
        ObjectVector xmlChildren = containerNode.getChildren();
        int count = BinaryIo.countOf((ObjectList)xmlChildren);
        int insertPos = 0;
        for (int i = 0; i < count; i++) {
            XmlElement childElement = (XmlElement)BinaryIo.itemAt2(xmlChildren, i);
            if (!((QualifiedName)childElement).equalsName("a:t")) continue;
            TextString textValue = childElement.getText(true);
            // insertPos tracks where the previous piece ended, so pieces append rather than
            // prepend. Example: texts Hel and lo are inserted at 0 and then at 3, giving Hello.
            outputRun.insertText(insertPos, textValue);
            insertPos += BinaryIo.lengthOf(textValue);
            if (textValue == null) continue;
            textValue.release();
        }
    }

    /**
     * Loads image bytes for a scaled item from the package archive. The target path is turned into
     * an archive entry name by prefixing word/, and the image type is taken from that same target.
     * Nothing is set when the serializer cannot supply the archive part.
     */
    public static void setImageFromRelation(ScaledItem scaledItem, TextString imageRelId, DocumentEditor docEditor, RangeSerializer serializer) {
        RecordRef partRef = new RecordRef();
        if (serializer.lookupPart(docEditor, partRef)) {
            ZipEntry imageEntry;
            ZipArchive archive = (ZipArchive)partRef.detachRecord();
            scaledItem.itemType = DrawingUtils.parseImageType(imageRelId);
            // When no wrapper comes back, an empty editable string is used, so the lookup runs
            // with the bare word/ prefix.
            EditableString wordPath = BinaryIo.wrapObjectOrNull(imageRelId, false);
            if (wordPath == null) {
                wordPath = new EditableString();
            }
            // Example: target media/image1.png becomes the entry name word/media/image1.png.
            BinaryIo.prependValue(wordPath, new TextString("word/"));
            if ((imageEntry = archive.lookupEntry(wordPath)) != null) {
                ByteArrayData imageData = ZipReader.getEntryData(imageEntry);
                // The item receives the data before the local reference is released; an entry that
                // is not found leaves the item's data unchanged.
                scaledItem.setData(imageData);
                if (imageData != null) {
                    imageData.release();
                }
            }
            if (wordPath != null) {
                wordPath.release();
            }
        }
        // The part reference is released on both paths, whether or not the lookup succeeded.
        partRef.release();
    }

    /**
     * Resolves a relationship id to its target through the relationships record of section.styles,
     * then hands the target to setImageFromRelation with the same editor. If that record cannot be
     * resolved, the item is left untouched.
     */
    public static void setImageByRelId(ScaledItem scaledItem, TextString relId, SectionHolder section, RangeSerializer serializer) {
        RecordRef relPartRef = new RecordRef();
        if (serializer.resolveRecord(section.styles, relPartRef)) {
            RelationshipsPart relPart = (RelationshipsPart)relPartRef.detachRecord();
            TextString imageRelId = relPart.resolveTarget(relId);
            DocumentConverterUtil.setImageFromRelation(scaledItem, imageRelId, section.styles, serializer);
        }
        relPartRef.release();
    }

    /**
     * Walks a body's block elements and writes them into the paragraph list held by
     * contentRecordRef. That reference is shared with recursive calls and with the caller: a
     * section-ending paragraph replaces the list it holds, so later elements and the caller
     * continue in the new list. Numbered paragraphs, nested section bodies and tables are
     * converted; other element kinds produce no output here.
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
                // While a complex field is open (the serializer cache is not empty), paragraphs go
                // into the result of the innermost field, taken as the last cache element. The
                // exception is a table-of-contents field whose paragraph ends with a break, which
                // falls through to the main list, as does a field with no result nodes.
                if (!BinaryIo.isEmptyCount((ObjectList)serializer.cache)) {
                    ComplexField activeField = (ComplexField)BinaryIo.getLastElement(serializer.cache);
                    if ((activeField.getType() != Layout2.FieldType._ft_toc || !numberedPara.endsWithBreak()) && activeField.resultNodes != null) {
                        targetPara = activeField.resultNodes.addParagraphItem(Integer.MAX_VALUE);
                    }
                }
                if (targetPara == null) {
                    targetPara = convertedContent.addParagraphItem(Integer.MAX_VALUE);
                }
                // The target is attached to its source before conversion, so convertParagraph
                // works on a paragraph already linked to the numbered paragraph.
                targetPara.attachTo(numberedPara);
                DocumentConverterUtil.convertParagraph(targetPara, numberedPara, serializer, heuristicSpacing);
                SectionProperties sectionProps = paraProps.getSectionProperties();
                // Paragraphs whose section properties fail this test are finished here; the rest
                // close the current section.
                if (!sectionProps.hasBidi()) continue;
                if (targetPara != null) {
                    // The closing paragraph drops its paragraph mark, and the current list, cast
                    // to a page layout, takes its page setup from this paragraph and its section
                    // properties.
                    targetPara.setParaMark(false);
                }
                PageLayout layoutTarget = (PageLayout)convertedContent;
                layoutTarget.setPage(numberedPara);
                DocumentConverterUtil.applySectionProperties(layoutTarget, sectionProps, serializer);
                DocumentEditor2 documentHost = (DocumentEditor2)convertedContent.getContainer();
                // A fresh list is appended to the same container and published through
                // contentRecordRef, so the next section's content starts there.
                convertedContent = documentHost.addParagraphItem(Integer.MAX_VALUE);
                contentRecordRef.setRecord(convertedContent);
                continue;
            }
            if (docElement instanceof SectionPartHandler) {
                BodyContainer nestedBody = ((SectionPartHandler)docElement).sectionResolver;
                // The nested body writes through the same reference, so the local variable is
                // reloaded afterwards in case a section break inside replaced the list.
                DocumentConverterUtil.convertBlockContent(contentRecordRef, nestedBody, serializer, heuristicSpacing);
                convertedContent = (ParagraphList)contentRecordRef.getRecord();
                continue;
            }
            if (docElement instanceof DocxTable) {
                // Each table gets its own paragraph list built on the current one, and writeTable
                // fills it.
                ParagraphList cellContainer = convertedContent.buildParagraphList(Integer.MAX_VALUE);
                DocumentConverterUtil.writeTable(cellContainer, (DocxTable)docElement, serializer);
                continue;
            }
            if (!(docElement instanceof ValueNode2) && !(docElement instanceof NullIndexedNode)) continue;
        }
    }

    /**
     * Converts the children of one DrawingML paragraph into runs. Each a:r becomes a new run at
     * the end of the current paragraph, with bold, italic, underline, colour, size and Latin
     * typeface resolved through fallback chains. Each a:br splits the paragraph, and later runs go
     * into the new part. At the call in convertParagraphs, themeRun is the paragraph's defRPr,
     * animationRun is the level defRPr, styleElement is the list-style run, lstStyleElement is the
     * paragraph's pPr and paraProps is the level style element.
     */
    public static void convertRuns(DocumentEditor doc, WordDocumentPart sourcePart, Paragraph targetParagraph, XmlElement sourceNode, XmlElement themeRun, XmlElement animationRun, XmlElement styleElement, XmlElement lstStyleRun, XmlElement paraProps, XmlElement lstStyleElement, double spacingFactor, ParagraphSpacing fallbackParaSpacing, CharacterProperties paraCharProps) {
        Paragraph currentParagraph;
        ObjectVector childElements = sourceNode.getChildren();
        int childCount = BinaryIo.countOf((ObjectList)childElements);
        // The spacing state starts as the caller's paragraph spacing and is swapped for the new
        // paragraph's spacing after each break.
        ParagraphSpacing paraSpacingState = fallbackParaSpacing;
        currentParagraph = targetParagraph;
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            XmlElement childNode = (XmlElement)BinaryIo.itemAt2(childElements, childIndex);
            if (((QualifiedName)childNode).equalsName("a:r")) {
                TextRun textRun = currentParagraph.insertNewRun(Integer.MAX_VALUE);
                CharacterProperties2 charProps = textRun.getLink();
                RecordRef attrRef = new RecordRef();
                XmlElement runProps = childNode.findChild("a:rPr", 0);
                // Each decoration is resolved in order from the run's own a:rPr, then themeRun,
                // then animationRun, sharing one attribute reference.
                AnimationBase.applyTextDecoration("b", attrRef, charProps, runProps, themeRun, animationRun);
                AnimationBase.applyTextDecoration("i", attrRef, charProps, runProps, themeRun, animationRun);
                AnimationBase.applyTextDecoration("u", attrRef, charProps, runProps, themeRun, animationRun);
                // The colour starts at 255. The first source that resolves a colour wins, in the
                // order run properties, themeRun, animationRun; lstStyleRun is applied
                // unconditionally as the last resort.
                IntHolder colorValue = new IntHolder(255);
                if (runProps == null || !AnimationBase.resolveAttribute(doc, runProps, null, styleElement, colorValue, sourcePart)) {
                    if (themeRun == null || !AnimationBase.resolveAttribute(doc, themeRun, null, styleElement, colorValue, sourcePart)) {
                        if (animationRun == null || !AnimationBase.resolveAttribute(doc, animationRun, null, styleElement, colorValue, sourcePart)) {
                            if (lstStyleRun != null) {
                                AnimationBase.applyAttribute(doc, lstStyleRun, null, styleElement, colorValue, sourcePart);
                            }
                        }
                    }
                }
                charProps.setSolidFill(colorValue.getValue());
                // The size is taken from the first of run properties, themeRun and animationRun
                // that has an sz attribute.
                if (runProps == null || !runProps.getAttribute("sz", attrRef)) {
                    if ((themeRun == null || !themeRun.getAttribute("sz", attrRef)) && animationRun != null) {
                        animationRun.getAttribute("sz", attrRef);
                    }
                }
                TextString sizeText = attrRef.detachText();
                if (sizeText != null) {
                    // sz is divided by 100 before scaling; example: sz 1800 gives 18.0, passed
                    // with spacingFactor.
                    charProps.setCharScale((double)sizeText.intValue() * 1.0 / 100.0, spacingFactor);
                    sizeText.release();
                }
                // The Latin font is looked up in the run properties, then lstStyleElement, then
                // paraProps; the first a:latin found supplies the typeface.
                XmlElement latinNode = null;
                if (runProps != null) {
                    latinNode = runProps.findChild("a:latin", 0);
                }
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
                // Text is appended after all formatting is set, so the run's properties are
                // already in place when its a:t pieces are inserted.
                DocumentConverterUtil.appendTextRuns(childNode, textRun);
                attrRef.release();
                continue;
            }
            if (!((QualifiedName)childNode).equalsName("a:br")) continue;
            // The indent of the paragraph being ended is zeroed before the split.
            paraSpacingState.setIndentPoints(0.0);
            // Splitting at start plus length cuts at the very end, so the new paragraph starts
            // empty. Example: start 10 and length 5 split at 15.
            int breakOffset = currentParagraph.getStartOffset() + currentParagraph.getSpanLength();
            currentParagraph = currentParagraph.splitAt(breakOffset, (OutlinedShape)null);
            CharacterProperties paraCharState = (CharacterProperties)currentParagraph.getPropsEnsured();
            paraSpacingState = paraCharState.getSpacing();
            // The new paragraph's spacing becomes the state for later breaks, with its line
            // spacing set to zero.
            paraSpacingState.setLineSpacingPoints(0.0);
        }
    }
    /**
     * Turns each a:p child of a DrawingML text body into a paragraph at the end of the page
     * layout; other children are skipped. The paragraph's own pPr supplies the level, bullets and
     * default run properties. The level settings are then looked up from themeRun by that level,
     * and both sets of defaults go to convertRuns as fallbacks.
     */
    public static void convertParagraphs(DocumentEditor doc, WordDocumentPart sourcePart, PageLayout pageLayout, XmlElement containerNode, XmlElement themeRun, XmlElement animationRun, XmlElement styleElement, XmlElement lstStyleRun, double spacingFactor) {
        ObjectVector paragraphNodes = containerNode.getChildren();
        int childCount = BinaryIo.countOf((ObjectList)paragraphNodes);
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            XmlElement paraNode = (XmlElement)BinaryIo.itemAt2(paragraphNodes, childIndex);
            if (!((QualifiedName)paraNode).equalsName("a:p")) continue;
            Paragraph paragraph = pageLayout.addParagraphItem(Integer.MAX_VALUE);
            Paragraph2 paragraphProps = paragraph.getPropsEnsured();
            CharacterProperties charState = (CharacterProperties)paragraphProps;
            ParagraphSpacing paraSpacing = paragraphProps.getSpacing();
            // The indent starts at zero for every new paragraph.
            paraSpacing.setIndentPoints(0.0);
            XmlElement pPrNode = paraNode.findChild("a:pPr", 0);
            int lvl = 0;
            XmlElement pPrDefaultsRun = null;
            if (pPrNode != null) {
                pPrDefaultsRun = pPrNode.findChild("a:defRPr", 0);
                // Without a pPr the level stays 0, so the first level's settings are used.
                lvl = DrawingUtils.getIntAttributeDefault(pPrNode, "lvl");
                BulletSetting bulletSetting = new BulletSetting();
                bulletSetting.loadFrom(pPrNode);
                AnimationBase.applyBulletSetting(bulletSetting, paragraphProps);
                bulletSetting.release();
            }
            // Its defRPr becomes the second fallback after the paragraph's own defRPr.
            XmlElement levelPPr = DrawingUtils.getLevelPPr(themeRun, lvl);
            XmlElement levelDefaultsRun = null;
            if (levelPPr != null) {
                levelDefaultsRun = levelPPr.findChild("a:defRPr", 0);
            }
            // The arguments move position here: pPrDefaultsRun fills themeRun, levelDefaultsRun
            // fills animationRun, animationRun fills styleElement, styleElement fills paraProps
            // and pPrNode fills lstStyleElement.
            DocumentConverterUtil.convertRuns(doc, sourcePart, paragraph, paraNode, pPrDefaultsRun, levelDefaultsRun, animationRun, lstStyleRun, styleElement, pPrNode, spacingFactor, paraSpacing, charState);
        }
    }

    /**
     * Builds the level table for one numbering instance. The element is found through the level's
     * owner by the level's name, and the key is registered in the table before the levels are
     * filled. Each child matched as lvl is converted by convertNumberingLevel and stored under its
     * ilvl number.
     */
    public static void convertNumbering(DocumentEditor doc, NumberingTable numTable, NumLevel numberingLevel) {
        int levelValue;
        RangeKey instanceKey = new RangeKey(numberingLevel);
        TextString levelName = numberingLevel.getName();
        instanceKey.cursor = numberingLevel.getOwner().findNumbering(levelName, true);
        XmlElement numElement = instanceKey.cursor.getElement();
        numTable.registerKey(instanceKey);
        // The tag name text is used as the namespace qualifier for matching child names and
        // reading attributes, both here and in convertNumberingLevel.
        TextString wordNs = numElement.getTagName();
        ObjectVector levels = numElement.getChildren();
        RecordRef lvlIdRef = new RecordRef();
        int lvlCount = BinaryIo.countOf((ObjectList)levels);
        for (int lvlIndex = 0; lvlIndex < lvlCount; lvlIndex++) {
            XmlElement lvlElement = (XmlElement)BinaryIo.itemAt2(levels, lvlIndex);
            if (!((QualifiedName)lvlElement).matchesQualified(wordNs, "lvl")) continue;
            lvlElement.getAttribute(wordNs, "ilvl", lvlIdRef);
            TextString ilvlStr = lvlIdRef.detachText();
            levelValue = ilvlStr.intValue();
            ParagraphProperties3 levelProps = new ParagraphProperties3();
            DocumentConverterUtil.convertNumberingLevel(doc, levelProps, lvlElement);
            // The table receives the properties before the local reference is released. A repeated
            // ilvl is passed to setLevel again, with the later child last.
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
     * Fills one list level's paragraph properties from a lvl element. The number format is read
     * first through findChoiceElement, with w:numFmt and w14 as its arguments; the child loop then
     * handles the remaining settings by name. Unrecognised children, pStyle included, are ignored.
     */
    public static void convertNumberingLevel(DocumentEditor doc, ParagraphProperties3 levelProps, XmlElement lvlElement) {
        TextString wordNs = lvlElement.getTagName();
        RecordRef attrRef = new RecordRef();
        XmlElement numFmtElement = DrawingUtils.findChoiceElement(lvlElement, "w:numFmt", "w14");
        if (numFmtElement != null) {
            numFmtElement.getAttribute(wordNs, "val", attrRef);
            TextString numFmtValue = attrRef.detachText();
            TextString formatCode = numFmtValue;
            // For a custom format whose element also has a format attribute, that attribute's text
            // replaces val as the format code and val is released; otherwise val itself is parsed.
            if (BinaryIo.matchesText(numFmtValue, "custom") && numFmtElement.getAttribute(wordNs, "format", attrRef)) {
                formatCode = attrRef.detachText();
                if (numFmtValue != null) {
                    numFmtValue.release();
                }
            }
            ListFormat listFormat = DocumentConverterUtil.parseNumberFormat(formatCode);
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
                levelProps.setStartValue(startText.intValue());
                if (startText == null) continue;
                startText.release();
                continue;
            }
            // numFmt was already handled above, so it is skipped here.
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
                    // Indents are read as twentieths of a point and divided by 1440, the count per
                    // inch. Example: left 720 gives 0.5.
                    if (indElement.getAttribute(wordNs, "left", attrRef)) {
                        TextString leftText = attrRef.detachText();
                        // The short cast wraps values above 32767; example: 40000 becomes -25536.
                        short leftRaw = (short)leftText.intValue();
                        double leftPt = (double)leftRaw / 1440.0;
                        levelProps.setLeftIndent(leftPt);
                        if (leftText != null) {
                            leftText.release();
                        }
                    }
                    if (indElement.getAttribute(wordNs, "hanging", attrRef)) {
                        TextString hangingText = attrRef.detachText();
                        short hangingRaw = (short)hangingText.intValue();
                        double hangingPt = (double)hangingRaw / 1440.0;
                        // The hanging amount is stored negated; example: hanging 360 gives -0.25.
                        levelProps.setHangingIndent(-hangingPt);
                        if (hangingText != null) {
                            hangingText.release();
                        }
                    }
                }
                XmlElement tabsElement = childElement.findChildNamespaced(wordNs, "tabs", 0);
                if (tabsElement != null) {
                    // Only the first tab child is read. When it has a pos, the level's tab stops
                    // are cleared and replaced by one left tab with no leader.
                    XmlElement tabElement = tabsElement.findChildNamespaced(wordNs, "tab", 0);
                    if (tabElement != null && tabElement.getAttribute(wordNs, "pos", attrRef)) {
                        TextString posText = attrRef.detachText();
                        short posRaw = (short)posText.intValue();
                        double posPt = (double)posRaw / 1440.0;
                        TabStopList2 tabList = levelProps.getTabStops();
                        tabList.clear();
                        tabList.addValue(posPt, Layout2.TabStopType._tst_left, Layout2.TabLeader._tslt_none);
                        if (posText != null) {
                            posText.release();
                        }
                    }
                }
                continue;
            }
            if (((QualifiedName)childElement).matchesQualified(wordNs, "rPr")) {
                // The run properties are parsed from this element into a fresh
                // character-properties object, which is then passed to the level.
                RunProperties runProps = new RunProperties(null);
                runProps.sourceElement = childElement;
                runProps.initialize(false);
                CharacterProperties2 charProps = new CharacterProperties2();
                AnimationBase.applyRunProperties(runProps, charProps);
                levelProps.setTabStops(charProps);
                charProps.release();
                runProps.release();
                continue;
            }
            if (((QualifiedName)childElement).matchesQualified(wordNs, "isLgl")) {
                // isLgl only has to be present; it sets the flag without reading a value.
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
                // The picture bullet is looked up by its id. Only when both the id and the lookup
                // are non-null is a range reference built from the second and third parts of the
                // result and stored on the level.
                NumberingRef bulletRef = doc.numbering.findPicBullet(bulletIdStr);
                if (bulletIdStr != null && bulletRef != null) {
                    CellRangeRef rangeRef = new CellRangeRef(doc, bulletRef.getSecond(), bulletRef.getThird());
                    levelProps.setPictureBullet(rangeRef);
                    rangeRef.release();
                }
                if (bulletIdStr == null) continue;
                bulletIdStr.release();
                continue;
            }
            if (!((QualifiedName)childElement).matchesQualified(wordNs, "suff")) {
                if (!((QualifiedName)childElement).matchesQualified(wordNs, "pStyle")) continue;
                continue;
            }
            childElement.getAttribute(wordNs, "val", attrRef);
            TextString suffText = attrRef.detachText();
            // The suff value is parsed into a numbering suffix and stored through setTabStyle.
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

    /**
     * Applies rotation and flips to a shape from one of two sources. A w:drawing with an anchor or
     * inline node uses the a:xfrm element of its shape properties. Any other node uses the VML
     * style attribute of styleElement, which must then be non-null. The replacement node is found
     * before the branch, so the w:drawing test still sees the original node.
     */
    public static void applyShapeTransform(ShapeWrapper drawingNode, XmlElement styleElement, ShapeNode3 targetShapeNode) {
        int rotIndex;
        XmlElement anchorNode;
        XmlElement targetElement = ShapeFactory.findElement(drawingNode);
        if (((QualifiedName)drawingNode.node).equalsName("w:drawing")) {
            if (((anchorNode = drawingNode.getAnchorNode()) != null ? anchorNode : drawingNode.getInlineNode()) != null) {
                XmlElement shapeProps = drawingNode.getShapeProps();
                if (shapeProps != null) {
                    XmlElement xfrmElement = shapeProps.findChild("a:xfrm", 0);
                    if (xfrmElement != null) {
                        // A result of -1 means no rot attribute and gives zero rotation. Example:
                        // 5400000 is 90 degrees, about 1.5708 radians.
                        rotIndex = xfrmElement.getAttributeIndex("rot");
                        // rot is in 60000ths of a degree; converted to radians
                        double rotValue = (rotIndex = -1 == rotIndex ? 0 : rotIndex) / 60000.0 * 1.0 / 360.0 * 6.28318530717958;
                        targetShapeNode.applyRotation(rotValue);
                        // Flip flags default to false, so this path can also clear flips set
                        // earlier.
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
                // Flip letters x and y set one axis each; the two-letter forms, with or without a
                // space and in either order, set both. Flags are only ever set, never cleared, on
                // this path.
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
                    // A value containing fd, searched from the second character on, is taken as
                    // 60000ths of a degree and scaled down; any other value is read as plain
                    // degrees. Example: 45 gives about 0.785 radians.
                    rotIndex = BinaryIo.indexOfFromSecond(rotationValue, new TextString("fd"));
                    if (rotIndex != -1) {
                        rotDeg /= 60000.0;
                    }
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
        // The node is replaced only after the transform is read, so the checks above ran against
        // the original node.
        drawingNode.node = targetElement;
    }

}
