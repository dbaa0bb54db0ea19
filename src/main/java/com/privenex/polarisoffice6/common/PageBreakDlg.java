/*
 * A dialog of four check boxes that act as a single choice. Done posts a Message whose what is the
 * event type given at construction and whose bundle holds the choice under PAGE_DIVDING: 1, 2, 3
 * or 5, or 0 when none is checked. The content is built through init inside show, so the check box
 * fields stay null until show has run. The dialog registers with the fragment's configuration
 * change notifier when constructed and unregisters in dismiss. With custom dialogs Done starts
 * disabled until a check box is clicked.
 */
package com.privenex.polarisoffice6.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import citrix.android.content.Context;

import com.privenex.common.dialog.ConfigurationChangeObserver;
import com.privenex.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;

public class PageBreakDlg extends AlertDialog implements android.view.View.OnClickListener, ConfigurationChangeObserver, E.EV_PAGEBREAK_TYPE {
    /**
     * Receives the choice on Done; while it is null, Done only closes the dialog.
     */
    Handler mHandler;
    private int mEventType;
        
    private CheckBox mDividingPage1 = null;
    private CheckBox mDividingPage2 = null;
    private CheckBox mDividingSection1 = null;
    private CheckBox mDividingSection2 = null;
    
    DialogInterface.OnClickListener mDoneClickListener = new DialogInterface.OnClickListener() 
    {
        public void onClick(DialogInterface dialog, int which)
        {
            if (mHandler != null) 
            {
                Message msg = mHandler.obtainMessage();
                msg.what = mEventType;
                Bundle bundle = new Bundle();
                // A receiver must read the value with this exact key spelling.
                bundle.putInt( "PAGE_DIVDING", getPageDividing() );
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }        
            dismiss();
        }
    } ;
    DialogInterface.OnClickListener mCancelClickListener = new DialogInterface.OnClickListener() 
    {
        public void onClick(DialogInterface dialog, int which)
        {
            dismiss();
        }
    } ; 
    
    private EvBaseViewerFragment mFragment;
    
	public PageBreakDlg( EvBaseViewerFragment fragment, int eventType ) 
    {
        super(fragment.getActivity());
        mFragment = fragment;
        mEventType = eventType;
        
        if(mFragment != null)
        {
            if(mFragment.mConfigurationChangeNotifier != null)
            {
                mFragment.mConfigurationChangeNotifier.registerObserver(this);
            }
        }
    }
    
	public PageBreakDlg( EvBaseViewerFragment fragment, int theme, int eventType ) 
    {
        super(fragment.getActivity(), theme );
        mFragment = fragment;
        mEventType = eventType;
        
        if(mFragment != null)
        {
            if(mFragment.mConfigurationChangeNotifier != null)
            {
                mFragment.mConfigurationChangeNotifier.registerObserver(this);
            }
        }
    }
        
    public void setDefaultChecked( String key, boolean isChecked ) {
    	
    }
    
    public void setDefaultEnable( String key, boolean isEnable ) {
    	
    }
    
    public void setEnableItem( String item ) {
    	 
    }
    
    /**
     * Only re-enables Done when it exists and is disabled; no check box is changed.
     */
    public void uncheckOtherItems() {
    	if ( getButton( DialogInterface.BUTTON_POSITIVE ) != null && !getButton( DialogInterface.BUTTON_POSITIVE ).isEnabled() )
    		getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled( true );
	}
    
    @Override
    public void show() {
    	// init sets the view and buttons before super.show() creates the dialog's content from
    	// them.
    	init();
        super.show();
        if(CMModelDefine.B.USE_CUSTOM_DIALOG() == true)
        {
            float textsize = Context.getResources(getContext()).getDimension(R.dimen.dialog_common_button_text_size);
            // getButton returns the buttons only once super.show() has created them, which is why
            // this styling comes after it.
            getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            
            // Done stays disabled until onClick or uncheckOtherItems enables it, so nothing can be
            // sent before a box is touched.
            getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled( false );
            
            View titleDividerView = findViewById(Context.getResources(getContext()).getIdentifier("android:id/titleDivider", null, null));
            titleDividerView.setBackgroundColor(Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));
        }
    }
    
    private void init()
    {
        LayoutInflater myinflater = LayoutInflater.from( getContext() );
        LinearLayout layout = (LinearLayout)myinflater.inflate(R.layout.word_pagelayout_dividing, null);        
        
        setView( layout );        
        setTitle( R.string.dm_word_pagelayout_dividing );
        
        if(CMModelDefine.B.USE_CUSTOM_DIALOG() == true)
        {
            LinearLayout innerLayout = (LinearLayout)layout.findViewById(R.id.word_pagebreak_dividing);
            innerLayout.setBackgroundColor(Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));
            
            View myTitle = (View)myinflater.inflate(R.layout.dialog_custom_title, null);
            TextView title = (TextView)citrix.android.view.View.findViewById( myTitle, R.id.myTitle);
            title.setText( R.string.dm_word_pagelayout_dividing );

            setCustomTitle(myTitle);
        }
        
        mDividingPage1 = (CheckBox)layout.findViewById(R.id.pagelayout_page_dividing_1);
        mDividingPage2 = (CheckBox)layout.findViewById(R.id.pagelayout_page_dividing_2);
        mDividingSection1 = (CheckBox)layout.findViewById(R.id.pagelayout_section_dividing_1);
        mDividingSection2 = (CheckBox)layout.findViewById(R.id.pagelayout_section_dividing_2);       
        setClickListener();
        
        TextView tv_page = (TextView)layout.findViewById(R.id.word_pagelayout_page_dividing);
        TextView tv_section = (TextView)layout.findViewById(R.id.word_pagelayout_section_dividing);
        tv_page.setText(R.string.dm_word_pagelayout_page_dividing);
        tv_section.setText(R.string.dm_word_pagelayout_section_dividing);
        
        // For doc type 6 or extension type 29 the second section option is hidden, so the dialog
        // can't produce 5 in that case.
        if(	mFragment.getDocInfo().getDocType() == 6 || 
        	mFragment.getDocInfo().getDocExtType() == 29 )
        {
        	// Hide the second section dividing option and let the first one take the row
    		LinearLayout sectionParent = (LinearLayout)mDividingSection1.getParent();
    		((LinearLayout)mDividingSection2.getParent()).setVisibility(View.GONE);
    		mDividingSection2.setVisibility(View.GONE);
    		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)sectionParent.getLayoutParams();
    		params.weight = 5.0F;
    		sectionParent.setLayoutParams(params);
        }

        setButton(DialogInterface.BUTTON_POSITIVE, Context.getString(getContext(),R.string.cm_btn_done),  mDoneClickListener);
        setButton(DialogInterface.BUTTON_NEGATIVE, Context.getString(getContext(),R.string.cm_btn_cancel),  mCancelClickListener);
        
        setCancelable( true );
        setCanceledOnTouchOutside( true );
    }
    
    private void setClickListener()
    {
        mDividingPage1.setOnClickListener(this);
        mDividingPage2.setOnClickListener(this);
        mDividingSection1.setOnClickListener(this);
        mDividingSection2.setOnClickListener(this);
    }
    
    /**
     * The first checked box in the order page 1, page 2, section 1, section 2 decides the value:
     * 1, 2, 3 or 5, and 0 when none is checked. For example, with only section 1 checked the
     * result is 3.
     */
    private int getPageDividing()
    {
        int dividingNumber = 0;
        
        if ( mDividingPage1.isChecked() )
            dividingNumber = 1;
        else if ( mDividingPage2.isChecked() )
            dividingNumber = 2;
        else if ( mDividingSection1.isChecked() )
            dividingNumber = 3;
        else 
        	if ( mDividingSection2.isChecked() )
            dividingNumber = 5;
        
        return dividingNumber;
    }

    /**
     * A CheckBox toggles itself before this listener runs, so the clicked box keeps its new state
     * while the others are cleared. Clicking the box that is already checked therefore leaves none
     * checked, and Done then sends 0.
     */
    @Override
    public void onClick(View v) {
        if ( v != mDividingPage1 ) 
            mDividingPage1.setChecked(false);
        if ( v != mDividingPage2 ) 
            mDividingPage2.setChecked(false);
        if ( v != mDividingSection1 ) 
            mDividingSection1.setChecked(false);
        if ( v != mDividingSection2 ) 
            mDividingSection2.setChecked(false);
        
        // Any click enables Done, even one that left no box checked.
        if ( getButton( DialogInterface.BUTTON_POSITIVE ) != null && !getButton( DialogInterface.BUTTON_POSITIVE ).isEnabled() )
        	getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled( true );
    }
    
    /**
     * Returns the dialog so the call can be chained after construction.
     */
    public AlertDialog setEventHandler(Handler handler) {
        mHandler = handler;
         return this;
    }

	@Override
	public void onConfigurationChanged(Configuration config) {
		
		// This sets the same title string as init does, so a configuration change keeps
		// the title.
		setTitle( R.string.dm_word_pagelayout_dividing );
		
        // Button labels are read again from resources so a language change updates them; this
        // relies on the buttons that show created.
        getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_done);
        getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
	}
	
	@Override
	public void dismiss()
	{
		// The observer is removed before super.dismiss(); this runs for Done, Cancel and a cancel
		// by back or touch outside.
		if(mFragment != null)
		{
			if (mFragment.mConfigurationChangeNotifier != null) {
	            mFragment.mConfigurationChangeNotifier.removeObserver(this);
			}
		}
		super.dismiss();
	}
}
