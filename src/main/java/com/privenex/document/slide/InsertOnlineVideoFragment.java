/*
 * Collects a video URL from the user and hands it back to whoever opened the screen. A text
 * watcher turns the confirm action on once any text is typed and warns when the length limit is
 * reached. When the action fires, the text must be an http or https URL. Its scheme is lowercased
 * and the result is put in the "hyperlink_string_url" extra. On phones the result goes to the
 * activity's setResult and finish; otherwise it goes to the document fragment or the activity,
 * tagged with the code from setRequestCode. initView must run before the watcher or onResume can
 * touch the field.
 */
package com.privenex.document.slide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.control.textfielddelete.DeleteImageButton;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFragment;
import com.privenex.util.Utils;

import java.util.Locale;

public class InsertOnlineVideoFragment extends PLFragment implements EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener {
	protected DeleteImageButton		mDeleteBtn;
	protected PhViewActionBar		mActionBar;
	
	private int mMaxLength;
	private int mRequestCode;
	private View view;
	private LinearLayout mLayer = null;
	private EditText mEdit_Url = null;
	private AlertDialog		mBaseDialog = null;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view kept from an earlier onCreateView is detached from its old parent before a new
		// one is inflated in its place.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				citrix.android.view.ViewGroup.removeView(parent, view);
		}
		
		// If inflation fails, the stack trace is logged and the previous view, or null, is
		// returned instead.
		try {
			view = inflater.inflate(R.layout.insert_onlinevideo_fragment, container, false);
		} catch (InflateException e) {
			CMLog.trace(e.getStackTrace());
		}
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Views and the action bar are set up here only on phones; on other devices initView is
		// not called from onStart.
		if( Utils.isPhone(getActivity()) )
			initView();
	}
	
	@Override
	public void onDestroy() {
		if (mLayer != null) {
			Utils.unbindDrawables(mLayer.getRootView());
		}
		super.onDestroy();
		
	}
	
	public void initView()
	{
		init();
		
		if( Utils.isPhone(getActivity()) ) {
			// The action bar is built once and starts disabled; the watcher enables it once the
			// field holds text.
			if( mActionBar == null ) {
				mActionBar = new PhEditActionBar(getActivity(), this, ActionBarDefine.ActionBarType.INSERT_ONLINE_VIDEO, GUIStyleInfo.StyleType.eSlide);
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
				mActionBar.show();
			}
		}
	}
	
	private void init()
	{
		mLayer = (LinearLayout) citrix.android.view.View.findViewById(this.getView(), R.id.insert_onlinevideo_layer);
		
		TextView title = (TextView)citrix.android.view.View.findViewById(getView(), R.id.insert_onlinevideo_layer01_text);
		title.setText(R.string.common_input_url);

		
		mEdit_Url = (EditText) citrix.android.view.View.findViewById(getView(), R.id.insert_onlinevideo_layer01_edittext);
		
		mDeleteBtn = (DeleteImageButton) citrix.android.view.View.findViewById(getView(), R.id.edit_delete_button);
		mDeleteBtn.init(mEdit_Url);
		
		// Upper bound that onTextChanged compares the field length against.
		mMaxLength = getResources().getInteger(R.integer.dm_hyperlink_max);
		
		// Removing first keeps the watcher from being registered twice, because init runs again
		// each time onStart calls initView.
		mEdit_Url.removeTextChangedListener(hyperUrlWatcher);
		mEdit_Url.addTextChangedListener(hyperUrlWatcher);
		mEdit_Url.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// On gaining focus the cursor moves to the end of the existing text.
				if(hasFocus)
				{
					EditText except = (EditText) v;
					except.setSelection(except.length());
				}
			}
		});
	}
	

	TextWatcher hyperUrlWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(mEdit_Url != null)
			{
				// At or past the limit, a toast shows the limit and the method returns without
				// updating the button state.
				if(mEdit_Url.getText().toString().length() >= mMaxLength)
				{
					ToastManager.INSTANCE.onMessageCenter(InsertOnlineVideoFragment.this.getActivity(), String.format(Locale.getDefault(), getResources().getString(R.string.dm_edittext_maxlength), mMaxLength));
					return;
				}
				// The button is enabled whenever the field is non-empty, even if the text is not
				// yet a valid URL.
				if(Utils.isPhone(getActivity())) setInsertOnlineVideoButtonEnable(getActionTitleBarCheck());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private boolean isValidUrlAddress(String value)
	{
        return URLUtil.isNetworkUrl(value);
	}
	
	private boolean getActionTitleBarCheck()
	{
		 // Returns true when the field has any text, or when it has not been looked up yet.
		 if(mEdit_Url == null || mEdit_Url.getText().toString().length() != 0)
			 return true;
		 else
			 return false;
	}
	
	@Override
	public void onResume()
	{
		// Focus and select all so that typing replaces the previous URL straight away.
		if(mEdit_Url != null)
		{
			mEdit_Url.requestFocus();
			mEdit_Url.selectAll();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if(mEdit_Url != null)
		{
			// Hides the soft keyboard using the field's window token before the fragment pauses.
			EvUtil.hideIme(getActivity(), mEdit_Url.getWindowToken());
		}
		super.onPause();
	}
	
	@Override
	public void onActionBarEvent( int nResourceID )
	{
		// nResourceID is ignored: every action-bar event is treated as confirm, and invalid text
		// only shows a toast.
		String str = mEdit_Url.getText().toString();
		
		if(!isValidUrlAddress(str))
		{
			ToastManager.INSTANCE.onMessageCenter(getActivity(), getResources().getString(R.string.online_video_url_wrong));
			return;
		}	
		
		Intent intent = citrix.android.content.Intent.createObject();
		str = mEdit_Url.getText().toString();
		String strLower = str.toLowerCase();
		// normalize the scheme to lower case
		if (strLower.startsWith("http:")) {
			String newStr =  str.substring(4);
			str = "http" + newStr;
		}
		else if (strLower.startsWith("https:")) {
			String newStr =  str.substring(5);
			str = "https" + newStr;
		}
		citrix.android.content.Intent.putExtra(intent,  "hyperlink_string_url", str );
		if( Utils.isPhone(getActivity()) )
		{
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
		else
		{
			// When no document fragment has the id fragment, the result goes to the hosting
			// activity's dialog handler instead; that activity must be a CommonActivity.
			DocumentFragment docFragment = (DocumentFragment) getActivity().getFragmentManager().findFragmentById(R.id.fragment);
			if( docFragment != null )
				docFragment.onActivityResult(getRequestCode(), Activity.RESULT_OK, intent);
			else
				((CommonActivity)getActivity()).onActivityResultByDialog(getRequestCode(), Activity.RESULT_OK, intent);
		}
	}
	
	/**
	 * The code passed with the result on non-phone devices, so the receiver can tell which request
	 * this answers.
	 */
	public void setRequestCode( int code )
	{
		mRequestCode = code;
	}
	
	public int getRequestCode()
	{
		return mRequestCode;
	}
	
	/**
	 * Dialog whose positive button setInsertOnlineVideoButtonEnable may toggle.
	 */
	public void setBaseDialog(AlertDialog i_baseDialog)
	{
		mBaseDialog = i_baseDialog;
	}
	
	/**
	 * On phones this toggles the action-bar button; otherwise it sets the dialog's positive
	 * button, if there is one.
	 */
	private void setInsertOnlineVideoButtonEnable(boolean i_bEnable)
	{
		if( Utils.isPhone(getActivity()) )
		{
			if(i_bEnable)
			{
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
			}
			else
			{
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
			}
		}
		else if(mBaseDialog != null && mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
        {
			mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(i_bEnable);
        }
	}
}
