/*
 * Holds an after-effect choice with an amount and a count for a drawing object, starting at none,
 * zero and zero. Values move between instances only through writeSettingsTo, which both
 * duplicateInto and copy rely on.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class AfterEffectSettings extends DrawObject {

    public void setAmount(double n) {
        this.amount = n;
    }

    public void setCount(int n) {
        this.count = n;
    }

    public void setAfterEffect(FormatConstants.ArtisticEffectType value) {
        this.afterEffect = value;
    }

    /**
     * Same as writeSettingsTo: the three values are assigned field by field into the given object,
     * which must not be null.
     */
    public void duplicateInto(AfterEffectSettings oDuplicate) {
        this.writeSettingsTo(oDuplicate);
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public boolean readFrom(LittleEndianReader in, DocumentState state) {
        return true;
    }

    @Override
    public boolean writeTo(PaddingWriter out, DocumentState state) {
        return true;
    }

    public AfterEffectSettings(RefCounted parent) {
        super(parent);
        this.afterEffect = FormatConstants.ArtisticEffectType._aft_none;
        this.amount = 0.0;
        this.count = 0;
    }

    public void writeSettingsTo(AfterEffectSettings oTarget) {
        oTarget.setAfterEffect(this.afterEffect);
        oTarget.setAmount(this.amount);
        oTarget.setCount(this.count);
    }

    @Override
    public DrawObject copy() {
        // The fresh instance sits on the same target and starts at the constructor defaults until
        // duplicateInto overwrites all three values from this one.
        AfterEffectSettings result = new AfterEffectSettings(this.target);
        this.duplicateInto(result);
        return result;
    }

    public FormatConstants.ArtisticEffectType afterEffect;
    public double amount;
    public int count;
}
