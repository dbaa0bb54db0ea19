/*
 * Holds the MAM client's persisted state and moves it between JSON and secure storage under one
 * fixed key. save serialises the object through toJSONObject, and load reads the stored bytes back
 * through CREATOR, which parses them with the JSON-string constructor. The client type is stored
 * by enum name, so fromString is what restores it, and any unrecognised name becomes UNKNOWN.
 */
package com.pelvaro.sdk.appcore.model;

import android.content.Context;

import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.logging.api.Log;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MamState implements ExtJsonObject.IObjectWriter
{
    /**
     * Used by load to rebuild a MamState from stored bytes, so it must accept exactly the format
     * toJSONObject writes.
     */
    public static final com.pelvaro.sdk.apputils.model.ExtJsonObject.IObjectCreator<MamState> CREATOR = MamState::fromBytes;

    public String cemServerFQDN;
    public String analyticsClientId;
    public MAMClientType mamClientType;
    public boolean isAppLocked;

    /**
     * load and save pass this key and the same trailing argument; changing either in only one of
     * them would make load miss what save wrote.
     */
    public static final String KEY_MAM_STATE = "MamState";

    public enum MAMClientType
    {
        UNKNOWN,
        SECURE_HUB,
        MAM_SERVICES,
        INTUNE,
        ;

        public static MAMClientType fromInt(int i) {
            // Maps by ordinal, so 2 gives MAM_SERVICES while -1 or 4 give UNKNOWN; reordering the
            // constants changes every mapping.
            return (0 <= i && i < values().length) ? values()[i] : UNKNOWN;
        }

        public static MAMClientType fromString(String s) {
            // Matching is exact and case-sensitive: "INTUNE" gives INTUNE, while "intune", "" or
            // null fall through to UNKNOWN.
            for (MAMClientType t : MAMClientType.values()) {
                if (t.name().equals(s)) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }

    public MamState() {
        cemServerFQDN = "";
        analyticsClientId = "";
        mamClientType = MAMClientType.UNKNOWN;
        isAppLocked = false;
    }

    public MamState(String jsonString) throws JSONException {
        final ExtJsonObject obj = new ExtJsonObject(jsonString);

        cemServerFQDN = obj.optString("cemServerFQDN");
        analyticsClientId = obj.optString("analyticsClientId");
        // A missing or unknown type name in the JSON ends up as UNKNOWN rather than failing.
        mamClientType = MamState.MAMClientType.fromString(obj.optString("mamClientType"));
        isAppLocked = obj.optBoolean("isAppLocked");
    }

    private static MamState fromBytes(byte[] data) throws JSONException, IOException {
        // Decodes with the platform default charset.
        return new MamState(new String(data));
    }

    public static MamState load(final Context context)
    {
        return SecureStorageAPI.getInstance()
                .getJsonObject(context, CREATOR, KEY_MAM_STATE, 2);
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        // Instances of subclasses also pass this check and compare equal when the four fields
        // match.
        if(o == null || !(o instanceof MamState)) {
            result = false;
        } else {
            MamState state = (MamState)o;
            result = Objects.equals(cemServerFQDN,state.cemServerFQDN)
                    && Objects.equals(analyticsClientId,state.analyticsClientId)
                    && Objects.equals(mamClientType,state.mamClientType)
                    && isAppLocked == state.isAppLocked;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, so equal states always hash alike.
        return Objects.hash(cemServerFQDN,analyticsClientId,mamClientType,isAppLocked);
    }

    public boolean save(final Context context)
    {
        // Returns false on failure after logging a warning, so callers must check the result to
        // know the state was stored.
        boolean result = SecureStorageAPI.getInstance().putJsonObject(context, KEY_MAM_STATE, this, 2);
        if(!result) Log.w(KEY_MAM_STATE,"Failed to save MAM State");
        return result;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        ExtJsonObject obj = new ExtJsonObject();
        // Replaces a null client type with UNKNOWN on this object itself, so name() below cannot
        // throw and the stored value always round-trips through fromString.
        if(mamClientType == null) mamClientType = MAMClientType.UNKNOWN;
        obj.put("cemServerFQDN",cemServerFQDN);
        obj.put("analyticsClientId",analyticsClientId);
        obj.put("mamClientType",mamClientType.name());
        obj.put("isAppLocked",isAppLocked);
        return obj;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("MamState: ");
        builder.append("CEM=").append(cemServerFQDN).append(", ");
        builder.append("Client=").append(mamClientType.name()).append(", ");
        builder.append("analyticsClientId=").append(analyticsClientId).append(", ");
        builder.append("isAppLocked=").append(isAppLocked);
        return builder.toString();
    }
}
