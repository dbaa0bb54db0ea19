/*
 * Key pairing an inherited primary id with a secondary id; equality and hashing compare only the
 * primary id.
 */
package com.pelvaro.exchange;

public class CompositeKey extends IrmTemplateParser{
    public final long secondaryId;
    public CompositeKey(long primaryId, long secondaryId) {
        super(primaryId);
        this.secondaryId = secondaryId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CompositeKey)) {
            return false;
        }
        return ((CompositeKey)obj).id == this.id;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of the id.
        return (int)id;
    }
}
