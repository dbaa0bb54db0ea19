/*
 * Wraps a reference-counted DateFormat2 value together with an owner grid and a read-only flag.
 * The cell retains any value it holds and releases it when the value is replaced or the cell is
 * deallocated, so each held value carries one reference owned by this cell.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.DateGrammarStub;

class ValueCell extends DateGrammarStub
{
    public CellGrid owner;
    public DateFormat2 _value;
    public boolean changed;
    public boolean _read_only;
    
    public ValueCell(final CellGrid owner, final DateFormat2 value, final boolean read_only) {
        this.owner = null;
        this._value = null;
        this.changed = false;
        this._read_only = false;
        this.owner = owner;
        // The caller keeps its own reference, and this cell takes a separate one.
        this._value = (DateFormat2)((value != null) ? value.retain() : null);
        this.changed = false;
        this._read_only = read_only;
    }
    
    public DateFormat2 getValue() {
        return this._value;
    }
    
    public void setValue(final DateFormat2 value) {
        // Setting the same object again does nothing. Releasing it first could drop its last
        // reference before the retain.
        if (value != this._value) {
            if (this._value != null) {
                this._value.release();
                this._value = null;
            }
            // Passing null releases the old value and leaves the cell empty.
            this._value = (DateFormat2)((value != null) ? value.retain() : null);
        }
    }
    
    public boolean isReadOnly() {
        return this._read_only;
    }
    
    @Override
    public void onDealloc() {
        if (this._value != null) {
            this._value.release();
            this._value = null;
        }
    }
}
