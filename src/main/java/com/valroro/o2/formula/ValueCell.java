package com.valroro.o2.formula;

import com.valroro.o2.xml.DateGrammarStub;

class ValueCell extends DateGrammarStub
{
    public CellGrid _owner;
    public CellFormat6 _value;
    public boolean _changed;
    public boolean _read_only;
    
    public ValueCell(final CellGrid owner, final CellFormat6 value, final boolean read_only) {
        this._owner = null;
        this._value = null;
        this._changed = false;
        this._read_only = false;
        this._owner = owner;
        this._value = (CellFormat6)((value != null) ? value.retain() : null);
        this._changed = false;
        this._read_only = read_only;
    }
    
    public CellFormat6 getValue() {
        return this._value;
    }
    
    public void setValue(final CellFormat6 value) {
        if (value != this._value) {
            if (this._value != null) {
                this._value.release();
                this._value = null;
            }
            this._value = (CellFormat6)((value != null) ? value.retain() : null);
        }
    }
    
    public boolean isReadOnly() {
        return this._read_only;
    }
    
    @Override
    public void dispose() {
        if (this._value != null) {
            this._value.release();
            this._value = null;
        }
    }
}
