/*
 * Receives a request to create, open or view a document, prepares storage and permissions, and
 * then starts the matching viewer or editor activity before finishing itself. The flow runs from
 * ctx_onCreate, through an optional permission request, to onCreateOfficeLauncher. That step
 * either asks about a modified open document or goes on to checkLicense or processIntent.
 * processIntent passes to processNew or processOpen, and processOpen chooses the target activity
 * from the file extension and builds mLaunchIntent. When multi-instance checking finds a document
 * already open, dialogs and mOpenHandler close that document first and then start the prepared
 * intent after a short delay. The fields mOpenType, mOpenFilePath, mNewFilePath and mLaunchIntent
 * are shared by these steps and by ctx_onActivityResult.
 */
package com.privenex.polarisoffice6;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import citrix.android.app.Activity;
import citrix.android.content.ContentResolver;
import citrix.android.content.Intent;

import com.privenex.PolarisApplication;
import com.privenex.base.BaseActivity;
import com.privenex.base.CMLog;
import com.privenex.common.DeviceConfig;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.function.save.SaveAsEditActivity;
import com.privenex.document.hwp.HwpActivity;
import com.privenex.document.pdf.PdfActivity;
import com.privenex.document.pdf.SecPdfEditFragment;
import com.privenex.document.sheet.SheetActivity;
import com.privenex.document.slide.PPTActivity;
import com.privenex.document.slide.SecSlideLayoutActivity;
import com.privenex.document.slide.SecSlideShowActivity;
import com.privenex.document.text.TextOpenFileList;
import com.privenex.document.text.fragment.TextActivity;
import com.privenex.document.text.fragment.TextEditorFragment;
import com.privenex.document.viewer.ImageActivity;
import com.privenex.document.viewer.RtfActivity;
import com.privenex.document.viewer.ViewerActivity;
import com.privenex.document.word.WordActivity;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OfficeLauncher extends BaseActivity {

    public static final String LOG_CAT = "OfficeLauncher";

    /**
     * Request code passed to requestPermissions in ctx_onCreate; onRequestPermissionsResult checks
     * for denials only when the returned code matches, and for any other code it goes straight on
     * to onCreateOfficeLauncher.
     */
    private static final int REQUEST_PERMISSION_CODE = 100;

    /**
     * Open-document slots read from the application in processOpen, only when multi-instance
     * checking is on. Slot 0 is used when mOpenType is not -1 and slot 1 when it is -1;
     * mOpenHandler and the 4227 result use the same selection.
     */
    protected PolarisApplication.OpenInfoItem[] mListOpenInfoItems;

    /**
     * Taken from the "key_new_file" extra in processIntent; in the new-document case, message 2 of
     * mOpenHandler replaces it with a name from FileUtils.decideFileName just before launching.
     */
    protected String mNewFilePath = null;
    private String mOpenFilePath = null;
    protected boolean m_bBroadcastMode = false;
    protected boolean m_bBroadcastMaster = false;
    protected boolean m_bBroadcastAutoSave = false;
    /**
     * Built by processOpen and started either there directly or later by message 2 of
     * mOpenHandler, after the previously open document has been closed.
     */
    protected android.content.Intent mLaunchIntent;
    /**
     * Value of the "INTCMD" extra: 1 goes through processNew, 2 or 3 go straight to processOpen,
     * and -1 or any other value resolves the path from the intent. The 4156 result can change it
     * to 1 or 2.
     */
    protected int mOpenType = -1;
    /**
     * Value of the "key_auto_save_test" extra; processOpen forwards 4 unchanged and replaces every
     * other value with 0.
     */
    protected int mAutoSaveTest = -1;
    private AlertDialog mAlertDialog;
    /**
     * Text path registered in TextOpenFileList by processOpen; the multi-launch dialogs remove it
     * again when the user declines, so that the path is not left marked as open.
     */
    protected String mStrTxtOpenFilePath;

    /**
     * MultipleLunch 알림 메세지를 처리하기 위한 핸들러
     */
    private Handler mOpenHandler = new Handler(){
        // Drives the two-step multi-instance hand-over. Message 1 closes the document in the
        // chosen slot, and message 2 starts mLaunchIntent and finishes this activity.
        @Override
        public void handleMessage(Message msg) {

            if(msg == null)
                return;

            switch (msg.what) {
            case 1:
                // Same slot rule as processOpen: for example, INTCMD 2 selects slot 0, and an
                // intent without INTCMD (-1) selects slot 1.
                int nIndexOpen = 1;

                if(mOpenType != -1)
                    nIndexOpen = 0;

                if(mListOpenInfoItems[nIndexOpen] == null)
                    return;

                Object tempObjStart =  mListOpenInfoItems[nIndexOpen].getOwnerObject();
                if (tempObjStart == null)
                    return;

                int nDocumentType = mListOpenInfoItems[nIndexOpen].getInternalType();
                // An editor owner is closed here and message 2 is posted after
                // getMultiInstanceDelayTime. A text owner receives this handler instead, and no
                // message 2 is posted from this branch.
                if( tempObjStart instanceof PolarisOfficeOpenInfoInterface.OpenInfoInterface ) {
                    ((PolarisOfficeOpenInfoInterface.OpenInfoInterface)tempObjStart).finishByMultipleLauncher(nDocumentType);
                    sendEmptyMessageDelayed( 2, getMultiInstanceDelayTime() );
                }
                else if( tempObjStart instanceof PolarisOfficeOpenInfoInterface.TextOpenInfoInterface ) {
                    ((PolarisOfficeOpenInfoInterface.TextOpenInfoInterface)tempObjStart).fisnishbyMultipleLauncher(nDocumentType, mOpenHandler);
                }

                break;

            case 2:
                // Only a new document (type 1) gets a fresh name. The extension and folder are
                // split at the last '.' and the last '/', so "/docs/new.DOCX" gives ".docx" and
                // "/docs".
                if( mNewFilePath != null && mOpenType == 1 ){
                    String extension = mNewFilePath.substring(mNewFilePath.lastIndexOf('.')).toLowerCase(); // 확장자
                    String path = mNewFilePath.substring(0, mNewFilePath.lastIndexOf("/")); // 경로

                    // Both extras are overwritten so that the launched activity receives the name
                    // returned by decideFileName in both keys.
                    mNewFilePath = FileUtils.decideFileName( OfficeLauncher.this, extension, path );
                    Intent.putExtra(mLaunchIntent, "key_filename",
                            mNewFilePath);
                    Intent.putExtra(mLaunchIntent, "key_new_file", mNewFilePath);
                }
                Activity.startActivity( OfficeLauncher.this, mLaunchIntent );
                finish();
                break;
            }
        }
    };

    /**
     * Registered with the license manager in checkLicense, so it receives the license results.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // In message 2002, arg1 values 0 to 3 let the open proceed. The listed codes show
                // the license error text with the code appended; for example, 7001 gives
                // "<license_error> [7001]". Values 4, 4101 and 10002 show a message without the
                // code, and any other arg1 value does nothing here.
                case 2002:
                    switch (msg.arg1) {
                        case 3000:
                        case 3101:
                        case 4000:
                        case 4002:
                        case 7000:
                        case 7001:
                        case 7002:
                            String errMessage = Activity.getResources(OfficeLauncher.this).getString(R.string.license_error) + " [" + Integer.toString(msg.arg1) + "]";
                            showAlertDialog(errMessage);
                            return;

                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            processIntent();
                            break;

                        case 4:
                            errMessage = Activity.getResources(OfficeLauncher.this).getString(R.string.license_error);
                            showAlertDialog(errMessage);
                            return;

                        case 4101:
                            errMessage = Activity.getResources(OfficeLauncher.this).getString(R.string.str_license_error_invalid_license);
                            showAlertDialog(errMessage);
                            return;

                        case 10002:
                            errMessage = Activity.getResources(OfficeLauncher.this).getString(R.string.license_error);
                            showAlertDialog(errMessage);
                            return;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {

        CMLog.d(LOG_CAT, "PolarisOffice 8 version " + Activity.getString(this, R.string.office_version));
        super.ctx_onCreate(savedInstanceState);

        // Library mode and the engine interface are set up with the application context first,
        // because later steps call EvInterface.getInterface() without a context.
        B2BConfig.setLibraryMode();

        EvInterface.getInterface(Activity.getApplicationContext(this));
        EvInterface.getInterface().ISetAppInfo(this, true, B2BConfig.COMPANY.ordinal(), B2BConfig.COMPANY_LIST.END_OF_LIST.ordinal());

        CMModelDefine.B.UseFragment = false;

        // The default message reports low memory. On Android M and later without read permission,
        // the external path is redirected to a private "Document" app folder, and the message
        // becomes the no-authority text.
        int msg = R.string.fm_err_insufficient_memory;

        if(Utils.isAboveM()
                && Activity.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            CMDefine.EXternalPath = Activity.getDir(this, "Document", MODE_PRIVATE)
                    .toString() + "/";
            msg = R.string.str_no_authority;
        }

        String strInternalStoragePath = getAvailableInternalStoragePath();
        String strExternalStoragePath = getAvailableExternalStoragePath();

        // Setup stops with the dialog only when neither storage has at least 1 MiB free. The
        // dialog's OK or back button then finishes the activity.
        if( strInternalStoragePath == null && strExternalStoragePath == null ) {
            showUnavailableStorageDialog(msg);
            return;
        }

        boolean permissionAllGranted = false;
        // The request is skipped when checkExternalStoragePermission returns true, which happens
        // when the target path is outside primary external storage or is already readable and
        // writable. Below Android M the permissions count as granted.
        if (Utils.isAboveM() && !checkExternalStoragePermission()) {
            permissionAllGranted = Activity.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && Activity.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? true : false;
        } else {
            permissionAllGranted = true;
        }

        if(permissionAllGranted == false) {
            ArrayList<String> list = new ArrayList<>();
            list.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            list.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Returns here because the flow resumes in onRequestPermissionsResult once the user
            // answers.
            requestPermissions(list.toArray(new String[0]), REQUEST_PERMISSION_CODE);
            return;
        }

        onCreateOfficeLauncher();
    }

    /**
     * Reports whether the current viewer holds unsaved work. The engine's editor flag is checked
     * first; a PDF edit fragment counts as modified only when the PDF is saveable and updated, and
     * a text editor fragment uses its own flag. Any other viewer gives false.
     */
    public boolean checkModifyViewer(){
        /* 현재 보고 있는 파일이 새로운 파일이 일때 || 수정 여부 */
        boolean bDoc = EvInterface.getInterface().IDocumentModified_Editor();
        if (bDoc == true)
            return true;

        // 수정 여부 확인
        if( ActFragManager.getInstance().getCurrentViewer() instanceof SecPdfEditFragment ) {
            bDoc = EvInterface.getInterface().IIsPDFSaveAble() ? EvInterface.getInterface().IPDFUpdated() : false;
        } else if( ActFragManager.getInstance().getTextEditor() instanceof TextEditorFragment ){
            bDoc = ((TextEditorFragment)ActFragManager.getInstance().getTextEditor()).isDocModified();
        } else
            bDoc = false;


        return bDoc;
    }

    /**
     * Extensions include the leading dot and are lowercase, because processOpen lowercases extName
     * before comparing with exact compareTo.
     */
    static final String DM_EXT_WORD_X = ".docx";
    static final String DM_EXT_WORD = ".doc";
    static final String DM_EXT_HWP = ".hwp";
    static final String DM_EXT_RTF = ".rtf";
    static final String DM_EXT_TXT = ".txt";
    static final String DM_EXT_XML = ".xml";
    static final String DM_EXT_SHEET_X = ".xlsx";
    static final String DM_EXT_SHEET = ".xls";
    static final String DM_EXT_CSV = ".csv";
    static final String DM_EXT_SLIDE_X = ".pptx";
    static final String DM_EXT_SLIDE = ".ppt";
    static final String DM_EXT_PDF = ".pdf";
    static final String DM_EXT_ASC = ".asc";

    static final String DM_EXT_DOTX = ".dotx";
    static final String DM_EXT_DOT = ".dot";

    static final String DM_EXT_POTX = ".potx";
    static final String DM_EXT_POT = ".pot";

    static final String DM_EXT_XLTX = ".xltx";
    static final String DM_EXT_XLT = ".xlt";

    static final String DM_EXT_PPSX = ".ppsx";
    static final String DM_EXT_PPS = ".pps";

    /**
     * Asks whether the modified open document may be discarded. OK closes the current viewer and
     * runs the same license-or-open choice as onCreateOfficeLauncher, while No or cancel finishes
     * the launcher without opening anything.
     */
    public void showPopup(boolean bWrite) {

        mOpenInDialog = new AlertDialog.Builder(this).setMessage(R.string.str_previous_doc_delete).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ActFragManager.getInstance().finishCurrentViewer();

                        // Processing Normal Internal Document
                        int nLicesneType = OfficeLicenseManager.getInstance(OfficeLauncher.this).getLicenseValue();

                        // The license server is contacted only when both CID use and license
                        // checking are enabled and the stored license value is not 2; otherwise
                        // the intent is processed directly.
                        if( B2BConfig.USE_CID() && B2BConfig.USE_LicenseCheck() && nLicesneType != 2 )
                            checkLicense();
                        else
                            processIntent();
                    }
                }).setNeutralButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).create();

        mOpenInDialog.show();

    }

    /**
     * With network state 0, the open continues offline only if configuration allows it, and
     * otherwise shows the network error. With a network, the CID from the SDK user config is
     * stored and a license request is made; the result arrives in mHandler.
     */
    private void checkLicense() {
        OfficeLicenseManager manager = OfficeLicenseManager.getInstance(this);

        if (manager.getNetworkState() == 0) {
            if( B2BConfig.USE_NotNetworkLicense() )
                processIntent();
            else {
                String errMessage = Activity.getResources(this).getString(R.string.license_network_error);
                showAlertDialog(errMessage);
            }
        } else {
            manager.saveLicenseKey(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCID);
            manager.setHandler(mHandler);
            manager.getLicense();
        }
    }

    /**
     * Reads "key_new_file", "key_auto_save_test" and "INTCMD" from the launching intent, then
     * routes by open type. Without INTCMD (-1), getOpenFilePath must yield a non-empty path, or a
     * toast is shown and the activity finishes.
     */
    private void processIntent() {
        android.content.Intent intent = getIntent();
        Bundle bundle = Intent.getExtras(intent);

        if (bundle != null) {
            mNewFilePath = bundle.getString("key_new_file");
        }
        mAutoSaveTest = Intent.getIntExtra(intent, "key_auto_save_test", -1);
        mOpenType = Intent.getIntExtra(intent, "INTCMD", -1);

        if(mOpenType == 1) {
            processNew(bundle);
        } else if( mOpenType == 2 || mOpenType == 3 ) {
            processOpen(bundle);
        } else {
            mOpenFilePath = getOpenFilePath(intent, bundle);
            if (mOpenFilePath == null || mOpenFilePath.length() == 0) {
                ToastManager.INSTANCE.onMessage(this, R.string.dm_file_open_err);
                finish();
            } else
                processOpen(bundle);
        }
    }



    /**
     * Handles a new-document request. A missing path or a path without a '.' ends the launcher at
     * once.
     */
    protected void processNew(Bundle bundle){
        if (mNewFilePath == null) {
            processEnd();
            return;
        }

        int nDotIdx = mNewFilePath.lastIndexOf('.');
        if( nDotIdx < 0 ){
            processEnd();
            return;
        }

        // Reached only with a non-null mNewFilePath. When called from processIntent, that path was
        // read from this same bundle, so the bundle is non-null here.
        String strNewFilePath =  bundle.getString("key_new_file");
        int nFileType = FileUtils.getTypeByFileName(mNewFilePath);
        // File types 1 to 3 finish without launching anything. Types 4 to 6 open the template list
        // for result 4156, passing the type and path. Any other type opens the new path directly.
        switch(nFileType){
            case 1:
            case 2:
            case 3:
                finish();
                break;
            case 4:
            case 5:
            case 6:
                android.content.Intent intent = Intent.createObject(this, TemplateListActivity.class);
                Intent.putExtra(intent, "key_content_type", nFileType);
                Intent.putExtra(intent, "key_current_file", strNewFilePath);
                Activity.startActivityForResult(this, intent, 4156);
                return;
            default:
                mOpenFilePath = mNewFilePath;
                processOpen(bundle);
                break;
        }
    }

    @Override
    protected void ctx_onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.ctx_onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            // Re-runs the open with the stored open type through open().
            case 4099:
                open(mOpenType);
                break;

            // Result from the template list. A chosen template is opened as type 2; an empty
            // choice opens the blank new path as type 1. For example, "key_template_file" =
            // "/t/report.dotx" opens that template. Cancel or missing data ends the launcher.
            case 4156:
                if (resultCode == RESULT_OK && data != null) {
                    mOpenFilePath = Intent.getStringExtra(data, "key_template_file");
                    if(mOpenFilePath != null && mOpenFilePath.length() != 0)
                        mOpenType = 2;
                    else{
                        mOpenFilePath = mNewFilePath;
                        mOpenType = 1;
                    }

                    android.content.Intent intent = getIntent();
                    Bundle bundle = Intent.getExtras(intent);

                    processOpen(bundle);
                } else {
                    processEnd();
                }
                break;

            case 4116:
                processEnd();
                break;
            // Result from SaveAsEditActivity, started by onStartSaveAsAcitivity. A non-OK result
            // finishes the launcher. Otherwise the data and mOpenHandler are passed to the owner
            // in the selected slot: editor owners through onActivityEvent, and text owners through
            // setResultSaves.
            case 4227:
                if( resultCode != RESULT_OK )
                    finish();
                else {
                    boolean bMultiInstance = mOpenType == -1 ? true : false;
                        if( mListOpenInfoItems[ bMultiInstance ? 1 : 0 ] != null ){
                            Object owner = mListOpenInfoItems[ bMultiInstance ? 1 : 0].getOwnerObject();

                            if( owner != null ){
                                if( owner instanceof PolarisOfficeOpenInfoInterface.OpenInfoInterface )
                                    ((PolarisOfficeOpenInfoInterface.OpenInfoInterface)owner).onActivityEvent(PhBaseDefine.ActivityMsg.ON_SAVEAS_RESULT_MULTIINSTANCE, 0, 0, 0, 0, data, mOpenHandler);
                                else if(owner instanceof PolarisOfficeOpenInfoInterface.TextOpenInfoInterface ){
                                    ((PolarisOfficeOpenInfoInterface.TextOpenInfoInterface)owner).setResultSaves(data, mOpenHandler);
                                }
                            }

                        }
                }
                break;

        }

    }

    /**
     * Excute - Open Sequence
     * @param bundle
     */
    protected void processOpen(Bundle bundle) {

        // The start time is forwarded as "key_open_start_time", but only when a bundle exists.
        long startTime = CMLog.startTimeTrace("OPEN");

        // A file without an extension cannot be routed and ends the launcher.
        int nLastDotPos = mOpenFilePath.lastIndexOf('.');
        if (nLastDotPos < 0) {
            processEnd();
            return;
        }

        // The engine interface is fetched again with a context, because processOpen is also
        // entered from ctx_onActivityResult.
        EvInterface.getInterface(Activity.getApplicationContext(this));
        // The extension keeps its dot and is lowercased, so "/a/Report.DOCX" gives ".docx".
        String extName = mOpenFilePath.substring(nLastDotPos).toLowerCase();

        // Each macro-enabled format is refused with a toast unless its own configuration switch
        // allows it; the routing below repeats the same switch.
        if( extName.equals(".xlsm") ) {
            if(!B2BConfig.USE_XlsmViewSupport()) {
                Toast.makeText(this, R.string.dm_file_open_err_unsupport_file, Toast.LENGTH_SHORT).show();
                processEnd();
                return;
            }
        }
        if( extName.equals(".pptm") ) {
            if(!B2BConfig.USE_PptmViewSupport()) {
                Toast.makeText(this, R.string.dm_file_open_err_unsupport_file, Toast.LENGTH_SHORT).show();
                processEnd();
                return;
            }
        }
        if(extName.equals(".docm")) {
            if(!B2BConfig.USE_DocmViewSupport()) {
                Toast.makeText(this, R.string.dm_file_open_err_unsupport_file, Toast.LENGTH_SHORT).show();
                processEnd();
                return;
            }
        }

        // For this one configured company value, PDF and HWP files are refused before any
        // open-list registration.
        if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU ) {
            if( extName.equalsIgnoreCase(DM_EXT_PDF) || extName.equalsIgnoreCase(DM_EXT_HWP) ) {
                Toast.makeText(this, R.string.dm_file_open_err_unsupport_file, Toast.LENGTH_SHORT).show();
                processEnd();
                return;
            }
        }

        // Non-text files are checked against the engine's opened-file list, where false means the
        // file is already open. Text files use TextOpenFileList, where addTextOpenPath returning
        // false means the path was already registered.
        if (!(extName.equals(".txt") || extName.equals(".asc"))){
            EvInterface.getInterface().ISetAppInfo(this, true, B2BConfig.COMPANY.ordinal(), B2BConfig.COMPANY_LIST.END_OF_LIST.ordinal());
            if(!EvInterface.getInterface().CheckOpenedFileList(mOpenFilePath)){
                ToastManager.INSTANCE.onMessage(this, R.string.po_already_open);
                processEnd();
                return;
            }
        }
        else{
            boolean bAlready = !TextOpenFileList.addTextOpenPath(mOpenFilePath);
            // Stored before the duplicate test so that the multi-launch dialogs can later remove
            // this path from TextOpenFileList.
            mStrTxtOpenFilePath = mOpenFilePath;
            if( bAlready ){
                ToastManager.INSTANCE.onMessage(this, R.string.po_already_open);
                processEnd();
                return;
            }
        }

        // Branches are tested in order. ".odt" goes to the word editor only when ODT mode is 1,
        // and ".docm" only when its view support is on.
        if( (extName.compareTo(DM_EXT_WORD) == 0) //doc
                || (extName.compareTo(DM_EXT_WORD_X) == 0) //docx
                || (extName.compareTo(DM_EXT_DOT) == 0)
                || (extName.compareTo(DM_EXT_DOTX) == 0)
                || (extName.compareTo(".odt") == 0 && CMModelDefine.B.ODT_SUPPORT_MODE() == 1)
                || (extName.compareTo(".docm") == 0 && B2BConfig.USE_DocmViewSupport()) ) {
            mLaunchIntent = Intent.createObject(this, WordActivity.class);
        } else if((extName.compareTo(DM_EXT_SLIDE) == 0) || (extName.compareTo(DM_EXT_SLIDE_X) == 0)
                || (extName.compareTo(DM_EXT_POT) == 0) || (extName.compareTo(DM_EXT_POTX) == 0) || ( extName.compareTo( ".pptm" ) == 0 && B2BConfig.USE_PptmViewSupport() )) {
            // A new slide document goes to the layout chooser. The extension type is 5 for ".ppt"
            // and 6 for every other extension in this branch, such as ".pptx" or ".potx".
            if (mOpenType == 1) {
                mLaunchIntent = Intent.createObject(this, SecSlideLayoutActivity.class);
                if (extName.compareTo(DM_EXT_SLIDE) == 0)
                    Intent.putExtra(mLaunchIntent, "EV_DOCEXTENSION_TYPE", 5);
                else
                    Intent.putExtra(mLaunchIntent, "EV_DOCEXTENSION_TYPE", 6);
            } else {
                mLaunchIntent = Intent.createObject(this, PPTActivity.class);
            }
        } else if ( (extName.compareTo(DM_EXT_PPS) == 0) || (extName.compareTo(DM_EXT_PPSX) == 0) ) {
            // Slideshow files open directly in the slideshow activity, which is also given the
            // file path under its own key.
            mLaunchIntent = Intent.createObject(this, SecSlideShowActivity.class);
            Intent.putExtra(mLaunchIntent, "key_pps_file", true);
            Intent.putExtra(mLaunchIntent, "key_pps_file_path", mOpenFilePath);
        } else if ( (extName.compareTo(DM_EXT_SHEET) == 0) || (extName.compareTo(DM_EXT_SHEET_X) == 0)
                || (extName.compareTo(DM_EXT_XLT) == 0) || (extName.compareTo(DM_EXT_XLTX) == 0)
                || (extName.compareTo(DM_EXT_CSV) == 0)
                || (extName.compareTo( ".xlsm" ) == 0 && B2BConfig.USE_XlsmViewSupport()) ) {
            mLaunchIntent = Intent.createObject(this, SheetActivity.class);
        } else if( extName.compareTo(DM_EXT_PDF) == 0 ) {
                mLaunchIntent = Intent.createObject(this, PdfActivity.class);
        } else if(extName.compareTo(DM_EXT_TXT) == 0 || extName.compareTo(DM_EXT_ASC) == 0 ) {
            this.mLaunchIntent = Intent.createObject(this, TextActivity.class);
        } else if(extName.compareTo(DM_EXT_HWP) == 0) {
            mLaunchIntent = Intent.createObject(this, HwpActivity.class);
        } else if(extName.compareTo(DM_EXT_RTF) == 0) {
            mLaunchIntent = Intent.createObject(this, RtfActivity.class);
        } else if( extName.compareTo( ".jpg" ) == 0 || extName.compareTo( ".jpeg" ) == 0 || extName.compareTo( ".bmp" ) == 0 || extName.compareTo( ".dib" ) == 0
                    || extName.compareTo( ".wbmp" ) == 0 || extName.compareTo( ".tiff" ) == 0 || extName.compareTo( ".tif" ) == 0 || extName.compareTo( ".gif" ) == 0
                    || extName.compareTo( ".png" ) == 0 || extName.compareTo( ".wmf" ) == 0 || extName.compareTo( ".emf" ) == 0 || extName.compareTo( ".pcx" ) == 0 ){
            this.mLaunchIntent = Intent.createObject(this, ImageActivity.class);
        }
        else {
            // Any extension not matched above, for example ".xml" or ".odt" when ODT mode is off,
            // goes to the generic viewer.
            mLaunchIntent = Intent.createObject(this, ViewerActivity.class);
        }

        Intent.addFlags(mLaunchIntent, android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // The open type, path and new-file path always travel with the launch intent, whatever
        // activity was chosen.
        Intent.putExtra(mLaunchIntent, "INTCMD", mOpenType);
        Intent.putExtra(mLaunchIntent, "key_filename", mOpenFilePath);
        Intent.putExtra(mLaunchIntent, "key_new_file", mNewFilePath);
        Intent.addFlags(mLaunchIntent , android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // Only auto-save test value 4 is forwarded, and the runtime preference 214 is reset to 0
        // at the same time.
        if( mAutoSaveTest == 4 ) {
            Intent.putExtra(mLaunchIntent, "key_auto_save_test", 4);
            RuntimeConfig runtimeConfig = RuntimeConfig.getInstance();
            runtimeConfig.setIntPreference(this, 214, 0);
        } else {
            Intent.putExtra(mLaunchIntent, "key_auto_save_test", 0);
        }

        /*
         * set FileSync Info
         */
        // Declare SyncInfo Parameter
        String strCurSyncFilePath 	= null;
        String strSyncFilePath		= null;
        String strTargetId 			= null;
        String strSyncFileId 		= null;
        String strSyncStorage 		= null;
        String strSyncContentSrc	= null;
        // Without a bundle, nServiceType keeps the value 1, so the sync extras below are still
        // written, holding nulls and zeros.
        int nServiceType 			= 1;
        long lUpdateTime 			= 0;
        long lSyncFileSize 			= 0;

        if( bundle != null ) {
            strCurSyncFilePath	=	bundle.getString("key_sync_current_file");
            strSyncFilePath 	=	bundle.getString("key_sync_file_path");
            strTargetId 		=	bundle.getString("key_sync_target_id");
            strSyncFileId 		=	bundle.getString("key_sync_file_id");
            strSyncStorage 		=	bundle.getString("key_sync_storage_id");
            strSyncContentSrc	=	bundle.getString("key_contentsrc");
            // With a bundle, a missing service type reads as -1, and that suppresses every sync
            // extra.
            nServiceType 		=	bundle.getInt("key_sync_service_type", -1);
            lUpdateTime 		=	bundle.getLong("key_sync_updatetime");
            lSyncFileSize 		=	bundle.getLong("key_sync_size");

            String searchKey = bundle.getString("search-key", null);
            if(searchKey != null)
                Intent.putExtra(mLaunchIntent, "search-key", searchKey);

            Intent.putExtra(mLaunchIntent, "key_open_start_time", startTime);
        }

        if(nServiceType != -1) {
            Intent.putExtra(mLaunchIntent, "key_sync_current_file", strCurSyncFilePath );
            Intent.putExtra(mLaunchIntent, "key_sync_file_path", strSyncFilePath);
            Intent.putExtra(mLaunchIntent, "key_sync_target_id", strTargetId);
            Intent.putExtra(mLaunchIntent, "key_sync_file_id", strSyncFileId);
            Intent.putExtra(mLaunchIntent, "key_sync_storage_id", strSyncStorage);
            Intent.putExtra(mLaunchIntent, "key_contentsrc", strSyncContentSrc);
            Intent.putExtra(mLaunchIntent, "key_sync_service_type", nServiceType);
            Intent.putExtra(mLaunchIntent, "key_sync_updatetime", lUpdateTime);
            Intent.putExtra(mLaunchIntent, "key_sync_size", lSyncFileSize);
        }


        // Without multi-instance checking, the intent starts at once, and processEnd at the end of
        // the method finishes the launcher.
        if(CMModelDefine.B.USE_CHECK_MULTI_INSTANCE() == false) {
            Activity.startActivity(this, mLaunchIntent);
        } else {
            mListOpenInfoItems = ((PolarisApplication)Activity.getApplication(this)).getOpenInfoItem();

            // Entered when either slot already holds a document; with both slots empty, the intent
            // starts directly.
            if(mListOpenInfoItems[0] != null || mListOpenInfoItems[1] != null)
            {

                int nIndex = 1;

                if (mOpenType != -1)
                    nIndex = 0;

                // Multi Instance 동작하기 위해 Handle 값이 있는 지 확인 하여 Launching 실패 판단 하도록 한다.
                if(mListOpenInfoItems[nIndex] == null || mListOpenInfoItems[nIndex].getInterfaceHandle() <= 0 )
                {
                    Activity.startActivity(this, mLaunchIntent);
                    processEnd();
                    return;
                }
                else if(mListOpenInfoItems[nIndex].getOwnerObject() == null )
                    return;

                // checkMultipleLaunch shows a dialog, and the launch happens later through
                // mOpenHandler.
                checkMultipleLaunch( nIndex );
                return;
            }
            else
            {
                if(mLaunchIntent != null) {
                    Activity.startActivity(this, mLaunchIntent);
                    processEnd();
                }
            }
        }
        processEnd();
    }

    /**
     * Used for the 4099 result. Types 1 to 3 reuse the stored mOpenFilePath. For other values, the
     * path resolved from the intent is only tested for being non-empty before processOpen runs.
     */
    private void open(int nOpenType){

        android.content.Intent intent = getIntent();
        Bundle bundle = Intent.getExtras(intent);

        if (nOpenType == 1) {
            processOpen(bundle);
        } else if( nOpenType == 2 || nOpenType == 3 ) {
            processOpen(bundle);
        } else {
            String strOpenFilePath = getOpenFilePath(intent, bundle);
            if (strOpenFilePath == null || strOpenFilePath.length() == 0) {
                Toast.makeText(this, R.string.dm_file_open_err, Toast.LENGTH_SHORT).show();
                finish();
            } else
                processOpen(bundle);
        }
    }

    /**
     * Resolves a local path in this order: the "key_filename" extra, a file URI, the DATA column
     * of a content URI, and finally a copy of the stream into app storage. Returns null when none
     * of these yields a usable path.
     */
    private String getOpenFilePath(android.content.Intent intent, Bundle bundle) {
        if (bundle != null) {
            String strFilePath = bundle.getString("key_filename");
            if (strFilePath != null) {
                return strFilePath;
            }
        }
        Uri uri = Intent.getData(intent);
        if (uri == null || uri.getScheme() == null)
            return null;

        // File URIs need an extension. A path under the legacy prefix is then rewritten by
        // checkLegacyPath.
        if (uri.getScheme().equals("file")) {
            String path = uri.getPath();
            // 확장자 없는 파일을 open하지 않도록 추가
            int lastDotIndex = path.lastIndexOf('.');
            if( lastDotIndex < 0 )
                return null;

            path = checkLegacyPath(path);
            return path;
        } else if (uri.getScheme().equals("content")) {
            String[] proj = { MediaStore.Files.FileColumns.DATA };
            String selection = null;
            String[] selectionArgs = null;
            Cursor cursor = null;
            try {
                cursor = ContentResolver.query(Activity.getContentResolver(this), uri, proj, selection, selectionArgs, null);
                if (cursor != null) {
                    // getColumnIndexOrThrow throws when the column is absent. The catch below then
                    // moves on to the stream copy instead of failing.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                    String strFilePath = null;
                    if (column_index != -1) {
                        cursor.moveToFirst();
                        strFilePath = cursor.getString(column_index);
                    }
                    cursor.close();

                    // A data path that is itself a content uri is opened through the stream below.
                    String lowerCasePath = strFilePath.toLowerCase();
                    boolean isSharedMediaFile = lowerCasePath.contains("content://");
                    if (isSharedMediaFile == false) {
                        return strFilePath;
                    }
                }
            }
            catch (Exception e) {
                // Any query failure, including a null DATA value, is only logged, and the stream
                // copy is tried next.
                CMLog.trace(e.getStackTrace());
            }
            finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        // Also reached by URI schemes other than file and content.
        InputStream input = null;
        PLFileOutputStream output = null;
        try{
            input = ContentResolver.openInputStream(Activity.getContentResolver(this), uri);
            if (input == null)
                return null;

            // The MIME type comes from the intent, not from the resolver. A missing type returns
            // null, and the finally block still closes the input stream.
            String type = Intent.getType(intent);
            if (type == null)
                return null;

            // The first matching branch wins. For example, "application/vnd.ms-powerpoint" gives
            // ".ppt", and an unlisted type leaves extension null.
            String extension = null;
            if (type.compareToIgnoreCase("application/msword") == 0
                    || type.compareToIgnoreCase("application/vnd.ms-word") == 0)
                extension = ".doc";
            else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document") == 0)
                extension = ".docx";
            else if (type.compareToIgnoreCase("application/vnd.ms-excel") == 0)
                extension = ".xls";
            else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") == 0)
                extension = ".xlsx";
            else if (type.compareToIgnoreCase("application/vnd.ms-powerpoint") == 0)
                extension = ".ppt";
            else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation") == 0)
                extension = ".pptx";
            else if (type.compareToIgnoreCase("application/pdf") == 0)
                extension = ".pdf";
            else if (type.compareToIgnoreCase("application/hwp") == 0
                    || type.compareToIgnoreCase("application/x-hwp") == 0
                    || type.compareToIgnoreCase("application/haansofthwp") == 0)
                extension = ".hwp";
            else if (type.compareToIgnoreCase("text/plain") == 0)
                extension = ".txt";
            else if (type.compareToIgnoreCase("text/plain") == 0)
                extension = ".asc";
            else if (type.compareToIgnoreCase("text/comma-separated-values") == 0
                    || type.compareToIgnoreCase("text/csv") == 0)
                extension = ".csv";
            else if (type.compareToIgnoreCase("text/rtf") == 0
                    || type.compareToIgnoreCase("application/rtf") == 0)
                extension = ".rtf";
            else if (type.compareToIgnoreCase("application/vnd.ms-powerpoint") == 0)
                extension = ".pps";
            else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.slideshow") == 0)
                extension = ".ppsx";
            else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.template") == 0)
                extension = ".dotx";
            else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.template") == 0)
                extension = ".xltx";
            else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.template") == 0)
                extension = ".potx";
            else if( CMModelDefine.isSupportDocument( "xml" ) && type.compareToIgnoreCase("text/xml") == 0 )
                extension = ".xml";


            if (extension == null)
                return null;

            // The time-based name, such as "download-<millis>.pdf", keeps repeated downloads from
            // sharing one name.
            String strNewFileName = "download-" + System.currentTimeMillis()
                    + extension;
            PLFile newFile = new PLFile( strNewFileName );

            output = new PLFileOutputStream(newFile);
            int len = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns 0 or -1.
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }

            // The returned path joins the app files directory with the same name that was given to
            // PLFile.
            return Activity.getFilesDir(this).getAbsolutePath() + "/" + strNewFileName;
        }catch (SecurityException e) {
            return null;
        }catch (IOException ie) {
            CMLog.trace(ie.getStackTrace());
            return null;
        }
        finally {
            // Both streams are closed on every exit, including the successful return; a close
            // failure is only logged.
            try {
                if(input != null)
                    input.close();
                if(output != null)
                    output.close();
            } catch (IOException e) {
                CMLog.trace(e.getStackTrace());
            }
        }
    }

    /**
     * Finishes with the transition animation turned off, matching the no-animation flag on the
     * launch intent.
     */
    protected void processEnd() {
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * Information of MultipleLaunch Message
     * @param nIndex
     */
    protected void checkMultipleLaunch( int nIndex )
    {
        Object ownerObject = null;

        try{
            ownerObject = (PolarisOfficeOpenInfoInterface.OpenInfoInterface)mListOpenInfoItems[nIndex].getOwnerObject();
        }catch( ClassCastException e )
        {
            return;
        }

        final Object tempObj = ownerObject;

        final int nIndexClone = nIndex;
        // Index and document type are copied into finals because the dialog listeners run after
        // this method returns.
        final int nDocumentType = mListOpenInfoItems[nIndex].getInternalType();

        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch( which ) {
                    case DialogInterface.BUTTON_POSITIVE :
                        // The engine is pointed at the slot's interface handle first, so that
                        // isModifiedDocument reports on that open document rather than on another
                        // one.
                        EvInterface.getInterface().SetInterfaceHandleAddress(mListOpenInfoItems[nIndexClone].getInterfaceHandle());

                        // A modified document leads to the save/discard dialog. An unmodified one
                        // is closed at once, and message 2 starts the new document 300 ms later.
                        if( EditAPI.getInstance().isModifiedDocument() )
                            onMultipleLaunchDialog( tempObj, nDocumentType );
                        else {
                            ((PolarisOfficeOpenInfoInterface.OpenInfoInterface)tempObj).finishByMultipleLauncher(nDocumentType);
                            mOpenHandler.sendEmptyMessageDelayed( 2, getMultiInstanceDelayTime() );
                        }
                        break;

                    // Declining abandons the new open and releases its text-path registration.
                    case DialogInterface.BUTTON_NEGATIVE :
                        finish();
                        TextOpenFileList.removeTextOpenPathList(mStrTxtOpenFilePath);
                        break;
                }
            }
        };

        DialogInterface.OnKeyListener onBackKey = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // For key code 4, the launcher finishes and the text path is released. Returning
                // false leaves the dialog's own key handling in place.
                if( keyCode == 4 ) {
                    finish();
                    TextOpenFileList.removeTextOpenPathList(mStrTxtOpenFilePath);
                }
                return false;
            }
        };

        // The dialog names the open document by its file name, taken from the owner's open path.
        String docPath = ((PolarisOfficeOpenInfoInterface.OpenInfoInterface)tempObj).getDocInfo().getOpenPath();
        String fileName = FileUtils.getFileName( docPath );
        onDialog(  DialogViewType.MULTI_LAUNCH, fileName, onClick, onBackKey );
    }


    /**
     * MultipleLaunch 활용 시 Launch 된 문서가 수정된 상태에 대한 예외처리
     * @param tempObj
     * @param nDocumentType
     */
    private void onMultipleLaunchDialog( final Object tempObj, final int nDocumentType ){

        // Same key handling as in checkMultipleLaunch, so dismissing the save dialog also abandons
        // the new open.
        DialogInterface.OnKeyListener onBackKey = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                if( keyCode == 4 ) {
                    finish();
                    TextOpenFileList.removeTextOpenPathList(mStrTxtOpenFilePath);
                }
                return false;
            }
        };

        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positive asks the owner to save and passes mOpenHandler along. Negative abandons
                // the new open. Neutral closes the owner without saving and starts the new
                // document after the delay.
                switch( which ) {
                    case DialogInterface.BUTTON_POSITIVE :
                        ((PolarisOfficeOpenInfoInterface.OpenInfoInterface)tempObj).onActivityEvent(PhBaseDefine.ActivityMsg.ON_SAVE_MULTIINSTANCE, 0, 0, 0, 0, mOpenHandler);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE :
                        finish();
                        TextOpenFileList.removeTextOpenPathList(mStrTxtOpenFilePath);
                        break;

                    case DialogInterface.BUTTON_NEUTRAL :
                        ((PolarisOfficeOpenInfoInterface.OpenInfoInterface)tempObj).finishByMultipleLauncher(nDocumentType);
                        mOpenHandler.sendEmptyMessageDelayed( 2, getMultiInstanceDelayTime() );
                        break;
                }
            }
        };

        onDialog( DialogViewType.MULTI_LAUNCH_SAVE, onClick, onBackKey );
    }

    /**
     * 다른이름으로 저장 실행
     * @param owner
     */
    private void onStartSaveAsAcitivity(Object owner){
        // Starts SaveAsEditActivity for the owner's document; its result returns as request 4227
        // in ctx_onActivityResult.
        PolarisOfficeOpenInfoInterface.OpenInfoInterface target = (PolarisOfficeOpenInfoInterface.OpenInfoInterface)owner;
        PhDocEditInfo docInfo = (PhDocEditInfo)target.getDocInfo();

        String strFilePath = docInfo.getOpenPath();
        int nSaveDocType = docInfo.getSaveDocType();
        int nSaveMenu = 0;

        // Open type 0 in a savable directory adds 65536 to the save type and selects save menu 1.
        if( docInfo.getOpenType() == 0 && FileUtils.isSavableDirectory( strFilePath ) ){
            nSaveDocType = nSaveDocType + 65536;
            nSaveMenu = 1;
        }

        // The original path is kept when its folder is savable. Otherwise the same file name is
        // placed in external storage, for example "<external>/a.docx".
        String strSavePath = FileUtils.isSavableDirectory( strFilePath ) ? strFilePath : Environment.getExternalStorageDirectory().toString() + "/" + FileUtils.getFileName( strFilePath );

        // Start Save as Activity
        android.content.Intent intent = Intent.createObject(this, SaveAsEditActivity.class);

        // "key_filename" carries the document's extension type here, not a path; the path goes in
        // "key_current_file".
        Intent.putExtra(intent, "key_filename", docInfo.getDocExtType());
        Intent.putExtra(intent, "key_current_file", strSavePath );
        Intent.putExtra(intent, "key_content_mode", nSaveDocType);
        Intent.putExtra(intent, "key_save_menu", nSaveMenu);

        Activity.startActivityForResult(this, intent, 4227);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private String getAvailableInternalStoragePath() {
        // On Android M and later, when either permission is missing, free space is measured on the
        // data directory; otherwise it is measured on external storage. Below 1 MiB (1048576
        // bytes) the result is null. In every other case the external storage path is returned,
        // whichever directory was measured.
        long nMemory = 0;

        if(Utils.isAboveM()
                && (Activity.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || Activity.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
            nMemory = FileUtils.getFreeSize( Environment.getDataDirectory().getPath() );
        else
            nMemory = FileUtils.getFreeSize( Environment.getExternalStorageDirectory().getPath() );

        if( nMemory < 1048576L )
            return null;

        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * @breif getExternalStorage Path 가져 오기
     * @return External Storage 경로 Null : 유요하지 않는 정보
     */
    private String getAvailableExternalStoragePath()
    {
        // Returns the first configured external folder that exists, can be listed, and has at
        // least 1 MiB free; if none qualifies, the result is null.
        List<String> listExtStorage = null;

        listExtStorage = java.util.Arrays.asList(DeviceConfig.ExternalSD.getFolderPath());

        // External Storage 중 사용 가능 여부 확인
        for( String strPath : listExtStorage ) {
            PLFile fileExtStorage = new PLFile( strPath );

            // 스토리지 존재 && 목록 보기 가능
            if( fileExtStorage.exists() && fileExtStorage.listFiles() != null ) {
                // 스토리지의 남은 용량을 확인하여 유요한 스토리지 판단
                if( FileUtils.getFreeSize( strPath ) >= 1048576L ) {
                    return strPath;
                }
            }
        }

        return null;
    }

    /**
     * Shows a blocking dialog whose OK button or back key finishes the launcher. It is skipped
     * when the activity is finishing or destroyed.
     */
    public void showUnavailableStorageDialog( int nMessageId ) {
        // 액티비티가 활성상태 또는 액티비티가 파괴되지 위한 경우에 리턴
        if( isFinishing() || isDestroyed() ) {
            return;
        }

        // Only one alert is kept in mAlertDialog, so a dialog that is still showing is dismissed
        // before it is replaced.
        if( mAlertDialog != null && mAlertDialog.isShowing() ) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        // 알림 대화상자를 생성한다
        mAlertDialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).
                setMessage(nMessageId).
                setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).
                setOnKeyListener( new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                        if( keyCode == KeyEvent.KEYCODE_BACK ) {
                            dialog.dismiss();
                            finish();
                            return true;
                        }
                        return false;
                    }
                }).
                create();

        // Outside touches are ignored, so the user can leave only through OK or back, and both of
        // those finish the launcher.
        mAlertDialog.setCanceledOnTouchOutside( false );
        mAlertDialog.setOwnerActivity( this );
        mAlertDialog.show();
    }

    /*
     * legacy 사용자 경로인 /storage/sdcard0/ 경로 변환 처리
     * 기존 폴더에 접근하는 사용자의 Path 를 업데이트
     */
    private String checkLegacyPath(String strPath) {
        // Rewrites the legacy prefix to the current external storage root. For example, with a
        // root of "/storage/emulated/0", "/storage/sdcard0/Doc/a.txt" becomes
        // "/storage/emulated/0/Doc/a.txt".
        String strLegacyPath  = getLegacyPath();
        if(!strPath.startsWith(strLegacyPath)) {
            return strPath;
        }

        String strNewPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

        // When the legacy prefix already equals the current root, the path is returned unchanged.
        if(strLegacyPath.equalsIgnoreCase(strNewPath)) {
            return strPath;
        }
        // String.replace rewrites every occurrence of the prefix in the path, not only the leading
        // one.
        return strPath.replace(getLegacyPath(), strNewPath);
    }

    /**
     * Shows a license or network error with an OK button that finishes the launcher. It follows
     * the same finishing, destroyed and replacement rules as showUnavailableStorageDialog.
     */
    public void showAlertDialog(String strMsg) {
        // 액티비티가 활성상태 또는 액티비티가 파괴되지 위한 경우에 리턴
        if( isFinishing() || isDestroyed() ) {
            return;
        }

        if( mAlertDialog != null && mAlertDialog.isShowing() ) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        // 알림 대화상자를 생성한다
        mAlertDialog  = new AlertDialog.Builder(this).setTitle(R.string.app_name).
                setMessage(strMsg).
                setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).
                create();
        mAlertDialog.setOwnerActivity( this );
        mAlertDialog.setCanceledOnTouchOutside( false );
        mAlertDialog.show();
    }

    @Override
    protected void ctx_onDestroy() {
        // The license manager's dialog is dismissed only if a manager instance exists, so no
        // manager is created during teardown.
        if( OfficeLicenseManager.isInstance() )
            OfficeLicenseManager.getInstance().dismissDialog();

        if( mAlertDialog != null && mAlertDialog.isShowing() ){
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        super.ctx_onDestroy();
    }


    /**
     * Holds the discard-confirmation dialog built by showPopup.
     */
    AlertDialog mOpenInDialog = null;

    @Override
    public void ctx_finish() {
        // RESULT_OK is set on every finish, including the error and cancel paths.
        setResult(RESULT_OK);
        super.ctx_finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onCreateOfficeLauncher(){
        boolean bFullScreen = CMModelDefine.B.HIDE_INDICATOR_BAR();
        // Hide Battery, notification area setting
        if (bFullScreen) {
            Utils.fullScreenActivity(this);
        }
        // A current viewer with unsaved changes first triggers the discard confirmation. Otherwise
        // the viewer is closed and the license-or-open choice runs.
        if(ActFragManager.getInstance().isCurrentViewer() && checkModifyViewer()){
            showPopup(false);
        }
        else {
            ActFragManager.getInstance().finishCurrentViewer();
            int nLicesneType = OfficeLicenseManager.getInstance(OfficeLauncher.this).getLicenseValue();
            if( B2BConfig.USE_CID() && B2BConfig.USE_LicenseCheck() && nLicesneType != 2 )
                checkLicense();
            else
                processIntent();
        }

        // The dummy layout is set after the open flow has started, which may already have called
        // finish.
        setContentView(R.layout.cm_dummy_view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Any denied permission stops the launch with a toast. An empty result array counts as
            // granted and continues.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    ToastManager.INSTANCE.onMessage(Activity.getApplicationContext(this), R.string.str_no_authority);
                    finish();
                    return;
                }
            }
        }

        onCreateOfficeLauncher();
    }

    /**
     * Returns true when no storage permission request is needed. A missing intent or an empty path
     * gives false. A path outside primary external storage gives true. A path inside it gives true
     * only if the file is readable and writable. The path is read from "key_new_file" for INTCMD 1
     * and from "key_filename" otherwise.
     */
    private boolean checkExternalStoragePermission() {

        if(getIntent() == null) {
            return false;
        }

        int intCMD = Intent.getIntExtra(getIntent(), "INTCMD", -1);
        String strPath = null;

        if(intCMD != 1) {
            strPath = Intent.getStringExtra(getIntent(), "key_filename");
        } else {
            strPath = Intent.getStringExtra(getIntent(), "key_new_file");
        }

        if(TextUtils.isEmpty(strPath)) {
            return false;
        }

        if(!strPath.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            return true;
        }

        PLFile file = new PLFile(strPath);
        if(!file.canRead() || !file.canWrite()) {
            return false;
        }

        return true;
    }

    private String getLegacyPath() {
        return "/storage/sdcard0/";
    }

    /**
     * Delay in milliseconds that is passed to sendEmptyMessageDelayed before message 2 starts the
     * new document.
     */
    private int getMultiInstanceDelayTime() {
        return 300;
    }
}
