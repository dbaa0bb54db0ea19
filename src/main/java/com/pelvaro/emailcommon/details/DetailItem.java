package com.pelvaro.emailcommon.details;

/** One row of a detail list: a header and its value. */
public class DetailItem {
    private final String mHeader;
    private final String mValue;

    public DetailItem(String header, String value) {
        mHeader = header;
        mValue = value;
    }

    public String getHeader() {
        return mHeader;
    }

    public String getValue() {
        return mValue;
    }
}
