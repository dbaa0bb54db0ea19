package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.PaddingWriter;

class VariantValue extends RefCounted {
    public VariantTypes.VariantType valueType;
    public short shortValue;
    public int intValue;
    public float floatValue;
    public double doubleValue;
    public NullTerminatedString stringValue;
    public char charValue;
    public IntPairRange filetimeValue;
    public SizedBlobRecord clipboardValue;
    public IndexedRecord3 vectorValue;
    public ObjectVector elements;

    public VariantValue() {
        this.valueType = VariantTypes.VariantType._vt_empty;
        this.shortValue = 0;
        this.intValue = 0;
        this.floatValue = 0.0F;
        this.doubleValue = 0.0;
        this.stringValue = null;
        this.filetimeValue = null;
        this.clipboardValue = null;
        this.vectorValue = null;
        this.charValue = 0;
        this.elements = null;
    }

    // Type tag, a zero padding char, then the value itself
    public boolean matches(PaddingWriter writer, boolean padded) {
        boolean ok = BinaryIo.writeCharAlt(writer, (char) this.valueType.getValue());
        ok = ok && BinaryIo.writeCharAlt(writer, '\u0000');
        ok = ok && this.matchesValue(writer, padded);
        return ok;
    }

    public boolean matchesValue(PaddingWriter writer, boolean padded) {
        boolean ok = true;
        switch (this.valueType) {
            case _vt_empty:
            case _vt_null:
            case _vt_r4:
            case _vt_r8:
            case _vt_cy:
            case _vt_date:
            case _vt_error:
            case _vt_decimal:
            case _vt_i1:
            case _vt_ui1:
            case _vt_ui2:
            case _vt_ui4:
            case _vt_i8:
            case _vt_ui8:
            case _vt_int:
            case _vt_uint:
            case _vt_lpwstr:
            case _vt_blob:
            case _vt_stream:
            case _vt_storage:
            case _vt_streamed_object:
            case _vt_stored_object:
            case _vt_blob_object:
            case _vt_clsid:
            case _vt_versioned_stream:
                break;
            case _vt_i2:
                ok = BinaryIo.writeShort(writer, this.shortValue);
                ok = ok && BinaryIo.writeCharAlt(writer, '\u0000');
                break;
            case _vt_i4:
                ok = BinaryIo.writeIntAlt(writer, this.intValue);
                break;
            case _vt_bool:
                ok = BinaryIo.writeChar2(writer, this.charValue);
                ok = ok && BinaryIo.writeCharAlt(writer, '\u0000');
                break;
            case _vt_bstr:
            case _vt_lpstr:
                ok = this.stringValue.writeBytes(writer, padded);
                break;
            case _vt_filetime:
                ok = this.filetimeValue.isInRange(writer);
                break;
            case _vt_cf:
                ok = this.clipboardValue.readPadded(writer);
                break;
            case _vt_vector_vt_i2:
            case _vt_vector_vt_i4:
            case _vt_vector_vt_r4:
            case _vt_vector_vt_r8:
            case _vt_vector_vt_cy:
            case _vt_vector_vt_date:
            case _vt_vector_vt_error:
            case _vt_vector_vt_bool:
            case _vt_vector_vt_i1:
            case _vt_vector_vt_ui1:
            case _vt_vector_vt_ui2:
            case _vt_vector_vt_ui4:
            case _vt_vector_vt_i8:
            case _vt_vector_vt_ui8:
            case _vt_vector_vt_bstr:
            case _vt_vector_vt_lpstr:
            case _vt_vector_vt_lpwstr:
            case _vt_vector_vt_filetime:
            case _vt_vector_vt_cf:
            case _vt_vector_vt_clsid:
            case _vt_vector_vt_variant:
                ok = this.vectorValue.checkDigitAt(writer);
                int count = BinaryIo.countOf(this.elements);

                for(int index = 0; index < count; ++index) {
                    VariantValue element = (VariantValue)BinaryIo.itemAt2(this.elements, index);
                    switch (this.valueType) {
                        case _vt_vector_vt_i2:
                        case _vt_vector_vt_i4:
                        case _vt_vector_vt_r4:
                        case _vt_vector_vt_r8:
                        case _vt_vector_vt_cy:
                        case _vt_vector_vt_date:
                        case _vt_vector_vt_error:
                        case _vt_vector_vt_bool:
                        case _vt_vector_vt_i1:
                        case _vt_vector_vt_ui1:
                        case _vt_vector_vt_ui2:
                        case _vt_vector_vt_ui4:
                        case _vt_vector_vt_i8:
                        case _vt_vector_vt_ui8:
                        case _vt_vector_vt_bstr:
                        case _vt_vector_vt_lpstr:
                        case _vt_vector_vt_lpwstr:
                        case _vt_vector_vt_filetime:
                        case _vt_vector_vt_cf:
                        case _vt_vector_vt_clsid:
                            ok = ok && element.matchesValue(writer, false);
                            break;
                        case _vt_vector_vt_variant:
                            ok = ok && element.matches(writer, false);
                    }
                }
                break;
            case _vt_array_vt_i2:
            case _vt_array_vt_i4:
            case _vt_array_vt_r4:
            case _vt_array_vt_r8:
            case _vt_array_vt_cy:
            case _vt_array_vt_date:
            case _vt_array_vt_bstr:
            case _vt_array_vt_error:
            case _vt_array_vt_bool:
            case _vt_array_vt_variant:
            case _vt_array_vt_decimal:
            case _vt_array_vt_i1:
            case _vt_array_vt_ui1:
            case _vt_array_vt_ui2:
            case _vt_array_vt_ui4:
            case _vt_array_vt_int:
            case _vt_array_vt_uint:
                switch (this.valueType) {
                    default:
                        break;
                }
                break;
            default:
                ok = false;
        }

        return ok;
    }

    @Override
    public void onDealloc() {
        if (this.stringValue != null) {
            this.stringValue.release();
            this.stringValue = null;
        }

        if (this.filetimeValue != null) {
            this.filetimeValue.release();
            this.filetimeValue = null;
        }

        if (this.clipboardValue != null) {
            this.clipboardValue.release();
            this.clipboardValue = null;
        }

        if (this.vectorValue != null) {
            this.vectorValue.release();
            this.vectorValue = null;
        }

        BinaryIo.clearAll(this.elements);
        if (this.elements != null) {
            this.elements.release();
            this.elements = null;
        }

    }
}
