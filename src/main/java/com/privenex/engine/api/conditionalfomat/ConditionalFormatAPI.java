/*
 * Defines the conditional formatting entry point and the mutable holders that describe rules. The
 * entry point is a lazily created shared ConditionalFormatImpl. SheetEditCF bundles one holder per
 * kind of rule, and ConditionalFormatInfo carries an array of SheetEditCF together with counts and
 * options. Each holder's clear() zeroes numbers, sets flags to false and puts strings back to the
 * empty string, and the container clear() methods cascade into their members. Every holder is an
 * inner (non-static) class, so creating one needs an enclosing instance, for example
 * getInstance().new SheetEditCF().
 */
package com.privenex.engine.api.conditionalfomat;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.engine.api.sheet.CellRange;

public abstract class ConditionalFormatAPI extends BaseEngineAPI implements CellRange.SheetCellRange {

    /**
     * Written at most once, under the class lock; volatile lets the unlocked first check in
     * getInstance() see a fully constructed object.
     */
    private static volatile ConditionalFormatAPI mInstance;

    /**
     * The constructor is package-private, so only classes in this package can subclass;
     * getInstance() is the way in from outside.
     */
    ConditionalFormatAPI() { }

    /**
     * Double-checked lazy creation: the fast path returns the existing instance without locking,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static ConditionalFormatAPI getInstance() {
        if(mInstance != null)
            return mInstance;

        synchronized (ConditionalFormatAPI.class) {
            if(mInstance == null)
                mInstance = new ConditionalFormatImpl();
        }
        return mInstance;
    }

    /**
     * These are plain int codes, not an enum; NONE is -1, which sits outside the 0 to 5 range used
     * by the other codes.
     */
    public static interface CONDITION_TYPE {
        int NONE = -1;

        int CELL_HIGHLIGHT = 0;
        int PARENT_CHILD_RULE = 1;
        int DATA_BAR = 2;
        int HUE = 3;
        int ICON = 4;

        int CLEAR = 5;
}

    /**
     * The three members start out as fresh instances, so clear(), which SheetEditCF.clear() calls,
     * can reset them on a new rule too.
     */
    public class CF_CELL_VALUE_BASE {
        public CF_COLORSCALE      colorScaleCustomAttr = new CF_COLORSCALE();
        public CF_DATABAR         databarCustomAttr = new CF_DATABAR();
        public CF_ICONSET         iconsetCustomAttr = new CF_ICONSET();
        void clear() {
            colorScaleCustomAttr.clear();
            databarCustomAttr.clear();
            iconsetCustomAttr.clear();
        }
    }

    /**
     * Numbers default to 0 and the three strings to the empty string, the same values clear()
     * restores, so a fresh holder and a cleared one match.
     */
    public class CF_CONTAIN_FORMAT_OPTION {
        public String szCFRuleFormula1 = "";
        public String szCFRuleFormula2 = "";
        public String szCFRuleTimePeriod = "";
        public int    nOperatorType;
        public int    nFillColor;
        public int    nTextColor;
        public int    nBorderColor;
        /**
         * Package-private like every holder clear() here; code outside this package resets through
         * SheetEditCF.clear() or ConditionalFormatInfo.clear().
         */
        void clear() {
            nBorderColor = 0;
            nFillColor = 0;
            nTextColor = 0;
            nOperatorType = 0;
            szCFRuleTimePeriod = "";
            szCFRuleFormula2 = "";
            szCFRuleFormula1 = "";
        }
    }

    /**
     * Has the same three color fields as the other highlight holders, plus a rank and two flags,
     * all reset to 0 or false.
     */
    public class CF_TOP10 {
        public int     nBorderColor;
        public int     nFillColor;
        public int     nTextColor;
        public int     nRank;
        public boolean bBottom;
        public boolean bPercent;
        void clear() {
            nRank = 0;
            nBorderColor = 0;
            nFillColor = 0;
            nTextColor = 0;
            bBottom = false;
            bPercent = false;
        }
    }

    /**
     * nStdDev is an int here, and clear() sets it to 0 along with both flags and the colors.
     */
    public class CF_ABOVE_AVERAGE {
        public boolean bAboveAverage;
        public boolean bEqualAverage;
        public int     nStdDev;
        public int     nBorderColor;
        public int     nFillColor;
        public int     nTextColor;
        void clear() {
            nStdDev = 0;
            nBorderColor = 0;
            nFillColor = 0;
            nTextColor = 0;
            bEqualAverage = false;
            bAboveAverage = false;
        }
    }

    /**
     * Holds only the three color fields; clear() zeroes them.
     */
    public class CF_DUP_UNIQUE_VAL_FORMAT {
        public int     nBorderColor;
        public int     nFillColor;
        public int     nTextColor;
        void clear() {
            nBorderColor = 0;
            nFillColor = 0;
            nTextColor = 0;
        }
    }

    /**
     * The expression string starts out as the empty string and is reset to it, rather than to
     * null.
     */
    public class CF_EXPRESSION {
        public String  szCFRuleExpression = "";
        public int     nBorderColor;
        public int     nFillColor;
        public int     nTextColor;
        void clear() {
            szCFRuleExpression = "";
            nBorderColor = 0;
            nFillColor = 0;
            nTextColor = 0;
        }
    }

    /**
     * Three points, each with its own value string, color and type code; clear() resets all nine
     * fields.
     */
    public class CF_COLORSCALE {
        public String  szCFRuleValueMin = "";
        public String  szCFRuleValueMid = "";
        public String  szCFRuleValueMax = "";
        public int     nMinColor;
        public int     nMidColor;
        public int     nMaxColor;
        public int     nCfvoMinType;
        public int     nCfvoMidType;
        public int     nCfvoMaxType;
        void clear() {
            nMaxColor = 0;
            nMidColor = 0;
            nMinColor = 0;

            nCfvoMaxType = 0;
            nCfvoMidType = 0;
            nCfvoMinType = 0;

            szCFRuleValueMax = "";
            szCFRuleValueMid = "";
            szCFRuleValueMin = "";
        }
    }

    /**
     * Minimum and maximum value strings with their type codes, positive and negative fill and
     * border colors, axis settings and display flags; clear() resets every one of them.
     */
    public class CF_DATABAR {
        public String  szCFRuleValueMin = "";
        public String  szCFRuleValueMax = "";
        public int     nAxisColor;
        public int     nNegativeAxisColor;
        public int     nCfvoMinType;
        public int     nCfvoMaxType;
        public int     nAxisType;
        public int     nFillColor;
        public int     nBorderColor;
        public int     nNegativeFillColor;
        public int     nNegativeBorderColor;
        public boolean bShowValue;

        public boolean bSameAsPositiveBorder;
        public boolean bSameAsPositiveFill;
        public boolean bRTL;
        public boolean bDrawBorder;
        public boolean bGradiant;
        void clear() {
            //bool variables
            bSameAsPositiveBorder = false;
            bSameAsPositiveFill = false;
            bShowValue = false;
            bRTL = false;
            bDrawBorder = false;
            bGradiant = false;
            //color variables
            nNegativeAxisColor = 0;
            nAxisColor = 0;

            nAxisType = 0;

            nNegativeBorderColor = 0;
            nNegativeFillColor = 0;

            nBorderColor = 0;
            nFillColor = 0;

            nCfvoMaxType = 0;
            nCfvoMinType = 0;

            szCFRuleValueMax = "";
            szCFRuleValueMin = "";
        }
    }

    /**
     * Up to four thresholds, each a value string paired with a type code and a Gte flag, plus the
     * icon type and the reverse and show-value flags.
     */
    public class CF_ICONSET {
        public String  szCFRuleValue1 = "";
        public String  szCFRuleValue2 = "";
        public String  szCFRuleValue3 = "";
        public String  szCFRuleValue4 = "";
        public int     nCfvoType1;
        public int     nCfvoType2;
        public int     nCfvoType3;
        public int     nCfvoType4;
        public int     nIconType;
        public boolean bIconsetReverse;
        public boolean bShowValue;
        public boolean bIconsetGte4;
        public boolean bIconsetGte3;
        public boolean bIconsetGte2;
        public boolean bIconsetGte1;
        void clear() {
            //bool variables
            bIconsetReverse = false;
            bShowValue = false;
            bIconsetGte4 = false;
            bIconsetGte3 = false;
            bIconsetGte2 = false;
            bIconsetGte1 = false;

            nCfvoType4 = 0;
            nCfvoType3 = 0;
            nCfvoType2 = 0;
            nCfvoType1 = 0;

            nIconType  = 0;

            szCFRuleValue4 = "";
            szCFRuleValue3 = "";
            szCFRuleValue2 = "";
            szCFRuleValue1 = "";
        }
    }

    /**
     * One rule holds its target range, the range as text, the rule type, the stop-if-true flag and
     * one holder for each kind of rule. All holders are created up front, so none is null after
     * construction.
     */
    public class SheetEditCF {
        public CellRange tCFtargetRuleRange = new CellRange();
        public String strRangeText = "";

        public int nRuleType;
        public boolean  bStopIfTrue;

        public CF_CELL_VALUE_BASE cellValueBaseProperty = new CF_CELL_VALUE_BASE();
        public CF_CONTAIN_FORMAT_OPTION containFormatOptionProperty = new CF_CONTAIN_FORMAT_OPTION();
        public CF_TOP10 top10Property = new CF_TOP10();
        public CF_ABOVE_AVERAGE aboveAverageProperty = new CF_ABOVE_AVERAGE();
        public CF_DUP_UNIQUE_VAL_FORMAT dupUniqueProperty = new CF_DUP_UNIQUE_VAL_FORMAT();
        public CF_EXPRESSION expressionProperty = new CF_EXPRESSION();

        /**
         * Resets every field in place and keeps the holder objects, so references already taken to
         * the sub-holders stay valid and see the reset values.
         */
        public void clear() {
            nRuleType = 0;
            bStopIfTrue = false;
            strRangeText = "";
            // Delegates to CellRange.clear().
            tCFtargetRuleRange.clear();
            cellValueBaseProperty.clear();
            containFormatOptionProperty.clear();
            top10Property.clear();
            aboveAverageProperty.clear();
            dupUniqueProperty.clear();
            expressionProperty.clear();
        }
    }

    /**
     * This is the shape returned by getConditionalFormatInfo(): the rule list plus counts and
     * options. nCfListSize is a separate field and is not derived from pCFList.length.
     */
    public class ConditionalFormatInfo {
        public float nAverageValue;
        public int nEditOption;
        public int nDeleteRuleIndex;
        public int nCfListSize;
        public SheetEditCF[] pCFList = null;
        public boolean bDisplayRuleInfoByWholeSheet;

        /**
         * Clears each non-null rule in the array before dropping the array, so any caller still
         * holding one of those SheetEditCF objects sees it reset too.
         */
        public void clear() {

            nAverageValue = 0.0f;
            nEditOption = 0;
            nDeleteRuleIndex = 0;
            nCfListSize = 0;

            if( pCFList != null) {
                for(SheetEditCF item : pCFList) {
                    if( item != null )
                        item.clear();
                }
            }
            // After clear() the list is null, not an empty array, so readers must null-check
            // pCFList.
            pCFList = null;
            bDisplayRuleInfoByWholeSheet = false;

        }
    }

    /**
     * Takes its parameters as a SheetCFData together with the target CellRange.
     */
    public abstract void setConditionalFormat(SheetCFData tData, CellRange tRange);

    /**
     * Takes a whole array of SheetEditCF rules, the same type that ConditionalFormatInfo.pCFList
     * holds.
     */
    public abstract void replaceConditionalFormat(SheetEditCF[] pListCF );

    public abstract int getAppliedRuleCount();

    public abstract ConditionalFormatInfo getConditionalFormatInfo();

}
