package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/** The font a run takes (DocumentText.setFontProperties): a held reference to it by face name. */
public class StyleHolder extends RefCounted {
    public StyleRef ref = null;

    public StyleHolder(TextString fontName) {
        ref = new StyleRef(fontName);
    }

    public StyleRef getRef() {
        return ref;
    }

    @Override
    public void onDealloc() {
        if (ref != null) {
            ref.release();
            ref = null;
        }
    }
}
