/*
 * Holder whose child record is chosen from the header's record type: 61447 gives a BlipRecord,
 * 61464 through 61719 give a ShapeProperties2, and any other type leaves no child.
 */
package com.valroro.o2.formula;

class OfficeArtRecordHolder extends WrapperRecord3 {
    public OfficeArtRecordHolder() {
    }

    // Creates the child record matching the header's record type.
    @Override
    public void beforeRead() {
        OfficeArtRecord newChild = null;
        if (this.header.recordType == 61447) {
            newChild = new BlipRecord(ShapeTypes.BlipType.msoblipUNKNOWN);
        } else if (this.header.recordType >= 61464 && this.header.recordType <= 61719) {
            newChild = new ShapeProperties2();
        }
        // Any earlier child is released before the new one takes its place.
        if (this.child != null) {
            this.child.release();
            this.child = null;
        }
        this.child = newChild;
        if (this.child != null) {
            // Setting the parent lets the child's setInstance reach this holder.
            this.child.parent = this;
        }
    }
}
