/*
 * Holds four string settings for MamSdk and persists them as JSON in secure storage under the key
 * "MamSdkArgs". save serializes through toJSONObject, and load reads back through CREATOR, which
 * decodes the stored bytes and parses them with the JSON constructor. Instances built by the
 * no-arg or JSON constructors always hold non-null fields, while the field constructor and the
 * builder keep nulls as given, which matters for equals.
 */
package com.pelvaro.sdk.appcore.api;

import android.content.Context;

import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.logging.api.Log;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MamSdkArgs implements ExtJsonObject.IObjectWriter {
    /**
     * Used by load: stored bytes become a string with the platform default charset and are parsed
     * by the JSON constructor, so a malformed payload surfaces as a JSONException.
     */
    public static final ExtJsonObject.IObjectCreator<MamSdkArgs> CREATOR = bArr -> MamSdkArgs.fromBytes(bArr);

    public static final String KEY_MAM_SDK_ARGS = "MamSdkArgs";
    public String cemServerFQDN;
    public String analyticsClientID;
    public String deviceToken;
    public String userName;

    /**
     * Every field starts as an empty string.
     */
    public MamSdkArgs() {
        applyDefaults();
    }

    public MamSdkArgs(String json) throws JSONException {
        ExtJsonObject extJsonObject = new ExtJsonObject(json);
        // optString gives an empty string for a missing key, so a document like {"userName":"a"}
        // yields "a" for userName and "" for the other three; applyDefaults then covers any
        // remaining nulls.
        this.cemServerFQDN = extJsonObject.optString("cemServerFQDN");
        this.analyticsClientID = extJsonObject.optString("analyticsClientID");
        this.deviceToken = extJsonObject.optString("deviceToken");
        this.userName = extJsonObject.optString("userName");
        applyDefaults();
    }

    /**
     * No defaults are applied, so null arguments stay null; the builder goes through here.
     */
    public MamSdkArgs(String cemServerFQDN, String analyticsClientID, String deviceToken, String userName) {
        this.cemServerFQDN = cemServerFQDN;
        this.analyticsClientID = analyticsClientID;
        this.deviceToken = deviceToken;
        this.userName = userName;
    }

    private static MamSdkArgs fromBytes(byte[] bArr) throws JSONException, IOException {
        return new MamSdkArgs(new String(bArr));
    }

    private void applyDefaults() {
        if (this.cemServerFQDN == null) {
            this.cemServerFQDN = "";
        }
        if (this.analyticsClientID == null) {
            this.analyticsClientID = "";
        }
        if (this.deviceToken == null) {
            this.deviceToken = "";
        }
        if (this.userName == null) {
            this.userName = "";
        }
    }

    public static MamSdkArgsBuilder builder() {
        return new MamSdkArgsBuilder();
    }

    /**
     * Returns whatever secure storage yields for the key; the trailing 2 must match the value save
     * passes.
     */
    public static MamSdkArgs load(Context context) {
        return SecureStorageAPI.getInstance().getJsonObject(context, CREATOR, KEY_MAM_SDK_ARGS, 2);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MamSdkArgs)) {
            return false;
        }
        MamSdkArgs mamSdkArgs = (MamSdkArgs) obj;
        // Null and empty are different: a builder-made instance with userName null does not equal
        // one loaded from storage whose userName reads back as "".
        return Objects.equals(this.cemServerFQDN, mamSdkArgs.cemServerFQDN) && Objects.equals(this.analyticsClientID, mamSdkArgs.analyticsClientID) && Objects.equals(this.deviceToken, mamSdkArgs.deviceToken) && Objects.equals(this.userName, mamSdkArgs.userName);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, keeping the two consistent.
        return Objects.hash(new Object[]{this.cemServerFQDN, this.analyticsClientID, this.deviceToken, this.userName});
    }

    public boolean save(Context context) {
        // A false result is logged as a warning under the "MamSdkArgs" tag and returned to the
        // caller, not thrown.
        boolean saveJsonObject = SecureStorageAPI.getInstance().putJsonObject(context, KEY_MAM_SDK_ARGS, this, 2);
        if (!saveJsonObject) {
            Log.w(KEY_MAM_SDK_ARGS, "Failed to save to SecureStorage");
        }
        return saveJsonObject;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        ExtJsonObject extJsonObject = new ExtJsonObject();
        extJsonObject.put("cemServerFQDN", this.cemServerFQDN);
        extJsonObject.put("analyticsClientID", this.analyticsClientID);
        extJsonObject.put("deviceToken", this.deviceToken);
        extJsonObject.put("userName", this.userName);
        return extJsonObject;
    }

    public static class MamSdkArgsBuilder {
        private String analyticsClientID;
        private String deviceToken;
        private String cemServerFQDN;
        private String userName;

        /**
         * Every field starts null, and build passes unset ones through as null rather than as
         * empty strings.
         */
        MamSdkArgsBuilder() {
        }

        public MamSdkArgsBuilder analyticsClientID(String analyticsClientID) {
            this.analyticsClientID = analyticsClientID;
            return this;
        }

        public MamSdkArgs build() {
            return new MamSdkArgs(this.cemServerFQDN, this.analyticsClientID, this.deviceToken, this.userName);
        }

        public MamSdkArgsBuilder cemServerFQDN(String cemServerFQDN) {
            this.cemServerFQDN = cemServerFQDN;
            return this;
        }

        public MamSdkArgsBuilder deviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
            return this;
        }

        @Override
        public String toString() {
            // Prints all four fields as currently set, nulls included.
            return "MamSdkArgs.MamSdkArgsBuilder(cemServerFQDN=" + this.cemServerFQDN + ", analyticsClientID=" + this.analyticsClientID + ", deviceToken=" + this.deviceToken + ", userName=" + this.userName + ")";
        }

        public MamSdkArgsBuilder userName(String userName) {
            this.userName = userName;
            return this;
        }
    }
}
