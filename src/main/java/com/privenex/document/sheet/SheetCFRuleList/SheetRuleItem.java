/*
 * Holds one conditional-format rule as flat public fields, filled from an engine-side edit record.
 * The copying constructor reads nRuleType and the range text, then uses that type to choose which
 * nested property block of the record to read. Each type therefore fills only the fields its block
 * supplies, and the rest keep Java defaults. Afterwards each of the six color fields whose top
 * byte is zero gets a full alpha byte, so a color left at zero becomes opaque black.
 */
package com.privenex.document.sheet.SheetCFRuleList;

import com.privenex.engine.api.conditionalfomat.ConditionalFormatAPI;

public class SheetRuleItem{
    public int nRuleType;
    public int nRuleSubType;
    public int nRuleIndicateType;
    public int nIconSetType;
    public int nGradientStartColor;
    public int nGradientMiddleColor;
    public int nGradientEndColor;
    public int nGradientDirection;
    public int nBorderColor;
    public int nFillColor;
    public int nTextColor;
    public boolean isGradientDatabar;
    public boolean isBottomTop10;
    public boolean isAboveAVG;
    public boolean isEquleAVG;
    public int nStdDev;
    public String strFomula1;
    public String strFomula2;
    public String m_strRange;
    public boolean isPercentTop10;
    public String strTimePeriod;

    /**
     * Leaves every assigned field at zero, false or null. strTimePeriod and isPercentTop10 are not
     * assigned here and keep the Java defaults null and false. No alpha fix-up runs here, so
     * colors stay 0.
     */
    public SheetRuleItem() {
        nRuleType = 0;
        nRuleSubType = 0;
        nRuleIndicateType = 0;
        nIconSetType = 0;
        nGradientStartColor = 0;
        nGradientMiddleColor = 0;
        nGradientEndColor = 0;
        nGradientDirection = 0;
        nBorderColor = 0;
        nFillColor = 0;
        nTextColor = 0;
        isGradientDatabar = false;
        isBottomTop10 = false;
        isAboveAVG = false;
        isEquleAVG = false;
        nStdDev = 0;
        strFomula1 = null;
        strFomula2 = null;
        m_strRange = null;
    }

    /**
     * editCF, and the property block that matches its rule type, are dereferenced without null
     * checks; the other blocks are not read. A type not listed in the switch copies only the type
     * and range, so each of its colors ends up as 0xFF000000 after the fix-up below.
     */
    public SheetRuleItem(ConditionalFormatAPI.SheetEditCF editCF) {
        nRuleType = editCF.nRuleType;
        m_strRange = editCF.strRangeText;

        // copy the properties that belong to this rule type
        switch(nRuleType)
        {
            // These types share the contain-format block and take only its first formula; type 3
            // below reads the same block but also takes the operator and a second formula.
            case 2:
            case 5:
            case 6:
            case 7:
            case 10:
            case 13:
            case 14:
            case 15:
                nBorderColor = editCF.containFormatOptionProperty.nBorderColor;
                nFillColor = editCF.containFormatOptionProperty.nFillColor;
                nTextColor = editCF.containFormatOptionProperty.nTextColor;
                strFomula1 = editCF.containFormatOptionProperty.szCFRuleFormula1;
                break;
            case 3:

                nRuleSubType = editCF.containFormatOptionProperty.nOperatorType;
                nBorderColor = editCF.containFormatOptionProperty.nBorderColor;
                nFillColor = editCF.containFormatOptionProperty.nFillColor;
                nTextColor = editCF.containFormatOptionProperty.nTextColor;
                strFomula1 = editCF.containFormatOptionProperty.szCFRuleFormula1;
                strFomula2 = editCF.containFormatOptionProperty.szCFRuleFormula2;
                break;
            case 1:
                nBorderColor = editCF.aboveAverageProperty.nBorderColor;
                nFillColor = editCF.aboveAverageProperty.nFillColor;
                nTextColor = editCF.aboveAverageProperty.nTextColor;
                isAboveAVG = editCF.aboveAverageProperty.bAboveAverage;
                isEquleAVG = editCF.aboveAverageProperty.bEqualAverage;
                nStdDev = editCF.aboveAverageProperty.nStdDev;
                break;
            case 16:
                nBorderColor = editCF.containFormatOptionProperty.nBorderColor;
                nFillColor = editCF.containFormatOptionProperty.nFillColor;
                nTextColor = editCF.containFormatOptionProperty.nTextColor;

                strTimePeriod = editCF.containFormatOptionProperty.szCFRuleTimePeriod;
                break;
            case 11:
                nBorderColor = editCF.expressionProperty.nBorderColor;
                nFillColor = editCF.expressionProperty.nFillColor;
                nTextColor = editCF.expressionProperty.nTextColor;
                strFomula1 = editCF.expressionProperty.szCFRuleExpression;
                break;
            case 17:
                nBorderColor = editCF.top10Property.nBorderColor;
                nFillColor = editCF.top10Property.nFillColor;
                nTextColor = editCF.top10Property.nTextColor;
                isBottomTop10 = editCF.top10Property.bBottom;
                isPercentTop10 = editCF.top10Property.bPercent;
                // The rank is stored in the formula field as decimal text; rank 10 becomes "10".
                strFomula1 = new String()+editCF.top10Property.nRank;
                break;
            case 4:
                // The start stop takes the maximum color and the end stop takes the minimum; the
                // middle color is copied as given.
                nGradientStartColor = editCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor;
                nGradientMiddleColor = editCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor;
                nGradientEndColor = editCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor;
                break;
            case 8:
                // No text color is read for this type, so nTextColor stays 0 and becomes opaque
                // black below.
                isGradientDatabar = editCF.cellValueBaseProperty.databarCustomAttr.bGradiant;
                nBorderColor = editCF.cellValueBaseProperty.databarCustomAttr.nBorderColor;
                nFillColor = editCF.cellValueBaseProperty.databarCustomAttr.nFillColor;
                break;
            case 12:
                nIconSetType = editCF.cellValueBaseProperty.iconsetCustomAttr.nIconType;
                break;
            case 9:
            case 18:
                nBorderColor = editCF.dupUniqueProperty.nBorderColor;
                nFillColor = editCF.dupUniqueProperty.nFillColor;
                nTextColor = editCF.dupUniqueProperty.nTextColor;
                break;
            default:
                break;
        }

        // colors without an alpha byte are made opaque
        if((nTextColor & 0xff000000) == 0)
        {
            nTextColor = nTextColor - 0x1000000;
        }

        if((nFillColor & 0xff000000) == 0)
        {
            nFillColor = nFillColor - 0x1000000;
        }

        if((nBorderColor & 0xff000000) == 0)
        {
            nBorderColor = nBorderColor - 0x1000000;
        }

        if((nGradientStartColor & 0xff000000) == 0)
        {
            nGradientStartColor = nGradientStartColor - 0x1000000;
        }

        if((nGradientMiddleColor & 0xff000000) == 0)
        {
            nGradientMiddleColor = nGradientMiddleColor - 0x1000000;
        }

        if((nGradientEndColor & 0xff000000) == 0)
        {
            nGradientEndColor = nGradientEndColor - 0x1000000;
        }
    }
}
