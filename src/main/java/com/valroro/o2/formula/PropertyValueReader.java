/*
 * Reads the base time-variant body with a temporary TimeVariant to learn the value type, then
 * stores a fresh subclass of the matching type as the delegate. The temporary is released before
 * the method returns.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class PropertyValueReader extends DelegatingAtom {

    public PropertyValueReader() {
    }

    @Override
    public boolean readFrom(ByteArrayReader reader, ParseContext parseContext) {

        TimeVariant nested = null;
        // The Int type given here is only a starting value. readRecordBody replaces valueType with
        // the one found in the stream.
        TimeVariant value = new TimeVariant(TextEnums.TimeValueType.TL_TVT_Int);

        // Set Head Info
        value.onRecord( this.head);

        // Read in the value
        boolean success = value.readRecordBody( reader, parseContext);

        // allocate the node based on the value type
        switch (value.valueType) {
            case TL_TVT_Int:
                nested = new IntPropertyValue();
                break;
            case TL_TVT_Float:
                nested = new FloatPropertyValue();
                break;
            case TL_TVT_Bool:
                nested = new BoolPropertyValue();
                break;
            case TL_TVT_String:
                nested = new StringValueRecord();
                break;

            default:
                // For an unknown type, the delegate is left as it was and false is returned.
                success = false;
        }

        if (nested != null) {
            this.delegate = nested;
        }

        if (value != null) {
            value.release();
            value = null;
        }

        // True only when the base read succeeded and the type was one of the four handled above.
        return success;
    }
}
