/*
 * Lets the user edit an account's email signature as rich text with inline pictures, and writes it
 * back through a signature store. When the activity is created, a background task reads the stored
 * HTML. If needed, it waits for the editor width, then parses the HTML into spans whose images
 * come from SignatureImageGetter and shows them. Saving turns the editor text back into HTML and
 * runs SaveSignatureTask only if that HTML differs from savedSignature. Picked or camera pictures
 * are copied to a new inline uri, inserted, and tracked in inlineUris, which the save hands to the
 * store.
 */
package com.pelvaro.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.intents.IntentRouter;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.email.widget.richedittext.html.HtmlSpannedParser;
import com.pelvaro.email.widget.richedittext.html.HtmlSpannedParser.ImageGetter;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.InlineImageUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.util.ArrayList;
import java.util.Objects;

public class AccountSignatureFragment extends MAMFragment implements RichEditText.Callback, RichTextToolbar.ToolbarListener {
	private final static String logTag = "z";

	public AccountSignatureFragment() {

	}

	/**
	 * -1 means no account was passed in; the load task then replaces it with the default account
	 * id.
	 */
	private long accountId = -1;
	/**
	 * Set once loading has finished and showSignature ran, even when there was no stored signature
	 * to show.
	 */
	boolean textLoaded = false;

	private Activity activity;

	/**
	 * Signature storage mechanism
	 */
	SignatureStorage.SignatureCallback signatureStore;

	/**
	 * Input method management (for hiding the keyboard)
	 */
	private InputMethodManager inputMethodManager;

	/**
	 * Editor utility (attaches to the formatting buttons)
	 */
	private RichTextToolbar editorHelper;

	RichEditText editText;

	/**
	 * Image sources found while parsing the loaded signature, plus uris of inserted pictures; the
	 * whole list goes to the store on save, and duplicates are not filtered.
	 */
	ArrayList<String> inlineUris = new ArrayList<String>();

	/**
	 * The uri that a picture taken for insertion is written to. It is checked
	 * when the picker returns and deleted after its content was copied.
	 */
	Uri pendingPictureUri;

	/**
	 * The signatureText that was loaded when the fragment started or the last
	 * version that was successfully saved to the store. We use it to see if a
	 * save is really necessary.
	 */
	private String savedSignature;

	private ImageGetter imageGetter;

	/**
	 * Length of the "cid:" prefix, 4, which is cut from image sources before they are parsed as
	 * uris.
	 */
	private static final int CID_PREFIX_LENGTH = "cid:".length();

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);
		this.activity = getActivity();

		if(getArguments() != null) {
			accountId = getArguments().getLong("accountId", -1);
		}

		// A store set before creation is kept; otherwise the settings delegate is used.
		if (signatureStore == null)
			signatureStore = new SignatureSettingsDelegate();

		inputMethodManager = (InputMethodManager) citrix.android.app.Activity.getSystemService(activity, Context.INPUT_METHOD_SERVICE);
		imageGetter = new SignatureImageGetter();
	}

	public static AccountSignatureFragment newInstance(long accountId) {
		AccountSignatureFragment fragment = new AccountSignatureFragment();

		Bundle bundle = new Bundle();
		bundle.putLong("accountId", accountId);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onMAMCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { // Inflate the layout

		View flRoot = inflater.inflate(
				com.pelvaro.mail.droid.cigna.R.layout.account_signature, null);

		editText = (RichEditText) citrix.android.view.View.findViewById(flRoot, R.id.editText);

		editorHelper = new RichTextToolbar(activity, flRoot, editText, this);
		editorHelper.enableToolbar();
		editorHelper.clearToggles();

		return flRoot;
	}

	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState) {
		super.onMAMActivityCreated(savedInstanceState);

		new BackgroundTask<Void, Void, Spanned>(null) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ProgressDialogFragment
						.show(
								activity,
								citrix.android.app.Activity.getString(activity, R.string.strConnectionDialogMsg))
						.setCancelable(false);
			}

			@Override
			protected Spanned doInBackground(Void... params) {
				// The default account is looked up here, off the main thread, so the store read
				// below uses a real id.
				if (accountId == -1)
					accountId = Account.getDefaultAccountId(activity);

				String signature = signatureStore.getSignature(accountId);
				// Remembered so saveSignature can skip writing a signature that was not changed.
				savedSignature = signature;

				if (!TextUtils.isEmpty(signature)) {
					// Inline drawables are scaled to the editor width, so parsing waits until
					// onWidthCalculated wakes it or 2000 ms pass; after a timeout or interrupt it
					// parses anyway.
					if (getEditorWidth() <= 0) {
						LogHelper.debug(logTag,
								"Width is not calculated yet. Waiting for the width to be calculated");
						synchronized (widthLock) {
							try {
								widthLock.wait(widthWaitTimeout);
							} catch (InterruptedException e) {
								LogHelper.error(logTag,
										"InterruptedException occurred");
							}
						}
					}

					return HtmlSpannedParser.fromHtml(signature, imageGetter,
							activity, false);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Spanned result) {
				super.onPostExecute(result);
				// If the screen went away during loading, neither the dialog nor the views are
				// touched.
				if (activity == null || activity.isFinishing())
					return;

				ProgressDialogFragment.dismiss(activity);
				showSignature(result);
			};
		}.execute();

	}

	private void showSignature(Spanned signature) {
		if (signature != null) {
			editText.setText(signature);
			// Puts the cursor after the loaded text.
			editText.setSelection(editText.length());
		}

		textLoaded = true;
	}

	/**
	 * Shared between the load task, which waits on it, and onWidthCalculated, which wakes it.
	 */
	private final Object widthLock = new Object();

	private final int widthWaitTimeout = 2000;

	@Override
	public void onWidthCalculated() {
		synchronized (widthLock) {
			// Wakes the load task if it is waiting in doInBackground for the width.
			widthLock.notifyAll();
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}

	@Override
	public void onImageRequested() {
		AnalyticsReporter.sendEvent("Signature", "Signature User inserted picture using menu item ", null, -1, activity);
		// Each request gets a fresh uri; onMAMActivityResult checks whether the camera wrote a
		// picture there.
		pendingPictureUri = MediaStoreProvider.buildNewImageUri(accountId);
		Intent intent = InlineImageUtils.createImagePickerIntent(
				activity, pendingPictureUri);

		// Request code 1 must match the check in onMAMActivityResult.
		IntentRouter.launchForResult(
				activity,
				intent,
				1,
				(startIntent) -> startActivityForResult(startIntent, 1));
	}

	/**
	 * Save the signature to the signature store if it changed since it was
	 * loaded or last saved, passing the saveAndClose flag along, then leave
	 * the screen.
	 */
	void saveSignature(boolean saveAndClose) {
		editText.clearComposingText();
		String updatedSignature = HtmlSpannedParser.toHtml(editText.getText());

		// Objects.equals also copes with a null stored signature. Example: a loaded "<p>Hi</p>"
		// that converts back to the same HTML starts no task.
		if (!Objects.equals(savedSignature, updatedSignature)) {
			new SaveSignatureTask(accountId, signatureStore, updatedSignature,
					inlineUris, saveAndClose).execute();
			// Updated at once, before the background write ends, so a repeated call with the same
			// text writes nothing.
			savedSignature = updatedSignature;
		}

		// The screen is left whether or not a save was started.
		activity.onBackPressed();
	}

	/**
	 * Save the signature with saveAndClose set.
	 */
	public void save() {
		saveSignature(true);
	}

	/**
	 * Save the signature with saveAndClose unset.
	 */
	public void close() {
		saveSignature(false);
	}

	@Override
	public void onMAMPause() {
		// Hide the soft keyboard. Don't worry if it wasn't open
		if (inputMethodManager != null)
			inputMethodManager.hideSoftInputFromWindow(
					editText.getWindowToken(), 0);

		editText.pause();
		// Detached on pause and attached again in onMAMResume, so the toolbar only drives a
		// visible editor.
		editorHelper.detachEditText(editText);
		super.onMAMPause();
	}

	@Override
	public void onMAMResume() {
		super.onMAMResume();
		editText.setCallback(this);
		editorHelper.attachEditText(editText);
	}

	@Override
	public void onMAMDestroy() {
		super.onMAMDestroy();
	}

	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
		// Handle on the result of picking an image
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {

			Uri sourceUri = null;
			boolean isCameraImage = false;

			// A cached file at pendingPictureUri means the camera produced the picture, and it
			// wins over any uri in the result data.
			if (MediaStoreProvider.isAttachmentCached(activity,
					pendingPictureUri)) {
				// Prefer the picture captured by the camera
				sourceUri = pendingPictureUri;
				isCameraImage = true;
			} else if (data != null) {
				sourceUri = citrix.android.content.Intent.getData(data);
			}

			if(sourceUri != null) {
				// The picture is copied to its own new uri, so the signature points at the copy
				// rather than at the source.
				Uri inlineUri = MediaStoreProvider.buildNewImageUri(accountId);
				InlineImageUtils.copyContent(
						activity,
						sourceUri,
						inlineUri);

				insertImage(InlineImageUtils.getInlineDrawable(activity, getEditorWidth(), inlineUri), inlineUri);

				// Only the camera's temporary file is deleted; a picked source is left in place.
				if (isCameraImage)
					MediaStoreProvider.resolveMediaFile(activity, pendingPictureUri).delete();

				inlineUris.add(inlineUri.toString());
			}
		}
	}

	/**
	 * Insert the drawable into the editor, or show a failure toast if there
	 * is none.
	 */
	void insertImage(Drawable drawable, Uri inlineUri) {
		final String inlineUriString = inlineUri.toString();
		if (drawable != null) {
			editorHelper.insertImage(drawable,
					inlineUriString, inlineUriString);
		} else {
			Toast.makeText(activity,
					R.string.message_compose_attachment_failure,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Width of the view minus one "a" glyph; for example, 600 px minus a 10 px glyph gives 590.
	 * Before layout, the view width is 0, so the result is not positive, which the load task
	 * treats as not ready.
	 */
	private int getEditorWidth() {
		int spaceWidth = (int) editText.getPaint().measureText("a");
		return editText.getWidth() - spaceWidth;
	}

	private class SignatureImageGetter implements ImageGetter {

		@Override
		public Drawable getDrawable(String source) {
			if (TextUtils.isEmpty(source))
				return null;

			if (source.startsWith("cid:"))
				source = source.substring(CID_PREFIX_LENGTH);

			Uri inlineUri = Uri.parse(source);

			// Each image of the loaded signature is recorded, so it is passed to the store on the
			// next save.
			inlineUris.add(source);
			return InlineImageUtils.getInlineDrawable(activity, getEditorWidth(), inlineUri);
		}

	}

	/**
	 * Static, so it holds no fragment reference; it carries everything it needs in its own fields.
	 */
	private static class SaveSignatureTask extends BackgroundTask<Void, Void, Void> {

		private long accountId;
		private SignatureStorage.SignatureCallback store;
		private String signature;
		private ArrayList<String> inlineUris;
		private boolean saveAndClose;

		SaveSignatureTask(long accountId, SignatureStorage.SignatureCallback store, String signature,
						  ArrayList<String> inlineUris, boolean saveAndClose) {
			super(null);
			this.accountId = accountId;
			this.store = store;
			this.signature = signature;
			this.inlineUris = inlineUris;
			this.saveAndClose = saveAndClose;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the background thread; the saveAndClose flag is passed through unchanged.
			store.setSignature(accountId, signature, inlineUris, saveAndClose);
			return null;
		}

	}

}
