package com.valroro.o2.formula;

/**
 * The style text property atom of the ___PPT9 extension: its runs are kept as the bytes read and
 * written back unchanged.
 */
class StyleTextProp9Container extends ByteStringRecord {
    public StyleTextProp9Container() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_StyleTextProp9Atom.getValue());
    }
}
