/*
 * Inserts a video into the document, either picked from storage or recorded with the camera,
 * together with a thumbnail bitmap. launchVideoIntent records the replace and recording flags from
 * params. onResult uses mIsRecording to choose how to read the result: a fixed file in app storage
 * when wrapped, a MediaStore query for other recordings, or thumbnail extraction on a new thread
 * for picked videos. Inserts go through EvInterface.IMediaInsert with a linked-video support flag,
 * and onHandleMsg inserts mInsertBitmap when message 5 arrives.
 */
package com.privenex.document.function.insert;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import citrix.android.app.Activity;
import citrix.android.content.ContentResolver;
import citrix.android.content.Context;
import citrix.android.content.pm.PackageManager;

import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhFuntionable;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;

import java.io.File;
import java.util.List;

public class PhInsertVideo extends PhBaseMedia implements PhFuntionable {

	// 녹화 영상이냐 아니냐.. 
	private boolean mIsRecording;
	
	public PhInsertVideo( DocumentFragment activity)
	{
		super(activity);
	}
	
	@Override
	public boolean onStart(Object... params)
	{		
		boolean fromGallery = (Boolean)params[1];
		// Only the custom-permission setup on M and later goes through a permission check; every
		// other case launches directly.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && B2BConfig.USE_CustomPermission() ){
			checkPermission( params);
		} else {
			launchVideoIntent(params);
		}
		
		return true;
	}

	// 비디오 썸네일 메시지를 받으면 썸네일과 함께 동영상을 삽입한다.
	@Override
	protected void onHandleMsg( Message msg) {
		
		switch(msg.what){
		case 5:
			// An arg1 of 1 marks the video as supported for linking. The bitmap is recycled after
			// insertion, and nothing is inserted when none is ready.
			boolean support = msg.arg1 == 1;
			if( mInsertBitmap != null ) {
				EvInterface.getInterface().IMediaInsert( null, mInsertBitmap, 0, 0, mIsReplace, mStrVideoFilePath, support, false );
				mInsertBitmap.recycle();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onResult(Intent intent)
	{
		// 1. cancel을 누른 경우
		if( intent == null  || citrix.android.content.Intent.getData( intent ) == null) {
			return;
		}

		// A recorded result is handled here only when the intent type resolves; otherwise, and for
		// gallery picks, the thread-based thumbnail path is used.
		if(mIsRecording && citrix.android.content.Intent.resolveType(intent, mBaseActivity) != null){
			if(B2BConfig.isWrappedByMI()) {
				File file = getVideoFile();
				// The file is deleted before capture, so its existence here means the camera wrote
				// a new recording.
				if(file.exists()) {
					mStrVideoFilePath = file.getAbsolutePath();
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					try {
						retriever.setDataSource(file.getAbsolutePath());
						// The no-argument getFrameAtTime returns a representative frame used as
						// the thumbnail; the retriever is released even if reading fails.
						mInsertBitmap = retriever.getFrameAtTime();
					} finally {
						releaseRetriever(retriever);
					}
					
					/*	Support Insert Video Type Check Start	*/
					int i = mStrVideoFilePath.lastIndexOf( '/' );
					// The name after the last slash is checked, e.g.
					// .../shared/WrappedDemoVideo.media gives WrappedDemoVideo.media; with no
					// slash the index is -1 and the whole path is used.
					String fileName = mStrVideoFilePath.substring( i + 1 );
					if( checkSupportInsertVideo( fileName ) ) {
						boolean support = checkSupportLinkedVideo( mStrVideoFilePath );
						EvInterface.getInterface().IMediaInsert( null, mInsertBitmap, 0, 0, mIsReplace, mStrVideoFilePath, support, false );
					}
					/*	Support Insert Video Type Check End	*/
					
					mInsertBitmap.recycle();
					// Cleared after recycling, whether or not the video was inserted.
					mInsertBitmap = null;
				}
			}
			else {
				onResultRecoring( intent );
			}
		}else{
			onResultVideo( intent );
		}
	}
	
	/**
	 * Checks the MIME type first, then reads the recording's MediaStore _ID and DATA path from the
	 * returned Uri. It fetches a MINI_KIND thumbnail by that id and inserts only when the
	 * thumbnail has positive width and height.
	 */
	private void onResultRecoring( Intent intent ) {
		Uri original_uri;
		String filePath;
		long mediaId;
		Bitmap thumbnail;
		// origin video		
		String type = citrix.android.content.Intent.resolveType(intent, mBaseActivity);
		/*	Support Insert Video Type Check Start	*/
		if( !checkSupportInsertVideo( type ) ) return;
		/*	Support Insert Video Type Check End	*/
		
		original_uri = citrix.android.content.Intent.getData(intent);
		Cursor cursor = ContentResolver.query(Activity.getContentResolver(mBaseActivity), original_uri, new String[] { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA }, null, null, null);
		if( cursor == null ) {
			return;
		}
		
		cursor.moveToFirst();
		// moveToFirst comes before the count check; an empty cursor is closed and nothing is
		// inserted.
		if(cursor.getCount() == 0) {
			cursor.close();
			return;
		}
		
		mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
		filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
		cursor.close();
		
		thumbnail = MediaStore.Video.Thumbnails.getThumbnail( Activity.getContentResolver(mBaseActivity), mediaId, MediaStore.Video.Thumbnails.MINI_KIND, null );
		/*	Support Insert Video Type Check Start	*/
		if (thumbnail != null && thumbnail.getHeight() > 0 && thumbnail.getWidth() > 0){
			int i = filePath.lastIndexOf( '/' );
			String fileName = filePath.substring( i + 1 );
			
			if(checkSupportInsertVideo(fileName)){
				boolean support = checkSupportLinkedVideo(filePath);
				EvInterface.getInterface().IMediaInsert( null, thumbnail, 0, 0, mIsReplace, filePath, support, false );
			}				
			// Each thumbnail that was created is recycled, whether inserted or not.
			thumbnail.recycle();
		}else{
			if(thumbnail != null) {
				thumbnail.recycle();
			}
		}	
		/*	Support Insert Video Type Check End	*/
	}
	
	/**
	 * Thumbnail extraction for a picked video runs on a new thread so the caller is not blocked.
	 */
	private void onResultVideo(final Intent intent) {
		
		// origin video
		citrix.android.content.Intent.getData( intent );
		Thread thread = new Thread (new Runnable() {
			@Override
			public void run() {
				//파일이 Video인 경우, 동영상을 삽입할 Instance타입을 변경함.]
				getVideoDataThumbnailImage( intent );
			}
		});
		thread.start();
	}
	
	/**
	 * Returns the shared subdirectory of the app's internal files directory, creating it when
	 * missing.
	 */
	private File getVideoFileDir(){
		File externalDir = new File(Context.getFilesDir(mBaseFragment.getApplicationContext()), "shared");
                
		if(externalDir.exists() == false) { 
			externalDir.mkdirs();
		}
		return externalDir;
	}

	private File getVideoFile() {
		return new File(getVideoFileDir(), "WrappedDemoVideo.media");	
	}

	public void launchVideoIntent(Object... params)
	{
		Intent intent;
		mIsReplace = (Boolean)params[0];
		// Kept in a field because onResult reads it to decide how to interpret the result of this
		// launch.
		mIsRecording = (Boolean)params[1];
		// recording
		if( mIsRecording ) {
			intent	= citrix.android.content.Intent.createObject("android.media.action.VIDEO_CAPTURE");	

			// Wrapper Solution use
			if(B2BConfig.isWrappedByMI()) {
			    // Case - Media Space only
				File file = getVideoFile();
				// Removing the previous recording first keeps a stale file from passing the exists
				// check in onResult.
				file.delete();

				// The FileProvider authority is the package name plus .fileprovider. Each activity
				// that can handle the capture intent gets read and write access to the Uri so it
				// can write the recording.
				Uri uri = FileProvider.getUriForFile(mBaseFragment.getApplicationContext(), Context.getPackageName(mBaseFragment.getApplicationContext()) + ".fileprovider", file);
				List<ResolveInfo> resolvedActivity = PackageManager.queryIntentActivities(Context.getPackageManager(mBaseFragment.getApplicationContext()), intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
				for(int i = 0; i < resolvedActivity.size(); i++) {
					ResolveInfo resolvedInfo = resolvedActivity.get(i);
					String packageName = resolvedInfo.activityInfo.packageName;
					Context.grantUriPermission(mBaseFragment.getApplicationContext(), packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
				}
				citrix.android.content.Intent.putExtra(intent, MediaStore.EXTRA_OUTPUT, uri);
				citrix.android.content.Intent.setFlags(intent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);					
				mBaseFragment.startActivityForResult(intent, 38);

			}
			else {
				// Without the wrapper, the capture intent starts only if some activity can handle
				// it; otherwise a toast is shown.
				if(PackageManager.queryIntentActivities(Activity.getPackageManager(mBaseActivity), intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
			    {
			    	mBaseFragment.startActivityForResult(intent, 38);
			    }
			    else
			    {
			    	ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.toastpopup_cannot_video_import );
			    }
			}
		}
		// gallery
		else
		{
			intent = citrix.android.content.Intent.createObject(Intent.ACTION_GET_CONTENT);
			// Limits the picker to video content stored on the device.
			citrix.android.content.Intent.putExtra(intent, Intent.EXTRA_LOCAL_ONLY, true);	
			citrix.android.content.Intent.setType(intent, "video/*");
			mBaseFragment.startActivityForResult( intent, 37 );
		}
	}
	
	/**
	 * With the SDK checker registered, CAMERA alone is requested before launching. Without a
	 * checker the intent starts at once, and a denial does nothing.
	 */
	public void checkPermission( final Object... params ) {
		if( InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck != null ) {
			if( !InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck.isPermissionGranted( Manifest.permission.CAMERA ) ) {
				Runnable allowRunnable = new Runnable() {
					@Override
					public void run() {
						launchVideoIntent( params );
					}
				};
				Runnable denyRunnable = new Runnable() {
					@Override
					public void run() {
					}
				};
				InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck.requestPermissionForSDK( new String[] { Manifest.permission.CAMERA }, allowRunnable, denyRunnable );
			} else {
				launchVideoIntent( params );
			}
		} else {
			launchVideoIntent( params );
		}
	}

	/**
	 * GALLERY asks only for storage; CAMERA asks for whichever of camera and storage is missing.
	 * For example, camera granted but storage denied requests storage alone. Any other type
	 * launches nothing.
	 */
	public void checkPermission(PhBaseDefine.PERMISSION_TYPE type, final Object... params ) {
		boolean cameraAllow	= mBaseFragment.checkPermission( Manifest.permission.CAMERA );
		boolean storageAllow	= mBaseFragment.checkPermission( Manifest.permission.READ_EXTERNAL_STORAGE );

		Runnable allowRunnable;
		Runnable denyRunnable;
		switch ( type )
		{
			case GALLERY:
				if( !storageAllow ) {
					allowRunnable = new Runnable() {
						@Override
						public void run() {
							launchVideoIntent(params);
						}
					};
					denyRunnable = new Runnable() {
						@Override
						public void run() {
						}
					};

					mBaseFragment.requestPermission( type, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, allowRunnable, denyRunnable );
				} else {
					launchVideoIntent( params );
				}
				break;
			case CAMERA:
				if( !cameraAllow || !storageAllow ) {
					allowRunnable = new Runnable() {
						@Override
						public void run() {
							launchVideoIntent(params);
						}
					};
					denyRunnable = new Runnable() {
						@Override
						public void run() {
						}
					};
					if( !cameraAllow && !storageAllow ) {
						mBaseFragment.requestPermission( type, new String[]{ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE }, allowRunnable, denyRunnable );
					} else if( !cameraAllow && storageAllow ) {
						mBaseFragment.requestPermission( type, new String[]{ Manifest.permission.CAMERA }, allowRunnable, denyRunnable );
					} else if( cameraAllow && !storageAllow ) {
						mBaseFragment.requestPermission( type, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, allowRunnable, denyRunnable );
					}
				} else {
					launchVideoIntent( params );
				}
				break;
		}
	}
}
