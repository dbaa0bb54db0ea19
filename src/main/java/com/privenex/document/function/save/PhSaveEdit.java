/*
 * Edit-mode save handler built on PhSaveViewExt. It rewrites the requested save message before
 * passing it to the parent, turns the engine's save status into a toast, and overrides the
 * parent's backup decision and its Save As launch. onStartSave can turn a plain save into
 * save-back or save-as. onStartSaveAsActivity picks a content mode and a starting path, fills an
 * Intent and opens it with request code 12, either as an activity or as a dialog.
 */
package com.privenex.document.function.save;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.privenex.base.CMLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.ShareView;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.PhDocViewExtInfo;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.IUserCustomActivity;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

public class PhSaveEdit extends PhSaveViewExt
{
    private static final String LOG_CAT = "PhSaveEdit";

    public PhSaveEdit(DocumentFragment fragment)
    {
        super(fragment);
    }

    // 실제 저장을 하는 시작점
    @Override
    public void onStartSave(PhBaseDefine.ActivityMsg msg, Object... params)
    {
        boolean bMultiInstance = msg == PhBaseDefine.ActivityMsg.ON_SAVE_MULTIINSTANCE ? true:false;
        boolean saveAs  = false;
        boolean bOriginal = ((PhDocEditInfo)mDocInfo).isOriginalKeep();
        switch( mDocInfo.getOpenType() )
        {
        case 1:
        case 2:
        case 3:
        case 4:
            // Open types 1 to 4 force save-as only when both the in-disable Save As dialog and the
            // Save As menu are enabled.
            if( B2BConfig.USE_SaveAsDialogInDisable() && B2BConfig.USE_SaveAsMenu() )
                saveAs = true;
            break;
        }

        // The save-back rewrite applies only to a plain ON_SAVE on BlackBerry builds; any other
        // case falls to the save-as check. Multi-instance saves are never turned into save-as:
        // with keep-original set, ON_SAVE becomes ON_SAVEAS, but ON_SAVE_MULTIINSTANCE stays
        // unchanged.
        if( msg == PhBaseDefine.ActivityMsg.ON_SAVE && B2BConfig.isBlackBerryApp() && B2BConfig.isSaveBack() )
        {
            msg = PhBaseDefine.ActivityMsg.ON_SAVE_BACK;
        }
        else if( !bMultiInstance && (saveAs || bOriginal) )
        {
            msg = PhBaseDefine.ActivityMsg.ON_SAVEAS;
        }

        // Only the possibly rewritten message is passed up; the params received here are not
        // forwarded.
        super.onStartSave( msg );
    }

    // Fragment 에서 저장결과를 받았을때
    @Override
    public void onResultSave(ShareView shareView, Object... param)
    {
        // The parent handles the result first; the keep-original check and the error toast follow
        // it.
        super.onResultSave(shareView, param);

        // 최종적으로 복사본 유지 등록 여부를 flag 처리 한다
        PhDocEditInfo docInfo = (PhDocEditInfo)mDocInfo;
        docInfo.checkOrigianlKeep();

        // 에러코드에 따른 메시지 처리
        int nErrorMsg = 0;
        // param[0] must be an Integer status; a missing or null value throws before any message is
        // chosen. Codes 1, -19 and 48 show nothing, and every other code, known or not, selects a
        // string.
        int nEventStatus = (Integer)param[0];
        switch (nEventStatus)
        {
        case 1:
        case -19:
            break;
        case -1:
            CMLog.d(LOG_CAT, "EV_MEMORY_ERROR = " );
            nErrorMsg = R.string.cm_not_enough_memory;
            break;
        case -16:
            CMLog.d(LOG_CAT, "EV_FILE_CREATE_ERROR = " );
            nErrorMsg = R.string.fm_err_insufficient_memory;
            break;
        case -18:
            CMLog.d(LOG_CAT, "EV_FILE_STORAGE_ERROR = " );
            nErrorMsg = R.string.fm_err_insufficient_memory;
            break;
        case -17:
            CMLog.d(LOG_CAT, "EV_FILE_WRITE_ERROR = " );
            nErrorMsg = R.string.cm_err_file_write;
            break;
        case 48:
            CMLog.d(LOG_CAT, "EV_REPAIRED_PAGE = " );
            break;
        case 32:
            CMLog.d(LOG_CAT, "EV_DOCUMENT_TRUNCATED = " );
            nErrorMsg = R.string.dm_open_document_truncated;
            break;
        default:
            CMLog.d(LOG_CAT, "EV_INTERNAL_ERROR = " );
            nErrorMsg = R.string.fm_err_unknown;
            break;
        }

        // Android resource ids are positive, so 0 means no toast.
        if (nErrorMsg > 0)
        {
            ToastManager.INSTANCE.onMessage( mBaseFragment, nErrorMsg );
        }
    }

    @Override
    protected boolean isCreateBackup()
    {
        int     nOpenType = ((PhDocEditInfo)mDocInfo).getOpenType();
        // Backups are only possible for open types 0 and 4, and then only when boolean preference
        // 12 is on (default off).
        boolean bCreate = (nOpenType == 0 ||
                           nOpenType == 4);

        // Backup 생성 Option
        return bCreate && RuntimeConfig.getInstance().getBooleanPreference( mBaseFragment.getActivity(),
                                                                              12,
                                                                              false);
    }

    @Override
    protected void onStartSaveAsActivity()
    {
        int nContentMode = mDocInfo.getSaveDocType();
        // Save doc type 7 cannot be saved while text reflow is active; the user gets a toast and
        // no screen opens.
        if (nContentMode == 7 && mBaseFragment.isReflowText())
        {
            ToastManager.INSTANCE.onMessage( mBaseFragment.getActivity(), mBaseFragment.getString(R.string.pdf_can_not_save_in_reflowtext) );
            return;
        }

        // 현재 저장하고자 하는 폴더가 저장 가능한 위치인지 판별해서 CONTENT_MODE를 지정한다.
        if( ((PhDocEditInfo)mDocInfo).getOpenType() == 0 && FileUtils.isSavableDirectory( mDocInfo.getOpenPath() ) )
            nContentMode += 65536;

        // 현재 경로가 저장 가능한 위치가 아니면, 마지막 경로와 파일 이름으로 Save As로 넘겨준다.
        String strFullPath = mDocInfo.getOpenPath();
        // Just above, the content mode gains 65536 when an open type 0 file sits in a savable
        // folder, e.g. 3 becomes 65539. An unsavable folder is replaced by the preference 15
        // folder plus the file name; that preference defaults to a fixed folder on BlackBerry
        // builds and to external storage otherwise.
        if( FileUtils.isSavableDirectory( mDocInfo.getOpenPath() ) == false )
        {
            String strDefFilePath;
            if( B2BConfig.isBlackBerryApp() )
                strDefFilePath = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
            else
                strDefFilePath = Environment.getExternalStorageDirectory().toString();

            strFullPath = RuntimeConfig.getInstance().getStringPreference( mBaseFragment.getActivity(), 15, strDefFilePath ) + "/" + FileUtils.getFileName( mDocInfo.getOpenPath() );
        }

        // default local save path 가 따로 있다면 그 path에 해당하는 경로에 파일명으로 path를 만들어서 save as activity로 넘겨준다.
        // 또 다른 조건은 default save path가 실제 디렉토리이고 저장 가능한 상태여야 한다.
        String strDefSavePath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserSaveFolderPath;
        // An SDK-configured save folder overrides both choices above, but only if it is non-empty,
        // an existing directory and savable.
        if( TextUtils.isEmpty( strDefSavePath ) == false &&
            FileUtils.isDirectory( strDefSavePath ) &&
            FileUtils.isSavableDirectory( strDefSavePath ) )
        {
            strFullPath = FileUtils.makeAbsolutePath( strDefSavePath, mDocInfo.getOpenPath() );
        }

        // Custom Activity가 설정되어 있다면 사용하고, 단순 SaveAs 인경우에는 Custom Save Activity를 사용하지 않는다.
        Intent intent = null;
        // The custom SAVE activity is used only when mSaveMenu is 1; otherwise the custom SAVEAS
        // activity is tried. A null from either falls back to getSaveAsIntent.
        if( B2BConfig.USE_UserCustomSave() && mSaveMenu == 1 )
            intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity( IUserCustomActivity.CUSTOM_TYPE.SAVE );
        else if( B2BConfig.USE_UserCustomSaveAs() )
            intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity( IUserCustomActivity.CUSTOM_TYPE.SAVEAS );

        if (intent == null)
        {
            intent = getSaveAsIntent();
        }

        // SaveAs Activity로 넘겨줄 데이터를 넣어준다.
        citrix.android.content.Intent.putExtra( intent, "key_filename", mDocInfo.getDocExtType() );
        citrix.android.content.Intent.putExtra( intent, "key_current_file", strFullPath );
        citrix.android.content.Intent.putExtra( intent, "key_content_mode" , nContentMode );
        citrix.android.content.Intent.putExtra( intent, "key_save_menu" , mSaveMenu );
        PhDocViewExtInfo docInfo = (PhDocViewExtInfo)mDocInfo;
        // Sync extras are added only for files that have a sync service, using the same -1 test as
        // for non-synced files.
        if( docInfo.getSyncFileServiceType() != -1 )
        {
            citrix.android.content.Intent.putExtra( intent, "key_sync_file_path", docInfo.getSyncFilePath() );
            citrix.android.content.Intent.putExtra( intent, "key_sync_service_type", docInfo.getSyncFileServiceType() );
            citrix.android.content.Intent.putExtra( intent, "key_sync_target_id", docInfo.getSyncFileTargetId() );
            citrix.android.content.Intent.putExtra( intent, "key_sync_storage_id", docInfo.getSyncFileStorageId() );
        }

        // intent가 없는게 있을리는 없겠지만 일단 체크하고 activity를 실행한다.
        if( intent != null )
        {
            // Phones, and any build with a custom save screen, use a plain activity; other devices
            // show SAVE_AS_EDIT as a dialog. Both paths use request code 12.
            if( Utils.isPhone(mBaseFragment.getApplicationContext()) || B2BConfig.USE_UserCustomSave() || B2BConfig.USE_UserCustomSaveAs() )
            {
                mBaseFragment.startActivityForResult(intent, 12 );
            }
            else
            {
                mBaseFragment.onDialogWithIntent(DialogViewType.SAVE_AS_EDIT, intent, 12, "save_as_edit" );
            }
        }
    }

    @Override
    protected Intent getSaveAsIntent()
    {
        // This is the default Save As screen, used when no custom activity is supplied.
        return citrix.android.content.Intent.createObject(mBaseFragment.getActivity(), SaveAsEditActivity.class);
    }
}
