package com.pelvaro.sdk.securestorage.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Messenger;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.securestorage.storage.SecureStorageResolver;

import java.io.IOException;

import org.json.JSONException;

/**
 * Process-wide facade over SecureStorageResolver. Values are wrapped in a single-entry
 * ContentValues keyed by the value's own name, and a put counts as successful only when exactly
 * one row changes.
 */
public class SecureStorageAPI
{
    /**
     * Bit flags passed to the resolver with every call.
     */
    public final static int FLAG_NONE = 0x000;
    public final static int FLAG_DO_NOT_PERSIST = 0x001;
    public final static int FLAG_SHARE_BETWEEN_APPS = 0x002;

    /**
     * Message codes for data-change notifications.
     */
    public final static int SECURE_DATA_CREATED = 0x10000;
    public final static int SECURE_DATA_CHANGED = 0x10001;
    public final static int SECURE_DATA_DELETED = 0x10002;

    private static SecureStorageAPI instance = null;

    private Logger logger = Logger.getLogger("SecureStorage");
    private SecureStorageAPI()
    {
    }

    /**
     * Inverse of marshall. Null or empty input gives null. A Parcel blob is tied to the platform's
     * parcel format, so it is meant for the same device and is not a portable encoding.
     */
    @VisibleForTesting
    private ContentValues unmarshall(byte[] data)
    {
        ContentValues element = null;
        if (data != null && data.length > 0)
        {
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            // The framework class loader is enough here because ContentValues is a platform class.
            element = parcel.readParcelable(ContentValues.class.getClassLoader());
            parcel.recycle();
        }

        return element;
    }

    /**
     * An empty or null element gives null, which the put methods treat as zero rows written.
     */
    @VisibleForTesting
    private byte[] marshall(ContentValues element)
    {
        byte[] data = null;

        if (element != null && element.size() > 0)
        {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(element, 0);
            data = parcel.marshall();
            parcel.recycle();
        }

        return data;
    }

    public static synchronized SecureStorageAPI getInstance()
    {
        if (instance == null)
            instance = new SecureStorageAPI();

        return instance;
    }

    /**
     * read the Float object's data
     *
     * @param context android Context
     * @param name    the name of the data to read
     * @param flags   see FLAGS above
     */
    @Nullable
    public Float getFloat(@NonNull Context context, @NonNull String name, int flags)
    {
        // Values from putFloat are stored as a parcelled ContentValues, so they must be
        // unmarshalled before reading the float.
        byte[] data = SecureStorageResolver.query(context, name, flags);
        // decowdify the data ...
        Float result = null;
        if ((data != null) && (data.length > 0))
        {
            ContentValues element = unmarshall(data);

            if (element != null)
            {
                result = element.getAsFloat(name);
            }
        }

        logger.exit("getFloat", name, result);
        return result;
    }

    @Nullable
    public Integer getInt(@NonNull Context context, @NonNull String name, int flags)
    {
        byte[] data = SecureStorageResolver.query(context, name, flags);
        // decowdify the data ...
        ContentValues element = unmarshall(data);

        Integer result = null;

        if (element != null)
        {
            // getAsInteger converts where it can, so a value stored by a different put may still
            // read back as an Integer, or as null.
            result = element.getAsInteger(name);
        }
        logger.exit("getInt", name, result);
        return result;
    }

    public boolean deleteData(@NonNull Context context, @NonNull String name, int flags)
    {
        int rows = SecureStorageResolver.delete(context, name, flags);
        // Only exactly one deleted row counts as success; zero or several rows report failure.
        if (rows == 1)
        {
            logger.warning("Deleted '" + name + "' from SecureStorage");
            return true;
        }

        logger.warning("Failed to delete '" + name + "' from SecureStorage");
        return false;
    }

    public Cursor getSecureStorageLog(@NonNull Context context, int flags)
    {
        return SecureStorageResolver.queryLog(context, flags);
    }

    public boolean putInt(@NonNull Context context, @NonNull String name, int value, int flags)
    {
        ContentValues element = new ContentValues(1);
        element.put(name, value);
        int rows = 0;

        byte[] data = marshall(element);
        if ((data != null) && (data.length > 0))
        {
            rows = SecureStorageResolver.update(context, name, data, flags);
        }
        logger.exit("putInt", name, rows);
        return rows == 1;
    }

    public boolean putString(@NonNull Context context, @NonNull String name, String value, int flags)
    {
        ContentValues element = new ContentValues(1);
        element.put(name, value);
        byte[] data = marshall(element);
        int rows = 0;
        if ((data != null) && (data.length > 0))
            rows = SecureStorageResolver.update(context, name, data, flags);

        logger.exit("putString", name, rows);
        return rows == 1;
    }

    public boolean putFloat(@NonNull Context context, @NonNull String name, float value, int flags)
    {
        // ContentValues is created with no capacity hint here, unlike the other puts; the stored
        // form is the same.
        ContentValues element = new ContentValues();
        element.put(name, value);

        byte[] data = marshall(element);
        int rows = 0;
        if ((data != null) && (data.length > 0))
            rows = SecureStorageResolver.update(context, name, data, flags);

        logger.exit("putFloat", name, rows);
        return rows == 1;
    }

    public boolean putJsonObject(@NonNull Context context, @NonNull String key, @NonNull ExtJsonObject.IObjectWriter value, int flags)
    {
        try
        {
            int rows = 0;
            // getBytes() uses the platform default charset. getJsonObject passes the raw bytes to
            // the creator, which has to decode them the same way.
            byte[] data = value.toJSONObject().toString().getBytes();
            rows = SecureStorageResolver.update(context, key, data, flags);

            logger.exit("putJsonObject", key, rows == 1);
            return rows == 1;
        }
        catch (IOException | JSONException e)
        {
            logger.critical("IOException thrown writing Json Object " + key);
        }
        logger.exit("putJsonObject", key, false);
        return false;
    }


    /**
     * Stores raw bytes with no ContentValues wrapping, so read them back only with getByteArray.
     */
    public boolean putByteArray(@NonNull Context context, @NonNull String name, byte[] data, int flags)
    {
        int rows = SecureStorageResolver.update(context, name, data, flags);

        logger.exit("putByteArray", name, rows);
        return rows == 1;
    }

    @Nullable
    public byte[] getByteArray(@NonNull Context context, @NonNull String name, int flags)
    {
        byte[] data = SecureStorageResolver.query(context, name, flags);

        logger.exit("getByteArray", name, data);
        return data;
    }

    @Nullable
    public String getString(@NonNull Context context, @NonNull String name, int flags)
    {
        String result = null;
        byte[] data = SecureStorageResolver.query(context, name, flags);
        ContentValues element = unmarshall(data);
        if (element != null)
        {
            result = element.getAsString(name);
        }
        // the stored value itself is not logged
        logger.exit("getString", name, (result == null ? "null" : ("{" + result.length() + " chars}")));
        return result;
    }

    @Nullable
    public <T> T getJsonObject(@NonNull Context context, ExtJsonObject.IObjectCreator<T> objectCreator, @NonNull String name, int flags)
    {
        byte[] data = SecureStorageResolver.query(context, name, flags);
        T result = null;

        if ((data != null) && (data.length > 0))
        {
            try
            {
                result = objectCreator.create(data);
            }
            catch (IOException | JSONException e)
            {
                logger.critical("Exception thrown creating JSONObject for " + name, e);
            }
        }

        logger.exit("getJsonObject", (result == null ? "null" : (result.getClass().getName())));
        return result;
    }

    /**
     * Register for notifications of Add/Change/Delete for the specified name.
     *
     * @param context  android context
     * @param messenger the Messenger object, in which SecureStorage Resolver will send messages
     * @param name     the name of the data change to watch
     * @param flags    see above flags
     */
    public void registerSecureStorageMessenger(Context context, String name, Messenger messenger, int flags)
    {
        // Both are required because the receiver-side registry is keyed by name and messenger.
        if ((name == null) || (messenger == null))
            throw new IllegalArgumentException("Invalid null arguments");

        // we register the Messenger on our side before we pass it along to the Resolver
        SecureStorageReceiver.registerForNotification(name, messenger);
        // Registers the Messenger locally first so that no notification for name can arrive before
        // a handler is known.
        SecureStorageResolver.addNotification(context, name, flags);
    }

    /**
     * Unregister the Messenger for SecureStorage notification events. By
     * prior arrangement, we refer to the Messenger by the `name` of the data we wish
     * to monitor. If the Messenger is registered for more than one event name, specify
     * each individual `name`
     *
     * @param messenger the Messenger object
     * @param name     the name of the registered data change
     * @param flags    see above flags
     * @return true if the specified `messenger` was previously registered.
     */
    public boolean unregisterSecureStorageMessenger(Context context, String name, Messenger messenger, int flags)
    {
        // we unregister the messenger on our side and tell the Resolver we're
        // not interested in `name` notfications for this Messenger.
        if ((name == null) || (messenger == null))
            throw new IllegalArgumentException("Invalid null arguments");

        boolean wasRegistered = SecureStorageReceiver.unregisterForNotification(name, messenger);
        // The count is taken after this messenger is removed, so the resolver is told only when
        // no messenger is left registered for name.
        if (SecureStorageReceiver.countNotificationsForName(name) == 0)
            SecureStorageResolver.removeNotification(context, name, flags);

        return wasRegistered;
    }
}
