/*
 * Binds a find bar's views from the host activity and connects the shared FindReplaceAPI
 * singleton's search-result callbacks to a progress view, toast messages and the state of the
 * previous and next buttons. The constructor looks up the views, registers the result listener
 * and, when customizing is enabled, applies custom colors and icons. onSearchEvent forwards engine
 * events to FindReplaceAPI, which then reports back through that listener. onSearchProgress
 * schedules a delayed progress view, and each result callback stops it and re-enables navigation.
 * onFinalize clears both the search and replace listeners on the singleton, detaching this bar
 * from it.
 */
package com.privenex.document.extension.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import citrix.android.content.Intent;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.findreplace.FindReplaceAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.CustomizingAPI;
import com.privenex.sdk.IUserCustomizingAPI;
import com.privenex.util.ImmManager;
import com.privenex.util.PhImmUtil;

/**
 * Implements the fragment's search listener so the fragment can pass engine search events in
 * through onSearchEvent.
 */
public class PhFindActionBar implements DocumentFragment.onSearchListener 
{
    //All about Find.
    public interface FindHandler
    {
        int MODE_SEARCH = 1;
        int MODE_SEARCH_PROGRESS = 2;
        
        /**
         * Delay in milliseconds before the progress view may appear; the posted runnable checks
         * isShowProgress only when it fires, so a search the API reports finished within 800 ms
         * shows no progress view.
         */
        long RUN_SEARCH_PROGRESS_TIME = 800;
        
        String searchResultCode = "SEARCH_RESULT_CODE";
        String searchContent = "SEARCH_CONTENT";
    };
    
    protected Activity mBaseActivity;
    protected DocumentFragment mBaseFragment;
    
    protected ImageButton mIbFindOption;
    protected View mOptionPopupView;   
    protected PopupWindow mOptionPopup;
    protected ImageButton mIbFindPrev;
    protected ImageButton mIbfindNext;
    protected ImageButton mIbDoneButton;
    protected LinearLayout mLlFind;
    protected EditText mEtFind;
    protected LinearLayout mFindBar;
    protected LinearLayout mFindCompletion;
    protected TextView m_find_tvDone;
    protected RelativeLayout rfind_bg;
    
    /**
     * Set to the FindReplaceAPI singleton in the constructor, so the methods below that use it can
     * expect it to be set.
     */
    protected FindReplaceAPI mFindReplaceListener = null;
    /**
     * Starts as the value of the "search-key" extra of the activity's launching intent; onFinalize
     * clears it.
     */
    protected String mContentSearchWord;
    /**
     * Replaced in the constructor by the style mapped from the document type; eCOMMON holds only
     * until then.
     */
    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;

    public PhFindActionBar(DocumentFragment fragment)
    {
        mBaseFragment = fragment;
        mBaseActivity = mBaseFragment.getActivity();
        mStyleType = GUIStyleInfo.convertDocTypeToStyleType(mBaseFragment.getDocInfo().getDocType());
        mContentSearchWord = Intent.getStringExtra(mBaseActivity.getIntent(), "search-key");

        // Inflated with a null parent as detached content for the options popup, so the root's
        // layout parameters are not resolved against any parent.
        mOptionPopupView = ((LayoutInflater)citrix.android.app.Activity.getSystemService(mBaseActivity, Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_case_window, null);
        // These lookups go through the activity, so the find bar layout must already be part of
        // its content view; any view missing there leaves its field null.
        mEtFind = (EditText)mBaseActivity.findViewById(R.id.find_edit);
        mIbFindOption = (ImageButton)mBaseActivity.findViewById(R.id.find_match_button);
        mIbFindPrev = (ImageButton)mBaseActivity.findViewById(R.id.cm_action_bar_prev_find);
        mIbfindNext = (ImageButton)mBaseActivity.findViewById(R.id.find_next_button);
        mIbDoneButton = (ImageButton)mBaseActivity.findViewById(R.id.find_completion_button);
        mFindBar = (LinearLayout)mBaseActivity.findViewById(R.id.find_bar);
        rfind_bg = (RelativeLayout)mBaseActivity.findViewById(R.id.rfind_bg);
        mFindCompletion = (LinearLayout)mBaseActivity.findViewById(R.id.find_completion);
        m_find_tvDone = (TextView)mBaseActivity.findViewById(R.id.find_completion_textview);

        mFindReplaceListener = FindReplaceAPI.getInstance();
        mFindReplaceListener.setSearchResultListener(new FindReplaceAPI.onSearchResultListener()
        {
            @Override
            public void onSearchProgress()
            {
            	// A Handler created with no Looper argument binds to the calling thread's Looper,
            	// so this callback has to run on a thread that has one.
            	Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(FindReplaceAPI.getInstance().isShowProgress())
                            mBaseFragment.onProgress(ProgressViewType.SEARCH, mSearchCancelListener);
                    }
                }, FindHandler.RUN_SEARCH_PROGRESS_TIME);
            }
            
            @Override
            public void onSearchNoPrev()
            {
                // No earlier match: stops the progress view and re-enables the buttons, with no
                // toast.
                mBaseFragment.onStopProgress(ProgressViewType.SEARCH);
                updateFindBtn(true);
            }

            @Override
            public void onSearchNo()
            {
                ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.dm_result_search_fail);
                mBaseFragment.onStopProgress(ProgressViewType.SEARCH);
                updateFindBtn(true);
            }

            @Override
            public void onSearchMove()
            {
                // Hides the soft keyboard before stopping progress, using the find field's window
                // token.
                PhImmUtil.hideIme(mBaseActivity, mEtFind.getWindowToken());
                mBaseFragment.onStopProgress(ProgressViewType.SEARCH);
                updateFindBtn(true);
            }

            @Override
            public void onSearchFail()
            {
            	// On a protected sheet the failure is shown as a protection message instead of the
            	// generic search-failed text.
            	if(mBaseFragment instanceof SheetEditorFragment && ((SheetEditorFragment)mBaseFragment).IsProtectSheet())
                    ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.dm_cannot_modified_protect_sheet);
            	else
            	    ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.dm_result_search_fail);
            	
                mBaseFragment.onStopProgress(ProgressViewType.SEARCH);
                updateFindBtn(true);
            }

            @Override
            public void onSearchEnd()
            {
                // The end-of-search message stops the progress view, like the other result
                // callbacks.
                ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.dm_result_search_end);
                mBaseFragment.onStopProgress(ProgressViewType.SEARCH);
                updateFindBtn(true);
            }
        });

        // Runs after every findViewById above, because setFindCustomUI styles those views.
        if(B2BConfig.USE_CustomizingUI()) setFindCustomUI();
    }

    //----------------------------------------------------------------------------------
    // [ FindReplace Base Method ]
    //---------------------------------------------------------------------------------- 
    /*****************************************************************************************
     * 검색어와 검색/바꾸기 결과 리스너를 해제하는 함수
     *****************************************************************************************/
    public void onFinalize() 
    {
        mContentSearchWord = null;
        // Clearing both listeners stops the singleton from calling back into this bar after it is
        // finalized.
        mFindReplaceListener.setSearchResultListener(null);
        mFindReplaceListener.setReplaceResultListener(null);
    }

    /*****************************************************************************************
     * ViewerFragment's ActionBar Find Hide
     *****************************************************************************************/
    public boolean hide(boolean bAnimation) 
    {
        // Changes nothing and reports true for either value of bAnimation.
        return true;
    }

    /*****************************************************************************************
     * ViewerFragment's ActionBar Find Handler
     *****************************************************************************************/
    @Override
    public void onSearchEvent(int nEventID, int wParam, int lParam, int docType) 
    {
        // Only the event id reaches FindReplaceAPI; wParam, lParam and docType are not used.
        mFindReplaceListener.onSearchEvent(nEventID);
    }
    
    /*****************************************************************************************
     * Configuration 변경을 위한 메서드
     *****************************************************************************************/
    public void onConfigurationChanged(Configuration newConfig) 
    {
        
    }
    
    public void showContentSearch()
    {
        
    }
    
    public boolean isShowing()
    {
    	// Unlike updateFindBtn and cancelFind, this has no null check on mLlFind, so mLlFind must
    	// be assigned before it is called.
    	return mLlFind.getVisibility() == View.VISIBLE;
    }
    
    public void show(boolean isShow, boolean isKeyboard)
    {
        
    }
    
    public void updateIme()
    {
        // The keyboard is offered only while the find field has focus.
        if(mEtFind != null && mEtFind.isFocused())
            ImmManager.showDisposableIme(mBaseActivity);
    }
    
    protected void updateFindBtn(boolean result)
    {
    	if(mLlFind == null)
    		return;
    	// Enabled and focusable follow result, but clickable is set to true either way;
    	// updateFindBtn(false) leaves both buttons disabled and unfocusable yet still clickable.
    	mIbFindPrev.setEnabled(result);
        mIbFindPrev.setFocusable(result);
        mIbfindNext.setEnabled(result);
        mIbfindNext.setFocusable(result);
        mIbFindPrev.setClickable(true);
        mIbfindNext.setClickable(true);
    }
    
    public void requestFocusEtFind()
    {
        mEtFind.requestFocus();
        // requestFocus can fail, for example on a hidden view, so the keyboard opens only if focus
        // was actually taken.
        if(mEtFind.isFocused())
            ImmManager.showDisposableIme(mBaseActivity);
        
    }
    /**
     * dismiss find option popup window
     * 
     * @return if dismiss ok then return true else return false
     */
    protected boolean dismissOption()
    {
        // Returns true whenever a popup object exists, even if it was already dismissed.
        if (mOptionPopup != null)
        {
            mOptionPopup.dismiss();
            return true;
        }
        return false;
    }
    
    private void cancelFind() 
    {
        // Returns early when the bar is absent or not on screen, so cancelling the progress dialog
        // then leaves find mode untouched.
        if(mLlFind == null || mLlFind.isShown() == false)
            return ;
        FindReplaceAPI.getInstance().cancelFindMode();
        
        // Restores the same button state as updateFindBtn(true); mSearchCancelListener also calls
        // that method right after this one.
        mIbFindPrev.setEnabled(true);
        mIbFindPrev.setFocusable(true);
        mIbfindNext.setEnabled(true);
        mIbfindNext.setFocusable(true);
        mIbFindPrev.setClickable(true);
        mIbfindNext.setClickable(true);
    }
    
    /**
     * The locale argument is not used; the hint and done text are reloaded from resources, which
     * resolve against the current configuration.
     */
    public void onLocaleChanged(int locale) 
    {
        if(mEtFind != null)
            mEtFind.setHint(R.string.cm_action_bar_find);
        if(m_find_tvDone != null)
            m_find_tvDone.setText(R.string.cm_btn_ok); 
    }
    
    /**
     * Built as a field initializer, so it already exists when the constructor's listener first
     * refers to it.
     */
    protected PhBaseDialog.DialogCancelListener mSearchCancelListener = new PhBaseDialog.DialogCancelListener()
    {
        @Override
        public void onCancel(DialogInterface dialog)
        {
            cancelFind();
            updateFindBtn(true);
        }
    };
    
    public void setFindCustomUI()
    {
    	CustomizingAPI api = CustomizingAPI.getInstance();
    	// Only mIbDoneButton is null-checked here; the other buttons and layouts must have been
    	// found in the activity.
    	mIbFindOption.setBackground(api.getCustomButtonBackgroundColorSelector(false));
    	mIbFindPrev.setBackground(api.getCustomButtonBackgroundColorSelector(false));
    	mIbfindNext.setBackground(api.getCustomButtonBackgroundColorSelector(false));
    	
    	if(mIbDoneButton != null)
    		mIbDoneButton.setBackground(api.getCustomButtonBackgroundColorSelector(false));
    	// Color.parseColor throws IllegalArgumentException if the customizing API returns a color
    	// string it cannot parse.
    	m_find_tvDone.setTextColor(Color.parseColor(api.getActionbarFontColor()));
    	mFindBar.setBackgroundColor(Color.parseColor(api.getActionbarBackgroundColor()));
    	rfind_bg.setBackgroundColor(Color.parseColor(api.getActionbarBackgroundColor()));
    	mFindCompletion.setBackgroundColor(Color.parseColor(api.getActionbarBackgroundColor()));
    	
    	// Only the WHITE icon theme swaps the images; every other theme keeps the icons from the
    	// layout.
    	if(api.getIconTheme() == IUserCustomizingAPI.ICON_THEME.WHITE)
    	{
    		mIbFindOption.setImageResource(R.drawable.title_ico_setting_selector_whitetheme);
    		mIbFindPrev.setImageResource(R.drawable.find_prev_whitetheme);
    		mIbfindNext.setImageResource(R.drawable.find_next_whitetheme);
    		if(mIbDoneButton != null)
    			mIbDoneButton.setImageResource(R.drawable.title_ico_done_2depth_selector_whitetheme);
    	}
    }
}
