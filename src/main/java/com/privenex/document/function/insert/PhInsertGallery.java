/*
 * Lets the user pick an image for the document and turns the picked result into a local file path
 * handed to resizeImage. onStart checks storage permission on Android M and later, then
 * launchGalleryIntent fires the pick intent and records the replace flag in mIsReplace. onResult
 * sorts the returned Uri by MIME type and scheme. Videos go to thumbnail extraction on a new
 * thread, and file and content Uris become paths. Remote paths are downloaded on a worker thread
 * whose result comes back through mHandler.
 */
package com.privenex.document.function.insert;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import citrix.android.app.Activity;
import citrix.android.content.ContentResolver;
import citrix.android.content.Context;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhFuntionable;
import com.privenex.office.PhBaseDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;
import com.privenex.util.Utils;

import java.io.IOException;

public class PhInsertGallery extends PhBaseMedia implements PhFuntionable {

	private final String LOG_CAT = "PhInsertGallery";
	
	public PhInsertGallery( DocumentFragment activity)
	{
		super(activity);
	}
	
	@Override
	public void onFinalize() {
		// Drops any queued resize message first, so a download that finishes after teardown cannot
		// trigger resizeImage on a finalized object.
		mHandler.removeCallbacksAndMessages(null);
		
		super.onFinalize();
	}

	@Override
	public boolean onStart(Object... params)
	{
		// Runtime permissions exist only from M on, so older releases launch directly. With custom
		// permissions the SDK-level checker is used; otherwise the fragment's own request path is
		// used with the GALLERY type.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			if( B2BConfig.USE_CustomPermission() ) {
				checkPermission(params);
			} else {
				checkPermission( PhBaseDefine.PERMISSION_TYPE.GALLERY, params);
			}
		} else {
			launchGalleryIntent(params);
		}

		return true;
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates this object. Downloads that finish on worker threads post the file name here, so
	 * resizeImage runs on that thread.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String path = (String)msg.obj;
			resizeImage(path, true);
		}
	};
	
	@Override
	public void onResult(final Intent intent)
	{
		// In custom-gallery mode the intent is not inspected at all, not even for null. A non-null
		// SdkInterface.strVideoPath sends it to thumbnail extraction on a new thread; otherwise
		// resizeImage gets a null path.
		if( B2BConfig.USE_UserCustomGallery() ) {
			if(SdkInterface.strVideoPath == null) {
				resizeImage ( null ,false);
			} else {
				Thread thread = new Thread (new Runnable() {
					@Override
					public void run() {
						getVideoDataThumbnailImage(intent);
					}
				});
				thread.start();
			}
			return;
		}
		
		if( intent == null )
		{
			return;
		}
		
		//파일 타입 확인
		String type = citrix.android.content.Intent.resolveType(intent, mBaseActivity);
		// When the intent has no resolvable type, the MIME type is inferred from its data string;
		// if both fail, the result is ignored.
		if( type == null ) {
			type = Utils.getMimeInfo( mBaseActivity, citrix.android.content.Intent.getDataString(intent) ).mimeType;
		}
		if( type == null ) {
			return;
		}
		
		// 사진 파일을 가져오기 위해 Uri정보를 가져옴.
		Uri data = citrix.android.content.Intent.getData( intent );
		if(data == null) {
			return;
		}
		
		// video type 일 경우.
		if(type.startsWith("video")) {
			// Video results stop here, before the scheme checks, so any Uri kind reaches thumbnail
			// extraction, which runs on a new thread.
			Thread thread = new Thread (new Runnable() {
				@Override
				public void run() {
					getVideoDataThumbnailImage(intent);
				}
			});
			thread.start();
			return;
		}

		if( data.getScheme() == null )
		{
			return;
		}
		
		String filePath = "";
		if(data.getScheme().equals( "file")) {
			Uri c = data;
			filePath = Uri.decode(c.toString());
			filePath = filePath.substring(7);
		} else if(data.getScheme().equals("content")) {
			String[] projection = { MediaStore.Images.Media.DATA };
			
			Uri proc_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String whereClause = null;
			String[] arrWhere = null;

			if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT &&
				   "com.android.providers.media.documents".equals(data.getAuthority())) {
				   String wholeID = getDocumentId(data);
				   String id = wholeID.split(":")[1];
				   whereClause = MediaStore.Images.ImageColumns._ID + "=?";
				   arrWhere = new String[]{ id };
				
			} else if ("external".equals(data.getPathSegments().get(0))) {
				whereClause = MediaStore.Images.ImageColumns._ID + "=?";
				arrWhere = new String[] {data.getLastPathSegment()};
			} else {
				proc_uri = data;
			}
			

			// The cursor is closed by try-with-resources. With no row, filePath stays empty; a
			// null DATA value makes it null, which sends it into the download branch below.
			try( Cursor cursor = ContentResolver.query(Activity.getContentResolver(mBaseActivity), proc_uri, projection, whereClause, arrWhere, null) ) {

				if( cursor != null )
				{
					if( cursor.moveToFirst())
					{
						int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						filePath = cursor.getString(index);
					}

				}
			}
			
			/* 
			 * MDM 보안영역에서의 Gallery 이미지 가져오기를 처리한다.
			 * ContentResolver 를 통해 bitmap 을 전달한다.
			 */ 
			if( B2BConfig.USE_GalleryInWorkProfile() && intent != null ) {
				// In work-profile mode the bitmap itself is also loaded into SdkInterface.sObject;
				// a read failure is only logged and path handling goes on.
				try {
					InterfaceManager.getInstance().getSdkInterface();
					SdkInterface.sObject = MediaStore.Images.Media.getBitmap(Context.getContentResolver(Activity.getApplicationContext(mBaseActivity)), citrix.android.content.Intent.getData(intent));
				} catch (IOException e) {
					CMLog.e(LOG_CAT, e.getLocalizedMessage(), e);
				}
			}
			
		} else {
			return;
		}

		if( filePath == null || filePath.contains("https://") || filePath.contains("http://") ) {
			if( Utils.isNetworkConnected( mBaseActivity )) {
				showDialog(true);
				Thread thread = new Thread (new Runnable() {
					@Override
					public void run() {
						String downloadFileName = getImageFileFromWeb(intent);
						// The downloaded file is forwarded only if the progress dialog is still
						// showing; if it was already dismissed, the result is dropped and nothing
						// is resized.
						if( mProgressDialog != null ){
							if (mProgressDialog.isShowing()){
								mProgressDialog.dismiss();
								// 다운로드한 파일을 핸들러로 넘겨 이미지 크기를 조정한다.
								
								Message msg = mHandler.obtainMessage();
								msg.obj = downloadFileName;
								mHandler.sendMessage(msg);
							}
						}
					}
				});
				thread.start();
			} else {
				ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.cm_err_network_connect);
			}
		} else {
			resizeImage ( filePath ,false);
		}
	}

	public void launchGalleryIntent(Object... params)
	{
		Intent intent = citrix.android.content.Intent.createObject(Intent.ACTION_PICK);
		citrix.android.content.Intent.setType(intent, "image/*");

		// The custom-gallery path returns before params are read, so it needs no arguments.
		if(B2BConfig.USE_UserCustomGallery()){
			try{
				mBaseFragment.startActivityForResult(citrix.android.content.Intent.createObject("com.dell.keystone.action.PICK_IMAGE"), 0x1a);
			}catch(ActivityNotFoundException e){
				Toast.makeText(mBaseFragment.getApplicationContext(), "ActivityNotFoundException \"com.dell.keystone.action.PICK_IMAGE\"", Toast.LENGTH_LONG).show();
			}
			return;
		}
		
		// params[0] is the replace flag and params[1] says whether the request came from the
		// gallery; both must be Booleans or the casts throw.
		mIsReplace = (Boolean)params[0];
		boolean fromGallery = (Boolean)params[1];

		String title = Activity.getResources(mBaseActivity).getString(R.string.dm_insert_image);
		if( mIsReplace )
		{
			title = Activity.getResources(mBaseActivity).getString(R.string.dm_replace_image);
		}
		
		/* media gallery 기능 */
		if( mDocExtType == 6 && fromGallery && mIsReplace == false){
        	if(B2BConfig.USE_MediaGallery()){
        		// Gallery의 MediaGallery에서 이미지를 리턴하는 기능 추가.
        		Utils.getImageVideoContentIntent(mBaseActivity, intent);
            }
        }
		
        citrix.android.content.Intent.putExtra(intent, Intent.EXTRA_TITLE, title );
        
        try {
        	mBaseFragment.startActivityForResult( intent,  17 );
        } catch( ActivityNotFoundException e ) {
			CMLog.trace( e.getStackTrace() );
			ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.toastpopup_cannot_picture_import );
        }	
	}

	/**
	 * Uses the SDK's permission checker when one is registered. Without a checker, or when storage
	 * is already readable, the picker opens at once; a denial runs an empty runnable, so nothing
	 * happens.
	 */
	public void checkPermission( final Object... params ) {
		if( InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck != null ) {
			if( !InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck.isPermissionGranted( Manifest.permission.READ_EXTERNAL_STORAGE ) ) {
				Runnable allowRunnable = new Runnable() {
					@Override
					public void run() {
						launchGalleryIntent(params);
					}
				};
				Runnable denyRunnable = new Runnable() {
					@Override
					public void run() {
					}
				};
				InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck.requestPermissionForSDK( new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, allowRunnable, denyRunnable );
			} else {
				launchGalleryIntent(params);
			}
		} else {
			launchGalleryIntent( params );
		}
	}

	/**
	 * Same flow through the fragment's permission request, passing the given type along.
	 */
	public void checkPermission(PhBaseDefine.PERMISSION_TYPE type, final Object... params ) {
		if( !mBaseFragment.checkPermission( Manifest.permission.READ_EXTERNAL_STORAGE ) ) {
			Runnable allowRunnable = new Runnable() {
				@Override
				public void run() {
					launchGalleryIntent(params);
				}
			};
			Runnable denyRunnable = new Runnable() {
				@Override
				public void run() {
				}
			};

			mBaseFragment.requestPermission( type, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, allowRunnable, denyRunnable );
		} else {
			launchGalleryIntent( params );
		}
	}
}
