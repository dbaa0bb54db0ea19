package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;

/**
 * Builds slide shapes and their text from binary drawing records.
 * Handles shape, picture, text and text option records.
 */
class ShapeConverter2 extends BaseConverter {

    public ShapeConverter2() {
    }

    @Override
    public void processRecord(RefCounted record) {
        if (record instanceof NotesShape) {
            convertShape((NotesShape) record);
        } else if (record instanceof WrapperContainer) {
            convertPicture((WrapperContainer) record);
        }
        super.processRecord(record);
    }

    public void convertPicture(WrapperContainer picture) {
        NotesSlideNode slide = (NotesSlideNode) this.context;
        Shape shape = slide.getShape();
        if (shape != null) {
            DoubleHolder left = new DoubleHolder(0.0);
            DoubleHolder top = new DoubleHolder(0.0);
            DoubleHolder right = new DoubleHolder(0.0);
            DoubleHolder bottom = new DoubleHolder(0.0);
            if (picture.innerRecord.child instanceof RectangleAtom2) {
                RectangleAtom2 bounds = (RectangleAtom2) picture.innerRecord.child;
                left.setValue(bounds.left / 576.0);
                top.setValue(bounds.top / 576.0);
                right.setValue(bounds.right / 576.0);
                bottom.setValue(bounds.bottom / 576.0);
            } else if (picture.innerRecord.child instanceof RectangleAtom) {
                RectangleAtom bounds = (RectangleAtom) picture.innerRecord.child;
                left.setValue(bounds.left / 576.0);
                top.setValue(bounds.top / 576.0);
                right.setValue(bounds.right / 576.0);
                bottom.setValue(bounds.bottom / 576.0);
            }
            DoubleHolder shapeWidth = new DoubleHolder(right.getValue() - left.getValue());
            DoubleHolder shapeHeight = new DoubleHolder(bottom.getValue() - top.getValue());
            ShapeLayout.adjustFlippedBounds(shape.rotation, left, top, shapeWidth, shapeHeight);
            right.setValue(left.getValue() + shapeWidth.getValue());
            bottom.setValue(shapeHeight.getValue() + top.getValue());
            shape.setLocation(left.getValue(), top.getValue());
            shape.setSize(right.getValue(), bottom.getValue());
        }
    }

    public void convertGroup(GroupRecord2 groupRecord) {
        NotesSlideNode slide = new NotesSlideNode(null);
        slide.converter = this;
        BinaryIo.appendAllItems(slide.sharedBuffer, this.items, true);
        int entryCount = BinaryIo.countOf((ObjectList) groupRecord.children);
        TextHeaderAtom textHeader = null;
        TextCharsAtom textChars = null;
        TextBytesAtom textBytes = null;
        StyleTextPropContainer styleText = null;
        for (int idx = 0; idx < entryCount; ++idx) {
            TextAtomFactory atomFactory =
                (TextAtomFactory) BinaryIo.itemAt2(groupRecord.children, idx);
            if (atomFactory.delegate instanceof OutlineTextRefAtom) {
                OutlineTextRefAtom textRef = (OutlineTextRefAtom) atomFactory.delegate;
                RecordRef chars = new RecordRef(textChars);
                RecordRef bytes = new RecordRef(textBytes);
                RecordRef style = new RecordRef(styleText);
                textHeader = ShapeHelper2.findShapeInContext(slide, textRef, chars, bytes, style);
                textChars = (TextCharsAtom) chars.takeRecord();
                textBytes = (TextBytesAtom) bytes.takeRecord();
                styleText = (StyleTextPropContainer) style.takeRecord();
            } else if (atomFactory.delegate instanceof TextHeaderAtom) {
                textHeader = (TextHeaderAtom) atomFactory.delegate;
            } else if (atomFactory.delegate instanceof TextCharsAtom) {
                textChars = (TextCharsAtom) atomFactory.delegate;
            } else if (atomFactory.delegate instanceof TextBytesAtom) {
                textBytes = (TextBytesAtom) atomFactory.delegate;
            } else if (atomFactory.delegate instanceof StyleTextPropContainer) {
                styleText = (StyleTextPropContainer) atomFactory.delegate;
            }
        }
        Shape shape = slide.getShape();
        TextEnums.TextType placeholderType =
            ShapeHelper2.resolvePlaceholderType(textHeader, (NotesSlideNode) this.context);
        if ((textChars != null || textBytes != null) && shape != null) {
            TextString chars =
                textChars != null ? textChars.getUnicodeString() : textBytes.getAsciiString();
            PaddedNode bodyPr = shape.getTextBody(true);
            ParagraphBulletFormat bodyProps = bodyPr.ensureNode();
            TextRunHolder lvlPr = slide.buildTextBlocks();
            if (lvlPr != null) {
                bodyProps.setListFormat(lvlPr);
                if (lvlPr != null) {
                    lvlPr.release();
                }
            }
            boolean wasLocked = bodyProps.setLocked(true);
            bodyProps.clearParagraphs();
            if (styleText == null) {
                slide.appendLines(placeholderType, textHeader, bodyProps, chars);
            } else {
                RecordRef res = new RecordRef();
                RecordRef res1 = new RecordRef();
                int styleEntryCount = BinaryIo.countOf((ObjectList) styleText.paraEntries);
                Paragraph para = null;
                IndentedTextProps indentProps = null;
                int textEnd = 0;
                int charIdx = 0;
                int runPos = 0;
                for (int n = 0; n < styleEntryCount; ++n) {
                    TextRunFormatRecord styleEntry =
                        (TextRunFormatRecord) BinaryIo.itemAt2(styleText.paraEntries, n);
                    TextString secondary = BinaryIo.substring(chars, textEnd, styleEntry.startIndex);
                    TextRun textRun = null;
                    int countForThisRun = 0;
                    while (countForThisRun < styleEntry.startIndex) {
                        int totalRuns;
                        if (indentProps == null) {
                            totalRuns = 0;
                        } else {
                            totalRuns = indentProps.startIndex + indentProps.level;
                        }
                        if (runPos == totalRuns) {
                            indentProps = (IndentedTextProps) BinaryIo.itemAt(
                                (ObjectList) styleText.charEntries, charIdx);
                            res.setRecord(para);
                            res1.setRecord(textRun);
                            groupRecord.flushRecords(res, res1, false);
                            para = (Paragraph) res.getRecord();
                            textRun = (TextRun) res1.getRecord();
                            ++charIdx;
                        }
                        if (para == null) {
                            para = groupRecord.createParagraph(placeholderType, bodyProps,
                                styleText, indentProps, slide, true);
                            textRun = AlignmentConverter.getRunFor(placeholderType,
                                para, styleEntry, slide);
                        }
                        char ch = BinaryIo.charAt(secondary, countForThisRun);
                        boolean skipped = ch == '\u0000';
                        if (ch != '\r' && ch != '\n') {
                            if (ch == '\u000b') {
                                ch = '\u2028';
                            }
                            if (para == null) {
                                para = groupRecord.createParagraph(placeholderType, bodyProps,
                                    styleText, indentProps, slide, true);
                            }
                            if (textRun == null) {
                                textRun = AlignmentConverter.getRunFor(placeholderType,
                                    para, styleEntry, slide);
                            }
                            if (!skipped) {
                                ((TextBody6) textRun).appendChar(ch);
                            }
                        } else {
                            res.setRecord(para);
                            res1.setRecord(textRun);
                            groupRecord.flushRecords(res, res1, true);
                            para = (Paragraph) res.getRecord();
                            textRun = (TextRun) res1.getRecord();
                        }
                        ++countForThisRun;
                        ++runPos;
                    }
                    if (secondary != null) {
                        secondary.release();
                    }
                    textEnd += styleEntry.startIndex;
                }
                // a trailing empty paragraph gets no list formatting
                if (para != null) {
                    Paragraph2 paraProps = para.getPropsEnsured();
                    int childCount = para.childCount();
                    boolean emptyPara = false;
                    if (childCount == 0) {
                        emptyPara = true;
                    } else if (childCount == 1) {
                        OutlinedShape firstChild = (OutlinedShape) para.getChildAtIndex(0);
                        if (!(firstChild instanceof TextRun)
                            || !BinaryIo.isBlank(((TextRun) firstChild).getText())) {
                            emptyPara = false;
                        } else {
                            emptyPara = true;
                        }
                    }
                    if (emptyPara) {
                        paraProps.setListType(FormatEnums.ParagraphListType._pls_none);
                        paraProps.setListLevel(0);
                    }
                }
                res.release();
                res1.release();
            }
            if (chars != null) {
                chars.release();
            }
            bodyProps.setLocked(wasLocked);
            if (bodyPr != null) {
                bodyPr.release();
            }
        }
        BinaryIo.clearAll(slide.sharedBuffer);
        slide.release();
    }

    public void convertShape(NotesShape notesShape) {
        NotesSlideNode slide = (NotesSlideNode) this.context;
        ShapeTypes.MsoShapeType shapeCode = ShapeTypes.MsoShapeType.msosptRectangle;
        boolean bGraphicGroup = false;
        if (notesShape.childAnchor != null) {
            shapeCode = ShapeTypes.MsoShapeType.fromCode(notesShape.childAnchor.header.instance);
            if (shapeCode == ShapeTypes.MsoShapeType.msosptNotPrimitive) {
                bGraphicGroup = notesShape.childAnchor.isGroup;
            }
            notesShape.resolveFrom(slide);
        }
        Group group = slide.getGroup();
        if (bGraphicGroup) {
            Group subgroup = group != null ? group.addGroup() : slide.getOwnerSlide().getChildGroup();
            subgroup.inherited = notesShape.childAnchor.isPatriarch;
            subgroup.extraData = notesShape;
            if (notesShape.shapeProperties != null) {
                if (notesShape.childAnchor.isPatriarch) {
                    subgroup.setLocation(0.0, 0.0);
                    subgroup.setSize(0.0, 0.0);
                } else {
                    subgroup.setLocation(notesShape.shapeProperties.left / 914400.0,
                        notesShape.shapeProperties.top / 914400.0);
                    subgroup.setSize(notesShape.shapeProperties.right / 914400.0,
                        notesShape.shapeProperties.bottom / 914400.0);
                }
            }
            if (notesShape.childAnchor != null) {
                subgroup.setFlipHorizontal(notesShape.childAnchor.flipH);
                subgroup.setFlipVertical(notesShape.childAnchor.flipV);
            }
            if (notesShape.blipRef != null) {
                WrapperContainer picture = (WrapperContainer) notesShape.blipRef;
                if (picture.innerRecord.child instanceof RectangleAtom2) {
                    RectangleAtom2 bounds = (RectangleAtom2) picture.innerRecord.child;
                    subgroup.setOrigin(bounds.left / 576.0, bounds.top / 576.0);
                    subgroup.setExtent(bounds.right / 576.0, bounds.bottom / 576.0);
                } else {
                    RectangleAtom bounds = (RectangleAtom) picture.innerRecord.child;
                    subgroup.setOrigin(bounds.left / 576.0, bounds.top / 576.0);
                    subgroup.setExtent(bounds.right / 576.0, bounds.bottom / 576.0);
                }
            } else if (notesShape.choiceData != null) {
                subgroup.setOrigin(notesShape.choiceData.left / 914400.0, notesShape.choiceData.top / 914400.0);
                subgroup.setExtent(notesShape.choiceData.right / 914400.0, notesShape.choiceData.bottom / 914400.0);
            }
            slide.setGroup(subgroup);
        } else {
            double x0 = 0.0, y0 = 0.0, x1 = 0.0, y1 = 0.0;
            if (notesShape.choiceData != null) {
                x0 = notesShape.choiceData.left / 914400.0;
                y0 = notesShape.choiceData.top / 914400.0;
                x1 = notesShape.choiceData.right / 914400.0;
                y1 = notesShape.choiceData.bottom / 914400.0;
            } else if (notesShape.blipRef != null) {
                if (((WrapperContainer) notesShape.blipRef).innerRecord.child instanceof RectangleAtom2) {
                    RectangleAtom2 bounds = (RectangleAtom2) ((WrapperContainer) notesShape.blipRef).innerRecord.child;
                    x0 = bounds.left / 576.0;
                    y0 = bounds.top / 576.0;
                    x1 = bounds.right / 576.0;
                    y1 = bounds.bottom / 576.0;
                } else if (((WrapperContainer) notesShape.blipRef).innerRecord.child instanceof RectangleAtom) {
                    RectangleAtom bounds = (RectangleAtom) ((WrapperContainer) notesShape.blipRef).innerRecord.child;
                    x0 = bounds.left / 576.0;
                    y0 = bounds.top / 576.0;
                    x1 = bounds.right / 576.0;
                    y1 = bounds.bottom / 576.0;
                }
            }
            double width = x1 - x0;
            double height = y1 - y0;
            TextString shapeName = null;
            switch (shapeCode) {
            case msosptRectangle:
            case msosptTextBox:
            case msosptRoundRectangle: {
                switch (shapeCode) {
                case msosptRectangle:
                case msosptTextBox:
                    shapeName = new TextString("rect");
                    break;
                case msosptRoundRectangle:
                    shapeName = new TextString("roundRect");
                    break;
                default:
                    break;
                }
                slide.shape = group != null ? group.addBezier(shapeName, x0, y0, x1, y1)
                    : slide.getOwnerSlide().addNamedRect(shapeName, x0, y0, x1, y1);
                if (ShapeTypes.MsoShapeType.msosptRoundRectangle == shapeCode) {
                    ((RoundRect) slide.shape).setRounding(true, 0.1);
                }
                ((RoundRect) slide.shape).setShadowed(
                    ShapeTypes.MsoShapeType.msosptTextBox == shapeCode);
                break;
            }
            case msosptBentConnector2:
            case msosptBentConnector3:
            case msosptBentConnector4:
            case msosptBentConnector5: {
                PresentationTypes.ConnectorType shapeEnum = PresentationTypes.ConnectorType._ct_straight;
                switch (shapeCode) {
                case msosptBentConnector2:
                    shapeEnum = PresentationTypes.ConnectorType._ct_bent_2;
                    break;
                case msosptBentConnector3:
                    shapeEnum = PresentationTypes.ConnectorType._ct_bent_3;
                    break;
                case msosptBentConnector4:
                    shapeEnum = PresentationTypes.ConnectorType._ct_bent_4;
                    break;
                case msosptBentConnector5:
                    shapeEnum = PresentationTypes.ConnectorType._ct_bent_5;
                    break;
                default:
                    break;
                }
                slide.shape = group != null ? group.addConnector(shapeEnum, x0, y0, x1, y1)
                    : slide.getOwnerSlide().addTextBox(shapeEnum, x0, y0, x1,
                    y1);
                if (shapeCode == ShapeTypes.MsoShapeType.msosptBentConnector3) {
                    ((LineShape) slide.shape).storeAdjustment(0.5);
                }
                break;
            }
            case msosptCurvedConnector2:
            case msosptCurvedConnector3:
            case msosptCurvedConnector4:
            case msosptCurvedConnector5: {
                PresentationTypes.ConnectorType shapeEnum = PresentationTypes.ConnectorType._ct_straight;
                switch (shapeCode) {
                case msosptCurvedConnector2:
                    shapeEnum = PresentationTypes.ConnectorType._ct_curved_2;
                    break;
                case msosptCurvedConnector3:
                    shapeEnum = PresentationTypes.ConnectorType._ct_curved_3;
                    break;
                case msosptCurvedConnector4:
                    shapeEnum = PresentationTypes.ConnectorType._ct_curved_4;
                    break;
                case msosptCurvedConnector5:
                    shapeEnum = PresentationTypes.ConnectorType._ct_curved_5;
                    break;
                default:
                    break;
                }
                slide.shape = group != null ? group.addConnector(shapeEnum, x0, y0, x1, y1)
                    : slide.getOwnerSlide().addTextBox(shapeEnum, x0, y0, x1,
                    y1);
                break;
            }
            case msosptPictureFrame:
                slide.shape = group != null ? group.addRect(x0, y0, width, height)
                    : new PictureShape(null, new TextString("rect"));
                break;
            case msosptEllipse:
                slide.shape = group != null ? group.addEllipse(x0, y0, x1, y1) : slide.getOwnerSlide().addEllipse(x0, y0, x1, y1);
                break;
            case msosptIsocelesTriangle:
                slide.shape = group != null ? group.addArcAt(new TextString("triangle"), x0, y0,
                    x1, y1) : slide.getOwnerSlide().addIsoTriangle(x0, y0, x1, y1);
                break;
            case msosptRightTriangle:
                slide.shape = group != null ? group.addTriangle(x0, y0, x1, y1, true)
                    : slide.getOwnerSlide().addTriangle(x0, y0, x1, y1, true);
                ((Triangle) slide.shape).applyRightAngled(true);
                break;
            case msosptLine:
            case msosptStraightConnector1: {
                PresentationTypes.ConnectorType shapeEnum = PresentationTypes.ConnectorType._ct_straight;
                if (ShapeTypes.MsoShapeType.msosptStraightConnector1 == shapeCode) {
                    shapeEnum = PresentationTypes.ConnectorType._ct_connector_1;
                } else {
                    shapeEnum = PresentationTypes.ConnectorType._ct_straight;
                }
                slide.shape = group != null ? group.addConnector(shapeEnum, x0, y0, x1, y1)
                    : slide.getOwnerSlide().addTextBox(shapeEnum, x0, y0, x1,
                    y1);
                break;
            }
            case msosptDiamond:
            case msosptPentagon:
            case msosptHexagon:
            case msosptOctagon: {
                int numberOfSides = 5;
                switch (shapeCode) {
                case msosptDiamond:
                    shapeName = new TextString("diamond");
                    numberOfSides = 4;
                    break;
                case msosptPentagon:
                    shapeName = new TextString("pentagon");
                    numberOfSides = 5;
                    break;
                case msosptHexagon:
                    shapeName = new TextString("hexagon");
                    numberOfSides = 6;
                    break;
                case msosptOctagon:
                    shapeName = new TextString("octagon");
                    numberOfSides = 8;
                    break;
                default:
                    break;
                }
                slide.shape = group != null ? group.addArc(shapeName, x0, y0, x1, y1,
                    numberOfSides) : slide.getOwnerSlide().addPolygonOf(shapeName, x0, y0, x1, y1,
                    numberOfSides);
                break;
            }
            case msosptArrow:
            case msosptThickArrow:
            case msosptLeftArrow:
            case msosptDownArrow:
            case msosptUpArrow:
            case msosptLeftRightArrow:
            case msosptUpDownArrow:
            case msosptQuadArrow:
            case msosptLeftUpArrow:
            case msosptBentUpArrow:
            case msosptBentArrow:
            case msosptStripedRightArrow:
            case msosptNotchedRightArrow:
            case msosptCircularArrow:
            case msosptNotchedCircularArrow:
            case msosptUturnArrow:
            case msosptCurvedRightArrow:
            case msosptCurvedLeftArrow:
            case msosptCurvedUpArrow:
            case msosptCurvedDownArrow:
            case msosptLeftRightUpArrow:
            case msosptHomePlate:
            case msosptCallout1:
            case msosptCallout2:
            case msosptCallout3:
            case msosptAccentCallout1:
            case msosptAccentCallout2:
            case msosptAccentCallout3:
            case msosptAccentBorderCallout1:
            case msosptAccentBorderCallout2:
            case msosptAccentBorderCallout3:
            case msosptRibbon:
            case msosptRibbon2:
            case msosptChevron:
            case msosptWedgeRectCallout:
            case msosptWedgeRRectCallout:
            case msosptIrregularSeal1:
            case msosptIrregularSeal2:
            case msosptLightningBolt:
            case msosptLeftArrowCallout:
            case msosptRightArrowCallout:
            case msosptUpArrowCallout:
            case msosptDownArrowCallout:
            case msosptLeftRightArrowCallout:
            case msosptUpDownArrowCallout:
            case msosptQuadArrowCallout:
            case msosptBevel:
            case msosptSmileyFace:
            case msosptCloudCallout:
            case msosptFlowChartProcess:
            case msosptFlowChartDecision:
            case msosptFlowChartInputOutput:
            case msosptFlowChartPredefinedProcess:
            case msosptFlowChartInternalStorage:
            case msosptFlowChartDocument:
            case msosptFlowChartMultidocument:
            case msosptFlowChartTerminator:
            case msosptFlowChartPreparation:
            case msosptFlowChartManualInput:
            case msosptFlowChartManualOperation:
            case msosptFlowChartConnector:
            case msosptFlowChartPunchedCard:
            case msosptFlowChartPunchedTape:
            case msosptFlowChartSummingJunction:
            case msosptFlowChartOr:
            case msosptFlowChartCollate:
            case msosptFlowChartSort:
            case msosptFlowChartExtract:
            case msosptFlowChartMerge:
            case msosptFlowChartOfflineStorage:
            case msosptFlowChartOnlineStorage:
            case msosptFlowChartMagneticTape:
            case msosptFlowChartMagneticDisk:
            case msosptFlowChartMagneticDrum:
            case msosptFlowChartDisplay:
            case msosptFlowChartDelay:
            case msosptSun:
            case msosptMoon:
            case msosptBracketPair:
            case msosptBracePair:
            case msosptSeal4:
            case msosptActionButtonBlank:
            case msosptActionButtonHome:
            case msosptActionButtonHelp:
            case msosptActionButtonInformation:
            case msosptActionButtonForwardNext:
            case msosptActionButtonBackPrevious:
            case msosptActionButtonEnd:
            case msosptActionButtonBeginning:
            case msosptActionButtonReturn:
            case msosptActionButtonDocument:
            case msosptActionButtonSound:
            case msosptActionButtonMovie:
            case msosptNotPrimitive:
            case msosptParallelogram:
            case msosptTrapezoid:
            case msosptPlus:
            case msosptStar:
            case msosptCube:
            case msosptBalloon:
            case msosptSeal:
            case msosptArc:
            case msosptPlaque:
            case msosptCan:
            case msosptDonut:
            case msosptTextSimple:
            case msosptTextOctagon:
            case msosptTextHexagon:
            case msosptTextCurve:
            case msosptTextWave:
            case msosptTextRing:
            case msosptTextOnCurve:
            case msosptTextOnRing:
            case msosptBorderCallout1:
            case msosptBorderCallout2:
            case msosptBorderCallout3:
            case msosptNoSmoking:
            case msosptSeal8:
            case msosptSeal16:
            case msosptSeal32:
            case msosptWedgeEllipseCallout:
            case msosptWave:
            case msosptFoldedCorner:
            case msosptHeart:
            case msosptLeftBracket:
            case msosptRightBracket:
            case msosptLeftBrace:
            case msosptRightBrace:
            case msosptSeal24:
            case msosptBlockArc:
            case msosptVerticalScroll:
            case msosptHorizontalScroll:
            case msosptEllipseRibbon:
            case msosptEllipseRibbon2:
            case msosptTextPlainText:
            case msosptTextStop:
            case msosptTextTriangle:
            case msosptTextTriangleInverted:
            case msosptTextChevron:
            case msosptTextChevronInverted:
            case msosptTextRingInside:
            case msosptTextRingOutside:
            case msosptTextArchUpCurve:
            case msosptTextArchDownCurve:
            case msosptTextCircleCurve:
            case msosptTextButtonCurve:
            case msosptTextArchUpPour:
            case msosptTextArchDownPour:
            case msosptTextCirclePour:
            case msosptTextButtonPour:
            case msosptTextCurveUp:
            case msosptTextCurveDown:
            case msosptTextCascadeUp:
            case msosptTextCascadeDown:
            case msosptTextWave1:
            case msosptTextWave2:
            case msosptTextWave3:
            case msosptTextWave4:
            case msosptTextInflate:
            case msosptTextDeflate:
            case msosptTextInflateBottom:
            case msosptTextDeflateBottom:
            case msosptTextInflateTop:
            case msosptTextDeflateTop:
            case msosptTextDeflateInflate:
            case msosptTextDeflateInflateDeflate:
            case msosptTextFadeRight:
            case msosptTextFadeLeft:
            case msosptTextFadeUp:
            case msosptTextFadeDown:
            case msosptTextSlantUp:
            case msosptTextSlantDown:
            case msosptTextCanUp:
            case msosptTextCanDown:
            case msosptFlowChartAlternateProcess:
            case msosptFlowChartOffpageConnector:
            case msosptCallout90:
            case msosptAccentCallout90:
            case msosptBorderCallout90:
            case msosptAccentBorderCallout90:
            case msosptDoubleWave:
            case msosptHostControl: {
                TextString pathName = ShapeUtil.toAutoShape(shapeCode);
                slide.shape = group != null ? group.addRectangle(x0, y0, width, height,
                    pathName) : slide.getOwnerSlide().addFreeform(x0, y0, width, height,
                    pathName);
                break;
            }
            default:
                break;
            }
            ShapeLayout.disableNonPresetFill(slide.shape);
            if (notesShape.childAnchor != null) {
                int zOrder = notesShape.childAnchor.shapeId;
                Shape tmpCurrentShape = slide.shape;
                slide.resources.putRecord(zOrder, tmpCurrentShape);
                slide.shape.setFlipHorizontal(notesShape.childAnchor.flipH);
                slide.shape.setFlipVertical(notesShape.childAnchor.flipV);
            }
            slide.shape.extraData = notesShape;
            slide.depth = 0;
            slide.applyAnchor(notesShape.clientAnchor);
            notesShape.visitContents(slide);
        }
    }

    @Override
    public void applyRecord(RefCounted record) {
        if (record instanceof NotesDrawingContainer) {
            NotesSlideNode slide = (NotesSlideNode) this.context;
            slide.clear();
        } else if (record instanceof TextOptionsRecord) {
            NotesSlideNode slide = (NotesSlideNode) this.context;
            Shape shape = slide.getShape();
            if (shape != null) {
                shape.connectedNode = ((TextOptionsRecord) record).placeholder;
            }
        } else if (record instanceof GroupRecord2) {
            convertGroup((GroupRecord2) record);
        } else if (record instanceof ChildListRecord) {
            // A group's shape list is left: the shapes after it go to the enclosing group.
            NotesSlideNode slide = (NotesSlideNode) this.context;
            Group group = slide.getGroup();
            if (group != null) {
                slide.setGroup(group.getParent() instanceof Group ? (Group) group.getParent() : null);
            }
        }
        super.applyRecord(record);
    }

    @Override
    public void reset() {
    }

}
