/*
 * Parses and writes a sound collection container: one SoundCollectionAtom followed by
 * SoundContainer records until the header's body length is used up. Writing emits the atom and
 * then each sound in list order. onDealloc releases the atom, clears the sound list and releases
 * the list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class SoundCollectionContainer extends RepeatNode
{
    public SoundCollectionAtom atom;
    public ObjectVector sounds;
    
    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        // atom must be non-null here. It is created in the constructor and cleared only by
        // onDealloc.
        boolean b = this.atom.writeFullRecord(writer, context);
        for (int countOf = BinaryIo.countOf((ObjectList)this.sounds), i = 0; i < countOf; ++i) {
            b = (b && ((SoundContainer)BinaryIo.itemAt2(this.sounds, i)).writeFullRecord(writer, context));
        }
        return b;
    }
    
    public SoundCollectionContainer() {
        super((byte)1, (char)0, (char)TextEnums.RecordType.RT_SoundCollection.getValue());
        this.atom = new SoundCollectionAtom();
        this.sounds = BinaryIo.createCleared();
    }
    
    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        final int position = reader.position();
        boolean matchesEntry;
        // A failed atom read stops at once and leaves the sound list empty.
        if (!this.atom.matchesEntry(reader, context)) {
            return false;
        }
        matchesEntry = true;
        // The loop stops once head.length bytes past the body start are used or a sound fails.
        // Each sound is listed before it is read, so a partly read one is still released later.
        while (matchesEntry && reader.position() - position < this.head.length) {
            final SoundContainer soundContainer2 = new SoundContainer();
            BinaryIo.insertItem(this.sounds, soundContainer2, false);
            matchesEntry = (matchesEntry && soundContainer2.matchesEntry(reader, context));
        }
        return matchesEntry;
    }
    
    @Override
    public void onDealloc() {
        if (this.atom != null) {
            this.atom.release();
            this.atom = null;
        }
        BinaryIo.clearAll(this.sounds);
        if (this.sounds != null) {
            this.sounds.release();
            this.sounds = null;
        }
    }
}
