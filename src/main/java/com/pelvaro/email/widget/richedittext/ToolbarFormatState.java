package com.pelvaro.email.widget.richedittext;

/**
 * The formatting the rich text toolbar holds back while the caret sits in the text with nothing
 * selected (active): the chosen font size and colours are applied to the next text typed at the
 * pending position; -1 when nothing waits. 0 means "not chosen" for size and colours.
 */
public class ToolbarFormatState {

    private boolean active;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private int fontSize;
    private int foreground;
    private int background;
    private int pendingPosition = -1;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getForeground() {
        return foreground;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getPendingPosition() {
        return pendingPosition;
    }

    public void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }
}
