/*
 * Shows a folder picker as a dialog fragment. It lists the subfolders of a path, lets the user
 * step into a folder or up through a ".." row, and lets them create a new folder. The chosen path
 * goes to an OnItemSelectedListener. The factory arguments are read in ctx_onActivityCreated,
 * which looks up views in m_oView, so onCreateView must run before it. makeFileList fills
 * m_oListItems, which is the same list the adapter displays, so every relist goes through that
 * shared list. Phones use an image select button and tablets use OK and Cancel buttons, and each
 * layout wires only its own buttons.
 */
package com.privenex.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import draleVel.android.app.DialogFragment;

import com.privenex.file.FileInputFilter;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExEditText;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.CustomizingAPI;
import com.privenex.sdk.IUserCustomizingAPI;
import com.privenex.sdk.InterfaceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view click, from the new-folder, select, OK and Cancel buttons, is routed through
 * onClick(View); the DialogInterface onClick at the end of the class does nothing.
 */
public class FileSelectFolderDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Built over m_oListItems; its addItem and clear also act on the outer m_oListItems directly,
	 * so the adapter and this field always hold the same rows.
	 */
	protected FolderListAdapter m_oFolderPathListAdapter;
	/**
	 * Rows currently shown; a ListView position passed to onItemClick indexes straight into this
	 * list.
	 */
	protected List<FileItem> m_oListItems;
	protected ListView m_oSelectFolderListview;
	protected ImageButton m_oNewFolderBtn;
	protected ImageButton m_oSelectBtn;
	protected TextView m_oStorageText;
	protected TextView m_oDefaultFolderText;
	protected View m_oView;
	protected Activity m_oActivity;
	/**
	 * ARGB colour applied to the current-path header text by setDefaultFolderText.
	 */
	protected final int MATCH_TEXT_COLOR = 0xFF3C7DF0;
	/**
	 * Set through setExtension; makeFileList only compares it, ignoring case, to "txt" when
	 * deciding whether to show the ".." row.
	 */
	private String	mExtension;

	/**
	 * OnItemSelected receives m_CurrentPath, OnCancel fires from the tablet Cancel button, and
	 * OnDialogDismiss fires from onDestroy.
	 */
	public interface OnItemSelectedListener {
		void OnItemSelected(String strPath);
		void OnDialogDismiss();
		void OnCancel();
	}
	protected OnItemSelectedListener m_oListener;

	private EditText m_EditView = null;
	protected boolean m_bTouchOutside = true;
	/**
	 * Read from the "checkmove" argument; outside save mode, a true value gives the phone select
	 * button the move icon.
	 */
	protected boolean m_bCheckedMove = false;
	protected boolean m_bContainsFolder = false;
	/**
	 * Single toast reused by onToastText.
	 */
	Toast m_oToast=null;
    public static final String TAG = "selectfolder";

	private Button m_btCancel = null;
	private Button m_btOk = null;
	/**
	 * Folder most recently listed by makeFileList; it is the path handed to the listener and the
	 * parent for new folders.
	 */
	private String m_CurrentPath = null;
	public static final SparseIntArray CLOUD_ICON_MAP = new SparseIntArray();

	/**
	 * True only for fragments built by the one-argument newInstance, whose bundle stores "save".
	 */
	private boolean m_bIsSaveMode = false;

    /**
     * Bundle for move or copy selection; "save" is absent here, so m_bIsSaveMode reads as false.
     */
    public static FileSelectFolderDialogFragment newInstance(String path, boolean bCheckedMove, boolean bContainsFolder) {
    	FileSelectFolderDialogFragment fragment = new FileSelectFolderDialogFragment();

		Bundle args = new Bundle();
		args.putString("path", path);
		args.putBoolean("checkmove", bCheckedMove);
		args.putBoolean("containsfolder", bContainsFolder);
		fragment.setArguments(args);

		return fragment;
	}

    /**
     * Bundle for save mode; "checkmove" and "containsfolder" are absent, so both flags read as
     * false.
     */
    public static FileSelectFolderDialogFragment newInstance(String path) {
    	FileSelectFolderDialogFragment fragment = new FileSelectFolderDialogFragment();

		Bundle args = new Bundle();
		args.putString("path", path);
		args.putBoolean("save", true);
		fragment.setArguments(args);

		return fragment;
	}


	/**
	 * Fragments need a public no-argument constructor so the framework can rebuild them; state
	 * travels in the arguments bundle instead.
	 */
	public FileSelectFolderDialogFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		if(Utils.isPhone( this.getActivity() ) == true)
			setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		else
			setStyle(STYLE_NO_FRAME, 0);

		m_oActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating against a throwaway FrameLayout with attachToRoot false lets the root's layout
		// attributes resolve without attaching it; the supplied container is not used.
		m_oView = LayoutInflater.from(getActivity()).inflate(R.layout.frame_panel_file_save_select_folder_layout,new FrameLayout(getActivity()), false);

		return m_oView;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener oListener)
	{
		m_oListener = oListener;
	}

	public void setExtension(String ext)
	{
		mExtension = ext;
	}

	@Override
	public void ctx_onActivityCreated(Bundle savedInstanceState) {
		super.ctx_onActivityCreated(savedInstanceState);
		m_oListItems = new ArrayList<FileItem>();

		Bundle arg = getArguments();
		String strPath = arg.getString("path", UDM.EXTERNAL_STORAGE_PATH);
		m_bCheckedMove = arg.getBoolean("checkmove", false);
		m_bContainsFolder = arg.getBoolean("containsfolder", false);

		m_bIsSaveMode = arg.getBoolean("save" , false);

		m_oStorageText = (TextView)citrix.android.view.View.findViewById(m_oView, R.id.storage_text);
		m_oDefaultFolderText = (TextView)citrix.android.view.View.findViewById(m_oView, R.id.default_folder_text);

		m_oNewFolderBtn = (ImageButton)citrix.android.view.View.findViewById(m_oView, R.id.new_folder_button);
		if(m_oNewFolderBtn != null)
			m_oNewFolderBtn.setFocusable(true);
		if(m_oNewFolderBtn != null)
			m_oNewFolderBtn.setOnClickListener(this);

		m_oSelectFolderListview = (ListView)citrix.android.view.View.findViewById(m_oView, R.id.select_folder_listview);
		m_oFolderPathListAdapter = new FolderListAdapter(m_oActivity, m_oListItems);

		if(m_oSelectFolderListview != null)
		{
			m_oSelectFolderListview.setAdapter(m_oFolderPathListAdapter);
			m_oSelectFolderListview.setOnItemClickListener(this);
		}
		m_oFolderPathListAdapter.setCurrentPath(strPath);
		makeFileList(strPath);

		setDefaultFolderText(m_oFolderPathListAdapter.getCurrentPath());

		if(Utils.isPhone( this.getActivity() ))
			setPhoneLayout();
		else
			setTabletLayout();

		// Runs last because it sizes m_oSelectFolderListview, which must already be looked up.
		onCalculatePosition();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		String strSelectPath;
		FileItem	oFileitem		= m_oListItems.get(position);
		strSelectPath	= oFileitem.m_strPath;

		if(oFileitem.m_strName.equals("..")){
			strSelectPath = strSelectPath.substring(0, strSelectPath.lastIndexOf("/"));
		}
		if(strSelectPath != null && !isReadable(strSelectPath)){
			onToastText(getString(R.string.string_filemanager_web_upload_fail_invalid_path));
			return;
		}
		m_oFolderPathListAdapter.setCurrentPath(strSelectPath);
		m_CurrentPath = strSelectPath;
		onCurrentFolderList(strSelectPath);
	}

	/**
	 * Shows the path as a toast unless the build's company is JISU, then updates the header and
	 * rebuilds the rows for strPath.
	 */
	public void onCurrentFolderList(String strPath)
	{
		if( B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.JISU )
		{
			onToastText(strPath);
		}
		setDefaultFolderText(strPath);
		m_oListItems.clear();

		makeFileList(strPath);
	}

	private void setPhoneLayout()
	{
		int nHeight = 0;
		if(getActivity().getActionBar() == null)
			nHeight = Utils.dipToPixel(getActivity(), 48);
		else
			nHeight = getActivity().getActionBar().getHeight();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nHeight);
		LinearLayout ll = (LinearLayout)citrix.android.view.View.findViewById(m_oView, R.id.title_holder);
		ll.setLayoutParams(lp);

		m_oSelectBtn = (ImageButton) citrix.android.view.View.findViewById(m_oView,R.id.select_button);

		m_oSelectBtn.setOnClickListener(this);
		if( m_bIsSaveMode == true )
		{
			m_oSelectBtn.setBackgroundResource(R.drawable.actionbar_icon_done_selector);
		}
		else
		{
			if(m_bCheckedMove == true)
			{
				m_oSelectBtn.setBackgroundResource(R.drawable.cm_title_ico_move_selector);
			}
		}

		// Colours come as strings from CustomizingAPI and go through Color.parseColor, which
		// throws IllegalArgumentException on text it cannot parse. Only the WHITE icon theme swaps
		// the button images.
		if(B2BConfig.USE_CustomizingUI() == true)
		{
			CustomizingAPI oCustomAPI = CustomizingAPI.getInstance();


			m_oNewFolderBtn.setBackgroundDrawable(oCustomAPI.getCustomButtonBackgroundColorSelector(false));
			m_oSelectBtn.setBackgroundDrawable(oCustomAPI.getCustomButtonBackgroundColorSelector(false));

			m_oStorageText.setTextColor(	Color.parseColor(oCustomAPI.getActionbarFontColor() ) );
			ll.setBackgroundColor(	Color.parseColor(oCustomAPI.getActionbarBackgroundColor() ) );

			if(oCustomAPI.getIconTheme() == IUserCustomizingAPI.ICON_THEME.WHITE)
			{
				m_oNewFolderBtn.setImageResource(R.drawable.actionbar_icon_new_folder_selector_whitetheme);
				m_oSelectBtn.setImageResource(R.drawable.cm_title_ico_done_selector_whitetheme);
			}
		}
	}

	private void setTabletLayout()
	{
		m_btCancel = (Button)citrix.android.view.View.findViewById(m_oView, R.id.bt_cancel_file_save_select_folder);
		m_btOk = (Button)citrix.android.view.View.findViewById(m_oView, R.id.bt_confirm_file_save_select_folder);
		m_btCancel.setOnClickListener(this);
		m_btOk.setOnClickListener(this);
	}

	public void onCalculatePosition()
	{
		if( this.getShowsDialog() == false )
			return;

		Dialog oDialog = getDialog();
		if(Utils.isTablet( this.getActivity() ) == true)
		{
			oDialog.setCanceledOnTouchOutside(true);

			WindowManager.LayoutParams lpDialog = oDialog.getWindow().getAttributes();

			Display oDisplay = getActivity().getWindowManager().getDefaultDisplay();

			int nActionbarHeight = getResources().getDimensionPixelSize(R.dimen.sdk_common_preference_dialog_actionbar_height);

			if( citrix.android.app.Activity.getResources(this.getActivity()).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
				lpDialog.height = (int)(oDisplay.getHeight() - nActionbarHeight );
			else
				lpDialog.height = (int)(oDisplay.getHeight() - nActionbarHeight - getResources().getDimensionPixelSize(R.dimen.sdk_common_preference_dialog_height_portrait) );
			oDialog.getWindow().setLayout(lpDialog.width, lpDialog.height);

			LinearLayout.LayoutParams lpParent	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			oDialog.getWindow().getAttributes();
			lpParent.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lpParent.height = lpDialog.height - Utils.dipToPixel(getActivity(), 137);
			if(m_oSelectFolderListview != null)
				m_oSelectFolderListview.setLayoutParams(lpParent);

			oDialog.getWindow().setGravity(Gravity.CENTER);
		}
		else
		{
			LinearLayout.LayoutParams lpParent	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			oDialog.getWindow().getAttributes();
			lpParent.width = LinearLayout.LayoutParams.MATCH_PARENT;
			oDialog.getWindow().getAttributes();
			lpParent.height = LinearLayout.LayoutParams.MATCH_PARENT;

			m_oSelectFolderListview.setLayoutParams(lpParent);
			oDialog.getWindow().setGravity(Gravity.CENTER);
		}
	}


	public void makeFileList(String strPath)
	{
		int nEnableCreate;

		if(m_oFolderPathListAdapter == null)
			m_oFolderPathListAdapter = new FolderListAdapter(m_oActivity, m_oListItems);

		m_CurrentPath = strPath;
		m_oFolderPathListAdapter.clear();

		PLFile currentFiles = new PLFile(strPath);
		if(!currentFiles.exists()) return;

		PLFile subFiles[] = currentFiles.listFiles();
		if(subFiles == null) return;
		String strTxtExportFolderPath;
		// In the JISU build, while choosing a folder for a "txt" export that is already in the
		// configured export folder, nextEnableCreate becomes 0. No ".." row is added, so the user
		// cannot step above that folder.
		if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU
				&&"txt".equalsIgnoreCase(mExtension)
				&& !TextUtils.isEmpty(strTxtExportFolderPath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strTxtExportFolderPath)
				&& strTxtExportFolderPath.equalsIgnoreCase(m_oFolderPathListAdapter.getCurrentPath()))
		{
			nEnableCreate = 0;
		}
		else
		{
			nEnableCreate = 1;
		}
		// The ".." row is also left out at any local storage root: the file manager root,
		// /mnt/extSdCard, or the USB path.
		if(nEnableCreate != 0 && !isLocalStorageRootPath(m_oFolderPathListAdapter.getCurrentPath())) 		//외장 메모리의 최상위 폴더가 아닌 모든 곳에서 표시
		{
			FileItem item = new FileItem();
			// The ".." row carries the current path rather than the parent; onItemClick does the
			// trimming.
			item.m_strPath = m_oFolderPathListAdapter.getCurrentPath();
			item.m_strName = "..";
			item.m_nUpdateTime = 0;
			m_oFolderPathListAdapter.addItem(item);
		}
		int nLength = subFiles.length;
		for(int i = 0; i < nLength; i++)
		{
			// Hidden entries, whose names start with '.', and plain files are skipped. Rows keep
			// the order listFiles returns, with no sorting.
			if(subFiles[i].getName().charAt(0) != '.' && subFiles[i].isDirectory() )
			{
				FileItem oFileItem = new FileItem();

				oFileItem.m_strPath = subFiles[i].getAbsolutePath();
				oFileItem.m_nUpdateTime = subFiles[i].lastModified();
				oFileItem.m_strName = subFiles[i].getName();
				m_oFolderPathListAdapter.addItem(oFileItem);
			}
		}

		m_oFolderPathListAdapter.notifyDataSetChanged();
	}

	public static String getFileName(String fullPatFileName)
	{
		if(fullPatFileName == null || fullPatFileName.length() == 0)
		{
			return null;
		}

		int ret = fullPatFileName.lastIndexOf('/');

		if(ret == -1)
		{
			return fullPatFileName;
		}
		return fullPatFileName.substring(ret+1);
	}

	private void setDefaultFolderText(String dir)
	{
		if(m_oDefaultFolderText != null)
		{
			m_oDefaultFolderText.setText(dir);
			m_oDefaultFolderText.setTextColor(MATCH_TEXT_COLOR);
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.new_folder_button)
		{
			createNewFolder();
		}
		else if(v.getId() == R.id.bt_confirm_file_save_select_folder)
		{
			if(m_oListener != null)
			{
				m_oListener.OnItemSelected(m_CurrentPath);
				getDialog().dismiss();
			}
		}
		else if(v.getId() == R.id.bt_cancel_file_save_select_folder)
		{
			if( m_oListener != null )
			{
				m_oListener.OnCancel();
				getDialog().dismiss();
			}
		}
		else if(v.getId() == R.id.select_button)
		{
			if( m_oListener != null )
				m_oListener.OnItemSelected(m_CurrentPath);
			dismiss();
		}
	}
	AlertDialog m_oFolderCreateDialog;

	private void createNewFolder()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_oActivity);
		builder.setTitle(getResources().getString(R.string.cm_btn_new_folder));

		// This local ExEditText shadows the field of the same name, so the field is not set here.
		final ExEditText m_EditView = new ExEditText(m_oActivity);

		FileInputFilter fileFilter = new FileInputFilter(m_oActivity);

		fileFilter.setEditFolder(true);

		m_EditView.setFilters(fileFilter.getFilters());
		m_EditView.setInputType ( m_EditView.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES );

		// The default name is set before the watcher is attached, so it fires no callback while
		// m_oFolderCreateDialog is still null.
		m_EditView.setText(getNewFolderName());
		m_EditView.addTextChangedListener(new TextWatcher()
		{
			// Last text the watcher accepted; it stays null until the first accepted edit.
			String folderName = null;
			@Override
			public void afterTextChanged(Editable s)
			{

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if(m_EditView.getText().length() < 1)
				{
					m_oFolderCreateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				}
				else if(m_EditView.getText().toString().equals(" ") || m_EditView.getText().toString().equals("  "))
				{
					// Clearing the text re-enters onTextChanged with length 0, which disables Done
					// again.
					m_EditView.setText("");
					m_oFolderCreateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				}
				else if(m_EditView.getText().length() > 65)
				{
					Toast toast = Toast.makeText(m_oActivity, citrix.android.app.Activity.getResources(m_oActivity).getString(R.string.filemanager_foldername_limit_msg), Toast.LENGTH_SHORT);
					toast.show();
					// Restoring the accepted text re-enters the watcher, which takes the final
					// branch and re-enables Done.
					m_EditView.setText(folderName);
					m_EditView.setSelection(m_EditView.getText().length());
				}
				else
				{
					m_oFolderCreateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
					folderName = m_EditView.getText().toString();
				}
			}
		});

		builder.setView(m_EditView);
		builder.setPositiveButton(getResources().getString(R.string.cm_btn_done), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// AlertDialog buttons dismiss the dialog after this handler runs, so an invalid
				// name shows a toast and the dialog still closes.
				String strNewFile = m_EditView.getText().toString();

				if( !isAvailableFilename(strNewFile) )
				{
					onToastText(citrix.android.app.Activity.getResources(m_oActivity).getString(R.string.string_accountlist_keyboard_error_invalid_char));
				}
				else
				{
					makeNewFolder(strNewFile);
				}

			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cm_btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//Cancel.
					}
				});

		m_oFolderCreateDialog = builder.create();
		m_oFolderCreateDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
			}

		});
		m_oFolderCreateDialog.show();
	}

	/**
	 * Shows a toast and stops if the name matches a listed folder. Otherwise creates the folder
	 * under m_CurrentPath and then relists that folder, whether creation succeeded or not.
	 */
	private void makeNewFolder(String name)
	{
		if(existFolderName(name))
		{
			onToastText(citrix.android.app.Activity.getResources(m_oActivity).getString(R.string.filemanager_file_exist_error_msg));
			return;
		}

		int resultCode;
		resultCode = makeNewFolder(m_oActivity, name);

		// 0 comes only from a successful mkdir through updateFileList, which has already cleared
		// the rows; makeFileList then rebuilds them in every case.
		if (resultCode == 0)
		{
			m_oFolderPathListAdapter.notifyDataSetChanged();
		}

		makeFileList(m_CurrentPath);
	}

	public int makeNewFolder(Context context, String folderName)
	{
		String filePath = null;

		if(folderName.indexOf("/") > 0)
		{
			return 1;
		}

		if( folderName.contains(" ") )
			folderName = folderName.trim();

		// Only a name containing a space is trimmed, so m_CurrentPath "/mnt/sdcard" and " Docs "
		// give "/mnt/sdcard/Docs".
		filePath = m_CurrentPath + "/" + folderName;
		if(isExist(filePath) )
		{
			onToastText(citrix.android.app.Activity.getResources(m_oActivity).getString(R.string.filemanager_file_exist_error_msg));
			return 1;
		}

		PLFile oPLFile = new PLFile(filePath);
		if(oPLFile.mkdir() == false )
		{
			return 1;
		}
		else
		{
			return updateFileList();
		}

	}

	public int updateFileList()
	{
		m_oListItems.clear();

		return 0;
	}

	public boolean existFolderName(String strName)
	{
		int nCount = m_oListItems.size();
		for(int i = 0; i < nCount; i++)
		{
			FileItem oItem = (FileItem)m_oListItems.get(i);

			if(oItem == null)
				return false;

			if( oItem.getFullFileName().compareToIgnoreCase(strName) == 0 )
				return true;
		}

		return false;
	}

	/*
	 * last이 /인 경우 /를 제외한 문자열을 반환
	 * 	ex) /mnt/sdcard/ -> /mnt/sdcard
	 */
	public static String getRidOfLastPathSeperator(String fullPath)
	{
		String result = fullPath;
		int lastIdx = result.lastIndexOf("/");
		if(lastIdx > 0 && lastIdx == result.length()-1)
		{
			result = result.substring(0, lastIdx);
		}
		return result;
	}

	/*******************************************************************
	 * 로컬 스토리지 최상위 루트 경로인지를 판단한다.
	 * 	/mnt/sdcard, /mnt/extSdCard, USB 드라이브 경로
	 *
	 * @param:
	 * 	fullPath - 판단할 전체 파일 경로
	 *
	 * @return: true - 로컬 스토리지 최상위 루트 경로, false - 아닐 경우
	 ******************************************************************/
	public static boolean isLocalStorageRootPath(String fullPath)
	{
		if(isFileManagerRootPath(fullPath)) return true;
		if(isExtStorageRootPath(fullPath)) return true;
		if(isExtUSBRootPath(fullPath)) return true;
		return false;
	}
	/*******************************************************************
	 * 파일 매니저 최상위 루트 경로 인지를 판단한다. (/mnt/sdcard)
	 *
	 * @param:
	 * 	fullPath - 판단할 전체 파일 경로
	 *
	 * @return: true - 파일 매니저 최상위 루트 경로, false - 아닐 경우
	 ******************************************************************/
	public static boolean isFileManagerRootPath(String fullPath)
	{
		if(fullPath == null) return false;
		return fullPath.equals(UDM.EXTERNAL_STORAGE_PATH);
	}
	/*******************************************************************
	 * 외장 SD 최상위 루트 경로 인지를 판단한다. (/mnt/extSdCard)
	 *
	 * @param:
	 * 	fullPath - 판단할 전체 파일 경로
	 *
	 * @return: true - 외장 SD 최상위 루트 경로, false - 아닐 경우
	 ******************************************************************/
	public static boolean isExtStorageRootPath(String fullPath)
	{
		if(fullPath == null) return false;
		return fullPath.equals("/mnt/extSdCard");
	}
	/*******************************************************************
	 * 외장 USB 최상위 루트 경로 인지를 판단한다. (/mnt/UsbDrive.. 예제)
	 *
	 * @param:
	 * 	fullPath - 판단할 전체 파일 경로
	 *
	 * @return: true - 외장 USB 최상위 루트 경로, false - 아닐 경우
	 ******************************************************************/
	public static boolean isExtUSBRootPath(String fullPath)
	{
		if(fullPath == null) return false;
		return fullPath.equals(getUsbPath());
	}

	/*******************************************************************
	 * 외장 USB 최상위 루트 경로를 반환한다. (/mnt/UsbDrive.. 예제)
	 *
	 * @param:
	 * 	null
	 *
	 * @return: String - 외장 USB 최상위 루트 경로, null - /mnt 목록을 읽을 수 없을 경우
	 ******************************************************************/
	public static String getUsbPath()
	{
		// The first directory under /mnt whose name contains "UsbDrive" and that exists and can be
		// read wins, in listFiles order. If none qualifies, "/mnt/UsbDriveA" is returned.
		PLFile storageFile = new PLFile("/mnt");
		PLFile[]	subFiles	= storageFile.listFiles();

		if( subFiles == null )
			return null;

		if( subFiles.length > 0 )
		{
			for(PLFile file : subFiles)
			{
				if(file.isDirectory() && file.getName().contains("UsbDrive"))
				{
					if(isExist("/mnt/" + file.getName())
							&& isReadable("/mnt/" + file.getName()))
					{
						return "/mnt/" + file.getName();
					}
				}
			}
		}

		return "/mnt/UsbDriveA";
	}

	/*******************************************************************
	 * 경로 존재 여부를 반환한다.
	 *
	 * @param: String path - 경로
	 *
	 * @return: boolean - 경로 존재 여부
	 ******************************************************************/
	public static boolean isExist(String path)
	{
		PLFile file = new PLFile(path);
		return file.exists();
	}
	/*******************************************************************
	 * 경로 읽기 가능 여부를 반환한다.
	 *
	 * @param: String path - 경로
	 *
	 * @return: boolean - 경로 읽기기 가능 여부
	 ******************************************************************/
	public static boolean isReadable(String path)
	{
		PLFile file = new PLFile(path);
		return file.canRead();
	}

	/**
	 * Reuses one toast per fragment. A toast whose view is still showing is cancelled and shown
	 * again with the new text, so messages replace each other instead of queueing; a text toast
	 * (no view on Android 11 and above) just takes the new text. Nothing is shown before an
	 * activity is attached.
	 */
	public void onToastText(String strMsg) {
		if(m_oActivity == null)
			return;

		if(m_oToast == null)
		{
			m_oToast = Toast.makeText(m_oActivity, strMsg, Toast.LENGTH_SHORT);
		}
		else
		{
			m_oToast.setText(strMsg);
			if(m_oToast.getView() != null && m_oToast.getView().isShown())
				m_oToast.cancel();
		}
		m_oToast.show();
	}

	public static boolean isAvailableFilename(String strNewFile)
	{
		boolean bRet = true;

		if( strNewFile.indexOf(" ") != -1 )
			strNewFile = strNewFile.trim();

		if (strNewFile.indexOf('?') != -1)
		{
			return false;
		}

		if (strNewFile.indexOf('\\') != -1)
		{
			return false;
		}

		if (strNewFile.indexOf('/')!= -1)
		{
			return false;
		}

		if (strNewFile.indexOf('\"') != -1)
		{
			return false;
		}

		if (strNewFile.indexOf('*') != -1)
		{
			return false;
		}

		if (strNewFile.indexOf('<') != -1)
		{
			return false;
		}

		if (strNewFile.indexOf('>') != -1)
		{
			return false;
		}

		if (strNewFile.indexOf(':') != -1)
		{
			return false;
		}

		if (strNewFile.indexOf('|') != -1)
		{
			return false;
		}

		if (strNewFile.indexOf('₩') != -1)
		{
			return false;
		}

		String temp = strNewFile.trim();
		if(temp.length() <= 0)
		{
			return false;
		}


		if (strNewFile.indexOf('.') == 0)
		{
			return false;
		}


		return bRet;
	}

	private String getNewFolderName()
	{
		String newFolderName = (String)citrix.android.app.Activity.getText(m_oActivity, R.string.cm_btn_new_folder);
		String dirPath = m_CurrentPath;
		if(dirPath.equals("/") == false)
		{
			dirPath = dirPath + "/" + newFolderName;
		}
		else
		{
			dirPath = dirPath + newFolderName;
		}

		if(m_oListItems != null)
		{
			if(!isExist(dirPath))
			{
				return newFolderName;
			}

			for(int i = 1; i < 100; i++)
			{
				if(!isExist(dirPath + "(" + String.valueOf(i) + ")"))
				{
					return newFolderName + "(" + String.valueOf(i) + ")";
				}
			}
		}
		else
		{
			if(!isExist(dirPath))
			{
				return newFolderName;
			}

			for(int i = 1; i < 100; i++)
			{
				if(!isExist(dirPath + "(" + String.valueOf(i) + ")"))
				{
					return newFolderName + "(" + String.valueOf(i) + ")";
				}
			}
		}
		return newFolderName;
	}

    @Override
    public void onDestroy()
    {
    	if( m_oListener != null )
    	{
    		m_oListener.OnDialogDismiss();
    	}
    	super.onDestroy();
    }

	/**
	 * Items are read through m_oItemList, the list passed in, while writes go to the outer
	 * m_oListItems; the constructor calls pass that same list, so both refer to one list.
	 */
	public class FolderListAdapter extends BaseAdapter
	{
	    private Context m_oContext;
	    private List<FileItem> m_oItemList;

	    public FolderListAdapter(Context c, List<FileItem> oItemList)
	    {
	        m_oContext = c;
	        m_oItemList = oItemList;
	    }

	    @Override
	    public int getCount()
	    {
	        return m_oItemList.size();
	    }

	    @Override
		public Object getItem(int position)
	    {
	        return m_oItemList.get(position);
	    }

	    @Override
		public long getItemId(int position)
	    {
	        return position;
	    }

	    @Override
		public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	FileItem oItem = (FileItem)getItem(position);

	        if (convertView == null)
	        {
	            LayoutInflater oInflater = (LayoutInflater) citrix.android.content.Context.getSystemService(m_oContext,Context.LAYOUT_INFLATER_SERVICE);
	            convertView = oInflater.inflate(R.layout.frame_select_folder_lisitem_layout, null);
	        }
	        ImageView icon = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.folder_icon);
	        TextView folderName = (TextView)citrix.android.view.View.findViewById(convertView, R.id.folder_name);
	        TextView modified = (TextView)citrix.android.view.View.findViewById(convertView, R.id.folder_modified);
	        TextView size = (TextView)citrix.android.view.View.findViewById(convertView, R.id.size);

        	folderName.setText(getFileName(oItem.getFullFileName()));
			if(oItem.m_strName.compareTo("..") == 0)
			{
				modified.setText("");
				icon.setImageResource(R.drawable.ico_file_folder_upper);
				size.setText("");
			}
			else
			{
				modified.setText(oItem.getDateString(m_oContext));
				icon.setImageResource(R.drawable.ico_file_folder_nosub);
				size.setText("");
			}

	        return convertView;
	    }

	    public void addItem(FileItem oItem)
	    {
	    	m_oListItems.add(oItem);
	    }

	    public void clear()
	    {
	    	m_oListItems.clear();
	    }
	    /**
	     * Current folder, set by the fragment before each listing; makeFileList uses it to decide
	     * on and fill the ".." row.
	     */
	    String strPath;

	    public void setCurrentPath(String strPath)
	    {
	    	this.strPath = strPath;
	    }

	    public String getCurrentPath()
	    {
	    	return strPath;
	    }

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
