package com.valroro.o2.xml;

import com.valroro.collect.TextString;

/**
 * Directory tree entry that holds a reference to another entry.
 */
class WrapperEntry extends DirectoryNode {

    /** Linked node. */
    public DirectoryNode parent = null;

    /**
     * Entry with a name.
     * @param filename The name of the entry.
     * @param file True if a file, or false for folder.
     */
    public WrapperEntry(TextString filename, boolean file) {
        super(filename, file);
        // parent is left null until it is linked by the code that creates this entry.
        parent = null;
    }

    /** Handle destruction. */
    @Override
    public void onDealloc() {
        // Nothing to release.
    }
}
