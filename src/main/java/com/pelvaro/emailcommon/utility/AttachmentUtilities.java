/*
 * Maps attachment ids to provider uris and to files on disk, guesses MIME types and file-type
 * icons, deletes attachment files together with their rows, and totals attachment sizes for
 * storage and policy checks. Each attachment's file sits in a per-account directory and is named
 * by its decimal attachment id. The row-based delete helpers first query the matching attachment
 * rows, cancel each download and delete its file, and only then delete or queue deletion of the
 * same rows with the same selection. Those helpers skip rows marked offline, which
 * removeExpiredOfflineAttachments hands to AttachmentController once they pass the policy's age
 * limit. AttachmentLoadTask reads attachment rows in doInBackground and hands the list to a
 * listener.
 */
package com.pelvaro.emailcommon.utility;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.pelvaro.LogHelper;
import com.pelvaro.common.ShareFileComponents;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.activity.AttachFromShareFile;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.service.AttachmentDownloadService;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.mail.droid.cigna.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility functions for EmailProvider attachment handling.
 */
public class AttachmentUtilities {

  /**
   * Base of every uri built by buildRawUri; resolveContentPath matches its authority by the same
   * literal string.
   */
  public static final  android.net.Uri ATTACHMENT_PROVIDER_URI = android.net.Uri.parse("content://com.pelvaro.email.attachmentprovider");
  public static final String ANY_MIME_TYPE_ARRAY[] = { "*/*" };
  public static final String ALL_MEDIA_MIME_TYPES[] = {"*/*","image/*","video/*"}; 
  public static final String GENERIC_MIME_TYPES[] = {"*/*"};
  public static final String IMAGE_MIME_TYPES[] = {"image/*"};
  public static final String EMPTY_STRING_ARRAY[] = {};
  public final static String[] WILDCARD_MIME_TYPES = { "*/*" };	
  public static final String[] EMPTY_ARRAY = {};

  /**
   * Lower-case extensions without the dot, the same form getFileExtension returns, so a lookup can
   * compare that result directly.
   */
  public static final String[] BLOCKED_EXTENSIONS = {
    "ade", "adp", "bat", "chm", "cmd", "com", "cpl", "dll", "exe", "hta", "ins", "isp", "jse",
    "lib", "mde", "msc", "msp", "mst", "pif", "scr", "sct", "shb", "sys", "vb", "vbe", "vbs",
    "vxd", "wsc", "wsf", "wsh" };
  public static final String[] APK_EXTENSIONS = { "apk" };

  /**
   * Builds "<authority>/<accountId>/<messageId>/RAW"; for account 5 and id 42 the path segments
   * are "5", "42", "RAW", which getAttachmentId and resolveContentPath read back by position.
   */
  public static Uri buildRawUri(long accountId, long messageId) {
    return ATTACHMENT_PROVIDER_URI.buildUpon()
        .appendPath(Long.toString(accountId))
        .appendPath(Long.toString(messageId))
        .appendPath("RAW")
        .build();
  }

  /** The uri under which the attachment provider serves (and a download writes) the attachment's data. */
  public static Uri getAttachmentUri(long accountId, long attachmentId) {
    // The attachment id takes the second path segment, so getAttachmentId(getAttachmentUri(5, 42))
    // yields 42.
    return buildRawUri(accountId, attachmentId);
  }

  /*
   * Gets the attachment ID from uri
   */
  public static Long getAttachmentId(Uri uri) {
    // Index 1 is the id written by buildRawUri; a segment that is not numeric throws
    // NumberFormatException and a uri with fewer than two segments throws
    // IndexOutOfBoundsException.
    return Long.parseLong(uri.getPathSegments().get(1));
  }

  /**
   * One file per attachment, named by its id alone, so account 7's attachment 42 is the file "42"
   * inside getAttachmentDirectory(context, 7).
   */
  public static File getAttachmentFile(Context context, long accountId, long attachmentId) {
    return new File(getAttachmentDirectory(context, accountId), Long.toString(attachmentId));
  }

  /**
   * The directory is resolved as a database path named "<accountId>.db_att", e.g. "7.db_att" for
   * account 7, so each account's files stay apart.
   */
  public static File getAttachmentDirectory(Context context, long accountId) {
    return citrix.android.content.Context.getDatabasePath(context, accountId + ".db_att");
  }

  /**
   * Given a MIME type (or null) and a filename (or null), come up with a best-efforts MIME type.
   * @param fileName a filename
   * @param providedMimeType the provided MIME type
   * @return a MIME type for this attachment, in lower case
   */
  public static String resolveMimeType(String fileName, String providedMimeType) {
    // First, let's get the extension, if any
    String extension = getFileExtension(fileName);
    // Compared without regard to case, so "TEXT/PLAIN" counts as well; this flag decides both
    // whether "application/<ext>" may be invented and the final fallback.
    boolean isTextPlain = "text/plain".equalsIgnoreCase(providedMimeType);
    String mimeType;

    // The eml and vcard extensions override any provided type, even a specific one such as
    // "application/pdf".
    if ("eml".equals(extension)) {
      mimeType = "message/rfc822";
    } else if ("vcard".equals(extension) || "vcf".equals(extension)) {
      mimeType = "text/x-vcard";
    } else if (isTextPlain || "application/octet-stream".equalsIgnoreCase(providedMimeType) || TextUtils.isEmpty(providedMimeType)) {
      // Only weak provided types (text/plain, octet-stream, null or empty) are replaced by a guess
      // from the extension; any other provided type is kept as given.
      mimeType = null;
      // If we have an extension, see if we can find a MIME type
      if (!TextUtils.isEmpty(extension)) {
        // E.g. "photo.JPG" arrives here as "jpg"; whatever the platform map returns for it becomes
        // the result.
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mimeType)) {
          // For text/plain with an unmapped extension the type stays empty, so the fallback below
          // restores "text/plain" rather than making up "application/xyz".
          if (!isTextPlain) {
            // Build a type from the extension
            mimeType = "application/" + extension;
          }
        }
      }
    } else {
      // A specific provided type wins over the extension, e.g. ("a.doc", "image/png") gives
      // "image/png".
      mimeType = providedMimeType;
    }
    // If we still have no good guess at a MIME type, use text/plain or application/octet-stream
    if (TextUtils.isEmpty(mimeType)) {
      // Keep text/plain when that was the provided type
      mimeType = isTextPlain ? "text/plain" : "application/octet-stream";
    }
    // Lower-cased with the default locale so callers can compare against lower-case literals;
    // ("data.xyz", null) with no map entry ends as "application/xyz".
    return mimeType.toLowerCase(Locale.getDefault());
  }

  /**
   * @param context current context
   * @param contentUri uri of the attachment
   * @return MIME type
   */
  public static String getMimeType(Context context, Uri contentUri) {
    // getScheme is null for a uri without a scheme, which falls through to the error branch below.
    String scheme = contentUri.getScheme();
    if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
      String mimeType = citrix.android.content.Context.getContentResolver(context).getType(contentUri);
      if (TextUtils.isEmpty(mimeType)) {
        // A provider that reports no type gets "application/unknown", so this branch never returns
        // null or empty.
        mimeType = "application/unknown";
      }
      return mimeType;
    } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
      return resolveMimeType(contentUri.getLastPathSegment(), "");
    }
    // The new Error only records a stack trace in the log; nothing is thrown, and callers must
    // handle the null returned for other schemes.
    LogHelper.error("Email", "Unable to determine MIME type for uri=" + contentUri,
        new Error());
    return null;
  }

  /**
   * Extract and return filename's extension, converted to lower case, and not including the "."
   *
   * @return extension, or null if filename is empty or has no extension
   */
  public static String getFileExtension(String fileName) {
    if (!TextUtils.isEmpty(fileName)) {
      // lastIndexOf makes "a.tar.GZ" give "gz"; only the last extension counts.
      int lastDot = fileName.lastIndexOf('.');
      //period cant be first or last character
      if ((lastDot > 0) && (lastDot < (fileName.length() - 1))) {
        // A dot at position 0 or at the end gives no extension, so ".profile" and "report." both
        // return null.
        return fileName.substring(lastDot + 1).toLowerCase(Locale.getDefault());
      }
    }
    return null;
  }

  /**
   * In case this is a local file, get its filesystem path directly.
   * @param cr content resolver
   * @param contentUri Uri of the attachment
   * @return the data path as a Uri, or the given Uri if no path is available
   */
  public static Uri getDataPath(ContentResolver cr, Uri contentUri) {
    // Asks only for the media DATA column, which holds a filesystem path for providers that supply
    // it.
    Cursor cursor = citrix.android.content.ContentResolver.query(cr, contentUri, new String[] {
      MediaStore.MediaColumns.DATA
    }, null, null, null);
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          String path = cursor.getString(0);
          if (path != null) {
            // The parsed path has no scheme, e.g. "/storage/x.jpg", unlike the content uri it
            // replaces.
            return Uri.parse(path);
          }
        }
      } finally {
        cursor.close();
      }
    }
    // Reached when the query returns no cursor, no row or a null path, so the caller always gets a
    // non-null uri back.
    return contentUri;
  }

  /**
   * Deletes attachments with the given ID and any associated files.
   * Offline attachments are skipped.
   */
  public static void deleteAttachment(Context context, long accountId, long id) {

    // The id is concatenated into the SQL, and the same selection drives both the query and the
    // final delete, so the deleted rows are exactly those whose files were handled; offline rows
    // keep both file and row.
    String selection = "_id = " + id + " AND isOffline != 1";
    Cursor attachments =
        citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
            Attachment.CONTENT_URI, Attachment.ID_PROJECTION, selection,
            null, null);
    if (attachments != null) {
      try {
        while (attachments.moveToNext()) {
          long attachmentId = attachments.getLong(0);
          // The download is cancelled before its file is removed, and every row is handled before
          // the rows are deleted.
          AttachmentDownloadService.cancelDownload(attachmentId, true);
          // Delete attachment files
          File attFile = getAttachmentFile(context, accountId, attachmentId);
          // The result of delete is ignored, so an attachment that was never downloaded and has no
          // file is not an error.
          attFile.delete();
        }
      } finally {
        attachments.close();
      }
    }
    // Delete the attachments in the database, now that we're finished
    citrix.android.content.ContentResolver.delete(citrix.android.content.Context.getContentResolver(context), Attachment.CONTENT_URI,
        selection, null);
  }

  /**
   * Passes false, so every non-offline attachment of the message is removed whatever its flags.
   */
  public static void deleteMessageAttachments(final Context context, long accountId,
      long messageId) {
    AttachmentUtilities.deleteMessageAttachmentFiles(context, accountId, messageId, false);
  }

  /**
   * Deletes the matching files and then the matching rows under the message's attachment uri.
   */
  public static void deleteMessageAttachmentFiles(Context context, long accountId, long messageId,
      boolean deleteOnlyDownloadedFiles) {
    Uri uri = ContentUris.withAppendedId(Attachment.MESSAGE_ID_URI, messageId);
    String selection = "isOffline != 1";
    if (deleteOnlyDownloadedFiles) {
      // With the flag set, only rows whose flags have bit 4096 set are touched, both on disk and
      // in the database.
      selection += " AND (flags & 4096) != 0 ";
    }
    Cursor attachments = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context), uri,
        Attachment.ID_PROJECTION, selection, null, null);
    if (attachments != null) {
      try {
        while (attachments.moveToNext()) {
          long attachmentId = attachments.getLong(0);
          // Files are deleted while their rows still exist, because the row query is what lists
          // the ids to delete.
          AttachmentDownloadService.cancelDownload(attachmentId, true);
          // delete the attachment files
          File attFile = getAttachmentFile(context, accountId, attachmentId);
          attFile.delete();
        }
      } finally {
        attachments.close();
      }
    }
    // delete the attachments in the db
    citrix.android.content.ContentResolver.delete(citrix.android.content.Context.getContentResolver(context), uri, selection,
        null);
  }

  /**
   * Deletes all attachment files for a set of messages and adds the database delete to the
   * operation list.
   *
   * @param context the caller's context (required to get content resolver)
   * @param ids message ids
   * @param opList list receiving the delete operation
   */
  public static void addDeleteAttachmentOperations(Context context,
      long[] ids, ArrayList<ContentProviderOperation> opList) {
    // Delete attachment files
    final Uri uri = Attachment.CONTENT_URI;
    // Covers many messages at once, e.g. ids {3, 9} match every non-offline attachment whose
    // messageKey is 3 or 9.
    final String selection = "messageKey IN " +
    CommonUtils.toSqlLongInList(ids) + " AND isOffline != 1";
    Cursor attachments = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context), uri,
        Attachment.ID_ACCOUNT_PROJECTION, selection, null, null);
    // Files are deleted right away while the row delete is only added to opList, so the rows
    // remain until the caller applies that batch.
    if (attachments != null) {
      try {
        while (attachments.moveToNext()) {
          long attachmentId = attachments.getLong(0);
          // The account comes from each row rather than a parameter, because the messages may
          // belong to different accounts and each file lives under its own account's directory.
          long accountId = attachments.getLong(1);
          AttachmentDownloadService.cancelDownload(attachmentId, true);
          File attFile = getAttachmentFile(context, accountId, attachmentId);
          boolean result = attFile.delete();
          // A failed delete is logged only when Email.sendAccountsCheck is set, and the loop goes
          // on either way.
          if (!result && Email.sendAccountsCheck) {
            LogHelper.warn("Email", "Failed to delete attachment file "
                + attFile.getName() + ". The file might not be downloaded");
          }
        }
      } finally {
        attachments.close();
      }
    }
    // Delete the attachments in the database
    opList.add(ContentProviderOperation.newDelete(uri).withSelection(selection, null).build());
  }

  /**
   * Deletes all attachments associated with a Mailbox. The Mailbox is not checked for type etc.
   * @param context the caller's context
   * @param accountId the account id
   * @param mailboxId the mailbox id
   */
  public static void deleteMailboxAttachments(Context context, long accountId,
      long mailboxId) {
    // Collect the messages in the mailbox
    Cursor c =
        citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Message2.CONTENT_URI,
            Message2.ID_PROJECTION, "mailboxKey=?", new String[] {
                Long.toString(mailboxId)
            }, null);
    // Every message of the mailbox is handled under the single accountId passed in, so its files
    // are looked up in that account's directory.
    if (c != null) {
      try {
        while (c.moveToNext()) {
          long messageId = c.getLong(0);
          // Each message runs its own attachment query and delete, one round trip per message.
          AttachmentUtilities.deleteMessageAttachments(context, accountId, messageId);
        }
      } finally {
        c.close();
      }
    }
  }

  /**
   * Works only on disk: it deletes every file directly inside the account's directory, offline
   * ones included, leaves the directory itself, and touches no rows.
   */
  public static void deleteAttachmentDirectory(Context context, long accountId) {
    // Get the top level account directory
    File attachmentDirectory = AttachmentUtilities.getAttachmentDirectory(context, accountId);
    // Delete any files that exist
    File[] files = attachmentDirectory.listFiles();
    // listFiles returns null when the directory does not exist or is not a directory, so there is
    // nothing to delete.
    if (files == null) {
      return;
    }
    for (File attachment : files) {
      // File.delete also fails on a subdirectory that is not empty; such failures are only logged.
      boolean result = attachment.delete();
      if (!result && Email.sendAccountsCheck) {
        LogHelper.warn("Email", "Failed to delete attachment file " + attachment.getName()
            + ". The file might not be downloaded");
      }
    }
  }

  /**
   * Prefers the intent returned by CommonUtils.findShareFileIntent and fills it with the uri and
   * file name.
   */
  public static Intent createOpenAttachmentIntent(Context context, Uri uri, String fileName) {
    Intent shareFileIntent = CommonUtils.findShareFileIntent(context);
    if (shareFileIntent != null) {
      citrix.android.content.Intent.setData(shareFileIntent, uri);
      citrix.android.content.Intent.putExtra(shareFileIntent, ShareFileComponents.getFileNameExtra(), fileName);
      // setFlags replaces any flags the intent already had with just the read grant, so the
      // receiver can open a content uri it has no permission of its own for.
      citrix.android.content.Intent.setFlags(shareFileIntent, Intent.FLAG_GRANT_READ_URI_PERMISSION);
      return shareFileIntent;
    }
    // Without that intent, returns one aimed at AttachFromShareFile that carries neither the uri
    // nor the file name.
    return citrix.android.content.Intent.createObject(context, AttachFromShareFile.class);
  }

  /**
   * Always uses the full-colour icon chosen by getFileTypeIcon from the attachment's MIME type.
   */
  public static Drawable getAttachmentIcon(Context context, Attachment attachment, boolean appSkin) {
    int fileTypeIcon = AttachmentUtilities.getFileTypeIcon(attachment.mMimeType);
    return ViewUtils.getDrawableCompat(context, fileTypeIcon);
  }
  

  // member the compose screen calls (MessageCompose lines 4701-end)
  /**
   * A picture for an attachment's row: a downloaded image shows itself, any other attachment its
   * file type's icon; null when neither can be had.
   */
  public static Drawable getThumbnail(Context context, Attachment attachment, boolean contentAvailable) {
    // A bitmap is tried only when the caller says the content is present, the attachment has a
    // content uri and its type starts with "image/"; all other cases go straight to the icon.
    if (contentAvailable && attachment.mContentUri != null && attachment.mMimeType != null
        && attachment.mMimeType.startsWith("image/")) {
      // try-with-resources closes the stream whether decoding works or throws.
      try (java.io.InputStream in = citrix.android.content.ContentResolver.openInputStream(
          citrix.android.content.Context.getContentResolver(context), Uri.parse(attachment.mContentUri))) {
        // The whole image is decoded at full size; decodeStream returns null for data it cannot
        // read, which also falls back to the icon.
        android.graphics.Bitmap bitmap = in != null ? android.graphics.BitmapFactory.decodeStream(in) : null;
        if (bitmap != null) {
          return new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
        }
      } catch (java.io.IOException | RuntimeException e) {
        LogHelper.warn("AttachmentUtilities", "No thumbnail for attachment " + attachment.getId() + ": " + e);
      }
    }
    // Reached after a failed or skipped decode, so an image that cannot be read still shows the
    // image icon.
    int icon = getFileTypeIcon(attachment.mMimeType);
    return icon != 0 ? com.pelvaro.common.util.DrawableUtils.getDrawable(context, icon) : null;
  }

  /**
   * Returns the first match in branch order, with the unknown-type icon for null, empty or
   * unlisted types. The "image/.*", "audio/.*" and "video/.*" patterns and the plain equals tests
   * are case-sensitive, while the others ignore case. The lower-case output of resolveMimeType
   * meets every branch.
   */
  public static int getFileTypeIcon(final String mimeType) {
    if( !TextUtils.isEmpty(mimeType) ) {
      if( "application/pdf".equalsIgnoreCase(mimeType) ) {
        return R.drawable.ico_filetype_pdf_svg;
      } else if( mimeType.matches("image/.*") ) {
        return R.drawable.ico_filetype_image_svg;
      } else if( "text/plain".equalsIgnoreCase(mimeType) ) {
        return R.drawable.ico_filetype_text_svg;
      } else if( "application/zip".equalsIgnoreCase(mimeType) ||
        "application/rar".equalsIgnoreCase(mimeType) ||
        "application/x-zip-compressed".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_filetype_zip_svg;
      } else if( "application/msword".equalsIgnoreCase(mimeType) ||
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_filetype_word_svg;
      } else if( "application/vnd.ms-powerpoint".equalsIgnoreCase(mimeType) ||
        "application/vnd.openxmlformats-officedocument.presentationml.presentation".equalsIgnoreCase(mimeType) ) {
        return R.drawable.ico_filetype_powerpoint_svg;
      } else if( "application/vnd.ms-excel".equalsIgnoreCase(mimeType) ||
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equalsIgnoreCase(mimeType) ) {
        return R.drawable.ico_filetype_excel_svg;
      } else if( "application/ai".equalsIgnoreCase(mimeType) ) {
        return R.drawable.ico_filetype_illustrator_svg;
      } else if( "image/x-photoshop".equalsIgnoreCase(mimeType) ) {
        return R.drawable.ico_filetype_photoshop_svg;
      } else if( mimeType.matches("audio/.*") ) {
        return R.drawable.ico_filetype_audio_svg;
      } else if( mimeType.matches("video/.*") ) {
        return R.drawable.ico_filetype_video_svg;
      } else if( "application/eml".equals(mimeType) || "message/rfc822".equals(mimeType) ) {
        return R.drawable.ico_filetype_eml_svg;
      } else if( "text/vcard".equalsIgnoreCase(mimeType) || "text/x-vcard".equalsIgnoreCase(mimeType) ||
        "application/vcard".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_filetype_vcard_svg;
      }  else if( "text/comma-separated-values".equals(mimeType) ){
        return R.drawable.ico_filetype_csv_svg;
      } else if ("text/calendar".equalsIgnoreCase(mimeType)) {
        return R.drawable.ic_icon_file_type_ics_svg;
      }
    }
    return R.drawable.ico_filetype_unknown_svg;
  }

  /**
   * Follows getFileTypeIcon branch for branch but returns the monochrome icon set, including the
   * calendar branch and the unknown fallback.
   */
  public static int getMonochromeFileTypeIcon(final String mimeType) {
    if( !TextUtils.isEmpty(mimeType) ) {
      if( "application/pdf".equalsIgnoreCase(mimeType) ) {
        return R.drawable.ico_m_filetype_pdf_svg;
      } else if( mimeType.matches("image/.*") ) {
        return R.drawable.ico_m_filetype_image_svg;
      } else if( "text/plain".equalsIgnoreCase(mimeType) ) {
        return R.drawable.ico_m_filetype_text_svg;
      } else if( "application/zip".equalsIgnoreCase(mimeType) ||
        "application/rar".equalsIgnoreCase(mimeType) ||
        "application/x-zip-compressed".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_m_filetype_zip_svg;
      } else if( "application/msword".equalsIgnoreCase(mimeType) ||
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_m_filetype_word_svg;
      } else if( "application/vnd.ms-powerpoint".equalsIgnoreCase(mimeType) ||
        "application/vnd.openxmlformats-officedocument.presentationml.presentation".equalsIgnoreCase(mimeType) ) {
        return R.drawable.ico_m_filetype_powerpoint_svg;
      } else if( "application/vnd.ms-excel".equalsIgnoreCase(mimeType) ||
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equalsIgnoreCase(mimeType) ) {
        return R.drawable.ico_m_filetype_excel_svg;
      } else if( "application/ai".equalsIgnoreCase(mimeType) ) {
        return R.drawable.ico_m_filetype_illustrator_svg;
      } else if( "image/x-photoshop".equalsIgnoreCase(mimeType) ) {
        return R.drawable.ico_m_filetype_photoshop_svg;
      } else if( mimeType.matches("audio/.*") ) {
        return R.drawable.ico_m_filetype_audio_svg;
      } else if( mimeType.matches("video/.*") ) {
        return R.drawable.ico_m_filetype_video_svg;
      } else if( "application/eml".equals(mimeType) || "message/rfc822".equals(mimeType) ) {
        return R.drawable.ico_m_filetype_eml_svg;
      } else if( "text/vcard".equalsIgnoreCase(mimeType) || "text/x-vcard".equalsIgnoreCase(mimeType) ||
        "application/vcard".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_m_filetype_vcard_svg;
      }  else if( "text/comma-separated-values".equals(mimeType) ){
        return R.drawable.ico_m_filetype_csv_svg;
      } else if ("text/calendar".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_m_filetype_ics_svg;
      }
    }
    return R.drawable.ico_m_filetype_unknown_svg;
  }


  /**
   * Same checks as getFileTypeIcon apart from text/calendar; that type and any other unlisted,
   * null or empty type get the unsupported-file illustration, not an unknown icon.
   */
  public static int getSmallFileTypeIcon(final String mimeType){
    if (!TextUtils.isEmpty(mimeType)) {
      if ("application/pdf".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_l_filetype_pdf_svg;
      } else if (mimeType.matches("image/.*")) {
        return R.drawable.ico_l_filetype_image_svg;
      } else if ("text/plain".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_l_filetype_text_svg;
      } else if ("application/zip".equalsIgnoreCase(mimeType) || "application/rar".equalsIgnoreCase(mimeType) || "application/x-zip-compressed".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_l_filetype_zip_svg;
      } else if ("application/msword".equalsIgnoreCase(mimeType) || "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_l_filetype_word_svg;
      } else if ("application/vnd.ms-powerpoint".equalsIgnoreCase(mimeType) || "application/vnd.openxmlformats-officedocument.presentationml.presentation".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_l_filetype_powerpoint_svg;
      } else if ("application/vnd.ms-excel".equalsIgnoreCase(mimeType) || "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_l_filetype_excel_svg;
      } else if ("application/ai".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_l_filetype_illustrator_svg;
      } else if ("image/x-photoshop".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_l_filetype_photoshop_svg;
      } else if (mimeType.matches("audio/.*")) {
        return R.drawable.ico_l_filetype_audio_svg;
      } else if (mimeType.matches("video/.*")) {
        return R.drawable.ico_l_filetype_video_svg;
      } else if ("application/eml".equals(mimeType) || "message/rfc822".equals(mimeType)) {
        return R.drawable.ico_l_filetype_eml_svg;
      } else if ("text/vcard".equalsIgnoreCase(mimeType) || "text/x-vcard".equalsIgnoreCase(mimeType) || "application/vcard".equalsIgnoreCase(mimeType)) {
        return R.drawable.ico_l_filetype_vcard_svg;
      } else if ("text/comma-separated-values".equals(mimeType)) {
        return R.drawable.ico_l_filetype_csv_svg;
      }
    }
    return R.drawable.illustration_unsupported_file;
  }
  /**
   * Changes only the in-memory object by setting bit 2 and clearing bit 8 of mFlags, so the caller
   * must save the attachment for the change to last.
   */
  public static void markAttachmentReady(Attachment attachment) {
    if (attachment != null) {
      attachment.mFlags |= 2;
      attachment.mFlags &= ~8;
    } else {
      throw new IllegalStateException("Attachment is null");
    }
  }

  /**
   * Sums mSize over the account's offline attachment rows, counting only those
   * CommonUtils.attachmentExists accepts.
   */
  public static long getOfflineAttachmentsSize(Context context, long accountID) {
    // -1 is refused outright instead of returning 0 for an account that cannot exist.
    if (accountID == -1) {
      throw new IllegalStateException("Incorrect Account Id");
    }
    long size = 0;
    String[] COUNT_PROJECTION = Attachment.CONTENT_PROJECTION;
    String WHERE_CLAUSE = "isOffline = 1 AND accountKey = ?";
    String[] TOTAL_SIZE_ARGS = { Long.toString(accountID) };
    Cursor c = null;
    try {
      c = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
          Attachment.CONTENT_URI, COUNT_PROJECTION, WHERE_CLAUSE,
          TOTAL_SIZE_ARGS, null);
      // E.g. rows of 100, 200 and 300 bytes where the 200-byte file fails the check give 400.
      if (c != null && c.moveToFirst()) {
        do {
          Attachment attachment = new Attachment();
          attachment.restore(c);
          // The full projection is restored into an Attachment because the existence check takes
          // the whole object, not just the size column.
          boolean isValid = CommonUtils.attachmentExists(context, attachment);
          if(isValid) {
            size += attachment.mSize;
          }
        } while (c.moveToNext());
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return size;
  }

  public static long getAttachmentsSize(Context context, long[] attachmentIds) {
    long size = 0;
    // Null or empty input returns 0 without querying the provider.
    if (attachmentIds == null || attachmentIds.length == 0) {
      return size;
    }
    String[] PROJECTION = Attachment.ATTACHMENT_SIZE_PROJECTION;
    // Ids with no row add nothing, and an id listed twice still matches its row only once, so it
    // is counted once.
    String WHERE_CLAUSE = "_id IN " + CommonUtils.toSqlLongInList(attachmentIds);
    Cursor c = null;
    try {
      c = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
          Attachment.CONTENT_URI, PROJECTION, WHERE_CLAUSE, null, null);
      if (c != null && c.moveToFirst()) {
        do {
          // Column 0 of the size projection; the total is the raw sum of the stored sizes.
          size += c.getLong(0);
        } while (c.moveToNext());
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return size;
  }

  /**
   * Does nothing when the policy disallows offline documents, and a day limit of 0 or less means
   * offline attachments never expire.
   */
  public static void removeExpiredOfflineAttachments(Context context) {
    if (!EmailPolicyManager.isOfflineDocumentsAllowed(context)) {
      return;
    }
    int days = EmailPolicyManager.getOfflineDocumentsDays(context);
    if (days > 0) {
      Calendar calendar = Calendar.getInstance();
      // The cutoff is now minus the limit, e.g. 30 days before the current time in milliseconds,
      // compared against messageTimestamp with <=.
      calendar.add(Calendar.DAY_OF_MONTH, days * -1);
      Date date = calendar.getTime();
      long timestamp = date.getTime();
      // Ids are gathered first and the cursor is closed before anything is deleted, so deletion
      // does not run while the query is open.
      ArrayList<Long> attchmentForDlt = new ArrayList<Long>();
      String WHERE_CLAUSE = "isOffline = 1 AND messageTimestamp <= ?";
      String[] ARGS = new String[] { Long.toString(timestamp) };
      Cursor c = null;
      try {
        c = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
            Attachment.CONTENT_URI, EmailContent.ID_PROJECTION,
            WHERE_CLAUSE, ARGS, null);
        if (null != c) {
          if (c.moveToFirst()) {
            do {
              attchmentForDlt.add(c.getLong(0));
            } while (c.moveToNext());
          }
        }
      } finally {
        if (null != c) {
          c.close();
        }
      }
      if (attchmentForDlt.size() > 0) {
        LogHelper.info("AttachmentUtilities", "Removing Offline Attachments, Count : "
            + attchmentForDlt.size());
        // Deletion of both files and rows is left to AttachmentController, as one call for all
        // expired ids.
        AttachmentController.getInstance(context).deleteAttachments(CommonUtils.toLongArray(attchmentForDlt));
      }
    }
  }

  /**
   * Checks usable space of the app's files directory with a strict comparison, so usable space
   * exactly equal to the requirement returns false.
   */
  public static boolean hasFreeSpace(Context context, long sizeRequired) {
    File mFileDir = citrix.android.content.Context.getFilesDir(context);
    long usableSpace = mFileDir.getUsableSpace();
    if (usableSpace > sizeRequired) {
      return true;
    }
    return false;
  }

  public static boolean hasFreeSpaceFor(final Context context, final long size, final long filesize) {
    // The two sizes are simply added, e.g. 10 MB already needed plus a 5 MB file requires more
    // than 15 MB free.
    final long totalSize = size + filesize;

    File mFileDir = citrix.android.content.Context.getFilesDir(context);
    long usableSpace = mFileDir.getUsableSpace();
    // Strictly greater, as in hasFreeSpace.
    if (usableSpace > totalSize) {
      return true;
    }
    return false;
  }

  /**
   * Checks if attachments can be downloaded. It checks if attachment size is
   * more than restriction, if yes then can not download.
   *
   * @param attachments
   * @param policy
   *
   * @return 0 if there is no restriction, 1 if a single attachment exceeds the limit,
   * 2 if the total size exceeds the limit
   */
  public static int getAttachmentDownloadRestriction(final ArrayList<Attachment> attachments,
      final AccountPolicy policy) {

    // A missing policy or an empty or null list means no restriction.
    if (attachments == null || attachments.size() == 0 || policy == null) {
      return 0;
    }
    long totalAttachmentSize = 0;
    for (Attachment attachment : attachments) {
      // Attachments with bit 0x100 set count neither toward the total nor in the single-attachment
      // check.
      if((attachment.mFlags & 0x100) == 0) {// attachments with flag 0x100 are not counted
        totalAttachmentSize += attachment.mSize;
      }
      // Returns 1 at the first counted attachment the policy restricts, before the total is known,
      // so 1 wins over 2.
      if (policy.isAttachmentDownloadRestricted(attachment.mSize)
          && (attachment.mFlags & 0x100) == 0) {
        return 1;
      }
    }
    // E.g. with a policy restricting anything over 5 MB, three counted 3 MB attachments pass
    // singly but their 9 MB total returns 2.
    if (policy.isAttachmentDownloadRestricted(totalAttachmentSize)) {
      return 2;
    }

    return 0;
  }
  
  /**
   * Returns the MIME type for the extension of the given file name.
   */
  public static String getMimeTypeFromFileName(String fileName) {    
    String ext = null;
    // fileName must not be null. Unlike resolveMimeType, there are no eml or vcard special cases
    // and the map result is not lower-cased.
    int lastDot = fileName.lastIndexOf('.');
    if ((lastDot > 0) && (lastDot < (fileName.length() - 1))) {
    	ext = fileName.substring(lastDot + 1).toLowerCase(Locale.getDefault());
    }

    if (ext == null) {
    	return "application/octet-stream";
    } else {
    	// The extension itself is lower-cased, so "Scan.PDF" is looked up as "pdf".
    	String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    	if (mimeType == null) { 
    		// An unmapped extension becomes "application/<ext>", e.g. "x.abc" gives
    		// "application/abc"; a name without a usable extension gets octet-stream above.
    		mimeType = "application/" + ext;
    	}
    	return mimeType;
    }
  }
  /**
   * Turns a content uri string from one of the two app authorities into a local file path and
   * returns any other input unchanged.
   */
  public static String resolveContentPath(final Context context, final String contentUri){
	 final Uri uri = Uri.parse(contentUri);
	 final String authority = uri.getAuthority();
	  
	  // A uri without an authority, such as a bare path, is returned as it came in.
	  if(authority != null)
	  {
		  try{
			  switch(authority){			  		
			  		case "com.pelvaro.email.mediastore":
			  			// Media-store uris are handed to MediaStoreProvider, which picks the file.
			  			return MediaStoreProvider.resolveMediaFile(context, contentUri).getAbsolutePath();
			  		
			  		case "com.pelvaro.email.attachmentprovider":
			  			// Attachment uris follow the buildRawUri layout: segment 0 is the account
			  			// and segment 1 the attachment id, so ".../5/42/RAW" maps to file "42" in
			  			// account 5's directory.
			  			final long id = AttachmentUtilities.getAttachmentId(uri);
			  			// Only NumberFormatException is caught, so the uri must have at least two
			  			// path segments.
			  			final long saccountId = Long.parseLong(uri.getPathSegments().get(0));
			  			final File attachmentFile = AttachmentUtilities.getAttachmentFile(context, saccountId, id);
			  			return attachmentFile.getPath();
			  }
		  }catch(NumberFormatException ex){
			  // Not a numeric id; return the original string
		  }
	  }
	  
	  return contentUri;
  }
  /**
   * Loads full attachment rows for a set of ids via BackgroundTask and passes them to the listener
   * once done.
   */
  public static class AttachmentLoadTask extends BackgroundTask<Void, Void, ArrayList<Attachment>> {

    public interface OnAttachmentsLoadedListener {
      public void onAttachmentsLoaded(final ArrayList<Attachment> attachments);
    }

    /**
     * Called from onPostExecute with the loaded list; it must be non-null.
     */
    private OnAttachmentsLoadedListener listener;
    /**
     * The ids to load; the varargs constructor means no ids gives an empty array here.
     */
    private long[] attachmentIds;
    /**
     * Kept only to reach a content resolver in doInBackground.
     */
    private Activity activity;

    /**
     * Stores the arguments; the query runs only when the task executes.
     */
    public AttachmentLoadTask(final Activity activity, final OnAttachmentsLoadedListener listener,
        final long... attachmentIds) {
      // Passes null to BackgroundTask's constructor.
      super(null);
      this.listener = listener;
      this.attachmentIds = attachmentIds;
      this.activity = activity;
    }

    @Override
    protected ArrayList<Attachment> doInBackground(final Void... params) {
      // The resolver comes from the held activity.
      final ContentResolver cr = citrix.android.app.Activity.getContentResolver(activity);
      String[] PROJECTION = Attachment.CONTENT_PROJECTION;
      // Ids are concatenated into an IN list, and ids with no row are simply absent from the
      // result.
      String WHERE_ATTACHMENT_KEY_IN = "_id IN " + CommonUtils.toSqlLongInList(attachmentIds);
      Cursor c = citrix.android.content.ContentResolver.query(cr, Attachment.CONTENT_URI,
          PROJECTION, WHERE_ATTACHMENT_KEY_IN, null,
          null);
      ArrayList<Attachment> list = new ArrayList<Attachment>();
      try {
        // No sort order is given, so the list order is whatever the provider returns and may
        // differ from attachmentIds.
        if (c != null && c.moveToFirst()) {
          do {
            Attachment attachment = new Attachment();
            attachment.restore(c);
            list.add(attachment);
          } while (c.moveToNext());
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
      return list;
    }

    @Override
    protected void onPostExecute(final ArrayList<Attachment> result) {
      super.onPostExecute(result);
      // The superclass runs first, then the listener gets the list, which is empty rather than
      // null when nothing matched.
      listener.onAttachmentsLoaded(result);
    }

  }
}
