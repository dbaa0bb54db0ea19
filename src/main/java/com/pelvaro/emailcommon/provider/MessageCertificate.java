/*
 * Stores one X.509 certificate linked to a mail message. The row (message key, email id, type,
 * account key) goes through the email content provider, while the DER bytes live in a separate
 * file located from the account id and the row id. A new certificate is built from an
 * OpenSSLX509Certificate and queued in a ContentProviderOperation batch with addSaveOperation.
 * After the batch runs, applyBackReferences takes the new row id from the results and writes the
 * file. Static helpers load certificates for a message and delete their files per message, message
 * set, mailbox or account, and loadCertificate parses a stored file back into a certificate.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.email.provider.EmailFileStorage;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.StreamUtils;
import com.pelvaro.smime.conscrypt.OpenSSLX509Certificate;
import com.pelvaro.smime.conscrypt.OpenSSLX509CertificateFactory;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MessageCertificate extends EmailContent {
  private static final String TAG = "MessageCertificate";
  /**
   * Base URI for certificate rows. It is also the insert target in addSaveOperation and the base
   * of the update URI built from mId.
   */
  public static final Uri MESSAGE_CERTIFICATE_URI =
      Uri.parse(EmailContent.CONTENT_URI + "/messageCertificate");
  /**
   * Callers append a message id to this URI to select the certificates of that message.
   */
  public static final Uri CERTIFICATE_BY_MESSAGE_URI = MESSAGE_CERTIFICATE_URI.buildUpon()
      .appendPath("message").build();
  
  /**
   * Column order here fixes the indexes restore reads: 0 _id, 1 messageKey, 2 emailId, 3 type, 4
   * accountKey. The certificate bytes are not a column.
   */
  private static String[] FULL_PROJECTION = { "_id",
    "messageKey", "emailId", "type", "accountKey"
  };
  public static final Parcelable.Creator<MessageCertificate> PARCELABLE_CREATOR =
      new Parcelable.Creator<MessageCertificate>() {
    public MessageCertificate createFromParcel(Parcel in) {
      return new MessageCertificate(in);
    }

    public MessageCertificate[] newArray(int size) {
      return new MessageCertificate[size];
    }
  };
  /*The Id of message Content the Certificate Date belongs to*/
  long messageKey = -1;
  /*The emailId the certificate Date belongs to*/
  private String emailId;
  /*The data of type byte[] in the X 509 der format*/
  private byte[] certificateData;
  /*The type of certificate digital Signature/encryption*/
  int type = -1;

  /**
   * Account the certificate belongs to. Together with mId it selects the file location through
   * getFileUri, so file reads and writes depend on it being set.
   */
  long accountKey = -1;

  /*Index of this certificate's operation in the batch, used to resolve its back reference*/
  transient int batchIndex = -1;

  public MessageCertificate() {
    mBaseUri = MESSAGE_CERTIFICATE_URI;
  }
  /**
   * Fields are read in a fixed order: id, messageKey, emailId, a length followed by the bytes,
   * type, accountKey. The data written to the parcel has to follow the same order.
   */
  private MessageCertificate(Parcel in) {
    mBaseUri = MESSAGE_CERTIFICATE_URI;
    mId = in.readLong();
    messageKey = in.readLong();
    emailId = in.readString();
    int certificateLength = in.readInt();
    // A length of -1 marks absent data and gives null. Any other value sizes the array that
    // readByteArray fills, so it has to equal the length that was written.
    if(certificateLength == -1){
      certificateData = null;
    }else{
      certificateData = new byte[certificateLength];
      in.readByteArray(certificateData);
    }
    type = in.readInt();
    accountKey = in.readLong();
  }

  public MessageCertificate(long messageKey, String emailId, byte[] certificateData, int type,long accountKey) {
    this();
    this.messageKey = messageKey;
    this.emailId = emailId;
    this.certificateData = certificateData;
    this.type = type;
    this.accountKey = accountKey;
  }

  @Override
  public void restore(Cursor cursor) {
    // Only the row columns come back. certificateData stays as it was (null on a fresh object)
    // because the bytes are read from the file by loadCertificate.
    mBaseUri = MESSAGE_CERTIFICATE_URI;
    mId = cursor.getLong(0);
    messageKey = cursor.getLong(1);
    emailId = cursor.getString(2);
    type = cursor.getInt(3);
    accountKey = cursor.getLong(4);
  }
  @Override
  public ContentValues toContentValues() {
    // _id and the certificate bytes are left out. The id goes in the URI for updates, and the
    // bytes are written to a file by writeCertificateFile.
    ContentValues values = new ContentValues();
    values.put("messageKey", messageKey);
    values.put("emailId",emailId);
    values.put("type",type);
    values.put("accountKey",accountKey);
    return values;
  }

  /**
   * Returns null when the certificate is null or cannot be DER-encoded; the encoding failure is
   * only logged. messageKey, type and accountKey are left at -1, and mId is not assigned.
   */
  public static MessageCertificate fromCertificate(OpenSSLX509Certificate certificate){
    MessageCertificate messageCertificate = null;
    if(certificate != null) {
      byte[] certificateEncoding;
      try {
        certificateEncoding = certificate.getEncoded();
        messageCertificate = new MessageCertificate(-1,certificate.getSubjectEmailAddress(),certificateEncoding,-1,-1);
      } catch (CertificateEncodingException e) {
        com.pelvaro.LogHelper.error(TAG,"CertificateEncodingException occured");
      }
    }
    return messageCertificate;
  }

  /**
   * Copies certificateData into the file addressed by accountKey and mId, so both must hold the
   * saved values first; applyBackReferences calls it only after mId is set. Does nothing when
   * there is no data, and an IOException is logged rather than thrown.
   */
  public void writeCertificateFile(){
    if (this.certificateData == null) {
      return;
    }
    Context context = Email.getAppContext();
    final InputStream is = new ByteArrayInputStream(this.certificateData);
    final Uri attachmentUri = getFileUri(context, accountKey, mId);
    java.io.OutputStream os = null;
    try {
      try {
        os = ContentResolver.openOutputStream(citrix.android.content.Context.getContentResolver(context), attachmentUri);
        StreamUtils.copy(is, os, null);
        os.flush();
      } catch (IOException e) {
        com.pelvaro.LogHelper.error(TAG,"IOException while saving the file");
      }
    }finally {
      // Both streams are closed quietly; os can still be null here if opening it failed.
      IOUtils.closeQuietly(is);
      IOUtils.closeQuietly(os);
    }
  }

  public static Uri getFileUri(Context context, long accountId, long certificateId) {
    return EmailFileStorage.getPubCertFileUri(context, accountId, certificateId);
  }

  /**
   * Deletes certificate files for specified message id
   * @param id Message ID
   */
  public static void deleteFilesForMessage(Context context, long accountId, long id) {
    // Only the files are removed; the certificate rows stay in the provider. A null file or a
    // failed delete is logged, and the loop goes on with the next row.
    Uri uri = ContentUris.withAppendedId(MessageCertificate.CERTIFICATE_BY_MESSAGE_URI, id);
    Cursor cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context),uri,
        EmailContent.ID_PROJECTION,null,null,null);
    File file;
    try {
      while (cursor.moveToNext()) {
        long rowId = cursor.getLong(0);
        file = EmailFileStorage.getPubCertFile(context, accountId, rowId);
        if (file == null || !file.delete()) {
          com.pelvaro.LogHelper.error(TAG,"Certificate couldn't be deleted, accountId : "+accountId+", id "+rowId);
        }
      }
    }finally {
      cursor.close();
    }
  }

  /**
   * Delete all the files associated with a group of messages
   * @param messageIds messages for which we want to delete files
   */
  public static void deleteFilesForMessages(Context context, long accountId, long[] messageIds) {
    Uri uri = MessageCertificate.MESSAGE_CERTIFICATE_URI;
    // The WHERE clause is built as text from the ids rather than bound as arguments. Each matching
    // row's file is then deleted the same way as in deleteFilesForMessage.
    final String checkVal = CommonUtils.buildInClause(messageIds);
    String where = "messageKey IN " + checkVal;
    Cursor cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), uri,
        EmailContent.ID_PROJECTION, where, null, null);

    File file;
    try {
      while(cursor.moveToNext()){
        long id = cursor.getLong(0);
        file = EmailFileStorage.getPubCertFile(context,accountId,id);
        if(file == null || !file.delete()){
          com.pelvaro.LogHelper.error(TAG,"Certificate couldn't be deleted, accountId : "+accountId+", id "+id);
        }
      }
    } finally {
      cursor.close();
    }
  }

  public static void deleteAllForAccount(Context context,long accountId){
    // Deletes the whole per-account certificate directory in one step instead of row by row. The
    // result only changes which debug line is logged.
    File certificateDir =  EmailFileStorage.getAccountPubCertsDir(context, accountId);
    boolean success = EmailFileStorage.deleteRecursively(certificateDir);
    if(success){
      com.pelvaro.LogHelper.debug(TAG,"All cerificates has been deleted for account : "+accountId);
    }else{
      com.pelvaro.LogHelper.debug(TAG, "Cerificates couldn't be deleted for account : " + accountId);
    }
  }

  public static void deleteFilesForMailbox(Context context, long accountKey, long mailboxKey) {
    Cursor c = ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
        EmailContent.Message2.MESSAGE_URI,
        EmailContent.Message2.ID_COLUMN_PROJECTION,
        "mailboxKey=?",
        new String[] { Long.toString(mailboxKey) }, null);
    // The array is sized from the cursor count up front, so each message id fills exactly one slot
    // before the batch delete.
    final long[] messageIds = new long[c.getCount()];

    int i = 0;
    try {
      while (c.moveToNext()) {
        messageIds[i++] = c.getLong(0);
      }
      // A mailbox with no messages makes no second query.
      if (messageIds.length > 0) {
        MessageCertificate.deleteFilesForMessages(context, accountKey, messageIds);
      }
    } finally {
      c.close();
    }
  }

  public static MessageCertificate loadForMessage(Context context, long messageId) {
    Uri uri = ContentUris.withAppendedId(MessageCertificate.CERTIFICATE_BY_MESSAGE_URI, messageId);
    // Reads only rows with type 0, and of those just the first one the cursor returns. Returns
    // null when none match.
    Cursor c = ContentResolver.query(citrix.android.content.Context.getContentResolver(context),uri,FULL_PROJECTION,"type = ?",new String[]{String.valueOf(0)},null);

    try {
      if (c.moveToNext()) {
        MessageCertificate result = new MessageCertificate();
        result.restore(c);
        return result;
      } else {
        return null;
      }
    } finally {
      c.close();
    }
  }

  public void addSaveOperation(ArrayList<ContentProviderOperation> ops) {
    // A saved certificate becomes an update of its own row URI; an unsaved one becomes an insert
    // at MESSAGE_CERTIFICATE_URI.
    ops.add((isSaved() ?
        ContentProviderOperation.newUpdate(Uri.withAppendedPath(MESSAGE_CERTIFICATE_URI, Long.toString(mId))) :
        ContentProviderOperation.newInsert(MESSAGE_CERTIFICATE_URI)).withValues(toContentValues())
        .build());
    // Records where this operation sits in ops. The results array from applying the batch has the
    // same order, so applyBackReferences reads the new row URI at this index. Example: if ops held
    // 3 operations before the call, batchIndex becomes 3.
    batchIndex = ops.size() - 1;
  }

  /**
   * Reads the certificate from its file rather than from certificateData, so it also works on
   * objects filled by restore. Returns null when the file is missing or cannot be parsed as DER,
   * and both cases are logged.
   */
  public OpenSSLX509Certificate loadCertificate(Context context) {
    final Uri attachmentUri = getFileUri(context, accountKey, mId);
    if (attachmentUri != null){
      InputStream is = null;
      try {
        is = ContentResolver.openInputStream(citrix.android.content.Context.getContentResolver(context), attachmentUri);
        OpenSSLX509Certificate certificate = OpenSSLX509Certificate.fromX509DerInputStream(is);
        return certificate;
      } catch (FileNotFoundException e) {
        LogHelper.error(TAG, "cert file not found for account id = " + accountKey + ", row id = " +
            mId);
      } catch (OpenSSLX509CertificateFactory.ParsingException e) {
        LogHelper.error(TAG, "Can not decode file for account id = " + accountKey + ", row id = " +
            mId);
      } finally {
        IOUtils.closeQuietly(is);
      }
    }else{
      IOUtils.closeQuietly((InputStream) null);
    }
    return null;
  }

  /**
   * Unlike loadForMessage, returns rows of every type. Returns an empty list, never null, when the
   * message has none.
   */
  public static ArrayList<MessageCertificate> loadAllForMessage(Context context, long messageId) {
    ArrayList<MessageCertificate> result = new ArrayList<MessageCertificate>();
    Uri uri = ContentUris.withAppendedId(MessageCertificate.CERTIFICATE_BY_MESSAGE_URI, messageId);
    Cursor c = ContentResolver.query(citrix.android.content.Context.getContentResolver(context),uri,
        FULL_PROJECTION,null,null,null);
    try {
      while (c.moveToNext()) {
        MessageCertificate certificate = new MessageCertificate();
        certificate.restore(c);
        result.add(certificate);
      }
    }finally {
      c.close();
    }
    return result;
  }

  /**
   * Must receive the results of applying the same ops list that addSaveOperation filled, so that
   * each batchIndex points at that certificate's own result. Logs and does nothing when either
   * argument is null.
   */
  public static void applyBackReferences(ContentProviderResult[] results,List<MessageCertificate> certificates){
    if(results != null && certificates != null) {
      for(MessageCertificate certificate : certificates){
        // Skips certificates whose batchIndex is still -1 or lies beyond the results, and logs
        // both numbers.
        if(results.length > certificate.batchIndex && certificate.batchIndex >= 0) {
          Uri uri = results[certificate.batchIndex].uri;
          try {
            if (uri != null) {
              // An insert result URI ends in the new row id: a URI ending in /42 sets mId to 42. A
              // result with no URI keeps the current mId.
              certificate.mId = Long.valueOf(uri.getLastPathSegment());
            }
            // The file is written only once the row has an id, because that id names the file. A
            // last segment that is not a number is logged, and no file is written.
            if (certificate.isSaved()) {
              certificate.writeCertificateFile();
            }
          } catch (NumberFormatException e) {
            com.pelvaro.LogHelper.error(TAG,"NumberFormatException while converting to long");
          }
        }else{
          com.pelvaro.LogHelper.error(TAG,"Cert Back Ref : "+certificate.batchIndex+" Result Length : "+results.length);
        }
      }
    }else{
      com.pelvaro.LogHelper.error(TAG,"Got Null ContentProviderResult for apply batch");
    }
  }

  public long getAccountKey() {
    return accountKey;
  }
}
