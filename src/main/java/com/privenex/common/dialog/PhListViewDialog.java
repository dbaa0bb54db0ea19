/*
 * Shows a list dialog whose rows, for event type 60 (the send menu), come from a string array
 * chosen by the document's type. Tapping a row posts a Message to the caller's Handler with what
 * set to the event type and arg1 set to the row position, then dismisses the dialog. setDialog
 * must run before inflate, because inflate, getListItem and the adapter all read the event type,
 * handler and document info that it stores. The private adapter builds each row from a recycled
 * item layout and picks an icon from the row position and the document type. On a locale change
 * the adapter is rebuilt so the strings are reloaded.
 */
package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.define.CMModelDefine;
import com.privenex.office.PhDocViewInfo;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhListViewDialog extends PhBaseDialog
{
	/**
	 * Event code from the caller; it is sent back as Message.what and also decides the list
	 * contents and the row icons.
	 */
	private int mEventType;
	/**
	 * Receiver of the row-selection message; when it is null, a tap only dismisses the dialog.
	 */
	private Handler mHandler;
	private PhDocViewInfo mDocInfo;
	private ListView mListView;

	@Override
	public void setDialog(PhDialogFactory.DialogType viewType, Object... object) 
	{
		// Arguments are positional: event type, Handler, then document info; a value of the wrong
		// type at any index throws ClassCastException here.
		mEventType = (Integer)object[0];
		mHandler = (Handler)object[1];
		mDocInfo = (PhDocViewInfo)object[2];
		
		// 60: send menu
		if( mEventType == 60 )
			mTitleId = R.string.cm_btn_send;
	}
	
	@Override
	public AlertDialog inflate()
	{
		// Dialog Layout
		LayoutInflater layoutInflater = LayoutInflater.from( getActivity() );
		// Inflated without a parent because the layout is handed to the AlertDialog builder as its
		// content view.
		LinearLayout listLayout = (LinearLayout)layoutInflater.inflate( R.layout.list_view_dialog, null );

		// List Adapter
		ListViewAdapter listViewAdapter = new ListViewAdapter( getActivity(), mEventType, getListItem() );

		// List View
		mListView = (ListView)listLayout.findViewById( android.R.id.list );
		mListView.setAdapter( listViewAdapter );
		mListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> av, View v, int position, long id )
			{
				if(mHandler != null)
                {
                    // obtainMessage targets the message at this handler, so the receiver sees what
                    // = event type and arg1 = tapped row; for example, tapping the third row of
                    // the send menu gives what 60 and arg1 2.
                    Message message = mHandler.obtainMessage();
                    message.what = mEventType;
                    message.arg1 = position;
                    mHandler.sendMessage( message );
                }

				// sendMessage only queues the message, so the handler processes it later from its
				// queue, not inside this click.
				dismiss();
			}
		});

		setCancelable( true );

		// The custom-style path uses a themed builder, a custom content background, a row
		// selector, no dividers and an inflated title view.
		if(CMModelDefine.B.USE_CUSTOM_DIALOG())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity(), R.style.CustomAlertDialogStyle);
			builder.setTitle( mTitleId );
			builder.setView(listLayout);

			((LinearLayout)listLayout.findViewById(R.id.list_view_dialog)).setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));
			mListView.setSelector(R.drawable.cm_dialog_list_bg_selector);
			mListView.setDividerHeight(0);
			final View titleView = layoutInflater.inflate( R.layout.dialog_custom_title, null);
			// The title view is found through the static findViewById helper, kept in the
			// inherited mCustomTitle field and given the same title resource as the builder.
			mCustomTitle = (TextView) citrix.android.view.View.findViewById(titleView, R.id.myTitle);
			mCustomTitle.setText(mTitleId);
			builder.setCustomTitle( titleView );

			return builder.create();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
			builder.setTitle( mTitleId );
			builder.setView(listLayout);
			return builder.create();
		}
	}

	/**
	 * Returns null for any event type other than 60. For 60 it maps the document type to a string
	 * array: type 2 loads popup_share_sheet, and any type without a case, such as 4, falls back to
	 * popup_share_text.
	 */
	private List<String> getListItem()
	{
		if( mEventType != 60 )
			return null;

		String[] listItemArray = null;
		switch( mDocInfo.getDocType() )
		{
		case 1:
			listItemArray = getResources().getStringArray( R.array.popup_share_document );
			break;
		case 2:
			listItemArray = getResources().getStringArray( R.array.popup_share_sheet );
			break;
		case 3:
			listItemArray = getResources().getStringArray( R.array.popup_share_slide );
			break;
		case 7:
			listItemArray = getResources().getStringArray( R.array.popup_share_rtf );
			break;
		case 5:
			listItemArray = getResources().getStringArray( R.array.popup_share_pdf );
			break;
		case 6:
			listItemArray = getResources().getStringArray( R.array.popup_share_hwp );
			break;
		default:
			listItemArray = getResources().getStringArray( R.array.popup_share_text );
			break;
		}

		// The list keeps the array's order, which is the order of the positions reported in the
		// click message.
		List<String> listItem = new ArrayList<String>();
		Collections.addAll( listItem, listItemArray );

		return listItem;
	}

	@Override
	protected void onLocaleChanged()
	{
		super.onLocaleChanged();
		if( mListView != null )
		{
			// A new adapter runs getListItem again, so the arrays are read from resources in the
			// new locale before the list is refreshed.
			ListViewAdapter listViewAdapter = new ListViewAdapter( getActivity(), mEventType, getListItem() );
			mListView.setAdapter( listViewAdapter );
			listViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stored as the row's tag so that recycled rows skip the view lookups.
	 */
	private class ListViewHolder
	{
		ImageView mImageView;
		TextView mTextView;
	}

	/**
	 * Reads mDocInfo from the enclosing dialog, so it can only be created after setDialog has
	 * stored it.
	 */
	private class ListViewAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private int mListType;
		private List<String> mListItem;

		public ListViewAdapter( Context context, int listType, List<String> listItem )
		{
			inflater = LayoutInflater.from( context );
			mListType = listType;
			mListItem = listItem;
		}

		@Override
		public int getCount()
		{
			// For document ext type 30 only the first entry is shown: a three-string list gives a
			// count of 1, and an empty list gives 0.
			if( mDocInfo.getDocExtType() == 30 )
				return (mListItem.size() > 0) ? 1 : 0;
			return mListItem.size();
		}

		@Override
		public Object getItem( int position )
		{
			// Null for an empty list; otherwise the string at that position.
			return (mListItem.size() == 0) ? null : mListItem.get( position );
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			Drawable drawable = null;
			ListViewHolder listViewHolder = null;

			// A recycled row already carries its holder in the tag; a new row is inflated, and its
			// holder is created and attached.
			if( convertView == null )
			{
				convertView = inflater.inflate( R.layout.list_view_dialog_item, null );

				listViewHolder = new ListViewHolder();
				listViewHolder.mImageView = (ImageView)citrix.android.view.View.findViewById( convertView, R.id.list_view_dialog_item_image_view );
				listViewHolder.mTextView = (TextView)citrix.android.view.View.findViewById( convertView, R.id.list_view_dialog_item_text_view );

				convertView.setTag( listViewHolder );
			}
			else
			{
				listViewHolder = (ListViewHolder)convertView.getTag();
			}

			int nDocType = mDocInfo.getDocType();

			// Icons are only chosen for the send menu (60); other list types set no icon here.
			if( mListType == 60 )
			{
				switch( position )
				{
				// Row 0 shows the document's own file icon, refined by ext type; for example, doc
				// type 2 with ext type 30 gets the xlsm icon instead of xlsx.
				case 0:
					switch( nDocType )
					{
					case 1:
						drawable = getResources().getDrawable( R.drawable.home_ico_file_docx );
						if( mDocInfo.getDocExtType() == 32 )
							drawable = getResources().getDrawable( R.drawable.home_ico_file_docm );
						else if( mDocInfo.getDocExtType() == 29 )
							drawable = getResources().getDrawable( R.drawable.home_ico_file_odt );
						break;
					case 2:
						drawable = getResources().getDrawable( R.drawable.home_ico_file_xlsx );
						if( mDocInfo.getDocExtType() == 30 )
							drawable = getResources().getDrawable( R.drawable.home_ico_file_xlsm );
						break;
					case 3:
						drawable = getResources().getDrawable( R.drawable.home_ico_file_pptx );
						if( mDocInfo.getDocExtType() == 31 )
							drawable = getResources().getDrawable( R.drawable.home_ico_file_pptm );
						break;
					case 5:
						drawable = getResources().getDrawable( R.drawable.home_ico_file_pdf );
						break;
					case 7:
						drawable = getResources().getDrawable( R.drawable.home_ico_file_rtf );
						break;
					case 6:
						drawable = getResources().getDrawable( R.drawable.home_ico_file_hwp );
						break;
					default:
						drawable = getResources().getDrawable( R.drawable.home_ico_file_txt );
						break;
					}
					break;
				// Row 1 gets the PDF icon only for doc types 1, 2, 3 and 6; for any other type
				// this row gets no icon.
				case 1:
					if( nDocType == 1 ||
						nDocType == 2 ||
						nDocType == 3 ||
						nDocType == 6 )
					{
						drawable = getResources().getDrawable( R.drawable.home_ico_file_pdf );
					}

					break;
				// Row 2 always gets the PDF icon; row 3 and later rows get none.
				case 2:
					drawable = getResources().getDrawable( R.drawable.home_ico_file_pdf );
					break;
				default:
					break;
				}
			}

			// When no case chose an icon, the image view is left as it is.
			if( drawable != null )
				listViewHolder.mImageView.setImageDrawable(drawable);

			listViewHolder.mTextView.setText((String)getItem(position));
			
			if( CMModelDefine.B.USE_CUSTOM_DIALOG() )
				listViewHolder.mTextView.setTextColor( getResources().getColor(R.color.panel_list_gray_text_color_default));

			// Clears any selected state left on a recycled row.
			convertView.setSelected(false);

			return convertView;
		}

		/**
		 * Swaps the backing list without notifying the list view, so the caller must call
		 * notifyDataSetChanged.
		 */
		private void updateListItem( List<String> listItem )
		{
			mListItem = listItem;
		}
	}
}
