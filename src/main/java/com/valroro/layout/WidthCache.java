/*
 * Memoizes text widths per string range and style key in a fixed table of 2048 chained buckets. A
 * lookup hashes the characters with the style key, then compares hash, key and characters along
 * the chain; a miss measures once through the renderer at size 14400 and scales down. When 2048
 * entries exist, new ones reuse the head entry of the next non-empty bucket.
 */
package com.valroro.layout;

public class WidthCache {

	private static class CacheEntry {
		public String text;
		public WidthCache.CacheEntry next;
		public float width;
		public int start;
		public int hash;
		public int styleKey;
	}

	/**
	 * The bucket index is the hash's low 11 bits.
	 */
	private WidthCache.CacheEntry[] buckets = new WidthCache.CacheEntry[2048];
	private int entryCount;
	/**
	 * Where the search for an entry to reuse begins once the cache is full.
	 */
	private int scanIndex;

	/**
	 * Seeds a base-31 hash with styleKey, folds it into 16 bits and puts the range length above
	 * them, so a length of 5 gives 5 << 16 plus the folded bits.
	 */
	private static int hashRange(String str, int start, int end, int styleKey) {
		int h = styleKey;
		for (int i = start; i < end; i++) {
			h = h * 31 + str.charAt(i);
		}
		h = (h >> 16) ^ h;
		h ^= h >> 8;
		return ((end - start) << 16) | (h & 0xFFFF);
	}

	public float measureWidth(String str, int start, int end, int styleKey, Renderer renderer) {
		int hash = hashRange(str, start, end, styleKey);
		int bucketIndex = hash & 0x7FF;
		WidthCache.CacheEntry entry = buckets[bucketIndex];
		int len = end - start;
		// The length is not stored; it is part of the hash, so a hash match also means equal
		// length before the characters are compared.
		while (entry != null
				&& (entry.hash != hash || entry.styleKey != styleKey || !str
						.regionMatches(start, entry.text, entry.start, len))) {
			entry = entry.next;
		}
		if (entry == null) {
			entry = obtainEntry(str, start, hash, styleKey);
			entry.next = buckets[bucketIndex];
			buckets[bucketIndex] = entry;
			entry.width = SCALE_RECIP * renderer.measureWithSize(str, start, end, 14400.0f);
		}
		return entry.width;
	}

	private WidthCache.CacheEntry obtainEntry(String str, int start, int hash, int styleKey) {
		WidthCache.CacheEntry entry;
		// Full: the head of the first non-empty bucket from scanIndex is unlinked and refilled.
		if (entryCount >= 2048) {
			for (;;) {
				entry = buckets[scanIndex & 0x7FF];
				if (entry == null) {
					scanIndex++;
					continue;
				}
				break;
			}
			buckets[scanIndex & 0x7FF] = entry.next;
			entry.next = null;
		} else {
			entry = new WidthCache.CacheEntry();
			entryCount++;
		}
		entry.text = str;
		entry.start = start;
		entry.hash = hash;
		entry.styleKey = styleKey;
		return entry;
	}

	// reciprocal of the 14400 size that widths are measured at
	private static final float SCALE_RECIP = 6.9444446e-05F;

}
