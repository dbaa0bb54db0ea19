/*
 * Loads a contact's photo, presence icon and resolved contact URI on a background thread, starting
 * from a lookup key. queryContactInfo first reads photo_id and contact_presence for the lookup
 * URI. For a photo id other than -1 it then reads the photo row's data14 value, loads the photo
 * bytes through ContactPhotoProvider and decodes them. A missing cursor or no matching row yields
 * the shared ContactInfo.EMPTY, and the start, stop and reset overrides restart, cancel or stop
 * the background load.
 */
package com.pelvaro.email.activity;

import android.content.AsyncTaskLoader;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.contacts.ContactPhotoProvider;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.CommonUtils;

public class ContactInfoLoader extends AsyncTaskLoader {
  private final Context context;
  private final String lookupKey;
  static final String[] PROJECTION = new String[]{
    "photo_id",
    "contact_presence"
  };

  /**
   * The single column read from the photo's data row; its long value is passed to
   * ContactPhotoProvider as the photo row id.
   */
  static final String[] DATA_PROJECTION = new String[]{ "data14" };


  @Override
  public Object loadInBackground() {
    return loadContactInfo();
  }

  public ContactInfoLoader(Context context, String lookupKey) {
    super(context);
    this.context = context;
    this.lookupKey = lookupKey;
  }

  public ContactInfo loadContactInfo() {
    return queryContactInfo(context, lookupKey);
  }

  public static ContactInfo queryContactInfo(Context context, String lookupKey) {
    // The key is URI-encoded so that characters such as '/' stay inside one path segment.
    final Uri requestUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, Uri.encode(lookupKey));

    // Query for the photo ID and presence
    Cursor cursor = (ContentResolver.query(citrix.android.content.Context.getContentResolver(context), requestUri,
        PROJECTION, null, null, null));

    // A null cursor and an empty one both give EMPTY: no photo, the offline presence icon, a null
    // URI and a null photo id.
    if (cursor == null) {
      return ContactInfo.EMPTY;
    }

    long id;
    int presenceState;
    int presence;
    try {
      if (!cursor.moveToFirst()) {
        return ContactInfo.EMPTY;
      }

      // Column order follows PROJECTION: column 0 is photo_id and column 1 is contact_presence.
      // The values are copied out first so the finally block can close the cursor before the photo
      // work starts.
      id = cursor.getLong(0);

      presenceState = cursor.getInt(1);
    } finally {
      cursor.close();
    }

    // Turns the presence state into a platform drawable id for the presence icon.
    presence = android.provider.ContactsContract.StatusUpdates.getPresenceIconResourceId(presenceState);
    Bitmap bitmap = null;
    Long photoRowId;
    if (id != -1) {
      // Query and load the contact photo
      Uri photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
      photoRowId = EmailContent.getFirstRowLong(context, photoUri, DATA_PROJECTION, null, null, null, 0, null);
      if (photoRowId != null) {
        byte[] photoBytes = ContactPhotoProvider.getInstance(context)
            .loadPhoto(citrix.android.content.Context.getContentResolver(context), photoRowId.longValue());

        if (photoBytes != null) {
          // If decoding runs out of memory, the failure is logged and the photo stays null; the
          // rest of the result is still returned.
          try {
            bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, null);
          } catch (OutOfMemoryError ex) {
            LogHelper.debug("Email", "Decoding bitmap failed with " + ex.getMessage());
          }
        }
      }
    } else {
      photoRowId = null;
    }

    // Resolve the contact URI for the requested lookup URI
    Uri uri = ContactsContract.Contacts.lookupContact(citrix.android.content.Context.getContentResolver(context), requestUri);

    return new ContactInfo(bitmap, presence, uri, photoRowId);
  }

  @Override
  protected void onStartLoading() {

    // Cancelling first means every start runs a fresh query instead of keeping an earlier one.
    citrix.android.content.AsyncTaskLoader.cancelLoad(this);
    citrix.android.content.AsyncTaskLoader.forceLoad(this);
  }

  @Override
  protected void onStopLoading() {

    citrix.android.content.AsyncTaskLoader.cancelLoad(this);
  }

  @Override
  protected void onReset() {

    citrix.android.content.AsyncTaskLoader.stopLoading(this);
  }

  public static class ContactInfo {
    public static final ContactInfo EMPTY = new ContactInfo(null,
        android.R.drawable.presence_offline, null, null);

    public final Long photoId;
    public final Bitmap photo;

    public final int presence;
    public final Uri lookupUri;

    public ContactInfo (Bitmap bitmap, int presence, Uri lookupUri, Long photoId) {
      this.photoId = photoId;
      this.photo = bitmap;
      this.presence = presence;
      this.lookupUri = lookupUri;
    }
  }
}
