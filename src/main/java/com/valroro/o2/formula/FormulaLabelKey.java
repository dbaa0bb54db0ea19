/*
 * Key holding a ScaledItem formula and a text label. Matching compares only the labels through
 * BinaryIo.isEqual, so two keys with the same label match whatever their formulas are. copy,
 * getFormula and getLabel hand out retained references, and onDealloc releases both fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ScaledItem;

class FormulaLabelKey extends ExpressionKey {
    /**
     * The passed references are stored without an extra retain, and onDealloc later releases them.
     */
    public FormulaLabelKey(ScaledItem formula, TextString value) {
        this.formula = null;
        this.label = null;
        this.formula = formula;
        this.label = value;
    }

    @Override
    public ExpressionKey copy() {
        // Each field is retained for the new key, so the original and the copy each hold a
        // reference and release it on their own.
        return (ExpressionKey) (new FormulaLabelKey(null == this.formula ? null : (ScaledItem) this.formula.retain(),
                null == this.label ? null : (TextString) this.label.retain()));
    }

    @Override
    public boolean matchesKey(ExpressionKey entry) {
        FormulaLabelKey tmp = (FormulaLabelKey) entry;
        return BinaryIo.isEqual(this.label, tmp.label);
    }

    @Override
    public ScaledItem getFormula() {
        return null == this.formula ? null : (ScaledItem) this.formula.retain();
    }

    public TextString getLabel() {
        return null == this.label ? null : (TextString) this.label.retain();
    }

    @Override
    public void onDealloc() {
        if (this.formula != null) {
            this.formula.release();
            this.formula = null;
        }
        if (this.label != null) {
            this.label.release();
            this.label = null;
        }
    }

    public ScaledItem formula;
    public TextString label;
};
