/*
 * Adds a fallback for devices where image picking is disabled. When Utils.isImagePickEnable allows
 * picking, the parent gallery flow runs unchanged. Otherwise, if both the popup receiver and
 * gallery packages are installed, a popup activity naming the gallery package is started and
 * mIsSecGallery marks it as pending. The next onResult then does not parse an image but retries
 * the parent start.
 */
package com.privenex.document.function.insert;

import android.content.Intent;

import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SecInsertGallery extends PhInsertGallery {

	private boolean mIsSecGallery;
	
	public SecInsertGallery( DocumentFragment activity)
	{
		super(activity);
	}

	@Override
	public boolean onStart( Object... params )
	{
		if( Utils.isImagePickEnable(mBaseActivity) )
			return super.onStart(params);
		
		boolean secEnableApp = Utils.doesPackageExist(mBaseActivity, getSecEnablePackage());
		boolean secImagePicker = Utils.doesPackageExist(mBaseActivity, getSecImagePickerPackage());
		
		if (secEnableApp && secImagePicker) {
			// Call SEC Image Picker Pop up
			mIsSecGallery = true;
			// The intent targets the receiver's DisableApp class explicitly and passes the gallery
			// package under the app_package_name key.
			Intent iintent = citrix.android.content.Intent.createObject();
			citrix.android.content.Intent.setClassName(iintent, getSecPopupUiReceiverPackage(), getSecPopupUiReceiverDisablePackage());
			citrix.android.content.Intent.putExtra(iintent, getSecAppPackageName(), getSecGalleryPackage());
			mBaseFragment.startActivityForResult(iintent, 63);
		} else {
			ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.toastpopup_cannot_picture_import );
		}
		
		return true;
	}
	
	@Override
	public void onResult( final Intent intent )	{
		if( mIsSecGallery == false ) {
			super.onResult(intent);
		} else {
			// secgallery -> image
			mIsSecGallery = false;
			// The flag was cleared just above, so only one result per popup takes this path. The
			// parent start is retried only if image picking has been enabled meanwhile.
			if( Utils.isImagePickEnable(mBaseActivity) ) {
				super.onStart(0, mIsReplace);
			}
		}
	
	}

	private String getSecAppPackageName() {
		return "app_package_name";
	}

	private String getSecEnablePackage() {
		return "com.sec.android.app.popupuireceiver";
	}

	private String getSecGalleryPackage() {
		return "com.sec.android.gallery3d";
	}

	private String getSecImagePickerPackage() {
		return "com.sec.android.gallery3d";
	}

	private String getSecPopupUiReceiverDisablePackage() {
		return "com.sec.android.app.popupuireceiver.DisableApp";
	}

	private String getSecPopupUiReceiverPackage() {
		return "com.sec.android.app.popupuireceiver";
	}

}
