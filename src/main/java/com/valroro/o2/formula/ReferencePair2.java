/*
 * Holds two reference-counted TextString values, primary and secondary, for a drawing object; both
 * start null and are released on deallocation.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class ReferencePair2 extends DrawObject {

    public void setPrimaryRef(TextString value) {
        // The identity check makes passing the current value a no-op instead of releasing the
        // string and then retaining that same object again; otherwise the old string is released,
        // the new one retained, and null clears the field.
        if (value != this.primaryRef) {
            TextString oldValue = this.primaryRef;
            if (oldValue != null) {
                oldValue.release();
                this.primaryRef = null;
            }
            this.primaryRef = (TextString) (value != null ? value.retain() : null);
        }
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public void onDealloc() {
        // Releases whatever the two setters retained and leaves both fields null.
        if (this.primaryRef != null) {
            this.primaryRef.release();
            this.primaryRef = null;
        }
        if (this.secondaryRef != null) {
            this.secondaryRef.release();
            this.secondaryRef = null;
        }
    }

    @Override
    public boolean readFrom(LittleEndianReader in, DocumentState state) {
        return true;
    }

    @Override
    public boolean writeTo(PaddingWriter out, DocumentState state) {
        return true;
    }

    public ReferencePair2(RefCounted parent) {
        super(parent);
        this.primaryRef = null;
        this.secondaryRef = null;
    }

    public void setSecondaryRef(TextString value) {
        // Same identity check and release-then-retain order as setPrimaryRef.
        if (value != this.secondaryRef) {
            TextString oldValue = this.secondaryRef;
            if (oldValue != null) {
                oldValue.release();
                this.secondaryRef = null;
            }
            this.secondaryRef = (TextString) (value != null ? value.retain() : null);
        }
    }

    public TextString primaryRef;
    public TextString secondaryRef;
}
