/*
 * Parses a ShortPairBlock followed directly by a SymbolBlock from one byte buffer, starting at
 * index 0; both parsers share one IntHolder offset, so the second begins where the first stopped.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

class CompositeBlock extends RefCounted {

    //--------------- public methods ---------------

    public CompositeBlock() {
        this.pairs = new ShortPairBlock();
        this.symbols = new SymbolBlock();
    }

    // Reads both blocks from a byte buffer.
    public boolean read(byte[] buf, int count) {
        IntHolder offset = new IntHolder(0);
        // symbols gets only the bytes pairs left unread: a 9-byte pair block in a 20-byte buffer
        // leaves 11.
        return pairs.read(buf, offset, count)
            && symbols.read(buf, offset, count - offset.getValue());
    }

    //--------------- RefCounted methods ---------------

    // Releases the owned references.
    @Override
    public void onDealloc() {
        if (this.pairs != null) {
            this.pairs.release();
            this.pairs = null;
        }
        if (this.symbols != null) {
            this.symbols.release();
            this.symbols = null;
        }
    }

    //--------------- public fields declarations ---------------

    public ShortPairBlock pairs = null;
    public SymbolBlock symbols = null;

}
