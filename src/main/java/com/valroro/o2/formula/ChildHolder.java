package com.valroro.o2.formula;

import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Container format rule for child format nodes.
 * Delegates its work to a {@link TextSettings} instance.
 *
 * @see FormatRule
 */
class ChildHolder extends FormatRule {

    /**
     * Starts as character 0.
     */
    public char padChar = 0;

    /** Child format nodes. */
    protected TextSettings children = new TextSettings();

    /** Creates a new {@link ChildHolder} with null pad character. */
    public ChildHolder() {
    }

    /**
     * Returns the byte length of the children.
     *
     * @param ctx Format context
     * @return Length in bytes of the children
     */
    @Override
    public int length(FormatChar ctx) {
        // Size comes entirely from the children; the rule adds no bytes of its own.
        return getChildren().length(ctx);
    }

    /**
     * Returns the children list.
     */
    public TextSettings getChildren() {
        return this.children;
    }

    /**
     * Checks if the children accept modifications to the given range.
     *
     * @param range Character range to validate
     * @return {@code true} if the range is inactive or the children accept
     */
    @Override
    public boolean accepts(CharRange range) {
        // An inactive range is accepted without asking the children.
        if (!range.isActive()) {
            return true;
        }
        return getChildren().accepts(range);
    }

    /**
     * Parses child format rules by reading data from the reader.
     *
     * @param ctx Format context
     * @param reader Byte-level reader
     * @param size Size hint, unused
     * @return the result of reading the children
     */
    @Override
    public boolean parseBytes(FormatChar ctx, LittleEndianReader reader, int size) {
        // The size hint is ignored; the children decide how much they read.
        return getChildren().readFrom(ctx, reader);
    }

    /**
     * Serializes child format rules by writing data to the writer.
     *
     * @param ctx Format context
     * @param writer Byte-level writer
     * @return the result of writing the children
     */
    @Override
    public boolean writeBytes(FormatChar ctx, PaddingWriter writer) {
        return getChildren().writeBytes(ctx, writer);
    }

    /**
     * Clears the children list by setting it to null.
     */
    public void clearChildren() {
        // After this the children are null, so length, accepts, parseBytes and writeBytes throw
        // NullPointerException until it is set again.
        children = null;
    }

    /**
     * Drops the children list.
     */
    @Override
    public void onDealloc() {
        clearChildren();
    }

}
