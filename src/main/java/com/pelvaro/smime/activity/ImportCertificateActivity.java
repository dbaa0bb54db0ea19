/*
 * Imports a password-protected PFX certificate, read from the URI in the launching intent, as an
 * S/MIME credential for the account named in the intent extras. Create prompts for a password.
 * validatePassword runs VerifyPfxTask, which checks the PFX against the account's email address on
 * a pool thread. On success, the certificate's key usage either starts ImportCertificatesTask
 * directly or shows an action sheet where the user picks signing, encryption or viewing. The
 * import writes a database row and a file copy of the PFX, then shows a prompt whose wording
 * depends on whether the account already signs or encrypts. Verification must succeed first,
 * because it sets the account id, the sign and encrypt flags and the certificate uid that the
 * import reads.
 */
package com.pelvaro.smime.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import citrix.android.app.Activity;
import citrix.android.content.ContentResolver;
import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.common.ui.ChatBubblePopup;
import com.pelvaro.common.ui.DialogActionSheet;
import com.pelvaro.email.Email;
import com.pelvaro.email.activity.InterceptingActivity;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.crypto.CryptoFactory;
import com.pelvaro.email.provider.EmailFileStorage;
import com.pelvaro.emailcommon.dialog.PromptDialogBase;
import com.pelvaro.emailcommon.details.DetailListFragment;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.emailcommon.utility.StreamUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.CertVerifyResult;
import com.pelvaro.smime.SMimeCredentialsManager;
import com.pelvaro.smime.conscrypt.NativeCrypto;
import com.pelvaro.smime.conscrypt.OpenSSLX509Certificate;
import com.pelvaro.smime.core.Engine;
import com.pelvaro.smime.core.EngineCreator;
import com.pelvaro.smime.core.SmimeUtils;
import com.pelvaro.smime.fragment.CertificateDetailsFragment;
import com.pelvaro.smime.fragment.CertificateImportPromptDialog;
import com.pelvaro.smime.fragment.CertificateItemDetailsFragment;
import com.pelvaro.smime.fragment.CertificatePasswordPromptDialog;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Besides driving the import, it receives the action sheet's option and dismiss callbacks and the
 * detail list's child clicks.
 */
@SuppressLint("ValidFragment")
public class ImportCertificateActivity extends InterceptingActivity
    implements ActionSheet.ActionSheetListener, DetailListFragment.ChildClickListener {

  private static final String TAG = "ImportCertificateActivity";
  /**
   * Created fresh in each onMAMCreate, but replaced by the fragment-manager copy when one is
   * already attached under the dialog's tag.
   */
  private CertificatePasswordPromptDialog mCertificatePasswordPromptDialog;
  private CertificateImportPromptDialog mCertificateImportPromptDialog;
  /**
   * Source of the PFX bytes. Verification, the details view and the file save each reopen it
   * rather than keep the data.
   */
  private Uri mUri = null;
  /**
   * Set only after a successful verification, and used both in the duplicate check and as the
   * stored certificateUid column.
   */
  private String mCertificateUid;
  /**
   * Once any sheet option is chosen, this stops onDismiss from finishing the activity and stops
   * the sheet from being restored after recreation.
   */
  private boolean mIsCertificateActionItemsClicked = false;
  /**
   * Stays -1 until readPfxFromCertificate succeeds; the import query, insert, file path and engine
   * preparation all read it.
   */
  private long mAccountId = -1;
  /**
   * Set by setPassword or from saved state; the import encrypts it into the credential row and the
   * details view uses it to open the PFX.
   */
  private String mPassword;
  /**
   * The account's current signing and encryption settings, captured on successful verification;
   * they choose the prompt text and mode after import.
   */
  private boolean mIsSigningOn = false;
  private boolean mIsEncryptionOn = false;
  /**
   * Values written to the isCertInUse column.
   */
  private final int CERT_NOT_IN_USE = 0;
  private final int CERT_IN_USE = 1;
  /**
   * Account id from the intent extra, -1 when absent; verification looks up the email address with
   * it.
   */
  private long mCurrentAcctID = -1;
  private String mCertificateFileName;

  /**
   * Replaces the activity's container with the item details and adds it to the back stack, so Back
   * returns to the previous fragment.
   */
  @Override public void onChildClickListener(String itemId, String itemType) {
    CertificateItemDetailsFragment fragment =
        CertificateItemDetailsFragment.newInstance(itemId, itemType);
    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.empty_activity_layout, fragment).addToBackStack(null);
    fragmentTransaction.commit();
  }

  /**
   * Saved-state keys for which prompt or sheet was showing, plus the prompt's password, message
   * and mode.
   */
  private static final String BUNDLE_SHOW_PASS = "showPassword";
  private static final String BUNDLE_SHOW_IMPORT = "showImport";
  private static final String BUNDLE_SHOW_IMPORT_ACTION_SHEET = "showImportActionSheet";

  private static final String BUNDLE_PASS = "password";
  private static final String BUNDLE_MESSAGE = "message";
  private static final String BUNDLE_MODE = "mode";
  private ActionSheet mActionSheet;

  @Override
  public void onMAMCreate(Bundle savedInstanceState) {
    super.onMAMCreate(savedInstanceState);
    mUri = Intent.getData(getIntent());
    mCertificatePasswordPromptDialog = new CertificatePasswordPromptDialog();
    mCertificatePasswordPromptDialog.setImportCertificateActivity(this);
    mCertificateImportPromptDialog = new CertificateImportPromptDialog();
    mCertificateImportPromptDialog.setImportCertificateActivity(this);
    android.content.Intent intent = getIntent();
    //save the name of the certificate to import to the DB later
    mCertificateFileName = Intent.getStringExtra(intent, "attachment_name");
    mCurrentAcctID = Intent.getLongExtra(intent, "attachment_acct_id", -1);

    // The saved password is restored before the branch below, so the dialog keeps it even when it
    // is not re-shown.
    if (savedInstanceState != null && savedInstanceState.getString(BUNDLE_PASS) != null) {
      mPassword = savedInstanceState.getString(BUNDLE_PASS);
      mCertificatePasswordPromptDialog.setPassword(mPassword);
    }

    // A fresh start always begins with the password prompt. After recreation, at most one of
    // password prompt, import prompt or action sheet is re-shown, in that priority order.
    if (savedInstanceState == null) {
      showPasswordDialog(null);
    } else {
      if (savedInstanceState.getBoolean(BUNDLE_SHOW_PASS)) {
        showPasswordDialog(savedInstanceState.getString(BUNDLE_PASS));
      } else if (savedInstanceState.getBoolean(BUNDLE_SHOW_IMPORT)) {
        showImportPromptDialog(savedInstanceState.getString(BUNDLE_MESSAGE),
            savedInstanceState.getBoolean(BUNDLE_MODE));
      } else if (savedInstanceState.getBoolean(BUNDLE_SHOW_IMPORT_ACTION_SHEET)) {
        showCertificateImportBottomSheet();
      }
    }
  }

  private Fragment findExistingFragment(String tag) {
    return getFragmentManager().findFragmentByTag(tag);
  }

  /**
   * finish runs after the default back handling, so Back closes this activity rather than leaving
   * it without a visible prompt.
   */
  @Override public void ctx_onBackPressed() {
    super.ctx_onBackPressed();
    finish();
  }

  /**
   * Shows password prompt if not already in progress.
   *
   * @param password Password to prefill, may be null.
   */
  private void showPasswordDialog(String password) {
    // After recreation the fragment manager may already hold the dialog under this tag. Adopting
    // and rebinding it avoids showing a second copy.
    Fragment friendFragment = findExistingFragment(PromptDialogBase.TAG);

    if (friendFragment != null) {
      mCertificatePasswordPromptDialog = ((CertificatePasswordPromptDialog) friendFragment);
      mCertificatePasswordPromptDialog.setPassword(password);
      mCertificatePasswordPromptDialog.setImportCertificateActivity(this);
    } else {
      mCertificatePasswordPromptDialog.setPassword(password);
      mCertificatePasswordPromptDialog.show(getFragmentManager(), PromptDialogBase.TAG);
    }
  }

  private void showImportPromptDialog(String message, boolean mode) {
    // Same reuse as the password prompt: a restored import dialog is updated in place with the new
    // mode and message.
    Fragment friendFragment = findExistingFragment(CertificateImportPromptDialog.TAG);

    if (friendFragment != null) {
      mCertificateImportPromptDialog = ((CertificateImportPromptDialog) friendFragment);
      mCertificateImportPromptDialog.setMode(mode);
      mCertificateImportPromptDialog.setMessage(message);
      mCertificateImportPromptDialog.setImportCertificateActivity(this);
    } else {
      mCertificateImportPromptDialog.setMode(mode);
      // The dialog's show takes the message and adds it under CertificateImportPromptDialog.TAG,
      // the tag the reuse path looks up.
      mCertificateImportPromptDialog.show(getFragmentManager(), message);
    }
  }

  /**
   * Common Method to verify the Pfx in background task using given password.
   */
  private CertVerifyResult readPfxFromCertificate(String password) {
    // Runs on VerifyPfxTask's background thread. It opens the PFX, builds an Engine from it and
    // the password, and checks it against the account's email address. Only SUCCESS records
    // mAccountId and the account's sign and encrypt flags as a side effect.
    InputStream pfxIn = null;
    try {
      String emailAddress = Account.getEmailAddressFromAccountId(this, mCurrentAcctID);
      pfxIn = citrix.android.content.ContentResolver
          .openInputStream(citrix.android.app.Activity.getContentResolver(this), mUri);
      Engine engine = EngineCreator.createEngine(pfxIn, password);
      NativeCrypto.CertVerifyResultForImport verifyResult =
          SmimeUtils.verifyCertForImport(emailAddress, engine);
      switch (verifyResult) {
        case SUCCESS:
          mAccountId = mCurrentAcctID;
          Account account = Account.restoreAccountWithId(this, mCurrentAcctID);
          mIsSigningOn = account.shouldSign();
          mIsEncryptionOn = account.shouldEncrypt();
          OpenSSLX509Certificate openSSLX509Certificate = engine.getCert();
          return new CertVerifyResult(mCurrentAcctID, verifyResult,
              SmimeUtils.getCertKeyUsageDetails(engine), openSSLX509Certificate.getUid());

        case EMAIL_MISMATCH:
        case PASSWORD_MISMATCH:
        case ERROR:
        default:
          // Every non-success result carries account id -1, no key usage and no uid.
          return new CertVerifyResult(-1, verifyResult, NativeCrypto.CertKeyUsageDetails.NONE,
              null);
      }
    } catch (FileNotFoundException e) {
      // A missing file is reported as ERROR, so the user gets the generic error toast and another
      // password prompt.
      LogHelper.error(TAG, " PFX File not found in readPfxFromCertificate " + e.toString());
      return new CertVerifyResult(-1, NativeCrypto.CertVerifyResultForImport.ERROR,
          NativeCrypto.CertKeyUsageDetails.NONE, null);
    } finally {
      IOUtils.closeQuietly(pfxIn);
    }
  }

  /**
   * Does nothing when the intent carried no data URI; otherwise verification runs off the UI
   * thread and reports back in onPostExecute.
   */
  public void validatePassword(String password) {
    if (mUri != null) {
      new VerifyPfxTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, password);
    }
  }

  private void initCertificateBottomSheet() {
    // On two-pane layouts a non-cancelable popup is used; otherwise a dialog-style sheet. Both
    // inflate the same menu and call back into this activity.
    if (ViewUtils.isTwoPane(this)) {
      mActionSheet = new ChatBubblePopup(this, null, R.menu.certificate_import_action_options, null,
          this);
      mActionSheet.setCancelable(false);
    } else {
      mActionSheet =
          new DialogActionSheet(this, null, R.menu.certificate_import_action_options, this);
    }
  }

  /**
   * The sheet is built lazily once; each later call only recreates its view to show it again.
   */
  private void showCertificateImportBottomSheet() {
    if (mActionSheet == null) {
      initCertificateBottomSheet();
    }
    mActionSheet.createView();
  }

  @Override public void onActionSheetOptionClick(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.open_certificate_signing:
        importCertificatesToDb(CertificateOperationType.SIGNING);
        break;
      case R.id.open_certificate_encryption:
        importCertificatesToDb(CertificateOperationType.ENCRYPTION);
        break;

      case R.id.open_certificate:
        viewCertificateDetails();
        break;
    }
    // Set for any item id, including ones matched by no case above.
    mIsCertificateActionItemsClicked = true;
  }

  private void viewCertificateDetails() {
    // Swaps the dialog-only screen for the empty container layout that the details fragment is
    // placed into.
    setContentView(R.layout.empty_activity);
    CertificateDetailsFragment certificateDetailsFragment =
        CertificateDetailsFragment.newInstanceForUnsavedPrivateCert(mUri, mPassword);
    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.empty_activity_layout, certificateDetailsFragment);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  /**
   * Dismiss callback for the action sheet; finishes the activity unless an option was chosen.
   */
  @Override public void onDismiss() {
    // Returns early once the activity is destroyed, so a dismissal during teardown does not call
    // finish again.
    if (isDestroyed()) return;
    if (!mIsCertificateActionItemsClicked) {
      finish();
    }
  }

  @Override
  public void onMAMSaveInstanceState(Bundle outState) {
    // These visibility flags drive the restore branch in onMAMCreate. The password and message are
    // saved even when hidden.
    outState.putBoolean(BUNDLE_SHOW_PASS, mCertificatePasswordPromptDialog.isVisible());
    outState.putBoolean(BUNDLE_SHOW_IMPORT, mCertificateImportPromptDialog.isVisible());
    outState.putString(BUNDLE_PASS, mCertificatePasswordPromptDialog.getPassword());
    outState.putString(BUNDLE_MESSAGE, mCertificateImportPromptDialog.getMessage());
    outState.putBoolean(BUNDLE_MODE, mCertificateImportPromptDialog.getMode());
    // Records that a sheet was created and no option has been chosen from it yet.
    outState.putBoolean(BUNDLE_SHOW_IMPORT_ACTION_SHEET,
        mActionSheet != null && !mIsCertificateActionItemsClicked);
    super.onMAMSaveInstanceState(outState);
  }

  /**
   * getValue is the integer stored in the credential row's certType column.
   */
  public enum CertificateOperationType {
    SIGNING(1), ENCRYPTION(2), OPEN(3);

    private final int value;

    CertificateOperationType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  /**
   * Picks the prompt message and mode for the given operation type from the account's signing or
   * encryption status and starts the import task. For OPEN no message is chosen and nothing is
   * imported.
   */
  void importCertificatesToDb(CertificateOperationType certOp) {
    // mode tells the import prompt whether the feature is already on. For example, SIGNING with
    // signing off picks the turn-on-signing text and mode false.
    String message = null;
    Boolean mode = false;
    switch (certOp) {
      case SIGNING:
        if (mIsSigningOn) {
          message = Activity.getResources(this)
              .getString(R.string.certificate_signing_prompt_string);
        } else {
          message = Activity.getResources(this)
              .getString(R.string.certificate_turn_on_signing_string);
        }
        mode = mIsSigningOn;
        break;
      case ENCRYPTION:
        if (mIsEncryptionOn) {
          message = Activity.getResources(this)
              .getString(R.string.certificate_encryption_prompt_string);
        } else {
          message = Activity.getResources(this)
              .getString(R.string.certificate_turn_on_encryption_string);
        }
        mode = mIsEncryptionOn;
        break;
      default:
    }

    // OPEN and any other type leave the message null, so no import task starts.
    if (!TextUtils.isEmpty(message)) {
      Logger2.log(message);
      new ImportCertificatesTask(certOp, message, mode).executeOnExecutor(
          AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * Splits verification between a pool thread, which reads the PFX, and the UI thread, which
   * reacts to the result.
   */
  class VerifyPfxTask extends AsyncTask<String, Void, CertVerifyResult> {
    @Override
    protected CertVerifyResult doInBackground(String... params) {
      return readPfxInBackground(params);
    }

    @Override
    protected void onPostExecute(CertVerifyResult certVerifyResult) {
      handleVerifyResult(certVerifyResult);
    }

    protected CertVerifyResult readPfxInBackground(String... password) {
      return ImportCertificateActivity.this.readPfxFromCertificate(password[0]);
    }

    /**
     * On SUCCESS the key usage decides the path: a single usage imports directly, and both usages
     * let the user choose through the sheet. With NONE only a toast is shown and no prompt
     * follows. Each failure shows its toast and reopens an empty password prompt.
     */
    protected void handleVerifyResult(CertVerifyResult certVerifyResult) {
      switch (certVerifyResult.getCertVerifyResultForImport()) {
        case SUCCESS:
          mCertificateUid = certVerifyResult.getCertUid();
          switch (certVerifyResult.getCertKeyUsageDetails()) {
            case SIGNING:
              importCertificatesToDb(CertificateOperationType.SIGNING);
              break;
            case ENCRYPTION:
              importCertificatesToDb(CertificateOperationType.ENCRYPTION);
              break;
            case SIGNING_ENCRYPTION:
              showCertificateImportBottomSheet();
              break;
            case NONE:
              CommonUtils.showToast(Email.getAppContext(),
                  R.string.pfx_import_failed_to_get_key_usage);
              break;
          }
          break;
        case PASSWORD_MISMATCH:
          CommonUtils.showToast(Email.getAppContext(), R.string.pfx_import_password_mismatch);
          showPasswordDialog(null);
          break;
        case EMAIL_MISMATCH:
          CommonUtils.showToast(Email.getAppContext(), R.string.pfx_import_email_mismatch);
          showPasswordDialog(null);
          break;
        case ERROR:
          CommonUtils.showToast(Email.getAppContext(), R.string.pfx_import_unknown_error);
          showPasswordDialog(null);
          break;
        default:
          showPasswordDialog(null);
          break;
      }
    }
  }


  /**
   * Runs on ImportCertificatesTask's background thread. The uid is embedded as an escaped literal
   * between % wildcards, so any stored uid containing it counts as a match. For example, uid "ab"
   * matches a stored "xaby", and the import is skipped.
   */
  private void importCertificatesToDb(long accountID, String certificateFileName, int certType,
      int isCertInUse) {
    String whereClause =
        "accountid =? AND certType =? AND certificateUid LIKE "
            + DatabaseUtils.sqlEscapeString("%" + mCertificateUid + "%");
    String selArgs[] = new String[] { Long.toString(mAccountId), Integer.toString(certType) };
    Cursor smimeCredCursor =
        citrix.android.content.ContentResolver.query(citrix.android.app.Activity.getContentResolver(this),
            EmailContent.SMimeCredential.CONTENT_URI, null, whereClause, selArgs, null);

    // Skip the import if this certificate is already stored for the account and type
    if (smimeCredCursor != null) {
      int count = smimeCredCursor.getCount();
      smimeCredCursor.close();
      if (count > 0) {
        return;
      }
    }

    // Batch order matters: the update first clears isCertInUse on every row of this account and
    // type, then the insert adds the new row as in use. The result is that the new certificate is
    // the only one in use.
    ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
    // Updating the certInUse flag for rest of the certificates as false
    ContentProviderOperation.Builder builder =
        ContentProviderOperation.newUpdate(EmailContent.SMimeCredential.CONTENT_URI)
            .withSelection("accountid = " + accountID + " and certType = " + certType, null)
    ;
    ContentValues values = new ContentValues();
    values.put("isCertInUse", CERT_NOT_IN_USE);
    builder.withValues(values);
    list.add(builder.build());
    //Insert newcertificate
    builder = ContentProviderOperation.newInsert(EmailContent.SMimeCredential.CONTENT_URI);
    values = new ContentValues();
    values.put("accountid", accountID);
    values.put("certificateFileName", certificateFileName);
    values.put("certType", certType);
    values.put("isCertInUse", isCertInUse);
    values.put("importTimestamp", System.currentTimeMillis());
    values.put("certificateUid", mCertificateUid);
    // Each row gets a random alias. The password is encrypted under a prefix built from it, and
    // the ciphertext and key material go into separate columns.
    String id = UUID.randomUUID().toString();
    CryptoFactory.EncryptedValue encValue = CryptoFactory.EncryptedValue.encrypt(
        Email.getAppContext(), mPassword, CommonUtils.buildMailPrefix("SmimeCredentialsAlias", id));
    values.put("password", encValue.getCipherText());
    values.put("passwordIV", encValue.getKeyMaterial());
    values.put("uuidAlias", id);
    builder.withValues(values);
    list.add(builder.build());
    ContentProviderResult[] results = null;
    try {
      results = citrix.android.app.Activity.getContentResolver(this)
          .applyBatch("com.pelvaro.email.provider", list);
      //Save the certificate bytes on disk for future use
      Uri credentialUri = results[1].uri;
      saveCertificateContentBytesOnDisk(Long.parseLong(credentialUri.getLastPathSegment()));
    } catch (RemoteException e) {
      LogHelper
          .error(ImportCertificateActivity.TAG, " RemoteException in importCertificatesToDb " + e
              .toString());
    } catch (OperationApplicationException e) {
      LogHelper.error(ImportCertificateActivity.TAG,
          " OperationApplicationException in importCertificatesToDb " + e.toString());
    }
  }

  /**
   * Reads the whole PFX from mUri into memory and copies it to the credential file URI for this
   * account and row id. An IOException is only logged and leaves the database row in place.
   */
  public void saveCertificateContentBytesOnDisk(long contentId) {
    InputStream in = null;
    OutputStream out = null;
    ByteArrayInputStream bis = null;
    try {
      in = citrix.android.content.ContentResolver
          .openInputStream(citrix.android.app.Activity.getContentResolver(this), mUri);
      byte[] data = IOUtils.toByteArray(in);
      Context ctx = Email.getAppContext();
      bis = new ByteArrayInputStream(data);
      Uri certificateOnDiskUri = getFileUri(ctx, mAccountId, contentId);
      out = citrix.android.content.ContentResolver.openOutputStream(
          citrix.android.content.Context.getContentResolver(ctx), certificateOnDiskUri);
      StreamUtils.copy(bis, out, null);
      out.flush();
    } catch (IOException e) {
      LogHelper.error(TAG, "IOException while saving the file");
    } finally {
      IOUtils.closeQuietly(in);
      IOUtils.closeQuietly(bis);
      IOUtils.closeQuietly(out);
    }
  }

  public Uri getFileUri(Context context, long accountId, long dbId) {
    return EmailFileStorage.getCredentialFileUri(context, accountId, dbId);
  }

  /**
   * Dismisses a sheet that is still showing when the activity is torn down.
   */
  @Override
  public void onMAMDestroy() {
    super.onMAMDestroy();
    ActionSheet actionSheet = this.mActionSheet;
    if (actionSheet != null) {
      actionSheet.dismiss();
    }
  }

  /**
   * The stored password is later encrypted into the credential row and passed to the details view.
   */
  public void setPassword(String password) {
    this.mPassword = password;
  }

  @Override public void onPrepareActionSheetView(Menu actionSheetMenu) {

  }

  /**
   * Message and mode are fixed when the task is created; the prompt is shown on the UI thread only
   * after the database work finishes.
   */
  class ImportCertificatesTask extends AsyncTask<Void, Void, Void> {

    private CertificateOperationType operationType;
    private String message;
    private boolean mode;

    ImportCertificatesTask(CertificateOperationType operationType, String message, boolean mode) {
      this.operationType = operationType;
      this.message = message;
      this.mode = mode;
    }

    @Override protected Void doInBackground(Void... voids) {
      importCertificatesToDb(mAccountId, mCertificateFileName, operationType.getValue(),
          CERT_IN_USE);
      // Engine preparation runs after the insert and file write in the same background call, so
      // the new row and its file are in place when the engines are prepared.
      SMimeCredentialsManager credentialsManager =
          SMimeCredentialsManager.getInstance(ImportCertificateActivity.this, mAccountId);
      credentialsManager.prepareEngines(ImportCertificateActivity.this, mAccountId);
      return null;
    }

    @Override protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      showImportPromptDialog(message, mode);
    }
  }

}
