/*
 * Translates WordprocessingML property elements (w:rPr, w:pPr, w:tblPr, w:trPr, w:tcPr) into the
 * converter's own formatting objects. applyPropertyElements is the entry point for a style-like
 * element. It wraps each property child in a reader and initializes it, then routes run properties
 * through applyRunProperties and table properties through applyTableProperties, storing each
 * result on a CellRule. Optional run attributes are copied only when their BooleanHolder reports
 * presence, so absent values leave the target as it was. applyTableProperties fills a
 * DrawingAnchor from the table's width, margins, banding, style, layout, floating position,
 * borders and shading, and applyTableGutterSettings copies two document-level settings flags onto
 * the ConvertContext.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.FormatEnums.ShadingPattern._dspt_clear;
import static com.valroro.o2.formula.PositionEnums.HorizontalPositionAlignment._dtp_horz_position_center;
import static com.valroro.o2.formula.PositionEnums.HorizontalPositionAlignment._dtp_horz_position_inside;
import static com.valroro.o2.formula.PositionEnums.HorizontalPositionAlignment._dtp_horz_position_left;
import static com.valroro.o2.formula.PositionEnums.HorizontalPositionAlignment._dtp_horz_position_none;
import static com.valroro.o2.formula.PositionEnums.HorizontalPositionAlignment._dtp_horz_position_outside;
import static com.valroro.o2.formula.PositionEnums.HorizontalPositionAlignment._dtp_horz_position_right;
import static com.valroro.o2.formula.PositionEnums.HorizontalRelativeTo._dtp_horz_position_column;
import static com.valroro.o2.formula.PositionEnums.HorizontalRelativeTo._dtp_horz_position_margin;
import static com.valroro.o2.formula.PositionEnums.HorizontalRelativeTo._dtp_horz_position_page;
import static com.valroro.o2.formula.PositionEnums.VerticalPositionAlignment._dtp_vert_position_bottom;
import static com.valroro.o2.formula.PositionEnums.VerticalPositionAlignment._dtp_vert_position_center;
import static com.valroro.o2.formula.PositionEnums.VerticalPositionAlignment._dtp_vert_position_inline;
import static com.valroro.o2.formula.PositionEnums.VerticalPositionAlignment._dtp_vert_position_inside;
import static com.valroro.o2.formula.PositionEnums.VerticalPositionAlignment._dtp_vert_position_none;
import static com.valroro.o2.formula.PositionEnums.VerticalPositionAlignment._dtp_vert_position_outside;
import static com.valroro.o2.formula.PositionEnums.VerticalPositionAlignment._dtp_vert_position_top;
import static com.valroro.o2.formula.PositionEnums.VerticalRelativeTo._dtp_vert_position_margin;
import static com.valroro.o2.formula.PositionEnums.VerticalRelativeTo._dtp_vert_position_page;
import static com.valroro.o2.formula.PositionEnums.VerticalRelativeTo._dtp_vert_position_paragraph;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

/*
 * Converts the formatting of runs, paragraphs, tables and table rows from the
 * document model into the target model.
 */
public class DocumentConverterUtil extends AnimationBase {

    /**
     * Copies run formatting from runProps into charProps. Each optional getter takes its own
     * BooleanHolder, and the matching setter runs only when that holder is true afterwards. For
     * example, a run with no bold value leaves charProps' bold flag as it was. The font name and
     * the two theme flags are applied unconditionally. Neither argument is released here; only the
     * TextStrings fetched in this method are.
     */
    public static void applyRunProperties(RunProperties runProps, CharacterProperties2 charProps) {
        TextString fontName = runProps.getFontName();
        boolean isBoldFallback = runProps.isThemeMinor();
        boolean isItalicFallback = runProps.isThemeMajor();

        // Every holder starts false, so a getter that does not flag its attribute as present
        // causes the corresponding setter below to be skipped.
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

        // The border holder gates the whole border block at the end; border itself is only read
        // when hasBorder is true.
        BooleanHolder hasBorder = new BooleanHolder(false);
        BorderProperties border = runProps.getBorder(hasBorder);
        // These three calls run whether or not the run defines the values, so a null font name is
        // passed on as it is.
        charProps.replaceHighlight(fontName);
        charProps.setVanishFlag(isBoldFallback);
        charProps.setWebHidden(isItalicFallback);
        if (hasSize.getValue()) {
            // A missing or non-positive size falls back to 11 pt
            if (!(fontSize > 0))
                fontSize = 11;
            // The negated comparison also catches NaN, since NaN > 0 is false. Sizes of 0, -3 and
            // NaN all become 11 before this call, while 14.5 passes through unchanged.
            charProps.setCharScale(fontSize, 1);
        }
        if (hasBold.getValue())
            charProps.setBoldFlag(isBold);
        if (hasItalic.getValue())
            charProps.setItalicFlag(isItalic);
        // The underline-color string is only used together with an underline type, so a color
        // given without an underline value is ignored.
        if (hasUnderline.getValue()) {
            charProps.applyUnderlineType(toBorderStyle(underlineCode));
            if (colorName != null)
                charProps.setShadingColor(DrawingUtils.parseColor(colorName, 0xFF));
        }
        // The run color, when present, is parsed with 0xFF as the fallback argument and applied as
        // a solid fill.
        if (shadingName != null)
            charProps.setSolidFill(DrawingUtils.parseColor(shadingName, 0xFF));
        // An explicit highlight takes precedence. Otherwise clearShading may write a color into
        // the holder, and the setter runs only when it returns true. A run with neither leaves the
        // color unset.
        if (highlightName != null) {
            charProps.setUnderlineColor(DrawingUtils.parseColor(highlightName, 0xFFFFFF00));
        } else {
            // The holder starts at the same default that is passed to parseColor in the highlight
            // branch above.
            IntHolder shadingColor = new IntHolder(0xFFFFFF00);
            if (runProps.clearShading(shadingColor)) {
                charProps.setUnderlineColor(shadingColor.getValue());
            }
        }
        // The numeric vertical-alignment code is translated to the target enum by
        // verticalAlignFromCode before it is applied.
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
        // The character border is assembled from the run's border properties. Its style code comes
        // from ShapeFactory, its color is parsed into a ColorValue, and its size is scaled by
        // 0.125 and its space by 1. The local Border and ColorValue references are released right
        // after being handed to charProps and charBorder.
        if (hasBorder.getValue()) {
            Border charBorder = new Border(charProps);
            charBorder.setStyle(ShapeFactory.toBorderStyleCode(border.getValue()));
            ColorValue fillColor = new ColorValue();
            fillColor.setColorValue(DrawingUtils.parseColor(border.getColor(), 0xFF));
            charBorder.setColor2(fillColor);
            charBorder.setShadow(border.isShadow());
            charBorder.setSize(border.getFrame(), 0.125);
            charBorder.setSpace(border.getSpace(), 1);
            charProps.setBorder(charBorder);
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
     * Applies a style's table properties to anchor. A style without table properties leaves anchor
     * unchanged.
     */
    public static void applyParagraphTableProperties(DocxStyle style, DrawingAnchor anchor) {
        TableProperties tableProps = style.getTableProperties();
        if (tableProps != null) {
            applyTableProperties(tableProps, anchor);
        }
    }

    /**
     * Applies a style's run properties to charProps. A style without run properties leaves
     * charProps unchanged.
     */
    public static void applyParagraphRunProperties(DocxStyle style, CharacterProperties2 charProps) {
        RunProperties runProps = style.getRunProperties();
        if (runProps != null) {
            applyRunProperties(runProps, charProps);
        }
    }

    /**
     * Fills anchor from a table-properties reader. Width, cell spacing, margins and look come from
     * tableProps getters. Band sizes, style, layout, position, overlap, borders and shading are
     * read as children of the source element. The positioning block further down always writes
     * width and height again, so the values set here are replaced by it.
     */
    public static void applyTableProperties(TableProperties tableProps, DrawingAnchor anchor) {
        XmlElement tableElement = tableProps.source;
        // The tag name is passed as the namespace for the child and attribute lookups below, so
        // those children must share the tblPr element's namespace. It is released at the very end
        // of the method.
        TextString tableNamespace = tableElement.getTagName();
        TableWidth tablePrWidth = tableProps.getTableWidth();
        if (tablePrWidth != null) {
            anchor.setHeight(tablePrWidth.toPrWidth());
        }
        TableWidth cellSpacingWidth = tableProps.getCellSpacing();
        if (cellSpacingWidth != null) {
            anchor.setWidth(cellSpacingWidth.toPrWidth());
        }
        CellMargins cellMargins = tableProps.getCellMargins();
        if (cellMargins != null) {
            // Only the margin sides that are present are copied into a fresh CellSpacing. The
            // object is stored on the anchor even when all four sides are missing.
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
            anchor.setLocked(tableLook.toTableLook());
        }
        // Both band sizes read w:val as an integer, with 1 passed to getIntAttribute as the
        // default.
        XmlElement rowBandSizeElement = tableElement.findChildNamespaced(tableNamespace, "tblStyleRowBandSize", 0);
        if (rowBandSizeElement != null) {
            anchor.setZIndex(DrawingUtils.getIntAttribute(rowBandSizeElement, "w:val", 1));
        }
        XmlElement colBandSizeElement = tableElement.findChildNamespaced(tableNamespace, "tblStyleColBandSize", 0);
        if (colBandSizeElement != null) {
            anchor.setGroupId(DrawingUtils.getIntAttribute(colBandSizeElement, "w:val", 1));
        }
        // The style name is stored as alt text. When the anchor's owner is a Table inside a
        // ConvertContext, the name is also resolved with findByName, and a found Style is attached
        // through a StyleTarget cast. That cast needs anchor to be a StyleTarget whenever a style
        // is found.
        XmlElement tableStyleElement = tableElement.findChildNamespaced(tableNamespace, "tblStyle", 0);
        if (tableStyleElement != null) {
            TextString styleName = tableStyleElement.getAttributeValue("w:val");
            anchor.setAltText(styleName);
            RefCounted owner = anchor.getOwner();
            if (owner instanceof Table) {
                DocumentNode parentContainer = ((Table)owner).getParentContainer();
                if (parentContainer instanceof ConvertContext) {
                    Style style = findByName((ConvertContext)parentContainer, styleName);
                    if (style != null) {
                        ((StyleTarget) anchor).setRightOperand(style);
                    }
                }
            }
            if (styleName != null)
                styleName.release();
        }
        XmlElement tableLayoutElement = tableElement.findChildNamespaced(tableNamespace, "tblLayout", 0);
        if (tableLayoutElement != null) {
            // The w:type value, or null when missing, is handed to ShapeFactory.parseLayoutType,
            // and the string is released afterwards.
            TextString layoutValue = tableLayoutElement.getAttributeValue("w:type");
            anchor.setLayoutType(ShapeFactory.parseLayoutType(layoutValue));
            if (layoutValue != null)
                layoutValue.release();
        }
        XmlElement tablePositionPrElement = tableElement.findChildNamespaced(tableNamespace, "tblpPr", 0);
        // Whether tblpPr exists decides the locked flag, replacing any value set from the table
        // look above. Everything that follows branches on that flag: unlocked means an inline
        // table, locked means a floating one.
        anchor.setLocked(tablePositionPrElement != null);
        // For an inline table, offsets, width and height are zeroed and the position becomes
        // column-left relative to the paragraph. w:jc and w:tblInd can then adjust it.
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
                PositionEnums.HorizontalPositionAlignment horizontalAlignType;
                // Only "right" and "center" change the alignment. Any other value, including a
                // missing one, keeps the left default set above.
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
            // Indentation is applied only while the table is still left-aligned, so a right or
            // centered w:jc makes w:tblInd ineffective.
            if (anchor.getHorizontalAlignment() == _dtp_horz_position_left) {
                XmlElement tblIndElement = tableElement.findChildNamespaced(tableNamespace, "tblInd", 0);
                if (tblIndElement != null) {
                    // The value -1 is treated as "attribute absent". The value is narrowed to
                    // short before dividing by 1440, so 720 gives 0.5 inch. Values past the short
                    // range wrap: 40000 becomes -25536, which gives about -17.73.
                    int indA = tblIndElement.getAttributeIndex(tableNamespace, "w");
                    if (indA != -1) {
                        // Twips to inches (1440 twips per inch)
                        anchor.setWidth((short)indA / 1440.0);
                    }
                }
            }
        } else {
            // For a floating table, tblpXSpec keywords map to matching alignments. A missing or
            // unrecognised keyword yields none, which allows an absolute tblpX offset.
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
            // The absolute offset is used only when no keyword matched. For example, tblpX=2880
            // sets a width of 2.0; otherwise the width stays at the 0 just written.
            if (anchor.getHorizontalAlignment() == _dtp_horz_position_none) {
                int xTwips = tablePositionPrElement.getAttributeIndex(tableNamespace, "tblpX");
                if (xTwips != -1) {
                    anchor.setWidth((short)xTwips / 1440.0);
                }
            }
            TextString horizontalPositionRelativeTo = tablePositionPrElement.getAttributeValue(tableNamespace, "horzAnchor");
            // Only "margin" and "page" are recognised; anything else, including no horzAnchor,
            // means column-relative.
            anchor.setHorizontalRelativeTo(BinaryIo.matchesText(horizontalPositionRelativeTo, "margin") ? _dtp_horz_position_margin :
                    BinaryIo.matchesText(horizontalPositionRelativeTo, "page") ? _dtp_horz_position_page :
                            _dtp_horz_position_column);
            if (horizontalPositionRelativeTo != null)
                horizontalPositionRelativeTo.release();
            TextString tableYSpec = tablePositionPrElement.getAttributeValue(tableNamespace, "tblpYSpec");
            // tblpYSpec is mapped the same way and also accepts "inline". An unmatched value
            // yields none, which lets tblpY supply an absolute offset.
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
            // Same rule as tblpX: tblpY=1440 sets a height of 1.0, and only when no tblpYSpec
            // keyword matched.
            if (anchor.getVerticalAlignment() == _dtp_vert_position_none) {
                int yTwips = tablePositionPrElement.getAttributeIndex(tableNamespace, "tblpY");
                if (yTwips != -1) {
                    anchor.setHeight((short)yTwips / 1440.0);
                }
            }
            TextString verticalPositionRelativeTo = tablePositionPrElement.getAttributeValue(tableNamespace, "vertAnchor");
            // "text" maps to paragraph-relative, and a missing or other vertAnchor falls back to
            // margin-relative.
            anchor.setVerticalRelativeTo(BinaryIo.matchesText(verticalPositionRelativeTo, "page") ? _dtp_vert_position_page :
                    BinaryIo.matchesText(verticalPositionRelativeTo, "text") ? _dtp_vert_position_paragraph :
                            _dtp_vert_position_margin);
            if (verticalPositionRelativeTo != null)
                verticalPositionRelativeTo.release();

            // The four distance-from-text attributes are converted from twips to inches in the
            // same short-narrowed way. Missing ones keep the 0 offsets the anchor already has.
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
            // Floating tables default to behind-text true, and only a tblOverlap value of "never"
            // clears it.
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
        // Each border child present is loaded into a BorderProperties, turned into a Border by
        // ShapeFactory against the shared BorderStyle, and attached to one slot; the local
        // references are then released. insideH goes to the left link and insideV to the right
        // link. The finished BorderStyle is stored through setHyperlink.
        XmlElement tblBordersElement = tableElement.findChildNamespaced(tableNamespace, "tblBorders", 0);
        if (tblBordersElement != null) {
            BorderStyle borderStyle = new BorderStyle();
            XmlElement topElement = tblBordersElement.findChildNamespaced(tableNamespace, "top", 0);
            if (topElement != null) {
                BorderProperties borderProperties = new BorderProperties(tableNamespace, topElement);
                borderProperties.load();
                // createBorder may return null, which is why the release below is guarded while
                // the slot setter still receives the result.
                Border topBorder = ShapeFactory.createBorder(borderStyle, borderProperties);
                borderStyle.setTopLink(topBorder);
                if (topBorder != null)
                    topBorder.release();
                borderProperties.release();
            }
            XmlElement leftElement = tblBordersElement.findChildNamespaced(tableNamespace, "left", 0);
            if (leftElement != null) {
                BorderProperties borderProperties = new BorderProperties(tableNamespace, leftElement);
                borderProperties.load();
                Border leftBorder = ShapeFactory.createBorder(borderStyle, borderProperties);
                borderStyle.setLeftEdge(leftBorder);
                if (leftBorder != null)
                    leftBorder.release();
                borderProperties.release();
            }
            XmlElement bottomElement = tblBordersElement.findChildNamespaced(tableNamespace, "bottom", 0);
            if (bottomElement != null) {
                BorderProperties borderProperties = new BorderProperties(tableNamespace, bottomElement);
                borderProperties.load();
                Border bottomBorder = ShapeFactory.createBorder(borderStyle, borderProperties);
                borderStyle.setBottomLink(bottomBorder);
                if (bottomBorder != null)
                    bottomBorder.release();
                borderProperties.release();
            }
            XmlElement rightElement = tblBordersElement.findChildNamespaced(tableNamespace, "right", 0);
            if (rightElement != null) {
                BorderProperties borderProperties = new BorderProperties(tableNamespace, rightElement);
                borderProperties.load();
                Border rightBorder = ShapeFactory.createBorder(borderStyle, borderProperties);
                borderStyle.setRightEdge(rightBorder);
                if (rightBorder != null)
                    rightBorder.release();
                borderProperties.release();
            }
            XmlElement insideHorizontalElement = tblBordersElement.findChildNamespaced(tableNamespace, "insideH", 0);
            if (insideHorizontalElement != null) {
                BorderProperties borderProperties = new BorderProperties(tableNamespace, insideHorizontalElement);
                borderProperties.load();
                Border insideHorizontalBorder = ShapeFactory.createBorder(borderStyle, borderProperties);
                borderStyle.setLeftLink(insideHorizontalBorder);
                if (insideHorizontalBorder != null)
                    insideHorizontalBorder.release();
                borderProperties.release();
            }
            XmlElement insideVerticalElement = tblBordersElement.findChildNamespaced(tableNamespace, "insideV", 0);
            if (insideVerticalElement != null) {
                BorderProperties borderProperties = new BorderProperties(tableNamespace, insideVerticalElement);
                borderProperties.load();
                Border insideVerticalBorder = ShapeFactory.createBorder(borderStyle, borderProperties);
                borderStyle.setRightLink(insideVerticalBorder);
                if (insideVerticalBorder != null)
                    insideVerticalBorder.release();
                borderProperties.release();
            }
            anchor.setHyperlink(borderStyle);
        }

        // Shading is found by the literal name w:shd rather than through the tag namespace.
        // readColorFillFormats updates the holders, which start from the defaults given here and a
        // clear pattern, and the results are packed into a BorderPair.
        XmlElement tableShadingElement = tableElement.findChild("w:shd", 0);
        if (tableShadingElement != null) {
            IntHolder fillColor = new IntHolder(0xFFFFFF00);
            IntHolder param = new IntHolder(0xFFFFFF00);
            BooleanHolder isFill = new BooleanHolder(true);
            BooleanHolder isStroke = new BooleanHolder(true);
            FormatEnums.PatternHolder patternAttr = new FormatEnums.PatternHolder(_dspt_clear);
            DrawingUtils.readColorFillFormats(tableShadingElement, fillColor, param, isFill, isStroke, patternAttr);
            BorderPair bp = new BorderPair(fillColor.getValue(), param.getValue(), isFill.getValue(), isStroke.getValue(), patternAttr.getValue());
            anchor.setBorder(bp);
        }
        if (tableNamespace != null)
            tableNamespace.release();
    }

    /**
     * Reads two flags from the document settings part, if the editor has one. w:gutterAtTop drives
     * setDirty, and w:compat/w:adjustLineHeightInTable drives setLocked3, each with true passed as
     * the default. Missing elements leave the context unchanged.
     */
    public static void applyTableGutterSettings(ConvertContext ctx, DocumentEditor editor) {
        XmlDeclaration docSettings = editor.findSettingsXml();
        if (docSettings != null) {
            XmlElement settingsContent = docSettings.getEncodingDecl();
            XmlElement gutterAtTop = settingsContent.findChild("w:gutterAtTop", 0);
            if (gutterAtTop != null) {
                ctx.setDirty(DrawingUtils.getBooleanAttribute(gutterAtTop, "w:val", true));
            }
            XmlElement compat = settingsContent.findChild("w:compat", 0);
            if (compat != null) {
                // compat is reused for the nested child, so the inner null check covers a compat
                // element that lacks this setting.
                compat = compat.findChild("w:adjustLineHeightInTable", 0);
                if (compat != null) {
                    ctx.setLocked3(DrawingUtils.getBooleanAttribute(compat, "w:val", true));
                }
            }
        }
    }

    /**
     * Builds a CellRule's formatting from the property children of element. Each child is read by
     * a reader created with a null argument, given the child as its source and initialized before
     * use. The converted object goes into the rule and the reader is released. The objects handed
     * to rule are not released here.
     */
    public static void applyPropertyElements(ConvertContext ctx, DocumentEditor editor, XmlElement element, CellRule rule) {
        XmlElement rPrElement = element.findChild("w:rPr", 0);
        if (rPrElement != null) {
            // source is assigned before initialize(false) so the reader works on this rPr child.
            // The RunProperties is released after conversion, while charProps stays with the rule.
            RunProperties runProps = new RunProperties(null);
            runProps.source = rPrElement;
            runProps.initialize(false);
            CharacterProperties2 charProps = new CharacterProperties2(ctx);
            DocumentConverterUtil.applyRunProperties(runProps, charProps);
            rule.setRunProperties(charProps);
            runProps.release();
        }

        XmlElement pPrElement = element.findChild("w:pPr", 0);
        if (pPrElement != null) {
            ParagraphProperties2 paraPr = new ParagraphProperties2(null);
            paraPr.source = pPrElement;
            paraPr.initialize(false);
            CharacterProperties charProps = new CharacterProperties(ctx);
            // Paragraph properties are converted by applyParagraphProps into a CharacterProperties
            // target created for the same context.
            applyParagraphProps(ctx, editor, paraPr, charProps);
            rule.setParagraphProperties(charProps);
            paraPr.release();
        }

        XmlElement tblPrElement = element.findChild("w:tblPr", 0);
        if (tblPrElement != null) {
            TableProperties tablePr = new TableProperties(null);
            tablePr.source = tblPrElement;
            tablePr.initialize(false);
            // Each tblPr gets its own DrawingAnchor, which applyTableProperties fills before the
            // rule takes it.
            DrawingAnchor tableAnchor = new DrawingAnchor(ctx);
            DocumentConverterUtil.applyTableProperties(tablePr, tableAnchor);
            rule.setTableProperties(tableAnchor);
            tablePr.release();
        }

        XmlElement trPrElement = element.findChild("w:trPr", 0);
        if (trPrElement != null) {
            TableRowProperties trPr = new TableRowProperties(null);
            trPr.source = trPrElement;
            trPr.initialize(false);
            // Row and cell properties need no separate apply step: their readers build the target
            // objects directly after initialization.
            RowProperties rowProps = trPr.build();
            rule.setRowProperties(rowProps);
            trPr.release();
        }

        XmlElement tcPrElement = element.findChild("w:tcPr", 0);
        if (tcPrElement != null) {
            TableCellProperties tcPr = new TableCellProperties(null);
            tcPr.source = tcPrElement;
            tcPr.initialize(false);
            CellProperties cellProps = tcPr.buildProperties();
            rule.setCellProperties(cellProps);
            tcPr.release();
        }
    }
}
