/*
 * Chooses the concrete record object for a text-related record from head.recordType and stores it
 * in delegate, without reading any bytes itself. For the text header, chars and bytes types it
 * also stores the new object in the shared ParseContext, so later records of the same text block
 * can reach the current header and text atom. readFrom returns false for any type it does not
 * list.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class TextAtomFactory extends DelegatingAtom {

    @Override
    public boolean readFrom(ByteArrayReader r, ParseContext ctx) {
        switch (TextEnums.RecordType.fromValue(head.recordType)) {
            case RT_OutlineTextRefAtom:
                delegate = new OutlineTextRefAtom();
                break;
            // A new text header clears both text atoms in the context, so the context never pairs
            // this header with text read before it.
            case RT_TextHeaderAtom:
                ctx.textHeaderAtom = new TextHeaderAtom();
                delegate = ctx.textHeaderAtom;
                ctx.textBytesAtom = null;
                ctx.textCharsAtom = null;
                break;
            // The chars and bytes atoms exclude each other: setting one clears the other. For
            // example, a header, then bytes, then chars leaves textCharsAtom set and textBytesAtom
            // null.
            case RT_TextCharsAtom:
                ctx.textCharsAtom = new TextCharsAtom();
                delegate = ctx.textCharsAtom;
                ctx.textBytesAtom = null;
                break;
            case RT_TextBytesAtom:
                ctx.textBytesAtom = new TextBytesAtom();
                delegate = ctx.textBytesAtom;
                ctx.textCharsAtom = null;
                break;
            case RT_StyleTextPropAtom:
                delegate = new StyleTextPropContainer();
                break;
            case RT_MasterTextPropAtom:
                delegate = new MasterTextProps();
                break;
            case RT_TextRulerAtom:
                delegate = new TextRulerAtom();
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
            // An unlisted type makes readFrom fail and leaves delegate unchanged.
            default:
                return false;
        }
        return true;
    }

}
