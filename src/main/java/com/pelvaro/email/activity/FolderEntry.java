package com.pelvaro.email.activity;

/**
 * Represents a folder entry
 *
 */
public final class FolderEntry {
    private String name;
    private int type;
    private long id;
    private String label;

    /**
     * Constructs a folder entry with folder name, folder type, folder id and label
     *
     * @param name the display name of the folder
     * @param type the folder type
     * @param id the folder id
     * @param label the display label of the entry
     */
    public FolderEntry(final String name, final int type, final long id, final String label) {
        this.name = name;
        this.type = type;
        this.id = id;
        this.label = label;
    }
}
