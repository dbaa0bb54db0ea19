/*
 * Specializes the text editor fragment with its own layout, an optional user watermark image,
 * marked-area detection turned off, a save-as screen that opens SaveAsEditActivity, and its own
 * edit option menu. The configuration, click and option-popup overrides only pass through to the
 * parent.
 */
package com.privenex.document.text.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privenex.document.function.save.SaveAsEditActivity;
import com.privenex.document.text.control.EditFindOptionMenu;
import com.privenex.document.text.control.EditOptionMenu;
import com.privenex.document.text.control.SecEditOptionMenu;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.print.OfficePrintManager;
import com.privenex.sdk.InterfaceManager;

public class SecTextEditorFragment extends TextEditorFragment
{
    private OfficePrintManager mOfficePrintManager;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The print manager's shared instance is stored when the fragment is created, before any
        // view exists.
        mOfficePrintManager = OfficePrintManager.getInsTance();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// attachToRoot is false because the fragment manager attaches the returned view to the
    	// container itself.
    	View rootView = (View)inflater.inflate(R.layout.sec_te_textmain, container, false);

    	// The watermark image is made visible only when user watermarks are enabled; otherwise it
    	// keeps the visibility set in the layout.
    	if(InterfaceManager.getInstance().useUserWaterMark())
    		citrix.android.view.View.findViewById(rootView, R.id.userWaterMarkImageView).setVisibility(View.VISIBLE);
    	
    	return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);
    	// This runs after the parent's setup, and m_EditText must already be non-null here or the
    	// call throws.
    	m_EditText.setDetectingMarkedArea(false);
    }
    
    @Override
    protected Intent getSaveAsIntent()
    {
    	// The factory returns a plain object, so it is cast to the Intent that targets the save-as
    	// activity.
    	return (Intent)citrix.android.content.Intent.createObject(getActivity(), SaveAsEditActivity.class);
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override 
	public void onClick(View v)
	{
		super.onClick(v);
	}
	
	@Override
	public void optionPopupItemEvent(int Mode, View v)
	{
		super.optionPopupItemEvent(Mode, v);
	}

	@Override
	protected EditFindOptionMenu getEditFindOptionMenu(int mode)
	{
		// Find mode uses the base find menu, while edit mode below uses the specialized
		// SecEditOptionMenu.
		return new EditFindOptionMenu( getActivity(), this, mode );
	}
	
	@Override
	protected EditOptionMenu getEditOptionMenu(int mode) 
	{
	    return new SecEditOptionMenu( getActivity(), this, mode );
	}
	
}
