/*
 * Reference-counted state that defers evaluation. ensureEvaluated calls evaluate at most once
 * until setSource marks the state unevaluated again, and isEnabled reads the value text after
 * that. Here evaluate does nothing, so value stays null unless something else sets it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

/**
 * The LazyFieldState class
 */
class LazyFieldState extends RefCounted {
    public StyleSheetBuilder source;

    public TextString text;

    public TextString value;

    public TextString result;

    public XmlElement format;

    public boolean evaluated;

    /**
     * Constructor for LazyFieldState.
     * 
     */
    public LazyFieldState() {

        // setSource clears the flag, so it is set again here; a state built this way never runs
        // evaluate through ensureEvaluated.
        setSource(null);
        evaluated = true;
    }

    /**
     * Constructor for LazyFieldState.
     * 
     *
     * @param newSource the source to assign
     */
    public LazyFieldState(StyleSheetBuilder newSource) {

        setSource(newSource);
    }

    /**
     * Replaces the source and clears text, value, result and format, then marks the state
     * unevaluated so the next ensureEvaluated runs evaluate.
     */
    public void setSource(StyleSheetBuilder newSource) {
        source = newSource;
        text = null;
        value = null;
        result = null;
        format = null;
        evaluated = false;
    }

    /**
     * Releases text, value and result; source and format are not released here.
     */
    @Override
    public void onDealloc() {
        if (text != null) {
            text.release();
            text = null;
        }

        if (value != null) {
            value.release();
            value = null;
        }

        if (result != null) {
            result.release();
            result = null;
        }
    }

    public void ensureEvaluated() {
        if (!(evaluated)) {
            evaluate();
            evaluated = true;
        }
    }

    public void evaluate() {
        /* Default implementation does nothing. */
    }

    /**
     * True only when value matches the text "1"; evaluation is forced first.
     */
    public boolean isEnabled() {
        ensureEvaluated();
        return BinaryIo.matchesText(value, "1");
    }
}
