/*
 * Dialog that lists the options of a PDF choice-field annotation and applies the one tapped. The
 * constructor stores the engine interface, the annotation handle, the option count and the
 * preselected index. onStart builds an adapter that reads each option's text once through
 * IGetPDFListWidgetString, and puts it in a ListView inside the dialog. Tapping a row sends that
 * row's position to ISetPDFListWidgetAnnotation and dismisses. Both engine calls check the
 * interface for null, and onDestroy clears it.
 */
package com.privenex.document.pdf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PdfWidgetDropdownDialog extends PhBaseDialog {

	private EvInterface mEvInterface = null;
	/**
	 * Opaque annotation handle, passed unchanged to both engine calls.
	 */
	private long mAnnot = 0;
	/**
	 * Row shown with a checked radio button. It is set only here, so a tap does not move it before
	 * the dismiss.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Number of rows; the adapter trusts this count rather than asking the engine for it.
	 */
	private int mCount = 0;

	public PdfWidgetDropdownDialog(EvInterface interface1, int nSelected, long annot, int count, boolean dropdown) {
		mEvInterface = interface1;
		mCurrentIndex = nSelected;
		mAnnot = annot;
		mCount = count;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The title id is assigned before calling super, so it is in place when the base class
		// creates the dialog.
		mTitleId = R.string.cm_btn_select;
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onStart() {
		// The adapter and list view are rebuilt on each onStart, so the option strings are fetched
		// again each time.
		DropdownWidgetAdapter adapter = new DropdownWidgetAdapter();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.cm_menu_popup, null);

		ListView listView = (ListView) citrix.android.view.View.findViewById(view, R.id.cm_menu_list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if( mEvInterface != null ) {
					// The row position is used directly as the option index: tapping the third row
					// sends 2.
					mEvInterface.ISetPDFListWidgetAnnotation(mAnnot, position);
				}
				dismiss();
			}
		});

		listView.setDivider( new ColorDrawable( Activity.getResources(getActivity()).getColor( R.color.custom_dialog_content_bg_color ) ) );
		listView.setSelector(R.drawable.cm_dialog_list_bg_selector);

		if( mCustomTitle != null ) {
			GUIStyleInfo.applyActionBarBackground(mCustomTitle, GUIStyleInfo.StyleType.ePDF);
			mCustomTitle.setTextColor(Color.WHITE);
		}
		// The view is installed before super.onStart.
		mDialog.setView(view);

		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mEvInterface = null;
	}

	public class DropdownWidgetAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		private Context mContext = null;
		private List<String> mList = new ArrayList<String>();

		public DropdownWidgetAdapter() {
			mContext = getActivity();
			mInflater = LayoutInflater.from(mContext);
			init();
		}

		private void init() {
			// With no engine interface, each row gets an empty string. mList therefore always has
			// mCount entries, and mList.get in getView stays in range. Example: mCount 3 gives
			// three entries.
			for (int index = 0; index < mCount; index++) {
				String string = "";
				if( mEvInterface != null )
					string = mEvInterface.IGetPDFListWidgetString(mAnnot, index);
				mList.add(string);
			}
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the option text.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is reset on each call; otherwise a reused
			// row could keep an old check state.
			if(convertView == null ) {
				convertView = mInflater.inflate(R.layout.cm_menu_item, null);
			}

			View V = null;
			TextView file_item_name = null;
			RadioButton radio = null;

			V = citrix.android.view.View.findViewById(convertView, R.id.cm_menu_icon);
			V.setVisibility(View.GONE);

			V = citrix.android.view.View.findViewById(convertView, R.id.cm_menu_stat);
			V.setVisibility(View.GONE);

			file_item_name = (TextView)citrix.android.view.View.findViewById(convertView, R.id.cm_menu_name);

			radio = (RadioButton)citrix.android.view.View.findViewById(convertView, R.id.cm_menu_radio);
			// Keeps the radio button from mirroring the row's pressed state.
			radio.setDuplicateParentStateEnabled(false);

			// Example: with mCurrentIndex 1, only the second row is checked.
			if (position == mCurrentIndex) {
				radio.setChecked(true);
			} else {
				radio.setChecked(false);
			}

			convertView.setBackgroundColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.officeview_transparent));
			file_item_name.setTextColor(Color.BLACK);
			file_item_name.setText(mList.get(position));

			return convertView;
		}

	}

	@Override
	public void setDialog(PhDialogFactory.DialogType dialogType, Object... args) {
	}

}
