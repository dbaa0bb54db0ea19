/*
 * Caches conditional-formatting rules for one CellGrid and answers per-cell queries for colors,
 * borders, font flags, number format, gradient, data bar and icon set. Style queries go through
 * getRuleFor. It asks the sheet's action handler through tryMerge for the next matching priority,
 * then reuses the cached rule at that priority or builds one from canPaste. It calls applyTo,
 * inserts new rules into the shared rules vector and tests the rule against the cell. getDataBar
 * and getIconSetFormat follow the same reuse-or-build path for their own rule types, refresh
 * raises refreshCount before applyRules pushes this cache into cell formats, and vectors and
 * records are released explicitly as reference-counted objects.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.xml.BinaryIo.clearAll;
import static com.valroro.o2.xml.BinaryIo.countOf;
import static com.valroro.o2.xml.BinaryIo.createCleared;
import static com.valroro.o2.xml.BinaryIo.insertItem;
import static com.valroro.o2.xml.BinaryIo.itemAt;
import static com.valroro.o2.xml.BinaryIo.removeChild;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.ConditionalRuleType;
import com.valroro.o2.formula.SpreadsheetStyles.FormatPropertyFlags;
import com.valroro.o2.formula.SpreadsheetStyles.IconSetHolder;
import com.valroro.o2.formula.SpreadsheetStyles.RuleTypeHolder;
import com.valroro.o2.formula.SpreadsheetStyles.UnderlineStyleHolder;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.FormatConstants.TriStateHolder;

/**
 * Holds the CfRule objects found so far, keyed by priority, together with the CellGrid they belong
 * to. Rules are built on the first query that reaches their priority and stay in the vector until
 * removeRulesWithin or onDealloc drops them.
 */
class ConditionalFormatCache extends RefCounted
{
    /**
     * Removes each rule whose bounding box, taken over all ranges in its formula vector, lies
     * inside the given column and row bounds. A pair of -1 and -1 disables that axis, so passing
     * -1 for all four removes every rule. Example: column bounds 2..5 and a rule over columns 3-4
     * and 1-2 give a box of 1..4, and since 1 < 2 the rule is kept.
     */
    public void removeRulesWithin(int nLeft, int nRight, int nTop, int nBottom)
    {
        // Matches are gathered in a temporary vector first, so removals from the rules vector do
        // not shift the indices the scan loop is still reading.
        ObjectVector removeRule = createCleared();
        int nRules = countOf(getRules());
        // The box coordinates live outside the rule loop, so a rule with no ranges is tested
        // against the box left over from the previous rule, or 0,0,0,0 for the first rule.
        int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
        boolean bSet = false;
        for (int n = 0; n < nRules; n++)
        {
            CfRule pRule = (CfRule) itemAt(getRules(), n);
            int nRanges = countOf(pRule.getFormula());
            // Reset for each rule so its first range seeds the box and later ranges only widen it.
            bSet = true;
            for (int k = 0; k < nRanges; k++)
            {
                CellRange2 cRange = (CellRange2) itemAt(pRule.getFormula(), k);
                if (bSet)
                {
                    x1 = cRange.getLeft();
                    x2 = cRange.getRight();
                    y1 = cRange.getTop();
                    y2 = cRange.getBottom();
                    bSet = false;
                }
                else
                {
                    if (x1 > cRange.getLeft())
                    {
                        x1 = cRange.getLeft();
                    }
                    if (x2 < cRange.getRight())
                    {
                        x2 = cRange.getRight();
                    }

                    if (y1 > cRange.getTop())
                    {
                        y1 = cRange.getTop();
                    }

                    if (y2 < cRange.getBottom())
                    {
                        y2 = cRange.getBottom();
                    }
                }
            }

            // When only one bound of a pair is -1 the check still runs. For example, nLeft -1 with
            // nRight 5 leaves only the upper limit in effect, because x1 >= -1 holds for any
            // non-negative column.
            if ((nLeft == -1 && nRight == -1 || x1 >= nLeft && x2 <= nRight)
                    && (nTop == -1 && nBottom == -1 || y1 >= nTop && y2 <= nBottom))
            {
                insertItem(removeRule, pRule, true);
            }
        }
        // The second pass removes the collected rules from the live vector; removeChild is handed
        // the rule object itself, not an index.
        nRules = countOf(removeRule);
        for (int n = 0; n < nRules; n++)
        {
            CfRule pRule = (CfRule) itemAt(removeRule, n);
            removeChild(getRules(), pRule, true);
        }
        // The temporary vector is emptied and then released to drop this method's reference.
        clearAll(removeRule);
        if (removeRule != null)
        {
            removeRule.release();
        }
    }
    /**
     * Resolves the applying rule through getRuleFor and returns its cell style record. It returns
     * null when no rule applies or the rule is not a RuleBase, and the style getters below treat
     * that null as the property not being set.
     */
    public CompositeRecord getCellFormat(int nCol, int nRow, FormatPropertyFlags fPropType) {
        CfRule pRule = getRuleFor(nCol, nRow, fPropType);
        if (pRule != null && pRule instanceof RuleBase)
        {
            return ((RuleBase)pRule).getCellStyle();
        }
        return null;
    }
    /**
     * Reports whether the applying rule sets a text color, which bit 0x10 of the style's level
     * value signals. When it does, the holder receives 255 for an automatic color, otherwise the
     * index findStyleIndex returns with its second argument false. The result is true whenever the
     * bit is set, even with a null holder, so callers can probe without one.
     */
    public boolean getTextColor(int nCol, int nRow, IntHolder pColor)
    {
        CompositeRecord pXf = getCellFormat(nCol, nRow, FormatPropertyFlags._cffpt_text_color);
        if (pXf != null)
        {
            AttributeFlags pStruct = pXf.getValuesRef();
            if (pStruct != null && (pStruct.getLevel() & 0x10) != 0)
            {
                CellStyle pCell = pStruct.getAttachedRef();
                if (pCell.isAutomatic())
                {
                    if (pColor != null)
                    {
                        pColor.setValue(255);
                    }
                }
                else
                {
                    if (pColor != null)
                    {
                        int nStyleRecord = getSheet().actionHandler.findStyleIndex(pCell, false);
                        pColor.setValue(nStyleRecord);
                    }
                }
                return true;
            }
        }
        return false;
    }
    /**
     * A new cache starts with an empty rule vector and a refresh count of zero; the grid reference
     * is stored as given.
     */
    public ConditionalFormatCache(CellGrid nSheet)
    {
        this.sheet = nSheet;
        this.rules = createCleared();
        this.refreshCount = 0;
    }

    /**
     * Returns the gradient of the applying rule, converting the rule's fill style only once and
     * storing the result on the rule so later calls under that rule reuse the same object.
     * pbApplied ends as _invalid_bool when no rule, style or name record applies. It ends as
     * _false when the name record has no fill style, and as _true when a gradient was produced or
     * reused.
     */
    public GradientFill getGradientFill(int nCol, int nRow, TriStateHolder pbApplied)
    {
        GradientFill pFormat = null;
        if (pbApplied != null)
        {
            pbApplied.setTriState(TriState._invalid_bool);
        }

        CfRule pRule = getRuleFor(nCol, nRow, FormatPropertyFlags._cffpt_gradient);
        CompositeRecord pXf = null;
        if (pRule != null && pRule instanceof RuleBase)
        {
            pXf = ((RuleBase)pRule).getCellStyle();
        }

        if (pXf != null && pXf.getNameRef() != null)
        {
            NumericValues pFx = pXf.getNameRef().getFillStyle();
            if (pFx == null)
            {
                if (pbApplied != null)
                {
                    pbApplied.setTriState(TriState._false);
                }
                return pFormat;
            }

            if (pRule instanceof RuleBase)
            {
                RuleBase pFormula = (RuleBase)pRule;
                if (pFormula.getFormat() == null)
                {
                    pFormat = CellCalculator.toGradientFill(pFx, getSheet());
                    pFormula.setFormat(pFormat);
                }
                else
                {
                    pFormat = pFormula.getFormat();
                }
            }

            if (pbApplied != null)
            {
                pbApplied.setTriState(TriState._true);
            }

            return pFormat;
        }

        return pFormat;
    }
    /**
     * Returns the data bar geometry for the cell. It returns null when the sheet has no action
     * handler, no data bar priority matches, or the rule data cannot be loaded. tryMerge reports
     * the matching priority through pbApplied, whose value is read without a null check
     * afterwards, so pbApplied must be non-null whenever a match is possible. pMin is passed on to
     * the renderer's getBarForCell.
     */
    public AnchorGeometry getDataBar(int nCol, int nRow, DoubleHolder pMin, IntHolder pbApplied)
    {
        if (getSheet().actionHandler != null)
        {
            if (pbApplied != null)
            {
                pbApplied.setValue(0);
            }

            // nMerge decides what happens to a cached rule: 0 reuses it untouched, any nonzero
            // value reloads its ranges from canPaste, and 2 also re-runs applyTo for this cell.
            IntHolder nMerge = new IntHolder(0);
            boolean bInherit = getSheet().actionHandler.tryMerge(nCol, nRow,
                    ConditionalRuleType._cfrt_databar.getValue(),
                    FormatPropertyFlags._cffpt_not_used, 0, pbApplied, nMerge);
            boolean bNew = false;
            DataBarRule pRule = null;
            if (bInherit)
            {
                // The first DataBarRule with the reported priority is taken from the cache.
                pRule = getDataBarRule(pbApplied.getValue());
                if (pRule != null)
                {
                    if (nMerge.getValue() != 0)
                    {
                        RecordRef pTest = new RecordRef();
                        RuleTypeHolder pOut = new RuleTypeHolder(ConditionalRuleType._cfrt_none);
                        RecordRef pSetting = new RecordRef();
                        BooleanHolder bStop = new BooleanHolder(false);

                        // The canPaste result replaces bInherit, so a failed reload ends in null
                        // even though the rule is cached.
                        bInherit = getSheet().actionHandler.canPaste(pbApplied.getValue(),
                                pTest, pOut, pSetting, bStop);
                        // takeRecord hands over the new range vector; the rule's old vector is
                        // emptied and released before the new one is attached.
                        ObjectVector pRuleRange = (ObjectVector) pTest.takeRecord();
                        ObjectVector pParts = pRule.getFormula();
                        clearAll(pParts);
                        if (pParts != null)
                        {
                            pParts.release();
                        }
                        pRule.setFormula(pRuleRange);

                        // The reloaded settings record is not attached, because the cached rule
                        // keeps its existing settings, so this copy is released.
                        FormatSettings pStyle = (FormatSettings) pSetting.takeRecord();
                        if (pStyle != null)
                        {
                            pStyle.release();
                        }
                        // After a reload, setActiveSheet receives the rule priority, as in the
                        // icon set and getRuleFor paths.
                        getSheet().actionHandler.setActiveSheet(pbApplied.getValue());
                    }
                }
                else
                {
                    // With no cached rule, one is built from canPaste's output; bNew marks it for
                    // applyTo and for insertion into the rules vector below.
                    bNew = true;

                    RecordRef pTest = new RecordRef();
                    RuleTypeHolder pOut = new RuleTypeHolder(ConditionalRuleType._cfrt_none);
                    RecordRef pSetting = new RecordRef();
                    BooleanHolder bStop = new BooleanHolder(false);

                    bInherit = getSheet().actionHandler.canPaste(pbApplied.getValue(), pTest, pOut, pSetting, bStop);
                    if (bInherit)
                    {
                        pRule = new DataBarRule();
                        pRule.setPriority(pbApplied.getValue());
                        pRule.setFormula((ObjectVector) pTest.takeRecord());
                        pRule.setRuleType(ConditionalRuleType._cfrt_databar);
                        pRule.setSettings((FormatSettings) pSetting.takeRecord());
                        pRule.setStopIfTrue(bStop.getValue());
                    }
                }
                if (bInherit)
                {
                    // applyTo runs for a newly built rule, or for a reloaded one when nMerge is 2;
                    // a cached rule with any other nMerge value is used as is.
                    if ((bNew || nMerge.getValue() == 2) && pRule != null)
                    {
                        pRule.applyTo(getSheet(), nCol, nRow, bNew);
                    }
                    if (bNew)
                    {
                        // Insertion follows applyTo, so the rule enters the cache already applied
                        // to this cell.
                        insertItem(getRules(), pRule, false);
                    }

                    // The renderer is cast to DataBarEvaluator, so a DataBarRule must return that
                    // renderer type.
                    return ((DataBarEvaluator)pRule.getRenderer()).getBarForCell(getSheet(), nCol, nRow, pMin);
                }
            }
        }

        return null;
    }
    public CellGrid getSheet() {
        return sheet;
    }
    /**
     * Linear search that returns the first rule with the given priority that is a CfValueRange.
     * Rules of other types at the same priority are skipped rather than ending the search.
     */
    public CfValueRange getIconSetRule(int nPriority)
    {
        int nRules = countOf(getRules());
        for (int n = 0; n < nRules; n++)
        {
            CfRule pRule = (CfRule) itemAt(getRules(), n);
            if (pRule.getPriority() == nPriority)
            {
                if (pRule instanceof CfValueRange)
                {
                    CfValueRange pRange = (CfValueRange)pRule;
                    return pRange;
                }
            }
        }
        return null;
    }
    /**
     * Builds the top border of the applying rule from the side's style index, the automatic flag
     * and the color index. The color falls back to 255 and not automatic when the side has no
     * color reference. It returns null when there is no rule, no border record or no top side.
     */
    public Border getTopBorder(int nCol, int nRow)
    {
        CompositeRecord pXf = getCellFormat(nCol, nRow, FormatPropertyFlags._cffpt_top_border);
        if (pXf != null && pXf.getFlagsRef() != null)
        {
            FillRef pStyle = pXf.getFlagsRef().getTop();
            int nIndex = 255;
            boolean bAuto = false;
            if (pStyle != null)
            {
                CellStyle pCell = pStyle.getRef();
                if (pCell != null)
                {
                    bAuto = pCell.isAutomatic();
                    nIndex = getSheet().actionHandler.findStyleIndex(pCell, false);
                }
                return new Border(pStyle.getIndex(), bAuto, nIndex);
            }
        }
        return null;
    }
    /**
     * Bit 1 of the style's level value marks that the rule sets bold, and the holder then gets
     * flag A. The result is true when the bit is set, even with a null holder, so false means the
     * rule does not decide boldness.
     */
    public boolean isBold(int nCol, int nRow, BooleanHolder pBold)
    {
        CompositeRecord pXf = getCellFormat(nCol, nRow, FormatPropertyFlags._cffpt_bold);
        if (pXf != null)
        {
            AttributeFlags pStruct = pXf.getValuesRef();
            if (pStruct != null && (pStruct.getLevel() & 1) != 0)
            {
                if (pBold != null)
                {
                    pBold.setValue(pStruct.isFlagA());
                }
                return true;
            }
        }

        return false;
    }
    /**
     * The background color comes from the start-line color of the rule's name record and is
     * resolved with findStyleIndex's second argument true. The text, border and foreground colors
     * pass false instead. The result is true when that color is present, even with a null holder.
     */
    public boolean getBackgroundColor(int nCol, int nRow, IntHolder pColor)
    {
        CfRule pRule = getRuleFor(nCol, nRow, FormatPropertyFlags._cffpt_background_color);
        if (pRule != null && pRule instanceof RuleBase)
        {
            CompositeRecord pXf = null;
            pXf = ((RuleBase)pRule).getCellStyle();
            if (pXf != null && pXf.getNameRef() != null)
            {
                CellStyle pStyle = pXf.getNameRef().getStartLine();
                if (pStyle != null)
                {
                    if (pColor != null)
                    {
                        int nIndex = getSheet().actionHandler.findStyleIndex(pStyle, true);
                        pColor.setValue(nIndex);
                    }
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Bit 8 of the level value marks an underline setting, and the holder gets the style's value
     * type as the underline kind.
     */
    public boolean getUnderline(int nCol, int nRow, UnderlineStyleHolder pType)
    {
        CompositeRecord pXf = getCellFormat(nCol, nRow, FormatPropertyFlags._cffpt_underline);
        if (pXf != null)
        {
            AttributeFlags pStruct = pXf.getValuesRef();
            if (pStruct != null && (pStruct.getLevel() & 8) != 0)
            {
                if (pType != null)
                {
                    pType.setUnderline(pStruct.getValueType());
                }
                return true;
            }
        }

        return false;
    }
    /**
     * Follows the same flow as getDataBar for icon set rules. tryMerge reports the matching
     * priority in pApplied, and a cached CfValueRange is reused or reloaded according to nMerge,
     * or a new one is built and inserted. The result is false when there is no handler, no match
     * or a failed load.
     */
    public boolean getIconSetFormat(int nCol, int nRow, IconSetHolder pSets, IntHolder pIcon, BooleanHolder bReverse, IntHolder pApplied)
    {
        boolean bInherit = false;
        if (getSheet().actionHandler != null)
        {
            if (pApplied != null)
            {
                pApplied.setValue(0);
            }
            IntHolder nMerge = new IntHolder(0);
            bInherit = getSheet().actionHandler.tryMerge(nCol, nRow,
                    ConditionalRuleType._cfrt_iconset.getValue(),
                    FormatPropertyFlags._cffpt_not_used, 0, pApplied, nMerge);
            boolean bNew = false;
            CfValueRange pRule = null;
            if (bInherit)
            {
                pRule = getIconSetRule(pApplied.getValue());
                if (pRule != null)
                {
                    if (nMerge.getValue() != 0)
                    {
                        RecordRef pTest = new RecordRef();
                        RuleTypeHolder pOut = new RuleTypeHolder(ConditionalRuleType._cfrt_none);
                        RecordRef pSetting = new RecordRef();
                        BooleanHolder bStop = new BooleanHolder(false);

                        bInherit = getSheet().actionHandler.canPaste(pApplied.getValue(),
                                pTest, pOut, pSetting, bStop);
                        ObjectVector pRuleRange = (ObjectVector) pTest.takeRecord();
                        ObjectVector pParts = pRule.getFormula();
                        clearAll(pParts);
                        if (pParts != null)
                        {
                            pParts.release();
                        }
                        pRule.setFormula(pRuleRange);

                        // The reloaded icon set settings are released because the cached rule
                        // keeps its own source record.
                        IconSetRule pStyle = (IconSetRule) pSetting.takeRecord();
                        if (pStyle != null)
                        {
                            pStyle.release();
                        }
                        getSheet().actionHandler.setActiveSheet(pApplied.getValue());
                    }
                }
                else
                {
                    bNew = true;
                    RecordRef pTest = new RecordRef();
                    RuleTypeHolder pOut = new RuleTypeHolder(ConditionalRuleType._cfrt_none);
                    RecordRef pSetting = new RecordRef();
                    BooleanHolder bStop = new BooleanHolder(false);

                    bInherit = getSheet().actionHandler.canPaste(pApplied.getValue(), pTest, pOut, pSetting, bStop);
                    if (bInherit)
                    {
                        pRule = new CfValueRange();
                        pRule.setPriority(pApplied.getValue());
                        pRule.setFormula((ObjectVector) pTest.takeRecord());
                        pRule.setRuleType(ConditionalRuleType._cfrt_iconset);
                        pRule.setSource((IconSetRule) pSetting.takeRecord());
                        pRule.setStopIfTrue(bStop.getValue());
                    }
                }
                if (bInherit)
                {
                    if ((bNew || nMerge.getValue() == 2) && pRule != null)
                    {
                        pRule.applyTo(getSheet(), nCol, nRow, bNew);
                    }
                    if (bNew)
                    {
                        insertItem(getRules(), pRule, false);
                    }
                    // The cast requires the rule's renderer to be an IconSetEvaluator. Its
                    // evaluate result overwrites bInherit, so the method returns exactly what
                    // evaluate returns while it fills pSets, pIcon and bReverse.
                    bInherit = ((IconSetEvaluator)pRule.getRenderer()).evaluate(getSheet(), nCol, nRow, pSets, pIcon, bReverse);
                }
            }
        }
        return bInherit;
    }
    public ObjectVector getRules() {
        return rules;
    }
    /**
     * Returns the first DataBarRule with the given priority, skipping rules of other types at that
     * priority; null when there is none.
     */
    public DataBarRule getDataBarRule(int nPriority)
    {
        int nRules = countOf(getRules());
        for (int n = 0; n < nRules; n++)
        {
            CfRule pRule = (CfRule) itemAt(getRules(), n);
            if (pRule.getPriority() == nPriority)
            {
                if (pRule instanceof DataBarRule)
                {
                    DataBarRule pHolder = (DataBarRule) pRule;
                    return pHolder;
                }
            }
        }

        return null;
    }
    /**
     * Finds the rule that decides a style property for a cell. It takes the next matching priority
     * from tryMerge, uses the cached rule there or builds one from canPaste, applies and caches
     * it, then tests it against the cell. Color scale rules are returned without a test, while a
     * RuleBase whose test fails is skipped and the search resumes after its priority. The method
     * returns pLast when tryMerge finds no further match, and null when the sheet has no action
     * handler.
     */
    public CfRule getRuleFor(int nCol, int nRow, FormatPropertyFlags nType)
    {
        if (getSheet().actionHandler == null)
        {
            return null;
        }

        CfRule pLast = null;
        CfRule pRule = null;
        IntHolder nPriority = new IntHolder(0);
        IntHolder nMerge = new IntHolder(0);
        // The type mask covers every rule type except data bars and icon sets, which getDataBar
        // and getIconSetFormat look up on their own.
        int nRules = ConditionalRuleType._cfrt_all.getValue() & ~(ConditionalRuleType._cfrt_databar.getValue()
                | ConditionalRuleType._cfrt_iconset.getValue());
        boolean bInherit = false;
        do
        {
            // rule to fall back on when the next matching rule does not apply to the cell
            pLast = pRule;
            boolean bNew = false;
            do
            {
                // Each call passes the last reported priority plus one, so the search only moves
                // forward: once priority 3 is reported and rejected, the next call passes 4 and
                // priority 3 is not revisited.
                bInherit = getSheet().actionHandler.tryMerge(nCol, nRow, nRules,
                        nType, nPriority.getValue() + 1, nPriority, nMerge);
                if (!bInherit)
                {
                    return pLast;
                }
                // Any cached rule at the reported priority is taken, whatever its type.
                pRule = getRuleByPriority(nPriority.getValue());
                if (pRule != null)
                {
                    if (nMerge.getValue() != 0)
                    {
                        RecordRef pTest = new RecordRef();
                        RuleTypeHolder pOut = new RuleTypeHolder(ConditionalRuleType._cfrt_none);
                        RecordRef pSetting = new RecordRef();
                        BooleanHolder bStop = new BooleanHolder(false);

                        // A failed reload sets bInherit false, which makes the inner loop try the
                        // next priority.
                        bInherit = getSheet().actionHandler.canPaste(nPriority.getValue(),
                                pTest, pOut, pSetting, bStop);
                        ObjectVector pRuleRange = (ObjectVector) pTest.takeRecord();
                        ObjectVector pParts = pRule.getFormula();
                        clearAll(pParts);
                        if (pParts != null)
                        {
                            pParts.release();
                        }
                        pRule.setFormula(pRuleRange);

                        // The reloaded settings are released unattached; the cached rule keeps its
                        // existing settings record.
                        RefCounted pStyle = pSetting.takeRecord();
                        if (pStyle != null)
                        {
                            pStyle.release();
                        }
                        getSheet().actionHandler.setActiveSheet(nPriority.getValue());
                    }
                    bNew = false;
                }
                else
                {
                    RecordRef pTest = new RecordRef();
                    RuleTypeHolder pOut = new RuleTypeHolder(ConditionalRuleType._cfrt_none);
                    RecordRef pSetting = new RecordRef();
                    BooleanHolder bStop = new BooleanHolder(false);

                    // On success, the type reported in pOut picks the concrete rule class and the
                    // record type taken from pSetting. A type not listed below leaves pRule null,
                    // so the inner loop moves on to the next priority.
                    bInherit = getSheet().actionHandler.canPaste(nPriority.getValue(), pTest, pOut, pSetting, bStop);
                    if (bInherit)
                    {
                        ObjectVector pRuleRange = (ObjectVector) pTest.takeRecord();
                        if (pOut.getRuleType() == ConditionalRuleType._cfrt_colorscale)
                        {
                            ColorScaleRule pScale = new ColorScaleRule();
                            pRule = pScale;
                            pScale.setPriority(nPriority.getValue());
                            pScale.setFormula(pRuleRange);
                            pScale.setRuleType(ConditionalRuleType._cfrt_colorscale);
                            FormatPair pSet = (FormatPair) pSetting.takeRecord();
                            pScale.setScale(pSet);
                            pScale.setStopIfTrue(bStop.getValue());
                        }
                        else if (pOut.getRuleType() == ConditionalRuleType._cfrt_top10)
                        {
                            TopBottomRule pTop = new TopBottomRule();
                            pRule = pTop;
                            pTop.setPriority(nPriority.getValue());
                            pTop.setFormula(pRuleRange);
                            pTop.setRuleType(ConditionalRuleType._cfrt_top10);

                            ValueFlags pFlags = (ValueFlags) pSetting.takeRecord();
                            pTop.setSettings(pFlags);
                            pTop.setStopIfTrue(bStop.getValue());
                        }
                        else if (pOut.getRuleType() == ConditionalRuleType._cfrt_aboveaverage)
                        {
                            AverageRule mean = new AverageRule();
                            pRule = mean;
                            mean.setPriority(nPriority.getValue());
                            mean.setFormula(pRuleRange);
                            mean.setRuleType(ConditionalRuleType._cfrt_aboveaverage);

                            BoolProperty pStyle = (BoolProperty) pSetting.takeRecord();
                            mean.setFormatStyle(pStyle);
                            mean.setStopIfTrue(bStop.getValue());
                        }
                        else if (pOut.getRuleType() == ConditionalRuleType._cfrt_cellis
                                || pOut.getRuleType() == ConditionalRuleType._cfrt_beginswith
                                || pOut.getRuleType() == ConditionalRuleType._cfrt_endswith
                                || pOut.getRuleType() == ConditionalRuleType._cfrt_containstext
                                || pOut.getRuleType() == ConditionalRuleType._cfrt_notcontainstext)
                        {
                            CellValueRule pCell = new CellValueRule();
                            pRule = pCell;
                            pCell.setPriority(nPriority.getValue());
                            pCell.setFormula(pRuleRange);
                            pCell.setRuleType(pOut.getRuleType());

                            RotationRule pAlign = (RotationRule) pSetting.takeRecord();
                            pCell.setOperator(pAlign);
                            pCell.setStopIfTrue(bStop.getValue());
                        }
                        else if (pOut.getRuleType() == ConditionalRuleType._cfrt_duplicatevalues
                                || pOut.getRuleType() == ConditionalRuleType._cfrt_uniquevalues)
                        {
                            // True marks a unique-values rule, false a duplicate-values rule.
                            DistinctValuesRule pUnique = new DistinctValuesRule(
                                    (pOut.getRuleType() == ConditionalRuleType._cfrt_uniquevalues
                                            ? true : false));
                            pRule = pUnique;
                            pUnique.setPriority(nPriority.getValue());
                            pUnique.setFormula(pRuleRange);
                            pUnique.setRuleType(pOut.getRuleType());

                            OwnerHolder pOwner = (OwnerHolder) pSetting.takeRecord();
                            pUnique.setRule(pOwner);
                            pUnique.setStopIfTrue(bStop.getValue());
                        }
                        else if (pOut.getRuleType() == ConditionalRuleType._cfrt_containsblanks
                                || pOut.getRuleType() == ConditionalRuleType._cfrt_containserrors
                                || pOut.getRuleType() == ConditionalRuleType._cfrt_notcontainsblanks
                                || pOut.getRuleType() == ConditionalRuleType._cfrt_notcontainserrors)
                        {
                            // The four blank and error variants share BlankErrorRule and are told
                            // apart only by the rule type stored on it.
                            BlankErrorRule pError = new BlankErrorRule();
                            pRule = pError;
                            pError.setPriority(nPriority.getValue());
                            pError.setFormula(pRuleRange);
                            pError.setRuleType(pOut.getRuleType());

                            ListHolder pText = (ListHolder) pSetting.takeRecord();
                            pError.setRule(pText);
                            pError.setStopIfTrue(bStop.getValue());
                        }
                        else if (pOut.getRuleType() == ConditionalRuleType._cfrt_expression)
                        {
                            // Expression and time-period rules both become FormulaRule with their
                            // formula parts; only the stored rule type tells them apart.
                            FormulaRule pFormula = new FormulaRule();
                            pRule = pFormula;
                            pFormula.setPriority(nPriority.getValue());
                            pFormula.setFormula(pRuleRange);
                            pFormula.setRuleType(pOut.getRuleType());

                            ListHolder pParts = (ListHolder) pSetting.takeRecord();
                            pFormula.setFormulaParts(pParts);
                            pFormula.setStopIfTrue(bStop.getValue());
                        }
                        else if (pOut.getRuleType() == ConditionalRuleType._cfrt_timeperiod)
                        {
                            FormulaRule pFormula = new FormulaRule();
                            pRule = pFormula;
                            pFormula.setPriority(nPriority.getValue());
                            pFormula.setFormula(pRuleRange);
                            pFormula.setRuleType(pOut.getRuleType());

                            ListHolder pParts = (ListHolder) pSetting.takeRecord();
                            pFormula.setFormulaParts(pParts);
                            pFormula.setStopIfTrue(bStop.getValue());
                        }
                    }
                    bNew = true;
                }
            }
            while (!bInherit || pRule == null);

            // applyTo runs for new rules and for reloads flagged with nMerge 2; pRule cannot be
            // null here because the inner loop condition excludes it.
            if (bNew || nMerge.getValue() == 2)
            {
                pRule.applyTo(getSheet(), nCol, nRow, bNew);
            }

            if (bNew)
            {
                insertItem(getRules(), pRule, false);
            }
            // A color scale leaves bInherit true, so the outer loop ends and the rule is returned
            // untested; getForegroundColor evaluates it per cell through ColorScaleEvaluator.
            if (!(pRule instanceof ColorScaleRule))
            {
                if (pRule instanceof RuleBase)
                {
                    // In a do-while, continue jumps to the loop condition, and with bInherit true
                    // the loop ends and this rule is returned.
                    bInherit = ((CellEvaluatorBase)pRule.getRenderer()).test(getSheet(), nCol, nRow);
                    if (bInherit)
                    {
                        continue;
                    }
                }
                // After a failed test bInherit is false, and the outer loop searches again from
                // the priority after this one. A rule that is neither a color scale nor a RuleBase
                // also reaches this line, but with bInherit still true, so the loop ends and the
                // method returns pLast.
                pRule = pLast;
            }
        }
        while (!bInherit);

        return pRule;
    }
    /**
     * Mirrors getTopBorder for the bottom side of the rule's border record.
     */
    public Border getBottomBorder(int nCol, int nRow)
    {
        CompositeRecord pXf = getCellFormat(nCol, nRow, FormatPropertyFlags._cffpt_bottom_border);
        if (pXf != null && pXf.getFlagsRef() != null)
        {
            FillRef pStyle = pXf.getFlagsRef().getBottom();
            int nIndex = 255;
            boolean bAuto = false;
            if (pStyle != null)
            {
                CellStyle pCell = pStyle.getRef();
                if (pCell != null)
                {
                    bAuto = pCell.isAutomatic();
                    nIndex = getSheet().actionHandler.findStyleIndex(pCell, false);
                }
                return new Border(pStyle.getIndex(), bAuto, nIndex);
            }
        }
        return null;
    }
    /**
     * Bit 2 of the level value marks an italic setting, and the holder receives flag B; the result
     * means the same as in isBold.
     */
    public boolean isItalic(int nCol, int nRow, BooleanHolder pItalic)
    {
        CompositeRecord pXf = getCellFormat(nCol, nRow, FormatPropertyFlags._cffpt_italic);
        if (pXf != null)
        {
            AttributeFlags pStruct = pXf.getValuesRef();
            if (pStruct != null && (pStruct.getLevel() & 2) != 0)
            {
                if (pItalic != null)
                {
                    pItalic.setValue(pStruct.isFlagB());
                }
                return true;
            }
        }
        return false;
    }
    /**
     * The foreground color has two sources. A color scale rule computes the color per cell through
     * its evaluator, and a RuleBase supplies the end-line color of its name record, resolved with
     * findStyleIndex's second argument false. The result is false when neither yields a color.
     */
    public boolean getForegroundColor(int nCol, int nRow, IntHolder pColor)
    {
        CfRule pRule = getRuleFor(nCol, nRow, FormatPropertyFlags._cffpt_foreground_color);
        if (pRule != null)
        {
            if (pRule instanceof ColorScaleRule)
            {
                return ((ColorScaleEvaluator)pRule.getRenderer()).evaluateCell(getSheet(), nCol, nRow, pColor);
            }
            else if (pRule instanceof RuleBase)
            {
                CompositeRecord pXf = ((RuleBase)pRule).getCellStyle();
                if (pXf != null && pXf.getNameRef() != null)
                {
                    LineFormat pStyle = pXf.getNameRef();
                    if (pStyle.getEndLine() != null)
                    {
                        if (pColor != null)
                        {
                            int nIndex = getSheet().actionHandler.findStyleIndex(pStyle.getEndLine(), false);
                            pColor.setValue(nIndex);
                        }
                        return true;
                    }
                }
            }
        }

        return false;
    }
    /**
     * Returns the first rule with the given priority regardless of type, or null. getRuleFor
     * relies on it, so any cached rule at that priority stops a new one from being built.
     */
    public CfRule getRuleByPriority(int nPriority) {
        int nRules = countOf(getRules());
        for (int n = 0; n < nRules; n++)
        {
            CfRule pRule = (CfRule) itemAt(getRules(), n);
            if (pRule.getPriority() == nPriority)
            {
                return pRule;
            }
        }
        return null;
    }
    /**
     * Mirrors getTopBorder for the left side of the rule's border record.
     */
    public Border getLeftBorder(int nCol, int nRow)
    {
        CompositeRecord pXf = getCellFormat(nCol, nRow, FormatPropertyFlags._cffpt_left_border);
        if (pXf != null && pXf.getFlagsRef() != null)
        {
            FillRef pStyle = pXf.getFlagsRef().getLeft();
            int nIndex = 255;
            boolean bAuto = false;
            if (pStyle != null)
            {
                CellStyle pCell = pStyle.getRef();
                if (pCell != null)
                {
                    bAuto = pCell.isAutomatic();
                    nIndex = getSheet().actionHandler.findStyleIndex(pCell, false);
                }
                return new Border(pStyle.getIndex(), bAuto, nIndex);
            }
        }
        return null;
    }
    /**
     * Bit 4 of the level value marks a strikethrough setting, and the holder receives flag C.
     */
    public boolean getStrikethrough(int nCol, int nRow, BooleanHolder pHit)
    {
        CompositeRecord pXf = getCellFormat(nCol, nRow, FormatPropertyFlags._cffpt_strikethrough);
        if (pXf != null)
        {
            AttributeFlags pStruct = pXf.getValuesRef();
            if (pStruct != null && (pStruct.getLevel() & 4) != 0)
            {
                if (pHit != null)
                {
                    pHit.setValue(pStruct.isFlagC());
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Mirrors getTopBorder for the right side of the rule's border record.
     */
    public Border getRightBorder(int nCol, int nRow)
    {
        CompositeRecord pXf = getCellFormat(nCol, nRow, FormatPropertyFlags._cffpt_right_border);
        if (pXf != null && pXf.getFlagsRef() != null)
        {
            FillRef pStyle = pXf.getFlagsRef().getRight();
            int nIndex = 255;
            boolean bAuto = false;
            if (pStyle != null)
            {
                CellStyle pCell = pStyle.getRef();
                if (pCell != null)
                {
                    bAuto = pCell.isAutomatic();
                    nIndex = getSheet().actionHandler.findStyleIndex(pCell, false);
                }
                return new Border(pStyle.getIndex(), bAuto, nIndex);
            }

        }
        return null;
    }
    /**
     * Pushes this cache into the format of each cell in the ranges returned by the handler's
     * getEditor, passing the current refresh count and the coordinates to setXfRecord. Rows stop
     * at the sheet's used row count and columns at the row's token count, both inclusive: a range
     * over rows 0 to 1000 on a sheet reporting 40 visits rows 0 to 40. Nothing happens when the
     * sheet has no action handler.
     */
    public void applyRules()
    {
        if (getSheet().actionHandler != null)
        {
            ObjectVector pEditor = getSheet().actionHandler.getEditor();
            int nCells = countOf(pEditor);
            for (int n = 0; n < nCells; n++)
            {
                CellRange2 cRange = (CellRange2) itemAt(pEditor, n);
                for (int y = cRange.getTop(), last = com.valroro.collect.MathUtil.min(cRange.getBottom(), getSheet().getUsedRowCount()); y <= last; y++)
                {
                    // takeRow returns a row reference that is released after its columns are
                    // visited; a null row is skipped entirely.
                    ArrayFormulaCell pRow = getSheet().takeRow(y);
                    if (pRow != null)
                    {
                        for (int x = cRange.getLeft(), lastx = com.valroro.collect.MathUtil.min(cRange.getRight(), pRow.tokenCount()); x <= lastx; x++)
                        {
                            StyleView pCell = getSheet().getFormatView(x, y);
                            // A style that is already a SheetCellFormat is updated in place. Otherwise
                            // the cell entry is fetched, updated through its own format and
                            // released again.
                            if (pCell != null && pCell instanceof SheetCellFormat)
                            {
                                ((SheetCellFormat)pCell).setXfRecord(this, refreshCount, x, y);
                            }
                            else
                            {
                                // Each cell entry fetched here is released right after its update,
                                // so the loop holds at most one at a time.
                                Cell pNew = getSheet().getCellEntry(x, y);
                                if (pNew != null)
                                {
                                    pNew.getCellFormat().setXfRecord(this, refreshCount, x, y);
                                }

                                if (pNew != null)
                                {
                                    pNew.release();
                                }
                            }

                        }
                    }

                    if (pRow != null)
                    {
                        pRow.release();
                    }
                }

            }

            // The range vector from getEditor is emptied and released here, so each call consumes
            // the vector it received.
            clearAll(pEditor);
            if (pEditor != null)
            {
                pEditor.release();
            }
        }
    }
    /**
     * Returns the number format text of the applying rule, or null when no rule applies or its
     * style has no text record.
     */
    public TextString getNumberFormat(int nCol, int nRow)
    {
        CompositeRecord pXf = getCellFormat(nCol, nRow, FormatPropertyFlags._cffpt_number_format_code);
        if (pXf != null)
        {
            TextHolder pNumbers = pXf.getTextRef();
            if (pNumbers != null)
            {
                return pNumbers.getText();
            }
        }
        return null;
    }

    /**
     * The count rises before the rules are applied, so every setXfRecord call in this pass
     * receives a value one higher than the previous pass used.
     */
    public void refresh()
    {
        refreshCount++;
        applyRules();
    }

    public int getRefreshCount() {
        return refreshCount;
    }
    /**
     * Empties and releases the rule vector and clears the field, so getRules returns null
     * afterwards.
     */
    @Override
    public void onDealloc() {
        clearAll(rules);
        if (rules != null)
        {
            rules.release();
        }
        rules = null;
    }

    /**
     * The sheet whose action handler supplies rule matches, range data and style indexes.
     */
    protected CellGrid sheet;
    /**
     * Cached CfRule objects in insertion order; every lookup scans them linearly by priority.
     */
    protected ObjectVector rules;
    /**
     * Raised by refresh and passed to setXfRecord for each cell that applyRules visits.
     */
    public int refreshCount = 0;
}
