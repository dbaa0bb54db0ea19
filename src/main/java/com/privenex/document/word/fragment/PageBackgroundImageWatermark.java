/*
 * Screen for choosing an image watermark for the page background, taken with the camera or picked
 * from the gallery, with a faintly (washout) toggle and a scale choice. onCreateView builds the
 * view once, binds localized labels, wires the controls and then loads the engine's current
 * watermark into them. On M and above, the camera and gallery actions first pass a runtime
 * permission check. They then launch an external activity, and onActivityResult turns the returned
 * image into a file path in mImageFilePath, copying the image to local storage when no path can be
 * read. onFinishData copies the selector, path, faintly flag and scale into the caller's Intent.
 */
package com.privenex.document.word.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import citrix.android.app.Activity;
import citrix.android.content.ContentResolver;
import citrix.android.content.pm.PackageManager;

import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.document.word.PageUserWatermarkActivity;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 페이지 배경 워터마크 - 이미지 워터마크
 */
public class PageBackgroundImageWatermark extends BaseFragment implements
		EvBaseE.BaseActivityEventType, PageUserWatermarkActivity.OnFinishDataListener,
		PageBackgroundInterface.EV_WATERMARK_TYPE, PageBackgroundInterface.PAGE_BG_WATERMARK_USER_RESULT {

///////////////////////////////////////////////////////////////////////////
	// 상수 선언부
	///////////////////////////////////////////////////////////////////////////
	
	private final static int GALLERY_PERMISSION_REQUEST = 300;
	private final static int CAMERA_PERMISSION_REQUEST = 200;
	/** Scale 구분 (Auto) */
	private final int SCALE_AUTO = 0;

	///////////////////////////////////////////////////////////////////////////
	// 변수 선언부
	///////////////////////////////////////////////////////////////////////////

	/** 캠라 촬영후 이미지 URI refer */
	private Uri mCameraImageUri = null;
	/** 선택한 이미지 File Path refer */
	private String mImageFilePath = null;

	/** View refer */
	private View mView;
	/** Insert Button refer */
	private Button mInsertCameraButton;
	private Button mInsertGalleryButton;
	/** Faintly CheckBox refer */
	private CheckBox mFaintlyCheckbox;
	/** Scale Group refer */
	private RadioGroup mScaleGroup;

	/** 배경 워터마크 설정 값 refer */
	private int mScale = SCALE_AUTO;
	
	/** ResourceId Refer **/
	private int[] mViewIdList = { 
		R.id.anchor_watermark_insert_image_title ,
		R.id.insert_camera,
		R.id.insert_gallery,
		R.id.faintly_checkbox,
		R.id.anchor_watermark_scale_title,
		R.id.scale_auto,
	};

	/**
	 * Parallel to the view id array above: entry i is the label for view i, so both arrays need
	 * the same length and order.
	 */
	private int[] mTextIdList = { 
		R.string.dm_insert_image,
		R.string.dm_camera,
		R.string.dm_insert_gallery,
		R.string.dm_word_page_background_image_faintly ,
		R.string.dm_word_page_background_image_scale ,
		R.string.dm_word_auto
	};

	///////////////////////////////////////////////////////////////////////////
	// 상속 메서드
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated and initialised only on the first call; later calls return the
		// cached view without registering labels or listeners again.
		if (null == mView) {
			LayoutInflater mInflater = LayoutInflater.from(getActivity());
			mView = mInflater.inflate(R.layout.word_page_background_image_watermark, null);

			// Order matters: labels first, then initLayout binds the checkbox and radio group that
			// updateEngineData reads, so swapping the last two calls would dereference null
			// fields.
			initResourceLayout();
			initLayout();
			updateEngineData();
		}

		return mView;
	}

	///////////////////////////////////////////////////////////////////////////
	// 초기화 메서드
	///////////////////////////////////////////////////////////////////////////
	
	public void initResourceLayout(){
		setTextResource( mView, mViewIdList, mTextIdList );
		
		// Registering only stores the view and string pairs; this call applies the strings now,
		// and later locale changes reach the same list through BaseFragment.onLocaleChanged.
		mLanguageManager.onLocaleChanged();
	}

	/**
	 * UI 매핑 및 리스너 설정
	 */
	private void initLayout() {
		// initButton must run before initCustom, which hides the buttons that initButton looks up.
		initButton();
		initFaintlyButton();
		initScaleGroup();
		initCustom();
	}

	/**
	 * 엔진의 워터마크 값으로 UI Update
	 */
	private void updateEngineData() {
		
		EV.WATERMARK watermark = EvInterface.getInterface().EV().getWatermark();
		
		// Controls are preloaded only when the engine holds an image watermark; otherwise they
		// keep the layout's defaults and mScale stays 0 (Auto).
		if (watermark.nSelector == eEV_WATERMARK_IMAGE) {
			mFaintlyCheckbox.setChecked(watermark.bWashout);

			mScale = watermark.nScale;

			// Each known scale checks its matching radio button; any other value, such as 75,
			// falls through to Auto.
			if (mScale == 500) {
				RadioButton mGroupButton = (RadioButton) mScaleGroup
						.findViewById(R.id.scale_500);
				mGroupButton.setChecked(true);
			} else if (mScale == 200) {
				RadioButton mGroupButton = (RadioButton) mScaleGroup
						.findViewById(R.id.scale_200);
				mGroupButton.setChecked(true);
			} else if (mScale == 100) {
				RadioButton mGroupButton = (RadioButton) mScaleGroup
						.findViewById(R.id.scale_100);
				mGroupButton.setChecked(true);
			} else if (mScale == 50) {
				RadioButton mGroupButton = (RadioButton) mScaleGroup
						.findViewById(R.id.scale_50);
				mGroupButton.setChecked(true);
			} else {
				RadioButton mGroupButton = (RadioButton) mScaleGroup
						.findViewById(R.id.scale_auto);
				mGroupButton.setChecked(true);
			}
		}
	}

	/**
	 * Faintly CheckBox 초기화
	 */
	private void initFaintlyButton() {
		mFaintlyCheckbox = (CheckBox) citrix.android.view.View.findViewById(mView, R.id.faintly_checkbox);
	}

	/**
	 * Scale RadioGroup 초기화
	 */
	private void initScaleGroup() {
		mScaleGroup = (RadioGroup)citrix.android.view.View.findViewById(mView, R.id.scale_group);
		mScaleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Maps the checked button back to mScale, where 0 means Auto; an id outside these
				// five leaves mScale unchanged.
				if (checkedId == R.id.scale_auto) {
					mScale = SCALE_AUTO;
				} else if (checkedId == R.id.scale_500) {
					mScale = 500;
				} else if (checkedId == R.id.scale_200) {
					mScale = 200;
				} else if (checkedId == R.id.scale_100) {
					mScale = 100;
				} else if (checkedId == R.id.scale_50) {
					mScale = 50;
				}
			}
		});
	}

	/**
	 * Button 초기화
	 */
	private void initButton() {

		mInsertCameraButton = (Button) citrix.android.view.View.findViewById(mView, R.id.insert_camera);
		mInsertGalleryButton = (Button) citrix.android.view.View.findViewById(mView, R.id.insert_gallery);

		mInsertCameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera, like the gallery, checks runtime permissions on M and above.
				if( Utils.isAboveM() )
					checkPermission(PhBaseDefine.PERMISSION_TYPE.CAMERA);
				else
					onStartInsertCamera();
			}
		});

		mInsertGalleryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				// Below M, permissions are granted at install time, so the picker starts directly;
				// otherwise checkPermission may first request READ_EXTERNAL_STORAGE, and the
				// picker then starts from onRequestPermissionsResult.
				if( Utils.isAboveM() )
					checkPermission(PhBaseDefine.PERMISSION_TYPE.GALLERY);
				else
					onStartInsertGallery();
			}
		});
	}
	
	private void initCustom() {
		// Model settings can remove either source; hiding the camera button also hides its spacer
		// view.
		if( !CMModelDefine.B.USE_Camera() ) {
			mInsertCameraButton.setVisibility(View.GONE);
			// 실제 Customize화 하려면 아래 View에 관한 XML 분리하여 처리하는 것을 권장합니다.
			citrix.android.view.View.findViewById(mView, R.id.insert_camera_space).setVisibility(View.GONE);
		}
		
		if( !CMModelDefine.B.USE_Gallery() ) {
			mInsertGalleryButton.setVisibility(View.GONE);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Instert Camera, Gallery 리스너
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * 패드어 상에 저장된 사진 이미지를 지정.
	 * 카메라에서 이미자를 촬영하고 저장된 이미지를 지정한다
	 */
	private void onStartInsertCamera() {
		
		Intent cameraIntent = citrix.android.content.Intent.createObject(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// Resolve Activity
	    if ( citrix.android.content.Intent.resolveActivity( cameraIntent, Activity.getPackageManager( getActivity() )) == null ) {
	    	// 카메라 실행을 못합니다.
	    	ToastManager.INSTANCE.onMessage(getActivity(), R.string.toastpopup_cannot_camera);
	    	return;
	    }
		    
		// The capture target gets a name made from the current time in milliseconds, as in
		// tmp_<millis>.jpg, at the root of external storage.
		String fileName = ("tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
		
	    if (Utils.isAboveN()) {
	        ContentValues values = new ContentValues();
            File storageDir = Environment.getExternalStorageDirectory();
            File file = new File(storageDir, fileName);
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            mCameraImageUri = ContentResolver.insert( Activity.getContentResolver(getActivity()), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            String storageDir = Environment.getExternalStorageDirectory().toString();
            mCameraImageUri = Uri.fromFile(new File(storageDir, fileName));
        }
	    
	    // The camera writes the full image to mCameraImageUri; onResultCamera later reads the path
	    // back from this field, not from the result Intent.
	    citrix.android.content.Intent.putExtra(cameraIntent, MediaStore.EXTRA_OUTPUT, mCameraImageUri);
	    // Request code 18 routes the result to onResultCamera in onActivityResult.
	    startActivityForResult(cameraIntent, 18);
	}

	/**
	 * 패드에 저장된 사진 이미지에 대한 화면을 열어주고 선택한 이미지를 지정한다.
	 */
	private void onStartInsertGallery() {
		Intent galleryIntent = citrix.android.content.Intent.createObject(Intent.ACTION_PICK);
		citrix.android.content.Intent.setType(galleryIntent, "image/*");
		citrix.android.content.Intent.putExtra(galleryIntent, Intent.EXTRA_TITLE, getResources().getString(R.string.dm_insert_image));
		try {
			// Request code 17 routes the result to onResultGallery; if no app handles ACTION_PICK,
			// the user sees a toast instead.
			startActivityForResult(galleryIntent, 17);
		} catch (ActivityNotFoundException anfe) {
			CMLog.trace(anfe.getStackTrace());
			ToastManager.INSTANCE.onMessage(getActivity(), R.string.toastpopup_cannot_picture_import);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// onActivityResult
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed picks return here, so mImageFilePath keeps whatever image was chosen
		// before.
		if (resultCode != android.app.Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 17:
			onResultGallery(data);
			break;
		case 18:
			onResultCamera(data);
			break;
		}
	}

	private void onResultCamera(Intent data) {
		if (mCameraImageUri != null) {
			// On N and above the URI is the MediaStore content URI made in onStartInsertCamera, so
			// its DATA column gives the file path; below N the file URI's path is the path itself.
			if (Utils.isAboveN()) {

				String[] projection = { BaseColumns._ID, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATA };

				try(Cursor cursor = ContentResolver.query( Activity.getContentResolver(getActivity()), mCameraImageUri, projection, null, null, null)) {
					if (cursor != null) {
						cursor.moveToFirst();

						mImageFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

					}
				} catch (Exception e) {
					// A failed query is only logged and leaves mImageFilePath unchanged.
					CMLog.trace(e.getStackTrace());
				}
			} else {
				mImageFilePath = mCameraImageUri.getPath();
			}
		}
	}

	private void onResultGallery(Intent data) {

		// The MIME type comes from the Intent first and, when that can't be resolved, from the
		// data string; a type not starting with image ends the method without touching
		// mImageFilePath.
		String type = citrix.android.content.Intent.resolveType(data, getActivity());

		if (type == null) {
			type = Utils.getMimeInfo(getActivity(), citrix.android.content.Intent.getDataString(data)).mimeType;
		}

		if (type == null || !type.startsWith("image")) {
			return;
		}
		
		// A locally readable path is preferred; only when none is found is the image copied
		// through getDownloadedFileName, which may still yield null.
		mImageFilePath = onResultGalleryFileName(data);
		
		if(mImageFilePath != null) {
			return;
		} else {
			mImageFilePath = getDownloadedFileName(data);
		}
	}
	
	/**
	 * Path of the most recent downloaded copy, or null after a failed download.
	 */
	String strDownloadImageName = null;
	private String getDownloadedFileName(Intent data) {
		
		// Offline, no copy is attempted; the caller stores null in mImageFilePath, and this field
		// keeps its previous value.
		if ( !Utils.isNetworkConnected(getActivity()) ) {
			ToastManager.INSTANCE.onMessage(getActivity(), R.string.cm_err_network_connect);
			// Offline, the picked image cannot be downloaded, so null is returned.
			return null;
		} else {
			strDownloadImageName = getImageFileFromWeb(data);
		}
		
		return strDownloadImageName;
	}

	private String onResultGalleryFileName(Intent data) {
	
		// Get the Uri of the selected file
		String filePath = null;
		Uri uri = null;
	
		// Returns null when there is no Intent, no data URI or no scheme; only the file and
		// content schemes can yield a path.
		if (data == null || (uri = citrix.android.content.Intent.getData(data)) == null) {
			return filePath;
		}
	
		if( uri.getScheme() == null ) {
			return filePath;
		}
	
		if ( uri.getScheme().equals( android.content.ContentResolver.SCHEME_FILE) ) {
			filePath = Uri.decode(uri.toString()).substring(7);
	
		} else if( uri.getScheme().equals( android.content.ContentResolver.SCHEME_CONTENT ) ) {
	
			String[] projection = { MediaStore.MediaColumns.DATA };
			// Content URIs are resolved through the DATA column; a missing column or an empty
			// cursor throws and is swallowed, and that, a null cursor or a null DATA value all
			// give null, so the caller falls back to copying.
			try (Cursor cursor = ContentResolver.query( Activity.getContentResolver(getActivity()), uri, projection, null, null, null)) {
				if (null == cursor) {
					return null;
				}
				
				final int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				if (column_index != -1) {
					cursor.moveToFirst();
					filePath = cursor.getString(column_index);
				}
	
			} catch (Exception e) {
	
			}
		}
	
		return filePath;
	}

	/**
	 * 선택된 이미지를 다운로드하여 저장된 파일 경로를 return<br>
	 * getDownloadedFileName() 으로부터 호출
	 * @param data
	 * @return saved file's path
	 */
	private String getImageFileFromWeb(Intent data) {
		Uri fromWebuUri = citrix.android.content.Intent.getData(data);
		String savedFile = null;
		
		if (fromWebuUri != null) {
			String fileName = getImageFileName( data );
			if( fileName == null ) {
				return null;
			}
			
			// One build configuration saves into the relative office/ImageDownload directory, the
			// others into the root of external storage; the file keeps the picked image's display
			// name.
			savedFile = B2BConfig.isBlackBerryApp() ?
						"office/ImageDownload" : Environment.getExternalStorageDirectory().getAbsolutePath();
						
			PLFile toUseUri = new PLFile(savedFile, fileName);
	
			// Any copy failure returns null instead of the target path; on success the absolute
			// path of the copy is returned.
			if (downloadImageFile(fromWebuUri, toUseUri) == false) {
				return null;
			}
	
			savedFile = toUseUri.getAbsolutePath();
		}
	
		return savedFile;
	}

	/**
	 * URI를 참조하여 파일명을 return<br>
	 * getImageFileFromWeb()로부터 호출
	 * @param data
	 * @return imagefile's name
	 */
	private String getImageFileName(Intent data) {
		
		Uri fromWebuUri = citrix.android.content.Intent.getData(data);
		
		// A null projection fetches every column, so DISPLAY_NAME can be looked up by name; a null
		// cursor or absent column gives null, which makes the caller skip the copy.
		Cursor cursor = ContentResolver.query(Activity.getContentResolver(getActivity()), fromWebuUri, null, null, null, null);
		if (cursor == null) {
			return null;
		}
	
		cursor.moveToFirst();
		int index = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
		if (index >= 0) {
			String imageFileName = cursor.getString(index);
			cursor.close();
			// The display name is supplied by another app, so only its last path component is used
			// as the file name.
			return getBaseFileName(imageFileName);
		}
	
		cursor.close();
		return null;
	}

	/**
	 * 경로 구성요소를 제외한 파일명만 return
	 * @param name 표시 이름
	 * @return 파일명, 사용할 수 없는 경우 null
	 */
	private static String getBaseFileName(String name) {
		if (name == null) {
			return null;
		}
		// File.getName keeps only the part after the last separator, e.g. ../../x.png becomes
		// x.png; empty, . and .. are refused because they name no file of their own.
		String baseName = new File(name).getName();
		if (baseName.length() == 0 || baseName.equals(".") || baseName.equals("..")) {
			return null;
		}
		return baseName;
	}

	/**
	 * ImageFile을 download<br>
	 * getImageFileFromWeb()에서 호출
	 */
	private boolean downloadImageFile(Uri fromWebuUri, PLFile savedFileUri) {
		
		InputStream in = null;
		PLFileOutputStream out = null;
		
		// A null stream from the resolver counts as failure; otherwise the data is copied in
		// 1024-byte chunks until read reports end of stream.
		try {
			in = ContentResolver.openInputStream(Activity.getContentResolver(getActivity()), fromWebuUri);
			if (in != null) {
				out = new PLFileOutputStream(savedFileUri);
				byte[] buf = new byte[1024];
				
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			} else {
				return false;
			}
	
		} catch (IOException e) {
			// On an I/O error both streams are closed if they were opened, and false is returned,
			// so getImageFileFromWeb returns null.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					CMLog.trace(new Throwable().getStackTrace());
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					CMLog.trace(new Throwable().getStackTrace());
				}
			}
			return false;
		}

		return true;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 결과값 설정
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onFinishData(Intent intent) {
		// Called when the host activity finishes; the path may be null if no image was picked, and
		// a scale of 0 stands for Auto.
		citrix.android.content.Intent.putExtra(intent, RESULT_SELECTOR, eEV_WATERMARK_IMAGE);
		citrix.android.content.Intent.putExtra(intent, RESULT_IMAGE_PATH, mImageFilePath);
		citrix.android.content.Intent.putExtra(intent, RESULT_IMAGE_FAINTLY, mFaintlyCheckbox.isChecked());
		citrix.android.content.Intent.putExtra(intent, RESULT_IMAGE_SCALE, mScale);
	}

	///////////////////////////////////////////////////////////////////////////
	// Permission
	///////////////////////////////////////////////////////////////////////////
	
	@SuppressLint("NewApi")
	public void checkPermission(final PhBaseDefine.PERMISSION_TYPE type)
	{
		// The camera branch needs the camera and storage; only the missing permissions are
		// requested, all under code 100, and when both are present the camera starts at once.
		if( type.equals(PhBaseDefine.PERMISSION_TYPE.CAMERA) ) {

			boolean bCamera = false;
			boolean bStorage = false;
			
			// With custom permission handling the SDK's checker decides, and storage counts as
			// granted on READ alone; otherwise READ and WRITE must both be granted.
			if( B2BConfig.USE_CustomPermission() ) {
				
				bCamera = InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck.isPermissionGranted(Manifest.permission.CAMERA);
				bStorage = InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
			} else {

				bCamera = ( Activity.checkSelfPermission( getActivity(),Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED );

				bStorage = ( Activity.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
								== android.content.pm.PackageManager.PERMISSION_GRANTED &&
								Activity.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
								== android.content.pm.PackageManager.PERMISSION_GRANTED );

			}
			
			if( !bCamera && !bStorage ) {

				requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

			} else if( !bCamera && bStorage  ) {

				requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);

			} else if( bCamera && !bStorage ) {
				
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
			} else {
				onStartInsertCamera();
			}
			
		} else if( type.equals(PhBaseDefine.PERMISSION_TYPE.GALLERY) ) {
			
			boolean isAllowed = false;
			
			if( B2BConfig.USE_CustomPermission() ) {

				isAllowed = InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE);

			} else {

				int	permission = Activity.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
				isAllowed = (android.content.pm.PackageManager.PERMISSION_GRANTED == permission);
			}
			
			if (!isAllowed) {

				// Gallery picking needs only READ_EXTERNAL_STORAGE, requested under code 200.
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 200);

			} else {
				
				onStartInsertGallery();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

		switch( requestCode ) {
			// Code 100 comes from the camera branch of checkPermission and 200 from the gallery
			// branch; any other code is ignored.
			case 100: {

				// Every requested permission must be granted before the camera starts.
				if (!isAllGranted(grantResults)) {
					break;
				}
				
				// An empty result array passes isAllGranted but fails this length check, so the
				// camera does not start.
				if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {

					onStartInsertCamera();

				} else {
					// permission denied!
				}
				break;
			}
			case 200: {

				// Only the first result is checked, since this request asks for a single
				// permission; a denial does nothing.
				if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {

					onStartInsertGallery();

				} else {
					// permission denied!
				}
				break;
			}
		}
	}
	
	/**
	 * Returns true for an empty array, because no entry is denied.
	 */
	private static boolean isAllGranted(int[] grantResults) {
		for (int result : grantResults) {
			if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 매니패스트에 권한 설정되었는지 확인하는 함수
	 */
	public boolean hasPermissionInManifest( Context context, String permissionName ) {

		// Reads the app's own requested-permission list from its package info and matches
		// permissionName exactly; a null or empty list, or a failed lookup, returns false.
		String packageName = citrix.android.content.Context.getPackageName(context);

		try {

			PackageInfo packageInfo = PackageManager.getPackageInfo( citrix.android.content.Context.getPackageManager(context), packageName , android.content.pm.PackageManager.GET_PERMISSIONS );
			String[]	permissions	= packageInfo.requestedPermissions;
			
			if( permissions == null || permissions.length <= 0 )
				return false;
			
			for( String permission : permissions ) {
				if( permission.equals(permissionName)) 
					return true;
			}
			
		} catch( android.content.pm.PackageManager.NameNotFoundException e ) {}
		
		return false;
	}
}
