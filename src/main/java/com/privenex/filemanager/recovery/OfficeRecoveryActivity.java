/*
 * Offers to recover documents left in the temporary save folder. On creation it lists the visible
 * files in that folder and looks each one up in a string preference, keyed by its temp path, to
 * find the path of the document it came from. It then shows one of two dialogs that cannot be
 * cancelled: Delete, Open or Save for exactly one original, otherwise Delete all or Save all.
 * Saving copies a temp file next to its original under a new name chosen by decideFileName.
 * Deleting or saving clears the preferences, and the temp folder if configured, through
 * clearAutoRecoveryInfo. The activity returns RESULT_OK only for Open and RESULT_CANCELED
 * otherwise.
 */
package com.privenex.filemanager.recovery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.privenex.base.CMLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLActivity;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.porting.PLStatFs;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class OfficeRecoveryActivity extends PLActivity
{
    private RuntimeConfig m_oConfig = RuntimeConfig.getInstance();
    private AlertDialog m_oRecoveryPopup = null;
    /**
     * Absolute paths of the temp files. These are also the preference keys that
     * clearAutoRecoveryInfo clears.
     */
    private ArrayList<String> m_arSaveList = null;
    /**
     * Original document paths for the temp files whose preference held a value, so this list can
     * be shorter than m_arSaveList.
     */
    private ArrayList<String> m_arOriinalList = null;
    /**
     * Locale seen at creation, compared in onConfigurationChanged to decide whether the dialog
     * text must be reloaded.
     */
    private int m_nLocaleCode = 0;
    /**
     * Name shown in the single-file message, kept so the message can be rebuilt in another
     * language.
     */
    private String m_strSourceName = null;

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState)
    {
        super.ctx_onCreate(savedInstanceState);

        if(CMModelDefine.B.HIDE_INDICATOR_BAR())											Utils.fullScreenActivity(this);

        m_nLocaleCode = Utils.getCurrentLocaleType(Activity.getResources(this));

        String strSaveTempRoot = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH;
        PLFile oTrackingDir = new PLFile(strSaveTempRoot);

        PLFile[] array = oTrackingDir.listFiles();

        m_arSaveList = new ArrayList<String>();
        // Directories and hidden files are skipped, so only plain visible files count as
        // recoverable.
        for(PLFile file : array)
        {
            if(file.isDirectory() != true && file.isHidden() != true)
            {
                m_arSaveList.add(file.getAbsolutePath());
            }
        }

        // With no temp files there is nothing to offer, so the activity ends at once without a
        // dialog or a layout.
        if(m_arSaveList == null || (m_arSaveList != null && m_arSaveList.size() == 0) )
        {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        else
        {
            m_arOriinalList = new ArrayList<String>();
            for(int i = 0; i < m_arSaveList.size(); i++)
            {
                // The temp path is the key. An entry whose key has no stored value is dropped here
                // rather than added as null.
                String tempPath = m_oConfig.getStringPreference(this, m_arSaveList.get(i), null);
                if(tempPath != null)
                    m_arOriinalList.add(tempPath);
            }

            // Any count other than one, including zero when no preference matched, takes the
            // multiple-file dialog below.
            if(m_arOriinalList.size() == 1)
            {
                String oriPath = m_arOriinalList.get(0);

                if(oriPath == null )
                {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                String oriSaveName;
                String oriSaveFormat;
                String strSavePath;

                // Example: "/sdcard/a/b.docx" gives save dir "/sdcard/a", name "b" and format
                // ".docx". A name with no dot gets an empty format.
                int strPos = oriPath.lastIndexOf("/");
                if(strPos < 0)
                    strSavePath = "/";
                else
                    strSavePath = oriPath.substring(0, strPos);

                oriSaveName = oriPath.substring(oriPath.lastIndexOf("/") + 1);
                int nDotPos = oriSaveName.lastIndexOf(".");
                oriSaveFormat = nDotPos < 0 ? "" : oriSaveName.substring(nDotPos);
                oriSaveName = nDotPos < 0 ? oriSaveName : oriSaveName.substring(0, nDotPos);

                // The temp file is rebuilt from the original's name and extension, so it is found
                // only if the temp copy kept that same name.
                String strTempPath = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH + "/" + oriSaveName + oriSaveFormat;

                // Passing true makes decideFileName test candidate names against local storage.
                String strLocalPath = decideFileName(strSavePath, oriSaveName, oriSaveFormat, true);

                final PLFile oTempFile = new PLFile(strTempPath);
                final PLFile oLocalFile = new PLFile(strLocalPath);

                // A stored original whose temp copy is gone leaves nothing to recover, so its
                // leftover info is cleared before finishing.
                if(oTempFile.exists() == false)
                {
                    clearAutoRecoveryInfo();
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                m_strSourceName = oTempFile.getName();

                String strMsg = String.format(Activity.getString(this, R.string.cm_msg_auto_recovery), oTempFile.getName());

                PhAlertDialog.Builder oBuilder = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme());

				oBuilder.setIcon(R.drawable.ico_share);
                oBuilder.setTitle(R.string.cm_setting_auto_recovery);
                oBuilder.setMessage(strMsg);
                // Together with setCanceledOnTouchOutside(false) below, this means the dialog can
                // be closed only through one of its buttons.
                oBuilder.setCancelable(false);
                oBuilder.setNegativeButton(R.string.cm_btn_delete, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        clearAutoRecoveryInfo();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

                oBuilder.setNeutralButton(R.string.cm_btn_open, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Open neither clears the preferences nor deletes the temp folder, so the
                        // caller that receives RESULT_OK can still find the recovered file.
                        setResult(RESULT_OK);
                        finish();
                    }
                });

                oBuilder.setPositiveButton(R.string.dm_save, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // On failure copyFile has already cleared the info and finished the
                        // activity through copyFileFail, so this handler just stops.
                        if(copyFile(oTempFile, oLocalFile) == false)
                            return;
                        clearAutoRecoveryInfo();
                        // After a save the result is RESULT_CANCELED, since the document is not
                        // opened. The toast names the new file path.
                        setResult(RESULT_CANCELED);
                        ToastManager.INSTANCE.onMessage(OfficeRecoveryActivity.this, String.format(Activity.getString(OfficeRecoveryActivity.this, R.string.cm_msg_auto_recover_files_are_saved), oLocalFile));
                        finish();
                    }
                });

                m_oRecoveryPopup = oBuilder.show();
                m_oRecoveryPopup.setCanceledOnTouchOutside(false);

            }
            else
            {
                String strMultipleMsg = Activity.getString(this, R.string.cm_msg_auto_recovery_multiple);

                PhAlertDialog.Builder oBuilder = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme());
				oBuilder.setIcon(R.drawable.ico_share);
                oBuilder.setTitle(R.string.cm_setting_auto_recovery);
                oBuilder.setMessage(strMultipleMsg);
                oBuilder.setCancelable(false);
                oBuilder.setNegativeButton(R.string.cm_btn_delete_all, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        clearAutoRecoveryInfo();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

                oBuilder.setPositiveButton(R.string.cm_btn_save_all, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Copying comes before clearing because clearAutoRecoveryInfo may delete
                        // the temp folder that the copies are read from.
                        multipleCopyFile();
                        clearAutoRecoveryInfo();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

                m_oRecoveryPopup = oBuilder.show();
                m_oRecoveryPopup.setCanceledOnTouchOutside(false);
            }

        }
        // Reached only when a dialog was shown, since every earlier exit returns before this line.
        setContentView(R.layout.cm_dummy_view);

    }

    @Override
    protected void ctx_onDestroy()
    {
        super.ctx_onDestroy();

        // Dismissing here keeps the dialog window from outliving the finished activity.
        if(m_oRecoveryPopup != null)
        {
            m_oRecoveryPopup.dismiss();
            m_oRecoveryPopup = null;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a locale change triggers the update; other configuration changes leave the dialog
        // as it is.
        int nCurLocaleCode = Utils.getLocaleType(newConfig.locale);
        boolean isCreateDialog = false;

        if(m_nLocaleCode != nCurLocaleCode)
        {
            m_nLocaleCode = nCurLocaleCode;
            isCreateDialog = true;
        }

        if(isCreateDialog && m_oRecoveryPopup != null && m_oRecoveryPopup.isShowing())
        {
            // This branches on m_arOriinalList, as ctx_onCreate does, so the button set matches
            // the dialog that was built.
            if(m_arOriinalList.size() == 1 )
            {
                String strMsg = String.format(Activity.getString(this, R.string.cm_msg_auto_recovery), m_strSourceName);
                m_oRecoveryPopup.setTitle(R.string.cm_setting_auto_recovery);
                m_oRecoveryPopup.setMessage(strMsg);

                // Labels are replaced on the dialog already showing, so the click listeners built
                // in ctx_onCreate stay attached.
                m_oRecoveryPopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.dm_save);
                m_oRecoveryPopup.getButton(DialogInterface.BUTTON_NEUTRAL).setText(R.string.cm_btn_open);
                m_oRecoveryPopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_delete);
            }
            else
            {
                String strMultipleMsg = Activity.getString(this, R.string.cm_msg_auto_recovery_multiple);
                m_oRecoveryPopup.setTitle(R.string.cm_setting_auto_recovery);
                m_oRecoveryPopup.setMessage(strMultipleMsg);

                m_oRecoveryPopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_save_all);
                m_oRecoveryPopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_delete_all);
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clears the preference for every listed temp file, not only those with a known original, so
     * none of them is offered again.
     */
    final void clearAutoRecoveryInfo()
    {
        String strKey;
        for(int i = 0; i < m_arSaveList.size(); i++)
        {
            strKey = m_arSaveList.get(i);
            m_oConfig.setStringPreference(this, strKey, null);
        }

        String strTempDirPath = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH;
        // Whether the temp folder itself is removed depends on B2BConfig; the preference entries
        // are cleared either way.
        if(B2BConfig.Delete_TempFolder())
            FileUtils.deleteDirectory(strTempDirPath, false);
    }

    final void multipleCopyFile()
    {
        for(int i = 0; i < m_arOriinalList.size(); i++)
        {
            String oriPath = m_arOriinalList.get(i);

            if(oriPath == null )
                continue;

            String oriSaveName;
            String oriSaveFormat;
            String strSavePath;

            int strPos = oriPath.lastIndexOf("/");
            // For example, "/b.docx" has its slash at index 0 and saves into "/", while
            // "/sdcard/a/b.docx" saves into "/sdcard/a".
            if(strPos == 0)
                strSavePath = "/";
            else
                strSavePath = oriPath.substring(0, strPos);

            oriSaveName = oriPath.substring(oriPath.lastIndexOf("/") + 1);
            int nDotPos = oriSaveName.lastIndexOf(".");
            oriSaveFormat = nDotPos < 0 ? "" : oriSaveName.substring(nDotPos);
            oriSaveName = nDotPos < 0 ? oriSaveName : oriSaveName.substring(0, nDotPos);

            String strTempPath = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH + "/" + oriSaveName + oriSaveFormat;

            String strLocalPath = decideFileName(strSavePath, oriSaveName, oriSaveFormat, true);

            PLFile oTempFile = new PLFile(strTempPath);
            PLFile oLocalFile = new PLFile(strLocalPath);

            // A missing temp file ends the whole batch: the info is cleared and the activity
            // finishes, so originals later in the list are not copied.
            if(oTempFile.exists() == false)
            {
                clearAutoRecoveryInfo();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            // The boolean result is not used here, because a failure has already been handled
            // inside copyFile through copyFileFail.
            copyFile(oTempFile, oLocalFile);
        }
    }
    /**
     * Copies src to dst in 64 KB steps after checking free space on dst's volume. On any failure
     * it calls copyFileFail and returns false.
     */
    final boolean copyFile(PLFile src, PLFile dst)
    {
        PLFileInputStream oInput = null;
        PLFileOutputStream oOutput = null;
        boolean bResult = true;

        try
        {
            String strCheckSize = dst.getParent();
            PLStatFs oStat = new PLStatFs(strCheckSize);
            // For example, a 4 MB file (4194304 bytes) gets a margin of half its size, 2097152, so
            // it needs 6291456 bytes, or 1536 blocks of 4096. A 10 MB file adds the fixed 2621440
            // instead and needs 3200 such blocks.
            long availableBlocks = oStat.getAvailableBlocksLong();
            long blockSize = oStat.getBlockSizeLong();
            long fileLength = 0;

            fileLength = src.length();

            oInput = new PLFileInputStream(src);
            // The output stream is opened before the space check, so dst may already exist when
            // the check fails.
            oOutput = new PLFileOutputStream(dst);

            // needs room for the file plus half its size as margin, the margin capped at 2.5 MB
            if( availableBlocks < ( ( fileLength + (fileLength > (5*1024*1024) ? (2621440): (fileLength /2) ) ) /blockSize))
            {
                bResult = false;
                copyFileFail();
                return bResult;
            }

            int offset = 0;
            while (offset < fileLength)
            {
                // transferTo returns the number of bytes moved in this step, which advances offset
                // until the whole length is copied.
                offset += oInput.transferTo(offset, 64*1024, oOutput);
            }
        }
        catch (Exception e)
        {
            bResult = false;
            CMLog.trace(e.getStackTrace());
            copyFileFail();
        }
        finally
        {
            try
            {
                if( oInput != null )  oInput.close();
                if(oOutput != null )  oOutput.close();

                // Only a successful copy is announced to the media scanner, through a file URI of
                // the new path, so the file appears in media indexes.
                if(bResult == true)
                {
                    String filePath = dst.toString();
                    Uri uri = Uri.parse("file://" + filePath);
                    Activity.sendBroadcast(this, Intent.createObject("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri) );
                }

            }
            catch (IOException e)
            {
                // A failure while closing still counts as a failed copy, even if every byte was
                // transferred.
                bResult = false;
                CMLog.trace(e.getStackTrace());
                copyFileFail();
            }
        }

        return bResult;
    }
    private void copyFileFail()
    {
        clearAutoRecoveryInfo();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * With recovery label "R" and arguments "/sdcard/a", "b" and ".docx", it tries
     * "/sdcard/a/b[R].docx", then "b[R(1)].docx", then "(2)", "(3)" and so on until a name is
     * free.
     */
    private String decideFileName(final String strSerachPath, final String strFileName, final String strFormat, final boolean bLocal)
    {
        String strNewName = strFileName;
        String strRecoveryFileName = "";
        String strFileFullPath = strSerachPath;
        String strRecoveryPostFix = Activity.getString(this, R.string.cm_default_auto_recovery_name);
        int nOverCount = 2;

        // Avoids a doubled slash when the folder is the root.
        if(strSerachPath.equals("/") != true)
            strFileFullPath = strSerachPath + "/";

        strNewName = strNewName + "[" + strRecoveryPostFix + "]";
        strRecoveryFileName = strFileFullPath + strNewName + strFormat;
        if(isExist(strRecoveryFileName, bLocal, this, -1, "") == false)
            return strRecoveryFileName;

        strNewName = strFileName + "[" + strRecoveryPostFix + "(1)]";
        strRecoveryFileName = strFileFullPath + strNewName + strFormat;

        while(isExist(strRecoveryFileName, bLocal, this, -1, ""))
        {
            strNewName = strFileName + "[" + strRecoveryPostFix + "(" + nOverCount + ")]";
            strRecoveryFileName = strFileFullPath + strNewName + strFormat;
            nOverCount++;
        }

        return strRecoveryFileName;
    }

    public boolean isExist(String strFileFullPath)
    {
        PLFile oFile = new PLFile(strFileFullPath);

        return (oFile.exists());
    }
    /**
     * Local paths are checked on the file system. Otherwise the web file manager is asked with the
     * given id and rename path, which this class always passes as -1 and "".
     */
    public boolean isExist(String strFileFullPath, boolean bLocal, Context context, int id, String fileRenamePath)
    {
        if(bLocal == true)
            return isExist(strFileFullPath);
        else
            return WebFileManager.getInstance(context).isExistWebFile(id, fileRenamePath, strFileFullPath);
    }
}
