package com.privenex.document.function.clipboard;

import android.content.ClipData;
import android.content.Context;
import android.text.ClipboardManager;

import com.privenex.base.CMLog;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;

/**
 * Process-wide singleton. Unless external or custom copy-paste is on, text is kept in mText and
 * not in the system clipboard.
 */
public class PhClipboardManager extends ClipboardManager {
	private android.content.ClipboardManager mCBMgr;
	private CharSequence mText;
	
	private static PhClipboardManager inst = null;
	/*
	 * Text the Clipboard keeps track of the latest text copied to the clipboard.
	 */
	
	private PhClipboardManager(Context context){

		if( B2BConfig.USE_CustomClipboard() ) {
			mCBMgr = (android.content.ClipboardManager) InterfaceManager.getInstance().getSdkInterface().mICustomService.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		else {
			// The context of the first getInstance call decides which system clipboard is used;
			// later contexts are ignored.
			mCBMgr = (android.content.ClipboardManager) citrix.android.content.Context.getSystemService((android.content.Context)context, Context.CLIPBOARD_SERVICE);
		}
	}	


	public static PhClipboardManager getInstance(Context context) {
		if (inst == null) {
			// Double-checked creation. inst is not volatile, so another thread may not see the new
			// instance.
			synchronized (PhClipboardManager.class) {
				if (inst == null)
					inst = new PhClipboardManager(context);
					return inst;
			}
		}
		return inst;
	}

	public void setClipboardManager(android.content.ClipboardManager clipboardManager){
		if(B2BConfig.USE_CustomClipboard()){
			mCBMgr = clipboardManager;
		}
		
	}

	/**
	 * Returns the text on the clipboard.
	 */
	@Override
	public CharSequence getText() {
		if( B2BConfig.USE_ExternalCopyPaste() || B2BConfig.USE_CustomClipboard()) {
			return citrix.android.content.ClipboardManager.getText(mCBMgr);
		}
		else 
			return mText;
	}

	/**
	 * Sets the contents of the clipboard to the specified text.
	 */
	@Override
	public void setText(CharSequence text) {
		if( B2BConfig.USE_ExternalCopyPaste() || B2BConfig.USE_CustomClipboard()) {
			citrix.android.content.ClipboardManager.setText(mCBMgr, text);
		}
		else {
			mText = text;			
		}
	}	

	/**
	 * Returns true if the clipboard contains text; false otherwise.
	 */
	@Override
	public boolean hasText() {
		if( B2BConfig.USE_ExternalCopyPaste() || B2BConfig.USE_CustomClipboard()) {
			return citrix.android.content.ClipboardManager.hasText(mCBMgr);
		}
		else {
			// In internal mode, this check moves any system clipboard text into mText and clears
			// the system clipboard, so calling hasText changes state.
			if(citrix.android.content.ClipboardManager.hasText(mCBMgr)){
				mText = citrix.android.content.ClipboardManager.getText(mCBMgr);
				citrix.android.content.ClipboardManager.setText(mCBMgr, null);// move the text into mText and clear the system clipboard
				
			}
			CMLog.e(B2BConfig.COMPANY.toString(), "PhClipboardManager hasText() mText = " + mText);
			return mText != null && !mText.equals("");
		}
	}
	
	/**
	 * Sets the contents of the clipboard to the given clip.
	 * clip - The new clip.
	 */
	public void setPrimaryClip(ClipData clip) {
		
		CMLog.d(B2BConfig.COMPANY.toString(), "setPrimaryClip clip : " + clip);

		if( B2BConfig.USE_ExternalCopyPaste() || B2BConfig.USE_CustomClipboard()) {
			CMLog.d(B2BConfig.COMPANY.toString(), "USE_ExternalCopyPaste");
			citrix.android.content.ClipboardManager.setPrimaryClip(mCBMgr, clip);
		}
		else {
			mText = getClipText(clip);
			CMLog.d(B2BConfig.COMPANY.toString(), "NO USE_ExternalCopyPaste mText : " + mText);
		}
		// Runs after either branch, so whenever internal copy-paste is off mText also mirrors the
		// clip in external mode. A null clip stores "".
		if( B2BConfig.USE_InternalCopyPaste() == false ) {
			mText = getClipText(clip);
			CMLog.d(B2BConfig.COMPANY.toString(), "NO USE_InternalCopyPaste mText : " + mText);
		}
	}

	/**
	 * Returns the current primary clip on the clipboard.
	 */
	public ClipData getPrimaryClip() {
		if( B2BConfig.USE_ExternalCopyPaste() || B2BConfig.USE_CustomClipboard() ) {
			return citrix.android.content.ClipboardManager.getPrimaryClip(mCBMgr);
		}
		else {
			// In internal mode a fresh clip is built from mText each time, and no clip-change
			// listener fires for it.
			return ClipData.newPlainText("", mText);
		}
	}

	private String getClipText(ClipData data) {
		String text = "";
		if( data != null && data.getItemCount() > 0) {

			ClipData.Item item = data.getItemAt(0);
			if( item != null ) {
				CharSequence cs = item.getText();
				if( cs != null )
					text = cs.toString();
			}
		}
		return text;
	}

	/**
	 * Registers a listener that will be called whenever the primary clip changes.
	 * what - The listener to call. 
	 */
	public void addPrimaryClipChangedListener(
			android.content.ClipboardManager.OnPrimaryClipChangedListener what) {
		citrix.android.content.ClipboardManager.addPrimaryClipChangedListener(mCBMgr, what);
	}
	
	/**
	 * Unregisters a listener that was previously added.
	 * what - The listener to remove. This must be the same OnPrimaryClipChangedListener object that was previously registered. 
	 */
	public void removePrimaryClipChangedListener(
			android.content.ClipboardManager.OnPrimaryClipChangedListener what) {
		citrix.android.content.ClipboardManager.removePrimaryClipChangedListener(mCBMgr, what);
	}
	
	/**
	 * Set the content of the Clipboard to the specified text.
	 * @param text A String with the content to store to the clipboard
	 */
	public void setText(String text) {
		setText((CharSequence) text);
	}
	public String getPolarisText(){
		return mText != null ? mText.toString() : null;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		mCBMgr = null;
		// Clearing inst lets the next getInstance build a new manager.
		inst = null;
	}
}
