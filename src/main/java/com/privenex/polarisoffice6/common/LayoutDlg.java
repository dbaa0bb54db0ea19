/*
 * Shows a list dialog of layout commands whose rows come from the layout_list string array, with
 * some rows dropped by document type and by settings. The constructor builds the list and
 * registers the dialog with the fragment's configuration change notifier, and dismiss unregisters
 * it. A tapped row is mapped back to a command number by comparing its label with resource
 * strings. That number is posted as arg1 of a Message whose what is the event type given at
 * construction, to the Handler set by setEventHandler. Row labels and a parallel list of enabled
 * flags are kept aligned by removing the same indices from both.
 */
package com.privenex.polarisoffice6.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import citrix.android.content.Context;

import com.privenex.base.CMLog;
import com.privenex.common.dialog.ConfigurationChangeObserver;
import com.privenex.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

import java.util.ArrayList;
import java.util.List;

public class LayoutDlg extends AlertDialog implements ConfigurationChangeObserver {
	/**
	 * Receives the selected command; while it is null, a tap only closes the dialog.
	 */
	private Handler mHandler;
    int mEventType;    
    private ListView mListView;
    
    private List<String> listItems;
    private EvBaseViewerFragment mFragment;
    
    DialogInterface.OnClickListener mCancelClickListener = new DialogInterface.OnClickListener() 
    {
        public void onClick(DialogInterface dialog, int which){
        	dismiss();      
        }
    };
    
    /**
     * list holds one enabled flag per row of the filtered layout_list, in the same order, and must
     * have at least as many entries as that filtered list.
     */
    public LayoutDlg( EvBaseViewerFragment fragment, int eventType, ArrayList<Boolean> list ) 
    {
        super(fragment.getActivity() );
        mFragment = fragment;
        mEventType = eventType;
        // The view is built before the dialog registers as an observer, so a configuration
        // callback from that registration finds mListView already set.
        createView(list);
        if(mFragment.mConfigurationChangeNotifier != null){
			mFragment.mConfigurationChangeNotifier.registerObserver(this);
		}
    }
    
    public LayoutDlg(EvBaseViewerFragment fragment, int theme, int eventType, ArrayList<Boolean> list ) 
    {
        super(fragment.getActivity(), theme );
        mFragment = fragment;
        mEventType = eventType;
        createView(list);
        if (mFragment.mConfigurationChangeNotifier != null) {
            mFragment.mConfigurationChangeNotifier.registerObserver(this);
        }
    }
    
    @Override
	public void dismiss() {	
		super.dismiss();
		
		if (mFragment.mConfigurationChangeNotifier != null) {
			mFragment.mConfigurationChangeNotifier.removeObserver(this);
		}
    }

    private void createView(ArrayList<Boolean> list ) {
    	CMLog.d("LayoutDlg "," ");
    	
        LayoutInflater myinflater = LayoutInflater.from( getContext() );
        LinearLayout layout = (LinearLayout)myinflater.inflate(R.layout.layout_dlg, null);        
        
        setView( layout );
        
        mListView = (ListView) layout.findViewById(android.R.id.list);
        
        // listItems is the same list object the adapter shortens in its constructor, so
        // onItemClick reads labels from the rows actually shown.
        listItems = layoutListItems();
        setTitle( R.string.dm_etc );
        // With custom dialogs the list gets its own background and selector and no dividers, and a
        // custom title view replaces the plain title set just above.
        if (CMModelDefine.B.USE_CUSTOM_DIALOG() == true) 
        {
            LinearLayout innerLayout = (LinearLayout)layout.findViewById(R.id.list_view_dialog);
            innerLayout.setBackgroundColor(Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));
            mListView.setSelector(R.drawable.cm_dialog_list_bg_selector);
            mListView.setDividerHeight(0);
            
            View myTitle = myinflater.inflate(R.layout.dialog_custom_title, null);
            TextView title = (TextView)citrix.android.view.View.findViewById( myTitle, R.id.myTitle);
            title.setText( R.string.dm_etc );
            setCustomTitle(myTitle);
        }
        
        // The adapter removes rows from listItems in place, so it must be built after
        // layoutListItems and before any click can read listItems.
        LayoutDlgAdapter adapter = new LayoutDlgAdapter( getContext(), mEventType, listItems, list); 
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{		
				CMLog.d("LayoutDlg"," , select pos : " + position);
				if (mHandler != null) 
				{
					Message msg = mHandler.obtainMessage();
					msg.what = mEventType;		
					// The command comes from the label, not the position, so removed rows don't
					// shift it: whichever position the dm_bookmark row ends up at, tapping it
					// sends 3.
					msg.arg1 = getEvent( listItems.get(position) );
					mHandler.sendMessage(msg);
				}
				
				// The dialog closes after every tap, whether or not a handler was set.
				dismiss();
			}
		
		});
        
        setCancelable( true );
        setCanceledOnTouchOutside( true );

    }
    
    
    /**
     * The rows of the layout_list array. Footnote and endnote items are dropped for extension
     * type 29 before the adapter removes by index, so the adapter's fixed removal positions then
     * refer to the shortened list.
     */
    private List<String> layoutListItems() {
        Resources res = Context.getResources(getContext());
        String[] agrsListMenuItems = res.getStringArray(R.array.layout_list);
        // Six is only the starting capacity; a longer array still fits.
        List<String> items = new ArrayList<String>( 6 );
        for ( String item : agrsListMenuItems ){
        	// remove footnote/endnote from page layout for pdf
        	if ( mFragment.getDocInfo().getDocExtType() == 29 ){
    			if ( TextUtils.equals( item, mFragment.getResources().getString( R.string.dm_footnote ) ) ||
    					TextUtils.equals( item, mFragment.getResources().getString( R.string.dm_endnote ) ) ){
    				continue;
    			}
        	}
        	items.add( item );
        }
        return items;
    }

    /**
     * Maps a row label to its command number by comparing it with strings from the current
     * resources: str_insert_new_page 0, dm_page_header_footer 1, dm_hyperlink 2, dm_bookmark 3,
     * dm_footnote 4, dm_endnote 5. Anything else gives -1, for example a label still in a previous
     * language.
     */
    private int getEvent( final String cmd ) {
    	
    	int command = -1;
    	Resources res = Context.getResources(getContext());
    	if ( TextUtils.equals( cmd, res.getString( R.string.str_insert_new_page ) ) ){
    		command = 0;
    	} else if ( TextUtils.equals( cmd, res.getString( R.string.dm_page_header_footer ) ) ){    	
    		command = 1;
    	} else if ( TextUtils.equals( cmd, res.getString( R.string.dm_hyperlink ) ) ){
    		command = 2;
    	} else if ( TextUtils.equals( cmd, res.getString( R.string.dm_bookmark ) ) ){
    		command = 3;
    	} else if ( TextUtils.equals( cmd, res.getString( R.string.dm_footnote ) ) ){
    		command = 4;
    	} else if ( TextUtils.equals( cmd, res.getString( R.string.dm_endnote ) ) ){
    		command = 5;
    	}
    	
    	return command;
    }
    
    /**
     * Adapter over the shared label list and a parallel list of enabled flags; each removal is
     * applied to both, so a position refers to the same row in each.
     */
    private class LayoutDlgAdapter extends BaseAdapter
	{
		private LayoutInflater m_oInflater = null;
        private ArrayList<Boolean> mData = new ArrayList<Boolean>();
		
        public LayoutDlgAdapter(android.content.Context a_oContext, int nType, List<String> aList, ArrayList<Boolean> list)
		{                  
			m_oInflater = LayoutInflater.from(a_oContext);
			listItems = aList;
            // Copies one flag per label; flags beyond the label count are ignored.
            for( int ii = 0; ii < aList.size(); ii++){
                mData.add( ii, list.get( ii ) );
            }
            
            // Removals are by index on the already filtered list. Removing 2 before 1 leaves index
            // 1 pointing at the same row it held before, because removing a later index doesn't
            // move earlier rows.
            if( !CMModelDefine.B.USE_HYPERLINK() || B2BConfig.USE_DisableHyperLinkMenu() ){
                //hyperlink
                listItems.remove(2);
                mData.remove(2);
            }
                
            if( mFragment.getDocInfo().getDocType() == 6 ){
                listItems.remove(1);
                mData.remove(1);
            }
		}
        
        public List<String> getListItems() {
            return listItems;
        }
		
		@Override
		public int getCount()
		{
			return listItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			// An empty list gives null here and false in getItemEnabled; any other out-of-range
			// position still throws.
			if(listItems.size() == 0)
				return null;
			
			return listItems.get(position);
		}
		
		public boolean getItemEnabled(int position)
		{
			if(mData.size() == 0)
				return false;
			
            return mData.get(position).booleanValue();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Holder holder;

			if(convertView == null)
			{
				convertView = m_oInflater.inflate(R.layout.layout_item, null);
				holder = new Holder();				
				
				holder.txt = (TextView) citrix.android.view.View.findViewById(convertView, R.id.txt);
				boolean bEnable = mData.get(position);				
				holder.txt.setEnabled( bEnable );				
				
				
                holder.txt.setText((String)getItem(position));
                if (CMModelDefine.B.USE_CUSTOM_DIALOG() == true) 
                {
                    holder.txt.setTextColor(Context.getResources(getContext()).getColor(R.color.custom_dialog_text_color_default));
                }
                convertView.setSelected(false);
                
                // A disabled row's view is made clickable so it takes its own touches, which keeps
                // ListView from calling onItemClick for that row.
                if(!bEnable)
                {
                    if(CMModelDefine.B.USE_CUSTOM_DIALOG() == true)
                    {
                        holder.txt.setTextColor(Context.getResources(getContext()).getColor(R.color.custom_dialog_text_color_disable));
                    }
                    convertView.setClickable(true);
                }
                
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
				holder.txt.setText((String) getItem(position));
			}
			
			return convertView;
		}
	}

	private class Holder 
    {
        TextView txt;
	}

	
    public AlertDialog setEventHandler(Handler handler) {
        // Returns the dialog so the call can be chained after construction.
        mHandler = handler;
        return this;
    }

	/**
	 * Refills labels from the resource array, dropping the same rows as when the list was built so
	 * each label stays on its row; the adapter's flags are not touched.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
        
		// The title is set again so its text is read from resources under the new configuration.
		setTitle( R.string.dm_etc );

		LayoutDlgAdapter adapter = (LayoutDlgAdapter)mListView.getAdapter();
		if ( adapter != null ){			
            List<String> items = adapter.getListItems();
            List<String> shown = layoutListItems();
            // The same rows as the adapter's constructor removes.
            if( !CMModelDefine.B.USE_HYPERLINK() || B2BConfig.USE_DisableHyperLinkMenu() ){
                shown.remove(2);
            }
            if( mFragment.getDocInfo().getDocType() == 6 ){
                shown.remove(1);
            }
            // Labels are replaced in place instead of building a new adapter. The list onItemClick
            // reads stays the same object, and getEvent can match the refreshed labels. shown has
            // the same length as items because the same rows were removed.
            for ( int ii = 0; ii < items.size(); ii++ ) {
            	items.set( ii, shown.get(ii) );
            }
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void show() {
		super.show();
		
		// The title divider is looked up only after super.show(), since the dialog creates its
		// standard views when it is first shown.
		if (CMModelDefine.B.USE_CUSTOM_DIALOG() == true) {
            View titleDividerView = findViewById(Context.getResources(getContext()).getIdentifier("android:id/titleDivider", null, null));
            titleDividerView.setBackgroundColor(Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));
        }		
	}
}
