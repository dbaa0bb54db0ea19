/*
 * Captures a photo with the system camera and hands it to the document. onStart waits for the
 * camera permission when required, then launchCameraIntent names a temp_<millis>.jpg target. It
 * exposes the target through a FileProvider Uri, or a plain file Uri in pre-N library mode, grants
 * camera apps write access and starts the capture with request code 18. mCameraImageUri, mImgPath
 * and mIsReplace carry the target and mode to onResult, which passes the saved file path to
 * resizeImage.
 */
package com.privenex.document.function.insert;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import citrix.android.app.Activity;
import citrix.android.content.pm.PackageManager;

import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhFuntionable;
import com.privenex.engine.api.insert.InsertAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

import java.util.List;

/**
 * 카메라로 찍은 사진을 문서에 삽입하는 기능
 */
public class PhInsertCamera extends PhBaseMedia implements PhFuntionable {
	
	/**
	 * Uri the camera writes to; onResult uses its path as a fallback.
	 */
	private Uri mCameraImageUri;
	/**
	 * Absolute path of the capture file, set only in the FileProvider branch. onResult prefers it
	 * because the path of a content Uri is not a filesystem path.
	 */
	private String mImgPath;

	public PhInsertCamera(DocumentFragment baseFragment) {
		super(baseFragment);
	}

	@Override
	public boolean onStart(Object... params) {		
		// On Android M and later with custom permission handling, launching waits for the camera
		// permission; otherwise the intent starts directly.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && B2BConfig.USE_CustomPermission())
		{
			checkPermission(params);
		}
		else
		{
			launchCameraIntent(params);
		}
		
		return true;
	}
	
	@Override
	public void onResult(Intent data) {
		// Path-based results take precedence: the file written through EXTRA_OUTPUT goes to
		// resizeImage with isCamera true.
		if(!TextUtils.isEmpty(mImgPath)) {
			resizeImage(mImgPath, true);
			return;
		}
		
		final String strFilePath = mCameraImageUri.getPath();
		if(TextUtils.isEmpty(strFilePath) == false) {
			resizeImage(strFilePath, true);
			return;
		}

		// The data returned by the camera is used only when no path is known.
		if(data == null) {
			return;
		}
		
		if(mIsReplace) {
			InsertAPI.getInstance().insertImgData(mBaseActivity, data);
		} else {
			InsertAPI.getInstance().replaceImgData(mBaseActivity, data);
		}
	}
	
	public void launchCameraIntent(Object... params)
	{
		Intent intent = citrix.android.content.Intent.createObject(MediaStore.ACTION_IMAGE_CAPTURE);
        ComponentName componentName = citrix.android.content.Intent.resolveActivity( intent, Activity.getPackageManager( mBaseActivity) );
        // No activity handles ACTION_IMAGE_CAPTURE, so show a toast and stop.
        if(componentName == null) {
            ToastManager.INSTANCE.onMessage(mBaseFragment, R.string.toastpopup_cannot_camera);
            return;
        }
        
        String customPath = B2BConfig.GET_UserFileProviderPath();
    	String name  = "temp_" + System.currentTimeMillis() + ".jpg";
    	// Library mode below Android N with no custom provider path writes to the external storage
    	// root through a file Uri. Every other case goes through the FileProvider, under
    	// files/shared or the custom path.
    	if(B2BConfig.isLibraryMode && !Utils.isAboveN() && TextUtils.isEmpty(customPath)){
    		String extStrongeDir = Environment.getExternalStorageDirectory().toString();
            mCameraImageUri = Uri.fromFile(new PLFile(extStrongeDir, name));
    	}
    	else{
			PLFile filePath;
			if(TextUtils.isEmpty(customPath)){
				PLFile parentDir = mBaseFragment.getFilesDir();
				filePath = new PLFile(parentDir, "shared");
			}else{
				filePath = new PLFile(customPath);
			}
			if(!filePath.exists()){
				filePath.mkdirs();
			}
			PLFile newfile = new PLFile(filePath, name);

			mImgPath = newfile.getAbsolutePath();
    		mCameraImageUri = FileProvider.getUriForFile(mBaseFragment.getApplicationContext(),
    				citrix.android.content.Context.getPackageName(mBaseFragment.getApplicationContext()) + ".fileprovider", newfile);
    		// The camera app must write into a file this app owns, so write access is granted on
    		// the intent and, below, to each package that can handle it.
    		citrix.android.content.Intent.setFlags(intent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			// 파일 퍼미션 모두 허용(other app 에서 fragment 접근 가능하도록)
			List<ResolveInfo> resInfoList = PackageManager.queryIntentActivities(citrix.android.content.Context.getPackageManager(mBaseFragment.getApplicationContext()), intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);

			for(ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				citrix.android.content.Context.grantUriPermission(mBaseFragment.getApplicationContext(), packageName, mCameraImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
    	}

        citrix.android.content.Intent.putExtra( intent, MediaStore.EXTRA_OUTPUT, mCameraImageUri);
        // Request code 18 identifies this capture when the fragment receives the result.
        mBaseFragment.startActivityForResult(intent, 18);
        
        // Set after launch but before onResult can arrive, since the result is delivered later.
        // params[0] must be a Boolean; a call with no arguments passes an empty array, not null,
        // and fails here.
        if(params != null) {
			mIsReplace = (boolean) params[0];
		}
	}
	
	/**
	 * Uses the SDK's permission callback when one is registered: it requests CAMERA if missing,
	 * launches on grant and does nothing on denial. If the permission is already held or no
	 * callback is registered, it launches at once.
	 */
	public void checkPermission(final Object...params)
	{
		if(InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck != null){
		if(!InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck.isPermissionGranted(Manifest.permission.CAMERA))
		{
			Runnable runGranted = new Runnable()
			{
				@Override
				public void run()
				{
					launchCameraIntent(params);
				}
			};
				
			Runnable runDenied = new Runnable()
			{
				@Override
				public void run()
				{
				}
			};
			InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck.requestPermissionForSDK(new String[]{
					Manifest.permission.CAMERA}, runGranted, runDenied);
		}
		else
		{
			launchCameraIntent(params);
		}
		} else {
			launchCameraIntent(params);
		}
		
	}
	
	/**
	 * Checks CAMERA and READ_EXTERNAL_STORAGE through the fragment and requests only the missing
	 * ones under the given type. The camera launches on grant, and denial does nothing.
	 */
	public void checkPermission(PhBaseDefine.PERMISSION_TYPE type, final Object...params)
	{
		boolean isCameraPermission = mBaseFragment.checkPermission(Manifest.permission.CAMERA);
		boolean isWritePermission = mBaseFragment.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		
		if(!isCameraPermission || !isWritePermission)
		{
			Runnable runGranted = new Runnable()
			{
				@Override
				public void run()
				{
					launchCameraIntent(params);
				}
			};
				
			Runnable runDenied = new Runnable()
			{
				@Override
				public void run()
				{
				}
			};
			
			if(!isCameraPermission && !isWritePermission)
			{
				mBaseFragment.requestPermission(type, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, runGranted, runDenied);
			}
			else if (!isCameraPermission && isWritePermission)
			{
				mBaseFragment.requestPermission(type, new String[]{Manifest.permission.CAMERA}, runGranted, runDenied);
			}
			else if (isCameraPermission && !isWritePermission)
			{
				mBaseFragment.requestPermission(type, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, runGranted, runDenied);
			}
		}
		else
		{
			launchCameraIntent(params);
		}
	}
}
