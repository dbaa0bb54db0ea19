/*
 * Combines a ShortBlock followed by a SymbolBlock in one byte buffer starting at index 0; read
 * shares one offset between the two blocks, and write passes the index one block returns to the
 * next.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

class ShortSymbolBlock extends RefCounted {

    //--------------- public methods ---------------

    public ShortSymbolBlock() {
        this.short_ = new ShortBlock();
        this.symbol = new SymbolBlock();
    }

    public char size() {
        // The sum of both blocks' sizes, which is the number of bytes write needs in buf.
        char sz = 0;
        sz += this.short_.size(); // ShortBlock
        sz += this.symbol.size(); // SymbolBlock
        return sz;
    }

    public boolean write(byte[] buf) {
        int i = 0;
        i = this.short_.write(buf, i);
        i = this.symbol.write(buf, i);
        // Always returns true; the final index from SymbolBlock.write is not checked.
        return true;
    }

    public boolean read(byte[] buf, int count) {
        IntHolder offset = new IntHolder(0);
        if (this.short_.read(buf, offset, count)
            && this.symbol.read(buf, offset, count - offset.getValue())) {
            return true;
        }
        return false;
    }

    //--------------- RefCounted methods ---------------

    // Releases the owned references.
    @Override
    public void onDealloc() {
        if (this.short_ != null) {
            this.short_.release();
            this.short_ = null;
        }
        if (this.symbol != null) {
            this.symbol.release();
            this.symbol = null;
        }
    }

    //--------------- public fields declarations ---------------

    public ShortBlock short_ = null;
    public SymbolBlock symbol = null;

}
