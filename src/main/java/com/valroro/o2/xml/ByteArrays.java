package com.valroro.o2.xml;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * Array copies (destination first, like memcpy), fills and compares, and the lookup of the
 * engine's display strings (names and undo labels) through the translator the app sets.
 */
public class ByteArrays {
    /** Turns an engine string key (an English name or label) into the text to show. */
    public interface SignatureModel {
        TextString translate(TextString value);
    }

    private static SignatureModel signatureModel;

    public static void setSignatureModel(SignatureModel model) {
        signatureModel = model;
    }

    /** The translated text for key; the key itself when no translator is set. */
    public static TextString lookup(TextString key, Object comment) {
        if (key == null || signatureModel == null)
            return key;
        return signatureModel.translate(key);
    }

    public static TextString localize(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString labelOf(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString textOrDefault(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString describe(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString toLayoutKey(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString resolveText(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString lookupText(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString format(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString createUndoEntry(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString wrap(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString undoLabel(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString createSortLabel(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString createCommand(TextString key, Object comment) { return lookup(key, comment); }
    public static TextString create(TextString key, Object comment) { return lookup(key, comment); }

    public static void copy(byte[] dst, int dstPos, byte[] src, int srcPos, int count) {
        System.arraycopy(src, srcPos, dst, dstPos, count);
    }
    public static void copyBytes(byte[] dst, int dstPos, byte[] src, int srcPos, int count) {
        System.arraycopy(src, srcPos, dst, dstPos, count);
    }
    public static void copyRange(byte[] dst, int dstPos, byte[] src, int srcPos, int count) {
        System.arraycopy(src, srcPos, dst, dstPos, count);
    }
    public static void copyInts(int[] dst, int dstPos, int[] src, int srcPos, int count) {
        System.arraycopy(src, srcPos, dst, dstPos, count);
    }
    public static void copyShorts(short[] dst, int dstPos, short[] src, int srcPos, int count) {
        System.arraycopy(src, srcPos, dst, dstPos, count);
    }
    public static void copy(byte[] dst, byte[] src, int count) {
        System.arraycopy(src, 0, dst, 0, count);
    }
    public static void copyBytes(byte[] dst, byte[] src, int count) {
        System.arraycopy(src, 0, dst, 0, count);
    }
    public static void copyInto(byte[] dst, byte[] src, int count) {
        System.arraycopy(src, 0, dst, 0, count);
    }
    public static void copyFrom(byte[] dst, byte[] src, int count) {
        System.arraycopy(src, 0, dst, 0, count);
    }
    public static void copyAll(byte[] dst, byte[] src, int count) {
        System.arraycopy(src, 0, dst, 0, count);
    }

    /** Sets the first count bytes of data to value. */
    public static void fill(byte[] data, int value, int count) {
        java.util.Arrays.fill(data, 0, count, (byte) value);
    }
    /** Zeroes the first count ints of data. */
    public static void fill(int[] data, int count) {
        java.util.Arrays.fill(data, 0, count, 0);
    }
    /** Zeroes count bytes of data from start. */
    public static void clear(byte[] data, int start, int count) {
        java.util.Arrays.fill(data, start, start + count, (byte) 0);
    }
    public static void clearRange(byte[] data, int start, int count) {
        clear(data, start, count);
    }
    public static void clearChars(char[] data, int count) {
        java.util.Arrays.fill(data, 0, count, (char) 0);
    }

    /** Compares the first count bytes: negative, zero or positive as a is below, equal to or above b. */
    public static int compare(byte[] a, byte[] b, int count) {
        for (int i = 0; i < count; i++) {
            int d = (a[i] & 0xff) - (b[i] & 0xff);
            if (d != 0)
                return d;
        }
        return 0;
    }
    public static int compare(char[] a, char[] b, int count) {
        for (int i = 0; i < count; i++) {
            if (a[i] != b[i])
                return a[i] - b[i];
        }
        return 0;
    }
    public static int compareBytes(byte[] a, byte[] b, int count) {
        return compare(a, b, count);
    }

    /**
     * Sorts indices[start..end] (inclusive) by comparing the items of object they point at. The
     * sort is stable, so items the comparator finds equal keep their order.
     */
    public static void sortIndexRange(ObjectVector object, int[] indices, NullComparator comparator, int start, int end) {
        if (end <= start)
            return;
        Integer[] boxed = new Integer[end - start + 1];
        for (int i = start; i <= end; i++)
            boxed[i - start] = indices[i];
        java.util.Arrays.sort(boxed, (x, y) -> comparator.compare((RefCounted) object.get(x), (RefCounted) object.get(y)));
        for (int i = start; i <= end; i++)
            indices[i] = boxed[i - start];
    }
}
