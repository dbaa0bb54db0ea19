package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * A font named by its face name, with the entry it resolves to in a document's font table (null
 * until DocumentText.resolveStyle looks it up). Both are held.
 */
public class StyleRef extends RefCounted {
    public TextString name = null;
    public StyleValue value = null;

    public StyleRef(TextString name) {
        this.name = name != null ? (TextString) name.retain() : null;
    }

    public TextString getName() {
        return name;
    }

    public RefCounted getValue() {
        return value;
    }

    public void setValue(StyleValue value) {
        if (this.value != null) {
            this.value.release();
        }
        this.value = value != null ? (StyleValue) value.retain() : null;
    }

    @Override
    public void onDealloc() {
        setValue(null);
        if (name != null) {
            name.release();
            name = null;
        }
    }
}
