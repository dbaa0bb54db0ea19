/*
 * Runs the text editor screen: it keeps a draggable scroll thumb in step with the edit control,
 * builds the sliding file menu, and handles what happens after Save As. The scroll thumb is shown
 * by showScrollThumb and hidden two seconds later by setScrollThumbTimer unless it is pressed;
 * asyncLoading scrolls the text to the thumb's position, and moveThumbByScroll moves the thumb to
 * match the text. intiActionbarFileButton must run before setActionbarFileListView, because the
 * list view is looked up inside the popup view it inflates. Menu clicks are matched by label text
 * and routed to save, save-as, send, print, info, exit or SDK custom-menu actions.
 */
package com.privenex.document.text.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.common.event.SdCardListener;
import com.privenex.define.CMModelDefine;
import com.privenex.document.function.save.SaveAsEditActivity;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.TextOpenFileList;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.control.EditFindOptionMenu;
import com.privenex.document.text.control.EditOptionMenu;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.text.manager.TTSManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ActionbarFileMenuAdapter;
import com.privenex.polarisoffice6.print.OfficePrintManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.IUserCustomMenuLeft;
import com.privenex.sdk.InterfaceManager;
import java.util.ArrayList;

public class TextEditorFragment extends TextViewFragment implements View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType, SdCardListener, TextEditorInterface, TEConstant.Flag, TEConstant.Path, TEConstant.Size, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface
{
    protected EditCtrl m_EditText;
    
    protected EditActionBar m_actionBar;
    
    protected PhBaseDialog mDialog;
    private OfficePrintManager mOfficePrintManager;
    /**
     * Thumb-drag scroll task and its handler, created lazily by asyncLoading and reused
     * afterwards.
     */
    private Runnable m_Qsrunnable;
    private Handler   m_Qshandler;
    /**
     * Thumb offset from the top of its track, and the edit height used as the track length when
     * scrolling by thumb.
     */
    private int m_nQsPos;
    private int m_nQsEditHeight;

    /**
     * Auto-hide task for the scroll thumb, created once by setScrollThumbTimer and rescheduled on
     * each call.
     */
    protected Handler   m_ScrollThumbHandler = null;
    protected Runnable  m_ScrollThumbThread = null;
    
    protected EditOptionMenu m_optionMenu = null;
    protected EditOptionMenu m_formaticonMenu = null;
    protected EditOptionMenu m_UserOptionMenu = null;
    private TextEditorKeyController mKeyContoller;

    /**
     * Thumb size; it is subtracted from the edit height to get the distance the thumb can travel.
     */
    private int m_sizequickthumbsize = 98;
    
    protected ImageButton m_ibScrollThumb;
    protected FrameLayout m_flScrollPos;
    protected TTSManager m_TTSmanager;
    private PopupWindow mFileMenuPopupWindow;
    private View mFileMenuPopupView;
	private LinearLayout m_actionBarParent;
	
	private ListView mFileMenuListView;

    /**
     * Posts one scroll-by-thumb step to the main thread; removing any pending copy first means
     * that at most one step is queued at a time.
     */
    private void asyncLoading()
    {
        if(m_Qsrunnable == null)
        {
            m_Qsrunnable = new Runnable()
            {
                @Override
                public void run() { 
                   // The step does nothing once the finger has left the thumb, so a step posted
                   // late cannot move the text.
                   if( m_ibScrollThumb.isPressed() )
                    {
                        // The range passed is the edit height minus the thumb size, which is the
                        // same track length that moveThumbByScroll uses.
                        m_EditText.scrollByThumb(m_nQsPos, (m_nQsEditHeight - m_sizequickthumbsize));
                    }
                }
            };
        }
        
        if(m_Qshandler == null){
            m_Qshandler = new Handler();    
        }else{
            m_Qshandler.removeCallbacks(m_Qsrunnable);
        }
    	showScrollThumb();
        m_Qshandler.post(m_Qsrunnable);
    }
    
    /**
     * Converts the text scroll position into a thumb offset by resizing the spacer above the
     * thumb.
     */
    private void moveThumbByScroll()
    {
    	int nHeight = m_EditText.getHeight();
    	
    	// Fraction of the scrollable range already passed. Example: height 1000, scroll height
    	// 3000, scroll position 1000 gives 1000/2000 = 0.5.
    	float scrollHeightRate = (float)m_EditText.getScrollPos()/(float)(m_EditText.getScrollHeight() - nHeight);
    	// Capped at 1 so the thumb never runs past the bottom of its track; the value is not
    	// floored at 0.
    	scrollHeightRate = scrollHeightRate > 1f ? 1f : scrollHeightRate;
    	// Continuing the example: (1000 - 98) * 0.5 = 451, which becomes the spacer height.
    	m_nQsPos = (int) ((nHeight - m_sizequickthumbsize)*(scrollHeightRate));    	

    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
    	lp.height = m_nQsPos;
    	m_flScrollPos.setLayoutParams(lp);
    }
    
    /**
     * Shows the thumb if the text can scroll, then hides it after 2000 ms. Each call cancels the
     * pending hide, so steady scrolling keeps the thumb visible.
     */
    @Override
    public void setScrollThumbTimer()
    {
        if (m_ScrollThumbThread == null)
        {
            m_ScrollThumbThread = new Runnable()
            {
                @Override
                public void run()
                {
                    // A thumb that is still being held stays visible; this hide attempt is dropped
                    // and only a later timer call can hide it.
                    if (!m_ibScrollThumb.isPressed())
                    	hideScrollThumb();
                }
            };
        }

        if (m_ScrollThumbHandler == null)
            m_ScrollThumbHandler = new Handler();
        else
        	m_ScrollThumbHandler.removeCallbacks(m_ScrollThumbThread);

        if(m_EditText.isEnableScroll())
        	showScrollThumb();
        
        m_ScrollThumbHandler.postDelayed(m_ScrollThumbThread, 2000);
    }

    /**
     * The thumb stays hidden when all the content fits in the view, when a new file has at most
     * one line, or while show mode is 4.
     */
    public void showScrollThumb()
    {		
    	if( m_EditText.getHeight() >= m_EditText.getScrollHeight() ){
    		return;
    	}
    	else if ( m_EditText.isNewFile() && m_EditText.getLineCount() <= 1 )
    	{
    		return;
    	}
    	else if (getShowMode() == 4){
    		return;
    	}

        m_flScrollPos.setVisibility(View.VISIBLE);    
        m_ibScrollThumb.setVisibility(View.VISIBLE);
    }
    
    public void hideScrollThumb()
    {
        m_flScrollPos.setVisibility(View.GONE);    	
    	m_ibScrollThumb.setVisibility(View.GONE);
    }

	@Override
	public void setMenuButtonSelected(boolean on)
	{
		m_actionBar.m_btnMenu.setSelected(on);
	}
	
	@Override
	public void setUserMenuButtonSelected(boolean on)
	{
		// The user menu button is touched only when that menu is enabled in the build config.
		if(B2BConfig.USE_UserOptionMenu())
		    m_actionBar.m_btnUserMenu.setSelected(on);
	}

	@Override
	public void setFormatIconSelected(boolean on)
	{
		m_actionBar.m_btnFormatIcon.setSelected(on);
	}
	
	@Override
	public void setFindOptionIconSelected(boolean on) 
	{	m_actionBar.m_btnFindOption.setSelected(on);}
	
	@Override
	public void setReplaceOptionIconSelected(boolean on) 
	{	m_actionBar.m_btnReplaceOption.setSelected(on);}

    @Override
    public EditCtrl getEditCtrl() { return m_EditText; }

    @Override
    public LinearLayout getTTSToolbar() { return m_llTTSbar; }

	@Override
	public void setToolbarFocus() { m_ttsbarBtnPlay.requestFocus(); }
	
	@Override
	public TTSManager getTTSManager() { return m_TTSmanager; }


    private Handler mNewOpenHandler = null;

    
	/**
	 * Copies the current file to a backup next to it, but only when boolean preference 12 is on
	 * (default off) and the source file exists.
	 */
	private void makeBackupFile()
	{
		if( RuntimeConfig.getInstance().getBooleanPreference(getActivity(), 12, false) == false )
			return;
		
		PLFile pSourceFile = new PLFile(m_strFilePath);
		
		if(pSourceFile.exists() == false)
		{
			return;
		}
		
		String strBakFile = null;
		int pos = m_strFilePath.lastIndexOf('.');
		// The dot must not be the first character or the last, and must fall within the last five
		// characters. "/a/notes.txt" (length 12, dot at 8) becomes "/a/notes_backup.txt";
		// "file.markdown" (dot at 4, not above 7) becomes "file.markdown.bak".
		if(0 < pos && pos > (m_strFilePath.length()-6) && pos != (m_strFilePath.length()-1))
		{	// short extension: insert "_backup" before it, otherwise append ".bak"
			strBakFile = m_strFilePath.substring(0, pos) + "_backup." + m_strFilePath.substring(pos+1);
		}
		else
		{
			strBakFile = m_strFilePath + ".bak";
		}
		PLFile pBackupFile = new PLFile(strBakFile);
		
		copyFile(pSourceFile, pBackupFile);
	}

	@Override
	public String getMarkedString() {
		return m_EditText.getMarkedString();
	}

	@Override
	public void setActionbarFocus(boolean isFocused) 
	{
		// Focus state goes to the key controller first; touch focus is requested only outside
		// touch mode, so touch users do not see a focus highlight.
		mKeyContoller.setActionBarFocus(isFocused);
		if (isFocused && !m_actionBar.m_btnMenu.isInTouchMode())
			m_actionBar.m_btnMenu.requestFocusFromTouch();
	}
	@Override
	public ImageView getMenuBtn() {
		return m_actionBar.m_btnMenu;
	}
	
	public ImageView getFormatIconBtn(){
		return m_actionBar.m_btnFormatIcon;
	}
	public void ShowIme(){
		EvUtil.showIme(m_EditText);
	}

	@Override
	public void dismissPopup() {
		// Each popup is closed only if it was created; the user menu is checked only when enabled
		// in config.
		if(m_optionMenu != null)
		    m_optionMenu.dismissPopupWindow();
		if(B2BConfig.USE_UserOptionMenu()){
		    
		    if(m_UserOptionMenu != null)
		        m_UserOptionMenu.dismissPopupWindow();
		}
	}
    
	/**
	 * Takes the result of Save As: stores the new path, renames the entry in the open-file list
	 * from the old path to the new one, and records sync details or clears them.
	 */
	@Override
	public void setResultSaves(Intent i, Handler newOpenHandler) {

		mNewOpenHandler = newOpenHandler;
		String strOldPath = m_strFilePath;
		m_strFilePath = citrix.android.content.Intent.getStringExtra(i, "key_new_file");
		TextOpenFileList.updateTextOpenPathList(strOldPath, m_strFilePath);
		// A sync file path extra marks the save as going to a web account; its other extras are
		// copied, and the service type defaults to -1 when absent.
		if(citrix.android.content.Intent.getStringExtra(i, "key_sync_file_path") != null )
		{				
		    m_webFilepath = citrix.android.content.Intent.getStringExtra(i, "key_sync_file_path");
		    m_webTargetId = citrix.android.content.Intent.getStringExtra(i, "key_sync_target_id");
		    m_webStorageId = citrix.android.content.Intent.getStringExtra(i, "key_sync_storage_id"); 
		    m_webServicetype = citrix.android.content.Intent.getIntExtra(i, "key_sync_service_type", -1);
		    m_bIsWebAccount = true;
		}
		else
		{
		    m_webAbsolutePath 	= null;
		    m_webFilepath 	= null;
		    m_webTargetId 	= null;
		    m_webFileId 		= null;
		    m_webStorageId 	= null;		
		    m_webContenetSrc= null;
		    // Local saves reset every web field and use service type 1.
		    m_webServicetype= 1;
		    m_bIsWebAccount = false;
		}

		if(m_webServicetype == -1)
            RecentFileManager.getInstance().InsertFileInfoToDB(getActivity(), m_strFilePath );	
		RecentFileManager.getInstance().InsertFileInfoToDB(getActivity(), m_strFilePath );
		
        // Save mode 1 is used only when a new file is saved with after-save action 1; every other
        // save uses mode 0.
        if(m_EditText.isNewFile() && getAfterSave() == 1)
        {
            SaveProgress saveProgress = new SaveProgress(1);
            saveProgress.start();
        }
        else 
        {
            SaveProgress saveProgress = new SaveProgress(0);
            saveProgress.start();
        }
	}
	 
	@Override
	public RelativeLayout getTextEditorActionBar()
	{
		return m_actionBar.m_llActionBar;
	}
	
	protected Intent getSaveAsIntent() {
        return citrix.android.content.Intent.createObject( getActivity(), SaveAsEditActivity.class );
	}

	
	protected EditFindOptionMenu getEditFindOptionMenu(int buttonId) {
		EditFindOptionMenu findOptionMenu = null;
		findOptionMenu = new EditFindOptionMenu(getActivity(), this, buttonId);
		return findOptionMenu;
	}

    protected EditOptionMenu getEditOptionMenu(int buttonId) {
    	EditOptionMenu optionMenu = null;
    	optionMenu = new EditOptionMenu(getActivity(), this, buttonId);
    	return optionMenu;
    }

	public void onDialogWithIntent(PhDialogFactory.DialogType type, Intent i, int rc, Object... values)
    {
        // The dialog is shown first and then given its intent and request code, so these values
        // must be read after display rather than at creation.
        mDialog = PhDialogFactory.newInstance(type, values);
        mDialog.show(getFragmentManager(), type.getString());
        mDialog.setIntent(i);
        mDialog.setRequestCode(rc);
    }
	
    public void onDialogWithIntentForFileInfo(PhDialogFactory.DialogType type, Intent i, Object... values)
    {
        mDialog = PhDialogFactory.newInstance(type, values);
        mDialog.show(getFragmentManager(), type.getString());
        mDialog.setIntent(i);
    }
    
    /**
     * Builds the sliding file popup at the menu width and full height. It copies the display's
     * density into the shared resource metrics before reading dimensions, so pixel sizes follow
     * the current display.
     */
    protected void intiActionbarFileButton() {
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        metrics.density = dm.density;
        
        int width = (int) getResources().getDimensionPixelSize(R.dimen.actionbar_file_sliding_menu_width);
        mFileMenuPopupView = getActivity().getLayoutInflater().inflate(R.layout.actionbar_file_popupwindow, null);
        
     
        mFileMenuPopupWindow = new PopupWindow(mFileMenuPopupView,
            width, ViewGroup.LayoutParams.MATCH_PARENT);
        mFileMenuPopupWindow.setOutsideTouchable(true);
        // A non-null background, even an empty bitmap one, lets the window react to outside
        // touches and close.
        mFileMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mFileMenuPopupWindow.setFocusable(true);
        mFileMenuPopupWindow.setAnimationStyle(R.style.sliding_animation);
        
    }
    
    /**
     * Fills three parallel lists (icon, label, enabled) with one entry per visible menu row; they
     * must stay the same length because the adapter and the click handler both index them by
     * position.
     */
    protected void setActionbarFileListView() {
        ArrayList<Integer> imagesArray = new ArrayList<Integer>();
        ArrayList<String> textsArray = new ArrayList<String>();
        ArrayList<Boolean> menuEnabled = new ArrayList<Boolean>();
		// Each table row holds an icon id in column 0 and a label string id in column 1. Row 0 is
		// always shown, rows 1 to 5 depend on config, and row 6 is preceded by any SDK custom
		// entries.
		for (int i = 0; i < mCmTxtFileMenu.length; i++) {
			if (i == 0) {
				textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
				imagesArray.add(mCmTxtFileMenu[i][0]);
				menuEnabled.add(true);
			} else if (i == 1 && (B2BConfig.USE_SaveMenu()) && (!B2BConfig.USE_ReadOnly()) && (CMModelDefine.B.HAS_EDITOR() == true)) {
				if (B2BConfig.isBlackBerryApp() && B2BConfig.isSaveBack())
					textsArray.add(getResources().getString(R.string.dm_save_back));
				else
					textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
				imagesArray.add(mCmTxtFileMenu[i][0]);
				// Save is enabled when memory save and memory open are both on, or when the format
				// menu's save item is enabled; m_formaticonMenu must already exist here.
				menuEnabled.add(((B2BConfig.USE_MemorySave() && B2BConfig.USE_MemoryOpen()) || m_formaticonMenu.mSaveItem.isEnable()) ? true : false );
				continue;
			} else if (i == 2 && (B2BConfig.USE_SaveAsMenu()) && (CMModelDefine.B.HAS_EDITOR() == true)) {
				textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
				imagesArray.add(mCmTxtFileMenu[i][0]);
				menuEnabled.add(m_formaticonMenu.mSaveasItem.isEnable());
				continue;
			} else if (i == 3 && (B2BConfig.USE_SendDocument())) {
				textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
				imagesArray.add(mCmTxtFileMenu[i][0]);
				// When the service-list count is below one, Send is disabled whatever the share
				// item says.
				if(B2BConfig.isBlackBerryApp() && B2BConfig.getServiceListCount(getApplicationContext()) < 1)
					menuEnabled.add(false);
				else
					menuEnabled.add(m_formaticonMenu.mShareItem.isEnable());
				continue;
			} else if (i == 4 && (CMModelDefine.B.USE_PRINT())) {
				textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
				imagesArray.add(mCmTxtFileMenu[i][0]);
				menuEnabled.add(m_formaticonMenu.mPrintItem.isEnable());
				continue;
			} else if ( i == 5 && (B2BConfig.USE_InfoMenu())){
				textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
				imagesArray.add(mCmTxtFileMenu[i][0]);
				menuEnabled.add(true);
			} else if (i == 6){
                if(B2BConfig.USE_CustomMoreMenuLeft())
                {
    				ArrayList<IUserCustomMenuLeft.CustomMenuLeftInfo> clickMenuList = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenuLeft.getMenuList();
    			
                	if(clickMenuList != null)
                	{
                		for(IUserCustomMenuLeft.CustomMenuLeftInfo customMenuLeftInfo : clickMenuList)
                		{
                			textsArray.add(customMenuLeftInfo.getMenuName());
                			imagesArray.add(customMenuLeftInfo.getResId());
                			menuEnabled.add(true);
                		}
                	}
                }
                
				// The exit row is always added last, after any custom entries.
				textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
                imagesArray.add(mCmTxtFileMenu[i][0]);
                menuEnabled.add(true);
				continue;
			 }			
		}
        mFileMenuListView = (ListView) citrix.android.view.View.findViewById(mFileMenuPopupView,R.id.actionbar_file_listview);
        mFileMenuListView.setDividerHeight(0);
        mFileMenuListView.setFadingEdgeLength(0);
        
        ActionbarFileMenuAdapter adapter = new ActionbarFileMenuAdapter(getActivity(), imagesArray, textsArray, menuEnabled);
        mFileMenuListView.setAdapter(adapter);
        mFileMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strItem = mFileMenuListView.getItemAtPosition(position).toString();
                // Clicks on disabled rows are ignored before the popup is touched.
                if(!menuEnabled.get(position))
                    return;
                if (mFileMenuPopupWindow != null)
                    mFileMenuPopupWindow.dismiss();

                // Actions are chosen by comparing the clicked label with each row's label string,
                // case-insensitively; the handler reads rows 1 to 6 directly, so the table needs
                // at least seven rows.
                if (strItem.equalsIgnoreCase(getResources().getString(mCmTxtFileMenu[1][1]))
                        || (B2BConfig.isBlackBerryApp() && B2BConfig.isSaveBack()
                            && strItem.equalsIgnoreCase(getResources().getString(R.string.dm_save_back)))) {
                	// After-save action 0 means stay in the editor once the save is done.
                	setAfterSave(0);
                	onSave(null);
				}
				else if (strItem.equalsIgnoreCase(getResources().getString(mCmTxtFileMenu[2][1])))
					showSaveActivity(1);
                else if (strItem.equalsIgnoreCase(getResources().getString(mCmTxtFileMenu[3][1])))
                	onSendEmail();
                else if (strItem.equalsIgnoreCase(getResources().getString(mCmTxtFileMenu[4][1])))
                    fileMenuPrint();
                else if (strItem.equalsIgnoreCase(getResources().getString(mCmTxtFileMenu[5][1])))
                	fileOperationInfo();
			    else if (strItem.equalsIgnoreCase(getResources().getString(mCmTxtFileMenu[6][1]))){
			        // Exiting with unsaved changes in view mode 0 either saves with after-save
			        // action 1 (when back-key notification or auto-save on exit is enabled) or
			        // asks the user first; otherwise the screen closes at once.
			        if(m_EditText.isChanged() && getViewMode() == 0)
			        {
			            if(mFileMenuPopupWindow != null)
                			mFileMenuPopupWindow.dismiss();

                		if((B2BConfig.USE_BackKey_Notification() && B2BConfig.notifyBackKeyStatus()) ||
                                B2BConfig.USE_AutoSaveInExit())
			            {
			                setAfterSave(1);
			                onSave(null);
			            }
			            else
			            	showSaveDialog();
			        }
			        else
			            finish();
                }
                
                // Custom entries are matched by name after the built-in checks, so a custom name
                // equal to a built-in label runs both actions.
                if(B2BConfig.USE_CustomMoreMenuLeft())
                {
					ArrayList<IUserCustomMenuLeft.CustomMenuLeftInfo> clickMenuList = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenuLeft.getMenuList();
				
                	if(clickMenuList != null)
                	{
                		for(IUserCustomMenuLeft.CustomMenuLeftInfo customMenuLeftInfo : clickMenuList)
                		{
                			if(strItem.equalsIgnoreCase(customMenuLeftInfo.getMenuName()))
                			{
                		        InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenuLeft.onClickMenu(getActivity(), customMenuLeftInfo.getMenuName());
                			
                				break;
                			}
                		}
                	}
                }
            }
        });
	}

	/**
	 * Closes the option and format menus if they are showing, then prints the editor contents with
	 * the current path only when that print service is enabled.
	 */
	void fileMenuPrint() {
		if (m_optionMenu != null) {
			if (m_optionMenu.isShowing())
				m_optionMenu.dismissPopupWindow();
		}
		if (m_formaticonMenu != null) {
			if (m_formaticonMenu.isShowing())
				m_formaticonMenu.dismissPopupWindow();
		}
		if (CMModelDefine.B.USE_GOOGLE_PRINT()) {
			mOfficePrintManager.print(getActivity(), m_EditText, m_strFilePath);
		}
	}

	/**
	 * After text-to-speech ends, show mode 1 is restored, then changed to 5 if the action bar
	 * container is not visible.
	 */
	@Override
	public void onTTSDone() {
		setShowMode(1);
        if(m_actionBarParent.getVisibility()!=View.VISIBLE)
			setShowMode(5);
	}

    /**
     * Matches SD card unmount broadcasts; the file data scheme is required because media
     * broadcasts carry a file URI and would not match without it.
     */
    public IntentFilter getSdcardIntentFilter() {

        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        f.addDataScheme("file");
        return f;
    }

}
