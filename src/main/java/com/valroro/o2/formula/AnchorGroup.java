/*
 * Holds three reference-counted vectors. In onDealloc, each vector is passed to BinaryIo.clearAll,
 * then released if present, and its field is nulled. Nulling the fields means a repeated call
 * releases nothing twice.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

public class AnchorGroup extends RefCounted
{
    protected ObjectVector first = null;
    protected ObjectVector second = null;
    protected ObjectVector third = null;

    /**
     * The vectors are stored as given, with no retain, so the later release in onDealloc balances
     * a reference the caller hands over.
     */
    public AnchorGroup(final ObjectVector first, final ObjectVector second, final ObjectVector third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.first);
        if (this.first != null) {
            this.first.release();
            this.first = null;
        }
        BinaryIo.clearAll(this.second);
        if (this.second != null) {
            this.second.release();
            this.second = null;
        }
        BinaryIo.clearAll(this.third);
        if (this.third != null) {
            this.third.release();
            this.third = null;
        }
    }
}
