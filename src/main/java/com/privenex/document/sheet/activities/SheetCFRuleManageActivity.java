/*
 * Lists the conditional formatting rules currently applied in the engine and lets the user change,
 * reorder, delete or flag them before writing the whole set back. Two lists are kept in step index
 * by index: mRuleDragNDropList feeds the adapter, and mRuleItemList holds the engine's SheetEditCF
 * objects. In view mode, tapping a row opens SheetCFScopeChangeActivity for that rule and applies
 * the returned range in ctx_onActivityResult. In edit mode, rows are checked, and the action bar
 * and menu bar drive select-all and delete. Any change sets bModified, and ctx_finish then
 * replaces the engine's rules with mRuleItemList in its current order.
 */
package com.privenex.document.sheet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.sheet.SheetCFRuleList.SheetRuleItem;
import com.privenex.document.sheet.SheetCFRuleList.SheetRuleManageDragNDropAdapter;
import com.privenex.document.sheet.SheetCFRuleList.SheetRuleManageDragNDropListItem;
import com.privenex.document.sheet.SheetCFRuleList.SheetRuleManageDragNDropListView;
import com.privenex.engine.api.conditionalfomat.ConditionalFormatAPI;
import com.privenex.engine.api.conditionalfomat.ConditionalFormatAPI.ConditionalFormatInfo;
import com.privenex.engine.api.conditionalfomat.ConditionalFormatAPI.SheetEditCF;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SheetCFRuleManageActivity extends CommonActivity  implements PhTitleViewActionBar.ActionItemListener {

    /**
     * Request code used to start SheetCFScopeChangeActivity; ctx_onActivityResult only handles
     * results that carry this code together with RESULT_OK.
     */
    private static final int CHANGE_RANGE = 1;

    /**
     * Set by deletes, drops, range changes and onStop; while false, ctx_finish leaves the engine's
     * rules untouched.
     */
    private boolean bModified = false;

    private SheetRuleManageDragNDropListView mListView;
    /**
     * Index i here and index i in mRuleItemList describe the same rule, so every add, remove or
     * move must be applied to both lists at the same position.
     */
    private List<SheetRuleManageDragNDropListItem> mRuleDragNDropList = new ArrayList<SheetRuleManageDragNDropListItem>();
    private ArrayList<SheetEditCF> mRuleItemList = new ArrayList<SheetEditCF>();

    private SheetRuleManageDragNDropAdapter mListAdapter;
    private LinearLayout mllMenuBar;
    private TextView mDelTxt = null;

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);

        if(CMModelDefine.B.HIDE_INDICATOR_BAR())
            Utils.fullScreenActivity(this);

        setContentView(R.layout.sheet_conditional_format_rule_manage);

        // initView must run first because initData attaches the adapter to the list view that
        // initView looks up.
        initView();
        initData();
    }
    @Override
    public void ctx_onBackPressed() {
        // In edit mode, Back leaves edit mode and clears all checks instead of closing the screen.
        if(m_nDragMode == DRAG_MODE_VIEW) {
            super.ctx_onBackPressed();
        } else {
            changeMode();
            mListAdapter.unSelectAll();
        }
    }

    @Override
    public void onActionBarEvent(int actionId) {
        // The single action bar button has two roles: in view mode it enters edit mode, and in
        // edit mode it toggles select-all or deselect-all.
        if(m_nDragMode == DRAG_MODE_VIEW) {
            changeMode();
            updateDeleteButtonState();
        }else {
            mListAdapter.selecteOrUnselecteAll();
            updateDeleteButtonState();
            mListAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        mListView = (SheetRuleManageDragNDropListView) findViewById(R.id.lv_rule_list);
        mllMenuBar = (LinearLayout)findViewById(R.id.ll_menubar);
        mDelTxt = (TextView)findViewById(R.id.annot_btn_delete_text);

        mDelTxt.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // Removes checked rows one at a time, restarting the scan at 0 after each removal
                // because the later rows shift down. With four rows and rows 1 and 3 checked, row
                // 1 is removed, the old row 3 becomes row 2, and the scan restarts and removes it,
                // which ends the loop at nCnt 2. The loop expects the adapter's selected count to
                // equal the number of rows whose getCheck is true.
                int nDel = mListAdapter.getSelectedListCount();
                if (mRuleDragNDropList != null) {
                    int i = 0;
                    int nCnt = 0;
                    
                    while (nCnt < nDel) {
                        SheetRuleManageDragNDropListItem item = mRuleDragNDropList.get(i);
                        if (item.getCheck()) {
                            nCnt ++;
                            mRuleDragNDropList.remove(i);
                            mRuleItemList.remove(i);
                            bModified = true;
                            i = 0;
                        } else {
                            i ++;
                        }
                    }
                }
                
                mListAdapter.notifyDataSetChanged();
                updateDeleteButtonState();

                // Once every rule is deleted, there is nothing left to select, so the screen goes
                // back to view mode.
                if (mListAdapter.getCount() == 0) {
                    changeMode();
                }
            }
        });

        mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.CF_MANAGE_RULE, GUIStyleInfo.StyleType.eSheet);
        // m_nDragMode starts as view mode, so this sets the title and the delete icon on the newly
        // built action bar.
        setActionbarMode();
        this.mActionBar.show();
    }

    private void initData() {
        mListAdapter = new SheetRuleManageDragNDropAdapter(this);
        // The adapter posts row-move messages to mMoveHandler, which passes their what value to
        // the list view.
        mListAdapter.initResources(R.layout.sheet_conditional_format_rule_item, mMoveHandler);
        mListView.setAdapter(mListAdapter);
        mListView.setSelector(R.drawable.list_item_pressed_selector_sheet);

        mRuleDragNDropList.clear();
        mRuleItemList.clear();

        // The rule info is read only when the engine reports at least one applied rule; otherwise
        // both lists stay empty.
        if(ConditionalFormatAPI.getInstance().getAppliedRuleCount() != 0) {
            ConditionalFormatInfo pstCFInfo = ConditionalFormatAPI.getInstance().getConditionalFormatInfo();
            convertListItem(pstCFInfo);
        }
        mListAdapter.setListItems(mRuleDragNDropList);
        mListView.setSheetRuleDragNDropListener(mSheetRuleDragNDropListener);
        mListView.setOnItemClickListener(m_oItemClickListener);
    }

    /**
     * Walks the first nCfListSize entries of pCFList and skips null entries, so both lists receive
     * the same non-null rules in the same order, with no gaps.
     */
    private void convertListItem(ConditionalFormatInfo pstCFInfo) {
        for (int i = 0; i < pstCFInfo.nCfListSize; i++) {
            SheetEditCF stEditCF = pstCFInfo.pCFList[i];
            if(stEditCF == null) continue;
            SheetRuleItem newListItmes = new SheetRuleItem(stEditCF);
            SheetRuleManageDragNDropListItem listItemDrag = new SheetRuleManageDragNDropListItem(newListItmes);
            mRuleDragNDropList.add(listItemDrag);
            mRuleItemList.add(pstCFInfo.pCFList[i]);
        }
    }

    @Override
    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {

        // The returned position identifies which row's range changed; an empty returned scope
        // leaves the rule as it was.
        if (requestCode == CHANGE_RANGE && resultCode == RESULT_OK) {
            int nSelectedItemPos = citrix.android.content.Intent.getExtras(data).getInt("CFRuleManageSelectedItemPos");
            if (mListAdapter instanceof SheetRuleManageDragNDropAdapter) {
                String strRageChange = citrix.android.content.Intent.getStringExtra(data, "CFRuleManageChangeScope");
                if(!TextUtils.isEmpty(strRageChange)) {
                    // Both the shown range text and the engine object's strRangeText are updated,
                    // so the change is visible now and saved on finish.
                    mRuleDragNDropList.get(nSelectedItemPos).strRange = strRageChange;
                    mListAdapter.notifyDataSetChanged();

                    mRuleItemList.get(nSelectedItemPos).strRangeText = strRageChange;
                    bModified = true;
                }
            }
        }
        super.ctx_onActivityResult(requestCode, resultCode, data);
    }


    private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // View mode opens the scope editor, seeded with this rule's position and current
            // range; edit mode only toggles the row's check.
            if(m_nDragMode == DRAG_MODE_VIEW) {
                //Scope start
                Intent intent = citrix.android.content.Intent.createObject(SheetCFRuleManageActivity.this, SheetCFScopeChangeActivity.class);
                citrix.android.content.Intent.putExtra(intent, "CFRuleManageSelectedItemPos", position);
                citrix.android.content.Intent.putExtra(intent, "CFRuleManageStartScope", mRuleItemList.get(position).strRangeText);
                Activity.startActivityForResult(SheetCFRuleManageActivity.this, intent, CHANGE_RANGE);
            }else {
                mListAdapter.onCheck(position);
                updateDeleteButtonState();
                mListAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    protected void onLocaleChanged(int newLocale) {
        return;
    }


    /** Default Mode */
    private final int DRAG_MODE_VIEW = 1;
    /** Edit Mode */
    private final int DRAG_MODE_EDIT = 2;


    /**
     * Every entry into the screen starts in view mode; changeMode flips between the two values.
     */
    private int m_nDragMode = DRAG_MODE_VIEW;


    // Handler to process the moving of the rows within the list view.
    private Handler mMoveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mListView.setMove(msg.what);
        }

    };


    /**
     * Toggles between view and edit mode, then pushes the new mode to the list view, the adapter
     * and the action bar so all three stay consistent.
     */
    void changeMode()
    {
        if(m_nDragMode == DRAG_MODE_EDIT) {
            m_nDragMode = DRAG_MODE_VIEW;
        }else if(m_nDragMode == DRAG_MODE_VIEW) {
            m_nDragMode = DRAG_MODE_EDIT;
        }

        mListView.setListManagerMode(m_nDragMode);
        mListAdapter.setListManagerMode(m_nDragMode);
        setActionbarMode();
    }

    void setActionbarMode()
    {
        // Edit mode shows the check icon and the bottom menu bar that holds the delete text; view
        // mode restores the title and the delete icon and hides the bar.
        if(m_nDragMode == DRAG_MODE_EDIT) {
            this.mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_check_n);
            this.mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.fm_msg_deselect_all);
            mllMenuBar.setVisibility(android.view.View.VISIBLE);
        }else {
            this.mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, Activity.getString(this, R.string.dm_conditional_format_rule_manage));
            this.mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_delete_n);
            this.mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.cm_btn_delete);
            mllMenuBar.setVisibility(android.view.View.GONE);
        }
    }

    private SheetRuleManageDragNDropListView.SheetRuleDragNDropListener mSheetRuleDragNDropListener = new SheetRuleManageDragNDropListView.SheetRuleDragNDropListener() {

        @Override
        public void onStopDrag(View itemView) {
            if (itemView != null) {
                mListAdapter.notifyDataSetChanged();
            }
        }

        // Moves the rule by removing it and then inserting it at to in the shortened list. For
        // [A,B,C] with from 0 and to 2, removing A leaves [B,C], and inserting at 2 gives [B,C,A].
        // The same move is applied to mRuleItemList.
        @Override
        public void onDrop(int from, int to) {
            if (mListAdapter instanceof SheetRuleManageDragNDropAdapter) {

                SheetRuleManageDragNDropListItem item = mRuleDragNDropList.get(from);
                mRuleDragNDropList.remove(from);
                mRuleDragNDropList.add(to, item);

                SheetEditCF cf = mRuleItemList.get(from);
                mRuleItemList.remove(from);
                mRuleItemList.add(to, cf);
                bModified = true;
                mListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSelect(View v, int pos) {
            // The selection changes only when the position differs from the current one.
            if (mListAdapter.getSelectedPosition() != pos) {
                mListAdapter.setSelectedPosition(pos);
            }
        }

        @Override
        public void onPrepareDrag(int position) {
            if (mListAdapter instanceof SheetRuleManageDragNDropAdapter) {
                mListAdapter.setSelectedPosition(position);
                mListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Copies each row's check state into bStopIfTrue on the rule at the same index, marks the
     * rules as modified, clears the checks and toggles the mode.
     */
    public void onStop(View v) {
        updateDeleteButtonState();
        if (mRuleDragNDropList != null) {
            for (int i = 0; i < mRuleDragNDropList.size(); i++) {
                mRuleItemList.get(i).bStopIfTrue = mRuleDragNDropList.get(i).getCheck();
            }
        }
        bModified = true;
        mListAdapter.unSelectAll();
        changeMode();
    }

    /**
     * Shows the selected count in the title and enables delete only when at least one row is
     * checked. When every row is checked, the button offers deselect-all; with zero rows the count
     * 0 equals getCount, so deselect-all is shown as well.
     */
    private void updateDeleteButtonState() {
        int nSelectCnt = mListAdapter.getSelectedListCount();
        String strMenu = Activity.getResources(this).getString(R.string.fm_msg_item_select_plural, nSelectCnt);
        this.mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, strMenu);

        if(nSelectCnt == mListAdapter.getCount()) {
            this.mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_check_n);
            this.mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.fm_msg_deselect_all);
        } else {
            this.mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_uncheck_n);
            this.mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.dm_select_all);
        }

        if (nSelectCnt > 0) {
            mDelTxt.setEnabled(true);
        } else {
            mDelTxt.setEnabled(false);
        }
    }

    @Override
    public void ctx_finish() {
        // The whole list, in its current order, is copied into an array that replaces the engine's
        // rules; if every rule was deleted, an empty array is passed.
        if (bModified) {
            int nCnt = mRuleItemList.size();
            
            SheetEditCF[] arrUpdate = new SheetEditCF[nCnt];
            mRuleItemList.toArray(arrUpdate);
            ConditionalFormatAPI.getInstance().replaceConditionalFormat(arrUpdate);
        }
        super.ctx_finish();
    }

}
