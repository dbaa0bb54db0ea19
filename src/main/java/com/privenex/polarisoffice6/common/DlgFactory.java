/*
 * Builds the themed dialogs the office viewer shows, through one shared factory instance that is
 * created lazily. The factory returns progress dialogs for page layout, downloads and generic
 * work, a simple alert, and dialogs for view settings, layout and page breaks tied to a viewer
 * fragment. Each inner dialog class sets its title and message in its constructor and, when the
 * model's custom-dialog flag is on, swaps in an inflated custom title view. Its show override then
 * recolours framework views that it finds by "android:id/..." names, which exist only once
 * super.show() has built the window, so construction must come before show. dismisProgress removes
 * a dialog that a fragment manages by id.
 */
package com.privenex.polarisoffice6.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.base.ActivityFragment;
import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class DlgFactory implements EvBaseE.PopupDialogEventType{
	
	/**
	 * Shared instance, null until the first getInstance call creates it; every later call returns
	 * that same object.
	 */
	protected static DlgFactory mDlgFactory = null;
	
	private DlgFactory(){}
	
	/**
	 * Creates the factory on first use and returns the cached one after that, so callers never
	 * construct it directly (the constructor is private).
	 */
	public static DlgFactory getInstance()
	{
		if(mDlgFactory == null)
			mDlgFactory = new DlgFactory();
		
		return mDlgFactory;
	}
	
	/**
	 * The dialog uses the app-wide alert theme from PhAlertDialog, like the other progress and
	 * alert factories here.
	 */
	public DlgFactory.PageLayoutProgressDlg createPageLayoutProgressDlg(Activity activity)
	{
		return new PageLayoutProgressDlg(activity, PhAlertDialog.getAlertDialogTheme());
	}
	
	/**
	 * Progress dialog shown while the page layout changes. The back key can cancel it but a touch
	 * outside cannot, and a cancel is passed on to the engine.
	 */
	public class PageLayoutProgressDlg extends ProgressDialog
	{
		PageLayoutProgressDlg(Activity activity, int theme)
		{
			super(activity, theme);
			
			// Title and message are resolved to strings through the activity's resources when the
			// dialog is built, not when it is shown.
			this.setTitle(citrix.android.app.Activity.getResources(activity).getString(R.string.dm_page_layout));
			this.setMessage(citrix.android.app.Activity.getResources(activity).getString(R.string.dm_change_page_layout));
			
			// With the custom-dialog flag on, an inflated title layout replaces the default title;
			// its text repeats the page-layout title so both paths show the same wording.
			if(CMModelDefine.B.USE_CUSTOM_DIALOG())
			{
				View titleView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_custom_title, null);
				TextView tv = (TextView)citrix.android.view.View.findViewById(titleView, R.id.myTitle);
				tv.setText(citrix.android.app.Activity.getResources(activity).getString(R.string.dm_page_layout));
								
				this.setCustomTitle(titleView);				
			}
			
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);					
		
			// Cancelling the dialog also sends the engine its cancel request, so leaving the
			// dialog by the back key is not just a visual dismissal.
			OnCancelListener listener = new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					EvInterface.getInterface().ICancel();
				}		
			};
			this.setOnCancelListener(listener);
		}
		
		/**
		 * Styling runs after super.show() because the framework title divider and custom panel are
		 * only created then. getIdentifier returns 0 for a name it cannot find, and findViewById
		 * then yields null, hence the null checks.
		 */
		@Override
		public void show()
		{
			super.show();
			
			if(CMModelDefine.B.USE_CUSTOM_DIALOG())
			{
				final Context context = getContext();
				View titleDividerView = this.findViewById(citrix.android.content.Context.getResources(this.getContext()).getIdentifier("android:id/titleDivider", null, null));
				if(titleDividerView != null)
					titleDividerView.setBackgroundColor(citrix.android.content.Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));	
				
				View customView = findViewById(citrix.android.content.Context.getResources(context).getIdentifier("android:id/custom", null, null));
				if (customView != null)
				{
					customView.setBackgroundColor(citrix.android.content.Context.getResources(context).getColor(R.color.custom_dialog_content_bg_color));
				}
			}
		}
	}
	

	public DlgFactory.DownloadProgressDlg createDownloadProgressDlg(Activity activity, boolean isImage)
	{
		return new DownloadProgressDlg(activity, PhAlertDialog.getAlertDialogTheme(), isImage);
	}
	
	
	/**
	 * Progress-style AlertDialog for inserting downloaded media: it shows the inflated
	 * print_progress_popup view with its text replaced by the download message.
	 */
	public class DownloadProgressDlg extends AlertDialog
	{
		DownloadProgressDlg(Activity activity, int theme, boolean isImage)
		{
			super(activity, theme);

			LayoutInflater layoutInflater = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
			final View downLoadView = layoutInflater.inflate(R.layout.print_progress_popup, null);
			final TextView textView = (TextView)citrix.android.view.View.findViewById(downLoadView, R.id.tv_printing);
			textView.setText(citrix.android.content.Context.getResources(getContext()).getString(R.string.bc_msg_progress_download));

			// isImage picks the title: true gives the insert-image string, false gives
			// insert-video; the custom title below makes the same choice.
			if(isImage)
				this.setTitle(citrix.android.content.Context.getResources(getContext()).getString(R.string.dm_insert_image));
			else
				this.setTitle(citrix.android.content.Context.getResources(getContext()).getString(R.string.dm_insert_video));

			this.setView(downLoadView);

			// The custom title is built only under the flag, but setTitle above has already set
			// the standard title either way.
			if(CMModelDefine.B.USE_CUSTOM_DIALOG())
			{				
				View titleView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_custom_title, null);
				TextView tv = (TextView)citrix.android.view.View.findViewById(titleView, R.id.myTitle);
				if(isImage)
					tv.setText(citrix.android.content.Context.getResources(getContext()).getString(R.string.dm_insert_image));
				else
					tv.setText(citrix.android.content.Context.getResources(getContext()).getString(R.string.dm_insert_video));
								
				this.setCustomTitle(titleView);				
			}

			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);					
		}

		/**
		 * Unlike the other dialogs, this show override restyles without checking the custom-dialog
		 * flag, so buttons and backgrounds change on every model.
		 */
		@Override
		public void show()
		{
			super.show();
			
			// The dimension is read as whole pixels, so the size is applied with COMPLEX_UNIT_PX
			// to avoid scaling it a second time.
			float buttonTextSize = citrix.android.content.Context.getResources(getContext()).getDimensionPixelSize(R.dimen.dialog_common_button_text_size);						
			getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
			getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
			getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);		
				
			final Context context = getContext();
			View titleDividerView = this.findViewById(citrix.android.content.Context.getResources(this.getContext()).getIdentifier("android:id/titleDivider", null, null));
			if(titleDividerView != null)
				titleDividerView.setBackgroundColor(citrix.android.content.Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));	
			
			// The scroll view and custom panel get the dialog content background colour, so the
			// inflated progress view sits on the same colour as the title divider.
			View scrollView = findViewById(citrix.android.content.Context.getResources(context).getIdentifier("android:id/scrollView", null, null));
			if (scrollView != null)
			{
				scrollView.setBackgroundColor(citrix.android.content.Context.getResources(context).getColor(R.color.custom_dialog_content_bg_color));		
			}
			
			View customView = findViewById(citrix.android.content.Context.getResources(context).getIdentifier("android:id/custom", null, null));
			if (customView != null)
			{
				customView.setBackgroundColor(citrix.android.content.Context.getResources(context).getColor(R.color.custom_dialog_content_bg_color));
			}
		}	
	}
		
	/**
	 * titleId and messageId are resource ids; the message is turned into a string but the title id
	 * is passed straight to setTitle.
	 */
	public DlgFactory.SimpleAlertDlg createSimpleAlertDlg(Activity activity, int titleId, int messageId)
	{
		return new SimpleAlertDlg(activity, PhAlertDialog.getAlertDialogTheme(), titleId, messageId);
		
	}
	
	/**
	 * Plain alert with a title and message. Under the custom-dialog flag its show also restyles
	 * buttons, panels and any list.
	 */
	public class SimpleAlertDlg extends AlertDialog 
	{
		SimpleAlertDlg(Activity activity, int theme, int titleId, int messageId)
		{
			super(activity, theme);
			this.setTitle(titleId);
			this.setMessage( citrix.android.content.Context.getResources(getContext()).getString(messageId) );
			
			if(CMModelDefine.B.USE_CUSTOM_DIALOG())
			{
				View titleView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_custom_title, null);
				TextView tv = (TextView)citrix.android.view.View.findViewById(titleView, R.id.myTitle);
				tv.setText( citrix.android.content.Context.getResources(getContext()).getString(titleId));
								
				this.setCustomTitle(titleView);				
			}
			
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);					
		}
		
		@Override
		@SuppressLint("NewApi")
		public void show()
		{
			super.show();
			
			// Every restyling step here depends on the flag; without it the dialog keeps the
			// theme's look.
			if(CMModelDefine.B.USE_CUSTOM_DIALOG())
			{		
				// One pixel size is applied to all three buttons so their text matches the shared
				// dialog button dimension.
				float buttonTextSize = citrix.android.content.Context.getResources(getContext()).getDimensionPixelSize(R.dimen.dialog_common_button_text_size);						
				getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);		
					
				View titleDividerView = this.findViewById(citrix.android.content.Context.getResources(this.getContext()).getIdentifier("android:id/titleDivider", null, null));
				if(titleDividerView != null)
					titleDividerView.setBackgroundColor(citrix.android.content.Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));	
				
				// The content panel is looked up only to read its minimum height, which is copied
				// onto the scroll view below so recolouring the scroll view does not shrink the
				// message area.
				View contentPanelView = findViewById(citrix.android.content.Context.getResources(getContext()).getIdentifier("android:id/contentPanel", null, null));
				
				View scrollView = findViewById(citrix.android.content.Context.getResources(getContext()).getIdentifier("android:id/scrollView", null, null));
				if (scrollView != null)
				{
					scrollView.setBackgroundColor(citrix.android.content.Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));
					
					if(contentPanelView != null)
						scrollView.setMinimumHeight(contentPanelView.getMinimumHeight());
				}
				
				// Same pattern for the custom area: the custom view takes the colour, and the
				// custom panel's minimum height when that panel exists.
				View customPanelView = findViewById(citrix.android.content.Context.getResources(getContext()).getIdentifier("android:id/customPanel", null, null));
				
				View customView = findViewById(citrix.android.content.Context.getResources(getContext()).getIdentifier("android:id/custom", null, null));
				if (customView != null)
				{
					customView.setBackgroundColor(citrix.android.content.Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));
					
					if(customPanelView != null)
						customView.setMinimumHeight(customPanelView.getMinimumHeight());
				}
				
				// getListView gives a list only for list-style dialogs; for a plain message it is
				// null and this block is skipped.
				ListView listView = this.getListView();
				if(listView != null)
				{					
					listView.setDivider(new ColorDrawable(citrix.android.content.Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color)));
					// A divider in the background colour with 0 dp height hides the lines between
					// items; the selector drawable gives the press feedback instead.
					listView.setDividerHeight((int)Utils.dipToPx(getContext(), 0));
					listView.setSelector(R.drawable.cm_dialog_list_bg_selector);		
					listView.setBackgroundColor(citrix.android.content.Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));
				}
			}			
		}		
	};	
	
	
	/**
	 * Lets the caller choose whether the window behind is dimmed; the overload below always passes
	 * true.
	 */
	public DlgFactory.SimpleProgressDlg createSimpleProgressDlg(Context context, int titleResId, int messageResId, boolean bUseDim)
	{
		return new SimpleProgressDlg(context, PhAlertDialog.getAlertDialogTheme(), titleResId, messageResId, bUseDim);
	}
	
	public DlgFactory.SimpleProgressDlg createSimpleProgressDlg(Context context, int titleResId, int messageResId)
	{
		return new SimpleProgressDlg(context, PhAlertDialog.getAlertDialogTheme(), titleResId, messageResId, true);
	}
	
	public class SimpleProgressDlg extends ProgressDialog
	{
		/**
		 * False clears the dim behind the dialog in show, but only when the custom-dialog flag is
		 * on.
		 */
		private boolean mUseDim = true;
		SimpleProgressDlg(Context context, int theme, int titleResId, int messageResId, boolean bUseDim)
		{
			super(context, theme);
			mUseDim = bUseDim;
			
			// Ids of 0 or less mean "none": title and message are set only for positive ids, so a
			// dialog can have just a message or just a title.
			if(titleResId > 0)
				this.setTitle(titleResId);
			
			if(messageResId > 0)
				this.setMessage(citrix.android.content.Context.getResources(this.getContext()).getString(messageResId));
			
			// The custom title needs a title id; with no title the standard title area is left
			// alone even under the flag.
			if(CMModelDefine.B.USE_CUSTOM_DIALOG() && titleResId > 0)
			{
				View titleView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_custom_title, null);
				TextView tv = (TextView)citrix.android.view.View.findViewById(titleView, R.id.myTitle);
				tv.setText(citrix.android.content.Context.getResources(this.getContext()).getString(titleResId));
								
				this.setCustomTitle(titleView);				
			}
			
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);					
		}
		
		@Override
		public void show()
		{
			super.show();
			
			if(CMModelDefine.B.USE_CUSTOM_DIALOG())
			{
				final Context context = getContext();
				float buttonTextSize = citrix.android.content.Context.getResources(context).getDimensionPixelSize(R.dimen.dialog_common_button_text_size);						
				getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);		
					
				View titleDividerView = this.findViewById(citrix.android.content.Context.getResources(this.getContext()).getIdentifier("android:id/titleDivider", null, null));
				if(titleDividerView != null)
					titleDividerView.setBackgroundColor(citrix.android.content.Context.getResources(getContext()).getColor(R.color.custom_dialog_content_bg_color));	
				
				View scrollView = findViewById(citrix.android.content.Context.getResources(context).getIdentifier("android:id/scrollView", null, null));
				if (scrollView != null)
				{
					scrollView.setBackgroundColor(citrix.android.content.Context.getResources(context).getColor(R.color.custom_dialog_content_bg_color));		
				}
				
				View customView = findViewById(citrix.android.content.Context.getResources(context).getIdentifier("android:id/custom", null, null));
				if (customView != null)
				{
					customView.setBackgroundColor(citrix.android.content.Context.getResources(context).getColor(R.color.custom_dialog_content_bg_color));
				}
				// For mUseDim false, the dim flag stays set but dimAmount is 0, so the window
				// behind shows undarkened; the attributes are written back to take effect.
				if(!mUseDim)
				{
					WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
					layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
					layoutParams.dimAmount = 0f;
					getWindow().setAttributes(layoutParams);
				}
			}		
		}
	}
	
	/**
	 * These three factories share one rule: the custom-dialog flag picks
	 * R.style.CustomAlertDialogStyle, and otherwise the model's DIALOG_THEME is used. The other
	 * arguments go to the dialog unchanged.
	 */
	public ViewSettEventDlg createViewSettDlg(EvBaseViewerFragment fragment, int nViewSettingType)
	{
		return CMModelDefine.B.USE_CUSTOM_DIALOG() ?
				new ViewSettEventDlg(fragment, R.style.CustomAlertDialogStyle, nViewSettingType) : new ViewSettEventDlg(fragment, CMModelDefine.I.DIALOG_THEME(), nViewSettingType);
	}	
	
	/**
	 * maFOOTER_VISIBILITY is handed to LayoutDlg as given; this factory does not read it.
	 */
	public LayoutDlg createLayoutDlg(EvBaseViewerFragment fragment, int nLayoutID, ArrayList<Boolean> maFOOTER_VISIBILITY)
	{
		return CMModelDefine.B.USE_CUSTOM_DIALOG() ?
				new LayoutDlg(fragment, R.style.CustomAlertDialogStyle, nLayoutID, maFOOTER_VISIBILITY) : new LayoutDlg(fragment, CMModelDefine.I.DIALOG_THEME(), nLayoutID, maFOOTER_VISIBILITY);
	}
	
	/**
	 * nLocaX is passed through to PageBreakDlg unchanged.
	 */
	public PageBreakDlg createPageBreakDlg(EvBaseViewerFragment fragment, int nLocaX)
	{
		return CMModelDefine.B.USE_CUSTOM_DIALOG() ?
				new PageBreakDlg(fragment, R.style.CustomAlertDialogStyle, nLocaX) : new PageBreakDlg(fragment, CMModelDefine.I.DIALOG_THEME(), nLocaX);
	}
	
	/**
	 * Removes the fragment-managed dialog with the id nID. An IllegalArgumentException from
	 * removeDialog is caught and its stack trace logged, so the caller carries on whether or not
	 * the dialog could be removed.
	 */
	public void dismisProgress(ActivityFragment fragment, int nID)
	{
		try {
			fragment.removeDialog(nID);
		} catch (IllegalArgumentException e) {
			CMLog.trace(e.getStackTrace());
		}
	}
}
