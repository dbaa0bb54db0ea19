/*
 * Chooses a delegate from the header's record type: a main master gets MasterContainer and a slide
 * gets SlideContainer2. Any other type returns false, and nothing is read from the reader itself.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.ByteArrayReader;

class SlideOrMasterReader extends DelegatingAtom
{
    public SlideOrMasterReader() {
    }

    @Override
    public boolean readFrom(ByteArrayReader reader, ParseContext context) {
        switch (RecordType.fromValue(head.recordType)) {
            case RT_MainMaster:
                this.delegate = new MasterContainer();
                break;
            case RT_Slide:
                this.delegate = new SlideContainer2();
                break;
            default:
                    return false;
        }
        return true;
    }
}
