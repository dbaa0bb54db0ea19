package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;

/**
 * State shared by the records of one binary presentation stream while it is read or written: the
 * id source (from IdCounter), the text atoms of the text block being read, the text master style
 * whose levels are being read, the top-level records read so far and the placeholder ids handed out.
 */
public class ParseContext extends IdCounter {
    public TextHeaderAtom textHeaderAtom = null;
    public TextCharsAtom textCharsAtom = null;
    public ByteStringRecord textBytesAtom = null;
    public RepeatNode current = null;
    public ObjectVector records = null;
    public int placeholderCount = 0;

    public ParseContext() {
        super();
        records = new ObjectVector();
    }

    /**
     * Records an id read from the stream, so the ids handed out afterwards never repeat it.
     */
    public void registerId(int id) {
        setValue(id);
    }

    /**
     * The next placeholder id of the slide being written, counting from 1.
     */
    public int nextPlaceholderId() {
        return ++placeholderCount;
    }

    @Override
    public void onDealloc() {
        if (records != null) {
            records.release();
            records = null;
        }
    }
}
