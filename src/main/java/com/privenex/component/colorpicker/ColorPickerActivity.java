/*
 * Lets the user pick a color through a hue strip, a saturation/value area and three 0–255 red,
 * green and blue text fields, all kept in step through the single ARGB value mColor. The hue and
 * main views report drags through onChangeHue and onChangeSV, which rebuild mColor from HSV and
 * rewrite the text fields. Typing in a field runs resetColorWatcher, which calls onChangeR,
 * onChangeG or onChangeB to rebuild mColor from RGB and move both views. ColorPickerColorView
 * shows the current color beside the starting one, and any action bar event returns the type and
 * current color to the caller with RESULT_OK.
 */
package com.privenex.component.colorpicker;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.toast.ToastManager;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.polarisoffice6.R;
import com.privenex.util.PhImmUtil;
import com.privenex.util.Utils;

public class ColorPickerActivity extends CommonActivity implements PhTitleViewActionBar.ActionItemListener
{
	public static final int COLOR_PICKER_ACTIVITY_SLIDE_BACKGROUND = 101;

	private ColorPickerMainView mMainView = null;
	private ColorPickerHueView mHueView = null;
	private ColorPickerColorView mColorView = null;

	private EditText mColorRedInput = null;
	private EditText mColorGreenInput = null;
	private EditText mColorBlueInput = null;

	/**
	 * Copied from the "color_type" extra and handed back unchanged in the result; nothing else
	 * here reads it.
	 */
	private int mType = 0;
	/**
	 * Current color, shared by all the change handlers; each handler rebuilds it with full alpha.
	 */
	private int mColor = 0xffff0000;

	/**
	 * Set while fillColorInfo writes the fields, so the watcher skips the text changes this causes
	 * instead of feeding them back into onChangeR/G/B.
	 */
	private boolean mProtectTextWatcher = false;

	protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState)
	{
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.common_colorpicker);

		Intent intent = this.getIntent();
		mType = citrix.android.content.Intent.getIntExtra(intent, "color_type", 0);
		mColor = citrix.android.content.Intent.getIntExtra(intent, "color_value", 0xffff0000);
		mStyleType = GUIStyleInfo.convertDocTypeToStyleType( citrix.android.content.Intent.getIntExtra( intent, "style_type", GUIStyleInfo.StyleType.eCOMMON.getInt()) );

        // Init Action Bar
        mActionBar = new PhViewActionBar(this, this, ActionBarDefine.ActionBarType.COLOR_PICKER, mStyleType);
        mActionBar.show();

		// A fully transparent input color, such as 0x00FF0000, becomes opaque black 0xff000000, so
		// the picker never starts on an invisible color.
		if(Color.alpha(mColor) == 0)
			mColor = 0xff000000;

		mColorView = (ColorPickerColorView)findViewById(R.id.colorpicker_color);

		int nTextfieldBGRes = GUIStyleInfo.getTextfieldBGRes(mStyleType);
		mColorRedInput = (EditText)findViewById( R.id.colorpicker_red_inputfield );
		mColorGreenInput = (EditText)findViewById( R.id.colorpicker_green_inputfield );
		mColorBlueInput = (EditText)findViewById( R.id.colorpicker_blue_inputfield );
		mColorRedInput.setBackgroundResource( nTextfieldBGRes );
		mColorGreenInput.setBackgroundResource( nTextfieldBGRes );
		mColorBlueInput.setBackgroundResource( nTextfieldBGRes );

        if(Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mColorRedInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mColorGreenInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mColorBlueInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
		// The starting color is recorded once here; later changes update only the current half of
		// the swatch.
		mColorView.setOrgColor(mColor);
		fillColorInfo(mColor, false);

		// Puts each cursor after the digits just written by fillColorInfo.
		mColorRedInput.setSelection(mColorRedInput.length());
		mColorGreenInput.setSelection(mColorGreenInput.length());
		mColorBlueInput.setSelection(mColorBlueInput.length());

		// Watchers are attached after the first fill, so the initial text does not run
		// onChangeR/G/B.
		mColorRedInput.addTextChangedListener(resetColorWatcher);
		mColorGreenInput.addTextChangedListener(resetColorWatcher);
		mColorBlueInput.addTextChangedListener(resetColorWatcher);

		mMainView = (ColorPickerMainView)findViewById(R.id.colorpicker_main);
		mMainView.setParent(this);
		mMainView.init();

		mHueView = (ColorPickerHueView)findViewById(R.id.colorpicker_hue);
		mHueView.setParent(this);
		mHueView.init();

		// The views start at the color's HSV; for example, pure red 0xffff0000 gives hue 0,
		// saturation 1 and value 1.
		int red, green, blue;
		red = Color.red(mColor);
		green = Color.green(mColor);
		blue = Color.blue(mColor);
		float hsv[] = new float[3];

		Color.RGBToHSV(red, green, blue, hsv);

		mHueView.setHue(hsv[0]);
		mMainView.setHSV(hsv[0], hsv[1], hsv[2]);

		// Without the system keypad, touching a field opens the numeric popup instead, and
		// returning true consumes the touch so the field's own touch handling does not run.
		if(!CMModelDefine.B.USE_ANDROID_KEYPAD() ){
		    mColorRedInput.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		            ColorPickerActivity.this.showPopkeypad(v, event);
		            return true;
		        }
		    });
		    mColorGreenInput.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		            ColorPickerActivity.this.showPopkeypad(v, event);
		            return true;
		        }
		    });
		    mColorBlueInput.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		            ColorPickerActivity.this.showPopkeypad(v, event);
		            return true;
		        }
		    });
        }else{
            LinearLayout linearLayout = (LinearLayout)findViewById(R.id.colorpickerLinearlayout);

            linearLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(v.getId() == R.id.colorpicker_red_inputfield || v.getId() == R.id.colorpicker_green_inputfield || v.getId() == R.id.colorpicker_blue_inputfield){
                        v.requestFocus();
                        PhImmUtil.showIme(v);
                    }else{
                        PhImmUtil.hideIme(ColorPickerActivity.this, v.getWindowToken());
                    }
                    return true;
                }
            });
        }

        mColorRedInput.requestFocus();
	}

	@Override
	protected void ctx_onDestroy()
	{
		// Unbinds drawables from the whole view tree, reached through the swatch's root view.
		if( mColorView != null )
            Utils.unbindDrawables(mColorView.getRootView());

		super.ctx_onDestroy();
	}

	@Override
	protected void ctx_onResume()
	{
		// In multi-window mode on a phone, a window wider than 1.2 times its height gets 7dp text.
		// For example, 800x600dp gives 800 > 720, so 7dp, while 700x600dp keeps 16dp. Every other
		// case uses 16dp.
		if (Utils.isPhone(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            boolean isTalls = Activity.getResources(this).getConfiguration().screenWidthDp > Activity.getResources(this).getConfiguration().screenHeightDp * 1.2;
            if (isTalls) {
                mColorRedInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
                mColorGreenInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
                mColorBlueInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            } else {
                mColorRedInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                mColorGreenInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                mColorBlueInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }else {
            mColorRedInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mColorGreenInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mColorBlueInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        super.ctx_onResume();
	}


	/**
	 * Whatever nActionEventType is, the current type and color are returned as the result and the
	 * screen closes.
	 */
	public void onActionBarEvent(int nActionEventType)
	{
        Intent intent = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.putExtra(intent, "color_type", mType);
        citrix.android.content.Intent.putExtra(intent, "color_value", mColor);
        setResult(RESULT_OK, intent);

		finish();

		return;
	}

	@Override
	protected void ctx_onPause()
	{
	    // Hides any keyboard shown for the fields before the screen leaves the foreground.
	    if(mColorRedInput!=null)
            PhImmUtil.hideIme(this, mColorRedInput.getWindowToken());
		if(mColorBlueInput !=null)
            PhImmUtil.hideIme(this, mColorBlueInput.getWindowToken());
		if(mColorGreenInput!=null)
            PhImmUtil.hideIme(this, mColorGreenInput.getWindowToken());

		super.ctx_onPause();
	}

	/**
	 * Shows color in the swatch. The three fields are rewritten only when the change did not come
	 * from a field, since rewriting the field being typed in would replace the user's text and
	 * move the cursor.
	 */
	private void fillColorInfo(int color, boolean fromInput)
	{
		mColorView.setColor(color);

		if(!fromInput)
		{
			mProtectTextWatcher = true;

			int red	= Color.red(color);
			mColorRedInput.setText(""+red);

			int green = Color.green(color);
			mColorGreenInput.setText(""+green);

			int blue = Color.blue(color);
			mColorBlueInput.setText(""+ blue);

			// Clearing focus after the rewrite keeps a field from appearing under edit once its
			// value was set by a drag.
			mColorRedInput.clearFocus();
			mColorGreenInput.clearFocus();
			mColorBlueInput.clearFocus();

			mProtectTextWatcher = false;
		}
	}

	/**
	 * Returns -1 for text that is not an integer, such as "12a". That value lies outside 0–255, so
	 * callers treat it like any out-of-range value.
	 */
	static int safeParseInt(String s)
	{
		int ret = -1;

		try {
			ret = Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}

		return ret;
	}

    TextWatcher resetColorWatcher = new TextWatcher()
	{
		private final int MIN = 0;
		private final int MAX = 255;

		public void afterTextChanged(Editable s)
		{
			if(mProtectTextWatcher)
				return;

			// One watcher serves all three fields, and comparing the Editable identifies which one
			// changed.
			if(mColorRedInput.getEditableText() == s)
			{
				String strInput = mColorRedInput.getText().toString();
				strInput.trim();

				// An emptied field becomes "0" with its text selected, so the next digit typed
				// replaces it. This setText re-enters the watcher, which then applies 0.
				if(strInput.length() == 0) {
					mColorRedInput.setText("0");
					mColorRedInput.setSelection(0,mColorRedInput.length());
				}
				else {
					int iNum = safeParseInt(strInput);

					// For example, "300" or "-5" resets the field to "255" and shows a limit
					// toast. The reset re-enters the watcher, which applies 255.
					if (iNum >= MIN && iNum <= MAX)
						onChangeR(iNum);
					else {
						mColorRedInput.setText("255");
						mColorRedInput.setSelection(0,mColorRedInput.length());
						ToastManager.INSTANCE.onMessageCenter(ColorPickerActivity.this, R.string.dm_color_limit);
					}
				}
			}
			else if(mColorGreenInput.getEditableText() == s)
			{
				String strInput = mColorGreenInput.getText().toString();
				strInput.trim();

				if(strInput.length() == 0)
				{
					mColorGreenInput.setText("0");
                    mColorGreenInput.setSelection(0,mColorGreenInput.length());
                }
				else
				{
					int iNum = safeParseInt(strInput);

					// Out-of-range green values leave both the field text and the color as they
					// are.
					if (iNum >= MIN && iNum <= MAX)
						onChangeG(iNum);
				}
			}
			else if(mColorBlueInput.getEditableText() == s)
			{
				String strInput = mColorBlueInput.getText().toString();
				strInput.trim();

				if(strInput.length() == 0)
				{
					mColorBlueInput.setText("0");
					mColorBlueInput.setSelection(0,mColorBlueInput.length());
				}
				else {
                    int iNum = safeParseInt(strInput);

                    // Out-of-range blue values leave both the field text and the color as they
                    // are.
                    if (iNum >= MIN && iNum <= MAX)
                        onChangeB(iNum);
                }
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

	};

	/**
	 * Keeps the saturation and value from the main view and combines them with the new hue. The
	 * main view is given the new hue so its area matches, and the fields are rewritten from the
	 * result.
	 */
	public void onChangeHue(float h)
	{
		float[] hsv = new float[3];

		hsv[0] = h;
		hsv[1] = mMainView.getS();
		hsv[2] = mMainView.getV();

		mColor = Color.HSVToColor(hsv);
		mMainView.setHSV(h, hsv[1], hsv[2]);
		fillColorInfo(mColor, false);
	}

	/**
	 * Takes the hue from the hue view. Only the fields and swatch follow, because the main view
	 * already shows s and v.
	 */
	public void onChangeSV(float s, float v)
	{
		float[] hsv = new float[3];
		hsv[0] = mHueView.getH();
		hsv[1] = s;
		hsv[2] = v;

		mColor = Color.HSVToColor(hsv);
		fillColorInfo(mColor, false);
	}

	/**
	 * Rebuilds the color from the new red with the current green and blue, then moves both views
	 * to the matching HSV. An unchanged red, such as entering 51 again for 0xff336699, does
	 * nothing.
	 */
	public void onChangeR(int r)
	{
		int red	= Color.red(mColor);
		int green = Color.green(mColor);
		int blue = Color.blue(mColor);

		if(r != red)
		{
			mColor = Color.argb(0xff, r, green, blue);

			float hsv[] = new float[3];
			Color.RGBToHSV(r, green, blue, hsv);

			mMainView.setHSV(hsv[0], hsv[1], hsv[2]);
			mHueView.setHue(hsv[0]);

			// Passes true so the field being typed in is not overwritten.
			fillColorInfo(mColor, true);
		}
	}

	/**
	 * Same as onChangeR, but for the green channel.
	 */
	public void onChangeG(int g)
	{
		int red	= Color.red(mColor);
		int green = Color.green(mColor);
		int blue = Color.blue(mColor);

		if(g != green)
		{
			mColor = Color.argb(0xff, red, g, blue);

			float hsv[] = new float[3];
			Color.RGBToHSV(red, g, blue, hsv);

			mMainView.setHSV(hsv[0], hsv[1], hsv[2]);
			mHueView.setHue(hsv[0]);

			fillColorInfo(mColor, true);
		}
	}

	/**
	 * Same as onChangeR, but for the blue channel.
	 */
	public void onChangeB(int b)
	{
		int red	= Color.red(mColor);
		int green = Color.green(mColor);
		int blue = Color.blue(mColor);

		if(b != blue)
		{
			mColor = Color.argb(0xff, red, green, b);

			float hsv[] = new float[3];
			Color.RGBToHSV(red, green, b, hsv);

			mMainView.setHSV(hsv[0], hsv[1], hsv[2]);
			mHueView.setHue(hsv[0]);

			fillColorInfo(mColor, true);
		}
	}

	/**
	 * Enter hides the focused field's keyboard when the system keypad is not used, and Back closes
	 * without setting a result here. Returning false leaves every key event unconsumed.
	 */
	public boolean ctx_onKeyUp(int keyCode, KeyEvent event)
	{
		if( event.getAction() == KeyEvent.ACTION_UP ) {
			switch(keyCode) {
				case KeyEvent.KEYCODE_ENTER:
				    if(!CMModelDefine.B.USE_ANDROID_KEYPAD()){
                        if (mColorRedInput.isFocused())
                            PhImmUtil.hideIme(this, mColorRedInput.getWindowToken());
                        else if (mColorGreenInput.isFocused())
                            PhImmUtil.hideIme(this, mColorGreenInput.getWindowToken());
                        else if (mColorBlueInput.isFocused())
                            PhImmUtil.hideIme(this, mColorBlueInput.getWindowToken());
                    }

					break;

				case KeyEvent.KEYCODE_BACK:
					finish();

					break;
			}
		}

		return false;
	}

    /**
     * Focuses the touched field and opens a numeric popup limited to 0–255. The popup is titled
     * for that field and starts from its current value. Text from the popup goes into the field,
     * which runs the watcher as typing would.
     */
    public void showPopkeypad(final View v, final MotionEvent event) {
        v.requestFocus();

        int resTitle = -1;
        switch(v.getId()) {
            case R.id.colorpicker_red_inputfield: {
                resTitle = R.string.dm_color_red;
                break;
            }
            case R.id.colorpicker_green_inputfield: {
                resTitle = R.string.dm_color_green;
                break;
            }
            case R.id.colorpicker_blue_inputfield: {
                resTitle = R.string.dm_color_blue;
                break;
            }
        }

        CommonNumberInputPopupWindow.OnKeyListener OnButtonListener = new CommonNumberInputPopupWindow.OnKeyListener() {
            public void onKey(String value) {
                ((EditText)v).setText(value);
                // After each key, the cursor is placed at the character under the original touch.
                int popKeypadIdx = getTextIndex((EditText) v, event);
                ((EditText) v).setSelection(popKeypadIdx);
            }
        };

        CommonNumberInputPopupWindow pop = CommonNumberInputPopupWindow.createInputNumberPopupWindow(this);
        pop.setOnKeyListener(OnButtonListener);
        pop.setDefaultValue(Integer.parseInt(((EditText)v).getText().toString())).setMin(0).setMax(255).setTitle(resTitle)
                .setFieldType(CommonNumberInputPopupWindow.INPUT_TYPE.INTEGER)
                .setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
                    @Override
                    public void onConfirmed(float number) {
                        int popKeypadIdx = getTextIndex((EditText) v, event);
                        ((EditText) v).setSelection(popKeypadIdx);
                    }
                }).show();
    }

    /**
     * Maps the touch point to a character offset. It removes the padding, adds the scroll and
     * subtracts the content view's top, then asks the layout for the line at that height and the
     * offset nearest x. For example, y 50 with top padding 10, no scroll and content top 0 gives y
     * 40 and the line covering 40px.
     */
    private int getTextIndex(TextView typeView, MotionEvent event) {

        int x=(int) event.getX();
        int y=(int) event.getY();
        x-= typeView.getTotalPaddingLeft();
        y-= typeView.getTotalPaddingTop();

        x+= typeView.getScrollX();
        y+= typeView.getScrollY() - getcontentViewTop();

        int nLineN = y/typeView.getLineHeight();
        if(y% typeView.getLineHeight() !=0)
            nLineN++;


        typeView.getLineCount();

        Layout layout= typeView.getLayout();
        int nLineOff = layout.getLineForVertical(y);
        return layout.getOffsetForHorizontal(nLineOff,x);
    }

    /**
     * Returns the top of the window's content view within its parent.
     */
    private int getcontentViewTop()
    {
        Rect rect = new Rect();
        Window window = getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(rect);

        return window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }
}
