/*
 * Keeps one GTM OAuth token row in the calendar content provider. The access token is encrypted on
 * write and decrypted on read. persistGTMAuthToken first restores the stored row, so its id and
 * uuid alias carry over, then swaps in the new payload and saves. toContentValues encrypts under a
 * key alias built from GTM_KEYSTORE_ALIAS and a per-row UUID and stores the key material beside
 * the cipher text. restoreFromCursor rebuilds the same alias to decrypt. The Parcel form carries
 * the cleartext token, and its field order is shared by writeToParcel and the Parcel constructor.
 */
package com.pelvaro.calendar.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.virtualconference.gtm.json.GTMOAuthJsonResponse;
import com.pelvaro.email.Email;
import com.pelvaro.email.crypto.CryptoFactory;
import com.pelvaro.emailcommon.utility.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class AuthTokenStore extends ProviderRecord implements Parcelable {

	public static final String TABLE_NAME = "GTMAuthToken";

	public static final Uri CONTENT_URI = Uri.parse("content://com.pelvaro.calendar/gtmauthtoken");
	public static final String[] CONTENT_PROJECTION = new String[] {
		"_id",
		"accessToken",
		"expiry",
		"refreshToken",
		"organizerKey",
		"accountKey",
		"accountType",
		"firstName",
		"lastName",
		"email",
		"iv",
		"uuidAlias",
	};

	private static final String TAG = TABLE_NAME;

	/**
	 * An identifier for the gtm authentication token used in
	 * encrypting the Access Token
	 */
	public static final String GTM_KEYSTORE_ALIAS = "GTMAuthTokenAlias";

	/**
	 * Indices follow the order of CONTENT_PROJECTION, from 0 for "_id" to 11 for "uuidAlias".
	 * Reordering the projection without these breaks restoreFromCursor.
	 */
	public static final int CONTENT_ID_COLUMN = 0;
	public static final int CONTENT_ACCESS_TOKEN_COLUMN = 1;
	public static final int CONTENT_EXPIRY_COLUMN = CONTENT_ACCESS_TOKEN_COLUMN + 1;
	public static final int CONTENT_REFRESH_TOKEN_COLUMN = CONTENT_EXPIRY_COLUMN + 1;
	public static final int CONTENT_ORGANIZER_KEY_COLUMN = CONTENT_REFRESH_TOKEN_COLUMN + 1;
	public static final int CONTENT_ACCOUNT_KEY_COLUMN = CONTENT_ORGANIZER_KEY_COLUMN + 1;
	public static final int CONTENT_ACCOUNT_TYPE_COLUMN = CONTENT_ACCOUNT_KEY_COLUMN + 1;
	public static final int CONTENT_FIRST_NAME_COLUMN = CONTENT_ACCOUNT_TYPE_COLUMN + 1;
	public static final int CONTENT_LAST_NAME_COLUMN = CONTENT_FIRST_NAME_COLUMN + 1;
	public static final int CONTENT_EMAIL_COLUMN = CONTENT_LAST_NAME_COLUMN + 1;
	public static final int CONTENT_IV_COLUMN = CONTENT_EMAIL_COLUMN + 1;
	public static final int UUID_ALIAS_COLUMN = CONTENT_IV_COLUMN + 1;

	/**
	 * Starts as an empty response, so a store with no row restored has a blank payload rather than
	 * null.
	 */
	private GTMOAuthJsonResponse mGTMOauth = new GTMOAuthJsonResponse();

	/**
	 * An empty value means no alias has been chosen yet, and toContentValues then makes one. Once
	 * saved, the alias must stay the same, or stored cipher text can no longer be decrypted.
	 */
	private String mUuid = "";
	
	/**
	 * Holds the stored key material read back from the "iv" column. It may be null, which the
	 * Parcel form encodes as length -1.
	 */
	private byte[] mIV;

	public GTMOAuthJsonResponse getGTMOauth() {
		return mGTMOauth;
	}

	public AuthTokenStore() {

		mBaseUri = CONTENT_URI;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A length of -1 restores a null
	 * key-material array, and any other length, including 0, allocates an array of that size.
	 */
	public AuthTokenStore(Parcel parcel) {

		mBaseUri = CONTENT_URI;

		mId = parcel.readLong();

		mGTMOauth.setAccessToken(parcel.readString());
		mGTMOauth.setExpiresIn(parcel.readLong());
		mGTMOauth.setRefreshToken(parcel.readString());
		mGTMOauth.setOrganizerKey(parcel.readString());
		mGTMOauth.setAccountKey(parcel.readString());
		mGTMOauth.setAccountType(parcel.readString());
		mGTMOauth.setFirstName(parcel.readString());
		mGTMOauth.setLastName(parcel.readString());
		mGTMOauth.setEmail(parcel.readString());
		mUuid = parcel.readString();
		final int ivLengthSize = parcel.readInt();
		if (ivLengthSize == -1) {
			mIV = null;
		} else {
			mIV = new byte[ivLengthSize];
			parcel.readByteArray(mIV);
		}
	}

	/**
	 * Synchronized on the class so two persist calls cannot interleave their read-then-save steps.
	 * A null or invalid response is dropped and leaves the stored row untouched.
	 */
	public static synchronized void persistGTMAuthToken(GTMOAuthJsonResponse gtm) {

		if (gtm == null || !gtm.isValid()) {
			return;
		}

		// Restoring first carries the existing row's id and uuid alias into the save, so the
		// access token is re-encrypted under the same alias.
		AuthTokenStore authToken = restoreGTMAuthToken();
		authToken.mGTMOauth = gtm;
		authToken.save(Email.getAppContext());
	}

	/**
	 * Always returns a store and never null. Without an app context, or unless the table has
	 * exactly one row, it returns an unfilled store.
	 */
	public static AuthTokenStore restoreGTMAuthToken() {

		AuthTokenStore authToken = new AuthTokenStore();
		Context context = Email.getAppContext();

		if (context != null) {
			Cursor cursor = ContentResolver.query(
							citrix.android.content.Context.getContentResolver(context),
							CONTENT_URI,
							CONTENT_PROJECTION,
							null,
							null,
							null);

			// Zero or several rows are both treated as nothing stored, matching isConfigured.
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				authToken.restoreFromCursor(cursor);				
			}
			cursor.close();
		}

		return authToken;
	}
	
	/**
	 * Checks whether exactly one GTM auth token is stored.
	 * @param context
	 * @return true if a single token row exists, false otherwise.
	 */
	public static boolean isConfigured(final Context context) {
	    final Cursor cursor = ContentResolver.query(
	            citrix.android.content.Context.getContentResolver(context), 
	            CONTENT_URI, CONTENT_PROJECTION,
	            null, null, null);
	    
	    final boolean isConfigured = cursor.getCount() == 1;
	    cursor.close();
	    return isConfigured;
	}
	
	/**
	 * Deletes all stored GTM auth tokens.
	 * @param context
	 */
	public static void deleteAuthToken(final Context context) {
	    ContentResolver.delete(
                citrix.android.content.Context.getContentResolver(context), 
                CONTENT_URI, null, null);
	}

	@Override
	public ContentValues toContentValues() {

		final ContentValues cv = new ContentValues();

		final String cleartextAccessToken = mGTMOauth.getAccessToken();
		// TextUtils.isEmpty also covers a null alias read from the cursor. For example, a first
		// save picks a random UUID, and later saves reuse it.
		if (TextUtils.isEmpty(mUuid)) {
			mUuid = UUID.randomUUID().toString();
		}
		// The alias passed here must equal the one restoreFromCursor builds from the stored
		// uuidAlias. Changing GTM_KEYSTORE_ALIAS or the prefix scheme makes existing rows
		// undecryptable.
		final CryptoFactory.EncryptedValue encryptedAccessToken = CryptoFactory.EncryptedValue.encrypt(
				Email.getAppContext(),
				cleartextAccessToken,
				CommonUtils.buildMailPrefix(GTM_KEYSTORE_ALIAS, mUuid));
		cv.put("accessToken", encryptedAccessToken.getCipherText());
		// The key material of the encrypted value is stored as "iv" and is later passed to the
		// keyed decryptor.
		cv.put("iv", encryptedAccessToken.getKeyMaterial());

		cv.put("expiry", mGTMOauth.getExpiresIn());
		cv.put("refreshToken", mGTMOauth.getRefreshToken());
		cv.put("organizerKey", mGTMOauth.getOrganizerKey());
		cv.put("accountKey", mGTMOauth.getAccountKey());
		cv.put("accountType", mGTMOauth.getAccountType());
		cv.put("firstName", mGTMOauth.getFirstName());
		cv.put("lastName", mGTMOauth.getLastName());
		cv.put("email", mGTMOauth.getEmail());
		cv.put("uuidAlias", mUuid);

		return cv;
	}

	@Override
	public void restoreFromCursor(Cursor cursor) {

		mId = cursor.getLong(CONTENT_ID_COLUMN);
		
		// Key material and alias are read before the token because the decryptor needs both.
		mIV = cursor.getBlob(CONTENT_IV_COLUMN);

		mUuid = cursor.getString(UUID_ALIAS_COLUMN);
		
		final byte[] cipherText = cursor.getBlob(CONTENT_ACCESS_TOKEN_COLUMN);
		String cleartextAccessToken = "";
		// If the cipher text is missing, or the key material is null or empty, decryption is
		// skipped and the access token becomes "" rather than null.
		if ((cipherText != null) && (mIV != null) && (mIV.length > 0)) {
			final byte[] cleartext = CryptoFactory.newKeyedDecryptor(
					Email.getAppContext(), mIV,
					CommonUtils.buildMailPrefix(GTM_KEYSTORE_ALIAS, mUuid)).decrypt(cipherText);
			try {
				// A null decrypt result also yields "". UTF-8 is a required charset on the Java
				// platform, so the catch below only logs and keeps "".
				cleartextAccessToken = (cleartext != null) ? new String(cleartext, "UTF-8") : "";
			} catch (UnsupportedEncodingException e) {
				LogHelper.error(TAG, LogHelper.formatStackTrace(e));
			}
		}
		mGTMOauth.setAccessToken(cleartextAccessToken);

		mGTMOauth.setExpiresIn(cursor.getLong(CONTENT_EXPIRY_COLUMN));
		mGTMOauth.setRefreshToken(cursor.getString(CONTENT_REFRESH_TOKEN_COLUMN));
		mGTMOauth.setOrganizerKey(cursor.getString(CONTENT_ORGANIZER_KEY_COLUMN));
		mGTMOauth.setAccountKey(cursor.getString(CONTENT_ACCOUNT_KEY_COLUMN));
		mGTMOauth.setAccountType(cursor.getString(CONTENT_ACCOUNT_TYPE_COLUMN));
		mGTMOauth.setFirstName(cursor.getString(CONTENT_FIRST_NAME_COLUMN));
		mGTMOauth.setLastName(cursor.getString(CONTENT_LAST_NAME_COLUMN));
		mGTMOauth.setEmail(cursor.getString(CONTENT_EMAIL_COLUMN));
	}

	/**
	 * Writes the cleartext access token, not the cipher text. Any field added here must be read at
	 * the same position in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {

		parcel.writeLong(mId);
		parcel.writeString(mGTMOauth.getAccessToken());
		parcel.writeLong(mGTMOauth.getExpiresIn());
		parcel.writeString(mGTMOauth.getRefreshToken());
		parcel.writeString(mGTMOauth.getOrganizerKey());
		parcel.writeString(mGTMOauth.getAccountKey());
		parcel.writeString(mGTMOauth.getAccountType());
		parcel.writeString(mGTMOauth.getFirstName());
		parcel.writeString(mGTMOauth.getLastName());
		parcel.writeString(mGTMOauth.getEmail());
		parcel.writeString(mUuid);
		// The -1 marker tells a null array apart from an empty one, which is written as length 0.
		if (mIV == null) {
			parcel.writeInt(-1);
		} else {
			parcel.writeInt(mIV.length);
			parcel.writeByteArray(mIV);
		}
	}

	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * createFromParcel delegates to createAuthToken and newArray to createArray. Only the two
	 * Creator methods are called by the Parcel machinery.
	 */
	public static final Creator<AuthTokenStore> CREATOR = new Creator<AuthTokenStore>() {

		public AuthTokenStore createFromParcel(Parcel parcel) {
			return createAuthToken(parcel);
		}

		public AuthTokenStore createAuthToken(Parcel parcel) {
			return new AuthTokenStore(parcel);
		}

		public AuthTokenStore[] createArray(int childrenCnt) {
			return new AuthTokenStore[childrenCnt];
		}

		public AuthTokenStore[] newArray(int childrenCnt) {
			return createArray(childrenCnt);
		}
	};
}
