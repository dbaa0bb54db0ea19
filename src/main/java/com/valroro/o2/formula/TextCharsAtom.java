/*
 * A ByteStringRecord tagged RT_TextCharsAtom, with all of its reading and writing inherited.
 */
package com.valroro.o2.formula;

class TextCharsAtom extends ByteStringRecord {

    public TextCharsAtom() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_TextCharsAtom.getValue());
    }

    @Override
    public void onDealloc() {
    }
}
