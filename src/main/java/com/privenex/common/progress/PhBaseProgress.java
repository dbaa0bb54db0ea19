/*
 * A dialog fragment that builds a ProgressDialog and fills in its title, message, cancel button
 * and cancel listener from protected fields. A Progressable strategy, chosen by a subclass in
 * setProgress, sets those fields in its constructor and setParam. The order is setProgress first,
 * then onCreateDialog, which creates the dialog with the right theme and calls inflate to apply
 * the fields. onStart restyles the custom-themed dialog, and a change of locale type reapplies the
 * localized strings.
 */
package com.privenex.common.progress;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Context;

import draleVel.android.app.DialogFragment;

import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public abstract class PhBaseProgress extends DialogFragment {
	protected	ProgressDialog      mProgress;
    protected	Progressable        mProgressable;
	protected	String				mStrTitle, mStrMsg;
	protected	int					mTitleId, mMessageId, mCancelId;
	protected	DialogInterface.OnCancelListener mCancelListener;
	protected	DialogInterface.OnClickListener mCancelClickListener;
	/**
	 * Starts at 0 and is only updated in onConfigurationChanged, so the first change to a non-zero
	 * locale type causes a reload.
	 */
	private		int					mLocaleType;
	protected	TextView			mCustomTitle;			
	protected	PhProgressFactory.ProgressType		mProgressType;
	
	/**
	 * Hooks for each progress kind; inflate runs before the base applies its fields, so a strategy
	 * can set mStrMsg or window features there.
	 */
	protected interface Progressable {
		void inflate();
		void onCancel(final DialogInterface dialog);
		void onLocaleChanged();		
		void setParam(@SuppressWarnings("unused") Object... param);
	}
	
	/**
	 * No-op defaults, so each kind overrides only the hooks it needs.
	 */
	protected abstract class abstractProgress implements Progressable {
		
		@Override
		public void inflate() {
		}

		@Override
		public void setParam(@SuppressWarnings("unused") Object... param) {
		}
		
		@Override
		public void onCancel(final DialogInterface dialog) {
		}
		
		@Override
		public void onLocaleChanged() {
		}
	}
	
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        if( CMModelDefine.B.USE_CUSTOM_DIALOG() ) {
    		mProgress = new ProgressDialog( getActivity(), getAlertDialogTheme() );
        } else {
    		mProgress = new ProgressDialog( getActivity() );
        }

        // Runs while the dialog has not yet been shown, which is what lets a strategy still call
        // requestWindowFeature.
        inflate();
        return mProgress;
    }
    
	public static int getAlertDialogTheme() {
		if( CMModelDefine.B.USE_CUSTOM_DIALOG() ) {
			return R.style.CustomAlertDialogStyle;
		} else {
			return CMModelDefine.I.DIALOG_THEME();
		}
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		final int localeType = Utils.getLocaleType(newConfig.locale);
		// Strings are reloaded only when the locale type differs, not on every configuration
		// change such as rotation.
		if( mLocaleType != localeType ) {
			mLocaleType = localeType;
			onLocaleChanged();
		} 
		
		super.onConfigurationChanged(newConfig);
	}
	
    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        super.onStart();
        
            if( CMModelDefine.B.USE_CUSTOM_DIALOG() ) {				
				// The dimension is read in pixels and applied with COMPLEX_UNIT_PX so it is not
				// scaled a second time.
				final float buttonTextSize = (float)Context.getResources(this.mProgress.getContext()).getDimensionPixelSize(R.dimen.dialog_common_button_text_size);
                mProgress.getButton( AlertDialog.BUTTON_POSITIVE ).setTextSize( TypedValue.COMPLEX_UNIT_PX, buttonTextSize );
                mProgress.getButton( AlertDialog.BUTTON_NEGATIVE ).setTextSize( TypedValue.COMPLEX_UNIT_PX, buttonTextSize );
                mProgress.getButton( AlertDialog.BUTTON_NEGATIVE ).setClickable( true );
                mProgress.getButton( AlertDialog.BUTTON_NEUTRAL ).setTextSize( TypedValue.COMPLEX_UNIT_PX, buttonTextSize );
                
				// Framework view ids are looked up by name, and the null checks skip any view the
				// current dialog layout does not have.
				final int idDivider = Context.getResources(this.mProgress.getContext()).getIdentifier("android:id/titleDivider", null, null);
				final View divider = mProgress.findViewById(idDivider);				
				if( divider != null )
				{
					divider.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));
				}
                
                final int idCPanel	= Context.getResources(this.mProgress.getContext()).getIdentifier("android:id/contentPanel", null, null);
                final View cPanel	= mProgress.findViewById(idCPanel);

				final int idSView = Context.getResources(this.mProgress.getContext()).getIdentifier("android:id/scrollView", null, null);
				final View sView = mProgress.findViewById(idSView);
				if( sView != null )
				{
					sView.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));
					if( cPanel != null )
					{
						// The scroll view takes on the content panel's minimum height so the
						// recolored area fills the same space.
						sView.setMinimumHeight(cPanel.getMinimumHeight());
					}
				}
                
				final int idCustomPanel = Context.getResources(this.mProgress.getContext()).getIdentifier("android:id/customPanel", null, null);
				final View customPanel = mProgress.findViewById(idCustomPanel);
                
				final int idcustom = Context.getResources(this.mProgress.getContext()).getIdentifier("android:id/custom", null, null);
				final View custom = mProgress.findViewById(idcustom);
				if( custom != null )
				{
					custom.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));
					if( customPanel != null )
					{
						custom.setMinimumHeight(customPanel.getMinimumHeight());
					}
				}
            }            
    }

    @Override
	public void show(final FragmentManager manager, final String tag) {
		final FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		// Committing with state loss allowed means showing after the activity has saved its state
		// does not throw IllegalStateException.
		ft.commitAllowingStateLoss();
    }
    
	protected void onLocaleChanged() {
		// The title is loaded again from its id, so a title given as a literal string without an
		// id stays as it was.
		if( mTitleId > 0 )
			mStrTitle = getResources().getString( mTitleId );
		
		if( mStrTitle != null ) {
			
            if( CMModelDefine.B.USE_CUSTOM_DIALOG() ) {
                
                // 커스텀 다이얼로그의 타이틀 다국어 변경
                mCustomTitle.setText(mStrTitle);
                
            }else {
                
                mProgress.setTitle( mStrTitle );                
            }
		}						
		
		// The message id is applied first and a literal mStrMsg after it, so the literal wins when
		// both are set.
		if( mMessageId > 0 )
			mProgress.setMessage( Activity.getString(getActivity(), mMessageId) );
		if( mStrMsg != null )
			mProgress.setMessage( mStrMsg );
		
		// The strategy's hook runs last, after the base has already pushed the message to the
		// dialog.
		mProgressable.onLocaleChanged();
	}
	
	protected void inflate() {
		// The strategy hook runs first; for example, the PDF export kind builds mStrMsg here so
		// the lines below can apply it.
		mProgressable.inflate();		
		
		// A title id overrides any mStrTitle set before, such as one given through setParam.
		if( mTitleId > 0 ) {
			
			mStrTitle = getResources().getString( mTitleId );			
			mProgress.setTitle( mTitleId );
		}
		
		if( mStrTitle != null ) {
			
		    if( CMModelDefine.B.USE_CUSTOM_DIALOG() ) {
                
		        LayoutInflater inflater 	= LayoutInflater.from( getActivity() );
		        // Inflated without a parent because the dialog adopts the view through
		        // setCustomTitle.
		        final View dlgView 			= inflater.inflate( R.layout.dialog_custom_title, null );
		        
	            mCustomTitle = (TextView)citrix.android.view.View.findViewById(dlgView, R.id.myTitle);
		        mCustomTitle.setText( mStrTitle );
	            
		        mProgress.setCustomTitle( dlgView );
	            
		    }else {
		        
		        mProgress.setTitle( mStrTitle );
		                
		    }
           
		}
		
		if( mMessageId > 0 )
			mProgress.setMessage( Activity.getString(getActivity(), mMessageId) );
		if( mStrMsg != null )
			mProgress.setMessage( mStrMsg );
		if( mCancelListener != null )
			mProgress.setOnCancelListener( mCancelListener );
		// The cancel button is added only when a label id was set, and uses whatever
		// mCancelClickListener holds at that point.
		if( mCancelId > 0 )
			mProgress.setButton( AlertDialog.BUTTON_NEGATIVE, getResources().getString(mCancelId), mCancelClickListener);
		
		
		
		// The back key cancels the dialog and triggers onCancel, but a touch outside does not.
		mProgress.setCancelable( true );
		mProgress.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Called by the factory before the dialog is created; it must set mProgressable, which inflate
	 * and onLocaleChanged call without a null check.
	 */
	public abstract void setProgress( PhProgressFactory.ProgressType type, Object... args );
}
