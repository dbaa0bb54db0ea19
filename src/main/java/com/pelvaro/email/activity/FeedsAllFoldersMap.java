/*
 * A Gson-mapped feeds card that adds a folder path, serialized as "path" beside the inherited name
 * and id.
 */
package com.pelvaro.email.activity;

import com.google.gson.annotations.SerializedName;

public class FeedsAllFoldersMap extends FeedsCardMap {

    @SerializedName("path")
    private String mPath;

    public FeedsAllFoldersMap(String name, String id, String path) {
        super(name, id);
        setPath(path);
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
