/*
 * Holds one favorite-file record that is assembled through the nested Builder and then read field
 * by field when it is written to the database. Every field is final except isFavorite, which
 * setFavorite can change after building.
 */
package com.privenex.filemanager.database;

public class FavoriteItem {
    public final String path;
    /**
     * Left non-final so setFavorite can switch the flag on an item that is already built.
     */
    public       String isFavorite;
    public final String type;
    public final long   size;
    public final String modified;
    public final String title;

    private FavoriteItem(Builder builder) {
        this.path = builder.path;
        this.isFavorite = builder.isFavorite;
        this.type = builder.type;
        this.size = builder.size;
        this.modified = builder.modified;
        this.title = builder.title;
    }

    public void setFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Any setter that is not called leaves its field null, or 0 for size, in the built item.
     */
    public static class Builder {
        private String path = null;
        private String isFavorite = null;
        private String type = null;
        private long size = 0;
        private String modified = null;
        private String title = null;

        public Builder path(String val) {
            path = val;
            return this;
        }

        public Builder isFavorite(String val) {
            isFavorite = val;
            return this;
        }

        public Builder type(String val) {
            type = val;
            return this;
        }

        public Builder size(long val) {
            size = val;
            return this;
        }

        public Builder modified(String val) {
            modified = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        /**
         * Each call makes a new item from the builder's current values, so one builder can be
         * reused to produce several items.
         */
        public FavoriteItem build() {
            return new FavoriteItem(this);
        }
    }
}
