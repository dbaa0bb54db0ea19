/*
 * Turns a picked video into a document insertion. getVideoDataThumbnailImage resolves the Intent's
 * Uri to a local file path: it queries the media provider, decodes document ids, or copies a cloud
 * document to external storage on a worker thread. It then builds a thumbnail bitmap from the
 * MediaStore cache or the first video frame. Once the file name passes the format check, it posts
 * INSERT_VIDEO with a 300 ms delay to mExternalHandler, whose onHandleMsg hands mInsertBitmap, the
 * path and the linked-video flag to InsertAPI and recycles the bitmap. mDownloadHandler resumes
 * the same steps after a background copy, and onFinalize stops both handlers.
 */
package com.privenex.document.function.insert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.KeyEvent;

import citrix.android.content.ContentResolver;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.insert.InsertAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.polarisoffice6.common.VideoFrameLayout;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.sdk.SdkInterface;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PhBaseMedia {
	private final String LOG_CAT = "PhBaseMedia";

	/**
	 * Thumbnail for the pending video, set by getVideoDataThumbnailImage or mDownloadHandler.
	 * onHandleMsg consumes and recycles it, then resets it to null.
	 */
	protected Bitmap mInsertBitmap;
	/**
	 * Local path of the picked video. It is also the value checked before posting INSERT_VIDEO, so
	 * null or empty means nothing is inserted.
	 */
	protected String mStrVideoFilePath;
	protected DocumentFragment mBaseFragment;
	protected Activity mBaseActivity;
	protected int mDocType;
	protected int mDocExtType;
	/**
	 * When true, InsertAPI replaces the selected object instead of inserting a new one; subclasses
	 * such as PhInsertCamera set it from their start parameters.
	 */
	protected boolean mIsReplace;
	
	private int mOriginalWidth;
	private int mOriginalHeight;
	/**
	 * Set by onFinalize; once true, mDownloadHandler drops late download results.
	 */
	private boolean mFinalized;
	
	/**
	 * Message codes for mExternalHandler; onHandleMsg here acts only on INSERT_VIDEO and ignores
	 * the rest.
	 */
	protected interface MsgUpdate {
		int NONE = 0;
		int INSERT_IMAGE = 1;
		int REPLACE_IMAGE = 2;
		int REPLACE_IMAGE_SHEET = 3;
		int INSERT_CAMERA = 4;
		int INSERT_VIDEO = 5;
		int INSERT_PAGEBACKGROUND_WATERMARK_IMAGE = 6;
		int INSERT_PAGEBACKGROUND_COLOR_IMAGE = 7;
	}
	
	public interface ObjDefine {
		int MIN_OBJECT_SIZE = 2;
		int MAX_OBJECT_SIZE = 558;
	}
	
	/**
	 * Runs on the looper of the thread that constructs this object and receives the message sent
	 * after a cloud video copy finishes. msg.obj is not read; the handler works from
	 * mStrVideoFilePath, which the worker thread set.
	 */
	final Handler mDownloadHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
			// The fragment may have been torn down while the copy ran, so stop before touching the
			// activity.
			if(mFinalized) {
				return;
			}
			// A freshly copied file has no cached thumbnail, so the first frame is decoded, with
			// the same zero-byte guard as getVideoDataThumbnailImage.
			if(mInsertBitmap == null) {
				// BlackBerry 가 아닌 경우 파일 크기가 0바이트 이면 썸네일을 생성하지 않는다.
				if(! B2BConfig.isBlackBerryApp() 
						&& FileUtils.getFileSize(mStrVideoFilePath) == 0) {
					return;
				}
				final MediaMetadataRetriever mediaRet = new MediaMetadataRetriever();
			
				try {
					mediaRet.setDataSource(mStrVideoFilePath);
					mInsertBitmap = mediaRet.getFrameAtTime();
				} finally {
					releaseRetriever(mediaRet);
				}
			}
			
			if(TextUtils.isEmpty(mStrVideoFilePath) == false) 
			{
				String fileDir = null;
				// Keep only the name after the last slash, e.g. /storage/emulated/0/clip.mp4 gives
				// clip.mp4. A path whose only slash is at index 0 leaves fileDir null and skips
				// the format check.
				int temp = mStrVideoFilePath.lastIndexOf('/');
				if(temp > 0) {
					fileDir = mStrVideoFilePath.substring(temp + 1);
				}
				if(TextUtils.isEmpty(fileDir) == false 
						&& checkSupportInsertVideo(fileDir) == false) {
					return;
				}
			
				boolean bSupportVideo = checkSupportLinkedVideo(mStrVideoFilePath);
			
				Message msg1	= new Message();
				msg1.what		= MsgUpdate.INSERT_VIDEO;
				if(bSupportVideo)
					msg1.arg1	= 1;
				// Delayed by 300 ms and routed through mExternalHandler so onFinalize can still
				// cancel it.
				mExternalHandler.sendMessageDelayed( msg1, 300 );
			}
		}
	};
    
	protected AlertDialog		mProgressDialog	= null;
	
	public PhBaseMedia(DocumentFragment baseFragment) {
		mBaseFragment = baseFragment;
		mBaseActivity = mBaseFragment.getActivity();
		mDocType = mBaseFragment.getDocInfo().getDocType();
		mDocExtType = mBaseFragment.getDocInfo().getDocExtType();
	}
	
	/**
	 * Resolves the picker result to mStrVideoFilePath and mInsertBitmap, then queues INSERT_VIDEO.
	 * It returns without queuing when no path is found, when the file is zero bytes outside
	 * BlackBerry builds, or when the name fails checkSupportInsertVideo. For a cloud document with
	 * no local path it returns at once, and the rest happens in mDownloadHandler after a
	 * worker-thread copy.
	 */
	@SuppressWarnings("resource")
	@SuppressLint("NewApi")
	protected void getVideoDataThumbnailImage(Intent data) {
		boolean bSupportVideo = false;
		
		if( B2BConfig.USE_UserCustomGallery() ){
			// Custom gallery mode passes the path and bitmap through SdkInterface statics; sObject
			// is cleared so the same bitmap is not picked up twice.
			mStrVideoFilePath = SdkInterface.strVideoPath;
			mInsertBitmap = (Bitmap)SdkInterface.sObject;
			SdkInterface.sObject = null;
		} else {
			final Uri uri = citrix.android.content.Intent.getData(data);
			if(uri.toString().contains("content://")) {
				Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				long id =0;
				String[] proj = {BaseColumns._ID, MediaStore.Images.Media.DATA};
				String selection = null;
				String[] args = null;
				// Media document ids look like video:42, so split[1] (42) becomes the _ID
				// selection against the external video table.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT 
						&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
						// MediaStore uses a different Uri, so redirect the data
						final String docId = getDocumentId(uri);  
						final String[] split = docId.split(":");
						selection = BaseColumns._ID + "=?"; 
						args = new String[] {split[1]};
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT 
			        		&& "com.android.providers.downloads.documents".equals(uri.getAuthority())) {
			        // Download document ids are numeric and are appended to the public downloads
			        // Uri. A non-numeric id is only logged and leaves contentUri as the video
			        // table.
			        try {
				        final String docId = DocumentsContract.getDocumentId(uri);
				        contentUri = ContentUris.withAppendedId(
				                Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
			        } catch (NumberFormatException e) {
			        	CMLog.trace(e.getStackTrace());
			        }  
				} else{
					if("external".equals(uri.getPathSegments().get(0))) {
						selection = BaseColumns._ID + "=?";
						args = new String[]{ uri.getLastPathSegment() };
					} else {
						contentUri = uri;
					}
				}
				
				mStrVideoFilePath = null;
				Cursor imgCur = ContentResolver.query(citrix.android.app.Activity.getContentResolver(mBaseActivity), contentUri, proj, selection, args, null);
	    		
				if(imgCur != null ) {
					// The catch closes the cursor and rethrows with any close failure attached as
					// suppressed, as try-with-resources would; on success the cursor is closed
					// just below.
					try {
						if (imgCur.moveToFirst()) {
							int idCol = imgCur.getColumnIndexOrThrow(BaseColumns._ID);
							int fileCol = imgCur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							id = imgCur.getLong(idCol);
							mStrVideoFilePath = imgCur.getString(fileCol);
						}
					} catch (Throwable exception) {
						try {
							imgCur.close();
						} catch (Throwable exception2) {
							exception.addSuppressed(exception2);
						}
						throw exception;
				    }
				}
				if(imgCur != null) {
					imgCur.close();
				}
				
				// A Drive document yields no local path from the query, so its bytes must be
				// copied locally before a thumbnail can be made.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && "com.google.android.apps.docs.storage".equals(uri.getAuthority()) && mStrVideoFilePath == null) {
					mBaseActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showDialog( false );
						}
					});
					if(Utils.isNetworkConnected( mBaseActivity )){
						new Thread(new Runnable()
						{
							@Override
							public void run() {
								// The progress dialog doubles as a cancel flag: pressing back
								// dismisses it, and the result is then not forwarded to
								// mDownloadHandler.
								mStrVideoFilePath = getImageFileFromWeb(data);
								if( mProgressDialog != null && mProgressDialog.isShowing() )
								{
									mProgressDialog.dismiss();
									
									Message msg		= mDownloadHandler.obtainMessage();
									msg.obj			= mStrVideoFilePath;
									mDownloadHandler.sendMessage( msg );
								}

							}
						}).start();
					}else{
						ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.cm_err_network_connect );
						mBaseActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if( mProgressDialog != null )
									mProgressDialog.dismiss();
							}
						});
					}
					// Returns here so the thumbnail code does not run with a null path; the
					// download handler finishes the work.
					return;
				}
				// Fallback for external storage documents: primary:Movies/a.mp4 maps to the
				// external storage root plus /Movies/a.mp4, while other volumes leave the path
				// null.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && "com.android.externalstorage.documents".equals(uri.getAuthority()) && mStrVideoFilePath == null) {
					final String docId = getDocumentId(uri);
			        final String[] split = docId.split(":");
			        String type = split[0];
			        // This is for checking Main Memory
			        if ("primary".equalsIgnoreCase(type)) {
			            mStrVideoFilePath = Environment.getExternalStorageDirectory() + "/" + split[1];
			        } 
				}
			    // Uses the id read from the cursor, which stays 0 when no row was found; a null
			    // result falls through to decoding the first frame.
			    mInsertBitmap = MediaStore.Video.Thumbnails.getThumbnail(
						citrix.android.app.Activity.getContentResolver(mBaseActivity), 
				        id, MediaStore.Video.Thumbnails.MINI_KIND, 
				        null);
				if(mInsertBitmap == null) {	   
					//in case of BB 소스 nullStrVideoFilePath 처리 주의
					if(mStrVideoFilePath != null) {
						// BlackBerry 가 아닌 경우 파일 크기가 0바이트 이면 썸네일을 생성하지 않는다.
						if(! B2BConfig.isBlackBerryApp() 
								&& FileUtils.getFileSize(mStrVideoFilePath) == 0) {
							return;
						}
						
						MediaMetadataRetriever mediaRet = new MediaMetadataRetriever();
						try {
							mediaRet.setDataSource(mStrVideoFilePath);
							mInsertBitmap = mediaRet.getFrameAtTime();
						} finally {
							releaseRetriever(mediaRet);
						}
					}
					else {
						// With no path there is nothing to decode or insert.
						return;
					}
				}
			} else if(uri.toString().contains("file://") || uri.toString().contains("file:/")) {
				try {
					// setDataSource throws IllegalArgumentException for an unusable path; the
					// catch below logs it and leaves mInsertBitmap unset.
					mStrVideoFilePath = uri.getPath();
					
					// BlackBerry 가 아닌 경우 파일 크기가 0바이트 이면 썸네일을 생성하지 않는다.
					if(! B2BConfig.isBlackBerryApp() 
							&& FileUtils.getFileSize(mStrVideoFilePath) == 0) {
						return;
					}
					MediaMetadataRetriever mediaRet = new MediaMetadataRetriever();
					try {
						mediaRet.setDataSource(mStrVideoFilePath);
						mInsertBitmap = mediaRet.getFrameAtTime();
					} finally {
						releaseRetriever(mediaRet);
					}
					
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		//in case of BB 소스 nullStrVideoFilePath 처리 주의
		if(TextUtils.isEmpty(mStrVideoFilePath) == false) {
			String fileDir = null;
			int temp = mStrVideoFilePath.lastIndexOf('/');
			if(temp > 0) {
				fileDir = mStrVideoFilePath.substring(temp + 1);
			}
			if(TextUtils.isEmpty(fileDir) == false 
					&& checkSupportInsertVideo(fileDir) == false) {
				return;
			}
			
			bSupportVideo = checkSupportLinkedVideo(mStrVideoFilePath);
			
			Message msg		= new Message();
			msg.what		= MsgUpdate.INSERT_VIDEO;
			if(bSupportVideo)
				msg.arg1	= 1;
			mExternalHandler.sendMessageDelayed( msg, 300 );
		}
	}
	
	/**
	 * Called on the UI thread. It shows a download progress dialog that an outside touch cannot
	 * dismiss and stores it in mProgressDialog, which the download worker checks before forwarding
	 * its result.
	 */
	protected void showDialog( boolean checkNetwork)
	{
		mProgressDialog = DlgFactory.getInstance().createDownloadProgressDlg(mBaseActivity, checkNetwork);
		
		mProgressDialog.setOnKeyListener( new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
			{
				switch(keyCode)
				{
					// Back dismisses the dialog, which also makes the download worker skip the
					// insert.
					case KeyEvent.KEYCODE_BACK:
						mProgressDialog.dismiss();
						return true;
						
					// Center and search keys are consumed so they neither cancel the dialog nor
					// act behind it.
					case KeyEvent.KEYCODE_DPAD_CENTER:
						return true;

					case KeyEvent.KEYCODE_SEARCH:
						return true;
						
					default:
						break;
				}
				return false;
			}
		});

		mProgressDialog.setCanceledOnTouchOutside( false );
		mProgressDialog.show();
	}	
	
	/**
	 * Returns the second path segment of a document Uri, e.g. /document/video:42 gives video:42.
	 * It throws IllegalArgumentException unless the path has at least two segments and the first
	 * is document.
	 */
	protected String getDocumentId(Uri documentUri)
	{
		final List<String> paths = documentUri.getPathSegments();
		if (paths.size() < 2)
		{
			throw new IllegalArgumentException();
		}
		if (!"document".equals(paths.get(0)))
		{
			throw new IllegalArgumentException();
		}
		return paths.get(1);
	}
	
    /**
     * Blocks later download results and drops a pending INSERT_VIDEO that is still inside its 300
     * ms delay.
     */
    public void onFinalize() {
		mFinalized = true;
		mExternalHandler.removeCallbacksAndMessages(null);
    }

	/**
	 * release may throw on some platform versions; the failure is logged so the caller's finally
	 * block does not replace its own outcome.
	 */
	protected void releaseRetriever(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (Exception e) {
			CMLog.trace(e.getStackTrace());
		}
	}

	protected void resizeImage(String filePath, Boolean isCamera) {
		resizeImage(filePath, isCamera, 0);
	}

	/**
	 * Hands the path to InsertAPI as a replace or an insert depending on mIsReplace; the
	 * two-argument overload passes degree 0.
	 */
	protected void resizeImage(String filePath, Boolean isCamera, int degree) {
		if(mIsReplace) {
			InsertAPI.getInstance().replaceImgPath(mBaseActivity, filePath, isCamera);
		} else {
			InsertAPI.getInstance().insertImgPath(mBaseActivity, filePath, isCamera);
		}
	}

	protected int getMinImageSize() {
		return 1;
	}

	/**
	 * 이미지를 Insert 하는 경우 이미지의 최대크기
	 */
	protected int getMaxImageSize() {
		return 1024;
	}

	protected int getMaxSheetImageSize() {
		return 640;
	}

	/**
	 * Bound to the constructing thread's looper, it forwards every message to onHandleMsg so
	 * subclasses can override the dispatch; onFinalize clears its queue.
	 */
	protected final Handler mExternalHandler		= new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            onHandleMsg(msg);
        }
    };
    
	protected void onHandleMsg(Message msg) {
		switch (msg.what)
		{
			case MsgUpdate.INSERT_VIDEO :
				// arg1 is 1 only when checkSupportLinkedVideo returned true.
				boolean isLinked = (msg.arg1 == 1)? true: false;
				if(mInsertBitmap != null) {
					InsertAPI.getInstance().insertVideo(mInsertBitmap, mIsReplace, mStrVideoFilePath, isLinked);
					// Recycled and cleared after the call, so a repeated message finds null and
					// inserts nothing.
					mInsertBitmap.recycle();
					mInsertBitmap = null;
				}
				break;
		}
	}
    
    /**
     * Matches the bare name or type string by suffix, so clip.mp4 passes via mp4 and any name
     * ending in ts passes. On a miss it shows an unsupported-file toast on the UI thread and
     * returns false; null returns false without a toast.
     */
    protected boolean checkSupportInsertVideo(String fileDir) 
    {
    	if(fileDir == null) {
    		return false;
    	} else if(fileDir.endsWith("avi")) {	//.avi
    		return true;
    	} else if(fileDir.endsWith("x-msvideo")) {	//.avi
    		return true;
    	} else if(fileDir.endsWith("vnd.dlna.mpeg-tts")) {	// .ts
    		return true;
    	} else if(fileDir.endsWith("ts")) {	// .ts
    		return true;
    	} else if(fileDir.endsWith("mts")) {	// .mts
    		return true;
    	} else if(fileDir.endsWith("m2ts")) {	// .m2ts
    		return true;
    	} else if(fileDir.endsWith("mp4v")) {
    		return true;
    	} else if(fileDir.endsWith("mp4")) {
    		return true;
    	}  else if(fileDir.endsWith("3gp2")) {	// .3gp2
    		return true;
    	} else if(fileDir.endsWith("3gpp2")) {	// .3gpp2
    		return true;
    	} else if(fileDir.endsWith("3gp")) {	// .3gp
    		return true;
    	} else if(fileDir.endsWith("3gpp")) {	// .3gpp
    		return true;
    	} else if(fileDir.endsWith("mp2ts")) {	// .ts
    		return true;
    	} else if(fileDir.endsWith("x-matroska")) {	// .mkv
    		return true;
    	} else if(fileDir.endsWith("x-ms-wmv")) {	// .wmv
    		return true;
    	} else if(fileDir.endsWith("x-ms-wvx")) {	// .wvx
    		return true;
    	} else if(fileDir.endsWith("m2t")) {	// .m2t
    		return true;
    	} else if(fileDir.endsWith("3g2")) {	// .3g2
    		return true;
    	} else if(fileDir.endsWith("tts")) {	// .tts
    		return true;
    	} else if(fileDir.endsWith("wmx")) {	// .wmx
    		return true;
    	} else if(fileDir.endsWith("mkv")) {	// .mkv
    		return true;
    	} else if(fileDir.endsWith("wmv")) {	// .wmv
    		return true;
    	}  else if(fileDir.endsWith("avi")) {	// .avi
    		return true;
    	} else if(fileDir.endsWith("media")) {
    		return true;
    	}
    	
		mBaseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.dm_file_open_err_unsupport_file);
			}
		});
    	return false;
    }
    
    /** Content Uri 의 파일을 외부 저장소로 다운로드하고 그 경로를 돌려준다.
	 * @param data
	 * @return 다운로드한 파일 경로, 실패 시 null
	 */
    @SuppressLint("NewApi")
	protected String getImageFileFromWeb(Intent data)
    {
    	Uri uri		= citrix.android.content.Intent.getData( data );
    	String name = null;
    	String dstFilePath = null;
    	PLFile dstFile = null;
    	
    	if( uri == null )
    	{
    		return null;
    	}
    	// 이미지 이름추출
    	name = getImageFileName(data);
    	if(name == null){
    		return null;
    	}
    	name = new File(name).getName();
    	if(TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)){
    		return null;
    	}
    	
    	if(B2BConfig.isBlackBerryApp()) {
			dstFilePath = "office/ImageDownload";
    	} else {
    		File strExt = Environment.getExternalStorageDirectory();
    		dstFilePath = strExt.getAbsolutePath();
    	}
		
		
		dstFile = new PLFile(dstFilePath, name);
    	
		//이미지를 다운로드 하지 못한 경우 Exception 처리 
		if(! downloadImageFile(uri, dstFile)) {
			return null;
		} else {
			return dstFile.getAbsolutePath();
		}
    }
    
    /**
     * Reads DISPLAY_NAME from the first row of a query on the Uri. Returns null when the provider
     * gives no cursor or lacks that column, closing the cursor in both branches.
     */
    private String getImageFileName(Intent data) {
    	String name;
    	Uri uri		= citrix.android.content.Intent.getData( data );
    	Cursor cursor = ContentResolver.query(citrix.android.app.Activity.getContentResolver(mBaseActivity), uri, null, null, null, null);
    	
    	if(cursor == null) {
			CMLog.e(LOG_CAT, "[getImageFileName] cursor from ContentResolver is NULL!!!");
			return null;
		}
    	
    	cursor.moveToFirst();
		int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

		if (nameIndex >= 0) {
			// name 은 embedded image 이름 + 확장자
			name = cursor.getString(nameIndex);
			cursor.close();
		} else {
			CMLog.e(LOG_CAT, "[getImageFileName] Attachment name cannot be found!!!");
			cursor.close();
			return null;
		}
    	
    	return name;
    }
    
    /**
     * Copies the Uri's stream into dstFile in 1 KB chunks and returns true only after both streams
     * close; a null stream or any IOException gives false.
     */
    private boolean downloadImageFile(Uri uri, PLFile dstFile) {
    	boolean isResult = false;
    	InputStream is = null;
    	PLFileOutputStream os = null;
    	byte buffer[] = new byte[1024];

    	try {
			is = ContentResolver.openInputStream(citrix.android.app.Activity.getContentResolver(mBaseActivity), uri);
	        
	        if (is != null) {
	        	os = new PLFileOutputStream(dstFile);
	
	        	while (true) {
	        		int recvBytes = is.read(buffer);
	        		// read returns -1 at end of stream; a return of 0 also ends the loop.
	        		if(recvBytes > 0) {
	        			os.write(buffer, 0, recvBytes);
	        		} else {
	        			break;
	        		}
	        	}
	        	is.close();
	            os.close();
	            isResult = true;
	        } else {
	        	CMLog.e(LOG_CAT, "[downloadImageFile()] stream is NULL!");
	        }
        } catch (IOException e) {
        	CMLog.e(LOG_CAT, "[downloadImageFile()] IOException error! Status:" + Environment.getExternalStorageState());
        	
    		if(os != null) {
     			try {
     				os.close();
 				} catch (IOException e1) {
 					CMLog.trace(new Throwable().getStackTrace());
 				}
     		}
    		
        	if(is != null) {
     			try {
     				is.close();
 				} catch (IOException e1) {
 					CMLog.trace(new Throwable().getStackTrace());
 				}
     		}
		}

    	return isResult;
    }
    
	/**
	 * Asks the activity's VideoFrameLayout whether a linked video is allowed, passing the byte
	 * length of the currently open document, not of the video. Returns false when that view is not
	 * in the layout.
	 */
	protected boolean checkSupportLinkedVideo(String videoPath)
	{
		PLFile openFile					= new PLFile(mBaseFragment.getDocInfo().getOpenPath());
		long nVideoFileSize 			= openFile.length(); 	// 파일 크기

		VideoFrameLayout videoFrah = ((VideoFrameLayout)mBaseActivity.findViewById(R.id.video_framelayout));
		if( videoFrah != null )
		{
			boolean supportVideo = videoFrah.supportLinkedVideo(nVideoFileSize, videoPath);
			return supportVideo;
		}
		
		return false;
	}
}
