/*
 * Keeps per-group state in a parent chain: the child constructor copies the parent's enabled flag,
 * text, text flag and header/footer flag, so later changes on either side do not reach the other.
 * setText is what marks a state as holding text.
 */
package com.valroro.o2.e.layout;

class SectionState {
    public final SectionState parent;
    private boolean enabled;
    private boolean hasText;
    private String text;
    private boolean headerFooter;

    public SectionState() {
        this.parent = null;
    }

    public SectionState(SectionState parent) {
        this.parent = parent;
        this.enabled = parent.isEnabled();
        this.hasText = parent.hasTextFlag();
        this.text = parent.getText();
        this.headerFooter = parent.headerFooter;
    }

    public void setText(String text) {
        this.text = text;
        this.hasText = true;
        // Recomputed on every setText: true only for the eight header and footer keywords, so any
        // other text clears it.
        this.headerFooter = textEquals("header") || textEquals("headerf") || textEquals("headerl") ||
                textEquals("headerr") || textEquals("footer") || textEquals("footerf") || textEquals("footerl") || textEquals("footerr");
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasTextFlag() {
        return hasText;
    }

    public boolean textEquals(String other) {
        return other.equals(text);
    }

    public boolean isEmpty() {
        return !hasText;
    }

    public boolean isHeaderFooter() {
        return headerFooter;
    }

    public String getText() {
        return text;
    }
}
