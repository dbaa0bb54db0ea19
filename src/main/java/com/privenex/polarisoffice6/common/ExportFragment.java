/*
 * Lets the user pick a file name, an output type and a destination folder for exporting the open
 * document, then passes the chosen path back to the document screen. On phones the fragment reads
 * the launching activity's intent, drives an action bar button, and ends with setResult and
 * finish. On other devices the host must call setIntent, and setBaseDialog to get button toggling,
 * before initView; the result then goes to the DocumentFragment in the host with request code 29.
 * Validation runs through checkFile, which builds the target path from mFileItems. The text
 * watcher, the type popup callbacks, folder selection and onResume all rerun that check to toggle
 * the export button and the error row.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.base.file.FileError;
import com.privenex.base.file.FileListItem;
import com.privenex.common.DeviceConfig;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.ExportRangeDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.define.FMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.document.pdf.PdfSaveAsFileTypePopup;
import com.privenex.document.sheet.popupwindows.SlideSaveAsFileTypePopup;
import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.document.word.popupwindows.WordSaveAsFileTypePopup;
import com.privenex.file.FileInputFilter;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.popupwindow.SaveAsFileTypePopup;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.B2BUtils;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFragment;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.PhExternalClassUtil;
import com.privenex.util.Utils;

public class ExportFragment extends PLFragment implements EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener
{
	private Activity mActivity = null;
	private Intent mIntent = null;
	/**
	 * Export target: path is the destination folder, name the base name offered in the edit box,
	 * and ext the extension without a dot; ext stays null in the word, slide and PDF cases until
	 * the user picks a type.
	 */
	private FileListItem mFileItems;
	private TextView mTvFolderPath;
	private ImageView mIvLocation;
	/**
	 * Set in initView from mFileItems according to the high half of key_content_mode; passed to
	 * the folder picker as key_current_file and checked for existence on media unmount.
	 */
	private String m_strOriginFile;
    private boolean m_bUseEmail = false;
    private AlertTextWatcher m_oTextWatcher = null;
    /**
     * Its label keeps a leading dot, such as ".pdf", and onActionBarEvent appends it as is after
     * the folder and name to form the output path.
     */
    private Button mExtentionType = null;
    private TextView mFilename = null;
    private TextView mFilePathError = null;
    private LinearLayout mFilePathErrorLayout = null;
    private EditText m_etFileName = null;
	private CheckBox mSavePendrawCheckBox = null;
	
	/**
	 * Forwarded unchanged to the folder picker as the INTCMD extra.
	 */
	protected int mInternalCmdType = 0;
	private int mDocType;
	private SaveAsFileTypePopup mSaveAsFileTypePopup;
	/**
	 * Decides whether the extension button reacts to taps; false for the sheet and ODT cases,
	 * where the type is fixed to pdf.
	 */
	private boolean mExtentionTypeSelect = false;
	protected PhViewActionBar mActionBar;
	/**
	 * Its positive button stands in for the export action when not on a phone; while it is null,
	 * enable and disable calls have no effect.
	 */
	private AlertDialog mBaseDialog = null;

	protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	/**
	 * While true and a user root folder is configured, the folder label and the picker use that
	 * root instead of mFileItems.path; a picker result without a storage type clears it.
	 */
	private boolean m_bInit = true;
	/**
	 * Last folders picked for non-txt and for txt exports under the company-specific
	 * configuration, so switching the word export type can bring each folder back.
	 */
	private String mPreviousPath = null;
	private String mPreviousTxtPath = null;

	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.fm_export_fragment, container, false );
	}
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		
		// Kept for mExportCallback and the delayed tablet delivery, which use this reference
		// instead of calling getActivity again.
		mActivity = getActivity();
		
		mFilePathError = (TextView) citrix.android.view.View.findViewById(getView(), R.id.save_error );
        mFilePathErrorLayout = (LinearLayout) citrix.android.view.View.findViewById(getView(), R.id.save_attention_layout);
        mExtentionType = (Button) citrix.android.view.View.findViewById(getView(), R.id.saveas_editformat );
        
		mSavePendrawCheckBox = (CheckBox) citrix.android.view.View.findViewById(getView(), R.id.save_pendraw_checkbox);
		mFilename = (TextView) citrix.android.view.View.findViewById(getView(), R.id.saveas_filename );
        m_etFileName = (EditText) citrix.android.view.View.findViewById(getView(), R.id.saveas_editname );
        mTvFolderPath = (TextView) citrix.android.view.View.findViewById(getView(), R.id.saveas_folder );
        mIvLocation = (ImageView) citrix.android.view.View.findViewById(getView(), R.id.save_location_icon );
        
        // On other devices initView is left to the host, which must supply the intent through
        // setIntent first.
        if(Utils.isPhone(getActivity()))
        	initView();
	}
	
	@Override
	public void onStart()
	{
	    super.onStart();
	}
	
	@Override
	public void onResume() 
	{
	    super.onResume();
	    // The check depends on which files exist at this moment, so it is repeated each time the
	    // fragment resumes, including after the folder picker returns.
	    checkFileAndButtonSetting();
	}
	@Override
	public void onDestroy()
	{
	    if ( mFilePathError != null )
	        Utils.unbindDrawables( mFilePathError.getRootView() );
	    super.onDestroy();
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
		
		if( mSaveAsFileTypePopup != null && mSaveAsFileTypePopup.isShowing() )
		{
			// The type popup is anchored to the extension button and must be repositioned after
			// the layout changes.
			mSaveAsFileTypePopup.updateAnchorView();
		}
	}
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		
		if( resultCode != Activity.RESULT_OK )
			return;
		
		switch( requestCode )
		{
			// Request 50 is the folder picker started from the location row; its folder replaces
			// the destination.
			case 50:
			{
				int nStorageType = citrix.android.content.Intent.getIntExtra( data, "key_storage_type", -1 );
				mFileItems.path = citrix.android.content.Intent.getStringExtra( data, "key_current_folder" );
				
				if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU) {
					if ("txt".equalsIgnoreCase(mFileItems.ext))
						mPreviousTxtPath = mFileItems.path;
					else
						mPreviousPath = mFileItems.path;
				}
				// getIntExtra returns -1 when the picker sent no storage type; then m_bInit is
				// cleared so the picked folder is shown rather than the configured user root.
				if( nStorageType == -1 )
				{
					m_bInit = false;
					updateFolderText();
					mIvLocation.setImageResource( DeviceConfig.SDCardList.getActionbarIcon(mFileItems.path));
				}
				
				updateFolderText();
				mIvLocation.setImageResource( DeviceConfig.SDCardList.getActionbarIcon(mFileItems.path));
				// A file with the same name may already exist in the new folder, so the button
				// state is recomputed.
				checkFileAndButtonSetting();
				break;
			}
		}
	}
	
	public void initView()
	{
		Intent intent = null;
	
		if(Utils.isPhone(getActivity()))
			intent = getActivity().getIntent();
		else
			intent = mIntent;

		if(intent == null)
			return;

		// The key_filename extra is read as an int document type, which selects the type popup
		// further down.
		mDocType = citrix.android.content.Intent.getIntExtra( intent, "key_filename", 0 );
		
		if(Utils.isPhone(getActivity()))
		{
			mStyleType = GUIStyleInfo.convertDocExtensionTypeToStyleType( mDocType );
			mActionBar = new PhEditActionBar( getActivity(), this, ActionBarDefine.ActionBarType.EXPORT, mStyleType );
			mActionBar.show();
		}
		
		mFileItems = new FileListItem();
		mFileItems.type = 1;
		String strFilePath;

		int nContentMode = citrix.android.content.Intent.getIntExtra( intent, "key_content_mode", 0 );
		// key_content_mode packs two values: the high 16 bits give the mode checked further down
		// and the low 16 bits the file type for FileUtils.getFileExtension; for example 0x10003
		// gives nMode 1 and nMode1 3.
		int nMode = nContentMode / 0x10000;
		int nMode1 = nContentMode % 0x10000;
		
		strFilePath = citrix.android.content.Intent.getStringExtra( intent, "key_current_file" );

		int nPathEndPos = strFilePath.lastIndexOf( '/' );
		
		// 파일명은 현재 파일의 정보에서 얻어온다.
		if( nPathEndPos >= 0 )
		{
			mFileItems.path = strFilePath.substring( 0, nPathEndPos );
			strFilePath = strFilePath.substring( nPathEndPos + 1 );
			
			// The full name, still carrying its old extension, is cut to
			// FMDefine.MAX_FILENAME_LENGTH characters before the extension is stripped.
			if(strFilePath.length() > FMDefine.MAX_FILENAME_LENGTH)
				strFilePath = strFilePath.substring(0, FMDefine.MAX_FILENAME_LENGTH);
				
			
			// Folders inside an app data path or the office root are replaced by the storage root,
			// or by the fixed document folder when B2BConfig's app flag is set.
			if(mFileItems.path.contains("data/com.") || mFileItems.path.contains(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH))
            {
                if( B2BConfig.isBlackBerryApp() == true )
                    mFileItems.path = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
                else
                    mFileItems.path = Environment.getExternalStorageDirectory().toString();
            }

			// With that flag set, any folder outside the fixed document folder is forced back to
			// it.
			if(B2BConfig.isBlackBerryApp() == true && !mFileItems.path.startsWith(CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER))
	        		mFileItems.path = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;		            	
		}
		else
		{
			if( B2BConfig.isBlackBerryApp() == true )
				mFileItems.path = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
			else
				mFileItems.path = Environment.getExternalStorageDirectory().toString();
		}

		// Only the part before the last dot is kept, so "a.b.docx" becomes "a.b"; the export type
		// comes from key_content_mode and the popups.
		int nExtPos = strFilePath.lastIndexOf( '.' );
		
		// Extension은 현재 파일의 정보에서 얻어오면 안된다.
		if( nExtPos >= 0 )
			mFileItems.name = strFilePath.substring( 0, nExtPos );
		else
			mFileItems.name = strFilePath;
		
		mFileItems.ext = FileUtils.getFileExtension( nMode1, false );
		// An unknown type cancels the export; on a phone the activity also closes, while elsewhere
		// the method returns with the views left unset.
		if( mFileItems.ext == null )
		{
			getActivity().setResult( Activity.RESULT_CANCELED );
			if(Utils.isPhone(getActivity()))
				getActivity().finish();
			return;
		}
		
		// In email mode the label is forced to ".pdf" and made tappable, no popup is installed,
		// and ext keeps the value from getFileExtension.
		if(citrix.android.content.Intent.getBooleanExtra(intent, "PDFSaveToEmail", false ))
		{
			m_bUseEmail = true;
			mExtentionType.setText(".pdf");
			mExtentionTypeSelect = true;
			
		}
		else
		{
			// Document types not listed here keep the ext from getFileExtension and get no popup.
			switch( mDocType )
			{
			case 1:
			case 2:
			case 7:
			case 8:
			case 16:
				initWordExtButton();
				break;
			case 5:
			case 6:
			case 11:
			case 12:
				initSlideButton();
				break;
			case 3:
			case 4:
			case 9:
			case 10:
			case 17:
				initSheetExtButton();
				break;
			case 15:
				initPdfButton();
				break;
			case 29:
				initOdtButton();
				break;
			}
		}
		mExtentionType.setClickable(mExtentionTypeSelect);
		
		// nMode : File  /  Edit
		if( nMode == 0 )
			m_strOriginFile = mFileItems.getAbsolutePath();
		else if( nMode == 1 )
			m_strOriginFile = mFileItems.getPath();
		else
		{
			if(Utils.isPhone(getActivity()))
			{
				getActivity().setResult( Activity.RESULT_CANCELED );
				getActivity().finish();
			}
			else
			{
				DocumentFragment docFragment = (DocumentFragment)getActivity().getFragmentManager().findFragmentById(R.id.fragment);
				if(docFragment != null)
					docFragment.onActivityResult(29, Activity.RESULT_CANCELED, intent);
			}
			
			return;
		}
		
		// Setting Edit Name
		m_etFileName.setFilters(new InputFilter[]{});
		m_etFileName.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		m_etFileName.setText(mFileItems.name);
		// Selecting the whole name lets the first keystroke replace it.
		m_etFileName.setSelection( 0, m_etFileName.getText().length() );
		m_etFileName.requestFocus();
		m_etFileName.setOnClickListener( mEditTextClick );
		
		FileInputFilter filter = new FileInputFilter( getActivity() );
		m_etFileName.setFilters( filter.getFilters() );
		
		// Setting Folder Name
		mTvFolderPath.setText(mFileItems.path);

		// A configured user root folder is shown in place of the real folder.
		if( B2BConfig.USE_UserRootFolderPath() != null )
			mTvFolderPath.setText(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserRootFolderPath);
		
		mIvLocation.setImageResource( DeviceConfig.SDCardList.getActionbarIcon(mFileItems.path));

		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU) {
			mPreviousPath = mFileItems.path;
		}

		LinearLayout mMoveBtn = (LinearLayout) citrix.android.view.View.findViewById(getView(), R.id.saveas_btn);
		// Opens the folder picker, FileListActivity in library mode and FmFileSelectActivity
		// otherwise, both loaded by class name; the result comes back to onActivityResult as
		// request 50.
		mMoveBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Class mClass;
				if( B2BConfig.isLibraryMode )
				{
					mClass = PhExternalClassUtil.getActivityClass( "com.privenex.filemanager.FileListActivity" );
				}
				else
				{
					mClass = PhExternalClassUtil.getActivityClass( "com.privenex.filemanager.FmFileSelectActivity" );
				}
				
				Intent intent = citrix.android.content.Intent.createObject( getActivity(), mClass );
				citrix.android.content.Intent.putExtra( intent, "key_current_file", m_strOriginFile );
				citrix.android.content.Intent.putExtra( intent, "key_current_folder", mFileItems.getPath() );
				
				// The user root overrides the current folder only while m_bInit is set.
				if( B2BConfig.USE_UserRootFolderPath() != null && m_bInit )
					citrix.android.content.Intent.putExtra( intent, "key_current_folder", InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserRootFolderPath);
				
				if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU)
					citrix.android.content.Intent.putExtra( intent, "key_file_ext", mFileItems.ext );
				
				citrix.android.content.Intent.putExtra( intent, "key_interanl_mode", 13 );
				citrix.android.content.Intent.putExtra( intent, "INTCMD", mInternalCmdType );
				startActivityForResult( intent, 50 );
			}
		});
		
		// Without folder selection both the button and the location row are hidden, so the export
		// goes to the initial folder.
		if (!B2BConfig.USE_SaveAsFolderSelect())
		{
			mMoveBtn.setVisibility(View.GONE);
			citrix.android.view.View.findViewById(getView(), R.id.saveas_location).setVisibility(View.GONE);
		}
		
		// The watcher is added after setText, so filling in the initial name does not fire it; the
		// explicit check below covers that value.
		AlertTextWatcher watcher = new AlertTextWatcher();
		m_oTextWatcher = watcher;
		
		m_etFileName.addTextChangedListener(watcher);
		
		checkFileAndButtonSetting(m_etFileName.getText().toString());
		
		// Reinitialising restores the user-root display before the folder label is refreshed.
		m_bInit = true;
		updateFolderText();
		
        applyStyleType();
        
        // Posted so the keyboard request runs after the edit box is attached and focused.
        m_etFileName.post( new Runnable()
        {
            @Override
            public void run()
            {
                EvUtil.showIme(m_etFileName);
            }
        } );

	}
	
	private void initWordExtButton()
	{
		// With ext null, checkFile rejects every name, so export stays disabled until a type is
		// picked in the popup.
		mFileItems.ext = null;
		
        final SaveAsFileTypePopup.onExtensionSelectListener oCallback = new SaveAsFileTypePopup.onExtensionSelectListener()
        {
            @Override
            public void onItemSelect( String strExt )
            {
                mFileItems.ext = strExt;
                mExtentionType.setText("." + mFileItems.ext);
                
                // Warns when PDF is chosen in web mode, where isPossibleExport blocks export.
                if( isPossibleExport()==false )
                    ToastManager.INSTANCE.onMessage(getActivity(), R.string.pdf_can_not_save_in_reflowtext );
            
                // 따로 추출 폴더를 사용함.
                if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU)
                {
                    // Under the company-specific configuration the export folder is created if
                    // missing; pdf restores mPreviousPath, while other types use mPreviousTxtPath,
                    // or the export folder when none was picked yet.
                    String strExportPath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strTxtExportFolderPath;
                    if (strExportPath != null)
                    {
                        PLFile exportPath = new PLFile(strExportPath);
                        
                        if (!exportPath.exists())
                            exportPath.mkdirs();

                        if (strExt.equals("pdf"))
                        {
                            if (mPreviousPath != null)
                            {
                                mFileItems.path = mPreviousPath;
                                mTvFolderPath.setText(mFileItems.path);
                            }
                        }
                        else
                        {
                            if (mPreviousTxtPath != null)
                                mFileItems.path = mPreviousTxtPath;
                            else
                                mFileItems.path = strExportPath;

                            mTvFolderPath.setText(mFileItems.path);
                        }
                        updateFolderText();
                    }
                }
                
                checkFileAndButtonSetting();
            }
        };

		mExtentionTypeSelect = true;
		mSaveAsFileTypePopup = new WordSaveAsFileTypePopup( getActivity() );
		mSaveAsFileTypePopup.initButtonProcess( mExtentionType, oCallback, mFilename );
	}

	private void initSlideButton()
	{
		GUIStyleInfo.applyCheckBox(mSavePendrawCheckBox, 3);
		
		final SaveAsFileTypePopup.onExtensionSelectListener oCallback = new SaveAsFileTypePopup.onExtensionSelectListener()
		{
			@Override
			public void onItemSelect( String strExt )
			{
				mFileItems.ext = strExt;
				mExtentionType.setText("." + mFileItems.ext);

				// Warns in web mode whatever type was picked.
				if( EvInterface.getInterface().IsWebMode() == 1 )
				    ToastManager.INSTANCE.onMessage(getActivity(), R.string.pdf_can_not_save_in_reflowtext );
				
				// The pen drawing option is offered only for pdf; its state travels as
				// key_save_include_pendraw.
				if(strExt.equals("pdf"))
					mSavePendrawCheckBox.setVisibility(View.VISIBLE);
				else
					mSavePendrawCheckBox.setVisibility(View.GONE);
				
				checkFileAndButtonSetting();
			}
		};

		mExtentionTypeSelect = true;
		// An extension of "ppt" selects popup variant 1 and any other extension variant 2; ext is
		// cleared in both so a type must be picked.
		if( TextUtils.equals( mFileItems.ext.toLowerCase(), "ppt" ) )
		{
			mFileItems.ext = null;
			mSaveAsFileTypePopup = new SlideSaveAsFileTypePopup( getActivity(), 1 );
			mSaveAsFileTypePopup.initButtonProcess( mExtentionType, oCallback, mFilename );
		}
		else
		{
			mFileItems.ext = null;
			mSaveAsFileTypePopup = new SlideSaveAsFileTypePopup( getActivity(), 2 );
			mSaveAsFileTypePopup.initButtonProcess( mExtentionType, oCallback, mFilename );
		}
	}
	
	private void initPdfButton()
	{
		mFileItems.ext = null;
		
		final SaveAsFileTypePopup.onExtensionSelectListener oCallback = new SaveAsFileTypePopup.onExtensionSelectListener()
		{
			@Override
			public void onItemSelect( String strExt )
			{
				mFileItems.ext = strExt;
				mExtentionType.setText("." + mFileItems.ext);
				
				if( EvInterface.getInterface().IsWebMode() == 1 )
				    ToastManager.INSTANCE.onMessage(getActivity(), R.string.pdf_can_not_save_in_reflowtext );
				
				checkFileAndButtonSetting();
			}
		};

		mExtentionTypeSelect = true;
		mSaveAsFileTypePopup = new PdfSaveAsFileTypePopup( getActivity() );
		mSaveAsFileTypePopup.initButtonProcess( mExtentionType, oCallback, mFilename );
	}
	
	
	private void initSheetExtButton()
	{
		// The type is fixed to pdf and the button stays untappable, so a valid name can be
		// exported at once.
		mFileItems.ext = getDefalutExt();
		
		mExtentionType.setText(".pdf");
		mExtentionTypeSelect = false;
	}
	
	private void initOdtButton()
	{
		mFileItems.ext = getDefalutExt();
		
		mExtentionType.setText(".pdf");
		mExtentionTypeSelect = false;
	}
	
	/**
	 * Reacts only to unmount: closes the phone screen when the source file vanished, and moves the
	 * destination to the storage root when its folder vanished.
	 */
	public void isSdCardAction( String action )
	{
		// External SD Card를 빼면
		if( action.equals( Intent.ACTION_MEDIA_UNMOUNTED ) )
		{
			// 현재 파일이 ExternalSD Card에 있던 파일이면 종료한다.
			PLFile file = new PLFile(m_strOriginFile);
			if( !file.exists() )
			{
			    if(Utils.isPhone(getActivity()))
			        getActivity().finish();
			    return;
			}
		
			// 현재 저장될 폴더가 ExternalSD Card이면 DefaultSD Card로 경로를 변경한다.
			file = new PLFile(mFileItems.getPath());
			if( !file.exists() )
			{
				mFileItems.path = Environment.getExternalStorageDirectory().toString();
				
				TextView tvFolderPath = (TextView) citrix.android.view.View.findViewById( getView(), R.id.saveas_folder );
				// This label gets the full path, not the root-relative form that updateFolderText
				// shows.
				tvFolderPath.setText(mFileItems.path);
			}
		}
	}
	
	private void checkFileAndButtonSetting()
	{
		// The name box is read again and trimmed; an empty name hides the error row because there
		// is nothing to collide with.
		String strFileName = ((EditText) citrix.android.view.View.findViewById( getView(), R.id.saveas_editname )).getText().toString().trim();
		
		if(TextUtils.isEmpty(strFileName))
		{
			setExportButtonEnable(false);
			mFilePathErrorLayout.setVisibility(View.GONE);
		}
		else
			checkFileAndButtonSetting(strFileName);
		
	}

	private boolean isPossibleExport()    // 확장자가 pdf이고 웹 모드일 땐 내보내기 못하게 한다.
	{
	    // Only the exact spellings "pdf" and "PDF" match, so "Pdf" passes.
	    if( EvInterface.getInterface().IsWebMode()==1 && ( TextUtils.equals(mFileItems.ext, "pdf") || TextUtils.equals(mFileItems.ext, "PDF") ))
	        return false;
	    
	    return true;
	}
	
	private void checkFileAndButtonSetting(String strFileName)
	{
		boolean isValidFile = checkFile(strFileName);
		
		if(isValidFile && isPossibleExport() == true)
		{
			setExportButtonEnable(true);
			mFilePathErrorLayout.setVisibility(View.GONE);
		}
		else
		{
			setExportButtonEnable(false);
			// The error row is shown only for a name that would collide with an existing file; it
			// stays hidden when ext is missing, when only web mode blocks export, or when the name
			// starts with a dot.
			if(mFileItems.ext == null || isValidFile == true || strFileName.charAt(0) == '.')
				return;
			mFilePathErrorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean checkFile( String strFileName )
	{
		// Checks run in this order: blank name, leading dot, missing extension, then existence on
		// disk.
		if(strFileName == null || strFileName.equals("") || strFileName.trim().length() == 0)
			return false;
		
		if( strFileName.charAt( 0 ) == '.' )
			return false;
		
		if(mFileItems.ext == null || mFileItems.ext.length() == 0)
			return false;
		
		// For example folder "/sdcard/Docs", name "report" and ext "pdf" give
		// "/sdcard/Docs/report.pdf".
		String strFilePath = mFileItems.getPath() + "/" + strFileName + "." + mFileItems.ext;
		
		// PDF to image에 대한 처리
		if( mDocType == 15 && (TextUtils.equals(mFileItems.ext, "png") || TextUtils.equals(mFileItems.ext, "jpg")) )
		{
			// Export to images writes one file per page with a four-digit suffix, e.g. page index
			// 0 gives "report_0001.png", 9 gives "_0010" and 99 gives "_0100"; any existing page
			// file blocks export, and zero pages passes.
			int nTotalPage = EvInterface.getInterface().IGetConfig().nTotalPages;
			String strPage = null;
			
			for( int i = 0; i < nTotalPage; ++i )
			{
				if(i < 9)
					strPage = "_000" + String.valueOf(i + 1);
				else if(i < 99)
					strPage = "_00" + String.valueOf(i + 1);
				else if(i < 999)
					strPage = "_0" + String.valueOf(i + 1);
				
				strFilePath = mFileItems.getPath() + "/" + strFileName + strPage + "." + mFileItems.ext;
				if( true == new PLFile( strFilePath ).exists() )
					return false;
			}
			return true;
		}
		else // Normal case
		{
			PLFile file = new PLFile( strFilePath );
			return !file.exists();
		}
	}

	@Override
	public void onActionBarEvent( int nActionID ) 
	{
	    // The button label already carries the dot, so no separator is added before it.
	    String strFilePath = mFileItems.getPath() + "/" + m_etFileName.getText().toString() + mExtentionType.getText();

        if(mExtentionType.getText().toString().contains("ppsx"))
        {
                 strFilePath = mFileItems.getPath() + "/" + m_etFileName.getText().toString() + mExtentionType.getText();
        }

        else if(mExtentionType.getText().toString().contains("pps"))
        {
                 strFilePath = mFileItems.getPath() + "/" + m_etFileName.getText().toString() + mExtentionType.getText();
        }

	    
	    // Image export with more than one page opens the range dialog, whose choice reaches
	    // mExportCallback; a single page goes straight to state 1.
	    if ( mExtentionType.getText().toString().contains("jpg") || mExtentionType.getText().toString().contains("png") )
	    {
	        if(checkFile( m_etFileName.getText().toString() ) == true)
	        {
	            int nTotalPage = EvInterface.getInterface().IGetConfig().nTotalPages;
	            
	            if(nTotalPage > 1)
	            {
	                PhDialogFactory.newInstance( DialogViewType.EXPORT_RANGE, mDocType, mExportCallback ).show( getFragmentManager(), DialogViewType.EXPORT_RANGE.getString() );
	            }
	            else
	            {
	                mExportCallback.onSelectState(1);
	            }
	        }
	        else
	        {
	            ToastManager.INSTANCE.onMessage(getActivity(), FileError.getErrorMessage(getActivity(), -3),0,Gravity.CENTER_VERTICAL,0,0);
	        }
	        
	        return;
	    }
	    
	    // When the SDK handles memory open and save, existence is asked of its save interface, and
	    // an existing file needs confirmation in the overwrite dialog before delivery.
	    if (B2BConfig.USE_MemoryOpen() && B2BConfig.USE_MemorySave() && InterfaceManager.getInstance().getSdkInterface().mISaveFile.isFileExist(strFilePath))
        {
            B2BUtils.showOverwriteDlg(getActivity(), strFilePath, new Runnable()
            {
                
                @Override
                public void run()
                {
                    // The watcher is detached so no further validation runs on the name box once
                    // export is chosen.
                    m_etFileName.removeTextChangedListener(m_oTextWatcher);
                    String strFilePath = mFileItems.getPath() + "/" + m_etFileName.getText().toString() + mExtentionType.getText();
                            
                    Intent intent = citrix.android.content.Intent.createObject();
                    citrix.android.content.Intent.putExtra( intent, "key_new_file", strFilePath );
                    citrix.android.content.Intent.putExtra( intent, "key_save_include_pendraw", mSavePendrawCheckBox.isChecked());
        
                    if( m_bUseEmail == true )
                        citrix.android.content.Intent.putExtra(intent, "PDFSaveToEmail", true);
                    
                    if(Utils.isPhone(getActivity()))
                    {
                        getActivity().setResult( Activity.RESULT_OK, intent );
                    }
                    else
                    {
                        DocumentFragment frg = (DocumentFragment)getActivity().getFragmentManager().findFragmentById(R.id.fragment);
                        if(frg != null)
                            frg.onActivityResult(29, Activity.RESULT_OK, intent);
                        else
                            ((CommonActivity)getActivity()).onActivityResultByDialog(29, Activity.RESULT_OK, intent);
                    }
                    
                    EvUtil.hideIme(getActivity(), m_etFileName.getWindowToken());
                    
                    if(Utils.isPhone(getActivity()))
                        getActivity().finish();
                }
            });
        }
        else
        {
            if(checkFile( m_etFileName.getText().toString() ) == true)
    		{
    			m_etFileName.removeTextChangedListener(m_oTextWatcher);
    					
    			Intent intent = citrix.android.content.Intent.createObject();
    			citrix.android.content.Intent.putExtra( intent, "key_new_file", strFilePath );
    			citrix.android.content.Intent.putExtra( intent, "key_save_include_pendraw", mSavePendrawCheckBox.isChecked());
    
    			if( m_bUseEmail == true )
    				citrix.android.content.Intent.putExtra(intent, "PDFSaveToEmail", true);
    			
    			if(Utils.isPhone(getActivity()))
    			{
    				getActivity().setResult( Activity.RESULT_OK, intent );
    			}
    			else
    			{
    				// On other devices delivery waits 100 ms and rebuilds the path from the
    				// current views; the target fragment is looked up by id or taken from
    				// PolarisBaseActivity, with onActivityResultByDialog as fallback.
    				new Handler().postDelayed( new Runnable()
                    {
    				    
                        @Override
                        public void run()
                        {
                            Intent intent = citrix.android.content.Intent.createObject();
                            citrix.android.content.Intent.putExtra( intent, "key_new_file", mFileItems.getPath() + "/" + m_etFileName.getText().toString() + mExtentionType.getText() );
                            citrix.android.content.Intent.putExtra( intent, "key_save_include_pendraw", mSavePendrawCheckBox.isChecked());
                            
                            DocumentFragment frg = null;
                            
                            if(CMModelDefine.B.USE_FRAGMENT())
                            {
                                frg = (DocumentFragment)mActivity.getFragmentManager().findFragmentById(R.id.fragment);
                            }
                            else
                            {
                                frg = ((PolarisBaseActivity)mActivity).getMainFragment();
                            }
                            
                            
                            if(frg != null)
    					        frg.onActivityResult(29, Activity.RESULT_OK, intent);
                            else
                                ((CommonActivity)getActivity()).onActivityResultByDialog(29, Activity.RESULT_OK, intent);
                        }
                    }, 100);
    			}
    			
    			EvUtil.hideIme(getActivity(), m_etFileName.getWindowToken());
    			
    			if(Utils.isPhone(getActivity()))
    				getActivity().finish();
    		}
    		else
    		{
    			ToastManager.INSTANCE.onMessage(getActivity(), FileError.getErrorMessage(getActivity(), -3),0,Gravity.CENTER_VERTICAL,0,0);
    		}
        }
	    
	    
	}
	
    /**
     * Delivers the image export: state 2 adds key_export_current_page, state 1 exports all pages,
     * and any other value adds neither the pen drawing nor the page flag.
     */
    ExportRangeDialog.OnExportDialog mExportCallback = new ExportRangeDialog.OnExportDialog()
    {
        @Override
        public void onSelectState(int nState)
        {
            String strNewFile = mFileItems.getPath() + "/" + m_etFileName.getText().toString() + mExtentionType.getText();

            Intent intent = citrix.android.content.Intent.createObject();
            switch(nState)
            {
                case 2:
                    citrix.android.content.Intent.putExtra( intent, "key_save_include_pendraw", mSavePendrawCheckBox.isChecked());
                    citrix.android.content.Intent.putExtra( intent, "key_export_current_page", true);
                    break;
    
                case 1:
                    citrix.android.content.Intent.putExtra( intent, "key_save_include_pendraw", mSavePendrawCheckBox.isChecked());
                    break;
            }
            m_etFileName.removeTextChangedListener(m_oTextWatcher);
            citrix.android.content.Intent.putExtra( intent, "key_new_file", strNewFile );
            
            if(Utils.isPhone(mActivity))
            {
                mActivity.setResult( Activity.RESULT_OK, intent );
            }
            else
            {
                DocumentFragment frg = (DocumentFragment)mActivity.getFragmentManager().findFragmentById(R.id.fragment);
                if(frg != null)
                    frg.onActivityResult(29, Activity.RESULT_OK, intent);
                else
                    ((CommonActivity)mActivity).onActivityResultByDialog(29, Activity.RESULT_OK, intent);
            }
            
            EvUtil.hideIme(mActivity, m_etFileName.getWindowToken());
            
            if(Utils.isPhone(mActivity))
                mActivity.finish();
        }
    };
    
	/**
	 * Shows the folder relative to its storage root: the internal root first, else the first
	 * external SD root that prefixes the path; with no match the last SD root checked is used.
	 */
	private void updateFolderText()
	{
		String strDefaultPath = null;
		
		if(B2BConfig.isBlackBerryApp() == true)
		{
			strDefaultPath = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
		}
		else
		{
			strDefaultPath =  Environment.getExternalStorageDirectory().toString();
			if(!mFileItems.path.startsWith(strDefaultPath))
			{
				for(int i = 0; i < DeviceConfig.ExternalSD.getCount(); i++)
				{
					strDefaultPath = DeviceConfig.ExternalSD.getFolderPath(i);
					if(mFileItems.path.startsWith(strDefaultPath))
						break;
				}
			}
		}
		
		int nDefPathLen = strDefaultPath.length();
		String strDispPath = null;
		
		// 저장소 루트를 뺀 나머지 경로를 표시한다.
		if( mFileItems.path.length() > nDefPathLen )
			strDispPath = mFileItems.path.substring( nDefPathLen );
		
		if ( strDispPath == null || strDispPath.isEmpty() )
			strDispPath = getDefaultPath();

		if( B2BConfig.USE_UserRootFolderPath() != null && m_bInit )
			mTvFolderPath.setText(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserRootFolderPath);
		else
			mTvFolderPath.setText(strDispPath);	
	}
	
	/**
	 * On devices other than phones this must be called before initView, which otherwise returns
	 * without setting anything up.
	 */
	public void setIntent(Intent intent)
	{
	    mIntent = intent;
	}
	
	public void setBaseDialog( AlertDialog alertDialog )
	{
		mBaseDialog = alertDialog;
	}
	
	/**
	 * Phones toggle the action bar button; elsewhere the positive button of the dialog from
	 * setBaseDialog is toggled when both exist.
	 */
	private void setExportButtonEnable(boolean bEnable)
	{
		if(bEnable)
		{
			if(Utils.isPhone(getActivity()))
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
			else
			{
				if(mBaseDialog != null && mBaseDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null)
					mBaseDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			}
		}
		else
		{
			if(Utils.isPhone(getActivity()))
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
			else
			{
				if(mBaseDialog != null && mBaseDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null)
					mBaseDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
		}
	}
	
	protected void applyStyleType()
	{
		// mStyleType is converted from the document type only on phones; elsewhere it stays
		// eCOMMON.
		int nTextfieldBg = GUIStyleInfo.getTextfieldBGRes(this.mStyleType);
		// EditText
		m_etFileName.setBackgroundResource(nTextfieldBg);
		m_etFileName.setPadding(getResources().getDimensionPixelSize(R.dimen.common_text_left_padding), 0, getResources().getDimensionPixelSize(R.dimen.common_text_left_padding), 0);
		// Location (폴더 변경 버튼)
		LinearLayout llLocation = (LinearLayout)citrix.android.view.View.findViewById( getView(), R.id.saveas_btn);
		int nLocationBg = GUIStyleInfo.getBtnMoreBGRes(this.mStyleType);
		llLocation.setBackgroundResource(nLocationBg);
		// File Type(확장자)
		int nFileTypeBg = GUIStyleInfo.getButtonBGRes(this.mStyleType);
		mExtentionType.setBackgroundResource(nFileTypeBg);
	
	}
	
    private String getDefalutExt()
    {
    	// original type과 상관없이 기본 포멧을 지정한다.
    	return "pdf";
    }
    
    private String getDefaultPath()
    {
    	// 저장소 루트 자체이면 "/"로 표시한다.
    	return "/";
    }

    /**
     * TextWatcher calls onTextChanged before afterTextChanged; onTextChanged can enable export,
     * while afterTextChanged only hides the error row or disables, checking the trimmed name and a
     * missing extension.
     */
    private class AlertTextWatcher implements TextWatcher
    {

        @Override
        public void afterTextChanged(Editable editable)
        {
            if(editable.length() == 0 || TextUtils.isEmpty(mFileItems.ext))
            {
                mFilePathErrorLayout.setVisibility( View.GONE );
                setExportButtonEnable(false);
            }
            else
            {
                boolean checkFile = checkFile( editable.toString().trim() );
                if ( !checkFile )
                {
                    mFilePathErrorLayout.setVisibility( View.VISIBLE );
                    setExportButtonEnable(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            {
                String strFilename = s.toString();
                int nLength = strFilename.trim().length();
                
                // The error row is hidden on each change and shown again by
                // checkFileAndButtonSetting only when the name collides.
                mFilePathErrorLayout.setVisibility( View.GONE );
                if(nLength == 0)
                {
                    setExportButtonEnable(false);
                }
                else
                {
                    // The dot test uses the raw text, so " .x" passes here, but afterTextChanged
                    // trims it to ".x", which checkFile rejects.
                    if( strFilename.charAt( 0 ) == '.' )
                    {
                    	ToastManager.INSTANCE.onMessage(getActivity(), R.string.base_err_invalid_file_name );
            		    setExportButtonEnable(false);
                    }
                    else
                    {
                        checkFileAndButtonSetting( strFilename );
                    }
        		}
            }
        }
    }
	
	
    /**
     * Installed on the name box in initView; each tap sets its text color to black.
     */
    View.OnClickListener mEditTextClick = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            EditText editText = (EditText) v;
            editText.setTextColor(Color.BLACK);
        }
    };
    
}
