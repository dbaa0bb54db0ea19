/*
 * Adds no behavior to CStringAtom beyond passing 0 for both constructor values. SoundContainer
 * reads it first in each sound.
 */
package com.valroro.o2.formula;

class SoundNameAtom extends CStringAtom
{
    public SoundNameAtom() {
        super((byte)0, '\0');
    }
}
