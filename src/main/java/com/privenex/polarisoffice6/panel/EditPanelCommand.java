/*
 * Forwards edit-panel commands to the document engine: paragraph attributes, font attributes,
 * shape line style and fill, opacity and frame rotation. Each setter reads the engine's current
 * attribute object through EvInterface, TextAPI, ShapeAPI, ImageAPI or EvShapeInterfaceUtil,
 * changes only the requested fields and hands the object back. The font path is a read-diff-write
 * cycle: getFontInfo snapshots the current font into a FontInfo, and getFontAtt diffs that
 * snapshot against a requested FontInfo to build the engine's change mask and attribute bits.
 * Which text source is read depends on the document's extension type and, for types 3 and 4, on
 * the selected object's control type.
 */
package com.privenex.polarisoffice6.panel;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvShapeInterfaceUtil;

import java.util.Hashtable;

public class EditPanelCommand implements E.EV_SHAPE_3DFORMAT_BEVELTYPE_PRESET, E.EV_SHAPE_3DROTATION_PRESET, E.EV_SHAPE_CROPPING_SELECTOR, E.EV_SHAPE_FILL_SELECTOR, E.EV_SHAPE_FORMAT_SELECTOR, E.EV_SHAPE_LINE_COLOR_SELECTOR {
    private DocumentFragment mFragment = null;
    /**
     * These three colors must stay declared above LineQuickStyleColor, because field initializers
     * run in textual order and the array would otherwise copy zeros instead of the colors.
     */
    int redcolor = 0xFFFF4D5A;
    int bluecolor = 0xFF699AFF;
    int greencolor = 0xFF86C927;

    int mCmd;
    /**
     * The ordinals of FontUnderLine are used directly as indexes by getFontInfo through values(),
     * so reordering or inserting constants changes which style an engine underline number reads
     * back as.
     */
    public static enum FontUnderLine { None, UnderLindeStyle1, UnderLindeStyle2, UnderLindeStyle3, UnderLindeStyle4, UnderLindeStyle5, UnderLindeStyle6, UnderLindeStyle7, UnderLindeStyle8, UnderLindeStyle9, UnderLindeStyle10, UnderLindeStyle11, UnderLindeStyle12, UnderLindeStyle13, UnderLindeStyle14, UnderLindeStyle15, UnderLindeStyle16 }
    public static enum FontRelief { Complex, None, Emboss, Engrave }
    public static enum FontPosition { Complex, Normal, SuperScript, SubScript }
    public static enum FontUpperLower { None, SentenceCase, Uppercase, Lowercase, Dummy, ToggleCase, CapitalizeEachCase, HalfWidthCase, FillWidthCase }

    // Quick style color
    private int[] LineQuickStyleColor = {
            0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000,
            redcolor, redcolor, redcolor, redcolor, redcolor, redcolor,
            bluecolor, bluecolor, bluecolor, bluecolor, bluecolor, bluecolor,
            greencolor, greencolor, greencolor, greencolor, greencolor, greencolor, };

    /**
     * Parallel to LineQuickStyleColor and LineQuickStyleDash: entry i of all three arrays
     * describes quick style i + 1, so the three arrays must keep the same length of 24.
     */
    private int[] LineQuickStylewidth = { 1, 2, 1, 2, 1, 2,
            1, 2, 1, 2, 1, 2,
            1, 2, 1, 2, 1, 2,
            1, 2, 1, 2, 1, 2 } ;

    /**
     * Dash values repeat in pairs of 1, 1, 2, 2, 4, 4 across each color row, while the widths
     * above alternate 1 and 2, giving six width and dash combinations per color.
     */
    private int[] LineQuickStyleDash = { 1, 1, 2, 2, 4, 4,
            1, 1, 2, 2, 4, 4,
            1, 1, 2, 2, 4, 4,
            1, 1, 2, 2, 4, 4 } ;


    /**
     * The fragment is kept for getFontInfo and getFontAtt, which read its document type and, for
     * types 3 and 4, cast it to EvBaseViewerFragment to reach the screen view.
     */
    public EditPanelCommand(DocumentFragment fragment)
    {
        mFragment = fragment;
        mCmd = -1;
    }

    /**
     * Returns mCmd to -1, the same value the constructor sets.
     */
    public void Reset()
    {
        mCmd = -1;
    }

    /**
     * Fills the engine's paragraph attribute object field by field and applies it in one
     * ISetParaAttribute call; a_MaskAtt is passed through as given, so the caller picks which of
     * the other values the engine should take.
     */
    public void SetParaMask(int cmd, int a_MaskAtt, int a_VAlign, int a_HAlign, int a_LeftMargineValue, int a_RightMarginValue, int a_FirstLineType, int a_FirstLineValue, int a_LineSpace, double a_LineSpaceValue, int a_ParaTopValue, int a_ParaBottomValue, int a_Bidi, int a_Flow)
    {
        EV.PARAATT_INFO tInfo = EvInterface.getInterface().IGetParaAttInfo_Editor();
        tInfo.a_MaskAtt = a_MaskAtt;
        tInfo.a_VAlign = a_VAlign;
        tInfo.a_HAlign = a_HAlign;
        tInfo.a_LeftMargineValue = a_LeftMargineValue;
        tInfo.a_RightMarginValue = a_RightMarginValue;
        tInfo.a_FirstLineType = a_FirstLineType;
        tInfo.a_FirstLineValue = a_FirstLineValue;
        tInfo.a_LineSpace = a_LineSpace;
        tInfo.a_LineSpaceValue = a_LineSpaceValue;
        tInfo.a_ParaTopValue = a_ParaTopValue;
        tInfo.a_ParaBottomValue = a_ParaBottomValue;
        tInfo.a_Bidi = a_Bidi;
        tInfo.a_Flow = a_Flow;

        if( IsUndoCondition(cmd) )
            tInfo.a_Undo = 1;
        else
            tInfo.a_Undo = 0;

        EvInterface.getInterface().ISetParaAttribute(tInfo);
    }

    /**
     * Both branches call IParagraphAlign with the same value, so cmd does not change the result
     * here.
     */
    public void SetParaAlign(int cmd, int value)
    {
        if( IsUndoCondition(cmd) )
            EvInterface.getInterface().IParagraphAlign(value);
        else
            EvInterface.getInterface().IParagraphAlign(value);
    }

    /**
     * cmd is not passed on; the indentation value goes straight to TextAPI.
     */
    public void SetParaIndentation(int cmd, int Indentation)
    {
        TextAPI.getInstance().setParaIndentation(Indentation);
    }

    /**
     * Convenience overload that passes isDrawingML as false.
     */
    public void SetStyle(int value, int color, int cmd) {
        SetStyle(value, color, cmd, false);
    }


    /**
     * value selects the action and color is reused as a 1-based quick-style number for case 48;
     * values other than 34 and 48 do nothing.
     */
    public void SetStyle(int value, int color, int cmd, boolean isDrawingML) {
        IsUndoCondition(value);
        switch(value)
        {
            case 34:
                EvInterface.getInterface().ISetShadowStyle(color);
                break;

            case 48:
                // color must be 1 to 24, or the array lookup throws
                // ArrayIndexOutOfBoundsException. For example, color 8 reads index 7, giving the
                // red color, width 2 * 20 = 40 and dash 1.
                ShapeAPI.getInstance().setLineStyle(LineQuickStyleColor[color - 1], LineQuickStylewidth[color - 1] * 20, LineQuickStyleDash[color - 1]);
                break;
        }
    }


    public void SetRotateFrame(int cmd, int nAngle)
    {
        if( IsUndoCondition(cmd) )
            EvInterface.getInterface().IRotateFrame(nAngle);
        else
            EvInterface.getInterface().IRotateFrame(nAngle);
    }

    /**
     * Returns the transparency of the selected shape's fill, choosing the field by fill selector;
     * it throws NullPointerException when the engine's shape info holds no fill entry.
     */
    public int GetShapeShapeOpacity() {
        int nOpacity = 0;
        // Selector 6 requests the shape's fill info, and the fill object is stored under key 2 of
        // the returned table.
        Hashtable<Integer, Object> hashSShapeFill = EvShapeInterfaceUtil.getShapeInfo(6);
        EV.SHAPE_FILL shapeFill = (EV.SHAPE_FILL)hashSShapeFill.get(2);
        if(shapeFill == null) throw new NullPointerException("Fill Info is NULL, request Selector = " + 6);

        // Selectors 0 and 1 read the solid transparency, 2 reads only the first gradient stop, 3
        // reads the picture transparency, and any other selector leaves the result at 0.
        switch( shapeFill.nFillSelector )
        {
            case 0:
            case 1:
                nOpacity = shapeFill.nSolidTransparency;
                break;
            case 2:
                nOpacity = shapeFill.stGradientFill.stGradientStop[0].nGradientStopTranparency;
                break;
            case 3:
                nOpacity = shapeFill.stPictureFill.nPictureTransparency;
                break;
            default:
                break;
        }
        return nOpacity;
    }

    /**
     * Reads the shape's line info, changes one line property chosen by cmd and writes the whole
     * table back through setShapeInfo; both the style and the color entry must be present or
     * NullPointerException is thrown.
     */
    public void SetShapeLineStyle(int cmd, int value) {
        Hashtable<Integer, Object> hashSShapeLineStyle = EvShapeInterfaceUtil.getShapeInfo(12);
        // Selector 12 returns a table in which key 8 holds the line style and key 4 the line
        // color; the same keys are used when the objects are put back.
        EV.SHAPE_LINE_STYLE pShape_LineStyle = (EV.SHAPE_LINE_STYLE)hashSShapeLineStyle.get(8);
        EV.SHAPE_LINE_COLOR pShape_LineColor = (EV.SHAPE_LINE_COLOR)hashSShapeLineStyle.get(4);
        if( pShape_LineStyle == null ) throw new NullPointerException("LineStyle Info is NULL, request Selector = " + 12);
        if( pShape_LineColor == null ) throw new NullPointerException("LineColor Info is NULL, request Selector = " + 12);

        // A line color selector of 0 is replaced with a solid black line of width 20, dash type 1
        // and compound type 1 before the command is applied, so a command such as setting only the
        // dash type still yields a drawable line.
        if( pShape_LineColor.nLineColorSelector == 0 )
        {
            pShape_LineColor.nLineColorSelector = 1;
            pShape_LineColor.nSolidColor.nColor = 0xFF000000;    //BLACK
            pShape_LineColor.nSolidColor.nThemePaletteIndex = 0x00000000;
            pShape_LineStyle.nWidth = 20;
            pShape_LineStyle.nDashType = 0x00000001;
            pShape_LineStyle.nCompoundType = 0x00000001;
            hashSShapeLineStyle.put(4, pShape_LineColor);
        }

        // Commands other than 40, 41, 43 and 44 change nothing here, but the table is still
        // written back, including any defaults set above.
        switch( cmd )
        {
            case 40:
                // value is scaled from hundredths into the engine's width units, at 20 per unit:
                // value 150 gives 150 / 100 * 20 = 30. The float division keeps fractions until
                // the final int cast truncates them.
                pShape_LineStyle.nWidth = (int)((float)value/100 * 20);
                break;
            case 41:
                pShape_LineStyle.nDashType = value;
                break;
            case 43:
                // When an arrow is added to an end that had none and no usable size, the size is
                // set to 5 first; choosing type 0 afterwards resets the size to 0, so a removed
                // arrow never keeps a size.
                if( pShape_LineStyle.stArrow.nBeginType == 0
                        && pShape_LineStyle.stArrow.nBeginSize < 1 )
                    pShape_LineStyle.stArrow.nBeginSize = 5;

                // Example: begin type 0 with size 0 and value 2 gives size 5 and type 2; a later
                // value of 0 gives type 0 and size 0.
                pShape_LineStyle.stArrow.nBeginType = value;
                if( pShape_LineStyle.stArrow.nBeginType == 0 )
                    pShape_LineStyle.stArrow.nBeginSize = 0;
                break;
            case 44:
                if( pShape_LineStyle.stArrow.nEndType == 0
                        && pShape_LineStyle.stArrow.nEndSize < 1 )
                    pShape_LineStyle.stArrow.nEndSize = 5;

                pShape_LineStyle.stArrow.nEndType = value;
                if( pShape_LineStyle.stArrow.nEndType == 0 )
                    pShape_LineStyle.stArrow.nEndSize = 0;
                break;
        }

        // The style object is put back under key 8 before setShapeInfo so the engine receives both
        // the changed style and, if defaults were applied, the changed color.
        hashSShapeLineStyle.put(8, pShape_LineStyle);
        EvShapeInterfaceUtil.setShapeInfo(hashSShapeLineStyle, true);
    }

    /**
     * Only commands 43 and 44, the begin and end arrow types, are forwarded, each with value1 as
     * the arrow type.
     */
    public void SetShapeLine(int cmd, int value1, int value2)
    {
        switch( cmd )
        {
            case 43:
            case 44:
                SetShapeLineStyle(cmd, value1);
                break;
        }
    }

    /**
     * cmd chooses the target: 33 sets image opacity, 45 line opacity and 47 shape opacity; other
     * commands are ignored.
     */
    public void SetObjOpacity(int cmd, int value, int value2) {
        switch( cmd )
        {
            case 33:
                ImageAPI.getInstance().setOpacity(value);
                break;
            case 45:
                ShapeAPI.getInstance().setLineOpacity(value);
                break;
            case 47:
                ShapeAPI.getInstance().setOpacity(value);
                break;
        }
    }

    /**
     * Builds a FontInfo snapshot of the current selection. Document types other than 3 and 4 read
     * the full TextAPI font info; types 3 and 4 read TextAPI for control types 9, 6 and 7 and the
     * sheet cell format for every other type. Fields a branch does not set keep the FontInfo
     * defaults.
     */
    public FontInfo getFontInfo() {
        FontInfo info = new FontInfo();

        // In this branch the engine's nFontAtt bits are 0x400 bold, 0x200 italic, 0x100 underline,
        // 0x80 strikeout, 0x4000 double strikeout, 0x20 outline, 8 emboss, 4 engrave, 1
        // superscript and 2 subscript; makeFontAtt writes the same bits back.
        if (mFragment.getDocInfo().getDocExtType() != 3 && mFragment.getDocInfo().getDocExtType() != 4) {
            TextAPI.DocFontInfo docFontInfo = TextAPI.getInstance().getFontInfo();
            info.szFontFace = docFontInfo.szEngFontName;
            info.szHFontFace = docFontInfo.szHanFontName;
            // The float size is truncated, so a size of 10.5 reads back as 10.
            info.nFontSize = (int)docFontInfo.fFSize;
            info.nFontColor = docFontInfo.nFColor;
            info.nBGColor = docFontInfo.nBColor;
            info.nUnderColor = docFontInfo.nUColor;

            info.nFScale = docFontInfo.nFScale;
            info.fSpacing = docFontInfo.fSpacing;
            info.fTextVerticalPos = docFontInfo.fTextVerticalPos;

            if ((docFontInfo.nFontAtt & 0x400) == 0x400) {
                info.bBold = true;
            }

            if ((docFontInfo.nFontAtt & 0x200) == 0x200) {
                info.bItalic = true;
            }

            // The switch turns the engine's underline number into a FontUnderLine ordinal and is
            // the inverse of makeFontUnderAtt: number 11 becomes UnderLindeStyle3, which
            // makeFontUnderAtt maps back to 11. Numbers without a case, such as 2 or 6, read back
            // as None.
            if ((docFontInfo.nFontAtt & 0x100) == 0x100) {
                switch (docFontInfo.nUNum) {
                    case 0				: docFontInfo.nUNum = FontUnderLine.None.ordinal();                break;
                    case 1				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle1.ordinal();    break;
                    case 3				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle2.ordinal();    break;
                    case 4				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle4.ordinal();    break;
                    case 5				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle6.ordinal();    break;
                    case 7				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle8.ordinal();    break;
                    case 8				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle10.ordinal();   break;
                    case 9				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle12.ordinal();   break;
                    case 10				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle14.ordinal();   break;
                    case 11				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle3.ordinal();    break;
                    case 12				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle5.ordinal();    break;
                    case 13				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle7.ordinal();    break;
                    case 15				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle9.ordinal();    break;
                    case 16				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle11.ordinal();   break;
                    case 17				: docFontInfo.nUNum = FontUnderLine.UnderLindeStyle13.ordinal();   break;
                    default             : docFontInfo.nUNum = FontUnderLine.None.ordinal();                break;
                }
                info.bUnderLine = true;

                // The switch above only writes ordinals 0 to 14, so this values() lookup always
                // stays in range.
                info.nUnderLine = FontUnderLine.values()[docFontInfo.nUNum];
            }

            if ((docFontInfo.nFontAtt & 0x80) == 0x80) {
                info.bStrikeout = true;
            }

            if ((docFontInfo.nFontAtt & 0x4000) == 0x4000) {
                info.bStrikeout_two = true;
            }

            if ((docFontInfo.nFontAtt & 0x20) == 0x20) {
                info.bOutline = true;
            }

            // Emboss is tested first, so when both relief bits are set the result is Emboss.
            if ((docFontInfo.nFontAtt & 8) == 8) {
                info.eRelirf = FontRelief.Emboss;
            } else if ((docFontInfo.nFontAtt & 4) == 4) {
                info.eRelirf = FontRelief.Engrave;
            }

            // Subscript is tested after superscript, so when bits 1 and 2 are both set the
            // position ends up as SubScript.
            if ((docFontInfo.nFontAtt & 1) == 1) {
                info.ePosition = FontPosition.SuperScript;
            }

            if ((docFontInfo.nFontAtt & 2) == 2) {
                info.ePosition = FontPosition.SubScript;
            }

            // An emphasis type is only taken when extended mask bit 0x100 is set; otherwise -1
            // records that none applies, and getFontAtt later treats any negative value as "do not
            // set".
            if ((docFontInfo.nMaskFontAttEx & 0x100) == 0x100) {
                info.nEmphasisType = docFontInfo.nEmphasisType;
            } else {
                info.nEmphasisType = -1;
            }

            if ((docFontInfo.nMaskFontAttEx & 0x400) == 0x400) {
                info.fTextVerticalPos = docFontInfo.fTextVerticalPos;
            }

            // Small capitals come from extended mask bit 1, and the three theme flags come from
            // bits 0x4000000, 0x8000000 and 0x10000000 of nMaskFontAtt, the same bits makeMaskAtt
            // sets for theme color changes.
            info.bUseSmallCapital = (docFontInfo.nMaskFontAttEx & 1) == 1;
            info.bThemeFGColor = (docFontInfo.nMaskFontAtt & 0x4000000) == 0x4000000;
            info.bThemeBGColor = (docFontInfo.nMaskFontAtt & 0x8000000) == 0x8000000;
            info.bThemeULColor = (docFontInfo.nMaskFontAtt & 0x10000000) == 0x10000000;
        } else {
            // For document types 3 and 4 the selected object's control type decides the source: 9,
            // 6 and 7 read the TextAPI font, any other type reads the sheet cell format.
            int nType = ((EvBaseViewerFragment)mFragment).getScreenView().GetObjCtrlType();
            if (nType == 9 || nType == 6 || nType == 7) {
                TextAPI.DocFontInfo docFontInfo = TextAPI.getInstance().getFontInfo();
                info.szFontFace = docFontInfo.szEngFontName;
                info.nFontSize = (int)docFontInfo.fFSize;
                // This branch does not read the Han font name, scale, spacing, emphasis or theme
                // flags, so those keep their FontInfo defaults.
                info.nFontColor = (int)docFontInfo.nFColor;
                info.nBGColor = (int)docFontInfo.nBColor;
                info.nUnderColor = (int)docFontInfo.nUColor;

                if ((docFontInfo.nFontAtt & 0x400) == 0x400) {
                    info.bBold = true;
                }

                if ((docFontInfo.nFontAtt & 0x200) == 0x200) {
                    info.bItalic = true;
                }

                if ((docFontInfo.nFontAtt & 0x100) == 0x100) {
                    info.bUnderLine = true;
                }

                if ((docFontInfo.nFontAtt & 0x80) == 0x80) {
                    info.bStrikeout = true;
                }

                if ((docFontInfo.nFontAtt & 0x4000) == 0x4000) {
                    info.bStrikeout_two = true;
                }

                if ((docFontInfo.nFontAtt & 0x20) == 0x20) {
                    info.bOutline = true;
                }

                if ((docFontInfo.nFontAtt & 8) == 8) {
                    info.eRelirf = FontRelief.Emboss;
                } else if ((docFontInfo.nFontAtt & 4) == 4) {
                    info.eRelirf = FontRelief.Engrave;
                }

                if ((docFontInfo.nFontAtt & 1) == 1) {
                    info.ePosition = FontPosition.SuperScript;
                }

                if ((docFontInfo.nFontAtt & 2) == 2) {
                    info.ePosition = FontPosition.SubScript;
                }

                // Engine underline number 1 maps to ordinal 1 and higher numbers map to number -
                // 1, so 3 becomes ordinal 2, UnderLindeStyle2. The lookup holds only for numbers
                // up to 17, since 18 would index past the last constant.
                if (docFontInfo.nUNum > 0) {
                    int index = docFontInfo.nUNum;
                    if (docFontInfo.nUNum > 1) {
                        index = docFontInfo.nUNum-1;
                    }
                    info.nUnderLine = FontUnderLine.values()[index];
                }

            } else { // SpreadSheet Cell에서 일경우..
                // Sheet cells report font flags as counts greater than zero rather than bits of
                // one attribute word.
                SheetCellAPI.SheetFormatInfo sheetFormatInfo = SheetCellAPI.getInstance().getSheetFormatInfo();
                // The font name is only taken when TextAPI reports at least one used font;
                // otherwise szFontFace stays null, which also makes makeMaskAtt skip the name
                // comparison.
                if( TextAPI.getInstance().getUseFontCount() > 0 ) {
                    info.szFontFace = sheetFormatInfo.szFontName;
                }

                // The size is only taken when bit 4 of dwFontMask is set; otherwise nFontSize
                // stays at -1.
                if( ( sheetFormatInfo.dwFontMask & 4 ) > 0 ) {
                    info.nFontSize = sheetFormatInfo.nFontSize;
                }
                info.nFontColor = (int)sheetFormatInfo.dwFontColor;

                if(sheetFormatInfo.bBold > 0) info.bBold = true;

                if(sheetFormatInfo.bItalic > 0) info.bItalic = true;

                if(sheetFormatInfo.bUnderLine > 0) {
                    info.bUnderLine = true;
                    info.nUnderLine = FontUnderLine.UnderLindeStyle1;
                }

                // Double underline is checked after single underline, so when both are set the
                // style ends up as UnderLindeStyle2.
                if( sheetFormatInfo.bDoubleUnderLine > 0 ) {
                    info.bUnderLine = true;
                    info.nUnderLine = FontUnderLine.UnderLindeStyle2;
                }

                if(sheetFormatInfo.bStrikeout > 0) info.bStrikeout = true;

                if(sheetFormatInfo.bSuperScript > 0) info.ePosition = FontPosition.SuperScript;

                if(sheetFormatInfo.bSubScript > 0) info.ePosition = FontPosition.SubScript;

            }
        }

        return info;
    }

    /**
     * Turns a requested FontInfo into an engine FONT_ATT. It snapshots the current font, diffs it
     * against the request to get the change mask, builds attribute bits by the same document and
     * control type rules as getFontInfo, and fills the object returned by the engine.
     */
    public EV.FONT_ATT getFontAtt(FontInfo hFontinfo) {
        FontInfo cFontinfo = getFontInfo();
        // The mask marks only the fields that differ between the current and requested font, so
        // the engine changes just those; for example a request that changes only bold gives 0x20.
        int nAtt = cFontinfo.makeMaskAtt(hFontinfo);
        int nAttex = 0;
        // Control type 7 reads the TextAPI font in getFontInfo but builds its bits here with
        // makeSheetFontAtt, which starts from zero rather than from the engine's current bits.
        if(mFragment.getDocInfo().getDocExtType() != 3 && mFragment.getDocInfo().getDocExtType() != 4)
        {
            nAttex = cFontinfo.makeFontAtt(hFontinfo);
        } else {
            int nType = ((EvBaseViewerFragment)mFragment).getScreenView().GetObjCtrlType();
            if (nType == 9 || nType == 6) {
                nAttex = cFontinfo.makeFontAtt(hFontinfo);
            } else {
                nAttex = cFontinfo.makeSheetFontAtt(hFontinfo);
            }
        }

        // The underline style is converted separately into the engine's underline number and
        // passed to Set as the underline attribute.
        int nUnderAtt = cFontinfo.makeFontUnderAtt(hFontinfo);

        int nTextVal = 0;
        float fSpacing = 0.0f;
        if(( nAtt&0x1000000 ) != 0 )
            nTextVal = getFontInfo().nFScale;

        if(( nAtt&0x2000000 ) != 0 )
            fSpacing = getFontInfo().fSpacing;

        // Set receives the requested values for every field; the mask built above decides which of
        // them the engine applies.
        EV.FONT_ATT fontatt = EvInterface.getInterface().EV().getFontAtt();
        fontatt.Set(hFontinfo.szFontFace, hFontinfo.nFontSize, nUnderAtt, nAtt, nAttex, hFontinfo.nFontColor, hFontinfo.nBGColor,
                hFontinfo.nUnderColor, 0, 0, hFontinfo.nFScale, hFontinfo.fSpacing, hFontinfo.fTextVerticalPos);

        // These extended-mask steps run after Set, so they add to whatever extended mask Set
        // leaves: emphasis when the request has a type of 0 or more, small capitals set or cleared
        // to match the request, and vertical position only when it is non-zero.
        if (hFontinfo.nEmphasisType >= 0) {
            fontatt.nMaskFontAttEx |= 0x100;
            fontatt.nEmphasisType = hFontinfo.nEmphasisType;
        }

        if (hFontinfo.bUseSmallCapital) {
            fontatt.nMaskFontAttEx |= 1;
        } else {
            fontatt.nMaskFontAttEx &= ~1;
        }

        if (hFontinfo.fTextVerticalPos != 0) {
            fontatt.nMaskFontAttEx |= 0x400;
            fontatt.fTextVerticalPos = hFontinfo.fTextVerticalPos;
        }

        // The English font name is overridden only when the request gives one that differs from
        // the name already in the object.
        if (hFontinfo.szEngFontFace != null && !hFontinfo.szEngFontFace.equals(fontatt.szEngFontName)) {
            fontatt.szEngFontName = hFontinfo.szEngFontFace;
        }


        return fontatt;
    }

    /**
     * Writes the given values into the engine's current font info object and applies it with
     * setFontAtt; the same name is used for both the English and the Han font, and nMaskAtt
     * decides which values the engine takes.
     */
    public void SetFont(int cmd, String szSFontName, int sFontSize, int underAtt, int nMaskAtt, int nAtt, int nFcolor, int nBcolor, int pColor, int nWidth, int nHeight) {
        TextAPI.DocFontInfo docFontInfo = TextAPI.getInstance().getFontInfo();
        docFontInfo.szEngFontName = szSFontName;
        docFontInfo.szHanFontName = szSFontName;
        docFontInfo.fFSize = sFontSize;
        docFontInfo.nUNum = underAtt;
        docFontInfo.nMaskFontAtt = nMaskAtt;
        docFontInfo.nFontAtt = nAtt;
        docFontInfo.nFColor = nFcolor;
        docFontInfo.nBColor = nBcolor;
        docFontInfo.nUColor = pColor;
        docFontInfo.nWidth = nWidth;
        docFontInfo.nHeight = nHeight;
        if( IsUndoCondition(cmd) )
            docFontInfo.bUndo = 1;
        else
            docFontInfo.bUndo = 0;
        TextAPI.getInstance().setFontAtt(docFontInfo);
    }

    public void setWordFontShadow(int cmd, int nD) {
        TextAPI.getInstance().setWordFontShadow(cmd, nD);
    }

    private boolean IsUndoCondition(int cmd)
    {
        // every command is recorded for undo
        return true;
    }

    public void SetRepeatVideo(boolean toggle) {

    }

    /**
     * Plain value holder for one font state, used both as the snapshot from getFontInfo and as the
     * requested state. Its make methods compare this, the current state, against the argument, the
     * requested state, to produce engine masks and bits.
     */
    public class FontInfo
    {
        public String szFontFace = null;
        public String szEngFontFace = null;
        public String szHFontFace = null;
        /**
         * The -1 defaults for size and colors, and for nEmphasisType below, mark values a reading
         * branch did not fill.
         */
        public int nFontSize = -1;
        public long nFontColor = -1;
        public long nBGColor = -1;
        public boolean bBold = false;
        public boolean bItalic = false;
        public boolean bUnderLine = false;
        public boolean bStrikeout = false;
        public boolean bStrikeout_two = false;
        public boolean bOutline = false;
        public FontRelief eRelirf = FontRelief.None;
        public FontPosition ePosition = FontPosition.Normal;
        public FontUpperLower eUpper = FontUpperLower.None;
        public FontUnderLine nUnderLine = FontUnderLine.None;
        public long nUnderColor = -1;

        public int nFScale = 0;
        public float fSpacing = (float)0;
        public float fTextVerticalPos = (float)0.0;
        public int nEmphasisType = -1;

        public boolean bUseSmallCapital = false;// 작은 대문자
        public boolean bThemeFGColor = false;
        public boolean bThemeBGColor = false;
        public boolean bThemeULColor = false;

        /**
         * Compares every field except szHFontFace. A null name on this side skips that name check,
         * but a non-null name compared with a null one throws NullPointerException from
         * String.compareTo.
         */
        public boolean equal(FontInfo hFontinfo)
        {
            if( szFontFace != null && szFontFace.compareTo(hFontinfo.szFontFace) != 0 )	return false;
            if( szEngFontFace != null && szEngFontFace.compareTo(hFontinfo.szEngFontFace) != 0 )	return false;
            if( nFontSize != hFontinfo.nFontSize ) 	return false;
            if( nFontColor != hFontinfo.nFontColor ) 	return false;
            if( nBGColor != hFontinfo.nBGColor ) 	return false;
            if( bBold != hFontinfo.bBold ) 			return false;
            if( bItalic != hFontinfo.bItalic ) 		return false;
            if( bOutline != hFontinfo.bOutline )	return false;
            if( bStrikeout != hFontinfo.bStrikeout ) return false;
            if( bStrikeout_two != hFontinfo.bStrikeout_two ) return false;
            if( bUnderLine != hFontinfo.bUnderLine ) 	return false;
            if( eRelirf != hFontinfo.eRelirf ) 	return false;
            if( ePosition != hFontinfo.ePosition ) 	return false;
            if( eUpper != hFontinfo.eUpper ) 	return false;

            if( nUnderLine != hFontinfo.nUnderLine ) return false;
            if( nUnderColor != hFontinfo.nUnderColor ) 	return false;
            if( nFScale != hFontinfo.nFScale ) return false;
            if( fSpacing != hFontinfo.fSpacing ) return false;
            if( fTextVerticalPos != hFontinfo.fTextVerticalPos ) return false;
            if (nEmphasisType != hFontinfo.nEmphasisType) return false;

            if (bUseSmallCapital != hFontinfo.bUseSmallCapital) return false;
            if (bThemeFGColor != hFontinfo.bThemeFGColor) return false;
            if (bThemeBGColor != hFontinfo.bThemeBGColor) return false;
            if (bThemeULColor != hFontinfo.bThemeULColor) return false;

            return true;
        }

        /**
         * Builds the change mask used by getFontAtt, one bit or bit group per differing field.
         * Example: a different size and italic flag give 0xc | 0x40 = 0x4c. Height-font name,
         * vertical position, emphasis, small capitals and letter case are not compared here.
         */
        public int makeMaskAtt(FontInfo hFontinfo) {
            int nAtt = 0;

            if( szFontFace != null && szFontFace.compareTo(hFontinfo.szFontFace) != 0 )	 	nAtt |= 0x3;
            if( szEngFontFace != null && szEngFontFace.compareTo(hFontinfo.szEngFontFace) != 0 )   nAtt |= 0x3;
            if( nFontSize != hFontinfo.nFontSize ) 	nAtt |= 0xc;
            if( nFontColor != hFontinfo.nFontColor ) nAtt |= 0x4000;
            if( nBGColor != hFontinfo.nBGColor ) 	nAtt |= 0x8000;
            if( bBold != hFontinfo.bBold ) 			nAtt |= 0x20;
            if( bItalic != hFontinfo.bItalic ) 		nAtt |= 0x40;
            if( bOutline != hFontinfo.bOutline )	nAtt |= 0x200;
            if( bStrikeout != hFontinfo.bStrikeout ) nAtt |= 0x100;
            if( bStrikeout_two != hFontinfo.bStrikeout_two ) nAtt |= 0x200000;
            // The underline bit is set when either the on/off flag or the style differs, so
            // switching from UnderLindeStyle1 to UnderLindeStyle2 with underline already on still
            // marks it.
            if( bUnderLine != hFontinfo.bUnderLine || nUnderLine != hFontinfo.nUnderLine ) 	nAtt |= 0x80;
            if( nUnderColor != hFontinfo.nUnderColor ) 	nAtt |= 0x400000;
            if( eRelirf != hFontinfo.eRelirf ) nAtt |= 0x30000;
            if( ePosition != hFontinfo.ePosition ) nAtt |= 0x3000;

            if( nFScale != hFontinfo.nFScale) 		nAtt |= 0x1000000;
            if( fSpacing != hFontinfo.fSpacing) 	nAtt |= 0x2000000;
            if (bThemeFGColor != hFontinfo.bThemeFGColor) nAtt |= 0x4000000;
            if (bThemeBGColor != hFontinfo.bThemeBGColor) nAtt |= 0x8000000;
            if (bThemeULColor != hFontinfo.bThemeULColor) nAtt |= 0x10000000;

            return nAtt;
        }

        /**
         * Same comparison as makeMaskAtt, except that font, background and underline color changes
         * set the theme color bits 0x4000000, 0x8000000 and 0x10000000 instead of 0x4000, 0x8000
         * and 0x400000, and theme flags are not compared.
         */
        public int makeMaskThemeAtt(FontInfo hFontinfo)
        {

            int nAtt = 0;

            if( szFontFace != null && szFontFace.compareTo(hFontinfo.szFontFace) != 0 )	 	nAtt |= 0x3;
            if( szEngFontFace != null && szEngFontFace.compareTo(hFontinfo.szEngFontFace) != 0 )   nAtt |= 0x3;
            if( nFontSize != hFontinfo.nFontSize ) 	nAtt |= 0xc;
            if( nFontColor != hFontinfo.nFontColor ) nAtt |= 0x4000000;
            if( nBGColor != hFontinfo.nBGColor ) 	nAtt |= 0x8000000;
            if( bBold != hFontinfo.bBold ) 			nAtt |= 0x20;
            if( bItalic != hFontinfo.bItalic ) 		nAtt |= 0x40;
            if( bOutline != hFontinfo.bOutline )	nAtt |= 0x200;
            if( bStrikeout != hFontinfo.bStrikeout ) nAtt |= 0x100;
            if( bStrikeout_two != hFontinfo.bStrikeout_two ) nAtt |= 0x200000;
            if( bUnderLine != hFontinfo.bUnderLine || nUnderLine != hFontinfo.nUnderLine ) 	nAtt |= 0x80;
            if( nUnderColor != hFontinfo.nUnderColor ) 	nAtt |= 0x10000000;
            if( eRelirf != hFontinfo.eRelirf ) nAtt |= 0x30000;
            if( ePosition != hFontinfo.ePosition ) nAtt |= 0x3000;

            if( nFScale != hFontinfo.nFScale) 		nAtt |= 0x1000000;
            if( fSpacing != hFontinfo.fSpacing) 	nAtt |= 0x2000000;

            return nAtt;
        }


        /**
         * Chooses the theme or the plain bit per color from the three flags: with isFgTheme true a
         * font color change sets 0x4000000, otherwise 0x4000. Unlike makeMaskAtt it also sets
         * 0x400 when the vertical position differs.
         */
        public int makeMaskThemeAtt(FontInfo hFontinfo, boolean isFgTheme, boolean isBgTheme, boolean isUlTheme)
        {
            int nAtt = 0;

            if( szFontFace != null && szFontFace.compareTo(hFontinfo.szFontFace) != 0 )	 	nAtt |= 0x3;
            if( szEngFontFace != null && szEngFontFace.compareTo(hFontinfo.szEngFontFace) != 0 )   nAtt |= 0x3;
            if( nFontSize != hFontinfo.nFontSize ) 	nAtt |= 0xc;
            if( nFontColor != hFontinfo.nFontColor )
            {
                if( isFgTheme )
                    nAtt |= 0x4000000;
                else
                    nAtt |= 0x4000;
            }
            if( nBGColor != hFontinfo.nBGColor )
            {
                if( isBgTheme )
                    nAtt |= 0x8000000;
                else
                    nAtt |= 0x8000;
            }
            if( bBold != hFontinfo.bBold ) 			nAtt |= 0x20;
            if( bItalic != hFontinfo.bItalic ) 		nAtt |= 0x40;
            if( bOutline != hFontinfo.bOutline )	nAtt |= 0x200;
            if( bStrikeout != hFontinfo.bStrikeout ) nAtt |= 0x100;
            if( bStrikeout_two != hFontinfo.bStrikeout_two ) nAtt |= 0x200000;
            if( bUnderLine != hFontinfo.bUnderLine || nUnderLine != hFontinfo.nUnderLine ) 	nAtt |= 0x80;
            if( nUnderColor != hFontinfo.nUnderColor )
            {
                if( isUlTheme )
                    nAtt |= 0x10000000;
                else
                    nAtt |= 0x400000;
            }
            if( eRelirf != hFontinfo.eRelirf ) nAtt |= 0x30000;
            if( ePosition != hFontinfo.ePosition ) nAtt |= 0x3000;

            if( nFScale != hFontinfo.nFScale) 		nAtt |= 0x1000000;
            if( fSpacing != hFontinfo.fSpacing) 	nAtt |= 0x2000000;
            if( fTextVerticalPos != hFontinfo.fTextVerticalPos ) nAtt |= 0x400;

            return nAtt;
        }

        /**
         * Like the flag-driven makeMaskThemeAtt, but the names are split: a Han font change sets
         * bit 1, a face change sets bit 2 and an English font change sets both, so changing only
         * the Han font gives 0x1. Vertical position is not compared.
         */
        public int makeMaskThemeHEAtt(FontInfo hFontinfo, boolean isFgTheme, boolean isBgTheme, boolean isUlTheme)
        {
            int nAtt = 0;

            if( szHFontFace != null && szHFontFace.compareTo(hFontinfo.szHFontFace) != 0 )	 	nAtt |= 0x00000001;
            if( szEngFontFace != null && szEngFontFace.compareTo(hFontinfo.szEngFontFace) != 0 )   nAtt |= 0x00000003;
            if( szFontFace != null && szFontFace.compareTo(hFontinfo.szFontFace) != 0 )   	nAtt |= 0x00000002;
            if( nFontSize != hFontinfo.nFontSize ) 	nAtt |= 0xc;
            if( nFontColor != hFontinfo.nFontColor )
            {
                if( isFgTheme )
                    nAtt |= 0x4000000;
                else
                    nAtt |= 0x4000;
            }
            if( nBGColor != hFontinfo.nBGColor )
            {
                if( isBgTheme )
                    nAtt |= 0x8000000;
                else
                    nAtt |= 0x8000;
            }
            if( bBold != hFontinfo.bBold ) 			nAtt |= 0x20;
            if( bItalic != hFontinfo.bItalic ) 		nAtt |= 0x40;
            if( bOutline != hFontinfo.bOutline )	nAtt |= 0x200;
            if( bStrikeout != hFontinfo.bStrikeout ) nAtt |= 0x100;
            if( bStrikeout_two != hFontinfo.bStrikeout_two ) nAtt |= 0x200000;
            if( bUnderLine != hFontinfo.bUnderLine || nUnderLine != hFontinfo.nUnderLine ) 	nAtt |= 0x80;
            if( nUnderColor != hFontinfo.nUnderColor )
            {
                if( isUlTheme )
                    nAtt |= 0x10000000;
                else
                    nAtt |= 0x400000;
            }
            if( eRelirf != hFontinfo.eRelirf ) nAtt |= 0x30000;
            if( ePosition != hFontinfo.ePosition ) nAtt |= 0x3000;

            if( nFScale != hFontinfo.nFScale) 		nAtt |= 0x1000000;
            if( fSpacing != hFontinfo.fSpacing) 	nAtt |= 0x2000000;

            return nAtt;
        }

        /**
         * Builds sheet-style attribute bits from the requested flags alone, starting from zero,
         * with the same bit values as makeFontAtt. Example: bold with SubScript gives 0x400 | 2 =
         * 0x402. Any position other than Normal and SubScript, including Complex, sets the
         * superscript bit 1.
         */
        public int makeSheetFontAtt(FontInfo hFontinfo)
        {
            int nAtt = 0;

            if (hFontinfo.bBold) nAtt |= 0x400;
            if (hFontinfo.bItalic) nAtt |= 0x200;
            if (hFontinfo.bUnderLine) nAtt |= 0x100;
            else 					  nAtt &= ~0x100;

            if (hFontinfo.bStrikeout) nAtt |= 0x80;

            if (hFontinfo.ePosition == FontPosition.Normal)
            {
                if ((nAtt & 2) == 2) nAtt ^= 2;
                if ((nAtt & 1) == 1)  nAtt ^= 1;
            }
            else if (hFontinfo.ePosition == FontPosition.SubScript)
            {
                if ((nAtt & 1) == 1) nAtt ^= 1; nAtt |= 2;
            }
            else
            {
                if ((nAtt & 2) == 2)  nAtt ^= 2; nAtt |= 1;
            }

            return nAtt;
        }

        /**
         * Inverse of the underline switch in getFontInfo; UnderLindeStyle15 and UnderLindeStyle16
         * give 6 and 14, numbers that switch has no case for.
         */
        public int makeFontUnderAtt(FontInfo hFontinfo)
        {
            int nAtt = 0;

            // maps the underline style to the engine's underline number
            switch (hFontinfo.nUnderLine)
            {
                case None					: nAtt = 0;			break;
                case UnderLindeStyle1		: nAtt = 1;			break;
                case UnderLindeStyle2		: nAtt = 3;			break;
                case UnderLindeStyle3		: nAtt = 11;		break;
                case UnderLindeStyle4		: nAtt = 4;			break;
                case UnderLindeStyle5		: nAtt = 12;		break;
                case UnderLindeStyle6		: nAtt = 5;			break;
                case UnderLindeStyle7		: nAtt = 13;		break;
                case UnderLindeStyle8		: nAtt = 7;			break;
                case UnderLindeStyle9		: nAtt = 15;		break;
                case UnderLindeStyle10		: nAtt = 8;			break;
                case UnderLindeStyle11		: nAtt = 16;		break;
                case UnderLindeStyle12		: nAtt = 9;			break;
                case UnderLindeStyle13		: nAtt = 17;		break;
                case UnderLindeStyle14		: nAtt = 10;		break;
                case UnderLindeStyle15		: nAtt = 6;			break;
                case UnderLindeStyle16		: nAtt = 14;		break;
            }

            return nAtt;
        }

        /**
         * Starts from the engine's current attribute word and changes only the bits whose flag
         * differs between this state and the request. Clearing uses XOR, which clears a bit only
         * when it is set, as it is when this FontInfo was read from the same engine state by
         * getFontInfo.
         */
        public int makeFontAtt(FontInfo hFontinfo)
        {
            int nAtt = TextAPI.getInstance().getFontInfo().nFontAtt;

            if( bBold !=  hFontinfo.bBold )				{
                if (hFontinfo.bBold) 	            nAtt |= 0x400;
                else									nAtt ^= 0x400;
            }
            if( bItalic !=  hFontinfo.bItalic )			{
                if (hFontinfo.bItalic) 	            nAtt |= 0x200;
                else									nAtt ^= 0x200;
            }
            if( bOutline !=  hFontinfo.bOutline )		{
                if (hFontinfo.bOutline) 	        nAtt |= 0x20;
                else									nAtt ^= 0x20;
            }
            if( bStrikeout !=  hFontinfo.bStrikeout )	{
                if (hFontinfo.bStrikeout) 	        nAtt |= 0x80;
                else									nAtt ^= 0x80;
            }

            if( bStrikeout_two !=  hFontinfo.bStrikeout_two )	{
                if (hFontinfo.bStrikeout_two) 	    nAtt |= 0x4000;
                else									nAtt ^= 0x4000;
            }

            if( bUnderLine !=  hFontinfo.bUnderLine )	{
                if (hFontinfo.bUnderLine) 	        nAtt |= 0x100;
                else									nAtt ^= 0x100;
            }

            // Relief and position are changed as pairs of bits: the opposite bit of the pair is
            // cleared before the chosen one is set, so for example switching to Emboss turns bits
            // 8 and 4 from 0 and 4 into 8 and 0.
            if( eRelirf != hFontinfo.eRelirf )
            {
                if (hFontinfo.eRelirf == FontRelief.None)
                {
                    if ((nAtt & 8) == 8) nAtt ^= 8;
                    if ((nAtt & 4) == 4)  nAtt ^= 4;
                }
                else if (hFontinfo.eRelirf == FontRelief.Emboss)
                {
                    if ((nAtt & 4) == 4) nAtt ^= 4; nAtt |= 8;
                }
                else
                {
                    if ((nAtt & 8) == 8) nAtt ^= 8; nAtt |= 4;
                }
            }

            // Switching to Normal clears both position bits; SubScript clears bit 1 and sets bit
            // 2; any other position, including Complex, clears bit 2 and sets bit 1.
            if( ePosition != hFontinfo.ePosition )
            {
                if (hFontinfo.ePosition == FontPosition.Normal)
                {
                    if ((nAtt & 2) == 2) nAtt ^= 2;
                    if ((nAtt & 1) == 1)  nAtt ^= 1;
                }
                else if (hFontinfo.ePosition == FontPosition.SubScript)
                {
                    if ((nAtt & 1) == 1) nAtt ^= 1; nAtt |= 2;
                }
                else
                {
                    if ((nAtt & 2) == 2)  nAtt ^= 2; nAtt |= 1;
                }
            }

            return nAtt;
        }
    }
}
