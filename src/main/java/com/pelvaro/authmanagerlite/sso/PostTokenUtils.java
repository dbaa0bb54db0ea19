/*
 * Turns token data into positional string arrays and maps those arrays onto named ContentValues
 * columns. The from* builders fix each field's index, and the to* mappers read fixed indices back,
 * so a builder and its mapper must agree on layout: fromAuthResponse's 14-slot array matches what
 * toContentValues reads, and fromOidcDbParam's 9-slot array matches toUpdateValues. Token and
 * challenge objects are serialized to JSON with a Gson resolved lazily from the root Koin scope.
 */
package com.pelvaro.authmanagerlite.sso;

import android.content.ContentValues;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.TokenType;
import com.pelvaro.authmanagerlite.oidc.OIDCDbDataParams;

import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.koin.core.Koin;

public final class PostTokenUtils implements AmlKoinComponent {

    /**
     * Resolved on the first getGson call and then reused; getKoin already runs during construction
     * to fetch the root scope.
     */
    private final Lazy gson$delegate = LazyKt.lazy(new GsonProvider(getKoin().getRootScope(), null, null));

    private final Gson getGson() {
        Lazy lazy = gson$delegate;
        return (Gson) lazy.getValue();
    }

    @Override
    public Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    public final String[] fromUrl(String url) {
        return new String[] {url};
    }

    /**
     * Layout: 0 userId, 1 clientId, 2 scope, 3 authDomain, 4 token JSON, 5 storeUrl, 6 and 7 the
     * active user and store flags set to "1", 8 null for extra1.
     */
    public final String[] fromOidcDbParam(OIDCDbDataParams oidcDbParam) {
        String json = getGson().toJson(oidcDbParam.getOAuthToken());

        return new String[] {
                oidcDbParam.getUserId(),
                oidcDbParam.getClientId(),
                oidcDbParam.getScope(),
                oidcDbParam.getAuthDomain(),
                json,
                oidcDbParam.getStoreUrl(),
                "1",
                "1",
                null
        };
    }

    /**
     * Needs at least 14 entries, or an ArrayIndexOutOfBoundsException is thrown. Null input yields
     * null rather than an empty row.
     */
    public final ContentValues toContentValues(String[] fields) {
        if (fields == null) return null;

        ContentValues values = new ContentValues();
        {
            values.put("service", fields[2]);
            values.put("storeUrl", fields[8]);
            values.put("isActiveUser", fields[9]);
            values.put("isActiveStore", fields[10]);
            values.put("userId", fields[5]);
            values.put("oldAuthDomain", fields[6]);
            values.put("authDomain", fields[0]);
            values.put("realm", fields[1]);
            values.put("challenge", fields[3]);
            values.put("data", fields[4]);
            values.put("tokenType", fields[7]);
            values.put("extra1", fields[11]);
            values.put("extra2", fields[12]);
            values.put("extra3", fields[13]);
        }
        return values;
    }

    /**
     * A single argument "1", the same value the builders write into the active flags.
     */
    public final String[] getActiveSelectionArgs() {
        return new String[] {"1"};
    }

    /**
     * Reads indices 0 to 9, so the array needs at least ten entries; index 2 becomes displayName
     * and index 1 storeUrl.
     */
    public final ContentValues toUserValues(String[] fields) {
        if (fields == null) return null;
        ContentValues values = new ContentValues();
        {
            values.put("userId", fields[0]);
            values.put("oldAuthDomain", fields[4]);
            values.put("authDomain", fields[3]);
            values.put("displayName", fields[2]);
            values.put("storeUrl", fields[1]);
            values.put("isActiveStore", fields[6]);
            values.put("isActiveUser", fields[5]);
            values.put("extra1", fields[7]);
            values.put("extra2", fields[8]);
            values.put("extra3", fields[9]);
        }
        return values;
    }

    /**
     * Reads indices 0 to 8, the layout fromOidcDbParam produces; for example its slot 4, the token
     * JSON, lands in data.
     */
    public final ContentValues toUpdateValues(String[] fields) {
        if (fields == null) return null;
        ContentValues values = new ContentValues();
        {
            values.put("userId", fields[0]);
            values.put("storeUrl", fields[5]);
            values.put("isActiveUser", fields[6]);
            values.put("isActiveStore", fields[7]);
            values.put("authDomain", fields[3]);
            values.put("clientId", fields[1]);
            values.put("scope", fields[2]);
            values.put("data", fields[4]);
            values.put("extra1", fields[8]);
        }
        return values;
    }

    /**
     * Only index 0 is read, so a one-element array such as {"1"} is enough.
     */
    public final ContentValues toActiveStoreValues(String[] fields) {
        if (fields == null) return null;
        ContentValues values = new ContentValues();
        {
            values.put("isActiveStore", fields[0]);
        }
        return values;
    }

    /**
     * Traced into toContentValues: slot 0 realm tenant becomes authDomain, 2 service root becomes
     * service, 3 challenge JSON becomes challenge, 4 response JSON becomes data, 9 and 10 are the
     * "1" active flags, 11 to 13 are null extras. oldAuthDomain is the tenant challenge's realm
     * tenant only when that challenge is non-null and the value is non-empty, else "".
     */
    public final String[] fromAuthResponse(String userId, AuthChallenge authChallenge, AuthChallenge tenantChallenge, RequestTokenResponse requestTokenResponse, TokenType tokenType, String storeUrl) {
        String json = getGson().toJson(requestTokenResponse);
        String json2 = getGson().toJson(authChallenge);

        return new String[]
                {
                        authChallenge.getRealmTenant(), //realm_tenant
                        authChallenge.getRealm(),  //realm
                        authChallenge.getServicerootHint(), //service_root
                        json2,  //challenge
                        json,   //json_data
                        userId,
                        (tenantChallenge != null && tenantChallenge.getRealmTenant().length() > 0) ? tenantChallenge.getRealmTenant() : "", //old_auth_domain
                        tokenType.getValue(),
                        storeUrl,
                        "1",
                        "1",
                        null,
                        null,
                        null
                };
    }
}
