/*
 * Holds one snapshot of a tunnel's proxy state (an id, a proxy id and port, two flags and an
 * optional failure reason) and converts it to and from JSON. Instances are built in three ways:
 * the all-fields constructor, the fluent builder (which calls that constructor), or the
 * JSON-string constructor, which CREATOR reaches by first turning raw bytes into text.
 * toJSONObject writes the same six keys that the JSON constructor reads, so a written object can
 * be parsed back. Nothing is changed after construction because there are no setters.
 */
package com.pelvaro.sdk.appcore.model;

import android.text.TextUtils;

import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.logging.api.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TunnelState implements ExtJsonObject.IObjectWriter {

    /**
     * Lets ExtJsonObject code rebuild a TunnelState from serialized bytes by delegating to
     * fromBytes.
     */
    public static final ExtJsonObject.IObjectCreator<TunnelState> CREATOR = TunnelState::fromBytes;

    public static final String KEY_TUNNEL_STATE = "TunnelState";

    private long id;

    private String proxyId;

    private int proxyPort;

    private boolean mitmSocketListening;

    private boolean nsgCookieExpired;

    private String tunnelFailureReason;

    private static final Logger sLog = Logger.getLogger(KEY_TUNNEL_STATE);

    public TunnelState(final long id,
                       final String proxyId,
                       final int proxyPort,
                       final boolean mitmSocketListening,
                       final boolean nsgCookieExpired,
                       final String tunnelFailureReason) {
        this.id = id;
        this.proxyId = proxyId;
        this.proxyPort = proxyPort;
        this.mitmSocketListening = mitmSocketListening;
        this.nsgCookieExpired = nsgCookieExpired;
        this.tunnelFailureReason = tunnelFailureReason;
    }

    /**
     * Parses a JSON string and throws JSONException when the text is not a valid object; absent
     * keys fall back to 0 for the numbers, false for the flags and null for the two strings, so a
     * parsed "{}" yields id 0, port 0 and both strings null.
     */
    public TunnelState(final String json) throws JSONException {
        final ExtJsonObject obj = new ExtJsonObject(json);
        this.id = obj.optLong("id");
        this.proxyId = obj.optString("proxyId", null);
        this.proxyPort = obj.optInt("proxyPort");
        this.mitmSocketListening = obj.optBoolean("mitmSocketListening");
        this.nsgCookieExpired = obj.optBoolean("nsgCookieExpired");
        this.tunnelFailureReason = obj.optString("tunnelFailureReason", null);
    }

    private static TunnelState fromBytes(final byte[] bytes) throws JSONException, IOException {
        // Decodes the bytes with the platform default charset before handing the text to the JSON
        // constructor.
        return new TunnelState(new String(bytes));
    }

    /**
     * Builder fields start at 0, false and null, so any setter left uncalled leaves that default
     * in the built state.
     */
    public static TunnelState.TunnelStateBuilder builder() {
        return new TunnelState.TunnelStateBuilder();
    }

    public long getId() {
        return this.id;
    }

    public String getProxyId() {
        return this.proxyId;
    }

    public int getProxyPort() {
        return this.proxyPort;
    }

    public String getTunnelFailureReason() {
        return this.tunnelFailureReason;
    }

    public boolean isMitmSocketListening() {
        return this.mitmSocketListening;
    }

    public boolean isNsgCookieExpired() {
        return this.nsgCookieExpired;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // With org.json put semantics, a null proxyId or tunnelFailureReason removes the key
        // instead of storing it, and reading the result back through the JSON constructor turns
        // the missing key into null again.
        ExtJsonObject obj = new ExtJsonObject();
        obj.put("id", this.id);
        obj.put("proxyId", this.proxyId);
        obj.put("proxyPort", this.proxyPort);
        obj.put("mitmSocketListening", this.mitmSocketListening);
        obj.put("nsgCookieExpired", this.nsgCookieExpired);
        obj.put("tunnelFailureReason", this.tunnelFailureReason);
        return obj;
    }

    @Override
    public String toString() {
        StringBuilder stateSb = new StringBuilder();
        stateSb.append("TunnelState: ");
        stateSb.append("id=").append(this.id);
        // Masks the proxy id, printing "null" when it is null or empty and "..." otherwise, so the
        // actual value never appears in the text.
        stateSb.append(", proxyId=").append(TextUtils.isEmpty(this.proxyId) ? "null" : "...");
        stateSb.append(", port=").append(this.proxyPort);
        stateSb.append(", listening=").append(this.mitmSocketListening);
        stateSb.append(", expired=").append(this.nsgCookieExpired);
        // The failure reason is appended only when present, so a healthy tunnel prints five
        // fields.
        if (this.tunnelFailureReason != null) {
            stateSb.append(", failure reason=").append(this.tunnelFailureReason);
        }

        return stateSb.toString();
    }

    /**
     * Mutable collector for the six fields; its constructor is package-private, so code in other
     * packages reaches it through TunnelState.builder().
     */
    public static class TunnelStateBuilder {
        private long id;
        private String proxyId;
        private int proxyPort;
        private boolean mitmSocketListening;
        private boolean nsgCookieExpired;
        private String tunnelFailureReason;

        TunnelStateBuilder() {
        }

        /**
         * Copies the current field values into a new TunnelState, so the builder can be changed
         * and built again without affecting states already built.
         */
        public TunnelState build() {
            return new TunnelState(this.id, this.proxyId, this.proxyPort, this.mitmSocketListening, this.nsgCookieExpired, this.tunnelFailureReason);
        }

        public TunnelState.TunnelStateBuilder id(final long id) {
            this.id = id;
            return this;
        }

        public TunnelState.TunnelStateBuilder mitmSocketListening(final boolean mitmSocketListening) {
            this.mitmSocketListening = mitmSocketListening;
            return this;
        }

        public TunnelState.TunnelStateBuilder nsgCookieExpired(final boolean nsgCookieExpired) {
            this.nsgCookieExpired = nsgCookieExpired;
            return this;
        }

        public TunnelState.TunnelStateBuilder proxyId(final String proxyId) {
            this.proxyId = proxyId;
            return this;
        }

        public TunnelState.TunnelStateBuilder proxyPort(final int proxyPort) {
            this.proxyPort = proxyPort;
            return this;
        }

        public TunnelState.TunnelStateBuilder tunnelFailureReason(final String tunnelFailureReason) {
            this.tunnelFailureReason = tunnelFailureReason;
            return this;
        }

        @Override
        public String toString() {
            // Prints every builder field as it stands, including proxyId.
            return "TunnelState.TunnelStateBuilder" + "(id=" + this.id + ", proxyId=" + this.proxyId + ", proxyPort=" + this.proxyPort + ", mitmSocketListening=" + this.mitmSocketListening + ", nsgCookieExpired=" + this.nsgCookieExpired + ", tunnelFailureReason=" + this.tunnelFailureReason + ")";
        }
    }
}
