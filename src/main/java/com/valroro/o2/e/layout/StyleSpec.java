/*
 * Pairs a keyword looked up by name with an int: the explicit argument, the keyword's default, or
 * 0 when the name is unknown. isBold reports the keyword's destination flag, false for unknown
 * names.
 */
package com.valroro.o2.e.layout;

class StyleSpec {
    public final RtfKeyword style;
    public final int kind;

    StyleSpec(String keyword) {
        style = RtfKeyword.keywords.get(keyword);
        kind = style == null ? 0 : style.defaultValue;
    }

    StyleSpec(String keyword, int arg) {
        style = RtfKeyword.keywords.get(keyword);
        kind = arg;
    }

    boolean isBold() {
        return style != null && style.isDestination;
    }

    boolean isSingle() {
        return kind == 1;
    }
}
