/*
 * A string record that CommentContainer creates for a string header with instance 2.
 */
package com.valroro.o2.formula;

class CommentSuffixAtom extends CStringAtom {
    public CommentSuffixAtom(){
        super((byte)0, (char)2);
    }
}
