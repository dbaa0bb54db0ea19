/*
 * Shows a slide's animations as a reorderable, checkable list and keeps it in step with the slide
 * engine. The list is filled from SlideAPI, where animations use 1-based indices, and it is
 * rebuilt from the engine after each reorder or edit. The activity has two modes. In move mode,
 * dragging a row reorders it in the adapter and then in the engine, and a tap opens the editor
 * activity. In delete mode, taps check rows and the delete button removes them. The action bar
 * button switches to delete mode, and the back key switches back to move mode.
 */
package com.privenex.document.slide;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.ListActivity;

import com.privenex.base.BaseViewListActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.control.GUIStyleInfo.StyleType;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine.ActionBarCmd;
import com.privenex.document.extension.actionbar.ActionBarDefine.ActionBarType;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.slide.SlideAnimationDragNDropListView.SlideAnimationDragNDropListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_COUNT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_DIRECTION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_PRESET_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_ROTATE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SCALE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SHAPE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SPOKES_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TRANSPARENT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TRIGGER_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_VANISHING_POINT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.AnimationInfo;
import com.privenex.engine.api.slide.SlideAPI.SlideShowData;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class SlideAnimationListActivity extends BaseViewListActivity implements View.OnKeyListener, AbsListView.OnScrollListener, EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener, E.EV_MOVE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE, EvListener.PptEditorListener {
    private final String LOG_CAT = SlideAnimationListActivity.class.getSimpleName();
    private EvInterface mEvInterface = null;
    SlideAnimationDragNDropAdapter mSlideAnimationDragNDropAdapter = null;
    private ListView mListView = null;
    /**
     * Starts in move mode. Only changeMode flips it, and the adapter and list view are told each
     * time.
     */
    int mMode = ANIMATION_MANAGER_MODE.ANIMATION_MOVE_MODE;
    private TextView mDelTxt = null;
    private LinearLayout mListLayout = null;
    private ExSlideInterface exEvInterface = new ExSlideInterface();
    /**
     * Holds the list count read in ctx_onCreate only. OnUdateList uses its own local count and
     * leaves this field unchanged.
     */
    private int mCount = 0;

    /**
     * Mode codes shared with the adapter and the drag-and-drop list view through their
     * setListManagerMode methods.
     */
    interface ANIMATION_MANAGER_MODE {
        int ANIMATION_MOVE_MODE = 1;
        int ANIMATION_DELETE_MODE = 2;
    }

    @Override
    protected void onLocaleChanged(int newLocale) {
        // Reapplies the window title from resources so it follows the new locale.
        setTitle(R.string.dm_slides_list);
    }

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);
        setContentView(R.layout.slide_animation_list);
        
        mDelTxt = (TextView)findViewById(R.id.annot_btn_delete_text);
        mDelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before removeSelectedList because the adapter can no longer report this
                // once the rows are gone. A true value means the list is now empty, so the
                // activity closes instead of showing no rows.
                boolean isAllSelect = mSlideAnimationDragNDropAdapter.isAllSelected();
                mSlideAnimationDragNDropAdapter.removeSelectedList();
                mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
                SlideAnimationListActivity.this.updateDeleteButtonState();
                SlideAnimationListActivity.this.updateActionbarSelectIcon();
                
                if(isAllSelect) {
                    finish();
                }
                
            }
        });
        
        // Hidden at start because the screen opens in move mode. changeMode shows it only while in
        // delete mode.
        mDelTxt.setVisibility(View.GONE);
        
        mListLayout = (LinearLayout)findViewById(R.id.slideanimationlist_layout);
        
        mActionBar = new PhEditActionBar(this, this, ActionBarType.SLIDE_ANIMATION_LIST, StyleType.eSlide);
        mActionBar.show();
        
        mEvInterface = EvInterface.getInterface();
        // Registers this activity as the engine's PPT editor listener. ctx_onActivityResult
        // registers it again when a child activity returns.
        mEvInterface.ISetListener(null, this, null);

        mSlideAnimationDragNDropAdapter = new SlideAnimationDragNDropAdapter(this);
        // The six ids must keep this order: row, number, icon, name, move handle, check box.
        // mMoveHandler lets the adapter forward move codes to the list view.
        mSlideAnimationDragNDropAdapter.initResources(R.layout.slide_animation_list_item, new int[] {R.id.slide_animation_list_item, R.id.slide_animation_list_number, R.id.slide_animation_list_ico, R.id.slide_animation_list_name, R.id.slide_animation_list_move, R.id.slide_animation_list_check}, mMoveHandler);

        // Engine indices are 1-based and adapter rows are 0-based. With a count of 3, rows 0, 1
        // and 2 hold getAnimationInfo(1), (2) and (3).
        mCount = SlideAPI.getInstance().getSlideAnimationCount(ANIMATION_COUNT_TYPE.LIST,0);
        for(int i = 0 ; i < mCount ; i++) {
            mSlideAnimationDragNDropAdapter.addItem(new SlideAnimationDragNDropListItem(true, SlideAPI.getInstance().getAnimationInfo(i+1)));
        }
        
        // Must run after the rows exist, because it marks rows by the engine's frame index.
        setCurrentFrameItem();
        
        mSlideAnimationDragNDropAdapter.setSelectedPosition(0);
        mListView = getListView();
        ((SlideAnimationDragNDropListView)mListView).setSlideAnimationDragNDropListener(mSlideAnimationDragNDropListener);
        mListView.setAdapter(mSlideAnimationDragNDropAdapter);
        mListView.setOnScrollListener(this);
        mListView.setOnKeyListener(this);
        mListView.setSelector(R.drawable.panel_item_bg_selector_slide);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checking rows happens only in delete mode. In move mode a tap does nothing here,
                // and editing goes through the drag listener's onSelect instead.
                if(mMode == ANIMATION_MANAGER_MODE.ANIMATION_DELETE_MODE) {
                    mSlideAnimationDragNDropAdapter.onCheck(position);
                    updateDeleteButtonState();
                    mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
                    updateActionbarSelectIcon();
                    
                }
            }
        });
    }
    
    /**
     * Asks the engine for its frame count, then for each frame's index (1-based query). Only
     * positive indices are marked. For example, indices 3 and 0 mark row index 3 and skip the 0.
     */
    private void setCurrentFrameItem() {
        int nFrameCount = SlideAPI.getInstance().getSlideAnimationCount(ANIMATION_COUNT_TYPE.FRAME,0);
        for(int i = 0; i < nFrameCount; i++) {
            int nFrameIndex = SlideAPI.getInstance().getSlideAnimationCount(ANIMATION_COUNT_TYPE.FRAME_INDEX,i+1);
            if(nFrameIndex > 0)
                mSlideAnimationDragNDropAdapter.setCurrentFrameItem(nFrameIndex);
        }
    }
    
    /**
     * Walks the same frame indices as setCurrentFrameItem. For each positive index it wraps that
     * animation's info in an item created with false and reads its order. Neither the item nor the
     * order is stored in this activity.
     */
    private void parsing() {
        int nFrameCount = SlideAPI.getInstance().getSlideAnimationCount(ANIMATION_COUNT_TYPE.FRAME,0);
        for(int i = 0; i < nFrameCount; i++) {
            int nFrameIndex = SlideAPI.getInstance().getSlideAnimationCount(ANIMATION_COUNT_TYPE.FRAME_INDEX,i+1);
            if(nFrameIndex > 0) {
                SlideAnimationDragNDropListItem animationDragNDropListItem = new SlideAnimationDragNDropListItem(false, SlideAPI.getInstance().getAnimationInfo(nFrameIndex));
                animationDragNDropListItem.getOrder();
            }
        }
    }

    @Override
    protected void ctx_onDestroy() {
        if( mListView != null )
            Utils.unbindDrawables( mListView.getRootView() );
        super.ctx_onDestroy();
    }
    
    private SlideAnimationDragNDropListener mSlideAnimationDragNDropListener = new SlideAnimationDragNDropListener() {
        @Override
        public void onSelect(View v, int position){
            // Animations the app cannot show with a known icon are not opened in the editor. A
            // short toast explains why instead.
            if(mSlideAnimationDragNDropAdapter.getItem(position).getResId() == R.drawable.ico_ani_unknown) {
                Toast.makeText(ListActivity.getApplicationContext(SlideAnimationListActivity.this), ListActivity.getResources(SlideAnimationListActivity.this).getString(R.string.slide_ani_unknown), Toast.LENGTH_SHORT).show();
                return;
            }
            onSlideAnimationAddActivity(position);
        }
        
        @Override
        public void onDrop(int fromPos, int toPos){
            // The field is declared as this adapter type, so the check is true whenever it is
            // non-null. In effect it only guards against null.
            if(mSlideAnimationDragNDropAdapter instanceof SlideAnimationDragNDropAdapter) {
                // Reorders the adapter first so the drag result shows at once, then repeats the
                // move in the engine with 1-based positions. Dragging row 0 to row 2 tells the
                // engine 1 to 3.
                mSlideAnimationDragNDropAdapter.onDrop(fromPos, toPos);
                mListView.invalidateViews();
                // The build flag picks the engine call. With the animation component enabled, the
                // generic ISetAnimation call is used with code 2 and the current page. Otherwise
                // the dedicated move call is used.
                if(CMModelDefine.B.USE_ANIMATION_COMPONENT()) 
                    mEvInterface.ISetAnimation(2, EvInterface.getInterface().IGetConfig().nCurPage, fromPos+1, toPos+1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                else
                    mEvInterface.ISetSlideAnimationMove(fromPos+1, toPos+1);
                
                // Rebuilds from the engine so numbering and order match what the engine now holds.
                OnUdateList();
                
                // Set after OnUdateList, because that call clears and refills the rows.
                mSlideAnimationDragNDropAdapter.setSelectedPosition(toPos);
                mSlideAnimationDragNDropAdapter.notifyDataSetChanged();

            }
        }
        
        @Override
        public void onPrepareDrag(int pos) {
            if(mSlideAnimationDragNDropAdapter instanceof SlideAnimationDragNDropAdapter) {
                // Highlights the row about to be dragged.
                mSlideAnimationDragNDropAdapter.setSelectedPosition(pos);
                mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
            }
        }
        
        @Override
        public void onStopDrag(View v) {
            if(v != null)
                mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
        }
        
    };

    protected void onSlideAnimationAddActivity(int nPos){
        // Turns the 0-based row into the engine's 1-based index. A positive frame ID is selected
        // in the engine before the editor starts, so the editor works on that frame.
        AnimationInfo animationInfo = SlideAPI.getInstance().getAnimationInfo(nPos + 1);
        if (animationInfo != null && animationInfo.nFrameID > 0)
            SlideAPI.getInstance().setSlideAnimationFrameSelect(animationInfo.nFrameID);

        Intent intent = citrix.android.content.Intent.createObject(this, SlideAnimationAddActivity.class);
        // CREATE_MODE false opens the editor on an existing animation, ANIMATION_INDEX names which
        // one. Request code 43 is the one ctx_onActivityResult handles for edits.
        citrix.android.content.Intent.putExtra(intent, "CREATE_MODE", false);
        citrix.android.content.Intent.putExtra(intent, "ANIMATION_INDEX", nPos + 1);
        ListActivity.startActivityForResult(this, intent, 43);
    }
    
    /**
     * Clears all rows and reloads them from the engine in the same 1-based way as ctx_onCreate,
     * then re-marks frame rows. It does not notify the adapter, so every caller follows it with
     * notifyDataSetChanged.
     */
    private void OnUdateList() {
        mSlideAnimationDragNDropAdapter.clearListItems();
        
        int count = SlideAPI.getInstance().getSlideAnimationCount(ANIMATION_COUNT_TYPE.LIST,0);
        for (int i = 0; i < count; i++) {
            mSlideAnimationDragNDropAdapter.addItem(new SlideAnimationDragNDropListItem(true, SlideAPI.getInstance().getAnimationInfo(i + 1)));
        }
        
        setCurrentFrameItem();
    }
    
    /**
     * Called after each check change, each select-all toggle and each switch into delete mode.
     */
    final void updateDeleteButtonState() {
        // 1개라도 체크 되지 않았다면, Delete버튼은 dim처리
        if(mSlideAnimationDragNDropAdapter.isCheckedAtleastOneItem())   mDelTxt.setEnabled(true);
        else                                        mDelTxt.setEnabled(false);
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled. Returning false in all cases lets the default list handling
        // still see the key.
        if(event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            moveToActionbar();
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            moveToDeleteBtn();
            break;
        case KeyEvent.KEYCODE_FORWARD_DEL:
            // Deletes only when the event comes from the list and a row is selected.
            // getSelectedItemPosition returns -1 when no row is selected.
            if( v == mListView ) {
                if(mListView.getSelectedItemPosition() != -1) {
                    deleteAnimation(mListView.getSelectedItemPosition());
                }
            }
            break;
        }
        return false;
    }
    
    private void moveToDeleteBtn() {
    }
    
    private void moveToActionbar() {
    }
    
    /**
     * Tallies how often each order value is recorded. setOrder scans entries in insertion order. A
     * repeat raises that entry's count, and a new value is appended with a count of 1. For
     * example, orders 2, 5, 2 give (2 with a count of 2) and (5 with a count of 1).
     */
    public class AnimationOrderManager {
        private ArrayList<Animation_Order> mList = new ArrayList<Animation_Order>();

        public AnimationOrderManager() {
        }
        
        public void setOrder(int nOrder) {
            for(int i = 0; i < mList.size(); i++) {
                if(mList.get(i).getOrder() == nOrder) {
                    mList.get(i).raiseCount();
                    return;
                }
            }
            
            Animation_Order o = new Animation_Order();
            o.setOrder(nOrder);
            mList.add(o);
        }
        
        private class Animation_Order{
            private int mOrder = 0;
            private int mCount = 0;
            
            public Animation_Order(){}
            
            /**
             * Raises the count here so a new entry starts at 1 rather than 0.
             */
            public void setOrder(int nOrder) {
                mOrder = nOrder;
                raiseCount();
            }
            
            public int getOrder() {
                return mOrder;
            }

            public void raiseCount() {
                ++mCount;
            }
            
            public int getCount() {
                return mCount;
            }
        }
    }
    
    private void deleteAnimation(int pos) {
        // The adapter removes the animation. The exit check then reads the engine's count, not the
        // adapter's, so the screen closes only once the engine reports no animations left.
        mSlideAnimationDragNDropAdapter.removeFocusAnimation(pos);
        mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
        if(SlideAPI.getInstance().getSlideAnimationCount(ANIMATION_COUNT_TYPE.LIST, 0) == 0) {
            finish();
        }
    }
 
    /**
     * Created on the activity's thread, so its messages are handled there. Each message's what
     * value is passed straight to the list view's setMove.
     */
    private Handler mMoveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((SlideAnimationDragNDropListView)mListView).setMove(msg.what);
        }
    };
    
    @Override
    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
        super.ctx_onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child activities leave the list untouched.
        if(resultCode == RESULT_OK) {
            if(requestCode == 42) {
                mEvInterface.ISetListener(null, this, null);
                // For request 42, the slide show is ended with zero sizes and start page, preview
                // mode 2 and external GL set. The list is then reloaded, since the show may have
                // changed the engine's data.
                SlideShowData SlideShowData = SlideAPI.getInstance().getEmptySlideShowData();
                SlideShowData.nWidth = 0;
                SlideShowData.nHeight = 0;
                SlideShowData.nStartPage = 0;
                SlideShowData.nDualViewWidth = 0;
                SlideShowData.nDualViewHeight = 0;
                SlideShowData.nPreview = 2;
                SlideShowData.bExternalGL = true;
                SlideAPI.getInstance().slideShowEnd(SlideShowData);
                
                OnUdateList();
                mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
            }else if(requestCode == 43){
                mEvInterface.ISetListener(null, this, null);
                // Each int in this array is either a plain value or an ordinal into one of
                // SlideAPI's animation enums.
                int effectInfo[] = citrix.android.content.Intent.getIntArrayExtra(data, "animation_effect");
                
                // The build flag fixes the layout. With the component it is 12 ints starting with
                // preset class, ID and subtype. Without it, it is 15 ints starting with type,
                // direction and shape. An array of any other length or a null array adds nothing,
                // but the list is still reloaded.
                if(CMModelDefine.B.USE_ANIMATION_COMPONENT()) { 
                    if (effectInfo != null && effectInfo.length == 12) {
                        // Index 0 is never one of the rows the list requests. The returned object
                        // serves as the record that is filled in and passed to addAnimationInfo.
                        // Each enum is taken by ordinal, so effectInfo[4] = 1 gives the second
                        // ANIMATION_TRIGGER_TYPE constant. An ordinal out of range throws
                        // ArrayIndexOutOfBoundsException.
                        AnimationInfo i = SlideAPI.getInstance().getAnimationInfo(0);
                        i.nPage             = effectInfo[0];
                        i.oPresetClassType  = ANIMATION_EXT_PRESET_CLASS_TYPE.values()[effectInfo[1]];
                        i.oPresetIDType     = ANIMATION_EXT_PRESET_ID_TYPE.values()[effectInfo[2]];
                        i.oPresetSubType    = ANIMATION_EXT_PRESET_SUB_TYPE.values()[effectInfo[3]];
                        i.oTriggerType      = ANIMATION_TRIGGER_TYPE.values()[effectInfo[4]];
                        i.nDuration         = effectInfo[5];
                        i.nDelay            = effectInfo[6];
                        i.nColor            = effectInfo[7];
                        i.oTranparent       = ANIMATION_TRANSPARENT_TYPE.values()[effectInfo[8]];
                        i.oScaleX           = ANIMATION_SCALE_TYPE.values()[effectInfo[9]];
                        i.oScaleY           = ANIMATION_SCALE_TYPE.values()[effectInfo[10]];
                        i.oAngle            = ANIMATION_ROTATE_TYPE.values()[effectInfo[11]];
                        SlideAPI.getInstance().addAnimationInfo(i, false);
                    }
                } else {
                    if (effectInfo != null && effectInfo.length == 15) {
                        AnimationInfo i = SlideAPI.getInstance().getAnimationInfo(0);
                        i.nPage             = effectInfo[0];
                        i.oAnimationType    = ANIMATION_TYPE.values()[effectInfo[1]];
                        i.oDirection        = ANIMATION_DIRECTION_TYPE.values()[effectInfo[2]];
                        i.oShapeType        = ANIMATION_SHAPE_TYPE.values()[effectInfo[3]];
                        i.oSpokes           = ANIMATION_SPOKES_TYPE.values()[effectInfo[4]];
                        i.oPointType        = ANIMATION_VANISHING_POINT_TYPE.values()[effectInfo[5]];
                        i.oPreset           = ANIMATION_PRESET_TYPE.values()[effectInfo[6]];
                        i.oTriggerType      = ANIMATION_TRIGGER_TYPE.values()[effectInfo[7]];
                        i.nDuration         = effectInfo[8];
                        i.nDelay            = effectInfo[9];
                        i.nColor            = effectInfo[10];
                        i.oTranparent       = ANIMATION_TRANSPARENT_TYPE.values()[effectInfo[11]];
                        i.oScaleX           = ANIMATION_SCALE_TYPE.values()[effectInfo[12]];
                        i.oScaleY           = ANIMATION_SCALE_TYPE.values()[effectInfo[13]];
                        i.oAngle            = ANIMATION_ROTATE_TYPE.values()[effectInfo[14]];
                        SlideAPI.getInstance().addAnimationInfo(i, false);
                    }
                }
                
                // Reload and redraw so the added or edited animation appears in its engine
                // position.
                OnUdateList();
                mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Ends any drag in progress before the configuration change is handled, so the drag state
        // is not carried into the new layout.
        if(mListView instanceof SlideAnimationDragNDropListView)
            ((SlideAnimationDragNDropListView)mListView).onStopDrag();
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void ctx_onBackPressed() {
        // In delete mode, back only returns to move mode and the activity stays open.
        if(mMode == ANIMATION_MANAGER_MODE.ANIMATION_DELETE_MODE) {
            changeMode();
            return;
        }
        // Reports RESULT_OK with an empty intent to the caller before finishing.
        setResult(RESULT_OK , citrix.android.content.Intent.createObject());
        finish();
        
        super.ctx_onBackPressed();
    }
    
    @Override
    public void onActionBarEvent(int eventType) {
        if(mMode == ANIMATION_MANAGER_MODE.ANIMATION_MOVE_MODE) {
            changeMode();
        }else {
            mSlideAnimationDragNDropAdapter.selecteOrUnselecteAll();
            updateDeleteButtonState();
            mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
            updateActionbarSelectIcon();
        }
    }
    
    final void updateActionbarSelectIcon() {
        // The title shows the selected count through a plural format string. The button icon and
        // tooltip switch between deselect-all and select-all depending on whether every row is
        // checked.
        mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_TITLE, String.format(ListActivity.getString(SlideAnimationListActivity.this, R.string.fm_msg_item_select_plural), mSlideAnimationDragNDropAdapter.getSelectedListCount()));
        if(mSlideAnimationDragNDropAdapter.isAllSelected()) {
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_check_n);
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.fm_msg_deselect_all);
        }else {
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_uncheck_n);
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.dm_select_all);
        }
    }
    
    private void changeMode() {
        // Entering delete mode shows an unchecked icon and "0 selected", reveals the delete text
        // and disables it until a row is checked. Leaving shows the delete icon and the manage
        // title again, hides the delete text and clears all checks.
        if(mMode == ANIMATION_MANAGER_MODE.ANIMATION_MOVE_MODE) {
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_uncheck_n);
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_TITLE, String.format(ListActivity.getString(this, R.string.fm_msg_item_select_plural), 0));
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.dm_select_all);
            // mMode is updated before it is passed to the adapter and list view, so both receive
            // the new mode.
            mMode = ANIMATION_MANAGER_MODE.ANIMATION_DELETE_MODE;
            mSlideAnimationDragNDropAdapter.setListManagerMode(ANIMATION_MANAGER_MODE.ANIMATION_DELETE_MODE);
            mDelTxt.setVisibility(View.VISIBLE);
            mSlideAnimationDragNDropAdapter.setListManagerMode(mMode);
            ((SlideAnimationDragNDropListView) mListView).setListManagerMode(mMode);
            updateDeleteButtonState();
        }else {
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_delete_n);
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_TITLE, ListActivity.getString(this, R.string.dm_animation_manage_title));
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.cm_btn_delete);
            mMode = ANIMATION_MANAGER_MODE.ANIMATION_MOVE_MODE;
            mSlideAnimationDragNDropAdapter.setListManagerMode(ANIMATION_MANAGER_MODE.ANIMATION_MOVE_MODE);
            mDelTxt.setVisibility(View.GONE);
            mSlideAnimationDragNDropAdapter.setListManagerMode(mMode);
            ((SlideAnimationDragNDropListView) mListView).setListManagerMode(mMode);
            
            // Clears checks on the way out, so the next entry into delete mode starts with "0
            // selected" as the title says.
            mSlideAnimationDragNDropAdapter.unSelectAll();
        }
    }

    /**
     * This and the following empty callbacks fill out EvListener.PptEditorListener for this
     * screen. The ones returning a Bitmap give null.
     */
    @Override
    public void OnSpuitColor(int _color_rgb,long _bright) {
    }

    @Deprecated
    public void OnDrawBitmap() {
    }
    
    @Override
    @Deprecated
    public void OnPptSlideMovePrev(){    
    }
    
    @Override
    @Deprecated
    public void OnPptSlideMoveNext(){    
    }

    @Override
    public Bitmap OnPptSlideShowGetBitmap( int aFitWidth, int aFitHeight ) {
        return null;
    }

    @Override
    public void OnPptSlideShowEffectEnd(int iPageNum){
        
    }

    @Override
    public void OnPPTMasterFuncEvent(int nFunc, boolean bDelete){

    }
    
    @Override
    public void OnPPTSlideHideCheck(boolean bSlide) {
        
    }
    
    @Override
    public void OnPptSlideShowDrawBitmap(){

    }

    @Override
    public void OnSpellCheck( String aText, int aEraseCount, int aSelectPos, int aSelectLen, int aSentStart, int aSentEnd, int aCursorPos, int aAnswerStart, int aResult ) {
        
    }

    @Override
    public void OnPptInsertchart(int nWidth){

    }

    @Override
    @Deprecated
    public void OnPptSlidenoteStart(){

    }

    @Override
    @Deprecated
    public void OnPptOnDrawSlidenote(int Page){

    }

    @Override
    public void OnPptDrawSlidesBitmap(int nPageNum, int nScaleRate){

    }

    @Override
    public Bitmap OnPptGetSlidesBitmap(int nPageNum, int nScaleRate, int nWidth, int nHeight, boolean Force, String Note){
        return null;
    }

    @Override
    @Deprecated
    public Bitmap OnPptGetSlidenoteBitmap(int nPageNum, int nScaleRate){
        return null;
    }

    @Override
    public void OnPptSlideAnimationPreview(){
        
    }

    @Override
    public void OnPptDrawMasterLayoutBitmap(int nPageNum, int nScaleRate){    
    }
    
    @Override
    public Bitmap OnPptGetMasterLayoutBitmap(boolean DrawNote, int LayoutIdx, int MasterIdx, int WidthPix, int HeightPix, int Force, boolean TextOnly, String Layoutname){
        return null;
    }

    @Override
    @Deprecated
    public void OnPptSlideexInsert(){

    }

    @Override
    @Deprecated
    public void OnPptSlideDelete(){

    }
    
    @Override
    public int[] GetPageList() {
        // nCount is fixed at 0, so the result is always an empty array. The loop would number
        // pages 1 to nCount if the count were larger.
        int nCount = 0;
        
        int[] pageList = new int[nCount];
        for(int i = 0; i < nCount; i++) {
            pageList[i] = i+1;
        }
        
        return pageList;
    }
    @Override
    public int GetPageListCount() {
        // Always 0, matching the empty array from GetPageList.
        int nCount = 0;

        return nCount;
    }
    
    
    public void setMode() {
        
    }
}
