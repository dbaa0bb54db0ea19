/*
 * Acts as an invisible entry activity that works out which document the launching intent refers
 * to, forwards it to an editor or viewer activity chosen by file extension, and then finishes
 * itself. ctx_onCreate may first route through a permissions screen. openDocument then checks free
 * storage, the license and any documents already open, may show a logo while extra fonts load, and
 * hands off to a worker thread that calls processIntent once the fonts are ready. processIntent
 * reads the intent extras into fields and resolves the path through getOpenFilePath, which copies
 * a content stream into the app files directory when no direct path exists; processOpen then
 * builds mLaunchIntent. When multi-instance checking is on and an open-info slot is occupied,
 * dialogs ask whether to replace, save or keep the running document, and mOpenHandler starts
 * mLaunchIntent 300 ms after the old instance is told to finish.
 */
package com.privenex.polarisoffice6;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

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
import com.privenex.document.sheet.SheetActivity;
import com.privenex.document.slide.PPTActivity;
import com.privenex.document.slide.SecSlideLayoutActivity;
import com.privenex.document.slide.SecSlideShowActivity;
import com.privenex.document.text.TextOpenFileList;
import com.privenex.document.text.fragment.TextActivity;
import com.privenex.document.viewer.ImageActivity;
import com.privenex.document.viewer.RtfActivity;
import com.privenex.document.viewer.ViewerActivity;
import com.privenex.document.word.WordActivity;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.font.ExtraFontLoadManager;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.license.LicenseCheckActivity;
import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.office.permissions.NotifyPermissionsActivity;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.sdk.ISecureFileImpl;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Dummy Activity
 *
 */
public class OfficeLauncherActivity extends BaseActivity {

    public static final String LOG_CAT = "OfficeLauncherActivity";

    // DM 문서 실행 start
    static final String DM_GMAIL_URI = "gmail-ls";
    static final String DM_GMAIL_ATTINFO = "joinedAttachmentInfos";
    static final String DM_GMAIL_CONTENT_URI = "content://gmail-ls/messages/";
    static final String DM_EMAIL_URI = "com.android.email.attachmentprovider";
    static final String DM_EMAIL_CONTENT_URI = "content://com.android.email.provider/attachment";
    static final String DM_EMAIL_FILENAME = "fileName";
    // DM 문서 실행 end

    static final String DM_EXT_WORD = ".doc";
    /**
     * The DM_EXT_ constants are lower-case extensions with a leading dot. processOpen compares
     * them against the lower-cased suffix taken from the last '.' of a path, and getOpenFilePath
     * appends them to stream copies so that this dispatch can recognise the copy.
     */
    static final String DM_EXT_WORD_X = ".docx";
    static final String DM_EXT_DOT = ".dot";
    static final String DM_EXT_DOTX = ".dotx";
    static final String DM_EXT_SLIDE = ".ppt";
    static final String DM_EXT_SLIDE_X = ".pptx";
    static final String DM_EXT_POT = ".pot";
    static final String DM_EXT_POTX = ".potx";
    static final String DM_EXT_PPS = ".pps";
    static final String DM_EXT_PPSX = ".ppsx";

    static final String DM_EXT_SHEET = ".xls";
    static final String DM_EXT_SHEET_X = ".xlsx";
    static final String DM_EXT_XLT = ".xlt";
    static final String DM_EXT_XLTX = ".xltx";
    static final String DM_EXT_CSV = ".csv";

    static final String DM_EXT_TXT = ".txt";
    static final String DM_EXT_ASC = ".asc";
    static final String DM_EXT_XML = ".xml";
    static final String DM_EXT_PDF = ".pdf";
    static final String DM_EXT_HWP = ".hwp";
    static final String DM_EXT_RTF = ".rtf";

    /**
     * Path from the key_new_file extra. It is forwarded with every launch, and for new documents
     * mOpenHandler message 2 regenerates it before starting the target.
     */
    protected String mNewFilePath = null;
    protected boolean m_bBroadcastMode = false;
    protected boolean m_bBroadcastMaster = false;
    protected boolean m_bBroadcastAutoSave = false;
    /**
     * INTCMD value from the launching intent, -1 when absent. A value of 1 takes the path from
     * key_new_file, 2 and 3 take it from key_template_file, and any other value resolves the path
     * through getOpenFilePath. It also selects the open-info slot: -1 uses slot 1 and every other
     * value uses slot 0.
     */
    protected int mOpenType = -1;
    /**
     * key_auto_save_test extra, -1 when absent. Only the value 4 changes what processOpen
     * forwards.
     */
    protected int mAutoSaveTest = -1;

    /**
     * Built by processOpen and started either there or later by mOpenHandler message 2, which may
     * rewrite its key_filename and key_new_file extras first.
     */
    protected android.content.Intent mLaunchIntent;
    /**
     * Two-slot array taken from the application object in processOpen, and only when
     * multi-instance checking is on. The save-as result branch and mOpenHandler index it
     * afterwards with the same slot rule.
     */
    protected PolarisApplication.OpenInfoItem[] mListOpenInfoItems;
    /**
     * Text path registered by processOpen, so that every cancel path of the multi-launch dialogs
     * can pass it to TextOpenFileList.removeTextOpenPathList.
     */
    protected String mStrTxtOpenFilePath;

    /**
     * Loads the placeholder layout, and runs B2BConfig.setConfig before any B2BConfig flag below
     * is read.
     */
    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);

        // basic UI
        setContentView(R.layout.cm_dummy_view);

        B2BConfig.setConfig(this);

        // The permission screen appears only when the build enables it and the boolean preference
        // under key 218 is still false. Its result returns under request code 4228, where
        // RESULT_OK continues into openDocument and any other result finishes this activity.
        if(B2BConfig.USE_NotifyPermissions() && RuntimeConfig.getInstance().getBooleanPreference(this, 218, false) == false) {
            android.content.Intent filterIntent = Intent.createObject(this, NotifyPermissionsActivity.class);
            Intent.putExtra(filterIntent, "open_in", true);
            Activity.startActivityForResult(this, filterIntent, 4228);
        } else {
            openDocument();
        }
    }

    /**
     * Resumes the launch flow after a child activity returns. Request code 4099 re-runs open with
     * the mOpenType stored by processIntent and ignores the result code. The other codes finish
     * this activity on any result other than RESULT_OK.
     */
    @Override
    protected void ctx_onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.ctx_onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            case 4228:
                if(resultCode == android.app.Activity.RESULT_OK)
                    openDocument();
                else finish();
                break;
            case 4099:
                open(mOpenType);
                break;
            case 4227:
                if(resultCode == android.app.Activity.RESULT_OK)
                {
                    // Uses the same slot rule as processOpen: slot 1 when mOpenType is -1, slot 0
                    // otherwise, so a new file with mOpenType 1 reads slot 0. The save-as result
                    // data goes to that slot's owner together with mOpenHandler, and the call
                    // depends on which of the two owner interfaces the owner implements.
                    PolarisApplication.OpenInfoItem openInfoItem = mListOpenInfoItems[mOpenType == -1 ? 1 : 0];

                    if(openInfoItem == null)
                        break;

                    Object obj = openInfoItem.getOwnerObject();

                    if(obj == null)
                        break;

                    if(obj instanceof PolarisOfficeOpenInfoInterface.OpenInfoInterface)
                        ((PolarisOfficeOpenInfoInterface.OpenInfoInterface)obj).onActivityEvent(PhBaseDefine.ActivityMsg.ON_SAVEAS_RESULT_MULTIINSTANCE, 0, 0, 0, 0, data, mOpenHandler);
                    else if(obj instanceof PolarisOfficeOpenInfoInterface.TextOpenInfoInterface)
                        ((PolarisOfficeOpenInfoInterface.TextOpenInfoInterface)obj).setResultSaves(data, mOpenHandler);
                }
                else
                    finish();
                break;
            case 4101:
                if(resultCode == android.app.Activity.RESULT_OK)
                {
                    // After the license screen returns OK, the launch continues only when
                    // ActFragManager has no viewer, text editor or slide show registered.
                    // Otherwise dialog id 1 asks whether to close them, and its Yes button calls
                    // processIntent directly, without the font wait.
                    if(ActFragManager.getInstance().getCurrentViewer() == null && ActFragManager.getInstance().getTextEditor() == null && ActFragManager.getInstance().getSlideShow() == null)
                    {
                        // Fonts load only while the boolean preference under key 219 is false. In
                        // that case the logo layout is shown and a new ExtraFontLoadManager starts
                        // loading; otherwise fontLoadManager keeps whatever value it already had.
                        if(B2BConfig.USE_ExtraFont() && !RuntimeConfig.getInstance().getBooleanPreference(OfficeLauncherActivity.this, 219, false))
                        {
                            setContentView(R.layout.po_main_logo);
                            fontLoadManager = new ExtraFontLoadManager();
                            fontLoadManager.loadExtraFont(OfficeLauncherActivity.this);
                        }

                        // The worker polls fontLoadComplete every 200 ms and then calls
                        // processIntent on this worker thread, not on the UI thread. A null
                        // fontLoadManager skips the loop, so processIntent runs at once. An
                        // interrupt only prints a stack trace, and polling continues.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run() {
                                while(fontLoadManager != null && !fontLoadManager.fontLoadComplete())
                                {
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                processIntent();
                            }
                        }).start();
                    }
                    else
                        showDialog(1);
                }
                else
                    finish();
                break;
        }
    }

    /**
     * Runs the pre-open gates in this order: free storage, full-screen mode, license, then
     * already-open documents. A gate that fails returns before the font wait, so processIntent is
     * never reached from here.
     */
    private void openDocument() {
        // Internal storage qualifies only when FileUtils.getFreeSize reports at least 1048576 for
        // it. When isBlackBerryApp() is true, only that path counts. Otherwise an external SD
        // folder that passes the same test is enough. With no qualifying path, the alert finishes
        // this activity once the user dismisses it.
        String storagePath = getAvailableInternalStoragePath();

        // blackberry msp 권한처리 정책상 내장메모리만 접근 가능합니다.
        if (B2BConfig.isBlackBerryApp()) {
            if (storagePath == null) {
                showUnavailableStorageDialog(this);      // 알람메시지로 팝업, finish();
                return;
            }
        } else {
            String exsd_storagePath = getAvailableExternalStoragePath();
            if (storagePath == null && exsd_storagePath == null) {
                showUnavailableStorageDialog(this);      // 알람메시지로 팝업, finish();
                return;
            }
        }

        if(CMModelDefine.B.HIDE_INDICATOR_BAR()) {
            Utils.fullScreenActivity(this);
        }

        // check license
        int liecenseValue = OfficeLicenseManager.getInstance(this).getLicenseValue();

        // A license value of 2 is the only one that passes, which matches the code mHandler treats
        // as License Success. Any other value goes through checkLicense, and this method stops
        // here.
        if(B2BConfig.USE_LicenseCheckActivty() && liecenseValue != 2)
        {
            checkLicense(liecenseValue);
            return;
        }

        // executed document
        if((ActFragManager.getInstance().getCurrentViewer() != null || ActFragManager.getInstance().getTextEditor() != null || ActFragManager.getInstance().getSlideShow() != null)
                && B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.DOORAY)
        {
            // An open viewer, text editor or slide show brings up dialog id 1 from onCreateDialog.
            // The exception is when B2BConfig.COMPANY is the single value excluded in this
            // condition; then the new document opens alongside them.
            showDialog(1);
        }
        else
        {
            // Same font step as the license-result branch in ctx_onActivityResult. Both branches
            // assign the shared fontLoadManager field that the polling thread reads.
            if(B2BConfig.USE_ExtraFont() && !RuntimeConfig.getInstance().getBooleanPreference(OfficeLauncherActivity.this, 219, false))
            {
                setContentView(R.layout.po_main_logo);
                fontLoadManager = new ExtraFontLoadManager();
                fontLoadManager.loadExtraFont(OfficeLauncherActivity.this);
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    while(fontLoadManager != null && !fontLoadManager.fontLoadComplete())
                    {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    processIntent();
                }
            }).start();
        }
    }

    /**
     * Shared by both font-loading branches and their polling threads. It stays null when the
     * extra-font branch is not taken, which lets the polling loops exit immediately.
     */
    ExtraFontLoadManager fontLoadManager = null;

    /**
     * Re-entry point for request code 4099. It chooses the path source from openType the same way
     * processIntent does. Unlike processIntent, it does not check that the resolved file exists,
     * and it reports an empty path with a plain Toast before finishing.
     */
    private void open(int openType) {
        android.content.Intent callIntent = getIntent();
        Bundle extras = Intent.getExtras(callIntent);
        String filePath = null;

        if(openType == 1)
        {
            filePath = extras.getString("key_new_file");
            processOpen(filePath, openType, extras);
        }
        else if(openType == 2 || openType == 3)
        {
            filePath = extras.getString("key_template_file");
            processOpen(filePath, openType, extras);
        }
        else
        {
            filePath = getOpenFilePath(callIntent, extras);

            if (filePath == null || filePath.length() == 0)
            {
                Toast.makeText(this, R.string.dm_file_open_err, Toast.LENGTH_SHORT).show();
                finish();
            }
            else
            {
                processOpen(filePath, openType, extras);
            }
        }
    }


    /**
     * Created with the no-argument Handler constructor, so it runs on the thread that constructed
     * this activity. Message 1 asks the owner of the current open-info slot to finish its
     * document. Message 2 starts mLaunchIntent and finishes this activity.
     */
    private Handler mOpenHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if(msg == null)
                return;

            int msgWhat = msg.what;

            switch (msgWhat)
            {
                case 1:
                {
                    // Slot rule shared with processOpen: an mOpenType of -1 reads slot 1, and any
                    // other type reads slot 0. An empty slot or a null owner ignores the message.
                    int openItemIdx = (mOpenType == -1) ? 1 : 0;

                    if(mListOpenInfoItems[openItemIdx] == null)
                        return;

                    Object newObject = mListOpenInfoItems[openItemIdx].getOwnerObject();

                    if(newObject == null)
                        return;

                    int interfaceHandle = mListOpenInfoItems[openItemIdx].getInternalType();

                    if(newObject instanceof PolarisOfficeOpenInfoInterface.OpenInfoInterface)
                    {
                        PolarisOfficeOpenInfoInterface.OpenInfoInterface finishInterface = (PolarisOfficeOpenInfoInterface.OpenInfoInterface)newObject;
                        finishInterface.finishByMultipleLauncher(interfaceHandle);
                        // Message 2 is posted after getMultiInstanceDelayTime(), which is 300 ms,
                        // so the new target starts after the old owner has been told to finish. A
                        // text owner instead receives mOpenHandler, and no message 2 is posted
                        // from this branch.
                        sendEmptyMessageDelayed(2, getMultiInstanceDelayTime());
                    }
                    else if(newObject instanceof PolarisOfficeOpenInfoInterface.TextOpenInfoInterface)
                    {
                        PolarisOfficeOpenInfoInterface.TextOpenInfoInterface textFinishInterface = (PolarisOfficeOpenInfoInterface.TextOpenInfoInterface)newObject;
                        textFinishInterface.fisnishbyMultipleLauncher(interfaceHandle, mOpenHandler);
                    }
                    break;
                }
                case 2:
                {

                    // For a new document, the name is recomputed in the same folder with the same
                    // lower-cased extension. For example, /sdcard/Docs/New.DOCX gives extension
                    // .docx and folder /sdcard/Docs, and FileUtils.decideFileName picks the final
                    // name. Both key_filename and key_new_file are overwritten so the target
                    // receives one consistent path.
                    if (mNewFilePath != null && mOpenType == 1)
                    {
                        String fileExt = mNewFilePath.substring(mNewFilePath.lastIndexOf('.')).toLowerCase();
                        String oldFileDir = mNewFilePath.substring(0, mNewFilePath.lastIndexOf("/"));
                        mNewFilePath = FileUtils.decideFileName(OfficeLauncherActivity.this, fileExt, oldFileDir);
                        Intent.putExtra(mLaunchIntent, "key_filename", mNewFilePath);
                        Intent.putExtra(mLaunchIntent, "key_new_file", mNewFilePath);
                    }

                    Activity.startActivity(OfficeLauncherActivity.this, mLaunchIntent);
                    finish();
                    break;
                }
            }
        }
    };

    /**
     * Resolves the path to open in priority order: a key_filename extra, then the path of a file
     * URI, then the _data column of a content URI, and finally a copy of the URI's stream in the
     * app files directory. Returns null when none of these yields a path.
     */
    private String getOpenFilePath(android.content.Intent intent, Bundle extras)
    {
        Uri uri = null;
        String type = null;
        String filePath = null;
        InputStream input = null;
        PLFileOutputStream output = null;

        if (extras != null)
        {
            String temp = extras.getString("key_filename");
            if (temp != null)
            {
                filePath = temp;
                return filePath;
            }
        }

        // A missing data URI or a URI without a scheme ends resolution with null, which both
        // callers report as an open error.
        uri = Intent.getData(intent);
        if (uri == null || uri.getScheme() == null)
        {
            return null;
        }

        if (uri.getScheme().equals("file"))
        {
            String path = uri.getPath();
            // A file path with no '.' anywhere returns null, because processOpen dispatches on the
            // text after the last dot; /sdcard/readme, for example, yields null.
            if (path.lastIndexOf('.') < 0) {
                return null;
            }

            // legacy 경로 교정은 blackberry 외에서만 한다.
            if (B2BConfig.isBlackBerryApp() == false) {
                // Outside the isBlackBerryApp() build, checkLegacyPath rewrites the path when it
                // starts with the legacy prefix.
                return checkLegacyPath(path);
            }

            return path;
        }
        else if (uri.getScheme().equals("content"))
        {
            String[] filePathColumn = {"_data"};
            Cursor cursor = null;
            try
            {
                cursor = ContentResolver.query(Activity.getContentResolver(this), uri, filePathColumn, null, null, null);

                if (cursor != null)
                {
                    int idx = cursor.getColumnIndexOrThrow(filePathColumn[0]);

                    if (idx != -1)
                    {
                        cursor.moveToFirst();
                        String temp = cursor.getString(idx);
                        // a path that is itself a content URI is copied from the stream below
                        if (!temp.toLowerCase().contains("content://"))
                            return temp;
                    }
                }
            }
            catch (Exception e)
            {
                // fall back to copying the stream
            }
            finally
            {
                // The cursor is closed on every exit from this block, including the early return
                // of the _data value.
                if (cursor != null && cursor.isClosed() == false)
                {
                    cursor.close();
                }
            }
        }

        // Content URIs without a usable _data path reach this point, and so do schemes other than
        // file and content.
        try
        {
            try
            {
                // the provider may deny access to the stream
                input = ContentResolver.openInputStream(Activity.getContentResolver(this), uri);
            }
            catch (SecurityException e)
            {
                // A SecurityException returns null immediately. The finally block still runs, with
                // both streams null.
                return null;
            }

            if (input != null)
            {
                // The copy needs an extension, so the intent's MIME type is mapped to a DM_EXT_
                // constant. A missing or unmapped type returns null before anything is written;
                // image/png, for example, returns null, while application/pdf gives .pdf. text/xml
                // maps to .xml only when CMModelDefine reports xml as supported.
                type = Intent.getType(intent);
                if (type != null)
                {
                    String extStr = null;
                    if (type.compareToIgnoreCase("application/msword") == 0 || type.compareToIgnoreCase("application/vnd.ms-word") == 0)
                    {
                        extStr = DM_EXT_WORD;
                    }
                    else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document") == 0)
                    {
                        extStr = DM_EXT_WORD_X;
                    }
                    else if (type.compareToIgnoreCase("application/vnd.ms-excel") == 0)
                    {
                        extStr = DM_EXT_SHEET;
                    }
                    else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") == 0)
                    {
                        extStr = DM_EXT_SHEET_X;
                    }
                    else if (type.compareToIgnoreCase("application/vnd.ms-powerpoint") == 0)
                    {
                        extStr = DM_EXT_SLIDE;
                    }
                    else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation") == 0)
                    {
                        extStr = DM_EXT_SLIDE_X;
                    }
                    else if (type.compareToIgnoreCase("application/pdf") == 0)
                    {
                        extStr = DM_EXT_PDF;
                    }
                    else if (type.compareToIgnoreCase("application/hwp") == 0 || type.compareToIgnoreCase("application/x-hwp") == 0 || type.compareToIgnoreCase("application/haansofthwp") == 0)
                    {
                        extStr = DM_EXT_HWP;
                    }
                    else if (type.compareToIgnoreCase("text/plain") == 0)
                    {
                        extStr = DM_EXT_TXT;
                    }
                    else if (type.compareToIgnoreCase("text/plain") == 0)
                    {
                        extStr = DM_EXT_ASC;
                    }
                    else if (type.compareToIgnoreCase("text/comma-separated-values") == 0 || type.compareToIgnoreCase("text/csv") == 0)
                    {
                        extStr = DM_EXT_CSV;
                    }
                    else if (type.compareToIgnoreCase("text/rtf") == 0 || type.compareToIgnoreCase("application/rtf") == 0)
                    {
                        extStr = DM_EXT_RTF;
                    }
                    else if (type.compareToIgnoreCase("application/vnd.ms-powerpoint") == 0)
                    {
                        extStr = DM_EXT_PPS;
                    }
                    else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.slideshow") == 0)
                    {
                        extStr = DM_EXT_PPSX;
                    }
                    else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.template") == 0)
                    {
                        extStr = DM_EXT_DOTX;
                    }
                    else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.template") == 0)
                    {
                        extStr = DM_EXT_XLTX;
                    }
                    else if (type.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.template") == 0)
                    {
                        extStr = DM_EXT_POTX;
                    }
                    else if ((CMModelDefine.isSupportDocument("xml") && type.compareToIgnoreCase("text/xml") == 0))
                    {
                        extStr = DM_EXT_XML;
                    }

                    if (extStr == null)
                        return null;

                    // The copy is named "download-", then System.currentTimeMillis(), then the
                    // extension; a PDF copied at millisecond 1234 becomes download-1234.pdf.
                    // Repeated opens of the same URI therefore create separate files in
                    // getFilesDir.
                    String fileName = "download-" + System.currentTimeMillis() + extStr;
                    PLFile poTemp = new PLFile(Activity.getFilesDir(this).getAbsolutePath() + "/" + fileName);
                    output = new PLFileOutputStream(poTemp);
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;

                    // Copies in 1024-byte chunks until read reports no more bytes. The output
                    // stream is closed in the finally block, which runs before the path is
                    // actually returned to the caller.
                    while ((bufferLength = input.read(buffer)) > 0) {
                        output.write(buffer, 0, bufferLength);
                    }

                    return poTemp.getAbsolutePath();
                }
            }
            return null;
        }
        catch (IOException e)
        {
            CMLog.trace(new Throwable().getStackTrace());
            return null;
        }
        finally
        {
            // Both streams are closed here on every exit path, including the early returns above.
            // A failure while closing is only traced and does not change the returned value.
            try
            {
                if (input != null)
                {
                    input.close();
                }

                if (output != null)
                {
                    output.close();
                }
            }
            catch (IOException e)
            {
                CMLog.trace(new Throwable().getStackTrace());
            }
        }
    }

    /**
     * Delay in milliseconds between telling the running instance to finish and starting
     * mLaunchIntent through mOpenHandler message 2.
     */
    private static final int MULTI_INSTANCE_DELAY_TIME = 300;

    private int getMultiInstanceDelayTime()
    {
        return MULTI_INSTANCE_DELAY_TIME;
    }

    /**
     * Reads the intent into the fields that processOpen and mOpenHandler use later, then resolves
     * the path and calls processOpen. It runs on the font-wait worker thread when reached through
     * openDocument or the license result, and on the handler or UI thread when reached from
     * mHandler or dialog id 1.
     */
    final void processIntent() {

        android.content.Intent callIntent = getIntent();
        Bundle extras = Intent.getExtras(callIntent);
        if (extras != null) {
            mNewFilePath = extras.getString("key_new_file");
        }

        // Both extras default to -1. An intent without INTCMD therefore opens an existing document
        // by path and later uses open-info slot 1.
        mAutoSaveTest = Intent.getIntExtra(callIntent, "key_auto_save_test", -1);
        mOpenType = Intent.getIntExtra(callIntent, "INTCMD", -1);

        // BlackBerry save-back option
        if(B2BConfig.isBlackBerryApp())
        {
            // Copies the key_save_back flag, default false, into B2BConfig's global save-back
            // setting before any document opens.
            boolean saveBackFlag = Intent.getBooleanExtra(callIntent, "key_save_back", false);
            B2BConfig.setSaveBack(saveBackFlag);
        }

        // KBVIEWER
        if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER) {
            // For the B2BConfig.COMPANY value checked here, a string extra equal to ok installs a
            // fresh ISecureFileImpl into the shared SdkInterface before the file is resolved.
            String temp = Intent.getStringExtra(callIntent, "kboffice");
            if (TextUtils.equals(temp, "ok")) {
                SdkInterface sInterface = InterfaceManager.getInstance().getSdkInterface();
                ISecureFileImpl impl = new ISecureFileImpl();
                sInterface.mISecureFile = impl;
                InterfaceManager.getInstance().setSdkInterface(sInterface);
            }
        }

        // Types 1, 2 and 3 take their path straight from extras, with no existence check, and rely
        // on extras being non-null.
        if(mOpenType == 1)
        {
            processOpen(extras.getString("key_new_file"), mOpenType, extras);
        }
        else if(mOpenType == 2 || mOpenType == 3)
        {
            processOpen(extras.getString("key_template_file"), mOpenType, extras);
        }
        else
        {
            String filePath = getOpenFilePath(callIntent, extras);
            // Other types must resolve to a file that exists. A recent-list entry whose file was
            // removed shows fm_err_src_removed when key_home_recent_file is true; every other
            // failure shows dm_file_open_err. In both cases the activity then finishes.
            if (filePath == null || filePath.length() == 0 || !FileUtils.isExist(filePath))
            {
                boolean isHome = extras != null ? extras.getBoolean("key_home_recent_file", false) : false;

                if (isHome == true) {
                    ToastManager.INSTANCE.onMessage(this, R.string.fm_err_src_removed);
                } else {
                    ToastManager.INSTANCE.onMessage(this, R.string.dm_file_open_err);
                }
                finish();
            }
            else
            {
                processOpen(filePath, mOpenType, extras);
            }
        }
    }

    /**
     * Validates the path, rejects documents already open, chooses the target from the lower-cased
     * extension, fills mLaunchIntent, and then starts it or defers to the multi-instance dialog.
     * Most exits finish through processEnd. The multi-instance branch that finds an occupied slot
     * returns without it.
     */
    protected void processOpen(String filePath, int openType, Bundle extras)
    {
        // for Open Start Time Trace
        long openStartTime = CMLog.startTimeTrace("OPEN");

        if(filePath == null)
        {
            processEnd();
            return;
        }

        // The extension is everything from the last '.'; /sdcard/Report.Final.XLSX gives .xlsx
        // after lower-casing. A null path or a path without a dot is abandoned silently through
        // processEnd.
        int index = filePath.lastIndexOf('.');
        if (index < 0)
        {
            processEnd();
            return;
        }

        Context context = Activity.getApplicationContext(OfficeLauncherActivity.this);
        // EvInterface is obtained with the application context before the no-argument
        // getInterface() call in the already-open check below.
        EvInterface.getInterface(context);

        String fileExt = filePath.substring(index).toLowerCase();

        if (fileExt.equals(DM_EXT_TXT) || fileExt.equals(DM_EXT_ASC))
        {
            boolean isAlreadyOpen = !TextOpenFileList.addTextOpenPath(filePath); // 열려고 하는 텍스트 파일의 경로를 저장해 놓는다. 이미 열려 있으면 false가 리턴됨.
            mStrTxtOpenFilePath = filePath;
            // mStrTxtOpenFilePath keeps the text path so that the dialog cancel paths can remove
            // it from TextOpenFileList. A new document (openType 1) continues even when
            // addTextOpenPath reports the path as already listed.
            if (isAlreadyOpen && openType != 1)
            {
                ToastManager.INSTANCE.onMessage(this, R.string.po_already_open);
                processEnd();
                return;
            }
        }
        else     // 다른 파일 타입은 이미 열린 파일 목록에 있으면 열지 않는다.
        {
            // When CheckOpenedFileList returns false, the toast is shown and this activity ends
            // without building a launch intent.
            boolean isAlreadyOpen = !EvInterface.getInterface().CheckOpenedFileList(filePath);
            if (isAlreadyOpen)
            {
                ToastManager.INSTANCE.onMessage(this, R.string.po_already_open);
                processEnd();
                return;
            }
        }

        // Word formats, including .odt and .docm, go to WordActivity. Sheet formats, including
        // .csv and .xlsm, go to SheetActivity, and the listed image formats go to ImageActivity.
        // Any extension not matched by a branch falls back to ViewerActivity.
        if (fileExt.compareTo(DM_EXT_WORD) == 0 || fileExt.compareTo(DM_EXT_WORD_X) == 0
                || fileExt.compareTo(DM_EXT_DOT) == 0 || fileExt.compareTo(DM_EXT_DOTX) == 0
                || fileExt.compareTo(".odt") == 0 || fileExt.compareTo(".docm") == 0)
        {
            mLaunchIntent = Intent.createObject(this, WordActivity.class);
        }
        else if (fileExt.compareTo(DM_EXT_SLIDE) == 0 || fileExt.compareTo(DM_EXT_SLIDE_X) == 0
                || fileExt.compareTo(DM_EXT_POT) == 0 || fileExt.compareTo(DM_EXT_POTX) == 0
                || fileExt.compareTo(".pptm") == 0)
        {
            // Only a new slide document opens in the layout activity, which is told its format: 5
            // for .ppt and 6 for every other slide extension here, so a new .pptx or .potx gets 6.
            // Existing slide files go to PPTActivity.
            if (openType == 1)
            {
                mLaunchIntent = Intent.createObject(this, SecSlideLayoutActivity.class);
                if (fileExt.compareTo(DM_EXT_SLIDE) == 0)
                    Intent.putExtra(mLaunchIntent, "EV_DOCEXTENSION_TYPE", 5);
                else
                    Intent.putExtra(mLaunchIntent, "EV_DOCEXTENSION_TYPE", 6);
            }
            else
            {
                mLaunchIntent = Intent.createObject(this, PPTActivity.class);
            }
        }
        else if (fileExt.compareTo(DM_EXT_PPS) == 0 || fileExt.compareTo(DM_EXT_PPSX) == 0)
        {
            // Show files also carry a flag and their own path under separate keys, in addition to
            // the key_filename added below.
            mLaunchIntent = Intent.createObject(this, SecSlideShowActivity.class);
            Intent.putExtra(mLaunchIntent, "key_pps_file", true);
            Intent.putExtra(mLaunchIntent, "key_pps_file_path", filePath);
        }
        else if (fileExt.compareTo(DM_EXT_SHEET) == 0 || fileExt.compareTo(DM_EXT_SHEET_X) == 0
                || fileExt.compareTo(DM_EXT_XLT) == 0 || fileExt.compareTo(DM_EXT_XLTX) == 0
                || fileExt.compareTo(DM_EXT_CSV) == 0
                || fileExt.compareTo(".xlsm") == 0)
        {
            mLaunchIntent = Intent.createObject(this, SheetActivity.class);
        }
        else if (fileExt.compareTo(DM_EXT_PDF) == 0)
        {
            mLaunchIntent = Intent.createObject(this, PdfActivity.class);
        }
        else if (fileExt.compareTo(DM_EXT_TXT) == 0 || fileExt.compareTo(DM_EXT_ASC) == 0)
        {
            mLaunchIntent = Intent.createObject(this, TextActivity.class);
        }
        else if (fileExt.compareTo(DM_EXT_HWP) == 0)
        {
            mLaunchIntent = Intent.createObject(this, HwpActivity.class);
        }
        else if (fileExt.compareTo(DM_EXT_RTF) == 0)
        {
            mLaunchIntent = Intent.createObject(this, RtfActivity.class);
        }
        else if (fileExt.compareTo(".jpg") == 0 || fileExt.compareTo(".jpeg") == 0
                || fileExt.compareTo(".bmp") == 0 || fileExt.compareTo(".dib") == 0
                || fileExt.compareTo(".wbmp") == 0
                || fileExt.compareTo(".tiff") == 0 || fileExt.compareTo(".tif") == 0
                || fileExt.compareTo(".gif") == 0 || fileExt.compareTo(".png") == 0
                || fileExt.compareTo(".wmf") == 0 || fileExt.compareTo(".emf") == 0
                || fileExt.compareTo(".pcx") == 0 )
        {
            mLaunchIntent = Intent.createObject(this, ImageActivity.class);
        }
        else
        {
            mLaunchIntent = Intent.createObject(this, ViewerActivity.class);
        }

        // Every target receives the open type, the path, and mNewFilePath, which is null unless
        // key_new_file was supplied. FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
        // instance of the target in the task, and NO_ANIMATION matches the zero transition used in
        // processEnd.
        Intent.addFlags(mLaunchIntent, android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Intent.putExtra(mLaunchIntent, "INTCMD", openType);
        Intent.putExtra(mLaunchIntent, "key_filename", filePath);
        Intent.putExtra(mLaunchIntent, "key_new_file", mNewFilePath);
        Intent.addFlags(mLaunchIntent, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // An auto-save test value of 4 is forwarded as is and resets the integer preference under
        // key 214 to 0. Any other value is sent as 0.
        if (mAutoSaveTest == 4) { // QA Auto Test
            Intent.putExtra(mLaunchIntent, "key_auto_save_test", 4);
            RuntimeConfig.getInstance().setIntPreference(this, 214, 0);
        } else {
            Intent.putExtra(mLaunchIntent, "key_auto_save_test", 0);
        }

        // search-key and the open start time are forwarded whenever extras exist. Sync details are
        // copied only when key_sync_service_type is present, so sync extras supplied without it
        // are dropped. getLong on a missing key yields 0.
        String currentOpenSyncFile =null, openFilePath =null, tId=null, fId=null, sId=null, contentsrc = null; long uptime=0; long size=0;
        int syncmode = -1;
        if (extras != null) {
            currentOpenSyncFile = extras.getString("key_sync_current_file");
            openFilePath = extras.getString("key_sync_file_path");
            tId = extras.getString("key_sync_target_id");
            fId = extras.getString("key_sync_file_id");
            sId = extras.getString("key_sync_storage_id");
            contentsrc =extras.getString("key_contentsrc");
            uptime = extras.getLong("key_sync_updatetime");
            size = extras.getLong("key_sync_size");
            syncmode = extras.getInt("key_sync_service_type", -1);
            String searchKey = extras.getString("search-key", null);

            if (searchKey != null)
                Intent.putExtra(mLaunchIntent, "search-key", searchKey);
            Intent.putExtra(mLaunchIntent, "key_open_start_time", openStartTime);
        }
        if (syncmode != -1) {
            Intent.putExtra(mLaunchIntent, "key_sync_current_file", currentOpenSyncFile);
            Intent.putExtra(mLaunchIntent, "key_sync_file_path", openFilePath);
            Intent.putExtra(mLaunchIntent, "key_sync_target_id", tId);
            Intent.putExtra(mLaunchIntent, "key_sync_file_id", fId);
            Intent.putExtra(mLaunchIntent, "key_sync_storage_id", sId);
            Intent.putExtra(mLaunchIntent, "key_contentsrc", contentsrc);
            Intent.putExtra(mLaunchIntent, "key_sync_service_type", syncmode);
            Intent.putExtra(mLaunchIntent, "key_sync_updatetime", uptime);
            Intent.putExtra(mLaunchIntent, "key_sync_size", size);
        }

        // Without multi-instance checking, the target starts immediately and the processEnd at the
        // bottom finishes this activity.
        if(!CMModelDefine.B.USE_CHECK_MULTI_INSTANCE()) {
            Activity.startActivity(this, mLaunchIntent);
        } else {
            mListOpenInfoItems = ((PolarisApplication)Activity.getApplication(this)).getOpenInfoItem();

            // When both slots are null, the launch proceeds directly and processEnd runs here; it
            // runs again at the bottom of the method.
            if(mListOpenInfoItems[0] == null && mListOpenInfoItems[1] == null)
            {
                if(mLaunchIntent != null)
                {
                    Activity.startActivity(this, mLaunchIntent);
                    processEnd();
                }
            }
            else
            {
                // Same slot rule as mOpenHandler: openType -1 checks slot 1, and any other type
                // checks slot 0. A null slot, or an interface handle of 0 or less, still launches
                // directly; for example, a new file with only slot 1 occupied starts at once.
                int dwSlideIntent = (openType == -1)? 1 : 0;

                if(mListOpenInfoItems[dwSlideIntent] == null || mListOpenInfoItems[dwSlideIntent].getInterfaceHandle() <= 0)
                {
                    Activity.startActivity(this, mLaunchIntent);
                    processEnd();
                }
                else
                {
                    // An occupied slot whose owner is non-null shows the replace dialog. The
                    // return below keeps this activity alive so the dialog listeners and
                    // mOpenHandler can finish it later.
                    if(mListOpenInfoItems[dwSlideIntent].getOwnerObject() != null)
                        checkMultipleLaunch(dwSlideIntent);
                }

                return;
            }
        }

        processEnd();
    }

    /**
     * overridePendingTransition(0, 0) right after finish makes the invisible launcher leave
     * without an exit animation.
     */
    protected void processEnd()
    {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Offers to replace the document held in the given slot. The cast accepts only
     * OpenInfoInterface owners; any other owner type ends the method without a dialog. The dialog
     * title is the file name taken from that owner's open path.
     */
    protected void checkMultipleLaunch(final int viewerIntent)
    {
        Object openInfoObject = null;

        try
        {
            openInfoObject = (PolarisOfficeOpenInfoInterface.OpenInfoInterface)mListOpenInfoItems[viewerIntent].getOwnerObject();
        }
        catch(ClassCastException e) {
            return;
        }

        final Object ownerObject = openInfoObject;
        final int interfaceHandle = mListOpenInfoItems[viewerIntent].getInternalType();

        DialogInterface.OnClickListener onCreateMultipleDialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Sets the engine's interface handle to the slot's handle, then asks
                        // EditAPI whether the document is modified. A modified document gets the
                        // save prompt. An unmodified one is told to finish, and message 2 starts
                        // mLaunchIntent 300 ms later.
                        EvInterface.getInterface().SetInterfaceHandleAddress(mListOpenInfoItems[viewerIntent].getInterfaceHandle());
                        if(EditAPI.getInstance().isModifiedDocument())
                            onMultipleLaunchDialog(ownerObject, interfaceHandle);
                        else {
                            PolarisOfficeOpenInfoInterface.OpenInfoInterface finishInterface = (PolarisOfficeOpenInfoInterface.OpenInfoInterface)ownerObject;
                            finishInterface.finishByMultipleLauncher(interfaceHandle);
                            mOpenHandler.sendEmptyMessageDelayed(2, getMultiInstanceDelayTime());
                        }
                        break;
                    // No finishes without launching and removes mStrTxtOpenFilePath from
                    // TextOpenFileList, undoing the addTextOpenPath made in processOpen.
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        TextOpenFileList.removeTextOpenPathList(mStrTxtOpenFilePath);
                        break;
                }
            }
        };

        DialogInterface.OnKeyListener onMultipleLauncherKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    TextOpenFileList.removeTextOpenPathList(mStrTxtOpenFilePath);
                }

                // Returning false leaves the key event to the dialog's default handling after this
                // activity has been finished.
                return false;
            }
        };

        PolarisOfficeOpenInfoInterface.OpenInfoInterface obj = (PolarisOfficeOpenInfoInterface.OpenInfoInterface)openInfoObject;
        String title = FileUtils.getFileName(obj.getDocInfo().getOpenPath());
        onDialog(DialogViewType.MULTI_LAUNCH, title, onCreateMultipleDialogListener, onMultipleLauncherKeyListener);
    }

    /**
     * Save prompt for a modified running document. Save sends ON_SAVE_MULTIINSTANCE to the owner
     * along with mOpenHandler. The neutral button finishes the owner with no save request and
     * schedules message 2 after 300 ms. Cancel and Back finish this activity and release the text
     * path.
     */
    private void onMultipleLaunchDialog( final Object ownerObject, final int interfaceHandle)
    {
        DialogInterface.OnKeyListener onMultipleLauncherKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    TextOpenFileList.removeTextOpenPathList(mStrTxtOpenFilePath);
                }

                return false;
            }
        };

        DialogInterface.OnClickListener onMultipleLaunchSaveDialogListenr = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        PolarisOfficeOpenInfoInterface.OpenInfoInterface iint = (PolarisOfficeOpenInfoInterface.OpenInfoInterface)ownerObject;
                        iint.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SAVE_MULTIINSTANCE, 0, 0, 0, 0, mOpenHandler);
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        PolarisOfficeOpenInfoInterface.OpenInfoInterface finishInterface = (PolarisOfficeOpenInfoInterface.OpenInfoInterface)ownerObject;
                        finishInterface.finishByMultipleLauncher(interfaceHandle);
                        mOpenHandler.sendEmptyMessageDelayed(2, getMultiInstanceDelayTime());
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        TextOpenFileList.removeTextOpenPathList(mStrTxtOpenFilePath);
                        break;
                }
            }
        };
        onDialog(DialogViewType.MULTI_LAUNCH_SAVE, onMultipleLaunchSaveDialogListenr, onMultipleLauncherKeyListener);
    }

    /**
     * 열린 문서를 다른 이름으로 저장하는 화면을 띄운다.
     */
    private void onStartSaveAsAcitivity(Object object)
    {
        android.content.Intent it = null;
        PhDocEditInfo docInfo = (PhDocEditInfo)((PolarisOfficeOpenInfoInterface.OpenInfoInterface)object).getDocInfo();
        String fullPath = docInfo.getOpenPath();
        int flag = docInfo.getSaveDocType();
        int status = 0;
        String currentPath = null;

        // A document with open type 0 in a savable directory gets 65536 added to its save-type
        // flag, and the save-menu status becomes 1. Otherwise the flag is the unchanged save type
        // and the status stays 0.
        if ( docInfo.getOpenType() == 0 && (FileUtils.isSavableDirectory(fullPath)) ){
            flag += 65536;
            status = 1;
        }

        // Save as 팝업 리스트에서 보일 파일의 현재 path 지정
        // External storage file 일 경우 그 경로를 지정.
        // internal storage file 일 경우 (external storage는 접근 가능), 경로를 external storage path 형식으로 지정.
        if ( FileUtils.isSavableDirectory(fullPath) ){
            // When the directory is not savable, only the file name is kept and is placed under
            // the default folder. Outside the isBlackBerryApp() build, an unsavable path ending in
            // x.docx becomes the external storage directory plus /x.docx.
            currentPath = fullPath;
        } else {
            if ( B2BConfig.isBlackBerryApp() == true ) {
                currentPath = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
            } else {
                currentPath = Environment.getExternalStorageDirectory().toString();
            }
            currentPath += "/" + FileUtils.getFileName(fullPath);
        }

        // The result returns under request code 4227, where ctx_onActivityResult hands the data to
        // the slot's owner.
        it = Intent.createObject(this, SaveAsEditActivity.class);
        Intent.putExtra(it, "key_filename", docInfo.getDocExtType());
        Intent.putExtra(it, "key_current_file", currentPath);
        Intent.putExtra(it, "key_content_mode", flag);
        Intent.putExtra(it, "key_save_menu", status);
        Activity.startActivityForResult(this, it, 4227);
    }

    /**
     * Returns the default document folder only when FileUtils.getFreeSize reports at least 1048576
     * for it; a reading of 1048575 returns null. The isBlackBerryApp() build uses its fixed
     * document folder, and every other build uses the external storage directory.
     */
    private String getAvailableInternalStoragePath()
    {
        String storagePath = null;

        if ( B2BConfig.isBlackBerryApp() == true ) {
            storagePath = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
        } else {
            storagePath = Environment.getExternalStorageDirectory().getPath();
        }

        if(FileUtils.getFreeSize(storagePath) < 1048576L)
        {
            return null;
        }
        else
        {
            return storagePath;
        }
    }

    /**
     * Returns the first configured SD folder that exists, can be listed (listFiles is not null)
     * and reports at least 1048576 free. Returns null when no folders are configured or none
     * qualifies.
     */
    private String getAvailableExternalStoragePath()
    {
        PLFile file;

        for (int i=0; i<DeviceConfig.ExternalSD.getCount(); ++i)
        {
            file = new PLFile(DeviceConfig.ExternalSD.getFolderPath(i));
            if(file.exists() && file.listFiles() != null) {
                if(FileUtils.getFreeSize(DeviceConfig.ExternalSD.getFolderPath(i)) >= 1048576L){
                    return DeviceConfig.ExternalSD.getFolderPath(i);
                }
            }
        }
        return null;
    }

    /**
     * 여유공간 부족으로 파일저장이 불가능할때의 Alert창을 표시한다.
     */
    public void showUnavailableStorageDialog(Context context)
    {
        // The context is cast to android.app.Activity and finished when the user presses OK or
        // Back, so callers must pass an activity. Back is consumed by returning true, and outside
        // touches are ignored, so only these two actions close the alert.
        final Context ctx = context;
        AlertDialog alertDialog = new AlertDialog.Builder(ctx)
                .setTitle(B2BConfig.getAppLabelRes())
                .setMessage(R.string.fm_err_insufficient_memory)
                .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(ctx != null)
                            ((android.app.Activity)ctx).finish();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();

                            if(ctx != null)
                                ((android.app.Activity)ctx).finish();
                            return true;
                        }
                        return false;
                    }
                })
                .create();

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 주소교정
     * => Legacy 경로로 시작하는 경로를 현재 외부 저장소 경로로 바꾼다.
     */
    private String checkLegacyPath(String path) {
        String legacyPath = getLegacyPath();

        // Paths outside the legacy prefix are returned unchanged. So is any path when the current
        // external storage root equals the prefix, ignoring case. Otherwise the prefix is replaced
        // by the root, so /storage/sdcard0/Docs/a.doc with root /storage/emulated/0 becomes
        // /storage/emulated/0/Docs/a.doc.
        if (path.startsWith(legacyPath) == false) {
            return path;
        }

        String realPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        if (legacyPath.equalsIgnoreCase(realPath)) {
            return path;
        }

        return path.replace(getLegacyPath(), realPath);
    }

    /**
     * Legacy의 여부 판단을 위한 Path
     */
    private String getLegacyPath() {
        // The trailing slash matters: startsWith then matches only paths inside the folder, and
        // the replacement root in checkLegacyPath is also built with a trailing slash.
        return "/storage/sdcard0/";
    }

    /**
     * Builds the same non-cancelable confirmation for every id; it is requested as id 1 when a
     * viewer, editor or slide show is still registered. Yes closes every activity tracked by
     * ActFragManager and runs processIntent on the UI thread without the font wait. No finishes
     * this launcher.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.str_previous_doc_delete);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.cm_btn_yes,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                ActFragManager.getInstance().finishAllActivity();
                processIntent();
            }
        });
        builder.setNegativeButton(R.string.cm_btn_no,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });

        return builder.create();
    }

    /**
     * Error code 3 retries online. With network state 0 an alert is shown; otherwise the saved key
     * is stored again, mHandler is set to receive the result, and getLicense starts the request.
     * Every other code, including the 0 sent by the alert's OK button, opens LicenseCheckActivity
     * under request code 4101.
     */
    private void checkLicense(int errorReson)
    {
        if(errorReson == 3)
        {
            final OfficeLicenseManager licenseManager = OfficeLicenseManager.getInstance(this);
            int networkState = licenseManager.getNetworkState();

            if(networkState == 0) {
                showAlertDialog(Activity.getResources(this).getString(R.string.license_network_error));
            } else {
                licenseManager.saveLicenseKey(licenseManager.getSavedLicensKey());
                licenseManager.setHandler(mHandler);
                licenseManager.getLicense();
            }
        }
        else
        {
            android.content.Intent intent = Intent.createObject(this, LicenseCheckActivity.class);
            Activity.startActivityForResult(this, intent, 4101);
        }
    }

    /**
     * Receives license results as what 2002, with the code in arg1. Code 2 continues with
     * processIntent on this handler's thread. Listed failure codes show an alert whose OK button
     * leads to LicenseCheckActivity. Unlisted codes do nothing, leaving this launcher open with no
     * alert.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch(msg.what)
            {
                case 2002:
                    switch (msg.arg1)
                    {
                        case 2: // License Success
                            processIntent();
                            break;
                        // These codes show the license manager's own error text. When that text is
                        // empty, no alert appears and the flow stops here.
                        case 3000:
                        case 3101:
                        case 4000:
                        case 4002:
                        case 7000:
                        case 7001:
                        case 7002:
                        {
                            String errormsg = OfficeLicenseManager.getInstance().getErrorMessage();
                            if(!TextUtils.isEmpty(errormsg)){
                                showAlertDialog(errormsg);
                            }
                            break;
                        }
                        case 0:
                        case 3:
                        case 4:
                        case 4101:
                        {
                            showAlertDialog(Activity.getResources(OfficeLauncherActivity.this).getString(R.string.str_license_error_invalid_license));
                            break;
                        }
                        case 10002:
                        {
                            showAlertDialog(Activity.getResources(OfficeLauncherActivity.this).getString(R.string.str_license_error_internal_error));
                            break;
                        }
                        case 1:
                        {
                            showAlertDialog(Activity.getResources(OfficeLauncherActivity.this).getString(R.string.str_license_error_license_expired));
                            break;

                        }
                        default:
                            break;

                    }
                    break;
            }
        }
    };

    /**
     * The alert cannot be dismissed by touching outside it. OK calls checkLicense(0), which always
     * opens LicenseCheckActivity because 0 is not the network-retry code 3.
     */
    private void showAlertDialog(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.license_checking).setMessage(msg);
        alert.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                checkLicense(0);

            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.setOwnerActivity(this);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
