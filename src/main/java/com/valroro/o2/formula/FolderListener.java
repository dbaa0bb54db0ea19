/*
 * A record type whose constructor only passes the fixed values byte 0 and char 9 to its parent.
 */
package com.valroro.o2.formula;

class FolderListener
        extends SizedCharRecord {

    public FolderListener() {
        super((byte) 0, (char) 9);
    }
}
