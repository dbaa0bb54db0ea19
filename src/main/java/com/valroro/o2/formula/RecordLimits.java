package com.valroro.o2.formula;

/**
 * Size limits the binary record readers check lengths against, and the byte length of the last
 * criteria string written (shared by the criteria filters).
 */
class RecordLimits {
    /** Largest length-prefixed UTF-16 string (in bytes) of the data-space streams. */
    public static final int maxLength = 0xFFFF * 2;

    /** Largest data part of one spreadsheet record (BIFF8 records carry at most 8224 bytes). */
    public static final int maxRecordLength = 8224;

    /** Byte length of the criteria string last written; read back as the read limit. */
    public static int stringByteLength = 0;

    private RecordLimits() {
    }
}
