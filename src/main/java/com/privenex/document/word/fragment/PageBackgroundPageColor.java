/*
 * Lets the user pick a Word page background: no fill, a solid color, one of eight preset two-color
 * gradients, or a picture taken with the camera or chosen from the gallery. onCreateView builds
 * the view once, wires the color panel, the gradient check-box group and the image buttons, then
 * reads the engine's current background into those controls. Each user choice sets m_nFillSelector
 * and clears the competing controls, so only one fill kind stays selected. Picture choices go
 * through a runtime permission check, an external activity and onActivityResult, which resolves a
 * file path into mImageFilePath. The host activity later calls onSettingData, which writes only
 * the selected kind back to the engine.
 */
package com.privenex.document.word.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import citrix.android.app.Activity;
import citrix.android.content.ContentResolver;
import citrix.android.content.Intent;
import citrix.android.content.pm.PackageManager;

import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.word.PageBackgroundActivity;
import com.privenex.document.word.functions.CheckBoxGroupManager;
import com.privenex.engine.api.pagelayout.PageBackgroundAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.EditPanelMain;
import com.privenex.polarisoffice6.panel.kit.CommonPanelColor;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * m_nFillSelector is the one piece of state that decides what onSettingData commits; the color
 * panel, the check-box group and the image results each overwrite it.
 */
public class PageBackgroundPageColor extends BaseFragment implements EvBaseE.BaseActivityEventType, PageBackgroundActivity.OnGetDataInterface, E.EV_SHAPE_FILL_SELECTOR, E.EV_SHAPE_FORMAT_SELECTOR, E.EV_SHAPE_GRADIENT_DIRECTION, E.EV_SHAPE_GRADIENT_TYPE {

    /**
     * Cached so that repeated onCreateView calls return the same view, with its current selection,
     * instead of rebuilding it.
     */
    private View mView;

    public static final String PAGE_COLOR_DATA_KEY = "word_page_background_page_color";

    /**
     * Values of m_nFillSelector. NONE and SOLID take the same branch in onSettingData, and both
     * send the panel's color.
     */
    public static final int PAGE_COLOR_NONE = 0;
    public static final int PAGE_COLOR_SOLID = 1;
    public static final int PAGE_COLOR_GRADIENT = 2;
    public static final int PAGE_COLOR_PICTURE = 3;

    private CommonPanelColor		mColorPanel;

    /**
     * Upper end of the gradient stop range: setGradientStyle spreads the stops from 0 up to this
     * value.
     */
    protected final short MAX_GRAIDENT_STOP_LOCATION = 100;

    private int m_nFillSelector = PAGE_COLOR_NONE;
    /**
     * Read from the engine on first view creation, changed in place by setGradientStyle, and
     * passed whole to the engine when a gradient is committed.
     */
    protected PageBackgroundAPI.PageGradientInfo mPageGradientInfo;

    private CheckBoxGroupManager mCheckBoxGroupManager;

    /**
     * One gradient preset: color resource ids, a direction code and a type that is always 1. It is
     * used both to write a gradient and, in getGradientIndex, to recognise the engine's current
     * one.
     */
    protected class GRADIENT_STYLE {
        public int[] nGradientColorsId;
        public int nGradientDireciton;
        public int nGradientType;
        public GRADIENT_STYLE(int[] _list_value, int gradientDirection){
            nGradientColorsId = _list_value;
            nGradientDireciton = gradientDirection;
            nGradientType = 1;
        }
    }

    private Button mInsertCameraButton;
    private Button mInsertGalleryButton;

    /**
     * Two color pairs, each with four direction codes. Entry i belongs to check box
     * mItemViewIdList[i], because the check-box listener picks a style by the box's position, so
     * both arrays must keep the same length and order.
     */
    private GRADIENT_STYLE[] mGradientStyleList	= {
            new GRADIENT_STYLE(new int[]{R.color.pagebackground_gradient_template_01_start,	R.color.pagebackground_gradient_template_01_end }, 1),
            new GRADIENT_STYLE(new int[]{R.color.pagebackground_gradient_template_01_start,	R.color.pagebackground_gradient_template_01_end }, 2),
            new GRADIENT_STYLE(new int[]{R.color.pagebackground_gradient_template_01_start,	R.color.pagebackground_gradient_template_01_end }, 14),
            new GRADIENT_STYLE(new int[]{R.color.pagebackground_gradient_template_01_start,	R.color.pagebackground_gradient_template_01_end }, 15),
            new GRADIENT_STYLE(new int[]{R.color.pagebackground_gradient_template_02_start,	R.color.pagebackground_gradient_template_02_end }, 1),
            new GRADIENT_STYLE(new int[]{R.color.pagebackground_gradient_template_02_start,	R.color.pagebackground_gradient_template_02_end }, 2),
            new GRADIENT_STYLE(new int[]{R.color.pagebackground_gradient_template_02_start,	R.color.pagebackground_gradient_template_02_end }, 14),
            new GRADIENT_STYLE(new int[]{R.color.pagebackground_gradient_template_02_start,	R.color.pagebackground_gradient_template_02_end }, 15)
    };

    private int[]	mItemViewIdList	= {
            R.id.page_color_gradient_01, R.id.page_color_gradient_02,
            R.id.page_color_gradient_03, R.id.page_color_gradient_04,
            R.id.page_color_gradient_05, R.id.page_color_gradient_06,
            R.id.page_color_gradient_07, R.id.page_color_gradient_08
    };

    /**
     * Paired by index with mTextIdList: setTextResource gives view i the text of string i.
     */
    private int[] mViewIdList		= {
            R.id.anchor_pagebackground_page_color,
            R.id.anchor_pagebackground_gradition,
            R.id.anchor_pagebackground_insert_image,
            R.id.insert_camera,
            R.id.insert_gallery
    };

    private int[] mTextIdList		= {
            R.string.dm_color,
            R.string.dm_fill_gradition,
            R.string.dm_insert_image,
            R.string.dm_camera,
            R.string.dm_insert_gallery
    };

    // 카메라 임시 저장파일 uri
    private Uri			mCameraImageUri = null;
    // 선택된 이미지 파일의 전체 패스
    private String		mImageFilePath	= null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.word_page_background_color, null);
            initResourceLayout();
            initLayout();

            // Loaded before updateEngineData so it is already in place if checking a preset there
            // reaches setGradientStyle.
            mPageGradientInfo = PageBackgroundAPI.getInstance().getPageBGGradient();
            updateEngineData();
        }
        return mView;
    }

    public void initResourceLayout() {
        setTextResource(mView, mViewIdList, mTextIdList);
        mLanguageManager.onLocaleChanged();
    }

    /**
     * Maps the engine's background type onto the controls and the selector. For example, a
     * GRADIENT that matches preset 5 checks box 5 and clears the color panel. A gradient that
     * matches no preset checks nothing, but the selector still becomes GRADIENT, so committing
     * without a change writes the engine's own gradient back unchanged.
     */
    private void updateEngineData() {
        PageBackgroundAPI.PAGE_BG_TYPE pageBGType = PageBackgroundAPI.getInstance().getPageBGType();

        if(pageBGType == PageBackgroundAPI.PAGE_BG_TYPE.SOLID) {
            // The engine's color is narrowed to an int for the panel.
            int color = (int)PageBackgroundAPI.getInstance().getPageBGColor();
            mColorPanel.setColor(color, false);
            m_nFillSelector = PAGE_COLOR_SOLID;
        }else if(pageBGType == PageBackgroundAPI.PAGE_BG_TYPE.GRADIENT) {
            int gradientIndex = getGradientIndex();
            // -1 means the engine's gradient equals none of the presets.
            if(gradientIndex != -1) {
                mCheckBoxGroupManager.setCheck(gradientIndex, true);
                clearColor();
            }

            m_nFillSelector = PAGE_COLOR_GRADIENT;
        } else if(pageBGType == PageBackgroundAPI.PAGE_BG_TYPE.PICTURE) {
            clearColor();
            clearGradient();

            m_nFillSelector = PAGE_COLOR_PICTURE;
        } else {
            mColorPanel.setColor(0, false);
            clearGradient();

            m_nFillSelector = PAGE_COLOR_NONE;
        }
    }

    /**
     * Requires fragment arguments. Bundle.getInt reads a missing docExtType as 0.
     */
    private void initLayout() {
        Bundle bundle = getArguments();
        int type = bundle.getInt("docExtType");

        // initButton must run before initCustom, because initCustom hides the buttons that
        // initButton looks up.
        initColorPanel();
        initCheckBoxManager();
        initButton();
        initCustom();

        // 이 문서 형식에서는 그라데이션 항목을 숨긴다
        if(type == 29) {
            View view = citrix.android.view.View.findViewById(mView, R.id.anchor_pagebackground_gradition);
            view.setVisibility(View.GONE);
            view = citrix.android.view.View.findViewById(mView, R.id.PageGradationSelection);
            view.setVisibility(View.GONE);
        }
    }

    private void initColorPanel(){
        //배경색 팔레트 생성
        mColorPanel = (CommonPanelColor) citrix.android.view.View.findViewById(mView, R.id.PageColorSelection);
        mColorPanel.setOpenType(Intent.getIntExtra(getActivity().getIntent(), "INTCMD", -1));
        mColorPanel.setType(21);
        // Any change in the panel clears the gradient checks. A panel color of -1 means nothing is
        // selected, so the selector falls back to NONE.
        mColorPanel.setOnChangeColorHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(mColorPanel.getColor() != -1)
                    m_nFillSelector = PAGE_COLOR_SOLID;
                else
                    m_nFillSelector = PAGE_COLOR_NONE;

                clearGradient();
                return true;
            }
        });
        // The picker is started from this fragment, so its result comes back to this fragment's
        // onActivityResult, where the color-picker case is handled.
        mColorPanel.setOnStartRecenctColorPickerListener(new CommonPanelColor.OnStartRecenctColorPickerListener() {
            @Override
            public void onStartRecentColorPicker(android.content.Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }
        });
    }

    private void initButton() {
        mInsertCameraButton = (Button) citrix.android.view.View.findViewById(mView, R.id.insert_camera);
        mInsertGalleryButton = (Button) citrix.android.view.View.findViewById(mView, R.id.insert_gallery);

        mInsertCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The camera, like the gallery below, checks permission first on every
                // M-or-above device.
                if (Utils.isAboveM()) {
                    // Below M there is no runtime permission, so the capture starts at once.
                    checkPermission(PhBaseDefine.PERMISSION_TYPE.CAMERA);
                } else {
                    onStartInsertCamera();
                }
            }
        });
        mInsertGalleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isAboveM()) {
                    checkPermission(PhBaseDefine.PERMISSION_TYPE.GALLERY);
                } else {
                    onStartInsertGallery();
                }
            }
        });
    }

    /**
     * Both sources disabled hides the whole insert section. Camera disabled hides the camera
     * button and its spacer. Gallery disabled, with the camera enabled, hides only the gallery
     * button.
     */
    private void initCustom() {
        boolean isAllHide = (!CMModelDefine.B.USE_Camera() && !CMModelDefine.B.USE_Gallery());
        // 카메라 / 갤러리 모드가 둘 다 없을 때
        if(isAllHide) {
            View insertLayout = citrix.android.view.View.findViewById(mView, R.id.layout_insert_image);
            insertLayout.setVisibility(View.GONE);
        } else {
            // 카메라
            if (!CMModelDefine.B.USE_Camera()) {
                mInsertCameraButton.setVisibility(View.GONE);
                View space = citrix.android.view.View.findViewById(mView, R.id.insert_camera_space);
                space.setVisibility(View.GONE);
            }
            // 갤러리
            else if (!CMModelDefine.B.USE_Gallery()) {
                mInsertGalleryButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives up with a toast if no app can handle image capture. Otherwise the output location is
     * stored in mCameraImageUri, which onResultCamera reads back, since the result intent is not
     * used for the path.
     */
    private void onStartInsertCamera() {
        android.content.Intent intent = Intent.createObject(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Intent.resolveActivity(intent, Activity.getPackageManager(getActivity())) == null) {
            ToastManager.INSTANCE.onMessage(getActivity(), R.string.toastpopup_cannot_camera);
            return;
        }

        // The name is "tmp_" followed by the current time in milliseconds, so each capture gets a
        // new file.
        String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

        if (Utils.isAboveN()) {
            ContentValues values = new ContentValues();
            File storageDir = Environment.getExternalStorageDirectory();
            values.put(MediaStore.Images.Media.DATA, new File(storageDir, fileName).getAbsolutePath());
            mCameraImageUri = ContentResolver.insert(Activity.getContentResolver(getActivity()), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            String storageDir = Environment.getExternalStorageDirectory().toString();
            mCameraImageUri = Uri.fromFile(new File(storageDir, fileName));
        }

        Intent.putExtra(intent, MediaStore.EXTRA_OUTPUT, mCameraImageUri);
        // Request code 18 is the one onActivityResult sends to onResultCamera.
        startActivityForResult(intent, 18);
    }

    private void onStartInsertGallery() {
        // Request code 17 is routed to onResultGallery. If no app handles the pick, the exception
        // is logged and a toast is shown.
        android.content.Intent intent = Intent.createObject("android.intent.action.PICK");
        Intent.setType(intent, "image/*");
        Intent.putExtra(intent, "android.intent.extra.TITLE", getResources().getString(R.string.dm_insert_image));
        try{
            startActivityForResult(intent, 17);
        }catch(ActivityNotFoundException e){
            CMLog.trace(e.getStackTrace());
            ToastManager.INSTANCE.onMessage(getActivity(), R.string.toastpopup_cannot_picture_import);
        }
    }

    /**
     * On N and above, the file path is read from the DATA column of the MediaStore row made at
     * launch. Earlier versions take the path from the file URI and require the file to exist. Only
     * after this does the selector switch to PICTURE and clear the color and gradient controls.
     */
    private void onResultCamera(android.content.Intent data) {
        String[] imgFileproj = { "_id", "orientation", MediaStore.Images.ImageColumns.DATA };
        String where = null;
        String[] selectionArgs = null;

        if (mCameraImageUri != null) {
            if (Utils.isAboveN()) {
                try (Cursor mImageCursor = ContentResolver.query(Activity.getContentResolver(getActivity()), mCameraImageUri, imgFileproj, where, selectionArgs, null)) {
                    if (mImageCursor != null) {
                        mImageCursor.moveToFirst();
                        mImageFilePath = mImageCursor.getString(mImageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                        if(mImageFilePath == null) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    CMLog.trace(e.getStackTrace());
                    return;
                }
            } else {
                mImageFilePath = mCameraImageUri.getPath();
                File file = new File(mImageFilePath);
                if (!file.exists())
                    return;
            }

            m_nFillSelector = PAGE_COLOR_PICTURE;
            clearColor();
            clearGradient();
        }
    }

    /**
     * The MIME type comes from the intent; if it is absent, Utils.getMimeInfo on the data string
     * is used. A path is resolved only for image types.
     */
    private void onResultGallery(android.content.Intent data) {
        String mimeType = Intent.resolveType(data, getActivity());
        if(mimeType == null)
            mimeType = Utils.getMimeInfo(getActivity(), Intent.getDataString(data)).mimeType;

        // 일단, image만 받아 들인다.
        if(mimeType != null && mimeType.startsWith("image"))
            mImageFilePath = onResultGalleryFileName(data);

        // A non-empty path switches the fill to PICTURE and clears the color and gradient
        // controls.
        if(mImageFilePath != null && mImageFilePath.length() != 0) {
            m_nFillSelector = PAGE_COLOR_PICTURE;
            clearColor();
            clearGradient();
        }
    }

    /**
     * Turns a picked URI into a local file path. A URI with no scheme gives null.
     */
    private String onResultGalleryFileName(android.content.Intent data) {
        // 실제 파일 path를 구한다.
        String path = null;
        Uri uri = null;
        if(data != null) {
            uri = Intent.getData(data);
            if(uri != null) {
                if(uri.getScheme() == null)
                    return null;
                if (uri.getScheme().equals("file")) {
                    path = Uri.decode(uri.toString()).substring(7);
                }
                else if (uri.getScheme().equals("content")) {
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Uri qUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String where = null;
                    String[] selectionArgs = null;
                    // Document-provider URIs on API levels above KITKAT carry an id such as
                    // "image:42". The part after the colon, "42", is looked up by _ID in external
                    // images.
                    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT && "com.android.providers.media.documents".equals(uri.getAuthority())) {
                        String id = "";
                        id = getDocumentId(uri).split(":")[1];
                        where = MediaStore.Images.Media._ID + "=?";
                        selectionArgs = new String[] {id};
                    } else {
                        if("external".equals(uri.getPathSegments().get(0))) {
                            where = MediaStore.Images.Media._ID + "=?";
                            selectionArgs = new String[]{uri.getLastPathSegment()};
                        } else {
                            qUri = uri;
                        }
                    }
                    try (Cursor cursor = ContentResolver.query(Activity.getContentResolver(getActivity()), qUri, proj, where, selectionArgs, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        }
                    }
                }

                // No local path, for example from a cloud provider: without a network a toast is
                // shown and null is returned; with one, the content is copied to local storage.
                if(TextUtils.isEmpty(path)) {
                    if(!Utils.isNetworkConnected(getActivity())) {
                        ToastManager.INSTANCE.onMessage(getActivity(), R.string.cm_err_network_connect);
                    }
                    else {
                        path = getImageFileFromWeb(data);
                    }
                }

            }
        }
        return path;
    }

    /**
     * For path segments such as "document/image:42" this returns "image:42". Any other shape
     * throws IllegalArgumentException.
     */
    private String getDocumentId(Uri uri) {
        List<String> paths = uri.getPathSegments();

        if (paths.size() >= 2 && "document".equals(paths.get(0))) {
            return paths.get(1);
        }

        throw new IllegalArgumentException();
    }

    /**
     * Copies the picked content into a local file named after the provider's display name. The
     * name is cut to its last component, so "a/b/c.jpg" becomes "c.jpg", and empty, "." or ".."
     * names are rejected. Returns the absolute path, or null when anything fails.
     */
    @SuppressLint("NewApi")
    private String getImageFileFromWeb(android.content.Intent data) {
        String path = null;
        Uri uri = Intent.getData(data);

        if(uri != null) {
            String filename = getImageFileName(data);
            if(filename == null)
                return null;
            filename = new File(filename).getName();
            if(filename.length() == 0 || ".".equals(filename) || "..".equals(filename))
                return null;

            // With the B2B flag set, the target is the relative "office/ImageDownload". Otherwise
            // it is the external storage root, switched to SDROOT_PATH on M and above while
            // read-storage permission is not granted.
            String defaultPath = (B2BConfig.isBlackBerryApp()) ? "office/ImageDownload" : Environment.getExternalStorageDirectory().getAbsolutePath();
            if(!B2BConfig.isBlackBerryApp() && Utils.isAboveM() && Activity.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0)
                defaultPath = CMDefine.OfficeDefaultPath.SDROOT_PATH;
            PLFile mediaFile = new PLFile(defaultPath, filename);
            if(!downloadImageFile(uri, mediaFile))
                return null;

            path = mediaFile.getAbsolutePath();
        }

        return path;
    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the first row of a query on the picked URI. It
     * returns null if the cursor is null or the column is missing, and closes the cursor on both
     * returns.
     */
    private String getImageFileName(android.content.Intent data) {
        Cursor cursor = ContentResolver.query(Activity.getContentResolver(getActivity()), Intent.getData(data), null, null, null, null);
        if(cursor == null) {
            return null;
        }
        cursor.moveToFirst();

        int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

        if(idx >= 0) {
            String filename = cursor.getString(idx);
            cursor.close();
            return filename;
        }
        cursor.close();
        return null;
    }

    /**
     * Streams the content in 1024-byte chunks until read returns 0 or -1. It returns false if no
     * stream opens or an IOException occurs, after closing whichever streams were opened.
     */
    private boolean downloadImageFile(Uri uri, PLFile mediaFile) {
        final int BUF_SIZE = 1024;
        int recvLen = 0;
        byte[] buffer = new byte[BUF_SIZE];

        PLFileOutputStream out = null;
        InputStream is = null;

        try {
            is = ContentResolver.openInputStream(Activity.getContentResolver(getActivity()), uri);
            if (is == null)
                return false;

            out = new PLFileOutputStream(mediaFile);

            while ((recvLen = is.read(buffer)) > 0) {
                out.write(buffer, 0, recvLen);
            }
            is.close();
            out.close();
        } catch (IOException e) {
            try {
                if(out != null) out.close();
            } catch (IOException e1) {
                CMLog.trace(new Throwable().getStackTrace());
            }
            try {
                if(is != null) is.close();
            } catch (IOException e1) {
                CMLog.trace(new Throwable().getStackTrace());
            }

            return false;
        }

        return true;
    }

    /**
     * initCheckBoxManager and getGradientIndex read these two lists through overridable getters,
     * so an override must keep them parallel and equal in length.
     */
    protected int[] getGradientViewIdList() {
        return mItemViewIdList;
    }

    protected GRADIENT_STYLE[] getGradientStyleList() {
        return this.mGradientStyleList;
    }

    /**
     * Every preset box is made visible and joins one group.
     */
    private void initCheckBoxManager() {
        final int[] itemViewIdList = getGradientViewIdList();

        mCheckBoxGroupManager = new CheckBoxGroupManager();
        for(int viewId : itemViewIdList) {
            CheckBox checkBox = (CheckBox) citrix.android.view.View.findViewById(mView, viewId);
            checkBox.setVisibility(View.VISIBLE);
            mCheckBoxGroupManager.add(checkBox);
        }

        mCheckBoxGroupManager.setOnCheckedChangeListener(new CheckBoxGroupManager.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CheckBoxGroupManager manager, int viewId, int state) {
                int checkedRadioButtonId = manager.getCheckedRadioButtonId();

                // Nothing checked: the fill drops to NONE only if a gradient was the current fill,
                // so a solid or picture selection is kept.
                if(checkedRadioButtonId == -1) {
                    if(m_nFillSelector == PAGE_COLOR_GRADIENT)
                        m_nFillSelector = PAGE_COLOR_NONE;

                    return;
                }

                m_nFillSelector = PAGE_COLOR_GRADIENT;

                // The preset is found by the changed box's position, e.g. page_color_gradient_03
                // gives pos 2: the first color pair with direction 14.
                int pos = 0;
                for(pos = 0; pos < itemViewIdList.length; pos++) {
                    if(itemViewIdList[pos] == viewId)
                        break;
                }

                setGradientStyle(getGradientStyleList()[pos]);
                clearColor();
            }
        });
    }

    /**
     * Spreads the stops evenly and pins the last one to 100. With 2 colors the base is 50, giving
     * stops 0 and 100; with 3 colors the base is 33, giving 0, 33 and 100. The nColor and
     * nGradientStopLocation arrays must hold at least as many entries as the style has colors.
     */
    protected void setGradientStyle(GRADIENT_STYLE style) {
        int nBaseStop = MAX_GRAIDENT_STOP_LOCATION / style.nGradientColorsId.length;
        for(int i = 0; i < style.nGradientColorsId.length; i++) {

            // The ARGB int is widened with its sign into a long, so the int comparison in
            // getGradientIndex matches the same widened value.
            long color = getResources().getColor(style.nGradientColorsId[i]);
            int m = nBaseStop * i;
            if(i == style.nGradientColorsId.length -1)
                m = MAX_GRAIDENT_STOP_LOCATION;

            mPageGradientInfo.nColor[i] = color;
            mPageGradientInfo.nGradientStopLocation[i] = m;
        }

        mPageGradientInfo.nGradientDirection = style.nGradientDireciton;
        mPageGradientInfo.nGradientType = style.nGradientType;
        mPageGradientInfo.nCount = style.nGradientColorsId.length;
    }

    /**
     * Only the first two colors, the direction and the type are compared, and the first matching
     * preset wins. The engine's gradient is read again on each pass.
     */
    private int getGradientIndex() {
        GRADIENT_STYLE[] styleList = getGradientStyleList();
        for(int i = 0; i < styleList.length; i++) {
            int color1 = getResources().getColor(styleList[i].nGradientColorsId[0]);
            int color2 = getResources().getColor(styleList[i].nGradientColorsId[1]);
            int gradientDirection = styleList[i].nGradientDireciton;
            int gradientType = styleList[i].nGradientType;

            PageBackgroundAPI.PageGradientInfo pageGradientInfo = PageBackgroundAPI.getInstance().getPageBGGradient();
            if(pageGradientInfo.nGradientDirection == gradientDirection
                    && pageGradientInfo.nGradientType == gradientType) {
                if(pageGradientInfo.nColor[0] == color1 && pageGradientInfo.nColor[1] == color2)
                    return i;
            }
        }

        return -1;
    }

    /**
     * Used so that choosing one fill kind deselects the others.
     */
    private void clearColor() {
        mColorPanel.clearSelection();
    }

    private void clearGradient() {
        mCheckBoxGroupManager.clearCheck();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK (-1) results are handled; a cancelled capture or pick leaves the state
        // unchanged.
        if(resultCode != -1)
            return;

        switch(requestCode) {
            case 17: //Gallery
                onResultGallery(data);
                break;

            case 18:  //Camera
                onResultCamera(data);
                break;

            case 21:  //ColorPicker
                // Missing extras read as 0. The recent-color list is refreshed only when
                // EditPanelMain.onChangeColorPicker reports a change, and the picked color then
                // becomes the SOLID fill.
                int type = Intent.getIntExtra(data, "color_type", 0);
                int color = Intent.getIntExtra(data, "color_value", 0);

                if(EditPanelMain.onChangeColorPicker(getActivity(), type, color))
                    mColorPanel.updateRecentColor();

                mColorPanel.setColor(color, true);
                m_nFillSelector = PAGE_COLOR_SOLID;
                break;
        }
    }

    /**
     * Called by the host activity through OnGetDataInterface to commit the selection. NONE sends
     * whatever color the panel reports while nothing is selected.
     */
    @Override
    public void onSettingData() {

        switch(this.m_nFillSelector) {
            case PAGE_COLOR_NONE:
            case PAGE_COLOR_SOLID:
                PageBackgroundAPI.getInstance().setPageBGColor(mColorPanel.getColor());
                break;

            case PAGE_COLOR_GRADIENT:
                PageBackgroundAPI.getInstance().setPageBGGradient(mPageGradientInfo);
                break;

            case PAGE_COLOR_PICTURE:
                PageBackgroundAPI.getInstance().setPageBGImage(mImageFilePath);
                break;
        }
    }

    /**
     * Camera needs both camera and storage grants. Only the missing group is requested with code
     * 100, and the capture starts at once when all are held. With custom permission checking,
     * storage counts as granted on read permission alone; otherwise write permission is also
     * required. The gallery needs only read permission, requested with code 200.
     */
    @SuppressLint("NewApi")
    public void checkPermission(PhBaseDefine.PERMISSION_TYPE type) {
        if(type.equals(PhBaseDefine.PERMISSION_TYPE.CAMERA)) {
            boolean isPermitCamera, isPermitStorage;
            if (B2BConfig.USE_CustomPermission()) {
                isPermitCamera = InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck
                        .isPermissionGranted("android.permission.CAMERA");
                isPermitStorage = InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck
                        .isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE");
            } else {
                isPermitCamera = Activity.checkSelfPermission(getActivity(), "android.permission.CAMERA") == 0;
                isPermitStorage = ((Activity.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == 0)
                        && (Activity.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0));
            }

            if(!isPermitCamera && !isPermitStorage) {
                requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
            } else if(!isPermitCamera && isPermitStorage) {
                requestPermissions(new String[]{"android.permission.CAMERA"}, 100);
            } else if(isPermitCamera && !isPermitStorage) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
            } else {
                onStartInsertCamera();
            }
        }
        else if(type.equals(PhBaseDefine.PERMISSION_TYPE.GALLERY)) {

            boolean isPermitStorage;
            if (B2BConfig.USE_CustomPermission()) {
                isPermitStorage = InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck
                        .isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE");
            } else {
                isPermitStorage = Activity.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == 0;
            }

            if(!isPermitStorage) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 200);
            } else {
                onStartInsertGallery();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch(requestCode){
            case 100:
                // With exactly two results, which is the storage-only request, index 1 is
                // write-storage and its denial ends the flow. Otherwise index 0 decides, and when
                // all three were requested the storage grants must also be given.
                if (grantResults.length == 2 && grantResults[1] != 0) {
                    // fail
                } else {
                    // For example, a camera-only request answered [0] starts the capture. A
                    // three-permission request answered [0, 0, -1] does nothing.
                    if (grantResults.length > 0 && grantResults[0] == 0
                            && (grantResults.length < 3 || (grantResults[1] == 0 && grantResults[2] == 0))) {
                        onStartInsertCamera();
                    } else{
                        // fail
                    }
                }
                break;
            case 200:
                // Only the single read-storage result decides whether the gallery opens.
                if(grantResults.length > 0 && grantResults[0] == 0){
                    onStartInsertGallery();
                }else{
                    // fail
                }
                break;
        }
    }

    /**
     * Flag 4096 is PackageManager.GET_PERMISSIONS, which fills requestedPermissions. It returns
     * true only on an exact name match, and false when the package is not found or declares no
     * permissions.
     */
    public boolean hasPermissionInManifest(Context context, String permissionName ) {
        String packageName = citrix.android.content.Context.getPackageName(context);
        try {
            String[] declaredPermissions = PackageManager.getPackageInfo(citrix.android.content.Context.getPackageManager(context), packageName, 4096).requestedPermissions;
            if (declaredPermissions != null) {
                for (String p : declaredPermissions) {
                    if (p.equals(permissionName)) {
                        return true;
                    }
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
        }
        return false;
    }
}
