/*
 * Builds and manages the text editor's top action bar, which holds a title row, find and replace
 * rows, and a text-to-speech row, all looked up from the activity's inflated layout. initControls
 * must run first: it fills every view field, applies configuration flags and custom theming, and
 * mirrors the layout for right-to-left locales. The other public methods assume those fields are
 * set, except onLocaleChanged, which null-checks what it touches. mIsRTL records which direction
 * the layout is in, so that supportRTL reorders children only when the direction actually changes.
 */
package com.privenex.document.text.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.common.EditInputFilter;
import com.privenex.common.control.textfielddelete.DeleteImageButton;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.CustomizingAPI;
import com.privenex.sdk.IUserCustomizingAPI;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @brief Action Bar Class
 */
public class EditActionBar implements TEConstant.Flag{
    // Action Bar Member
    public RelativeLayout m_llActionBar;
    /**
     * Row views for find mode, replace mode and text-to-speech mode, separate from the main bar
     * row m_llActionBar.
     */
    public LinearLayout m_llFind;
    public LinearLayout m_llReplace;
    public LinearLayout m_llTTS;
    public TextView m_tvTitle;
    public ImageView m_btnFind;
    public ImageView m_btnFull;
    public ImageView m_btnProperties;
    public ImageView m_btnMenu;
    /**
     * Stays null unless B2BConfig.USE_UserOptionMenu() was true when initControls ran.
     */
    public ImageView m_btnUserMenu;
    public ImageView m_btnDone;

    // FindDone button
    private ImageView m_find_btnDone;
    private ImageView m_replace_btnDone;
    private TextView m_find_tvDone;
    private TextView m_replace_tvDone;
    // FindDone button----

    public ImageView m_btnUndo;
    public ImageView m_btnRedo;
    public ImageView m_btnFormatIcon;
    public TextView m_tvTTSTitle;
    public ImageView m_btnFindOption;
    public ImageView m_btnFindNextFind;
    public ImageView m_btnFindPrevFind;
    public ImageView m_btnReplace;
    public ImageView m_btnReplaceOption;
    public EditText  m_edtFindModeSearch;
    public EditText  m_edtReplaceModeSearch;
    public EditText  m_edtReplaceModeReplaceWord;
    public ImageView  m_btnReplaceNextFind;
    public ImageView  m_btnReplaceAll;
    public ImageButton m_btnTTS;

    /**
     * Background-colored by setTextCustomUI; m_llReplaceOfReplace is null-checked there,
     * m_llFindOfReplace is not.
     */
    private LinearLayout m_llFindOfReplace;		//re-arrange view layout
    private LinearLayout m_llReplaceOfReplace;	//re-arrange view layout

    public LinearLayout  m_btnFindCompletion;
    public LinearLayout  m_btnReplaceCompletion;

    private LinearLayout m_EditRoot=null;
    /** The edit bar's top layout (its root). */
    public LinearLayout m_LLEdittop;
    private TextEditorInterface mTextContainer;
    private Activity m_Parent;
    /**
     * Direction the child order currently reflects; false matches the order as inflated.
     */
    protected boolean mIsRTL = false;

    public EditActionBar(Activity a_Parent, TextEditorInterface container){
        m_Parent = a_Parent;
        mTextContainer = container;
    }

    /**
     * Must follow initControls, since the three search and replace fields are null before it. One
     * EditInputFilter set to a maximum length of 40 supplies the filters for all three fields.
     */
    public void setEventListener() {
        EditInputFilter nameEditFilter = new EditInputFilter(m_Parent);
        nameEditFilter.setMaxLength(40);
        m_edtFindModeSearch.setFilters(nameEditFilter.getFilters());
        m_edtReplaceModeSearch.setFilters(nameEditFilter.getFilters());
        m_edtReplaceModeReplaceWord.setFilters(nameEditFilter.getFilters());
    }

    /**
     * Takes a View visibility constant and applies it to the main bar row only; the find, replace
     * and TTS rows keep their own visibility.
     */
    public void setVisibility(int a_nMode) {
        m_llActionBar.setVisibility(a_nMode);
    }

    /**
     * Mode 0 shows the replace option button; any other value hides it along with undo and redo.
     * Mode 0 does not make undo and redo visible again, so a switch back needs them restored
     * elsewhere.
     */
    public void setViewMode(int mode){
        if(mode == 0) {
            m_btnReplaceOption.setVisibility(View.VISIBLE);
        }else{
            //RedoUndoButton
            m_btnRedo.setVisibility(View.GONE);
            m_btnUndo.setVisibility(View.GONE);
        m_btnReplaceOption.setVisibility(View.GONE);
        }
    }
    /**
     * Every lookup is scoped to te_actionbar_edit_root, so that view must already be in the
     * activity's content, or the cast and the later calls fail.
     */
    public void initControls() {
        // member layout
        m_EditRoot = (LinearLayout)m_Parent.findViewById(R.id.te_actionbar_edit_root);
        m_LLEdittop = m_EditRoot;

        m_llActionBar = (RelativeLayout) m_EditRoot.findViewById(R.id.llActionBar);
        m_llFind = (LinearLayout) m_EditRoot.findViewById(R.id.llFind);
        m_llReplace = (LinearLayout) m_EditRoot.findViewById(R.id.llReplace);
        m_llFindOfReplace = (LinearLayout) m_EditRoot.findViewById(R.id.llFindOfReplace);
        m_llReplaceOfReplace = (LinearLayout) m_EditRoot.findViewById(R.id.llReplaceOfReplace);
        m_llTTS = (LinearLayout) m_EditRoot.findViewById(R.id.llTTS);

        m_tvTitle = (TextView) m_EditRoot.findViewById(R.id.tvTitle);
        m_btnUndo = (ImageView) m_EditRoot.findViewById(R.id.btnUndo);
        m_btnRedo = (ImageView) m_EditRoot.findViewById(R.id.btnRedo);
        m_btnFind = (ImageView) m_EditRoot.findViewById(R.id.btnFind);
        m_btnFull = (ImageView) m_EditRoot.findViewById(R.id.btnFull);
        m_btnProperties = (ImageView) m_EditRoot.findViewById(R.id.btnProperties);
        m_btnMenu = (ImageView) m_EditRoot.findViewById(R.id.btnMenu);
        // Menu and settings buttons stay in the layout but are hidden when their B2BConfig flags
        // are off.
        if( !B2BConfig.USE_ShowTxtMenu() )
            m_btnMenu.setVisibility(View.GONE);

        if(B2BConfig.USE_UserOptionMenu()) {
            m_btnUserMenu = (ImageView) m_EditRoot.findViewById(R.id.btnUserMenu);
            m_btnUserMenu.setVisibility(View.VISIBLE);
        }

        if( !B2BConfig.USE_ShowTxtSetting() )
            m_btnProperties.setVisibility(View.GONE);

        // Undo and redo start disabled; enabling them is left to callers once there is history.
        m_btnUndo.setEnabled(false);
        m_btnRedo.setEnabled(false);


        m_btnFormatIcon= (ImageView) m_EditRoot.findViewById(R.id.tvFormatIcon);

        // Looked up inside the TTS row, not the whole root.
        m_tvTTSTitle = (TextView) m_llTTS.findViewById(R.id.tvTTSTitle);

        m_btnFindCompletion = (LinearLayout) m_EditRoot.findViewById(R.id.find_completion);
        m_btnFindOption = (ImageView)m_EditRoot.findViewById(R.id.btnFindOption);
        m_edtFindModeSearch = (EditText)m_EditRoot.findViewById(R.id.edtFind);

        DeleteImageButton fileDelBtn = (DeleteImageButton) m_EditRoot.findViewById(R.id.btnFindDelete);
        // Each DeleteImageButton is bound to the edit field it sits beside.
        fileDelBtn.init(m_edtFindModeSearch);

        m_btnFindPrevFind = (ImageView)m_EditRoot.findViewById(R.id.btnFindPrevFind);
        // Find navigation starts disabled and not focusable, so keyboard focus stays on the search
        // field.
        m_btnFindPrevFind.setEnabled(false);
        m_btnFindPrevFind.setFocusable(false);
        m_btnFindNextFind = (ImageView)m_EditRoot.findViewById(R.id.btnFindNextFind);
        m_btnFindNextFind.setEnabled(false);
        m_btnFindNextFind.setFocusable(false);

        m_btnReplaceCompletion = (LinearLayout) m_EditRoot.findViewById(R.id.replace_completion);
        m_btnReplaceOption = (ImageView)m_EditRoot.findViewById(R.id.btnReplaceOption);
        m_edtReplaceModeSearch = (EditText)m_EditRoot.findViewById(R.id.edtReplaceFind);

        fileDelBtn = (DeleteImageButton) m_EditRoot.findViewById(R.id.btnReplaceFindDelete);
        fileDelBtn.init(m_edtReplaceModeSearch);

        m_btnReplaceNextFind = (ImageView)m_EditRoot.findViewById(R.id.btnReplaceNextFind);
        m_btnReplaceNextFind.setEnabled(false);

        m_btnReplace = (ImageView)m_EditRoot.findViewById(R.id.btnReplace);
        m_btnReplace.setEnabled(false);
        m_edtReplaceModeReplaceWord = (EditText)m_EditRoot.findViewById(R.id.edtReplace);

        fileDelBtn = (DeleteImageButton) m_EditRoot.findViewById(R.id.btnReplaceDelete);
        fileDelBtn.init(m_edtReplaceModeReplaceWord);

        m_btnReplaceAll = (ImageView)m_EditRoot.findViewById(R.id.btnReplaceAll);
        m_btnReplaceAll.setEnabled(false);

        m_btnTTS = (ImageButton)m_EditRoot.findViewById(R.id.btnTTS);

        // actionbar done button
        m_btnDone = (ImageView) m_EditRoot.findViewById(R.id.btnDone);
        // FindDone button
        m_find_tvDone	= (TextView)m_EditRoot.findViewById( R.id.find_completion_textview );
        // Stored in an ImageView field but cast as ImageButton, so the layout must declare these
        // ids as ImageButton or the cast throws.
        m_find_btnDone	= (ImageButton)m_EditRoot.findViewById( R.id.find_completion_button );
        m_replace_tvDone = (TextView)m_EditRoot.findViewById( R.id.replace_completion_textview );
        m_replace_btnDone = (ImageButton)m_EditRoot.findViewById( R.id.replace_completion_button );
        // FindDone button----

        if(B2BConfig.USE_CustomizingUI())
            setTextCustomUI();

        // Order matters: when USE_LeftMenuAsExit is also on, the back icon set next replaces the
        // more icon.
        if( !B2BConfig.USE_LeftMenu() )
            m_btnFormatIcon.setImageResource(R.drawable.title_ico_edit_txt_more_n);

        if( B2BConfig.USE_LeftMenuAsExit() )
            m_btnFormatIcon.setImageResource(R.drawable.title_ico_back);

        // In the left-to-right case only the flag is recorded; calling supportRTL(false) here
        // would reverse the already correct inflated order.
        boolean isRtoL = Utils.isRtolLocaleType(citrix.android.app.Activity.getResources(m_Parent).getConfiguration().locale);
        if (isRtoL) {
            supportRTL(isRtoL);
        } else mIsRTL = isRtoL;
    }

    /**
     * Every button listed gets its own button background selector, and the action bar text and
     * background colors come from the customizing API's strings. Color.parseColor throws
     * IllegalArgumentException if a returned color string cannot be parsed. Icons are swapped only
     * for the WHITE icon theme; any other theme keeps the layout's icons.
     */
    public void setTextCustomUI(){
        CustomizingAPI userCustomizingAPI = CustomizingAPI.getInstance();

        m_btnUndo.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        m_btnRedo.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        m_btnFind.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        m_btnFull.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        m_btnProperties.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        m_btnMenu.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        m_btnFindNextFind.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        m_btnFindPrevFind.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        m_btnReplace.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        m_btnReplaceOption.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        // FindDone button
        if( m_find_btnDone != null )
            m_find_btnDone.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        if( m_replace_btnDone != null )
            m_replace_btnDone.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        // FindDone button----
        m_btnFindOption.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        m_btnReplaceNextFind.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));
        m_btnReplaceAll.setBackgroundDrawable(userCustomizingAPI.getCustomButtonBackgroundColorSelector(false));

        // The title and both done labels share the action bar font color.
        m_tvTitle.setTextColor(Color.parseColor(userCustomizingAPI.getActionbarFontColor()));
        // FindDone button
        if( m_find_tvDone != null )
            m_find_tvDone.setTextColor(Color.parseColor(userCustomizingAPI.getActionbarFontColor()));
        if( m_replace_tvDone != null )
            m_replace_tvDone.setTextColor(Color.parseColor(userCustomizingAPI.getActionbarFontColor()));
        // FindDone button----
        m_llFind.setBackgroundColor(Color.parseColor(userCustomizingAPI.getActionbarBackgroundColor()));
        m_llActionBar.setBackgroundColor(Color.parseColor(userCustomizingAPI.getActionbarBackgroundColor()));
        m_llFindOfReplace.setBackgroundColor(Color.parseColor(userCustomizingAPI.getActionbarBackgroundColor()));
        if( m_llReplaceOfReplace != null )
            m_llReplaceOfReplace.setBackgroundColor(Color.parseColor(userCustomizingAPI.getActionbarBackgroundColor()));

        m_llTTS.setBackgroundColor(Color.parseColor(userCustomizingAPI.getActionbarBackgroundColor()));


        if (userCustomizingAPI.getIconTheme() == IUserCustomizingAPI.ICON_THEME.WHITE) {
            m_btnUndo.setImageResource(R.drawable.actionbar_undo_whitetheme);
            m_btnRedo.setImageResource(R.drawable.actionbar_redo_whitetheme);
            m_btnFind.setImageResource(R.drawable.actionbar_ico_find_selector_common_whitetheme);
            m_btnFull.setImageResource(R.drawable.title_ico_full_whitetheme);
            m_btnProperties.setImageResource(R.drawable.title_ico_setting_selector_whitetheme);
            m_btnMenu.setImageResource(R.drawable.title_ico_menu_selector_whitetheme);
            m_btnFindNextFind.setImageResource(R.drawable.find_next_whitetheme);
            m_btnFindPrevFind.setImageResource(R.drawable.find_prev_whitetheme);
            m_btnReplace.setImageResource(R.drawable.findbar_change_btn_selector_whitetheme);
            m_btnReplaceOption.setImageResource(R.drawable.title_ico_setting_selector_whitetheme);
            // FindDone button
            if( m_find_btnDone != null )
                m_find_btnDone.setImageResource(R.drawable.title_ico_done_2depth_selector_whitetheme);
            if( m_replace_btnDone != null )
                m_replace_btnDone.setImageResource(R.drawable.title_ico_done_2depth_selector_whitetheme);
            // FindDone button----

            if( Utils.isTablet(m_Parent))
                m_btnFindOption.setImageResource(R.drawable.title_ico_setting_selector_whitetheme);
            else
                m_btnFindOption.setImageResource(R.drawable.actionbar_ico_find_selector_common_whitetheme);

            m_btnReplaceNextFind.setImageResource(R.drawable.find_next_whitetheme);
            m_btnReplaceAll.setImageResource(R.drawable.findbar_allchange_btn_selector_whitetheme);
        }
    }

    /**
     * Reapplies hints and labels from resources after a locale switch; the null checks let it run
     * safely before initControls. The layout is mirrored only when the new locale's direction
     * differs from mIsRTL, because supportRTL reverses child order and a second call in the same
     * direction would undo the first.
     */
    public void onLocaleChanged() {
        if(m_edtFindModeSearch != null)
            m_edtFindModeSearch.setHint(R.string.cm_action_bar_find);
        if(m_edtReplaceModeSearch != null)
            m_edtReplaceModeSearch.setHint(R.string.cm_action_bar_find);
        if(m_edtReplaceModeReplaceWord != null)
            m_edtReplaceModeReplaceWord.setHint(R.string.dm_replace);
        if(m_tvTTSTitle != null)
            m_tvTTSTitle.setText(R.string.dm_tts);
        // FindDone button
        if( m_find_tvDone != null )
            m_find_tvDone.setText( R.string.cm_btn_ok );
        if( m_replace_tvDone != null )
            m_replace_tvDone.setText( R.string.cm_btn_ok );
        // re-arrange layouts when the text direction changed
        if(m_Parent != null && m_EditRoot != null) {
            boolean isRtoL = Utils.isRtolLocaleType(citrix.android.app.Activity.getResources(m_Parent).getConfiguration().locale);
            if (mIsRTL != isRtoL) {
                supportRTL(isRtoL);
            }
        }
    }

    /**
     * Mirrors the child order, then aligns the two titles to the side the text starts from, and
     * records the new direction last so the onLocaleChanged comparison stays accurate.
     */
    private void supportRTL(boolean isRtoL) {
        if (isRtoL) {
            adjustView(m_EditRoot, true);
            m_tvTitle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            m_tvTTSTitle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        } else {
            adjustView(m_EditRoot, false);
            m_tvTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            m_tvTTSTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }

        mIsRTL = isRtoL;
    }

    /**
     * Reverses four known containers, then swaps the RelativeLayout rules of the right and left
     * layouts. For RTL, the right layout becomes aligned to the parent's left and the left layout
     * aligned to the parent's right, placed to its right; the LTR branch restores the opposite
     * rules. Each branch removes the rule it replaces, so both rules are never set together.
     */
    @SuppressLint("NewApi")
    protected void adjustView(ViewGroup a_Root, boolean isRtoL) {

        if(a_Root != null) {
            LinearLayout actionbarRootLayout = (LinearLayout) citrix.android.view.ViewGroup.findViewById(a_Root, R.id.actionbar_view_right_layout);
            LinearLayout actionbarMenuLayout = (LinearLayout) citrix.android.view.ViewGroup.findViewById(a_Root, R.id.actionbar_rightlayout);
            LinearLayout actionbarModeLayout = (LinearLayout) citrix.android.view.ViewGroup.findViewById(a_Root, R.id.actionbar_view_left_layout);
            LinearLayout TTSLayout = (LinearLayout) citrix.android.view.ViewGroup.findViewById(a_Root, R.id.llTTS);
            if(actionbarRootLayout != null)
                removeAddView(actionbarRootLayout);
            if(actionbarMenuLayout != null)
                removeAddView(actionbarMenuLayout);
            if(actionbarModeLayout != null)
                removeAddView(actionbarModeLayout);
            if(TTSLayout != null)
                removeAddView(TTSLayout);

            // editable right layouts
            RelativeLayout.LayoutParams param =(RelativeLayout.LayoutParams)actionbarRootLayout.getLayoutParams();
            RelativeLayout.LayoutParams leftParam =(RelativeLayout.LayoutParams)actionbarModeLayout.getLayoutParams();

            if(isRtoL) {
                param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                leftParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                leftParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                leftParam.removeRule(RelativeLayout.LEFT_OF);
                leftParam.addRule(RelativeLayout.RIGHT_OF, actionbarRootLayout.getId());
            } else {
                param.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                leftParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                leftParam.removeRule(RelativeLayout.RIGHT_OF);
                leftParam.addRule(RelativeLayout.LEFT_OF, actionbarRootLayout.getId());
            }
            actionbarRootLayout.setLayoutParams(param);
            actionbarModeLayout.setLayoutParams(leftParam);
        }
    }

    // reverses the order of the group's children
    protected void removeAddView(ViewGroup root) {
        int count = citrix.android.view.ViewGroup.getChildCount(root);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < count; i++) {
            View view = citrix.android.view.ViewGroup.getChildAt(root, i);
            if (view != null)
                views.add(view);
        }

        // Children must be detached before being re-added, since a view cannot be added while it
        // still has a parent.
        citrix.android.view.ViewGroup.removeAllViews(root);

        int size = views.size();
        for (int j = 0; j < size; j++) {
            View view = views.get(size -1 - j);
            if (view != null)
                citrix.android.view.ViewGroup.addView(root, view, j);
        }
    }
}
