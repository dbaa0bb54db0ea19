/*
 * Shows a currency or percentage icon inside a sheet text field by widening the field's left or
 * right padding to fit the icon, and puts back the field's starting padding when the icon is
 * hidden. The constructor records that padding and looks up the icon views from the activity.
 * onLocaleChanged and setCurrencyImageView choose which currency view mCurrencyImageView points
 * to. The enable and disable methods post their work to the text field's queue, and each enable
 * first queues the opposite disable, so the new padding starts from the recorded values.
 */
package com.privenex.document.sheet.keypad;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SheetTextfieldCurrencyPercentage {
	private Activity mActivity;
	private EditText mMainFunctionEditText;
	private ImageView mCurrencyImageView;
	/**
	 * Padding the field had at construction, before any icon was shown; both disable methods
	 * restore all four of these values.
	 */
	private int mBeforePaddingLeft;
	private int mBeforePaddingTop;
	private int mBeforePaddingRight;
	private int mBeforePaddingBottom;
	private int mLocaleCode;

	// Currency
	private ImageView mCurrencyKrwImageView;
	private ImageView mCurrencyUsdImageView;
	private ImageView mCurrencyGbpImageView;
	private ImageView mCurrencyEurImageView;
	private ImageView mCurrencyJpyImageView;
	private ImageView mCurrencyCnyImageView;
	private ImageView mPercentageImageView;

	public SheetTextfieldCurrencyPercentage(Activity activity, EditText editText) {
		mActivity = activity;
		mMainFunctionEditText = editText;
		mBeforePaddingLeft = mMainFunctionEditText.getPaddingLeft();
		mBeforePaddingTop = mMainFunctionEditText.getPaddingTop();
		mBeforePaddingRight = mMainFunctionEditText.getPaddingRight();
		mBeforePaddingBottom = mMainFunctionEditText.getPaddingBottom();

		// 로케일 코드 가져오기.
		mLocaleCode = Utils.getCurrentLocaleType(citrix.android.app.Activity.getResources(mActivity));

		mCurrencyKrwImageView =  (ImageView)mActivity.findViewById(R.id.sheet_function_curruncy_krw_image_view);
		mCurrencyUsdImageView =  (ImageView)mActivity.findViewById(R.id.sheet_function_curruncy_usd_image_view);
		mCurrencyGbpImageView =  (ImageView)mActivity.findViewById(R.id.sheet_function_curruncy_gbp_image_view);
		mCurrencyEurImageView =  (ImageView)mActivity.findViewById(R.id.sheet_function_curruncy_eur_image_view);
		mCurrencyJpyImageView =  (ImageView)mActivity.findViewById(R.id.sheet_function_curruncy_jpy_image_view);
		mCurrencyCnyImageView =  (ImageView)mActivity.findViewById(R.id.sheet_function_curruncy_cny_image_view);

		onLocaleChanged(mLocaleCode);


		mPercentageImageView = (ImageView)mActivity.findViewById(R.id.sheet_function_percentage_image_view);
	}

	/**
	 * True when any recorded padding is nonzero. When all four are 0, every enable and disable
	 * call returns at once and changes nothing.
	 */
	private boolean isSetPaddingValues() {
		if(mBeforePaddingLeft != 0 || mBeforePaddingTop != 0 || mBeforePaddingRight != 0 || mBeforePaddingBottom != 0) {
			return true;
		} else {
			return false;
		}
	}

	public void enableCurrencyImageView() {
		if(!isSetPaddingValues())
			return;

		disablePercentageImageView();

		// This runs after the runnable that disablePercentageImageView queued just above, so the
		// top, right and bottom padding read here are already the restored starting values.
		mMainFunctionEditText.post(new Runnable() {
			@Override
			public void run() {
				// measure(0, 0) passes UNSPECIFIED specs, so the icon reports its natural width
				// even while it is GONE. For example, a width of 40 plus icon paddings of 4 and 4
				// gives a left padding of 48.
				mCurrencyImageView.measure(0, 0);
				final int afterPaddingLeft = mCurrencyImageView.getMeasuredWidth() + mCurrencyImageView.getPaddingLeft() + mCurrencyImageView.getPaddingRight();
				final int afterPaddingTop = mMainFunctionEditText.getPaddingTop();
				final int afterPaddingRight = mMainFunctionEditText.getPaddingRight();
				final int afterPaddingBottom = mMainFunctionEditText.getPaddingBottom();

				// The posted runnable already runs on the UI thread, so this block runs
				// immediately rather than being queued again.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMainFunctionEditText.setPadding(afterPaddingLeft, afterPaddingTop, afterPaddingRight, afterPaddingBottom);
						mCurrencyImageView.setVisibility(View.VISIBLE);
					}
				});
			}
		});
	}

	public void disableCurrencyImageView() {
		if(!isSetPaddingValues())
			return;

		mMainFunctionEditText.post(new Runnable() {
			@Override
			public void run() {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCurrencyImageView.setVisibility(View.GONE);

						mMainFunctionEditText.setPadding(mBeforePaddingLeft, mBeforePaddingTop, mBeforePaddingRight, mBeforePaddingBottom);
					}
				});
			}
		});
	}

	public void enablePercentageImageView() {
		if(!isSetPaddingValues())
			return;

		disableCurrencyImageView();

		mMainFunctionEditText.post(new Runnable() {
			@Override
			public void run() {
				mPercentageImageView.measure(0, 0);
				final int afterPaddingLeft = mMainFunctionEditText.getPaddingLeft();
				final int afterPaddingTop = mMainFunctionEditText.getPaddingTop();
				// Same sizing as the currency icon, but the space is reserved on the right, and
				// the field's current left padding is kept.
				final int afterPaddingRight = mPercentageImageView.getMeasuredWidth() + mPercentageImageView.getPaddingLeft() + mPercentageImageView.getPaddingRight();
				final int afterPaddingBottom = mMainFunctionEditText.getPaddingBottom();

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMainFunctionEditText.setPadding(afterPaddingLeft, afterPaddingTop, afterPaddingRight, afterPaddingBottom);
						mPercentageImageView.setVisibility(View.VISIBLE);
					}
				});
			}
		});
	}

	public void disablePercentageImageView() {
		if(!isSetPaddingValues())
			return;

		mMainFunctionEditText.post(new Runnable() {
			@Override
			public void run() {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPercentageImageView.setVisibility(View.GONE);

						mMainFunctionEditText.setPadding(mBeforePaddingLeft, mBeforePaddingTop, mBeforePaddingRight, mBeforePaddingBottom);
					}
				});
			}
		});
	}

	/**
	 * This only repoints mCurrencyImageView. Visibility and padding are left as they are.
	 */
	public void onLocaleChanged(int locale) {

		mLocaleCode = locale;
		// 1: Korean locale uses the KRW icon, every other locale the USD icon
		if(mLocaleCode == 1) {
			mCurrencyImageView = mCurrencyKrwImageView;
		} else {
			mCurrencyImageView = mCurrencyUsdImageView;
		}
	}

	/**
	 * Checks only the view that mCurrencyImageView points to at the moment of the call.
	 */
	public boolean isVisibleCurrencyIcon() {
		if(mCurrencyImageView.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isVisiblePercentageIcon() {
		if(mPercentageImageView.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Hides the current icon but does not show the newly chosen one or change padding; a later
	 * enableCurrencyImageView call shows it. Codes that are not listed, such as 6, leave the
	 * previous, now hidden, view as the current one.
	 */
	public void setCurrencyImageView(int currencyType) {
		
		// 기존에 열려 있는 Currency 이미지뷰 감추기
		mCurrencyImageView.setVisibility(View.GONE);
		
		// currency format codes: KRW, USD, GBP, EUR, JPY, CNY
		switch( currencyType )
		{
		case 2:
			mCurrencyImageView = mCurrencyKrwImageView;
			break;
		case 3:
			mCurrencyImageView = mCurrencyUsdImageView;
			break;
		case 4:
			mCurrencyImageView = mCurrencyGbpImageView;
			break;
		case 5:
			mCurrencyImageView = mCurrencyEurImageView;
			break;
		case 7:
			mCurrencyImageView = mCurrencyJpyImageView;
			break;
		case 8:
			mCurrencyImageView = mCurrencyCnyImageView;
			break;	
		}
	}
}
