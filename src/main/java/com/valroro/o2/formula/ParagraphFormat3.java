/*
 * Value bundle of paragraph layout settings: horizontal and vertical alignment, indent,
 * keep-with-next, spacing and reading order. The no-argument constructor sets defaults, the
 * six-argument one takes each setting, and the copy constructor duplicates another instance
 * including its base part. sameAs compares the six settings.
 */
package com.valroro.o2.formula;

/* Bundles the alignment properties of a paragraph together. */
public class ParagraphFormat3 extends IndexedStyle {

    /** Constructs a default {@code ParagraphFormat3}. */
    public ParagraphFormat3() {
        super();
        // Defaults are general horizontal alignment, bottom vertical alignment, zero indent and
        // spacing, keep-with-next off, and context-dependent reading order.
        this.alignment = FormulaConstants.HorizontalAlignment._cf_ha_general;
        this.verticalAlignment = FormulaConstants.VerticalAlignment._cf_va_bottom;
        this.indent = 0;
        this.keepNext = false;
        this.spacing = 0;
        this.rule = FormulaConstants.ReadingOrder._cf_ro_context_dependent;
    }

    /** Constructs a {@code ParagraphFormat3} from constituent members. */
    public ParagraphFormat3(FormulaConstants.HorizontalAlignment ha, FormulaConstants.VerticalAlignment va, int i, boolean lock, int s, FormulaConstants.ReadingOrder ro) {
        super();
        // Arguments are stored as given, with no range or null checks.
        this.alignment = ha;
        this.verticalAlignment = va;
        this.indent = i;
        this.keepNext = lock;
        this.spacing = s;
        this.rule = ro;
    }

    public ParagraphFormat3(ParagraphFormat3 other) {
        // super(other) hands the base part to IndexedStyle's copy constructor before the six
        // fields are copied.
        super(other);
        this.alignment = other.alignment;
        this.verticalAlignment = other.verticalAlignment;
        this.indent = other.indent;
        this.keepNext = other.keepNext;
        this.spacing = other.spacing;
        this.rule = other.rule;
    }

    public int getSpacing() {
        return spacing;
    }

    public boolean sameAs(ParagraphFormat3 other) {
        // Compares only the six fields declared here and nothing from IndexedStyle. Enums compare
        // by identity, and a null other throws NullPointerException.
        return alignment == other.alignment && verticalAlignment == other.verticalAlignment && indent == other.indent && keepNext == other.keepNext && spacing == other.spacing && rule == other.rule;
    }

    /* Returns the horizontal alignment. */
    public FormulaConstants.HorizontalAlignment getAlignment() {
        return alignment;
    }

    /* Returns the vertical alignment. */
    public FormulaConstants.VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    /** Returns the indent count. */
    public int getIndent() {
        return indent;
    }

    /** Returns whether keep-with-next is set. */
    public boolean isKeepNext() {
        return keepNext;
    }

    /** Returns the reading order. */
    public FormulaConstants.ReadingOrder getRule() {
        return rule;
    }

    @Override
    public void onDealloc() {
    }

    protected FormulaConstants.HorizontalAlignment alignment;
    protected FormulaConstants.VerticalAlignment verticalAlignment;
    protected int indent;
    protected boolean keepNext;
    protected int spacing;
    protected FormulaConstants.ReadingOrder rule;

}
