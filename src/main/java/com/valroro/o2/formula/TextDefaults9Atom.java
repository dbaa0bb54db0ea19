/*
 * The body of an RT_TextDefaults9Atom record is a TextDefaults9ParaRecord followed directly by a
 * TextBulletProps, read and written in that order with the same ParseContext. getDepth sums the
 * base value and the sizes of both parts.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextDefaults9Atom extends RepeatNode {

    public TextDefaults9Atom() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_TextDefaults9Atom.getValue());
        defaults9Para = new TextDefaults9ParaRecord();
        defaults9Char = new TextBulletProps();
    }

    @Override
    public int getDepth() {
        int size = super.getDepth();
        size += defaults9Para.recordSize();
        size += defaults9Char.size();
        return size;
    }

    /**
     * The IdCounter must be a ParseContext for both casts.
     */
    @Override
    public boolean readRecordBody(ByteArrayReader r, IdCounter ctx) {
        boolean ok = true;
        if (defaults9Para.readRecord(r, (ParseContext) ctx)) {
            ok = true;
        } else {
            ok = false;
        }
        // ok is tested first, so the bullet part is read only if the paragraph part succeeded.
        // After a failure, defaults9Char stays as it was constructed.
        if (ok && defaults9Char.read(r, (ParseContext) ctx)) {
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter w, IdCounter ctx) {
        boolean ok = true;
        if (defaults9Para.writeRecord(w, (ParseContext) ctx)) {
            ok = true;
        } else {
            ok = false;
        }
        // The same rule applies on write: after a paragraph failure the bullet part is not
        // written.
        if (ok && defaults9Char.write(w, (ParseContext) ctx)) {
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }

    @Override
    public void onDealloc() {
        if (defaults9Para != null) {
            defaults9Para.release();
            defaults9Para = null;
        }
        if (defaults9Char != null) {
            defaults9Char.release();
            defaults9Char = null;
        }
    }

    public TextDefaults9ParaRecord defaults9Para = null;
    public TextBulletProps defaults9Char = null;
}
