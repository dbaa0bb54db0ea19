/*
 * Maps the head's record type through TimePropertyId to the TimeVariant subclass that will parse
 * the property, and stores it as the delegate. Nothing is read from the stream here, and the parse
 * context is not used.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class SlidePropertyReader extends DelegatingAtom {

    public SlidePropertyReader() {
    }

    // Read the atom value
    @Override
    public boolean readFrom(ByteArrayReader reader, ParseContext parseContext) {

        TimeVariant node;

        // Allocate properly based on type
        switch (TextEnums.TimePropertyId.fromValue(this.head.recordType)) {
            case TL_TPID_TimeFilter:
                node = new TimeFloatVariant();
                break;
            case TL_TPID_EffectNodeType:
                node = new IntVariantRecordC();
                break;
            case TL_TPID_EffectType:
                node = new IntVariantRecordD();
                break;
            // ZoomToFullScreen, AfterEffect, PlaceholderNode, MediaMute and HideWhenStopped all
            // share BoolPropertyValue.
            case TL_TPID_ZoomToFullScreen:
                node = new BoolPropertyValue();
                break;
            case TL_TPID_AfterEffect:
                node = new BoolPropertyValue();
                break;
            case TL_TPID_PlaceholderNode:
                node = new BoolPropertyValue();
                break;
            case TL_TPID_MediaMute:
                node = new BoolPropertyValue();
                break;
            case TL_TPID_HideWhenStopped:
                node = new BoolPropertyValue();
                break;
            case TL_TPID_MediaVolume:
                node = new FloatPropertyValue();
                break;
            case TL_TPID_EffectID:
                node = new IntVariantRecordA();
                break;
            case TL_TPID_SlaveType:
                node = new IntValueRecord2();
                break;
            case TL_TPID_Display:
                node = new IntVariantRecordB();
                break;
            case TL_TPID_EventFilter:
                node = new PlainBookmarkEntity();
                break;
            // SlideCount and EffectDir both use IntPropertyValue, while the other integer ids each
            // get their own record class.
            case TL_TPID_SlideCount:
                node = new IntPropertyValue();
                break;
            case TL_TPID_GroupID:
                node = new IntVariantRecordE();
                break;
            case TL_TPID_MasterPos:
                node = new IntVariantRecordF();
                break;
            case TL_TPID_EffectDir:
                node = new IntPropertyValue();
                break;

            default:
                // An unrecognised id leaves the delegate as it was and reports failure.
                return false;
        }

        // Save allocated node
        this.delegate = node;

        // A recognised id returns true without consuming any bytes.
        return true;
    }
}
