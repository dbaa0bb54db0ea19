package com.valroro.o2.xml;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * Resource cache holding data entries looked up by path, along with pixel buffers.
 */
public class ResourceCache extends RefCounted {

    /** Shared state block. */
    public StateBlock buffer = null;

    /** Pixel data. */
    public int[] pixels = null;

    /** Index data. */
    public int[] indices = null;

    /** Texture list. */
    public ObjectVector texture = null;

    /** Pixel data size. */
    public int size = 0;

    /** Entries in the cache. */
    public ObjectVector entries = null;

    /** An entry reference. */
    public DirectoryNode lastEntry = null;

    /**
     * Default constructor.
     */
    public ResourceCache() {
        buffer = null;
        pixels = null;
        indices = null;
        texture = null;
        size = 0;
        // entries is set from BinaryIo.createCleared(), while the other fields start as null.
        entries = BinaryIo.createCleared();
        lastEntry = null;
    }

    /**
     * Create a new, empty data entry in the resource cache.
     * @param p Path.
     * @return The new entry.
     */
    public DataEntry createEntry(TextString p) {
        // The new entry starts with no data and length 0. It is added to entries, so findEntry can
        // return it.
        DataEntry r = new DataEntry(null, 0, p);
        // It also joins the root storage's tree of names (child: left, sibling: right), which the
        // root's first entry starts when none was read, so a second new entry is found too; the
        // tree is ordered as compound files order names: shorter first, then by upper-case letters.
        DirectoryNode node = lastEntry != null ? lastEntry : (DirectoryNode) BinaryIo.itemAt(entries, 0);
        while (node != null && node != r) {
            boolean left = compareNames(p, node.nodeName) < 0;
            DirectoryNode next = left ? node.child : node.sibling;
            if (next == null) {
                if (left) {
                    node.child = r;
                } else {
                    node.sibling = r;
                }
                next = r;
            }
            node = next;
        }
        BinaryIo.insertItem(entries, r, false);
        return r;
    }

    private static int compareNames(TextString a, TextString b) {
        int length = BinaryIo.lengthOf(a);
        int result = length - BinaryIo.lengthOf(b);
        for (int i = 0; result == 0 && i < length; i++) {
            result = Character.toUpperCase(BinaryIo.charAt2(a, i)) - Character.toUpperCase(BinaryIo.charAt2(b, i));
        }
        return result;
    }

    /**
     * Get bytes for a resource by path.
     * Returns null if there is no resource at the given path, or the entry
     * at that path is not a data entry.
     * @param p Path.
     * @param out_length Holder for length of array.
     * @return Array.
     */
    public byte[] getBytes(TextString p, IntHolder out_length) {
        // Search by entry path.
        byte[] r = null;
        DirectoryNode n = findEntry(p);
        // A match that is not a DataEntry yields null, and out_length is left untouched.
        if (null != n && n instanceof DataEntry) {
            DataEntry f = (DataEntry)n;
            r = f.data;
            if (null != out_length) {
                // length is reported separately because data may be longer than the valid bytes.
                out_length.setValue(f.length);
            }
        }
        return r;
    }

    /**
     * Get a resource by path.
     * @param path Path.
     * @return An entry from the resource cache, or null.
     */
    public DirectoryNode findEntry(TextString path) {
        // DirectoryNode search by entry path.
        int count = BinaryIo.countOf((ObjectList)entries);
        // This is a linear scan. When several entries match the path, the first one wins.
        for (int i = 0; i < count; ++i) {
            DirectoryNode entry = (DirectoryNode)BinaryIo.itemAt(entries, i);
            if (entry.matchesPath(path)) {
                return entry;
            }
        }
        return null;
    }

    /** Free memory attached to the ResourceCache. */
    @Override
    public void onDealloc() {
        if (null != buffer) {
            buffer.release();
            buffer = null;
        }
        pixels = null;
        indices = null;
        // The lists are cleared before they are released. Each list is then set to null, so a
        // second destroy call skips the release.
        BinaryIo.clearAll(texture);
        if (null != texture) {
            texture.release();
            texture = null;
        }
        BinaryIo.clearAll(entries);
        if (null != entries) {
            entries.release();
            entries = null;
        }
    }
}
