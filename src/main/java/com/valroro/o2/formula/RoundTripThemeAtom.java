/*
 * A byte-string record tagged with the round-trip theme record type, holding nothing else.
 */
package com.valroro.o2.formula;

class RoundTripThemeAtom extends ByteStringRecord {

    public RoundTripThemeAtom() {
        super((byte) 0, '\0', ((char) (TextEnums.RecordType
            .RT_RoundTripTheme12Atom.getValue())));
    }

    @Override
    public void onDealloc() {}
}
