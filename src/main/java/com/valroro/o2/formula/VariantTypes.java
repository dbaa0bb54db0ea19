/*
 * Lists the property-set type tags as an enum, each carrying its numeric tag. Vector tags are
 * 0x1000 and array tags are 0x2000, each combined with the element's plain tag, so the low bits
 * give the element type.
 */
package com.valroro.o2.formula;

/**
 * Property types of a property set's typed values (the tag written before each value): the plain
 * types, then vectors (0x1000 | element type) and arrays (0x2000 | element type).
 */
public class VariantTypes {

    /**
     * The tags are not contiguous; for example there are no constants for 0x0009, 0x000C or
     * 0x000D. Going from a number to a constant therefore means scanning values() and comparing
     * getValue.
     */
    public enum VariantType
    {
        _vt_empty(0x0000),
        _vt_null(0x0001),
        _vt_i2(0x0002),
        _vt_i4(0x0003),
        _vt_r4(0x0004),
        _vt_r8(0x0005),
        _vt_cy(0x0006),
        _vt_date(0x0007),
        _vt_bstr(0x0008),
        _vt_error(0x000A),
        _vt_bool(0x000B),
        _vt_decimal(0x000E),
        _vt_i1(0x0010),
        _vt_ui1(0x0011),
        _vt_ui2(0x0012),
        _vt_ui4(0x0013),
        _vt_i8(0x0014),
        _vt_ui8(0x0015),
        _vt_int(0x0016),
        _vt_uint(0x0017),
        _vt_lpstr(0x001E),
        _vt_lpwstr(0x001F),
        _vt_filetime(0x0040),
        _vt_blob(0x0041),
        _vt_stream(0x0042),
        _vt_storage(0x0043),
        _vt_streamed_object(0x0044),
        _vt_stored_object(0x0045),
        _vt_blob_object(0x0046),
        _vt_cf(0x0047),
        _vt_clsid(0x0048),
        _vt_versioned_stream(0x0049),
        /**
         * Example: 0x1002 is 0x1000 | 0x0002, a vector of the type tagged by _vt_i2.
         */
        _vt_vector_vt_i2(0x1002),
        _vt_vector_vt_i4(0x1003),
        _vt_vector_vt_r4(0x1004),
        _vt_vector_vt_r8(0x1005),
        _vt_vector_vt_cy(0x1006),
        _vt_vector_vt_date(0x1007),
        _vt_vector_vt_bstr(0x1008),
        _vt_vector_vt_error(0x100A),
        _vt_vector_vt_bool(0x100B),
        /**
         * 0x100C has no plain counterpart in this enum; its elements are themselves typed values.
         */
        _vt_vector_vt_variant(0x100C),
        _vt_vector_vt_i1(0x1010),
        _vt_vector_vt_ui1(0x1011),
        _vt_vector_vt_ui2(0x1012),
        _vt_vector_vt_ui4(0x1013),
        _vt_vector_vt_i8(0x1014),
        _vt_vector_vt_ui8(0x1015),
        _vt_vector_vt_lpstr(0x101E),
        _vt_vector_vt_lpwstr(0x101F),
        _vt_vector_vt_filetime(0x1040),
        _vt_vector_vt_cf(0x1047),
        _vt_vector_vt_clsid(0x1048),
        /**
         * Arrays use 0x2000 the same way, so 0x2003 is 0x2000 | 0x0003, for elements of the type
         * tagged by _vt_i4.
         */
        _vt_array_vt_i2(0x2002),
        _vt_array_vt_i4(0x2003),
        _vt_array_vt_r4(0x2004),
        _vt_array_vt_r8(0x2005),
        _vt_array_vt_cy(0x2006),
        _vt_array_vt_date(0x2007),
        _vt_array_vt_bstr(0x2008),
        _vt_array_vt_error(0x200A),
        _vt_array_vt_bool(0x200B),
        _vt_array_vt_variant(0x200C),
        _vt_array_vt_decimal(0x200E),
        _vt_array_vt_i1(0x2010),
        _vt_array_vt_ui1(0x2011),
        _vt_array_vt_ui2(0x2012),
        _vt_array_vt_ui4(0x2013),
        _vt_array_vt_int(0x2016),
        _vt_array_vt_uint(0x2017);

        private final int value;

        VariantType(int value) { this.value = value; }

        /**
         * Returns the raw tag written before a value, for example 0x1003 for _vt_vector_vt_i4.
         */
        public int getValue() { return value; }

    }
}
