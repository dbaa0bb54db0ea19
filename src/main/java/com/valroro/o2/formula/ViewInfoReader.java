package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

/**
 * Reads a record through a delegate chosen by the current record type.
 */
class ViewInfoReader extends DelegatingAtom {
    public ViewInfoReader() {
    }

    // Picks the record class for the current record type; unknown types are rejected.
    @Override
    public boolean readRecord(ByteArrayReader input, ParseContext parseContext) {
        RepeatNode atom;
        // The type comes from this record's header (head.recordType), so it must be read before this is
        // called.
        switch (TextEnums.RecordType.fromValue(this.head.recordType)) {
            case RT_ProgTags: {
                atom = new ProgTagsRecord();
                break;
            }
            case RT_NormalViewSetInfo9: {
                atom = new ViewSetInfo9Record();
                break;
            }
            case RT_NotesTextViewInfo9: {
                atom = new NotesTextViewInfoContainer();
                break;
            }
            case RT_OutlineViewInfo: {
                atom = new OutlineViewInfoContainer();
                break;
            }
            case RT_SlideViewInfo: {
                atom = new SlideViewInfoSelector();
                break;
            }
            case RT_SorterViewInfo: {
                atom = new SorterViewInfoContainer();
                break;
            }
            case RT_VbaInfo: {
                atom = new VbaInfoContainer();
                break;
            }
            default: {
                // Any other type returns false and leaves the delegate unchanged.
                return false;
            }
        }
        this.delegate = atom;
        return true;
    }
}
