/*
 * Subclass of OfficeHomeSwitch whose three factories resolve the same activity class names as the
 * parent and build each intent with this activity as context, returning null when a class cannot
 * be resolved; all relay logic is inherited unchanged.
 */
package com.privenex.filemanager.home;

import android.content.Intent;

import com.privenex.util.PhExternalClassUtil;

public class SecOfficeHomeSwitch extends OfficeHomeSwitch
{
	@Override
	protected Intent getOfficeFileBrowser()
	{
		// The extras and request codes for this intent still come from the inherited start
		// methods.
		Class<?> oClass = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.FmFileTreeListActivity");
		if(null!=oClass)
		return citrix.android.content.Intent.createObject(SecOfficeHomeSwitch.this, oClass);
		else return null;
	}
	
	@Override
	protected Intent getTypesListActivity()
	{
		Class<?> oClass = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.formtype.FmDocumentTypeFileListActivity");
		if(null!=oClass)
		return citrix.android.content.Intent.createObject(SecOfficeHomeSwitch.this, oClass);
		else return null;
	}
	@Override
	protected Intent getFavoriteListActivity()
	{
		Class<?> oClass = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.FmFavoriteFileListActivity");
		if(null!=oClass)
		return citrix.android.content.Intent.createObject(SecOfficeHomeSwitch.this, oClass);
		else return null;
	}
}
