/*
 * Shows a cell's data-validation choices as a popup list of radio rows and, on OK, sends the
 * chosen entry to the sheet engine through SheetAPI.sheetDropDownInput. The constructor inflates
 * the view once and wires the touch, Cancel and OK handlers. show() builds a fresh PopupWindow
 * around that same view, places it at the point the SheetEditGesture reports and attaches a new
 * adapter. mSelectedValue is shared: the adapter sets it on radio clicks and uses it to check
 * rows, and the OK handler reads it as an index into mtitleString. The dismiss listener clears the
 * window field, so isShowing(), hide() and show() treat null as closed.
 */
package com.privenex.document.sheet.popupwindows;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.sheet.SheetEditGesture;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.polarisoffice6.R;

import java.util.Arrays;
import java.util.List;

public class SheetDataValidationPopupWindow implements BTKeyEventListener.onBTKeyListener{

	private SheetEditorFragment mSheetEditorFragment;
	private Activity mActivity;
	private PopupWindow mDataValidationPopupWindow;
	private ListView mlistView;
	private View.OnKeyListener mBTkeyListener;
	private int[] mcellPosition;
	private String[] mtitleString;
	private int mSelectedValue = -1;

	protected View popupView;
	protected Button mCancelButton;
	protected Button mOkButton;

	/**
	 * _title gives both the row texts and the exact string OK hands to the engine; _selectedValue
	 * is the row to preselect, and a negative value preselects nothing.
	 */
	public SheetDataValidationPopupWindow(SheetEditorFragment _SheetEditorFragment, String[] _title, int[] _cellPositon, int _selectedValue) {

		mSheetEditorFragment = _SheetEditorFragment;
		mActivity = _SheetEditorFragment.getActivity();
		mtitleString = _title;
		mcellPosition = _cellPositon;
		mSelectedValue = _selectedValue;


		LayoutInflater inflater = (LayoutInflater) citrix.android.app.Activity.getSystemService(mActivity, Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.sh_datavalidation_popup_window, null);
		popupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Coordinates are relative to popupView, so a value below zero or past the
					// window's width or height lies outside the popup.
					int x = (int)event.getX();
					int y = (int)event.getY();

					// a touch outside the popup's bounds closes it
					if (x < 0 || y < 0 || x > mDataValidationPopupWindow.getWidth() || y > mDataValidationPopupWindow.getHeight()) {

						mDataValidationPopupWindow.dismiss();
					}
					break;
				}
				// Returning false leaves the touch unconsumed, so the list rows and buttons inside
				// still receive it.
				return false;
			}
		});

		mCancelButton = (Button)citrix.android.view.View.findViewById(popupView, R.id.button_datavalidation_cancel);
		mOkButton = (Button)citrix.android.view.View.findViewById(popupView, R.id.button_datavalidation_ok);

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDataValidationPopupWindow.dismiss();
			}
		});

		mOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A negative index means no row was picked, so OK then only closes the popup.
				if(mSelectedValue >= 0)
				SheetAPI.getInstance().sheetDropDownInput(mtitleString[mSelectedValue]);
				mDataValidationPopupWindow.dismiss();
			}
		});

		// The fragment's BT key listener is given this object as its callback, so keys pressed on
		// the list reach onBTKey below.
		mBTkeyListener = mSheetEditorFragment.getBTKeyEventListener().getBTKeyOnKeyListener(this);
	}

	public void show() {

		// a second call while showing acts as a toggle and closes the popup
		if (mDataValidationPopupWindow != null && mDataValidationPopupWindow.isShowing()) {
			mDataValidationPopupWindow.dismiss();

			mDataValidationPopupWindow = null;
			return;
		}



			// A new window is needed on each show because the dismiss listener drops the old one;
			// popupView is reused, so the constructor's handlers carry over.
			mDataValidationPopupWindow = new PopupWindow(popupView);
			mDataValidationPopupWindow.setFocusable(true);
			mDataValidationPopupWindow.setOutsideTouchable(true);
			mDataValidationPopupWindow.setBackgroundDrawable(null);
			mDataValidationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					mDataValidationPopupWindow = null;
				}
			});


			mDataValidationPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Measuring with UNSPECIFIED lets the content report its natural width, which becomes
			// the window width; height stays wrap-content from the layout mode.
			popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int width = popupView.getMeasuredWidth();
			mDataValidationPopupWindow.setWidth(width);

			// The gesture processor supplies the screen point for the popup, used with NO_GRAVITY
			// on the editor's surface view.
			int x = ((SheetEditGesture)mSheetEditorFragment.getScreenView().getGestureProc()).getXforPopup();
			int y = ((SheetEditGesture)mSheetEditorFragment.getScreenView().getGestureProc()).getYforPopup();				

			mDataValidationPopupWindow.showAtLocation(mSheetEditorFragment.getSurfaceView(), Gravity.NO_GRAVITY, x, y);
			mlistView = (ListView)citrix.android.view.View.findViewById(mDataValidationPopupWindow.getContentView(), R.id.list_data);

			// A fresh adapter is made on each show, so it rebuilds its list from mtitleString and
			// checks the current mSelectedValue row.
			DataValidationAdapter mDataValidationAdapter = new DataValidationAdapter();

			mlistView.setAdapter(mDataValidationAdapter);
			mlistView.setOnKeyListener(mBTkeyListener);
			mlistView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	public boolean isShowing() {
		return (mDataValidationPopupWindow != null && mDataValidationPopupWindow.isShowing());
	}

	public void hide() {
		if (mDataValidationPopupWindow != null)
			mDataValidationPopupWindow.dismiss();
	}

	@Override
	public boolean onBTKey(View v, int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_ESCAPE:
		case KeyEvent.KEYCODE_BACK :

			mDataValidationPopupWindow.dismiss();
			return true;
		}
		return false;
	}


	private class DataValidationAdapter extends BaseAdapter {

		/**
		 * Fixed-size list view over mtitleString, taken when the adapter is created.
		 */
		private List<String> ListString = Arrays.asList(mtitleString);

		public  DataValidationAdapter() {
		}

		public int getCount() {
			return ListString.size();
		}

		public Object getItem(int position) {
			return ListString.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a ViewHolder tag; the radio listener is set again on every
		 * bind so its captured position matches the row's current item.
		 */
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;

			if (v == null)
			{
				LayoutInflater vi = LayoutInflater.from(parent.getContext());
				v = vi.inflate(R.layout.sh_datavalidation_popup_window_item, parent, false);

				holder = new ViewHolder();

				holder.RadioButton = (RadioButton)citrix.android.view.View.findViewById(v, R.id.datavalidation_radiobutton);
				holder.TextView = (TextView)citrix.android.view.View.findViewById(v, R.id.datavalidation_textview);
				v.setTag(holder);

			}
			else {
				holder = (ViewHolder)v.getTag();
			}

			holder.TextView.setText(ListString.get(position));
			holder.RadioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mSelectedValue = position;
					// check only the visible row whose text matches the selection
					for(int i = 0; i < ListString.size(); i++) {

						View view = citrix.android.view.ViewGroup.getChildAt(parent,i);
						if (view != null) {
							if (((ViewHolder)view.getTag()).TextView.getText().toString().equals(ListString.get(mSelectedValue))) {

								((ViewHolder)view.getTag()).RadioButton.setChecked(true);
							}
							else {
								((ViewHolder)view.getTag()).RadioButton.setChecked(false);
							}
						}
					}
				}
			});

			// Setting the check state on every bind keeps a recycled row from showing the check of
			// the item it held before.
			if (position != mSelectedValue) {

				holder.RadioButton.setChecked(false);
			}
			else {

				holder.RadioButton.setChecked(true);
			}

			return v;
		}

		private class ViewHolder {
			RadioButton RadioButton;
			TextView TextView;
		}
	}
}
