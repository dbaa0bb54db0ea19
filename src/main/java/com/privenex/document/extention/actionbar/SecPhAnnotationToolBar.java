/*
 * Annotation toolbar that changes only which popup menu its sub-button opens: a
 * SecPhEditActionBarMenu bound to the base fragment and the inherited toolbar menu listener.
 */
package com.privenex.document.extention.actionbar;

import android.view.View;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.PhAnnotationToolBar;
import com.privenex.document.extension.actionbar.PhEditActionBarMenu;

public class SecPhAnnotationToolBar extends PhAnnotationToolBar
{
	public SecPhAnnotationToolBar(DocumentFragment rootFragment)
	{
		super(rootFragment);
	}

	@Override
	protected PhEditActionBarMenu getPhEditActionBarMenu(View subBtn)
	{
		return new SecPhEditActionBarMenu(mBaseFragment, subBtn, mToolbarMenuListener);
	}
}
