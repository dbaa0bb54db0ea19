package com.valroro.o2.xml;

import com.valroro.collect.ByteBuilder;
import com.valroro.collect.TextString;

/**
 * Provides an entry in the cache for binary data.
 */
public class DataEntry extends DirectoryNode {

    /** Stored data. */
    public byte[] data = null;

    /** Length of the data. */
    public int length = 0;

    /** True if owned by this object. */
    public boolean owned = false;

    /**
     * Constructor with a name.
     * @param src Data source.
     * @param length Length of the data.
     * @param name Name of the entry.
     */
    public DataEntry(byte[] src, int length, TextString name) {
        super(name);
        data = src;
        this.length = length;
        // The array is borrowed from the caller, so destroy does not drop it.
        owned = false;
    }

    /**
     * Constructor with a name and file flag.
     * @param src Data source.
     * @param length Length of the data.
     * @param name Name of the entry.
     * @param file True if the entry represents a file.
     */
    public DataEntry(byte[] src, int length, TextString name, boolean file) {
        super(name, file);
        data = src;
        this.length = length;
        owned = false;
    }

    /**
     * Create a reader over the entry's data.
     * @return A reader for the data.
     */
    public ByteArrayReader toInputStream() {
        // The reader is limited to length bytes, not to the full array.
        return new ByteArrayReader(data, length);
    }

    /**
     * Replace the data.
     * @param src New data source.
     * @param length Length of the data.
     * @param twiddle True if this entry owns the new data.
     */
    public void setData(byte[] src, int length, boolean twiddle) {
        // An owned array is dropped before the new one is stored.
        if (owned) {
            data = null;
        }
        data = src;
        this.length = length;
        // Ownership follows twiddle for the new array only.
        owned = twiddle;
    }

    /**
     * Get the bytes of the data.
     * @return A data reference for the data passed as bytes.
     */
    public ByteBuilder toDataRef() {
        // Only the first length bytes are sliced.
        return BinaryIo.sliceBytes(data, 0, length);
    }

    /** Handle the entry's destruction. */
    @Override
    public void onDealloc() {
        if (owned) {
            data = null;
        }
    }
}
