package com.pelvaro.contacts.list;

/**
 * A contact list's search state, handed to the contacts action bar when it restores itself.
 */
public class ContactListState {
    private final boolean searchMode;
    private final String queryString;

    public ContactListState(boolean searchMode, String queryString) {
        this.searchMode = searchMode;
        this.queryString = queryString;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public String getQueryString() {
        return queryString;
    }
}
