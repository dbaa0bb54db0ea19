/*
 * Chooses the record class for one entry of a slide text list from the record type in head, and
 * keeps the shared parse context pointing at the text atoms seen so far. readFrom only sets
 * delegate and these context fields; it consumes no input itself.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class TextRecordFactory2 extends DelegatingAtom {
    @Override
    public boolean readFrom(ByteArrayReader input, ParseContext readState) {
        switch (TextEnums.RecordType.fromValue(head.recordType)) {
            // A persist atom clears all three text slots, so text atoms seen before it are no
            // longer reachable through readState.
            case RT_SlidePersistAtom:
                delegate = new SlidePersistAtom3();
                readState.textHeaderAtom = null;
                readState.textBytesAtom = null;
                readState.textCharsAtom = null;
                break;
            case RT_TextHeaderAtom:
                // A header atom replaces the header slot and clears both text slots.
                readState.textHeaderAtom = new TextHeaderAtom();
                delegate = readState.textHeaderAtom;
                readState.textBytesAtom = null;
                readState.textCharsAtom = null;
                break;
            case RT_TextCharsAtom:
                // Chars and bytes atoms exclude each other: storing one clears the other, so this
                // switch never leaves both slots set.
                readState.textCharsAtom = new TextCharsAtom();
                delegate = readState.textCharsAtom;
                readState.textBytesAtom = null;
                break;
            case RT_TextBytesAtom:
                readState.textBytesAtom = new TextBytesAtom();
                delegate = readState.textBytesAtom;
                readState.textCharsAtom = null;
                break;
            case RT_StyleTextPropAtom:
                delegate = new StyleTextPropContainer();
                break;
            case RT_SlideNumberMetaCharAtom:
                delegate = new SlideNumberMetaChar();
                break;
            case RT_DateTimeMetaCharAtom:
                delegate = new DateTimeMetaCharAtom();
                break;
            case RT_GenericDateMetaCharAtom:
                delegate = new IntMetaAtom();
                break;
            case RT_HeaderMetaCharAtom:
                delegate = new HeaderMetaCharAtom();
                break;
            case RT_FooterMetaCharAtom:
                delegate = new FooterMetaCharAtom();
                break;
            case RT_RtfDateTimeMetaCharAtom:
                delegate = new TextRecord3();
                break;
            case RT_TextBookmarkAtom:
                delegate = new TextBookmarkAtom();
                break;
            case RT_TextSpecialInfoAtom:
                delegate = new TextSpecialInfoRecord();
                break;
            case RT_InteractiveInfo:
                delegate = new RecordFactory();
                break;
            case RT_TextInteractiveInfoAtom:
                delegate = new TextRecordFactory3();
                break;
            // Unknown record types fail the read.
            default:
                return false;
        }
        return true;
    }
}
