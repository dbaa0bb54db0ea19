/*
 * Lookup key that pairs two text operands with a ScaledItem built only when first requested. The
 * constructor converts both names through BinaryIo.toOperand. matchesKey compares only the left
 * operand, so two entries that differ only in the right operand count as the same key. getFormula
 * resolves the left operand through the editor's footnotes to a target name, fills the item
 * through a RangeSerializer, then sets the right operand as its text. onDealloc releases all three
 * held references.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.ScaledItem;

class CellRangeRef extends ExpressionKey {
    public CellRangeRef(DocumentEditor parent, TextString fromName, TextString toName) {
        this.context = null;
        this.leftOperand = null;
        this.rightOperand = null;
        this.cachedFormula = null;
        this.context = parent;
        this.leftOperand = BinaryIo.toOperand(fromName, false, FormatConstants.TriState._invalid_bool);
        this.rightOperand = BinaryIo.toOperand(toName, false, FormatConstants.TriState._invalid_bool);
        this.cachedFormula = null;
    }

    @Override
    public ExpressionKey copy() {
        ScaledItem tmp = this.cachedFormula;
        // The copy passes the already converted operands back through the constructor, so they go
        // through toOperand a second time. The cached item is shared by retaining it, not rebuilt.
        CellRangeRef copy = new CellRangeRef(this.context, this.leftOperand, this.rightOperand);
        copy.cachedFormula = null == tmp ? null : (ScaledItem) tmp.retain();
        return copy;
    }

    @Override
    public boolean matchesKey(ExpressionKey entry) {
        CellRangeRef tmp = (CellRangeRef) entry;
        return BinaryIo.isEqual(this.leftOperand, tmp.leftOperand);
    }

    @Override
    public ScaledItem getFormula() {
        // built lazily on first request and cached
        if (null == this.cachedFormula) {
            // A blank target name leaves the cache null, so the lookup is tried again on every
            // later call and null is returned each time.
            TextString name = this.context.footnotes.getTargetById(this.leftOperand);
            if (!BinaryIo.isBlank(name)) {
                this.cachedFormula = new ScaledItem();
                RangeSerializer sz = new RangeSerializer(this.context, null);
                DocumentConverterUtil.setImageFromRelation(this.cachedFormula, name, this.context, sz);
                // The serializer is released right after filling the item; only the item is kept.
                sz.release();
                sz = null;
                this.cachedFormula.setText(null == this.rightOperand ? null : (TextString) this.rightOperand.retain());
            }
        }
        // Callers get a retained reference and owe one release; the cache keeps its own reference.
        return this.cachedFormula == null ? null : (ScaledItem) this.cachedFormula.retain();
    }

    @Override
    public void onDealloc() {
        if (this.leftOperand != null) {
            this.leftOperand.release();
            this.leftOperand = null;
        }
        if (this.rightOperand != null) {
            this.rightOperand.release();
            this.rightOperand = null;
        }
        if (this.cachedFormula != null) {
            this.cachedFormula.release();
            this.cachedFormula = null;
        }
    }

    public DocumentEditor context;
    public TextString leftOperand;
    public TextString rightOperand;
    public ScaledItem cachedFormula;
};
