/*
 * Pairs bullet paragraph properties with a TextDefaults9ParaRecord as one level of
 * TextMasterStyle9Atom. Size, reading and writing all handle the two parts in the same order:
 * paragraph properties first, then the record.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextStyleLevelPair extends RefCounted {

    public TextBulletProps paragraphProps;
    public TextDefaults9ParaRecord characterProps;

    public TextStyleLevelPair() {
        this.paragraphProps = new TextBulletProps();
        this.characterProps = new TextDefaults9ParaRecord();
    }

    public int getSize() {
        return 0 + this.paragraphProps.size()
                + this.characterProps.recordSize();
    }

    public boolean readFrom(ByteArrayReader stream, ParseContext context) {
        boolean bResult = true;
        bResult = this.paragraphProps.read(stream, context);
        // The && skips the record once the paragraph read fails, and the method then returns
        // false.
        bResult = bResult && this.characterProps.readRecord(stream, context);
        return bResult;
    }

    public boolean writeTo(DataBlockWriter stream, ParseContext context) {
        boolean bResult = true;
        // Writes in the same order readFrom reads, so a written level can be read back.
        bResult = this.paragraphProps.write(stream, context);
        bResult = bResult && this.characterProps.writeRecord(stream, context);
        return bResult;
    }

    @Override
    public void onDealloc() {
        // Both owned parts are released and nulled, so calling again does nothing.
        TextBulletProps textBulletProps = this.paragraphProps;
        if (textBulletProps != null) {
        	textBulletProps.release();
        	this.paragraphProps = null;
        }

        TextDefaults9ParaRecord textDefaults9ParaRecord = this.characterProps;
        if (textDefaults9ParaRecord != null) {
        	textDefaults9ParaRecord.release();
        	this.characterProps = null;
        }
    }
}
