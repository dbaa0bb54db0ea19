package com.pelvaro.contacts.list;

/**
 * The columns read from one entry of the global address list (the directory provider's GAL item
 * uri).
 */
public final class GalContactQuery {

    private GalContactQuery() {
    }

    public static final class Query {
        public static final String[] PROJECTION = {"_id", "display_name", "galphoto"};

        private Query() {
        }
    }
}
