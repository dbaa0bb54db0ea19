/*
 * Shows a view-settings dialog that lists on/off options for the open document, lets the user
 * toggle them, and reports the final states to a caller's Handler. Callers set starting states
 * with setDefaultChecked and setDefaultEnable before show(), because show() runs init(), which
 * builds the item list from those flags and the fragment's document type. The adapter draws that
 * list, and each click flips one item and then clears the options that conflict with it. Done
 * packs each listed item's state into a Bundle and sends it, while dismiss() unregisters the
 * configuration observer and closes any spell-checker session.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextServicesManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import citrix.android.content.Context;

import com.privenex.common.dialog.ConfigurationChangeObserver;
import com.privenex.define.CMModelDefine;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements SpellCheckerSessionListener so the dialog can be passed when a session is opened; the
 * session is only tested for non-null, and its callbacks do nothing.
 */
public class ViewSettEventDlg extends AlertDialog implements SpellCheckerSession.SpellCheckerSessionListener, ConfigurationChangeObserver {

	private Activity mActivity;
    /**
     * Created by init(), so it stays null until show() has run; setEnableItem and
     * onConfigurationChanged call notifyDataSetChanged on it.
     */
    public ViewSettEventDlgAdapter mCustomAdapter = null;
    
    /**
     * Copied into Message.what when Done is pressed, so the receiving Handler can tell which
     * request the result answers.
     */
    int mEventType;
    
    // Item Key String
    public static final String VIEWSETTING_PREFERENCE = "viewsetting_preferences";
    /**
     * Each key has three uses: the argument to setDefaultChecked/setDefaultEnable, the DialogItem
     * key, and the Bundle key in the result sent on Done.
     */
    public static final String MEMO = "MEMO";
    public static final String RULER = "RULER";
    public static final String SPELL_CHECK = "SPELL_CHECK";
    public static final String NO_MARGIN_VIEW = "NO_MARGIN_VIEW";
    public static final String REFLOW_TEXT = "REFLOW_TEXT";
    public static final String SINGLE_SLIDE_VIEW = "SINGLE_SLIDE_VIEW";
    public static final String SMART_GUIDE = "SMART_GUIDE";
    public static final String SLIDE_ANI_PATH = "ANI_PATH";
    
    public static final String PREFERENCE_SMARTGUIDE = "preferences_smartguide";		// Preference Key for Smart Guide lines
    public static final String PREFERENCE_SLIDE_ANIMATION_PATH = "preferences_slide_path";	// Preference Key for Slide Animation show

    /**
     * The Done listener identifies rows by these resource ids, not by key, so each id must stay
     * distinct; otherwise two rows would report under the first matching key.
     */
    int MEMO_STR = R.string.dm_memo_on;
    int RULER_STR = R.string.dm_ruler_on;
    int SPELL_CHECK_STR = R.string.dm_spell_check;
    int NO_MARGIN_VIEW_STR = R.string.dm_full_width_view;
    int REFLOW_TEXT_STR = R.string.dm_reflow_text;
    int SINGLE_SLIDE_VIEW_STR = R.string.dm_single_slide_view_on;
    int SMART_GUIDE_STR = R.string.dm_show_smart_guides;
    int SLIDE_ANI_ROUTE_STR = R.string.dm_slide_animation_path_show;
    
    
    /**
     * Starting check states, read only when init() builds the items; later changes do not reach an
     * already built list.
     */
    boolean mbCheckMemo = false;
    boolean mbCheckRuler = false;
    boolean mbCheckSpeelCheck = false;
    boolean mbCheckNoMagineView = false;
    boolean mbCheckReflowText = false;
    boolean mbCheckSingleSlideView = false;
    boolean mbCheckSmartGuide = false;
    boolean mbCheckSlideAniPath = false;
    
    /**
     * mbEnableReflowText becomes the starting enable state of the Reflow Text row; every other row
     * starts enabled.
     */
    boolean mbEnableReflowText = false;
    boolean mbEnableMemo = false;
    
    Handler mHandler;
    ListView mListView;
    /**
     * Rebuilt from scratch by each init(), and so on each show(); the adapter, the click listener
     * and the Done listener all index it by list position.
     */
    List<DialogItem> mListItems;
    public TextServicesManager mTsm;
    
    /**
     * Opened in init() when spell checking is turned on for the build, and closed and set to null
     * in dismiss().
     */
    public SpellCheckerSession mScs;

	private EvBaseViewerFragment mFragment;
	
    /**
     * Registers with the fragment's configuration-change notifier so rotations reach
     * onConfigurationChanged; dismiss() removes the registration.
     */
    public ViewSettEventDlg( EvBaseViewerFragment fragment, int evtType )
    {
    	super(fragment.getActivity());
    	
    	this.mActivity = fragment.getActivity();
    	this.mFragment = fragment;
    	
    	this.mEventType = evtType;
    	
		if(mFragment != null && mFragment.mConfigurationChangeNotifier != null)
			mFragment.mConfigurationChangeNotifier.registerObserver(this);
    }

    /**
     * Same as the other constructor, but also passes a dialog theme to AlertDialog.
     */
    public ViewSettEventDlg( EvBaseViewerFragment fragment, int theme, int evtType )
    {
    	super(fragment.getActivity(), theme);
        
    	this.mActivity = fragment.getActivity();
    	this.mFragment = fragment;
    	this.mEventType = evtType;
    	
		if(mFragment != null && mFragment.mConfigurationChangeNotifier != null)
			mFragment.mConfigurationChangeNotifier.registerObserver(this);
    }
    
    
    /**
     * Sets the starting check state for one option key. A null or unknown key is ignored. The call
     * must come before show(), because the flag is read only while init() builds the list.
     */
    public void setDefaultChecked( String key, boolean bFlag ) {
    	
    	if(key == null) {
    		return;
    	}
    	   
    	if( key.equals(MEMO) ) {
    		mbCheckMemo = bFlag;
    	}
    	else if( key.equals(RULER) ) {
    		mbCheckRuler = bFlag;
    	}
    	else if( key.equals(SPELL_CHECK) ) {
    		mbCheckSpeelCheck = bFlag;
    	}
    	else if( key.equals(NO_MARGIN_VIEW) ) {
    		mbCheckNoMagineView = bFlag;
    	}
    	else if( key.equals(REFLOW_TEXT) ) {
    		mbCheckReflowText = bFlag; 
    	}
    	else if( key.equals(SINGLE_SLIDE_VIEW) ) {
    		mbCheckSingleSlideView = bFlag;
    	}
    	else if( key.equals(SMART_GUIDE) ) {
    		mbCheckSmartGuide = bFlag;
    	}
    	else if( key.equals(SLIDE_ANI_PATH) ) {
    		mbCheckSlideAniPath = bFlag;
    	}
    }
    
    /**
     * Only REFLOW_TEXT and MEMO are recognised; any other key, or null, does nothing.
     */
    public void setDefaultEnable( String key, boolean bFlag ) {
    	
    	if(key == null) {
    		return;
    	}
    	
    	if( key.equals(REFLOW_TEXT) ) {
    		mbEnableReflowText = bFlag;
    	}
    	else if( key.equals(MEMO) ) {
    		mbEnableMemo = bFlag;
    	}
    }
    
    /**
     * Enables every row whose key matches and then redraws. It works on the list built by init(),
     * so it applies after show().
     */
    public void setEnableItem(String key)
    {
        for (DialogItem item : mListItems){
            if (item.key.equals(key)){
            	item.enable = true;
            }
        }
        
        mCustomAdapter.notifyDataSetChanged();
        
        
    }    
        
    /**
     * Called after a click has already toggled item. It keeps conflicting options apart: Full
     * Width View against Reflow Text, Full Width View against Ruler, and Memo against Reflow Text.
     * The rules act only when item is now checked, and unchecking never re-checks anything.
     * Example: with Reflow Text and Ruler on, checking Full Width View clears both of them.
     */
    public void uncheckOtherItems(DialogItem item){
    	
    	// Single Slide View는 Landscape 모드의 경우 컨트롤 할 수 없음
        if (item.key.equals(SINGLE_SLIDE_VIEW) && (Context.getResources(getContext()).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            // Returns before the Done button is enabled, so a click on Single Slide View in
            // landscape does not enable Done.
            return;
    	}
    	
        // Full Screen On이면 Reflow Text Unchecked
        if (item.key.equals(NO_MARGIN_VIEW) && item.checked){
            // Each key is added at most once per list by init(), so stopping at the first match is
            // enough in this loop and the ones below.
            for (int i = 0; i < mListItems.size(); i++){
                DialogItem tempItem = mListItems.get(i);
                if (tempItem.key.equals(REFLOW_TEXT)){
                    tempItem.checked = false;
                    break;
                }
            }
        }
        
        // Reflow Text가 활성화면 FullScreen이 Unchecked
        if (item.key.equals(REFLOW_TEXT) && item.checked){
            for (int i = 0; i < mListItems.size(); i++){
                DialogItem tempItem = mListItems.get(i);
                if (tempItem.key.equals(NO_MARGIN_VIEW)){
                    tempItem.checked = false;
                    break;
                }
            }
        }
        
        // Full Screen On이면 Ruler Off
        if (item.key.equals(NO_MARGIN_VIEW) && item.checked){
            for (int i = 0; i < mListItems.size(); i++){
                DialogItem tempItem = mListItems.get(i);
                if (tempItem.key.equals(RULER)){
                    tempItem.checked = false;
                    break;
                }
            }
        }

        // RULER On이면 Full Scrren이 Unchecked
        if (item.key.equals(RULER) && item.checked){
            for (int i = 0; i < mListItems.size(); i++){
                DialogItem tempItem = mListItems.get(i);
                if (tempItem.key.equals(NO_MARGIN_VIEW)){
                    tempItem.checked = false;
                    break;
                }
            }
        } 
        
        // Memo가 활성화면 ReflowText가 Unchecked
        if (item.key.equals(MEMO) && item.checked){
            for (int i = 0; i < mListItems.size(); i++){
                DialogItem tempItem = mListItems.get(i);
                if (tempItem.key.equals(REFLOW_TEXT)){
                    tempItem.checked = false;
                    break;
                }
            }
        }
        
        // Reflow Text가 활성화면 Memo가 Unchecked
        if (item.key.equals(REFLOW_TEXT) && item.checked){
            for (int i = 0; i < mListItems.size(); i++){
                DialogItem tempItem = mListItems.get(i);
                if (tempItem.key.equals(MEMO)){
                    tempItem.checked = false;
                    break;
                }
            }
        }
        
        // show() disables Done in custom-dialog builds; the first click that gets this far enables
        // it again.
        if ((getButton(BUTTON_POSITIVE)!=null) && !getButton(BUTTON_POSITIVE).isEnabled() ){
            getButton(BUTTON_POSITIVE).setEnabled(true);
        }
       
    }

    /**
     * init() must run before super.show() so the view, title and buttons are in place. The button
     * lookups come afterwards because AlertDialog creates its buttons only when the dialog is
     * built.
     */
    @Override
    public void show() {
        init();       
        super.show();
        
        if (CMModelDefine.B.USE_CUSTOM_DIALOG()) {
            // 버튼 font size, 컬러 설정
        	float fontsize = Context.getResources(getContext()).getDimension(R.dimen.dialog_common_button_text_size);
        	this.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
        	this.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
        	
        	// Done stays disabled until a click passes through uncheckOtherItems, so the user
        	// cannot confirm without changing something.
        	this.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        	
        	// Looks up the platform title divider by name. If the theme has no such view, v is
        	// null and no color is set.
        	View v = ViewSettEventDlg.this.findViewById(Context.getResources(getContext()).getIdentifier("android:id/titleDivider", null, null));
        	if (v != null) {
        		v.setBackgroundColor(Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));
        	}
        }
    }

    
    /**
     * Inflates the layout, applies the custom styling, fills mListItems for the document type, and
     * wires up the adapter, item clicks and buttons.
     */
    private void init(){
    	
        // Inflate the Layout.
    	LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        LinearLayout dialog = (LinearLayout)layoutInflater.inflate(R.layout.view_sett_dlg, null);

        // Configure Dialog.
        setView(dialog);
        setTitle( R.string.dm_view_setting );

        // Needed only to open a spell-checker session, which decides whether the Spell Check row
        // is offered.
        mTsm = (TextServicesManager) citrix.android.app.Activity.getSystemService(mActivity, android.content.Context.TEXT_SERVICES_MANAGER_SERVICE);
        mListView = (ListView)dialog.findViewById(android.R.id.list);
        mListItems = new ArrayList<DialogItem>();
      
        // Custom Dialog Title, contents background color, contents list item selector
        if (CMModelDefine.B.USE_CUSTOM_DIALOG()) {
        	
            LinearLayout mListViewDialog = (LinearLayout) dialog.findViewById(R.id.list_view_dialog);
            
            mListViewDialog.setBackgroundColor(Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));
            mListView.setSelector(R.drawable.cm_dialog_list_bg_selector); 
            mListView.setDividerHeight(0);
        	
        	// Set custom title
        	View view = layoutInflater.inflate(R.layout.dialog_custom_title, null);
    		TextView txtTitle = (TextView) citrix.android.view.View.findViewById(view, R.id.myTitle);
    		txtTitle.setText(R.string.dm_view_setting);
    		
    		setCustomTitle(view);
        }
        
        // A type not listed here leaves the list empty. Type 6 adds Memo and then falls into case
        // 1, so it also gets Ruler, Full Width View, Reflow Text and Spell Check. Ruler and Smart
        // Guide are offered only outside view mode.
        switch ( mFragment.getDocInfo().getDocType() )
        {
            case 6:
                mListItems.add( new DialogItem( MEMO, MEMO_STR, mbCheckMemo) );
                // fall through: Ruler, Full Width View, Reflow Text, Spell Check 항목도 추가
			case 1:	       
			    if ( !mFragment.isViewMode() ) {
			    	mListItems.add( new DialogItem( RULER, RULER_STR, mbCheckRuler) );
			    }
			    
				if( mFragment.getDocInfo().getDocExtType() != 29 ) {
			    	
		    		mListItems.add( new DialogItem( NO_MARGIN_VIEW, NO_MARGIN_VIEW_STR, mbCheckNoMagineView ) );
				    mListItems.add( new DialogItem( REFLOW_TEXT, REFLOW_TEXT_STR, mbCheckReflowText, mbEnableReflowText ) );
				}
			    
                if( CMModelDefine.B.USE_SPELL_CHECK()) {
                    // newSpellCheckerSession returns null when no spell checker service is
                    // available, so the Spell Check row appears only where a session can be
                    // opened.
                    mScs = mTsm.newSpellCheckerSession(null, Locale.ENGLISH, this, false);
                    
                    if( mScs != null ) {
                    	mListItems.add( new DialogItem( SPELL_CHECK, SPELL_CHECK_STR, mbCheckSpeelCheck ) );
                    }
                }			    
				break;
				
			case 3:
				mListItems.add( new DialogItem( MEMO, MEMO_STR, mbCheckMemo) );      
				
				if ( !mFragment.isViewMode() ) {
				    mListItems.add( new DialogItem( SMART_GUIDE, SMART_GUIDE_STR, mbCheckSmartGuide) );
				}
				
			    mListItems.add( new DialogItem( SLIDE_ANI_PATH, SLIDE_ANI_ROUTE_STR, mbCheckSlideAniPath) );
			    if( CMModelDefine.B.USE_SPELL_CHECK()) {
			        mScs = mTsm.newSpellCheckerSession(null, Locale.ENGLISH, this, false);
			        
			        if( mScs != null ) {
			        	mListItems.add( new DialogItem( SPELL_CHECK, SPELL_CHECK_STR, mbCheckSpeelCheck ) );
			        }
			        
			       
			    }
			    break;
            case 7:
                mListItems.add( new DialogItem( NO_MARGIN_VIEW, NO_MARGIN_VIEW_STR, mbCheckNoMagineView ) );
                mListItems.add( new DialogItem( REFLOW_TEXT, REFLOW_TEXT_STR, mbCheckReflowText, mbEnableReflowText ) );
                break;
        }
        
        // The adapter reads mListItems directly, so every change to an item must be followed by
        // notifyDataSetChanged to show on screen.
        mCustomAdapter = new ViewSettEventDlgAdapter(getContext(), mEventType); 
        mListView.setAdapter(mCustomAdapter);
        // Clicks on disabled rows are ignored. An enabled row is toggled, its conflicts are
        // cleared, and then the list is redrawn.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogItem item = mListItems.get(position);
                if (item.enable){
                    item.checked = !item.checked;
                    uncheckOtherItems(item);
                    mCustomAdapter.notifyDataSetChanged();
                }
            }
        });

        setButton(DialogInterface.BUTTON_POSITIVE, Context.getString(getContext(), R.string.cm_btn_done), mDoneClickListener);
        setButton(DialogInterface.BUTTON_NEGATIVE, Context.getString(getContext(), R.string.cm_btn_cancel), mCancelClickListener);
        
        
        // Back and a touch outside the dialog close it without sending anything; only Done posts a
        // result.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public AlertDialog setEventHandler( Handler handler )
    {
        mHandler = handler;
        return this;
    }

    /**
     * Sends one Boolean for each row in the list, so options that were not listed are absent from
     * the Bundle, not false. Example: for type 7 the Bundle holds only NO_MARGIN_VIEW and
     * REFLOW_TEXT. Without a Handler, nothing is sent and the dialog just closes.
     */
    DialogInterface.OnClickListener mDoneClickListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = mEventType;
                Bundle bundle = new Bundle();
                for (int i=0; i<mCustomAdapter.getCount(); i++ ) {
                  int text_res_id =  mListItems.get(i).text_res_id;
                  if( text_res_id == MEMO_STR ) {
                      bundle.putBoolean(MEMO, mListItems.get(i).checked);
                  }
                  else if( text_res_id == RULER_STR ) {
                      bundle.putBoolean(RULER, mListItems.get(i).checked);
                  }
                  else if( text_res_id == SPELL_CHECK_STR ) {
                      bundle.putBoolean(SPELL_CHECK, mListItems.get(i).checked);
                  }
                  else if( text_res_id == NO_MARGIN_VIEW_STR ) {
                      bundle.putBoolean(NO_MARGIN_VIEW, mListItems.get(i).checked);
                  }
                  else if( text_res_id == REFLOW_TEXT_STR ) {
                      bundle.putBoolean(REFLOW_TEXT, mListItems.get(i).checked);
                  }
                  else if( text_res_id == SINGLE_SLIDE_VIEW_STR) {
                      bundle.putBoolean(SINGLE_SLIDE_VIEW, mListItems.get(i).checked);
                  }
                  else if( text_res_id == SMART_GUIDE_STR ) {
                      bundle.putBoolean(SMART_GUIDE, mListItems.get(i).checked);
                  }
                  else if( text_res_id == SLIDE_ANI_ROUTE_STR ) {
                    bundle.putBoolean(SLIDE_ANI_PATH, mListItems.get(i).checked);
                  }
                }

                msg.setData(bundle);
                mHandler.sendMessage(msg);
                }
            // Runs whether or not a Handler is set, so the observer is removed and the session is
            // closed in both cases.
            ViewSettEventDlg.this.dismiss();
        }
    };

    DialogInterface.OnClickListener mCancelClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick( DialogInterface dialog, int which )
        {
            // Closes through the overridden dismiss(), so cleanup also happens on Cancel.
            ViewSettEventDlg.this.dismiss();
        }
    };

    /**
     * After a rotation, a Single Slide View row on a slide fragment is checked when the fragment
     * is not in continuous mode. It is enabled only in portrait. The title and button labels are
     * set again from resources afterwards.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for(int index = 0; index < mListItems.size(); index++){
            DialogItem item = mListItems.get(index);
            if( item.key.equals(SINGLE_SLIDE_VIEW) && mFragment instanceof PPTMainFragment) {
                PPTMainFragment pptFragment = (PPTMainFragment) mFragment;
                if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
                    item.setChecked(!pptFragment.getContinuMode());
                    mbCheckSingleSlideView = item.checked;
                    item.setEnable(true);
                }
                else {
                    item.setChecked(!pptFragment.getContinuMode());
                    mbCheckSingleSlideView = item.checked;
                    item.setEnable(false);
                }
        
            }
            
        }
        mCustomAdapter.notifyDataSetChanged();
        setTitle(R.string.dm_view_setting);
        getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_done);
        getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
    }
    
    /**
     * Both buttons close the dialog through this method, so the observer registration and the
     * spell-checker session are released on either path.
     */
    @Override
    public void dismiss() {
    	
    	if( mFragment != null && mFragment.mConfigurationChangeNotifier != null )
    		mFragment.mConfigurationChangeNotifier.removeObserver(this);
    	
    	if( mScs != null ) {
    		mScs.close();
    		mScs = null;
    	}
    	
    	super.dismiss();
    }

    /**
     * Caches a row's text and checkbox views in the row's tag, so recycled rows skip the view
     * lookups.
     */
    private class Holder{
        TextView txt;
        CheckBox check;
    }
    
    /**
     * Draws mListItems as text-plus-checkbox rows and reports disabled rows to the ListView.
     */
    class ViewSettEventDlgAdapter extends BaseAdapter{
        private LayoutInflater m_oInflater;
        
        public ViewSettEventDlgAdapter(android.content.Context context, int eventType) {
            m_oInflater = LayoutInflater.from(context);
        }
        
        public int getCount() {
            return mListItems.size();
        }

        public Object getItem(int position) {
            // Returns null for an empty list; for any other out-of-range position, List.get
            // throws.
            if( mListItems.size() == 0) {
                return null;
            }
            return mListItems.get(position);
        }

        @Override
        public boolean isEnabled(int position) {
            // ListView does not dispatch clicks for a position reported as disabled; this works
            // together with the enable check in the click listener.
            if ( mListItems != null && mListItems.get(position).enable == false )
                return false;
            else
                return super.isEnabled(position);
        }
        
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the Holder tag. Because a reused view keeps its earlier state,
         * every state-dependent property is set again on each call. A disabled row also shows its
         * own check state. The checkbox style is chosen once, when the
         * view is inflated: types 5, 3 and 2 get their own drawables, and all others keep the
         * default.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if ( convertView == null ) {
                convertView = m_oInflater.inflate(R.layout.view_sett_dlg_item, null);
                holder = new Holder();
                holder.txt = (TextView) citrix.android.view.View.findViewById(convertView, R.id.txt);
                holder.check = (CheckBox) citrix.android.view.View.findViewById(convertView, R.id.check);
                if( mFragment.getDocInfo().getDocType() == 5) {
                	holder.check.setButtonDrawable( R.drawable.checkbox_selector_pdf );
                }
                else if( mFragment.getDocInfo().getDocType() == 3) {
                    holder.check.setButtonDrawable( R.drawable.checkbox_selector_slide );
                }
                else if( mFragment.getDocInfo().getDocType() == 2) {
                    holder.check.setButtonDrawable( R.drawable.checkbox_selector_sheet );
                }
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            DialogItem item = mListItems.get(position);
            // Stores the item on the checkbox so its row model can be reached from the view.
            holder.check.setTag(item);

            String text = Context.getResources(getContext()).getString(mListItems.get(position).text_res_id);
            holder.txt.setText(text);

            if (item.enable){
                holder.txt.setEnabled(true);
                holder.check.setEnabled(true);
                holder.check.setChecked(item.checked);
                if (CMModelDefine.B.USE_CUSTOM_DIALOG()) {
                    holder.txt.setTextColor(Context.getResources(getContext()).getColor(R.color.custom_dialog_text_color_default));
                }
            }
            else{
                holder.txt.setEnabled(false);
                holder.check.setEnabled(false);
                holder.check.setChecked(item.checked);
                if (CMModelDefine.B.USE_CUSTOM_DIALOG()) {
                    holder.txt.setTextColor(Context.getResources(getContext()).getColor(R.color.custom_dialog_text_color_disable));
                }
            }
            
            // Single Slide View는 Landscape 모드의 경우 컨트롤 할 수 없음
            if (SINGLE_SLIDE_VIEW.equals(item.key)) {
                // In landscape the Single Slide View row is shown checked and disabled.
                // item.checked itself is not changed, so Done still reports the stored value.
                if (Context.getResources(ViewSettEventDlg.this.getContext()).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    holder.txt.setEnabled(false);
                    holder.check.setEnabled(false);
                    holder.check.setChecked(true);
                }
                else{
                    holder.txt.setEnabled(true);
                    holder.check.setEnabled(true);
                }
            }
            
            // Cleared on every bind so a recycled row does not carry over a selected look.
            convertView.setSelected(false);
            
            return convertView;
        }
    }

    /**
     * One row of the list: the option key, the label's string resource id, the check state, and
     * whether the row can be toggled (true by default).
     */
    class DialogItem {
    	
        String key;
        int text_res_id;
        boolean checked;
        boolean enable = true;

        public DialogItem(String key, int id, boolean checked) {
            this.key = key;
            this.text_res_id = id;
            this.checked = checked;
        }
        
        /**
         * Lets the caller set the starting enable state; init() uses it for Reflow Text.
         */
        public DialogItem(String key, int id, boolean checked, boolean enable) {
            this.key = key;
            this.text_res_id = id;
            this.checked = checked;
            this.enable = enable;
        }
        
        public void setChecked(boolean isChecked){
            checked = isChecked;
        }
        
        public void setEnable( boolean bEnable){
            enable = bEnable;
        }
    }

    /**
     * Suggestion results are not used; the session only serves to show whether spell checking is
     * available.
     */
    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
    	
    }
    
	/**
	 * Empty, like onGetSentenceSuggestions, because no text is ever sent to the session.
	 */
	@Override
	public void onGetSuggestions(SuggestionsInfo[] results) {
	}
}
