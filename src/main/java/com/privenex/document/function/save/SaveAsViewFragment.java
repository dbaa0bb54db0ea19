/*
 * Runs the save-as screen: the user edits a file name, can pick a target folder, and the chosen
 * path is returned as the "key_new_file" extra. onCreateView inflates the layout and
 * onActivityCreated looks up the widgets; on a phone it then calls initView, which reads the
 * launch extras, fills mFileItems with folder, name and extension, and wires the folder button and
 * text watcher. On other devices initView reads the intent given to setIntent and toggles the
 * positive button of the dialog given to setBaseDialog, so those setters take effect only if
 * called first. checkFile, updateFolderText and the save handler all read mFileItems and the
 * m_bInit flag.
 */
package com.privenex.document.function.save;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.base.file.FileError;
import com.privenex.base.file.FileInputFilter;
import com.privenex.base.file.FileListItem;
import com.privenex.common.DeviceConfig;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.define.FMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.B2BUtils;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFragment;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.PhExternalClassUtil;
import com.privenex.util.Utils;

public class SaveAsViewFragment extends PLFragment implements PhTitleViewActionBar.ActionItemListener
{
    /**
     * Static, so the inflated view outlives a single fragment instance; onCreateView detaches it
     * from its old parent before inflating again.
     */
    private static View view;
	
	/**
	 * Overwritten in initView from "key_sync_service_type" (default -1) and by "key_storage_type"
	 * returned from the folder picker; forwarded to the picker on each launch.
	 */
	protected int				mServiceType = 1;
	protected String			mStrSyncPath;
	protected String			mStrStorageId;
	protected String			mStrTargetId;
	
    protected PhViewActionBar 					mActionBar;
    
    private EditText 					mEtFileName;
    protected TextView 					mExtentionType 		= null;
    protected TextView 				    mTvFolderPath;
    private FileInputFilter 			m_oInputFilter		= null;
    protected AlertTextWatcher 		 	m_oTextWatcher		= null;
    
    private TextView 					mFilePathError 			= null;
    private AlertDialog                 mBaseDialog         	= null;
    private LinearLayout 				mFilePathErrorLayout 	= null;
    
    protected FileListItem 				mFileItems;
    private String						m_strOriginFile;
    /**
     * Decoded from "key_content_mode" in initView; 1 and 0 pick how m_strOriginFile is built, and
     * any other value cancels the screen.
     */
    private int 						m_nMode;
    private int 						m_nType;
    
    protected ImageView				    mIvLocation;
    
    /**
     * Used instead of the activity's intent when the device is not a phone.
     */
    private Intent                      mIntent                 = null;
    
    /**
     * Passed along with the result on the non-phone path so the receiver can tell which request it
     * answers.
     */
    private int                         mRequestCode;
    
    /**
     * Read from "INTCMD" and forwarded unchanged to the folder picker.
     */
    private int 						mInternalCmdType 	= -1;
    
    protected GUIStyleInfo.StyleType         mStyleType          = GUIStyleInfo.StyleType.eCOMMON;
    
    /**
     * Stays true until the picker returns a folder; while true and a user root folder is
     * configured, checkFile, updateFolderText and the picker use that root instead of
     * mFileItems.path.
     */
    private boolean                     m_bInit             	= true;
    
    /**
     * Revalidates the name on every edit and drives the save button: empty names, names starting
     * with '.' and names whose file already exists disable it.
     */
    private class AlertTextWatcher implements TextWatcher
    {
        public AlertTextWatcher(Button btnOk)
        {
        }

        /**
         * Runs after onTextChanged and can only disable the button or show the error, so enabling
         * is decided in onTextChanged alone.
         */
        @Override
        public void afterTextChanged(Editable s) 
        {
            if(s.length() == 0)
            {
                mFilePathErrorLayout.setVisibility(View.GONE);
                setSaveButtonEable(false);
            }
            else if(checkFile(s.toString().trim()) == false)
            {
                mFilePathErrorLayout.setVisibility(View.VISIBLE);
                setSaveButtonEable(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Leading and trailing spaces are ignored, so "  report " is validated as "report".
            String desiredStr = s.toString().trim();
            int n = desiredStr.trim().length();

            
            mEtFileName.setTextColor(Color.BLACK);
            if(n == 0)
            {
                mFilePathErrorLayout.setVisibility(View.GONE);
                setSaveButtonEable(false);
            }
            else if (desiredStr.charAt(0) == '.')
            {
                ToastManager.INSTANCE.onMessage(getActivity(), R.string.base_err_invalid_file_name);
                setSaveButtonEable(false);
                return;
            }
            else
            {
                mFilePathErrorLayout.setVisibility(View.GONE);
                // checkFile returns false when a file with this name already exists in the target
                // folder.
                if(checkFile(desiredStr) == false )
                {
                    mFilePathErrorLayout.setVisibility(View.VISIBLE);
                    setSaveButtonEable(false);
                }
                else
                {
                    setSaveButtonEable(true);
                }
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		if (view != null)
	    {
		    ViewGroup parent = (ViewGroup) view.getParent();
		    if (parent != null)
		    	citrix.android.view.ViewGroup.removeView(parent,view);
	    }
		try{
			view = inflater.inflate(R.layout.fm_saveas_dialog, container, false);
		}catch (InflateException e) {}
		
		return view;
    }
        
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    	// getView() is available by now, so the widgets are looked up here rather than in
    	// onCreateView.
    	mExtentionType = (TextView) citrix.android.view.View.findViewById(getView(), R.id.saveas_editformat);
    	mIvLocation = (ImageView) citrix.android.view.View.findViewById(getView(), R.id.save_location_icon);
    	mFilePathError = (TextView) citrix.android.view.View.findViewById(getView(), R.id.save_error);
    	mFilePathErrorLayout = (LinearLayout)citrix.android.view.View.findViewById(getView(), R.id.save_attention_layout);
    	mEtFileName = (EditText) citrix.android.view.View.findViewById(getView(), R.id.saveas_editname);
    	mTvFolderPath = (TextView) citrix.android.view.View.findViewById(getView(), R.id.saveas_folder);
    	
    	// On other devices initView is not run from here.
    	if(Utils.isPhone(getActivity()))
    		initView();
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onDestroy()
    {
        if(mFilePathError != null)
            Utils.unbindDrawables(mFilePathError.getRootView());
        
        super.onDestroy();
    }
    
    public void initView()
    {
		// Export types 0 and 1 both switch to SAVE_AS; any other value keeps SAVE.
		ActionBarDefine.ActionBarType nPropertyType = ActionBarDefine.ActionBarType.SAVE;
		
		Intent getIntent;
		// With no intent, the method returns before any widget or mFileItems is set up.
		if (Utils.isPhone(getActivity())) {
			getIntent = getActivity().getIntent();
		} else {
			getIntent = mIntent;
		}
		
		if( getIntent == null )
			return;
			
		int nExportType = citrix.android.content.Intent.getIntExtra(getIntent, "key_save_menu", 0);
		if( nExportType == 0 )
			nPropertyType = ActionBarDefine.ActionBarType.SAVE_AS;
		else if( nExportType == 1 )
			nPropertyType = ActionBarDefine.ActionBarType.SAVE_AS;
	
		mServiceType = citrix.android.content.Intent.getIntExtra(getIntent, "key_sync_service_type", -1);
		mStrSyncPath = citrix.android.content.Intent.getStringExtra(getIntent, "key_sync_file_path");
		mStrStorageId= citrix.android.content.Intent.getStringExtra(getIntent, "key_sync_storage_id");
		mStrTargetId = citrix.android.content.Intent.getStringExtra(getIntent, "key_sync_target_id");
		
		mInternalCmdType = citrix.android.content.Intent.getIntExtra(getIntent, "INTCMD", -1);
		
		// nFileExt sets both the style type and the shown extension; pairs such as 2 and 8 map to
		// the same text, and unmatched values leave the layout's text unchanged.
		int nFileExt = citrix.android.content.Intent.getIntExtra(getIntent, "key_filename", 0);
		if (Utils.isPhone(getActivity())) {
			mStyleType = GUIStyleInfo.convertDocExtensionTypeToStyleType(nFileExt);
			mActionBar = new PhViewActionBar(getActivity(), this, nPropertyType, mStyleType);
			mActionBar.show();
		}
		mFileItems = new FileListItem();
		mFileItems.type = 1;
		mFilePathErrorLayout.setVisibility(View.GONE);
		
		switch(nFileExt)
		{
		case 1:
		case 7:
			mExtentionType.setText(".doc");
			break;
		case 2:
		case 8:
			mExtentionType.setText(".docx");
			break;
		case 3:
		case 9:
			mExtentionType.setText(".xls");
			break;
		case 4:
		case 10:
			mExtentionType.setText(".xlsx");
			break;
		case 5:
		case 11:
			mExtentionType.setText(".ppt"); 
			break;
		case 6:
		case 12:
			mExtentionType.setText(".pptx"); 
			break;
		case 13:
			mExtentionType.setText(".pps"); 
			break;
		case 14:
			mExtentionType.setText(".ppsx"); 
			break;
		case 15:
			mExtentionType.setText(".pdf"); 
			break;
		case 16:
			mExtentionType.setText(".hwp");
			break;
		case 17:
			mExtentionType.setText(".csv");
			break;
		case 18:
			mExtentionType.setText(".rtf");
			break;
		case 19:
			mExtentionType.setText(".txt");
			break;
		case 29:
			mExtentionType.setText(".odt");
			break;
		case 30:
			mExtentionType.setText(".xlsm");
			break;
		case 31:
			mExtentionType.setText(".pptm");
			break;
		case 32:
			mExtentionType.setText(".docm");
			break;
		}
		
		// upper 16 bits hold the mode, lower 16 bits the document type
		int nMode 		= citrix.android.content.Intent.getIntExtra(getIntent, "key_content_mode", 0);
		// For example, 0x10002 (65538) gives m_nMode 1 and m_nType 2.
		m_nMode 		= nMode / 0x10000;
		m_nType 		= nMode % 0x10000;
		
		String strPath = citrix.android.content.Intent.getStringExtra(getIntent, "key_current_file");
		
		if(strPath != null) {
			// "/sdcard/docs/report.docx" splits into folder "/sdcard/docs" and "report.docx"; the
			// length cap is applied before the extension is removed, so it counts the extension
			// too.
			int pos = strPath.lastIndexOf('/');
			
			if( 0 <= pos )
			{
				mFileItems.path = strPath.substring(0, pos);
				strPath = strPath.substring( pos + 1 ); // "/" 글자다음부터
				
				if(strPath.length() > FMDefine.MAX_FILENAME_LENGTH)
					strPath = strPath.substring(0, FMDefine.MAX_FILENAME_LENGTH);
			
				// files inside an app data folder or the office root are saved to the default storage
				if(mFileItems.path.contains("data/com.") || mFileItems.path.contains(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH))
				{
					if(B2BConfig.isBlackBerryApp())
					{
						mFileItems.path = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
					}
					else
					{
						mFileItems.path = Environment.getExternalStorageDirectory().toString();
					}	
				}
				

				// A configured user save folder replaces whatever folder was derived above.
				if(B2BConfig.USE_UserSaveFolderPath())
				{
					mFileItems.path = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserSaveFolderPath;
				}
				//bb의 경우는 경로를 임의 설정함
				if(B2BConfig.isBlackBerryApp() && mFileItems.path.startsWith(CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER) == false)
				{
					mFileItems.path = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
				}
				else if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU)
				{
					if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bSave == false)
						mFileItems.path = RuntimeConfig.getInstance().getStringPreference(getActivity(), 15, Environment.getExternalStorageDirectory().toString());
				}
			}
			else
			{
				// A path with no '/' has no usable folder, so the default storage folder is used.
				if(B2BConfig.isBlackBerryApp())
				{
					mFileItems.path = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
				}
				else
				{
					mFileItems.path = Environment.getExternalStorageDirectory().toString();
				}
			}
		}
		else{
			if(B2BConfig.isBlackBerryApp())
			{
				mFileItems.path = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
			}
			else
			{
				mFileItems.path = Environment.getExternalStorageDirectory().toString();
			}	
		}
		
		if( strPath != null )
		{
			// Only the last extension is stripped: "a.b.docx" becomes "a.b"; a name without '.' is
			// kept whole.
			int pos = strPath.lastIndexOf('.');
			if(0 <= pos)
				mFileItems.name = strPath.substring(0, pos);
			else
				mFileItems.name = strPath;
		}
		else
			mFileItems.name = strPath;		
		// The extension comes from m_nType without a leading dot and is what checkFile tests; the
		// displayed extension comes from nFileExt instead.
		mFileItems.ext = FileUtils.getFileExtension(m_nType, false);

		// Without an extension the phone activity finishes with result 0 (canceled); otherwise the
		// document fragment receives a canceled result.
		if(mFileItems.ext == null)
		{
			getActivity().setResult( 0 );
			if(Utils.isPhone(getActivity()))
			{
				getActivity().setResult( 0 );
				getActivity().finish();
				return;
			}
			else
			{
				DocumentFragment fragment = (DocumentFragment)getActivity().getFragmentManager().findFragmentById(R.id.fragment);
				if(fragment != null){
					fragment.onActivityResult(getRequestCode(), 0, null);
				}
			}
		}
		
		// m_strOriginFile is later sent to the folder picker as "key_current_file".
		if( m_nMode == 1 )
			m_strOriginFile = mFileItems.getAbsolutePath();
		else if( m_nMode == 0 )
			m_strOriginFile = mFileItems.getPath();
		else
		{
			if(Utils.isPhone(getActivity()))
			{
				getActivity().setResult( 0 );
				getActivity().finish();
				return;
			}else{
				DocumentFragment fragment = (DocumentFragment)getActivity().getFragmentManager().findFragmentById(R.id.fragment);
				if(fragment != null){
					fragment.onActivityResult(getRequestCode(), 0, null);
				}
			}
		}
		
		// Filters are cleared so the preset name is not altered by the file-name filters on
		// setText; they are installed afterwards for user typing.
		mEtFileName.setFilters(new InputFilter[0]);
		mEtFileName.setText(mFileItems.name);
		mEtFileName.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		mEtFileName.setNextFocusUpId(R.id.common_actionbar_image_button);
		// The whole name is selected so typing replaces it.
		mEtFileName.setSelection( 0, mEtFileName.getText().length() );
		mEtFileName.requestFocus();

		m_oInputFilter = new FileInputFilter(getActivity());
		mEtFileName.setFilters(m_oInputFilter.getFilters());
		
		mTvFolderPath.setText(mFileItems.path);	
		mIvLocation.setImageResource(DeviceConfig.SDCardList.getActionbarIcon(mFileItems.path));

		LinearLayout btnMore;
		btnMore = (LinearLayout)citrix.android.view.View.findViewById(getView(), R.id.saveas_btn);
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The picker class depends on library mode; request code 50 is the one
				// onActivityResult handles.
				Class classPath = null;
				if(B2BConfig.isLibraryMode)
					classPath = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.FileListActivity");
				else
					classPath = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.FmFileSelectActivity");
				Intent intent = citrix.android.content.Intent.createObject(getActivity(), classPath);
				citrix.android.content.Intent.putExtra(intent, "key_current_file", m_strOriginFile);
				citrix.android.content.Intent.putExtra(intent, "key_service_type", mServiceType);
				citrix.android.content.Intent.putExtra(intent, "key_interanl_mode", 13);
				
				if( mServiceType == -1 ) 
				{
					citrix.android.content.Intent.putExtra(intent, "key_storage_type", 1);
					citrix.android.content.Intent.putExtra(intent, "key_current_folder", mFileItems.path);
				}
				
				citrix.android.content.Intent.putExtra(intent, "key_storage_type", 1);
				citrix.android.content.Intent.putExtra(intent, "key_current_folder", mFileItems.path);
				
				// On first open a configured user root folder replaces the starting folder.
				if(B2BConfig.USE_UserRootFolderPath() != null)
				{
	            	if(m_bInit)
	            	{
						citrix.android.content.Intent.putExtra(intent, "key_current_folder", InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserRootFolderPath);
	            	}
				}
				citrix.android.content.Intent.putExtra(intent, "INTCMD", mInternalCmdType);
				startActivityForResult(intent, 50);
			}
		});
		
		if(B2BConfig.USE_SaveAsFolderSelect() == false){
			btnMore.setVisibility(View.GONE);
			citrix.android.view.View.findViewById(getView(), R.id.saveas_location).setVisibility(View.GONE);
		}
		
		// The watcher is added after setText, so the preset name did not trigger it; the check
		// below validates that name explicitly.
		Button btnOk = (Button) citrix.android.view.View.findViewById(getView(), R.id.common_actionbar_text_button);
		AlertTextWatcher textWatcher = new AlertTextWatcher(btnOk);
		m_oTextWatcher = textWatcher;
		mEtFileName.addTextChangedListener(textWatcher);
		
		if (checkFile(mEtFileName.getText().toString()))
		{
			setSaveButtonEable(true);
		}
		else {
			mFilePathErrorLayout.setVisibility(View.VISIBLE);
			setSaveButtonEable(false);
		}
		
		// Resetting to true makes a repeated initView show the user root again until the picker
		// returns a folder.
		m_bInit = true;
		updateFolderText();
		applyStyleType();
    }
    
    @Override
	public void onPause() 
    {
    	super.onPause();
    	hideFocusIME();
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
 		// Only RESULT_OK (-1) is handled; canceled or custom results leave the state untouched.
 		if(resultCode != -1)
 		{
 			return;
 		}
 		
    	switch(requestCode)
    	{
	    	case 50:
	    	{
	    		if(data == null) return;
	    		
	    		// The chosen folder and storage type replace the current ones, and m_bInit turns
	    		// false so later checks use this folder rather than the user root.
	    		mFileItems.path = citrix.android.content.Intent.getExtras(data).getString("key_current_folder");
	    		mServiceType = citrix.android.content.Intent.getExtras(data).getInt("key_storage_type");
	    		m_bInit 		= false;
	    		updateFolderText();
	    		mIvLocation.setImageResource(DeviceConfig.SDCardList.getActionbarIcon(mFileItems.path));
	    		
	    		String fileName = mEtFileName.getText().toString();
	    		if(checkFile(fileName)) 
				{
	    			setSaveButtonEable(true);
	    			mFilePathErrorLayout.setVisibility(View.GONE);
				}
				else
				{
					setSaveButtonEable(false);
					// An empty name disables the button without showing the file-exists error.
					if(fileName != null && fileName.trim().length() > 0)
						mFilePathErrorLayout.setVisibility(View.VISIBLE);
				}
	    	}
	    	break;
    	}
    }

	/**
	 * Reapplies the title, labels, error text and hint from resources in the current locale.
	 */
	protected void onLocaleChanged(int nLocaleType)
	{
		getActivity().setTitle(R.string.dm_save_as);
		((TextView) citrix.android.view.View.findViewById(getView(), R.id.saveas_filename)).setText(R.string.cm_hint_filename);
		((TextView) citrix.android.view.View.findViewById(getView(), R.id.saveas_location)).setText(R.string.fm_property_item_location);
		if(mFilePathError != null)
			mFilePathError.setText(R.string.filemanager_file_exist_error_msg);
		
		if(mEtFileName != null)
			mEtFileName.setHint(R.string.cm_hint_filename);
	}

    @Override
    public void onActionBarEvent(int nActionID)
    {
        // The path uses the displayed extension with its dot: folder "/sdcard/docs", name "report"
        // and ".docx" give "/sdcard/docs/report.docx".
        EditText etFileName = (EditText) citrix.android.view.View.findViewById(getView(), R.id.saveas_editname);
        String fileName = etFileName.getText().toString().trim();
        
        //바꿀 경로
        final String filepath = mFileItems.getPath() + "/" + fileName + mExtentionType.getText();
        
        // With memory open and save enabled, existence is asked of the SDK save interface instead
        // of the file system, and the result is delivered only after the user confirms
        // overwriting.
        if (B2BConfig.USE_MemoryOpen() && B2BConfig.USE_MemorySave() && InterfaceManager.getInstance().getSdkInterface().mISaveFile.isFileExist(filepath) == true) {
            
            // 덮어쓰시겠습니까?
            B2BUtils.showOverwriteDlg( getActivity(), filepath, new Runnable() {
                @Override
                public void run() {
                    
                    EditText etFileName = (EditText) citrix.android.view.View.findViewById(getView(), R.id.saveas_editname);
                    // The watcher is removed so that no further validation runs while the result
                    // is delivered.
                    etFileName.removeTextChangedListener(m_oTextWatcher);
                    
                    Intent intent = citrix.android.content.Intent.createObject();
                    citrix.android.content.Intent.putExtra(intent, "key_new_file", filepath);
                    
                    if(Utils.isPhone(getActivity()))
                    {
                        getActivity().setResult(-1, intent);
                        getActivity().finish();
                    }
                    else 
                    {
						//text procedure should have been dealed exceptly
                    	if( mFileItems != null && mFileItems.ext.equalsIgnoreCase("txt") )
                    	{
                    		if(mDialogResultIntentListener != null)
                    		{
                    			mDialogResultIntentListener.onDialogResult( getRequestCode() , -1,  intent);
                    		}else
                    		{
                    			((CommonActivity)getActivity()).onActivityResultByDialog(getRequestCode() , -1,  intent);
                    		}
                    	}
                    	else
                    	{
							DocumentFragment fragment = ((PolarisBaseActivity) getActivity()).getMainFragment();
							if(fragment != null){
								fragment.onActivityResult(getRequestCode(), -1, intent);
							}else{
								((CommonActivity)getActivity()).onActivityResultByDialog(getRequestCode() , -1,  intent);
							}
                    	}
                    }
                }
            });
        }         
        else 
        {
            // The name is rechecked here because this branch does not go through the overwrite
            // dialog; an existing file shows the FileError message for code -3 and nothing is
            // returned.
            if(checkFile(fileName) == false)
            {
            	ToastManager.INSTANCE.onMessage(getActivity(), FileError.getErrorMessage(getActivity(), -3), 0, 16, 0, 0);
            	return;
            }
            
            // The watcher is detached before the result is delivered, as in the overwrite path.
            etFileName.removeTextChangedListener(m_oTextWatcher);
            Intent intent = citrix.android.content.Intent.createObject();
            citrix.android.content.Intent.putExtra(intent, "key_new_file", filepath);
            
            if(Utils.isPhone(getActivity()))
            {
                getActivity().setResult(-1, intent);
                getActivity().finish();
            }
            else 
            {
	            	//text procedure should have been dealed exceptly
	            	if( mFileItems != null && mFileItems.ext.equalsIgnoreCase("txt") )
	            	{
	            		if(mDialogResultIntentListener != null)
	            		{
	            			mDialogResultIntentListener.onDialogResult( getRequestCode() , -1,  intent);
	            		}else
	            		{
	            			((CommonActivity)getActivity()).onActivityResultByDialog(getRequestCode() , -1,  intent);
	            		}
	            	}
	            	else
	            	{
		            	// Activities of type PolarisBaseActivity supply their main fragment;
		            	// others are searched for the fragment tagged "office", and
		            	// onActivityResultByDialog is the fallback when neither exists.
		            	DocumentFragment fragment = null;
		            	
		            	if(getActivity() instanceof PolarisBaseActivity)
		            		fragment = ((PolarisBaseActivity)getActivity()).getMainFragment();
		            	else
		            		fragment = (DocumentFragment)getActivity().getFragmentManager().findFragmentByTag("office");
		            	if(fragment != null){
							fragment.onActivityResult(getRequestCode(), -1, intent);
						}else{
							((CommonActivity)getActivity()).onActivityResultByDialog(getRequestCode() , -1,  intent);
						}
	            	}
            }
        }

    }
    
    /**
     * Hides the soft keyboard only when some view in the window has focus, since the window token
     * is taken from that view.
     */
    private void hideFocusIME(){
	     if(  getActivity().getWindow().getCurrentFocus() != null ){
		        InputMethodManager imm = (InputMethodManager)Activity.getSystemService(getActivity(),Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow( getActivity().getWindow().getCurrentFocus().getWindowToken(), 0 );
	     }
    }
    
    /**
     * Returns true only for a non-blank name with no existing file at folder/name.ext; for example
     * "report" with ext "docx" in "/sdcard" tests "/sdcard/report.docx".
     */
    private boolean checkFile(String fileName)
    {
        boolean bError = true;
        
        if(fileName == null || fileName.equals("") || fileName.trim().length() == 0)
            return false;
        
        PLFile file = null;
        
        // While m_bInit holds and a user root folder is configured, existence is tested in that
        // root rather than in mFileItems.
        if(B2BConfig.USE_UserRootFolderPath() != null )
        {
	    	if(m_bInit)
	    	{
	            file = new PLFile(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserRootFolderPath + "/" + fileName + "." + mFileItems.ext);
	    	}
	    	else
	    	{
	            file = new PLFile(mFileItems.getPath() + "/" + fileName + "." + mFileItems.ext);
	    	}
        }else
        {
            file = new PLFile(mFileItems.getPath() + "/" + fileName + "." + mFileItems.ext);
        }
        
        if(file.exists())
        	bError = false;
        
        return bError;
    }
    
    /**
     * Shows the folder relative to its storage root: with root "/storage/emulated/0", the path
     * "/storage/emulated/0/Docs" shows "/Docs", and the root itself shows "/".
     */
    private void updateFolderText()
	{
    	String strRootpath;
		if(B2BConfig.isBlackBerryApp())
		{
			strRootpath = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
		}
		else {
			strRootpath = Environment.getExternalStorageDirectory().toString();
			if( mFileItems.path.startsWith( strRootpath )  == false )
			{
				// Loops over the external SD roots and stops at the first that prefixes the folder
				// path.
				for( int i=0; i<DeviceConfig.ExternalSD.getCount(); i++ )
				{
					strRootpath = DeviceConfig.ExternalSD.getFolderPath(i);
					if( mFileItems.path.startsWith( strRootpath ) )
						break;
				}
			}
		}
		
		int nLength = strRootpath.length();
		
		String strExte	= null;
		
		// A path shorter than the root cannot contain it, so it is shown whole.
		if( mFileItems.path.length() < nLength ) 
			strExte = mFileItems.path;
		else
			strExte = mFileItems.path.substring( nLength );
		
		if(strExte.isEmpty())
			strExte = getDefaultPath();

		// Until the picker returns a folder, a configured user root folder is shown in full
		// instead of the relative path.
		if(B2BConfig.USE_UserRootFolderPath() != null && m_bInit)
		{
			mTvFolderPath.setText(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserRootFolderPath);
		}else
		{
			mTvFolderPath.setText(strExte);
		}
	}
    
    public void setIntent(Intent intent)
    {
        this.mIntent = intent;
    }
    
    public void setRequestCode(int nCode)
    {
        mRequestCode = nCode;
    }
    /**
     * Sent with every result delivered on the non-phone path.
     */
    public int getRequestCode()
    {
        return mRequestCode;
    }
    
    public void setBaseDialog(AlertDialog setdialog)
	{
		mBaseDialog = setdialog;
	}
    
    /**
     * On a phone the action bar button is toggled; otherwise the dialog's positive button is
     * toggled, and nothing happens when the dialog or its button is null.
     */
    private void setSaveButtonEable(boolean bEnable)
    {

        if(bEnable)
        {
        	if(Utils.isPhone(getActivity()))
        	{
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
        	    
        	}else
        	{
                if(mBaseDialog != null)
                	if(mBaseDialog.getButton(Dialog.BUTTON_POSITIVE) != null )
                		mBaseDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
        			
        	}
        }
        else
        {
        	if(Utils.isPhone(getActivity())){
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
        	}else
        	{
        		if(mBaseDialog != null)
        			if(mBaseDialog.getButton(Dialog.BUTTON_POSITIVE) != null )
        				mBaseDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
        	}
        }
    }

	/**
	 * mStyleType is only changed from eCOMMON on the phone path of initView, so other devices get
	 * the common backgrounds.
	 */
	protected void applyStyleType()
	{
		int nKeypadBGRsc = GUIStyleInfo.getTextfieldBGRes(mStyleType);
		mEtFileName.setBackgroundResource(nKeypadBGRsc);
		// Padding is set after the background because a background resource can carry its own
		// padding.
		mEtFileName.setPadding(getResources().getDimensionPixelSize(R.dimen.common_text_left_padding), 0, getResources().getDimensionPixelSize(R.dimen.common_text_left_padding), 0);
		
		//more button
		LinearLayout root = (LinearLayout)citrix.android.view.View.findViewById(getView(), R.id.saveas_btn);
		root.setBackgroundResource(GUIStyleInfo.getBtnMoreBGRes(mStyleType));
	}

    /**
     * When set, receives the result for text documents on the non-phone path in place of the
     * activity.
     */
    protected PhBaseDialog.DialogResultIntentListener mDialogResultIntentListener = null;
	
    
	public void setResultIntentListener(PhBaseDialog.DialogResultIntentListener listener)
	{
		mDialogResultIntentListener = listener;
	}
	
	
	/**
	 * Shown when the folder is exactly a storage root and the relative path is empty.
	 */
	private String getDefaultPath(){
		return "/";
	}
}
