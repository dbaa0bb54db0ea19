/*
 * Lets the user choose how tracked changes are shown, whether memos and insert/delete marks
 * appear, and which reviewers are visible; the starting state comes from TraceAPI and the engine's
 * reviewer info. Two parallel synchronized lists hold one row per reviewer plus a leading "all
 * reviewers" row at index 0, so list index i maps to engine reviewer i - 1. ReviewerListAdapter
 * draws the rows and keeps row 0 in step when another row is tapped. On any action bar event the
 * chosen mode and flags go back in a result Intent, the visible reviewers are sent to TraceAPI and
 * the activity finishes.
 */
package com.privenex.document.word;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.api.trace.TraceAPI;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TraceSettingsActivity extends CommonActivity implements EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener {
	
	private static final String FOR_REVIEW_GROUP_CHECK_ID = "for_review_group_check_id";
	private static final String ADD_AND_DELETE_CHECK_ID = "add_and_delete_check_id";
	private static final String MEMO_CHECK_ID = "memo_check_id";
	
	private TextView mForReviewTitle;
	private RadioButton mRBtnSimpleShow;
	private RadioButton mRBtnAllShow;
	private RadioButton mRBtnAllNotShow;
	private RadioButton mRBtnOriginalShow;
	private TextView mChangesContentTitle;
	private CheckedTextView mRBtnMemo;
	private CheckedTextView mRBtnAddAndDelete;
	private TextView mReviewerDisplayTitle;
	private ListView mReviewerListView;
	private RadioGroup mForReviewGroup;
	
	/**
	 * Row labels; index 0 is the "all reviewers" label and must stay the same length as
	 * mIsReviewShow.
	 */
	private List<String> mReviewerName = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Show flag per row, parallel to mReviewerName; index 0 is true only when every reviewer row
	 * is true.
	 */
	private List<Boolean> mIsReviewShow = Collections.synchronizedList(new ArrayList<Boolean>()); 
	/**
	 * Number of reviewers reported by TraceAPI, not counting the "all" row.
	 */
	private int mTotalCount;
	ReviewerListAdapter mReviewerAdapter;
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		setContentView(R.layout.trace_settings);
		
		mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.TRACE_SETTINGS);
		mActionBar.show();
		
		// Views must be bound before initEngineData, which writes into the radio group and check
		// boxes.
		initContentView();
		initEngineData();
	}
	
	private void initContentView() {
		mForReviewGroup = (RadioGroup) findViewById( R.id.for_review_group );
		mForReviewTitle = (TextView) findViewById( R.id.title_for_review );
		mRBtnSimpleShow = (RadioButton) findViewById( R.id.simple_show );
		mRBtnAllShow = (RadioButton) findViewById( R.id.all_show );
		mRBtnAllNotShow = (RadioButton) findViewById( R.id.all_not_show );
		mRBtnOriginalShow = (RadioButton) findViewById( R.id.original_show );
		mChangesContentTitle = (TextView) findViewById( R.id.title_changes_content_show );
		mRBtnMemo = (CheckedTextView) findViewById( R.id.memo );
		mRBtnAddAndDelete = (CheckedTextView) findViewById( R.id.add_and_delete );
		mReviewerDisplayTitle = (TextView) findViewById( R.id.title_display_reviewer );
		mReviewerListView = (ListView) findViewById( R.id.list_reviewer );
		
		// The count is read once; later loops rely on the lists having exactly mTotalCount + 1
		// entries.
		mTotalCount = TraceAPI.getInstance().getTotalReviewerNameCount();
		
		EV.WORD_REVIEWER_INFO info = EvInterface.getInterface().EV().getWordReviewerInfo();
		// One reused info object is cleared and then refilled by each getReviewerInfo call.
		info.clear();
		
		mReviewerName.add( Activity.getResources( this ).getString( R.string.word_trace_settings_all_reviewer ) );
		mIsReviewShow.add( true );
		
		if( mTotalCount > 0 ) {
			for( int i = 0 ; i < mTotalCount ; i++ ) {
				// A reviewer whose lookup fails gets an empty, shown row so that the lists keep
				// mTotalCount + 1 entries.
				if( TraceAPI.getInstance().getReviewerInfo( i , info ) ) {
					mReviewerName.add( info.szReviewerName );
					mIsReviewShow.add( info.bShow );
				} else {
					mReviewerName.add( "" );
					mIsReviewShow.add( true );
				}
			}
		}
		
		// Row 0 is added as true and then corrected once all reviewer flags are known, e.g. flags
		// [_, true, false] make it false.
		mIsReviewShow.set( 0 , getAllReviewerCheck() );
		
		mReviewerAdapter = new ReviewerListAdapter();
		mReviewerListView.setDividerHeight( 0 );
		mReviewerListView.setAdapter( mReviewerAdapter );
		// The adapter must be attached first, because the height is measured through
		// listView.getAdapter().
		setHeightBasedOnChildren( mReviewerListView );
	}
	
	/**
	 * Sizes the ListView to the summed measured height of every row, so all rows are laid out at
	 * once; e.g. three 48px rows give 144px.
	 */
	private void setHeightBasedOnChildren( ListView listView ) {
        ListAdapter listAdapter = listView.getAdapter(); 
        int totalHeight = 0;
        
        for ( int i = 0 ; i < listAdapter.getCount() ; i++ ) {
            View listItem = listAdapter.getView( i, null, listView );
            listItem.measure( 0, 0 );
            totalHeight += listItem.getMeasuredHeight();
        }
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With the divider height set to 0 above, this adds nothing; the list always has at least
        // the "all" row, so the count is at least 1.
        params.height = totalHeight + ( listView.getDividerHeight() * ( listAdapter.getCount() - 1 ) );
        listView.setLayoutParams( params );
        listView.requestLayout();
    }
	
	private void setReviewerShowState( int[] reviewerNos , int count ) {
		TraceAPI.getInstance().setReviewerShowState( reviewerNos , count );
	}
	
	private void initEngineData() {
		setCheckReviewMode( TraceAPI.getInstance().getTraceMode() );
		
		boolean isMemo = TraceAPI.getInstance().isReviewMemo();
		mRBtnMemo.setChecked( isMemo );
		
		boolean isInsertAndDelete = TraceAPI.getInstance().isInsertAndDelete();
		mRBtnAddAndDelete.setChecked( isInsertAndDelete );
	}

	@Override
	protected void ctx_onSaveInstanceState(Bundle outState) {
		super.ctx_onSaveInstanceState(outState);
	}
	
	/**
	 * Maps the engine trace mode to its radio button; an unknown mode passes -1, which
	 * RadioGroup.check treats as clearing the selection.
	 */
	private void setCheckReviewMode( TraceAPI.TRACE_MODE trackMode ) {
		int id;
		switch( trackMode ) {
		case SIMPLE_MARKUP:
			id = R.id.simple_show;
			break;
		case ALL_MARKUP:
			id = R.id.all_show;
			break;
		case NO_MARKUP:
			id = R.id.all_not_show;
			break;
		case SOURCE:
			id = R.id.original_show;
			break;
		default:
			id = -1;
		}
		
		mForReviewGroup.check( id );
	}
	
	/**
	 * Converts the checked radio button into the integer sent back as REVIEW_MODE: simple 0, no
	 * markup 1, all markup 2, and original or no selection 3.
	 */
	private int getReviewMode() {
		int id = mForReviewGroup.getCheckedRadioButtonId();
		
		if( R.id.simple_show == id ) {
			return 0;
		} else if( R.id.all_show == id ) {
			return 2;
		} else if( R.id.all_not_show == id ) {
			return 1;
		} else {
			return 3;
		}
	}

	@Override
	public void onActionBarEvent(int nEventType) {
		// nEventType is not consulted, so every action bar event saves the current choices and
		// closes the screen.
		Intent resultIntent = citrix.android.content.Intent.createObject();
		
		citrix.android.content.Intent.putExtra( resultIntent , "REVIEW_MODE" , getReviewMode() );
		citrix.android.content.Intent.putExtra( resultIntent , "MEMO_SHOW" , mRBtnMemo.isChecked() );
		citrix.android.content.Intent.putExtra( resultIntent , "INSERT_AND_DELETE" , mRBtnAddAndDelete.isChecked() );
		
		// -1 is the value of Activity.RESULT_OK.
		setResult( -1 , resultIntent );
		
		// Reviewer visibility goes straight to TraceAPI instead of through the result Intent.
		setReviewerShowState();
		finish();
	}
	
	/**
	 * Sends the zero-based indices of the reviewers marked shown. It counts first to size the
	 * array and then fills it; e.g. with 3 reviewers and flags [_, true, false, true], count is 2
	 * and the array is {0, 2}. With no reviewers, TraceAPI is not called.
	 */
	public void setReviewerShowState() {
		if( mTotalCount < 1 ) return;
		
		int count = 0;
		for( int i = 1 ; i <= mTotalCount ; i++ ) {
			if( mIsReviewShow.get( i ) ) {
				count++;
			}
		}
		
		int idx = 0;
		int[] nReviewerNos = new int[count];	// zero-based index
		for( int i = 1 ; i <= mTotalCount ; i++ ) {
			if( mIsReviewShow.get( i ) ) {
				nReviewerNos[idx] = i - 1;
				idx++;
			}
		}
		
		TraceAPI.getInstance().setReviewerShowState( nReviewerNos , count );
	}

	@Override
	protected void onLocaleChanged(int nLocaleType) {
		super.onLocaleChanged(nLocaleType);
		
		mForReviewTitle.setText( R.string.word_trace_settings_title_for_review );
		mRBtnSimpleShow.setText( R.string.word_trace_settings_simple_show );
		mRBtnAllShow.setText( R.string.word_trace_settings_all_show );
		mRBtnAllNotShow.setText( R.string.word_trace_settings_all_not_show );
		mRBtnOriginalShow.setText( R.string.dm_send_email_original );
		mChangesContentTitle.setText( R.string.word_trace_settings_title_changes_content_show );
		mRBtnMemo.setText( R.string.dm_memo );
		mRBtnAddAndDelete.setText( R.string.word_trace_settings_add_and_delete );
		mReviewerDisplayTitle.setText( R.string.word_trace_settings_display_reviewer );

		// Only the "all reviewers" label comes from resources; the other labels are names from the
		// engine and are kept as they are.
		mReviewerName.remove(0);
		mReviewerName.add(0, Activity.getResources( this ).getString( R.string.word_trace_settings_all_reviewer ));
		mReviewerAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets row 0 and every reviewer row to the same flag; the adapter check allows a call before
	 * the adapter exists.
	 */
	private void setAllReviewerCheck( boolean isCheck ) {
		for( int i = 0 ; i <= mTotalCount ; i++ ) {
			mIsReviewShow.set( i , isCheck );
		}
		
		if( null != mReviewerAdapter ) {
			mReviewerAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * True when there are no reviewers or every reviewer row is shown; the loop stops at the first
	 * hidden reviewer and returns false.
	 */
	private boolean getAllReviewerCheck() {
		if( 0 == mTotalCount ) {
			return true;
		}
		
		boolean check = false;
		for( int i = 1; i <= mTotalCount ; i++ ) {
			check = mIsReviewShow.get( i );
			if( ! check ) {
				break;
			}
		}
		
		return check;
	}
	
	private class ReviewerListAdapter extends BaseAdapter{
		private LayoutInflater m_oInflater = null;
		/**
		 * One holder field is shared by every getView call and is only valid during the current
		 * call.
		 */
		Holder holder = null;
		
		public ReviewerListAdapter(){
			m_oInflater = LayoutInflater.from(TraceSettingsActivity.this);
		}
		
		
		@Override
		public int getCount() {
			return mReviewerName.size();
		}

		@Override
		public Object getItem(int position) {
			if( 0 == mReviewerName.size() )
				return null;
			return mReviewerName.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			
			if(convertView == null){
				holder = new Holder();
				convertView = m_oInflater.inflate(R.layout.trace_settings_reviewer_listitem, null);
				holder.checkedView = (CheckedTextView)citrix.android.view.View.findViewById( convertView , R.id.checked_reviewer_listitem );
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}

			// Recycled views are rebound to the state at this position, and a new listener
			// capturing this position replaces the old one.
			holder.checkedView.setChecked( mIsReviewShow.get( position ) );
			holder.checkedView.setText( mReviewerName.get( position ) );
			holder.checkedView.setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							CheckedTextView checkView = (CheckedTextView)v;
							
							// The view is toggled first and its new checked state is then stored.
							checkView.toggle();
							mIsReviewShow.set( position , checkView.isChecked() );
							if( position != 0 ) {
								boolean isAllCheck = true;
								// Rescans every reviewer row after a single change so that row 0
								// turns off as soon as one reviewer is hidden and back on when all
								// are shown.
								for( int i = 1; i < mIsReviewShow.size() ; i++ ) {
									if( !mIsReviewShow.get( i ) ) {
										isAllCheck = false;
										break;
									}
								}
								
								if( !isAllCheck )
									mIsReviewShow.set( 0 , false );

								if( isAllCheck )
									mIsReviewShow.set( 0 , true );
								
								// Refreshes the whole list so the row 0 check mark shown on screen
								// matches its new flag.
								mReviewerAdapter.notifyDataSetChanged();
								
							} else {
								// Tapping row 0 copies its new state to every reviewer row;
								// setAllReviewerCheck also refreshes the list.
								if( checkView.isChecked() )
									setAllReviewerCheck( true );
								else
									setAllReviewerCheck( false );
							}
						}
					});
			
			return convertView;
		}
	}
	
	private class Holder{
		CheckedTextView checkedView;
	}

}
