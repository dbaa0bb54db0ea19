/*
 * Shows the image source menu as a list dialog with one row per enabled source, gallery first and
 * then camera, each with an icon. setDialog must run before inflate. It stores the mode, which
 * picks an insert or replace title, and the click listener, which the builder calls with the
 * tapped row index. Because the rows depend on feature flags, an index does not name a fixed
 * source: with gallery off, camera is row 0. A locale change rebuilds the labels through the
 * adapter.
 */
package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhInsertImageDialog extends PhBaseDialog {

	private String 				mStrMode;
	private ImageInsertAdapter 	mInsertAdapter;
	
	//다이얼로그 생성시 전달 받은 값을 저장
	@Override
	public void setDialog( PhDialogFactory.DialogType eDlgType, Object ... oArgs ) {
		//전달 받은 매개변수가 늘어나면 Object 배열로 받아서 처리한다.
		mStrMode 			= 	(String)oArgs[0];
		// The order is fixed: oArgs[0] must be a String and oArgs[1] a
		// DialogInterface.OnClickListener.
		mClickListener 		= 	(DialogInterface.OnClickListener)oArgs[1];
	}

	@Override // 본문이 되는 AlertDialog 객체 생성
	public AlertDialog inflate() {
		// Init AlertDialog Builder
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder( getActivity(), getAlertDialogTheme() );
		
		if ( CMModelDefine.B.USE_CUSTOM_DIALOG() )
		{
			// 커스텀 다이얼로그 타이틀뷰
			LayoutInflater inflater = LayoutInflater.from( getActivity() );
			View customTitle = inflater.inflate( R.layout.dialog_custom_title, null );
			mCustomTitle = (TextView)citrix.android.view.View.findViewById(customTitle, R.id.myTitle);
	
			// String.matches needs the whole string to match, so with these plain patterns it acts
			// like equals. Only exactly "replace" or "blank" gives the replace title, and any
			// other mode gives the insert title. A null mode throws.
			if ( mStrMode.matches( "replace" ) || mStrMode.matches( "blank" ) )
				mCustomTitle.setText(R.string.dm_replace_image);
			else
				mCustomTitle.setText(R.string.dm_insert_image);
			
			builder.setCustomTitle(customTitle);
		}
		else
		{
			// Set Dlg Title
			if ( mStrMode.matches( "replace" ) || mStrMode.matches( "blank" ) )
				builder.setTitle(R.string.dm_replace_image);
			else
				builder.setTitle(R.string.dm_insert_image);
		}
		
		
		// Set ListItem Adapter
		ArrayList<String> arrayList = new ArrayList<String>();
		// The tapped index reaches mClickListener, so the listener must apply the same two flags
		// to map the index back to gallery or camera. With both flags off the list is empty.
		if ( CMModelDefine.B.USE_Gallery() ) arrayList.add(getResources().getString(R.string.dm_insert_gallery));
		if ( CMModelDefine.B.USE_Camera() ) arrayList.add(getResources().getString(R.string.dm_camera));
		mInsertAdapter = new ImageInsertAdapter(getActivity(), R.layout.insert_image_list_item, arrayList);
		builder.setAdapter(mInsertAdapter, mClickListener);
		
		// AlertDialog 반환
		AlertDialog AlertDlg = builder.create();
		
		// The list exists once create has run, so it is styled here, before the dialog is shown.
		ListView dialogList = AlertDlg.getListView();

		if(CMModelDefine.B.USE_CUSTOM_DIALOG())
		{
			// 리스트 아이템 Description 구분선 설정.
			dialogList.setDivider(new ColorDrawable(getResources().getColor(R.color.custom_dialog_content_bg_color)));
			// In custom mode a zero-height divider hides the separators. The other mode draws a
			// 0.5 dp line in the divider colour.
			dialogList.setDividerHeight((int)Utils.dipToPx(getActivity(), 0.0f));
			dialogList.setSelector(R.drawable.cm_dialog_list_bg_selector);
			dialogList.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));
		}
		else
		{
			// 리스트 아이템 Description 구분선 설정.
			dialogList.setDivider(new ColorDrawable(getResources().getColor(R.color.dlg_divideline_color)));
			dialogList.setDividerHeight(Utils.dipToPixel(getActivity(), 0.5f));
			dialogList.setSelector(R.drawable.list_view_dialog_selector);
		}
		
		
		return AlertDlg;
	}

	@Override
	protected void onLocaleChanged() {
		super.onLocaleChanged();
		
		//언어변경시 아이템리스트를 변경해준다.
		mInsertAdapter.notifyDataSetChanged();
	}

	/**
	 * [이미지] 삽입 메뉴 어댑터 클래스 
	 * 아이콘을 추가하여 커스텀 어댑터를 구현 함.
	 */
	private class ImageInsertAdapter extends ArrayAdapter<String>{

		Context mContext = null;
		List<String> mDataList = null;		// 스트링 데이터 리스트
		List<String> mPics = null;			// 아이콘 리소스 스트링 리스트
		/**
		 * The row layout, inflated in getView for each new row.
		 */
		private final int resId;
		
		/**생성자*/
		public ImageInsertAdapter(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
			
			mContext = context;
			mDataList = objects;
			resId = resource;
			
			// Icons are stored as drawable names and resolved later with getIdentifier. A trailing
			// name left over when camera is off is never read, because the row count follows the
			// labels.
			String [] temp = getResources().getStringArray(R.array.insert_image_list_ico);
			// Icon names are matched to rows by position, so the gallery icon name is dropped
			// when gallery is off.
			mPics = new ArrayList<String>(Arrays.asList(temp));
			if ( !CMModelDefine.B.USE_Gallery() && !mPics.isEmpty() ) mPics.remove(0);
		}
		
		@Override
		@NonNull
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			View view = convertView;
			
			// New rows get a holder stored in their tag and reused rows already carry one, so the
			// tag lookup below works for both.
			if (view == null)
			{
				LayoutInflater layoutInflater = (LayoutInflater)citrix.android.content.Context.getSystemService( mContext, Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(resId, null);

				ImageInsertViewHolder holder = new ImageInsertViewHolder();
				holder.ivImage = (ImageView)citrix.android.view.View.findViewById(view, R.id.insert_image_list_item_icon);
				holder.tvMenuItem = (TextView)citrix.android.view.View.findViewById(view, R.id.insert_image_list_item_tv);

				view.setTag(holder);
			}

			ImageInsertViewHolder holder = (ImageInsertViewHolder)view.getTag();
			
			String item = mDataList.get(position);
			if (item != null)
			{
				// The icon list must be at least as long as the label list, with index i of each
				// describing the same row.
				String temp = mPics.get(position);
			
				//아이콘을 설정합니다.
				int picId = getResources().getIdentifier(temp, "drawable", citrix.android.content.Context.getPackageName( mContext ));
				holder.ivImage.setImageResource(picId);
				holder.tvMenuItem.setText(item);
				
				if(CMModelDefine.B.USE_CUSTOM_DIALOG())
				{
					holder.tvMenuItem.setTextColor(getResources().getColor(R.color.custom_dialog_text_color_default));
				}
			}
			
			return view;
		}
		
		/**
		 * The labels are rebuilt from the current resources so that they follow the new locale.
		 * ArrayAdapter still counts rows from the list given to its constructor, so the rebuilt
		 * list must have the same length, which holds as long as both flags keep their values.
		 */
		@Override
		public void notifyDataSetChanged() {
			//언어개별적용을 위해 datasetchanged시 mDataList를 새로 만들어줌. 
			ArrayList<String> arrayList = new ArrayList<String>();
			if ( CMModelDefine.B.USE_Gallery() ) arrayList.add(getResources().getString(R.string.dm_insert_gallery));
			if ( CMModelDefine.B.USE_Camera() ) arrayList.add(getResources().getString(R.string.dm_camera));
			mDataList = arrayList;
			

			super.notifyDataSetChanged();
		}
	}

	private class ImageInsertViewHolder {
		ImageView ivImage;
		TextView  tvMenuItem;
	}
}
