/*
 * A Gson-mapped card with a string name and id, keyed "name" and "id". The no-argument constructor
 * leaves both null until set. FeedsCardListMap parses these ids as longs.
 */
package com.pelvaro.email.activity;

import com.google.gson.annotations.SerializedName;

public class FeedsCardMap {

    @SerializedName("name")
    private String mName;

    @SerializedName("id")
    private String mId;

    public FeedsCardMap() {
    }

    public FeedsCardMap(String inName, String inId) {
        setName(inName);
        setId(inId);
    }

    public String getName() {
        return mName;
    }

    public String getId() {
        return mId;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setId(String mId) {
        this.mId = mId;
    }
}
