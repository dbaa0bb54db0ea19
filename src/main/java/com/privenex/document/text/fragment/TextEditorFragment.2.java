/*
 * Part of a text editor screen that wires its controls, settings, lifecycle and input handling.
 * The lifecycle hooks save and restore the edit control's clipboard, focus, keyboard and find
 * text, and pause speech. initControls builds the action bar, the edit control inside its scroll
 * view, the option menus and the text-to-speech bar. loadEditConfig and setEventListener read
 * fields that only initControls assigns, such as m_EditText, m_actionBar, m_ibScrollThumb and the
 * TTS bar buttons, so initControls has to run before either of them. setEventListener connects
 * text watchers, search keys, touch, long-click and SD card callbacks to these fields.
 */
package com.privenex.document.text.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import citrix.android.app.Activity;
import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.control.EditFindOptionMenu;
import com.privenex.document.text.control.EditOptionMenu;
import com.privenex.document.text.control.ToastPopup;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.text.manager.TTSManager;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.ImmManager;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that acts as the callback target for its own controls: EditActionBar, EditCtrl and
 * TTSManager are each built with this fragment passed in, and the fragment also serves as click,
 * touch and SD card listener. The view fields are filled in initControls; the three boolean flags
 * carry state between the before, on and after callbacks of the text watchers.
 */
public class TextEditorFragment extends TextViewFragment implements
    View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType,
    SdCardListener, TextEditorInterface, TEConstant.Flag, TEConstant.Path,
    TEConstant.Size, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface {


    protected EditCtrl m_EditText;
    protected ScrollView    m_svEdit;
    protected FrameLayout   m_flScrollPos;
    protected ImageButton   m_ibScrollThumb;
    protected View          m_viewInScroll;

    protected Handler m_Handler = null;

    protected ToastPopup            m_menuPopup = null;
    protected EditOptionMenu        m_optionMenu = null;
    protected EditOptionMenu        m_formaticonMenu = null;
    protected EditOptionMenu        m_UserOptionMenu = null;
    protected EditFindOptionMenu    m_findopMenu = null;
    protected EditFindOptionMenu    m_replaceopMenu = null;

    protected SdCardEvent   m_oSDReceiver = null;

    /**
     * Set by the replace-field watcher's onTextChanged and read in its afterTextChanged to enable
     * or disable the three replace buttons together.
     */
    private boolean m_bEdtReplaceFindText = false;
    /**
     * Same role as the replace flag, but for the find field and its previous and next buttons.
     */
    private boolean m_bEdtFindText = false;
    /**
     * True between beforeTextChanged reporting a deletion early and the matching onTextChanged,
     * which clears it in a finally block so the removed span is not counted twice.
     */
    private boolean m_bBeforeChange = false;

    protected EditActionBar m_actionBar;
    protected TTSManager  m_TTSmanager;

    private LinearLayout m_actionBarParent;

    protected GestureDetector mDetector = null;
    protected ViewSwitcher mViewSwitcher = null;

    ///////////////////////////////////////////////////////////////////////////
    // Life Cycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onPause() {
        // Unless external copy and paste is configured, the edit control's clipboard is cleared
        // here and restored again in onResume.
        if( !B2BConfig.USE_ExternalCopyPaste() ) {
            m_EditText.clearClipboard();
        }

        // base
        this.unregisterOnClickListener();

        // In show mode 2 the current find-field text is saved under the key findtext in a private
        // preferences file of the same name, so it outlives the pause.
        if(getShowMode() == 2){
            SharedPreferences.Editor editor = getSharedPreferences("findtext", 0).edit();
            editor.putString("findtext", m_actionBar.m_edtFindModeSearch.getText().toString());
            editor.apply();
        }

        // release option menus
        if(m_optionMenu != null)
            m_optionMenu.dismissPopupWindow();
        // Open popups are dismissed before the base pause runs, so none of them stays attached to
        // a window that is going away.
        if(m_menuPopup != null)
            m_menuPopup.dismiss();
        if(m_formaticonMenu != null)
            m_formaticonMenu.dismissPopupWindow();

        super.onPause();
    }

    @Override
    public void onStop() {
        // Speech is paused only while the screen is on; when the screen was switched off, for
        // example by the power key, TTSManager.onPause is not called and reading goes on.
        PowerManager pManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pManager.isScreenOn();
        if(isScreenOn) {
            m_TTSmanager.onPause();
        }

        super.onStop();
    }

    @Override
    public void onResume() {
        // Counterpart of the clipboard clearing in onPause.
        if( !B2BConfig.USE_ExternalCopyPaste() ) {
            m_EditText.restoreClipboard();
        }

        // base
        this.registerOnClickListener();

        // The keyboard is left alone while the action bar's TTS row is visible. Otherwise, when
        // the editor has focus, view mode 0 shows the soft keyboard and every other mode hides it;
        // when the find field has focus instead, the input method is shown after a delay.
        if(m_EditText.hasFocus() && m_actionBar.m_llTTS.getVisibility() != View.VISIBLE) {
            if(getViewMode() == 0) {
                    m_EditText.showSoftKeyboard();
            }else {
                m_EditText.hideSoftKeyboard();
            }
        }
        else if(m_actionBar.m_edtFindModeSearch.isFocused()){
            new ImmManager(getActivity()).showDelayedIme();
        }
        super.onResume();

        // After the base resume, if the editor still holds focus, focus moves to the replace
        // search field in show mode 3 or to the find field in show mode 2.
        if(getShowMode() == 3 && m_EditText.hasFocus())
            m_actionBar.m_edtReplaceModeSearch.requestFocus();

        if(getShowMode() == 2 && m_EditText.hasFocus())
            m_actionBar.m_edtFindModeSearch.requestFocus();

        // Skipped when no file path is set, so setOpenDialog only ever receives a non-null path.
        if ( m_strFilePath != null )
            m_EditText.setOpenDialog( m_strFilePath );
    }

    /**
     * Builds the controls in a fixed order: the action bar first, then the edit control, which is
     * initialized with this fragment before newInfo and its input filter are applied, then the
     * scroll column, the menus, the handler and the TTS bar.
     */
    private void initControls() {
        // init TopBar
        mViewSwitcher = (ViewSwitcher)findViewById(R.id.te_actionbar_switcher);
        android.app.Activity ctx = getActivity();

        // The action bar gets this fragment as its owner and must have initControls called before
        // setEventListener reaches its buttons and fields.
        m_actionBar = new EditActionBar(ctx, this);
        m_actionBar.initControls();

        m_actionBarParent = (LinearLayout) findViewById(R.id.te_actionbar_parent);

        //----------------------------------------------------------------------------
        // CREATE - TextView
        //----------------------------------------------------------------------------
        m_EditText = (EditCtrl)this.findViewById(R.id.edtTextEdit);
        m_EditText.initialize( this.getActivity(), this );
        m_EditText.newInfo();
         // setFilters replaces the whole filter array, so the emoji filter is the only input
         // filter left on the edit control.
         m_EditText.setFilters(new InputFilter[]{Utils.getEmojiFilter()});

        // The scroll view gets a wrap-content LinearLayout as its child and is made non-focusable.
        m_svEdit = (ScrollView)this.findViewById(R.id.svEdit);
        FrameLayout.LayoutParams lpContent = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        android.app.Activity ctxind = this.getActivity();
        LinearLayout ll = new LinearLayout(ctxind);
        ll.setLayoutParams(lpContent);
        m_svEdit.addView(ll);
        m_svEdit.setFocusable(false);

        // edit Text
        m_viewInScroll = citrix.android.view.View.createObject(this.getActivity());
        m_viewInScroll.setBackgroundColor(Activity.getResources(this.getActivity()).getColor(R.color.officeview_scroll_background_color));
        // The strip inside the scroll column is 8 pixels wide, since LayoutParams sizes are in
        // pixels, and its height wraps its content; it is painted with the scroll background
        // color.
        LinearLayout.LayoutParams lpViewInScroll = new LinearLayout.LayoutParams( 8, LinearLayout.LayoutParams.WRAP_CONTENT );

        m_viewInScroll.setLayoutParams(lpViewInScroll);
        ll.addView(m_viewInScroll);

        // Menus are obtained by index: 0 for options, 1 for the format icon, 2 and 3 for the find
        // and replace option menus, and 4 for the user menu, which is only created when B2BConfig
        // enables it; otherwise m_UserOptionMenu stays null.
        m_optionMenu = this.getEditOptionMenu(0);

        m_formaticonMenu = this.getEditOptionMenu(1);
        m_findopMenu = this.getEditFindOptionMenu(2);
        m_replaceopMenu = this.getEditFindOptionMenu(3);
        if(B2BConfig.USE_UserOptionMenu())
            m_UserOptionMenu = this.getEditOptionMenu(4);

        m_flScrollPos = (FrameLayout)this.findViewById(R.id.flScrollPos);
        m_ibScrollThumb = (ImageButton)this.findViewById(R.id.ibScrollThumb);

        // The handler binds to the thread that runs initControls; the action bar's timer task
        // posts back through it so setChanged runs on that thread rather than on the timer thread.
        m_Handler = new Handler();

        //----------------------------------------------------------------------------
        // CREATE - TTSbar
        //----------------------------------------------------------------------------
        m_TTSmanager = new TTSManager(getActivity(), this);

        // These TTS bar views are the anchors and targets that the long-click tooltip listener in
        // setEventListener uses.
        m_llTTSbar = (LinearLayout)findViewById(R.id.tts_bar);
        m_ttsbarBtnPrev = (ImageView)findViewById(R.id.tts_prev);
        m_ttsbarBtnPlay = (ImageButton)findViewById(R.id.tts_play_pause);
        m_ttsbarBtnNext = (ImageView)findViewById(R.id.tts_next);
    }

    /**
     * Reads three integer preferences, with default 10 for the font size and 0 for the color and
     * the encoding, and applies them to the edit control.
     */
    private void loadEditConfig() {
        // Font Size
        int iFont = RuntimeConfig.getInstance().getIntPreference(getActivity(), 21, 10);
        int iColor = RuntimeConfig.getInstance().getIntPreference(getActivity(), 22, 0);

        // The loaded font size and text encoding are also kept in the temporary preference fields.
        mTempPreferenceFontSize = iFont;
        mTempPreferenceTextEncoding = RuntimeConfig.getInstance().getIntPreference(getActivity(), 23, 0);

        //Font size
        m_EditText.setFontSize(iFont);
        // The same size is passed both to setFontSize and to the font pool, so the two stay in
        // step.
        m_EditText.setFontPoolSync(iFont);

        //Font Color
        m_EditText.setFontColor(iColor);

        //BackgroundTheme == Color
        m_EditText.setBackgroundTheme(iColor);
    }

    /**
     * Registers every listener on controls created by initControls; calling it earlier would
     * dereference null fields.
     */
    private void setEventListener() {
        // set EditorActionBar listener
        m_actionBar.setEventListener();

        if(B2BConfig.USE_UserOptionMenu())
            m_actionBar.m_btnUserMenu.setOnClickListener(this);

        // Keeps EditCtrl's record of the text in step with edits. Deletions can be reported in
        // beforeTextChanged, while the old text is still present, and insertions in onTextChanged.
        m_EditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // When a deletion was already reported, the delete count is set to 0 unless the
                // editor is composing. Deleting 3 characters at offset 5 gives changedText(s, 5,
                // 3, 0) in beforeTextChanged and then changedText(s, 5, 0, 0) here. Replacing 2
                // characters with 2 others gives (5, 2, 0) followed by (5, 0, 2).
                if(m_bBeforeChange){
                    try
                    {
                        int dltCount = before;
                        if (m_EditText.getComposingFlag() == false) {
                            dltCount = 0;
                        }

                        m_EditText.changedText(s, start, dltCount, count);
                    }
                    catch (StringIndexOutOfBoundsException e)
                    {
                        // On an out-of-range index the trace is logged and the method returns, so
                        // the user-interaction notification below is skipped for that edit; the
                        // finally block still clears the flag.
                        CMLog.trace(new Throwable().getStackTrace());
                        return;
                    } finally {
                        m_bBeforeChange = false;
                    }
                }else {
                    try {
                        m_EditText.changedText(s, start, before, count);
                    } catch (StringIndexOutOfBoundsException e) {
                        CMLog.trace(new Throwable().getStackTrace());
                        return;
                    }
                }
                if (B2BConfig.USE_UserInteraction_Notification())
                {
                    B2BConfig.notifyUserInteraction();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // While composition text is active nothing is reported early; onTextChanged then
                // handles the whole change with its before count.
                if(m_EditText.getComposingFlag() == true){
                    return;
                }

                if(m_EditText.getEnableInsert()){
                    // Only changes that remove at least as many characters as they add are
                    // reported here, for example count 3 and after 0 for a plain deletion, or
                    // count 2 and after 2 for a same-length replacement.
                    if(count >= after){
                        m_bBeforeChange = true;
                        m_EditText.changedText(s, start, count, 0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every edit so the undo and redo controls reflect the newest change.
                undoredoStateChange();
            }
        });

        m_actionBar.m_edtReplaceModeSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The replace buttons depend only on whether the replace search field is empty,
                // not on what it contains.
                m_bEdtReplaceFindText = (s.length() != 0) ? true : false;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s)
            {
                if(m_bEdtReplaceFindText)
                {
                    m_actionBar.m_btnReplace.setEnabled(true);
                    m_actionBar.m_btnReplaceAll.setEnabled(true);
                    m_actionBar.m_btnReplaceNextFind.setEnabled(true);
                }else {
                    m_actionBar.m_btnReplace.setEnabled(false);
                    m_actionBar.m_btnReplaceAll.setEnabled(false);
                    m_actionBar.m_btnReplaceNextFind.setEnabled(false);
                }
            }
        });

        m_actionBar.m_edtFindModeSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                m_bEdtFindText = (s.length() != 0) ? true : false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void afterTextChanged(Editable s)
            {
                // Find previous and next are both enabled and focusable only while the find field
                // holds text, so they cannot take focus when the field is empty.
                if(m_bEdtFindText)
                {
                    m_actionBar.m_btnFindPrevFind.setEnabled(true);
                    m_actionBar.m_btnFindPrevFind.setFocusable(true);
                    m_actionBar.m_btnFindNextFind.setEnabled(true);
                    m_actionBar.m_btnFindNextFind.setFocusable(true);
                }else {
                    m_actionBar.m_btnFindPrevFind.setEnabled(false);
                    m_actionBar.m_btnFindPrevFind.setFocusable(false);
                    m_actionBar.m_btnFindNextFind.setEnabled(false);
                    m_actionBar.m_btnFindNextFind.setFocusable(false);
                }
            }});

        // Shared by the find and replace search fields. The search action starts FindProgress with
        // argument 0, the next action moves focus to the replacement word field, and any other
        // action returns false so the default handling runs.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    new FindProgress(0).start();
                    return true;
                }

                if(actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    m_actionBar.m_edtReplaceModeReplaceWord.requestFocus();

                    return true;
                }

                return false;
            }
        };

        m_actionBar.m_edtFindModeSearch.setOnEditorActionListener(editorActionListener);
        m_actionBar.m_edtReplaceModeSearch.setOnEditorActionListener(editorActionListener);

        // Touches on the scroll thumb go to this fragment's own onTouch.
        m_ibScrollThumb.setOnTouchListener(this);

        // gesture listener
        this.setGestureListener();

        this.setViewchangeListener();

        // register OnBroadcast Listener
        m_oSDReceiver = new SdCardEvent();
        m_oSDReceiver.setSdListener(this);
        TextEditorFragment.this.registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

        m_actionBar.m_llActionBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The gesture detector gets the event first; a consumed gesture ends handling
                // here.
                if (mDetector.onTouchEvent(event)) {
                    return true;
                }

                // When undo or redo history exists, the changed flag is cleared on a touch and set
                // back to true 2000 ms later: the timer task cancels its own Timer, ending that
                // timer thread, and posts setChanged(true) through m_Handler. Returning false lets
                // the action bar's normal touch handling continue.
                if(m_EditText.hasAnyUndoRedo()) {
                    m_EditText.setChanged(false);

                    // restore the changed flag after two seconds
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask(){

                        @Override
                        public void run(){
                            timer.cancel();
                            m_Handler.post(new Runnable(){
                                @Override
                                public void run() {
                                    m_EditText.setChanged(true);
                                }
                            });
                        }
                    },2000);
                }

                return false;
            }
        });

        m_actionBar.m_btnTTS.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
                // Handles press feedback by hand: down shows the pressed background, up restores
                // transparency and swaps the TTS icon. Every event returns true, so the touch is
                // consumed and the view's own click handling does not run.
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        m_actionBar.m_btnTTS.setBackgroundResource(R.drawable.bg_pressed);
                    }break;
                    case MotionEvent.ACTION_UP:{
                        m_actionBar.m_btnTTS.setBackgroundColor(getResources().getColor(R.color.officeview_transparent));
                        changeTTSIcon();}break;
                }
                return true;
            }
        });

        // One long-click handler shows a tooltip chosen by view id. Main action bar buttons anchor
        // to m_llActionBar, find-row buttons to m_llFind, replace-row buttons to m_llReplace, the
        // done button to itself, and the TTS buttons to the TTS bar. An unknown id returns false,
        // so that long click is not consumed.
        View.OnLongClickListener editlistener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                int nStrID = -1;
                int nId = v.getId();
                if(nId == R.id.tvFormatIcon )
                {
                    nStrID = R.string.dm_file;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnUndo )
                {
                    nStrID = R.string.dm_undo;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnRedo )
                {
                    nStrID = R.string.dm_redo;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnFind )
                {
                    nStrID = R.string.cm_action_bar_find_replace;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnFull )
                {
                    nStrID = R.string.cm_action_bar_fullview;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnProperties )
                {
                    nStrID = R.string.te_preferences;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnMenu )
                {
                    nStrID = R.string.cm_action_bar_menu;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnFindOption )
                {
                    nStrID = R.string.find_match_button;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llFind, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnReplaceOption )
                {
                    nStrID = R.string.dm_word_pagebackground_outline_applies_to_options;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llFind, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnFindNextFind )
                {
                    nStrID = R.string.cm_action_bar_next_find;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llFind, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnFindPrevFind )
                {
                    nStrID = R.string.cm_action_bar_prev_find;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llFind, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnReplaceNextFind )
                {
                    nStrID = R.string.cm_action_bar_next_find;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llReplace, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnReplace )
                {
                    nStrID = R.string.dm_replace;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llReplace, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnReplaceAll )
                {
                    nStrID = R.string.dm_replaceall;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llReplace, v, nStrID);
                    return true;
                }
                else if( nId == R.id.btnDone ){
                    nStrID = R.string.cm_btn_done;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_btnDone, v, nStrID);
                    return true;
                }
                else if( nId == R.id.tts_prev ){
                    nStrID = R.string.cm_btn_tts_previous;
                    TooltipUtil.showTTSbarToolTip(getActivity(), m_llTTSbar, v, nStrID);
                    return true;
                }
                else if( nId == R.id.tts_play_pause ){
                    // The play and pause tooltip follows the current speech state: the pause text
                    // while playing, the start text otherwise.
                    boolean isPlay = m_TTSmanager.isPlay();
                    if(isPlay)
                        nStrID = R.string.cm_btn_tts_pause;
                    else
                        nStrID = R.string.cm_btn_tts_start;
                    TooltipUtil.showTTSbarToolTip(getActivity(), m_llTTSbar, v, nStrID);
                    return true;
                }
                else if( nId == R.id.tts_next ){
                    nStrID = R.string.cm_btn_tts_next;
                    TooltipUtil.showTTSbarToolTip(getActivity(), m_llTTSbar, v, nStrID);
                    return true;
                }
                return false;
            }
        };

        // Each button listed here must also have a branch in the handler above, or its long click
        // returns false and shows nothing.
        m_actionBar.m_btnReplaceOption.setOnLongClickListener(editlistener);
        m_actionBar.m_btnFindOption.setOnLongClickListener(editlistener);
        m_actionBar.m_btnFormatIcon.setOnLongClickListener(editlistener);
        m_actionBar.m_btnUndo.setOnLongClickListener(editlistener);
        m_actionBar.m_btnRedo.setOnLongClickListener(editlistener);
        m_actionBar.m_btnFind.setOnLongClickListener(editlistener);
        m_actionBar.m_btnProperties.setOnLongClickListener(editlistener);
        m_actionBar.m_btnMenu.setOnLongClickListener(editlistener);
        m_actionBar.m_btnFindNextFind.setOnLongClickListener(editlistener);
        m_actionBar.m_btnFindPrevFind.setOnLongClickListener(editlistener);
        m_actionBar.m_btnReplaceNextFind.setOnLongClickListener(editlistener);
        m_actionBar.m_btnReplace.setOnLongClickListener(editlistener);
        m_actionBar.m_btnReplaceAll.setOnLongClickListener(editlistener);
        m_actionBar.m_btnDone.setOnLongClickListener(editlistener);
        m_actionBar.m_btnFull.setOnLongClickListener(editlistener);
        m_ttsbarBtnPrev.setOnLongClickListener(editlistener);
        m_ttsbarBtnPlay.setOnLongClickListener(editlistener);
        m_ttsbarBtnNext.setOnLongClickListener(editlistener);

        // This has to come after the registration above, because setOnLongClickListener makes a
        // view long-clickable again; without the left menu the format icon shows no tooltip.
        if( B2BConfig.USE_LeftMenu() == false ){
            m_actionBar.m_btnFormatIcon.setLongClickable(false);
        }
    }

}
