/*
 * Stores one STA ticket string as an EmailContent row, encrypting it on the way into the provider
 * and decrypting it when a row is restored, and also passes the record between components as a
 * Parcelable. persistStaTicket reads the current record through restoreStaTicket, then inserts it
 * when it has no row yet or updates it when the ticket text changed. Each record carries a random
 * UUID that, together with STA_TICKET_KEYSTORE_ALIAS, names the key used for encryption and
 * decryption, so the UUID column must stay with its ciphertext and IV.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.email.crypto.CryptoFactory;
import com.pelvaro.emailcommon.utility.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class StaTicketRecord extends EmailContent implements Parcelable {
   
    public static final String STA_TICKET_KEYSTORE_ALIAS = "StaTicketAlias";
	
	private static final String TAG = "STATicket";
	public static final String TABLE_NAME = "STATicket";
	
	
	public static final String CONTENT_URI_STRING = EmailContent.CONTENT_URI + "/staticket";
	public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_STRING);


	public static final String STA_TICKET = "staTicket";
    public static final String STA_TICKET_IV = "staTicketIV";
   
    public static final String STA_TICKET_ALIAS = "staUuidAlias";
    
    /**
     * restoreStaTicket and restore set this to "" rather than null when no ticket can be read.
     */
    private String mSTATicket = "";
    private byte[] mSTATicketIV = null;
    /** The per-record part of the ticket's keystore alias (STA_TICKET_ALIAS). */
    private String mUuid;
    
    public static final String[] CONTENT_PROJECTION = new String[] {
        "_id", STA_TICKET, STA_TICKET_IV, STA_TICKET_ALIAS
    };
    /**
     * restore reads columns by these indexes, so any cursor passed to it must list its columns in
     * this order.
     */
    public static final int CONTENT_ID_COLUMN = 0;
    public static final int CONTENT_STA_TICKET_COLUMN = 1; // Saved, but not yet decrypted.
    public static final int CONTENT_STA_TICKET_IV_COLUMN = 2;    // IV of the encrypted ticket.
    public static final int CONTENT_STA_TICKET_UUID_COLUMN = 3;
    
    public StaTicketRecord() {
        mBaseUri = CONTENT_URI;
    }

    public String getSTATicket() {
		return mSTATicket;
	}
    
	
    /**
     * Static and synchronized, so two persist calls in this process cannot interleave their read
     * of the current row with their write.
     */
    public static synchronized void persistStaTicket(Context context, String ticket) {
		// A null or empty ticket is ignored, leaving any stored ticket in place.
		if (TextUtils.isEmpty(ticket)) {
			return;
		}
		// existing is the decrypted stored ticket, or "" when there is not exactly one row, and is
		// compared with the new text below.
		final StaTicketRecord stkRec = restoreStaTicket(context);
		final String existing = stkRec.mSTATicket;
		stkRec.mSTATicket = ticket;
		
		// An unsaved record is inserted with save, while a saved one is rewritten only when the
		// text differs, which avoids encrypting and writing an unchanged ticket again.
		if(!stkRec.isSaved())
		{
			stkRec.save(context);
		}
		else
		{
			if(!existing.equals(ticket))
				stkRec.update(context, stkRec.toContentValues());
		}
	}
	
	public static StaTicketRecord restoreStaTicket(Context context) {
		final StaTicketRecord rec = new StaTicketRecord();
		final android.content.ContentResolver contentResolver = citrix.android.content.Context.getContentResolver(context);
		final Cursor cursor = ContentResolver.query(contentResolver ,CONTENT_URI, null,null, null, null);
		try {
			// Only exactly one row is restored; with zero or several rows the caller gets a fresh
			// unsaved record holding an empty ticket.
			if (cursor != null && cursor.getCount() == 1) {
				// We will have only 1 record in DB, so we can always move to
				// First position
				if (cursor.moveToFirst()) {
					rec.restore(cursor);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (rec.mSTATicket == null) {
			rec.mSTATicket = "";
		}
		return rec;
	}
	

    @Override
	public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        
        // The UUID is made once and then reused because it forms part of the key alias, so a
        // record that already has one keeps using the same key.
        if (TextUtils.isEmpty(mUuid)) {
            mUuid = UUID.randomUUID().toString();
        }

        // The alias built here from STA_TICKET_KEYSTORE_ALIAS and mUuid must equal the one restore
        // builds, or the stored ticket cannot be decrypted.
        final CryptoFactory.EncryptedValue builder = CryptoFactory.EncryptedValue.encrypt(Email.getAppContext(), mSTATicket,
														CommonUtils.buildMailPrefix(
														STA_TICKET_KEYSTORE_ALIAS, mUuid));
        
        values.put(STA_TICKET, builder.getCipherText());
        // The encryptor's key material (its IV) is stored as the IV column, and restore passes it
        // back to the decryptor.
        values.put(STA_TICKET_IV, builder.getKeyMaterial());
        values.put(STA_TICKET_ALIAS, mUuid);
        
        return values;
    }
    
	@Override
	public void restore(Cursor cursor) {
        mBaseUri = CONTENT_URI;
        mId = cursor.getLong(CONTENT_ID_COLUMN);

        final byte[] ticketBytes = cursor.getBlob(CONTENT_STA_TICKET_COLUMN);
        // The IV is kept in the field so a later writeToParcel can carry it along.
        mSTATicketIV = cursor.getBlob(CONTENT_STA_TICKET_IV_COLUMN);
        mUuid = cursor.getString(CONTENT_STA_TICKET_UUID_COLUMN);
        
        String sta = "";
        // Decryption runs only when both blobs are present and the IV is non-empty. Otherwise, or
        // when decrypt returns null or the bytes cannot be decoded as UTF-8, the ticket becomes
        // the empty string.
        if (ticketBytes != null  && ticketBytes != null && mSTATicketIV != null && mSTATicketIV.length > 0) {
            final CryptoFactory.Decryptor mDecryptor = CryptoFactory.newKeyedDecryptor(Email.getAppContext(), mSTATicketIV,
														CommonUtils.buildMailPrefix(
														STA_TICKET_KEYSTORE_ALIAS, mUuid));
												
            final byte[] STATicketText = mDecryptor.decrypt(ticketBytes);
            if (STATicketText != null) {
                try {
                    sta = new String(STATicketText, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                	LogHelper.error(TAG, LogHelper.formatStackTrace(e));
                }
            }
        } 
        mSTATicket = sta;
	}

	/**
	 * createFromParcel and newArray delegate to the two helpers, which build through the Parcel
	 * constructor and allocate an array of the requested size.
	 */
	public static final Parcelable.Creator<StaTicketRecord> CREATOR = new Parcelable.Creator<StaTicketRecord>() {
        public StaTicketRecord readStaTicket(Parcel in) {
            return new StaTicketRecord(in);
        }

        public StaTicketRecord[] newStaTicketArray(int size) {
            return new StaTicketRecord[size];
        }

        @Override
        public StaTicketRecord createFromParcel(Parcel in) {
            return readStaTicket(in);
        }

        @Override
        public StaTicketRecord[] newArray(int size) {
            return newStaTicketArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, ticket, UUID, then the IV
     * length and bytes, where a length of -1 stands for a null IV.
     */
    public StaTicketRecord(Parcel in) {
        mBaseUri = CONTENT_URI;
        mId = in.readLong();
        mSTATicket = in.readString();
        mUuid = in.readString();
        int encryptByteSize = in.readInt();
        if (encryptByteSize == -1)
        {
        	mSTATicketIV = null;
        }
        else
        {
	        // The array is sized from the written length first because readByteArray fills an
	        // existing array whose size must match what was written.
	        this.mSTATicketIV = new byte[encryptByteSize];
			in.readByteArray(this.mSTATicketIV);
        }
    
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mSTATicket);
        dest.writeString(mUuid);
        // -1 marks a null IV so the reader can tell it apart from an empty array of length 0.
        if(mSTATicketIV == null)
		{
			dest.writeInt(-1);
		}
		else
		{
			dest.writeInt(mSTATicketIV.length);
			dest.writeByteArray(this.mSTATicketIV);
		}
    }
}
