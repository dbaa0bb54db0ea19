/*
 * A string record that CommentContainer creates for a string header with instance 0.
 */
package com.valroro.o2.formula;

class CommentPrefixAtom extends CStringAtom {
    public CommentPrefixAtom(){
        super((byte)0, (char)0);
    }
}
