/*
 * Home activity variant that sends its mode switch to SecOfficeHomeSwitch and its action bar to
 * SecFileActionBarAdapter, and sets descriptions on two buttons; onCreate, onResume and
 * recent-item clicks just delegate to the parent.
 */
package com.privenex.filemanager.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import citrix.android.app.Activity;

import com.privenex.filemanager.dialog.FileActionBarAdapter;
import com.privenex.filemanager.dialog.SecFileActionBarAdapter;
import com.privenex.polarisoffice6.R;

public class SecOfficeHomeActivity extends OfficeHomeActivity
{
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState)
	{
		super.ctx_onCreate( savedInstanceState );
	}
	
	@Override
	public void ctx_onResume()
	{
		super.ctx_onResume();
	}
	@Override
	protected boolean onRecentItemClick(View v, int position)
	{
		return super.onRecentItemClick(v, position);
	}
	@Override
	protected Intent getOfficeHomeSwitchIntent()
	{
		// Anything the parent starts through this method now runs SecOfficeHomeSwitch and its list
		// factories.
		return citrix.android.content.Intent.createObject(this, SecOfficeHomeSwitch.class);
	}
	@Override
	protected FileActionBarAdapter getFileActionBarAdapter()
	{
		return new SecFileActionBarAdapter(this, m_oActionList);
	}
	@Override
	protected void setOnHover()
	{
		// Only content descriptions are set, which accessibility services read for these two
		// buttons.
		m_ibNewForm.setContentDescription(Activity.getString(this, R.string.cm_default_file_name_doc));
		m_ibMenuMore.setContentDescription(Activity.getString(this, R.string.cm_action_bar_menu));
	}
	
}
