package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;

/**
 * Text body container shape node.
 * Extends {@link OutlinedShape} with an embedded {@link Paragraph}
 * for storing structured text content.
 *
 * @see OutlinedShape
 * @see Paragraph
 * @see TextBody6
 */
class TextBody3 extends OutlinedShape {

    /** Embedded paragraph for text content. */
    public Paragraph textBody = null;

    /** Creates a new {@link TextBody3} with {@code null} text body. */
    public TextBody3() {
        textBody = null;
    }

    /**
     * Computes total byte size including text body data.
     * Adds one byte for the boolean null-flag before the paragraph data.
     *
     * @param ctx Document state for sizing
     * @return Total serialized size in bytes
     */
    @Override
    public int getSerializedSize(DocumentState ctx) {
        // One extra byte holds the flag that says whether a body follows.
        int size = super.getSerializedSize(ctx) + 1;
        if (textBody != null) {
            size += textBody.getSerializedSize(ctx);
        }
        return size;
    }

    /**
     * Appends a character to the text body.
     * Creates the text body if it does not exist.
     * If no run exists, inserts a new run first.
     *
     * @param ch Character to append
     */
    public void appendChar(char ch) {
        Paragraph body = getOrCreateBody(true);
        int runCount = body.childCount();
        TextRun run;
        if (runCount == 0) {
            // An empty body gets a first run so there is always a run to append to.
            run = body.insertTextRun(0);
        } else {
            // Characters go to the last run.
            run = (TextRun) body.getChildAtIndex(runCount - 1);
        }
        ((TextBody6) run).appendChar(ch);
    }

    /**
     * Sets the text body content from another text string.
     * Replaces any existing text body data.
     *
     * @param text Source text string
     */
    public void setText(TextString text) {
        if (this.textBody != null) {
            this.textBody.release();
            this.textBody = null;
        }
        // Any old body is released and replaced with one new run holding the text.
        this.textBody = new Paragraph(true);
        this.textBody.setParent(this);
        TextBody6 run = (TextBody6) this.textBody.insertTextRun(0);
        run.setText(text);
    }

    /**
     * Copies text body properties to another node.
     * Replaces existing data with deep copies from this node.
     *
     * @param target Destination node to copy to
     * @param ctx Flags controlling copy behavior
     */
    @Override
    public void copyTo(ScoreItem target, CopyableFlags ctx) {
        super.copyTo(target, ctx);
        TextBody3 destNode = (TextBody3) target;
        // The target's old body is released before being replaced, so it is not leaked.
        if (destNode.textBody != null) {
            destNode.textBody.release();
            destNode.textBody = null;
        }
        // The body is duplicated rather than shared, so each node releases its own.
        destNode.textBody = (this.textBody != null)
            ? (Paragraph) this.textBody.copyNode((CopyableFlags) null)
            : null;
    }

    /**
     * Deserializes text body data.
     * Calls super then reads null-flag and optionally the text body.
     *
     * @param data Binary data buffer containing serialized fields
     * @param offset Byte offset to start reading from
     * @param ctx Document state for deserialization
     */
    @Override
    public void deserialize(byte[] data, IntHolder offset, DocumentState ctx) {
        // Order matches serialize: base fields, then the flag byte, then the optional body.
        super.deserialize(data, offset, ctx);

        // Read null-flag: existence boolean
        boolean hasBody = data[offset.getValue()] != 0;
        if (offset != null) {
            offset.setValue(offset.getValue() + 1);
        }

        if (hasBody) {
            // The deserialized body is not given an owner here, unlike bodies from setText and
            // getOrCreateBody.
            this.textBody = new Paragraph(true);
            this.textBody.deserialize(data, offset, ctx);
        }
    }

    /**
     * Serializes text body data.
     * Calls super then writes a null-flag followed by the paragraph
     * when it exists.
     *
     * @param data Binary data buffer to write into
     * @param offset Byte offset to start writing at
     * @param ctx Document state for serialization
     */
    @Override
    public void serialize(byte[] data, IntHolder offset, DocumentState ctx) {
        super.serialize(data, offset, ctx);

        // Write null-flag
        boolean exists = this.textBody != null;
        data[offset.getValue()] = (byte) (exists ? 1 : 0);
        if (offset != null) {
            offset.setValue(offset.getValue() + 1);
        }

        if (exists) {
            this.textBody.serialize(data, offset, ctx);
        }
    }

    /**
     * Returns the text body paragraph, optionally creating it if null.
     *
     * @param create Whether to create the body if it does not exist
     * @return The text body paragraph, or {@code null} if absent and
     *         not created
     */
    public Paragraph getOrCreateBody(boolean create) {
        if (create && this.textBody == null) {
            this.textBody = new Paragraph(true);
            this.textBody.setParent(this);
        }
        return this.textBody;
    }

    /** Releases the text body. */
    @Override
    public void onDealloc() {
        if (textBody != null) {
            textBody.release();
            textBody = null;
        }
    }

}
