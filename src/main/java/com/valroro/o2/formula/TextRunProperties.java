/*
 * Format rule pairing an optional agent record with a text label. They are serialized as a
 * length-prefixed agent followed by the label when the property record has flag 512. apply reads
 * this layout, applyTo writes it, measure predicts its size, and onAttach copies another rule's
 * agent and label.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Format rule holding an optional agent record and a text label.
 */
class TextRunProperties extends FormatRule {

    public TextRunProperties() {
        super();
    }

    /** Returns the length written by {@link #applyTo}. */
    public int measure(FormatChar key, PropertyRecord2 cfg) {
        // The base 4 covers the agent length that applyTo writes even when there is no agent.
        int size = 4;
        if (getAgent() != null) {
            size += getAgent().length(key);
        }
        if (cfg.hasFlag(512)) {
            // The label's size depends on the same key threshold of 1536 that apply and applyTo
            // use to choose wide text.
            size += ShapeConverter.optionalRecordLength(key.getValue() >= 1536, getLabel(), false);
        }
        return size;
    }

    public ChildRecord getAgent() {
        return agent;
    }

    public void setLabel(TextString label) {
        // The old label is released before the new one is stored.
        if (this.label != null) {
            this.label.release();
            this.label = null;
        }
        this.label = BinaryIo.toOperand(label, true, FormatConstants.TriState._invalid_bool);
    }

    public void setAgent(ChildRecord agent) {
        this.agent = agent;
    }

    @Override
    public void onAttach(FormatRule source) {
        super.onAttach(source);
        TextRunProperties other = (TextRunProperties) source;
        clearAgent();
        ChildRecord prop = other.getAgent();
        if (prop != null) {
            // A deep copy keeps the two rules from sharing one agent record.
            setAgent((ChildRecord) prop.deepCopy());
        }
        setLabel(other.getLabel());
    }

    public boolean apply(FormatChar key, LittleEndianReader dr, PropertyRecord2 rec) {
        boolean rc = true;
        // extract agent
        clearAgent();
        // A positive size leads to parsing an agent of that size; zero or less leaves the agent
        // cleared.
        int size = BinaryIo.cursorPosition(dr);
        if (size > 0) {
            setAgent(new ChildRecord());
            rc = getAgent().parseBytes(key, dr, size);
        }
        // extract label
        if (!rc || !rec.hasFlag(512)) {
            ;
        } else {
            // Reached only after a successful agent parse with flag 512 set; applyTo writes the
            // label under the same condition.
            boolean wide = (key.getValue() >= 1536);
            TextString str = ShapeConverter.readCharString(wide, dr);
            setLabel(str);
            if (str != null) {
                str.release();
            }
        }
        return rc;
    }

    /**
     * Without an agent, a length of 0 is written and nothing else; otherwise the agent's length
     * for this key is written, then its bytes.
     */
    public boolean applyTo(FormatChar key, PaddingWriter dw, PropertyRecord2 rec) {
        // write agent length and agent
        boolean rc = getAgent() == null ? BinaryIo.writeSize(dw, 0)
                : BinaryIo.writeSize(dw, getAgent().length(key)) && getAgent().writeBytes(key, dw);
        if (!rc || !rec.hasFlag(512)) {
            ;
        } else {
            boolean wide = (key.getValue() >= 1536);
            rc = ShapeConverter.matchesCharCounted(wide, getLabel(), false, dw);
        }
        return rc;
    }

    public void clearAgent() {
        agent = null;
    }

    public TextString getLabel() {
        return label;
    }

    @Override
    public FormatRule newInstance() {
        return new TextRunProperties();
    }

    @Override
    public void onDealloc() {
        clearAgent();
        if (label != null) {
            label.release();
            label = null;
        }
    }

    protected ChildRecord agent = null;
    /**
     * Starts as an empty string rather than null.
     */
    protected TextString label = new TextString("");

}
