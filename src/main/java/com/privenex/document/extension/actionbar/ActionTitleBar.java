/*
 * Builds a title bar with a title text, a text button and two image buttons by inflating a layout
 * into a host LinearLayout, and serves it through the BaseActionbar methods. The constructor
 * inflates and wires the views and leaves the bar hidden; callers then choose which button is
 * visible with changeType, set texts and images, and call show or hide. Title and button text
 * resource ids are remembered so onLocaleChanged can reapply them, and finalizeActionTitleBar
 * drops the activity and listeners at teardown.
 */
package com.privenex.document.extension.actionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.polarisoffice6.R;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;

/**
 * Passes itself to a BTKeypadEventController whose key listener is set on the text button; onKey
 * holds this class's key handling.
 */
public class ActionTitleBar extends BaseActionbar implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TYPE, LocaleChangeListener, BTKeypadEventController.onBTKeyListener
{
	private View mActionbarView = null;

	private TextView mActionBarTitle = null;
	private Button mActionBarButton = null;
	private ImageButton mActionBarImageButton = null;

	/**
	 * Set only by setButtonImage_ex; the long-press handler checks just whether it is nonzero,
	 * choosing the save tooltip over the done tooltip.
	 */
	private int mActionBarImageButtonStringId = 0;

	private ImageButton mActionBarImageButton2 = null;
	private Activity mActivity = null;

	private int mActionBarType = 0;

	private LinearLayout mMainLayout = null;

	// Locale 설정 변수
	private int mTitlResId = 0;
	/**
	 * Together with mTitlResId, holds the last resource id applied so onLocaleChanged can reload
	 * the text in the new locale; 0 marks a literal string or nothing set.
	 */
	private int mButtonTextResId = 0;

	/**
	 * Returns true only for the two known buttons so the long press is consumed there; any other
	 * view returns false and falls through to default handling.
	 */
	View.OnLongClickListener mActionBarLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {

			int viewId = v.getId();

			if (viewId == R.id.common_actionbar_image_button) {

				if (0 != mActionBarImageButtonStringId) {
					TooltipUtil.showActionBarToolTip(mActivity, mActionbarView, mActionBarImageButton, R.string.dm_save);
				} else {
					TooltipUtil.showActionBarToolTip(mActivity, mActionbarView, mActionBarImageButton, R.string.cm_btn_done);
				}
				return true;
			} else if (viewId == R.id.common_actionbar_text_button) {

				TooltipUtil.showActionBarToolTip(mActivity, mActionbarView, mActionBarButton, R.string.cm_btn_done);
				return true;
			}
			return false;
		}
	};

	/**
	 * Taken from the Bluetooth controller and attached to the text button only.
	 */
	private View.OnKeyListener mBTkeyListener = null;

	/**
	 * nLayoutId must name a LinearLayout in the activity's current content, since the cast and the
	 * later findViewById lookups rely on it.
	 */
	public ActionTitleBar(Activity activity, int nLayoutId)
	{
		super();
		mActivity = activity;

		LinearLayout mainlayout = (LinearLayout)mActivity.findViewById(nLayoutId);
		// With a non-null root the layout is attached to it and inflate returns that root, so
		// mActionbarView is the host layout and show or hide toggle the whole container.
		mActionbarView = mActivity.getLayoutInflater().inflate(R.layout.actionbar_done, mainlayout);
		// Must run after inflation, since the views are looked up through the activity and are
		// found only once attached.
		resourcesInit();
	}

	private void resourcesInit() {

		// init Bluetooth KeyListener
		BTKeypadEventController btKeyController = new BTKeypadEventController(this);
		mBTkeyListener = btKeyController.getBTKeyOnKeyListener();

		mMainLayout = (LinearLayout)mActivity.findViewById(R.id.common_actionbar_layout);
		// The bar starts hidden until show is called.
		mActionbarView.setVisibility(View.GONE);

		mActionBarTitle = (TextView)mActivity.findViewById(R.id.common_actionbar_title);
		mActionBarButton = (Button)mActivity.findViewById(R.id.common_actionbar_text_button);
		mActionBarButton.setOnKeyListener(mBTkeyListener);
		mActionBarButton.setOnLongClickListener(mActionBarLongClickListener);
		mActionBarImageButton = (ImageButton)mActivity.findViewById(R.id.common_actionbar_image_button);
		mActionBarImageButton.setOnLongClickListener(mActionBarLongClickListener);
		// Default accessibility label is the done string; the setButtonImage variants switch it to
		// save when the save icon is set.
		mActionBarImageButton.setContentDescription(citrix.android.app.Activity.getString(mActivity, R.string.cm_btn_done));
		mActionBarImageButton2 = (ImageButton)mActivity.findViewById(R.id.common_actionbar_image_button2);
	}

	@Override
	public void finalizeActionTitleBar() {
		mActivity = null;
		if (null != mMainLayout)
		{
			Utils.unbindDrawables(mMainLayout);
		}
		if (null != mActionBarLongClickListener)
		{
			mActionBarLongClickListener = null;
		}

		if (null != mBTkeyListener)
		{
			mBTkeyListener = null;
		}
	}

	@Override
	public void setButtonEnabled(boolean enable)
	{
		// Enables or disables the text button and the main image button together; the second image
		// button is left as it is.
		mActionBarButton.setEnabled(enable);
		mActionBarImageButton.setEnabled(enable);
	}

	@Override
	public void changeType(int nType) {
		// 0 hides both buttons, 1 shows only the text button, 2 only the image button; any other
		// value leaves visibility unchanged.
		switch(nType) {
		case 0:
			mActionBarImageButton.setVisibility(View.GONE);
			mActionBarButton.setVisibility(View.GONE);
			break;
		case 1:
			mActionBarButton.setVisibility(View.VISIBLE);
			mActionBarImageButton.setVisibility(View.GONE);
			break;
		case 2:
			mActionBarButton.setVisibility(View.GONE);
			mActionBarImageButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void show() {
		mActionbarView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean isShow() {
		// INVISIBLE and GONE both count as not shown.
		return mActionbarView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void hide() {
		mActionbarView.setVisibility(View.GONE);
	}

	@Override
	public void setTitle(int nResId) {
		mTitlResId = nResId;
		mActionBarTitle.setText(mTitlResId);
	}

	@Override
	public void setTitle(String title) {
		// Clearing the id keeps a later locale change from replacing this literal title with an
		// older resource string.
		mTitlResId = 0;
		mActionBarTitle.setText(title);
	}

	@Override
	public void setButtonText(int nResId) {
		mButtonTextResId = nResId;
		mActionBarButton.setText(mButtonTextResId);
	}

	@Override
	public void setButtonImage(int nResId) {
		mActionBarImageButton.setImageResource(nResId);
		// This variant removes the long-press tooltip; setButtonImage_ex attaches it again.
		mActionBarImageButton.setOnLongClickListener(null);
		// Only the save icon changes the label; any other icon keeps the previous description.
		if( nResId == R.drawable.actionbar_save ){
			mActionBarImageButton.setContentDescription(citrix.android.app.Activity.getString(mActivity, R.string.dm_save));
		}
	}

	@Override
	public void setButtonImage_ex(int nResId, int nStringId) {
		mActionBarImageButton.setImageResource(nResId);
		mActionBarImageButtonStringId = nStringId;
		mActionBarImageButton.setOnLongClickListener(mActionBarLongClickListener);
		if( nResId == R.drawable.actionbar_save ){
			mActionBarImageButton.setContentDescription(citrix.android.app.Activity.getString(mActivity, R.string.dm_save));
		}
	}

	@Override
	public void setButtonImage(int nResNormal, int nResPressed) {
		Drawable normal = (Drawable) citrix.android.app.Activity.getResources(mActivity).getDrawable(nResNormal);
		Drawable pressed = (Drawable) citrix.android.app.Activity.getResources(mActivity).getDrawable(nResPressed);

		StateListDrawable sld = new StateListDrawable();
		// State sets are matched in insertion order and the first match wins, so pressed, focused
		// and selected all show the pressed image and the empty set added last is the fallback.
		sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
		sld.addState(new int[]{android.R.attr.state_focused}, pressed);
		sld.addState(new int[]{android.R.attr.state_selected}, pressed);
		sld.addState(new int[]{ }, normal);

		mActionBarImageButton.setImageDrawable(sld);
	}

	@Override
	public void setButtonImage2(int nResNormal, int nResPressed, int nResDisable) {
		Drawable normal = (Drawable) citrix.android.app.Activity.getResources(mActivity).getDrawable(nResNormal);
		Drawable pressed = (Drawable) citrix.android.app.Activity.getResources(mActivity).getDrawable(nResPressed);
		Drawable disable = (Drawable) citrix.android.app.Activity.getResources(mActivity).getDrawable(nResDisable);

		StateListDrawable sld = new StateListDrawable();
		// Disabled comes first so a disabled button shows its disabled image even while pressed or
		// focused; this drawable goes to the second image button, not the main one.
		sld.addState(new int[]{-android.R.attr.state_enabled}, disable);
		sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
		sld.addState(new int[]{android.R.attr.state_focused}, pressed);
		sld.addState(new int[]{android.R.attr.state_selected}, pressed);
		sld.addState(new int[]{ }, normal);

		mActionBarImageButton2.setImageDrawable(sld);
	}

	// /////////////////////////////////////////////////
	//
	// Getter Setter
	//
	// /////////////////////////////////////////////////
	@Override
	public Button getButton() {
		return mActionBarButton;
	}

	@Override
	public ImageButton getImageButton() {
		return mActionBarImageButton;
	}

	@Override
	public void onLocaleChanged()
	{
		// Only positive ids are reapplied; texts set as literal strings stay as they are.
		if(mTitlResId > 0 && mActionBarTitle != null) mActionBarTitle.setText(mTitlResId);
		if(mButtonTextResId > 0 && mActionBarButton != null) mActionBarButton.setText(mButtonTextResId);
	}

	@Override
	public void changeActionTitleBarHeight()
	{
		Configuration config = citrix.android.app.Activity.getResources(mActivity).getConfiguration();
		// Landscape uses 40 dp, any other orientation 48 dp; the existing params are edited and
		// set back so the new height applies on the next layout pass.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mMainLayout.getLayoutParams();
			param.height = Utils.dipToPixel(mActivity, 40f);
			mMainLayout.setLayoutParams(param);
			mMainLayout.requestLayout();
		}
		else
		{
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mMainLayout.getLayoutParams();
			param.height = Utils.dipToPixel(mActivity, 48f);
			mMainLayout.setLayoutParams(param);
			mMainLayout.requestLayout();
		}
	}

	@Override
	public void setFocus()
	{
		// The button is made focusable first, and focus is also requested from touch so it takes
		// focus even in touch mode.
		if ( mActionBarButton != null ) {
			mActionBarButton.setFocusable(true);
			mActionBarButton.requestFocus();
			mActionBarButton.requestFocusFromTouch();
		}
	}

	@Override
	public boolean onKey( View v, int keyCode, KeyEvent event )
	{
		// Only key-down events are handled; key-up returns false and goes on to default handling.
		if ( event.getAction() != KeyEvent.ACTION_DOWN )
			return false;

		// Left, right and Enter return false to keep default behavior, Down is consumed so default
		// focus movement downward does not occur, and Escape and Back clear the button's focus yet
		// return false so the usual handling still runs.
		switch ( keyCode )
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return false;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return false;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			return true;

		case KeyEvent.KEYCODE_ENTER:
			return false;

		case KeyEvent.KEYCODE_ESCAPE:
			mActionBarButton.clearFocus();
			return false;

		case KeyEvent.KEYCODE_BACK:
			mActionBarButton.clearFocus();
			return false;
		}

		// all other keys are consumed
		return true;
	}
}
