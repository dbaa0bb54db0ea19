/*
 * Holds how an account connects and logs in to its server, and converts that to and from a
 * database row and a Parcel. The flags are a bit set: setLoginInfo and setUsernameFromUPN change
 * single bits, and isBasicAuth, isOAuth and shouldTrustAllServerCerts read them. On save,
 * toContentValues encrypts each non-null secret under a keystore alias built from a per-row UUID,
 * and restore decrypts each secret with the alias rebuilt from the stored UUID, so aliasUuid must
 * be saved and read together with the secret columns. The Parcel form carries the decrypted values
 * in one field order, which writeToParcel and the Parcel constructor must share.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelvaro.email.Email;
import com.pelvaro.email.crypto.CryptoFactory;
import com.pelvaro.emailcommon.utility.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * How an account reaches its server: protocol, address, port, security flags, and the login with
 * its secrets (password, OAuth tokens), which are stored encrypted under a keystore alias.
 */
public class HostAuth extends EmailContent implements Parcelable {
    public static final String TABLE_NAME = "HostAuth";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/hostauth");
    /**
     * Prefix of each secret's keystore alias; alias() joins it with mAliasUuid through
     * CommonUtils.buildMailPrefix, so every row gets its own alias.
     */
    private static final String KEYSTORE_ALIAS = "HostAuthAlias";

    public static final String PROTOCOL_EAS = "eas";

    // flags, as account setup writes them (1 | 8 when all certificates are accepted, 4 when a
    // login authenticates, 0x20 for OAuth)
    public static final int FLAG_SSL = 1;
    /**
     * Set by setLoginInfo whenever the login is non-empty, and cleared when it is empty.
     */
    public static final int FLAG_AUTHENTICATE = 4;
    public static final int FLAG_TRUST_ALL = 8;
    public static final int FLAG_OAUTH = 0x20;
    /**
     * Only setUsernameFromUPN sets or clears this bit here; no other shown method reads it.
     */
    public static final int FLAG_USERNAME_FROM_UPN = 0x40;

    /**
     * restore reads _id by index 0 and every other column by name, so _id must stay first while
     * the other names may move.
     */
    public static final String[] CONTENT_PROJECTION = new String[] {
        "_id", "protocol", "address", "port", "flags", "login", "password", "domain", "accountKey", "certAlias",
        "accessTokenContent", "refreshTokenContent", "oAuthRedirectAddress", "passwordIV", "accessTokenIV",
        "refreshTokenIV", "graphAccessTokenContent", "graphAccessTokenIV", "aliasUuid"
    };

    public String mProtocol;
    public String mAddress;
    public int mPort;
    public int mFlags;
    public String mLogin;
    public String mPassword;
    public String mDomain;
    public long mAccountKey;
    public String mClientCertAlias;
    public String mOAuthAccessToken;
    public String mOAuthRefreshToken;
    public String mOAuthRedirectAddress;
    public String mGraphAccessToken;
    /**
     * Random UUID behind the keystore alias; alias() creates it on first use, and it must reach
     * the database with the ciphertexts or they can no longer be decrypted.
     */
    public String mAliasUuid;

    public HostAuth() {
        mBaseUri = CONTENT_URI;
        // -1 marks a port not yet set, until setConnection or restore gives a real one.
        mPort = -1;
    }

    public static HostAuth restoreHostAuthWithId(Context context, long id) {
        return restoreContentWithId(context, HostAuth.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    public static boolean isEas(String protocol) {
        return PROTOCOL_EAS.equals(protocol);
    }

    /** Exchange servers move messages between folders themselves. */
    public static boolean supportsMoveMessages(String protocol) {
        return isEas(protocol);
    }

    public void setConnection(String protocol, String address, int port, int flags) {
        mProtocol = protocol;
        mAddress = address;
        mPort = port;
        mFlags = flags;
    }

    public void setLoginInfo(String login, String password) {
        mLogin = login;
        mPassword = password;
        // The authenticate bit follows the login: with flags 5 (SSL and authenticate), an empty
        // login leaves 1 and a non-empty one keeps 5.
        if (TextUtils.isEmpty(login)) {
            mFlags &= ~FLAG_AUTHENTICATE;
        } else {
            mFlags |= FLAG_AUTHENTICATE;
        }
    }

    public boolean isBasicAuth() {
        // OAuth wins over the authenticate bit: flags 5 give true, but 0x25 (adding OAuth) gives
        // false.
        return (mFlags & FLAG_AUTHENTICATE) != 0 && (mFlags & FLAG_OAUTH) == 0;
    }

    public boolean isOAuth() {
        return (mFlags & FLAG_OAUTH) != 0;
    }

    public boolean shouldTrustAllServerCerts() {
        return (mFlags & FLAG_TRUST_ALL) != 0;
    }

    public void setUsernameFromUPN(boolean fromUpn) {
        // Changes only the UPN bit: flags 5 become 0x45 with true, and 0x45 go back to 5 with
        // false.
        mFlags = fromUpn ? mFlags | FLAG_USERNAME_FROM_UPN : mFlags & ~FLAG_USERNAME_FROM_UPN;
    }

    /** The client certificate the managed-app layer hands over is named by its alias. */
    public boolean isUsingMDXClientCert() {
        // Any non-empty alias counts, whatever certificate it names.
        return !TextUtils.isEmpty(mClientCertAlias);
    }

    public String getProtocol() { return mProtocol; }
    public String getAddress() { return mAddress; }
    public void setAddress(String address) { mAddress = address; }
    public int getPort() { return mPort; }
    public int getFlags() { return mFlags; }
    public void setFlags(int flags) { mFlags = flags; }
    public String getLogin() { return mLogin; }
    public void setLogin(String login) { mLogin = login; }
    public String getPassword() { return mPassword; }
    public void setPassword(String password) { mPassword = password; }
    public String getDomain() { return mDomain; }
    public void setDomain(String domain) { mDomain = domain; }
    public String getClientCertAlias() { return mClientCertAlias; }
    public String getOAuthAccessToken() { return mOAuthAccessToken; }
    public void setOAuthAccessToken(String token) { mOAuthAccessToken = token; }
    public String getOAuthRefreshToken() { return mOAuthRefreshToken; }
    public void setOAuthRefreshToken(String token) { mOAuthRefreshToken = token; }
    public String getOAuthRedirectAddress() { return mOAuthRedirectAddress; }
    public void setOAuthRedirectAddress(String address) { mOAuthRedirectAddress = address; }
    public String getGraphAccessToken() { return mGraphAccessToken; }
    public void setGraphAccessToken(String token) { mGraphAccessToken = token; }

    /** Without its key material the stored password can't be read back, so it goes with it. */
    public void setPasswordIV(byte[] iv) {
        // Only a null value has an effect: it drops the in-memory password, and a non-null value
        // leaves every field as it is.
        if (iv == null) {
            mPassword = null;
        }
    }

    private String alias() {
        // The UUID is made once and kept, so the later secrets of the same object, and every later
        // save, use the same alias.
        if (TextUtils.isEmpty(mAliasUuid)) {
            mAliasUuid = UUID.randomUUID().toString();
        }
        return CommonUtils.buildMailPrefix(KEYSTORE_ALIAS, mAliasUuid);
    }

    private void putSecret(ContentValues values, String secret, String column, String ivColumn) {
        // A null secret nulls both its ciphertext and its key-material column, so no stale pair of
        // values is left in the row.
        if (secret == null) {
            values.putNull(column);
            values.putNull(ivColumn);
            return;
        }
        // Each secret is encrypted separately under this row's alias; the cipher text goes to the
        // data column and the key material from the same call to the matching IV column.
        CryptoFactory.EncryptedValue sealed = CryptoFactory.EncryptedValue.encrypt(Email.getAppContext(), secret, alias());
        values.put(column, sealed.getCipherText());
        values.put(ivColumn, sealed.getKeyMaterial());
    }

    private String secret(Cursor c, String column, String ivColumn) {
        int i = c.getColumnIndex(column);
        int j = c.getColumnIndex(ivColumn);
        // A column missing from the cursor's projection, or a null in either of the pair, gives
        // null rather than an attempt to decrypt.
        if (i < 0 || j < 0 || c.isNull(i) || c.isNull(j)) {
            return null;
        }
        // The IV column's bytes key the decryptor; a null result from decrypt becomes a null
        // secret, and other output is read as UTF-8.
        byte[] plain = CryptoFactory.newKeyedDecryptor(Email.getAppContext(), c.getBlob(j), alias()).decrypt(c.getBlob(i));
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("protocol", mProtocol);
        values.put("address", mAddress);
        values.put("port", mPort);
        values.put("flags", mFlags);
        values.put("login", mLogin);
        values.put("domain", mDomain);
        values.put("accountKey", mAccountKey);
        values.put("certAlias", mClientCertAlias);
        values.put("oAuthRedirectAddress", mOAuthRedirectAddress);
        // These four calls come before aliasUuid is put, because the first one that encrypts may
        // be the one that creates the UUID; when every secret is null, no UUID is made and
        // aliasUuid stays as it was.
        putSecret(values, mPassword, "password", "passwordIV");
        putSecret(values, mOAuthAccessToken, "accessTokenContent", "accessTokenIV");
        putSecret(values, mOAuthRefreshToken, "refreshTokenContent", "refreshTokenIV");
        putSecret(values, mGraphAccessToken, "graphAccessTokenContent", "graphAccessTokenIV");
        values.put("aliasUuid", mAliasUuid);
        return values;
    }

    @Override
    public void restore(Cursor c) {
        mBaseUri = CONTENT_URI;
        // _id is read by position, so it relies on CONTENT_PROJECTION or any projection used
        // keeping _id first.
        mId = c.getLong(0);
        mProtocol = string(c, "protocol");
        mAddress = string(c, "address");
        mPort = intValue(c, "port");
        mFlags = intValue(c, "flags");
        mLogin = string(c, "login");
        mDomain = string(c, "domain");
        mAccountKey = longValue(c, "accountKey");
        mClientCertAlias = string(c, "certAlias");
        mOAuthRedirectAddress = string(c, "oAuthRedirectAddress");
        // aliasUuid is read before the secrets, because secret() rebuilds the alias from it; read
        // afterwards, alias() would make a fresh UUID and decryption would use the wrong key.
        mAliasUuid = string(c, "aliasUuid");
        mPassword = secret(c, "password", "passwordIV");
        mOAuthAccessToken = secret(c, "accessTokenContent", "accessTokenIV");
        mOAuthRefreshToken = secret(c, "refreshTokenContent", "refreshTokenIV");
        mGraphAccessToken = secret(c, "graphAccessTokenContent", "graphAccessTokenIV");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in HostAuth(Parcel) one for one, or every
        // later field would be read into the wrong member.
        dest.writeLong(mId);
        dest.writeString(mProtocol);
        dest.writeString(mAddress);
        dest.writeInt(mPort);
        dest.writeInt(mFlags);
        dest.writeString(mLogin);
        dest.writeString(mPassword);
        dest.writeString(mDomain);
        dest.writeLong(mAccountKey);
        dest.writeString(mClientCertAlias);
        dest.writeString(mOAuthAccessToken);
        dest.writeString(mOAuthRefreshToken);
        dest.writeString(mOAuthRedirectAddress);
        dest.writeString(mGraphAccessToken);
        dest.writeString(mAliasUuid);
    }

    public HostAuth(Parcel in) {
        mBaseUri = CONTENT_URI;
        mId = in.readLong();
        mProtocol = in.readString();
        mAddress = in.readString();
        mPort = in.readInt();
        mFlags = in.readInt();
        mLogin = in.readString();
        mPassword = in.readString();
        mDomain = in.readString();
        mAccountKey = in.readLong();
        mClientCertAlias = in.readString();
        mOAuthAccessToken = in.readString();
        mOAuthRefreshToken = in.readString();
        mOAuthRedirectAddress = in.readString();
        mGraphAccessToken = in.readString();
        mAliasUuid = in.readString();
    }

    /**
     * Lets Android rebuild a HostAuth from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<HostAuth> CREATOR = new Parcelable.Creator<HostAuth>() {
        @Override
        public HostAuth createFromParcel(Parcel in) {
            return new HostAuth(in);
        }

        @Override
        public HostAuth[] newArray(int size) {
            return new HostAuth[size];
        }
    };
}
