/*
 * Key holding a symbol character and an integer code. matchesKey compares only the code, so keys
 * with different symbols but equal codes match.
 */
package com.valroro.o2.formula;

class CharIntKey extends KeyBase {
    public CharIntKey(char symbol, int code) {
        this.symbol = '\0';
        this.code = 0;
        this.symbol = symbol;
        this.code = code;
    }

    @Override
    public boolean matchesKey(KeyBase entry) {
        // The cast expects the other entry to be a CharIntKey too.
        CharIntKey o5cmp = (CharIntKey) entry;
        return this.code == o5cmp.code;
    }

    public char getSymbol() {
        return this.symbol;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public void onDealloc() {
    }

    public char symbol;
    public int code;
};
