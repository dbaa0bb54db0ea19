package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * The extra slot of an EntryList: a border entry that the list keeps beside its entries and that
 * nothing fills yet.
 */
public class StyleBorder extends RefCounted {
}
