/*
 * Represents one node of a zip archive's folder tree: a name, a numeric id, an optional zip4j
 * header and a position that records the parent id and the slot under that parent. The text
 * getters read the header, so it must be set before they are called. Entries created for
 * intermediate path segments get no header.
 */
package com.pelvaro.media.zip;

import net.lingala.zip4j.model.FileHeader;

import java.text.DateFormat;

public class ZipEntry {

    private FileHeader fileHeader;
    private String name;
    private int entryId;

    /**
     * level holds the id of the parent entry, not a depth, and index is the slot in that parent's
     * child list; (-1, -1) marks an entry not yet placed in a tree.
     */
    static class Position {
        int level;
        int index;

        Position(int level, int index) {
            this.level = level;
            this.index = index;
        }
    }

    private Position position;

    protected ZipEntry(String name, int entryId) {
        this.name = name;
        this.entryId = entryId;
        position = new Position(-1, -1);
    }

    public Position getPosition() {
        return position;
    }

    public int getEntryId() {
        return entryId;
    }

    public net.lingala.zip4j.model.FileHeader getFileHeader() {
        return fileHeader;
    }

    public void setFileHeader(net.lingala.zip4j.model.FileHeader header) {
        fileHeader = header;
    }

    public String getSizeText() {
        // Returns the raw uncompressed byte count with no units, and throws if no header was set.
        return String.valueOf(fileHeader.getUncompressedSize());
    }

    /**
     * Returns the header's encryption flag; the explorer treats a true result as a reason to ask
     * for a password before extracting.
     */
    public boolean isDirectory() {
        return fileHeader.isEncrypted();
    }

    public String getModifiedText() {
        long datetime = fileHeader.getLastModifiedTime();
        // Uses short date and time styles in the device's default locale, after
        // ZipUtils.dosTimeToDate unpacks the header's DOS-packed value.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        return df.format(ZipUtils.dosTimeToDate(datetime)).toString();
    }

    /**
     * An entry with no header counts as a back entry (a folder), and so does a directory's.
     */
    public boolean isBackEntry() {
        if (fileHeader != null)
            return fileHeader.isDirectory();
        return true;
    }

    public String getName() {
        return name;
    }

    public void setPosition(int level, int index) {
        position = new Position(level, index);
    }
}
