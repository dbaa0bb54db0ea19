/*
 * Builds an AlertDialog from resource ids, an optional message string and listeners that
 * subclasses store in the protected fields, usually through setDialog. onCreateDialog builds the
 * dialog with inflate() and then lets an optional Dialogable hook adjust it. onStart restyles
 * buttons and framework panels when the custom-dialog flag is on. onConfigurationChanged
 * re-applies every text when the locale type changes. An intent and a request code are held for
 * callers to read back.
 */
package com.privenex.common.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Context;

import draleVel.android.app.DialogFragment;

import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

@SuppressLint("NewApi")
public abstract class PhBaseDialog extends DialogFragment
{
	/**
	 * Assigned in onCreateDialog, and read by onStart and onLocaleChanged, so those methods expect
	 * the dialog to exist already.
	 */
	protected AlertDialog mDialog;
	/**
	 * Starts at -1, so the first configuration change re-applies texts unless Utils reports -1 for
	 * the new locale.
	 */
	private int mLocaleType = -1;

	/**
	 * Subclass hooks set through mDialogable; this class calls only inflate, after the dialog is
	 * built, and onLocaleChanged, after the base texts are reset.
	 */
	protected interface Dialogable
	{
		public void onCancel(DialogInterface dialog);

		public void inflate();
		public void onLocaleChanged();

		public void setParam(Object... param);
		public void setDialogCancelable(boolean bCancelable);
	}
	/**
	 * Default hooks: all are no-ops except that onCancel forwards to mCancelListener and
	 * setDialogCancelable changes the fragment's cancelable flag.
	 */
	protected abstract class abstractDialog implements Dialogable
	{
		@Override
		public void onCancel(DialogInterface dialog)
		{
			if(mCancelListener != null)
				mCancelListener.onCancel(dialog);
		}

		@Override
		public void inflate() {}

		@Override
		public void onLocaleChanged() {}

		@Override
		public void setParam(Object... param) {}

		@Override
		public void setDialogCancelable(boolean bCancelable)
		{
			PhBaseDialog.this.setCancelable(bCancelable);
		}
	}

	protected Dialogable mDialogable;
	/**
	 * Each of these ids counts as set only when greater than zero; zero leaves that title, message
	 * or button out.
	 */
	protected int mTitleId;
	protected int mMessageId;
	protected int mPositiveId;
	protected int mNegativeId;
	protected int mNeutralId;
	/**
	 * Applied after mMessageId, so when both are set this string is the message shown.
	 */
	protected String mStrMsg;

	/**
	 * Assigned only when the custom flag is on and a title id is set; onLocaleChanged uses it
	 * under the same two conditions.
	 */
	protected TextView mCustomTitle;

	/**
	 * One listener serves all three buttons, so it must tell them apart by the button argument it
	 * receives.
	 */
	protected DialogInterface.OnClickListener mClickListener;
	protected DialogInterface.OnKeyListener mKeyListener;
	protected DialogCancelListener mCancelListener;

	protected Intent mIntent = null;
	private int mRequestCode;

	public interface DialogCancelListener
	{
		void onCancel(DialogInterface dialog);
	}

	public interface DialogResultIntentListener
	{
		void onDialogResult(int requestCode, int resultCode, Intent intent);
	}
	protected DialogResultIntentListener mDialogResultIntentListener = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The dialog is built before the hook runs, so Dialogable.inflate can work on a finished
		// mDialog.
		mDialog = inflate();
		// A touch outside does not cancel; whether back cancels depends on setCancelable.
		mDialog.setCanceledOnTouchOutside(false);

		if(mDialogable != null)
			mDialogable.inflate();

		return mDialog;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		int localiType = Utils.getLocaleType(newConfig.locale);

		// Only a real change of locale type re-applies texts; rotation and other configuration
		// changes skip it.
		if(mLocaleType != localiType)
		{
			mLocaleType = localiType;
			onLocaleChanged();
		}

		super.onConfigurationChanged(newConfig);
	}

	public abstract void setDialog(PhDialogFactory.DialogType dlgType, Object... param);

	/**
	 * commitAllowingStateLoss lets show run after the activity saved its state without throwing,
	 * at the cost of losing the dialog if that state is restored.
	 */
	@Override
	public void show(FragmentManager manager, String tag)
    {
        // Added through a transaction that tolerates state loss
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

	@Override
	public void onStart()
	{
		super.onStart();

		// A dialog started while its activity is closing is left unstyled.
		if(getActivity().isFinishing())
			return;

		if (CMModelDefine.B.USE_CUSTOM_DIALOG())
		{
			// The size is read in pixels, so COMPLEX_UNIT_PX applies it without further scaling.
			float dimension = Context.getResources(mDialog.getContext()).getDimensionPixelSize(R.dimen.dialog_common_button_text_size);
			mDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
			mDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
			mDialog.getButton(Dialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);

			// The layout width WRAP_CONTENT lets positive and negative buttons size to their
			// text.
			mDialog.getButton(Dialog.BUTTON_POSITIVE).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			mDialog.getButton(Dialog.BUTTON_NEGATIVE).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

			mDialog.getButton(Dialog.BUTTON_POSITIVE).setFocusable(false);
			mDialog.getButton(Dialog.BUTTON_NEGATIVE).setFocusable(false);
			mDialog.getButton(Dialog.BUTTON_NEUTRAL).setFocusable(false);

			// Framework views are found by name at runtime, and each may be absent in a given
			// layout, hence the null checks before use.
			int titleDividerId = Context.getResources(mDialog.getContext()).getIdentifier("android:id/titleDivider", null, null);
			View titleDivider = mDialog.findViewById(titleDividerId);
			if (titleDivider != null) titleDivider.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));

			int contentPanelId = Context.getResources(mDialog.getContext()).getIdentifier("android:id/contentPanel", null, null);
			View contentPanel = mDialog.findViewById(contentPanelId);

			int scrollViewId = Context.getResources(mDialog.getContext()).getIdentifier("android:id/scrollView", null, null);
			View scrollView = mDialog.findViewById(scrollViewId);
			if (scrollView != null)
			{
				scrollView.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));

				// The scroll view takes the content panel's minimum height, so the recoloured area
				// fills the panel.
				if(contentPanel != null)
					scrollView.setMinimumHeight( contentPanel.getMinimumHeight() );
			}

			int customPanelId = Context.getResources(mDialog.getContext()).getIdentifier("android:id/customPanel", null, null);
			View customPanel = mDialog.findViewById(customPanelId);

			int customId = Context.getResources(mDialog.getContext()).getIdentifier("android:id/custom", null, null);
			View custom = mDialog.findViewById(customId);
			if (custom != null)
			{
				custom.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));

				// Same as above for the custom view inside customPanel.
				if(customPanel != null)
					custom.setMinimumHeight( customPanel.getMinimumHeight() );
			}
		}
	}

	public void setIntent(Intent intent)
	{
		mIntent = intent;
	}

	public Intent getIntent()
	{
		return mIntent;
	}

	public void setRequestCode(int requestCode)
	{
		mRequestCode = requestCode;
	}

	public int getRequestCode()
	{
		return mRequestCode;
	}

	/**
	 * Re-resolves each stored id in the new locale, in the same order as inflate, so mStrMsg again
	 * overrides mMessageId.
	 */
	protected void onLocaleChanged()
	{
		if(mTitleId > 0) {
			if (CMModelDefine.B.USE_CUSTOM_DIALOG()) {
				mCustomTitle.setText(mTitleId);
			} else
				mDialog.setTitle(mTitleId);
		}

		if(mMessageId > 0)
			mDialog.setMessage(Activity.getString(getActivity(), mMessageId));

		if(mStrMsg != null)
			mDialog.setMessage(mStrMsg);

		// Buttons are reached through the built dialog, not the builder, so only buttons that
		// inflate created are expected here.
		if(mPositiveId > 0)
			mDialog.getButton(Dialog.BUTTON_POSITIVE).setText(mPositiveId);

		if(mNegativeId > 0)
			mDialog.getButton(Dialog.BUTTON_NEGATIVE).setText(mNegativeId);

		if(mNeutralId > 0)
			mDialog.getButton(Dialog.BUTTON_NEUTRAL).setText(mNeutralId);

		// Runs after the base texts, so the hook's own text changes are the ones left on screen.
		if(mDialogable != null)
			mDialogable.onLocaleChanged();
	}

	protected AlertDialog inflate()
	{
		AlertDialog.Builder builder = null;
		// Same theme choice as getAlertDialogTheme.
		if (CMModelDefine.B.USE_CUSTOM_DIALOG())
			builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogStyle);
		else
		builder = new AlertDialog.Builder(getActivity(), CMModelDefine.I.DIALOG_THEME());

		if(mTitleId > 0) {

			if (CMModelDefine.B.USE_CUSTOM_DIALOG())
			{
				// Inflated with no parent; the builder attaches it as the custom title.
				View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_custom_title, null);
				mCustomTitle = (TextView) citrix.android.view.View.findViewById(titleView, R.id.myTitle);
				mCustomTitle.setText(mTitleId);
				builder.setCustomTitle(titleView);
			} else
			builder.setTitle(mTitleId);
		}

		if(mMessageId > 0)
			builder.setMessage(Activity.getString( getActivity(), mMessageId));

		if(mStrMsg != null)
			builder.setMessage(mStrMsg);

		// AlertDialog.Builder 자체적으로 dismiss 를 하기 때문에 Listener 에서 별도로 dismiss() 하지 않는다.
		if(mPositiveId > 0)
			builder.setPositiveButton(mPositiveId, mClickListener);

		if(mNegativeId > 0)
			builder.setNegativeButton(mNegativeId, mClickListener);

		if(mNeutralId > 0)
			builder.setNeutralButton(mNeutralId, mClickListener);

		if (mKeyListener != null)
			builder.setOnKeyListener(mKeyListener);

		return builder.create();
	}

	/**
	 * Gives other code the theme that inflate uses, so other dialogs can match it.
	 */
	public static int getAlertDialogTheme()
	{
		if (CMModelDefine.B.USE_CUSTOM_DIALOG())
			return R.style.CustomAlertDialogStyle;
		else return CMModelDefine.I.DIALOG_THEME();
	}
}
