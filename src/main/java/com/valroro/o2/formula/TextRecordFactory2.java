package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

/**
 * Picks the record class from the header type; an unknown type makes creation fail.
 */
class TextRecordFactory2 extends AbstractRecordFactory {
    @Override
    public boolean createRecord(ByteArrayReader input, ParseContext readState) {
        switch (TextEnums.RecordType.fromValue(head.type)) {
            case RT_SlidePersistAtom:
                record = new SlidePersistAtom3();
                // A slide persist entry starts a new text block, so the text header and the byte
                // and char text from the previous block are dropped.
                readState.textHeader = null;
                readState.textBytes = null;
                readState.textChars = null;
                break;
            case RT_TextHeaderAtom:
                // A new text header invalidates any text body read for the earlier header.
                readState.textHeader = new TextHeaderAtom();
                record = readState.textHeader;
                readState.textBytes = null;
                readState.textChars = null;
                break;
            case RT_TextCharsAtom:
                // Char text and byte text are mutually exclusive for the current header; the newer
                // one replaces the other.
                readState.textChars = new TextCharsAtom();
                record = readState.textChars;
                readState.textBytes = null;
                break;
            case RT_TextBytesAtom:
                readState.textBytes = new TextBytesAtom();
                record = readState.textBytes;
                readState.textChars = null;
                break;
            case RT_StyleTextPropAtom:
                record = new StyleTextPropContainer();
                break;
            case RT_SlideNumberMetaCharAtom:
                record = new SlideNumberMetaChar();
                break;
            case RT_DateTimeMetaCharAtom:
                record = new DateTimeMetaCharAtom();
                break;
            case RT_GenericDateMetaCharAtom:
                record = new IntMetaAtom();
                break;
            case RT_HeaderMetaCharAtom:
                record = new HeaderMetaAtom();
                break;
            case RT_FooterMetaCharAtom:
                record = new FooterMetaCharAtom();
                break;
            case RT_RtfDateTimeMetaCharAtom:
                record = new TextRecord3();
                break;
            case RT_TextBookmarkAtom:
                record = new TextBookmarkAtom();
                break;
            case RT_TextSpecialInfoAtom:
                record = new TextSpecialInfoRecord();
                break;
            case RT_InteractiveInfo:
                record = new RecordFactory();
                break;
            case RT_TextInteractiveInfoAtom:
                record = new TextRecordFactory3();
                break;
            // Returning false rejects the whole child, which the container then treats as a failed
            // read.
            default:
                return false;
        }
        return true;
    }
}
