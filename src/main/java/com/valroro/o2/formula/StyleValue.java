package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/** A font as a .doc file's font table knows it: its index there (DocumentText.resolveStyle). */
public class StyleValue extends RefCounted {
    public int code = 0;

    public StyleValue(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
