/*
 * Stores, reads and deletes encrypted dictionaries through MAMProviderClient, and registers
 * processes for change notifications. To write, a dictionary's Bundle is marshalled into a Parcel
 * and encrypted with a key that buildKey makes from the half-key, the security group's salt from
 * the provider, and the group itself. The encrypted bytes are sent with the name, group and
 * sequence, and reading reverses these steps. In MDM-only mode, writes use a static key derived
 * from the package name instead. Start and stop requests go to the CtxAppManager service through a
 * shared static Messenger, binding first if none exists, and are then also recorded in the
 * provider.
 */
package com.pelvaro.mdx.dictionaries;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.pelvaro.MAM.Android.ManagedApp.CtxAppManager;
import com.pelvaro.mdx.common.MDXDictionary;
import com.pelvaro.mdx.lib.MAMProviderClient;
import com.pelvaro.mdx.lib.MDXDictionaryEncryption;
import com.pelvaro.mdx.plugins.Logging;

public class DictionaryStore {
	/**
	 * Holds the binder created most recently while no messenger was available; the binding itself
	 * happens in its constructor.
	 */
	static private NotificationServiceBinder pendingConnection;
    /**
     * Set by NotificationConnection when the service connects and cleared when it disconnects;
     * every notification call in the process shares it.
     */
    static Messenger serviceMessenger;

	// get dictionary object from the provider
	public static MDXDictionary readDictionary(Context context, String name, String securityGroup) {
		Logging.getPlugin().Info("MDX-MAMProviderDictionary", "readDictionary = " + name + ":" + securityGroup);

		Bundle selectionBundle = new Bundle();
		
		String encKey = null;
        // The Base64 key string is sent to the provider under key "8" and is also decoded again
        // below to build the decryption key.
        if (MAMProviderClient.mHalfKey != null) {
    	    byte[] encKeyBytes = MAMProviderClient.mHalfKey;
    	    encKey = Base64.encodeToString(encKeyBytes, Base64.DEFAULT);
		} else {
		    //  Without a half-key, fall back to the static key for this package
			byte[] encKeyBytes = MDXDictionaryEncryption.generateStaticEncKey(context.getPackageName());
			encKey = Base64.encodeToString(encKeyBytes, Base64.DEFAULT);
			Logging.getPlugin().Info("MDX-MAMProviderDictionary", "Proceding with missing encryption half-key for " + name);
		}
		
		// Selection keys are the string forms of small integers that the provider interprets; "5"
		// for the name and "6" for the security group recur in every request below.
		selectionBundle.putString(String.valueOf(8), encKey);
		selectionBundle.putString(String.valueOf(5), name);
		selectionBundle.putString(String.valueOf(6), securityGroup);

		// A null cursor or one with no rows leaves dictionary null, which is what the caller
		// receives.
		Cursor cursor = MAMProviderClient.query(context, 6, MAMProviderClient.apiVersion, selectionBundle);
		
		MDXDictionary dictionary = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The stored sequence goes into the MDXDictionary, so a later edit or save can
				// send it back under key "7".
				final long sequence = cursor.getLong(cursor.getColumnIndex(String.valueOf(1)));
				final byte[] key = Base64.decode(encKey, Base64.DEFAULT);
				// Column 2 holds the encrypted blob; decodeDictionaryBundle combines this raw key
				// with the salt and group, including when it came from the static fallback.
				Bundle bundle=decodeDictionaryBundle(context, cursor, 2, securityGroup, key);
				
				// construct MDXDictionary object with result
				if (bundle != null) {
					dictionary = new MDXDictionary(name, bundle, sequence);
				} else {
					Logging.getPlugin().Debug("MDX-MAMProviderDictionary", "readDictionary: Bundle is null");
				}
		    }
			// Closed only when the query returned a cursor.
			cursor.close();
		}

		return dictionary;
	}

	// edit a dictionary object in the provider
	public static boolean editDictionary(Context context, MDXDictionary dictionary, String securityGroup) {
		Logging.getPlugin().Info("MDX-MAMProviderDictionary", "editDictionary = " + dictionary.name);
		
		// The user dictionary is refused before any marshalling, so no request reaches the
		// provider for it.
		if ("MDXUserDictionary".equals(dictionary.name)) {
			Logging.getPlugin().Error("MDX-MAMProviderDictionary", "Attempt to edit read-only dictionary = MDXUserDictionary");
			return false;
		}
		
		Parcel dataParcel = Parcel.obtain();
		dataParcel.writeBundle(dictionary.bundle);
		// marshall() captures the Bundle's raw parcel bytes, which decodeDictionaryBundle later
		// restores with unmarshall and readBundle.
		byte[] data = dataParcel.marshall();
		
		byte[] encKeyBytes;
		// In MDM-only mode the static package key is used as is; otherwise buildKey combines the
		// half-key with the group's salt, which is null when getSalt finds no row.
		if (MAMProviderClient.isMDMOnly()) {
			  encKeyBytes = MDXDictionaryEncryption.generateStaticEncKey(context.getPackageName());
		} else {
	        final byte[] salt = getSalt(context, securityGroup);
		    encKeyBytes = MDXDictionaryEncryption.buildKey(MAMProviderClient.mHalfKey, salt, securityGroup);
		}
		
		MDXDictionaryEncryption ewe = new MDXDictionaryEncryption(encKeyBytes);
		byte[] encryptedData = ewe.encrypt(data);
		
	    boolean result = false;
		if (encryptedData != null) {
			
			Bundle selectionBundle = new Bundle();
			selectionBundle.putString(String.valueOf(5), dictionary.name);
			selectionBundle.putString(String.valueOf(6), securityGroup);
			// The sequence the caller last read is sent with the update; apart from update code 8,
			// edit differs from save only by adding the half-key under "8" when one exists.
			selectionBundle.putString(String.valueOf(7), Long.toString(dictionary.sequence));
			
            if (MAMProviderClient.mHalfKey != null) {
    		    byte[] key = MAMProviderClient.mHalfKey;
    		    String encKey = Base64.encodeToString(key, Base64.DEFAULT);
                selectionBundle.putString(String.valueOf(8), encKey);
            }
        	
			ContentValues values = new ContentValues();
			values.put(String.valueOf(5), encryptedData);
			
			// Only exactly one updated row counts as success; zero or several rows return false
			// and leave the sequence unchanged.
			final int updated=MAMProviderClient.update(context, 8, MAMProviderClient.apiVersion, selectionBundle, values);
			if (updated == 1) {
				//  Only update the sequence number if we know that we succeeded!
			    result=true;
				// Example: a dictionary read with sequence 4 is sent as "4" and becomes 5 after a
				// one-row update, so the next edit sends "5".
				dictionary.sequence = dictionary.sequence + 1;
			}
		} else {
			Logging.getPlugin().Error("MDX-MAMProviderDictionary", "Unable to encrypt dictionary.");
		}

		// The parcel is recycled on both the success path and the encryption-failure path.
		dataParcel.recycle();
		return result;
	}

	// save a dictionary object into the provider
	public static boolean saveDictionary(Context context, MDXDictionary dictionary, String securityGroup) {
		Logging.getPlugin().Info("MDX-MAMProviderDictionary", "saveDictionary = " + dictionary.name + ":" + securityGroup);
		
		if ("MDXUserDictionary".equals(dictionary.name)) {
			Logging.getPlugin().Error("MDX-MAMProviderDictionary", "Attempt to save read-only dictionary = MDXUserDictionary");
			return false;
		}
		
		Parcel dataParcel = Parcel.obtain();
		dataParcel.writeBundle(dictionary.bundle);
		byte[] data = dataParcel.marshall();
		
		byte[] encKeyBytes;
		if (MAMProviderClient.isMDMOnly()) {
			  encKeyBytes = MDXDictionaryEncryption.generateStaticEncKey(context.getPackageName());
		} else {
	        final byte[] salt = getSalt(context, securityGroup);
		    encKeyBytes = MDXDictionaryEncryption.buildKey(MAMProviderClient.mHalfKey, salt, securityGroup);
		}
		
		MDXDictionaryEncryption ewe = new MDXDictionaryEncryption(encKeyBytes);
		byte[] encryptedData = ewe.encrypt(data);
		
	    boolean result = false;
		if (encryptedData != null) {
			
			Bundle selectionBundle = new Bundle();
			selectionBundle.putString(String.valueOf(5), dictionary.name);
			selectionBundle.putString(String.valueOf(6), securityGroup);
			// The request matches the edit request except for update code 7 and the absence of a
			// half-key entry.
			selectionBundle.putString(String.valueOf(7), Long.toString(dictionary.sequence));
        	
			ContentValues values = new ContentValues();
			values.put(String.valueOf(5), encryptedData);
			
			final int updated=MAMProviderClient.update(context, 7, MAMProviderClient.apiVersion, selectionBundle, values);
			if (updated == 1) {
				//  Only update the sequence number if we know that we succeeded!
				result=true;
				dictionary.sequence = dictionary.sequence + 1;
			}
		} else {
			Logging.getPlugin().Error("MDX-MAMProviderDictionary", "Unable to encrypt dictionary.");
		}

		dataParcel.recycle();
		return result;
	}

	// delete a single dictionary object in the provider
	public static boolean deleteDictionary(Context context, String name, String securityGroup) {
		Logging.getPlugin().Info("MDX-MAMProviderDictionary", "deleteDictionary = " + name);
		
		// The user dictionary cannot be deleted here; this returns false without calling the
		// provider.
		if ("MDXUserDictionary".equals(name)) {
			Logging.getPlugin().Error("MDX-MAMProviderDictionary", "Attempt to save read-only dictionary = MDXUserDictionary");
			return false;
		}
		
		Bundle selectionBundle = new Bundle();
		selectionBundle.putString(String.valueOf(5), name);
		selectionBundle.putString(String.valueOf(6), securityGroup);

		// True only when the provider reports exactly one deleted row.
		int result = MAMProviderClient.delete(context, 9, MAMProviderClient.apiVersion, selectionBundle, null, null);
		return (result == 1);
	}

	// gets the salt for the security group from the provider
	protected static byte[] getSalt(Context context, String securityGroup) {
		Logging.getPlugin().Info("MDX-MAMProviderDictionary", "getSalt");
		Bundle selectionBundle = new Bundle();

		// A null group sends an empty selection bundle instead of storing a null value.
		if (securityGroup != null) {
		    selectionBundle.putString(String.valueOf(6), securityGroup);
		}
		
		byte[] salt = null;
		Cursor cursor = MAMProviderClient.query(context, 10, MAMProviderClient.apiVersion, selectionBundle);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The salt is the blob in column "0" of the first row; a null or empty cursor
				// yields null.
				salt = cursor.getBlob(cursor.getColumnIndex(String.valueOf(0)));
			}
			cursor.close();
		}

		return salt;
	}

	//  Utility method for sending the notification message...
	static void sendNotifyMessage(String processName, String dictionaryName, int what, Messenger replyTo) {
		// This requires serviceMessenger to be non-null; callers check it first, or call from
		// onServiceConnected after setting it.
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		msg.what = what;
		data.putString("ProcessName", processName);
		data.putString("name", dictionaryName);
		msg.setData(data);
		// replyTo is the caller's handler for start requests and null for stop requests.
		msg.replyTo = replyTo;				
		try {
			serviceMessenger.send(msg);
		} catch (RemoteException e) {
			// A failed send is only logged, and the caller is not told.
			Logging.getPlugin().Error("MDX-MAMProviderDictionary", "CtxAppManager ServiceBinder", e);
		} 
	}

	public static boolean startNotifyDictionary(Context context, String processName, String name, String securityGroup, Messenger handler) {
		boolean result = false;
		String packageName = context.getPackageName();
		
		Logging.getPlugin().Info("MDX-MAMProviderDictionary", "startNotifyDictionary = " + packageName + ":" + name);
		
		// message code 0 starts notifications
		if (serviceMessenger == null) {
			// With no connection yet, the message is deferred: the binder binds to CtxAppManager,
			// and NotificationConnection sends the message once connected.
			pendingConnection = new NotificationServiceBinder(context, processName, name, 0, handler);
		} else {
			sendNotifyMessage(processName, name, 0, handler);  
		}
		
		ContentValues values = new ContentValues();
		values.put(String.valueOf(5), name );
		values.put(String.valueOf(6), securityGroup );
		
		// The return value reflects only this provider update with code 12, not whether the
		// service message was delivered.
		final int updated=MAMProviderClient.update(context, 12, MAMProviderClient.apiVersion, null, values);
		if (updated==1) {
			Logging.getPlugin().Info("MDX-MAMProviderDictionary", "Started DictionaryNotifications for " + packageName + ":" + name);
			result = true;
		} else {
			Logging.getPlugin().Info("MDX-MAMProviderDictionary", "Failed to start DictionaryNotifications for " + packageName + ":" + name);
		}
		
		return result;
	}

	public static boolean stopNotifyDictionary(Context context, String processName, String name, String securityGroup) {
		boolean result = false;

		Logging.getPlugin().Info("MDX-MAMProviderDictionary", "stopNotifyDictionary = " + name);
		
		// message code 1 stops notifications
		if (serviceMessenger == null) {
			// Deferred in the same way as a start request, but with code 1 and no reply messenger.
			pendingConnection = new NotificationServiceBinder(context, processName, name, 1, null);
		} else {
			sendNotifyMessage(processName, name, 1, null);  
		}

		// Unlike a start request, the values carry only the dictionary name.
		ContentValues values = new ContentValues();
		values.put(String.valueOf(5), name );
		
		// Success again means exactly one row updated, here for code 13.
		final int updated=MAMProviderClient.update(context, 13, MAMProviderClient.apiVersion, null, values);
		if (updated==1) {
			Logging.getPlugin().Info("MDX-MAMProviderDictionary", "Stopped DictionaryNotifications for " + context.getPackageName() + ":" + name);
			result = true;
		} else {
			Logging.getPlugin().Info("MDX-MAMProviderDictionary", "Failed to stop DictionaryNotifications for " + context.getPackageName() + ":" + name);
		}

		return result;
	}

	//
	//  Reads a bundle (encrypted dictionary data) from a cursor and decrypts it...
	//
	private static Bundle decodeDictionaryBundle(Context context, Cursor cursor, int key, String securityGroup, byte[] keyBytes) {
        Bundle result = null;
        
	    // The cursor is moved to its first row again here, so the caller's cursor position has no
	    // effect.
	    if (cursor != null && cursor.moveToFirst()) {
	    	// The key parameter is a column index, not key material; readDictionary passes 2.
	    	final byte[] encryptedData = cursor.getBlob(key);
	    	if (encryptedData != null) {
	            final byte[] salt = getSalt(context, securityGroup);
	            // keyBytes is the raw half-key or static key; buildKey mixes in the salt and the
	            // group to produce the actual cipher key.
	            byte[] encKeyBytes=MDXDictionaryEncryption.buildKey(keyBytes, salt, securityGroup);
	            MDXDictionaryEncryption ewe = new MDXDictionaryEncryption(encKeyBytes);
	            byte[] data=ewe.decrypt(encryptedData);
	            
	            if (data != null) {
	            	// Any exception from unmarshall or readBundle is logged, and result stays
	            	// null.
	            	try {
	            		Parcel parcel = Parcel.obtain();
	                    parcel.unmarshall(data, 0, data.length);
	                    // unmarshall leaves the read position at the end, so it must be reset
	                    // before readBundle.
	                    parcel.setDataPosition(0);
	                    result = parcel.readBundle();
	                    parcel.recycle();
	            	} catch (Exception asdf) {
	            		Logging.getPlugin().Error("MDX-MAMProviderDictionary", "Reading dictionary bundle failed! " + asdf.getMessage());
	            	}
	            } else {
					Logging.getPlugin().Error("MDX-MAMProviderDictionary", "Unable to decrypt dictionary.");
	            }

	    	} else {
	    		Logging.getPlugin().Info("MDX-MAMProviderDictionary", "Unable to retrieve binary blob for dictionary.");
	    	}
	    }
	    
	    return result;
	}

	/**
	 * Binds to the CtxAppManager service with BIND_AUTO_CREATE and hands the pending message
	 * details to a NotificationConnection, which sends them once the service connects.
	 */
	static class NotificationServiceBinder {
        public NotificationServiceBinder(Context context, String processName, String dictionaryName, int what, Messenger replyTo)
        {
        	final NotificationConnection connection;
        	
            connection = new NotificationConnection(this, processName, dictionaryName, what, replyTo);
            Intent intent = new Intent();
	    	intent.setClass(context, CtxAppManager.class);
	    	// Binding through the application context keeps the connection from depending on a
	    	// short-lived caller context such as an Activity.
	    	final Context application = context.getApplicationContext();
            application.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }	
}
