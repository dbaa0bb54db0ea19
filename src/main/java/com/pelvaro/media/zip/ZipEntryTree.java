/*
 * Builds and queries a folder tree of ZipEntry objects from slash-separated archive paths.
 * Children are stored in lists keyed by their parent's id, with 0 as the root. Ids come from a
 * counter starting at 1, so a folder's id is smaller than those of entries first created beneath
 * it. populate matches existing names and appends the rest, while getEntryAt and findPosition turn
 * positions back into entries for navigation.
 */
package com.pelvaro.media.zip;

import android.util.SparseArray;

import java.util.ArrayList;

public class ZipEntryTree {

    @SuppressWarnings("unused")
    private static final String TAG = "d";

    /**
     * Maps a parent id to its children in insertion order; a missing key means that entry has no
     * children yet.
     */
    private SparseArray<ArrayList<ZipEntry>> levels = new SparseArray<ArrayList<ZipEntry>>();
    /**
     * Starts at 1 so that id 0 stays free as the root key.
     */
    private int nextId = 1;

    public void addEntry(int parentId, ZipEntry entry) {
        ArrayList<ZipEntry> children = levels.get(parentId);
        if (children == null) {
            children = new ArrayList<ZipEntry>();
            levels.put(parentId, children);
        }
        // The slot is recorded before adding, so index equals the entry's place in the list; for
        // example, the third child gets index 2.
        entry.setPosition(parentId, children.size());
        children.add(entry);
    }

    public ArrayList<ZipEntry> getLevel(int level) {
        return levels.get(level);
    }

    public int allocateId() {
        return nextId++;
    }

    /**
     * Example: tokens [a, b, c.txt] where a (id 1) already sits under the root. The first loop
     * matches a and stops with parentId 1 and index 1. Then b is created under 1 and c.txt under
     * b. Only the last created entry receives the header, so if every token already exists nothing
     * is created and the header is dropped.
     */
    public void populate(String[] tokens, net.lingala.zip4j.model.FileHeader header) {

        int parentId = 0;
        int index = 0;

        while (index < tokens.length) {
            ArrayList<ZipEntry> children = getLevel(parentId);
            boolean match = false;

            if (children != null) {
                String name = tokens[index];
                for (ZipEntry entry : children) {
                    if (name.equals(entry.getName())) {
                        parentId = entry.getEntryId();
                        match = true;
                        index++;
                        break;
                    }
                }
            }
            if (!match)
                break;
        }

        ZipEntry entry = null;
        for (; index < tokens.length; ++index) {
            entry = new ZipEntry(tokens[index], allocateId());
            addEntry(parentId, entry);
            parentId = entry.getEntryId();
        }
        if (entry != null)
            entry.setFileHeader(header);
    }

    public ZipEntry getEntryAt(ZipEntry.Position position) {
        if (position != null) {
            // (-1, -1) is the unplaced default and is answered with a fresh entry of id 0, the
            // root's children key.
            if (position.level == -1 && position.index == -1)
                return new ZipEntry("", 0); // Special Back Entry

            ArrayList<ZipEntry> levelEntries = levels.get(position.level);
            if (levelEntries != null && levelEntries.size() > position.index)
                return levelEntries.get(position.index);
        }
        return null;
    }

    /**
     * Returns the position of the entry's parent by looking for the child whose id equals the
     * entry's stored parent id. An entry directly under the root gets null because no entry has id
     * 0. Scanning keys below nextId covers every id handed out.
     */
    public ZipEntry.Position findPosition(ZipEntry entry) {
        for (int level = 0; level < nextId; ++level) {
            ArrayList<ZipEntry> children = levels.get(level);
            int index = 0;
            if (children != null)
                for (ZipEntry child : children) {
                    if (child.getEntryId() == entry.getPosition().level)
                        return new ZipEntry.Position(level, index);
                    ++index;
                }
        }
        return null;
    }
}
